/*
 * Jackson-mapped filter data. FilterRule carries the server's list of FilterItem entries, and the
 * nested FilterOption holds the chosen ids and price bounds. FilterOption has only public fields,
 * so it is read and written directly.
 */
package com.belrorel.souge.bean.weibo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 卖鸽/拍卖的筛选规则
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterRule implements Serializable {

    /**
     * Null when the key is missing, not an empty list.
     */
    public List<FilterItem> auctionFilterList;

    /**
     * 一个筛选项
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FilterItem implements Serializable {
        public String id;
        public String itemName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
    }

    /**
     * 选中的筛选条件, 未选的为 null
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FilterOption implements Serializable {
        public String filterId;
        public String gentleId;
        public String yuseId;
        public String yanshaId;
        public String typeId;
        /**
         * Prices are Strings, so an empty or non-numeric value is stored as is. Parse them before
         * comparing minPrice with maxPrice.
         */
        public String minPrice;
        public String maxPrice;
    }

    public List<FilterItem> getAuctionFilterList() {
        return auctionFilterList;
    }

    public void setAuctionFilterList(List<FilterItem> auctionFilterList) {
        this.auctionFilterList = auctionFilterList;
    }
}
