/*
 * Exercises the screen listing the signed-in user's own videos, using a scripted page of three
 * entries whose middle one is flagged as an ad. Two helpers read the adapter's data rather than
 * the visible children: rows counts entries and first returns the id of the top entry. The test
 * checks the first cell's likes text and cover layout, and the list request's uid and page. It
 * also checks that deletion waits for the confirmation dialog before posting the blog id.
 */
package com.belrorel.souge.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.server.SougeServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-73: managing my show videos: my videos (ads left out) and deleting one after confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoMangeActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-1", "我", "key-1");
    }

    /**
     * Counts the adapter's data, which can exceed the number of bound child views.
     */
    private static int rows(RecyclerView recycler) {
        return ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().size();
    }

    /** id of the first row (a short list then asks for the next page, which appends behind it) */
    private static long first(RecyclerView recycler) {
        return ((Blog) ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().get(0)).id;
    }

    @Test
    public void listsMyVideosWithoutAdsAndDeletesOneAfterConfirming() {
        server.answer("/weibo/getMyVideoBlog.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":501,\"layout\":6,\"nickName\":\"我\",\"priseTimes\":12,\"title\":\"雨中归巢\"},"
                + "{\"id\":502,\"layout\":6,\"ad\":true,\"nickName\":\"广告\"},"
                + "{\"id\":503,\"layout\":6,\"nickName\":\"我\",\"priseTimes\":3,\"title\":\"晨训\"}]}}");
        VideoMangeActivity activity = Robolectric.buildActivity(VideoMangeActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waits for at least two entries, not three, since the ad is expected to be left out; the
        // child count check makes sure a cell is bound.
        assertTrue(ScreenTestSupport.waitUntil(() -> rows(recycler) >= 2 && recycler.getChildCount() > 0));
        assertEquals("12", ((TextView) recycler.getChildAt(0).findViewById(R.id.prise)).getText().toString());
        // the cover fills its cell's width (it was a 40 dp strip), the author's name and likes lie on its foot
        android.view.ViewGroup cell = (android.view.ViewGroup) recycler.getChildAt(0);
        android.view.View cover = cell.findViewById(R.id.img), likes = cell.findViewById(R.id.prise);
        // The likes view's own bounds, mapped into the cell's coordinates, so its bottom can be
        // compared with the cover's bottom.
        android.graphics.Rect at = new android.graphics.Rect(0, 0, likes.getWidth(), likes.getHeight());
        cell.offsetDescendantRectToMyCoords(likes, at);
        // The cover must span the cell's inner width (its width minus both paddings), and the
        // likes label must end no lower than the cover, so it lies on it.
        assertTrue(cover.getWidth() >= cell.getWidth() - cell.getPaddingLeft() - cell.getPaddingRight() && at.bottom <= cover.getBottom());
        SougeServer.Recorded list = server.firstRequest("/weibo/getMyVideoBlog.html");
        assertEquals("u-1", list.fields.get("uid"));
        assertEquals("0", list.fields.get("pageNum"));

        recycler.getChildAt(0).findViewById(R.id.delete).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        // Opening the dialog alone must not send the delete request.
        assertNull(server.request("/weibo/deleteMyVideoBlog.html"));
        dialog.findViewById(R.id.ok).performClick();
        // Once 501 is deleted the first entry becomes 503, not 502, because the ad never entered
        // the list.
        assertTrue(ScreenTestSupport.waitUntil(() -> first(recycler) == 503));
        assertEquals("501", server.request("/weibo/deleteMyVideoBlog.html").fields.get("blogId"));
    }
}
