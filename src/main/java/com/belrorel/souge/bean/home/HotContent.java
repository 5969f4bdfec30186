/*
 * Models one entry of the home feed as bound from JSON by Jackson, and tells a multi-type list
 * adapter which row layout the entry needs. The server names the entry kind with the string
 * homeModeEnum. getItemType maps that string to one of the int HOME_MODE_ constants each time it
 * is asked, and the adapter from com.chad.library reads that int through MultiItemEntity. The
 * other fields are plain data with matching getters and setters. Several of them are lists of
 * nested items, such as lives, auction pigeons, goods records, blogs and further HotContent
 * entries for news.
 */
package com.belrorel.souge.bean.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.shop.GoodsRecord;

import java.util.List;

/**
 * With ignoreUnknown, Jackson skips JSON keys that have no field or setter here instead of failing
 * the whole parse, so extra keys from the server still leave the entry usable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotContent implements MultiItemEntity {
    /**
     * Must equal one of the case labels in getItemType exactly, upper case included. Null yields
     * HOME_MODE_NULL and any other text yields HOME_MODE_TOP.
     */
    public String homeModeEnum; // 首页模块类型

/**********************************首页条目类型  START*******************************************************/

    public static final int HOME_MODE_TOP = 0; // 置顶
    public static final int HOME_MODE_TXT = 1; // 纯文本 不带图
    public static final int HOME_MODE_PICTURE_1_V = 2; // 图文列表项 1图 封面大
    public static final int HOME_MODE_PICTURE_3 = 4; // 图文列表项 3图
    public static final int HOME_MODE_VIDEO_FACE_V = 5; // 视频列表项 1图 封面大
    public static final int HOME_MODE_PIGEON_SHOW = 7; // 爱笼秀列表
    public static final int HOME_MODE_LIVE_1 = 8; // 直播 单直播列表项 1图 封面大
    public static final int HOME_MODE_LIVE_GT_1 = 9; // 直播 多直播列表项
    public static final int HOME_MODE_AD = 10; // 广告
    public static final int HOME_MODE_BLOG_TXT = 11; // 博客 纯文本
    public static final int HOME_MODE_AUCTION_RECOMMEND = 12; // 拍卖推荐
    public static final int HOME_MODE_GOODRECORD_RECOMMEND = 13; // 成绩推荐
    public static final int HOME_MODE_NEWS_RECOMMEND = 14; // 新闻推荐
    /**
     * Returned only when homeModeEnum is null, because no string label in getItemType maps to it.
     */
    public static final int HOME_MODE_NULL = 999; // 无类型
    /**********************************首页条目类型  END*******************************************************/

    public String homeSlideType; // 首页滚动类型
    public String newsModelEnum; // 新闻模式类型
    public int businessId;
    public String title;
    public String readTimeStr;
    public String commentTimeStr;
    public String tagEnum; // 标签类型
    /**
     * None of the lists in this class is initialised, so each one is null whenever its key is
     * absent from the JSON.
     */
    public List<String> imageUrlArray;// 图片
    public String headImg;
    public String nickName;
    /**
     * Holds entries of this same class nested inside one entry, each with its own homeModeEnum and
     * therefore its own item type.
     */
    public List<HotContent> newsList; // 滚动新闻列表
    public List<Blog> homeItemDetailDTOList; // 对应 HOME_MODE_PIGEON_SHOW 爱笼秀列表
    public List<String> blogLineHeadImgList;
    public List<AuctionPigeon> auctionPigeonList; // 对应 HOME_MODE_AUCTION_RECOMMEND 拍卖推荐列表
    public List<GoodsRecord> goodRecordList; // 对应 HOME_MODE_GOODRECORD_RECOMMEND 推荐列表
    public boolean showTitle; // 是否显示标题
    public List<Live> liveList;//直播列表
    public List<Blog> pigeonShowList;//爱笼秀
    public String eUserId;//用户

    public int itemType;  // 内容类型

    public List<String> getBlogLineHeadImgList() {
        return blogLineHeadImgList;
    }

    public void setBlogLineHeadImgList(List<String> blogLineHeadImgList) {
        this.blogLineHeadImgList = blogLineHeadImgList;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getHomeSlideType() {
        return homeSlideType;
    }

    public void setHomeSlideType(String homeSlideType) {
        this.homeSlideType = homeSlideType;
    }

    public List<Live> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<Live> liveList) {
        this.liveList = liveList;
    }

    public List<Blog> getPigeonShowList() {
        return pigeonShowList;
    }

    public void setPigeonShowList(List<Blog> pigeonShowList) {
        this.pigeonShowList = pigeonShowList;
    }

    public String getNewsModelEnum() {
        return newsModelEnum;
    }

    public void setNewsModelEnum(String newsModelEnum) {
        this.newsModelEnum = newsModelEnum;
    }

    public String getHomeModeEnum() {
        return homeModeEnum;
    }

    public void setHomeModeEnum(String homeModeEnum) {
        this.homeModeEnum = homeModeEnum;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReadTimeStr() {
        return readTimeStr;
    }

    public void setReadTimeStr(String readTimeStr) {
        this.readTimeStr = readTimeStr;
    }

    public String getCommentTimeStr() {
        return commentTimeStr;
    }

    public void setCommentTimeStr(String commentTimeStr) {
        this.commentTimeStr = commentTimeStr;
    }

    public String getTagEnum() {
        return tagEnum;
    }

    public void setTagEnum(String tagEnum) {
        this.tagEnum = tagEnum;
    }

    public List<String> getImageUrlArray() {
        return imageUrlArray;
    }

    public void setImageUrlArray(List<String> imageUrlArray) {
        this.imageUrlArray = imageUrlArray;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public List<Blog> getHomeItemDetailDTOList() {
        return homeItemDetailDTOList;
    }

    public void setHomeItemDetailDTOList(List<Blog> homeItemDetailDTOList) {
        this.homeItemDetailDTOList = homeItemDetailDTOList;
    }

    public List<GoodsRecord> getGoodRecordList() {
        return goodRecordList;
    }

    public void setGoodRecordList(List<GoodsRecord> goodRecordList) {
        this.goodRecordList = goodRecordList;
    }

    public List<AuctionPigeon> getAuctionPigeonList() {
        return auctionPigeonList;
    }

    public void setAuctionPigeonList(List<AuctionPigeon> auctionPigeonList) {
        this.auctionPigeonList = auctionPigeonList;
    }

    public List<HotContent> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<HotContent> newsList) {
        this.newsList = newsList;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Recomputes the type from homeModeEnum on every call, so changing that field changes the
     * layout the next time the adapter asks.
     */
    @Override
    public int getItemType() {
        // 由 homeModeEnum 映射条目类型，未知类型按置顶处理
        if (homeModeEnum == null) {
            // The null check has to come first, because a switch on a null String throws
            // NullPointerException.
            return HOME_MODE_NULL;
        }
        // Matching is exact and case-sensitive: "HOME_MODE_PICTURE_3" returns 4, while
        // "home_mode_picture_3" matches no label.
        switch (homeModeEnum) {
            case "HOME_MODE_TOP":
                return HOME_MODE_TOP;
            case "HOME_MODE_TXT":
                return HOME_MODE_TXT;
            case "HOME_MODE_PICTURE_1_V":
                return HOME_MODE_PICTURE_1_V;
            case "HOME_MODE_PICTURE_3":
                return HOME_MODE_PICTURE_3;
            case "HOME_MODE_AD":
                return HOME_MODE_AD;
            case "HOME_MODE_BLOG_TXT":
                return HOME_MODE_BLOG_TXT;
            case "HOME_MODE_GOODRECORD_RECOMMEND":
                return HOME_MODE_GOODRECORD_RECOMMEND;
            case "HOME_MODE_NEWS_RECOMMEND":
                return HOME_MODE_NEWS_RECOMMEND;
            case "HOME_MODE_AUCTION_RECOMMEND":
                return HOME_MODE_AUCTION_RECOMMEND;
            case "HOME_MODE_VIDEO_FACE_V":
                return HOME_MODE_VIDEO_FACE_V;
            case "HOME_MODE_PIGEON_SHOW":
                return HOME_MODE_PIGEON_SHOW;
            case "HOME_MODE_LIVE_1":
                return HOME_MODE_LIVE_1;
            case "HOME_MODE_LIVE_GT_1":
                return HOME_MODE_LIVE_GT_1;
        }
        // Also reached for a constant name that has no label here, such as "HOME_MODE_NULL", which
        // therefore yields 0 rather than 999.
        return HOME_MODE_TOP;
    }
}
