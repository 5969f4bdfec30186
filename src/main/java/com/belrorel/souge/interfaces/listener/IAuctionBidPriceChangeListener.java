/*
 * Callback that passes an auction pigeon whose bid price has changed.
 */
package com.belrorel.souge.interfaces.listener;

import com.belrorel.souge.bean.aution.AuctionPigeon;

public interface IAuctionBidPriceChangeListener {
    void auctionBidPriceChange(AuctionPigeon auctionPigeon);
}
