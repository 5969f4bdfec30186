/*
 * Robolectric tests of the upload screen, with QiniuUploadHost registered as a shadow. Setup logs
 * in, marks the photo hint as seen and registers the test on the default EventBus, so that
 * upload-success events land in a list; teardown unregisters it. The open helper scripts the
 * ticket answer and starts the activity as from a new design on template 3. It then waits until
 * the ticket data is loaded and returns a picked photo through the picker's result. Tests then
 * press the send button, tap a dialog choice found by its text, and check the server calls, the
 * next screen or the delete mark.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.event.EventPPigeonUploadSuccess;
import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** P-17: a pigeon photo and its feather colours sent for the server's cut-out, spending a ticket; without tickets, the shop. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class PPigeonUploadActivityTest {

    /**
     * Collects each success event delivered to onUploaded; the send test expects exactly one.
     */
    private final List<EventPPigeonUploadSuccess> told = new ArrayList<>();
    private SougeServer server;

    /**
     * EventBus finds this method through the annotation once the test object is registered in
     * setUp.
     */
    @Subscribe
    public void onUploaded(EventPPigeonUploadSuccess event) {
        told.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-p17", "我", "key-p17");
        // Stored before any activity is built, so the screen sees the flag on its first read.
        new SPUtils("sougetianxia").put("pigeon_pic_tips", true); // the photo hint was seen before
        // Registered in setUp and unregistered in tearDown, so a finished test's object is not
        // left on the shared default bus to collect a later test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Opened from the editor of a new design on template 3. */
    private PPigeonUploadActivity open(String person) {
        // Must come before building the activity, because the ticket request can be sent during
        // setup().
        server.answer("/ps/person.html", person);
        // The extras describe a design on template 3; psTemplateId and design come back later as
        // fields of the /ps/add.html request.
        Intent intent = new Intent().putExtra("design", true).putExtra("psTemplateId", 3L)
                .putExtra("psTemplateUrl", "http://media.example/psTemplate/t1.png").putExtra("tailColor", "0,0,0,0,0,0");
        PPigeonUploadActivity activity = Robolectric.buildActivity(PPigeonUploadActivity.class, intent).setup().get();
        // the user's tickets (person) have come back before the user sends
        assertTrue(ScreenTestSupport.waitUntil(() -> ticketsKnown(activity)));
        activity.findViewById(R.id.img).performClick();
        // The picker is started for a result, so the test takes that intent from the shadow and
        // checks that it targets PPigeonPicSelectActivity.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PPigeonPicSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Feeding RESULT_OK with a "data" path back to the activity is what makes a photo count as
        // chosen; without it the delete mark stays hidden.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", "/tmp/pigeon.jpg"));
        return activity;
    }

    /**
     * Reads the private psLog field by reflection and takes a non-null value to mean the tickets
     * have loaded. A missing field throws AssertionError instead of returning false, so the wait
     * fails at once.
     */
    private static boolean ticketsKnown(PPigeonUploadActivity activity) {
        try {
            Field psLog = PPigeonUploadActivity.class.getDeclaredField("psLog");
            psLog.setAccessible(true);
            return psLog.get(activity) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks the view in the most recent dialog whose text matches exactly; if no view matches,
     * find returns null and the click throws NullPointerException.
     */
    private static void tap(String text) {
        find(ScreenTestSupport.latestDialog().getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search: the view itself is checked before its children, and children are visited
     * in index order, so the first match in that order wins. contentEquals compares the
     * CharSequence text exactly.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sendsThePhotoAndSpendsATicket() {
        // The three answers are scripted before the screen opens. The id sent to useTicket must be
        // the value 88 from the add answer, which is checked below.
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        server.answer("/ps/add.html", "{\"status\":\"success\",\"value\":88}");
        server.answer("/ps/useTicket.html", "{\"status\":\"success\",\"value\":\"提交成功\"}");
        PPigeonUploadActivity activity = open("{\"status\":\"success\",\"value\":{\"residueTicket\":2,"
                + "\"currentTime\":1700000000000,\"photoEndTime\":1800000000000}}");
        // The two feather taps change the colour string sent as tailColor; the test expects them
        // to turn the starting 0,0,0,0,0,0 into 0,1,1,1,1,1.
        activity.findViewById(R.id.feather1_b).performClick();
        activity.findViewById(R.id.feather2_w).performClick();
        activity.findViewById(R.id.btn).performClick();
        // 提交 is a choice in the dialog raised by btn; tapping it starts the send.
        tap("提交");

        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded add = server.request("/ps/add.html");
        assertEquals("3", add.fields.get("psTemplateId"));
        assertEquals("true", add.fields.get("design"));
        assertEquals("0,1,1,1,1,1", add.fields.get("tailColor"));
        // The photo is sent as an uploaded URL under the media host's beautyPigeon path, not as
        // the local /tmp path.
        assertTrue(add.fields.get("pigeonImg").startsWith("http://media.example/beautyPigeon/"));
        // The id sent to useTicket is the 88 returned by add, which ties the spent ticket to the
        // new record.
        assertEquals("88", server.request("/ps/useTicket.html").fields.get("id"));
        assertEquals(1, told.size());
    }

    @Test
    public void withoutTicketsItOffersTheShopInstead() {
        // With residueTicket at 0, btn raises the purchase dialog instead of sending.
        PPigeonUploadActivity activity = open("{\"status\":\"success\",\"value\":{\"residueTicket\":0,\"currentTime\":1700000000000}}");
        activity.findViewById(R.id.btn).performClick();
        tap("去购买");
        assertEquals(PPigeonMemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // request returns null for a path that was never called, so this shows that no upload
        // token was asked for on the way to the shop.
        assertNull(server.request("/personal/getUploadToken.html"));
    }

    /** 删除 shows only with a chosen photo, and carries its own mark (an ×). */
    @Test
    public void deleteShowsItsMarkOnlyWithAPhoto() {
        // This answer serves the screen built below without going through open.
        server.answer("/ps/person.html", "{\"status\":\"success\",\"value\":{\"residueTicket\":2}}");
        // Built with no picked photo, so the delete mark must be hidden here.
        ImageView none = Robolectric.buildActivity(PPigeonUploadActivity.class, new Intent().putExtra("design", true))
                .setup().get().findViewById(R.id.delete);
        assertFalse(none.isShown());
        ImageView delete = open("{\"status\":\"success\",\"value\":{\"residueTicket\":2}}").findViewById(R.id.delete);
        assertTrue(delete.isShown());
        // A non-null drawable shows that the × mark is set on the ImageView itself.
        assertTrue(delete.getDrawable() != null);
        delete.performClick();
        // Deleting the photo hides the button again.
        assertFalse(delete.isShown());
    }
}
