/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. The device's fix and the
 * address that Baidu's location server gives it come from the phone's place (setPlace, which the host's phone
 * hands in, as it hands Android its cameras): a started client reports it to its listeners on the main thread,
 * half a second after start() (again every scan span of 1000 ms or more while started), as a network fix (type
 * 161), with the address only when the option asks for it; without a location permission the fix fails (type
 * 167, no position). With no place handed in, a started client waits. A test can also hand a fix to every
 * started client's listeners with LocationClient.deliverLocation(BDLocation), on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** What the app handed over: whether it agreed to the privacy statement. */
    public static boolean agreePrivacy;
    private static final List<LocationClient> STARTED = new ArrayList<>();
    /** The phone's place (in bd09ll, the map's coordinates) and its address; null: no place known. */
    private static double placeLatitude;
    private static double placeLongitude;
    private static Address placeAddress;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started || placeAddress == null) return;
            BDLocation fix = fix();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                if (started) l.onReceiveLocation(fix);
            }
            if (started && option.getScanSpan() >= 1000) main.postDelayed(this, option.getScanSpan());
        }
    };
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Like the SDK, refuses to be built before the privacy statement is agreed. */
    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("privacy statement not agreed");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** The phone's place: where it is and what Baidu's server calls it (address null: no place known). */
    public static void setPlace(double latitude, double longitude, Address address) {
        placeLatitude = latitude;
        placeLongitude = longitude;
        placeAddress = address;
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
        main.postDelayed(locate, 500);
    }

    public void stop() {
        started = false;
        STARTED.remove(this);
        main.removeCallbacks(locate);
    }

    private BDLocation fix() {
        BDLocation fix = new BDLocation();
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fix.setLocType(BDLocation.TypeServerError);
            fix.setLatitude(Double.MIN_VALUE);
            fix.setLongitude(Double.MIN_VALUE);
            return fix;
        }
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setLatitude(placeLatitude);
        fix.setLongitude(placeLongitude);
        fix.setRadius(40);
        if (option.isNeedAddress()) fix.setAddr(placeAddress);
        return fix;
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
