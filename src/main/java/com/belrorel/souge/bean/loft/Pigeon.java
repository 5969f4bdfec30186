/*
 * Holds one pigeon's record as a plain data carrier that Jackson can fill from JSON and that Java
 * serialization can write out. Every field is public and also has a getter and setter, so callers
 * may use either route, and each accessor only reads or assigns its field. Coded attributes such
 * as sex, eye sand, type, source, loft status and show-hall status are stored as the enum types
 * from the enums package, not as raw numbers. Parents appear twice, as ids and as optional nested
 * Pigeon objects, so one record can carry a pedigree tree. Show-hall data is attached through
 * ExhibitionBaseInfo and ExhibitionDir objects.
 */
package com.belrorel.souge.bean.loft;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.loft.enums.PigeonEyedSandEnum;
import com.belrorel.souge.bean.loft.enums.PigeonSexEnum;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.bean.loft.enums.PigeonSourceEnum;
import com.belrorel.souge.bean.loft.enums.PigeonStatusEnum;
import com.belrorel.souge.bean.loft.enums.PigeonTypeEnum;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped instead of failing the read, so a payload with fields this
 * class lacks still maps onto it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pigeon implements Serializable {

    //id
    public long id;

    //网址
    public String imgUrl;

    /**
     * 父亲鸽id
     */
    public long fatherPigeonId;
    /**
     * 母鸽id
     */
    public long motherPigeonId;

    /**
     * 鸽头像
     */
    public String headImg;

    //鸽子昵称
    public String nickName;

    //鸽名
    public String name;

    //环号
    public String ringNum;

    //羽色
    public String featherColor;

    //展厅暂展状态 0:未同步到展厅  1：仅展示 2：售卖 3：已售出
    public PigeonShowHallStatusEnum showHallStatusEnum;

    //是否置顶
    public boolean toped;

    //鸽子图片集
    public String imgs;

    //性别 未知：0, 母鸽：1 公鸽：2
    public PigeonSexEnum sexEnum;


    /**
     * This is a primitive int, so a payload without it leaves 0 rather than null.
     */
    public int commentNums;


    //眼沙 0:其他 1：砂眼 2：黄眼 3：牛眼
    public PigeonEyedSandEnum eyedSandEnum;

    //血统
    public String lineage;

    // 视频url地址
    public String videoUrl;

    // 视频封面图
    public String videoImg;

    // 鸽子介绍
    public String detailDescription;

    //鸽子类型 0:其他 1：血统鸽 2：成绩鸽 3：天落鸟
    public PigeonTypeEnum pigeonTypeEnum;

    //来源地
    public PigeonSourceEnum pigeonSourceEnum;

    //存棚状态，0存棚，1死亡，2：丢失，3：外借，4：转让，5：非本鸽舍所有
    public PigeonStatusEnum pigeonStatusEnum;

    //出生时间
    public Long  bornTime;

    /**
     * 血统是否已添加
     */
    public boolean lineageAdded;

    /**
     * This is an optional nested record of the father, set apart from fatherPigeonId, and nothing
     * in this class keeps the two in step. Because each parent is itself a Pigeon, serializing a
     * record also writes whatever ancestry has been attached below it.
     */
    public Pigeon fatherPigeon;

    /**
     * Works like fatherPigeon. It is independent of motherPigeonId and may be null while that id
     * is non-zero.
     */
    public Pigeon motherPigeon;


    /**
     * This holds text that is already formatted. No code here derives it from bornTime or any
     * other field.
     */
    public String readTimeStr;


    /**
     * Held as a long with no unit or currency stated here, so a price of 0 cannot be told apart
     * from an unset price.
     */
    public long price;


    /**
     * Kept separate from price, and no total of the two is computed in this class.
     */
    public long transportationFee;

    //排名
    public int rank;

    /**
     * 展厅信息
     */
    public ExhibitionBaseInfo showHallDTO;

    /**
     * A nested object like showHallDTO. Java serialization of a Pigeon also writes it, so its type
     * must be serializable whenever the field is non-null.
     */
    public ExhibitionDir showHallDirectory;


    /**
     * 是否珍藏
     */
    public boolean preserve;


    /**
     * @return 家鸽图列
     */
    public String getTitleImg() {
        // A plain field read. There is no fallback to defaultImg or headImg, so a null title image
        // stays null.
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String titleImg;

    /**
     * @return 系统预设默认鸽子图
     */
    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    /**
     * Held apart from titleImg and headImg. Choosing which image to show is left to callers.
     */
    public String defaultImg;


    public String getHeadImg() {
        return headImg;
    }


    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getId() {
        return id;
    }


    public void setId(long id) {
        this.id = id;
    }


    public String getImgUrl() {
        return imgUrl;
    }


    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getRingNum() {
        return ringNum;
    }


    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }


    public String getFeatherColor() {
        return featherColor;
    }


    public void setFeatherColor(String featherColor) {
        this.featherColor = featherColor;
    }


    /**
     * Returns null, not 未同步到展厅, when nothing was set, so a null status and status 0 are distinct
     * cases for callers.
     */
    public PigeonShowHallStatusEnum getShowHallStatusEnum() {
        return showHallStatusEnum;
    }


    public void setShowHallStatusEnum(PigeonShowHallStatusEnum showHallStatusEnum) {
        this.showHallStatusEnum = showHallStatusEnum;
    }


    public boolean isToped() {
        return toped;
    }


    public void setToped(boolean toped) {
        this.toped = toped;
    }


    /**
     * All images come back as one String. Any splitting into separate images happens outside this
     * class.
     */
    public String getImgs() {
        return imgs;
    }


    public void setImgs(String imgs) {
        this.imgs = imgs;
    }


    public PigeonSexEnum getSexEnum() {
        return sexEnum;
    }


    public void setSexEnum(PigeonSexEnum sexEnum) {
        this.sexEnum = sexEnum;
    }


    public PigeonEyedSandEnum getEyedSandEnum() {
        return eyedSandEnum;
    }


    public void setEyedSandEnum(PigeonEyedSandEnum eyedSandEnum) {
        this.eyedSandEnum = eyedSandEnum;
    }


    public String getLineage() {
        return lineage;
    }


    public void setLineage(String lineage) {
        this.lineage = lineage;
    }


    public String getVideoUrl() {
        return videoUrl;
    }


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public String getVideoImg() {
        return videoImg;
    }


    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }


    public String getDetailDescription() {
        return detailDescription;
    }


    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }


    public PigeonTypeEnum getPigeonTypeEnum() {
        return pigeonTypeEnum;
    }


    public void setPigeonTypeEnum(PigeonTypeEnum pigeonTypeEnum) {
        this.pigeonTypeEnum = pigeonTypeEnum;
    }


    public PigeonSourceEnum getPigeonSourceEnum() {
        return pigeonSourceEnum;
    }


    public void setPigeonSourceEnum(PigeonSourceEnum pigeonSourceEnum) {
        this.pigeonSourceEnum = pigeonSourceEnum;
    }


    public PigeonStatusEnum getPigeonStatusEnum() {
        return pigeonStatusEnum;
    }


    public void setPigeonStatusEnum(PigeonStatusEnum pigeonStatusEnum) {
        this.pigeonStatusEnum = pigeonStatusEnum;
    }


    /**
     * Returns a boxed Long that is null when no birth time was set, so callers that unbox it must
     * check for null first.
     */
    public Long getBornTime() {
        return bornTime;
    }


    public void setBornTime(Long bornTime) {
        this.bornTime = bornTime;
    }


    public boolean isLineageAdded() {
        return lineageAdded;
    }


    public void setLineageAdded(boolean lineageAdded) {
        this.lineageAdded = lineageAdded;
    }

    /**
     * May be null even when fatherPigeonId is non-zero, because the id and the nested object are
     * set independently.
     */
    public Pigeon getFatherPigeon() {
        return fatherPigeon;
    }


    public void setFatherPigeon(Pigeon fatherPigeon) {
        this.fatherPigeon = fatherPigeon;
    }


    public Pigeon getMotherPigeon() {
        return motherPigeon;
    }


    public void setMotherPigeon(Pigeon motherPigeon) {
        this.motherPigeon = motherPigeon;
    }


    /**
     * A primitive long, so a record with no father id reads as 0.
     */
    public long getFatherPigeonId() {
        return fatherPigeonId;
    }


    public void setFatherPigeonId(long fatherPigeonId) {
        this.fatherPigeonId = fatherPigeonId;
    }


    public long getMotherPigeonId() {
        return motherPigeonId;
    }


    public void setMotherPigeonId(long motherPigeonId) {
        this.motherPigeonId = motherPigeonId;
    }

    public String getReadTimeStr() {
        return readTimeStr;
    }

    public void setReadTimeStr(String readTimeStr) {
        this.readTimeStr = readTimeStr;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getTransportationFee() {
        return transportationFee;
    }

    public void setTransportationFee(long transportationFee) {
        this.transportationFee = transportationFee;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * A plain read of the nested directory object. It may be null when the record carries no
     * show-hall data.
     */
    public ExhibitionDir getShowHallDirectory() {
        return showHallDirectory;
    }

    public void setShowHallDirectory(ExhibitionDir showHallDirectory) {
        this.showHallDirectory = showHallDirectory;
    }

    public boolean isPreserve() {
        return preserve;
    }

    public void setPreserve(boolean preserve) {
        this.preserve = preserve;
    }

    public ExhibitionBaseInfo getShowHallDTO() {
        return showHallDTO;
    }

    public void setShowHallDTO(ExhibitionBaseInfo showHallDTO) {
        this.showHallDTO = showHallDTO;
    }

    public int getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
