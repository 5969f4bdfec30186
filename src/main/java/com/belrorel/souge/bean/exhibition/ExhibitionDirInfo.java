/*
 * Pairs one hall text with the hall's list of albums (ExhibitionDir entries), as Jackson reads
 * them from a response that may carry extra keys.
 */
package com.belrorel.souge.bean.exhibition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @DESCRIPTION 展厅和图集名称信息
**/

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionDirInfo implements Serializable {

    /**
     * The JSON key must be spelled "shallHallInfo" exactly as the field and its accessors are, or
     * the value is dropped as an unknown key.
     */
    public String shallHallInfo;
    public ArrayList<ExhibitionDir> showHallDirectoryList;

    public String getShallHallInfo() {
        return shallHallInfo;
    }

    public void setShallHallInfo(String shallHallInfo) {
        this.shallHallInfo = shallHallInfo;
    }

    public ArrayList<ExhibitionDir> getShowHallDirectoryList() {
        return showHallDirectoryList;
    }

    public void setShowHallDirectoryList(ArrayList<ExhibitionDir> showHallDirectoryList) {
        this.showHallDirectoryList = showHallDirectoryList;
    }
}
