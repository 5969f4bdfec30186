package com.belrorel.souge.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.shizhefei.view.viewpager.SViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** L-61: my VIP level and its privileges: the page of my level is the one shown. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MyVipActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-18", "我", "key-18");
    }

    /** The tab's background draws other than in no state (a state list's plain item). */
    private static boolean showsChosenLook(View tab) {
        StateListDrawable background = (StateListDrawable) tab.getBackground();
        return background.getCurrent() != background.getStateDrawable(background.findStateDrawableIndex(new int[0]));
    }

    private static String text(MyVipActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aGoldMemberSeesTheGoldPage() {
        server.answer("/personal/search/getMemberPrivilegeInfo.html", "{\"status\":\"success\",\"value\":{"
                + "\"memberLevelEnum\":\"MEMBER_LEVEL_V3\",\"nickName\":\"老王\",\"registerDaysStr\":\"注册第100天\","
                + "\"weiboIndexVisitTimesStr\":\"被看了20次\",\"pigeonMedicineStr\":\"3\",\"memberEndDateMsgStr\":\"还有30天到期\","
                + "\"memberPrivilegeMap\":{\"MEMBER_LEVEL_V1\":[\"a\"],\"MEMBER_LEVEL_V2\":[\"b\"],\"MEMBER_LEVEL_V3\":[\"c\"],"
                + "\"MEMBER_LEVEL_V4\":[\"d\"],\"MEMBER_LEVEL_V5\":[\"e\"]}}}");
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.vip_level).equals("黄金会员")));
        assertEquals("老王", text(activity, R.id.name));
        assertEquals("还有30天到期", text(activity, R.id.end_time));
        assertEquals(2, ((SViewPager) activity.findViewById(R.id.tabmain_viewPager)).getCurrentItem());

        // the five level tabs have room on the screen, and the first one turns to the bronze page
        ViewGroup tabs = activity.findViewById(R.id.tabmain_indicator);
        assertEquals(5, tabs.getChildCount());
        // my level's tab is the chosen one and looks it (framed), the others not
        assertTrue(ScreenTestSupport.waitUntil(() -> tabs.getChildAt(2).isSelected()));
        assertTrue(showsChosenLook(tabs.getChildAt(2)));
        assertFalse(showsChosenLook(tabs.getChildAt(0)));
        assertTrue(ScreenTestSupport.waitUntil(() -> tabs.getChildAt(0).getWidth() > 0 && tabs.getChildAt(0).getHeight() > 0));
        tabs.getChildAt(0).performClick();
        assertEquals(0, ((SViewPager) activity.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
    }

    /** L-61 on a phone's screen: each level tab (only a colour from its adapter) shows its level's word over it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theLevelTabsCarryTheirWords() {
        server.answer("/personal/search/getMemberPrivilegeInfo.html", "{\"status\":\"success\",\"value\":{"
                + "\"memberLevelEnum\":\"MEMBER_LEVEL_V1\",\"memberPrivilegeMap\":{}}}");
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.tabmain_indicator);
        assertTrue(ScreenTestSupport.waitUntil(() -> tabs.getChildCount() == 5 && tabs.getChildAt(3).getWidth() > 0));
        ArrayList<View> words = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(words, "铂金会员", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        Rect tab = new Rect(), word = new Rect();
        tabs.getChildAt(3).getGlobalVisibleRect(tab);
        words.get(0).getGlobalVisibleRect(word);
        assertTrue(tab.contains(word));
        // a header, my head beside my name (they stood stacked at the left edge under the level pages)
        View head = activity.findViewById(R.id.img);
        int[] face = new int[2], name = new int[2];
        head.getLocationOnScreen(face);
        activity.findViewById(R.id.name).getLocationOnScreen(name);
        assertTrue(name[0] >= face[0] + head.getWidth() && name[1] < face[1] + head.getHeight());
    }

    /** L-61: a user who had no level and comes back a member (from the VIP centre) sees the level's badge. */
    @Test
    public void aNewMemberSeesTheLevelBadgeOnReturning() {
        String info = "{\"status\":\"success\",\"value\":{\"memberLevelEnum\":\"%s\",\"nickName\":\"老王\",\"memberPrivilegeMap\":{}}}";
        server.answer("/personal/search/getMemberPrivilegeInfo.html", String.format(info, "MEMBER_LEVEL_V0"));
        ActivityController<MyVipActivity> controller = Robolectric.buildActivity(MyVipActivity.class).setup();
        View badge = controller.get().findViewById(R.id.level_img);
        assertTrue(ScreenTestSupport.waitUntil(() -> text(controller.get(), R.id.name).equals("老王")));
        assertEquals(View.GONE, badge.getVisibility());

        server.answer("/personal/search/getMemberPrivilegeInfo.html", String.format(info, "MEMBER_LEVEL_V2"));
        controller.pause().resume();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(controller.get(), R.id.vip_level).equals("白银会员")));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
