/*
 * Binds the JSON for one auction subject into a small tree of Jackson beans. The top level carries
 * a status string, two long ids, a reminder flag and a user id. It also nests a
 * LiveShowModeDTOBean, a list of BidConfigListBean and a list of
 * GongPengPigeonGroupRecordListBean. Every class ignores unknown keys and only holds data, with
 * accessors that each read or write one field. The nested classes are static, so Jackson can build
 * them without an outer instance.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 拍卖主题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionSubjectBean implements Serializable {

    /**
     * Raw status text rather than a Java enum, so any string passes, and null when the key is
     * absent.
     */
    private String gongPengAuctionStatusEnum;
    private LiveShowModeDTOBean liveShowModeDTO;
    /**
     * Both ids are primitive longs, so an absent key leaves 0, which a reader cannot tell apart
     * from a real id of 0.
     */
    private long gongPengAuctionRuleId;
    private long gongPengProjectDetailId;
    /**
     * A primitive boolean, so a missing key reads as false rather than unknown.
     */
    private boolean liveReminded;
    /**
     * Either list is null when its key is absent and empty for an empty JSON array. Element order
     * follows the JSON array.
     */
    private List<GongPengPigeonGroupRecordListBean> gongPengPigeonGroupRecordList;
    private List<BidConfigListBean> bidConfigList;
    /**
     * From the accessor getEUserId, Jackson would derive the property name euserId, lower-casing
     * the leading capitals, which does not match the JSON key. The explicit name here binds the
     * key eUserId directly to the field, for both reading and writing.
     */
    @JsonProperty("eUserId")
    private String eUserId;

    public String getGongPengAuctionStatusEnum() {
        return gongPengAuctionStatusEnum;
    }

    public void setGongPengAuctionStatusEnum(String gongPengAuctionStatusEnum) {
        this.gongPengAuctionStatusEnum = gongPengAuctionStatusEnum;
    }

    public List<BidConfigListBean> getBidConfigList() {
        return bidConfigList;
    }

    public void setBidConfigList(List<BidConfigListBean> bidConfigList) {
        this.bidConfigList = bidConfigList;
    }

    public LiveShowModeDTOBean getLiveShowModeDTO() {
        return liveShowModeDTO;
    }

    public void setLiveShowModeDTO(LiveShowModeDTOBean liveShowModeDTO) {
        this.liveShowModeDTO = liveShowModeDTO;
    }

    public long getGongPengAuctionRuleId() {
        return gongPengAuctionRuleId;
    }

    public void setGongPengAuctionRuleId(long gongPengAuctionRuleId) {
        this.gongPengAuctionRuleId = gongPengAuctionRuleId;
    }

    public long getGongPengProjectDetailId() {
        return gongPengProjectDetailId;
    }

    public void setGongPengProjectDetailId(long gongPengProjectDetailId) {
        this.gongPengProjectDetailId = gongPengProjectDetailId;
    }

    public boolean isLiveReminded() {
        return liveReminded;
    }

    public void setLiveReminded(boolean liveReminded) {
        this.liveReminded = liveReminded;
    }

    /**
     * Hidden from Jackson, so this accessor does not add a second property under the derived name
     * euserId. Java callers still use it normally.
     */
    @JsonIgnore
    public String getEUserId() {
        return eUserId;
    }

    /**
     * Hidden from Jackson like the getter, so JSON input reaches the field only through its
     * explicit name, never through this setter.
     */
    @JsonIgnore
    public void setEUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public List<GongPengPigeonGroupRecordListBean> getGongPengPigeonGroupRecordList() {
        return gongPengPigeonGroupRecordList;
    }

    public void setGongPengPigeonGroupRecordList(List<GongPengPigeonGroupRecordListBean> gongPengPigeonGroupRecordList) {
        this.gongPengPigeonGroupRecordList = gongPengPigeonGroupRecordList;
    }

    /**
     * Live-show details nested in the subject. Unlike LoftAuctionLiveListBean, startTime,
     * pigeonNumStr and liveUserEnum are String and liveReminded is a boolean here. So a JSON
     * object or array under those keys fails binding in this class, while the Object fields there
     * would accept it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LiveShowModeDTOBean implements Serializable {

        private int id;
        private long auctionProcessId;
        private String headImg;
        private String nickName;
        private String title;
        private String liveTypeEnum;
        /**
         * Together with advanceEndTime below, this gives a numeric start and end, beside the text
         * form advanceEndTimeStr. Nothing here keeps the numeric and text end times consistent.
         */
        private long advanceStartTime;
        private String advanceEndTimeStr;
        private String startTime;
        private String pigeonNumStr;
        private boolean liveReminded;
        private String faceImgUrlH;
        private String faceImgUrlV;
        private String liveUserEnum;
        private String liveStatusEnum;
        private String gongPengPigeonGroupBgImgUrl;
        private String liveModeEnum;
        /**
         * Stored as sent, with no format check, and null when absent.
         */
        private String telephone;
        private long advanceEndTime;
        /**
         * An int code with no mapping to names in this class; an absent key reads as 0.
         */
        private int gongPengAuctionType;

        public long getAuctionProcessId() {
            return auctionProcessId;
        }

        public void setAuctionProcessId(long auctionProcessId) {
            this.auctionProcessId = auctionProcessId;
        }

        public long getAdvanceEndTime() {
            return advanceEndTime;
        }

        public void setAdvanceEndTime(long advanceEndTime) {
            this.advanceEndTime = advanceEndTime;
        }

        public int getGongPengAuctionType() {
            return gongPengAuctionType;
        }

        public void setGongPengAuctionType(int gongPengAuctionType) {
            this.gongPengAuctionType = gongPengAuctionType;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLiveTypeEnum() {
            return liveTypeEnum;
        }

        public void setLiveTypeEnum(String liveTypeEnum) {
            this.liveTypeEnum = liveTypeEnum;
        }

        public long getAdvanceStartTime() {
            return advanceStartTime;
        }

        public void setAdvanceStartTime(long advanceStartTime) {
            this.advanceStartTime = advanceStartTime;
        }

        public String getAdvanceEndTimeStr() {
            return advanceEndTimeStr;
        }

        public void setAdvanceEndTimeStr(String advanceEndTimeStr) {
            this.advanceEndTimeStr = advanceEndTimeStr;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getPigeonNumStr() {
            return pigeonNumStr;
        }

        public void setPigeonNumStr(String pigeonNumStr) {
            this.pigeonNumStr = pigeonNumStr;
        }

        /**
         * Named with get rather than is, which Jackson still accepts for a boolean getter, so the
         * property is liveReminded either way.
         */
        public boolean getLiveReminded() {
            return liveReminded;
        }

        public void setLiveReminded(boolean liveReminded) {
            this.liveReminded = liveReminded;
        }

        public String getFaceImgUrlH() {
            return faceImgUrlH;
        }

        public void setFaceImgUrlH(String faceImgUrlH) {
            this.faceImgUrlH = faceImgUrlH;
        }

        public String getFaceImgUrlV() {
            return faceImgUrlV;
        }

        public void setFaceImgUrlV(String faceImgUrlV) {
            this.faceImgUrlV = faceImgUrlV;
        }

        public String getLiveUserEnum() {
            return liveUserEnum;
        }

        public void setLiveUserEnum(String liveUserEnum) {
            this.liveUserEnum = liveUserEnum;
        }

        public String getLiveStatusEnum() {
            return liveStatusEnum;
        }

        public void setLiveStatusEnum(String liveStatusEnum) {
            this.liveStatusEnum = liveStatusEnum;
        }

        public String getGongPengPigeonGroupBgImgUrl() {
            return gongPengPigeonGroupBgImgUrl;
        }

        public void setGongPengPigeonGroupBgImgUrl(String gongPengPigeonGroupBgImgUrl) {
            this.gongPengPigeonGroupBgImgUrl = gongPengPigeonGroupBgImgUrl;
        }

        public String getLiveModeEnum() {
            return liveModeEnum;
        }

        public void setLiveModeEnum(String liveModeEnum) {
            this.liveModeEnum = liveModeEnum;
        }
    }

    /**
     * One bid configuration entry from the subject's list, static so Jackson can build it on its
     * own.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BidConfigListBean implements Serializable {

        private int id;
        /**
         * name and newsId are both Object, so they take any JSON value and stay null when absent.
         */
        private Object name;
        /**
         * The three money amounts hold whatever integers the JSON carries, with no check between
         * them, and 0 for an absent key. A fractional value is truncated under Jackson defaults,
         * so 10.5 becomes 10.
         */
        private int eachAddMoney;
        private int moreOrEqThanMoney;
        private int lessThanMoney;
        /**
         * An int, so 0 stands both for a real 0 and for a missing key.
         */
        private int parentId;
        private Object newsId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public int getEachAddMoney() {
            return eachAddMoney;
        }

        public void setEachAddMoney(int eachAddMoney) {
            this.eachAddMoney = eachAddMoney;
        }

        public int getMoreOrEqThanMoney() {
            return moreOrEqThanMoney;
        }

        public void setMoreOrEqThanMoney(int moreOrEqThanMoney) {
            this.moreOrEqThanMoney = moreOrEqThanMoney;
        }

        public int getLessThanMoney() {
            return lessThanMoney;
        }

        public void setLessThanMoney(int lessThanMoney) {
            this.lessThanMoney = lessThanMoney;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public Object getNewsId() {
            return newsId;
        }

        public void setNewsId(Object newsId) {
            this.newsId = newsId;
        }
    }

    /**
     * One group record from the subject's list, static so Jackson can instantiate it without a
     * LoftAuctionSubjectBean.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)

    public static class GongPengPigeonGroupRecordListBean implements Serializable {
        /**
         * groupEnd has two getters, getGroupEnd and isGroupEnd. Both return this field, so
         * whichever one Jackson or a caller picks gives the same value.
         */
        private boolean groupEnd;
        private int id;
        private int liveId;
        private String title;
        private int pigeonNum;
        private boolean auctionInGroup;
        /**
         * Public, and also reached through its getter and setter. Both routes touch the same
         * field, and Jackson merges them into one property named createTime. The same goes for
         * updateTime, endTime and endTimeStr.
         */
        public long createTime;
        public long updateTime;
        private int rank;
        /**
         * startRanking and endRanking are separate ints with nothing relating them in this class,
         * and both are 0 when absent.
         */
        private int startRanking;
        private int endRanking;
        private String award;
        /**
         * A numeric end time beside its text form endTimeStr. Nothing in this class keeps the two
         * in step, so a reader should pick one source.
         */
        public long endTime;
        public String endTimeStr;

        public boolean getGroupEnd() {
            return groupEnd;
        }

        public void setGroupEnd(boolean groupEnd) {
            this.groupEnd = groupEnd;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLiveId() {
            return liveId;
        }

        public void setLiveId(int liveId) {
            this.liveId = liveId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPigeonNum() {
            return pigeonNum;
        }

        public void setPigeonNum(int pigeonNum) {
            this.pigeonNum = pigeonNum;
        }

        public boolean isAuctionInGroup() {
            return auctionInGroup;
        }

        public void setAuctionInGroup(boolean auctionInGroup) {
            this.auctionInGroup = auctionInGroup;
        }

        /**
         * The second accessor for groupEnd, identical to getGroupEnd. The single setGroupEnd above
         * serves both getters.
         */
        public boolean isGroupEnd() {
            return groupEnd;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getStartRanking() {
            return startRanking;
        }

        public void setStartRanking(int startRanking) {
            this.startRanking = startRanking;
        }

        public int getEndRanking() {
            return endRanking;
        }

        public void setEndRanking(int endRanking) {
            this.endRanking = endRanking;
        }

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }
    }
}
