/*
 * Plain mutable holder for one server upgrade response, filled through its setters by
 * UpgradeChecker; the fields are public as well, so getters and direct access read the same
 * values.
 */
package com.qualedex.myapplication.ui.upgrade;

public class UpdateInfo {

    public String downloadUrl;
    public String version;
    /**
     * Compared with the installed app's version code; only a strictly larger value counts as a
     * newer release.
     */
    public int versionCode;
    public String changelog;
    public boolean forceUpdate;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

}
