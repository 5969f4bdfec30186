/*
 * Carries one auction listing for a pigeon as parsed from JSON and shown in lists. It covers
 * prices, dates, status strings, media, seller details, pigeon attributes, promotion and countdown
 * state, and an optional ad. Through MultiItemEntity, the adapter library asks getItemType for
 * each row's view type. Most fields are public and also have accessors, so Jackson can bind
 * through either. Private fields such as leading and countdownStartTime are reached only through
 * their accessor pairs.
 */
package com.belrorel.souge.bean.aution;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.Ad;
import com.belrorel.souge.bean.loftAuction.LoftMatch;
import com.belrorel.souge.bean.pigeon.PigeonExtraInfo;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionPigeon implements Serializable, MultiItemEntity {

    /**
     * Primitive numbers and booleans default to 0 or false when their keys are absent, so a
     * missing price reads as 0.
     */
    public long id;
    public String title;
    public String titleImg;
    public String headImg;
    public String nickName;

    public String address;    //地址
    /**
     * The bid list, currentBidRecord and currentAuctionBidRecordId are set independently, and
     * nothing here keeps the current record inside the list or its id equal to
     * currentBidRecord.id.
     */
    public List<AuctionBidRecord> auctionBidRecordList;    //竞拍竞拍记录列表
    public AuctionBidRecord currentBidRecord; //当前竞拍记录
    /**
     * The price fields are stored as sent. No code here derives currentPrice or endPrice from
     * beginPrice, eachAddPrice and bidTimes.
     */
    public long beginPrice;    //起拍价
    public long eachAddPrice;    //每次加价
    public long currentPrice;    //当前竞拍价
    public long endPrice;    //结束的价格
    public long currentAuctionBidRecordId;    //当前竞拍记录ID
    public long auctionProjectId;
    public String detailContent;    //  活动详情
    public String imgs;    //资料封面图
    public int bidTimes;
    public String status;    //拍卖项目状态：竞拍中/放生中/已完成（BEFORE/AUCTION/COMPLETE）
    public long beginDate;    //  拍卖开始时间
    public long endDate;    //  拍卖结束时间
    /**
     * Jackson treats the public field isShow and the accessor pair isShow()/setShow() as two
     * differently named properties, isShow and show.
     */
    public boolean isShow;
    public String auctionTitle;    //竞拍活动标题
    public long currentTime;    //当前时间
    public int commentNums;    //评论数
    public int credit;    //积分
    public boolean hasVideo;    //有无视频
    public String videoUrl;    //视频
    public String videoImg;    //视频封面
    public String ringNum;    //足环号
    public String sexEnum;    //性别码：公/母（B/G）
    public String featherColorEnum;    //羽色
    public String eyedStandEnum;    //眼沙色
    public String pigeonTypeEnum;    //鸽子类型
    public long buyerBidPrice;    //买家的竞拍价格
    public int imgsNum;    //相册数量
    /**
     * The accessors geteUserId and seteUserId keep the lowercase e, so Jackson's property name
     * stays eUserId and matches this field.
     */
    public String eUserId;    //用户的 eUserId
    public long userId;    //用户ID

    //拍卖项目类型：转让/放生/瞻仰/自己过鸽/资料鸽 （TRANSER/RELEASE/COMPETITION/LISTEN/HIS_PIGEON_DATA）"
    public String auctionProjectTypeEnum;

    //运费金额
    public long transportationExpenses;

    //type 视图
    public int itemType;

    public int rank;//排名
    public boolean top;//置顶标识，true为首位，false为普通

    public String pigeonModeEnum;//鸽子模式：转让、瞻仰、资料

    //前置曝光
    public int frontPromotionExposureNum;

    public int imageWidth;//图片宽
    public int imageHeight;//图片高

    /**
     * leading is private, so JSON binding and callers reach it only through isLeading and
     * setLeading, under the key leading.
     */
    private boolean leading;

    public String promotionStatusEnum;//推广状态：PROMOTION_STATUS_DO,PROMOTION_STATUS_IN 推广中PROMOTION_STATUS_OUT 下架 PROMOTION_STATUS_COMPLETE 推广完成

    /**
     * The view count is held as a String, so any arithmetic on it needs parsing first.
     */
    public String readTimes;//浏览次数
    /**
     * Private like leading, so it is bound only through getCountdownStartTime and
     * setCountdownStartTime.
     */
    private long countdownStartTime;//倒计时开始的时间

    /**
     * gongPengGroupRecordId has no accessors and is bound only through the public field.
     */
    public int gongPengGroupRecordId;
    public List<LoftMatch> gongPengMatcheList;

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getAuctionProjectTypeEnum() {
        return auctionProjectTypeEnum;
    }

    public void setAuctionProjectTypeEnum(String auctionProjectTypeEnum) {
        this.auctionProjectTypeEnum = auctionProjectTypeEnum;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * The value of each string constant equals its own name, so a comparison against a JSON string
     * is exact and case-sensitive.
     */
    public static final String COUNTDOWN_START = "COUNTDOWN_START";
    public static final String COUNTDOWN_NO = "COUNTDOWN_NO";
    public static final String AUCTION_PIGEON_COMMON = "AUCTION_PIGEON_COMMON";
    public static final String AUCTION_PIGEON_LIVE = "AUCTION_PIGEON_LIVE";
    public static final String AUCTION_PIGEON_GONGPENG = "AUCTION_PIGEON_GONGPENG";

    public static final String PROMOTION_STATUS_DO = "PROMOTION_STATUS_DO";
    public static final String PROMOTION_STATUS_OUT = "PROMOTION_STATUS_OUT";
    public static final String PROMOTION_STATUS_IN = "PROMOTION_STATUS_IN";

    /**
     * These int constants run from 1 to 3, and none is 0.
     */
    public static final int ADD  = 1;
    public static final int PIGEON  = 2;
    public static final int BUTTON  = 3;

    //倒计时的状态
    public String countdownStatusEnum;

    /**
     * endDateStr is kept apart from the numeric endDate, and nothing here keeps the two in step.
     */
    public String endDateStr;
    /**
     * The ad flag and adContent are set independently, so ad can be true while adContent is null.
     */
    public boolean ad;
    public Ad adContent;
    /**
     * When this object is serialized with Java serialization, non-null nested Ad, PigeonExtraInfo
     * and LoftMatch values must themselves be Serializable.
     */
    public PigeonExtraInfo pigeonExtraInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getBeginPrice() {
        return beginPrice;
    }

    public void setBeginPrice(long beginPrice) {
        this.beginPrice = beginPrice;
    }

    public long getEachAddPrice() {
        return eachAddPrice;
    }

    public void setEachAddPrice(long eachAddPrice) {
        this.eachAddPrice = eachAddPrice;
    }

    public long getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(long currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setEndPrice(long endPrice) {
        this.endPrice = endPrice;
    }

    public long getCurrentAuctionBidRecordId() {
        return currentAuctionBidRecordId;
    }

    public void setCurrentAuctionBidRecordId(long currentAuctionBidRecordId) {
        this.currentAuctionBidRecordId = currentAuctionBidRecordId;
    }

    public int getBidTimes() {
        return bidTimes;
    }

    public void setBidTimes(int bidTimes) {
        this.bidTimes = bidTimes;
    }

    public long getAuctionBidUserId() {
        return auctionBidUserId;
    }

    public void setAuctionBidUserId(long auctionBidUserId) {
        this.auctionBidUserId = auctionBidUserId;
    }

    /**
     * This field is declared after its accessors. Java allows this, because methods may refer to
     * fields declared later in the class.
     */
    public long auctionBidUserId;    //竞价者用户ID


    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getAuctionProjectId() {
        return auctionProjectId;
    }

    public void setAuctionProjectId(long auctionProjectId) {
        this.auctionProjectId = auctionProjectId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Reads the public isShow field. Because the name lacks a get prefix, Jackson maps this getter
     * to a property named show.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    //热门标识
    public boolean hot;

    /**
     * 水印图片(图片IDs)
     */
    public String imgIds;

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getImgIds() {
        return imgIds;
    }

    public void setImgIds(String imgIds) {
        this.imgIds = imgIds;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller appear in this
     * object.
     */
    public List<AuctionBidRecord> getAuctionBidRecordList() {
        return auctionBidRecordList;
    }

    public void setAuctionBidRecordList(List<AuctionBidRecord> auctionBidRecordList) {
        this.auctionBidRecordList = auctionBidRecordList;
    }

    public AuctionBidRecord getCurrentBidRecord() {
        return currentBidRecord;
    }

    public void setCurrentBidRecord(AuctionBidRecord currentBidRecord) {
        this.currentBidRecord = currentBidRecord;
    }

    public int getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public Ad getAdContent() {
        return adContent;
    }

    public void setAdContent(Ad adContent) {
        this.adContent = adContent;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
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

    public long getEndPrice() {
        return endPrice;
    }

    public long getTransportationExpenses() {
        return transportationExpenses;
    }

    public void setTransportationExpenses(long transportationExpenses) {
        this.transportationExpenses = transportationExpenses;
    }

    /**
     * Returns the public itemType field as the row's view type. It is set only by JSON binding or
     * by direct assignment to the field.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }


    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public String getSexEnum() {
        return sexEnum;
    }

    public void setSexEnum(String sexEnum) {
        this.sexEnum = sexEnum;
    }

    public String getFeatherColorEnum() {
        return featherColorEnum;
    }

    public void setFeatherColorEnum(String featherColorEnum) {
        this.featherColorEnum = featherColorEnum;
    }

    public String getEyedStandEnum() {
        return eyedStandEnum;
    }

    public void setEyedStandEnum(String eyedStandEnum) {
        this.eyedStandEnum = eyedStandEnum;
    }

    public String getPigeonTypeEnum() {
        return pigeonTypeEnum;
    }

    public void setPigeonTypeEnum(String pigeonTypeEnum) {
        this.pigeonTypeEnum = pigeonTypeEnum;
    }

    public String getAuctionTitle() {
        return auctionTitle;
    }

    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getPigeonModeEnum() {
        return pigeonModeEnum;
    }

    public void setPigeonModeEnum(String pigeonModeEnum) {
        this.pigeonModeEnum = pigeonModeEnum;
    }

    public int getFrontPromotionExposureNum() {
        return frontPromotionExposureNum;
    }

    public void setFrontPromotionExposureNum(int frontPromotionExposureNum) {
        this.frontPromotionExposureNum = frontPromotionExposureNum;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getPromotionStatusEnum() {
        return promotionStatusEnum;
    }

    public void setPromotionStatusEnum(String promotionStatusEnum) {
        this.promotionStatusEnum = promotionStatusEnum;
    }

    public String getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(String readTimes) {
        this.readTimes = readTimes;
    }

    public int getImgsNum() {
        return imgsNum;
    }

    public void setImgsNum(int imgsNum) {
        this.imgsNum = imgsNum;
    }

    public PigeonExtraInfo getPigeonExtraInfo() {
        return pigeonExtraInfo;
    }

    public void setPigeonExtraInfo(PigeonExtraInfo pigeonExtraInfo) {
        this.pigeonExtraInfo = pigeonExtraInfo;
    }

    public long getCountdownStartTime() {
        return countdownStartTime;
    }

    public void setCountdownStartTime(long countdownStartTime) {
        this.countdownStartTime = countdownStartTime;
    }

    /**
     * The only read path for the private leading flag, which is false unless setLeading or JSON
     * sets it.
     */
    public boolean isLeading() {
        return leading;
    }

    public void setLeading(boolean leading) {
        this.leading = leading;
    }

    /**
     * pigeonId is separate from id. A listing carries its own id and, apart from that, the id of
     * the pigeon it offers.
     */
    public long pigeonId;

    public long getPigeonId() {
        return pigeonId;
    }

    public void setPigeonId(long pigeonId) {
        this.pigeonId = pigeonId;
    }

    /**
     * Returns the stored LoftMatch list, or null when the JSON had no gongPengMatcheList key.
     */
    public List<LoftMatch> getGongPengMatcheList() {
        return gongPengMatcheList;
    }

    public void setGongPengMatcheList(List<LoftMatch> gongPengMatcheList) {
        this.gongPengMatcheList = gongPengMatcheList;
    }
}
