/*
 * Plain Jackson-mapped data for one PS task log entry, with public fields plus getter and setter
 * pairs and no logic. JSON properties it doesn't declare are ignored, and fields absent from the
 * JSON keep their defaults: 0, null or an empty reference.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * PS任务日志表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonUserPsLog implements Serializable {
    //专属用户
    public String psMember;

    //次数
    public int count;

    //PS任务
    public BeautyPigeonPsTask psTask;

    //待发放的福利
    public List<BeautyPigeonWelfare> waitWelfareList;

    //当前时间
    public long currentTime;

    //图片结束时间
    public Long photoEndTime;

    //剩余票数
    public long residueTicket;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BeautyPigeonPsTask getPsTask() {
        return psTask;
    }

    public void setPsTask(BeautyPigeonPsTask psTask) {
        this.psTask = psTask;
    }

    /**
     * Returns the list itself, not a copy, and null when the JSON had no such property.
     */
    public List<BeautyPigeonWelfare> getWaitWelfareList() {
        return waitWelfareList;
    }

    public void setWaitWelfareList(List<BeautyPigeonWelfare> waitWelfareList) {
        this.waitWelfareList = waitWelfareList;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * May return null; see the field.
     */
    public Long getPhotoEndTime() {
        return photoEndTime;
    }

    public void setPhotoEndTime(Long photoEndTime) {
        this.photoEndTime = photoEndTime;
    }

    public long getResidueTicket() {
        return residueTicket;
    }

    public void setResidueTicket(long residueTicket) {
        this.residueTicket = residueTicket;
    }

    public String getPsMember() {
        return psMember;
    }

    public void setPsMember(String psMember) {
        this.psMember = psMember;
    }
}
