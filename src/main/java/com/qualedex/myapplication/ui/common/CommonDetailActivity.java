/*
 * Shows a plain text page, filling the title bar and a single TextView from the "title" and
 * "content" string extras of the launching intent.
 */
package com.qualedex.myapplication.ui.common;

import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 文字详情：标题 "title"，正文 "content"
 */
public class CommonDetailActivity extends BaseActivity {

    private TextView contentText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_detail);
        // contentText is set here and read in initData, so initView has to run first.
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        setTitleBar(getIntent().getStringExtra("title"));
        // A missing extra gives null, which TextView shows as empty text.
        contentText.setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected void initPresenter() {
    }
}
