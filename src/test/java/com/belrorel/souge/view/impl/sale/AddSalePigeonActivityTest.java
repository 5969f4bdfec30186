package com.belrorel.souge.view.impl.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * V-48: listing a pigeon at a fixed price. The seller package gate comes first; the photos then go
 * to the upload host, so these tests stop at the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AddSalePigeonActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        server.answer("/personal/sellPigeonInfo/queryRate.html", "{\"status\":\"success\",\"value\":{\"mark\":\"成交后收取3%手续费\"}}");
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"token-1\"}");
    }

    @Test
    public void aSellerWithoutPackageIsOfferedOneAndCannotList() {
        server.answer("/personal/sellerMember/checkPublishPigeonNum.html", "{\"status\":\"success\",\"value\":"
                + "{\"code\":0,\"message\":\"开通商家套餐后可发布<em>一口价</em>信鸽\",\"memberStatusEnum\":\"MEMBER_OUT\"}}");
        AddSalePigeonActivity activity = Robolectric.buildActivity(AddSalePigeonActivity.class).setup().get();

        assertTrue(AuctionTestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                    && "开通商家套餐后可发布一口价信鸽".equals(((TextView) d.findViewById(R.id.content)).getText().toString());
        }));
        assertEquals("0", server.request("/personal/sellerMember/checkPublishPigeonNum.html").fields.get("goodType"));
        // the control that opens the packages shows its word (it was an empty line)
        assertEquals("开通套餐", ScreenTestSupport.wordOn(activity.findViewById(R.id.open)));
        // a typed and a chosen value stand after their captions; 开通套餐 and 确定 are buttons (a shape behind
        // the word), 开通套餐 inside the page's margin
        ViewGroup titleRow = (ViewGroup) activity.findViewById(R.id.title_text).getParent(), yuseRow = (ViewGroup) activity.findViewById(R.id.yuse).getParent();
        int[] openAt = new int[2];
        activity.findViewById(R.id.open).getLocationInWindow(openAt);
        assertTrue("标题".equals(((TextView) titleRow.getChildAt(0)).getText().toString()) && "羽色".equals(((TextView) yuseRow.getChildAt(0)).getText().toString())
                && openAt[0] > 0 && activity.findViewById(R.id.open).getBackground() != null && activity.findViewById(R.id.ok).getBackground() != null);
        Dialog gate = ShadowDialog.getLatestDialog();
        TextView ok = gate.findViewById(R.id.ok);
        assertEquals("开通商家套餐", ok.getText().toString());
        ok.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerSetMealActivity.class.getName(), next.getComponent().getClassName());

        // Turning the offer down leaves the form.
        gate.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSellerWithPackageSeesTheFeeAndMustGiveATitle() {
        server.answer("/personal/sellerMember/checkPublishPigeonNum.html", "{\"status\":\"success\",\"value\":"
                + "{\"code\":1,\"message\":\"本月剩余推广点<em>2</em>点\",\"memberStatusEnum\":\"MEMBER_IN\"}}");
        AddSalePigeonActivity activity = Robolectric.buildActivity(AddSalePigeonActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.tips);
        assertTrue(AuctionTestSupport.waitUntil(() -> "成交后收取3%手续费".equals(tips.getText().toString())));
        assertTrue(AuctionTestSupport.waitUntil(() -> server.request("/personal/sellerMember/checkPublishPigeonNum.html") != null));
        // a member: the promotion tips hide with their rule and 开通套餐
        assertTrue(AuctionTestSupport.waitUntil(() -> !activity.findViewById(R.id.tips_rule).isShown() && !activity.findViewById(R.id.open).isShown()));

        activity.findViewById(R.id.ok).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
    }
}
