/*
 * Loads a web page in an in-app WebView with JavaScript, DOM storage and pinch zoom enabled,
 * showing a progress bar until loading ends. The address and title come from pageUrl and
 * pageTitle, which subclasses can override; by default the title is empty and the address is the
 * "data" extra.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

/**
 * 应用内打开网页（打开方在 "data" 中传页面地址），如用户协议、分享链接的预览。
 * 页内链接在本页打开，返回键先退网页历史。
 */
public class LinkPreviousActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_previous);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        setBackListener();
        setCustomTitle(pageTitle());
        String url = pageUrl();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode fits wide pages to the screen width at first; zoom
        // buttons stay hidden while pinch zoom works.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it elsewhere.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears when a later load reports progress below
                // that.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Empty by default, so the top bar shows no title unless a subclass supplies one.
     */
    protected String pageTitle() {
        return "";
    }

    /** The page's address, as the opener passes it. */
    protected String pageUrl() {
        return getIntent().getStringExtra("data");
    }
}
