/*
 * Second step of scheduling an announced live broadcast. It takes the start, end, title, intro and
 * anonymity choice from the launching intent's extras and lets the user pick one cover image,
 * cropped to 7:9 and then decorated in StickerViewActivity. Picker result 188 leads to the sticker
 * screen, and the sticker result replaces selectMedia and refreshes the preview. The submit button
 * runs validate and then uploadImg, and the UploadImage callbacks drive the rest: only
 * uploadCompleted calls addLive, which sends the stored timeStamp with the other fields and, on
 * success, closes the earlier creation screens.
 */
package com.belrorel.souge.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.other.LiveProtocolActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.SensitiveWordsUtil;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and its own upload listener, so button taps and UploadImage
 * callbacks both land in this instance.
 */
public class LiveCreateAdvanceSecondStepActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {

    /**
     * Cover preview; tapping it opens the picker, and it is reloaded with the sticker-edited
     * image.
     */
    ImageView img;

    /**
     * Images to upload; after a sticker result it holds exactly that one edited image. It is also
     * handed to the picker as already-selected data, and validate blocks submission while it is
     * empty.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    /**
     * Title, intro, anonymity flag, start and end are copied from the intent extras in onCreate;
     * title is passed through the sensitive-word filter just before submission.
     */
    private String title;
    private String content;
    /**
     * Value returned by UploadImage.uploadImg, set when the upload starts and sent to addLive
     * afterwards; it stays null until submit has been pressed.
     */
    private String timeStamp;
    private boolean isAnonymous;
    /**
     * With maxSelectNum, passed straight to the picker; because at most one image can be chosen,
     * result handling reads only the first entry.
     */
    private int selectMode = 1;  //选择模式
    private int maxSelectNum = 1;  //最大选择数量
    /**
     * Request code for StickerViewActivity, distinct from the picker's 188 so onActivityResult can
     * tell the two results apart.
     */
    public static final int STICKER_CODE = 110;   //设置贴纸回调
    /**
     * Whether the picker shows its camera button; recomputed from available memory on every
     * selectPic call.
     */
    private boolean isShow = true;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create_advance_second_step);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("预告直播");
        // Missing string keys come back null and a missing isAnonymous comes back false, per
        // Bundle defaults.
        Bundle bundle = getIntent().getExtras();
        startTime = bundle.getString("start");
        endTime = bundle.getString("end");
        title = bundle.getString("title");
        content = bundle.getString("content");
        isAnonymous = bundle.getBoolean("isAnonymous");
    }

    private void initView() {
        img = findViewById(R.id.img);
        img.setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each view id matches at most one branch; the && means validate runs only for the submit
        // button, and an upload starts only after it passes.
        if (id == R.id.tips) {
            ActivityUtil.startActivity(LiveCreateAdvanceSecondStepActivity.this, LiveProtocolActivity.class);
        }
        if (id == R.id.btn && validate()) {
            uploadImg();
        }
        if (id == R.id.img) {
            selectPic();
        }
    }

    private void addLive() {
        // The analytics event is counted only when an owner intro was entered.
        if (!TextUtils.isEmpty(content)) {
            //统计自定义事件发生的次数
            MobclickAgent.onEvent(this, "home_live_postlive_ownerintro");
        }

        // If the filter throws IOException the assignment is skipped, so the title is submitted
        // unfiltered.
        try {
            title = SensitiveWordsUtil.sensitiveWordsReplaceOneAsterisk(title, this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The request runs on the IO scheduler and results come back on the main thread, so the
        // observer's dialog and toast calls run on the UI thread.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .addLive(TaskManager.getInstance().getUserKey(), title, 1, startTime, timeStamp, endTime, content, 2, isAnonymous)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveRoom>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Second loading dialog, shown after uploadCompleted has already dismissed
                        // the image-upload one.
                        StyledDialog.buildLoading(LiveCreateAdvanceSecondStepActivity.this, "正在提交...", true, false).show();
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
                    public void onNext(BaseBean<LiveRoom> stringBaseBean) {
                        // Only a status of exactly "success" counts: the other live-creation
                        // screens tracked by TaskManager close along with this one. Any other
                        // status shows the server's errorTip and leaves the user here to retry.
                        if (stringBaseBean.getStatus().equals("success")) {
                            TaskManager.getInstance().finishActivity(LiveWeatherAdvanceActivity.class);
                            TaskManager.getInstance().finishActivity(LiveAddAuctionPigeonListActivity.class);
                            TaskManager.getInstance().finishActivity(LiveWeatherAddActivity.class);
                            TaskManager.getInstance().finishActivity(LiveCreateAdvanceFirstStepActivity.class);
                            finish();
                        }
                        else {
                            showToast(stringBaseBean.errorTip);
                        }
                    }
                });
    }

    private void uploadImg() {
        // The activity is passed as listener, so uploadStart, uploadCompleted and uploadError
        // report back here.
        UploadImage uploadImage = new UploadImage("17", selectMedia, this);
        timeStamp = uploadImage.uploadImg();
    }

    /**
     * Dismisses any loading dialog before showing the generic network error, so a failure does not
     * leave the spinner up.
     */
    @Override
    public void onError(Throwable e) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }

    /**
     * The only caller of addLive, so the live room is created only after the cover upload reports
     * completion.
     */
    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        addLive();
    }

    /**
     * Left empty; the flow continues from uploadCompleted, not from individual successes.
     */
    @Override
    public void uploadSuccess(String path) {
    }

    /**
     * An upload failure ends the flow here: addLive is not called and the error text is shown.
     */
    @Override
    public void uploadError(String errorContent) {
        StyledDialog.dismissLoading();
        showToast(errorContent);
    }

    private void selectPic() {
        // Camera button is shown only when getAppMemorySize reports more than 128; for example 200
        // shows it and 128 hides it.
        long availableMemory = TaskManager.getInstance().getAppMemorySize();
        if (availableMemory > 128) {
            isShow = true;
        }
        else {
            isShow = false;
        }
        // Crop is fixed at 7:9 width to height; the picker returns to onActivityResult with
        // request code 188.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())    //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setLanguage(-1)    //设置语言
                .setMaxSelectNum(maxSelectNum)  //最大选择数量
                .setMinSelectNum(1) //最小选择数量
                .setImageSpanCount(4)//每行显示个数
                .setSelectionMode(selectMode)   //多选or单选
                .isPreviewImage(true)  //是否可预览图片
                .isPreviewVideo(true)  //是否可以预览视频
                .setSelectedData(selectMedia)//已选中媒体对象数据
                .isDisplayCamera(isShow)   //是否显示拍照按钮
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(LiveCreateAdvanceSecondStepActivity.this))
                .isOpenClickSound(false)	//是否开启点击声音
                .isMaxSelectEnabledMask(true)   //达到 最大选中时 列表是否需要蒙层效果
                .isPreviewFullScreenMode(true)  //预览图片 是否沉浸全屏显示
                .isWithSelectVideoImage(false) //视频和图片能否一起选择,如果单选模式选择视频 表示不能选择图片,多选模式selectionMode值为MULTIPLE混选时 此项最好为false,其他场景根据需求
                .isOnlyObtainSandboxDir(false)  //是否只获取沙盒目录下的资源, 默认false,一般用于设置了自定义沙盒路径实现了假删除功能后使用
                .setImageEngine(GlideEngine.createGlideEngine())  //图片加载引擎
                .setCropEngine(new ImageFileCropByAspectRatioEngine(this, 7, 9)) //裁剪引擎 可继承UCropEngine自定义实现原生裁剪
                .setCompressEngine(new ImageFileCompressEngine())   //压缩引擎 可继承CompressEngine自定义实现
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, so backing out of the picker or the sticker screen keeps the
        // previous cover.
        if (resultCode == RESULT_OK) {// 结果回调
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> images = PictureSelector.obtainSelectorList(data);

                    Bundle b = new Bundle();
                    b.putString("CutPath", images.get(0).getCutPath());
                    b.putString("title", title);
                    ActivityUtil.startActivityForResult(LiveCreateAdvanceSecondStepActivity.this, StickerViewActivity.class, b, STICKER_CODE);
                    break;
                case STICKER_CODE:
                    // The returned path is set as cut, real and compress path alike, so every path
                    // field of the new LocalMedia refers to the edited file.
                    String stickPath = data.getStringExtra("StickPath");
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setCut(true);
                    localMedia.setCutPath(stickPath);
                    localMedia.setRealPath(stickPath);
                    localMedia.setCompressPath(stickPath);
                    // Clearing first keeps the list at one cover even when the user changes the
                    // image several times.
                    selectMedia.clear();
                    selectMedia.add(localMedia);
                    GlideLoadUtils.getInstance().glideLoad(this, stickPath, img);
            }
        }
    }

    /**
     * Only the cover is checked here; title and times were taken from the previous step.
     */
    private boolean validate() {
        if (selectMedia.isEmpty()) {
            showToast("请选择封面");
            return false;
        }
        return true;
    }
}
