/*
 * Groups the search results for one ring number: the ring number and owner, a times count, three
 * separate PigeonRow lists and one SpecialPigeonRow list, a match flag, a result count, a member
 * flag and a Hits block. Jackson fills it from JSON and ignores unknown keys. Nothing here keeps
 * times or resultNums in step with the list sizes.
 */
package com.belrorel.souge.bean.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RingNumResultPO implements Serializable {

    public String ringNum;
    public String owner;
    public int times;
    /**
     * normalList, jigeList and zhiDingList share the PigeonRow type but are bound from separate
     * keys. No check here compares the contents of one list with another.
     */
    public ArrayList<PigeonRow> normalList;
    public ArrayList<PigeonRow> jigeList;
    public ArrayList<PigeonRow> zhiDingList;
    public ArrayList<SpecialPigeonRow> specialList;
    /**
     * Taken as given from the JSON, since this class never compares ringNum with any input itself.
     */
    public boolean ringNumEqualInput;
    public int resultNums;
    public boolean showOpenMember;
    /**
     * SearchResultReturnPO also has a Hits field, so each result can carry its own block next to
     * the one on the enclosing response.
     */
    public Hits hits;

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public ArrayList<PigeonRow> getNormalList() {
        return normalList;
    }

    public void setNormalList(ArrayList<PigeonRow> normalList) {
        this.normalList = normalList;
    }

    public ArrayList<SpecialPigeonRow> getSpecialList() {
        return specialList;
    }

    public void setSpecialList(ArrayList<SpecialPigeonRow> specialList) {
        this.specialList = specialList;
    }

    public boolean isRingNumEqualInput() {
        return ringNumEqualInput;
    }

    public void setRingNumEqualInput(boolean ringNumEqualInput) {
        this.ringNumEqualInput = ringNumEqualInput;
    }

    public int getResultNums() {
        return resultNums;
    }

    public void setResultNums(int resultNums) {
        this.resultNums = resultNums;
    }

    public boolean isShowOpenMember() {
        return showOpenMember;
    }

    public void setShowOpenMember(boolean showOpenMember) {
        this.showOpenMember = showOpenMember;
    }

    public ArrayList<PigeonRow> getJigeList() {
        return jigeList;
    }

    public void setJigeList(ArrayList<PigeonRow> jigeList) {
        this.jigeList = jigeList;
    }

    public ArrayList<PigeonRow> getZhiDingList() {
        return zhiDingList;
    }

    public void setZhiDingList(ArrayList<PigeonRow> zhiDingList) {
        this.zhiDingList = zhiDingList;
    }

    public Hits getHits() {
        return hits;
    }

    public void setHits(Hits hits) {
        this.hits = hits;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
