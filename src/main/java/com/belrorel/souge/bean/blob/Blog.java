/*
 * Models one blog entry in a feed as a JSON-bound bean that also serves as a multi-type list row.
 * getItemType hands layout straight to the list adapter, so layout picks the row view. An entry
 * may carry an ad, a forwarded original Blog, a sell record, an auction pigeon, a live and a
 * comment list, and each one is null when its JSON key is absent. The counts come both as ints and
 * as strings supplied by the server.
 */
package com.belrorel.souge.bean.blob;

import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.Ad;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 动态(微博/鸽秀/论坛帖)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Blog implements MultiItemEntity, Serializable {

    public long id;
    /**
     * id and blog_id are separate keys; the getter getBlog_id keeps the underscore, so the bean
     * property name matches the JSON key blog_id.
     */
    public long blog_id;
    public String eUserId;
    public String nickName;
    public String headImg;
    public String title;
    public String content;
    /**
     * 图片地址, 逗号分隔
     */
    public String imgs;
    /**
     * BlogAt checks videoImg before imgs, so a non-empty videoImg makes an @-mention row a video
     * row even when imgs is also set.
     */
    public String videoImg;
    public String videoUrl;
    public String titleImg;
    public String shareUrl;
    public String address;
    /**
     * 1 纯文本, 2-4 图片, 5-6 视频, 56 直播
     */
    public int layout;
    /**
     * original 或 forward
     */
    public String blogType;
    /**
     * Text, Images, Video ...
     */
    public String blogContentType;
    public long createDate;
    /**
     * Each count may have a String twin (readTimesStr, commentTimesStr); the two are read
     * separately from JSON and nothing here derives one from the other, so changing the int leaves
     * the text as it was.
     */
    public int readTimes;
    public String readTimesStr;
    public int commentTimes;
    public String commentTimesStr;
    public int forwardTimes;
    public int priseTimes;
    /**
     * These booleans are primitives, so a key missing from the JSON reads the same as an explicit
     * false.
     */
    public boolean currentUserIsPrised;
    public boolean currentUserIsConcerned;
    public boolean preserve;
    public boolean priseEnable;
    public boolean deleted;
    public boolean hide;
    /**
     * 是否为广告
     */
    public boolean ad;
    /**
     * ad and adContent are bound independently; nothing here makes adContent non-null when ad is
     * true.
     */
    public Ad adContent;
    /**
     * 转发的原动态
     */
    public Blog originalBlog;
    public GoodsRecord sellPigeonDetail;
    public AuctionPigeon auctionPigeon;
    /**
     * commentList is null, not an empty list, when the key is missing, so it needs a null check
     * before iteration.
     */
    public List<BlogComment> commentList;
    public Live live;

    /**
     * 列表的条目类型就是 layout.
     */
    @Override
    public int getItemType() {
        // Because layout is returned unchanged, every layout value the server sends, including 56,
        // must have a view registered for it in the adapter.
        return layout;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(long blog_id) {
        this.blog_id = blog_id;
    }

    /**
     * The lowercase e after get keeps the bean property name as eUserId, matching the public
     * field.
     */
    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getBlogType() {
        return blogType;
    }

    public void setBlogType(String blogType) {
        this.blogType = blogType;
    }

    public String getBlogContentType() {
        return blogContentType;
    }

    public void setBlogContentType(String blogContentType) {
        this.blogContentType = blogContentType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public String getReadTimesStr() {
        return readTimesStr;
    }

    public void setReadTimesStr(String readTimesStr) {
        this.readTimesStr = readTimesStr;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public String getCommentTimesStr() {
        return commentTimesStr;
    }

    public void setCommentTimesStr(String commentTimesStr) {
        this.commentTimesStr = commentTimesStr;
    }

    public int getForwardTimes() {
        return forwardTimes;
    }

    public void setForwardTimes(int forwardTimes) {
        this.forwardTimes = forwardTimes;
    }

    public int getPriseTimes() {
        return priseTimes;
    }

    public void setPriseTimes(int priseTimes) {
        this.priseTimes = priseTimes;
    }

    public boolean isCurrentUserIsPrised() {
        return currentUserIsPrised;
    }

    public void setCurrentUserIsPrised(boolean currentUserIsPrised) {
        this.currentUserIsPrised = currentUserIsPrised;
    }

    public boolean isCurrentUserIsConcerned() {
        return currentUserIsConcerned;
    }

    public void setCurrentUserIsConcerned(boolean currentUserIsConcerned) {
        this.currentUserIsConcerned = currentUserIsConcerned;
    }

    public boolean isPreserve() {
        return preserve;
    }

    public void setPreserve(boolean preserve) {
        this.preserve = preserve;
    }

    public boolean isPriseEnable() {
        return priseEnable;
    }

    public void setPriseEnable(boolean priseEnable) {
        this.priseEnable = priseEnable;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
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

    public Blog getOriginalBlog() {
        return originalBlog;
    }

    /**
     * The forwarded original is itself a Blog, so its own originalBlog, counts and attachments
     * bind in the same way, and the nesting goes as deep as the JSON does.
     */
    public void setOriginalBlog(Blog originalBlog) {
        this.originalBlog = originalBlog;
    }

    public GoodsRecord getSellPigeonDetail() {
        return sellPigeonDetail;
    }

    public void setSellPigeonDetail(GoodsRecord sellPigeonDetail) {
        this.sellPigeonDetail = sellPigeonDetail;
    }

    public AuctionPigeon getAuctionPigeon() {
        return auctionPigeon;
    }

    public void setAuctionPigeon(AuctionPigeon auctionPigeon) {
        this.auctionPigeon = auctionPigeon;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this Blog.
     */
    public List<BlogComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<BlogComment> commentList) {
        this.commentList = commentList;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }
}
