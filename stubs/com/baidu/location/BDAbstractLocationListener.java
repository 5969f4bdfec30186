/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. No fix is made here (no
 * GPS, no Baidu location server): a started client waits, and a test hands a fix to every started
 * client's listeners with LocationClient.deliverLocation(BDLocation), on the main thread.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
