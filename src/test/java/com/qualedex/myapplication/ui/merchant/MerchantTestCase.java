package com.qualedex.myapplication.ui.merchant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualedex.myapplication.AppTestCase;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.user.UserLoginActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the merchant tests: rows of a screen's list, their texts, popup choices, and logging
 * in through the login screen that the app opens.
 */
abstract class MerchantTestCase extends AppTestCase {

    /** The list's bound rows that hold the view {@code id}, in order; the list is laid out tall. */
    static List<View> rows(Activity activity, int id) {
        ViewGroup list = layOut(activity.findViewById(R.id.xRecyclerView));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** Lays the list out tall enough to bind all its rows. */
    static ViewGroup layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** The texts of the view {@code id} in the list's rows. */
    static String texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(activity, id)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts.toString();
    }

    /** Waits until the texts of the view {@code id} in the list's rows are {@code expected}. */
    static void waitForTexts(final Activity activity, final int id, final String expected) {
        waitUntil(() -> expected.equals(texts(activity, id)));
    }

    /** Taps row {@code index} of the list {@code listId} in the popup window shown last. */
    static void pick(int listId, int index) {
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(listId);
        items.performItemClick(null, index, index);
    }

    /** Logs in on the login screen the app has just opened, and waits until it closes. */
    static void logInOnLoginScreen(String username, String password) {
        final UserLoginActivity login = startedActivity(UserLoginActivity.class);
        ((TextView) login.findViewById(R.id.et_username)).setText(username);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        typeCheckCode(login);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }
}
