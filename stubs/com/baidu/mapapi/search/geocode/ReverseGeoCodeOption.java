/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; a reverse geocode answers with the point's degrees (GeoCoder), other
 * server lookups answer NETWORK_ERROR on the main thread, and a test can deliver a real answer to the
 * registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    private LatLng location;
    private int pageNum;
    private int pageSize = 10;

    public ReverseGeoCodeOption location(LatLng location) { this.location = location; return this; }
    public ReverseGeoCodeOption pageNum(int pageNum) { this.pageNum = pageNum; return this; }
    public ReverseGeoCodeOption pageSize(int pageSize) { this.pageSize = pageSize; return this; }
    public LatLng getLocation() { return location; }
    public int getPageNum() { return pageNum; }
    public int getPageSize() { return pageSize; }
}
