/*
 * Builds an action bar around a keyword EditText by inflating a layout into this RelativeLayout.
 * It also provides setters that reveal and fill optional left and right text buttons, an image
 * button on each side and a count badge. initViews hides every optional child, so a caller sees
 * only what it later turns on. Each constructor runs initViews, so the cached child fields are
 * ready once construction returns, and the public methods work on those cached children.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

public class ActionBarEditTextLayout extends RelativeLayout {

    /**
     * Inner root of the inflated layout; setBackgroundResource sends backgrounds here instead of
     * to this outer container.
     */
    private View actionBarLayout;
    private EditText keywordEditText;
    private Button leftButton;
    private ImageButton leftImageButton;
    private Button rightButton;
    private ImageButton rightImageButton;
    private TextView rightTips;
    private View bottomLine;

    public ActionBarEditTextLayout(Context context) {
        super(context);
        initViews();
    }

    public ActionBarEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActionBarEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the inflated views to this layout, and inflate returns
        // that root, so lookups through view or directly on this reach the same children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar_edittext, this);

        keywordEditText = (EditText) findViewById(R.id.actionbar_et_keyword);
        keywordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        actionBarLayout = findViewById(R.id.actionbar_layout);
        leftButton = (Button) view.findViewById(R.id.actionbar_left_btn);
        leftImageButton = (ImageButton) view.findViewById(R.id.actionbar_left_img);
        rightButton = (Button) view.findViewById(R.id.actionbar_right_btn);
        rightImageButton = (ImageButton) view.findViewById(R.id.actionbar_right_img);
        rightTips = (TextView) view.findViewById(R.id.actionbar_right_tips);
        bottomLine = view.findViewById(R.id.actionbar_bottom_line);

        // Each optional child starts hidden, and each setter below turns on only its own child.
        hideView(leftButton);
        hideView(leftImageButton);
        hideView(rightButton);
        hideView(rightImageButton);
        hideView(rightTips);
        hideView(bottomLine);
    }

    /**
     * Tolerates null because findViewById returns null when an id is absent from the inflated
     * layout; such a child is then skipped.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds rather than replaces: each call registers one more watcher, so passing the same watcher
     * twice makes it fire twice per edit.
     */
    public void setKeywordChangedListener(TextWatcher watcher) {
        keywordEditText.addTextChangedListener(watcher);
    }

    public void setEditClickListener(OnClickListener listener) {
        keywordEditText.setOnClickListener(listener);
    }

    public void setEditText(String text) {
        keywordEditText.setText(text);
    }

    /**
     * Returns the current content as a plain String, so any spans in the field are dropped.
     */
    public String getEditText() {
        return keywordEditText.getText().toString();
    }

    public void setEditEnabled(boolean enabled) {
        keywordEditText.setEnabled(enabled);
    }

    /**
     * Resolves a string resource and delegates; an id with no string makes getString throw
     * Resources.NotFoundException.
     */
    public void setLeftButton(int txtId) {
        setLeftButton(getResources().getString(txtId));
    }

    /**
     * Showing the text button hides the left image button. setLeftImageIcon does not hide the text
     * button, so if it is called afterwards both stay visible.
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

    /**
     * Like setLeftImageIcon, and it also attaches the click handler, which stays until another
     * call replaces it.
     */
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

    /**
     * Same as setRightButton, plus the click handler; a null listener clears the handler but the
     * button stays shown.
     */
    public void setRightButtonAndListener(CharSequence txt, OnClickListener onClickListener) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(txt);
            rightButton.setOnClickListener(onClickListener);
        }
    }

    public void setRightImageIcon(int imgId) {
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(imgId);
        }
    }

    /**
     * The badge shows only positive counts: 5 displays "5", while 0 or -2 hide it and leave the
     * earlier text in place.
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
     * Overridden so the resource is applied to the inner action-bar view; this container's own
     * background is left unchanged.
     */
    @Override
    public void setBackgroundResource(int resId) {
        actionBarLayout.setBackgroundResource(resId);
    }
}
