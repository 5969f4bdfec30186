/*
 * Displays one live competition's web page in a WebView and lets the user share it. onCreate reads
 * the WebLive passed under the "data" extra, loads its liveUrl, keeps link navigation inside the
 * WebView and drives the progress bar from the load progress. The top-bar back button and the
 * system back key step back through the WebView history before closing. The share button builds a
 * Link from the same WebLive and hands it to ShareLinkFragment.
 */
package com.belrorel.souge.view.impl.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.live.WebLive;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.view.impl.other.ShareLinkFragment;

public class LiveDetailActivity extends BaseActivity implements View.OnClickListener {

    View backBtn;
    /**
     * Set in onCreate. showShareFragment reads its id, title and organazittion, so it must be set
     * before the share button can be used.
     */
    private WebLive live;
    ImageView share;
    TextView layoutTopbarTitle;
    ProgressBar progressBar;
    TextView cancel;
    WebView webView;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        initView();
        setCustomTitle("赛事直播");
        // The starting intent must carry extras with a WebLive stored under "data".
        live = (WebLive) getIntent().getExtras().get("data");
        webView.loadUrl(live.liveUrl);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        setZoomAble();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each clicked link loads in this same WebView, and returning true keeps the
                // system from handing the URL to another app. The visited pages become history
                // that canGoBack and goBack walk.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. A later navigation reports a lower value, which shows
                // the bar again before its progress is set.
                if (newProgress == 100) {
                    //网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    //加载中
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);
        backBtn = findViewById(R.id.layout_topbar_back);
        cancel = (TextView) findViewById(R.id.layout_cancel);
        share = (ImageView) findViewById(R.id.share);
        backBtn.setOnClickListener(this);
        cancel.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow steps back through the page history first and closes the screen only when
        // there is none. The cancel text closes the screen at once.
        if (id == R.id.layout_topbar_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        if (id == R.id.layout_cancel) {
            finish();
        }
        if (id == R.id.share) {
            showShareFragment();
        }
    }

    // 设置缩放
    private void setZoomAble() {
        // A wide viewport together with overview mode lays the page out at its full width and
        // scales it to fit the screen. The remaining flags enable pinch zoom and the on-screen
        // zoom controls.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    // 调起分享
    public void showShareFragment() {
        Link link = new Link();
        // Points the share at this competition's detail page by appending live.id as compId.
        link.shareUrl = "http://m.live-share.example/wap/live/competitionDetail.html?compId=" + live.id;
        link.title = "搜鸽天下";
        // When organazittion is empty, null or the literal text "null", the content is just the
        // title. Otherwise the organization in brackets is put in front of the title.
        if (TextUtils.isEmpty(live.organazittion) || live.organazittion.equals("null")) {
            link.content = live.title;
        } else {
            link.content = " 【" + live.organazittion + "】 " + live.title;
        }
        link.imgUrl = "http://m.live-share.example/images/zhibo.png";
        DialogFragment fragment = new ShareLinkFragment();
        Bundle bundle = new Bundle();
        // The Link travels to ShareLinkFragment as a Serializable under "data" in its arguments.
        bundle.putSerializable("data", link);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }
}
