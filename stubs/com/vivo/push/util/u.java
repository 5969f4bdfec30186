/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a notification item to JSON text and reads it back. */
public final class u {
    public static String b(InsideNotificationItem item) {
        if (item == null) return null;
        try {
            JSONObject o = new JSONObject();
            o.put("title", item.getTitle());
            o.put("content", item.getContent());
            o.put("noShowOnForeground", item.isNoShowOnForeground());
            return o.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static InsideNotificationItem a(String text) {
        try {
            JSONObject o = new JSONObject(text);
            InsideNotificationItem item = new InsideNotificationItem();
            item.setTitle(o.optString("title", null));
            item.setContent(o.optString("content", null));
            item.setNoShowOnForeground(o.optBoolean("noShowOnForeground"));
            return item;
        } catch (JSONException e) {
            return null;
        }
    }
}
