/*
 * Static helpers that start the app's screens, pass their arguments as intent extras, and send
 * app-wide broadcasts. Most methods build one explicit intent and start it from the given
 * activity. A few first check the login state held by K3Application and send the user to the login
 * screen instead. dispatchLink turns a type and data pair into one of these actions, and the
 * broadcast methods notify receivers after shared state has changed.
 */
package com.qualedex.myapplication.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qualedex.component.app.activity.ActivityStack;
import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.util.ToastUtils;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.CustomUrlRequest;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.common.CommonDetailActivity;
import com.qualedex.myapplication.ui.common.ImageBrowseActivity;
import com.qualedex.myapplication.ui.common.ImageSelectActivity;
import com.qualedex.myapplication.ui.dialog.ShareDialog;
import com.qualedex.myapplication.ui.information.InformationDetailActivity;
import com.qualedex.myapplication.ui.merchant.MerchantDetailActivity;
import com.qualedex.myapplication.ui.merchant.MerchantMapRouteActivity;
import com.qualedex.myapplication.ui.message.MessageManageActivity;
import com.qualedex.myapplication.ui.photography.PhotographyDetailActivity;
import com.qualedex.myapplication.ui.photography.PhotographyServiceActivity;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.product.ProductListActivity;
import com.qualedex.myapplication.ui.search.SearchActivity;
import com.qualedex.myapplication.ui.search.SearchResultActivity;
import com.qualedex.myapplication.ui.splash.GuideActivity;
import com.qualedex.myapplication.ui.user.PasswordModifyActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.ui.user.UserRegisterActivity;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统导航组件
 *
 */
public class Navigator {

    /**
     * Starts the main and guide screens together with the guide on top, so leaving the guide lands
     * on the main screen. SINGLE_TOP on the main intent reuses the main screen if it is already at
     * the top.
     */
    public static void startMainWithGuide(Activity activity) {
        Intent main = new Intent(activity, MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent guide = new Intent(activity, GuideActivity.class);
        Intent[] intents = new Intent[2];
        intents[0] = main;
        intents[1] = guide;
        activity.startActivities(intents);
    }

    public static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void startLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        activity.startActivity(intent);
    }

    public static void startRegisterActivity(Activity activity, int userType, String phone) {
        Intent intent = new Intent(activity, UserRegisterActivity.class);
        intent.putExtra("user_type", userType);
        intent.putExtra("user_phone", phone);
        activity.startActivity(intent);
    }

    public static void startPasswordModify(Activity activity) {
        Intent intent = new Intent(activity, PasswordModifyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the app name as the page title; startWebViewWithTitle is the variant for a title chosen
     * by the caller.
     */
    public static void startWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("web_title", activity.getString(R.string.app_name));
        intent.putExtra("web_url", url);
        activity.startActivity(intent);
    }

    public static void startWebViewWithTitle(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        activity.startActivity(intent);
    }

    public static void startSearch(Activity activity, String keyword) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("p_keyword", keyword);
        activity.startActivity(intent);
    }

