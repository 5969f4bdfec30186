/*
 * Holds one page of money-flow entries plus a flag for whether another page follows. Jackson reads
 * the page and each nested entry from JSON and skips unknown keys.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 资金流水分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoneyFlowBean implements Serializable {

    public List<ListBean> list;
    /**
     * Reads as false when the key is missing, which makes a page without it look like the last
     * page.
     */
    public boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Shares its simple name with SellerMemberConfigDetailInfo.ListBean in this package, so it
     * must be qualified as MoneyFlowBean.ListBean wherever both are in scope.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ListBean implements Serializable {
        /**
         * The underscore name is also the JSON key, and the getter getCharge_type keeps Jackson on
         * the same property.
         */
        public String charge_type;
        public String payType;
        public String mark;
        /**
         * Stored as a whole-number long, so no fractional amount can be held here.
         */
        public long money;
        /**
         * A single boolean decides the direction of the entry, and a missing key reads as false.
         */
        public boolean addOrRemove;
        public long createDate;

        public String getCharge_type() {
            return charge_type;
        }

        public void setCharge_type(String charge_type) {
            this.charge_type = charge_type;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        public boolean isAddOrRemove() {
            return addOrRemove;
        }

        public void setAddOrRemove(boolean addOrRemove) {
            this.addOrRemove = addOrRemove;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }
    }
}
