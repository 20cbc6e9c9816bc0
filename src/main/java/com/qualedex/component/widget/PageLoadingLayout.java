/*
 * Overlay for loading, empty and error states. Callers set messages and listeners, then call a
 * show method; all of these go through show(), and showContent hides the overlay again. The layout
 * starts hidden.
 */
package com.qualedex.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualedex.myapplication.R;

/**
 * Page state over a list: loading, empty or error (with a retry button when a listener is set).
 * It lies on top of the list, so the content state hides it and leaves the list visible.
 */
public class PageLoadingLayout extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button actionButton;

    /**
     * Messages and listeners are read only when a show method runs, so changes made while a state
     * is on screen appear at the next show call.
     */
    private CharSequence loadingMessage;
    private CharSequence emptyMessage;
    private CharSequence errorMessage;
    private OnClickListener emptyButtonListener;
    private OnClickListener errorButtonListener;

    public PageLoadingLayout(Context context) {
        this(context, null);
    }

    public PageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this FrameLayout, so the progress bar, message and button must
        // exist in it under these ids.
        inflate(context, R.layout.layout_page_loading, this);
        progressBar = (ProgressBar) findViewById(R.id.pb_page_loading);
        messageView = (TextView) findViewById(R.id.tv_page_message);
        actionButton = (Button) findViewById(R.id.btn_page_action);
        // The shown page covers the list, and touches on it do not reach the list.
        if (getBackground() == null) {
            // A background given in XML is kept; only a layout without one gets the default page
            // colour.
            setBackgroundResource(R.color.page_bg);
        }
        setClickable(true);
        // Starts hidden, so the list stays visible until a state is requested.
        showContent();
    }

    public void setLoadingMessage(CharSequence message) {
        this.loadingMessage = message;
    }

    public void setEmptyMessage(CharSequence message) {
        this.emptyMessage = message;
    }

    public void setErrorMessage(CharSequence message) {
        this.errorMessage = message;
    }

    public void setEmptyButtonClickListener(OnClickListener listener) {
        this.emptyButtonListener = listener;
    }

    public void setErrorButtonClickListener(OnClickListener listener) {
        this.errorButtonListener = listener;
    }

    public void showLoading() {
        // Loading has no listener, so its call hides the button even if an error state showed one
        // before.
        show(true, loadingMessage, null, null);
    }

    public void showEmpty() {
        // The empty state offers its reload button only when an empty listener was set.
        show(false, emptyMessage, emptyButtonListener, "重新加载");
    }

    public void showError() {
        show(false, errorMessage, errorButtonListener, "重试");
    }

    public void showContent() {
        setVisibility(GONE);
    }

    /**
     * Every call resets all three children. A null or empty message hides the text, and a null
     * listener hides the button. The button text is set even when the button stays hidden.
     */
    private void show(boolean loading, CharSequence message, OnClickListener listener, String buttonText) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        actionButton.setText(buttonText);
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
