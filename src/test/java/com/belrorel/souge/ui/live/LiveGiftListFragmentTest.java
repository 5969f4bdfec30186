/*
 * Drives the live room's gift panel under Robolectric on a phone-sized screen, with a stub server
 * that answers the coin balance with 1000 and the send request with success. open builds a
 * LiveRoom holding two ordinary gifts and one level-5 privilege gift, optionally gives the viewer
 * privilege level 2, adds the panel to a host screen and waits until the balance shows. pick waits
 * for a tile at a given position and clicks it. The tests then press send and check either the
 * recorded request and toast, or the refusal dialog with no request sent.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveGift;
import com.belrorel.souge.bean.live.LivePrivilegeBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveGiftListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * L-25: send gifts from the live room's gift panel (data = LiveRoom): the balance is fetched, a gift picked
 * and sent; a privilege gift above the viewer's level is refused.
 */
@RunWith(RobolectricTestRunner.class)
// a phone-sized screen, so that the gift pages get room below the panel's header
@Config(sdk = 35, application = Application.class, qualifiers = "w360dp-h800dp")
public class LiveGiftListFragmentTest {

    private SougeServer server;
    /**
     * Set by the close listener that open installs; the first test waits on it as the sign that a
     * successful send closed the panel.
     */
    private boolean closed;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-viewer", "看客", "key-viewer");
        // Both answers are registered for every test; the refusal tests register the send answer
        // too, but only to show that it is never requested.
        server.answer("/personal/pigeonCoin/getUserAccountPigeonCoinNum.html", "{\"status\":\"success\",\"value\":1000}");
        server.answer("/live/user/addLiveGift.html", SougeServer.SUCCESS);
    }

    /**
     * privilegeGift is derived from the level: any level above zero marks a privilege gift, so
     * gift(9, ..., 5) is privileged and the level-0 gifts are ordinary.
     */
    private static LiveGift gift(long id, String name, long price, int privilegeLevel) {
        LiveGift gift = new LiveGift();
        gift.id = id;
        gift.giftName = name;
        gift.giftPriceEqualPigeonCoin = price;
        gift.privilegeGift = privilegeLevel > 0;
        gift.privilegeLevel = privilegeLevel;
        return gift;
    }

    /**
     * The default path gives the viewer privilege data, so only the room-without-privilege test
     * calls open(false).
     */
    private LiveGiftListFragment open() {
        return open(true);
    }

    private LiveGiftListFragment open(boolean withPrivilege) {
        LiveRoom room = new LiveRoom();
        room.live = new Live();
        room.live.id = 31;
        room.live.chatroomId = "room-25";
        room.liveGiftList = new ArrayList<>(Arrays.asList(gift(5, "鲜花", 10, 0), gift(6, "跑车", 500, 0)));
        // The privilege gift needs level 5, while the viewer below gets level 2; 2 is under 5,
        // which is the refusal case the second test covers.
        room.livePrivilegeGiftList = new ArrayList<>(Arrays.asList(gift(9, "皇冠", 100, 5)));
        // With false, livePrivilege is never set, leaving the room without the viewer's privilege
        // data for the third test.
        if (withPrivilege) {
            room.livePrivilege = new LivePrivilegeBean();
            room.livePrivilege.setLevel(2);
        }
        LiveGiftListFragment fragment = new LiveGiftListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", room);
        fragment.setArguments(bundle);
        // Installed before the fragment is added, so a send that closes the panel at any point
        // after adding is observed.
        fragment.setCloseClickListener(() -> closed = true);
        // commitNow adds the panel synchronously, so the findViewById calls right after it see the
        // panel's views.
        LiveTestSupport.hostScreen().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        TextView money = fragment.findViewById(R.id.money);
        // The balance reads "1000" only once the coin request's answer has arrived, so waiting for
        // it means the panel has loaded before any click.
        assertTrue(ScreenTestSupport.waitUntil(() -> "1000".equals(money.getText().toString())));
        return fragment;
    }

    /**
     * The recycler is looked up again inside the wait because it may be missing or not yet filled;
     * the wait passes only once there are more children than position.
     */
    private static void pick(LiveGiftListFragment fragment, int position) {
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            RecyclerView gifts = fragment.findViewById(R.id.recycler);
            return gifts != null && gifts.getChildCount() > position;
        }));
        RecyclerView gifts = fragment.findViewById(R.id.recycler);
        gifts.getChildAt(position).performClick();
    }

    @Test
    public void aPickedGiftIsSentToTheHost() {
        LiveGiftListFragment fragment = open();
        pick(fragment, 0);
        // Picking the first tile sets the count to 1, and the send request below is expected to
        // carry that same 1 in giftNumStr.
        assertEquals("1", ((TextView) fragment.findViewById(R.id.count)).getText().toString());
        // a gift tile's name stands centred under its picture in a light colour (it stood at x=0, dark)
        TextView name = ((RecyclerView) fragment.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.name);
        // A left edge above zero shows the name is not at the tile's start, and 0xFFFFFFFF is
        // opaque white.
        assertTrue(name.getLeft() > 0 && name.getCurrentTextColor() == 0xFFFFFFFF);
        // the tiles' page is dark under the dark tiles (it was white)
        assertEquals(0xFF111111, ((android.graphics.drawable.ColorDrawable) ((android.view.View) ((RecyclerView)
                fragment.findViewById(R.id.recycler)).getParent()).getBackground()).getColor());
        // the count and 赠送 stand in the send frame the code lights up (they stood apart under a 赠送 word)
        assertTrue(fragment.findViewById(R.id.btn).getParent() == fragment.findViewById(R.id.btn_container)
                && fragment.findViewById(R.id.count).getParent() == fragment.findViewById(R.id.btn_container));
        // the two tabs show their words (they were empty lines)
        assertEquals("推荐 特权", ScreenTestSupport.wordOn(fragment.findViewById(R.id.tv_recommend)) + " "
                + ScreenTestSupport.wordOn(fragment.findViewById(R.id.tv_privilege)));
        // Sends gift 5, the first recommended tile, in quantity 1 for live 31 and chat room
        // room-25; the panel closes afterwards.
        fragment.findViewById(R.id.btn).performClick();

        // The close listener firing marks the finished send; only then is the recorded request
        // read.
        assertTrue(ScreenTestSupport.waitUntil(() -> closed));
        SougeServer.Recorded sent = server.request("/live/user/addLiveGift.html");
        assertEquals("u-viewer", sent.fields.get("uid"));
        assertEquals("31", sent.fields.get("liveId"));
        assertEquals("room-25", sent.fields.get("chatroomId"));
        assertEquals("5", sent.fields.get("giftId"));
        assertEquals("1", sent.fields.get("giftNumStr"));
        assertEquals("成功送给主播1个鲜花", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrivilegeGiftAboveTheViewersLevelIsRefused() {
        LiveGiftListFragment fragment = open();
        // Switching to the privilege tab puts the level-5 gift at position 0, so pick(fragment, 0)
        // selects it.
        fragment.findViewById(R.id.tv_privilege).performClick();
        pick(fragment, 0);
        fragment.findViewById(R.id.btn).performClick();

        Dialog dialog = ScreenTestSupport.latestDialog();
        assertEquals("您当前的用户等级不够，解锁等级特权后才可送该礼物",
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // No recorded send request shows the level check refused the gift before any network call.
        assertNull(server.request("/live/user/addLiveGift.html"));
    }

    /** A room without the viewer's privilege data refuses a privilege gift (the send crashed). */
    @Test
    public void aPrivilegeGiftInARoomWithoutPrivilegeDataIsRefused() {
        // open(false) leaves the room without livePrivilege, so the level check has no viewer
        // level to compare against.
        LiveGiftListFragment fragment = open(false);
        fragment.findViewById(R.id.tv_privilege).performClick();
        pick(fragment, 0);
        fragment.findViewById(R.id.btn).performClick();

        assertEquals("您当前的用户等级不够，解锁等级特权后才可送该礼物",
                ((TextView) ScreenTestSupport.latestDialog().findViewById(R.id.title)).getText().toString());
        assertNull(server.request("/live/user/addLiveGift.html"));
    }
}
