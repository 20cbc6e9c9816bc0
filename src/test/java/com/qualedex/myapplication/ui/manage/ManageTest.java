/*
 * Tests the supplier's product management and active-seller screens reached from the logged-in
 * personal center. Product states are pager tabs, each fragment with its own list. Rows open
 * product detail, and a seller's mode link opens the seller's shop in the web screen.
 */
package com.qualedex.myapplication.ui.manage;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.ui.ServiceTestCase;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageTest extends ServiceTestCase {

    @Test
    public void productTabsShowTheirStateAndActiveSellersOpenTheirShops() {
        // Reaches the personal center through the main screen's tab and logs in as the supplier
        // account.
        PersonalCenterActivity center = center("13800000101", "123456");
        center.findViewById(R.id.btn_product).performClick();
        ProductManageActivity manage = startedActivity(ProductManageActivity.class);
        // Waits for page 1's fragment to exist and for both first lists to fill: six products in
        // the first tab and two in the second.
        waitUntil(() -> page(manage, 1) != null && count(list(manage, 0)) == 6 && count(list(manage, 1)) == 2);
        assertEquals("步云&A031", text(row(list(manage, 1), 0), R.id.tv_name));

        // swiping checks the tab's button; the third tab has no products
        ((ViewPager) manage.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals(R.id.rb_3, ((RadioGroup) manage.findViewById(R.id.rg)).getCheckedRadioButtonId());
        // The empty third tab shows the page message instead of rows, so the wait is for that
        // text.
        waitUntil(() -> page(manage, 2) != null && text(page(manage, 2), R.id.tv_page_message).equals("暂无数据"));
        assertEquals(0, count(list(manage, 2)));

        row(list(manage, 0), 2).performClick();
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The third row of the first tab carries product id 13.
        assertEquals("13", product.getStringExtra("product_id"));

        center.findViewById(R.id.layout_active).performClick();
        ActiveSellerActivity sellers = startedActivity(ActiveSellerActivity.class);
        RecyclerView list = sellers.findViewById(R.id.xRecyclerView);
        waitUntil(() -> count(list) == 4);
        assertEquals("跑鞋客", text(row(list, 1), R.id.tv_name));
        row(list, 1).findViewById(R.id.tv_mode).performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The shop address is followed by a query, so only the prefix through "?" is compared.
        assertTrue(shop.getStringExtra("web_url").startsWith("https://shop.example.com/跑鞋客?"));
    }
}
