/*
 * Stand-in for html-textview's HtmlHttpImageGetter (org.sufficientlysecure.htmltextview), a library
 * the Maven registry does not serve. Written from the project's callers: an Html.ImageGetter that
 * returns a placeholder at once, fetches the image over HTTP on a background thread, then puts it
 * in the placeholder, scaled to the text view's width, and lays the text out again.
 */
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        this.container = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable placeholder = new UrlDrawable();
        if (source == null || !(source.startsWith("http://") || source.startsWith("https://"))) {
            return placeholder;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(source);
                if (bitmap == null) {
                    return;
                }
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(container.getResources(), bitmap);
                        int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                        if (width <= 0) {
                            width = bitmap.getWidth();
                        }
                        int height = (int) ((long) bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
                        drawable.setBounds(0, 0, width, height);
                        placeholder.drawable = drawable;
                        placeholder.setBounds(0, 0, width, height);
                        // Setting the same text again makes the view measure the new image size.
                        container.setText(container.getText());
                    }
                });
            }
        }, "HtmlHttpImageGetter").start();
        return placeholder;
    }

    private static Bitmap fetch(String source) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Empty until its image arrives, then draws it. */
    static class UrlDrawable extends Drawable {
        Drawable drawable;

        UrlDrawable() {
            setBounds(new Rect(0, 0, 0, 0));
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
