/*
 * Walks the settings screen reached from the personal center: clearing the cache, rating in the
 * market, the about page, a manual update check and feedback submission. Cache and update results
 * arrive asynchronously and are waited for. Feedback is checked both through the toast and in what
 * the stub server recorded.
 */
package com.qualedex.myapplication.ui.setting;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.ServiceTestCase;
import com.qualedex.myapplication.ui.webview.WebViewActivity;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends ServiceTestCase {

    @Test
    public void cacheFeedbackRateAboutAndUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        center(null, null).findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = startedActivity(SettingActivity.class);

        setting.findViewById(R.id.btn_clean_cache).performClick();
        waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));

        setting.findViewById(R.id.btn_mark).performClick();
        // The rate button opens a market address built from the application's package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.btn_about).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // Only the prefix is fixed, because the about address carries a query string after
        // page/about.
        assertTrue(about.getStringExtra("web_url").startsWith(StubServer.start() + "page/about?"));

        // The update fragment must be absent before the click, so its later presence comes from
        // this check.
        assertNull(setting.getFragmentManager().findFragmentByTag("updateFragment"));
        setting.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> setting.getFragmentManager().findFragmentByTag("updateFragment") != null);

        setting.findViewById(R.id.btn_feedback).performClick();
        FeedbackActivity feedback = startedActivity(FeedbackActivity.class);
        // An empty suggestion is refused with a toast before anything is sent.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.et_mobile)).setText("13700000009");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The first recorded submission must hold both typed fields.
        assertEquals("希望增加夜间模式", StubServer.feedback().get(0).getString("content"));
        assertEquals("13700000009", StubServer.feedback().get(0).getString("mobile"));
    }
}
