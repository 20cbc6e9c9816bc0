/*
 * Holds update information: a numeric version_code beside a text version, a force_update int, a
 * download url and a changelog.
 */
package com.qualedex.myapplication.model;

/**
 * 版本升级信息
 */
public class Upgrade {

    /**
     * An int, so it can be compared numerically; it reads 0 until set.
     */
    private int version_code;
    private String version;
    /**
     * An int, not a boolean; callers must compare it to a number, and unset reads 0.
     */
    private int force_update;
    private String url;
    private String changelog;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }
}
