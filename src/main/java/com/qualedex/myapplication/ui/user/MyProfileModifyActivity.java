/*
 * Lets the signed-in user edit their profile and sends the changes to the server. initData
 * inflates the form, prefills it from the user held by the user manager, and picks a layout
 * variant by user type. Type 0 edits every field; any other type gets relabelled name and address
 * rows, with the sex, email and online-store rows hidden. The submit button sends type 0 through
 * submitFullProfile and other types through submitBasicProfile. Each of these validates locally
 * and runs a request whose ApiCallback shows a loading indicator, then on success copies the sent
 * values into the managed user and closes the screen.
 */
package com.qualedex.myapplication.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualedex.component.utils.ValidateUtils;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.SellerContactUpdateRequest;
import com.qualedex.myapplication.request.SellerProfileUpdateRequest;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 修改个人资料
 */
public class MyProfileModifyActivity extends BaseActivity {

    /**
     * Captured once in initData. Its type decides both the form variant and which request the
     * submit button sends.
     */
    private User user;

    private TextView usernameView;
    private LinearLayout nameLayout;
    private TextView nameLabelView;
    private EditText nameEdit;
    private LinearLayout sexLayout;
    private TextView sexLabelView;
    private RadioGroup sexGroup;
    private RadioButton boyButton;
    private RadioButton girlButton;
    private LinearLayout qqLayout;
    private TextView qqLabelView;
    private EditText qqEdit;
    private LinearLayout mobileLayout;
    private TextView mobileLabelView;
    private EditText mobileEdit;
    private LinearLayout emailLayout;
    private TextView emailLabelView;
    private EditText emailEdit;
    private LinearLayout netstoreLayout;
    private TextView netstoreLabelView;
    private EditText netstoreEdit;
    private LinearLayout addressLayout;
    private TextView addressLabelView;
    private EditText addressEdit;

    @Override
    protected void initListener() {
        setTitleBar("修改个人资料");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_myprofile_modify);

        usernameView = (TextView) findViewById(R.id.tv_username);

        nameLayout = (LinearLayout) findViewById(R.id.layout_name);
        nameLabelView = (TextView) findViewById(R.id.tv_name);
        nameEdit = (EditText) findViewById(R.id.et_name);

        sexLayout = (LinearLayout) findViewById(R.id.layout_sex);
        sexLabelView = (TextView) findViewById(R.id.tv_sex);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        boyButton = (RadioButton) findViewById(R.id.rb_boy);
        girlButton = (RadioButton) findViewById(R.id.rb_girl);

        qqLayout = (LinearLayout) findViewById(R.id.layout_qq);
        qqLabelView = (TextView) findViewById(R.id.tv_qq);
        qqEdit = (EditText) findViewById(R.id.et_qq);

