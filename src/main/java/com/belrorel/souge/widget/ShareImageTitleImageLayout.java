/*
 * Off-screen view that renders a title strip into a bitmap for sharing. Callers construct it, set
 * the text with setTitle, and then call createImage. createImage lays the view out at screen width
 * and a fixed height, and draws it onto white.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ScreenUtils;

public class ShareImageTitleImageLayout extends FrameLayout {
    private Context mContext;
    /**
     * Read once at construction, so a later rotation does not change the image width.
     */
    private int IMAGE_WIDTH = ScreenUtils.getScreenWidth();
    private int IMAGE_HEIGHT;
    
    private TextView textView;

    public ShareImageTitleImageLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        IMAGE_HEIGHT = DisplayUtil.dip2px(mContext, 100.0F);
        // Passing this as the root attaches the inflated layout here, so the returned view is this
        // layout itself.
        View view = View.inflate(getContext(), R.layout.layout_share_image_title, this);
        textView = (TextView) view.findViewById(R.id.text);
    }
    
    public ShareImageTitleImageLayout setTitle(String title) {
        textView.setText(title);
        return this;
    }

    public Bitmap createImage() {
        int width = View.MeasureSpec.makeMeasureSpec(IMAGE_WIDTH,
                View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT,
                View.MeasureSpec.EXACTLY);
        // Measure and layout must come before draw. A view that is never attached is not laid out
        // by the system and would otherwise draw at zero size.
        measure(width, height);
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        // ARGB_8888 uses four bytes per pixel, so 1080 x 300 px takes 1,296,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        draw(c);
        return bitmap;
    }
}
