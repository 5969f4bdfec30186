/*
 * Supplies a fixed title and the address from the intent's "url" extra to the LinkPreviousActivity
 * base class.
 */
package com.belrorel.souge.view.impl.other;

/**
 * 成绩查询的详情网页。打开方在 "url" 中传带参数的页面地址（ringNum、type），"data" 中是同样的参数串。
 * 页内链接在本页打开，返回键先退网页历史（同 LinkPreviousActivity）。
 */
public class QueryDetailWebViewActivity extends LinkPreviousActivity {

    @Override
    protected String pageTitle() {
        return "详情";
    }

    @Override
    protected String pageUrl() {
        // Null when the starter did not put a "url" extra.
        return getIntent().getStringExtra("url");
    }
}
