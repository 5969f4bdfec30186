package com.belrorel.souge;

/**
 * 应用级配置与进程内的一次性标记。
 */
public class SGTXConfig {

    /**
     * 卖家绑定收款商户的截止日期，格式必须为 "yyyy年MM月dd日"（TimeUtils.string2Millis 按此解析）。
     * 过了这一天，未绑定的卖家不能再发布/开播。
     */
    public static final String MERCHANT_BIND_EXPIRE_DATE = "2021年07月01日";

    /**
     * 本次启动是否还要显示首次打开的弹窗（显示一次后置 false）
     */
    public static boolean FIRST_OPEN_SHOW_DIALOG = true;

    /**
     * 本次启动是否已显示过关注弹窗
     */
    public static boolean haveShowFollowDialog = false;
}
