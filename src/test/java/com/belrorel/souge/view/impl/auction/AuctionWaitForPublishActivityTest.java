/*
 * Runs the screen that lists my unpublished auction sessions and the publish flow behind each
 * row's 发布 button, as well as the modify screen that a row's 修改 opens. setUp answers the session
 * list so that only the first page holds session 7, and answers queryShowRate with false. Each
 * test then answers the publish check, builds the activity and waits for the row to arrive.
 * Tapping 发布 first sends remindPublishAuctionProject: code 1 leads to a dialog with the server's
 * message whose 发布 button sends publishAuctionProject and removes the row, while code 2 only shows
 * the message as a toast.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** V-42: my unpublished sessions (type 0); publishing one after the server's package check. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionWaitForPublishActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        server.answer("/personal/auctionTrade/queryShowRate.html", "{\"status\":\"success\",\"value\":false}");
        // page 0 holds the session, later pages are empty: the list stops paging (the same answer for every page kept
        // the row's load-more asking, and a request still on its way reached the next test's start)
        server.answer("/personal/auctionTrade/getAuctionProjectsByType.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        server.answerNext("/personal/auctionTrade/getAuctionProjectsByType.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":7,\"projectTitle\":\"冬季幼鸽拍卖\"}]}}");
    }

    @Test
    public void publishesASessionTheServerAllows() {
        // The message carries <em> markup, and the dialog is expected to read 本月还可发布3场, so the
        // screen drops the tags before showing it.
        server.answer("/personal/auctionTrade/remindPublishAuctionProject.html",
                "{\"status\":\"success\",\"value\":{\"code\":1,\"message\":\"本月还可发布<em>3</em>场\"}}");
        server.answer("/personal/auctionTrade/publishAuctionProject.html", "{\"status\":\"success\",\"value\":\"发布成功\"}");
        // All answers are set before building, because setup() sends the list request at once.
        AuctionWaitForPublishActivity activity = Robolectric.buildActivity(AuctionWaitForPublishActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // rows counts only BaseQuickAdapter data, so headers and a load-more footer do not satisfy
        // this wait.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) >= 1));
        // firstRequest is used because paging sends further list requests; the first one carries
        // type 0.
        assertEquals("0", server.firstRequest("/personal/auctionTrade/getAuctionProjectsByType.html").fields.get("type"));
        // The entry is kept so that later checks can ask whether the adapter still holds this very
        // object.
        Object session = AuctionTestSupport.data(list).get(0);
        // bindRow binds the row into a fresh view with no layout pass, and the tap on its 发布 still
        // reaches the adapter's click handling.
        View row = AuctionTestSupport.bindRow(list, 0);
        assertEquals("冬季幼鸽拍卖", AuctionTestSupport.text(row, R.id.title));
        // 修改 删除 发布 are buttons on one line (they were three full-width rows)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(AuctionTestSupport.shownRow(list, 0), R.id.modify, R.id.delete, R.id.publish);

        // The dialog appears only after the check's answer comes back on the main looper, which is
        // why the next step polls for it.
        row.findViewById(R.id.publish).performClick();
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                    && "本月还可发布3场".equals(((TextView) d.findViewById(R.id.content)).getText().toString());
        }));
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.ok);
        assertEquals("发布", ok.getText().toString());
        // Confirming sends publishAuctionProject for session 7.
        ok.performClick();

        // The row leaves the adapter's data once publishing succeeds.
        assertTrue(AuctionTestSupport.waitUntil(() -> !AuctionTestSupport.data(list).contains(session)));
        assertEquals("7", server.request("/personal/auctionTrade/publishAuctionProject.html").fields.get("auctionProjectId"));
    }

    @Test
    public void aRefusedCheckOnlyShowsTheServersWord() {
        // Code 2 is the refusal case, where the screen shows only the message.
        server.answer("/personal/auctionTrade/remindPublishAuctionProject.html",
                "{\"status\":\"success\",\"value\":{\"code\":2,\"message\":\"发布次数已用完\"}}");
        AuctionWaitForPublishActivity activity = Robolectric.buildActivity(AuctionWaitForPublishActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) >= 1));

        Object session = AuctionTestSupport.data(list).get(0);
        AuctionTestSupport.bindRow(list, 0).findViewById(R.id.publish).performClick();
        assertTrue(AuctionTestSupport.waitUntil(() -> ShadowToast.showedToast("发布次数已用完")));
        // The session stays listed, and no publish request follows a refused check.
        assertTrue(AuctionTestSupport.data(list).contains(session));
        assertEquals(null, server.request("/personal/auctionTrade/publishAuctionProject.html"));
    }

    /** V-42: a pigeon of the session opened with 修改 is a row: its picture beside its title, 删除 / 编辑 / 修改 on one line. */
    @Test
    public void aSessionsPigeonIsARowWithItsButtonsOnOneLine() {
        // This answer fills the modify screen's list with one pigeon of session 7.
        server.answer("/personal/auctionTrade/getAllAuctionPigeons.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":31,\"auctionProjectId\":7,\"detailContent\":\"雨点雄\",\"beginPrice\":50000}]}");
        AuctionWaitForPublishActivity activity = Robolectric.buildActivity(AuctionWaitForPublishActivity.class).setup().get();
        RecyclerView sessions = activity.findViewById(R.id.rv_list);
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(sessions) >= 1));
        // shownRow lays the list out at 1080 × 4000, so the row has real bounds before the tap.
        AuctionTestSupport.shownRow(sessions, 0).findViewById(R.id.modify).performClick();
        // Under Robolectric the tap only records the started intent, so the modify screen is built
        // from that intent by hand.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        AuctionModifySubjectActivity modify = Robolectric.buildActivity(AuctionModifySubjectActivity.class, next).setup().get();
        RecyclerView pigeons = modify.findViewById(R.id.rv_list);
        // The answer holds one pigeon, yet the wait needs two data rows, so this list holds one
        // data entry beyond the answered pigeon.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(pigeons) >= 2));
        android.view.ViewGroup row = (android.view.ViewGroup) AuctionTestSupport.shownRow(pigeons, 0);
        assertEquals("雨点雄", AuctionTestSupport.text(row, R.id.title));
        // 提交 and 保存并发布 are framed buttons in the bottom bar (they were plain words)
        assertTrue(modify.findViewById(R.id.btn).getBackground() != null && modify.findViewById(R.id.ok).getBackground() != null);
        // at[i] holds the bounds of ids[i]: 0 is the picture, 1 the title, and 2 to 4 the three
        // buttons.
        int[] ids = {R.id.img, R.id.title, R.id.delete, R.id.edit, R.id.modify};
        android.graphics.Rect[] at = new android.graphics.Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View view = row.findViewById(ids[i]);
            at[i] = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
            // Each rect starts as the view's own size and is moved into the row's coordinates, so
            // views in different parents can be compared.
            row.offsetDescendantRectToMyCoords(view, at[i]);
        }
        // The picture ends left of where the title begins, and the title starts above the
        // picture's bottom, so the two sit side by side.
        assertTrue(at[0].right <= at[1].left && at[1].top < at[0].bottom);
        // The three buttons run left to right without overlap and share one top edge.
        assertTrue(at[2].right <= at[3].left && at[3].right <= at[4].left && at[2].top == at[3].top && at[3].top == at[4].top);
    }
}
