/*
 * Tests the express screen opened from the fourth tag of the home grid. Tabs come from the server:
 * an all-companies tab and one tab per company, each with its own pager fragment and list. The
 * tests check point rows, the website and contact buttons, the empty-value toasts and paging.
 */
package com.qualedex.myapplication.ui.express;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.ServiceTestCase;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExpressTest extends ServiceTestCase {

    @Test
    public void companiesByTabWithWebsiteAndContact() {
        ExpressListActivity express = openFunction(3, ExpressListActivity.class);
        // The tabs are built after the companies load, so the strip has no children until then.
        waitUntil(() -> tabs(express).getChildCount() > 0);
        ViewGroup tabs = tabs(express);
        assertEquals(4, tabs.getChildCount());
        assertEquals("全部快递", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("中通快递", ((TextView) tabs.getChildAt(2)).getText().toString());
        RecyclerView all = list(express, 0);
        // The all-companies tab lists five points.
        waitUntil(() -> count(all) == 5);

        // A tab tap switches the pager, and that page's fragment loads its own list.
        tabs.getChildAt(1).performClick();
        RecyclerView yt = list(express, 1);
        waitUntil(() -> count(yt) == 2);
        assertEquals("圆通二区站", text(row(yt, 1), R.id.tv_name));
        assertEquals("总部客服：95554", text(row(yt, 1), R.id.tv_hotline));
        row(yt, 0).findViewById(R.id.btn_website).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The website button passes the point's website address unchanged as web_url.
        assertEquals("https://express.example.com/yt", web.getStringExtra("web_url"));
        row(yt, 1).findViewById(R.id.btn_contacts).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The contact button starts a dial intent with a tel: URI of the point's number.
        assertEquals("tel:13600000002", dial.getDataString());

        // 中通 has no website, the second 韵达 point neither mobile nor hotline
        tabs.getChildAt(2).performClick();
        RecyclerView zt = list(express, 2);
        waitUntil(() -> count(zt) == 1);
        row(zt, 0).findViewById(R.id.btn_website).performClick();
        assertEquals("官网地址为空！", ShadowToast.getTextOfLatestToast());
        tabs.getChildAt(3).performClick();
        RecyclerView yd = list(express, 3);
        waitUntil(() -> count(yd) == 2);
        row(yd, 1).findViewById(R.id.btn_contacts).performClick();
        assertEquals("客服热线为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsLoadTheNextPage() {
        // The five seed points plus 20 copies make 25. The first page shows 20, and scrolling to
        // row 19 loads the rest.
        addCopies("express_points", 20, "title", "圆通站");
        ExpressListActivity express = openFunction(3, ExpressListActivity.class);
        // The page view is null until its fragment is shown, so that is checked before its list is
        // read.
        waitUntil(() -> page(express, 0) != null && count(list(express, 0)) == 20);
        RecyclerView all = list(express, 0);
        row(all, 19);
        waitUntil(() -> count(all) == 25);
    }
}
