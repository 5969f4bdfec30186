/*
 * Sets up the Umeng SDK and its WeChat and QQ share platforms, with the channel read from the app
 * metadata key UMENG_CHANNEL. init repeats the pre-initialisation with the same key and channel,
 * then runs the full init for phone devices and registers the share platforms and the WeChat file
 * provider authority.
 */
package com.belrorel.souge.model.helper;

import android.content.Context;

import com.belrorel.souge.utils.AppUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class UMHelper {

    public static void preInit(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APPKEY", AppUtils.getAppMetaData(context,"UMENG_CHANNEL"));
    }
    public static void init(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APPKEY", AppUtils.getAppMetaData(context,"UMENG_CHANNEL"));
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE,null);
        PlatformConfig.setWeixin("YOUR_WX_APPID", "YOUR_WX_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY");
        PlatformConfig.setWXFileProvider("com.belrorel.souge.ShareImageFileProvider");
    }
}
