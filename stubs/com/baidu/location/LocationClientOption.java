/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. No fix is made here (no
 * GPS, no Baidu location server): a started client waits, and a test hands a fix to every started
 * client's listeners with LocationClient.deliverLocation(BDLocation), on the main thread.
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public boolean isNeedAddress() { return needAddress; }
}
