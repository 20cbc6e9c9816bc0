/*
 * Tests the merchant detail screen opened from the merchant list: the header and notice, products
 * filtered by category and sort through popups, the grid/list toggle, retrying a failed load-more,
 * follow and favourite after login, and the in-store search, sold-out and notice screens. Each
 * step waits for the asynchronously loaded texts before checking them.
 */
package com.qualedex.myapplication.ui.merchant;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MerchantDetailTest extends MerchantTestCase {

    /** Opens merchant {@code row} of the merchant list, as the list's row tap does. */
    static MerchantDetailActivity openFromList(int row) {
        // The list activity is built directly, and its six merchant rows must load before a row
        // can be tapped.
        MerchantListActivity list = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        waitUntil(() -> rows(list, R.id.tv_merchant_name).size() == 6);
        rows(list, R.id.tv_merchant_name).get(row).performClick();
        // Builds the detail screen from the intent that the row tap recorded.
        return startedActivity(MerchantDetailActivity.class);
    }

    /** Taps row {@code index} of the popup that the detail's sticky filter button {@code id} opens. */
    private static void choose(MerchantDetailActivity detail, int id, int index) {
        // The filter buttons are looked up inside merchant_header_sort_view, because the list
        // header holds a second copy with the same ids.
        detail.findViewById(R.id.merchant_header_sort_view).findViewById(id).performClick();
        // Taps the popup's row at index in its list view.
        pick(R.id.listView, index);
    }

    @Test
    public void merchantDetailShowsHeaderNoticeAndProductsByCategoryAndSort() {
        MerchantDetailActivity detail = openFromList(0);
        // The first merchant's six products fill one page, so the footer then reads that there are
        // no more.
        waitForTexts(detail, R.id.tv_name, "[步云&A001, 步云&A007, 步云&A013, 步云&A019, 步云&A025, 步云&A037]");
        assertEquals("[没有更多产品了]", texts(detail, R.id.tv_content));
        assertEquals("步云鞋业", ((TextView) detail.findViewById(R.id.tv_merchant_name)).getText().toString());
        waitUntil(() -> detail.findViewById(R.id.layout_merchant_notice).getVisibility() == View.VISIBLE);
        assertEquals("本周上新十款真皮女鞋。", ((TextView) detail.findViewById(R.id.tv_merchant_notice)).getText().toString());
        detail.findViewById(R.id.btn_notice_close).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.layout_merchant_notice).getVisibility());

        // Category 3 keeps two products. Category 2 has none and shows the empty message. Category
        // 0 restores all six.
        choose(detail, R.id.btn_category, 3);
        waitForTexts(detail, R.id.tv_name, "[步云&A007, 步云&A019]");
        choose(detail, R.id.btn_category, 2);
        waitForTexts(detail, R.id.tv_content, "[暂无数据]");
        assertEquals("[]", texts(detail, R.id.tv_name));
        choose(detail, R.id.btn_category, 0);
        waitForTexts(detail, R.id.tv_name, "[步云&A001, 步云&A007, 步云&A013, 步云&A019, 步云&A025, 步云&A037]");
        // Sort option 3 reorders the same six products.
        choose(detail, R.id.btn_sort, 3);
        waitForTexts(detail, R.id.tv_name, "[步云&A001, 步云&A037, 步云&A025, 步云&A019, 步云&A013, 步云&A007]");

        // the list form shows the characters line of each product; the header copy switches to it
        // and the sticky copy back to the grid
        rows(detail, R.id.btn_list).get(0).findViewById(R.id.btn_list).performClick();
        assertEquals(6, rows(detail, R.id.tv_characters).size());
        detail.findViewById(R.id.merchant_header_sort_view).findViewById(R.id.btn_list).performClick();
        assertEquals(0, rows(detail, R.id.tv_characters).size());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // 15 more products of the first merchant: 21, one on the second page
        JSONArray products = StubServer.data().getJSONArray("products");
        // Each copy keeps the first product's merchant but gets a distinct id, c0 to c14.
        for (int i = 0; i < 15; i++) {
            JSONObject copy = (JSONObject) products.getJSONObject(0).clone();
            products.add(copy.fluentPut("id", "c" + i));
        }
        MerchantDetailActivity detail = openFromList(0);
        XRecyclerView list = detail.findViewById(R.id.xRecyclerView);
        // More than 20 adapter items means the first page of 20 is in.
        waitUntil(() -> list.getAdapter().getItemCount() > 20);
        // With the products removed the server fails, so laying out the list triggers a load-more
        // that ends in the error toast.
        StubServer.data().remove("products");
        layOut(list);
        waitUntil(() -> "服务器内部错误！".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.data().put("products", products);
        // After the data is restored, a scroll callback asks again. Reaching 21 rows proves the
        // same second page was requested rather than a later one.
        list.onScrolled(0, 0);
        waitUntil(() -> rows(detail, R.id.tv_name).size() == 21);
    }

    @Test
    public void followTheMerchantAndFavouriteAProductAfterLogin() {
        MerchantDetailActivity detail = openFromList(1);
        // The second merchant shows eight products, each with a favourite button.
        waitUntil(() -> rows(detail, R.id.tv_follow).size() == 8);
        TextView mark = detail.findViewById(R.id.btn_actionbar_right2);
        // Logged out, the follow tap opens the login screen, which the helper fills in.
        mark.performClick();
        logInOnLoginScreen("seller02", "654321");

        mark.performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // After following, the right compound drawable is created from the red follow icon.
        assertEquals(R.drawable.icon_nav_follow_red, shadowOf(mark.getCompoundDrawables()[2]).getCreatedFromResId());
        mark.performClick();
        waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));

        // The same favourite button toggles: the first tap adds the product and the second removes
        // it.
        rows(detail, R.id.tv_follow).get(0).findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        rows(detail, R.id.tv_follow).get(0).findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inStoreSearchSoldOutAndNoticesFromTheHeader() {
        MerchantDetailActivity detail = openFromList(0);
        waitUntil(() -> "步云鞋业".equals(((TextView) detail.findViewById(R.id.tv_merchant_name)).getText().toString()));

        detail.findViewById(R.id.btn_merchant_all_product).performClick();
        MerchantProductSearchActivity search = startedActivity(MerchantProductSearchActivity.class);
        TextView result = search.findViewById(R.id.tv_search_result);
        // The result line is empty before a search, shows the searching text while the request
        // runs, and shows the count once rows arrive.
        assertEquals("", result.getText().toString());
        ((TextView) search.findViewById(R.id.et_keyword)).setText("帆布鞋");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("搜索中", result.getText().toString());
        waitForTexts(search, R.id.tv_name, "[步云&A007, 步云&A019]");
        assertEquals("共查找到2款产品", result.getText().toString());
        ((TextView) search.findViewById(R.id.et_keyword)).setText("马丁靴");
        search.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> "共查找到0款产品".equals(result.getText().toString()));

        detail.findViewById(R.id.btn_merchant_sold_out).performClick();
        waitForTexts(startedActivity(SoldOutActivity.class), R.id.tv_name, "[步云&A031, 步云&A043]");

        // one notice a page, until all are loaded
        detail.findViewById(R.id.btn_merchant_announcement).performClick();
        NoticeActivity notices = startedActivity(NoticeActivity.class);
        // The notice screen pages one notice at a time until both are loaded.
        waitForTexts(notices, R.id.tv_content, "[本周上新十款真皮女鞋。, 元旦期间正常发货。]");
    }
}
