/*
 * Walks the registration flow through the UI: the personal center's register button, the
 * account-type screen, the mobile check screen with its SMS code, the registration form and the
 * success screen. checkMobile() keeps the personal center and the type screen in fields, so a test
 * can later check that they finished or that the center switched its content. The SMS code is read
 * back from StubServer for the number, which lets a test type the right code or one that differs
 * from it. Local checks answer with a toast at once, while server answers are awaited.
 */
package com.qualedex.myapplication.ui.user;

import android.widget.Button;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.ui.PersonalCenterFragment;
import com.qualedex.myapplication.ui.PersonalCenterFragment2;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends UserTestCase {

    private PersonalCenterActivity center;
    private UserRegisterSelectTypeActivity select;

    /** The mobile check screen for the type button, from the personal center's register button. */
    private UserRegisterCheckMobileActivity checkMobile(int typeButton) {
        center = personalCenter();
        click(center, R.id.btn_register);
        select = startedActivity(UserRegisterSelectTypeActivity.class);
        click(select, typeButton);
        return startedActivity(UserRegisterCheckMobileActivity.class);
    }

    /** Sends the SMS code and types the one the server sent; returns it. */
    private static String sendCode(UserRegisterCheckMobileActivity check, String mobile) {
        type(check, R.id.et_phone, mobile);
        clickAwaiting(check, R.id.btn_sms_code, "验证码已发送，请注意查收");
        String code = StubServer.smsCode(mobile);
        type(check, R.id.et_smscode, code);
        return code;
    }

    private static UserRegisterActivity verify(UserRegisterCheckMobileActivity check) {
        click(check, R.id.btn_submit);
        // The form opens only after the server accepts the code, so the test waits until an
        // activity start is pending before taking it.
        waitUntil(() -> shadowApp().peekNextStartedActivity() != null);
        return startedActivity(UserRegisterActivity.class);
    }

    @Test
    public void supplierRegistersWithSmsCode() {
        UserRegisterCheckMobileActivity check = checkMobile(R.id.btn_register_cj);
        sendCode(check, "13900000009");
        Button sendButton = (Button) check.findViewById(R.id.btn_sms_code);
        // After a successful send, the button is disabled and counts down from 59 seconds. Idling
        // the main looper for 1 second gives 58, and 58 more seconds (59 in all) bring back the
        // enabled button with its first label.
        assertFalse(sendButton.isEnabled());
        assertEquals("59秒后重新获取", sendButton.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("58秒后重新获取", sendButton.getText().toString());
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
        assertTrue(sendButton.isEnabled());
        assertEquals("获取验证码", sendButton.getText().toString());
        UserRegisterActivity form = verify(check);
        assertEquals("手机号：13900000009", text(form, R.id.tv_phone));
        type(form, R.id.et_factory_name, "新星鞋厂");
        type(form, R.id.et_send_address, "广州鞋城三区二楼");
        type(form, R.id.et_password, "abcdef");
        // The password is typed but the confirmation is not, so submit stops at the confirmation
        // check before any request.
        clickExpecting(form, R.id.btn_submit, "请再次输入密码");
        type(form, R.id.et_password_again, "abcdef");
        click(form, R.id.btn_submit);
        waitUntil(() -> form.isFinishing());
        UserRegisterSuccessActivity success = startedActivity(UserRegisterSuccessActivity.class);
        assertEquals("13900000009", text(success, R.id.tv_phone));
        assertEquals("abcdef", text(success, R.id.tv_password));
        assertEquals("新星鞋厂", text(success, R.id.tv_factory_name));
        // A successful registration also finishes the type screen and the mobile check screen. The
        // personal center then swaps in PersonalCenterFragment, which shows the new factory name.
        assertTrue(select.isFinishing() && check.isFinishing());
        waitUntil(() -> center.getFragmentManager().findFragmentById(R.id.layout_content) instanceof PersonalCenterFragment);
        waitUntil(() -> "新星鞋厂".equals(text(center, R.id.tv_merchant_name)));
    }

    @Test
    public void mobileAndCodeChecks() {
        UserRegisterCheckMobileActivity check = checkMobile(R.id.btn_register_mj);
        clickExpecting(check, R.id.btn_sms_code, "请输入手机号码");
        type(check, R.id.et_phone, "1390000");
        // A seven-digit number fails the format check both when sending the code and when
        // submitting the check screen.
        clickExpecting(check, R.id.btn_sms_code, "请输入正确的手机号码");
        clickExpecting(check, R.id.btn_submit, "请输入正确的手机号码");
        type(check, R.id.et_phone, "13700000001");
        clickAwaiting(check, R.id.btn_sms_code, "该手机号已注册");
        // The server refuses this number as already registered, and the send button stays enabled;
        // the countdown starts only after a code is sent.
        assertTrue(check.findViewById(R.id.btn_sms_code).isEnabled());
        String code = sendCode(check, "13900000008");
        type(check, R.id.et_smscode, "");
        clickExpecting(check, R.id.btn_submit, "请输入验证码");
        type(check, R.id.et_smscode, "12");
        clickExpecting(check, R.id.btn_submit, "请输入正确的验证码");
        // This picks a code that always differs from the sent one: "1111" if the server sent
        // "0000", otherwise "0000". The format check passes, so the server reports a wrong code.
        type(check, R.id.et_smscode, "0000".equals(code) ? "1111" : "0000");
        clickAwaiting(check, R.id.btn_submit, "验证码错误");
    }

    @Test
    public void sellerFormChecksThenRegisters() {
        UserRegisterCheckMobileActivity check = checkMobile(R.id.btn_register_mj);
        sendCode(check, "13900000007");
        UserRegisterActivity form = verify(check);
        // The form checks, in order, that username, password, confirmation and QQ number are
        // present, then the password length (12345 is under 6), and last that both passwords
        // match. Each failure shows a toast at once.
        clickExpecting(form, R.id.btn_submit, "请输入用户名");
        type(form, R.id.et_username, "seller01");
        clickExpecting(form, R.id.btn_submit, "请输入密码");
        type(form, R.id.et_password, "12345");
        clickExpecting(form, R.id.btn_submit, "请再次输入密码");
        type(form, R.id.et_password_again, "12346");
        clickExpecting(form, R.id.btn_submit, "请输入QQ号");
        type(form, R.id.et_qq, "123321");
        clickExpecting(form, R.id.btn_submit, "密码不能小于6位");
        type(form, R.id.et_password, "123456");
        clickExpecting(form, R.id.btn_submit, "两次输入密码不一致");
        type(form, R.id.et_password_again, "123456");
        // seller01 already exists on the server, so only the server's reply rejects it.
        clickAwaiting(form, R.id.btn_submit, "用户名已存在");
        type(form, R.id.et_username, "seller03");
        click(form, R.id.btn_submit);
        waitUntil(() -> form.isFinishing());
        UserRegisterSuccessActivity success = startedActivity(UserRegisterSuccessActivity.class);
        assertEquals("seller03", text(success, R.id.tv_username));
        assertEquals("13900000007", text(success, R.id.tv_phone));
        // This account type makes the center show PersonalCenterFragment2, whereas the
        // btn_register_cj flow above ends on PersonalCenterFragment.
        waitUntil(() -> center.getFragmentManager().findFragmentById(R.id.layout_content) instanceof PersonalCenterFragment2);
        click(success, R.id.btn_profile);
        assertEquals("用户名：seller03", text(startedActivity(MyProfileModifyActivity.class), R.id.tv_username));
    }

    @Test
    public void typeScreenListensOnceAfterComingBack() {
        ActivityController<UserRegisterSelectTypeActivity> type = Robolectric.buildActivity(UserRegisterSelectTypeActivity.class).setup();
        // 去验证手机号再返回：注册成功的广播只收一次
        type.pause().stop().restart().resume();
        // The screen goes through pause, stop, restart and resume, as if it had left for the
        // mobile check and come back. Afterwards exactly one receiver for the registration success
        // action must be registered.
        assertEquals(1, shadowApp().getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("com.lgmsahre.k3.user_register_success")).count());
    }
}
