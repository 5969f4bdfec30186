/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** The kit's user info cache, filled by the app and by its provider. */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private UserDataProvider.UserInfoProvider provider;
    private boolean cacheProvided;
    private UserInfo currentUserInfo;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        this.cacheProvided = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info != null && info.getUserId() != null) cache.put(info.getUserId(), info);
    }

    public void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
        refreshUserInfoCache(info);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /** From the cache, else from the app's provider (kept when the provider was set to cache). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = cache.get(userId);
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheProvided) cache.put(userId, info);
        }
        return info;
    }
}
