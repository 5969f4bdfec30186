/*
 * Checks the WeChat sub-merchant application status screen for two states returned by the stubbed
 * status endpoint. open() answers the endpoint, starts the activity with an empty wallet bean and
 * waits for a status text. The NEED_SIGN test opens the sign introduction dialog and checks that
 * its button shares the sign link to WeChat. The REJECTED test checks the listed reasons and the
 * vertical order of state, reasons and button. It also checks that the button starts a new
 * application and finishes this screen.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.seller.fragment.WXSignIntroduceDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-55: tracking my WeChat sub-merchant application: signing shares the sign link to WeChat; a rejection re-applies. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WxOpenStatusActivityTest {

    /**
     * Status endpoint the screen queries; each test gives it a different answer through open().
     */
    private static final String PATH = "/query/userApplySituation.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-55", "卖家", "key-55");
        // SHARED is static, so it is emptied before each test; otherwise shares from an earlier
        // test would count toward the size of one asserted below.
        ShareAction.SHARED.clear();
    }

    /**
     * Starts the screen for a given answer with an empty WalletBean extra. It returns once
     * tv_status shows any text, so callers read a screen that has already applied the answer.
     */
    private WxOpenStatusActivity open(String answer) {
        server.answer(PATH, answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxOpenStatusActivity.class)
                .putExtra("WalletBean", new WallerInfoBean.WalletBean());
        WxOpenStatusActivity activity = Robolectric.buildActivity(WxOpenStatusActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.tv_status);
        assertTrue(ScreenTestSupport.waitUntil(() -> status.getText().length() > 0));
        return activity;
    }

    @Test
    public void sharesTheSignLinkToWeChat() {
        WxOpenStatusActivity activity = open("{\"status\":\"success\",\"value\":{\"state\":\"NEED_SIGN\",\"signUrl\":\"https://pay.example/sign/77\"}}");
        // NEED_SIGN is expected to read 待签约.
        assertEquals("待签约", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        activity.findViewById(R.id.tv_btn).performClick();
        WXSignIntroduceDialog[] dialog = new WXSignIntroduceDialog[1];
        // The dialog fragment is found by its tag and counts as ready only once its Dialog exists,
        // since the button is looked up on that Dialog.
        assertTrue(ScreenTestSupport.waitUntil(() -> (dialog[0] = (WXSignIntroduceDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("WXSignIntroduceDialog")) != null && dialog[0].getDialog() != null));
        dialog[0].getDialog().findViewById(R.id.tv_go).performClick();
        // Exactly one share, to WEIXIN, with a web media whose URL is the signUrl from the answer.
        assertEquals(1, ShareAction.SHARED.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(0).getPlatform());
        assertEquals("https://pay.example/sign/77", ((UMWeb) ShareAction.SHARED.get(0).getMedia()).toUrl());
    }

    @Test
    public void aRejectionShowsTheReasonsAndReapplies() {
        WxOpenStatusActivity activity = open("{\"status\":\"success\",\"value\":{\"state\":\"REJECTED\",\"auditDetailList\":[\"身份证模糊\",\"银行卡号有误\"]}}");
        // Each reason is followed by a newline, the last one too: the two reasons give
        // 身份证模糊\n银行卡号有误\n.
        assertEquals("身份证模糊\n银行卡号有误\n", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // a result page: the state, its reasons under it, then 重新申请 as a button under them
        View state = activity.findViewById(R.id.tv_status), reasons = activity.findViewById(R.id.tv_content), again = activity.findViewById(R.id.tv_btn);
        // getBottom() > 0 confirms the views were laid out. After that, each view's bottom must
        // not pass the next one's top, and the button needs a background.
        assertTrue(state.getBottom() > 0 && state.getBottom() <= reasons.getTop() && reasons.getBottom() <= again.getTop() && again.getBackground() != null);
        activity.findViewById(R.id.tv_btn).performClick();
        assertEquals(OpenWXMerchantsActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After starting a new application, the status screen finishes.
        assertTrue(activity.isFinishing());
    }
}
