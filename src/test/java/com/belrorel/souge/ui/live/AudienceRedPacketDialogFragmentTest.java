/*
 * Robolectric tests for the viewer's red-packet dialogs. The opening dialog is given a LiveRoom
 * under "data", and tapping its button posts receiveRedEnvelope with the live and task ids.
 * Success is seen as an EventRedPacketStartSuccess on the default EventBus, which this class
 * subscribes to during each test, and a refusal shows errorTip as a toast. Another test recreates
 * the host activity while the request is pending and collects RxJava's global errors. The results
 * and participation dialogs are given a RedPacket and fill a card from the record-list endpoint.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.event.EventRedPacketStartSuccess;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.redPacket.AudienceRedPacketDetailDialogFragment;
import com.belrorel.souge.ui.live.redPacket.AudienceRedPacketDialogFragment;
import com.belrorel.souge.ui.live.redPacket.AudienceRedPacketParticipationFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** L-30: a viewer opens the live room's red packet (data = LiveRoom with its red-packet task). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AudienceRedPacketDialogFragmentTest {

    /**
     * The receive path, scripted and then read back by the tests that tap the open button.
     */
    private static final String PATH = "/live/user/receiveRedEnvelope.html";
    private SougeServer server;
    /**
     * Collects every start event posted during a test; staying empty means the dialog never
     * reported a success.
     */
    private final List<EventRedPacketStartSuccess> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
        LiveTestSupport.login("u-viewer", "看客", "key-viewer");
        // The default EventBus is shared by the whole process, so registering here and
        // unregistering in tearDown keeps this subscriber from outliving its test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onStarted(EventRedPacketStartSuccess event) {
        started.add(event);
    }

    /**
     * Builds a room for live 5 whose task is 61, passes it as a Serializable argument, and shows
     * the dialog over a fresh host screen; executing pending transactions makes getDialog non-null
     * by the time it returns.
     */
    private Dialog show() {
        LiveRoom room = new LiveRoom();
        room.live = new Live();
        room.live.id = 5;
        room.live.nickName = "赛鸽名家";
        room.redEnvelopeTask = new RedPacket();
        room.redEnvelopeTask.id = 61;
        room.redEnvelopeTask.liveId = 5;
        room.redEnvelopeTask.content = "恭喜发财";
        AudienceRedPacketDialogFragment fragment = new AudienceRedPacketDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", room);
        fragment.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "AudienceRedPacketDialogFragment");
        screen.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }

    @Test
    public void openingTheRedPacketAsksForThisTaskOfThisLive() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{}}");
        Dialog dialog = show();
        // The heading is the host's nickName followed by 的红包.
        assertEquals("赛鸽名家的红包", ((TextView) dialog.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("恭喜发财", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // 开 is a round button under the packet's words (it was a plain 确定 above the head)
        assertTrue(LiveTestSupport.waitUntil(() -> dialog.findViewById(R.id.btn).getBackground() != null
                && dialog.findViewById(R.id.btn).getTop() > dialog.findViewById(R.id.content).getBottom()));

        dialog.findViewById(R.id.btn).performClick();
        // The start event is the only sign of success the dialog gives, so the test waits for it
        // before reading the request.
        assertTrue(LiveTestSupport.waitUntil(() -> !started.isEmpty()));
        SougeServer.Recorded request = server.request(PATH);
        assertEquals("5", request.fields.get("liveId"));
        assertEquals("61", request.fields.get("redEnvelopeTaskId"));
    }

    @Test
    public void aRefusalShowsTheServersReasonAndStartsNothing() {
        // A non-success status carries the reason in errorTip, which the toast must show.
        server.answer(PATH, "{\"status\":\"fail\",\"errorTip\":\"红包已抢完\"}");
        show().findViewById(R.id.btn).performClick();
        assertTrue(LiveTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("红包已抢完", ShadowToast.getTextOfLatestToast());
        // A refusal must post no start event.
        assertTrue(started.isEmpty());
    }

    /** The screen turns (is made anew) while the packet's answer is on its way: the result still comes, no crash. */
    @Test
    public void anAnswerAfterTheScreenIsMadeAnewStillShowsTheResult() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{}}");
        // The same room as in show, without nickName or content, since only the answer's delivery
        // is checked here.
        LiveRoom room = new LiveRoom();
        room.live = new Live();
        room.live.id = 5;
        room.redEnvelopeTask = new RedPacket();
        room.redEnvelopeTask.id = 61;
        room.redEnvelopeTask.liveId = 5;
        AudienceRedPacketDialogFragment fragment = new AudienceRedPacketDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", room);
        fragment.setArguments(bundle);
        org.robolectric.android.controller.ActivityController<LiveTestSupport.HostScreen> controller =
                org.robolectric.Robolectric.buildActivity(LiveTestSupport.HostScreen.class);
        // The theme is set before setup, so it is in place when the screen's views are inflated.
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        fragment.show(controller.get().getSupportFragmentManager(), "AudienceRedPacketDialogFragment");
        controller.get().getSupportFragmentManager().executePendingTransactions();
        List<Throwable> crashes = new ArrayList<>();
        // RxJava sends errors that no subscriber can take to this global handler; collecting them
        // turns such a crash into the assertion failure below.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add);
        // Holds the answer back long enough for the recreate to happen before it arrives.
        server.latency(500);
        try {
            fragment.getDialog().findViewById(R.id.btn).performClick();
            // Destroys and rebuilds the host activity while the receive request is still pending.
            controller.recreate();
            assertTrue(LiveTestSupport.waitUntil(() -> !started.isEmpty()));
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            server.latency(0);
            // Setting the handler back to null restores RxJava's default behaviour for later
            // tests.
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
    }

    /**
     * Records answer: the viewer's own result (1288 received), the task's figures, and one other
     * taker in the page list.
     */
    private static final String RECORDS = "{\"status\":\"success\",\"value\":{\"redEnvelopeRecordDTO\":{\"nickName\":\"看客\","
            + "\"redEnvelopeReceiveStatusEnum\":\"RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_YES\",\"receiveAmount\":1288},"
            + "\"redEnvelopeTask\":{\"id\":61,\"redEnvelopeTypeEnum\":\"RED_ENVELOPE_TYPE_CASH\",\"amount\":10000,\"number\":10,"
            + "\"backNumber\":3,\"joinCount\":8},\"page\":{\"list\":[{\"nickName\":\"鸽友甲\",\"receiveAmount\":2000}]}}}";

    /** The packet's results (detail) or who joined (participation) over the room: the card's head (who, what) above the list. */
    private Dialog showRecords(androidx.fragment.app.DialogFragment fragment) {
        // Shared by the detail and participation dialogs, both given packet 61 of live 5; the wait
        // also requires the status text to be filled, which shows the answer has been bound.
        server.answer("/live/getLiveRedEnvelopeRecordList.html", RECORDS);
        RedPacket packet = new RedPacket();
        packet.id = 61;
        packet.liveId = 5;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", packet);
        fragment.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "records");
        screen.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        assertTrue(LiveTestSupport.waitUntil(() -> server.request("/live/getLiveRedEnvelopeRecordList.html") != null
                && ((TextView) dialog.findViewById(R.id.status)).length() > 0));
        return dialog;
    }

    /** L-30: the results and the joined lists are cards: the user's head and what they got above the list
     *  (the list stood first, the head and words under it), 关闭 under the card. */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h780dp")
    public void theResultsAndJoinedCardsShowWhoAboveTheList() {
        // Each dialog is shown over its own new host screen and checked in the same way.
        for (androidx.fragment.app.DialogFragment fragment : new androidx.fragment.app.DialogFragment[]{
                new AudienceRedPacketDetailDialogFragment(), new AudienceRedPacketParticipationFragment()}) {
            Dialog dialog = showRecords(fragment);
            assertTrue(LiveTestSupport.waitUntil(() -> {
                // Index 1 of each location is the vertical position in the window.
                int[] head = new int[2], list = new int[2], close = new int[2];
                dialog.findViewById(R.id.status).getLocationInWindow(head);
                dialog.findViewById(R.id.recycler).getLocationInWindow(list);
                dialog.findViewById(R.id.close).getLocationInWindow(close);
                // The status head must start above the list, and the list's bottom edge must not
                // pass the top of the close control.
                return head[1] < list[1] && list[1] + dialog.findViewById(R.id.recycler).getHeight() <= close[1];
            }));
            if (fragment instanceof AudienceRedPacketDetailDialogFragment) { // a taker's head is a round, not a blank gap
                androidx.recyclerview.widget.RecyclerView takers = dialog.findViewById(R.id.recycler);
                // Checks the first taker row, the single entry in the page list.
                assertTrue(takers.getChildAt(0).findViewById(R.id.head_image).getBackground() != null);
            }
        }
    }
}
