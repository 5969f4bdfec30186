package com.belrorel.souge.bean.live;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 直播消息
 */
public class SGTXLiveMsg implements MultiItemEntity, Serializable {

    /**
     * These are the values returned by getItemType and must stay distinct. A message whose
     * itemType stays at the default 0 matches none of them.
     */
    public static final int TEXT = 1;  // 普通消息
    public static final int WELCOME = 2; // 进入房间
    public static final int QUIT = 3; // 退出房间
    public static final int BROWSER = 4; // 浏览直播间
    public static final int LIKE = 5; // 点赞
    public static final int COMMON = 6; // 普通 直播人被禁言或踢出房间
    public static final int AT = 7; // @
    public static final int WARM = 8; // 直播间暖场消息
    public static final int FOLLOW = 9; // 我关注的人进入直播间提示
    public static final int GIFT = 10; // 赠送礼物
    public static final int GRAB_RED_PACKET = 11; // 领取红包
    public static final int SHARE_RED_PACKET = 12; // 分享红包
    public static final int CREATE_RED_PACKET = 13; // 发送红包

    /**
     * SHARE_CHANNEL_QQ	  QQ
     * SHARE_CHANNEL_QQ_SPACE	  QQ空间
     * SHARE_CHANNEL_WEIXIN	  微信
     * SHARE_CHANNEL_WEIXIN_FRIEND	  微信朋友圈
     */
    public static final String SHARE_CHANNEL_QQ = "SHARE_CHANNEL_QQ";
    /**
     * The values equal their constant names and are the expected contents of shareChannelEnum.
     */
    public static final String SHARE_CHANNEL_QQ_SPACE = "SHARE_CHANNEL_QQ_SPACE";
    public static final String SHARE_CHANNEL_WEIXIN = "SHARE_CHANNEL_WEIXIN";
    public static final String SHARE_CHANNEL_WEIXIN_FRIEND = "SHARE_CHANNEL_WEIXIN_FRIEND";

    public String eUserId;

    public String nickName;

    public String msg;

    public int itemType;

    public int level;

    /**
     * livePrivilegeTypeEnum
     * LIVE_PRIVILEGE_TYPE_MANAGER  房管
     * LIVE_PRIVILEGE_TYPE_HOST   主播
     */
    public String livePrivilegeTypeEnum;
    /**
     * 等级皮肤
     */
    public boolean levelSkin;

    /**
     * 入场特效
     */
    public boolean enterEffect;

    /**
     * 直播间隐身
     */
    public boolean liveInvisibility;

    public String atNickname;//被@对象

    public String atEUserId;

    /**
     * 分享渠道枚举
     * <p>
     * SHARE_CHANNEL_QQ	  QQ
     * SHARE_CHANNEL_QQ_SPACE	  QQ空间
     * SHARE_CHANNEL_WEIXIN	  微信
     * SHARE_CHANNEL_WEIXIN_FRIEND	  微信朋友圈
     */
    public String shareChannelEnum;

    /**
     * 礼物数量
     */
    public int giftCount;

    /**
     * 礼物图片
     */
    public String giftImgUrl;

    /**
     * 礼物名称
     */
    public String giftName;

    /**
     * The multi-item adapter of BaseRecyclerViewAdapterHelper picks each row's layout from this
     * value. itemType must therefore be set to one of the constants above before the message is
     * shown.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
