/*
 * Tests the daifa screen opened from the second tag of the home function grid: its provider list
 * from the stub server, the declaration page of its pager, the rate detail, following behind
 * login, and paging. Each test waits for the asynchronously loaded list to reach the expected row
 * count before reading rows through the inherited helpers.
 */
package com.qualedex.myapplication.ui.daifa;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.ServiceTestCase;
import com.qualedex.myapplication.ui.common.CommonDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DaifaTest extends ServiceTestCase {

    @Test
    public void providersTabsDetailsAndFollowBehindLogin() {
        DaifaActivity daifa = openFunction(1, DaifaActivity.class);
        RecyclerView list = daifa.findViewById(R.id.xRecyclerView);
        // The seed data holds three providers.
        waitUntil(() -> count(list) == 3);
        assertEquals("顺心代发", text(row(list, 1), R.id.tv_title));
        assertEquals("服务费：￥1.5元/双", text(row(list, 2), R.id.tv_service_money));

        // swiping to the declaration checks its button and shows the server's HTML as text
        ViewPager pager = daifa.findViewById(R.id.viewPager);
        // Moving the pager to page 1 must also check the matching radio button.
        pager.setCurrentItem(1);
        assertEquals(R.id.rb_2, ((RadioGroup) daifa.findViewById(R.id.rg)).getCheckedRadioButtonId());
        assertTrue(text(page(daifa, 1), R.id.tv_content).startsWith("一件代发申明"));

        row(list, 1).findViewById(R.id.btn_rate).performClick();
        // The rate button starts the common detail screen with the title as an extra.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("快递费率", detail.getStringExtra("title"));

        // logged out, follow opens the login screen; logged in, the server counts the follow
        row(list, 0).findViewById(R.id.btn_follow).performClick();
        // The logged-out follow tap started the login screen, which this helper fills in; the
        // second tap then reaches the server.
        login("seller01", "123456");
        row(list, 0).findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void providersLoadTheNextPage() {
        // Three seed providers plus 22 copies make 25. The first page shows 20, and scrolling to
        // row 19 loads the other 5. Row 24 is copy i = 21.
        addCopies("daifa", 22, "title", "代发");
        DaifaActivity daifa = openFunction(1, DaifaActivity.class);
        RecyclerView list = daifa.findViewById(R.id.xRecyclerView);
        waitUntil(() -> count(list) == 20);
        row(list, 19);
        waitUntil(() -> count(list) == 25);
        assertEquals("代发21", text(row(list, 24), R.id.tv_title));
    }
}
