/*
 * Robolectric tests of the forum publish screen for the signed-in me-1, with the
 * "has_forum_publish_rule" preference set to true. The first test fills the title and text, picks
 * a followed user through the result of the activity btn_3 starts, and publishes. It then checks
 * the @-mention appended to the content, the atUserIds field and the jump to HomeActivity. The
 * second test opens the screen with data 2 and checks the editor title, the hidden btn_1 and a
 * visible, laid-out 发布 button.
 */
package com.belrorel.souge.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** P-61: publish a text post that @mentions a followed user picked from the follow list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ForumPublishActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        new SPUtils("sougetianxia").put("has_forum_publish_rule", true);
    }

    @Test
    public void postsTheTextWithTheMentionedUser() {
        server.answer("/weibo/postBlog.html", "{\"status\":\"success\",\"value\":\"发布成功\"}");
        ForumPublishActivity activity = Robolectric.buildActivity(ForumPublishActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.title)).setText("今天放飞");
        ((EditText) activity.findViewById(R.id.content)).setText("三百公里训放 ");
        activity.findViewById(R.id.btn_3).performClick();
        // btn_3 starts the follow list for a result. The test answers it directly with RESULT_OK,
        // the user id in "data" and the name in "name".
        ShadowActivity.IntentForResult follow = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(follow.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", "u-7").putExtra("name", "老王"));
        activity.findViewById(R.id.btn).performClick();

        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded post = server.request("/weibo/postBlog.html");
        assertEquals("今天放飞", post.fields.get("title"));
        // The mention is appended as "@老王" after the typed text, which already ends in a space,
        // and the picked id u-7 goes separately in atUserIds.
        assertEquals("三百公里训放 @老王", post.fields.get("content"));
        assertEquals("u-7", post.fields.get("atUserIds"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // After publishing, the screen starts HomeActivity with index 100 and finishes.
        assertEquals(100, home.getIntExtra("index", 0));
    }

    /** P-61, a pigeon-show video (data 2): the editor hides the post's bottom row, but 发布 still shows. */
    @Test
    public void theVideoEditorShowsPublish() {
        ForumPublishActivity activity = Robolectric.buildActivity(ForumPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumPublishActivity.class).putExtra("data", 2)).setup().get();
        assertEquals("编辑鸽秀", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_1).isShown());
        View publish = activity.findViewById(R.id.btn);
        // isShown checks the whole ancestor chain, and the nonzero size checks that layout gave
        // the button room, which visibility alone would not prove.
        assertTrue(publish.isShown() && publish.getWidth() > 0 && publish.getHeight() > 0);
    }
}
