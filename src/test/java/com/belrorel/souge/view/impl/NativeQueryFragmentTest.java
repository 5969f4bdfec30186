/*
 * Shows NativeQueryFragment with a server whose member-info answer says the user is not a member.
 * search() installs the cloud-search answer, types a fixed ring number, presses search and waits
 * for a single result view. result() builds that answer: one list entry with a record count, a
 * gated flag and one race in normalList. One test checks the result's text and card layout; the
 * other presses the remaining-records button and follows the dialog to the VIP centre.
 */
package com.belrorel.souge.view.impl;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.view.impl.other.PostTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** V-88: results search by ring number (cloud search); the remaining records are for members only. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NativeQueryFragmentTest {

    /**
     * Started with PostTestSupport in every setUp; tests read its recorded cloud-search request.
     */
    private SougeServer server;
    /**
     * Shown through ScreenTestSupport before each test; its views are looked up with findViewById.
     */
    private NativeQueryFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        // isMember false holds for every test; the gated test needs it together with
        // showOpenMember.
        server.answer("/personal/search/loadUserMemberInfo.html", "{\"status\":\"success\",\"isMember\":false}");
        fragment = ScreenTestSupport.show(new NativeQueryFragment());
    }

    /** Searches the ring number with the given answer; returns the result views' container. */
    private LinearLayout search(String answer) {
        // The answer must be installed before the click, since the search is sent right after.
        server.answer("/app/yunSearch.html", answer);
        ((EditText) fragment.findViewById(R.id.content)).setText("2013-01-000001");
        fragment.findViewById(R.id.search).performClick();
        LinearLayout container = fragment.findViewById(R.id.container);
        // The container holds exactly one child once the single-entry answer is shown.
        assertTrue(ScreenTestSupport.waitUntil(() -> container.getChildCount() == 1));
        // searchInfo carries the typed ring number as it was entered.
        assertEquals("2013-01-000001", server.request("/app/yunSearch.html").fields.get("searchInfo"));
        return container;
    }

    /**
     * gated becomes showOpenMember and records becomes resultNums; ringNum wraps its digits in a
     * font tag, yet the head title shows the plain number 2013-01-000001.
     */
    private static String result(boolean gated, int records) {
        return "{\"list\":[{\"ringNum\":\"2013-01-<font>000001</font>\",\"resultNums\":" + records + ","
                + "\"ringNumEqualInput\":true,\"showOpenMember\":" + gated + ","
                + "\"normalList\":[{\"competitionName\":\"春季公棚赛\",\"ringNum\":\"2013-01-000001\"}],"
                + "\"jigeList\":[],\"zhiDingList\":[],\"specialList\":[]}]}";
    }

    @Test
    public void showsTheRacesOfTheRingNumber() {
        // resultNums 1 is the count in the head title, and the one normal record's competitionName
        // fills the name view.
        View head = search(result(false, 1)).getChildAt(0);
        assertEquals("通过“官方权威比赛成绩”为您搜索到2013-01-000001此鸽1场比赛记录",
                ((TextView) head.findViewById(R.id.title)).getText().toString());
        assertEquals("春季公棚赛", ((TextView) head.findViewById(R.id.name)).getText().toString());
        // a record is a card: the race and its 名次 on one line, the values in rows after their captions
        assertTrue(ScreenTestSupport.waitUntil(() -> head.findViewById(R.id.order).getWidth() > 0));
        LiveTestSupport.assertOnOneLine(head, R.id.name, R.id.order);
        LiveTestSupport.assertOnOneLine(head, R.id.host, R.id.num);
    }

    @Test
    public void aNonMemberIsSentToTheVipCentreForTheRemainingRecords() {
        // resultNums 5 appears as the count on the bottom button.
        View head = search(result(true, 5)).getChildAt(0);
        TextView more = head.findViewById(R.id.btn_bottom);
        assertEquals("点击查看该鸽剩余5场比赛记录", more.getText().toString());
        more.performClick();
        ArrayList<View> ok = new ArrayList<>();
        // The dialog's confirm button is found by its text in the window's view tree, and the
        // first match is clicked.
        ScreenTestSupport.latestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // The started activity is read from the shadow of the fragment's host activity.
        Intent next = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}
