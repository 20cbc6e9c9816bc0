// Plain stand-in for ShareSDK's login OnLoginListener, not the SDK: hears how a third-party
// sign-in ended.
package cn.sharesdk.login;

public interface OnLoginListener {

    void onSuccess(String platform, ShareUser shareUser);

    void onFailure(String msg);

    void onCancel();
}
