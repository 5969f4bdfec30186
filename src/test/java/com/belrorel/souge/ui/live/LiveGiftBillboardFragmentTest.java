/*
 * Drives the live gift-board dialog under Robolectric against a local stub server that answers the
 * sender-list endpoint with two senders. The open helper builds the arguments, shows the fragment
 * as a dialog on a host screen, waits until both rows are laid out and checks that the list
 * request carried the live id. Each test then works on the returned dialog. One test follows the
 * host through the row layout, the header buttons and the clear confirmation. The other checks
 * that a viewer in an anonymous room has no clear button and gets a toast instead of a user card.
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

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveGiftBillboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * L-26: the gift board of a live (data = liveId, uid = host, string = chat room, anonymous; the host adds
 * boolean = true): the senders by pigeon coins; the host clears it; in an anonymous room nobody's card opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveGiftBillboardFragmentTest {

    /**
     * Registered as an answer in setUp and read back in open to check the liveId field the
     * fragment sent.
     */
    private static final String LIST = "/live/host/getLiveSendGiftUserList.html";
    private SougeServer server;
    private LiveTestSupport.HostScreen screen;

    @Before
    public void setUp() throws Exception {
        // setUp runs before each test, so every test gets a fresh stub server, a logged-in host
        // and the same two-sender answer.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-host", "赛鸽名家", "key-host");
        // Two senders with 800 and 120 coins; open waits for exactly two rows, so changing the
        // number of entries here changes what open waits for.
        server.answer(LIST, "{\"status\":\"success\",\"value\":["
                + "{\"eUserId\":\"u-1\",\"nickName\":\"大户甲\",\"itemTotalPigeonCoin\":800},"
                + "{\"eUserId\":\"u-2\",\"nickName\":\"鸽友乙\",\"itemTotalPigeonCoin\":120}]}");
    }

    /**
     * host is a boxed Boolean so that null leaves the "boolean" key out of the bundle entirely, as
     * a viewer opens the board, while true or false puts it in.
     */
    private Dialog open(Boolean host, boolean anonymous) {
        Bundle bundle = new Bundle();
        // The live id goes in as a long 31, and the list request's liveId field is later expected
        // to read "31".
        bundle.putLong("data", 31);
        bundle.putString("uid", "u-host");
        bundle.putString("string", "room-26");
        bundle.putBoolean("anonymous", anonymous);
        if (host != null) {
            bundle.putBoolean("boolean", host);
        }
        LiveGiftBillboardFragment fragment = new LiveGiftBillboardFragment();
        fragment.setArguments(bundle);
        screen = LiveTestSupport.hostScreen();
        // executePendingTransactions makes show take effect at once, so getDialog below returns
        // the shown dialog instead of null.
        fragment.show(screen.getSupportFragmentManager(), "LiveGiftBillboardFragment");
        screen.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        // Rows appear only after the server's answer arrives, so the test polls; it fails if
        // waitUntil gives up before two children are laid out.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 2));
        assertEquals("31", server.request(LIST).fields.get("liveId"));
        return dialog;
    }

    @Test
    public void theHostSeesTheSendersAndClearsTheBoard() {
        // Registered before open so that the stub can answer the clear request that the
        // confirmation's ok button sends later.
        server.answer("/live/host/clearLiveSendGiftRecord.html", SougeServer.SUCCESS);
        Dialog dialog = open(true, false);
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        View first = list.getChildAt(0);
        assertEquals("大户甲", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("800个鸽币", ((TextView) first.findViewById(R.id.count)).getText().toString());
        // place, picture, name and coins on one line (they stood stacked at the left)
        View img = first.findViewById(R.id.img), name = first.findViewById(R.id.name), coins = first.findViewById(R.id.count);
        // Compares edges: picture, name and coins must run left to right, and the coins' top lying
        // above the picture's bottom puts them on the same row.
        assertTrue(img.getRight() <= name.getLeft() && name.getRight() <= coins.getLeft() && coins.getTop() < img.getBottom());

        // 清空 and 关闭 are buttons on the sheet's header line (they were plain words above and under the list)
        LiveTestSupport.assertOnOneLine(dialog.getWindow().getDecorView(), R.id.clear, R.id.close);
        assertTrue(dialog.findViewById(R.id.clear).getBackground() != null && dialog.findViewById(R.id.close).getBackground() != null);

        // Clicking clear opens a confirmation dialog, taken as the latest dialog, and the clear
        // request is sent from its ok button.
        dialog.findViewById(R.id.clear).performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        assertEquals("是否清空榜单", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/host/clearLiveSendGiftRecord.html") != null));
        assertEquals("31", server.request("/live/host/clearLiveSendGiftRecord.html").fields.get("liveId"));
        // Once cleared, the adapter holds a single item with no name view, so the emptied board
        // shows one placeholder row rather than zero rows.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1
                && list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.name) == null));
    }

    @Test
    public void aViewerInAnAnonymousRoomCannotClearNorOpenACard() {
        // null omits the host flag, so the board opens as a viewer would see it, with anonymous
        // set to true.
        Dialog dialog = open(null, true);
        assertEquals(View.GONE, dialog.findViewById(R.id.clear).getVisibility());
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        // Clicking the first sender's row must show the toast and must add no fragment tagged
        // LiveUserInfoFragment.
        list.getChildAt(0).performClick();
        assertEquals("因主播设置不支持查看个人信息", ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("LiveUserInfoFragment"));
    }
}
