/*
 * Shows the live-streaming agreement page in an in-app WebView, with a progress bar visible while
 * the page loads, and destroys the WebView together with the activity.
 */
package com.belrorel.souge.ui.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

/**
 * 直播协议：开直播（立即/预告）表单上的"直播协议"入口，网页展示。
 */
public class LiveProtocolActivity extends BaseActivity {

    /** 协议页（应用帮助页所在的站点） */
    public static final String LIVE_PROTOCOL_URL = "http://m.app.example/help/liveProtocol.html";

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_protocol);
        setWhiteStatusBar();
        setCustomTitle("直播协议");
        setBackListener();
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are tapped inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100 percent and comes back for any later load, such as a
                // link opened inside the page.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(LIVE_PROTOCOL_URL);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are freed while the
        // activity still exists.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
