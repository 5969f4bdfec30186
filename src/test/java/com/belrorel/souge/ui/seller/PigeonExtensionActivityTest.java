/*
 * Checks promoting a fixed-price pigeon from the first tab of the promotion screen. The server
 * gives canned answers for the pigeon list, the promotion-point check and the promotion record.
 * The test waits for the list request, then for the first tab's fragment to have a view and a
 * filled adapter, and lays the list out. It checks the first row's layout and the grey disabled
 * button, presses the first row's button and confirms the dialog that shows the point check's
 * message. It then expects the success toast and the record request.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.seller.fragment.ExtensionSellPigeonFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** S-49: promoting one of my fixed-price pigeons (first tab) with a promotion point. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonExtensionActivityTest {

    private static final String LIST = "/sellPigeon/getChoosePromotionSellPigeonByPage.html";
    private static final String ADD = "/personal/sellerMember/addSellerPromotionRecord.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-49", "卖家", "key-49");
    }

    /** The list of the first tab (the auction tab has a list of the same id). */
    private static RecyclerView sellList(PigeonExtensionActivity activity) {
        // The tab fragments are searched by type because both tabs use the same list id. The
        // method returns null while the fragment or its view does not exist yet, and the caller
        // polls through that.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExtensionSellPigeonFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    @Test
    public void promotesThePigeonAfterConfirming() {
        // The list holds a plain pigeon, an entry marked ad, and one with PROMOTION_STATUS_IN,
        // which should show the disabled 推广中 button; only the first row is pressed.
        server.answer(LIST, "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":["
                + "{\"id\":31,\"content\":\"速度型雨点\",\"pigeonPrice\":88800},{\"id\":32,\"ad\":true,\"content\":\"广告\"},"
                + "{\"id\":33,\"content\":\"推广中的鸽\",\"pigeonPrice\":50000,\"promotionStatusEnum\":\"PROMOTION_STATUS_IN\"}]}}");
        // The check's message has <em> tags around the remaining count, and the dialog must show
        // it with the tags removed.
        server.answer("/personal/sellerMember/checkPromotionNum.html",
                "{\"status\":\"success\",\"value\":{\"code\":1,\"message\":\"本次推广消耗1点，剩余<em>3</em>点\"}}");
        server.answer(ADD, "{\"status\":\"success\",\"value\":\"ok\"}");
        PigeonExtensionActivity activity = Robolectric.buildActivity(PigeonExtensionActivity.class).setup().get();
        // The task manager's current context is set to this activity before any press, so code
        // that reads it gets this screen.
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(LIST) != null));
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (list[0] = sellList(activity)) != null
                && list[0].getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() >= 1));
        // Rows exist as child views only after the list is measured and laid out, so getChildAt(0)
        // comes after this.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 1920);
        View row = list[0].getChildAt(0);
        assertEquals("速度型雨点", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // picture, title and 去推广 stand on one line (they were stacked at the left edge)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(row, R.id.img, R.id.title, R.id.btn);
        // the disabled 推广中 reads grey, unlike 去推广's red
        assertEquals(0xFF999999, ((TextView) com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(list[0], "推广中")).getCurrentTextColor());
        // The dialog appears only after the point check answers, so the test waits until the
        // latest dialog is showing and has its content view.
        row.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("本次推广消耗1点，剩余3点", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("推广成功")));
        // The record names the pressed pigeon, id 31 from the first row, with goodType "0" on this
        // first tab.
        assertEquals("31", server.request(ADD).fields.get("pigeonId"));
        assertEquals("0", server.request(ADD).fields.get("goodType"));
    }
}
