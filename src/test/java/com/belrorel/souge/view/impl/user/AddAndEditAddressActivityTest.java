/*
 * Tests the delivery address screen. setUp answers loadUserAddress with a saved address plus its
 * province, city and district, builds the screen and waits until the receiver name is filled in.
 * Every test therefore starts from the loaded address. The tests save an edited street, refuse a
 * blank one, and check that a refused city list leaves no dialog open.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Activity;

/** V-79: managing my delivery address. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AddAndEditAddressActivityTest {

    private SougeServer server;
    private AddAndEditAddressActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.startSignedIn();
        // The district comes under quxian with id 370102; the save later sends that id back as
        // xianqu.
        server.answer("/personal/loadUserAddress.html", "{\"status\":\"success\","
                + "\"value\":{\"receiver\":\"王五\",\"telephone\":\"13900000079\",\"addressDetail\":\"解放路1号\"},"
                + "\"province\":{\"id\":37,\"name\":\"山东\"},\"shiji\":{\"id\":3701,\"name\":\"济南\"},"
                + "\"quxian\":{\"id\":370102,\"name\":\"历下区\"}}");
        activity = Robolectric.buildActivity(AddAndEditAddressActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.name);
        // Waiting on the name field ensures the load reply was applied before a test edits or
        // taps.
        assertTrue(UserTestSupport.waitUntil(() -> "王五".equals(name.getText().toString())));
    }

    @Test
    public void showsTheSavedAddressAndSavesTheChange() {
        assertEquals("历下区", ((TextView) activity.findViewById(R.id.district)).getText().toString());
        ((EditText) activity.findViewById(R.id.address)).setText(" 泉城路9号 ");
        // The street was typed with spaces around it; the request below shows it trimmed to 泉城路9号.
        server.answer("/personal/updateOrSaveAddress.html", "{\"status\":\"success\",\"value\":\"保存成功\"}");
        activity.findViewById(R.id.btn).performClick();
        // A successful save finishes the screen, so waiting on isFinishing waits for the reply to
        // be handled.
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded request = server.request("/personal/updateOrSaveAddress.html");
        assertEquals("泉城路9号", request.fields.get("addressDetail"));
        // Fields that were not edited are sent as loaded: receiver and telephone come from the
        // saved value.
        assertEquals("王五", request.fields.get("receiver"));
        assertEquals("13900000079", request.fields.get("telephone"));
        assertEquals("370102", request.fields.get("xianqu"));
        // The screen returns RESULT_OK, and the server's value text becomes the toast.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyStreetIsRefused() {
        ((EditText) activity.findViewById(R.id.address)).setText("  ");
        activity.findViewById(R.id.btn).performClick();
        // A street of only spaces counts as empty: the 请输入街道地址 toast shows and no save is sent.
        assertEquals("请输入街道地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/updateOrSaveAddress.html"));
    }

    /** A refused city list opens no picker (one opened on the missing list, and a pick crashed). */
    @Test
    public void aRefusedCityListOpensNoPicker() {
        // A fail status with an errorTip for the child-region list.
        server.answer("/register/getChildren.html", "{\"status\":\"fail\",\"errorTip\":\"稍后再试\"}");
        activity.findViewById(R.id.city).performClick();
        // Passes once the list request was sent, none is pending and the latest dialog is not
        // showing.
        assertTrue(UserTestSupport.waitUntil(() -> server.request("/register/getChildren.html") != null
                && server.pending() == 0 && !ShadowDialog.getLatestDialog().isShowing()));
    }
}
