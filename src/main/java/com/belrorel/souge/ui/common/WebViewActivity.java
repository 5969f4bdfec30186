/*
 * Shows the URL from the data extra in a WebView with JavaScript, DOM storage and zoom turned on,
 * titled from an optional title extra. Clicked links load in the same WebView, and a progress bar
 * follows loading until it reaches 100. The boolean extra picks what the top-bar back button does:
 * true makes it just finish, otherwise the base setBackListener is installed. The system back key
 * walks page history before closing.
 */
package com.belrorel.souge.ui.common;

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
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.HomeActivity;

public class WebViewActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setWhiteStatusBar();
        initView();
        setCustomTitle("");
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with a data string, which is cast and later loaded as the
        // page URL.
        String data = (String) getIntent().getExtras().get("data");
        // This runs after the blank title above, so a supplied title replaces it.
        if (bundle.containsKey("title")){
            setCustomTitle(bundle.getString("title"));
        }
        // A missing boolean key is handled the same as false.
        if (bundle.containsKey("boolean")){
            if (bundle.getBoolean("boolean")){
                findViewById(R.id.layout_topbar_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }else{
                setBackListener();
            }
        }else{
            setBackListener();
        }

        WebSettings webSettings = webView.getSettings();
        //启用js
        webSettings.setJavaScriptEnabled(true);
        // 启用localStorage 和 sessionStorage
        webSettings.setDomStorageEnabled(true);
        setZoomAble(webSettings);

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
                // At 100 the bar hides. Any lower value shows it again and sets the progress, so
                // each new page load brings it back.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    if (progressBar.getVisibility()== View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(data);
    }

    private void initView(){
        webView = (WebView)findViewById(R.id.web_view);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    }
    private void setZoomAble(WebSettings webSettings) {
        //支持 viewport 宽度
        webSettings.setUseWideViewPort(true);
        // 以概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        //显示缩放控件
        webSettings.setDisplayZoomControls(true);
    }
    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    @Override
    protected void onBackBtnClick() {
        SPUtils spUtils = new SPUtils("sougetianxia");
        int isFirst = spUtils.getInt("first_boot",0);
        int mVersionCode = AppUtils.getAppVersionCode(this);
        // flag is true when the stored first_boot is below the current version code. For example,
        // the default 0 against version 12 just finishes. A stored 12 against version 12 first
        // starts HomeActivity if TaskManager holds no instance of it.
        boolean flag = isFirst < mVersionCode;
        if (!flag){
            if (TaskManager.getInstance().getActivity(HomeActivity.class) == null){
                ActivityUtil.startActivity(WebViewActivity.this, HomeActivity.class);
            }
        }
        finish();
    }

}
