package com.belrorel.souge.ui.loftauction.utils;

import static org.junit.Assert.assertEquals;

import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** S-11/S-16/S-17: a bid steps by its price tier's increment (tiers in fen, prices in yuan) and never drops below the minimum. */
public class LoftAuctionPriceUtilsTest {

    private static LoftAuctionSubjectBean.BidConfigListBean tier(int fromFen, int belowFen, int stepFen) {
        LoftAuctionSubjectBean.BidConfigListBean b = new LoftAuctionSubjectBean.BidConfigListBean();
        b.setMoreOrEqThanMoney(fromFen);
        b.setLessThanMoney(belowFen);
        b.setEachAddMoney(stepFen);
        return b;
    }

    private static List<LoftAuctionSubjectBean.BidConfigListBean> tiers() {
        List<LoftAuctionSubjectBean.BidConfigListBean> list = new ArrayList<>();
        list.add(tier(0, 100000, 5000));   // below 1000 yuan: +50
        list.add(tier(100000, 0, 10000));  // 1000 yuan and up (no upper bound): +100
        return list;
    }

    @Test
    public void whoIsBehindBidsOneStepAboveTheLeaderAndStepsByTheTierHeIsIn() {
        LoftAuctionPriceUtils utils = new LoftAuctionPriceUtils(tiers(), 950, 1);
        assertEquals(1100, utils.addMoney(950, 1));         // min 1000, then one step of the top tier
        assertEquals(1000, utils.reduceMoney(950, 1));
        assertEquals(1000, utils.reduceMoney(950, 1));       // never below the minimum
    }

    @Test
    public void theLeaderMayStartAtTheLeadingPrice() {
        LoftAuctionPriceUtils utils = new LoftAuctionPriceUtils(tiers(), 300, 0);
        assertEquals(350, utils.addMoney(300, 0));
    }

    @Test
    public void aNewHigherLeadingPriceResetsTheBid() {
        LoftAuctionPriceUtils utils = new LoftAuctionPriceUtils(tiers(), 300, 1);
        assertEquals(400, utils.addMoney(300, 1));
        assertEquals(500, utils.addMoney(450, 1));           // 450 leads: minimum 500, bid reset
        assertEquals(500, utils.reduceMoney(450, 1));        // the old steps are gone
    }
}
