/*
 * Builds an action bar for a web page by inflating a title, two left image buttons and one right
 * image button into this RelativeLayout. The image buttons and the bottom line start hidden. Each
 * image button appears when its setter supplies a click handler, and its icon comes from the
 * layout because no method here changes it. The title is not hidden at start, and setTitle only
 * replaces its text and makes it visible.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

public class ActionBarWebLayout extends RelativeLayout {

    private View actionBarLayout;
    private TextView titleText;
    private ImageButton leftImageButton;
    private ImageButton leftImageButton2;
    private ImageButton rightImageButton;
    private View bottomLine;

    public ActionBarWebLayout(Context context) {
        super(context);
        initViews();
    }

    public ActionBarWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActionBarWebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar_web, this);

        // The title is left out of the hide list below, so it shows whatever the layout gives it
        // until setTitle is called.
        titleText = (TextView) findViewById(R.id.actionbar_title);

        actionBarLayout = findViewById(R.id.actionbar_layout);
        leftImageButton = (ImageButton) view.findViewById(R.id.actionbar_left_img);
        leftImageButton2 = (ImageButton) view.findViewById(R.id.actionbar_left_img2);
        rightImageButton = (ImageButton) view.findViewById(R.id.actionbar_right_img);
        bottomLine = view.findViewById(R.id.actionbar_bottom_line);

        hideView(leftImageButton);
        hideView(leftImageButton2);
        hideView(rightImageButton);
        hideView(bottomLine);
    }

    /**
     * Skips null so that an id absent from the inflated layout does not stop the remaining
     * children from being hidden.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setTitle(int txtId) {
        setTitle(getResources().getString(txtId));
    }

    public void setTitle(CharSequence txt) {
        if (titleText != null) {
            titleText.setText(txt);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveals the first left image button and sets its handler; passing null clears the handler
     * but keeps the button visible.
     */
    public void setLeftButton(OnClickListener listener) {
        if (leftImageButton != null) {
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setOnClickListener(listener);
        }
    }

    public void setLeftButton2(OnClickListener listener) {
        if (leftImageButton2 != null) {
            leftImageButton2.setVisibility(View.VISIBLE);
            leftImageButton2.setOnClickListener(listener);
        }
    }

    public void setRightButton(OnClickListener onClickListener) {
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Sends the background to the inner action-bar view instead of this container.
     */
    @Override
    public void setBackgroundResource(int resId) {
        actionBarLayout.setBackgroundResource(resId);
    }

    /**
     * Changes visibility only; the handler from setLeftButton2 is kept, so showLeftButton2 brings
     * back a working button.
     */
    public void hideLeftButton2() {
        leftImageButton2.setVisibility(View.GONE);
    }

    public void showLeftButton2() {
        leftImageButton2.setVisibility(View.VISIBLE);
    }
}
