/*
 * Builds the ContentValues that describe an image or video file to MediaStore. Before Android 10
 * the absolute file path is included as well. Video values also carry the duration that
 * MediaMetadataRetriever reads from the file, when it can be read.
 */
package com.belrorel.souge.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * 把保存的图片/视频登记进系统相册（MediaStore）所需的字段
 */
public final class PhotoAlbumUtils {

    private PhotoAlbumUtils() {
    }

    public static ContentValues getImageContentValues(File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeOf(file.getName(), "image/jpeg"));
        // time is expected in milliseconds: DATE_TAKEN stores it as given, while DATE_MODIFIED and
        // DATE_ADDED take seconds, so 5000 ms becomes 5.
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, time / 1000);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // from Android 10 on the gallery refuses a given file path
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        // File.length() returns 0 for a file that does not exist, so a missing file is recorded
        // with size 0.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        return values;
    }

    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // The MIME type is always video/mp4, whatever the file name says.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        }
        values.put(MediaStore.Video.Media.SIZE, file.length());
        long duration = videoDuration(file);
        // Duration is stored only when it was read as positive; otherwise the column is left out.
        if (duration > 0) {
            values.put(MediaStore.Video.Media.DURATION, duration);
        }
        return values;
    }

    private static long videoDuration(File file) {
        // Returns the duration in milliseconds as reported by the retriever. Any failure,
        // including a value that does not parse as a long, returns 0. The retriever is released in
        // finally on every path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // 释放失败不影响结果
            }
        }
    }

    private static String mimeOf(String name, String fallback) {
        // Lower-casing first lets ".PNG" or ".JPEG" match; any other extension gets the fallback
        // type.
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return fallback;
    }
}
