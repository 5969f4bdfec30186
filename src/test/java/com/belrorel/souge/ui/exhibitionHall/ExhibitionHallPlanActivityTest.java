/*
 * Tests of the hall plan screen in its two modes, chosen by the "boolean" extra: true gives the
 * upgrade button, false the renewal button. setUp logs in and scripts the plan table, and open()
 * waits until the hall name from the base info is shown. In upgrade mode a click opens a plan
 * dialog fed by loadShowHallConfigList, the chosen level is submitted, and the cashier starts with
 * the order id. In renewal mode the click submits an order at once, starts the cashier and
 * finishes the screen.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** P-47: upgrade my hall to a chosen plan, or renew it; both end at the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionHallPlanActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // The plan table is a list of string rows whose first row is a header; the screen loads it
        // when it opens.
        server.answer("/personal/showHall/getShowHallConfigList.html", "{\"status\":\"success\",\"value\":{\"show\":["
                + "[\"展品数\",\"年费\"],[\"20\",\"免费\"],[\"200\",\"199,99\"],[\"不限\",\"599,299\"]]}}");
    }

    private ExhibitionHallPlanActivity open(boolean upgrade) {
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.name = "我的鸽舍";
        info.memberPhotoLevelEnum = MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionHallPlanActivity.class);
        intent.putExtra("data", info);
        // true selects upgrade mode and false renewal mode, which the tests check through the
        // button text.
        intent.putExtra("boolean", upgrade);
        ExhibitionHallPlanActivity activity = Robolectric.buildActivity(ExhibitionHallPlanActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> "我的鸽舍".equals(((TextView) activity.findViewById(R.id.name)).getText().toString())));
        return activity;
    }

    @Test
    public void upgradeToTheChosenPlanOpensTheCashier() {
        // Two upgrade configs are offered, so the dialog's list is expected to hold exactly two
        // rows.
        server.answer("/personal/showHall/loadShowHallConfigList.html", "{\"status\":\"success\",\"value\":{\"showHallConfigList\":["
                + "{\"id\":1,\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V1\",\"upgradeMemberPrice\":30000},"
                + "{\"id\":2,\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V2\",\"upgradeMemberPrice\":90000}]}}");
        server.answer("/personal/showHall/submitShowHallUpgradeOrder.html", "{\"status\":\"success\",\"value\":{\"id\":601}}");
        ExhibitionHallPlanActivity activity = open(true);
        TextView btn = activity.findViewById(R.id.btn);
        assertEquals("升级展厅", btn.getText().toString());
        btn.performClick();
        // The dialog and its list exist only after the config answer arrives, so each step is
        // null-checked in turn before the rows are counted.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler)).getChildCount() == 2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // the chosen plan is framed (the adapter activates its row): the row's frame follows that state
        assertTrue(((RecyclerView) dialog.findViewById(R.id.recycler)).getChildAt(1).findViewById(R.id.container)
                .getBackground() instanceof android.graphics.drawable.StateListDrawable);
        // Confirming in the dialog submits the upgrade order for the chosen row.
        dialog.findViewById(R.id.btn).performClick();

        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The chosen V2 row is sent as memberPhotoLevelType "2"; the returned order id 601 reaches
        // the cashier as the long "id" extra.
        assertEquals("2", server.request("/personal/showHall/submitShowHallUpgradeOrder.html").fields.get("memberPhotoLevelType"));
        // getNextStartedActivity consumes the started intent, unlike peekNextStartedActivity used
        // in the wait above.
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(601L, cashier.getLongExtra("id", 0));
    }

    @Test
    public void renewalOrdersAtOnceAndOpensTheCashier() {
        server.answer("/personal/showHall/submitShowHallRenewalOrder.html", "{\"status\":\"success\",\"value\":{\"id\":602}}");
        ExhibitionHallPlanActivity activity = open(false);
        TextView btn = activity.findViewById(R.id.btn);
        assertEquals("立即续费", btn.getText().toString());
        btn.performClick();
        // Renewal needs no choice, so the click orders at once and the screen finishes after
        // starting the cashier.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        // The session key stored by login travels as the "key" field.
        assertEquals("key-1", server.request("/personal/showHall/submitShowHallRenewalOrder.html").fields.get("key"));
        // The renewal order id 602 is handed to the started screen as the long "id" extra.
        assertEquals(602L, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
    }
}
