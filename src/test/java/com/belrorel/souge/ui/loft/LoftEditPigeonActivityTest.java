/*
 * Robolectric tests of the screen that edits a loft pigeon, run against a local SougeServer that
 * answers the upload-token and detail calls in setUp. open passes a Pigeon with only id 9 and its
 * ring number. It then waits until the name field shows the detail's name and the upload token has
 * been requested, so each test starts from a loaded form. The tests save a changed name and check
 * the form fields sent to the update call, save after a taken ring number is corrected, and delete
 * after confirming, checking the id sent and that the screen finishes.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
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

/** S-35: editing a pigeon of my loft (saved photos are kept, not uploaded again), or deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftEditPigeonActivityTest {

    /**
     * These are the detail, update and delete endpoints. setUp answers only the detail, and each
     * test answers the update it needs.
     */
    private static final String DETAIL = "/personal/personalPigeon/getPigeonDetail.html";
    private static final String UPDATE = "/personal/personalPigeon/updatePigeonInfo.html";
    private static final String DELETE = "/personal/personalPigeon/deletePigeonInfo.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-35", "鸽友", "key-35");
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"tok\"}");
        // imgs is one comma-joined string of two URLs. The save test expects exactly this string
        // back in the update request, so the photos loaded here go through unchanged.
        server.answer(DETAIL, "{\"status\":\"success\",\"value\":{\"id\":9,\"name\":\"闪电\",\"ringNum\":\"2024-01-0009\","
                + "\"pigeonStatusEnum\":\"外借\",\"imgs\":\"http://localhost/a.jpg,http://localhost/b.jpg\"}}");
    }

    private LoftEditPigeonActivity open() {
        Pigeon pigeon = new Pigeon();
        pigeon.id = 9;
        pigeon.ringNum = "2024-01-0009";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftEditPigeonActivity.class)
                .putExtra("data", pigeon);
        LoftEditPigeonActivity activity = Robolectric.buildActivity(LoftEditPigeonActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.name);
        assertTrue(ScreenTestSupport.waitUntil(() -> name.getText().toString().equals("闪电")
                && server.request("/personal/getUploadToken.html") != null));
        return activity;
    }

    @Test
    public void savesTheChangedNameWithTheSavedPhotos() {
        server.answer(UPDATE, "{\"status\":\"success\",\"value\":{\"id\":9,\"name\":\"雷电\"}}");
        LoftEditPigeonActivity activity = open();
        ((EditText) activity.findViewById(R.id.name)).setText("雷电");
        // a press before the upload token has come only fetches it: the user presses again
        for (int i = 0; i < 3 && !activity.isFinishing(); i++) {
            activity.findViewById(R.id.ok).performClick();
            ScreenTestSupport.waitUntil(activity::isFinishing);
        }
        assertTrue(activity.isFinishing());
        SougeServer.Recorded sent = server.request(UPDATE);
        assertEquals("9", sent.fields.get("id"));
        assertEquals("雷电", sent.fields.get("name"));
        assertEquals("http://localhost/a.jpg,http://localhost/b.jpg", sent.fields.get("imgs"));
        // The detail loaded the status as 外借, and the update sends it as pigeonStatusType 3. So
        // the screen turns the loaded status text into a numeric type.
        assertEquals("3", sent.fields.get("pigeonStatusType"));
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // The result intent hands back a Pigeon built from the update's answer, whose name is 雷电.
        assertEquals("雷电", ((Pigeon) result.getSerializableExtra("data")).name);
    }

    @Test
    public void savesAfterATakenRingNumberIsPutBack() {
        // checkRingNum answers with a pigeon of id 5, not the edited pigeon's id 9. The test
        // relies on this answer to make the screen report the number as taken.
        server.answer("/personal/personalPigeon/checkRingNum.html", "{\"status\":\"success\",\"value\":{\"id\":5}}");
        server.answer(UPDATE, "{\"status\":\"success\",\"value\":{\"id\":9,\"name\":\"闪电\"}}");
        LoftEditPigeonActivity activity = open();
        EditText ring = activity.findViewById(R.id.ring_num);
        ring.setText("2024-01-0005");
        // Calling the focus listener with hasFocus false acts as the user leaving the field, which
        // triggers the ring-number check.
        ring.getOnFocusChangeListener().onFocusChange(ring, false);
        // the number is taken: 该足环号已存在, and the user puts the pigeon's own number back
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog().isShowing()
                && ScreenTestSupport.latestDialog().findViewById(R.id.ok) != null));
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        ring.setText("2024-01-0009");
        // The second check runs against the same answer. The save that follows must still send the
        // restored number 2024-01-0009.
        ring.getOnFocusChangeListener().onFocusChange(ring, false);
        for (int i = 0; i < 3 && !activity.isFinishing(); i++) {
            activity.findViewById(R.id.ok).performClick();
            ScreenTestSupport.waitUntil(activity::isFinishing);
        }
        assertTrue(activity.isFinishing());
        assertEquals("2024-01-0009", server.request(UPDATE).fields.get("ringNum"));
    }

    @Test
    public void deletesThePigeonAfterConfirming() {
        LoftEditPigeonActivity activity = open();
        // 删除 and the 保存 button share the bottom bar (保存 was an orange word under the fields)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.top_delete, R.id.ok);
        activity.findViewById(R.id.top_delete).performClick();
        // Confirming the dialog sends the delete request, with the pigeon's id 9 as pigeonId.
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals("9", server.request(DELETE).fields.get("pigeonId"));
    }
}
