/*
 * Robolectric test of the tutorial list. It scripts the local server's answers for the system
 * account lookup and that account's video posts, opens the activity and waits for the RecyclerView
 * to bind rows. It then checks that the video request used the account id from the first answer.
 * It also checks that the ad entry is left out, so rows 0 and 1 hold the two tutorials, and that
 * each row's texts are drawn at full height.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** P-24: the retouch tutorial videos are the system account's video posts, without ads. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PPigeonTutorialActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // The server returned by start is kept so the test can script answers and read back
        // recorded requests.
        server = ScreenTestSupport.start();
        // The session key lives in the shared SGTXTaskManager singleton, so it is set before any
        // screen is built.
        SGTXTaskManager.getInstance().setKey("key-24");
    }

    @Test
    public void theSystemAccountsVideosAreListedWithoutAds() {
        // Both answers are registered before the activity is built, because loading can begin
        // during setup().
        server.answer("/personal/getSystemRongYunAccount.html",
                "{\"status\":\"success\",\"value\":{\"eUserId\":\"sys-88\",\"nickName\":\"客服\"}}");
        server.answer("/weibo/getMyVideoBlog.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":1,\"title\":\"抠图教程\",\"nickName\":\"搜鸽\",\"priseTimes\":5,\"ad\":false},"
                + "{\"id\":2,\"title\":\"广告\",\"nickName\":\"广告主\",\"priseTimes\":0,\"ad\":true},"
                + "{\"id\":3,\"title\":\"换背景教程\",\"nickName\":\"搜鸽\",\"priseTimes\":9,\"ad\":false}]}}");
        PPigeonTutorialActivity activity = Robolectric.buildActivity(PPigeonTutorialActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        // Waiting for position 1 rather than 0 makes sure both non-ad items are bound; if the ad
        // were kept, position 1 would hold 广告 and the title check below would fail.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(1) != null));
        SougeServer.Recorded request = server.firstRequest("/weibo/getMyVideoBlog.html");
        // uid must equal the eUserId from the account answer, which ties the video request to the
        // first answer.
        assertEquals("sys-88", request.fields.get("uid"));
        assertEquals("0", request.fields.get("pageNum"));
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("抠图教程", ((TextView) first.findViewById(R.id.content)).getText().toString());
        View second = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("换背景教程", ((TextView) second.findViewById(R.id.content)).getText().toString());
        assertEquals("9", ((TextView) second.findViewById(R.id.prise)).getText().toString());
        // For each text, the visible rectangle must be as tall as the view, so none is clipped by
        // the row. A zero height is rejected first, because an empty rectangle would also match a
        // zero-height view.
        for (int id : new int[]{R.id.content, R.id.name, R.id.prise}) { // within the cover's height, over its lower part
            View word = second.findViewById(id);
            Rect shown = new Rect();
            assertTrue(word.getHeight() > 0 && word.getGlobalVisibleRect(shown) && shown.height() == word.getHeight());
        }
    }
}
