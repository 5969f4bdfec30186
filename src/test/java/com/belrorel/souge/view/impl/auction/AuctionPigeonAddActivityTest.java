/*
 * Opens the add-pigeon screen for session 9 and checks what it does before any upload. It asks
 * getRestSellerRightsNum for that session and fetches an upload token, which setUp answers for
 * every test. The rights answer's message and content fill the tips block, whose container is
 * shown; the promotion choice starts on no. Submitting with an empty title is refused with a
 * toast.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.LiveTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-40: adding a pigeon to a session (data = the AuctionProject). The photos and videos go to the
 * upload host; these tests stop before it: the seller's promotion rights, and the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionPigeonAddActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        // The token answer is in place for every test, since the first test waits for the screen
        // to request it after opening.
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"token-1\"}");
    }

    /**
     * Only id and title are set; id 9 is sent as auctionProjectId in the rights request.
     */
    private AuctionPigeonAddActivity open() {
        AuctionProject project = new AuctionProject();
        project.id = 9;
        project.projectTitle = "春季幼鸽拍卖";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionPigeonAddActivity.class);
        intent.putExtra("data", project);
        return Robolectric.buildActivity(AuctionPigeonAddActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSellersRemainingPromotionRights() {
        // The message's <em> tags are dropped and the rest wrapped in full-width brackets:
        // 本月剩余推广点<em>2</em>点 reads （本月剩余推广点2点）; content goes to the tips view unchanged.
        server.answer("/personal/auctionTrade/getRestSellerRightsNum.html", "{\"status\":\"success\",\"value\":{"
                + "\"code\":1,\"message\":\"本月剩余推广点<em>2</em>点\",\"content\":\"推广的信鸽排在前面\",\"memberStatusEnum\":\"MEMBER_OUT\"}}");
        AuctionPigeonAddActivity activity = open();

        TextView tipsText = activity.findViewById(R.id.tips_text);
        assertTrue(AuctionTestSupport.waitUntil(() -> "（本月剩余推广点2点）".equals(tipsText.getText().toString())));
        assertEquals("推广的信鸽排在前面", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.tips));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips_container).getVisibility());
        // 开通套餐 is a button inside the page's margin; 提交并继续添加 and 提交 are one bar of buttons
        int[] openAt = new int[2];
        activity.findViewById(R.id.open).getLocationInWindow(openAt);
        // openAt[0] > 0 means the 开通套餐 button does not start at the window's left edge; a
        // background marks it as a button.
        assertTrue(openAt[0] > 0 && activity.findViewById(R.id.open).getBackground() != null);
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.add, R.id.btn);
        // the tips and their rule are the block that the code shows or hides
        assertTrue(activity.findViewById(R.id.tips).getParent() == activity.findViewById(R.id.tips_container));
        // The promotion choice starts on radio_no.
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_no)).isChecked());
        assertEquals("9", server.request("/personal/auctionTrade/getRestSellerRightsNum.html").fields.get("auctionProjectId"));
        // The token request is polled rather than read at once, since it need not have been sent
        // by the time the tips show.
        assertTrue(AuctionTestSupport.waitUntil(() -> server.request("/personal/getUploadToken.html") != null));
    }

    @Test
    public void aPigeonWithoutTitleIsRefused() {
        AuctionPigeonAddActivity activity = open();
        // The wait's result is ignored; it only lets the opening request go out before the click.
        AuctionTestSupport.waitUntil(() -> server.request("/personal/auctionTrade/getRestSellerRightsNum.html") != null);
        activity.findViewById(R.id.btn).performClick();
        // The refusal shows as a toast, read right after the click.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
    }
}
