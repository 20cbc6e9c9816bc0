/*
 * Runs the home screen on top of startMain against the stub server's fixed data. Clicks are
 * checked one by one against the intents the app starts, and nothing is launched for real. Rows
 * are reached by adapter position: the refresh row, four headers, then the product grid and a
 * load-more footer. The tests cover paging, the header's shortcuts, following that needs login,
 * the bottom tabs, the first Back press, and recreating MainActivity.
 */
package com.qualedex.myapplication.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualedex.component.widget.viewflow.ViewFlow;
import com.qualedex.myapplication.AppTestCase;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.merchant.MerchantListActivity;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.product.ProductListActivity;
import com.qualedex.myapplication.ui.product.ProductListNewActivity;
import com.qualedex.myapplication.ui.scan.CaptureActivity;
import com.qualedex.myapplication.ui.search.SearchActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.ui.webview.WebViewActivity;
import com.qualedex.myapplication.view.ProductRecommendLayout;
import com.qualedex.myapplication.view.TagCloudView;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static com.qualedex.myapplication.AppStartTest.feed;
import static com.qualedex.myapplication.AppStartTest.find;
import static com.qualedex.myapplication.AppStartTest.logIn;
import static com.qualedex.myapplication.AppStartTest.row;
import static com.qualedex.myapplication.AppStartTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home feed, favourite from the home feed, bottom tabs and Back. */
public class HomeFragmentTest extends AppTestCase {

    /** Feed rows: the refresh row and 4 headers (banner, function grid, recommend, keywords) come first. */
    private static final int HEADERS = 5;

    /**
     * Takes the oldest started-activity intent not yet read, or null if none. Each check reads
     * right after its own click, so intents do not pile up.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void feedPagesAndOpensProducts() throws Exception {
        MainActivity main = startMain();
        // 第一页 20 个：前 8 个进推荐区，其余 12 个在网格里
        ProductRecommendLayout recommend = (ProductRecommendLayout) row(main, 3);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        recommend.findViewById(R.id.productItemView_2).performClick();
        assertEquals("2", next().getStringExtra("product_id"));
        // Row HEADERS is the first grid product, product 9 in the stub data.
        row(main, HEADERS).performClick();
        Intent detail = next();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", detail.getStringExtra("product_id"));

        // 滑到底加载下一页（共 41 个在售）
        RecyclerView list = feed(main);
        // HEADERS + 11 is the 12th and last grid product of page one. Showing it loads 20 more: 12
        // + 20 = 32 products plus the footer row.
        row(main, HEADERS + 11);
        waitUntil(() -> list.getAdapter().getItemCount() == HEADERS + 32 + 1);
        // HEADERS + 31 is the last of those 32. Showing it loads the final product: 33 in the
        // grid, plus 8 in recommend, gives 41.
        row(main, HEADERS + 31);
        waitUntil(() -> list.getAdapter().getItemCount() == HEADERS + 33 + 1);
        row(main, HEADERS + 32).performClick();
        assertEquals("45", next().getStringExtra("product_id"));
        // all 41 shown: load-more is off
        assertEquals(View.GONE, row(main, HEADERS + 33).getVisibility());
    }

    @Test
    public void headerOpensItsScreens() throws Exception {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        // 轮播广告：有地址的打开网页，没有地址的不动
        ViewFlow banner = find(row(main, 1), ViewFlow.class);
        banner.performItemClick(banner.getSelectedView(), 3000 + 1, 0);
        assertEquals(StubServer.start() + "page/ad?id=2", next().getStringExtra("web_url"));
        banner.performItemClick(banner.getSelectedView(), 3000 + 2, 0);
        assertNull(next());

        // 功能：新款、供求信息网页、缓存的分类
        RecyclerView grid = find(row(main, 2), RecyclerView.class);
        // The function grid has 10 entries. Positions 0, 5 and 7 are checked: new products, the
        // supply and demand page, and a cached category.
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ProductListNewActivity.class.getName(), next().getComponent().getClassName());
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("web_url").startsWith(ApiUrls.URL_SUPPLY_DEMAND + "?"));
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent list = next();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("p_category"));

        // 热门关键字来自服务器，点击即搜索
        TagCloudView keywords = find(row(main, 4), TagCloudView.class);
        // Six keywords come from the stub server. Child 1 starts a search with its text as
        // p_keyword.
        assertEquals(6, keywords.getChildCount());
        keywords.getChildAt(1).performClick();
        Intent search = next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("帆布鞋", search.getStringExtra("p_keyword"));
        // Scrolling to row 0 brings the top of the feed back. The first EditText in the window
        // then opens search with an empty keyword.
        row(main, 0);
        find(root, EditText.class).performClick();
        assertEquals("", next().getStringExtra("p_keyword"));

        // 扫码和联系我们
        root.findViewById(R.id.actionbar_left_img).performClick();
        assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.actionbar_right_img).performClick();
        assertTrue(next().getStringExtra("web_url").startsWith(ApiUrls.DEFAULT_URL + "?"));
    }

    @Test
    public void favouriteNeedsLoginThenTogglesAndBroadcasts() throws Exception {
        MainActivity main = startMain();
        // No user is logged in, so tapping follow opens the login screen instead of following.
        row(main, HEADERS).findViewById(R.id.tv_follow).performClick();
        logIn(startedActivity(UserLoginActivity.class), "seller01", "123456");

        // 登录后首页重新加载；商品 9 未收藏，收藏后再取消
        RecyclerView list = feed(main);
        waitUntil(() -> list.getAdapter().getItemCount() > HEADERS + 1);
        // The broadcast count is taken before following, so get(broadcasts) is the first broadcast
        // the follow sends.
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        row(main, HEADERS).findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // getState is 1 for a followed product and -1 once unfollowed.
        assertEquals(1, K3Application.getInstance().getUserManager().getState("9"));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(broadcasts);
        assertEquals("com.lgmsahre.k3.product_follow_state_changed", sent.getAction());

        row(main, HEADERS).findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, K3Application.getInstance().getUserManager().getState("9"));

        // 推荐区的商品 2 已在服务器上收藏：取消
        row(main, 3).findViewById(R.id.productItemView_2).findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> K3Application.getInstance().getUserManager().getState("2") == -1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsOpenTheirScreensAndFirstBackOnlyWarns() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_new).performClick();
        assertEquals(ProductListNewActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.tab_category).performClick();
        assertEquals(ProductListActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.tab_merchant).performClick();
        assertEquals(MerchantListActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.tab_personal).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), next().getComponent().getClassName());

        // 第一次返回只提示（3 秒内第二次会 System.exit，测试里不按）
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("亲，再按一次退出系统!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsOneHomeFragment() {
        // Built without an intent and without startMain: only the activity's own fragment handling
        // is under test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 旋转屏幕后恢复的首页留着，不再叠一个新的
        controller.recreate();
        // After recreate, the content container holds one child, the restored home fragment,
        // rather than a second one added on top.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.content)).getChildCount());
    }
}
