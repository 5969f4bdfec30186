/*
 * Tests the race-result detail screen, opened the way the list opens it: with a grade entry and
 * the hall's base info. The server's detail reply is detected by watching the title change from
 * the placeholder title passed in to the fetched one. The first test then checks the content and
 * the id that was sent. The second taps the menu and inspects the share fragment's Link argument,
 * whose URL, title and image come from the fetched id and title and from the base info's headImg.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionGrade;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-39: one race result, refreshed from the server, and shared as a link. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionGradeDetailActivityTest {

    /**
     * Detail path, used both for the canned reply and to read back the request.
     */
    private static final String DETAIL = "/personal/showHallGameScore/loadGameScoreDetail.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AreaTestSupport.start();
    }

    private ExhibitionGradeDetailActivity open() {
        // As ExhibitionGradeActivity opens it: the row's entry and the hall's base info.
        ExhibitionGrade grade = new ExhibitionGrade();
        grade.id = 5;
        // This title differs from the server's, so seeing the server's title proves the reply
        // replaced the passed entry.
        grade.title = "列表里的标题";
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.uid = "owner-7";
        info.headImg = "http://img.example/head.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionGradeDetailActivity.class);
        intent.putExtra("data", grade);
        intent.putExtra("info", info);
        return Robolectric.buildActivity(ExhibitionGradeDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads a TextView's current text by view id; used in the waits as well as in the assertions.
     */
    private static String text(ExhibitionGradeDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theServersCopyReplacesThePassedEntry() {
        server.answer(DETAIL, "{\"status\":\"success\",\"value\":{\"id\":5,\"title\":\"2023秋季赛 冠军\","
                + "\"content\":\"500公里 第1名\",\"createTime\":1700000000000}}");
        ExhibitionGradeDetailActivity activity = open();
        assertTrue(AreaTestSupport.waitUntil(() -> "2023秋季赛 冠军".equals(text(activity, R.id.title))));

        assertEquals("500公里 第1名", text(activity, R.id.content));
        // The passed id 5 is sent under showHallGameScoreId.
        assertEquals("5", server.request(DETAIL).fields.get("showHallGameScoreId"));
    }

    @Test
    public void shareHandsTheResultLinkToTheShareSheet() {
        // This reply leaves out content and createTime; the share link needs only the id and
        // title.
        server.answer(DETAIL, "{\"status\":\"success\",\"value\":{\"id\":5,\"title\":\"2023秋季赛 冠军\"}}");
        ExhibitionGradeDetailActivity activity = open();
        assertTrue(AreaTestSupport.waitUntil(() -> "2023秋季赛 冠军".equals(text(activity, R.id.title))));

        activity.findViewById(R.id.menu).performClick();
        // idle runs the pending main-thread work, so the fragment transaction started by the menu
        // tap has committed before the fragment is looked up.
        AreaTestSupport.idle();

        Fragment share = activity.getSupportFragmentManager().findFragmentByTag("share_fragment");
        assertNotNull(share);
        Link link = (Link) share.getArguments().getSerializable("data");
        // Only the end of the URL is checked, gameScoreId=5, so the host part may change; the URL
        // itself serves as the failure message.
        assertTrue(link.url, link.url.endsWith("loadGameScoreDetail.html?gameScoreId=5"));
        assertEquals("2023秋季赛 冠军", link.title);
        // The share image is the owner's headImg from the base info, not anything in the detail
        // reply.
        assertEquals("http://img.example/head.png", link.imgUrl);
    }
}
