package com.belrorel.souge.view.impl;

import com.belrorel.souge.view.impl.gewen.GewenAuctionFragment;

/**
 * 首页动态里的"拍卖"页：拍卖鸽列表的各个标签页（即将结束、热门、推荐、最新……），同 GewenAuctionFragment。
 * NewWeiboHotFragment 的"拍卖"入口按类型找到它所在的页并切过去。
 */
public class AuctionFragment extends GewenAuctionFragment {
}
