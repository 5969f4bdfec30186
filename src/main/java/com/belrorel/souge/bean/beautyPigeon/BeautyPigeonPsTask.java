/*
 * Models one ps task for a pigeon: the ring number, name, loft, results and lineage text, source
 * and cropped image references, the chosen template, two status values and the finished image.
 * Several values exist in two forms, such as pigeonImgMsg beside pigeonImgMsgObj, eyesMsg beside
 * eyeMsgObj, and psTemplateId beside psTemplate. Nothing in the class keeps these pairs in step,
 * so code that changes one form has to update the other itself. Jackson skips unknown JSON keys.
 * Because no serialVersionUID is declared, adding or removing fields changes the computed
 * serialization id, and previously serialized copies can then no longer be read.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.beautyPigeon.enums.BeautyPigeonPsStatus;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonPsTask implements Serializable {

    /**
     * id is a boxed Long, unlike the primitive ids in the sibling beans, so it is null on a new
     * object and throws NullPointerException if it is unboxed while unset.
     */
    public Long id;        // ps编号
    public String ringNum;        // 环号
    public String pigeonUser;        // 信鸽名称
    public String pigeonry;        // 信鸽鸽舍
    public String results;        // 成绩
    public String lineageMsg;          // 血统信息
    /**
     * userId is primitive and stays 0 when the key is absent from the JSON.
     */
    public long userId;     // 用户id
    public boolean used;
    public boolean design;     // 是否为要设计的
    /**
     * Both status fields share one type, so the same set of values describes both the current
     * state and the not-passed state.
     */
    public BeautyPigeonPsStatus psStatus;     // ps状态
    public BeautyPigeonPsStatus psUnPassStatus;     // ps未通过状态
    /**
     * psTemplateId stays 0 when absent, and here that cannot be told apart from a real id of 0.
     */
    public long psTemplateId;     // ps所选的模板的id
    /**
     * The list is stored and returned without copying, and a missing key leaves it null rather
     * than empty.
     */
    public List<BeautyPigeonPsFile> psFileList;     // ps 文件列表
    public String pigeonImg;        // 信鸽图片url
    public String pigeonImgMsg;        // 信鸽图片信息
    public String eyesImg;        // 信鸽眼睛图片url
    public String eyesMsg;        // 眼睛信息
    public String psSystemImg;        // 系统选择的ps图片
    public String psTemplateUrl;        // 模板背景图片url
    public String psImg;        // ps成品图片
    public String remark;        // 更多信息
    public String tailColor;        // 尾羽颜色
    public String pigeonPath;        // 信鸽截取的图片路径
    public String pigeonEyePath;        // 信鸽截取的眼睛路径
    /**
     * These are plain long values whose unit this class does not fix; each stays 0 when missing.
     */
    public long createdDate;
    public long updateDate;
    /**
     * The height property is named high, so the JSON key must be high and not height.
     */
    public int width;
    public int high;
    /**
     * isModify has no accessor, so code uses the public field, and Jackson detects it under the
     * name isModify.
     */
    public boolean isModify;
    public long psNeckId;
    public String neckUrl;
    public String neckThumbnailUrl;

    public boolean deleted;

    /**
     * The embedded template and psTemplateId are separate fields, and setting one does not change
     * the other.
     */
    public BeautyPigeonPsTemplate psTemplate;

    public String preview;

    /**
     * These two PPigeonPicInfo fields have no accessors and sit beside the pigeonImgMsg and
     * eyesMsg strings; nothing here derives either form from the other.
     */
    public PPigeonPicInfo pigeonImgMsgObj;
    public PPigeonPicInfo eyeMsgObj;
    /**
     * msgList holds PPigeonTextInfo entries and, like psFileList, is stored and returned by
     * reference.
     */
    public List<PPigeonTextInfo> msgList;
    public String aiImg;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public String getPigeonUser() {
        return pigeonUser;
    }

    public void setPigeonUser(String pigeonUser) {
        this.pigeonUser = pigeonUser;
    }

    public String getPigeonry() {
        return pigeonry;
    }

    public void setPigeonry(String pigeonry) {
        this.pigeonry = pigeonry;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public String getLineageMsg() {
        return lineageMsg;
    }

    public void setLineageMsg(String lineageMsg) {
        this.lineageMsg = lineageMsg;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BeautyPigeonPsStatus getPsStatus() {
        return psStatus;
    }

    public void setPsStatus(BeautyPigeonPsStatus psStatus) {
        this.psStatus = psStatus;
    }

    public BeautyPigeonPsStatus getPsUnPassStatus() {
        return psUnPassStatus;
    }

    public void setPsUnPassStatus(BeautyPigeonPsStatus psUnPassStatus) {
        this.psUnPassStatus = psUnPassStatus;
    }

    public long getPsTemplateId() {
        return psTemplateId;
    }

    public void setPsTemplateId(long psTemplateId) {
        this.psTemplateId = psTemplateId;
    }

    public List<BeautyPigeonPsFile> getPsFileList() {
        return psFileList;
    }

    public void setPsFileList(List<BeautyPigeonPsFile> psFileList) {
        this.psFileList = psFileList;
    }

    public String getPigeonImg() {
        return pigeonImg;
    }

    public void setPigeonImg(String pigeonImg) {
        this.pigeonImg = pigeonImg;
    }

    public String getEyesImg() {
        return eyesImg;
    }

    public void setEyesImg(String eyesImg) {
        this.eyesImg = eyesImg;
    }

    public String getPsSystemImg() {
        return psSystemImg;
    }

    public void setPsSystemImg(String psSystemImg) {
        this.psSystemImg = psSystemImg;
    }

    public String getPsTemplateUrl() {
        return psTemplateUrl;
    }

    public void setPsTemplateUrl(String psTemplateUrl) {
        this.psTemplateUrl = psTemplateUrl;
    }

    public String getPigeonPath() {
        return pigeonPath;
    }

    public void setPigeonPath(String pigeonPath) {
        this.pigeonPath = pigeonPath;
    }

    public String getPigeonEyePath() {
        return pigeonEyePath;
    }

    public void setPigeonEyePath(String pigeonEyePath) {
        this.pigeonEyePath = pigeonEyePath;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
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

    public String getPsImg() {
        return psImg;
    }

    public void setPsImg(String psImg) {
        this.psImg = psImg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTailColor() {
        return tailColor;
    }

    public void setTailColor(String tailColor) {
        this.tailColor = tailColor;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isDesign() {
        return design;
    }

    public void setDesign(boolean design) {
        this.design = design;
    }

    public List<PPigeonTextInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<PPigeonTextInfo> msgList) {
        this.msgList = msgList;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getEyesMsg() {
        return eyesMsg;
    }

    public void setEyesMsg(String eyesMsg) {
        this.eyesMsg = eyesMsg;
    }

    public String getPigeonImgMsg() {
        return pigeonImgMsg;
    }

    public void setPigeonImgMsg(String pigeonImgMsg) {
        this.pigeonImgMsg = pigeonImgMsg;
    }

    public long getPsNeckId() {
        return psNeckId;
    }

    public void setPsNeckId(long psNeckId) {
        this.psNeckId = psNeckId;
    }

    public String getNeckUrl() {
        return neckUrl;
    }

    public void setNeckUrl(String neckUrl) {
        this.neckUrl = neckUrl;
    }

    public String getNeckThumbnailUrl() {
        return neckThumbnailUrl;
    }

    public void setNeckThumbnailUrl(String neckThumbnailUrl) {
        this.neckThumbnailUrl = neckThumbnailUrl;
    }

    /**
     * deleted is just a flag on this object; nothing in the class removes anything when it is
     * true.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public BeautyPigeonPsTemplate getPsTemplate() {
        return psTemplate;
    }

    public void setPsTemplate(BeautyPigeonPsTemplate psTemplate) {
        this.psTemplate = psTemplate;
    }

    public String getAiImg() {
        return aiImg;
    }

    public void setAiImg(String aiImg) {
        this.aiImg = aiImg;
    }
}
