/*
 * Renders a live host's share card off screen into a bitmap and saves it as a PNG. The constructor
 * inflates the card and fixes its outer size (screen width by 1.5 times that) and its inner panel
 * size. setInfo fills the text from a LiveHostShareInfo. setOnImageCallBack loads the round avatar
 * and, once it arrives, draws the view, saves it under the live id and passes the bitmap and path
 * to the callback. setInfo must run before setOnImageCallBack, because the avatar URL and the file
 * name are read from the stored info.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LiveHostShareInfo;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ScreenUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareLiveRedPacketLayout extends FrameLayout {

    private Context mContext;
    private View layout;
    private View container;
    private ImageView headImage;
    private TextView nickname;
    private TextView credit;
    private TextView name;
    private TextView follow;
    private TextView fans;
    private LiveHostShareInfo liveHostShareInfo;

    /**
     * Bitmap size: on a 1080 px wide screen this gives 1080 by 1620, and the cast drops any
     * fraction.
     */
    private final int IMAGE_WIDTH = ScreenUtils.getScreenWidth();
    private final int IMAGE_HEIGHT = (int) (ScreenUtils.getScreenWidth() * 1.5);

    private int RED_PACKET_WIDTH;
    private int RED_PACKET_HEIGHT;

    private void init() {
        // The inner panel is the screen width minus 60dp on each side, and its height is 1.4 times
        // that width. For example, 1080 px at density 3 gives 1080 - 360 = 720 wide and 1008 high.
        RED_PACKET_WIDTH = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 60f) * 2;
        RED_PACKET_HEIGHT = (int) (RED_PACKET_WIDTH * 1.4);

        View view = inflate(getContext(), R.layout.layout_share_live_red_packet, this);
        layout = view.findViewById(R.id.layout);
        container = view.findViewById(R.id.container);

        headImage = view.findViewById(R.id.head_image);
        nickname = view.findViewById(R.id.nick_name);
        credit = view.findViewById(R.id.credit);
        follow = view.findViewById(R.id.follow);
        fans = view.findViewById(R.id.fans);
        name = view.findViewById(R.id.name);

        // The outer layout is pinned to the bitmap size so the drawn card fills the whole image.
        ViewGroup.LayoutParams layout_params = layout.getLayoutParams();
        layout_params.width = IMAGE_WIDTH;
        layout_params.height = IMAGE_HEIGHT;
        layout.setLayoutParams(layout_params);

        ViewGroup.LayoutParams container_params = container.getLayoutParams();
        container_params.width = RED_PACKET_WIDTH;
        container_params.height = RED_PACKET_HEIGHT;
        container.setLayoutParams(container_params);
    }

    public ShareLiveRedPacketLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Returns this so it can be chained with setOnImageCallBack. The nickname appears twice, the
     * second time wrapped in 《》, and the counts become text through string concatenation.
     */
    public ShareLiveRedPacketLayout setInfo(LiveHostShareInfo liveHostShareInfo) {
        this.liveHostShareInfo = liveHostShareInfo;

        nickname.setText(liveHostShareInfo.getNickName());
        name.setText("《" + liveHostShareInfo.getNickName() + "》");
        credit.setText(String.valueOf(liveHostShareInfo.getCreditScore()));
        fans.setText(liveHostShareInfo.getBeConcernedNums() + "");
        follow.setText(liveHostShareInfo.getConcernNums() + "");

        return this;
    }

    /**
     * The avatar loads asynchronously, and doCallBack runs from onResourceReady, so the bitmap and
     * file are produced only after Glide delivers the image.
     */
    public ShareLiveRedPacketLayout setOnImageCallBack(final ShareImageUtilCallBack shareImageUtilCallBack) {
        RequestOptions options = (new RequestOptions()).optionalCircleCrop();

        Glide.with(mContext)
                .load(liveHostShareInfo.getHeadImg())
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The avatar is set before createImage so it is part of the drawn bitmap.
                        headImage.setImageDrawable(resource);
                        Bitmap bitmap = createImage();
                        String thisImgPath = saveImage();
                        shareImageUtilCallBack.doCallBack(bitmap, thisImgPath);
                    }
                });

        return this;
    }

    /**
     * Holds the bitmap from the latest createImage call, which saveImage compresses.
     */
    private Bitmap thisBitmap;

    /**
     * 将当前布局绘制成分享图片
     *
     * @return bitmap
     */
    public Bitmap createImage() {
        // Measures with EXACTLY specs and lays out at the origin, so the view gets a size and can
        // be drawn even when it is not attached to a window. At 1080 by 1620, ARGB_8888 takes 4
        // bytes per pixel, about 7 MB.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, View.MeasureSpec.EXACTLY);
        measure(widthSpec, heightSpec);
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        thisBitmap = bitmap;

        return bitmap;
    }

    public String saveImage() {
        // The directory is the app's external files dir "share", turned into a path string by
        // concatenating it with "".
        File file = new File(mContext.getExternalFilesDir("share") + "");
        String fileName = liveHostShareInfo.getLiveId() + ".png";

        File tempFile = new File(file, fileName);
        // A file already present for this live id is reused as is, without redrawing or rewriting
        // it.
        if (tempFile.exists())
            return tempFile.getAbsolutePath();
        FileOutputStream fos = null;
        // saved ends false after any failure, and the finally block then deletes the partial file.
        // The path is still returned in that case.
        boolean saved = false;
        try {
            fos = new FileOutputStream(tempFile);
            saved = thisBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
            if (!saved)
                tempFile.delete();
        }
        return tempFile.getAbsolutePath();
    }

    /**
     * Receives the drawn bitmap and the absolute path of its PNG file.
     */
    public interface ShareImageUtilCallBack {
        void doCallBack(Bitmap bitmap, String path);
    }

}
