// Plain stand-in for ShareSDK's login ShareUser, not the SDK: a signed-in third-party user. The
// stand-in signs no one in, so none is ever made by it.
package cn.sharesdk.login;

public class ShareUser {

    private final String userName;

    public ShareUser(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
