/*
 * Holds one search record string and a selected flag that has no accessor; Jackson skips any
 * unrecognised JSON key.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonRecordSearch implements Serializable {

    public String record;
    public boolean selected;

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
