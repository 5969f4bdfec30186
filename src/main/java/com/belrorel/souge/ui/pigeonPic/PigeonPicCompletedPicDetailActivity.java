/*
 * Shows a finished image full-screen in a zoomable view, with tap-to-close and a permission-gated
 * download button. The image is first fetched to a local file through Glide. Its pixel width is
 * read without decoding it, and the view then opens at a scale that makes the image exactly as
 * wide as the screen.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.belrorel.souge.R;
import com.belrorel.souge.utils.ScreenUtils;

import java.io.File;

public class PigeonPicCompletedPicDetailActivity extends PigeonPicBaseCompletedActivity {

    private SubsamplingScaleImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_completed_pic_detail);
        setStatusBarBgColor("#000000");
        initView();
        setBackListener();
    }

    private void initView() {
        imageView = findViewById(R.id.img);
        // The custom minimum scale type makes the view use the fixed 0.5 floor set next, so the
        // user can zoom out to half the image's native size.
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        imageView.setMinScale(0.5f);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // download runs only when checkPermission returns true; otherwise the tap does
                // nothing.
                if (checkPermission()) {
                    download();
                }
            }
        });
        // downloadOnly yields a local File instead of a decoded bitmap, because the subsampling
        // view loads the image itself from a file URI.
        Glide.with(this)
                .load(task.psImg)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
                        // With bounds-only decoding no bitmap is returned; the call just fills
                        // outWidth and outHeight.
                        BitmapFactory.decodeFile(resource.getPath(), options);
                        // For example, a 1080 px screen and a 2160 px wide image give 0.5, so the
                        // image starts exactly as wide as the screen.
                        float scale = (float) ScreenUtils.getScreenWidth() / options.outWidth;
                        // The initial state uses the computed scale, a centre at (0,0) and
                        // orientation 0.
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(scale, new PointF(), 0));
                    }
                });
    }

}
