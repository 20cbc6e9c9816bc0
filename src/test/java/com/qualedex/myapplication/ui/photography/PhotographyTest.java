/*
 * Tests for the photography feature, opened as function 2. The first test goes through the
 * district tabs, the auto-scrolling ad banner, the contact sheet, the studio detail with its
 * services, and the paged notices. It then checks the service page's web view and that a rebound
 * header clears its old tags. The second test removes the photographers data from StubServer and
 * checks that a service page whose studio fails to load ignores the contact taps.
 */
package com.qualedex.myapplication.ui.photography;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualedex.component.widget.viewflow.ViewFlow;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.ui.ServiceTestCase;
import com.qualedex.myapplication.ui.webview.WebViewActivity;
import com.qualedex.myapplication.view.PhotographyLayout;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotographyTest extends ServiceTestCase {

    @Test
    public void tabsBannerListDetailDynamicsAndService() {
        PhotographyActivity photography = openFunction(2, PhotographyActivity.class);
        // The tabs and the first page are filled asynchronously, so the test waits for both before
        // reading them.
        waitUntil(() -> tabs(photography).getChildCount() == 2 && page(photography, 0) != null);
        assertEquals("二区", ((TextView) tabs(photography).getChildAt(1)).getText().toString());
        RecyclerView list = list(photography, 0);
        ViewFlow banner = find(page(photography, 0), ViewFlow.class);
        // The test waits until the list has two rows and the banner has ads. Both come from the
        // server.
        waitUntil(() -> count(list) == 2 && banner.getCount() > 0);
        assertEquals("静物摄影", text(row(list, 1), R.id.tv_title));

        // after one auto-scroll (computeScroll stands for the frames that draw it) the banner
        // shows the second advertisement
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        banner.computeScroll();
        banner.computeScroll();
        // A down and an up at the same point count as a tap on the ad the banner is showing. The
        // tap opens a web view at the StubServer base URL plus page/ad?id=5.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(StubServer.start() + "page/ad?id=5", ad.getStringExtra("web_url"));

        row(list, 1).findViewById(R.id.btn_contact).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.layout_sheet_items);
        // In this sheet the QQ item is child 2 and the phone item is child 0. This differs from
        // the merchant sheet.
        assertEquals("联系QQ:600202", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(0).performClick();
        assertEquals("tel:13300000202", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        row(list, 0).performClick();
        PhotographyDetailActivity detail = startedActivity(PhotographyDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        RecyclerView services = detail.findViewById(R.id.xRecyclerView);
        // The services, the notice and the title are all bound asynchronously, so the test waits
        // for all three.
        waitUntil(() -> count(services) == 2 && text(screen, R.id.tv_notice).equals("新增白底图套餐。")
                && text(screen, R.id.tv_title).equals("光影工作室"));
        assertEquals("￥15", text(row(services, 0), R.id.tv_money));
        // The first service shows its price as ￥15, while the second shows 面议.
        assertEquals("面议", text(row(services, 1), R.id.tv_money));

        detail.findViewById(R.id.btn_dynamic).performClick();
        DynamicActivity dynamics = startedActivity(DynamicActivity.class);
        RecyclerView notices = dynamics.findViewById(R.id.xRecyclerView);
        // one notice a page: the second page loads too
        waitUntil(() -> count(notices) == 2);
        assertEquals("动态", text(row(notices, 0), R.id.tv_type));
        assertEquals("公告", text(row(notices, 1), R.id.tv_type));

        // The services list still belongs to the detail screen, which stays open under the
        // dynamics screen.
        row(services, 0).performClick();
        PhotographyServiceActivity service = startedActivity(PhotographyServiceActivity.class);
        View page = service.getWindow().getDecorView();
        waitUntil(() -> text(page, R.id.tv_service_name).equals("白底图&S01"));
        assertEquals("￥15", text(page, R.id.tv_service_money));
        String url = shadowOf((WebView) service.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web view loads the service API on StubServer with id=301 in its query.
        assertTrue(url, url.startsWith(StubServer.start() + "api/photography/service?") && url.contains("id=301"));

        // The header bound again shows the new entry's two tags, not four.
        PhotographyLayout header = find(screen, PhotographyLayout.class);
        Photography again = new Photography();
        again.setCertified("认证");
        again.setDistrict("二区");
        header.setData(again);
        // Binding sets one tag from the certified value and one from the district. The old tags
        // are removed first, so only these two are counted.
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.layout_tag)).getChildCount());
    }

    @Test
    public void serviceWhosePhotographyFailsToLoadIgnoresTheContactTaps() {
        // opened as a scanned "photo" link opens it, with the service id alone
        StubServer.data().remove("photographers");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotographyServiceActivity.class)
                .putExtra("PHOTOGRAPHY_SERVICE_ID", "301");
        PhotographyServiceActivity service = Robolectric.buildActivity(PhotographyServiceActivity.class, intent).setup().get();
        waitUntil(() -> "服务器内部错误！".equals(ShadowToast.getTextOfLatestToast()));
        service.findViewById(R.id.iv_contact_phone).performClick();
        service.findViewById(R.id.iv_contact_qq).performClick();
        // A null here means neither contact tap started any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
