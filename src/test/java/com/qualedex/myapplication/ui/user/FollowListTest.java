/*
 * Tests a seller's followed-merchant and favourite-product lists, reached from the personal center
 * after logging in as seller01. Rows are read as the visible texts of views with a given id, in
 * layout order, and awaited until they match exactly, so both order and count are checked. Filters
 * are applied by clicking items in the latest popup's list, and cancellations by clicking the
 * button inside the row that holds a given text. A freshly built activity then confirms the change
 * came back from the server.
 */
package com.qualedex.myapplication.ui.user;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.ui.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FollowListTest extends UserTestCase {

    /** The seller dashboard's button for the list, after logging in as seller01. */
    private static <T extends Activity> T open(int button, Class<T> cls) {
        PersonalCenterActivity center = login("seller01", "123456");
        // The dashboard button appears only once the logged-in view has loaded, so it is awaited
        // before clicking.
        waitUntil(() -> center.findViewById(button) != null);
        click(center, button);
        return startedActivity(cls);
    }

    /** The texts of the shown views with this id, in layout order. */
    private static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, texts);
        return texts;
    }

    /**
     * Depth-first pre-order walk that counts only shown views, so rows in hidden containers are
     * left out. Each match is cast to TextView.
     */
    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static void awaitRows(Activity activity, int id, String... expected) {
        // Uses exact list equality, so extra, missing or reordered rows keep the wait going.
        waitUntil(() -> texts(activity, id).equals(Arrays.asList(expected)));
    }

    /** Picks the item at this position in the list of the filter popup on screen. */
    private static void pick(int listId, int position) {
        PopupWindow popup = shadowApp().getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(listId);
        // A fresh row view from the adapter stands in for the clicked child, with the position
        // doubling as the item id. Idling then runs the filter's follow-up work on the main
        // thread.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with this id in the row showing this text. */
    private static void clickInRow(Activity activity, String rowText, int id) {
        // the row is the nearest parent holding both
        View row = find(activity.getWindow().getDecorView(), rowText);
        // Climbs from the text view to the first ancestor that contains a view with the id, which
        // is the row owning both.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first TextView with exactly this text in depth-first pre-order, or null if there
     * is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void followedMerchantsFilterAndCancel() {
        FollowMerchantListActivity list = open(R.id.btn_merchat, FollowMerchantListActivity.class);
        awaitRows(list, R.id.tv_merchant_name, "佳人女鞋", "步云鞋业");
        click(list, R.id.btn_area);
        // Area menu item 2 with its first submenu item leaves one merchant, and item 0 brings both
        // back.
        pick(R.id.menu_listview, 2);
        pick(R.id.submenu_listview, 0);
        awaitRows(list, R.id.tv_merchant_name, "佳人女鞋");
        click(list, R.id.btn_area);
        pick(R.id.menu_listview, 0);
        awaitRows(list, R.id.tv_merchant_name, "佳人女鞋", "步云鞋业");
        clickInRow(list, "步云鞋业", R.id.btn_cancel);
        waitUntil(() -> "取消成功".equals(toast()));
        awaitRows(list, R.id.tv_merchant_name, "佳人女鞋");
        // A newly built list screen reloads and must also show only the remaining merchant.
        awaitRows(Robolectric.buildActivity(FollowMerchantListActivity.class).setup().get(), R.id.tv_merchant_name, "佳人女鞋");
    }

    private static List<String> tabs(Activity activity) {
        // The tab strip is the sliding layout's first child, and each of its children is a
        // TextView whose label carries a count.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabsliding)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return tabs;
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void favouriteProductsByCategoryAndStateThenCancel() {
        FollowProductListActivity list = open(R.id.btn_product, FollowProductListActivity.class);
        awaitRows(list, R.id.tv_name, "金狐&B020", "飞跃&E011", "飞跃&E005", "佳人&C003", "金狐&B002");
        assertEquals(Arrays.asList("全部宝贝(5)", "男鞋(1)", "女鞋(1)", "童鞋(2)", "运动鞋(1)"), tabs(list));
        find(list.getWindow().getDecorView(), "童鞋(2)").performClick();
        awaitRows(list, R.id.tv_name, "飞跃&E011", "佳人&C003");
        click(list, R.id.btn_state);
        // State menu item 3 narrows the two rows under the children's-shoe tab to one.
        pick(R.id.listView, 3);
        awaitRows(list, R.id.tv_name, "佳人&C003");
        clickInRow(list, "佳人&C003", R.id.tv_cancel);
        waitUntil(() -> "取消成功".equals(toast()));
        // After the cancel, the list shows three rows and the tab labels drop to matching counts,
        // with the children's-shoe tab gone.
        awaitRows(list, R.id.tv_name, "金狐&B020", "飞跃&E005", "金狐&B002");
        assertEquals(Arrays.asList("全部宝贝(3)", "男鞋(1)", "女鞋(1)", "运动鞋(1)"), tabs(list));

        // 价格菜单每次进来都只有一个"全部价格"在前
        for (Activity visit : Arrays.asList(list, Robolectric.buildActivity(FollowProductListActivity.class).setup().get())) {
            click(visit, R.id.btn_price);
            ListView prices = shadowApp().getLatestPopupWindow().getContentView().findViewById(R.id.listView);
            assertEquals("全部价格", ((KeyValue) prices.getAdapter().getItem(0)).getName());
            // Item 1 being the first price range confirms that no second all-prices entry was
            // inserted.
            assertEquals("50元以下", ((KeyValue) prices.getAdapter().getItem(1)).getName());
        }
    }
}
