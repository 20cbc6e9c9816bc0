/*
 * Builds an action bar with a logo and a keyword EditText by inflating a layout into this
 * RelativeLayout. It also provides setters that reveal optional left and right text buttons, image
 * buttons and a count badge. initViews hides the logo and every optional child, so nothing extra
 * shows until a setter turns it on. Each constructor runs initViews first, and every public method
 * then works on the cached child fields.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

public class ActionBarTitleEditTextLayout extends RelativeLayout {

    /**
     * Inner root of the inflated layout, and the target of the overridden setBackgroundResource.
     */
    private View actionBarLayout;
    private ImageView logoImage;
    private EditText keywordEditText;
    private Button leftButton;
    private ImageButton leftImageButton;
    private Button rightButton;
    private ImageButton rightImageButton;
    private TextView rightTips;
    private View bottomLine;

    public ActionBarTitleEditTextLayout(Context context) {
        super(context);
        initViews();
    }

    public ActionBarTitleEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActionBarTitleEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the children here and returns this layout, so
        // view.findViewById and findViewById search the same tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar_title_edittext, this);
        logoImage = (ImageView) view.findViewById(R.id.actionbar_logo);

        keywordEditText = (EditText) findViewById(R.id.actionbar_et_keyword);
        actionBarLayout = findViewById(R.id.actionbar_layout);
        leftButton = (Button) view.findViewById(R.id.actionbar_left_btn);
        leftImageButton = (ImageButton) view.findViewById(R.id.actionbar_left_img);
        rightButton = (Button) view.findViewById(R.id.actionbar_right_btn);
        rightImageButton = (ImageButton) view.findViewById(R.id.actionbar_right_img);
        rightTips = (TextView) view.findViewById(R.id.actionbar_right_tips);
        bottomLine = view.findViewById(R.id.actionbar_bottom_line);

        // The logo, buttons, badge and bottom line all start hidden, and each setter below reveals
        // only its own child.
        hideView(leftButton);
        hideView(leftImageButton);
        hideView(rightButton);
        hideView(rightImageButton);
        hideView(rightTips);
        hideView(bottomLine);
        hideView(logoImage);
    }

    /**
     * Tolerates null so that ids missing from the inflated layout are skipped instead of failing.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each call adds one more watcher; earlier watchers keep receiving edits.
     */
    public void setKeywordChangedListener(TextWatcher watcher) {
        keywordEditText.addTextChangedListener(watcher);
    }

    public void setEditClickListener(OnClickListener listener) {
        keywordEditText.setOnClickListener(listener);
    }

    /**
     * Sets the image before revealing it; until this is called the logo stays hidden from
     * initViews.
     */
    public void setLogo(int resId) {
        if (logoImage != null) {
            logoImage.setImageResource(resId);
            logoImage.setVisibility(View.VISIBLE);
        }
    }

    public void setEditText(String text) {
        keywordEditText.setText(text);
    }

    /**
     * Changes only focusability; with false the field cannot take focus, while taps still reach a
     * listener set by setEditClickListener.
     */
    public void setEditFocusable(boolean focusable) {
        keywordEditText.setFocusable(focusable);
    }

    /**
     * Resolves the string resource first; an id with no string makes getString throw.
     */
    public void setLeftButton(int txtId) {
        setLeftButton(getResources().getString(txtId));
    }

    /**
     * Hides the left image button after showing the text. setLeftImageIcon does not hide the text
     * button, so calling it afterwards leaves both shown.
     */
    public void setLeftButton(CharSequence txt) {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(txt);
        }
        hideView(leftImageButton);
    }

    public void setLeftImageIcon(int imgId) {
        if (leftImageButton != null) {
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setImageResource(imgId);
        }
    }

    public void setLeftImageAndListener(int imgId, OnClickListener listener) {
        if (leftImageButton != null) {
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setImageResource(imgId);
            leftImageButton.setOnClickListener(listener);
        }
    }

    public void setRightButton(int txtId) {
        setRightButton(getResources().getString(txtId));
    }

    public void setRightButton(CharSequence txt) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(txt);
        }
    }

    public void setRightImageIcon(int imgId) {
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(imgId);
        }
    }

    /**
     * Reveals the right image, sets its icon and replaces its click handler in one call.
     */
    public void setRightImageAndListener(int imgId, OnClickListener listener) {
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(imgId);
            rightImageButton.setOnClickListener(listener);
        }
    }

    /**
     * Positive counts are shown as text, for example 3 becomes "3"; 0 or a negative value hides
     * the badge.
     */
    public void setRightTips(int num) {
        if (rightTips != null) {
            if (num > 0) {
                rightTips.setText(String.valueOf(num));
                rightTips.setVisibility(View.VISIBLE);
            } else {
                rightTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redirects the background to the inner action-bar view instead of this container.
     */
    @Override
    public void setBackgroundResource(int resId) {
        actionBarLayout.setBackgroundResource(resId);
    }
}
