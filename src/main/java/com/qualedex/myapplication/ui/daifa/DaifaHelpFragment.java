/*
 * Shows the help text as HTML in a TextView from the same layout the declaration page uses, and
 * keeps text that arrives before the view exists.
 */
package com.qualedex.myapplication.ui.daifa;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseFragment;

public class DaifaHelpFragment extends BaseFragment {
    private TextView contentView;
    /**
     * Non-null only when setContent ran before bindViews; empty or null text is not applied there.
     */
    private String pendingContent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daifa_process;
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void bindViews() {
        contentView = (TextView) findView(R.id.tv_content);
        if (!TextUtils.isEmpty(pendingContent)) {
            contentView.setText(Html.fromHtml(pendingContent));
        }
    }

    @Override
    protected void initData() {

    }

    // Content arriving before the view is bound is kept and shown in bindViews().
    public void setContent(String content) {
        if (contentView == null) {
            pendingContent = content;
        } else {
            // After binding, each call renders the given string through Html.fromHtml.
            contentView.setText(Html.fromHtml(content));
        }
    }
}
