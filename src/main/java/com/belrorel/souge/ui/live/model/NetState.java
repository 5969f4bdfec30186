/*
 * Reports the device's connection as one of three int codes by asking the system
 * ConnectivityManager about the Wi-Fi network and then the mobile network.
 */
package com.belrorel.souge.ui.live.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState {
    /**
     * 移动网络连接
     */
    public static final int NETWORK_MOBILE = 999;

    /**
     * wifi连接
     */
    public static final int NETWORK_WIFI = 998;

    /**
     * 手机没有任何的网络
     */
    public static final int NETWORK_NONE = 997;


    /**
     * 获取当前网络状态
     */
    public static int getNetWorkState(Context context) {
        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfoWIFI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetworkInfoMOBILE = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi is checked first, so when both networks are connected the result is NETWORK_WIFI.
        if (activeNetworkInfoWIFI != null && activeNetworkInfoWIFI.isConnected()) {
            return NETWORK_WIFI;
        }

        if (activeNetworkInfoMOBILE != null && activeNetworkInfoMOBILE.isConnected()) {
            return NETWORK_MOBILE;
        }
        // Also returned when neither network type is reported, since both lookups may return null.
        return NETWORK_NONE;
    }
}
