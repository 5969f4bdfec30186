/*
 * Shows one template image full screen with pinch zoom, next to a checkbox for whether it is
 * selected. The template arrives as the "data" extra. Its selected flag sets the checkbox, and
 * leaving by either back path writes the checkbox state back and returns the template as an OK
 * result. Tapping the image closes the screen directly, without going through setResultTemplate.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.utils.ScreenUtils;

import java.io.File;

public class PigeonPicStepTemplateDetailActivity extends BaseActivity {
    private CheckBox checkbox;
    private SubsamplingScaleImageView imageView;
    private BeautyPigeonPsTemplate template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_step_template_detail);
        setStatusBarBgColor("#000000");
        // The screen expects the template under "data". initView reads from it straight away.
        this.template = (BeautyPigeonPsTemplate) getIntent().getExtras().get("data");
        initView();
        setBackListener();
    }

    private void initView() {
        this.imageView = (SubsamplingScaleImageView) findViewById(R.id.img);
        this.checkbox = (CheckBox) findViewById(R.id.checkbox);
        this.imageView.setMinimumScaleType(3);
        this.checkbox.setChecked(this.template.selected);
        this.imageView.setMinScale(0.5f);
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PigeonPicStepTemplateDetailActivity.this.finish();
            }
        });

        // Glide downloads the image to a file first, so the scale view can load it by URI and
        // decode it in tiles.
        Glide.with(this).load(this.template.url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds, only the size is read, which fills outWidth without
                // decoding any pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resource.getPath(), options);
                // The initial scale fits the image to screen width, pinned at the top-left with no
                // rotation. For example, a 1080-pixel-wide screen and a 2160-pixel-wide image give
                // a scale of 0.5.
                PigeonPicStepTemplateDetailActivity.this.imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(((float) ScreenUtils.getScreenWidth()) / ((float) options.outWidth), new PointF(0.0f, 0.0f), 0));
            }
        });
    }

    protected void onBackBtnClick() {
        setResultTemplate();
        super.onBackBtnClick();
    }

    public void onBackPressed() {
        setResultTemplate();
        super.onBackPressed();
    }

    /**
     * Both back paths call this before their super call, so the result is set before the activity
     * finishes. -1 is Activity.RESULT_OK.
     */
    private void setResultTemplate() {
        Intent intent = new Intent();
        this.template.selected = this.checkbox.isChecked();
        intent.putExtra("data", this.template);
        setResult(-1, intent);
    }
}
