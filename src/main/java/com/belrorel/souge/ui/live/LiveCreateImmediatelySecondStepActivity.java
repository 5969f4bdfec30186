/*
 * Collects a cover image for a live broadcast and then creates the broadcast, using the title,
 * content and anonymity flag passed in the launching Intent's extras. Tapping the image opens a
 * one-image gallery picker with a 7:9 crop. The cropped file goes to a sticker screen, and the
 * path that screen returns becomes the only entry in selectMedia and is shown in the image view.
 * The submit button checks that a cover exists and uploads it through UploadImage, which reports
 * back through the listener methods. uploadCompleted then calls addLive, which sends the text
 * together with the value returned by the upload call; on success the earlier creation screens are
 * closed and the host screen opens with the returned room.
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

//第二步选择封面
public class LiveCreateImmediatelySecondStepActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {
    ImageView img;
    /**
     * After a sticker result this holds exactly one item; it is also handed to the picker as
     * preselected data and to UploadImage as the files to send.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>(); // 最终选择的图片
    private int selectMode = 1;
    private int maxSelectNum = 1;// 图片的最大选择数量
    /**
     * Recomputed on every selectPic call from the app memory size, and decides whether the picker
     * offers its camera entry.
     */
    private boolean isShow =true;
    private String title;
    private String content;
    /**
     * Holds the value returned by UploadImage.uploadImg, which addLive forwards as its timestamp
     * argument; it is null until the first upload is started.
     */
    private String timeStamp;
    private boolean isAnonymous;

    /**
     * Request code for the sticker screen, kept apart from the picker's 188 so onActivityResult
     * can tell the two results apart.
     */
    public static final int STICKER_CODE = 110;
    /**
     * 保证新添加只触发一次
     */
    public static volatile boolean createLiving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create_immediately_second_step);
        initView();
        setWhiteStatusBar();
        setBackListener();

        setCustomTitle("直播内容");
        // The screen must be launched with extras; a missing title or content key yields null, and
        // a missing isAnonymous yields false.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        content = bundle.getString("content");
        isAnonymous = bundle.getBoolean("isAnonymous");


    }

    private void initView() {
        img = (ImageView) findViewById(R.id.img);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
        img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tips) {
            ActivityUtil.startActivity(LiveCreateImmediatelySecondStepActivity.this,
                    LiveProtocolActivity.class);
        } else if (id == R.id.btn) {
            // Only the image upload starts here; the live room itself is created later from
            // uploadCompleted.
            if (validate())
                uploadImg();
        } else if (id == R.id.img) {
            selectPic();
        }
    }

    private void addLive() {
        // The analytics event is recorded only when the introduction text is non-empty.
        if (!TextUtils.isEmpty(content)) {
            MobclickAgent.onEvent(this, "home_live_postlive_ownerintro");
        }

        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        String userKey = TaskManager.getInstance().getUserKey();


        try {
            // Sensitive words in the title are masked before sending; if the replacement throws
            // IOException, title keeps its previous value and is still sent.
            title = SensitiveWordsUtil.sensitiveWordsReplaceOneAsterisk(title, this);
        } catch (IOException e) {

            e.printStackTrace();
        }
        // A call made while a request is in flight returns here; because the flag is static, this
        // also blocks other instances of this screen until onError or onNext clears it.
        if (createLiving) {
            return;
        }


        createLiving = true;
        service.addLive(userKey, title, 0, null, timeStamp, null, content, 2, isAnonymous

        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveRoom>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(
                                        LiveCreateImmediatelySecondStepActivity.this, "正在提交...",
                                        true, false)
                                .show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        createLiving = false;
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<LiveRoom> responseBody) {
                        createLiving = false;
                        // On success, TaskManager closes the creation screens, the streaming
                        // environment is initialized, and the host screen opens with the returned
                        // LiveRoom before this screen finishes.
                        if (responseBody.getStatus().equals("success")) {
                            TaskManager.getInstance().finishActivity(LiveWeatherAdvanceActivity.class);
                            TaskManager.getInstance().finishActivity(LiveAddAuctionPigeonListActivity.class);
                            TaskManager.getInstance().finishActivity(LiveWeatherAddActivity.class);
                            TaskManager.getInstance().finishActivity(LiveCreateImmediatelyFirstStepActivity.class);

                            ((SougeApplication) LiveCreateImmediatelySecondStepActivity.this.getApplication()).initStreamingEnv();

                            ActivityUtil.startActivity(LiveCreateImmediatelySecondStepActivity.this, HostLiveActivity.class, responseBody.value);
                            finish();

                        } else {
                            // The cover was already uploaded by this point, so pressing the button
                            // again starts a fresh upload before retrying the creation.
                            showToast(responseBody.errorTip);
                        }
                    }
                });


    }

    private void uploadImg() {

        // This activity is the listener, so progress arrives through uploadStart, then uploadError
        // or onError, or uploadCompleted.
        timeStamp = new UploadImage("17", selectMedia, this).uploadImg();
    }


    @Override
    public void onError(Throwable throwable) {
        // The upload failed before addLive ran, so createLiving was never set and needs no reset.
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadSuccess(String imgPaths) {

    }

    @Override
    public void uploadError(String msg) {
        StyledDialog.dismissLoading();
        showToast(msg);
    }

    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        // The upload dialog is dismissed first because addLive shows its own submitting dialog.
        addLive();
    }

    @Override
    public void uploadStart() {
        //uploadcompleted 要调用dismiss方法
        StyledDialog.buildLoading(
                        this, "正在提交图片...",
                        true, false)
                .show();
    }


    private void selectPic() {
        // The camera entry is shown only when the memory size is above 128: 256 gives true, and
        // exactly 128 gives false.
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }


        // Requests exactly one image in a four-column grid, cropped to a 7:9 ratio and compressed,
        // with the current cover preselected; the result returns under request code 188.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(1)//最小选择数量
                .setImageSpanCount(4)
                .setSelectionMode(selectMode)
                .isPreviewImage(true)

                .isPreviewVideo(true)
                .isDisplayCamera(isShow)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)

                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)

                .setSelectedData(selectMedia)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new ImageFileCropByAspectRatioEngine(LiveCreateImmediatelySecondStepActivity.this, 7f, 9f))
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes, so the previous cover stays
        // selected.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    Bundle bundle = new Bundle();

                    LocalMedia localMedia = PictureSelector.obtainSelectorList(data).get(0);

                    // Only the first selected item's crop path is passed on, along with the title;
                    // the edited result returns under STICKER_CODE.
                    bundle.putString("CutPath", PictureSelector.obtainSelectorList(data).get(0).getCutPath());
                    bundle.putString("title", title);
                    ActivityUtil.startActivityForResult(this, StickerViewActivity.class, bundle, STICKER_CODE);
                    break;
                case STICKER_CODE:
                    // The edited file path is stored as the cut, real and compress path alike, so
                    // any of these paths points to the edited image.
                    String stickPath = data.getStringExtra("StickPath");
                    LocalMedia media = new LocalMedia();
                    media.setCut(true);
                    media.setCutPath(stickPath);
                    media.setRealPath(stickPath);
                    media.setCompressPath(stickPath);
                    // Clearing before adding keeps exactly one cover in the list.
                    selectMedia.clear();
                    selectMedia.add(media);

                    GlideLoadUtils.getInstance().glideLoad(this, stickPath, img);
                    break;
            }
        }
    }

    /**
     * Only the presence of a cover is checked; title and content are not examined here.
     */
    private boolean validate() {
        if (selectMedia.isEmpty()) {
            showToast("请选择封面");
            return false;
        }

        return true;
    }

}
