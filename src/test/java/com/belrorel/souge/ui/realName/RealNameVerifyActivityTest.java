/*
 * Robolectric tests for the seller verification form in RealNameVerifyActivity, run against the
 * test server that ScreenTestSupport.start returns. submitVerification fills every field through
 * the screen's own dialogs and pickers, feeds the bank card screen and three gallery screens their
 * results, submits, and then reads the requests the server recorded. anIncompleteFormIsNotSent
 * submits with only a name and expects a toast and no upload. The places, pick and row helpers
 * drive the province, city and district picker by queueing each level's list on the server before
 * the tap that loads it.
 */
package com.belrorel.souge.ui.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * S-29: a seller's real-name verification: type, name, phone, shop, bank card, address, three ID photos
 * and the business kind; the photos are uploaded, then the form under their time stamp, and the
 * "under review" screen follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RealNameVerifyActivityTest {

    /**
     * The server from setUp; tests queue answers on it and read back the requests it recorded.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-29", "我", "key-29");
    }

    @Test
    public void submitVerification() throws Exception {
        // Both answers are queued before the activity is built, so the submit and the status check
        // after it both succeed.
        server.answer("/authentication/addAuthenticationInfoV3.html", "{\"status\":\"success\",\"value\":\"提交成功\"}");
        server.answer("/authentication/getAuthenticationStatus.html", "{\"status\":\"success\",\"value\":{\"verifyStatus\":\"VERIFYING\"}}");
        RealNameVerifyActivity activity = Robolectric.buildActivity(RealNameVerifyActivity.class).setup().get();
        // Grants the activity's declared permissions up front so the gallery flow does not stop at
        // a permission request.
        shadowOf(activity.getApplication()).grantPermissions(activity.permissions);

        // the applicant type: the second row, 商家
        activity.findViewById(R.id.container1).performClick();
        // Runs the pending transaction so the type dialog exists before it is looked up by its
        // tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog types = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BusinessCreditDialogFragment")).getDialog();
        RecyclerView typeList = types.findViewById(R.id.rv_list);
        // Five types are listed; index 1 is 商家, as the assert below confirms.
        assertTrue(ScreenTestSupport.waitUntil(() -> typeList.getChildCount() == 5));
        typeList.getChildAt(1).performClick();
        types.findViewById(R.id.ok).performClick();
        assertEquals("商家", ((TextView) activity.findViewById(R.id.type)).getText().toString());

        ((EditText) activity.findViewById(R.id.name)).setText("张三");
        ((EditText) activity.findViewById(R.id.phone)).setText(" 13800000000 ");
        ((EditText) activity.findViewById(R.id.store)).setText("张三鸽舍");
        ((EditText) activity.findViewById(R.id.address_detail)).setText("幸福路8号");

        // the bank card comes back from the card screen
        activity.findViewById(R.id.container3).performClick();
        ShadowActivity.IntentForResult bank = shadowOf(activity).getNextStartedActivityForResult();
        // Returns the card number as the card screen's result under "data".
        shadowOf(activity).receiveResult(bank.intent, Activity.RESULT_OK, new Intent().putExtra("data", "6222000011112222"));

        // province, city, district
        places("{\"id\":35,\"name\":\"福建省\"}");
        activity.findViewById(R.id.container2).performClick();
        ViewGroup picker = activity.findViewById(R.id.address_selector);
        pick(picker, "福建省", "{\"id\":3501,\"name\":\"福州市\"}");
        pick(picker, "福州市", "{\"id\":350102,\"name\":\"鼓楼区\"}");
        // The district is the last level, so nothing is queued, and the three names are joined
        // into the address field.
        pick(picker, "鼓楼区", null);
        assertEquals("福建省福州市鼓楼区", ((TextView) activity.findViewById(R.id.address)).getText().toString());

        for (int id : new int[]{R.id.positive, R.id.negative, R.id.hold}) {
            // the gallery refuses a second opening within 600 ms of the last (elapsed real time)
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
            activity.findViewById(id).performClick();
            // btn_2 leads to the gallery, whose start for a result must use request code 188.
            ScreenTestSupport.latestDialog().findViewById(R.id.btn_2).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(188, gallery.requestCode);
            // PictureSelector.putIntentResult packs the temp photo as the gallery's result for
            // this photo slot.
            shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(photo()));
        }
        // check_2 picks the business kind, later sent as managementKind 1, and check_btn is tapped
        // as well.
        activity.findViewById(R.id.check_2).performClick();
        activity.findViewById(R.id.check_btn).performClick();

        activity.findViewById(R.id.btn).performClick();
        // Submitting raises a confirm dialog; after its ok is tapped, the test waits for the
        // activity to finish before reading the server's records.
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded upload = server.request("/images/uploadImg.html");
        // The photo upload's type field must be 13.
        assertEquals("13", upload.fields.get("type"));
        SougeServer.Recorded form = server.request("/authentication/addAuthenticationInfoV3.html");
        // The form carries the upload's timestamp, which ties it to the photos sent before it.
        assertEquals(upload.fields.get("timestamp"), form.fields.get("timestamp"));
        assertEquals("1", form.fields.get("applyType"));
        assertEquals("张三", form.fields.get("realName"));
        // The phone was typed with spaces around it, and the value sent is trimmed.
        assertEquals("13800000000", form.fields.get("telephone"));
        // cityId carries the district id, the last level picked.
        assertEquals("350102", form.fields.get("cityId"));
        assertEquals("张三鸽舍", form.fields.get("shopName"));
        assertEquals("1", form.fields.get("managementKind"));
        // the newest screen started (after the card screen and the galleries) is the review notice
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealNameVerifingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anIncompleteFormIsNotSent() {
        // No server answers are queued here, since the missing type stops the submit first.
        RealNameVerifyActivity activity = Robolectric.buildActivity(RealNameVerifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("张三");
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请选择申请类型", ShadowToast.getTextOfLatestToast());
        // server.request gives null for a path never requested, so no upload went out, and no
        // confirm dialog was shown.
        assertNull(server.request("/images/uploadImg.html"));
        assertNull(ScreenTestSupport.latestDialog());
    }

    /**
     * Queues a one-entry list as the server's next answer for the picker's child-place request.
     */
    private void places(String place) {
        server.answer("/register/getChildren.html", "{\"status\":\"success\",\"value\":[" + place + "]}");
    }

    /** Taps the place once the picker lists it; the server then holds the next level's list. */
    private void pick(ViewGroup picker, String name, String next) {
        // Waits until the name shows in a visible list, since each level loads from the server
        // after the previous tap.
        assertTrue(ScreenTestSupport.waitUntil(() -> row(picker, name) != null));
        if (next != null) {
            // The next level is queued before the tap because the tap is what requests it.
            places(next);
        }
        row(picker, name).performClick();
    }

    /**
     * Searches the view tree depth first; inside a RecyclerView it checks only the bound rows'
     * R.id.text, and only while the list is shown, so a hidden level's list is skipped.
     */
    private static View row(View root, String name) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.text);
                if (text != null && name.contentEquals(text.getText()) && list.isShown()) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a one-item selection whose real path and path both point at a small temp file, in the
     * form the gallery returns.
     */
    private static ArrayList<LocalMedia> photo() throws Exception {
        File file = File.createTempFile("id-card", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        media.setPath(file.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        return picked;
    }
}
