/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push.model;

public class InsideNotificationItem {
    private long msgId;
    private String title;
    private String content;
    private boolean noShowOnForeground;

    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isNoShowOnForeground() { return noShowOnForeground; }
    public void setNoShowOnForeground(boolean value) { this.noShowOnForeground = value; }
}
