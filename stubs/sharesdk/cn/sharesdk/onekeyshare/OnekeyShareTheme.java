// Plain stand-in for ShareSDK's OnekeyShareTheme, not the SDK: the stand-in has one look.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
