/*
 * Carries a member's package summary: nickname and headImg, title, end time, content, three ticket
 * counts, status and photo-level enums, and lists of packages and privileges. Every setter stores
 * the given reference as it is, so a list passed in stays shared with the caller. Unlike the
 * neighbouring beans it has no ignoreUnknown annotation, so under Jackson's default settings an
 * unrecognised JSON key makes deserialization fail.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.belrorel.souge.bean.beautyPigeon.enums.MemberPhotoLevelEnum;
import com.belrorel.souge.bean.beautyPigeon.enums.MemberStatusEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class BeautyPigeonPackageInfo implements Serializable {

    public String nickName;
    public String headImg;
    public String title;
    /**
     * endTime is kept as raw text; this class neither parses nor compares it.
     */
    public String endTime;
    public String content;
    /**
     * The three ticket counts are independent ints, and nothing here enforces that usedTicket
     * stays at or below totalTicket.
     */
    public int usedTicket;         // 用掉的票数
    public int totalTicket;         // 总票数
    public int freeTicket;         // 免费票数
    public MemberStatusEnum memberStatusEnum;
    public MemberPhotoLevelEnum memberPhotoLevelEnum;
    /**
     * Both lists are declared as the concrete ArrayList, which is Serializable. Java serialization
     * of this object still requires the BeautyPigeonPackage and BeautyPigeonPackagePrivilege
     * elements to be Serializable as well. A list missing from the input stays null rather than
     * empty.
     */
    public ArrayList<BeautyPigeonPackage> memberPhotoConfigList;
    public ArrayList<BeautyPigeonPackagePrivilege> privilegeList;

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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUsedTicket() {
        return usedTicket;
    }

    public void setUsedTicket(int usedTicket) {
        this.usedTicket = usedTicket;
    }

    public int getTotalTicket() {
        return totalTicket;
    }

    public void setTotalTicket(int totalTicket) {
        this.totalTicket = totalTicket;
    }

    public int getFreeTicket() {
        return freeTicket;
    }

    public void setFreeTicket(int freeTicket) {
        this.freeTicket = freeTicket;
    }

    public MemberStatusEnum getMemberStatusEnum() {
        return memberStatusEnum;
    }

    public void setMemberStatusEnum(MemberStatusEnum memberStatusEnum) {
        this.memberStatusEnum = memberStatusEnum;
    }

    public MemberPhotoLevelEnum getMemberPhotoLevelEnum() {
        return memberPhotoLevelEnum;
    }

    public void setMemberPhotoLevelEnum(MemberPhotoLevelEnum memberPhotoLevelEnum) {
        this.memberPhotoLevelEnum = memberPhotoLevelEnum;
    }

    public ArrayList<BeautyPigeonPackage> getMemberPhotoConfigList() {
        return memberPhotoConfigList;
    }

    public void setMemberPhotoConfigList(ArrayList<BeautyPigeonPackage> memberPhotoConfigList) {
        this.memberPhotoConfigList = memberPhotoConfigList;
    }

    public ArrayList<BeautyPigeonPackagePrivilege> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(ArrayList<BeautyPigeonPackagePrivilege> privilegeList) {
        this.privilegeList = privilegeList;
    }
}
