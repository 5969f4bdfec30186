/*
 * A Robolectric test of the viewer's end-of-live screen. The screen is started with a Live under
 * "data" and asks getLiveUserEndInfo for that live's figures by liveId. Count, time and gift come
 * from the server's answer, while the name comes straight from the passed Live.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.audience.AudienceLiveFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-35: a viewer's end screen of a live (data = Live): duration, viewers, gifts, follow state. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AudienceLiveFinishActivityTest {

    /**
     * Fake server whose scripted answer supplies the end figures and whose recorded request shows
     * the liveId that was sent.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
        LiveTestSupport.login("u-viewer", "看客", "key-viewer");
    }

    @Test
    public void showsTheEndInfoThatTheServerSent() {
        server.answer("/live/user/getLiveUserEndInfo.html", "{\"status\":\"success\",\"value\":"
                + "{\"liveTime\":\"01:20:05\",\"watchUser\":321,\"totalGift\":45,\"attentioned\":true}}");
        // Only id and nickName are set: the id becomes the liveId field, and the nickName is shown
        // without any server call.
        Live live = new Live();
        live.id = 7;
        live.nickName = "赛鸽名家";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceLiveFinishActivity.class);
        intent.putExtra("data", live);
        AudienceLiveFinishActivity activity = Robolectric.buildActivity(AudienceLiveFinishActivity.class, intent).setup().get();

        TextView count = activity.findViewById(R.id.count);
        // The count is filled only after the asynchronous answer arrives, so the test waits on it
        // before reading the other server-fed views.
        assertTrue(LiveTestSupport.waitUntil(() -> "321".equals(count.getText().toString())));
        assertEquals("赛鸽名家", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // 关闭 shows its word (it was a bare grey square)
        assertEquals("关闭", ScreenTestSupport.wordOn(activity.findViewById(R.id.close)));
        // 关注 is a button (it was a plain word under the name)
        assertTrue(activity.findViewById(R.id.follow).getBackground() != null);
        // The liveTime string is shown as sent, after the 直播时长： prefix.
        assertEquals("直播时长：01:20:05", ((TextView) activity.findViewById(R.id.time)).getText().toString());
        assertEquals("45", ((TextView) activity.findViewById(R.id.gift)).getText().toString());
        // Live id 7 is sent as the form field string "7".
        assertEquals("7", server.request("/live/user/getLiveUserEndInfo.html").fields.get("liveId"));
    }
}
