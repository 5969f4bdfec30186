/*
 * Holds a pigeon race track made of start and end map addresses, a start time and a series of
 * per-minute speed records. It is mapped from JSON with unknown properties ignored.
 */
package com.belrorel.souge.bean.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.MapAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 赛鸽轨迹 实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameLineStopWatch implements Serializable {
    public MapAddress mapAddressStart;
    public MapAddress mapAddressEnd;
    public long startTime;
    /**
     * Starts as an empty list so callers can append without a null check, though setList or a JSON
     * null can still replace it with null.
     */
    public List<SpeedPerMinute> list=new ArrayList<>();

    public MapAddress getMapAddressStart() {
        return mapAddressStart;
    }

    public void setMapAddressStart(MapAddress mapAddressStart) {
        this.mapAddressStart = mapAddressStart;
    }

    public MapAddress getMapAddressEnd() {
        return mapAddressEnd;
    }

    public void setMapAddressEnd(MapAddress mapAddressEnd) {
        this.mapAddressEnd = mapAddressEnd;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public List<SpeedPerMinute> getList() {
        return list;
    }

    /**
     * Stores the given reference, so later changes to the caller's list show up here too.
     */
    public void setList(List<SpeedPerMinute> list) {
        this.list = list;
    }
}
