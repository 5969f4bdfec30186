/*
 * Wraps one row of a mixed list of brands, goods and load-more entries. The adapter library's
 * MultiItemEntity interface calls getItemType to choose each row's layout.
 */
package com.belrorel.souge.bean.shop;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MultiBrandGoodsRecord implements MultiItemEntity, Serializable {
    public static final int Brand = 1;
    public static final int GOODS_RECORD = 2;
    public static final int LOAD_MORE = 3;
    public MedicialBrand brand;
    public GoodsRecord goodsRecord;

    public int itemType;

    public boolean loadMore;

    /**
     * itemType is fixed here, since there is no setter; Brand, GOODS_RECORD and LOAD_MORE are the
     * values this class names. The loadMore flag is a separate field and is not tied to them.
     */
    public MultiBrandGoodsRecord(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }


    public MedicialBrand getBrand() {
        return brand;
    }

    public void setBrand(MedicialBrand brand) {
        this.brand = brand;
    }

    public GoodsRecord getGoodsRecord() {
        return goodsRecord;
    }

    public void setGoodsRecord(GoodsRecord goodsRecord) {
        this.goodsRecord = goodsRecord;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
