/*
 * Computes the next bid amount as the user steps it up or down, using tiered increment rules from
 * the bid configuration. minMoney is the floor: the leading price, plus one increment when
 * bidStatus is non-zero. Each step adds the increment for the current amount and pushes it onto a
 * history stack, so reducing undoes the last step exactly. addMoney and reduceMoney first call
 * updateLeadingMoney with the latest leading price, and if that raises curMoney to the new floor,
 * the step is skipped and the history is cleared.
 */
package com.belrorel.souge.ui.loftauction.utils;

import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;

import java.util.ArrayList;
import java.util.List;

public class LoftAuctionPriceUtils {

    private List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList =  new ArrayList<>();

    // 记录当前阶段的投标价格
    private long curMoney;
    //记录最新的领先价格
    private long leadingMoney;
    //记录最低投价格
    private long minMoney;
    //记录历史价格
    private List<Long> histroy = new ArrayList<>();
    //记录最后一次匹配到的加价配置位置
    private int lastAddPos = 0;

    /**
     * Example, after the divide-by-100 in getCurEachAddPrice, with tiers [0,1000) step 10 and
     * [1000,open) step 50: a leading price of 990 with bidStatus 1 gives minMoney = 990 + 10 =
     * 1000, which is also the starting curMoney.
     */
    public LoftAuctionPriceUtils(List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList, long leadingMoney, int bidStatus) {
        this.bidConfigList = bidConfigList;
        this.leadingMoney = leadingMoney;

        //默认最低投标等于领先价格
        this.minMoney = this.leadingMoney;

        // 1 领先0不领先（计算最小投标大于最小领先价格）
        if (bidStatus != 0) {
            // 1-加最后的加进价
            this.minMoney = leadingMoney + getCurEachAddPrice(this.leadingMoney);
        }
        this.curMoney = this.minMoney;
    }

    public LoftAuctionPriceUtils() {

    }

    public void setBidConfigList(List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList) {
        if (bidConfigList != null && bidConfigList.size() != 0) {
            this.bidConfigList.addAll(bidConfigList);
        }
    }

    /**
     * 加价
     */
    public long addMoney(long leadingMoney, int bidStatus) {
        // A true result means curMoney was just reset to the new floor, which is returned without
        // stepping.
        boolean b = updateLeadingMoney(leadingMoney, bidStatus);
        if (b) {
            return curMoney;
        }

        // The step depends on the current amount. In the example tiers, 1000 steps by 50 to 1050,
        // and 50 is pushed onto the history.
        long newearMinEachAddPrice = getCurEachAddPrice(curMoney);
        this.curMoney += newearMinEachAddPrice;
        histroy.add(newearMinEachAddPrice);

        return curMoney;
    }

    /**
     * 减价 这里直接取出最后一次加的价格
     * 并且最少减到 minMoney，所有的历史都清空
     *
     */
    public long reduceMoney(long leadingMoney, long bidStatus) {
        boolean b = updateLeadingMoney(leadingMoney, bidStatus);
        if (b) {
            return curMoney;
        }

        if (histroy.size() == 0) {
            return curMoney;//最多减到最低价格
        }
        // Pops the most recent step. From 1050 with history [50] this gives 1000, which is not
        // above minMoney 1000, so it is clamped and the history is cleared.
        long movePrice = histroy.get(histroy.size() - 1);
        curMoney = curMoney - movePrice;
        //减到最低就不再减了(因为最低的就是最低参与出价记录)
        histroy.remove(histroy.size() - 1);
        if (curMoney <= minMoney) {
            curMoney = minMoney;
            histroy.clear();
        }
        return curMoney;
    }


    /**
     * Returns the first tier with moreOrEq/100 <= curMoney < lessThan/100, where a lessThanMoney
     * of 0 means no upper bound, and 0 if no tier matches. With no configuration at all it always
     * returns 0, so stepping leaves the amount unchanged.
     */
    public long getCurEachAddPrice(long curMoney) {
        for (int i = 0; i < bidConfigList.size(); i++) {
            LoftAuctionSubjectBean.BidConfigListBean bidConfigListBean = bidConfigList.get(i);
            /**
             * 当前的出价金额在出价配置内 或者大于最大的出价进间(lessThanMoney=0的时候是最大进间)
             */
            if ((curMoney >= (bidConfigListBean.getMoreOrEqThanMoney()/100)) &&
                    (curMoney < (bidConfigListBean.getLessThanMoney()/100) || bidConfigListBean.getLessThanMoney() == 0)) {
                lastAddPos = i;
                return bidConfigListBean.getEachAddMoney()/100;
            }
        }
        return 0;
    }

    //更新领先价格
    public boolean updateLeadingMoney(long leadingMoney, long bidStatus) {
        //更新最新的才有用
        this.leadingMoney = leadingMoney;
        // The floor is recomputed from scratch on every call, so a lower leading price lowers it
        // again.
        this.minMoney = this.leadingMoney;

        // 1 领先0不领先（计算最小投标大于最小领先价格）
        if (bidStatus != 0) {
            // 1-加最后的加进价
            this.minMoney = leadingMoney + getCurEachAddPrice(this.leadingMoney);
        }
        //最新的curMoney小于当前最新领先这是，重新设置curMoney
        if (curMoney < this.minMoney) {
            // The history is cleared because earlier steps were counted from an amount below the
            // new floor.
            curMoney = this.minMoney;
            histroy.clear();
            return true;
        }
        return false;
    }


    public long getCurMoney() {
        return curMoney;
    }

    /**
     * Clearing the history means reduceMoney cannot go below this value until addMoney is called
     * again.
     */
    public void setCurMoney(long curMoney) {
        this.histroy.clear();
        this.curMoney = curMoney;
    }
}
