/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. A started client reports the
 * phone's place that the host handed to LocationClient.setPlace (no GPS, no Baidu location server here; see
 * LocationClient); a test can also hand a fix to every started client with LocationClient.deliverLocation.
 */
package com.baidu.location;

/** A location fix: the client builds one from the phone's place, or a test builds one and delivers it. */
public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    private Address address = new Address.Builder().build();

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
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
