package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.LiveTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-05: a loft-auction project: its title and host, a start reminder set, the host's phone dialled. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionSubjectActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-05", "我", "key-05");
    }

    @Test
    public void projectAndReminder() {
        server.answer("/live/gongpeng/getGongPengProject.html", "{\"status\":\"success\",\"value\":{"
                + "\"gongPengAuctionStatusEnum\":\"AUCTION_ADVANCE\",\"liveReminded\":false,\"eUserId\":\"e-5\","
                + "\"liveShowModeDTO\":{\"title\":\"秋季公棚拍卖\",\"nickName\":\"老李公棚\",\"telephone\":\"01012345678\","
                + "\"liveStatusEnum\":\"LIVE_ADVANCE\",\"gongPengAuctionType\":0,\"advanceStartTime\":1700000000000,"
                + "\"advanceEndTimeStr\":\"18:00\"},"
                + "\"gongPengPigeonGroupRecordList\":[{\"id\":31,\"title\":\"第一组\",\"pigeonNum\":12}]}}");
        server.answer("/live/user/addLiveRemind.html", "{\"status\":\"success\",\"value\":\"提醒设置成功\"}");
        // as the push / hot list open it: the live id under "data"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionSubjectActivity.class);
        intent.putExtra("data", "55");
        LoftAuctionSubjectActivity activity = Robolectric.buildActivity(LoftAuctionSubjectActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        assertTrue(ScreenTestSupport.waitUntil(() -> "秋季公棚拍卖".equals(title.getText().toString())));
        assertEquals("55", server.request("/live/gongpeng/getGongPengProject.html").fields.get("liveId"));
        assertEquals("老李公棚", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // its groups, shown below the project's rows
        RecyclerView groups = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> groups.getChildCount() == 1));
        // the title bar (返回, the title, 分享) at the top, and a group's title and count on one line
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.img_back, R.id.tv_title, R.id.img_share);
        LiveTestSupport.assertOnOneLine(groups.getChildAt(0), R.id.title, R.id.tv_count);
        // a fixed attendance period (type 0): its time shows, the countdown's days hide with the countdown's row
        assertTrue(activity.findViewById(R.id.tv_time).isShown() && !activity.findViewById(R.id.tv_d).isShown());
        View remind = activity.findViewById(R.id.btn_remind);
        assertEquals(View.VISIBLE, remind.getVisibility());
        // the deposit control shows its word (it was an empty line)
        assertEquals("保证金", ScreenTestSupport.wordOn(activity.findViewById(R.id.deposit)));

        remind.performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> remind.getVisibility() == View.GONE));
        SougeServer.Recorded request = server.request("/live/user/addLiveRemind.html");
        assertEquals("55", request.fields.get("liveId"));
        assertEquals("key-05", request.fields.get("key"));

        activity.findViewById(R.id.layout_phone).performClick();
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01012345678", dial.getDataString());
    }
}
