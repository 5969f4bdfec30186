/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; server lookups answer NETWORK_ERROR on the main thread, and a test
 * can deliver a real answer to the registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.map;

/** A change of the map status: a new status, or a zoom step. */
public final class MapStatusUpdate {
    final MapStatus status;
    final float zoomBy;

    MapStatusUpdate(MapStatus status, float zoomBy) {
        this.status = status;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return new MapStatus.Builder(status).target(status.target != null ? status.target : current.target).build();
        }
        float zoom = Math.max(4f, Math.min(21f, current.zoom + zoomBy));
        return new MapStatus.Builder(current).zoom(zoom).build();
    }
}
