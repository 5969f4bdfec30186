/*
 * Opens SpecifyGroupActivity through its goActivity launcher from a plain activity, then checks
 * the winners list and what a tap on a row does. setUp signs a user in, sets
 * GameLiveVipUtil.config to null, answers the winners call with two rows and answers the
 * membership config with one plan. For a non-member, the test checks the title, the request ids,
 * the one-line and striped first row, and the membership offer a tap opens. For a member, a tap
 * opens the pigeon's detail dialog.
 */
package com.belrorel.souge.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.gameLive.dialog.GameLiveVipUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** L-17: a specified-prize group: its winners as the server pages them; the details are for race members only. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SpecifyGroupActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-12", "我", "key-12");
        // The config is a static, so it is set to null here and no value from an earlier test is
        // carried into this one.
        GameLiveVipUtil.config = null;
        server.answer("/competition/query/appointWinList.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"rank\":1,\"ringNum\":\"2024-01-0000001\",\"owner\":\"甲\",\"speed\":\"1400\"},"
                + "{\"rank\":2,\"ringNum\":\"2024-01-0000002\",\"owner\":\"乙\",\"speed\":\"1390\"}]}}");
        server.answer("/appoint/query/memberConfig.html", "{\"status\":\"success\",\"value\":[{\"id\":1,\"rank\":1,\"money\":9900,\"year\":1}]}");
    }

    @Test
    public void listsTheGroupAndOffersMembershipToANonMember() {
        // As SpeciftProjectAdapter opens it.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // 501 is sent as appointId and 900 as competitionId, both checked in the request below;
        // "A" and 100 make up the title "A【100】组".
        SpecifyGroupActivity.goActivity(opener, 501L, 900L, "A", 100, 0, 1);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        SpecifyGroupActivity activity = Robolectric.buildActivity(SpecifyGroupActivity.class, intent).setup().get();
        assertEquals("A【100】组", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // Waits for both answered rows in the adapter and for at least one laid-out child, because
        // the checks below read rows by child index.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 2 && recycler.getChildCount() > 0));
        SougeServer.Recorded request = server.request("/competition/query/appointWinList.html");
        assertEquals("501", request.fields.get("appointId"));
        assertEquals("900", request.fields.get("competitionId"));
        assertEquals("甲", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // place, owner and ring number on one line, the place after its caption (they stood stacked, bare)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(recycler.getChildAt(0), R.id.tv_rank, R.id.tv_name, R.id.tv_num);
        // The row's first child must be the caption TextView, standing before the place.
        assertEquals("名次", String.valueOf(((TextView) ((android.view.ViewGroup) recycler.getChildAt(0)).getChildAt(0)).getText()));
        // the rows are striped: the first stands on light grey
        assertEquals(ContextCompat.getColor(activity, R.color.light_gray_white),
                ((ColorDrawable) recycler.getChildAt(0).getBackground()).getColor());

        recycler.getChildAt(0).performClick();
        // The offer appears only after the membership config answer is delivered, so the wait is
        // for a dialog that has the content view, not for any dialog.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null));
        Dialog offer = ShadowDialog.getLatestDialog();
        // The price and term come from the plan answered in setUp: money 9900 is shown as 99, and
        // year 1 as 1年.
        assertEquals("低至99元/1年", ((TextView) offer.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aMemberSeesThePigeonsDetailWithCaptionsInItsBox() {
        // Takes the user that setUp signed in and marks it a member with an end date of
        // Long.MAX_VALUE, so no clock value can make the membership lapse; setUser stores the user
        // back.
        com.belrorel.souge.bean.user.User member = com.belrorel.souge.model.TaskManager.getInstance().getUser();
        member.appointMember = true;
        member.appointMemberEndDate = Long.MAX_VALUE;
        com.belrorel.souge.model.TaskManager.getInstance().setUser(member);
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        SpecifyGroupActivity.goActivity(opener, 501L, 900L, "A", 100, 0, 1);
        SpecifyGroupActivity activity = Robolectric.buildActivity(SpecifyGroupActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // More than one child means both rows are laid out before the first one is tapped.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() > 1));

        recycler.getChildAt(0).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView owner = detail.findViewById(R.id.tv_name);
        // The detail shows the first answered row's owner, 甲.
        assertEquals("甲", owner.getText().toString());
        // the words stand on the dialog's own white box, each value after its caption
        android.view.ViewGroup row = (android.view.ViewGroup) owner.getParent();
        // The caption row's parent is the dialog's box, and its background must be a white
        // ColorDrawable.
        assertEquals(android.graphics.Color.WHITE, ((ColorDrawable) ((android.view.View) row.getParent()).getBackground()).getColor());
        assertEquals("鸽主：", ((TextView) row.getChildAt(0)).getText().toString());
    }
}
