/*
 * Shows a viewer's info card as a dialog fragment over a plain host screen and checks it against
 * the loaded profile. It covers the counts and introduction, following (which hides the follow
 * button), the "@" button opening the chat sheet prefilled with the nickname, the same button
 * doing nothing when the signed-in user is the host, and the row layout. Each test calls signIn
 * before card(), so the user and key are set when the card loads.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveUserInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * L-32: a viewer's card in a live (data = uid, long = liveId, uid = host, string = chat room): the profile,
 * following them, and "@" opening the chat sheet addressed to them; the host's own card offers no "@".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveUserInfoFragmentTest {

    private SougeServer server;
    /**
     * Set by card() and used afterwards to look up, on the same manager, the fragments the card
     * opens.
     */
    private LiveTestSupport.HostScreen screen;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // This is the one profile answer, for u-9; its nickName, beConcernedNums and introduce are
        // what the card is checked against.
        server.answer("/weibo/loadUserInfo.html", "{\"uid\":\"u-9\",\"nickName\":\"鸽友甲\",\"cityStr\":\"上海\","
                + "\"beConcernedNums\":12,\"concernNums\":3,\"weiboNums\":40,\"introduce\":\"专养雨点\"}");
        server.answer("/weibo/addAttention.html", SougeServer.SUCCESS);
    }

    private static void signIn(String uid) {
        User user = new User();
        user.uid = uid;
        user.nickName = "看客";
        user.headImg = "";
        SGTXTaskManager.getInstance().setUser(user);
        // The key is derived from the uid, so signing in as u-viewer sends key-u-viewer with the
        // follow request.
        SGTXTaskManager.getInstance().setKey("key-" + uid);
    }

    private Dialog card() {
        Bundle bundle = new Bundle();
        bundle.putString("data", "u-9");
        bundle.putLong("long", 31);
        bundle.putString("uid", "u-host");
        // The host uid u-host matters because the second test signs in with that same uid.
        bundle.putString("string", "room-32");
        LiveUserInfoFragment fragment = new LiveUserInfoFragment();
        fragment.setArguments(bundle);
        screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "LiveUserInfoFragment");
        // Runs the show transaction now, so getDialog below returns the shown dialog rather than
        // null.
        screen.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        TextView name = dialog.findViewById(R.id.name);
        // The name arrives with the loadUserInfo answer, and waiting on it is the ready point of
        // the card for all three tests.
        assertTrue(ScreenTestSupport.waitUntil(() -> "鸽友甲".equals(name.getText().toString())));
        return dialog;
    }

    @Test
    public void aViewerFollowsAndMentionsAnotherViewer() {
        signIn("u-viewer");
        Dialog dialog = card();
        assertEquals("12", ((TextView) dialog.findViewById(R.id.fans)).getText().toString());
        assertEquals("专养雨点", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("u-9", server.request("/weibo/loadUserInfo.html").fields.get("uid"));

        View follow = dialog.findViewById(R.id.btn);
        follow.performClick();
        // Hiding the follow button is the awaited sign that the follow answer was handled; the
        // request's fields are checked only after it.
        assertTrue(ScreenTestSupport.waitUntil(() -> follow.getVisibility() == View.GONE));
        assertEquals("u-9", server.request("/weibo/addAttention.html").fields.get("uid"));
        assertEquals("key-u-viewer", server.request("/weibo/addAttention.html").fields.get("key"));

        dialog.findViewById(R.id.at).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        // The chat sheet is found by its tag on the host screen's fragment manager, once the
        // pending transaction has run.
        DialogFragment speech = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("LiveAudienceSendSpeechFragment");
        // The content is the nickname from the profile answer, prefixed with @ and followed by one
        // space.
        assertEquals("@鸽友甲 ", ((TextView) speech.getDialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void theHostsOwnCardOffersNoMention() {
        signIn("u-host");
        Dialog dialog = card();
        dialog.findViewById(R.id.at).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        // Signed in as the card's own host uid, the same tap adds no chat sheet.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("LiveAudienceSendSpeechFragment"));
    }

    /** L-32: the card: the head picture beside the name, the counts on one line, 关注 / @TA / 主页 / 举报 on one line (all stood stacked). */
    @Test
    public void theCardHasItsCountsAndActionsEachOnOneLine() {
        signIn("u-viewer");
        Dialog dialog = card();
        // A non-zero width on the last action means layout has run, so the positions compared
        // below are real.
        assertTrue(ScreenTestSupport.waitUntil(() -> dialog.findViewById(R.id.report).getWidth() > 0));
        LiveTestSupport.assertOnOneLine(dialog.getWindow().getDecorView(), R.id.img, R.id.name);
        LiveTestSupport.assertOnOneLine(dialog.getWindow().getDecorView(), R.id.follow, R.id.fans, R.id.blog);
        LiveTestSupport.assertOnOneLine(dialog.getWindow().getDecorView(), R.id.btn, R.id.at, R.id.user_container, R.id.report);
    }
}
