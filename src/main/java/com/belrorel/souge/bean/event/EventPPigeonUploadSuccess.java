/*
 * Carries a tail colour string, an image string and a boxed Long task id. All three are set
 * together by the only constructor.
 */
package com.belrorel.souge.bean.event;

public class EventPPigeonUploadSuccess {

    public String tailColor;
    public String pigeonImg;
    public Long taskId;

    public EventPPigeonUploadSuccess(String tailColor, String pigeonImg, Long taskId) {
        this.tailColor = tailColor;
        this.pigeonImg = pigeonImg;
        this.taskId = taskId;
    }
}
