/*
 * Base for bottom sheets. The constructor inflates the given layout, docks a full-width window at
 * the bottom, and registers itself as click listener on each direct child of layout_choices and on
 * btn_cancel. Every click dismisses the dialog, and any click other than cancel then passes the
 * view's tag to the subclass's onChoice.
 */
package com.qualedex.myapplication.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qualedex.myapplication.R;

/**
 * 从底部弹出的选择框：layout_choices 里每个子控件是一个选项，它的 tag 交给 onChoice；点“取消”或框外关闭
 */
abstract class BottomDialog extends Dialog implements View.OnClickListener {

    BottomDialog(Context context, int layoutId) {
        super(context);
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialogAnimation);

        ViewGroup choices = (ViewGroup) findViewById(R.id.layout_choices);
        // Only direct children are wired, so an option nested inside another group gets no
        // listener.
        for (int i = 0; i < choices.getChildCount(); i++) {
            choices.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.btn_cancel) {
            // The tag must be a String or the cast throws; a view without a tag passes null.
            onChoice((String) v.getTag());
        }
    }

    protected abstract void onChoice(String choice);
}
