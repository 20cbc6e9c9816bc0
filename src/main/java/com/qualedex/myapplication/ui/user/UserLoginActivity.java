/*
 * Handles sign-in with a username, a password and an on-screen check code. initData inflates the
 * layout, prefills the username stored in the user manager, routes each button through onClick,
 * and plays a slide-in-from-bottom transition that finish reverses. submitLogin validates the
 * fields locally and runs a login request. On success it stores the returned user in the user
 * manager, broadcasts a state change and closes the screen through the navigator. Registration,
 * the third-party platform buttons and the forgotten-password action branch off from onClick.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.login.OnLoginListener;
import cn.sharesdk.login.ShareUser;

import com.qualedex.component.log.Logger;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.manager.UserManager;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.CustomUrlRequest;
import com.qualedex.myapplication.request.LoginRequest;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.util.ShareUtils;
import com.qualedex.myapplication.view.CheckCodeView;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText checkCodeEdit;
    private CheckCodeView checkCodeView;
    private ImageView seePasswordView;

    /**
     * Starts false, so the first tap on the eye icon switches the field to plain text and the next
     * tap masks it again.
     */
    private boolean passwordVisible;

    @Override
    protected void initListener() {
        setTitleBar("登录 示例商城帐号");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_user_login);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        checkCodeEdit = (EditText) findViewById(R.id.et_checkcode);
        checkCodeView = (CheckCodeView) findViewById(R.id.checkCodeView);

        seePasswordView = (ImageView) findViewById(R.id.iv_seePassword);

        UserManager manager = K3Application.getInstance().getUserManager();
        String username = manager.getUsername();

        // The stored username is restored only when non-empty. The cursor goes to its end so
        // typing continues after it.
        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setText(username);
            usernameEdit.setSelection(username.length());
            hideKeyboard();
        }

        findViewById(R.id.btn_change).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.iv_seePassword).setOnClickListener(this);
        findViewById(R.id.btn_weixin).setOnClickListener(this);
        findViewById(R.id.btn_taobao).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                submitLogin();
                break;

            case R.id.btn_register:
                startActivity(new Intent(activity, UserRegisterSelectTypeActivity.class));
                break;

            // Each platform button passes its name to loginWithPlatform, whose listener only logs
            // the outcome and does not sign the user in.
            case R.id.btn_weixin:          // 微信登录
                loginWithPlatform("Wechat");
                break;

            case R.id.btn_taobao:         // 淘宝登录
                loginWithPlatform("Taobao");
                break;

            case R.id.btn_qq:             // QQ登录
                loginWithPlatform("QQ");
                break;

            case R.id.iv_seePassword:
                if (passwordVisible) {
                    passwordVisible = false;
                    // Masked input needs both the text class and the password variation.
                    // TYPE_CLASS_TEXT on its own shows the characters.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    seePasswordView.setImageResource(R.drawable.icon_close_eye);
                } else {
                    passwordVisible = true;
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    seePasswordView.setImageResource(R.drawable.icon_eye);
                }
                // Changing the input type can reset the selection, so the cursor is moved back to
                // the end of the typed password.
                moveCursorToEnd();
                break;

            case R.id.btn_change:
                checkCodeView.refreshCode();
                break;

            case R.id.btn_forget:
                // Forgotten password is delegated to the URL in ApiUrls, opened with this activity
                // as the context.
                CustomUrlRequest task = new CustomUrlRequest();
                task.setUrl(ApiUrls.FORGET_PASSWORD_URL);
                task.openUrl(activity);
                break;
        }
    }

    /**
     * Places the cursor after the last character, for example at position 8 for an 8-character
     * password. An empty field is skipped.
     */
    private void moveCursorToEnd() {
        String password = passwordEdit.getText().toString();
        if (password != null && !password.isEmpty()) {
            passwordEdit.setSelection(password.length());
        }
    }

    /**
     * The listener only writes the platform user name or the failure message to the debug log.
     * Cancel is ignored and nothing is stored in the user manager.
     */
    private void loginWithPlatform(String platform) {
        ShareUtils.showUnderDevelopment(activity, platform, new OnLoginListener() {
            @Override
            public void onSuccess(String platform, ShareUser shareUser) {
                Logger.d("shareSDK login", shareUser.getUserName());
            }

            @Override
            public void onFailure(String msg) {
                Logger.d("shareSDK login", msg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void submitLogin() {
        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        String checkCode = checkCodeEdit.getText().toString();

        // Only the username is required and the password needs at least 6 characters. There is no
        // upper length limit here, unlike the 6-15 rule on the password change screen. The check
        // code must match the one the check-code view shows, in either case.
        if (TextUtils.isEmpty(username)) {
            showToast("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
        } else if (password.length() < 6) {
            showToast("密码不能小于6位");
        } else if (TextUtils.isEmpty(checkCode)) {
            showToast("请输入验证码");
        } else if (!checkCode.equalsIgnoreCase(checkCodeView.getCode())) {
            showToast("验证码错误");
        } else {
            // The keyboard is hidden only after every local check passes, just before the request
            // starts.
            hideKeyboard();

            LoginRequest task = new LoginRequest(username, password);
            task.setCallback(new ApiCallback<User>() {

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(User user) {
                    onLoginSuccess(user);
                }

                @Override
                public void onError(int errorCode, String message) {
                    showToast(message);
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
            task.execute(this);
        }
    }

    /**
     * The user is stored before the state-change broadcast, so the manager already holds the new
     * user when that broadcast is sent.
     */
    private void onLoginSuccess(User user) {
        K3Application.getInstance().getUserManager().setUser(user);
        Navigator.broadcastStateChanged(this);
        Navigator.finishActivity(this);
    }

    /**
     * Overridden so that each call to finish plays the slide-out-to-bottom animation, mirroring
     * the slide-in set in initData.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回结果不做处理
    }

}
