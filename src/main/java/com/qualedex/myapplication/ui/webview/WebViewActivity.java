/*
 * Builds a single WebView screen through the BaseActivity hooks. initView finds the views that the
 * later hooks use, so it has to run before them. The back-button logic, the close button and
 * onPageFinished all read the same state, the WebView's own history. initData reads the title
 * extra, and initPresenter starts loading the URL extra once the clients are in place.
 */
package com.qualedex.myapplication.ui.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.view.ActionBarWebLayout;

/**
 * 网页：打开 "web_url"，标题为 "web_title"（没有时用应用名）。页内的网页链接都在本页打开，
 * 返回键先后退网页；能后退时显示关闭按钮
 */
public class WebViewActivity extends BaseActivity {

    private ActionBarWebLayout actionBar;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        actionBar = (ActionBarWebLayout) findViewById(R.id.layout_actionbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initListener() {
        actionBar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that the left button steps back through web
                // history before it leaves the screen.
                onBackPressed();
            }
        });
        actionBar.setLeftButton2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ignores the history and closes the screen at once.
                finish();
            }
        });
        // The button starts hidden, and onPageFinished sets its visibility again after each page
        // load.
        actionBar.hideLeftButton2();

        WebSettings settings = webView.getSettings();
        // Pages that use scripts or localStorage/sessionStorage need both settings, because both
        // are off by default.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false means the link is not handled here, so the WebView navigates
                    // to it normally.
                    return false;
                }
                // tel:、mailto: 等交给系统
                try {
                    // Any other scheme is turned into an ACTION_VIEW intent. The method then
                    // returns true whether or not an app was found, so the WebView never tries to
                    // load such a URL itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    showToast("无法打开：" + url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view.canGoBack()) {
                    actionBar.showLeftButton2();
                } else {
                    actionBar.hideLeftButton2();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is visible while progress is below 100 (at 60 it shows 60%) and is
                // hidden at 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("web_title");
        // A missing or empty title falls back to the app name.
        actionBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
    }

    @Override
    protected void initPresenter() {
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down here and is not used again after this point.
        webView.destroy();
        super.onDestroy();
    }
}
