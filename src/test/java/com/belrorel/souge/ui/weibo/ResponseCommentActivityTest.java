/*
 * Drives ResponseCommentActivity under Robolectric against a SougeServer started fresh for each
 * test. Every test opens the screen through open(), which passes a fixed post id, comment id and
 * author name. Two tests type into the content field, press the send button, then read back either
 * what the server recorded for the reply path or the latest toast. A third clicks the emotion
 * control and searches the emotion frame for its grid panel with the recursive findPanel helper.
 */
package com.belrorel.souge.ui.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** L-70: replying to a comment, opened with the post id (data), the comment id (id) and its author (string). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ResponseCommentActivityTest {

    /**
     * Replaced in every setUp; tests look up its recorded requests by path.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    private ResponseCommentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResponseCommentActivity.class);
        // The ids go in as long extras; the request carries them as the decimal text "301" and
        // "9001", so these values and the first test's assertions must change together.
        intent.putExtra("data", 301L);
        intent.putExtra("id", 9001L);
        intent.putExtra("string", "小明");
        // setup() takes the activity through create, start and resume, so its views exist when
        // get() returns.
        return Robolectric.buildActivity(ResponseCommentActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheTrimmedReplyAndClosesOnSuccess() {
        ResponseCommentActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText("  好鸽子  ");
        // The content has two spaces on each side, and the recorded content field is expected
        // without them, which shows the reply is trimmed before sending.
        activity.findViewById(R.id.btn).performClick();
        // Finishing the activity is the sign of a successful send; the recorded request is looked
        // up only after it.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));

        // request() gives the recorded form fields for a path, or null when nothing was sent
        // there, as the empty-reply test expects.
        SougeServer.Recorded request = server.request("/weibo/commentUserComment.html");
        assertEquals("301", request.fields.get("blogId"));
        assertEquals("9001", request.fields.get("commentId"));
        assertEquals("小明", request.fields.get("username"));
        assertEquals("好鸽子", request.fields.get("content"));
    }

    @Test
    public void theEmotionControlShowsItsWordAndOpensTheEmotionPanel() {
        ResponseCommentActivity activity = open();
        // btn_4 is the emotion control; its label is checked before it is clicked.
        TextView emotion = activity.findViewById(R.id.btn_4);
        assertEquals("表情", emotion.getText().toString());
        emotion.performClick();
        GridView panel = findPanel(activity.findViewById(R.id.fl_emotionview_main));
        // Being shown is not enough on its own: a height above zero means the panel was laid out
        // with real space.
        assertTrue(ScreenTestSupport.waitUntil(() -> panel.isShown() && panel.getHeight() > 0));
    }

    /**
     * Depth-first search that returns the first GridView at or below view, visiting children in
     * index order; it gives null when there is none, including for any leaf view that is not a
     * grid.
     */
    private static GridView findPanel(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findPanel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        ResponseCommentActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText("   ");
        activity.findViewById(R.id.btn).performClick();
        // Three spaces trim to nothing, so the send is refused with a prompt toast.
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        // Nothing at all reached the reply path.
        assertNull(server.request("/weibo/commentUserComment.html"));
    }
}
