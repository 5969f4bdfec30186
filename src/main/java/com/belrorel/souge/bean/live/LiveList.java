/*
 * Wraps the two live lists returned in one response, one for famous hosts and one for ordinary
 * ones. Jackson binds each JSON array into an ArrayList of Live.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：返回名人和普通集合两个直播数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveList implements Serializable {
    /**
     * Either list stays null when its key is absent from the JSON, so callers must check before
     * iterating.
     */
    public ArrayList<Live> liveFamousList;
    public ArrayList<Live> liveCommonList;

    public ArrayList<Live> getLiveFamousList() {
        return liveFamousList;
    }

    public void setLiveFamousList(ArrayList<Live> liveFamousList) {
        this.liveFamousList = liveFamousList;
    }

    public ArrayList<Live> getLiveCommonList() {
        return liveCommonList;
    }

    public void setLiveCommonList(ArrayList<Live> liveCommonList) {
        this.liveCommonList = liveCommonList;
    }
}
