/*
 * Fills in the host application screen end to end against the test server. The steps are typed
 * fields, a bank card returned from a started screen, an address whose district is set directly,
 * three ID photos from the picker, and the two agreement taps. Submitting and confirming uploads
 * the photos and then sends the form with the upload's timestamp. The screen then starts the
 * under-review screen with the returned status and finishes. Intents started during filling are
 * drained first, so the one awaited afterwards is the submission's.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.realName.RealNameVerifingActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * L-38: apply to become a host: the form, the bank card, three ID photos (uploaded first), then the
 * application under the photos' time stamp, and the "under review" screen with the fresh status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveVerifyActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    @Test
    public void sendsTheHostApplicationAfterThePhotos() throws Exception {
        server.answer("/authentication/addAuthenticationInfoV3.html", "{\"status\":\"success\",\"value\":\"提交成功\"}");
        server.answer("/live/host/checkLiveHostAuthenticationStatus.html",
                "{\"status\":\"success\",\"value\":{\"verifyStatus\":\"VERIFYING\"}}");
        LiveVerifyActivity activity = Robolectric.buildActivity(LiveVerifyActivity.class).setup().get();
        // Grants the screen's own permissions list before any photo step.
        shadowOf(activity.getApplication()).grantPermissions(activity.permissions);

        ((EditText) activity.findViewById(R.id.name)).setText("王五");
        ((EditText) activity.findViewById(R.id.phone)).setText(" 13900000000 ");
        ((EditText) activity.findViewById(R.id.store)).setText("老王鸽舍");
        ((EditText) activity.findViewById(R.id.address_detail)).setText("幸福路8号");
        activity.findViewById(R.id.container3).performClick();
        ShadowActivity.IntentForResult bank = shadowOf(activity).getNextStartedActivityForResult();
        // The card screen is answered as if the user returned the card number text in the data
        // extra.
        shadowOf(activity).receiveResult(bank.intent, Activity.RESULT_OK, new Intent().putExtra("data", "6222000011112222"));
        // 关闭 stands in the tips band it hides, the chosen place in its 所在地区 row (they stood beside them)
        assertSame(activity.findViewById(R.id.tips_container), activity.findViewById(R.id.tips_close).getParent());
        assertSame(activity.findViewById(R.id.container2), activity.findViewById(R.id.address).getParent());
        // 所在地区 opens the address picker over the form (picked through in RealNameVerifyActivityTest),
        // which leaves its district here
        activity.findViewById(R.id.container2).performClick();
        // The picker's view fills asynchronously, so waiting for children means it has opened.
        assertTrue(ScreenTestSupport.waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.address_selector)).getChildCount() > 0));
        City district = new City();
        district.id = 350102;
        // Rather than picking through the list, the test sets the district on the field directly;
        // its id 350102 is sent as cityId.
        activity.selectedDistrict = district;
        for (int id : new int[]{R.id.positive, R.id.negative, R.id.hold}) {
            // Each opening comes within 600 ms of the last one, so the guard is cleared before
            // every tap.
            clearPickerClickGuard();
            activity.findViewById(id).performClick();
            // The dialog's btn_2 leads to a picker started for result, which is answered with one
            // temporary photo.
            ScreenTestSupport.latestDialog().findViewById(R.id.btn_2).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(photo()));
        }
        activity.findViewById(R.id.check_1).performClick();
        activity.findViewById(R.id.check_btn).performClick();

        // getNextStartedActivity removes one intent per call, so this loop empties the queue left
        // by the card screen and the pickers.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the card screen and the pickers, done with
        }

        activity.findViewById(R.id.btn).performClick();
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        // Peeking leaves the next intent queued for getNextStartedActivity below.
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        SougeServer.Recorded upload = server.request("/images/uploadImg.html");
        assertEquals("13", upload.fields.get("type"));
        SougeServer.Recorded form = server.request("/authentication/addAuthenticationInfoV3.html");
        // The form reuses the timestamp that the photo upload carried, which ties the application
        // to its photos.
        assertEquals(upload.fields.get("timestamp"), form.fields.get("timestamp"));
        assertEquals("5", form.fields.get("applyType"));
        assertEquals("王五", form.fields.get("realName"));
        // The spaces typed around the phone number are gone in the sent telephone field.
        assertEquals("13900000000", form.fields.get("telephone"));
        assertEquals("350102", form.fields.get("cityId"));
        assertEquals("0", form.fields.get("managementKind"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealNameVerifingActivity.class.getName(), next.getComponent().getClassName());
        // With the status answered as VERIFYING, the started screen gets an AuthenticationInfo
        // whose c_type is 2.
        assertEquals(2, ((AuthenticationInfo) next.getSerializableExtra("data")).c_type);
        assertTrue(activity.isFinishing());
    }

    /** The picker ignores a second opening within 600 ms (a process-wide time stamp, also of earlier tests). */
    private static void clearPickerClickGuard() throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE lies about 4.6e18 ms in the past, yet the current time minus it
        // (about 1.7e12 + 4.6e18) still fits in a long. Long.MIN_VALUE itself would give a
        // difference that overflows to a negative value.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    private static ArrayList<LocalMedia> photo() throws Exception {
        File file = File.createTempFile("id-card", ".jpg");
        // Writes three bytes so that the picked path names an existing, non-empty file.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        media.setPath(file.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        return picked;
    }
}
