/*
 * Checks the share dialog that sends a saved line image to a share platform: a real PNG is written
 * to a temp file and its path is passed to the dialog as an argument. The dialog is shown on a
 * host activity, its WEIXIN_CIRCLE entry is tapped, and the single share recorded in
 * ShareAction.SHARED must carry that platform and an image built from the same file.
 */
package com.belrorel.souge.ui.gameLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.gameLine.fragment.ShareGameLineWithImageDialogFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** L-79: sharing the line's image from the map or the overview: the picture goes to the platform tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ShareGameLineWithImageDialogFragmentTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // SHARED is static and keeps entries across tests, so it is cleared for the later size of
        // one to count only this test's share.
        ShareAction.SHARED.clear();
        // Gives the environment an external storage directory for the dialog to use.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @Test
    public void theLineImageGoesToWeChatMoments() throws Exception {
        // A real 40 by 30 PNG, so the path points at a readable image file.
        File image = File.createTempFile("game_line", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareGameLineWithImageDialogFragment share = new ShareGameLineWithImageDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("name", "老张的512公里训放");
        // The image path goes under the string key; the name goes in as a Serializable.
        args.putString("string", image.getPath());
        share.setArguments(args);
        AppCompatActivity host = ScreenTestSupport.host();
        share.show(host.getSupportFragmentManager(), "share_fragment");
        // Showing commits the fragment asynchronously, so the test polls until its dialog exists.
        assertTrue(ScreenTestSupport.waitUntil(() -> share.getDialog() != null));

        share.getDialog().findViewById(R.id.weichat_friends).performClick();
        assertEquals(1, ShareAction.SHARED.size());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.SHARED.get(0).getPlatform());
        // The shared UMImage must wrap the very file that was passed in.
        assertEquals(image, ((UMImage) ShareAction.SHARED.get(0).getMedia()).asFileImage());
    }
}
