/*
 * Opens the app's web pages, the text detail page and the image browser by clicking through the
 * screens that lead to them. assertPage() takes the web screen just started, reads the URL its
 * WebView last loaded, and fetches that URL over HTTP to check the served page's heading. The
 * second test checks the detail page's text, then follows the image browser's index label as the
 * pager moves, and finally closes the browser by clicking a page.
 */
package com.qualedex.myapplication.ui.webview;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualedex.component.widget.viewflow.ViewFlow;
import com.qualedex.myapplication.AppTestCase;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.ui.common.CommonDetailActivity;
import com.qualedex.myapplication.ui.common.ImageBrowseActivity;
import com.qualedex.myapplication.ui.daifa.DaifaActivity;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.qualedex.myapplication.AppStartTest.find;
import static com.qualedex.myapplication.AppStartTest.row;
import static com.qualedex.myapplication.AppStartTest.startMain;
import static com.qualedex.myapplication.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages the app opens, the text detail page and the image browser. */
public class WebPagesTest extends AppTestCase {

    /** The page the web screen loaded, fetched from the server: its heading, and no sign error. */
    private static void assertPage(String heading) throws Exception {
        WebViewActivity web = startedActivity(WebViewActivity.class);
        assertEquals("示例商城", ((TextView) web.findViewById(R.id.actionbar_title)).getText().toString());
        // The URL comes from Robolectric's shadow of the WebView and is the one the screen asked
        // it to load.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // body as one string.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // Passing the HTML as the assertion message prints the fetched page whenever the
            // heading is missing.
            assertTrue(html, html.contains("<h1>" + heading + "</h1>"));
        }
    }

    @Test
    public void webViewShowsContactAboutAndForgotPassword() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.actionbar_right_img).performClick();
        // The main screen's right action bar image opens the contact page.
        assertPage("联系我们");

        main.findViewById(R.id.tab_personal).performClick();
        PersonalCenterActivity center = startedActivity(PersonalCenterActivity.class);
        center.findViewById(R.id.btn_setting).performClick();
        startedActivity(SettingActivity.class).findViewById(R.id.btn_about).performClick();
        assertPage("关于我们");

        // The same personal center instance is clicked again after the settings screen was started
        // from it.
        center.findViewById(R.id.btn_login).performClick();
        startedActivity(UserLoginActivity.class).findViewById(R.id.btn_forget).performClick();
        assertPage("找回密码");
    }

    @Test
    public void commonDetailShowsTextAndImageBrowserPages() throws Exception {
        MainActivity main = startMain();
        // 代发商的服务说明
        RecyclerView grid = find(row(main, 2), RecyclerView.class);
        // Position 1 of the grid in row 2 leads to DaifaActivity. Its "服务说明" entry appears only
        // once the screen has loaded, so the test waits for it before clicking.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        DaifaActivity daifa = startedActivity(DaifaActivity.class);
        waitUntil(() -> withText(daifa.getWindow().getDecorView(), "服务说明") != null);
        withText(daifa.getWindow().getDecorView(), "服务说明").performClick();
        Activity detail = startedActivity(CommonDetailActivity.class);
        assertNotNull(withText(detail.getWindow().getDecorView(), "服务说明"));
        assertEquals("服务说明：当天下单当天发货。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        // 商品图片：从第 2 张开始，翻到第 3 张，点图关闭
        row(main, 3).findViewById(R.id.productItemView_1).performClick();
        ProductDetailActivity product = startedActivity(ProductDetailActivity.class);
        // The image flow has no items until the product's images arrive, so the test waits for a
        // positive count before clicking.
        waitUntil(() -> find(product.getWindow().getDecorView(), ViewFlow.class).getCount() > 0);
        ViewFlow images = find(product.getWindow().getDecorView(), ViewFlow.class);
        // The test expects position 3000 + 1 to open the browser at the second of three images,
        // shown as 2/3.
        images.performItemClick(images.getSelectedView(), 3000 + 1, 0);
        ImageBrowseActivity browse = startedActivity(ImageBrowseActivity.class);
        TextView index = browse.findViewById(R.id.tv_index);
        assertEquals("2/3", index.getText().toString());
        ViewPager pager = browse.findViewById(R.id.viewPager);
        // Pager index 2 is the third page, so the label reads 3/3 right after the move.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // Idling the main looper lets the pager lay out its pages. The test then clicks the last
        // child the pager holds, and that click must finish the browser.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = pager.getChildAt(pager.getChildCount() - 1);
        page.performClick();
        assertTrue(browse.isFinishing());
    }
}
