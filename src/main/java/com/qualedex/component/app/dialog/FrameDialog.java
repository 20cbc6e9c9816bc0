/*
 * Base dialog that, in onCreate, inflates the layout given by getLayoutId, sets it as the content
 * and then calls initView. When the id is zero or negative, both inflation and initView are
 * skipped and the subclass must set content itself. Creation and window attach and detach are
 * logged under tag.
 */
package com.qualedex.component.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.qualedex.component.log.Logger;

/**
 * <b>FrameDialog</b><br>
 * 自定义dialog基类
 *
 */
public abstract class FrameDialog extends Dialog {

    protected String tag;

    private View rootView;

    protected FrameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(tag,"onCreate");
        int layoutId = getLayoutId();
        // Only a positive id is inflated; initView runs solely in that branch, so it can rely on
        // the content view being set.
        if (layoutId > 0) {
            rootView = View.inflate(getContext(), layoutId, null);
            setContentView(rootView);
            initView();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(tag, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(tag, "onDetachedFromWindow");
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
