/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. No fix is made here (no
 * GPS, no Baidu location server): a started client waits, and a test hands a fix to every started
 * client's listeners with LocationClient.deliverLocation(BDLocation), on the main thread.
 */
package com.baidu.location;

/** A location fix; a test builds one and delivers it. */
public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    private Address address = new Address.Builder().build();

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public Address getAddress() { return address; }
    public void setAddr(Address address) { this.address = address; }
    public String getProvince() { return address.province; }
    public String getCity() { return address.city; }
    public String getDistrict() { return address.district; }
    public String getStreet() { return address.street; }
    public String getAddrStr() { return address.address; }
}
