/*
 * Describes a race line from a start point to an end point. Each point is an address with a
 * longitude and a latitude, and the line also has a length in kilometres and a creation time. It
 * is a plain Jackson-mapped holder: unknown JSON fields are ignored, and numeric fields missing
 * from the JSON keep their primitive default of 0.
 */
package com.belrorel.souge.bean.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 赛线
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameLine implements Serializable {

    /**
     * The id is a long primitive, so a missing id reads as 0 rather than null.
     */
    public long id;
    public String startAddress;
    /**
     * startLongitude must be paired with startLatitude. Swapping the two values places the point
     * somewhere else.
     */
    public double startLongitude;
    public double startLatitude;
    public String endAddress;
    /**
     * The end coordinates follow the same order, longitude then latitude. Keep that order when
     * reading them together.
     */
    public double endLongitude;
    public double endLatitude;
    /**
     * 公里
     */
    public int distance;
    /**
     * A long timestamp stored as sent, with no conversion in this class. It is 0 when absent.
     */
    public long createDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
