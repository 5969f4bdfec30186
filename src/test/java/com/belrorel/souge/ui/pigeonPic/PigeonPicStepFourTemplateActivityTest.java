/*
 * Drives the last step of an order: choosing a template and confirming. setUp logs in and stages
 * one template and an upload token. The open helper builds the activity from an order log with a
 * set ticket count and prepared photos and ring number, and can select the template. The three
 * tests cover no template chosen, no tickets left, and a full submit that ends on the success
 * screen. shownDialog finds the dialog to press when earlier dialogs may still be registered.
 */
package com.belrorel.souge.ui.pigeonPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** P-27 step four: choose a template and submit the order; tickets are required. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonPicStepFourTemplateActivityTest {

    /**
     * Test server holding the template list and, in the submit test, the order answer.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-27", "老郑", "key-27");
        // One template with id 61; the submit test expects this id in the order.
        server.answer("/ps/query/psTemplateList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":61,\"name\":\"经典\",\"width\":100,\"high\":100}]}");
        // A token is staged in case the submit needs one before it sends the order.
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"token-27\"}");
    }

    /**
     * tickets sets the order log's remaining tickets, and chooseTemplate decides whether row 0 is
     * tapped before the activity is returned.
     */
    private PigeonPicStepFourTemplateActivity open(long tickets, boolean chooseTemplate) {
        BeautyPigeonUserPsLog psLog = new BeautyPigeonUserPsLog();
        psLog.residueTicket = tickets;
        psLog.psTask = new BeautyPigeonPsTask();
        psLog.psTask.pigeonImg = "http://img.example/pigeon.jpg";
        psLog.psTask.eyesImg = "http://img.example/eye.jpg";
        psLog.psTask.ringNum = "2024-22-000777";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PigeonPicStepFourTemplateActivity.class);
        intent.putExtra("data", psLog);
        PigeonPicStepFourTemplateActivity activity = Robolectric.buildActivity(PigeonPicStepFourTemplateActivity.class, intent).setup().get();
        // The helper waits on the adapter's data list rather than the item count, because the
        // empty view takes position 0 until the templates arrive.
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // (an empty view stands at position 0 until the templates are in)
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter() != null
                && !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().isEmpty()
                && recycler.findViewHolderForAdapterPosition(0) != null));
        // Tapping row 0 chooses the single template; leaving it untapped means nothing is chosen.
        if (chooseTemplate) {
            recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        return activity;
    }

    @Test
    public void withoutATemplateNothingIsSubmitted() {
        // Three tickets but no template, so only the template check can stop the submit.
        PigeonPicStepFourTemplateActivity activity = open(3, false);
        // 上一步 | 确定 one bottom bar
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.last, R.id.btn);
        activity.findViewById(R.id.btn).performClick();
        // The toast is the only feedback; the null request below shows that nothing reached the
        // server.
        assertEquals("请选择模板", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/ps/user/uploadPs.html"));
    }

    @Test
    public void withoutTicketsTheMembershipIsOffered() {
        // A chosen template with zero tickets leads to the membership offer instead of an order.
        PigeonPicStepFourTemplateActivity activity = open(0, true);
        activity.findViewById(R.id.btn).performClick();
        // The offer dialog is found by its content view, since an earlier dialog may still be
        // ShadowDialog's latest.
        Dialog dialog = shownDialog(R.id.content);
        assertEquals("图券不足，开通套餐获得更多权限", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Confirming the offer opens the membership screen, and still no order is sent.
        dialog.findViewById(R.id.ok).performClick();
        Intent member = shadowOf(activity).getNextStartedActivity();
        assertEquals(PigeonPicMemberActivity.class.getName(), member.getComponent().getClassName());
        assertNull(server.request("/ps/user/uploadPs.html"));
    }

    @Test
    public void theOrderIsSubmittedWithTheChosenTemplate() {
        // The answer is staged before the activity opens so the submit finds it at once.
        server.answer("/ps/user/uploadPs.html", "{\"status\":\"success\",\"value\":{\"id\":90}}");
        // Two tickets and a chosen template pass both checks shown in the earlier tests.
        PigeonPicStepFourTemplateActivity activity = open(2, true);
        activity.findViewById(R.id.btn).performClick();
        // The submit asks for confirmation first; the order is sent only after the dialog's ok.
        shownDialog(R.id.ok).findViewById(R.id.ok).performClick();

        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/ps/user/uploadPs.html") != null));
        SougeServer.Recorded request = server.request("/ps/user/uploadPs.html");
        // The order carries the chosen template's id, the photo URL and the ring number from the
        // order log.
        assertEquals("61", request.fields.get("psTemplateId"));
        assertEquals("http://img.example/pigeon.jpg", request.fields.get("pigeonImg"));
        assertEquals("2024-22-000777", request.fields.get("ringNum"));
        // Polled because the success screen opens only after the order answer comes back.
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        boolean success = false;
        Intent next;
        // Every queued intent is drained and checked, because other screens may be started before
        // or after the success screen.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            success |= PigeonPicStepSubmitSuccessActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(success);
    }

    /** The showing dialog that holds the view (an earlier test's dialog may still be the latest). */
    private static Dialog shownDialog(int id) {
        // Returns null if no showing dialog holds the view, and the caller then fails when it
        // looks up a view on it.
        Dialog dialog = null;
        // Running the main looper's pending tasks first lets a dialog whose show was posted become
        // showing before the list is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The last matching dialog in the shown list wins, so the newest one that holds the
            // view is returned.
            if (shown.isShowing() && shown.findViewById(id) != null) dialog = shown;
        }
        return dialog;
    }
}
