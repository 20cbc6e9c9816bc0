/*
 * Shows the last registration form for one of two account kinds, chosen by the user_type extra.
 * Type 1 gets the supplier form, which asks for factory name, pickup address and password and
 * shows the phone read-only. Any other type gets the seller form, which asks for username,
 * password and QQ number. initView reads the type and phone, initData inflates the matching layout
 * and binds only its fields, and submitRegister validates them before sending the matching
 * request. On success the returned user is cached and the success screen opens.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.UserRequests;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 用户注册表单
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only the fields in the inflated layout are bound. For type 1, usernameEdit and qqEdit stay
     * null; for other types, factoryNameEdit, sendAddressEdit and phoneText stay null, so any code
     * reading them must branch on userType.
     */
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private EditText qqEdit;
    private EditText factoryNameEdit;
    private EditText sendAddressEdit;

    private TextView phoneText;

    /**
     * 1 selects the supplier form; any other value, such as the 0 sent by the select-type screen,
     * selects the seller form.
     */
    private int userType;
    /**
     * The phone verified on the previous screen; it cannot be edited here and is sent with both
     * register requests.
     */
    private String phone;

    @Override
    protected void initView() {
        // A missing extra defaults to 1, the supplier form. initListener and initData branch on
        // userType, so it must be set before either runs.
        userType = getIntent().getIntExtra("user_type", 1);
        phone = getIntent().getStringExtra("user_phone");
    }

    @Override
    protected void initListener() {
        if (userType == 1) {
            setTitleBar("供货商家注册");
        } else {
            setTitleBar("网销卖家注册");
        }
    }

    @Override
    protected void initData() {
        // The layout is inflated here, so every findViewById below depends on this branch's
        // layout; both layouts share the password field ids.
        if (userType == 1) {
            setContentView(R.layout.activity_user_register_cj);
            phoneText = (TextView) findViewById(R.id.tv_phone);
            passwordEdit = (EditText) findViewById(R.id.et_password);
            passwordAgainEdit = (EditText) findViewById(R.id.et_password_again);
            factoryNameEdit = (EditText) findViewById(R.id.et_factory_name);
            sendAddressEdit = (EditText) findViewById(R.id.et_send_address);

            phoneText.setText("手机号：" + phone);
        } else {
            setContentView(R.layout.activity_user_register_mj);
            usernameEdit = (EditText) findViewById(R.id.et_username);
            passwordEdit = (EditText) findViewById(R.id.et_password);
            passwordAgainEdit = (EditText) findViewById(R.id.et_password_again);
            qqEdit = (EditText) findViewById(R.id.et_qq);
        }

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submitRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows. For
     * example, an empty factory name is reported even if the passwords also differ. Length is
     * checked before equality, so "abc12" typed twice fails with the six-character message.
     */
    private void submitRegister() {
        if (userType == 1) {
            String password = passwordEdit.getText().toString();
            String passwordAgain = passwordAgainEdit.getText().toString();

            String factoryName = factoryNameEdit.getText().toString();
            String sendAddress = sendAddressEdit.getText().toString();

            if (TextUtils.isEmpty(factoryName)) {
                showToast("请输入厂家名称");
                return;
            }
            if (TextUtils.isEmpty(sendAddress)) {
                showToast("请输入拿货地址");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
                return;
            }
            if (TextUtils.isEmpty(passwordAgain)) {
                showToast("请再次输入密码");
                return;
            }
            if (password.length() < 6) {
                showToast("密码不能小于6位");
                return;
            }
            if (!password.equals(passwordAgain)) {
                showToast("两次输入密码不一致");
                return;
            }
            // Only the password is sent, not its confirmation, and the phone comes from the intent
            // rather than a field.
            UserRequests.SellerRegisterRequest task = new UserRequests.SellerRegisterRequest(password, phone, factoryName, sendAddress);
            // onError only toasts the server message and leaves the form filled, so the user can
            // correct it and submit again.
            task.setCallback(new ApiCallback<User>() {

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
                public void onError(int statusCode, String error) {
                    showToast(error);
                }

                @Override
                public void onSuccess(User user) {
                    onRegisterSuccess(user);
                }
            });
            task.execute(this);
        } else {
            String username = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String passwordAgain = passwordAgainEdit.getText().toString();
            String qq = qqEdit.getText().toString();

            // Unlike the supplier branch, this one also requires a QQ number, checked before
            // password length and match.
            if (TextUtils.isEmpty(username)) {
                showToast("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
                return;
            }
            if (TextUtils.isEmpty(passwordAgain)) {
                showToast("请再次输入密码");
                return;
            }
            if (TextUtils.isEmpty(qq)) {
                showToast("请输入QQ号");
                return;
            }
            if (password.length() < 6) {
                showToast("密码不能小于6位");
                return;
            }
            if (!password.equals(passwordAgain)) {
                showToast("两次输入密码不一致");
                return;
            }
            UserRequests.UserRegisterRequest task = new UserRequests.UserRegisterRequest(username, password, phone, qq);
            task.setCallback(new ApiCallback<User>() {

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
                public void onError(int statusCode, String error) {
                    showToast(error);
                }

                @Override
                public void onSuccess(User user) {
                    onRegisterSuccess(user);
                }
            });
            task.execute(this);
        }
    }

    /**
     * The user is stored before the success screen starts because that screen reads it from the
     * user manager in initView, not from the intent. This activity then finishes, so going back
     * does not return to the form.
     */
    private void onRegisterSuccess(User user) {
        // 发送广播
        Navigator.broadcastRegisterSuccess(this);

        // 缓存用户
        K3Application.getInstance().getUserManager().setUser(user);

        // 跳转注册成功页面
        Intent intent = new Intent(this, UserRegisterSuccessActivity.class);
        startActivity(intent);

        // 关闭页面
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
