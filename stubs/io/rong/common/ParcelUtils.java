/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/** Writes values with a presence flag so that null reads back as null. */
public class ParcelUtils {
    private static final int EXIST = 1;
    private static final int NULL = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeString(value);
        }
    }

    /** Values other than strings, numbers and booleans go as their text. */
    public static void writeToParcel(Parcel out, Map<?, ?> map) {
        if (map == null) {
            out.writeInt(NULL);
            return;
        }
        out.writeInt(EXIST);
        out.writeInt(map.size());
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.writeString(String.valueOf(e.getKey()));
            Object v = e.getValue();
            if (v == null || v instanceof String || v instanceof Integer || v instanceof Long
                    || v instanceof Double || v instanceof Boolean || v instanceof Float) {
                out.writeValue(v);
            } else {
                out.writeValue(v.toString());
            }
        }
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeParcelable(value, 0);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readString() : null;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> readMapFromParcel(Parcel in) {
        if (in.readInt() != EXIST) return null;
        int size = in.readInt();
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            K key = (K) in.readString();
            V value = (V) in.readValue(ParcelUtils.class.getClassLoader());
            map.put(key, value);
        }
        return map;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() != EXIST) return null;
        return in.readParcelable(cls.getClassLoader());
    }
}
