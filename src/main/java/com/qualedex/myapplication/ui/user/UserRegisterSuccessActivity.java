/*
 * Shows a summary of the account just registered, using the user cached in the user manager rather
 * than intent extras. The user's type picks the title and layout. Type 1 shows phone, password,
 * factory title, address and service contact lines, with only a home button. Other types show
 * username, phone and password, with home, bind and profile buttons. Bind and profile open their
 * target and finish this screen; home only calls Navigator.returnToMain.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 用户注册成功
 */
public class UserRegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneText;
    private TextView passwordText;

    private TextView factoryNameText;
    private TextView addressText;
    private TextView serviceHotlineText;
    private TextView serviceQqText;

    private TextView usernameText;

    private User currentUser;

    @Override
    protected void initView() {
        // A user must be stored before this activity starts, as the register form does before
        // launching it. initListener and initData both read from this object.
        currentUser = K3Application.getInstance().getUserManager().getUser();
    }

    @Override
    protected void initListener() {
        if (currentUser.getType() == 1) {
            setTitleBar("供货商家注册");
        } else {
            setTitleBar("网销卖家注册");
        }
    }

    @Override
    protected void initData() {
        if (currentUser.getType() == 1) {
            setContentView(R.layout.activity_user_register_cj_success);
            phoneText = (TextView) findViewById(R.id.tv_phone);
            passwordText = (TextView) findViewById(R.id.tv_password);
            factoryNameText = (TextView) findViewById(R.id.tv_factory_name);
            addressText = (TextView) findViewById(R.id.tv_send_address);
            serviceHotlineText = (TextView) findViewById(R.id.tv_service_online);
            serviceQqText = (TextView) findViewById(R.id.tv_service_qq);
            // Only btn_gohome is wired in this layout, so the bind and profile cases in onClick
            // apply only to other types.
            findViewById(R.id.btn_gohome).setOnClickListener(this);

            phoneText.setText(currentUser.getMobile());
            passwordText.setText(currentUser.getPassword());

            factoryNameText.setText(currentUser.getTitle());
            addressText.setText(currentUser.getAddress());

            serviceHotlineText.setText("客服热线：4001234567");
            serviceQqText.setText("客服QQ：4001234567");
        } else {
            setContentView(R.layout.activity_user_register_mj_success);
            usernameText = (TextView) findViewById(R.id.tv_username);
            phoneText = (TextView) findViewById(R.id.tv_phone);
            passwordText = (TextView) findViewById(R.id.tv_password);

            usernameText.setText(currentUser.getUsername());
            phoneText.setText(currentUser.getMobile());
            passwordText.setText(currentUser.getPassword());

            findViewById(R.id.btn_profile).setOnClickListener(this);
            findViewById(R.id.btn_band).setOnClickListener(this);
            findViewById(R.id.btn_gohome).setOnClickListener(this);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gohome:
                // Unlike the other two cases, this one does not call finish.
                Navigator.returnToMain();
                break;
            case R.id.btn_band:
                Navigator.startUrlTask(activity, ApiUrls.BIND_TAOBAO_URL);
                finish();
                break;
            case R.id.btn_profile:
                startActivity(new Intent(activity, MyProfileModifyActivity.class));
                finish();
                break;
        }
    }

}
