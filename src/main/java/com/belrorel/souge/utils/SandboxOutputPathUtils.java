/*
 * Returns the camera output directory with a trailing separator. It creates a Sandbox folder under
 * the app-specific external files directory or, when that is unavailable, under the internal files
 * directory.
 */
package com.belrorel.souge.utils;

import android.content.Context;

import java.io.File;

/**
 * PictureSelector 拍照输出目录：应用私有外部目录（无外部存储时为内部 files）下的 Sandbox/
 */
public final class SandboxOutputPathUtils {

    private SandboxOutputPathUtils() {
    }

    public static String getSandboxCameraOutputPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "Sandbox");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
