/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; server lookups answer NETWORK_ERROR on the main thread, and a test
 * can deliver a real answer to the registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean compass, rotate, scroll = true, overlooking, zoom = true;

    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { overlooking = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public boolean isOverlookingGesturesEnabled() { return overlooking; }
    public boolean isZoomGesturesEnabled() { return zoom; }
}
