/*
 * Drives the profile and password screens of a logged-in account through the UI and checks the
 * results both on screen and in StubServer's user records. profile() logs in and opens the profile
 * screen, modify() opens the edit screen from it, and save() submits that screen. Checks that
 * answer a click at once use clickExpecting, and answers that need a server reply use
 * clickAwaiting.
 */
package com.qualedex.myapplication.ui.user;

import android.view.View;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ProfileTest extends UserTestCase {

    /** The personal center's profile button, after logging in. */
    private static MyProfileActivity profile(String username, String password) {
        PersonalCenterActivity center = login(username, password);
        // The test waits for the profile button to exist before clicking it, so the click never
        // meets a null view right after login() returns.
        waitUntil(() -> center.findViewById(R.id.btn_myprofile) != null);
        click(center, R.id.btn_myprofile);
        return startedActivity(MyProfileActivity.class);
    }

    private static MyProfileModifyActivity modify(MyProfileActivity profile) {
        click(profile, R.id.btn_submit);
        return startedActivity(MyProfileModifyActivity.class);
    }

    private static void save(MyProfileModifyActivity modify) {
        clickAwaiting(modify, R.id.btn_submit, "修改成功");
        // Waiting for the edit screen to finish after the success toast means the later reads of
        // StubServer and of a new profile screen see the completed save.
        waitUntil(() -> modify.isFinishing());
    }

    @Test
    public void sellerModifiesProfileWithMobileAndEmailChecks() {
        MyProfileActivity profile = profile("seller02", "654321");
        assertEquals("性别：女", text(profile, R.id.tv_sex));
        assertEquals("备用电话：未设置", text(profile, R.id.tv_mobile));
        assertEquals("网店：未设置", text(profile, R.id.tv_netstore));
        MyProfileModifyActivity modify = modify(profile);
        // This account has no backup phone, so the mobile field starts empty, and an empty number
        // fails the format check before any request.
        assertEquals("", text(modify, R.id.et_mobile));
        clickExpecting(modify, R.id.btn_submit, "手机号码格式错误！");
        type(modify, R.id.et_mobile, "13600000002");
        // The mobile number is now valid, so the email check answers next: an address without "@"
        // is rejected.
        type(modify, R.id.et_email, "seller02.example.com");
        clickExpecting(modify, R.id.btn_submit, "邮箱格式错误！");
        type(modify, R.id.et_email, "seller02@example.com");
        type(modify, R.id.et_address, "广州市越秀区2号");
        save(modify);
        assertEquals("13600000002", StubServer.user("seller02").getString("phone"));
        assertEquals("seller02@example.com", StubServer.user("seller02").getString("email"));
        // A new profile screen is built because the old one was filled before the save; its texts
        // show what the app reads back after the change.
        profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("备用电话：13600000002", text(profile, R.id.tv_mobile));
        assertEquals("收货地址：广州市越秀区2号", text(profile, R.id.tv_address));
    }

    @Test
    public void supplierProfileShowsFactoryAndChangesContact() {
        MyProfileActivity profile = profile("13800000101", "123456");
        assertEquals("用户名：13800000101", text(profile, R.id.tv_username));
        assertEquals("厂名：步云鞋业", text(profile, R.id.tv_name));
        assertEquals("备用电话：020-86660101", text(profile, R.id.tv_mobile));
        assertEquals(View.GONE, profile.findViewById(R.id.tv_email).getVisibility());
        MyProfileModifyActivity modify = modify(profile);
        assertEquals("厂名：", text(modify, R.id.tv_name));
        assertEquals(View.GONE, modify.findViewById(R.id.layout_sex).getVisibility());
        // Submitting without typing a mobile number fails the format check for this account too,
        // before any request.
        clickExpecting(modify, R.id.btn_submit, "手机号码格式错误！");
        type(modify, R.id.et_mobile, "13800000109");
        type(modify, R.id.et_qq, "800109");
        save(modify);
        assertEquals("13800000109", StubServer.user("13800000101").getString("phone"));
        assertEquals("800109", StubServer.user("13800000101").getString("qq"));
    }

    @Test
    public void passwordChangeChecksThenNewPasswordLogsIn() {
        PersonalCenterActivity center = login("seller01", "123456");
        waitUntil(() -> center.findViewById(R.id.btn_modify_password) != null);
        click(center, R.id.btn_modify_password);
        PasswordModifyActivity modify = startedActivity(PasswordModifyActivity.class);
        // Each check answers at once, in this order: old password present, old password 6 to 15
        // characters (12345 has 5), new password present, new password 6 to 15 (the next value has
        // 16), confirmation present, and finally the two new passwords equal.
        clickExpecting(modify, R.id.btn_submit, "请输入旧密码");
        type(modify, R.id.et_old_password, "12345");
        clickExpecting(modify, R.id.btn_submit, "请输入6-15位旧密码");
        type(modify, R.id.et_old_password, "654321");
        clickExpecting(modify, R.id.btn_submit, "请输入新密码");
        type(modify, R.id.et_password, "1234567890123456");
        clickExpecting(modify, R.id.btn_submit, "请输入6-15位新密码");
        type(modify, R.id.et_password, "abc123");
        clickExpecting(modify, R.id.btn_submit, "请再次输入密码");
        type(modify, R.id.et_again_password, "abc124");
        clickExpecting(modify, R.id.btn_submit, "两次密码输入不一致");
        type(modify, R.id.et_again_password, "abc123");
        // All local checks now pass, so a request is sent; 654321 is not seller01's password, and
        // the reply reports the old password as wrong.
        clickAwaiting(modify, R.id.btn_submit, "旧密码错误");
        type(modify, R.id.et_old_password, "123456");
        clickAwaiting(modify, R.id.btn_submit, "修改成功");
        waitUntil(() -> modify.isFinishing());

        // After logout the login screen keeps the username, the server refuses the old password
        // 123456, and only abc123 logs in.
        K3Application.getInstance().logout();
        UserLoginActivity login = loginScreen(personalCenter());
        assertEquals("seller01", text(login, R.id.et_username));
        type(login, R.id.et_password, "123456");
        typeCheckCode(login);
        clickAwaiting(login, R.id.btn_login, "密码错误");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        waitUntil(() -> loggedIn() && login.isFinishing());
    }
}
