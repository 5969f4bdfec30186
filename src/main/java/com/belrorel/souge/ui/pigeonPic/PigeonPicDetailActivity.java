/*
 * Shows the record behind a pigeon image task: pigeon photo, eye photo, ring number, owner, loft,
 * results and lineage. All values come from the task passed in the launching intent under the
 * "data" key. Tapping either photo opens a full-screen browser over both photos, starting at the
 * one that was tapped.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;

/**
 * 赛鸽资料
 */
public class PigeonPicDetailActivity extends BaseActivity {

    private BeautyPigeonPsTask task;

    private ImageView pigeonImg, pigeonEyeImg;
    private TextView ringNum, pigeonUser, pigeonRy, result, lineage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_detail);
        setWhiteStatusBar();
        setCustomTitle("赛鸽资料");
        setBackListener();
        // The extra must be a BeautyPigeonPsTask stored under "data"; initView reads its fields,
        // so it has to be set first.
        task = (BeautyPigeonPsTask) getIntent().getExtras().get("data");

        initView();
    }

    private void initView() {
        pigeonImg = findViewById(R.id.pigeon_img);
        pigeonEyeImg = findViewById(R.id.pigeon_eye_img);
        ringNum = findViewById(R.id.ring_num);
        pigeonUser = findViewById(R.id.pigeon_user);
        pigeonRy = findViewById(R.id.pigeon_ry);
        result = findViewById(R.id.result);
        lineage = findViewById(R.id.lineage);

        GlideLoadUtils.getInstance().glideLoad(this, task.pigeonImg, pigeonImg);
        GlideLoadUtils.getInstance().glideLoad(this, task.eyesImg, pigeonEyeImg);
        ringNum.setText(task.ringNum);
        pigeonUser.setText(task.pigeonUser);
        // An empty or null loft name shows the placeholder text instead of a blank row.
        if (TextUtils.isEmpty(task.pigeonry)) {
            pigeonRy.setText("无");
        } else {
            pigeonRy.setText(task.pigeonry);
        }
        // results has no empty check, unlike the loft and lineage fields, so it can show blank.
        result.setText(task.results);
        // Lineage gets the same placeholder as the loft when it is empty or null.
        if (TextUtils.isEmpty(task.lineageMsg)) {
            lineage.setText("无");
        } else {
            lineage.setText(task.lineageMsg);
        }

        pigeonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser receives both URLs as one comma-joined string, e.g. "p.jpg,e.jpg".
                // The index picks the starting image: 0 is the pigeon photo here and 1 is the eye
                // photo below.
                String url = task.pigeonImg + "," + task.eyesImg;
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                bundle.putString("data", url);
                ActivityUtil.startActivity(PigeonPicDetailActivity.this, ImageBrowseActivity.class, bundle);
            }
        });
        pigeonEyeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = task.pigeonImg + "," + task.eyesImg;
                Bundle bundle = new Bundle();
                // Same list as the pigeon photo, but index 1 opens the browser on the eye photo.
                bundle.putInt("index", 1);
                bundle.putString("data", url);
                ActivityUtil.startActivity(PigeonPicDetailActivity.this, ImageBrowseActivity.class, bundle);
            }
        });


    }
}
