/*
 * Runs under Robolectric to check that the app's file provider authorities expose its files to
 * other apps. It writes a fake APK, opens the install dialog with the file as the "data" extra,
 * clicks OK and inspects the started install intent. It then queries each content uri as another
 * app would, reading back the display name and byte size.
 */
package com.belrorel.souge.fileprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.other.DialogInstallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * V-13: other apps open what the app hands them through its file providers: the installer finds the downloaded
 * APK (DownloadService's install prompt, V-06), and WeChat a shared picture (the authority that UMHelper
 * gives the share SDK).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ApkFileProviderTest {

    /**
     * Creates the parent directories and writes the text as UTF-8, so for ASCII text the byte size
     * equals the text length.
     */
    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** What the other app learns of the file behind the uri: its name and size. */
    private static String describe(Uri uri) {
        // A query with a null projection, which FileProvider answers with name and size columns.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Name and size joined by a space, for example "share.jpg 4".
            return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " " + c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void theInstallerReadsTheDownloadedApkAndWeChatTheSharedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App-specific external directory; the provider needs a configured path covering it for
        // getUriForFile to succeed.
        File apk = write(app.getExternalFilesDir("apk"), "belrorel_5.apk", "APK-5");
        DialogInstallActivity prompt = Robolectric.buildActivity(DialogInstallActivity.class,
                new Intent(app, DialogInstallActivity.class).putExtra("data", apk)).setup().get();

        prompt.findViewById(R.id.ok).performClick();

        Intent install = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.belrorel.souge.provider", install.getData().getAuthority());
        // Without the read grant, the receiving app could not open the content uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // "APK-5" is 5 bytes in UTF-8, hence the size 5.
        assertEquals("belrorel_5.apk 5", describe(install.getData()));

        File picture = write(app.getCacheDir(), "share.jpg", "JPEG");
        // A second authority serves the cache directory; "JPEG" is 4 bytes.
        assertEquals("share.jpg 4", describe(FileProvider.getUriForFile(app, "com.belrorel.souge.ShareImageFileProvider", picture)));
    }
}
