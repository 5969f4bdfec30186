/*
 * Shows a web page whose address comes in the launching Intent's "data" extra, in a WebView with
 * JavaScript, DOM storage and pinch zoom turned on. Tapped links open inside the same WebView, a
 * progress bar follows each page load, and the back key moves through the page history before it
 * closes the screen.
 */
package com.belrorel.souge.ui.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

public class HomeBannerWebLinkActivity extends BaseActivity {

    ProgressBar progressBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_previous);
        // initView has to run first, because the settings and client calls below use the views it
        // looks up.
        initView();
        setBackListener();
        setCustomTitle("");
        Bundle bundle = getIntent().getExtras();
        String url = (String) bundle.get("data");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setZoomAble(settings);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView rather than handing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and any lower value shows it again, so a later
                // navigation brings it back.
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

    private void initView(){
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
    }

    private void setZoomAble(WebSettings settings) {
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, and the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()){
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }
}
