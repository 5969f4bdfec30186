/*
 * Loads the page described by a Link passed as "data" in an in-app WebView, with an optional share
 * button in the top bar. The Link is read once in onCreate and then used by the page-finished
 * callback for the title and by showShareFragment, which builds a separate share Link and fills
 * its gaps from the page itself. Links inside the page open in the same WebView, and back walks
 * its history before closing.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.other.Link;

/**
 * 应用内打开网页。打开方在 "data" 中传 Link：url 为页面地址，title 为标题；
 * showShare 为 true 时标题栏右边有"分享"，用 ShareLinkFragment 分享 shareUrl（没有时分享 url）。
 */
public class LinkWebViewActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;
    private Link link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_previous);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        setBackListener();

        // The opener must pass a Link here; every later step reads its fields.
        link = (Link) getIntent().getSerializableExtra("data");
        setCustomTitle(link.title == null ? "" : link.title);

        // The top bar's right-hand text button doubles as the share button, shown only when
        // showShare is set.
        TextView share = findViewById(R.id.layout_topbar_title_right_textview_button);
        if (link.showShare) {
            share.setText("分享");
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareFragment();
                }
            });
        } else {
            share.setVisibility(View.GONE);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Pages fit the screen width at first, with pinch zoom but no on-screen zoom buttons.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps every followed link inside this WebView.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 没有传标题时用网页自己的标题
                if (TextUtils.isEmpty(link.title) && !TextUtils.isEmpty(view.getTitle())) {
                    setCustomTitle(view.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it again when a new load starts below that.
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
        webView.loadUrl(link.url);
    }

    private void showShareFragment() {
        Link shareLink = new Link();
        shareLink.url = link.url;
        // Each empty field is filled from a fallback: no shareUrl uses url, no title uses the
        // page's title at click time, and no content reuses the chosen title, so a Link with only
        // a url shares its url with the page title as both title and content.
        shareLink.shareUrl = TextUtils.isEmpty(link.shareUrl) ? link.url : link.shareUrl;
        shareLink.title = TextUtils.isEmpty(link.title) ? webView.getTitle() : link.title;
        shareLink.content = TextUtils.isEmpty(link.content) ? shareLink.title : link.content;
        shareLink.imgUrl = link.imgUrl;
        DialogFragment fragment = new ShareLinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", shareLink);
        fragment.setArguments(bundle);
        // The share dialog gets its own Link, so the one driving this page is left unchanged.
        fragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
