/*
 * Drives the seller's create-session screen, whose RecyclerView header holds the title, start, end
 * and phone form, and whose first row carries the save button. setUp answers the publish-count and
 * show-rate checks, builds the screen and waits until the publish-count request has gone out. A
 * save reaches the server only when the title is present and the end lies far enough after the
 * start. The id from the save answer then flows into the intent that opens the add-pigeon screen.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.server.SougeServer;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-39: a seller creates an auction session (title, times, phone), then adds pigeons to it; V-40: the
 * add row opens the add-pigeon screen for the saved session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionCreateSubjectActivityTest {

    private SougeServer server;
    private AuctionCreateSubjectActivity activity;
    private RecyclerView list;
    /**
     * The header is looked up once in setUp, so fill() and the assertions work on the same form
     * views.
     */
    private View header;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        // Every test here starts from a publish-count answer with code 1.
        server.answer("/personal/sellerMember/checkPublishPigeonNum.html",
                "{\"status\":\"success\",\"value\":{\"code\":1,\"message\":\"ok\"}}");
        server.answer("/personal/auctionTrade/queryShowRate.html", "{\"status\":\"success\",\"value\":false}");
        activity = Robolectric.buildActivity(AuctionCreateSubjectActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        header = AuctionTestSupport.header(list);
        // The screen sends the publish check by itself on start; the tests fill the form only
        // after it has gone out.
        assertTrue(AuctionTestSupport.waitUntil(() ->
                server.request("/personal/sellerMember/checkPublishPigeonNum.html") != null));
        AuctionTestSupport.waitUntil(() -> true);
    }

    /**
     * Times are typed as text such as 2030-03-01 10:00 and reach the server exactly as typed, as
     * the first test checks.
     */
    private void fill(String title, String start, String end, String phone) {
        ((EditText) header.findViewById(R.id.title)).setText(title);
        ((EditText) header.findViewById(R.id.start)).setText(start);
        ((EditText) header.findViewById(R.id.end)).setText(end);
        ((EditText) header.findViewById(R.id.phone)).setText(phone);
    }

    @Test
    public void savesTheSessionAndOffersToAddPigeons() {
        server.answer("/personal/auctionTrade/save.html", "{\"status\":\"success\",\"value\":{\"id\":9,\"projectTitle\":\"春季幼鸽拍卖\"}}");
        fill("春季幼鸽拍卖", "2030-03-01 10:00", "2030-03-02 20:00", "13800000000");
        // the form's captions stand inside the page's 12 dp margin (标题 started 8 dp from the screen's edge)
        View caption = ((android.view.ViewGroup) header.findViewById(R.id.title).getParent()).getChildAt(0);
        // Screen positions are in pixels, so the 12 dp margin is scaled by density; at density 2
        // the caption must start at 24 px or more.
        int[] at = new int[2];
        caption.getLocationOnScreen(at);
        assertTrue(at[0] >= 12 * caption.getResources().getDisplayMetrics().density);

        AuctionTestSupport.shownRow(list, 0).findViewById(R.id.btn).performClick();

        // The bottom bar turning visible marks that the save answer has been handled.
        assertTrue(AuctionTestSupport.waitUntil(() -> activity.findViewById(R.id.container_bottom).getVisibility() == View.VISIBLE));
        // 提交 and 保存并发布 in the bar are buttons, as on the modify page (they were plain words)
        View bar = activity.findViewById(R.id.container_bottom);
        assertTrue(bar.findViewById(R.id.btn).getBackground() != null && bar.findViewById(R.id.ok).getBackground() != null);
        SougeServer.Recorded request = server.request("/personal/auctionTrade/save.html");
        assertEquals("春季幼鸽拍卖", request.fields.get("projectTitle"));
        assertEquals("2030-03-01 10:00", request.fields.get("beginDate"));
        assertEquals("2030-03-02 20:00", request.fields.get("endDate"));
        assertEquals("13800000000", request.fields.get("telephone"));
        // The save button row gives way to the "add a pigeon" row.
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // After saving, the adapter holds one item of itemType 1, the add-pigeon row in place of
        // the save row.
        assertEquals(1, adapter.getData().size());
        assertEquals(1, ((AuctionPigeon) adapter.getData().get(0)).itemType);

        // a finger on the row's word 添加拍卖鸽 (its 说明 beside it opens the fee dialog)
        View row = AuctionTestSupport.shownRow(list, 0);
        View word = AuctionTestSupport.findText(row, "添加拍卖鸽");
        // A down and an up at the word's centre, 100 ms apart, form a tap dispatched to the row,
        // which routes it to the child under that point.
        float x = word.getLeft() + word.getWidth() / 2f, y = word.getTop() + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        // next stays null when no activity was started in time, and the check below it then fails.
        Intent next = AuctionTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null)
                ? Shadows.shadowOf(activity).getNextStartedActivity() : null;
        assertEquals(AuctionPigeonAddActivity.class.getName(), next.getComponent().getClassName());
        // The session id 9 comes from the save answer, not from anything typed into the form.
        assertEquals(9, ((AuctionProject) next.getSerializableExtra("data")).id);
    }

    @Test
    public void anEmptyTitleIsRefusedBeforeAnyRequest() {
        // An empty title is stopped with a toast, and no save request is recorded.
        fill("", "2030-03-01 10:00", "2030-03-02 20:00", "13800000000");
        AuctionTestSupport.shownRow(list, 0).findViewById(R.id.btn).performClick();
        assertEquals("请输入拍卖专题标题", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/auctionTrade/save.html"));
    }

    @Test
    public void anEndTooCloseToTheStartIsRefused() {
        // The default gap is 20 minutes (1200000 ms) until the manage screen caches the server's.
        fill("春季幼鸽拍卖", "2030-03-01 10:00", "2030-03-01 10:10", "13800000000");
        AuctionTestSupport.shownRow(list, 0).findViewById(R.id.btn).performClick();
        // 10:00 to 10:10 is 600000 ms, under the 1200000 ms minimum, so the save is refused and
        // the toast names the gap in minutes.
        assertEquals("结拍时间与开拍时间需至少间隔20分钟", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/auctionTrade/save.html"));
    }
}
