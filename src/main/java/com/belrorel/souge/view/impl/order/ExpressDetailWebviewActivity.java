/*
 * Shows the shipment tracking page for one merchant record in a WebView with a progress bar and
 * zoom controls. onCreate builds the address from the TaskManager user key and the record id
 * passed in the intent, configures the WebView and loads it. Back navigation walks the page
 * history before closing the screen.
 */
package com.belrorel.souge.view.impl.order;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;

public class ExpressDetailWebviewActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail_webview);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar= (ProgressBar) findViewById(R.id.progress_bar);
        setBackListener();
        setCustomTitle("");
        // Requires the intent extras to hold "data" as a long; the cast unboxes a Long, so absent
        // extras or another type throw before anything loads.
        long id = (long) (getIntent().getExtras().get("data"));
        String url="https://m.app-host.example/wap/merchant/sendGoodTracking.html?key="+ TaskManager.getInstance().getUserKey()+"&merchantRecordId="+id;
        WebSettings websSttings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        websSttings.setJavaScriptEnabled(true);
        websSttings.setDomStorageEnabled(true);
        setZoomAble(websSttings);
        // Loading the link here and returning true keeps navigation inside this WebView rather
        // than handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Re-shows the bar if an earlier load finished and hid it, so each later
                    // navigation displays its progress again.
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    private void setZoomAble(WebSettings websSttings) {
        websSttings.setUseWideViewPort(true);
        //设置是否为全景模式
        websSttings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        websSttings.setSupportZoom(true);
        // 设置出现缩放工具
        websSttings.setBuiltInZoomControls(true);
        websSttings.setDisplayZoomControls(true);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited in this WebView first; the activity closes only when no
        // history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }
}
