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
import java.util.HashMap;
import java.util.Map;

/** Posts callbacks to the main thread; copies files for the edit and transcode stand-ins. */
final class Main {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Each copy made here, with the file it is the video of. */
    private static final Map<String, String> COPIES = new HashMap<>();

    /** Each video joined here from recorded sections: its length in ms, width and height. */
    private static final Map<String, long[]> RECORDINGS = new HashMap<>();

    static void recorded(String path, long durationMs, int width, int height) {
        synchronized (RECORDINGS) {
            RECORDINGS.put(path, new long[] {durationMs, width, height});
        }
    }

    /** The length, width and height of the recording that this file (or the file it is a copy of) is, else null. */
    static long[] recording(String path) {
        synchronized (RECORDINGS) {
            return RECORDINGS.get(source(path));
        }
    }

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
            synchronized (COPIES) {
                COPIES.put(dst, source(src));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file whose video this one is: the source of a copy made here, else the file itself. */
    static String source(String path) {
        synchronized (COPIES) {
            String src = COPIES.get(path);
            return src != null ? src : path;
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
