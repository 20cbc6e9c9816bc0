/*
 * Tests the login screen opened from the personal center. It covers field validation in order, the
 * password visibility toggle, the check code, the third-party and link buttons, and a successful
 * seller login. That login switches the center to the seller dashboard fragment and stores the
 * username.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.ui.PersonalCenterFragment2;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends UserTestCase {

    @Test
    public void wrongPasswordRefusedThenLoginShowsSellerDashboard() {
        PersonalCenterActivity center = personalCenter();
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_login).getVisibility());
        UserLoginActivity login = loginScreen(center);
        type(login, R.id.et_username, "seller01");
        type(login, R.id.et_password, "000000");
        // A check code is typed so that the refusal comes from the password rather than the check
        // code.
        typeCheckCode(login);
        clickAwaiting(login, R.id.btn_login, "密码错误");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitUntil(() -> login.isFinishing());
        // After login, the center's content area must hold the seller dashboard fragment and hide
        // the login prompt.
        waitUntil(() -> center.getFragmentManager().findFragmentById(R.id.layout_content) instanceof PersonalCenterFragment2);
        assertEquals(View.GONE, center.findViewById(R.id.layout_login).getVisibility());
        assertEquals("seller01", text(center, R.id.tv_user_name));
        assertEquals("seller01", K3Application.getInstance().getUserManager().getUsername());
    }

    @Test
    public void loginChecksEyeCheckCodeAndLinks() {
        UserLoginActivity login = loginScreen(personalCenter());
        // Checks run in order (username, password, password length, then check code), and each
        // click stops at the first failure.
        clickExpecting(login, R.id.btn_login, "请输入用户名");
        type(login, R.id.et_username, "seller02");
        clickExpecting(login, R.id.btn_login, "请输入密码");
        type(login, R.id.et_password, "65432");
        // "65432" has 5 characters, one short of the minimum of 6.
        clickExpecting(login, R.id.btn_login, "密码不能小于6位");

        EditText password = (EditText) login.findViewById(R.id.et_password);
        click(login, R.id.iv_seePassword);
        // Showing the password switches to plain text and keeps the cursor at the end, position 5
        // for "65432". Toggling back restores the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        assertEquals(5, password.getSelectionStart());
        click(login, R.id.iv_seePassword);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        type(login, R.id.et_password, "654321");
        clickExpecting(login, R.id.btn_login, "请输入验证码");
        type(login, R.id.et_checkcode, "0000");
        clickExpecting(login, R.id.btn_login, "验证码错误");

        View checkCode = login.findViewById(R.id.checkCodeView);
        // The invalidation flag is cleared first, so only the change button can mark the check
        // code view for redrawing.
        shadowOf(checkCode).clearWasInvalidated();
        click(login, R.id.btn_change);
        assertTrue(shadowOf(checkCode).wasInvalidated());

        for (int button : new int[]{R.id.btn_weixin, R.id.btn_taobao, R.id.btn_qq}) {
            clickExpecting(login, button, "功能开发中");
        }
        click(login, R.id.btn_forget);
        Intent page = shadowApp().getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The forget-password page is the configured address with a query string appended.
        assertTrue(page.getStringExtra("web_url").startsWith(ApiUrls.FORGET_PASSWORD_URL + "?"));
        click(login, R.id.btn_register);
        startedActivity(UserRegisterSelectTypeActivity.class);
    }
}
