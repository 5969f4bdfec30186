/*
 * Checks the full-screen photo preview. When a file named like the photo's secondUrl already
 * exists in DCIM/Camera, no progress is shown. Saving from the sheet then toasts the folder, hides
 * the download button and sends a media-scan broadcast for that file.
 */
package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** P-09: one art photo full screen; an already downloaded photo is saved to the album at once. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BeautyPigeonPreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
    }

    @Test
    public void aDownloadedPhotoIsShownAndSavedToTheAlbum() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // The file name art-12.jpg matches the last segment of secondUrl below, and the file is
        // created before the activity starts.
        File saved = new File(camera, "art-12.jpg");
        saved.createNewFile();
        BeautyPigeonContent content = new BeautyPigeonContent();
        content.id = 12;
        content.secondUrl = "http://img.example/photo/art-12.jpg";
        content.thirdUrl = "http://img.example/photo/art-12-small.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyPigeonPreviewActivity.class);
        intent.putExtra("data", content);
        BeautyPigeonPreviewActivity activity = Robolectric.buildActivity(BeautyPigeonPreviewActivity.class, intent).setup().get();
        // With the photo already on disk the progress bar is gone at start.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        activity.findViewById(R.id.download).performClick();
        Dialog sheet = ScreenTestSupport.latestDialog();
        // btn_1 in the sheet triggers the save.
        sheet.findViewById(R.id.btn_1).performClick();

        assertEquals("图片已保存至/DCIM/Camera文件夹", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.download).getVisibility());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Requires a scan-file broadcast whose data path is the saved file's absolute path.
        assertTrue(broadcasts.stream().anyMatch(b -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())
                && saved.getAbsolutePath().equals(b.getData().getPath())));
    }
}
