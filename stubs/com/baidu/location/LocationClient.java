/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. No fix is made here (no
 * GPS, no Baidu location server): a started client waits, and a test hands a fix to every started
 * client's listeners with LocationClient.deliverLocation(BDLocation), on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** What the app handed over: whether it agreed to the privacy statement. */
    public static boolean agreePrivacy;
    private static final List<LocationClient> STARTED = new ArrayList<>();

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Like the SDK, refuses to be built before the privacy statement is agreed. */
    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("privacy statement not agreed");
        }
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }
    public LocationClientOption getLocOption() { return option; }
    public void registerLocationListener(BDAbstractLocationListener listener) { listeners.add(listener); }
    public void unRegisterLocationListener(BDAbstractLocationListener listener) { listeners.remove(listener); }
    public boolean isStarted() { return started; }

    public void start() {
        if (started) return;
        started = true;
        STARTED.add(this);
    }

    public void stop() {
        started = false;
        STARTED.remove(this);
    }

    /** Test hook: a fix for every started client, delivered to their listeners on the main thread. */
    public static void deliverLocation(final BDLocation location) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (LocationClient client : new ArrayList<>(STARTED)) {
                    for (BDAbstractLocationListener l : new ArrayList<>(client.listeners)) {
                        if (client.started) l.onReceiveLocation(location);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }
}
