/*
 * Top-level search response bound from JSON: a list of per-ring-number results and a Hits block,
 * with unknown keys skipped. Either field stays null when its key is absent.
 */
package com.belrorel.souge.bean.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResultReturnPO implements Serializable {
    public ArrayList<RingNumResultPO> list;
    public Hits hits;

    public ArrayList<RingNumResultPO> getList() {
        return list;
    }

    public void setList(ArrayList<RingNumResultPO> list) {
        this.list = list;
    }

    public Hits getHits() {
        return hits;
    }

    public void setHits(Hits hits) {
        this.hits = hits;
    }
}
