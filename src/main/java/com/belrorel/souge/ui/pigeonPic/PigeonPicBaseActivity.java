/*
 * Base screen for the pigeon photo design steps. onCreate reads the design record from the Intent
 * extra "data" into psLog and fetches the customer-service chat account, which the kefu button
 * then uses to open a conversation. Subclasses must call initViewBase after setting their layout
 * so that the kefu view exists. Pressing back while psTask.isModify is false and any design field
 * is filled shows a dialog: one choice writes psTask as JSON to shared preferences, the other
 * clears the local copy. deleteUserPsLog removes the record on the server and closes the four step
 * screens.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.pigeonPic.service.PigeonPicSaveAndUploadService;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 鸽照项目BaseActivity 步骤四都在PigeonPicStep**Activity中
 *
 */
public class PigeonPicBaseActivity extends BaseActivity {

    /**
     * Shared with subclasses and set only from the "data" extra, so it stays null when the Intent
     * carries no extras. onBackBtnClick, deleteUserPsLog and saveToLocal all read psLog.psTask.
     */
    protected BeautyPigeonUserPsLog psLog; //鸽照设计完整的bean

    /***************************客服功能********************************/
    private TextView kefu;
    /**
     * Stays null until getSystemRongYunAccount gets a success status. The kefu click checks for
     * null to decide whether to fetch again instead of opening a chat.
     */
    private Rongyun rongyun; //客服对应融云Bean
    /***************************上传鸽照时的进度Dialog********************************/
    private Dialog progressDialog;
    private StrokeOrFillRingProgressBar progressBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is cast directly, so the caller must put a BeautyPigeonUserPsLog under
            // "data".
            psLog = (BeautyPigeonUserPsLog) extras.get("data");
        }
        // Fetched as the screen is created, so the account is usually ready by the time the user
        // taps kefu.
        getSystemRongYunAccount();
    }

    /**
     * Must run after setContentView, because it looks up R.id.kefu in the current layout.
     */
    protected void initViewBase() {
        kefu = findViewById(R.id.kefu);
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(PigeonPicBaseActivity.this,"home_design_start_custservice");
                // Logged-out users are sent to login. For logged-in users, a tap before a
                // successful fetch only starts another fetch and opens nothing, so a second tap is
                // needed.
                if (TaskManager.getInstance().isLogin()) {
                    if (rongyun == null) {
                        getSystemRongYunAccount();
                    } else {
                        ChatRoomKit.startConversation(PigeonPicBaseActivity.this,rongyun.eUserId,rongyun.nickName);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }


    @Override
    protected void onBackBtnClick() {
        // The save prompt appears only when the design is not marked isModify and has at least one
        // non-empty path, image, ring number, owner, loft, result or lineage field. Otherwise back
        // behaves as in BaseActivity.
        if(!psLog.psTask.isModify && (!TextUtils.isEmpty(psLog.psTask.pigeonPath) || !TextUtils.isEmpty(psLog.psTask.pigeonEyePath) ||
                !TextUtils.isEmpty(psLog.psTask.pigeonEyePath) || !TextUtils.isEmpty(psLog.psTask.pigeonImg) ||
                !TextUtils.isEmpty(psLog.psTask.eyesImg) || !TextUtils.isEmpty(psLog.psTask.ringNum) ||
                !TextUtils.isEmpty(psLog.psTask.pigeonUser) || !TextUtils.isEmpty(psLog.psTask.pigeonry)||
                !TextUtils.isEmpty(psLog.psTask.results) || !TextUtils.isEmpty(psLog.psTask.lineageMsg))
        ) {
            showSaveTipsDialog();
        } else {
            super.onBackBtnClick();
        }
    }

    /**
     * 获取客服融云账户
     */
    private void getSystemRongYunAccount() {
        // Not bound to the activity lifecycle, unlike deleteUserPsLog, and errors are dropped,
        // leaving rongyun null. On success a new Rongyun is filled from the response value map via
        // ReflectUtil.mapToObject, and its id, nickname and avatar are passed to
        // ChatRoomKit.setUserInfoProvider.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject((Map)value.getValue(),rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId,rongyun.nickName,rongyun.headImg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除鸽照
     */
    public void deleteUserPsLog() {
        // Sends the user key and psTask.id. bindUntilEvent(DESTROY) disposes the request if this
        // screen is destroyed first.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .deleteUserPsLog(TaskManager.getInstance().getUserKey(),psLog.psTask.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens on subscribe and is closed in onError or
                        // onComplete, and each of those also finishes this activity.
                        StyledDialog.buildLoading(PigeonPicBaseActivity.this, "请稍后...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        // Only a success status closes the four step screens. With any other
                        // status the request still completes, so only this activity finishes.
                        if (value.status.equals("success")) {
                            TaskManager.getInstance().finishActivity(PigeonPicStepOneSelectPigeonActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepTwoSelectPigeonEyeActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepThreeFormActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepFourTemplateActivity.class);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        StyledDialog.dismissLoading();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        finish();
                    }
                });
    }

    private void showUploadDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_beauty_pigeon_upload_pigeon, null);
        progressBar = (StrokeOrFillRingProgressBar) contentView.findViewById(R.id.progress_bar);
        progressDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
    }

    /**
     * Cancel discards the locally saved draft and finishes only this screen. OK writes psTask to
     * local storage and closes the four step screens instead.
     */
    protected void showSaveTipsDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        final Dialog saveTipsDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
        ((TextView) contentView.findViewById(R.id.content)).setText("鸽照设计还未完成，是否保存方便下次继续编辑");
        TextView btnCancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView btnOk = (TextView) contentView.findViewById(R.id.ok);
        btnCancel.setText("取消");
        btnOk.setText("确认");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PigeonPicSaveAndUploadService.deleteFromLocal();
                saveTipsDialog.dismiss();
                finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToLocal();
                saveTipsDialog.dismiss();
                TaskManager.getInstance().finishActivity(PigeonPicStepOneSelectPigeonActivity.class);
                TaskManager.getInstance().finishActivity(PigeonPicStepTwoSelectPigeonEyeActivity.class);
                TaskManager.getInstance().finishActivity(PigeonPicStepThreeFormActivity.class);
                TaskManager.getInstance().finishActivity(PigeonPicStepFourTemplateActivity.class);
            }
        });
    }

    /**
     * 暂时保存到本地
     */
    protected void saveToLocal() {
        // The whole psTask is stored as one fastjson string under the key "beauty_pigeon" in the
        // "sougetianxia" preferences.
        String data = JSON.toJSONString(psLog.psTask);
        SPUtils spUtils = new SPUtils("sougetianxia");
        spUtils.put("beauty_pigeon",data);
    }
}
