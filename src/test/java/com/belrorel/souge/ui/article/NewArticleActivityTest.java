/*
 * Opens the article editor in edit mode for article 66 against a scripted server and waits for the
 * loaded title. It then changes the title, saves a draft and publishes, reading the posted form
 * each time. Saving and publishing post to the same path, so the publish check waits until the
 * recorded request for that path carries draft false.
 */
package com.belrorel.souge.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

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

/** P-68: edit a contributed article from my drafts, save it as a draft, then publish it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NewArticleActivityTest {

    /**
     * Save and publish share this path. The publish check relies on request(POST) giving the
     * latest recorded request, since it waits for draft to turn false.
     */
    private static final String POST = "/news/postNews.html";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        // The detail gives title 春季训放, type 经验 and one text item. The posted form must carry that
        // text and send the type as 2.
        server.answer("/news/newsDetail.html", "{\"status\":\"success\",\"value\":{\"news\":{\"id\":66,\"title\":\"春季训放\","
                + "\"newsType\":\"经验\"},\"contentList\":[{\"itemType\":0,\"content\":\"先短后长\"}]}}");
        // The post reply returns newsId 66, the same id the draft was sent with.
        server.answer(POST, "{\"status\":\"success\",\"value\":{\"newsId\":66}}");
    }

    @Test
    public void savesTheDraftAndPublishesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewArticleActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("newId", 66L);
        intent.putExtra("index", 1);
        // The editor is built with isEdit true, id 66 and index 1. Only the id's effect is checked
        // here, through the loaded title and the posted newsId.
        NewArticleActivity activity = Robolectric.buildActivity(NewArticleActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.article_title);
        // Waiting for the loaded title makes sure the detail has been applied first, so the edit
        // below is not overwritten by the load.
        assertTrue(ScreenTestSupport.waitUntil(() -> "春季训放".equals(title.getText().toString())));

        title.setText("春季训放要点");
        activity.findViewById(R.id.article_save).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(POST) != null));
        SougeServer.Recorded draft = server.request(POST);
        // The saved draft sends draft true, the article id, the edited title, the type as 2 and
        // the loaded text.
        assertEquals("true", draft.fields.get("draft"));
        assertEquals("66", draft.fields.get("newsId"));
        assertEquals("春季训放要点", draft.fields.get("title"));
        assertEquals("2", draft.fields.get("newsType"));
        assertTrue(draft.fields.get("textContent").contains("先短后长"));

        // The top bar's right button publishes. Its form must carry draft false, and its content
        // must include the quoted TEXT value.
        activity.findViewById(R.id.layout_topbar_title_right_textview_button).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> "false".equals(server.request(POST).fields.get("draft"))));
        assertTrue(server.request(POST).fields.get("textContent").contains("\"TEXT\""));
    }
}
