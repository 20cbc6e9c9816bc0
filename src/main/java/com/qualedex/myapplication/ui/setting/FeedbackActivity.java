/*
 * Collects a feedback message and an optional contact number, then sends them with
 * MessageSendRequest. initData sets the layout and connects the submit button, and submitFeedback
 * checks the input, shows a loading state while the request runs, and closes the screen once the
 * server accepts the message.
 */
package com.qualedex.myapplication.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualedex.component.http.ComponentInitializer;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.MessageSendRequest;
import com.qualedex.myapplication.ui.base.BaseActivity;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentInput;
    private EditText mobileInput;

    @Override
    protected void initListener() {
        setTitleBar("意见反馈");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The layout is set here, so the views looked up below exist only after initData has run.
        setContentView(R.layout.activity_feedback);

        contentInput = (EditText) findViewById(R.id.et_content);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        String content = contentInput.getText().toString();
        // The number is sent exactly as typed and may be empty; only the message text is required.
        String mobile = mobileInput.getText().toString();
        // An empty message stops here with a prompt, so no request is made.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的建议");
            return;
        }
        ComponentInitializer.release(this);
        MessageSendRequest task = new MessageSendRequest(content, mobile);
        task.setCallback(new ApiCallback<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure the server's message is shown and the screen stays open, so the user
                // can try again.
                showToast(message);
            }

            @Override
            public void onSuccess(String message) {
                showToast("提交成功，感谢您的反馈");
                // The screen closes only after a successful send.
                finish();
            }
        });
        task.execute(FeedbackActivity.this);
    }
}
