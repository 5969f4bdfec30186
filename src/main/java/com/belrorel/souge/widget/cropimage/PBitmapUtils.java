/*
 * Writes a bitmap to disk and reports the outcome through one string: a path on success, an
 * "Exception:" message otherwise. Callers must check the prefix, since nothing is thrown.
 */
package com.belrorel.souge.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 剪裁结果的保存。
 */
public class PBitmapUtils {

    private PBitmapUtils() {
    }

    /**
     * 把 bitmap 按 format 写到 dir/name.(png|jpg|webp)，返回文件的绝对路径；
     * 失败时返回 "Exception:" 加原因（调用方据此判断失败）。
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return "Exception:bitmap is null";
        }
        // Any format other than PNG and JPEG gets the .webp suffix.
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "Exception:cannot create " + dir;
        }
        File file = new File(folder, name + suffix);
        OutputStream out = null;
        try {
            // FileOutputStream replaces an existing file of the same name.
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, 100, out)) {
                return "Exception:compress failed";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "Exception:" + e.getMessage();
        } finally {
            // Runs after the early returns too; a failing close is swallowed and does not change
            // the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
