/*
 * Pairs the server's request time with one page of auction pigeons that are about to end.
 */
package com.belrorel.souge.bean.bo;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 即将结拍的拍卖鸽分页, requestDate 为服务器时间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionWillEndPage implements Serializable {

    /**
     * requestDate stays a raw String and nothing here parses it.
     */
    public String requestDate;
    /**
     * Declaring NewPage<AuctionPigeon> on the field gives Jackson the element type, so page items
     * bind as AuctionPigeon.
     */
    public NewPage<AuctionPigeon> page;

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public NewPage<AuctionPigeon> getPage() {
        return page;
    }

    public void setPage(NewPage<AuctionPigeon> page) {
        this.page = page;
    }
}
