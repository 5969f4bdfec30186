/*
 * Robolectric tests of the My tab: setUp logs in and answers the server time and the user summary,
 * then each test shows a MyFragment, drives it by taps or onFragmentSelected, and checks shown
 * text, recorded request fields, dialogs, toasts, or the next started activity or service. Tests
 * that read the summary call onFragmentSelected after show and poll until the follow count reads
 * 12. Dialogs are reached through ScreenTestSupport.latestDialog, read again after each tap
 * because a tap can open a new one.
 */
package com.belrorel.souge.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.bean.base.Version;
import com.belrorel.souge.service.download.DownloadService;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.user.LiveCenterActivity;
import com.belrorel.souge.bean.qrp.QRPSponsor;
import com.belrorel.souge.ui.qrp.QRPPigeonListActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.belrorel.souge.view.impl.rongim.ConversationActivity;
import com.belrorel.souge.view.impl.rongim.ConversationListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** L-57: the "My" tab: my account summary as the server sends it, and an entry that opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MyFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-11", "老张", "key-11");
        // The server time is answered with the test machine's clock at setup.
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
        // The summary fields sit beside status rather than under value; money 123456 is expected
        // on screen as ¥1234.56, two decimals, and MEMBER_LEVEL_V1 as 青铜会员.
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"nickName\":\"老张鸽舍\",\"concernNums\":12,"
                + "\"beConcernedNums\":34,\"money\":123456,\"unDealMessageNums\":0,\"sellerOrderNums\":0,\"memberLevelEnum\":\"MEMBER_LEVEL_V1\"}");
    }

    /**
     * Reads a TextView's current text by id; the cast fails the test if that id is not a TextView.
     */
    private static String text(MyFragment f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMySummaryAndOpensTheLiveCentre() {
        MyFragment fragment = ScreenTestSupport.show(new MyFragment());
        fragment.onFragmentSelected();
        // Polls on the follow count because the summary arrives asynchronously; once it reads 12
        // the other fields are checked without waiting.
        assertTrue(ScreenTestSupport.waitUntil(() -> text(fragment, R.id.follow_text).equals("12")));
        assertEquals("key-11", server.request("/personal/getUserInfoV2.html").fields.get("key"));
        assertEquals("34", text(fragment, R.id.fans_text));
        assertEquals("¥1234.56", text(fragment, R.id.money));
        assertEquals("老张鸽舍", text(fragment, R.id.nick_name));
        assertEquals("青铜会员", text(fragment, R.id.vip_level));

        fragment.findViewById(R.id.live).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveCenterActivity.class.getName(), started.getComponent().getClassName());
    }

    /** L-59: a newer version is offered; with storage allowed, the download service gets it. */
    @Test
    public void aNewerVersionIsDownloadedByTheService() {
        server.answer("/loadNewestVersionInfo.html", "{\"status\":\"success\",\"value\":{\"androidCurrentVersionNum\":5,"
                + "\"versionDetail\":\"修复若干问题\",\"downloadUrl\":\"http://dl.example/souge-5.apk\"}}");
        // The media read permissions stand for storage being allowed, so the download may start
        // once the offer is accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        MyFragment fragment = ScreenTestSupport.show(new MyFragment());
        fragment.findViewById(R.id.version).performClick();
        // The dialog is polled until it has its ok button, so a dialog still being built does not
        // pass.
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog() != null
                && ScreenTestSupport.latestDialog().findViewById(R.id.ok) != null));
        Dialog offer = ScreenTestSupport.latestDialog();
        assertEquals("修复若干问题", ((TextView) offer.findViewById(R.id.content)).getText().toString());

        offer.findViewById(R.id.ok).performClick();
        // Accepting the offer starts DownloadService, not an activity, with the whole Version as
        // data.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Version version = (Version) service.getSerializableExtra("data");
        assertEquals(5, version.androidCurrentVersionNum);
        assertEquals("http://dl.example/souge-5.apk", version.downloadUrl);
    }

    /** L-59: no newer version, nothing to download. */
    @Test
    public void theSameVersionIsReportedAsLatest() {
        // An answer with version number 1 must end in the latest-version toast and start no
        // service.
        server.answer("/loadNewestVersionInfo.html", "{\"status\":\"success\",\"value\":{\"androidCurrentVersionNum\":1}}");
        MyFragment fragment = ScreenTestSupport.show(new MyFragment());
        fragment.findViewById(R.id.version).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("当前已经是最新版本")));
        // getNextStartedService returns null when no service was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** L-58: private messages open the conversation list; support chat opens with the official account. */
    @Test
    public void messagesOpenTheConversationsAndSupportChatTheOfficialAccount() {
        // The official account the support entry chats with: id sys-1 under the title 搜鸽客服.
        server.answer("/personal/getSystemRongYunAccount.html", "{\"status\":\"success\",\"value\":"
                + "{\"eUserId\":\"sys-1\",\"nickName\":\"搜鸽客服\",\"headImg\":\"http://img.example/kf.png\"}}");
        MyFragment fragment = ScreenTestSupport.show(new MyFragment());
        fragment.onFragmentSelected();
        // Waits for both the account request and the summary, so the entries are read once the
        // screen is filled.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getSystemRongYunAccount.html") != null
                && text(fragment, R.id.follow_text).equals("12")));
        // the entries read as words, not as their view ids
        assertEquals("消息", text(fragment, R.id.msg));
        assertEquals("私信", text(fragment, R.id.private_msg));

        fragment.findViewById(R.id.msg).performClick();
        assertEquals(ConversationListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A tap before the official account has arrived only loads it; the user taps again.
        Intent[] chatHolder = new Intent[1];
        // Each poll taps again and keeps whatever activity that tap started, so polling ends at
        // the first tap that starts one, which must be the chat with sys-1.
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            fragment.findViewById(R.id.private_msg).performClick();
            return (chatHolder[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        }));
        Intent chat = chatHolder[0];
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sys-1", chat.getStringExtra("targetId"));
        assertEquals("搜鸽客服", chat.getStringExtra("title"));
    }

    /** L-60: my race lofts: with several sponsors I pick one, then what to see there (here: entered pigeons). */
    @Test
    public void aChosenLoftOpensItsEnteredPigeons() {
        // Two sponsors, so the fragment asks which one through a list dialog.
        server.answer("/enterClearShed/query/sponsor.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":81,\"name\":\"东方公棚\"},{\"id\":82,\"name\":\"西部公棚\"}]}");
        MyFragment fragment = ScreenTestSupport.show(new MyFragment());
        fragment.findViewById(R.id.gp).performClick();
        // Two laid-out rows in the dialog's list, one for each sponsor.
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog() != null
                && ScreenTestSupport.latestDialog().findViewById(R.id.recycler) != null
                && ((RecyclerView) ScreenTestSupport.latestDialog().findViewById(R.id.recycler)).getChildCount() == 2));
        RecyclerView lofts = ScreenTestSupport.latestDialog().findViewById(R.id.recycler);
        // Row 1 is 西部公棚, id 82; its tap opens a second dialog of actions, which latestDialog then
        // returns.
        lofts.getChildAt(1).performClick();

        Dialog actions = ScreenTestSupport.latestDialog();
        actions.findViewById(R.id.rp).performClick();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QRPPigeonListActivity.class.getName(), list.getComponent().getClassName());
        // ENTER selects the entered-pigeons view for that sponsor.
        assertEquals("ENTER", list.getStringExtra("string"));
        assertEquals(82L, ((QRPSponsor) list.getSerializableExtra("data")).id);
    }

    /** The header as a phone shows it: the nick name beside the head picture; counts, orders and entries a line each. */
    @Test
    public void theHeaderReadsInLines() {
        MyFragment fragment = ScreenTestSupport.show(new MyFragment());
        fragment.onFragmentSelected();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(fragment, R.id.follow_text).equals("12")
                && fragment.findViewById(R.id.nick_name).getWidth() > 0));
        // Gives a view's box in window coordinates as left, top, right, bottom.
        java.util.function.Function<Integer, int[]> at = id -> {
            android.view.View v = fragment.findViewById(id);
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            return new int[] {xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight()};
        };
        int[] head = at.apply(R.id.head_view), name = at.apply(R.id.nick_name);
        // Side by side: the head ends at or before the name starts, and the name's top lies above
        // the head's bottom.
        assertTrue(head[2] <= name[0] && name[1] < head[3]);
        int[][][] lines = {{at.apply(R.id.blog), at.apply(R.id.follow), at.apply(R.id.fans)},
                {at.apply(R.id.no_pay), at.apply(R.id.refund)}, {at.apply(R.id.cart), at.apply(R.id.live)}};
        for (int[][] line : lines) {
            for (int i = 1; i < line.length; i++) {
                // Each entry starts at or after the previous one's right edge and its top lies
                // above that one's bottom, so the entries of a line share a row.
                assertTrue(line[i - 1][2] <= line[i][0] && line[i][1] < line[i - 1][3]);
            }
        }
    }
}
