/*
 * Draws a 720×1080 share picture for a live room. setInfo stores the host data. setOnImageCallBack
 * then loads the avatar with Glide and calls createImage, which paints the avatar, name, stats, a
 * caption and a QR code of the room link made by createQRCodeWithLogo. setInfo must come before
 * setOnImageCallBack, because that method reads info right away. With no avatar URL the image is
 * built and delivered synchronously. Otherwise it is delivered when Glide finishes, without the
 * avatar if loading failed.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrorel.souge.bean.live.LiveHostShareInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 直播分享图：主播头像、昵称、信用/关注/粉丝，下方是直播间链接的二维码。
 * 用法：new ShareImageUtil(ctx).setInfo(info, isHost).setOnImageCallBack(cb)，
 * 头像加载完成（失败时不画头像）后生成图片并回调 cb.doCallBack(bitmap)。
 */
public class ShareImageUtil {

    /**
     * Side length in pixels requested from the QR encoder; createImage scales the result into a
     * 420 px square.
     */
    private static final int QR_SIZE = 480;

    private final Context context;
    /**
     * May be null: the picture then has an empty name, no stats line and no QR code.
     */
    private LiveHostShareInfo info;
    /**
     * Chooses the invitation line: the host wording when true, the viewer wording otherwise.
     */
    private boolean isHost;

    public ShareImageUtil(Context context) {
        this.context = context;
    }

    public ShareImageUtil setInfo(LiveHostShareInfo info, boolean isHost) {
        this.info = info;
        this.isHost = isHost;
        return this;
    }

    public ShareImageUtil setOnImageCallBack(final ShareImageUtilCallBack callBack) {
        // A missing or empty avatar URL skips Glide entirely, so the callback runs before this
        // method returns.
        String headImg = info == null ? null : info.getHeadImg();
        if (headImg == null || headImg.isEmpty()) {
            callBack.doCallBack(createImage(null));
            return this;
        }
        // The anonymous target is not kept, so this class never clears it. The callback comes from
        // onResourceReady or onLoadFailed.
        Glide.with(context).asBitmap().load(headImg).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callBack.doCallBack(createImage(resource));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callBack.doCallBack(createImage(null));
            }

            // Nothing to release, since the Bitmap is handed straight to createImage and not
            // stored.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return this;
    }

    /**
     * 画分享图：宽 720，白底
     */
    Bitmap createImage(Bitmap head) {
        int width = 720;
        // Every position below is a fixed pixel value within this canvas, independent of screen
        // density.
        int height = 1080;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);

        int headSize = 140;
        float cx = width / 2f;
        if (head != null) {
            Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The avatar is scaled to 140 px and used as a shader so that drawCircle crops it to a
            // circle. translate puts the circle's box at x 290 (360 − 70), y 60, centred
            // horizontally.
            Bitmap scaled = Bitmap.createScaledBitmap(head, headSize, headSize, true);
            headPaint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.translate(cx - headSize / 2f, 60);
            canvas.drawCircle(headSize / 2f, headSize / 2f, headSize / 2f, headPaint);
            canvas.restore();
        }
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(40);
        // Text is centre-aligned on cx, so each line's only layout input is its baseline y: 260,
        // 310, 380 and 900.
        canvas.drawText(info == null || info.getNickName() == null ? "" : info.getNickName(), cx, 260, paint);
        paint.setTextSize(28);
        paint.setColor(Color.parseColor("#666666"));
        if (info != null) {
            canvas.drawText("信用 " + info.getCreditScore() + "    关注 " + info.getConcernNums()
                    + "    粉丝 " + info.getBeConcernedNums(), cx, 310, paint);
        }
        paint.setColor(Color.parseColor("#E8413B"));
        paint.setTextSize(34);
        canvas.drawText(isHost ? "我正在直播，快来围观" : "精彩直播，邀你一起看", cx, 380, paint);

        // Without a URL there is no QR code, but the caption below it is still drawn.
        Bitmap qr = info == null || info.getUrl() == null ? null : createQRCodeWithLogo(info.getUrl(), context);
        if (qr != null) {
            int qrSize = 420;
            int left = (int) (cx - qrSize / 2f);
            // A null source Rect draws the whole QR bitmap scaled into a 420 px square from x 150
            // to 570 and y 430 to 850.
            canvas.drawBitmap(qr, null, new Rect(left, 430, left + qrSize, 430 + qrSize), null);
        }
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(26);
        canvas.drawText("长按识别二维码进入直播间", cx, 900, paint);
        return bitmap;
    }

    /**
     * 内容的二维码（纠错等级 H），中间叠加应用图标（二维码边长的 1/5）；内容为空或编码失败时 null
     */
    public static Bitmap createQRCodeWithLogo(String content, Context context) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of 1 module keeps a thin quiet zone. Level H lets the code stay readable with
        // the logo covering its centre.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding errors, including content too long for a QR code at level H, yield null
            // instead of an exception.
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // Each matrix cell becomes one pixel, row-major with stride w, black for set modules.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        qr.setPixels(pixels, 0, w, 0, 0, w, h);

        // loadIcon falls back to a default icon when the app has none, so the logo is skipped only
        // for a null context.
        Drawable icon = context == null ? null : context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (icon != null) {
            // For a 480 px matrix the logo is 96 px and spans 192 to 288 on both axes, on a white
            // rounded pad 9 px wider on each side.
            int logoSize = w / 5;
            int left = (w - logoSize) / 2;
            int top = (h - logoSize) / 2;
            Canvas canvas = new Canvas(qr);
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(Color.WHITE);
            int pad = logoSize / 10;
            canvas.drawRoundRect(new RectF(left - pad, top - pad, left + logoSize + pad, top + logoSize + pad), pad, pad, bg);
            icon.setBounds(left, top, left + logoSize, top + logoSize);
            icon.draw(canvas);
        }
        return qr;
    }

    public interface ShareImageUtilCallBack {
        void doCallBack(Bitmap bitmap);
    }
}
