/*
 * Robolectric test of the design-order home screen. Setup switches the default time zone to UTC
 * before the screen starts, and tearDown restores the saved zone, so dates formatted by the screen
 * come out the same on any machine. The test scripts the user's data with one pending welfare and
 * the claim call, then waits for the welfare dialog. It checks the ticket texts on the screen, the
 * id sent to claim the welfare and the dialog's contents.
 */
package com.belrorel.souge.ui.pigeonPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/** P-26 and P-13: the old design-order home shows the user's tickets and claims a pending welfare. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonPicActivityTest {

    private SougeServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // Saved so tearDown can put back the JVM-wide default; otherwise later tests in the same
        // JVM would run in UTC.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-26", "老赵", "key-26");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void ticketsAreShownAndAPendingWelfareIsClaimed() {
        // psTask is an empty object, and the list holds one pending welfare with id 41, 3 chances
        // and a validity of 2 WEEK units.
        server.answer("/ps/query/userPsLogAndSave.html", "{\"status\":\"success\",\"value\":{\"count\":5,\"residueTicket\":2,"
                + "\"currentTime\":1700000000000,\"psTask\":{},"
                + "\"waitWelfareList\":[{\"id\":41,\"title\":\"新人福利\",\"num\":3,\"timeEnum\":\"WEEK\",\"validity\":2}]}}");
        server.answer("/ps/user/receivePsWaitWelfare.html", "{\"status\":\"success\"}");
        PigeonPicActivity activity = Robolectric.buildActivity(PigeonPicActivity.class).setup().get();

        // Waits for a dialog that has an expire view, not just any dialog, so the checks below
        // read the welfare dialog.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.expire) != null));
        assertEquals("共5张>>", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        assertEquals("未开通>>", ((TextView) activity.findViewById(R.id.status)).getText().toString());
        // The welfare's id 41 is sent as psWelfareId to claim it.
        assertEquals("41", server.request("/ps/user/receivePsWaitWelfare.html").fields.get("psWelfareId"));
        Dialog welfare = ShadowDialog.getLatestDialog();
        assertEquals("新人福利", ((TextView) welfare.findViewById(R.id.title)).getText().toString());
        assertEquals("恭喜获得3次鸽照设计机会", ((TextView) welfare.findViewById(R.id.content)).getText().toString());
        // The expected date depends on the zone set in setUp; under another default zone the same
        // answer could show a different day.
        assertEquals("有效期至 2023-11-28", ((TextView) welfare.findViewById(R.id.expire)).getText().toString());
        // the number of chances stands before its 次, and 领取 is a button on the dialog's card
        android.view.View count = welfare.findViewById(R.id.count);
        // Takes the view just after count in its parent and expects its text to be 次, so the order
        // of the number and its word is checked; the 领取 button must also have a background.
        assertTrue("次".contentEquals(((TextView) ((android.view.ViewGroup) count.getParent()).getChildAt(((android.view.ViewGroup) count.getParent()).indexOfChild(count) + 1)).getText())
                && welfare.findViewById(R.id.btn).getBackground() != null);
    }
}
