/*
 * Callbacks for the auction detail tabs that toggle each tab's indicator, its view and its red
 * highlight through a boolean.
 */
package com.belrorel.souge.interfaces.listener;

public interface OnLoftAuctionDetailTabListener {
    void showAuctionIntroIndicator(boolean isShow);

    void showGoodsInfoIndicator(boolean isShow);

    void setShowAuctionView(boolean isShow);

    void setShowGoodsView(boolean isShow);

    void setGoodsInfoRed(boolean isShowRed);

    void setAuctionIntroRed(boolean isShowRed);
}
