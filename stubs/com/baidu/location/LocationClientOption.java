/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. A started client reports the
 * phone's place that the host handed to LocationClient.setPlace (no GPS, no Baidu location server here; see
 * LocationClient); a test can also hand a fix to every started client with LocationClient.deliverLocation.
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
