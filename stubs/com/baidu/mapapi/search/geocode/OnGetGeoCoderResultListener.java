/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; a reverse geocode answers with the point's degrees (GeoCoder), other
 * server lookups answer NETWORK_ERROR on the main thread, and a test can deliver a real answer to the
 * registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
