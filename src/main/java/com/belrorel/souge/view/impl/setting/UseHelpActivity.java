/*
 * Shows the app's usage help page in a WebView with JavaScript enabled. Links open inside the same
 * view, a progress bar tracks loading, and the back key steps through the page history before it
 * closes the screen.
 */
package com.belrorel.souge.view.impl.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

public class UseHelpActivity extends BaseActivity {
    TextView layoutTopbarTitle;
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);
        setBackListener();
        layoutTopbarTitle.setText("搜鸽天下常见问题");
        webView.loadUrl("http://m.pigeon-app.example/help/useWay.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL here keeps every clicked link inside this
            // WebView rather than handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears with the new value when a later load starts.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and leaves the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }
}
