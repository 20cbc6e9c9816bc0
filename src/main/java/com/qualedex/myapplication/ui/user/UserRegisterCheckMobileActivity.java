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

    private final int defaultType = 1;

    private int countdownSeconds = 60;

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case defaultType:
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownSeconds = 60;
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(R.string.register_check_code);
                    } else {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText(countdownSeconds + getResources().getString(R.string.register_retry_code));
                        sendEmptyMessageDelayed(defaultType, 1000);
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
        String account = phoneEdit.getText().toString();
        String smscode = smsCodeEdit.getText().toString();

        if (TextUtils.isEmpty(account)) {
            showToast("请输入手机号码");
            return;
        }
        if (account.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(smscode)) {
            showToast("请输入验证码");
            return;
        }
        if (smscode.length() < 4) {
            showToast("请输入正确的验证码");
            return;
        }

        verifySmsCode(account, smscode);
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
        sendSmsCode(defaultType, phone);
    }

    private void sendSmsCode(final int type, final String phone) {
        SmsCodeRequest task = new SmsCodeRequest(phone);
        task.setCallback(new ApiCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                sendCodeButton.setEnabled(false);
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(String s) {
                showToast("验证码已发送，请注意查收");
                timerHandler.sendEmptyMessage(type);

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
        timerHandler.removeMessages(defaultType);
        timerHandler = null;
    }
}
