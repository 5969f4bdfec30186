/*
 * Stand-in for the JPush / JCore SDK (cn.jpush.android, cn.jiguang), which is not served: no JPush server is
 * reachable here, so nothing registers; what the app hands over (alias, stop/resume, opened reports) is kept
 * in static fields a test can read.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {
    /** What the app handed over. */
    public static boolean initialized;
    public static boolean debugMode;
    public static String alias;
    public static int lastSequence;
    public static int aliasDeletions;
    public static final List<String> openedMsgIds = new ArrayList<>();
    /** Test hook: the registration id JPush's server would give; none without it. */
    public static String registrationId = "";
    private static boolean stopped;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** The result would come to the app's JPush receiver; nothing answers here. */
    public static void setAlias(Context context, int sequence, String value) {
        lastSequence = sequence;
        alias = value;
    }

    public static void deleteAlias(Context context, int sequence) {
        lastSequence = sequence;
        alias = null;
        aliasDeletions++;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSdk) {
        openedMsgIds.add(msgId);
    }
}