    public static void startSearchResult(Activity activity, String keyword) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("p_keyword", keyword);
        activity.startActivity(intent);
    }

    public static void startProductList(Activity activity, String categoryId, String keyword) {
        Intent intent = new Intent(activity, ProductListActivity.class);
        intent.putExtra("p_category", categoryId);
        intent.putExtra("p_keyword", keyword);
        activity.startActivity(intent);
    }

    public static void startProductDetail(Activity activity, String id) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("product_id", id);
        activity.startActivity(intent);
    }

    public static void startMerchantDetail(Activity activity, String id) {
        Intent intent = new Intent(activity, MerchantDetailActivity.class);
        intent.putExtra("merchant_id", id);
        activity.startActivity(intent);
    }

    /**
     * The Merchant object is passed whole as an extra, so putExtra only accepts it if Merchant is
     * Serializable or Parcelable.
     */
    public static void startMerchantRoute(Activity activity, Merchant merchant) {
        Intent intent = new Intent(activity, MerchantMapRouteActivity.class);
        intent.putExtra("merchant", merchant);
        activity.startActivity(intent);
    }

    public static void startPhotographyDetail(Activity activity, String id) {
        Intent intent = new Intent(activity, PhotographyDetailActivity.class);
        intent.putExtra("photography_id", id);
        activity.startActivity(intent);
    }

    /**
     * The same applies to Photography. dispatchLink passes null here, so the service screen can be
     * opened with only an id.
     */
    public static void startPhotographyService(Activity activity, Photography photography, String id) {
        Intent intent = new Intent(activity, PhotographyServiceActivity.class);
        intent.putExtra("photography", photography);
        intent.putExtra("PHOTOGRAPHY_SERVICE_ID", id);
        activity.startActivity(intent);
    }

    public static void startInformationDetail(Activity activity, String id) {
        Intent intent = new Intent(activity, InformationDetailActivity.class);
        intent.putExtra("information_id", id);
        activity.startActivity(intent);
    }

    /**
     * Logged-out users are sent to login instead, and this method does not return to the message
     * screen after login.
     */
    public static void startMessageManage(Activity activity) {
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Intent intent = new Intent(activity, MessageManageActivity.class);
            activity.startActivity(intent);
        } else {
            startLoginActivity(activity);
        }
    }

    public static void startCommonDetail(Activity activity, String title, String content) {
        Intent intent = new Intent(activity, CommonDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        activity.startActivity(intent);
    }

    public static void startImageBrowse(Activity activity, ArrayList<String> imageUrls, int index) {
        Intent intent = new Intent(activity, ImageBrowseActivity.class);
        intent.putExtra("image_selected_index", index);
        intent.putStringArrayListExtra("image_urls", imageUrls);
        activity.startActivity(intent);
    }

    /**
     * Hands the URL to CustomUrlRequest, which opens it from the activity; startDefaultUrlTask
     * does the same with ApiUrls.DEFAULT_URL.
     */
    public static void startUrlTask(Activity activity, String url) {
        CustomUrlRequest task = new CustomUrlRequest();
        task.setUrl(url);
        task.openUrl(activity);
    }

    public static void startDefaultUrlTask(Activity activity) {
        CustomUrlRequest task = new CustomUrlRequest();
        task.setUrl(ApiUrls.DEFAULT_URL);
        task.openUrl(activity);
    }

    /**
     * Each comparison puts the literal first, so a null type falls through every branch to the
     * toast at the end. Depending on type, data is read as an id, a URL, text, a phone number, a
     * QQ value, a Taobao value or JSON.
     */
    public static void dispatchLink(Activity activity, String type, String data) {
        if ("product".equals(type)) {
            startProductDetail(activity, data);
        } else if ("supplier".equals(type)) {
            startMerchantDetail(activity, data);
        } else if ("sheying".equals(type)) {
            startPhotographyDetail(activity, data);
        } else if ("link".equals(type)) {
            startWebView(activity, data);
        } else if ("photo".equals(type)) {
            // A link carries no Photography object, so only the id is passed.
            startPhotographyService(activity, null, data);
        } else if ("info".equals(type)) {
            startCommonDetail(activity, "扫描结果", data);
        } else if ("login".equals(type)) {
            // An already logged-in user gets a toast instead of the login screen again.
            if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                ToastUtils.show(activity, "账号已登录");
            } else {
                startLoginActivity(activity);
            }
        } else if ("tel".equals(type)) {
            PhoneUtils.call(activity, data);
        } else if ("qq".equals(type)) {
            AppUtils.openQq(activity, data);
        } else if ("browser".equals(type)) {
            // An implicit ACTION_VIEW intent opens the URL in an outside app, such as the system
            // browser, rather than the in-app web view used for "link".
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(data);
            intent.setData(content_url);
            activity.startActivity(intent);
        } else if ("taobao".equals(type)) {
            AppUtils.openTaobao(activity, data);
        } else if ("share".equals(type)) {
            // data must be a JSON object. Missing title, url or img keys come back from optString
            // as empty strings, and invalid JSON is only printed, so no dialog appears.
            try {
                JSONObject jsonObject = new JSONObject(data);
                String title = activity.getResources().getString(R.string.app_name);
                String content = jsonObject.optString("title");
                String url = jsonObject.optString("url");
                String imageUrl = jsonObject.optString("img");
                // The dialog title is always the app name, and the JSON title becomes the share
                // content.
                ShareDialog dialog = new ShareDialog(activity, title, content, url, imageUrl, null);
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any unrecognised type shows both values in a toast, so the unhandled link is visible
            // to the user.
            ToastUtils.show(activity, "type:" + type + "   data:" + data + "无法处理");
        }
    }

    /**
     * 从Fragment中打开图片选择，crop是否需要进行裁剪加工
     *
     * @param fragment
     * @param crop     是否进行图片内容裁剪
     */
    public static void startImageSelect(Fragment fragment, String filepath, boolean crop, int requestCode) {
        // The fragment must be attached, since its activity is the intent's context. Starting from
        // the fragment sends the result to the fragment's onActivityResult with requestCode, not
        // to its activity.
        Intent intent = new Intent(fragment.getActivity(), ImageSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("image_crop", crop);
        bundle.putString("image_path", filepath);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks the ActivityStack singleton to go back to MainActivity, so no activity argument is
     * needed.
     */
    public static void returnToMain() {
        ActivityStack.getInstance().backTo(MainActivity.class);
    }

    /**
     * 关闭当前界面
     *
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * K3Application.logout sends this after clearing the session, and broadcastRegisterSuccess
     * sends it as well.
     */
    public static void broadcastStateChanged(Context context) {
        context.sendBroadcast(new Intent("com.lgmsahre.k3.state_changed"));
    }

    /**
     * Sends the general state-changed broadcast first and then the registration-specific one, so
     * listeners of either action are told.
     */
    public static void broadcastRegisterSuccess(Context context) {
        context.sendBroadcast(new Intent("com.lgmsahre.k3.state_changed"));
        context.sendBroadcast(new Intent("com.lgmsahre.k3.user_register_success"));
    }

    /**
     * The state is stored before the broadcast, so receivers that read it from the user manager
     * see the new value.
     */
    public static void updateProductFollowState(Context context, String id, int state) {
        K3Application.getInstance().getUserManager().putState(id, state);
        context.sendBroadcast(new Intent("com.lgmsahre.k3.product_follow_state_changed"));
    }

}
