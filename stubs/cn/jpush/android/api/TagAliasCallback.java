/*
 * Stand-in for the JPush / JCore SDK (cn.jpush.android, cn.jiguang), which is not served: no JPush server is
 * reachable here, so nothing registers; what the app hands over (alias, stop/resume, opened reports) is kept
 * in static fields a test can read.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
