/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; server lookups answer NETWORK_ERROR on the main thread, and a test
 * can deliver a real answer to the registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A real view holding a BaiduMap; without tiles it shows a plain background. */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public BaiduMap getMap() { return map; }
    public void showZoomControls(boolean show) { zoomControlsShown = show; }
    public void showScaleControl(boolean show) { scaleControlShown = show; }
    public boolean isZoomControlsShown() { return zoomControlsShown; }
    public boolean isScaleControlShown() { return scaleControlShown; }
    public void onResume() { resumed = true; }
    public void onPause() { resumed = false; }
    public void onDestroy() { resumed = false; destroyed = true; }
    public boolean isResumed() { return resumed; }
    public boolean isDestroyed() { return destroyed; }
}
