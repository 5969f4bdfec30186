/*
 * Writes text into fixed pixel boxes on a template image and saves the result as a new JPEG in the
 * public Pictures directory. The constructor fills four lists of boxes: 15 ring, 15 name, 15
 * attribute and 7 description, each 526 px wide. draw loads the image, makes an editable copy and
 * fills each box whose text is non-empty. For each such box it lays the text into an offscreen
 * bitmap of the box's size and draws that bitmap into the box. It then writes the file, asks the
 * media scanner to index it and reports success or failure with a toast.
 */
package com.belrorel.souge.ui.loft.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrorel.souge.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoftLineageImageUtil {
    /**
     * Index i holds the box for rings.get(i); each box is 526 by 39 px, for example 243..769 by
     * 606..645.
     */
    private List<Rect> ringRects;
    /**
     * Same columns as the ring boxes but 43 px high, each starting 70 px below its ring box (676 -
     * 606 for slot 0).
     */
    private List<Rect> nameRects;
    /**
     * 43 px high, each starting 63 px below its name box (739 - 676 for slot 0).
     */
    private List<Rect> attributeRects;
    /**
     * Only seven boxes, with heights of 1112, 509, 511, 278, 278, 275 and 275 px, so only descs
     * 0..6 are drawn.
     */
    private List<Rect> descRects;

    public LoftLineageImageUtil() {
        ringRects = new ArrayList<>();
        // Rect arguments are left, top, right, bottom. The left edges fall in four columns at x =
        // 243, 1069, 1889 and 2726, each 526 px wide.
        Rect ringRect0 = new Rect(243, 606, 769, 645);
        Rect ringRect1 = new Rect(1069, 323, 1595, 362);
        Rect ringRect2 = new Rect(1069, 1470, 1595, 1509);
        Rect ringRect3 = new Rect(1889, 146, 2415, 185);
        Rect ringRect4 = new Rect(1889, 723, 2415, 762);
        Rect ringRect5 = new Rect(1889, 1338, 2415, 1377);
        Rect ringRect6 = new Rect(1889, 1915, 2415, 1954);
        Rect ringRect7 = new Rect(2726, 147, 3252, 186);
        Rect ringRect8 = new Rect(2726, 416, 3252, 455);
        Rect ringRect9 = new Rect(2726, 753, 3252, 792);
        Rect ringRect10 = new Rect(2726, 1022, 3252, 1061);
        Rect ringRect11 = new Rect(2726, 1339, 3252, 1378);
        Rect ringRect12 = new Rect(2726, 1608, 3252, 1647);
        Rect ringRect13 = new Rect(2726, 1945, 3252, 1984);
        Rect ringRect14 = new Rect(2726, 2214, 3252, 2253);
        ringRects.add(ringRect0);
        ringRects.add(ringRect1);
        ringRects.add(ringRect2);
        ringRects.add(ringRect3);
        ringRects.add(ringRect4);
        ringRects.add(ringRect5);
        ringRects.add(ringRect6);
        ringRects.add(ringRect7);
        ringRects.add(ringRect8);
        ringRects.add(ringRect9);
        ringRects.add(ringRect10);
        ringRects.add(ringRect11);
        ringRects.add(ringRect12);
        ringRects.add(ringRect13);
        ringRects.add(ringRect14);

        nameRects = new ArrayList<>();
        Rect nameRect0 = new Rect(243, 676, 769, 719);
        Rect nameRect1 = new Rect(1069, 393, 1595, 436);
        Rect nameRect2 = new Rect(1069, 1540, 1595, 1583);
        Rect nameRect3 = new Rect(1889, 216, 2415, 259);
        Rect nameRect4 = new Rect(1889, 793, 2415, 836);
        Rect nameRect5 = new Rect(1889, 1408, 2415, 1451);
        Rect nameRect6 = new Rect(1889, 1985, 2415, 2028);
        Rect nameRect7 = new Rect(2726, 217, 3252, 260);
        Rect nameRect8 = new Rect(2726, 486, 3252, 529);
        Rect nameRect9 = new Rect(2726, 823, 3252, 866);
        Rect nameRect10 = new Rect(2726, 1092, 3252, 1135);
        Rect nameRect11 = new Rect(2726, 1409, 3252, 1452);
        Rect nameRect12 = new Rect(2726, 1678, 3252, 1721);
        Rect nameRect13 = new Rect(2726, 2015, 3252, 2058);
        Rect nameRect14 = new Rect(2726, 2284, 3252, 2327);
        nameRects.add(nameRect0);
        nameRects.add(nameRect1);
        nameRects.add(nameRect2);
        nameRects.add(nameRect3);
        nameRects.add(nameRect4);
        nameRects.add(nameRect5);
        nameRects.add(nameRect6);
        nameRects.add(nameRect7);
        nameRects.add(nameRect8);
        nameRects.add(nameRect9);
        nameRects.add(nameRect10);
        nameRects.add(nameRect11);
        nameRects.add(nameRect12);
        nameRects.add(nameRect13);
        nameRects.add(nameRect14);

        attributeRects = new ArrayList<>();
        Rect attributeRect0 = new Rect(243, 739, 769, 782);
        Rect attributeRect1 = new Rect(1069, 456, 1595, 499);
        Rect attributeRect2 = new Rect(1069, 1603, 1595, 1646);
        Rect attributeRect3 = new Rect(1889, 279, 2415, 322);
        Rect attributeRect4 = new Rect(1889, 856, 2415, 899);
        Rect attributeRect5 = new Rect(1889, 1471, 2415, 1514);
        Rect attributeRect6 = new Rect(1889, 2048, 2415, 2091);
        Rect attributeRect7 = new Rect(2726, 280, 3252, 323);
        Rect attributeRect8 = new Rect(2726, 549, 3252, 592);
        Rect attributeRect9 = new Rect(2726, 886, 3252, 929);
        Rect attributeRect10 = new Rect(2726, 1155, 3252, 1198);
        Rect attributeRect11 = new Rect(2726, 1472, 3252, 1515);
        Rect attributeRect12 = new Rect(2726, 1741, 3252, 1784);
        Rect attributeRect13 = new Rect(2726, 2078, 3252, 2121);
        Rect attributeRect14 = new Rect(2726, 2347, 3252, 2390);
        attributeRects.add(attributeRect0);
        attributeRects.add(attributeRect1);
        attributeRects.add(attributeRect2);
        attributeRects.add(attributeRect3);
        attributeRects.add(attributeRect4);
        attributeRects.add(attributeRect5);
        attributeRects.add(attributeRect6);
        attributeRects.add(attributeRect7);
        attributeRects.add(attributeRect8);
        attributeRects.add(attributeRect9);
        attributeRects.add(attributeRect10);
        attributeRects.add(attributeRect11);
        attributeRects.add(attributeRect12);
        attributeRects.add(attributeRect13);
        attributeRects.add(attributeRect14);

        descRects = new ArrayList<>();
        Rect descRect0 = new Rect(243, 824, 769, 1936);
        Rect descRect1 = new Rect(1069, 541, 1595, 1050);
        Rect descRect2 = new Rect(1069, 1688, 1595, 2199);
        Rect descRect3 = new Rect(1889, 364, 2415, 642);
        Rect descRect4 = new Rect(1889, 941, 2415, 1219);
        Rect descRect5 = new Rect(1889, 1556, 2415, 1831);
        Rect descRect6 = new Rect(1889, 2133, 2415, 2408);
        descRects.add(descRect0);
        descRects.add(descRect1);
        descRects.add(descRect2);
        descRects.add(descRect3);
        descRects.add(descRect4);
        descRects.add(descRect5);
        descRects.add(descRect6);
    }

    /**
     * rings, names and attributes need at least 15 entries and descs at least 7; a shorter list
     * throws IndexOutOfBoundsException, which the catch below turns into the failure toast. Null
     * or empty entries leave their box blank.
     */
    public void draw(Activity activity, String path, List<String> rings, List<String> names, List<String> attributes, List<String> descs) {
        try {
            // 获得Bitmap对象
            Bitmap old = ImageUtils.getBitmap(path);
            // Canvas needs a mutable bitmap, so the loaded image is copied as mutable ARGB_8888; a
            // null result from getBitmap throws here and ends in the catch.
            old = old.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(old);

            TextPaint textPaint = new TextPaint();
            // Ring text is red and bold, name text black and bold, attribute text dark grey and
            // description text lighter grey, the last two in the normal weight.
            textPaint.setColor(Color.parseColor("#D9483B"));
            textPaint.setTypeface(
                    Typeface.create(
                            Typeface.DEFAULT,
                            Typeface.BOLD
                    )
            );
            textPaint.setTextSize(40);
            for (int i = 0; i < ringRects.size(); i++) {
                // TextUtils.isEmpty is true for both null and "", so either skips the box.
                if (!TextUtils.isEmpty(rings.get(i))) {
                    //创建一个Bitmap,大小需要设定为宽高
                    Bitmap bitmap1 = Bitmap.createBitmap(526, 39, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(bitmap1);
                    // The layout wraps text at 526 px, and any lines below the 39 px bitmap fall
                    // outside it and are not drawn.
                    StaticLayout staticLayout = new StaticLayout(rings.get(i), textPaint, 526, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    staticLayout.draw(canvas1);
                    // A null source rectangle means the whole bitmap; since it already matches the
                    // box size, it is copied without scaling.
                    canvas.drawBitmap(bitmap1, null, ringRects.get(i), null);
                }
            }

            TextPaint textPaint1 = new TextPaint();
            textPaint1.setColor(Color.parseColor("#000000"));
            textPaint1.setTypeface(
                    Typeface.create(
                            Typeface.DEFAULT,
                            Typeface.BOLD
                    )
            );
            textPaint1.setTextSize(40);
            for (int i = 0; i < nameRects.size(); i++) {
                if (!TextUtils.isEmpty(names.get(i))) {
                    //创建一个Bitmap,大小需要设定为宽高
                    Bitmap bitmap1 = Bitmap.createBitmap(526, 43, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(bitmap1);
                    StaticLayout staticLayout = new StaticLayout(names.get(i), textPaint1, 526, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    staticLayout.draw(canvas1);
                    canvas.drawBitmap(bitmap1, null, nameRects.get(i), null);
                }
            }

            TextPaint textPaint2 = new TextPaint();
            textPaint2.setColor(Color.parseColor("#333333"));
            textPaint2.setTextSize(40);
            for (int i = 0; i < attributeRects.size(); i++) {
                // Same steps as for names, using attributeRects and the regular grey paint.
                if (!TextUtils.isEmpty(attributes.get(i))) {
                    //创建一个Bitmap,大小需要设定为宽高
                    Bitmap bitmap1 = Bitmap.createBitmap(526, 43, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(bitmap1);
                    StaticLayout staticLayout = new StaticLayout(attributes.get(i), textPaint2, 526, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    staticLayout.draw(canvas1);
                    canvas.drawBitmap(bitmap1, null, attributeRects.get(i), null);
                }
            }

            TextPaint textPaint3 = new TextPaint();
            textPaint3.setColor(Color.parseColor("#666666"));
            textPaint3.setTextSize(40);
            for (int i = 0; i < descRects.size(); i++) {
                if (!TextUtils.isEmpty(descs.get(i))) {
                    //创建一个Bitmap,大小需要设定为宽高
                    Bitmap bitmap1 = Bitmap.createBitmap(526, descRects.get(i).bottom - descRects.get(i).top, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(bitmap1);
                    StaticLayout staticLayout = new StaticLayout(descs.get(i), textPaint3, 526, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    staticLayout.draw(canvas1);
                    canvas.drawBitmap(bitmap1, null, descRects.get(i), null);
                }
            }
            // 保存到手机
            File path1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg");
            ImageUtils.save(old, path1, Bitmap.CompressFormat.JPEG);
            // The scan broadcast makes the media store, and so gallery apps, pick up the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(path1));
            activity.sendBroadcast(intent);
            Toast.makeText(activity, "图片已保存至/Pictures文件夹", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
