/*
 * Shows a pigeon image task that is still being designed: its image, ring number and submission
 * time, with the ring number also used as the page title. The detail entry hands the same task
 * object to PigeonPicDetailActivity and logs an analytics event first.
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

public class PigeonPicDesigningActivity extends PigeonPicBaseDetailActivity implements View.OnClickListener {

    private ImageView img;
    private TextView ringNum;
    private TextView submitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_designing);
        setWhiteStatusBar();
        setCustomTitle(task.ringNum);
        setBackListener();
        setView();
    }

    private void setView() {
        initViewBase();
        img = findViewById(R.id.img);
        ringNum = findViewById(R.id.ring_num);
        submitTime = findViewById(R.id.submit_time);
        // Wider-than-tall images get 20 dp side padding and all others get 35 dp, so landscape
        // images keep more horizontal room; square images fall into the 35 dp branch.
        if (task.width > task.high) {
            img.setPadding(DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 10), DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 10));
        } else {
            img.setPadding(DisplayUtil.dip2px(this, 35), DisplayUtil.dip2px(this, 10), DisplayUtil.dip2px(this, 35), DisplayUtil.dip2px(this, 10));
        }
        GlideLoadUtils.getInstance().glideLoad(this,task.psImg,img);
        ringNum.setText(task.ringNum);
        // createdDate is treated as epoch milliseconds and formatted to second precision.
        submitTime.setText(TimeUtils.millis2String(task.createdDate,"yyyy-MM-dd HH:mm:ss"));
        findViewById(R.id.detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail:
                // The analytics event is sent before navigation, so it is counted on every tap.
                MobclickAgent.onEvent(this,"home_design_history_details_pigeondetails");
                ActivityUtil.startActivity(this,PigeonPicDetailActivity.class,task);
                break;
        }
    }
}
