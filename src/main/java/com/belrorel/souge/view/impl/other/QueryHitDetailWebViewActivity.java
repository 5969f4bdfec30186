package com.belrorel.souge.view.impl.other;

/**
 * 云搜索命中记录的详情网页。打开方在 "url" 中传带 ringNum、checkCode 参数的页面地址（同成绩查询的详情网页）。
 */
public class QueryHitDetailWebViewActivity extends QueryDetailWebViewActivity {
}
