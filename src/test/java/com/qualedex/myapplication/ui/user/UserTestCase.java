package com.qualedex.myapplication.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.myapplication.AppTestCase;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.PersonalCenterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the account tests share: the personal center opened from the main screen's tab, login
 * through the login screen, typing, clicking and reading views and toasts.
 */
public abstract class UserTestCase extends AppTestCase {

    /** The personal center as the main screen's "我的" tab opens it. */
    protected static PersonalCenterActivity personalCenter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_personal);
        return startedActivity(PersonalCenterActivity.class);
    }

    /** The login screen as the personal center's login button opens it. */
    protected static UserLoginActivity loginScreen(PersonalCenterActivity center) {
        click(center, R.id.btn_login);
        return startedActivity(UserLoginActivity.class);
    }

    /** Logs in through the personal center's login button; returns the personal center. */
    protected static PersonalCenterActivity login(String username, String password) {
        PersonalCenterActivity center = personalCenter();
        final UserLoginActivity login = loginScreen(center);
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        typeCheckCode(login);
        click(login, R.id.btn_login);
        waitUntil(() -> login.isFinishing());
        return center;
    }

    protected static org.robolectric.shadows.ShadowApplication shadowApp() {
        return shadowOf(K3Application.getInstance());
    }

    protected static boolean loggedIn() {
        return K3Application.getInstance().getUserManager().isLoggedIn();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and expects the toast the click shows at once (a check before any request). */
    protected static void clickExpecting(Activity activity, int id, String message) {
        ShadowToast.reset();
        click(activity, id);
        assertEquals(message, toast());
    }

    /** Clicks and waits for the toast a request's answer shows. */
    protected static void clickAwaiting(Activity activity, int id, final String message) {
        ShadowToast.reset();
        click(activity, id);
        waitUntil(() -> message.equals(toast()));
    }

    /** Confirms the dialog on screen. */
    protected static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
