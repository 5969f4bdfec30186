/*
 * Shows a completed design. After the parent classes read task from the Intent, onCreate sets the
 * layout, uses the ring number as the title, and fills in the image, ring number and created and
 * updated times. Taps open the pigeon detail screen or the picture detail screen, or save the
 * image to the album once storage access is granted.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 鸽照设计详情
 */

public class PigeonPicCompletedActivity extends PigeonPicBaseCompletedActivity implements View.OnClickListener {
    private ImageView img;
    private TextView ringNum;
    private TextView submitTime;
    private TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_completed);
        setWhiteStatusBar();
        // Relies on task having already been read from the "data" extra by
        // PigeonPicBaseDetailActivity.onCreate.
        setCustomTitle(task.ringNum);
        setBackListener();
        setView();
    }

    private void setView() {
        // Called after setContentView so that the kefu view exists.
        initViewBase();
        img = (ImageView)findViewById(R.id.img);
        ringNum = (TextView)findViewById(R.id.ring_num);
        submitTime = (TextView)findViewById(R.id.submit_time);
        time = (TextView)findViewById(R.id.time);
        // Landscape images (width greater than high) get 20dp side padding and others 35dp, with
        // 10dp top and bottom in both cases.
        if (task.width > task.high) {
            img.setPadding(DisplayUtil.dip2px(this,20),DisplayUtil.dip2px(this,10),DisplayUtil.dip2px(this,20),DisplayUtil.dip2px(this,10));
        } else {
            img.setPadding(DisplayUtil.dip2px(this,35),DisplayUtil.dip2px(this,10),DisplayUtil.dip2px(this,35),DisplayUtil.dip2px(this,10));
        }
        GlideLoadUtils.getInstance().glideLoad(this, task.psImg, img);
        ringNum.setText(task.ringNum);
        // createdDate and updateDate are millisecond timestamps, formatted to the second.
        submitTime.setText(TimeUtils.millis2String(task.createdDate,"yyyy-MM-dd HH:mm:ss"));
        time.setText(TimeUtils.millis2String(task.updateDate,"yyyy-MM-dd HH:mm:ss"));

        findViewById(R.id.img).setOnClickListener(this);
        findViewById(R.id.detail).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail) {
            MobclickAgent.onEvent(this,"home_design_history_details_pigeondetails");
            ActivityUtil.startActivity(PigeonPicCompletedActivity.this,PigeonPicDetailActivity.class,task);
        }
        if (v.getId() == R.id.btn) {
            MobclickAgent.onEvent(this,"home_design_history_details_album");
            // download runs only when access is already granted. Otherwise checkPermission shows
            // the request dialog, and the user must tap again after granting.
            if (checkPermission()) {
                download();
            }
        }
        if (v.getId() == R.id.img) {
            ActivityUtil.startActivity(PigeonPicCompletedActivity.this,PigeonPicCompletedPicDetailActivity.class,task);
        }
    }
}
