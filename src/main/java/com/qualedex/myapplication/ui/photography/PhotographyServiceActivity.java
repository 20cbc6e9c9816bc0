/*
 * Shows one photography service: its web detail page in a WebView, with the service name, the
 * price and the studio avatar above it, and phone and QQ buttons. The intent carries the service
 * id and may also carry the photography entry itself. loadService fetches the service; when it
 * succeeds, showService fills the views, and when no photography came with the intent,
 * loadPhotography then uses the service's uid to fetch it. The WebView is set up in initData with
 * the two client objects that drive the progress bar, and it is torn down in onDestroy.
 */
package com.qualedex.myapplication.ui.photography;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.component.log.Logger;
import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.widget.CircleImageView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.CustomUrlRequest;
import com.qualedex.myapplication.request.PhotographyDetailRequest;
import com.qualedex.myapplication.request.PhotographyServiceDetailRequest;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.ui.base.BaseActivity;

public class PhotographyServiceActivity extends BaseActivity {

    /**
     * The progress bar is shown when a page starts loading and hidden on finish, on error, or once
     * progress passes 30.
     */
    protected ProgressBar progressBar;

    /**
     * Sent to the service detail request; it comes from the PHOTOGRAPHY_SERVICE_ID extra.
     */
    private String serviceId;
    /**
     * Either passed in the intent or filled in later by loadPhotography, so it may be null until
     * that request succeeds.
     */
    private Photography photography;
    private PhotographyService service;
    private WebView webView;
    private CircleImageView logoImage;
    private TextView serviceName, servicePrice;
    private WebChromeClient chromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
            Logger.d(tag, "progress：" + progress);
            // The bar is hidden early, before the page has fully loaded; a progress value of 35,
            // for example, hides it, while 30 does not.
            if (progress > 30) {
                progressBar.setVisibility(View.GONE);
            }
        }
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // 处理javascript中的alert
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            Logger.info(tag, "onJsAlert " + message);
            // Confirming and returning true marks the alert as handled, so the WebView shows no
            // dialog of its own and the script goes on at once.
            result.confirm();
            return true;
        };

        // 处理javascript中的confirm
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            Logger.info(tag, "onJsConfirm " + message);
            return super.onJsConfirm(view, url, message, result);
        };

        // 处理javascript中的prompt
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            Logger.info(tag, "onJsPrompt " + url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    };

    private WebViewClient webClient = new WebViewClient() {

        public void onLoadResource(WebView view, String url) {
            Logger.d(tag, "onLoadResource url=" + url);
            super.onLoadResource(view, url);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(tag, "shouldOverrideUrlLoading url=" + url);
            // Every link is loaded in this same WebView, and returning true keeps the navigation
            // from going to another app.
            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Logger.d(tag, "onPageStarted");
            PhotographyServiceActivity.this.progressBar.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d(tag, "onPageFinished");
            PhotographyServiceActivity.this.progressBar.setVisibility(View.GONE);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.d(tag, "onReceivedError");
            PhotographyServiceActivity.this.progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void initView() {
        // Either extra may be absent; a missing photography is fetched after the service loads.
        photography = (Photography) getIntent().getSerializableExtra("photography");
        serviceId = getIntent().getStringExtra("PHOTOGRAPHY_SERVICE_ID");
    }

    @Override
    protected void initListener() {
        setTitleBar("摄影服务");
    }

    @Override
    protected void initData() {
        // The layout is set here rather than in initView, so every view lookup must follow this
        // call; showService relies on these views existing by the time its request succeeds.
        setContentView(R.layout.activity_photography_service);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        configureWebView(webView);

        logoImage = (CircleImageView) findViewById(R.id.iv_logo_circle);
        serviceName = (TextView) findViewById(R.id.tv_service_name);
        servicePrice = (TextView) findViewById(R.id.tv_service_money);

        findViewById(R.id.iv_contact_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a photography from the intent, it is null until its fetch succeeds.
                if (photography != null) {
                    PhoneUtils.call(activity, photography.getPhone());
                }
            }
        });

        findViewById(R.id.iv_contact_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photography != null) {
                    AppUtils.openQq(activity, photography.getQq());
                }
            }
        });

        // With no photography from the intent, the avatar is loaded instead in loadPhotography
        // once the entry arrives.
        if (photography != null) {
            Glide.with(this).load(photography.getAvatar())
                    .centerCrop()
                    .placeholder(R.drawable.global_default)
                    .into(logoImage);
        }
    }

    @Override
    protected void initPresenter() {
        loadService();
    }

    @SuppressLint("NewApi")
    private void configureWebView(WebView pWebView) {
        WebSettings webSettings = pWebView.getSettings();
        // Wide viewport together with overview mode makes the page fit the screen width. Zoom is
        // still allowed, but the on-screen controls are hidden.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(16);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is set only in initData and set back to null in onDestroy, hence the null check.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // JavaScript is turned off and a blank page is loaded before destroy, so the old page
            // stops running. Both clients are removed so they no longer call back into this
            // activity.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void loadService() {
        PhotographyServiceDetailRequest task = new PhotographyServiceDetailRequest(serviceId);
        task.setCallback(new ApiCallback<PhotographyService>() {

            @Override
            public void onError(int statusCode, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(PhotographyService result) {
                // The service is stored first because loadPhotography reads its uid.
                service = result;
                if (photography == null) {
                    // The photography is fetched only when the intent did not supply one.
                    loadPhotography();
                }
                showService();
            }
        });
        task.execute(this);
    }

    private void loadPhotography() {
        // This can run only after loadService has stored service, because the uid comes from it.
        PhotographyDetailRequest task = new PhotographyDetailRequest(service.getUid());
        task.setCallback(new ApiCallback<Photography>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(Photography result) {
                // Once this is set, the phone and QQ buttons, which were doing nothing, start to
                // work.
                photography = result;
                Glide.with(activity).load(photography.getAvatar())
                        .centerCrop()
                        .placeholder(R.drawable.global_default)
                        .into(logoImage);
            }
        });
        task.execute(this);
    }

    private void showService() {
        CustomUrlRequest task = new CustomUrlRequest();
        task.setUrl(ApiUrls.PHOTOGRAPHY_SERVICE_DETAIL_URL);
        // The detail URL is the fixed detail address plus an id parameter taken from the fetched
        // service.
        task.addParam("id", service.getId());
        webView.loadUrl(task.buildUrl());
        // For example, brand "A" with article number "12" shows as "A&12".
        serviceName.setText(service.getBrand() + "&" + service.getArticle_number());
        // A price of exactly "0" is shown as 面议 (price negotiable) instead of an amount.
        if (service.getPrice().equals("0")) {
            servicePrice.setText("面议");
        } else {
            servicePrice.setText(createPriceSpan("￥" + service.getPrice()));
        }
    }

    // Shrinks the leading currency sign
    private SpannableString createPriceSpan(String price) {
        // The span covers index 0 up to 1 only, so just the first character is drawn at 0.6 times
        // the size. For "￥199", the ￥ is small and "199" stays at full size. The string must be at
        // least one character long, which the ￥ prefix added in showService ensures.
        SpannableString spannable = new SpannableString(price);
        spannable.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