        mobileLayout = (LinearLayout) findViewById(R.id.layout_mobile);
        mobileLabelView = (TextView) findViewById(R.id.tv_mobile);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);

        emailLayout = (LinearLayout) findViewById(R.id.layout_email);
        emailLabelView = (TextView) findViewById(R.id.tv_email);
        emailEdit = (EditText) findViewById(R.id.et_email);

        netstoreLayout = (LinearLayout) findViewById(R.id.layout_netstore);
        netstoreLabelView = (TextView) findViewById(R.id.tv_netstore);
        netstoreEdit = (EditText) findViewById(R.id.et_netstore);

        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        addressLabelView = (TextView) findViewById(R.id.tv_address);
        addressEdit = (EditText) findViewById(R.id.et_address);

        user = K3Application.getInstance().getUserManager().getUser();

        usernameView.setText("用户名：" + user.getUsername());
        if (user.getType() == 0) {
            nameEdit.setText(user.getTitle());
            // Only "f" checks the female button; null, "m" or any other value checks the male one.
            // A user with no sex set is therefore shown as male and is saved as "m" on submit.
            if ("f".equals(user.getSex())) {
                girlButton.setChecked(true);
            } else {
                boyButton.setChecked(true);
            }
            qqEdit.setText(user.getQq());
            mobileEdit.setText(user.getPhone());
            emailEdit.setText(user.getEmail());
            netstoreEdit.setText(user.getShop_url());
            addressEdit.setText(user.getAddress());
        } else {
            // For non-zero types only these two labels change. The same edit fields and getters
            // fill the form, and the remaining labels keep what the layout defines.
            nameLabelView.setText("厂名：");
            addressLabelView.setText("拿货地址：");

            sexLayout.setVisibility(View.GONE);
            netstoreLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);

            nameEdit.setText(user.getTitle());
            qqEdit.setText(user.getQq());
            mobileEdit.setText(user.getPhone());
            addressEdit.setText(user.getAddress());
        }

        hideKeyboard();

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type comes from the user captured in initData, so the request chosen matches
                // the form variant on screen.
                if (user.getType() == 0) {
                    submitFullProfile();
                } else {
                    submitBasicProfile();
                }
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Sends name, phone, QQ and address for non-zero user types. The values are read into final
     * locals once, so the callback writes back exactly what was sent, even if the fields are
     * edited while the request runs.
     */
    private void submitBasicProfile() {
        final String name = nameEdit.getText().toString();
        final String mobile = mobileEdit.getText().toString();
        final String qq = qqEdit.getText().toString();
        final String address = addressEdit.getText().toString();

        // Only the phone number is checked here. Name, QQ and address are sent as typed, even when
        // empty.
        if (!ValidateUtils.isMobile(mobile)) {
            showToast("手机号码格式错误！");
            return;
        }
        SellerContactUpdateRequest task = new SellerContactUpdateRequest(name, mobile, qq, address);
        task.setCallback(new ApiCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // showLoading here is paired with dismissLoading in onFinish, which clears the
                // indicator for both the success and error paths.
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
            public void onSuccess(String result) {
                showToast("修改成功");

                // Re-reads the user from the manager and updates only the four fields that were
                // sent. The profile screen then shows the new values on its next onResume, without
                // a new fetch.
                User user = K3Application.getInstance().getUserManager().getUser();
                user.setTitle(name);
                user.setPhone(mobile);
                user.setQq(qq);
                user.setAddress(address);

                // The screen closes only on success. On error the form stays open with the typed
                // values, so the user can correct them and resubmit.
                finish();
            }
        });
        task.execute(this);
    }

    /**
     * Full variant for type 0 users, adding sex, email and the online-store URL to the basic
     * fields. The sex code is "m" when the male button is checked and "f" otherwise, matching the
     * codes the profile screen displays.
     */
    private void submitFullProfile() {
        final String name = nameEdit.getText().toString();
        final String sex = boyButton.isChecked() ? "m" : "f";
        final String mobile = mobileEdit.getText().toString();
        final String qq = qqEdit.getText().toString();
        final String email = emailEdit.getText().toString();
        final String netstore = netstoreEdit.getText().toString();
        final String address = addressEdit.getText().toString();

        // Phone is validated before email, so input with both wrong reports only the phone error.
        // The online-store URL is not validated at all.
        if (!ValidateUtils.isMobile(mobile)) {
            showToast("手机号码格式错误！");
            return;
        }
        if (!ValidateUtils.isEmail(email)) {
            showToast("邮箱格式错误！");
            return;
        }

        SellerProfileUpdateRequest task = new SellerProfileUpdateRequest(name, sex, mobile, qq, email, netstore, address);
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
            public void onError(int statusCode, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                showToast("修改成功");

                User user = K3Application.getInstance().getUserManager().getUser();
                user.setTitle(name);
                user.setPhone(mobile);
                user.setQq(qq);
                // Besides the basic four fields, the sex code, email and shop URL are written back
                // too. This keeps the cached user in step with everything the full request sent.
                user.setSex(sex);
                user.setEmail(email);
                user.setShop_url(netstore);
                user.setAddress(address);

                finish();
            }
        });
        task.execute(this);
    }

}
