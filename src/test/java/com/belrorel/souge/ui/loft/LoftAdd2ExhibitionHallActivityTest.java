/*
 * Tests the screen that syncs a loft pigeon into the exhibition hall. open answers the detail
 * request with a chosen status and a used-place count out of 10. It then starts the activity with
 * a Pigeon of id 9 and waits until the detail is on screen. Tests drive the directory picker, the
 * status dialog, the price and freight fields and the ok or cancel buttons. They then read the
 * form fields posted to the save or delete endpoint. Waiting on isFinishing before reading a saved
 * request matters, because the save runs asynchronously.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-40: putting a loft pigeon up for sale in my exhibition hall, or taking it out. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAdd2ExhibitionHallActivityTest {

    /**
     * Detail, save and delete endpoints; a null recorded request means that call was not made.
     */
    private static final String DETAIL = "/personal/personalPigeon/getPigeonDetail.html";
    private static final String SAVE = "/personal/personalPigeon/saveToShowHall.html";
    private static final String DELETE = "/personal/personalPigeon/deleteShowHallPigeon.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-40", "鸽友", "key-40");
    }

    /**
     * status is the hall status text shown for the pigeon; used is the number of hall places
     * taken, compared with totalShowNum 10 in the answer.
     */
    private LoftAdd2ExhibitionHallActivity open(String status, int used) {
        server.answer(DETAIL, "{\"status\":\"success\",\"value\":{\"id\":9,\"showHallStatusEnum\":\"" + status + "\","
                + "\"showHallDirectory\":{\"id\":3,\"name\":\"种鸽\"},\"showHallDTO\":{\"uid\":\"u-40\","
                + "\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V1\",\"memberStatusEnum\":\"MEMBER_IN\","
                + "\"usedShowNum\":" + used + ",\"totalShowNum\":10,\"totalTopNum\":3}}}");
        // Only the id is set; the rest of the pigeon comes from the detail answer.
        Pigeon pigeon = new Pigeon();
        pigeon.id = 9;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAdd2ExhibitionHallActivity.class)
                .putExtra("data", pigeon);
        LoftAdd2ExhibitionHallActivity activity = Robolectric.buildActivity(LoftAdd2ExhibitionHallActivity.class, intent).setup().get();
        // the detail is shown: a pigeon not in the hall offers 同步到展厅, another shows its status
        TextView shown = activity.findViewById("未同步到展厅".equals(status) ? R.id.ok : R.id.status);
        String expected = "未同步到展厅".equals(status) ? "同步到展厅" : status;
        assertTrue(ScreenTestSupport.waitUntil(() -> expected.contentEquals(shown.getText())));
        return activity;
    }

    @Test
    public void putsThePigeonUpForSaleInTheChosenDirectory() {
        // 3 of 10 places used, so the hall has room.
        LoftAdd2ExhibitionHallActivity activity = open("未同步到展厅", 3);
        activity.findViewById(R.id.dir_container).performClick();
        // The click starts the directory chooser; feeding its intent back with dir 7 replaces
        // directory 3 from the detail.
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        ExhibitionDir dir = new ExhibitionDir();
        dir.id = 7;
        dir.name = "赛鸽";
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", dir));
        activity.findViewById(R.id.status_container).performClick();
        // btn_2 of the status dialog is the choice that leads to type 2 being sent, the case with
        // a price and a freight.
        ScreenTestSupport.latestDialog().findViewById(R.id.btn_2).performClick();
        ((EditText) activity.findViewById(R.id.price)).setText("1288.5");
        ((EditText) activity.findViewById(R.id.freight)).setText("20.5");
        activity.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded sent = server.request(SAVE);
        assertEquals("2", sent.fields.get("showHallStatusType"));
        assertEquals("9", sent.fields.get("id"));
        assertEquals("7", sent.fields.get("showHallDirectoryId"));
        // Prices go out in fen: 1288.5 × 100 = 128850, and 20.5 × 100 = 2050.
        assertEquals("128850", sent.fields.get("price"));
        assertEquals("2050", sent.fields.get("transportationFee"));
    }

    @Test
    public void keepsTheFenOfAFreightWithCents() {
        // The same fen conversion for a pigeon already shown: 1288 gives 128800, and 16.8 must
        // give 1680, with its last digit kept.
        LoftAdd2ExhibitionHallActivity activity = open("仅展示", 3);
        activity.findViewById(R.id.status_container).performClick();
        ScreenTestSupport.latestDialog().findViewById(R.id.btn_2).performClick();
        ((EditText) activity.findViewById(R.id.price)).setText("1288");
        ((EditText) activity.findViewById(R.id.freight)).setText("16.8");
        activity.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals("128800", server.request(SAVE).fields.get("price"));
        assertEquals("1680", server.request(SAVE).fields.get("transportationFee"));
    }

    @Test
    public void aPigeonWithoutHallInfoStillOpens() {
        // This detail has no showHallDirectory or showHallDTO; the screen must still open and let
        // a status be chosen.
        server.answer(DETAIL, "{\"status\":\"success\",\"value\":{\"id\":9,\"showHallStatusEnum\":\"未同步到展厅\"}}");
        Pigeon pigeon = new Pigeon();
        pigeon.id = 9;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAdd2ExhibitionHallActivity.class)
                .putExtra("data", pigeon);
        LoftAdd2ExhibitionHallActivity activity = Robolectric.buildActivity(LoftAdd2ExhibitionHallActivity.class, intent).setup().get();
        TextView ok = activity.findViewById(R.id.ok);
        assertTrue(ScreenTestSupport.waitUntil(() -> "同步到展厅".contentEquals(ok.getText())));
        activity.findViewById(R.id.status_container).performClick();
        ScreenTestSupport.latestDialog().findViewById(R.id.btn_1).performClick();
        // btn_1 is the choice shown as 仅展示.
        assertEquals("仅展示", ((TextView) activity.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void aFullHallTakesNoMorePigeons() {
        // 10 of 10 places used and the pigeon not yet in the hall: the ok press shows the limit
        // dialog and nothing is saved.
        LoftAdd2ExhibitionHallActivity activity = open("未同步到展厅", 10);
        activity.findViewById(R.id.ok).performClick();
        assertEquals("展品数量已达到上限，升级展厅可获得更多权限",
                ((TextView) ScreenTestSupport.latestDialog().findViewById(R.id.content)).getText().toString());
        assertNull(server.request(SAVE));
    }

    @Test
    public void aPigeonAlreadyInAFullHallIsSaved() {
        // Also 10 of 10, but the pigeon is already shown, so the limit does not stop the save, and
        // type 1 is sent.
        LoftAdd2ExhibitionHallActivity activity = open("仅展示", 10);
        activity.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals("1", server.request(SAVE).fields.get("showHallStatusType"));
    }

    @Test
    public void takesASyncedPigeonOutOfTheHall() {
        LoftAdd2ExhibitionHallActivity activity = open("仅展示", 3);
        activity.findViewById(R.id.cancel).performClick();
        // The confirm dialog's ok sends the delete with the pigeon's id, 9.
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(DELETE) != null));
        assertEquals("9", server.request(DELETE).fields.get("pigeonId"));
    }
}
