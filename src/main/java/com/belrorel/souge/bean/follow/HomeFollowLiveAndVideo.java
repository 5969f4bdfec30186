/*
 * Holds one followed live stream or video entry for a multi-type list, filled by Jackson, which
 * skips unknown JSON fields. The list adapter asks getItemType for the row type, and that value
 * comes from homeSearchEnum's index, so one class can back several row layouts. All other fields
 * are plain public data with matching getters and setters.
 */
package com.belrorel.souge.bean.follow;

import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 关注的直播和鸽秀, 条目类型为 homeSearchEnum 的 index
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeFollowLiveAndVideo implements MultiItemEntity, Serializable {

    /**
     * Decides the row type. If the JSON omits it, it stays null and getItemType reports -1.
     */
    public HomeSearchEnum homeSearchEnum;
    public long businessId;
    public String nickName;
    public String headImg;
    public String title;
    public String titleImg;
    public int priseTimes;
    /**
     * Nested Blog object filled from the matching JSON object. It is null when the response has no
     * such field.
     */
    public Blog blog;

    @Override
    public int getItemType() {
        // The null check keeps getItemType from throwing when homeSearchEnum is absent. For
        // example, null gives -1, and any set value gives that enum's own index.
        return homeSearchEnum == null ? -1 : homeSearchEnum.getIndex();
    }

    public HomeSearchEnum getHomeSearchEnum() {
        return homeSearchEnum;
    }

    public void setHomeSearchEnum(HomeSearchEnum homeSearchEnum) {
        this.homeSearchEnum = homeSearchEnum;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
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

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public int getPriseTimes() {
        return priseTimes;
    }

    public void setPriseTimes(int priseTimes) {
        this.priseTimes = priseTimes;
    }

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }
}
