/*
 * Robolectric tests of the two-pigeon eye upload screen, with photo uploads going through the
 * QiniuUploadHost shadow and the picking helpers of EyeAppraiseUploadSingleActivityTest. setUp
 * logs in, stubs the upload token and a false eye-type choice, and grants all-files access. The
 * first test uploads both photos, fills both rings, sexes and ages, submits, and checks the sent
 * pair and the pay screen's joined picture URLs. The second checks that an upload stays with the
 * pigeon whose photo was picked, and the third checks on a phone-sized screen that the form
 * scrolls so pigeon B's breed row shows above the button.
 */
package com.belrorel.souge.ui.eyeAppraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belrorel.souge.R;
import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-82: two pigeons' eyes compared: both photos uploaded, both pigeons sent, the pay screen opened. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class EyeAppraiseUploadDoubleActivityTest {

    private static final String ADD = "/eyes/add.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-82", "鸽友", "key-82");
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        // With choice false, the form is filled without any eye-type pick; the layout test
        // overrides this with true.
        server.answer("/eyes/choice.html", "{\"status\":\"success\",\"value\":false}");
        EyeAppraiseUploadSingleActivityTest.grantAllFilesAccess();
    }

    @Test
    public void sendsBothPigeonsAndOpensThePayScreen() throws Exception {
        server.answer(ADD, "{\"status\":\"success\",\"value\":{\"id\":67,\"priceList\":[]}}");
        EyeAppraiseUploadDoubleActivity activity = Robolectric.buildActivity(EyeAppraiseUploadDoubleActivity.class).setup().get();
        // The form is set up from the choice reply, so nothing is touched before that request has
        // gone out.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/eyes/choice.html") != null));
        EyeAppraiseUploadSingleActivityTest.pickPhoto(activity, activity.findViewById(R.id.img));
        // Each upload is awaited through its own success tip before the next photo is picked, so
        // the two uploads do not overlap.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.success_tips).getVisibility() == View.VISIBLE));
        EyeAppraiseUploadSingleActivityTest.pickPhoto(activity, activity.findViewById(R.id.img1));
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.success_tips1).getVisibility() == View.VISIBLE));
        ((EditText) activity.findViewById(R.id.ring_num)).setText("2024-01-000A");
        ((EditText) activity.findViewById(R.id.ring_num1)).setText("2024-01-000B");
        // Containers 1 and 2 take pigeon A's sex and age, and containers 3 and 4 take pigeon B's,
        // as the sexes sent below bear out.
        activity.findViewById(R.id.container1).performClick();
        EyeAppraiseUploadSingleActivityTest.pick("雄");
        activity.findViewById(R.id.container2).performClick();
        EyeAppraiseUploadSingleActivityTest.pick("老龄鸽(6岁以上)");
        activity.findViewById(R.id.container3).performClick();
        EyeAppraiseUploadSingleActivityTest.pick("雌");
        activity.findViewById(R.id.container4).performClick();
        EyeAppraiseUploadSingleActivityTest.pick("老龄鸽(6岁以上)");
        activity.findViewById(R.id.btn).performClick();
        // Submitting sends the form, opens the pay screen and finishes this one, so finishing
        // marks the end of the flow.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded sent = server.request(ADD);
        // eyesNum counts the pigeons, and eyesMsg is a JSON array in the order A then B.
        assertEquals("2", sent.fields.get("eyesNum"));
        JSONArray eyes = JSON.parseArray(sent.fields.get("eyesMsg"));
        assertEquals("2024-01-000A", eyes.getJSONObject(0).getString("ringNum"));
        assertEquals("雄", eyes.getJSONObject(0).getString("sex"));
        assertEquals("2024-01-000B", eyes.getJSONObject(1).getString("ringNum"));
        assertEquals("雌", eyes.getJSONObject(1).getString("sex"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(EyeAppraisePayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen's "url" is both uploaded pictures joined by a comma, A's first.
        assertEquals(eyes.getJSONObject(0).getString("eyesImg") + "," + eyes.getJSONObject(1).getString("eyesImg"),
                pay.getStringExtra("url"));
    }

    /** S-82: the user taps pigeon B's photo while A's photo is still uploading: the upload stays with A. */
    @Test
    public void anUploadStaysWithThePigeonItWasPickedFor() throws Exception {
        // No reply for the add endpoint is stubbed because nothing is submitted here.
        EyeAppraiseUploadDoubleActivity activity = Robolectric.buildActivity(EyeAppraiseUploadDoubleActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/eyes/choice.html") != null));
        EyeAppraiseUploadSingleActivityTest.pickPhoto(activity, activity.findViewById(R.id.img));
        // Tapping B's photo while A's upload may still be running must not redirect that upload to
        // B.
        activity.findViewById(R.id.img1).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.success_tips).getVisibility() == View.VISIBLE));
        // B's tip stays INVISIBLE, so A's finished upload was not also credited to B.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.success_tips1).getVisibility());
    }

    /** S-82 on a phone's screen, the eye type asked: the two pigeons' form scrolls to 品系 above 提交鉴定, which keeps its room. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theFormScrollsAboveTheSubmitButton() {
        // This answer given after setUp's is what the test expects to take effect, so the eye-type
        // rows appear.
        server.answer("/eyes/choice.html", "{\"status\":\"success\",\"value\":true}");
        EyeAppraiseUploadDoubleActivity activity = Robolectric.buildActivity(EyeAppraiseUploadDoubleActivity.class).setup().get();
        // container6 having a height shows that the extra rows are laid out before the scroll is
        // tried.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/eyes/choice.html") != null
                && activity.findViewById(R.id.container6).getHeight() > 0));
        assertTrue(activity.findViewById(R.id.btn).getHeight() > 0);
        View breedB = activity.findViewById(R.id.type1);
        // Walks up from pigeon B's breed row to the nearest enclosing ScrollView.
        View form = breedB;
        while (!(form instanceof ScrollView)) form = (View) form.getParent();
        ((ScrollView) form).fullScroll(View.FOCUS_DOWN);
        // getGlobalVisibleRect returns true only when part of the row lies within the visible
        // screen after the scroll.
        assertTrue(ScreenTestSupport.waitUntil(() -> breedB.getGlobalVisibleRect(new Rect())));
    }
}
