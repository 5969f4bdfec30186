/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; server lookups answer NETWORK_ERROR on the main thread, and a test
 * can deliver a real answer to the registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    /** Every reverse-geocode request the app made. */
    public static final List<ReverseGeoCodeOption> REVERSE_REQUESTS = new ArrayList<>();
    private static GeoCoder last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        last = new GeoCoder();
        return last;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The server is not here: the listener gets a NETWORK_ERROR result. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.getLocation() == null) return false;
        REVERSE_REQUESTS.add(option);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null, null, null);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** Test hook: hands the server's answer to the listener of the newest GeoCoder. */
    public static void deliverReverseGeoCodeResult(ReverseGeoCodeResult result) {
        GeoCoder coder = last;
        if (coder != null && coder.listener != null && !coder.destroyed) {
            coder.listener.onGetReverseGeoCodeResult(result);
        }
    }
}
