/*
 * Robolectric tests of the screen that shows the signed-in user's own hall, run against a local
 * server started and logged in as me-1 in setUp. The stubbed base info has 3 of 10 directories and
 * 20 of 20 exhibits used, so the hall counts as full. Each test opens the screen through open(),
 * which returns only once the stubbed name is shown. One test checks the quota texts and the
 * manage shortcut; the other checks that publishing in a full hall shows a dialog whose OK leads
 * to the plan screen.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** P-46: run my hall: level card with quotas and expiry, shortcuts; a full hall is offered the upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MyExhibitionHallActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // Written before any activity is built, so the stored flag is already in place when open()
        // creates the screen.
        new SPUtils("sougetianxia").put("my_exhibition_guide", true);
        // usedShowNum equal to totalShowNum (20 of 20) is what makes publishing hit the limit in
        // the upgrade test; 3 of 10 directories feeds the list_count text.
        server.answer("/personal/showHall/getBaseInfo.html", "{\"status\":\"success\",\"value\":{\"id\":90,\"uid\":\"me-1\","
                + "\"name\":\"我的鸽舍\",\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V1\",\"memberStatusEnum\":\"MEMBER_IN\","
                + "\"usedDirectoryNum\":3,\"totalDirectoryNum\":10,\"usedShowNum\":20,\"totalShowNum\":20}}");
    }

    private MyExhibitionHallActivity open() {
        MyExhibitionHallActivity activity = Robolectric.buildActivity(MyExhibitionHallActivity.class).setup().get();
        // The views fill in only after the base-info reply, so open() waits on the name before
        // returning; asserting earlier would read empty texts.
        assertTrue(ScreenTestSupport.waitUntil(() -> "我的鸽舍".equals(((TextView) activity.findViewById(R.id.name)).getText().toString())));
        return activity;
    }

    @Test
    public void showsTheHallCardAndOpensItsManagement() {
        MyExhibitionHallActivity activity = open();
        // The base-info request carries the uid given at login, not one taken from the reply.
        assertEquals("me-1", server.request("/personal/showHall/getBaseInfo.html").fields.get("uid"));
        assertEquals("已建目录3/10个", ((TextView) activity.findViewById(R.id.list_count)).getText().toString());
        assertEquals("已上传展品20/20个", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.renew).getVisibility());

        activity.findViewById(R.id.manage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitionManageActivity.class.getName(), started.getComponent().getClassName());
        // The manage screen gets the whole base-info object as the serializable "data" extra; its
        // id 90 comes from the stub.
        assertEquals(90L, ((ExhibitionBaseInfo) started.getSerializableExtra("data")).id);
    }

    @Test
    public void aFullHallOffersTheUpgradeInsteadOfPublishing() {
        MyExhibitionHallActivity activity = open();
        activity.findViewById(R.id.publish).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        assertEquals("展品数量已达到上限，升级展厅可获得更多权限",
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitionHallPlanActivity.class.getName(), started.getComponent().getClassName());
        // The default of false in the lookup means the assertion passes only if the plan screen
        // was started with the "boolean" extra set to true.
        assertTrue(started.getBooleanExtra("boolean", false));
    }
}
