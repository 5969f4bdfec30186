/*
 * Reads bitmaps from resources, files and byte arrays, writes them to files or bytes, and makes
 * new bitmaps by scaling, mirroring, stacking, overlaying and drawing a text watermark. The
 * stacking and watermark methods share scaleToWidth, which resizes a part to a target width while
 * keeping its aspect ratio. They draw the parts top to bottom onto a new ARGB_8888 canvas.
 * mergePigeonNeck chains the file reader, an overlay and save, so it reads a path and then
 * overwrites it. Several methods answer a null input with null or false instead of throwing.
 */
package com.belrorel.souge.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片处理：读取、保存、缩放、镜像、拼接与水印
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 读取资源图片（位图或矢量/形状 drawable），取不到时 null
     */
    public static Bitmap getBitmap(Resources res, int id) {
        // decodeResource gives null for resources it cannot decode as a bitmap, such as vector or
        // shape drawables. Those fall through and are drawn onto a canvas instead.
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ResourcesCompat.getDrawable(res, id, null);
        if (drawable == null) {
            return null;
        }
        // Drawables with no intrinsic size report -1. Clamping to 1 keeps createBitmap's sizes
        // positive, which yields a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 读取文件图片，路径为空或不是图片时 null
     */
    public static Bitmap getBitmap(String filePath) {
        // A blank path returns null without touching the file system.
        if (StringUtils.isSpace(filePath)) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * 按 2 的幂次采样读取文件图片，使宽高都不超过 maxWidth、maxHeight；
     * 同样大小的两张图得到同样的采样率。路径为空或不是图片时 null。
     */
    public static Bitmap getBitmap(String filePath, int maxWidth, int maxHeight) {
        if (StringUtils.isSpace(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels. For a file
        // that is not an image these are -1, so the loop below does not run and the second decode
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            // Halves both sides and doubles the sample size until both sides fit. For 4000x3000
            // with a maximum of 1080x1920, the sides go to 2000x1500 and then 1000x750, giving a
            // sample size of 4. A maximum of 0 or less on either side turns sampling off.
            while (width > maxWidth || height > maxHeight) {
                width >>= 1;
                height >>= 1;
                sampleSize <<= 1;
            }
        }
        options.inSampleSize = sampleSize;
        // The second pass decodes pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 保存到 filePath（所在目录不存在时创建），成功返回 true
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (StringUtils.isSpace(filePath)) {
            return false;
        }
        return save(src, new File(filePath), format);
    }

    /**
     * 保存到 file（所在目录不存在时创建），成功返回 true
     */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format) {
        if (src == null || src.isRecycled() || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Parent directories are created only when missing. If mkdirs fails, false is returned
        // before any stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // try-with-resources closes the stream even when compress fails. Quality 100 is ignored by
        // lossless PNG, and compress's own result becomes the return value.
        try (OutputStream os = new FileOutputStream(file)) {
            return src.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap compressByScale(Bitmap src, int newWidth, int newHeight) {
        if (src == null) {
            return null;
        }
        // Stretches to exactly newWidth x newHeight without keeping the aspect ratio; true turns
        // on bilinear filtering.
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * 左右镜像
     */
    public static Bitmap mirrorBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        Matrix m = new Matrix();
        // Scaling x by -1 flips the image left to right. createBitmap shifts the transformed
        // result back into positive coordinates, so the size is unchanged.
        m.postScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        // An empty array returns null instead of being passed to the decoder.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 上下拼接：宽度取上图宽，下图按比例缩放到同宽接在下方。任一为 null 时返回另一张。
     */
    public static Bitmap mergeTopBottomBitmap(Bitmap top, Bitmap bottom) {
        return mergeVertical(top, bottom);
    }

    /**
     * 上中下三张拼接，宽度取中间图的宽，上、下图按比例缩放到同宽
     */
    public static Bitmap mergeTopCenterBottomBitmap(Bitmap top, Bitmap center, Bitmap bottom) {
        // The width comes from center if present, else top, else bottom. When all three are null
        // the width is 0 and the method returns null.
        int width = center != null ? center.getWidth() : (top != null ? top.getWidth() : (bottom != null ? bottom.getWidth() : 0));
        if (width <= 0) {
            return null;
        }
        Bitmap t = scaleToWidth(top, width);
        Bitmap c = scaleToWidth(center, width);
        Bitmap b = scaleToWidth(bottom, width);
        // Missing parts add 0 to the height and are skipped when drawing, so one or two non-null
        // bitmaps still stack.
        int height = (t == null ? 0 : t.getHeight()) + (c == null ? 0 : c.getHeight()) + (b == null ? 0 : b.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Fills white so transparent areas of the parts do not show through as transparent in the
        // result.
        canvas.drawColor(Color.WHITE);
        int y = 0;
        // Draws t, c and b in that order, moving y down by each drawn part's height.
        for (Bitmap part : new Bitmap[]{t, c, b}) {
            if (part != null) {
                canvas.drawBitmap(part, 0, y, null);
                y += part.getHeight();
            }
        }
        return result;
    }

    /**
     * 把脖子图（透明底）缩放到鸽子图大小叠加在鸽子图上，结果写回 pigeonPath（PNG）
     */
    public static boolean mergePigeonNeck(String pigeonPath, String neckPath) {
        Bitmap pigeon = getBitmap(pigeonPath);
        Bitmap neck = getBitmap(neckPath);
        if (pigeon == null || neck == null) {
            return false;
        }
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap.
        Bitmap result = pigeon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // A null source rectangle takes the whole neck image and stretches it over the full pigeon
        // bounds; the filter flag smooths the scaling.
        canvas.drawBitmap(neck, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        // Writes PNG bytes to the original path whatever its extension is.
        return save(result, pigeonPath, Bitmap.CompressFormat.PNG);
    }

    /**
     * 短视频水印：logo 在上，"@昵称" 在下（白字带阴影），整体宽为 videoWidth * widthRatio
     */
    public static Bitmap getShortVideoWaterMark(Resources res, int logoRes, String nickName, float videoWidth, float widthRatio) {
        Bitmap logo = getBitmap(res, logoRes);
        // For example, a 720 px video with a ratio of 0.25 gives a 180 px wide mark, and the text
        // size becomes max(12, 22.5) = 22.5.
        int width = Math.max(1, (int) (videoWidth * widthRatio));
        Bitmap scaledLogo = scaleToWidth(logo, width);
        int logoHeight = scaledLogo == null ? 0 : scaledLogo.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12f, width / 8f));
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
        // A null or empty nickname gives no text row at all; the "@" is added only when there is a
        // name.
        String text = nickName == null || nickName.isEmpty() ? "" : "@" + nickName;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Row height spans the font's top to bottom metrics, rounded up so no glyph is clipped.
        int textHeight = text.isEmpty() ? 0 : (int) Math.ceil(fm.bottom - fm.top);
        // Height is kept at least 1 so that createBitmap still succeeds when there is neither a
        // logo nor text.
        Bitmap result = Bitmap.createBitmap(width, Math.max(1, logoHeight + textHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (scaledLogo != null) {
            canvas.drawBitmap(scaledLogo, 0, 0, null);
        }
        if (!text.isEmpty()) {
            // fm.top is negative, so the baseline at logoHeight - fm.top puts the top of the text
            // right under the logo.
            canvas.drawText(text, 0, logoHeight - fm.top, paint);
        }
        return result;
    }

    private static Bitmap mergeVertical(Bitmap top, Bitmap bottom) {
        // When either input is null the other is returned as it is, not copied.
        if (top == null) {
            return bottom;
        }
        if (bottom == null) {
            return top;
        }
        int width = top.getWidth();
        // The bottom image is scaled to the top's width; the top image is never resized.
        Bitmap b = scaleToWidth(bottom, width);
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(b, 0, top.getHeight(), null);
        return result;
    }

    private static Bitmap scaleToWidth(Bitmap src, int width) {
        if (src == null) {
            return null;
        }
        // A bitmap that already has the target width is returned itself, so callers may get their
        // input back instead of a new bitmap.
        if (src.getWidth() == width) {
            return src;
        }
        // Height scales by the same factor as the width; a 400x300 bitmap scaled to width 200
        // becomes 200x150, and the height never drops below 1.
        int height = Math.max(1, Math.round(src.getHeight() * (width / (float) src.getWidth())));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
