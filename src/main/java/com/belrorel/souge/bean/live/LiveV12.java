/*
 * Pairs a live display mode, kept as a raw String rather than a Java enum, with the lives shown in
 * that mode. Both fields are private, so Jackson binds them only through the accessors, and
 * unknown keys are skipped.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveV12 implements Serializable {

    /**
     * liveModeEnum : LIVE_MODE_1
     * liveShowModeDTOList : []
     */

    private String liveModeEnum;
    private List<Live> liveShowModeDTOList;

    public String getLiveModeEnum() {
        return liveModeEnum;
    }

    public void setLiveModeEnum(String liveModeEnum) {
        this.liveModeEnum = liveModeEnum;
    }

    public List<Live> getLiveShowModeDTOList() {
        return liveShowModeDTOList;
    }

    public void setLiveShowModeDTOList(List<Live> liveShowModeDTOList) {
        this.liveShowModeDTOList = liveShowModeDTOList;
    }
}
