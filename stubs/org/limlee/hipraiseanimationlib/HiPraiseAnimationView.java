/*
 * Stand-in for HiPraiseAnimationLib's HiPraiseAnimationView (org.limlee.hipraiseanimationlib), a
 * library the Maven registry does not serve. Written from the project's callers: start()/stop()
 * run the animation, addPraise() sends a heart floating up from the bottom, and
 * addHeadImgPraise(path) sends the image at that local path (a heart when it can't be read).
 */
package org.limlee.hipraiseanimationlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class HiPraiseAnimationView extends View {

    private static final long DURATION = 2500;
    private static final int[] COLORS = {0xFFFF4D6D, 0xFFFFB300, 0xFF42A5F5, 0xFF66BB6A, 0xFFAB47BC};

    private final List<Praise> praises = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean running;

    public HiPraiseAnimationView(Context context) {
        this(context, null);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        praises.clear();
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    public void addPraise() {
        add(null);
    }

    public void addHeadImgPraise(String path) {
        Bitmap bitmap = null;
        if (path != null && new File(path).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        add(bitmap);
    }

    /** How many praises are in flight. */
    public int getPraiseCount() {
        return praises.size();
    }

    private void add(Bitmap bitmap) {
        if (!running) {
            return;
        }
        Praise p = new Praise();
        p.start = SystemClock.uptimeMillis();
        p.color = COLORS[random.nextInt(COLORS.length)];
        p.drift = (random.nextFloat() - 0.5f) * 2f;
        p.bitmap = bitmap;
        praises.add(p);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running || praises.isEmpty()) {
            return;
        }
        float size = 28 * getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        Iterator<Praise> it = praises.iterator();
        while (it.hasNext()) {
            Praise p = it.next();
            float t = (now - p.start) / (float) DURATION;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            float x = getWidth() / 2f + (float) Math.sin(t * Math.PI * 2) * p.drift * getWidth() / 4f;
            float y = getHeight() - size - t * (getHeight() - size);
            int alpha = (int) (255 * (1f - t));
            if (p.bitmap != null) {
                drawHead(canvas, p.bitmap, x, y, size, alpha);
            } else {
                drawHeart(canvas, x, y, size, p.color, alpha);
            }
        }
        if (!praises.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private void drawHeart(Canvas canvas, float cx, float cy, float size, int color, int alpha) {
        float h = size / 2f;
        heart.reset();
        heart.moveTo(cx, cy + h);
        heart.cubicTo(cx - size, cy, cx - h, cy - h * 1.4f, cx, cy - h / 3f);
        heart.cubicTo(cx + h, cy - h * 1.4f, cx + size, cy, cx, cy + h);
        heart.close();
        paint.setShader(null);
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawPath(heart, paint);
    }

    private void drawHead(Canvas canvas, Bitmap bitmap, float cx, float cy, float size, int alpha) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        m.setScale(scale, scale);
        m.postTranslate(cx - size / 2f, cy - size / 2f);
        shader.setLocalMatrix(m);
        paint.setColor(Color.WHITE);
        paint.setShader(shader);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, size / 2f, paint);
        paint.setShader(null);
    }

    private static class Praise {
        long start;
        int color;
        float drift;
        Bitmap bitmap;
    }
}
