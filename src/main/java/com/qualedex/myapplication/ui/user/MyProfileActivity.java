/*
 * Shows the signed-in user's profile as read-only labelled text, taken from the user held by the
 * application's user manager. initData inflates the layout, looks up the eight text views and
 * wires the submit button to open the edit screen. The text itself is filled in refreshProfile on
 * each onResume, so values saved on the edit screen appear when the user comes back. A user type
 * of 0 gets all eight rows; any other type gets a relabelled subset, with the sex, email and
 * online-store rows hidden.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 个人资料
 */
public class MyProfileActivity extends BaseActivity {

    private TextView usernameView;
    private TextView nameView;
    private TextView sexView;
    private TextView qqView;
    private TextView mobileView;
    private TextView emailView;
    private TextView netstoreView;
    private TextView addressView;

    @Override
    protected void initListener() {
        setTitleBar("个人资料");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The layout has to be set before the findViewById calls below, or none of the views can
        // be found.
        setContentView(R.layout.activity_myprofile);

        usernameView = (TextView) findViewById(R.id.tv_username);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        qqView = (TextView) findViewById(R.id.tv_qq);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        emailView = (TextView) findViewById(R.id.tv_email);
        netstoreView = (TextView) findViewById(R.id.tv_netstore);
        addressView = (TextView) findViewById(R.id.tv_address);


        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MyProfileModifyActivity.class));
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshProfile();
    }

    private void refreshProfile() {
        User user = K3Application.getInstance().getUserManager().getUser();

        // Type 0 shows the username itself. Other types show the mobile number in the username row
        // and use the factory-name and pickup-address labels instead.
        if (user.getType() == 0) {
            usernameView.setText("用户名：" + user.getUsername());
            nameView.setText("姓名：" + valueOrDefault(user.getTitle()));
            // Only the exact codes "m" and "f" map to male and female. Null or any other value
            // shows the not-set text.
            if (user.getSex() != null && user.getSex().equals("m")) {
                sexView.setText("性别：男");
            } else if (user.getSex() != null && user.getSex().equals("f")) {
                sexView.setText("性别：女");
            } else {
                sexView.setText("性别：未设置");
            }
            qqView.setText("QQ：" + valueOrDefault(user.getQq()));
            mobileView.setText("备用电话：" + valueOrDefault(user.getPhone()));
            emailView.setText("邮箱：" + valueOrDefault(user.getEmail()));
            netstoreView.setText("网店：" + valueOrDefault(user.getShop_url()));
            addressView.setText("收货地址：" + valueOrDefault(user.getAddress()));
        } else {
            usernameView.setText("用户名：" + user.getMobile());
            nameView.setText("厂名：" + valueOrDefault(user.getTitle()));
            qqView.setText("QQ：" + valueOrDefault(user.getQq()));
            mobileView.setText("备用电话：" + valueOrDefault(user.getPhone()));
            addressView.setText("拿货地址：" + valueOrDefault(user.getAddress()));
            sexView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
            netstoreView.setVisibility(View.GONE);
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing field shows the not-set
     * placeholder rather than "null" or a blank after the label.
     */
    private String valueOrDefault(String value) {
        return TextUtils.isEmpty(value) ? "未设置" : value;
    }
}
