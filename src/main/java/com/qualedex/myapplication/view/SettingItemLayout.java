/*
 * Inflates a settings row with a title, a content text, a new-item marker and a divider line.
 * These are exposed as public fields so callers can change their text or visibility directly, and
 * setTitle and setContent are shortcuts for setting the two texts.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

public class SettingItemLayout extends RelativeLayout {
    private Context context;
    public TextView titleText;
    public TextView contentText;
    public View newTipView;
    public View lineView;

    /**
     * Delegates with a default style attribute of 0, so both constructors store the context and
     * run init. No constructor takes a Context alone.
     */
    public SettingItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this);
        titleText = (TextView) findViewById(R.id.tv_item_title);
        contentText = (TextView) findViewById(R.id.tv_item_content);
        newTipView = findViewById(R.id.iv_new_tip);
        lineView = findViewById(R.id.view_item_line);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }
}
