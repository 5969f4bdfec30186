/*
 * Robolectric tests for the cut-out review chain: the preview screen, the AI-variant picker it
 * opens, and the neck picker and save screen after that. Setup logs in, starts Aria, and places
 * the cut-out image where the screens look for downloaded pictures. The test builds each screen by
 * hand from the intent its opener recorded, then passes each result back up, so the preview's
 * final intent can be checked. A second test accepts the cut-out unchanged.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.pPigeon.PPigeonNeck;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * P-20: the server's cut-out is reviewed (PPigeonPigeonPreview), an AI variant chosen (PPigeonPigeonSelect), a neck
 * chosen and saved (PPigeonPigeonEdit); each screen hands its choice back to the one that opened it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PPigeonPigeonPreviewActivityTest {

    private SougeServer server;
    private String cutOut;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-p20", "我", "key-p20");
        Aria.init(RuntimeEnvironment.getApplication()); // as the application's SDK start does
        cutOut = cached("pigeon", "cut77.png");
    }

    /** A picture downloaded earlier (the screens keep them under their Pictures folder by file name). */
    private static String cached(String folder, String name) throws Exception {
        // Pictures/<folder> under external files is where the screens look up images by file name;
        // mkdirs creates it on first use.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // Any real PNG serves here. The relative path resolves only when tests run from the module
        // directory, and REPLACE_EXISTING lets repeated calls overwrite the file.
        Files.copy(Paths.get("src/main/res/mipmap/add_img.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    /** Opened by the design editor once the cut-out is done. */
    private PPigeonPigeonPreviewActivity preview() {
        // Extras as the design editor sends them; id 77 later comes back as psId and as id in the
        // server requests.
        Intent intent = new Intent().putExtra("design", false).putExtra("psTemplateId", 3L).putExtra("id", 77L)
                .putExtra("tailColor", "0,1,1,1,1,1").putExtra("pigeonPath", cutOut);
        return Robolectric.buildActivity(PPigeonPigeonPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void choosesAnAiVariantAndANeckThenSaves() throws Exception {
        // The variant and neck files carry the last segment of their URLs as names, so the screens
        // find them already on disk.
        cached("pigeon", "ai5.png");
        cached("neck", "n2.png");
        server.answer("/ps/query/aiList.html", "{\"status\":\"success\",\"value\":[{\"id\":5,\"psId\":77,\"status\":true,"
                + "\"url\":\"http://media.example/ai/ai5.png\"}]}");
        // Using a variant returns the final image URL, which the preview later hands back as
        // aiImgUrl.
        server.answer("/ps/used/ai.html", "{\"status\":\"success\",\"value\":\"http://media.example/ai/ai5-end.png\"}");
        server.answer("/ps/query/neckList.html", "{\"status\":\"success\",\"value\":[{\"id\":2,\"name\":\"长脖\","
                + "\"url\":\"http://media.example/neck/n2.png\"}]}");
        server.answer("/ps/saveEndImg.html", "{\"status\":\"success\"}");
        PPigeonPigeonPreviewActivity preview = preview();
        // 重做 | 编辑 | 确定 one bottom bar
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(preview.getWindow().getDecorView(), R.id.redo, R.id.edit, R.id.btn);
        preview.findViewById(R.id.edit).performClick();
        // Robolectric records the started activity instead of running it, so the select screen is
        // built from that recorded intent.
        ShadowActivity.IntentForResult toSelect = shadowOf(preview).getNextStartedActivityForResult();

        // the AI variants (the original first): the variant is taken
        PPigeonPigeonSelectActivity select = Robolectric.buildActivity(PPigeonPigeonSelectActivity.class, toSelect.intent).setup().get();
        RecyclerView variants = select.findViewById(R.id.recycler);
        // Two rows: the original cut-out first, then the one AI variant.
        assertTrue(ScreenTestSupport.waitUntil(() -> variants.getChildCount() == 2));
        assertEquals("77", server.request("/ps/query/aiList.html").fields.get("psId"));
        variants.getChildAt(1).performClick();
        // Waits until the pick activates next before clicking it.
        assertTrue(ScreenTestSupport.waitUntil(() -> select.findViewById(R.id.next).isActivated()));
        select.findViewById(R.id.next).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(select).peekNextStartedActivityForResult() != null));
        // The used-variant request names aiId 5.
        assertEquals("5", server.request("/ps/used/ai.html").fields.get("aiId"));
        ShadowActivity.IntentForResult toEdit = shadowOf(select).getNextStartedActivityForResult();

        // the necks (the pigeon's own first): the long neck is taken, then saved
        PPigeonPigeonEditActivity edit = Robolectric.buildActivity(PPigeonPigeonEditActivity.class, toEdit.intent).setup().get();
        RecyclerView necks = edit.findViewById(R.id.recycler);
        // Two necks: the pigeon's own and 长脖.
        assertTrue(ScreenTestSupport.waitUntil(() -> necks.getChildCount() == 2));
        for (int row = 0; row < 2; row++) { // the grid's two rows: each name shows whole under its picture
            View name = necks.getChildAt(row).findViewById(R.id.name);
            Rect shown = new Rect();
            // A visible rect as tall as the view means the name is not clipped by its row.
            assertTrue(name.getHeight() > 0 && name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight());
        }
        necks.getChildAt(1).performClick();
        edit.findViewById(R.id.next).performClick();
        // After next, container1 must be visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.container1).getVisibility()); // the sliders and save
        edit.findViewById(R.id.btn).performClick();
        // Saving finishes the screen only after the saveEndImg reply, hence the wait.
        assertTrue(ScreenTestSupport.waitUntil(edit::isFinishing));
        assertEquals("77", server.request("/ps/saveEndImg.html").fields.get("id"));

        // the choices go back down the screens to the design editor
        shadowOf(select).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(select.isFinishing());
        shadowOf(preview).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(preview.isFinishing());
        Intent chosen = shadowOf(preview).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("http://media.example/ai/ai5-end.png", chosen.getStringExtra("aiImgUrl"));
        // The chosen neck, id 2, comes back as a serialized PPigeonNeck.
        assertEquals(Long.valueOf(2), ((PPigeonNeck) chosen.getSerializableExtra("neck")).id);
    }

    @Test
    public void theCutOutIsAcceptedAsItIs() {
        server.answer("/ps/saveEndImg.html", "{\"status\":\"success\"}");
        PPigeonPigeonPreviewActivity preview = preview();
        // Taking the cut-out straight from the preview still saves it under id 77.
        preview.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(preview::isFinishing));
        assertEquals("77", server.request("/ps/saveEndImg.html").fields.get("id"));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // With no variant chosen, data carries the original cut-out path.
        assertEquals(cutOut, shadowOf(preview).getResultIntent().getStringExtra("data"));
    }
}
