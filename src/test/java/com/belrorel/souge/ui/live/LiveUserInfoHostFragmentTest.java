/*
 * Shows the host's version of a viewer's card over a plain host screen, built by showCard from an
 * argument bundle. The first test walks the kick and blacklist actions. Each goes through a
 * confirmation dialog whose ok button sends the request, and each answer's text comes back as a
 * toast. The second test checks that the card lays out its head picture, counts and four actions
 * in rows.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveUserInfoHostFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * L-48: the host opens a viewer's card (data = uid, long = liveId, uid = host, string = chat room) and
 * kicks them out of the room, then puts them on the blacklist, each after confirming.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveUserInfoHostFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The signed-in user is the host named in the bundles' uid argument.
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
        // Only the nickname and follower count are answered; one test checks the card for the name
        // and the other for 2粉丝.
        server.answer("/weibo/loadUserInfo.html", "{\"uid\":\"u-9\",\"nickName\":\"捣乱的\",\"beConcernedNums\":2}");
    }

    @Test
    public void theHostKicksOutAndBlacklistsAViewer() {
        // The value text of each answer is what the test expects as the toast after confirming.
        server.answer("/live/host/updateUserToOutRoom.html", "{\"status\":\"success\",\"value\":\"已踢出直播间\"}");
        server.answer("/live/host/updateUserToBlacklist.html", "{\"status\":\"success\",\"value\":\"已拉入黑名单\"}");
        Bundle bundle = new Bundle();
        bundle.putString("data", "u-9");
        bundle.putLong("long", 77);
        bundle.putString("uid", "u-host");
        bundle.putString("string", "room-77");
        Dialog card = showCard(bundle);
        TextView name = card.findViewById(R.id.name);
        assertTrue(ScreenTestSupport.waitUntil(() -> "捣乱的".equals(name.getText().toString())));

        card.findViewById(R.id.btn_1).performClick();
        // The confirmation text embeds the nickname from the profile answer.
        assertEquals("确定要把捣乱的踢出直播间吗？",
                ((TextView) ScreenTestSupport.latestDialog().findViewById(R.id.content)).getText().toString());
        // latestDialog is here the confirmation just opened, so ok confirms the kick.
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("已踢出直播间")));
        SougeServer.Recorded kick = server.request("/live/host/updateUserToOutRoom.html");
        assertEquals("u-9", kick.fields.get("uid"));
        // The long argument 77 reaches the kick request as liveId "77", and the string argument
        // reaches it as chatroomId.
        assertEquals("77", kick.fields.get("liveId"));
        assertEquals("room-77", kick.fields.get("chatroomId"));

        card.findViewById(R.id.btn_2).performClick();
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("已拉入黑名单")));
        SougeServer.Recorded blacklist = server.request("/live/host/updateUserToBlacklist.html");
        assertEquals("u-9", blacklist.fields.get("uid"));
        // The blacklist request is checked only for uid and chatroomId, not for a live id.
        assertEquals("room-77", blacklist.fields.get("chatroomId"));
    }

    /** L-48: the host's card: the head picture beside the name, the counts on one line, @TA / 主页 / 踢出直播间 / 拉入黑名单 on one line. */
    @Test
    public void theHostsCardHasItsCountsAndActionsEachOnOneLine() {
        Bundle bundle = new Bundle();
        bundle.putString("data", "u-9");
        // This card gets only the viewer and host uids, with no live id and no chat room.
        bundle.putString("uid", "u-host");
        Dialog card = showCard(bundle);
        // The follower count shows as 2 followed by 粉丝, unlike the bare number on the viewer card.
        // Waiting on it and on btn_2's width means the profile is in and layout has run.
        assertTrue(ScreenTestSupport.waitUntil(() -> "2粉丝".equals(((TextView) card.findViewById(R.id.fans)).getText().toString())
                && card.findViewById(R.id.btn_2).getWidth() > 0));
        LiveTestSupport.assertOnOneLine(card.getWindow().getDecorView(), R.id.img, R.id.name);
        LiveTestSupport.assertOnOneLine(card.getWindow().getDecorView(), R.id.follow, R.id.fans, R.id.blog);
        LiveTestSupport.assertOnOneLine(card.getWindow().getDecorView(), R.id.at, R.id.user_container, R.id.btn_1, R.id.btn_2);
    }

    /** The host's card of a viewer, as the room shows it with these arguments. */
    private static Dialog showCard(Bundle bundle) {
        LiveUserInfoHostFragment fragment = new LiveUserInfoHostFragment();
        fragment.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "LiveUserInfoHostFragment");
        // Running the transaction at once makes getDialog return the shown dialog. Each call
        // builds a fresh host screen, registered as the current one.
        screen.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }
}
