/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; server lookups answer NETWORK_ERROR on the main thread, and a test
 * can deliver a real answer to the registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private int width = 5;
    private int color = 0xFF000000;
    private List<LatLng> points;

    public PolylineOptions width(int width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        this.points = points;
        return this;
    }
    public int getWidth() { return width; }
    public int getColor() { return color; }
    public List<LatLng> getPoints() { return points; }

    @Override
    Overlay build() {
        return new Overlay(this);
    }
}
