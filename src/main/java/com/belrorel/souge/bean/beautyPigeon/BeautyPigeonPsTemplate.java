/*
 * Describes one ps template: image and background URLs, a name, high and width, count and
 * multiple, circle and vertical flags, and where each element is placed. Four text slots (ring
 * number, pigeon name, result, lineage) and two image slots (pigeon and eyes) each appear twice.
 * One form is a String field and the other a PPigeonTextInfo or PPigeonPicInfo object, and the
 * class keeps no link between them. Jackson skips unknown JSON keys, and the selected flag has no
 * accessor.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonPsTemplate implements Serializable {

    /**
     * id is primitive, so a template whose JSON lacks an id gets 0.
     */
    public long id;
    public String url;
    public String bgUrl;
    public String name;
    /**
     * As in BeautyPigeonPsTask, the height property is spelled high, and the JSON key has to match
     * that spelling.
     */
    public int high;
    public int width;
    /**
     * count and multiple are bare ints with no range check here, and each stays 0 when absent.
     */
    public int count;
    public int multiple;
    /**
     * circle and vertical use is-getters, which expose the property names circle and vertical.
     */
    public boolean circle;
    public boolean vertical;        // 是否垂直
    public boolean selected;

    /**
     * These strings sit beside the matching DTO fields below; updating one does not update its
     * counterpart, so code that relies on both has to set both.
     */
    public String ringNum;        // 环号
    public String pigeonName;        // 鸽名
    public String result;         // 成绩
    public String lineage;         // 血统

    /**
     * The location strings stay raw text here; this class does not turn them into the
     * PPigeonPicInfo fields.
     */
    public String pigeonImgLocation;  // 信鸽图片位置
    public String eyesImgLocation;  // 眼睛图片位置

    /**
     * All six DTO fields stay null when absent, so a reader has to check for null before using a
     * slot.
     */
    public PPigeonTextInfo ringNumDTO;
    public PPigeonTextInfo pigeonNameDTO;
    public PPigeonTextInfo resultDTO;
    public PPigeonTextInfo lineageDTO;
    public PPigeonPicInfo eyesImgLocationDTO;        // 眼睛图片位置
    public PPigeonPicInfo pigeonImgLocationDTO;        // 信鸽图片位置

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getPigeonName() {
        return pigeonName;
    }

    public void setPigeonName(String pigeonName) {
        this.pigeonName = pigeonName;
    }

    public PPigeonTextInfo getPigeonNameDTO() {
        return pigeonNameDTO;
    }

    public void setPigeonNameDTO(PPigeonTextInfo pigeonNameDTO) {
        this.pigeonNameDTO = pigeonNameDTO;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public PPigeonTextInfo getResultDTO() {
        return resultDTO;
    }

    public void setResultDTO(PPigeonTextInfo resultDTO) {
        this.resultDTO = resultDTO;
    }

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public PPigeonTextInfo getRingNumDTO() {
        return ringNumDTO;
    }

    public void setRingNumDTO(PPigeonTextInfo ringNumDTO) {
        this.ringNumDTO = ringNumDTO;
    }

    public String getLineage() {
        return lineage;
    }

    public void setLineage(String lineage) {
        this.lineage = lineage;
    }

    public PPigeonTextInfo getLineageDTO() {
        return lineageDTO;
    }

    public void setLineageDTO(PPigeonTextInfo lineageDTO) {
        this.lineageDTO = lineageDTO;
    }

    public String getEyesImgLocation() {
        return eyesImgLocation;
    }

    public void setEyesImgLocation(String eyesImgLocation) {
        this.eyesImgLocation = eyesImgLocation;
    }

    public PPigeonPicInfo getEyesImgLocationDTO() {
        return eyesImgLocationDTO;
    }

    public void setEyesImgLocationDTO(PPigeonPicInfo eyesImgLocationDTO) {
        this.eyesImgLocationDTO = eyesImgLocationDTO;
    }

    public String getPigeonImgLocation() {
        return pigeonImgLocation;
    }

    public void setPigeonImgLocation(String pigeonImgLocation) {
        this.pigeonImgLocation = pigeonImgLocation;
    }

    public PPigeonPicInfo getPigeonImgLocationDTO() {
        return pigeonImgLocationDTO;
    }

    public void setPigeonImgLocationDTO(PPigeonPicInfo pigeonImgLocationDTO) {
        this.pigeonImgLocationDTO = pigeonImgLocationDTO;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}
