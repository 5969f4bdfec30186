/*
 * Tests the host's all-lives summary and its settle button. On open, the screen shows totals from
 * getHostAllLiveInfo and lists scheduled lives from getLivePageByLiveStatus in a
 * LiveHostPreviewFragment tab. Tapping btn posts settlementAllLivePigeonCoin with the unsettled
 * coin count and replaces the totals with that reply. The button is then disabled and a 结算成功
 * dialog shows.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveHostPreviewFragment;
import com.belrorel.souge.ui.live.host.HostMyLiveActivity;
import com.belrorel.souge.utils.MoneyLongToString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** L-54: the host's summary of all lives, and settling every pigeon coin not yet settled. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HostMyLiveActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    /**
     * Reads a TextView's text by id; it would throw if the id were not a TextView.
     */
    private static String text(HostMyLiveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSummaryAndSettlesTheOpenCoins() {
        // Totals before settling: 300 coins unsettled and allLiveGiftSettlementStatus false, which
        // leaves btn enabled.
        server.answer("/live/host/getHostAllLiveInfo.html", "{\"status\":\"success\",\"value\":{\"allLiveNum\":12,"
                + "\"allNotSettlementPigeonCoin\":300,\"allSettlementPigeonCoin\":500,\"allSettlementPigeonCoinEqualRMB\":5000,"
                + "\"allLiveGiftSettlementStatus\":false,\"liveGiftPercentStr\":\"礼物收益按50%结算\"}}");
        // The settle reply: 0 unsettled, 800 settled and status true; the screen must show these
        // numbers and disable btn.
        server.answer("/live/host/settlementAllLivePigeonCoin.html", "{\"status\":\"success\",\"value\":{\"allLiveNum\":12,"
                + "\"allNotSettlementPigeonCoin\":0,\"allSettlementPigeonCoin\":800,\"allSettlementPigeonCoinEqualRMB\":8000,"
                + "\"allLiveGiftSettlementStatus\":true,\"liveGiftPercentStr\":\"礼物收益按50%结算\"}}");
        // One scheduled live, with its start given in epoch milliseconds.
        server.answer("/live/host/getLivePageByLiveStatus.html", "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":41,"
                + "\"title\":\"名家种鸽预展直播\",\"advanceStartTime\":1781942400000}]}}");
        HostMyLiveActivity activity = Robolectric.buildActivity(HostMyLiveActivity.class).setup().get();
        // The totals arrive asynchronously; once the live count reads 12, the remaining fields are
        // checked without waiting.
        assertTrue(ScreenTestSupport.waitUntil(() -> "12".equals(text(activity, R.id.live))));
        assertEquals("300", text(activity, R.id.not_settlement));
        assertEquals("500", text(activity, R.id.settlement));
        // The RMB total 5000 is formatted by convertWith¥, so the expected text follows that
        // converter.
        assertEquals(MoneyLongToString.convertWith¥(5000L), text(activity, R.id.money));
        assertEquals("礼物收益按50%结算", text(activity, R.id.tips));
        assertTrue(activity.findViewById(R.id.btn).isEnabled());
        // the four totals stand in one row (each over its caption), the tab bar above its pages (the totals
        // were four bare lines, the bar cut off at the foot)
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.settlement).getWidth() > 0));
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.live, R.id.money, R.id.not_settlement, R.id.settlement);
        // The tab indicator's bottom must not pass the pager's top, so the bar stays clear of the
        // pages.
        assertTrue(activity.findViewById(R.id.tab_indicator).getBottom() <= activity.findViewById(R.id.view_pager).getTop());
        // a 预直播 row reads across, its title and its date on one line (they were stacked at the left edge)
        RecyclerView[] previews = new RecyclerView[1];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveHostPreviewFragment && f.getView() != null) previews[0] = f.getView().findViewById(R.id.rv_list);
        }
        // The list must have at least one laid-out row before its title and date can be compared.
        assertTrue(ScreenTestSupport.waitUntil(() -> previews[0].getChildCount() > 0 && previews[0].getChildAt(0).getWidth() > 0));
        LiveTestSupport.assertOnOneLine(previews[0].getChildAt(0), R.id.title, R.id.date);

        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> "800".equals(text(activity, R.id.settlement))));
        // The settle request must carry the 300 unsettled coins from the first reply as
        // pigeonCoinNum.
        assertEquals("300", server.request("/live/host/settlementAllLivePigeonCoin.html").fields.get("pigeonCoinNum"));
        assertEquals("0", text(activity, R.id.not_settlement));
        assertFalse(activity.findViewById(R.id.btn).isEnabled());
        // The confirmation appears as the content of the latest dialog.
        assertEquals("结算成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }
}
