/*
 * Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi.search.geocode), which is not served: Baidu's
 * geocoding server is not here, so it knows no places. A reverse lookup answers, on the main thread 300 ms
 * later (a server's round trip), with the point asked about and an address text that states that point
 * ("北纬39.9°, 东经116.4°"), with no address parts.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.math.BigDecimal;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The server is not here: the listener gets the point itself, its address the point's degrees. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.getLocation() == null) return false;
        LatLng point = option.getLocation();
        String address = (point.latitude < 0 ? "南纬" : "北纬") + degrees(point.latitude) + "°, "
                + (point.longitude < 0 ? "西经" : "东经") + degrees(point.longitude) + "°";
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, address, null);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) listener.onGetReverseGeoCodeResult(result);
            }
        }, 300);
        return true;
    }

    /** Degrees to six places (a metre or so), without trailing zeros. */
    private static String degrees(double value) {
        return new BigDecimal(Math.abs(value)).setScale(6, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
