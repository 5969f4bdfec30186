/*
 * Shows the details of a picture task that was rejected: the rejection remark, ring number,
 * picture, and created and updated times, all read from the task field. The picture's padding
 * depends on whether the task is landscape or portrait. The button asks the server for a new log
 * record through userPsLogAndSave. It marks the task as modified and attaches it to the returned
 * log, then opens step one with that log so the user can redo the picture.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 图片详情 不合格的
 */
public class PigeonPicUnqualifiedActivity extends PigeonPicBaseDetailActivity implements View.OnClickListener {

    private ImageView img;
    private TextView tipsView;
    private TextView ringNum;
    private TextView submitTime;
    private TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_unqualified);
        setWhiteStatusBar();
        // task is read here and in setView with no null check, so it must already be populated
        // when super.onCreate returns.
        setCustomTitle(task.ringNum);
        setBackListener();
        setView();
    }

    private void setView() {
        initViewBase();
        img = (ImageView) findViewById(R.id.img);
        tipsView = (TextView) findViewById(R.id.tips);
        ringNum = (TextView) findViewById(R.id.ring_num);
        submitTime = (TextView) findViewById(R.id.submit_time);
        time = (TextView) findViewById(R.id.time);
        tipsView.setText("不合格，原因：" + task.remark);
        ringNum.setText(task.ringNum);
        // When width is greater than height, the image gets 20dp side padding; when the two are
        // equal or the height is greater, it gets 35dp. Example: a 1080x1920 task takes the 35dp
        // branch.
        if (task.width > task.high) {
            //是横版
            img.setPadding(
                    DisplayUtil.dip2px(this, 20),
                    DisplayUtil.dip2px(this, 10),
                    DisplayUtil.dip2px(this, 20),
                    DisplayUtil.dip2px(this, 10)
            );
        } else {
            //是竖版
            img.setPadding(
                    DisplayUtil.dip2px(this, 35),
                    DisplayUtil.dip2px(this, 10),
                    DisplayUtil.dip2px(this, 35),
                    DisplayUtil.dip2px(this, 10)
            );
        }
        GlideLoadUtils.getInstance().glideLoad(this, task.psImg, img);
        // createdDate is shown as the submit time and updateDate as the result time, both in
        // milliseconds formatted to the second.
        submitTime.setText(TimeUtils.millis2String(task.createdDate, "yyyy-MM-dd HH:mm:ss"));
        time.setText(TimeUtils.millis2String(task.updateDate, "yyyy-MM-dd HH:mm:ss"));
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            MobclickAgent.onEvent(this, "home_design_history_details_edit");
            userPsLogAndSave();
        }
    }

    /**
     * 重新发起图片关系数据记录
     */
    public void userPsLogAndSave() {
        String userKey = TaskManager.getInstance().getUserKey();
        // Uses the same retrofit instance as the other pigeon screens. The call is disposed when
        // the activity is destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .userPsLogAndSave(userKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts and is closed in
                        // onComplete, onError and the success branch of onNext.
                        StyledDialog.buildLoading(PigeonPicUnqualifiedActivity.this,
                                "请稍后...", true, false)
                                .show();

                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonUserPsLog> response) {
                        // On success the existing task, flagged with isModify, replaces the psTask
                        // of the returned log, so step one starts from this task's data. This
                        // screen is not finished and stays under step one.
                        if (response.status.equals("success")) {
                            StyledDialog.dismissLoading();
                            task.isModify = true;
                            response.value.psTask = task;
                            ActivityUtil.startActivity(PigeonPicUnqualifiedActivity.this, PigeonPicStepOneSelectPigeonActivity.class, response.value);
                        } else {
                            // On a non-success status only the server's message is shown; the
                            // loading dialog is closed when onComplete follows.
                            showToast(response.errorTip);
                        }
                    }
                });
    }
}
