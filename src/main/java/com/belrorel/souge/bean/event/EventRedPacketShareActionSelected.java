/*
 * Pairs a Umeng ShareAction with an int channel code taken from the four constants below.
 */
package com.belrorel.souge.bean.event;

import com.umeng.socialize.ShareAction;

/**
 * 红包分享界面-选中分享方式的事件
 */
public class EventRedPacketShareActionSelected {

    public ShareAction shareAction;

    /**
     * Expected to hold 0 to 3: WeChat 0, WeChat moments 1, QQ 2, QQ space 3. Nothing checks the
     * value, and the no-arg constructor leaves it 0, which is the WeChat code.
     */
    public int shareChannel;

    // 分享到QQ
    public static final int SHARE_CHANNEL_QQ = 2;
    // 分享到QQ空间
    public static final int SHARE_CHANNEL_QQ_SPACE = 3;
    // 分享到微信
    public static final int SHARE_CHANNEL_WEIXIN = 0;
    // 分享到微信朋友圈
    public static final int SHARE_CHANNEL_WEIXIN_FRIEND = 1;

    public EventRedPacketShareActionSelected(ShareAction shareAction, int shareChannel) {
        this.shareAction = shareAction;
        this.shareChannel = shareChannel;
    }

    public EventRedPacketShareActionSelected() {
    }
}
