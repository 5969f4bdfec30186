/*
 * Bundles the plan list with a table of display strings; Jackson fills both from one response and
 * skips unknown keys.
 */
package com.belrorel.souge.bean.exhibition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * @DESCRIPTION 展厅会员类型等级类
**/

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionHallPlanInfoAndConfig implements Serializable {
    public List<ExhibitionHallPlanInfo> config;
    /**
     * Each inner list is one row of strings, for example [["a","b"],["c"]] is two rows. Rows may
     * differ in length, and the outer list is null if the key is absent.
     */
    public List<List<String>> show;


    public List<List<String>> getShow() {
        return show;
    }

    public void setShow(List<List<String>> show) {
        this.show = show;
    }

    public List<ExhibitionHallPlanInfo> getConfig() {
        return config;
    }

    public void setConfig(List<ExhibitionHallPlanInfo> config) {
        this.config = config;
    }

}
