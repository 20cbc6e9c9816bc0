/*
 * Static helpers for sharing: a configured one-key share dialog with a fallback title and link, a
 * direct multi-image intent to the timeline screen named in the intent, and a login entry point
 * that shows a toast.
 */
package com.qualedex.myapplication.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.login.OnLoginListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.qualedex.component.util.ToastUtils;
import com.qualedex.myapplication.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    private static String ICON_FILE_NAME = "shareIcon.png";

    /**
     * 一键分享
     *
     * @param isEdit 是否在分享前编辑分享内容
     */
    public static void showOneKeyShare(Context context, String platform, boolean isEdit, String title, String content, String url, String imgurl,
                                       PlatformActionListener oneKeyShareCallback) {
        OnekeyShare oks = new OnekeyShare();
        // Silent is the inverse of isEdit, so passing isEdit true shows the edit step before
        // sending.
        oks.setSilent(!isEdit);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();

        oks.setImageUrl(imgurl);
        // A null or empty title falls back to the fixed default text.
        if (TextUtils.isEmpty(title)) {
            oks.setTitle(" 聚包网汇聚全国包货源，能代发可退换有图片");
        } else {
            oks.setTitle(title);
        }
        oks.setText(content);
        // All three link fields get the same address: the given url, or the share_url string
        // resource when url is null or empty.
        if (!TextUtils.isEmpty(url)) {
            oks.setUrl(url);
            oks.setTitleUrl(url);
            oks.setSiteUrl(url);
        } else {
            oks.setUrl(context.getString(R.string.share_url));
            oks.setTitleUrl(context.getString(R.string.share_url));
            oks.setSiteUrl(context.getString(R.string.share_url));
        }
        oks.setComment("分享");
        // setSite receives the title argument itself rather than the default chosen above, so an
        // empty title leaves the site name empty.
        oks.setSite(title);
        oks.setCallback(oneKeyShareCallback);
        // 启动分享GUI
        oks.show(context);
    }

    public static void shareToWeChatTimeline(Activity activity, String title, List<File> files) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // description
        intent.putExtra("Kdescription", title);
        // pics to share
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        // Each file becomes a file Uri in EXTRA_STREAM under a wildcard image type; an empty list
        // sends the intent with no images.
        for (File file : files) {
            imageUris.add(Uri.fromFile(file));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        // Request code 300 is how the calling activity's onActivityResult recognizes the return
        // from this share.
        activity.startActivityForResult(intent, 300);
    }

    public static void showUnderDevelopment(Context context, String platform, final OnLoginListener listener) {
        ToastUtils.show(context, "功能开发中");
    }
}
