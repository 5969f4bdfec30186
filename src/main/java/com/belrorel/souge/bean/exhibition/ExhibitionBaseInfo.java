/*
 * Holds one exhibition hall's profile as Jackson reads it from JSON: owner identity, follow
 * counts, membership level and status, album and post quotas, renewal and freeze notices, media
 * flags and a list of pigeons. The class computes nothing from these values except getItemType,
 * which turns the membership level into a list view type. It implements MultiItemEntity, so a
 * multi-type recycler adapter can pick a layout per item. Each field is public and also has a
 * getter and setter. Both reach the same state, and Jackson treats each field and its accessors as
 * one property.
 */
package com.belrorel.souge.bean.exhibition;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.exhibition.enums.MemberStatusEnum;
import com.belrorel.souge.bean.loft.Pigeon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With ignoreUnknown set, JSON keys that match no field or setter are skipped instead of failing
 * the whole parse, so new server fields do not break older clients.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionBaseInfo implements Serializable, MultiItemEntity {
    /**
     * Defaults to 0 when the key is absent, as do all the primitive fields below; absent object
     * fields stay null.
     */
    public long id;
    public String name; // 展厅名使用昵称
    public String introduction;//展会介绍
    public String locationInfo; //当前所在位置
    public String uid;
    public String headImg;
    public String focusNumStr;
    public String fansNumStr;
    public MemberExhibitionLevelEnum memberPhotoLevelEnum; // 会员展馆等级
    public MemberStatusEnum memberStatusEnum;
    /**
     * The getter isCurrentUserIsConcerned still maps to the property currentUserIsConcerned,
     * because Jackson strips the leading "is" from boolean getters.
     */
    public boolean currentUserIsConcerned;
    /**
     * The used/total pairs for albums (directories) and posts (shows) are stored exactly as
     * received; nothing here keeps used at or below total, so a caller showing "3/10" must take
     * both sides from this object.
     */
    public int usedDirectoryNum;
    public int totalDirectoryNum;
    public int usedShowNum;
    public int totalShowNum;
    public String expirationMsg;//到期时间提醒消息
    public boolean alerted; //续费提醒窗口是否需要弹出
    public String alertContent;  //续费提醒标题
    /**
     * Units are not fixed by this class; compare expiredTime only with values from the same
     * source, such as currentSystemTime below.
     */
    public long expiredTime; //到期时间
    public long currentSystemTime; // 当前系统时间
    public int topNum; // 当前展厅置顶数
    public int totalTopNum; // 总置顶数
    /**
     * Stays null if the JSON has no such key, so callers should check for null before iterating;
     * an empty JSON array yields an empty list instead.
     */
    public ArrayList<Pigeon> pigeonDTOList ; // 鸽子数据
    public int level;
    public boolean liveInvisibility;  // 是否开启直播隐身显示
    public String livePrivilegeTypeEnum; // 直播权限类型

    public boolean hasImages; //是否显示图片
    public String images;

    public boolean hasVideo; //是否显示视频
    //视频图片链接, 如果hasVideo=false,videoImg和videoUrl=null
    public String videoImg; //视频展示图片链接
    public String videoUrl; //视频展示链接

    public AuthenticationDTO authenticationDTO;  //申请认证信息

    //完整度
    public String integrity;
    /**
     * Named values for forbidStatus: true (FORBID_STATUS_FORBIDDEN) means frozen and false
     * (FORBID_STATUS_OPEN) means open. Being static, neither JSON nor Java serialization stores
     * them.
     */
    public static final boolean FORBID_STATUS_FORBIDDEN = true;  //冻结状态
    public static final boolean FORBID_STATUS_OPEN = false;   //开启状态
    public long countdown; //倒计时
    /**
     * The getter is getForbidStatus rather than isForbidStatus; Jackson accepts both forms, so the
     * JSON key is still forbidStatus.
     */
    public boolean forbidStatus;  //冻结状态
    public String forbidMsg; //冻结信息


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLiveInvisibility() {
        return liveInvisibility;
    }

    public void setLiveInvisibility(boolean liveInvisibility) {
        this.liveInvisibility = liveInvisibility;
    }

    public String getLivePrivilegeTypeEnum() {
        return livePrivilegeTypeEnum;
    }

    public void setLivePrivilegeTypeEnum(String livePrivilegeTypeEnum) {
        this.livePrivilegeTypeEnum = livePrivilegeTypeEnum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getFocusNumStr() {
        return focusNumStr;
    }

    public void setFocusNumStr(String focusNumStr) {
        this.focusNumStr = focusNumStr;
    }

    public String getFansNumStr() {
        return fansNumStr;
    }

    public void setFansNumStr(String fansNumStr) {
        this.fansNumStr = fansNumStr;
    }

    /**
     * 图集相关
     */
    public int getUsedDirectoryNum() {
        return usedDirectoryNum;
    }

    public void setUsedDirectoryNum(int usedDirectoryNum) {
        this.usedDirectoryNum = usedDirectoryNum;
    }

    public int getTotalDirectoryNum() {
        return totalDirectoryNum;
    }

    public void setTotalDirectoryNum(int totalDirectoryNum) {
        this.totalDirectoryNum = totalDirectoryNum;
    }

    public int getUsedShowNum() {
        return usedShowNum;
    }

    public void setUsedShowNum(int usedShowNum) {
        this.usedShowNum = usedShowNum;
    }

    public int getTotalShowNum() {
        return totalShowNum;
    }

    public void setTotalShowNum(int totalShowNum) {
        this.totalShowNum = totalShowNum;
    }

    public boolean isCurrentUserIsConcerned() {
        return currentUserIsConcerned;
    }

    public void setCurrentUserIsConcerned(boolean currentUserIsConcerned) {
        this.currentUserIsConcerned = currentUserIsConcerned;
    }


    public MemberExhibitionLevelEnum getMemberPhotoLevelEnum() {
        return memberPhotoLevelEnum;
    }

    public void setMemberPhotoLevelEnum(MemberExhibitionLevelEnum memberPhotoLevelEnum) {
        this.memberPhotoLevelEnum = memberPhotoLevelEnum;
    }

    public MemberStatusEnum getMemberStatusEnum() {
        return memberStatusEnum;
    }

    public void setMemberStatusEnum(MemberStatusEnum memberStatusEnum) {
        this.memberStatusEnum = memberStatusEnum;
    }

    public String getExpirationMsg() {
        return expirationMsg;
    }

    public void setExpirationMsg(String expirationMsg) {
        this.expirationMsg = expirationMsg;
    }

    public boolean isAlerted() {
        return alerted;
    }

    public void setAlerted(boolean alerted) {
        this.alerted = alerted;
    }

    public String getAlertContent() {
        return alertContent;
    }

    public void setAlertContent(String alertContent) {
        this.alertContent = alertContent;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public void setCurrentSystemTime(long currentSystemTime) {
        this.currentSystemTime = currentSystemTime;
    }

    public int getTopNum() {
        return topNum;
    }

    public void setTopNum(int topNum) {
        this.topNum = topNum;
    }

    public int getTotalTopNum() {
        return totalTopNum;
    }

    public void setTotalTopNum(int totalTopNum) {
        this.totalTopNum = totalTopNum;
    }

    public ArrayList<Pigeon> getPigeonDTOList() {
        return pigeonDTOList;
    }

    public void setPigeonDTOList(ArrayList<Pigeon> pigeonDTOList) {
        this.pigeonDTOList = pigeonDTOList;
    }

    public boolean isHasImages() {
        return hasImages;
    }

    public void setHasImages(boolean hasImages) {
        this.hasImages = hasImages;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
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

    /**
     * The adapter's view type is the membership level's index, so each level can have its own
     * layout; a level whose getIndex returns 2 gives view type 2. memberPhotoLevelEnum must be set
     * before the adapter asks, because a null level makes this call throw a NullPointerException.
     */
    @Override
    public int getItemType() {
        return memberPhotoLevelEnum.getIndex();
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public boolean getForbidStatus() {
        return forbidStatus;
    }

    public void setForbidStatus(boolean forbidStatus) {
        this.forbidStatus = forbidStatus;
    }

    public String getForbidMsg() {
        return forbidMsg;
    }

    public void setForbidMsg(String forbidMsg) {
        this.forbidMsg = forbidMsg;
    }

    /**
     * For Java serialization of this object to succeed, AuthenticationDTO and Pigeon must also be
     * Serializable; the enum fields always are.
     */
    public AuthenticationDTO getAuthenticationDTO() {
        return authenticationDTO;
    }

    public void setAuthenticationDTO(AuthenticationDTO authenticationDTO) {
        this.authenticationDTO = authenticationDTO;
    }
}
