/*
 * Collects the old password and a new password typed twice, checks them locally, and sends a
 * password change request, closing the screen on success.
 */
package com.qualedex.myapplication.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.PasswordChangeRequest;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 修改密码
 */
public class PasswordModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText passwordEdit;
    private EditText againPasswordEdit;

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        setTitleBar("修改密码");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_password_modify);

        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        againPasswordEdit = (EditText) findViewById(R.id.et_again_password);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitPasswordChange();
                break;
        }
    }

    /**
     * 提交修改
     */
    private void submitPasswordChange() {
        // The checks run in order and only the first failure is toasted. They require an old
        // password of 6 to 15 characters, a new password of 6 to 15 characters, and a confirmation
        // equal to the new one. For example, a 5-character old password stops at the length check,
        // while lengths of 6 and 15 both pass.
        String oldPassword = oldPasswordEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String againPassword = againPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            showToast("请输入旧密码");
        } else if (oldPassword.length() < 6 || oldPassword.length() > 15) {
            showToast("请输入6-15位旧密码");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入新密码");
        } else if (password.length() < 6 || password.length() > 15) {
            showToast("请输入6-15位新密码");
        } else if (TextUtils.isEmpty(againPassword)) {
            showToast("请再次输入密码");
        } else if (!againPassword.equals(password)) {
            showToast("两次密码输入不一致");
        } else {
            requestPasswordChange(oldPassword, password);
        }
    }

    private void requestPasswordChange(String oldPassword, String password) {
        PasswordChangeRequest task = new PasswordChangeRequest(oldPassword, password);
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
            public void onSuccess(String result) {
                showToast("修改成功");
                // The screen closes only on success. On error the message from the request is
                // toasted and the typed passwords stay in place.
                finish();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToast(error);
            }
        });
        task.execute(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
