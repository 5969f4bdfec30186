/*
 * Tests the host's red-packet sheets over a host screen. openSendSheet shows
 * HostSendRedPacketFragment for live 21; the sheet asks BALANCE for the host's coins when it
 * opens. The sending tests check what createRedEnvelope receives: a coin packet picked from the
 * type menu, a cash amount converted to fen, and two inputs refused before any request. The 记录
 * button opens HostRedPacketRecordFragment as a child of the send sheet, which pages
 * getLiveRedEnvelopeTaskList from page 0 and retries a failed page from its footer.
 * HostRedPacketRecordDetailFragment shows an ended packet's takers under their count.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.ui.live.redPacket.HostRedPacketRecordDetailFragment;
import com.belrorel.souge.ui.live.redPacket.HostRedPacketRecordFragment;
import com.belrorel.souge.ui.live.redPacket.HostSendRedPacketFragment;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * L-47: the host's red packets of this live, opened with 记录 from the send sheet (a sheet as high as the
 * send sheet's content): cash ones in yuan, coin ones in coins; a coin packet chosen by its word and sent;
 * an ended packet's takers under their count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HostRedPacketRecordFragmentTest {

    /**
     * The record list's path; its pageNum is checked from 0 upward.
     */
    private static final String PATH = "/live/getLiveRedEnvelopeTaskList.html";
    /**
     * Every test scripts this path, since the send sheet asks for the coin balance on opening.
     */
    private static final String BALANCE = "/personal/pigeonCoin/getUserAccountPigeonCoinNum.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    /** The host's send sheet for live 21, opened over the room as 红包 opens it, laid out. */
    private static HostSendRedPacketFragment openSendSheet() {
        LiveRoom room = new LiveRoom();
        room.live = new Live();
        room.live.id = 21L;
        // The live id reaches the sheet only through the "data" argument; the record list's
        // request later carries it as liveId "21".
        HostSendRedPacketFragment send = new HostSendRedPacketFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", room);
        send.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        send.show(screen.getSupportFragmentManager(), "HostSendRedPacketFragment");
        // Commits the show, so getDialog() returns the sheet's dialog below.
        screen.getSupportFragmentManager().executePendingTransactions();
        // A record button with height above zero means the sheet has been laid out before it is
        // returned.
        LiveTestSupport.waitUntil(() -> send.getDialog().findViewById(R.id.record).getHeight() > 0);
        return send;
    }

    /** L-47: the host picks 鸽币红包 by its word in the type menu and sends a coin packet (no payment). */
    @Test
    public void aCoinPacketIsChosenByItsWordAndSent() {
        // A balance of 100 coins covers the 50-coin packet sent below.
        server.answer(BALANCE, "{\"status\":\"success\",\"value\":100}");
        server.answer("/live/host/createRedEnvelope.html",
                "{\"status\":\"success\",\"value\":{\"redEnvelopeTypeEnum\":\"RED_ENVELOPE_TYPE_PIGEON_COIN\"}}");
        HostSendRedPacketFragment send = openSendSheet();
        Dialog sheet = send.getDialog();
        // the balance has come (its loading dialog is gone)
        assertTrue(LiveTestSupport.waitUntil(() -> server.request(BALANCE) != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d != sheet)));

        sheet.findViewById(R.id.type_select).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The menu entry is found by its word, not by an id or a position.
        AuctionTestSupport.findText(menu.getContentView(), "鸽币红包").performClick();
        // Choosing the coin type relabels the amount field as 总鸽币.
        assertEquals("总鸽币", ((TextView) sheet.findViewById(R.id.type)).getText().toString());
        ((EditText) sheet.findViewById(R.id.input_money)).setText("50");
        ((EditText) sheet.findViewById(R.id.input_num)).setText("5");
        ((EditText) sheet.findViewById(R.id.input_time)).setText("10");
        sheet.findViewById(R.id.btn).performClick();

        assertTrue(LiveTestSupport.waitUntil(() -> server.request("/live/host/createRedEnvelope.html") != null));
        SougeServer.Recorded create = server.request("/live/host/createRedEnvelope.html");
        // The coin type goes to the server as "1", not as its enum name. A coin amount of 50 goes
        // as typed, with no conversion to fen.
        assertEquals("1", create.fields.get("redEnvelopeTypeEnum"));
        assertEquals("50", create.fields.get("amount"));
        assertEquals("5", create.fields.get("number"));
        assertEquals("10", create.fields.get("minutes"));
    }

    /** A cash packet of 2.10 yuan is sent as 210 fen, not a fen less. */
    @Test
    public void aCashAmountIsSentInWholeFen() {
        // A zero coin balance does not stop a cash packet from being sent.
        server.answer(BALANCE, "{\"status\":\"success\",\"value\":0}");
        server.answer("/live/host/createRedEnvelope.html",
                "{\"status\":\"success\",\"value\":{\"redEnvelopeTypeEnum\":\"RED_ENVELOPE_TYPE_CASH\",\"foundRecordId\":9}}");
        Dialog sheet = openSendSheet().getDialog();
        ((EditText) sheet.findViewById(R.id.input_money)).setText("2.10");
        ((EditText) sheet.findViewById(R.id.input_num)).setText("2");
        ((EditText) sheet.findViewById(R.id.input_time)).setText("10");
        sheet.findViewById(R.id.btn).performClick();

        assertTrue(LiveTestSupport.waitUntil(() -> server.request("/live/host/createRedEnvelope.html") != null));
        // The amount sent is 100 times the yuan typed: "2.10" must arrive as exactly "210".
        assertEquals("210", server.request("/live/host/createRedEnvelope.html").fields.get("amount"));
    }

    /** Without a count of takers the packet is not sent: the sheet asks for the count. */
    @Test
    public void aPacketWithoutACountIsNotSent() {
        server.answer(BALANCE, "{\"status\":\"success\",\"value\":0}");
        Dialog sheet = openSendSheet().getDialog();
        ((EditText) sheet.findViewById(R.id.input_money)).setText("50");
        ((EditText) sheet.findViewById(R.id.input_time)).setText("10");
        // The count field is left empty, so the count check is the one that refuses.
        sheet.findViewById(R.id.btn).performClick();

        // The refusal shows in the sheet's own toast view, and no create request is made.
        assertEquals("请输入抢红包人数", ((TextView) sheet.findViewById(R.id.toast)).getText().toString());
        assertEquals(null, server.request("/live/host/createRedEnvelope.html"));
    }

    /** An amount above the 2000 yuan cap stays refused after a count is typed. */
    @Test
    public void anAmountAboveTheCapStaysRefusedAfterTheCount() {
        server.answer(BALANCE, "{\"status\":\"success\",\"value\":0}");
        Dialog sheet = openSendSheet().getDialog();
        ((EditText) sheet.findViewById(R.id.input_money)).setText("3000");
        ((EditText) sheet.findViewById(R.id.input_num)).setText("5");
        ((EditText) sheet.findViewById(R.id.input_time)).setText("10");
        sheet.findViewById(R.id.btn).performClick();

        assertEquals("红包总额不能超过2000元", ((TextView) sheet.findViewById(R.id.toast)).getText().toString());
        assertEquals(null, server.request("/live/host/createRedEnvelope.html"));
    }

    @Test
    public void listsCashAndCoinPacketsEachInItsUnit() {
        // Two records: a cash one of 1000 fen, shown through convertWithY, and a coin one of 50,
        // shown as "50鸽币".
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":1,\"redEnvelopeTypeEnum\":\"RED_ENVELOPE_TYPE_CASH\",\"amount\":1000,\"receiveStr\":\"3/5\",\"backStr\":\"\"},"
                + "{\"id\":2,\"redEnvelopeTypeEnum\":\"RED_ENVELOPE_TYPE_PIGEON_COIN\",\"amount\":50,\"receiveStr\":\"5/5\",\"backStr\":\"\"}]}}");
        server.answer(BALANCE, "{\"status\":\"success\",\"value\":0}");
        HostSendRedPacketFragment send = openSendSheet();
        // 记录 opens the record list inside the send sheet's child manager; after committing, get(0)
        // relies on it being the only child.
        send.getDialog().findViewById(R.id.record).performClick();
        send.getChildFragmentManager().executePendingTransactions();
        HostRedPacketRecordFragment fragment = (HostRedPacketRecordFragment) send.getChildFragmentManager().getFragments().get(0);
        Dialog dialog = fragment.getDialog();
        RecyclerView recycler = dialog.findViewById(R.id.recycler);

        // The raw BaseQuickAdapter type is enough, since only the data size is read.
        assertTrue(LiveTestSupport.waitUntil(() -> ((BaseQuickAdapter) recycler.getAdapter()).getData().size() >= 2));
        // the sheet laid out at the height it was opened with shows both records
        View sheet = dialog.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080 wide and the window's own height, so the
        // list creates rows only if both fit.
        int height = dialog.getWindow().getAttributes().height;
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, height);
        assertTrue(recycler.getChildCount() >= 2);
        // 返回 heads the sheet, above the list (a bare word under its last row before)
        int[] back = new int[2], list = new int[2];
        dialog.findViewById(R.id.back).getLocationInWindow(back);
        recycler.getLocationInWindow(list);
        assertTrue(back[1] + dialog.findViewById(R.id.back).getHeight() <= list[1]);
        View cash = recycler.getChildAt(0);
        View coin = recycler.getChildAt(1);
        assertEquals("现金红包", ((TextView) cash.findViewById(R.id.title)).getText().toString());
        assertEquals(MoneyLongToString.convertWithY(1000L), ((TextView) cash.findViewById(R.id.total)).getText().toString());
        // a record's type beside its total (five stacked lines before)
        LiveTestSupport.assertOnOneLine(cash, R.id.title, R.id.total);
        assertEquals("鸽币红包", ((TextView) coin.findViewById(R.id.title)).getText().toString());
        assertEquals("50鸽币", ((TextView) coin.findViewById(R.id.total)).getText().toString());
        // The first request, not the latest, carries page 0 and liveId "21".
        SougeServer.Recorded first = server.firstRequest(PATH);
        assertEquals("21", first.fields.get("liveId"));
        assertEquals("0", first.fields.get("pageNum"));
    }

    /** The next page of packets fails; the retry from the list's footer asks for that same page again. */
    @Test
    public void aRetryAfterAFailedPageAsksForThatPage() {
        // Three replies in order: page 0 with one cash row, an unparseable body for page 1, then
        // an empty list for every request after that.
        server.answerNext(PATH, "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":1,\"redEnvelopeTypeEnum\":\"RED_ENVELOPE_TYPE_CASH\",\"amount\":1000,\"receiveStr\":\"3/5\",\"backStr\":\"\"}]}}");
        server.answerNext(PATH, "not a page");
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        server.answer(BALANCE, "{\"status\":\"success\",\"value\":0}");
        HostSendRedPacketFragment send = openSendSheet();
        send.getDialog().findViewById(R.id.record).performClick();
        send.getChildFragmentManager().executePendingTransactions();
        HostRedPacketRecordFragment fragment = (HostRedPacketRecordFragment) send.getChildFragmentManager().getFragments().get(0);
        View list = fragment.getDialog().findViewById(R.id.recycler);

        View[] retry = new View[1];
        // The footer's retry word must be found and shown before it is tapped.
        assertTrue(LiveTestSupport.waitUntil(() -> (retry[0] = AuctionTestSupport.findText(list, "加载失败，请点我重试")) != null
                && retry[0].isShown()));
        retry[0].performClick();
        // Exactly three requests: page 0, the failed page 1, and the retry.
        assertTrue(LiveTestSupport.waitUntil(() -> server.requests().stream().filter(r -> r.path.equals(PATH)).count() == 3));
        // The latest request is the retry, and it must ask for page 1 again.
        assertEquals("1", server.request(PATH).fields.get("pageNum"));
    }

    /** L-47: an ended packet's takers, opened over the room as 红包 opens them: their count heads the list, clear of its rows. */
    @Test
    public void theTakersCountHeadsTheirList() {
        // Packet 5 was for 2 takers and 1000 fen; the two takers got 600 and 400, and the first
        // has bestLuck set.
        server.answer("/live/getLiveRedEnvelopeRecordList.html", "{\"status\":\"success\",\"value\":{"
                + "\"redEnvelopeTask\":{\"id\":5,\"number\":2,\"backNumber\":0,\"amount\":1000,\"redEnvelopeTypeEnum\":\"RED_ENVELOPE_TYPE_CASH\"},"
                + "\"page\":{\"list\":[{\"id\":1,\"nickName\":\"鸽友甲\",\"receiveAmount\":600,\"bestLuck\":true},{\"id\":2,\"nickName\":\"鸽友乙\",\"receiveAmount\":400}]}}}");
        RedPacket packet = new RedPacket();
        packet.id = 5;
        packet.redEnvelopeTypeEnum = "RED_ENVELOPE_TYPE_CASH";
        // Marked as ended, the packet opens to its takers' list.
        packet.redEnvelopeStatusEnum = "RED_ENVELOPE_STATUS_END";
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", packet);
        HostRedPacketRecordDetailFragment detail = new HostRedPacketRecordDetailFragment();
        detail.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        detail.show(screen.getSupportFragmentManager(), "HostRedPacketRecordDetailFragment");
        screen.getSupportFragmentManager().executePendingTransactions();
        TextView count = detail.getDialog().findViewById(R.id.count);
        RecyclerView takers = detail.getDialog().findViewById(R.id.recycler);
        // Both taker rows and the count text fill asynchronously, so the wait needs both.
        assertTrue(LiveTestSupport.waitUntil(() -> takers.getChildCount() >= 2 && count.getText().length() > 0));
        // "2/2" pairs the two takers with the packet's number of 2, and the total 1000 is
        // formatted by convertWithY; two spaces come before the bracket.
        assertEquals("已领取2/2人  (合计" + MoneyLongToString.convertWithY(1000L) + ")", count.getText().toString());
        // The count's bottom must not pass the list's top, so the count stays clear of its rows.
        assertTrue(count.getBottom() <= takers.getTop());
        // 返回's place is the sheet's head, above the count (a bare word under the last taker before)
        View back = detail.getDialog().findViewById(R.id.back);
        int[] head = new int[2], counted = new int[2];
        back.getLocationInWindow(head);
        count.getLocationInWindow(counted);
        assertTrue(head[1] + back.getHeight() <= counted[1]);
        // 手气最佳 stands on its taker's row, level with the avatar, not below an empty picture box
        View best = takers.getChildAt(0).findViewById(R.id.best);
        View avatar = takers.getChildAt(0).findViewById(R.id.head_image);
        assertTrue(best.isShown());
        int[] at = new int[2];
        int[] face = new int[2];
        best.getLocationInWindow(at);
        avatar.getLocationInWindow(face);
        // The mark's top must sit above the avatar's bottom, so it lies level with the avatar and
        // not below it.
        assertTrue(at[1] < face[1] + avatar.getHeight());
    }
}
