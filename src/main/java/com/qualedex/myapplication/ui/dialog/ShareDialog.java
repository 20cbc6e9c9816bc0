/*
 * Bottom sheet built from dialog_share whose option tags are platform names. The constructor keeps
 * the share content and callback, and each choice starts a one-key share of that content on the
 * chosen platform.
 */
package com.qualedex.myapplication.ui.dialog;

import android.content.Context;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.util.ShareUtils;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享框：选一个平台后通过 ShareUtils 一键分享标题、内容、链接和图片
 */
public class ShareDialog extends BottomDialog {

    private final Context context;
    private final String title;
    private final String content;
    private final String url;
    private final String imageUrl;
    private final PlatformActionListener listener;

    public ShareDialog(Context context, String title, String content, String url, String imageUrl,
                       PlatformActionListener listener) {
        super(context, R.layout.dialog_share);
        // These fields are assigned after super has already wired the click listeners. Clicks can
        // only arrive once the dialog is shown, and by then the fields are set.
        this.context = context;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.listener = listener;
    }

    /**
     * choice 是平台名（Wechat、WechatMoments、QQ、QZone、SinaWeibo）
     */
    @Override
    protected void onChoice(String choice) {
        // listener is handed to ShareUtils unchanged; BottomDialog.onClick has already dismissed
        // the dialog.
        ShareUtils.showOneKeyShare(context, choice, false, title, content, url, imageUrl, listener);
    }
}
