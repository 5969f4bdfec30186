/*
 * Covers the race-result form the hall owner uses: with no data extra it creates a result, and
 * with a grade in data it loads the stored one for editing. setUp signs in with owner-key and
 * answers the upload-token request. open waits for the private uploadToken field by reflection, so
 * the ok tap comes after the token has arrived. The tests check the fields of the add request,
 * that a missing title shows a toast and sends nothing, and that editing fills the title and
 * content from the detail reply while the content caption stays on screen.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionGrade;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** P-54: the hall owner adds or edits a race result. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionGradePublishActivityTest {

    /**
     * Add path; only the publish test gives it a reply, and the refusal test checks that nothing
     * reached it.
     */
    private static final String ADD = "/personal/showHallGameScore/addGameScore.html";
    private static final String TOKEN = "/personal/getUploadToken.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AreaTestSupport.start();
        // This sign-in key is expected back as the key field of the add request.
        AreaTestSupport.signIn("owner-key");
        server.answer(TOKEN, "{\"status\":\"success\",\"value\":\"upload-token\"}");
    }

    private ExhibitionGradePublishActivity open(Intent intent) {
        ExhibitionGradePublishActivity activity =
                Robolectric.buildActivity(ExhibitionGradePublishActivity.class, intent).setup().get();
        // the first tap uploads only once the token has arrived (before it, the tap asks for another)
        assertTrue(AreaTestSupport.waitUntil(() -> ReflectionHelpers.getField(activity, "uploadToken") != null));
        return activity;
    }

    /**
     * An intent with no data extra, which the form treats as a new result.
     */
    private static Intent newResult() {
        return new Intent(RuntimeEnvironment.getApplication(), ExhibitionGradePublishActivity.class);
    }

    @Test
    public void aTextOnlyResultIsPublished() {
        server.answer(ADD, "{\"status\":\"success\",\"value\":{\"id\":8,\"title\":\"2024春季赛 亚军\"}}");
        ExhibitionGradePublishActivity activity = open(newResult());
        ((EditText) activity.findViewById(R.id.title)).setText("2024春季赛 亚军");
        ((EditText) activity.findViewById(R.id.content)).setText("300公里 第2名");
        activity.findViewById(R.id.ok).performClick();

        // Finishing marks that the add request completed, so its recorded fields are read only
        // after this wait.
        assertTrue(AreaTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded request = server.request(ADD);
        assertEquals("owner-key", request.fields.get("key"));
        assertEquals("2024春季赛 亚军", request.fields.get("title"));
        assertEquals("300公里 第2名", request.fields.get("content"));
        // No draft action is taken, so drafted is sent as the string false.
        assertEquals("false", request.fields.get("drafted"));
    }

    @Test
    public void aMissingTitleIsRefused() {
        ExhibitionGradePublishActivity activity = open(newResult());
        ((EditText) activity.findViewById(R.id.content)).setText("300公里 第2名");
        activity.findViewById(R.id.ok).performClick();
        // idle lets the toast be posted before it is read; nothing is awaited here because no
        // request is expected.
        AreaTestSupport.idle();

        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // A null recorded request shows the form refused the missing title before calling the add
        // path.
        assertNull(server.request(ADD));
    }

    @Test
    public void editingLoadsTheStoredResultIntoTheForm() {
        server.answer("/personal/showHallGameScore/loadGameScoreDetail.html", "{\"status\":\"success\",\"value\":"
                + "{\"id\":5,\"title\":\"2023秋季赛 冠军\",\"content\":\"500公里 第1名\"}}");
        // Only the id is set; the title and content must come from the detail reply, not from this
        // object.
        ExhibitionGrade grade = new ExhibitionGrade();
        grade.id = 5;
        Intent intent = newResult();
        intent.putExtra("data", grade);
        ExhibitionGradePublishActivity activity = open(intent);
        EditText title = activity.findViewById(R.id.title);

        // The wait is on the title because the form fills it only after the detail reply arrives.
        assertTrue(AreaTestSupport.waitUntil(() -> "2023秋季赛 冠军".equals(title.getText().toString())));
        assertEquals("500公里 第1名", ((EditText) activity.findViewById(R.id.content)).getText().toString());
        // the filled fields keep their captions (the hints go once the code fills them)
        org.junit.Assert.assertNotNull(com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(activity.getWindow().getDecorView(), "赛绩内容"));
    }
}
