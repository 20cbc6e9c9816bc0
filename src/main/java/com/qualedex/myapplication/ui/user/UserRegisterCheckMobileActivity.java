/*
 * Checks a phone number by SMS before registration. requestCode needs an 11-character number and
 * sends a code request; on success a one-second countdown on timerHandler keeps the send button
 * disabled. submitCode also needs a code of at least four characters, asks the server to verify
 * both, and on success passes userType and the phone to Navigator to open the registration form.
 * The screen finishes itself when the registration-success action arrives, so it leaves the back
 * stack once registration completes.
 */
package com.qualedex.myapplication.ui.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.SmsCodeRequest;
import com.qualedex.myapplication.request.SmsVerifyRequest;
import com.qualedex.myapplication.ui.base.BaseReceiverActivity;

import java.util.List;

/**
 * 用户注册检测手机号码
 */
public class UserRegisterCheckMobileActivity extends BaseReceiverActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button sendCodeButton;
    private Button submitButton;

    private int userType;

    /**
     * Message code for the countdown. The handler switches on it, and onDestroy removes it.
     */
    private final int countdownTick = 1;

    /**
     * Seconds left before another code may be requested; reset to 60 when the countdown ends.
     */
    private int countdownSeconds = 60;

    /**
     * Each tick decrements first, so the button shows 59 on the first tick, then 58 a second
     * later, down to 1. The tick that reaches 0 resets the count and re-enables the button without
     * posting another message, which ends the loop.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case countdownTick:
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownSeconds = 60;
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(R.string.register_check_code);
                    } else {
                        sendCodeButton.setEnabled(false);
                        // The label is the remaining seconds followed by the retry string.
                        sendCodeButton.setText(countdownSeconds + getResources().getString(R.string.register_retry_code));
                        sendEmptyMessageDelayed(countdownTick, 1000);
                    }
            }
        }
    };

    @Override
    protected void fillActions(List<String> actions) {
        actions.add("com.lgmsahre.k3.user_register_success");
    }

    @Override
    protected void onActionReceived(String action) {
        if ("com.lgmsahre.k3.user_register_success".equals(action)) {
            finish();
        }
    }

    @Override
    protected void initView() {
        // Defaults to 1, the supplier type. This screen only carries the value forward to the
        // registration form.
        userType = getIntent().getIntExtra("user_type", 1);
    }

    @Override
    protected void initListener() {
        setTitleBar("验证注册手机号");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_user_register_check_mobile);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        smsCodeEdit = (EditText) findViewById(R.id.et_smscode);
        sendCodeButton = (Button) findViewById(R.id.btn_sms_code);
        submitButton = (Button) findViewById(R.id.btn_submit);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_sms_code).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitCode();
                break;
            case R.id.btn_sms_code:
                requestCode();
                break;
            default:
                break;
        }
    }

    private void submitCode() {
        String phone = phoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        // Only the length is checked, not whether the characters are digits.
        if (phone.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            showToast("请输入验证码");
            return;
        }
        if (smsCode.length() < 4) {
            showToast("请输入正确的验证码");
            return;
        }

        verifySmsCode(phone, smsCode);
    }

    private void requestCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (phone.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        // The countdown code is passed in so the success callback starts the timer with it.
        sendSmsCode(countdownTick, phone);
    }

    private void sendSmsCode(final int timerMessage, final String phone) {
        SmsCodeRequest task = new SmsCodeRequest(phone);
        task.setCallback(new ApiCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Disabled as soon as the request starts, so repeat taps cannot send another
                // request. It is re-enabled only in onError or when the countdown ends.
                sendCodeButton.setEnabled(false);
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                showToast("验证码已发送，请注意查收");
                timerHandler.sendEmptyMessage(timerMessage);

            }

            @Override
            public void onError(int statusCode, String error) {
                showToast(error);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.register_check_code);
            }
        });
        task.execute(this);
    }

    private void verifySmsCode(final String phone, String checkCode) {
        SmsVerifyRequest task = new SmsVerifyRequest(phone, checkCode);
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
                // 跳转到注册表单页面
                Navigator.startRegisterActivity(activity, userType, phone);
            }

            @Override
            public void onError(int statusCode, String error) {
                // 验证失败
                showToast(error);
            }
        });
        task.execute(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so no delayed message reaches the handler after the views are
        // gone.
        timerHandler.removeMessages(countdownTick);
        timerHandler = null;
    }
}
