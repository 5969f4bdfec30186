/*
 * Shows a web page in an embedded WebView with JavaScript, DOM storage and zoom enabled, and a
 * progress bar that tracks loading. The address must be given through updateUrl before the lazy
 * view is created, because onCreateViewLazy loads url once.
 */
package com.belrorel.souge.ui.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;

/**
 * 赛钟直播
 */

public class PigeonClockLiveFragment extends LazyFragment {

    ProgressBar progressBar;
    WebView webView;

    private String url;

    /**
     * The arguments bundle is empty; the address comes from updateUrl instead.
     */
    public static PigeonClockLiveFragment getInstance() {
        PigeonClockLiveFragment fragment = new PigeonClockLiveFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_pigeon_clock_live);

        initView(getContentView());

        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //  启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //  设置缩放
        setZoomAble(webSettings);

        // Links tapped in the page load in this same WebView; returning true tells the WebView the
        // load was handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                webView.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again and sets its level, so a
                // later navigation brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//进度条完成时隐藏
                } else {
                    //判断隐藏就显示
                    if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                    //设置进度
                    progressBar.setProgress(newProgress);

                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Loads whatever url holds at this point, as set by updateUrl beforehand.
        webView.loadUrl(url);
    }

    private void initView(final View view) {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
    }

    /**
     * 设置webView能够缩放
     */
    private void setZoomAble(WebSettings webSettings) {
        //  设置在加载页面时候屏幕自适应
        webSettings.setUseWideViewPort(true);
        //  设置页面自适应到屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //  设置能够手动缩放
        webSettings.setSupportZoom(true);

        //  设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Shows the on-screen zoom buttons in addition to pinch zoom.
        webSettings.setDisplayZoomControls(true);

    }


    /**
     * Only stores the address; once the view exists, this call does not reload the page.
     */
    public void updateUrl(String url) {
        this.url = url;
    }
}
