/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. A started client reports the
 * phone's place that the host handed to LocationClient.setPlace (no GPS, no Baidu location server here; see
 * LocationClient); a test can also hand a fix to every started client with LocationClient.deliverLocation.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
