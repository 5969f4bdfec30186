/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. A started client reports the
 * phone's place that the host handed to LocationClient.setPlace (no GPS, no Baidu location server here; see
 * LocationClient); a test can also hand a fix to every started client with LocationClient.deliverLocation.
 */
package com.baidu.location;

/** The address of a fix. */
public final class Address {
    public final String country;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String address;

    private Address(Builder b) {
        country = b.country;
        province = b.province;
        city = b.city;
        district = b.district;
        street = b.street;
        address = b.address;
    }

    public static class Builder {
        private String country, province, city, district, street, address;

        public Builder country(String v) { country = v; return this; }
        public Builder province(String v) { province = v; return this; }
        public Builder city(String v) { city = v; return this; }
        public Builder district(String v) { district = v; return this; }
        public Builder street(String v) { street = v; return this; }
        public Builder address(String v) { address = v; return this; }

        public Address build() {
            return new Address(this);
        }
    }
}
