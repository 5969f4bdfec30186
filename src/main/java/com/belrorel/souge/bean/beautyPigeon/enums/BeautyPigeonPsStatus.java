/*
 * Numbers ten stages of an image-editing request from 0 to 9, judged by their labels: 0 to 4 cover
 * the user's uploads and template choice, 5 to 7 system and manual processing, and 8 and 9 two
 * rejection outcomes. Static lookups convert between index and label by linear scan.
 */
package com.belrorel.souge.bean.beautyPigeon.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum BeautyPigeonPsStatus {
    UPLOAD_PIGEON_IMG(0, "上传鸽照"),
    UPLOAD_EYES_IMG(1, "上传鸽眼"),
    UPLOAD_MSG(2, "上传信息"),
    CHOOSE_TEMPLATE(3, "选择模板"),
    USER_UPLOAD(4, "用户上传流程完成"),
    PS_SYSTEM_DEALING(5, "P图系统处理中"),
    PS_SYSTEM_END(6, "P图系统处理结束"),
    PS_END(7, "人工处理结束,P图完成"),
    IMG_UN_PASS(8, "图片审核不通过"),
    PS_UN_PASS(9, "P图系统不通过");

    private Integer index;
    private String name;

    BeautyPigeonPsStatus() {
    }

    BeautyPigeonPsStatus(Integer index, String name) {
        this.index = index;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Indexes here equal declaration positions, so getName(6) stops at the seventh constant,
     * PS_SYSTEM_END, and returns its label; 10 or above returns null.
     */
    public static String getName(int i) {
        for (BeautyPigeonPsStatus status : BeautyPigeonPsStatus.values()) {
            if (status.getIndex() == i) {
                return status.name;
            }
        }
        return null;
    }

    /**
     * A label that matches no constant, or null, returns 0, which is also UPLOAD_PIGEON_IMG's
     * index.
     */
    public  static Integer getIndex(String name){
        for (BeautyPigeonPsStatus status : BeautyPigeonPsStatus.values()) {
            if(status.name.equals(name)){
                return status.index;
            }
        }
        return 0;
    }

}
