/*
 * Lets the user pick an account kind and opens phone verification with it: the seller button
 * passes user_type 0 and the supplier button passes 1. The screen finishes itself on the
 * registration-success action, so the flow does not return here after registration.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseReceiverActivity;

import java.util.List;

/**
 * 用户选择注册账号类型：供货商家、网销卖家
 */
public class UserRegisterSelectTypeActivity extends BaseReceiverActivity implements View.OnClickListener {


    /**
     * Only this one action is registered, and onActionReceived finishes the screen when it
     * arrives.
     */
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

    }

    @Override
    protected void initListener() {
        setTitleBar("账号注册");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_user_register_select_type);
        findViewById(R.id.btn_register_mj).setOnClickListener(this);
        findViewById(R.id.btn_register_cj).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register_mj:
                openRegisterForm(0);
                break;
            case R.id.btn_register_cj:
                openRegisterForm(1);
                break;
            default:
                break;
        }
    }

    /**
     * The type is not checked here; UserRegisterCheckMobileActivity reads it with a default of 1
     * and forwards it unchanged.
     */
    private void openRegisterForm(int type) {
        Intent intent = new Intent(activity, UserRegisterCheckMobileActivity.class);
        intent.putExtra("user_type", type);
        startActivity(intent);
    }


    @Override
    public void finish() {
        super.finish();
    }
}
