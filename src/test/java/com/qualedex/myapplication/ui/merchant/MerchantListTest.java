/*
 * Robolectric tests that drive the merchant list screen the way a user would. One test opens it
 * from the main tab, narrows the list through the area, category and sort popups, turns on the
 * preview, and uses the row buttons that start other screens or open a contact sheet. The other
 * test checks that the follow button sits behind the login screen and that the server keeps the
 * follows. Each step waits until the row texts match a bracketed list string. Started intents are
 * taken from one queue, so each click is followed by its own read.
 */
package com.qualedex.myapplication.ui.merchant;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MerchantListTest extends MerchantTestCase {

    /**
     * Takes the next started intent off the shadow application's queue. Each call consumes one
     * intent, so the reads must come in the same order as the clicks that started them.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void merchantListFromTheTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_merchant).performClick();
        MerchantListActivity list = startedActivity(MerchantListActivity.class);
        // These are the six merchants in the list's default order, before any filter is set.
        waitForTexts(list, R.id.tv_merchant_name, "[步云鞋业, 金狐鞋厂, 佳人女鞋, 童趣童鞋, 飞跃运动, 小鹿鞋业]");

        // area 一区 二楼; all areas and type 厂家直销; then newest first
        list.findViewById(R.id.btn_area).performClick();
        pick(R.id.menu_listview, 1);
        pick(R.id.submenu_listview, 1);
        waitForTexts(list, R.id.tv_merchant_name, "[金狐鞋厂]");
        list.findViewById(R.id.btn_area).performClick();
        // Row 0 of the area menu clears the area filter, which brings back all six merchants.
        pick(R.id.menu_listview, 0);
        waitForTexts(list, R.id.tv_merchant_name, "[步云鞋业, 金狐鞋厂, 佳人女鞋, 童趣童鞋, 飞跃运动, 小鹿鞋业]");
        list.findViewById(R.id.btn_category).performClick();
        // Row 1 of the category popup keeps three of the six merchants.
        pick(R.id.listView, 1);
        waitForTexts(list, R.id.tv_merchant_name, "[步云鞋业, 佳人女鞋, 小鹿鞋业]");
        list.findViewById(R.id.btn_sort).performClick();
        pick(R.id.listView, 1);
        waitForTexts(list, R.id.tv_merchant_name, "[小鹿鞋业, 佳人女鞋, 步云鞋业]");

        list.findViewById(R.id.btn_preview).performClick();
        // The preview button shows each row's data layout. Index 2 counts only rows that hold
        // layout_data, and after the sort that row is 步云鞋业.
        assertEquals(View.VISIBLE, rows(list, R.id.layout_data).get(2).findViewById(R.id.layout_data).getVisibility());
        // 步云鞋业 entered on 2025-03-02: whole months since
        long months = Period.between(LocalDate.of(2025, 3, 2), LocalDate.now()).toTotalMonths();
        // Period.toTotalMonths counts only whole months. For example, from 2025-03-02 to
        // 2025-05-01 the period is 1 month 29 days, so the expected text is 入驻1个月.
        assertEquals("入驻" + months + "个月", ((TextView) rows(list, R.id.layout_data).get(2).findViewById(R.id.tv_join_mouth)).getText().toString());

        // Row 2 is 步云鞋业, the merchant with id 101. The next asserts read its id and address from
        // the intents that row starts.
        View row = rows(list, R.id.tv_merchant_name).get(2);
        row.performClick();
        assertEquals("101", nextStarted().getStringExtra("merchant_id"));
        row.findViewById(R.id.btn_store).performClick();
        // The store button starts a screen with the same merchant_id as tapping the row itself.
        assertEquals("101", nextStarted().getStringExtra("merchant_id"));
        row.findViewById(R.id.btn_location).performClick();
        Intent route = nextStarted();
        assertEquals(MerchantMapRouteActivity.class.getName(), route.getComponent().getClassName());
        // The location button passes the whole Merchant as a Serializable extra, and the route
        // screen reads the address from it.
        assertEquals("广州鞋城一区一楼A101", ((Merchant) route.getSerializableExtra("merchant")).getAddress());

        row.findViewById(R.id.btn_contact).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.layout_sheet_items);
        // In this sheet, child 2 holds the phone item and child 4 holds the QQ item.
        assertEquals("拨打电话:020-86660101", ((TextView) items.getChildAt(2)).getText().toString());
        assertEquals("联系QQ:800101", ((TextView) items.getChildAt(4)).getText().toString());
        items.getChildAt(2).performClick();
        // Tapping the phone item starts an intent whose data is a tel: URI built from the number.
        assertEquals("tel:020-86660101", nextStarted().getDataString());
    }

    @Test
    public void followIsBehindTheLoginGateAndKeptByTheServer() {
        MerchantListActivity list = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        // The list is built directly and nobody is logged in, so all six buttons read 收藏.
        waitForTexts(list, R.id.btn_follow, "[收藏, 收藏, 收藏, 收藏, 收藏, 收藏]");
        // This first tap, made while logged out, opens the login screen instead of following. The
        // helper on the next line logs in there.
        rows(list, R.id.btn_follow).get(1).findViewById(R.id.btn_follow).performClick();
        logInOnLoginScreen("seller01", "123456");

        // The same button is tapped again after login, because the tap made while logged out did
        // not record a follow.
        rows(list, R.id.btn_follow).get(1).findViewById(R.id.btn_follow).performClick();
        waitForTexts(list, R.id.btn_follow, "[收藏, 已收藏, 收藏, 收藏, 收藏, 收藏]");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // a new list shows the seller's follows as the server keeps them
        MerchantListActivity again = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        // This fresh list shows what the server holds for seller01: rows 0 and 2 were already
        // followed, and row 1 was added above.
        waitForTexts(again, R.id.btn_follow, "[已收藏, 已收藏, 已收藏, 收藏, 收藏, 收藏]");
        // Tapping a followed merchant removes the follow. The button reverts and the toast reports
        // 取消成功.
        rows(again, R.id.btn_follow).get(0).findViewById(R.id.btn_follow).performClick();
        waitForTexts(again, R.id.btn_follow, "[收藏, 已收藏, 已收藏, 收藏, 收藏, 收藏]");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }
}
