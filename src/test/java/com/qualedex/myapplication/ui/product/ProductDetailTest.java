package com.qualedex.myapplication.ui.product;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.viewflow.ViewFlow;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.adapter.WechatMomentsAdapter;
import com.qualedex.myapplication.ui.common.ImageBrowseActivity;
import com.qualedex.myapplication.ui.merchant.MerchantDetailActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.ui.webview.WebViewActivity;
import com.qualedex.myapplication.view.TagView;
import com.qualedex.myapplication.widget.TouchScrollLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product detail screen and its actions. */
public class ProductDetailTest extends ProductTestCase {

    private static ProductDetailActivity openDetail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", id);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks the option tagged choice in the share, publish or daifa dialog shown last. */
    private static void choose(String choice) {
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_choices).findViewWithTag(choice).performClick();
        idle();
    }

    private static <T extends Fragment> T page(ProductDetailActivity detail, Class<T> cls, int tab) {
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(tab);
        idle();
        for (Fragment f : detail.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static ProductDetailActivity detailFromAllProducts(int index) {
        final XRecyclerView list = startedActivity(ProductListActivity.class).findViewById(R.id.xRecyclerView);
        waitUntil(() -> products(list).size() == 20);
        clickProduct(list, index);
        final ProductDetailActivity detail = startedActivity(ProductDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_merchant_name).length() > 0);
        return detail;
    }

    @Test
    public void detailShowsIntroductionImagesParamsAndDownloads() {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tab_category).performClick();
        ProductDetailActivity detail = detailFromAllProducts(1);
        assertEquals("金狐&B002", text(detail, R.id.tv_product_name));
        assertEquals("￥114.00", text(detail, R.id.tv_money_sn));
        assertEquals("￥104.00", text(detail, R.id.tv_money_zn));
        // Product 2 was downloaded twice, once to Taobao.
        assertEquals("总人气：106   下载：2   发淘宝：1", text(detail, R.id.tv_introduce));
        assertNotNull(findText(detail.findViewById(R.id.tg_support), "换"));
        assertNotNull(findText(detail.findViewById(R.id.tg_size), "36"));
        assertNotNull(findText(detail.findViewById(R.id.tg_color), "黑色"));
        assertEquals("金狐鞋厂", text(detail, R.id.tv_merchant_name));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.tg_merchant)).getChildCount());

        // A tap on the shown image opens the browser at that image.
        ViewFlow flow = detail.findViewById(R.id.imageViewFlow).findViewById(R.id.viewflow);
        flow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        flow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent browse = nextStarted();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(0, browse.getIntExtra("image_selected_index", -1));
        assertEquals(3, browse.getStringArrayListExtra("image_urls").size());

        RecyclerView images = page(detail, ProductDetailImgFragment.class, 0).getView().findViewById(R.id.recyclerView);
        assertTrue(images.getAdapter().getItemCount() >= 3);
        images.scrollToPosition(3);
        View params = page(detail, ProductParamsFragment.class, 1).getView();
        View row = (View) findText(params, "鞋面材质：").getParent();
        assertEquals("网布", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        final View downloads = page(detail, ProductDownloadLogFragment.class, 2).getView();
        waitUntil(() -> findText(downloads, "seller02") != null);
        assertNotNull(findText(downloads, "淘宝"));
        assertNotNull(findText(downloads, "微信"));
        // The layout pages vertically: the images page is one height down.
        TouchScrollLayout pages = detail.findViewById(R.id.scrollLayout);
        pages.setToScreen(1);
        assertTrue(pages.getHeight() > 0);
        assertEquals(pages.getHeight(), pages.getScrollY());
        assertEquals(0, pages.getScrollX());

        // Another product: a wholesale price of 0 is to be negotiated.
        detail.finish();
        ProductDetailActivity other = openDetail("7");
        waitUntil(() -> text(other, R.id.tv_product_name).length() > 0);
        assertEquals("步云&A007", text(other, R.id.tv_product_name));
        assertEquals("量大致电商议", text(other, R.id.tv_money_zn));

        // Opened again, scrolled-to images come from the memory cache before their rows are laid
        // out: the square images keep square rows.
        ProductDetailActivity again = openDetail("2");
        waitUntil(() -> text(again, R.id.tv_product_name).length() > 0);
        RecyclerView rows = page(again, ProductDetailImgFragment.class, 0).getView().findViewById(R.id.recyclerView);
        rows.scrollToPosition(3);
        idle();
        for (int i = 2; i <= 3; i++) {
            View image = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(image.getWidth(), image.getHeight());
        }
    }

    @Test
    public void tagViewMeasuresItsRowsAndShowsItsLatestList() {
        Context app = RuntimeEnvironment.getApplication();
        int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // wrap_content: two short tags share one row
        TagView tags = new TagView(app);
        tags.setTagList(Arrays.asList("凉鞋", "童鞋"));
        tags.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), unbounded);
        assertTrue(tags.getMeasuredWidth() > 0);
        assertEquals(tags.getChildAt(0).getMeasuredHeight(), tags.getMeasuredHeight());
        tags.setTagList(new ArrayList<String>());
        assertEquals(0, tags.getChildCount());

        // A tall tag in the first row: the measured height reaches the second row's bottom.
        TagView rows = new TagView(app);
        int[][] sizes = {{300, 40}, {150, 80}, {300, 40}};
        for (int[] size : sizes) {
            rows.addView(new View(app), new ViewGroup.LayoutParams(size[0], size[1]));
        }
        rows.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), unbounded);
        rows.layout(0, 0, 500, rows.getMeasuredHeight());
        assertEquals(rows.getChildAt(2).getBottom(), rows.getMeasuredHeight());

        TagView colours = new TagView(app);
        colours.setTag14(Collections.nCopies(40, "黑色"));
        boolean coloured = false;
        for (int i = 0; i < colours.getChildCount(); i++) {
            coloured |= ((TextView) colours.getChildAt(i)).getCurrentTextColor() != ContextCompat.getColor(app, R.color.gray);
        }
        assertTrue(coloured);
    }

    @Test
    public void missingIdParamsAndMerchant() {
        ProductDetailActivity empty = openDetail("");
        assertEquals("产品Id为空", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // Product 46 has no parameters and its merchant is gone: contact does nothing.
        ProductDetailActivity detail = openDetail("46");
        waitUntil(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
        View params = page(detail, ProductParamsFragment.class, 1).getView();
        assertNotNull(findText(params, "暂无数据"));
        detail.findViewById(R.id.btn_contact).performClick();
        detail.findViewById(R.id.iv_contact).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ActionSheetDialog);
        detail.findViewById(R.id.btn_back).performClick();
        assertTrue(detail.isFinishing());

        // An unknown product: the error closes the loading indicator.
        openDetail("999");
        waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void complaintNeedsADescriptionAndIsStored() {
        ProductDetailActivity detail = openDetail("2");
        waitUntil(() -> text(detail, R.id.tv_product_name).length() > 0);
        View complaint = page(detail, ProductComplaintFragment.class, 3).getView();
        final RecyclerView types = complaint.findViewById(R.id.recyclerView);
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 5);
        idle();
        complaint.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());

        clickText(types, "价格错误");
        EditText content = complaint.findViewById(R.id.et_content);
        content.setText("标价和实际不符");
        complaint.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
        List<JSONObject> stored = stored("complaints");
        assertEquals(1, stored.size());
        assertEquals("2", stored.get(0).getString("product_id"));
        assertEquals("价格错误", stored.get(0).getString("type"));
        assertEquals("标价和实际不符", stored.get(0).getString("content"));
    }

    @Test
    public void detailActionsShareContactStoreFavouritePublishAndDaifa() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_category).performClick();
        ProductDetailActivity detail = detailFromAllProducts(0);

        // Signed out, favourite and publish ask for the login first.
        detail.findViewById(R.id.btn_follow).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        detail.findViewById(R.id.btn_publish).performClick();
        choose("1");
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn();
        Set<String> followed = ((Map<String, Set<String>>) stored("followProducts")).get("1");
        detail.findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(followed.contains("1"));
        detail.findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(followed.contains("1"));

        detail.findViewById(R.id.btn_share).performClick();
        choose("Wechat");
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("步云&A001 帆布休闲鞋 ￥77.00 "));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("page/product?id=1"));

        // Merchant 101 has two phone numbers and a QQ.
        detail.findViewById(R.id.btn_contact).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(findText(sheet.getWindow().getDecorView(), "联系QQ:800101"));
        clickText(sheet.getWindow().getDecorView(), "拨打电话:020-86660101");
        assertEquals(Uri.parse("tel:020-86660101"), nextStarted().getData());

        detail.findViewById(R.id.btn_shop).performClick();
        Intent shop = nextStarted();
        assertEquals(MerchantDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("101", shop.getStringExtra("merchant_id"));

        String[][] forms = {{"1", ApiUrls.PUBLISH_TAOCHEN_URL}, {"3", ApiUrls.PUBLISH_TAOBAO_URL}, {"4", ApiUrls.PUBLISH_ALBB_URL}};
        for (String[] form : forms) {
            detail.findViewById(R.id.btn_publish).performClick();
            choose(form[0]);
            Intent web = nextStarted();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("web_url").startsWith(form[1] + "?"));
            assertTrue(web.getStringExtra("web_url").contains("id=1"));
        }

        detail.findViewById(R.id.btn_daifa).performClick();
        choose("1");
        waitUntil(() -> "加订单成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> orders = stored("orders");
        assertEquals("1", orders.get(0).getString("product_id"));
        assertEquals("101", orders.get(0).getString("merchant_id"));
        detail.findViewById(R.id.btn_daifa).performClick();
        choose("2");
        assertTrue(nextStarted().getStringExtra("web_url").startsWith(ApiUrls.DAIFA_CUSTOM_URL + "?"));

        // Home goes back to the main screen, closing the list and the detail.
        detail.findViewById(R.id.btn_home).performClick();
        assertTrue(detail.isFinishing());
        assertFalse(main.isFinishing());
    }

    /**
     * The device's gallery: Robolectric's own cannot decode an image file, so this one only keeps
     * the paths of the images inserted into it.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        static final List<String> images = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            images.add(path);
            return "content://media/external/images/media/" + images.size();
        }
    }

    @Test
    @Config(shadows = Gallery.class)
    public void wechatMomentsShowsTheImagesSendsAndSaves() {
        signIn();
        ProductDetailActivity detail = openDetail("1");
        waitUntil(() -> text(detail, R.id.tv_product_name).length() > 0);
        detail.findViewById(R.id.btn_publish).performClick();
        choose("2");
        Intent intent = nextStarted();
        final PublishWechatMomentsActivity moments = Robolectric.buildActivity(PublishWechatMomentsActivity.class, intent).setup().get();
        RecyclerView grid = moments.findViewById(R.id.recyclerView);
        idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        moments.findViewById(R.id.btn_send).performClick();
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        moments.findViewById(R.id.btn_send).performClick();
        final List<JSONObject> updates = stored("imageUpdates");
        waitUntil(() -> updates.size() == 1);
        String[] sent = (String[]) updates.get(0).get("images");
        assertEquals(1, sent.length);
        assertTrue(sent[0].endsWith("img/product1_2.png"));

        // Twelve images that cannot be fetched: select-all picks nine, and the save says it failed.
        String missing = intent.getStringArrayListExtra("images").get(0).replace("/img/", "/none/");
        Intent many = new Intent(intent).putStringArrayListExtra("images", new ArrayList<>(Collections.nCopies(12, missing)));
        PublishWechatMomentsActivity failing = Robolectric.buildActivity(PublishWechatMomentsActivity.class, many).setup().get();
        clickText(failing.getWindow().getDecorView(), "全选");
        assertEquals(9, ((WechatMomentsAdapter) ((RecyclerView) failing.findViewById(R.id.recyclerView)).getAdapter()).getCheckedPositions().size());
        failing.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> "保存图片失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failing.isFinishing());

        clickText(moments.getWindow().getDecorView(), "全选");
        moments.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> moments.isFinishing());
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Gallery.images.size());
        assertTrue(new File(Gallery.images.get(2)).length() > 0);
    }
}
