/*
 * Shows the user center, switching between a logged-out panel with login, register and third-party
 * buttons and a content area holding one of two fragments chosen by the logged-in user's type. The
 * screen is drawn from initPresenter and redrawn whenever the registered state-change broadcast
 * arrives, both through showForLoginState. initListener builds a custom action bar whose back
 * button finishes the activity and whose contact button starts the default URL task; initData
 * inflates the layout, wires the buttons to onClick and finds the panels that get toggled.
 */
package com.qualedex.myapplication.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.login.OnLoginListener;
import cn.sharesdk.login.ShareUser;

import com.qualedex.component.log.Logger;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.CustomUrlRequest;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.base.BaseReceiverActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.ui.user.UserRegisterSelectTypeActivity;
import com.qualedex.myapplication.util.ShareUtils;

import java.util.List;

/**
 * 用户中心
 */
public class PersonalCenterActivity extends BaseReceiverActivity implements View.OnClickListener {

    private LinearLayout layoutLogin;
    private LinearLayout layoutExtension;
    private LinearLayout layoutContent;

    @Override
    protected void fillActions(List<String> actions) {
        // Subscribes to one broadcast action through the base class; onActionReceived compares
        // against the same literal, so both must change together.
        actions.add("com.lgmsahre.k3.state_changed");
    }

    @Override
    protected void onActionReceived(String action) {
        switch (action) {
            case "com.lgmsahre.k3.state_changed":
                showForLoginState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setBackgroundResource(R.color.common_theme);
        actionBarLayout.setLogo(R.drawable.logo);
        actionBarLayout.setRightButton(R.drawable.icon_nav_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客服
                Navigator.startDefaultUrlTask(activity);
            }
        });

        actionBarLayout.setLeftButton(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCustomView(actionBarLayout);

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_personal_center);
        // All seven buttons share this activity as listener and are told apart by view id in
        // onClick.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_weixin).setOnClickListener(this);
        findViewById(R.id.btn_taobao).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.btn_call_service).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);

        layoutLogin = (LinearLayout) findViewById(R.id.layout_login);
        layoutExtension = (LinearLayout) findViewById(R.id.layout_extension);
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
    }

    @Override
    protected void initPresenter() {
        // Needs layoutLogin and layoutContent from initData to be set before it runs, since both
        // get their visibility changed.
        showForLoginState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // 登录
                startActivity(new Intent(activity, UserLoginActivity.class));
                break;
            case R.id.btn_register:
                // 注册
                startActivity(new Intent(activity, UserRegisterSelectTypeActivity.class));
                break;
            case R.id.btn_weixin:
                // The three platform buttons differ only in the name passed to loginByPlatform.
                loginByPlatform("Wechat");
                break;
            case R.id.btn_taobao:
                loginByPlatform("Taobao");
                break;
            case R.id.btn_qq:
                loginByPlatform("QQ");
                break;
            case R.id.btn_call_service:
                // Opens ApiUrls.CALL_SERVICE_URL through CustomUrlRequest.
                CustomUrlRequest task = new CustomUrlRequest();
                task.setUrl(ApiUrls.CALL_SERVICE_URL);
                task.openUrl(activity);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    private void showForLoginState() {
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment;
            // User type 0 gets PersonalCenterFragment2; any other type value gets
            // PersonalCenterFragment.
            if (K3Application.getInstance().getUserManager().getUser().getType() == 0){
                fragment = new PersonalCenterFragment2();
            }else{
                fragment = new PersonalCenterFragment();
            }
            // replace swaps out any fragment already in the container, so repeated state
            // broadcasts leave one fragment instead of stacking them.
            transaction.replace(R.id.layout_content, fragment);
            // commitAllowingStateLoss lets a broadcast that arrives after the activity saved its
            // state still update the screen instead of throwing IllegalStateException; that change
            // can be lost if the activity is then recreated.
            transaction.commitAllowingStateLoss();

            layoutLogin.setVisibility(View.GONE);
            layoutContent.setVisibility(View.VISIBLE);
        } else {
            // On logout the previous fragment is not removed; it is only hidden along with its
            // container.
            layoutLogin.setVisibility(View.VISIBLE);
            layoutContent.setVisibility(View.GONE);
        }
    }

    private void loginByPlatform(String platform) {
        // Each platform button goes through ShareUtils.showUnderDevelopment, which shows a toast;
        // the listener here only logs.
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

}
