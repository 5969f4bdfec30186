/*
 * Robolectric tests of the hall intro screen. Each test scripts the fake server's loadDetail
 * answer, opens the screen with a hall base info, waits until the name field shows the server's
 * name, then checks the other fields. The wait is needed because the detail arrives
 * asynchronously, so fields read earlier would still hold the layout's initial text. setUp starts
 * the fake server through the area test support before any answer is scripted.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-38: read a hall's intro, opened from the hall with its base info. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionHallIntroActivityTest {

    /**
     * Fake backend started fresh for each test; answers must be registered before open() so the
     * screen's first request gets them.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AreaTestSupport.start();
    }

    /**
     * Builds the screen the way the hall opens it: the base info travels under the "data" extra,
     * and setup() drives the activity through create, start and resume before returning it.
     */
    private ExhibitionHallIntroActivity open() {
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        // The screen sends this id as showHallId, so the first test expects "31" in the recorded
        // request.
        info.id = 31L;
        info.uid = "u31";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionHallIntroActivity.class);
        intent.putExtra("data", info);
        return Robolectric.buildActivity(ExhibitionHallIntroActivity.class, intent).setup().get();
    }

    /**
     * Reads a view's text as a plain String; it throws ClassCastException if the id does not name
     * a TextView.
     */
    private static String text(ExhibitionHallIntroActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheIntroThatTheServerSent() {
        server.answer("/personal/showHall/loadDetail.html", "{\"status\":\"success\",\"value\":{"
                + "\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V1\",\"name\":\"王家鸽舍\",\"locationInfo\":\"广东 广州\","
                + "\"telephone\":\"13800000000\",\"weixin\":\"\",\"introduction\":\"专注赛鸽二十年\"}}");
        ExhibitionHallIntroActivity activity = open();
        // Polls until the server's name appears; assertTrue fails the test if waitUntil gives up
        // first.
        assertTrue(AreaTestSupport.waitUntil(() -> "王家鸽舍".equals(text(activity, R.id.name))));

        assertEquals("广东 广州", text(activity, R.id.address));
        assertEquals("13800000000", text(activity, R.id.phone));
        // An empty WeChat id shows as unknown.
        assertEquals("未知", text(activity, R.id.weichat));
        // 未知 stands after its caption, not alone
        View caption = ((android.view.ViewGroup) activity.findViewById(R.id.weichat).getParent()).getChildAt(0);
        assertTrue(caption instanceof TextView && "微信：".contentEquals(((TextView) caption).getText()));
        assertEquals("专注赛鸽二十年", text(activity, R.id.content));
        // The level badge is visible for the V1 level in this answer and gone for V0 in the next
        // test.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.level).getVisibility());
        // No video cover: the video row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.video_container).getVisibility());
        // The recorded request keeps its form fields, so this proves the id from the intent was
        // sent.
        assertEquals("31", server.request("/personal/showHall/loadDetail.html").fields.get("showHallId"));
    }

    @Test
    public void aFreeHallWithoutTextShowsPlaceholders() {
        // Only level and name are given, so the missing location, telephone and introduction must
        // fall back to placeholder texts.
        server.answer("/personal/showHall/loadDetail.html", "{\"status\":\"success\",\"value\":{"
                + "\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V0\",\"name\":\"小李\"}}");
        ExhibitionHallIntroActivity activity = open();
        assertTrue(AreaTestSupport.waitUntil(() -> "小李".equals(text(activity, R.id.name))));

        assertEquals("未知", text(activity, R.id.address));
        assertEquals("未知", text(activity, R.id.phone));
        assertEquals("暂无描述", text(activity, R.id.content));
        assertEquals(View.GONE, activity.findViewById(R.id.level).getVisibility());
    }
}
