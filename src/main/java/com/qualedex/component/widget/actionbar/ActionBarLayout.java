package com.qualedex.component.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

/**
 * Title bar: a left button (the back arrow, with or without text, or an icon), a centred title
 * or logo, and up to two buttons on the right. Buttons stay hidden until set.
 */
public class ActionBarLayout extends RelativeLayout {
    private final TextView leftButton;
    private final TextView titleView;
    private final ImageView logoView;
    private final TextView rightButton;
    private final TextView rightSecondButton;

    public ActionBarLayout(Context context) {
        this(context, null);
        // Built in code, e.g. as the ActionBar's custom view: as wide as the bar
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_actionbar, this);
        leftButton = (TextView) findViewById(R.id.btn_actionbar_left);
        titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        logoView = (ImageView) findViewById(R.id.iv_actionbar_logo);
        rightButton = (TextView) findViewById(R.id.btn_actionbar_right);
        rightSecondButton = (TextView) findViewById(R.id.btn_actionbar_right2);
        if (getBackground() == null) {
            setBackgroundResource(R.color.white);
        }
    }

    public TextView getActionbarTitle() {
        return titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleAndBack(String title, OnClickListener backListener) {
        setTitle(title);
        setLeftButton("", backListener);
    }

    public void setLogo(int resId) {
        logoView.setImageResource(resId);
        logoView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
    }

    /**
     * Back arrow followed by text ("" for the arrow alone).
     */
    public void setLeftButton(String text, OnClickListener listener) {
        setButton(leftButton, text, R.drawable.actionbar_back, true, listener);
    }

    public void setLeftButton(int iconResId, OnClickListener listener) {
        setButton(leftButton, "", iconResId, true, listener);
    }

    public void setRightButton(int iconResId, OnClickListener listener) {
        setButton(rightButton, "", iconResId, false, listener);
    }

    public void setRightText(String text, OnClickListener listener) {
        setButton(rightButton, text, 0, false, listener);
    }

    /**
     * The button left of the right button.
     */
    public void setRightSecondButton(int iconResId, OnClickListener listener) {
        setButton(rightSecondButton, "", iconResId, false, listener);
    }

    /**
     * Changes the icon of the second right button, e.g. a follow state.
     */
    public void setRightSecondButtonIcon(int iconResId) {
        rightSecondButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
    }

    private void setButton(TextView button, String text, int iconResId, boolean iconLeft, OnClickListener listener) {
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(iconLeft ? iconResId : 0, 0, iconLeft ? 0 : iconResId, 0);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
