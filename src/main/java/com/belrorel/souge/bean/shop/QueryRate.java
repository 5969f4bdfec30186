/*
 * Holds two text values and a flag that marks whether a detail tip is shown. Jackson maps it and
 * ignores unknown keys.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryRate implements Serializable {
    public String mark;
    /**
     * The field and accessor names use the spelling markDetal. Jackson derives the JSON key from
     * them, so renaming any of them changes the key.
     */
    public String markDetal;
    public boolean showDetailTip;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isShowDetailTip() {
        return showDetailTip;
    }

    public void setShowDetailTip(boolean showDetailTip) {
        this.showDetailTip = showDetailTip;
    }

    public String getMarkDetal() {
        return markDetal;
    }

    public void setMarkDetal(String markDetal) {
        this.markDetal = markDetal;
    }
}
