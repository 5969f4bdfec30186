/*
 * Shares a local image to WeChat through one lazily created IWXAPI registered under the app's
 * AppID. sharePic checks that the file exists, wraps its path in an image message, adds an
 * optional JPEG thumbnail scaled from the given bitmap and sends the request; callers can check
 * isSupportWX first.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 直接调用微信 SDK 分享图片（好友 / 朋友圈）
 */
public class WeChatShareUtils {

    /**
     * 与 wxapi/WXEntryActivity 相同的微信 AppID
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 朋友圈分享需要的最低微信版本
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final int THUMB_SIZE = 150;

    private static WeChatShareUtils instance;

    private final IWXAPI api;

    private WeChatShareUtils(Context context) {
        // Built from the application context, so the Activity passed to getInstance is not what
        // the API is created with.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WeChatShareUtils getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance.
        if (instance == null) {
            instance = new WeChatShareUtils(context);
        }
        return instance;
    }

    /**
     * 已安装且版本支持分享时为 true
     */
    public boolean isSupportWX() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * 分享本地图片。scene：0 好友（SendMessageToWX.Req.WXSceneSession），1 朋友圈（WXSceneTimeline）。
     * bitmap 用于生成缩略图，可为 null。
     */
    public boolean sharePic(String imgPath, Bitmap bitmap, int scene) {
        if (imgPath == null || !FileUtils.isFileExists(imgPath)) {
            return false;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imgPath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // The longer side is scaled to THUMB_SIZE: a 600x400 bitmap gives ratio 0.25 and a
            // 150x100 thumbnail, and Math.max(1, ...) keeps a very thin side, as in 3000x10, from
            // becoming 0.
            float ratio = THUMB_SIZE / (float) Math.max(w, h);
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * ratio)), Math.max(1, (int) (h * ratio)), true);
            msg.thumbData = ImageUtils.bitmap2Bytes(thumb, Bitmap.CompressFormat.JPEG);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags each request with the send time in milliseconds.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }
}
