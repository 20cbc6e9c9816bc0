package com.qualedex.myapplication.ui.product;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.view.ProductItemSpeedDetailView;
import com.qualedex.myapplication.widget.FilterAttributePopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The all products list and today's new products list. */
public class ProductListTest extends ProductTestCase {

    private static boolean hasProp(Product product, String value) {
        for (Product.PropsBean prop : product.getProps()) {
            if (value.equals(prop.getVname())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void allProductsTabFiltersPagesAndToggles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_category).performClick();
        ProductListActivity screen = startedActivity(ProductListActivity.class);
        final XRecyclerView list = screen.findViewById(R.id.xRecyclerView);
        waitUntil(() -> products(list).size() == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> products(list).size() == 40);
        // Pulled down at the top, the list is refreshed to page 1.
        list.scrollToPosition(0);
        idle();
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        waitUntil(() -> products(list).size() == 20);

        View header = screen.findViewById(R.id.layout_header_container);
        clickText(header, "女鞋");
        waitUntil(() -> products(list).size() > 1 && products(list).size() < 20);
        for (Product p : products(list)) {
            assertEquals("2", seedProduct(p.getId()).getString("category_id"));
        }
        int womenShoes = products(list).size();

        // District 一区 / 三楼 is merchant 106's floor.
        screen.findViewById(R.id.btn_area).performClick();
        clickText(popup(), "一区");
        clickText(popup(), "三楼");
        waitUntil(() -> products(list).size() > 1 && products(list).size() < womenShoes);
        for (Product p : products(list)) {
            assertEquals("106", p.getUid());
            assertEquals("2", seedProduct(p.getId()).getString("category_id"));
        }

        screen.findViewById(R.id.btn_sort).performClick();
        clickText(popup(), "价格从低到高");
        waitUntil(() -> products(list).size() > 1);
        List<Product> sorted = products(list);
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(Double.parseDouble(sorted.get(i - 1).getPrice()) <= Double.parseDouble(sorted.get(i).getPrice()));
        }

        screen.findViewById(R.id.btn_attribute).performClick();
        clickText(popup(), "冬季");
        clickText(popup(), "真皮");
        clickText(popup(), "确定");
        waitUntil(() -> products(list).size() > 0);
        for (Product p : products(list)) {
            assertEquals("106", p.getUid());
            assertTrue(hasProp(p, "冬季") && hasProp(p, "真皮"));
        }

        screen.findViewById(R.id.btn_preview).performClick();
        idle();
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView instanceof ProductItemSpeedDetailView);
    }

    @Test
    public void passedCategoryIsSelectedEmptyFilterAndServerFailure() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("p_category", "3").putExtra("p_keyword", "");
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        final XRecyclerView list = screen.findViewById(R.id.xRecyclerView);
        waitUntil(() -> products(list).size() > 1);
        for (Product p : products(list)) {
            assertEquals("3", seedProduct(p.getId()).getString("category_id"));
        }
        View header = screen.findViewById(R.id.layout_header_container);
        int theme = screen.getResources().getColor(R.color.common_theme);
        assertEquals(theme, ((TextView) findText(header, "童鞋")).getCurrentTextColor());
        assertFalse(theme == ((TextView) findText(header, "全部")).getCurrentTextColor());

        // The server fails: the error page; its retry loads the list again.
        JSONObject data = stored("data");
        JSONArray seed = (JSONArray) data.remove("products");
        screen.findViewById(R.id.btn_sort).performClick();
        clickText(popup(), "人气最高");
        final View page = screen.findViewById(R.id.pageLoadingView);
        final TextView message = page.findViewById(R.id.tv_page_message);
        waitUntil(() -> "服务器内部错误！".contentEquals(message.getText()));
        assertEquals(View.VISIBLE, page.getVisibility());
        data.put("products", seed);
        page.findViewById(R.id.btn_page_action).performClick();
        waitUntil(() -> page.getVisibility() == View.GONE && products(list).size() > 1);

        // No merchant sits on 三区 / 二楼: the empty page.
        screen.findViewById(R.id.btn_area).performClick();
        clickText(popup(), "三区");
        clickText(popup(), "二楼");
        waitUntil(() -> "暂无数据".contentEquals(message.getText()));
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void attributePanelJoinsTheValuesOfAGroupWithCommas() {
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        KeyValueGroup colours = new KeyValueGroup("颜色", "颜色");
        colours.setList(new ArrayList<KeyValue>());
        for (String name : new String[]{"黑色", "白色", "红色", "蓝色", "棕色"}) {
            colours.getList().add(new KeyValue(name, name));
        }
        FilterAttributePopupWindow panel = new FilterAttributePopupWindow(screen);
        panel.setData(Collections.singletonList(colours));
        final String[] confirmed = new String[1];
        panel.setOnConfirmListener(params -> confirmed[0] = params);
        panel.showAtLocation(screen.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);

        // Expanded, 棕色 is picked; collapsed to the first three, 黑色 is picked as well.
        clickText(popup(), "全部");
        clickText(popup(), "棕色");
        clickText(popup(), "棕色");
        clickText(popup(), "黑色");
        assertTrue(findText(popup(), "黑色,棕色") != null);
        clickText(popup(), "确定");
        assertEquals("黑色,棕色;", confirmed[0]);
    }

    @Test
    public void newProductsFromMainTabAndTodayNew() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_new).performClick();
        ProductListNewActivity screen = startedActivity(ProductListNewActivity.class);
        final XRecyclerView list = screen.findViewById(R.id.xRecyclerView);
        waitUntil(() -> products(list).size() > 1);
        List<Product> shown = products(list);
        for (int i = 0; i < shown.size(); i++) {
            assertEquals("1", shown.get(i).getIs_new());
            assertTrue(i == 0 || shown.get(i - 1).getCreate_time().compareTo(shown.get(i).getCreate_time()) >= 0);
        }
        clickProduct(list, 1);
        assertEquals(shown.get(1).getId(), startedActivity(ProductDetailActivity.class).getIntent().getStringExtra("product_id"));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_follow).performClick();
        startedActivity(UserLoginActivity.class);

        // TodayNewActivity has no caller; it lists the same products and its follow toggle
        // broadcasts the new state like the other lists.
        signIn();
        TodayNewActivity today = Robolectric.buildActivity(TodayNewActivity.class).setup().get();
        final XRecyclerView todayList = today.findViewById(R.id.xRecyclerView);
        waitUntil(() -> products(todayList).size() == shown.size());
        Product first = products(todayList).get(0);
        boolean followed = first.isFollow();
        todayList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> first.isFollow() != followed);
        assertEquals(followed ? -1 : 1, K3Application.getInstance().getUserManager().getState(first.getId()));
        assertEquals(!followed, ((Map<String, Set<String>>) stored("followProducts")).get("1").contains(first.getId()));
    }
}
