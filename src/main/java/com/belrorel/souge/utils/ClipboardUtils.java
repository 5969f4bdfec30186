/*
 * Copies plain text to the system clipboard through Utils' context, with the label "text". Nothing
 * happens if the clipboard service is unavailable.
 */
package com.belrorel.souge.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copyText(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
