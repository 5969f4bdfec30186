/*
 * Robolectric tests for the design home tab and the way into it from Home, run against the
 * SougeServer test server, which records each request and returns canned replies. Setup starts the
 * server and answers the slide, template and system-chat-account calls with success replies. Each
 * test then adds its own person reply, shows a fragment, and checks the requests sent, the dialog
 * raised or the activity started. One test logs in and claims a pending welfare. One follows
 * Home's design button. One stays logged out so the service chat leads to login.
 */
package com.belrorel.souge.ui.pPigeon;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.home.fragment.HotFragment;
import com.belrorel.souge.ui.pPigeon.fragment.PPigeonFragment;
import com.belrorel.souge.view.impl.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * P-12 and P-13: the design home tab; a pending welfare is claimed; its menu opens the member centre; Home's
 * 鸽谱 button opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PPigeonFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // Empty lists give the slide and template calls a successful reply with nothing to show.
        server.answer("/personal/sellerCenter/getSellerCenterSlideList.html", "{\"status\":\"success\",\"value\":[]}");
        server.answer("/ps/query/psTemplateList.html", "{\"status\":\"success\",\"value\":[]}");
        server.answer("/personal/getSystemRongYunAccount.html",
                "{\"status\":\"success\",\"value\":{\"eUserId\":\"sys-1\",\"nickName\":\"客服\"}}");
    }

    @Test
    public void aPendingWelfareIsClaimedAndShown() {
        ScreenTestSupport.login("u-12", "老吴", "key-12");
        // One pending welfare, id 52 with num 2; the fragment is expected to claim it by id and
        // report the count in a dialog.
        server.answer("/ps/person.html", "{\"status\":\"success\",\"value\":{\"currentTime\":1700000000000,"
                + "\"waitWelfareList\":[{\"id\":52,\"title\":\"设计福利\",\"num\":2,\"timeEnum\":\"DAY\",\"validity\":7}]}}");
        server.answer("/ps/user/receivePsWaitWelfare.html", "{\"status\":\"success\"}");
        PPigeonFragment fragment = ScreenTestSupport.show(new PPigeonFragment());

        // Waits for the welfare dialog in particular: the latest dialog must also hold a count
        // view.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.count) != null));
        // The claim request carries the welfare's id, 52, as psWelfareId.
        assertEquals("52", server.request("/ps/user/receivePsWaitWelfare.html").fields.get("psWelfareId"));
        Dialog welfare = ShadowDialog.getLatestDialog();
        // The num of 2 from the welfare reply fills the sentence.
        assertEquals("恭喜获得2次鸽照设计机会", ((TextView) welfare.findViewById(R.id.content)).getText().toString());
        // the number of chances stands before its 次, and 领取 is a button on the dialog's card
        android.view.View count = welfare.findViewById(R.id.count);
        // The sibling right after the count in its parent must read 次, and the claim button must
        // have a background drawn.
        assertTrue("次".contentEquals(((TextView) ((android.view.ViewGroup) count.getParent()).getChildAt(((android.view.ViewGroup) count.getParent()).indexOfChild(count) + 1)).getText())
                && welfare.findViewById(R.id.btn).getBackground() != null);

        fragment.getContentView().findViewById(R.id.vip_center).performClick();
        // getNextStartedActivity removes the recorded start as it returns it, so it is read once.
        Intent member = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PPigeonMemberActivity.class.getName(), member.getComponent().getClassName());
    }

    @Test
    public void homesDesignButtonOpensTheDesignHome() {
        ScreenTestSupport.login("u-12", "老吴", "key-12");
        HotFragment home = ScreenTestSupport.show(new HotFragment());
        // Clicking btn_6 on Home must start PPigeonActivity; the started intent is then reused to
        // build that activity.
        home.findViewById(R.id.btn_6).performClick();
        Intent design = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(PPigeonActivity.class.getName(), design.getComponent().getClassName());
        // its 返回 is a mark, not a bare coloured square
        server.answer("/ps/person.html", "{\"status\":\"success\",\"value\":{}}");
        PPigeonActivity page = org.robolectric.Robolectric.buildActivity(PPigeonActivity.class, design).setup().get();
        assertTrue(((android.widget.ImageView) page.findViewById(R.id.back)).getDrawable() != null);
    }

    @Test
    public void theServiceChatAsksALoggedOutUserToLogIn() {
        // No login: a fresh install is logged out.
        server.answer("/ps/person.html", "{\"status\":\"success\",\"value\":{}}");
        PPigeonFragment fragment = ScreenTestSupport.show(new PPigeonFragment());
        // 开始设计 and 更换模板 are two buttons side by side
        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.getContentView().findViewById(R.id.change).getWidth() > 0));
        LiveTestSupport.assertOnOneLine(fragment.getContentView(), R.id.edit, R.id.change);
        // With no login, clicking the service centre must start LoginActivity.
        fragment.getContentView().findViewById(R.id.service_center).performClick();
        Intent login = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
