/*
 * Models one shopping-cart line bound from JSON, with unknown properties ignored. A line can refer
 * to a goods record, an auction record or a pigeon through three separate slots, next to order
 * ids, a state string, a quantity and several long money amounts. Its delivery options come as a
 * list of the nested TransportWayBean, and each option carries a fee and its own selection flag.
 * No method computes or checks any value; every accessor only reads or writes its field.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.loft.Pigeon;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cart implements Serializable {
    /**
     * Primitive ids and amounts default to 0 when their key is absent, so a 0 here cannot be told
     * apart from a missing value.
     */
    public long id;
    public String foundRecordId;
    public String goodType;
    public String buyerTelephone;
    public String orderState;
    public long nums;
    /**
     * Stored as given; nothing here derives totalFee from nums and goodFee, so whoever sets these
     * must keep them consistent.
     */
    public long totalFee;
    public long goodFee;
    public long actualPlyMoney;
    public long cautionMoney;
    public String merchantOrderId;
    //实体商品信息
    public GoodsRecord goodRecord;
    /**
     * goodRecord, auctionRecord and pigeon are filled independently, and any of them may be null,
     * so check each before use.
     */
    public AuctionPigeon auctionRecord;
    public Pigeon pigeon;
    public List<TransportWayBean> transportList;

    /**
     * The line's check state is serialized like any other field and is false unless the payload or
     * a caller sets it.
     */
    public boolean selected;

    public long getCautionMoney() {
        return cautionMoney;
    }

    public void setCautionMoney(long cautionMoney) {
        this.cautionMoney = cautionMoney;
    }

    public long getActualPlyMoney() {
        return actualPlyMoney;
    }

    public void setActualPlyMoney(long actualPlyMoney) {
        this.actualPlyMoney = actualPlyMoney;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this line; it is null when
     * the payload has no transportList.
     */
    public List<TransportWayBean> getTransportList() {
        return transportList;
    }

    public void setTransportList(List<TransportWayBean> transportList) {
        this.transportList = transportList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TransportWayBean implements Serializable {
        /**
         * id : XXXX
         * name : yyy //运输方式的名称，不再使用
         * money : 5000
         * createTime : xxx
         * updateTime : xxx
         * deleted : Y OR N
         * isSelect : true OR //运输方式被选中状态
         */
        public String id;
        /**
         * 运输方式的名称，不再使用
         */
        @Deprecated
        public String name;
        /**
         * The fee of this delivery option is a bare long, and nothing in this class adds it to the
         * cart line's totalFee.
         */
        public long money;
        public String createTime;
        public String updateTime;
        public String deleted;
        public boolean isSelect;
        //实际运输方式的名称（name弃用）
        public String recordName;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getDeleted() {
            return deleted;
        }

        public void setDeleted(String deleted) {
            this.deleted = deleted;
        }

        /**
         * getIsSelect/setIsSelect and isSelect/setSelect read and write the same field, so JSON
         * keys isSelect and select both reach it; keep both pairs if the field is renamed.
         */
        public boolean getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getRecordName() {
            return recordName;
        }

        public void setRecordName(String recordName) {
            this.recordName = recordName;
        }
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNums() {
        return nums;
    }

    public void setNums(long nums) {
        this.nums = nums;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    public long getGoodFee() {
        return goodFee;
    }

    public void setGoodFee(long goodFee) {
        this.goodFee = goodFee;
    }

    public String getGoodType() {
        return goodType;
    }

    public void setGoodType(String goodType) {
        this.goodType = goodType;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(String foundRecordId) {
        this.foundRecordId = foundRecordId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public GoodsRecord getGoodRecord() {
        return goodRecord;
    }

    public void setGoodRecord(GoodsRecord goodRecord) {
        this.goodRecord = goodRecord;
    }

    public AuctionPigeon getAuctionRecord() {
        return auctionRecord;
    }

    public void setAuctionRecord(AuctionPigeon auctionRecord) {
        this.auctionRecord = auctionRecord;
    }

    public Pigeon getPigeon() {
        return pigeon;
    }

    public void setPigeon(Pigeon pigeon) {
        this.pigeon = pigeon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBuyerTelephone() {
        return buyerTelephone;
    }

    public void setBuyerTelephone(String buyerTelephone) {
        this.buyerTelephone = buyerTelephone;
    }
}
