/*
 * Collects a title and a portrait cover for a live broadcast that starts at once, uploads the
 * cover, creates the room and opens the host streaming screen. Tapping the portrait view opens the
 * picker with a 7:9 crop, and result 188 goes on to StickerViewActivity, whose result becomes the
 * single entry of selectMediaPortrait and the preview. Submit runs validate, which reads the title
 * and copies the portrait cover into selectMedia, the list uploadImg hands to UploadImage. Only
 * uploadCompleted calls addLive; on a success status it prepares the streaming environment, starts
 * HostLiveActivity with the returned room value and closes itself.
 */
package com.belrorel.souge.ui.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.host.HostLiveActivity;
import com.belrorel.souge.ui.other.LiveProtocolActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both click listener and upload listener, so taps and UploadImage callbacks arrive in
 * this instance.
 */
public class LiveCreateImmediatelyActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {

    ImageView portrait;
    EditText editTitle;
    TextView tips;

    /**
     * selectMedia is the upload list and is filled from selectMediaPortrait by validate;
     * selectMediaPortrait holds the sticker-edited cover and is the picker's preselected data.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private List<LocalMedia> selectMediaPortrait = new ArrayList<>();
    private String title;
    /**
     * Set from UploadImage.uploadImg when the upload starts and passed on to addLive.
     */
    private String timeStamp;
    private int selectMode = 1;  //选择模式
    private int maxSelectNum = 1;  //最大选择数量
    private boolean isShow = true;
    private boolean enableCrop = true;      //单独裁剪
    private boolean isCompress = true;      //压缩
    /**
     * Request code for the sticker screen, kept apart from the picker's 188.
     */
    public static final int STICKER_CODE = 110;   //设置贴纸回调
    /**
     * Values for imgType; selectPic uses them to choose the crop ratio, and onActivityResult uses
     * them to decide whether a picker result is forwarded.
     */
    private static final int SELECT_LANDSCAPE = 0; //选择的是横版图片
    private static final int SELECT_PORTRAIT = 1; //选择的是竖版图片
    /**
     * Stays -1 until the first selectPic call; a picker result arriving with any value but
     * SELECT_PORTRAIT is dropped.
     */
    private int imgType = -1;    //选择类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create_immediately);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("直播内容");
    }

    private void initView() {
        portrait = findViewById(R.id.portrait);
        editTitle = findViewById(R.id.title);
        tips = findViewById(R.id.tips);

        portrait.setOnClickListener(this);
        tips.setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tips) {
            ActivityUtil.startActivity(LiveCreateImmediatelyActivity.this, LiveProtocolActivity.class);
        }
        // validate must run before uploadImg because validate is what fills selectMedia; the &&
        // also limits it to the submit button.
        if (id == R.id.btn && validate()) {
            uploadImg();
        }
        if (id == R.id.portrait) {
            selectPic(SELECT_PORTRAIT, selectMediaPortrait);
        }
    }

    private void selectPic(int imgType, List<LocalMedia> selectMedias) {
        // Stored because onActivityResult gets no image type back and must know which cover was
        // being picked.
        this.imgType = imgType;
        long availableMemory = TaskManager.getInstance().getAppMemorySize();
        // Camera button is shown only when getAppMemorySize reports more than 128.
        if (availableMemory > 128) {
            isShow = true;
        }
        else {
            isShow = false;
        }

        // Crop ratio by type: SELECT_LANDSCAPE gives 34:19, SELECT_PORTRAIT gives 7:9, and any
        // other value keeps 1:1.
        int width = 1;
        int height = 1;
        if (imgType == SELECT_LANDSCAPE) {
            width = 34;
            height = 19;
        }
        if (imgType == SELECT_PORTRAIT) {
            width = 7;
            height = 9;
        }

        // selectMedias is passed as already-selected data, so the picker opens with the current
        // cover marked.
        PictureSelector.create(LiveCreateImmediatelyActivity.this)
                .openGallery(SelectMimeType.ofImage())    //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setLanguage(-1)    //设置语言
                .setMaxSelectNum(maxSelectNum)  //最大选择数量
                .setMinSelectNum(1) //最小选择数量
                .setImageSpanCount(4)//每行显示个数
                .setSelectionMode(selectMode)   //多选or单选
                .isPreviewImage(true)  //是否可预览图片
                .isPreviewVideo(true)  //是否可以预览视频
                .setSelectedData(selectMedias)//已选中媒体对象数据
                .isDisplayCamera(isShow)   //是否显示拍照按钮
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(LiveCreateImmediatelyActivity.this))
                .isOpenClickSound(false)	//是否开启点击声音
                .isMaxSelectEnabledMask(true)   //达到 最大选中时 列表是否需要蒙层效果
                .isPreviewFullScreenMode(true)  //预览图片 是否沉浸全屏显示
                .isWithSelectVideoImage(false) //视频和图片能否一起选择,如果单选模式选择视频 表示不能选择图片,多选模式selectionMode值为MULTIPLE混选时 此项最好为false,其他场景根据需求
                .isOnlyObtainSandboxDir(false)  //是否只获取沙盒目录下的资源, 默认false,一般用于设置了自定义沙盒路径实现了假删除功能后使用
                .setImageEngine(GlideEngine.createGlideEngine())  //图片加载引擎
                .setCropEngine(new ImageFileCropByAspectRatioEngine(this, width, height)) //裁剪引擎 可继承UCropEngine自定义实现原生裁剪
                .setCompressEngine(new ImageFileCompressEngine())   //压缩引擎 可继承CompressEngine自定义实现
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {// 结果回调
            switch (requestCode) {
                case 188:
                    // Only a portrait pick goes on to the sticker screen; the crop path of its
                    // single entry is sent as CutPath.
                    if (imgType == SELECT_PORTRAIT) {
                        List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
                        Bundle b = new Bundle();
                        b.putString("CutPath", images.get(0).getCutPath());
                        ActivityUtil.startActivityForResult(LiveCreateImmediatelyActivity.this, StickerViewActivity.class, b, STICKER_CODE);
                    }
                    break;
                case STICKER_CODE:
                    // The sticker output path is used for cut, real and compress path alike, then
                    // replaces the portrait list so it never holds more than one cover.
                    String stickPath = data.getStringExtra("StickPath");
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setCut(true);
                    localMedia.setCutPath(stickPath);
                    localMedia.setRealPath(stickPath);
                    localMedia.setCompressPath(stickPath);
                    selectMediaPortrait.clear();
                    selectMediaPortrait.add(localMedia);
                    // The preview loads straight from the edited file path.
                    Glide.with(LiveCreateImmediatelyActivity.this).load(stickPath).into(portrait);
                    break;
            }
        }
    }

    private void addLive() {
        // Immediate room: passes 0 where the announced flow passes 1, null for start, end and
        // content, and anonymity fixed to false; the stored timeStamp sits in the same argument
        // position in both flows.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .addLive(TaskManager.getInstance().getUserKey(), title, 0, null, timeStamp, null, null, 2, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveRoom>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LiveCreateImmediatelyActivity.this, "正在提交...", true, false).show();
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
                        // On success the weather and auction creation screens close, the streaming
                        // environment is initialised before HostLiveActivity starts, and the
                        // returned room value is handed to it. Any other status shows errorTip and
                        // keeps the form open.
                        if (stringBaseBean.getStatus().equals("success")) {
                            TaskManager.getInstance().finishActivity(LiveWeatherAdvanceActivity.class);
                            TaskManager.getInstance().finishActivity(LiveAddAuctionPigeonListActivity.class);
                            TaskManager.getInstance().finishActivity(LiveWeatherAddActivity.class);
                            ((SougeApplication) getApplication()).initStreamingEnv();
                            ActivityUtil.startActivity(LiveCreateImmediatelyActivity.this, HostLiveActivity.class, stringBaseBean.value);
                            finish();
                        }
                        else {
                            showToast(stringBaseBean.errorTip);
                        }
                    }
                });
    }

    private void uploadImg() {
        // Callbacks come back to this activity, and the return value is kept in timeStamp for
        // addLive.
        UploadImage uploadImage = new UploadImage("17", selectMedia, this);
        timeStamp = uploadImage.uploadImg();
    }

    /**
     * Dismisses any loading dialog before the generic network error, so a failure does not leave
     * the spinner showing.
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

    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        addLive();
    }

    /**
     * Left empty; the flow continues from uploadCompleted instead.
     */
    @Override
    public void uploadSuccess(String path) {

    }

    @Override
    public void uploadError(String errorContent) {
        StyledDialog.dismissLoading();
        showToast(errorContent);
    }

    private boolean validate() {
        // The title is trimmed, so whitespace-only input is rejected as empty.
        title = editTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectMediaPortrait.isEmpty()) {
            Toast.makeText(this, "请选择竖版封面", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Copies the portrait cover into the upload list; clearing first keeps a repeated submit
        // from uploading it twice.
        selectMedia.clear();
        selectMedia.addAll(selectMediaPortrait);
        return true;
    }
}
