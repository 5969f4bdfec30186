/*
 * Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo), which is not served (native
 * camera, encoder and licence). The camera is the device's: a recorder is ready only when the device reports
 * a camera of the chosen facing (Robolectric: ShadowCamera.addCameraInfo), else it reports
 * ERROR_SETUP_CAMERA_FAILED. No frames are encoded: a concatenation writes an empty file, an edit or transcode
 * copies the source unchanged. Media facts and frames come from MediaMetadataRetriever (a test can feed them
 * through Robolectric's ShadowMediaMetadataRetriever). Callbacks come on the main thread.
 */
package com.qiniu.pili.droid.shortvideo;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Posts callbacks to the main thread; copies files for the edit and transcode stand-ins. */
final class Main {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    static void post(Runnable r) {
        HANDLER.post(r);
    }

    static boolean copy(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) return false;
        File out = new File(dst);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void finishSave(final PLVideoSaveListener listener, final boolean ok, final String path, final int error) {
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onProgressUpdate(1f);
                    listener.onSaveVideoSuccess(path);
                } else {
                    listener.onSaveVideoFailed(error);
                }
            }
        });
    }
}
