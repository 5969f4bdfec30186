/*
 * Collects a title, start and end times and cover images for a scheduled live broadcast, uploads
 * the cover, then creates the broadcast on the server. Clicks route through onClick: cover taps
 * open the gallery picker with a crop ratio for that orientation, and a portrait pick goes on to
 * StickerViewActivity before its result becomes the portrait cover. Submitting runs validate,
 * which copies the portrait list into selectMedia, and then uploadImg. The UploadImage callbacks
 * drive the loading dialog, and uploadCompleted calls addLive, which sends the form fields with
 * the value uploadImg returned. A successful reply closes this screen and three other
 * live-creation screens.
 */
package com.belrorel.souge.ui.live;

import android.app.Activity;
import android.content.Intent;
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
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.other.LiveProtocolActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.wanyong.library.timeSelector.DateListener;
import com.wanyong.library.timeSelector.TimeSelectorDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LiveCreateAdvanceActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {

    /**
     * Images handed to UploadImage; filled only by validate, which replaces its contents with the
     * portrait selection just before upload.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Result of the last landscape gallery pick, replaced as a whole in onActivityResult; validate
     * neither requires it nor copies it into the upload list.
     */
    private List<LocalMedia> selectMediaLandscape = new ArrayList<>();
    /**
     * Holds at most one item, the sticker-edited portrait cover built in onActivityResult;
     * validate rejects submission while it is empty.
     */
    private List<LocalMedia> selectMediaPortrait = new ArrayList<>();
    private int selectMode = 1;
    ImageView landscape;
    ImageView portrait;
    EditText editTitle;
    TextView startTimeView;
    TextView endTimeView;
    private String title;
    private long start;
    private long end;
    /**
     * Value returned by UploadImage.uploadImg, later sent to the server by addLive alongside the
     * times.
     */
    private String timeStamp;
    private int maxSelectNum = 1;
    /**
     * Whether the picker offers its camera button; recomputed on each pick from the app memory
     * size.
     */
    private boolean isShow = true;
    private static final int SELECT_LANDSCAPE = 0;
    private static final int SELECT_PORTRAIT = 1;
    /**
     * Request code for the sticker editor launched after a portrait pick; its result carries the
     * final image path under the StickPath extra.
     */
    public static final int STICKER_CODE = 110;
    /**
     * Which cover the pending gallery request is for. It starts at -1 and is set by selectPic,
     * because the result for request code 188 does not say which button opened the picker.
     */
    private int imgType = -1;
    private String startTime;
    private String endTime;
    View startTimeContainer;
    View endTimeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create_advance);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("预告直播");
    }

    private void initView() {
        landscape = findViewById(R.id.landscape);
        portrait = findViewById(R.id.portrait);
        editTitle = findViewById(R.id.title);
        startTimeView = findViewById(R.id.start);
        endTimeView = findViewById(R.id.end);
        startTimeContainer = findViewById(R.id.start_container);
        endTimeContainer = findViewById(R.id.end_container);

        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
        landscape.setOnClickListener(this);
        portrait.setOnClickListener(this);
        startTimeContainer.setOnClickListener(this);
        endTimeContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against a different view id, so at most one runs per click even
        // though they are separate ifs.
        int id = v.getId();
        if (id == R.id.tips) {
            ActivityUtil.startActivity(this, LiveProtocolActivity.class);
        }
        // Submission only starts the upload; addLive runs later, from uploadCompleted.
        if (id == R.id.btn) {
            if (validate()) {
                uploadImg();
            }
        }
        if (id == R.id.landscape) {
            selectPic(SELECT_LANDSCAPE, selectMediaLandscape);
        }
        if (id == R.id.portrait) {
            selectPic(SELECT_PORTRAIT, selectMediaPortrait);
        }
        if (id == R.id.start_container) {
            selectStartTime();
        }
        if (id == R.id.end_container) {
            selectEndTime();
        }
    }

    private void selectStartTime() {
        TimeSelectorDialog timeSelectorDialog = new TimeSelectorDialog(this);
        timeSelectorDialog.setTimeTitle("开始时间");
        timeSelectorDialog.setIsShowtype(0);
        timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));
        timeSelectorDialog.setEmptyIsShow(false);
        // The earliest selectable year is the current year, parsed from the formatted current
        // time.
        timeSelectorDialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy")));
        timeSelectorDialog.setDateListener(new DateListener() {
            @Override
            public void onReturnDate(String date) {

            }

            @Override
            public void onReturnDate(String date, int year, int month, int day, int hour, int
                    minute, int second) {
                // Only the full-detail callback is used; the returned date string is shown as is
                // and parsed later by validate.
                startTimeView.setText(date);
            }
        });
        timeSelectorDialog.show();
    }

    private void selectEndTime() {
        TimeSelectorDialog timeSelectorDialog = new TimeSelectorDialog(this);
        timeSelectorDialog.setTimeTitle("结束时间");
        timeSelectorDialog.setIsShowtype(0);
        timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));

        // This also stores the shown start text in startTime, but validate re-reads it, so this
        // assignment does not decide what is submitted. The dialog then opens on the chosen start
        // time if there is one, otherwise on now, overriding the date set above; the
        // parse-then-format round trip rewrites the start in the same yyyy-MM-dd HH:mm pattern.
        startTime = startTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));
        } else {
            timeSelectorDialog.setCurrentDate(TimeUtils.millis2String(TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
        }

        timeSelectorDialog.setEmptyIsShow(false);
        timeSelectorDialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy")));
        timeSelectorDialog.setDateListener(new DateListener() {
            @Override
            public void onReturnDate(String date) {

            }

            @Override
            public void onReturnDate(String date, int year, int month, int day, int hour, int
                    minute, int second) {
                endTimeView.setText(date);
            }
        });

        timeSelectorDialog.show();
    }

    private void selectPic(int type, List<LocalMedia> pics) {
        imgType = type;
        // The camera button shows only when the memory size reported by TaskManager exceeds 128.
        isShow = TaskManager.getInstance().getAppMemorySize() > 128;

        // The crop ratio defaults to 1:1 and becomes 34:19 for the landscape cover or 7:9 for the
        // portrait cover; the crop engine uses it to shape the cut image.
        int cropXAspect = 1;
        int cropYAspect = 1;
        if (imgType == SELECT_LANDSCAPE) {
            cropXAspect = 34;
            cropYAspect = 19;
        }
        if (imgType == SELECT_PORTRAIT) {
            cropXAspect = 7;
            cropYAspect = 9;
        }
        // With one image allowed and the current list passed as selected data, reopening the
        // picker shows the previous pick. The result returns to onActivityResult with request code
        // 188.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)// 设置语言
                .setMaxSelectNum(maxSelectNum)// 可选图片最大数量
                .setMinSelectNum(1)// 最小选择数量
                .setImageSpanCount(4)// 每行显示个数
                .setSelectionMode(selectMode)// 单选or多选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isDisplayCamera(isShow)// 是否显示拍照按钮
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))// 设置自定义相机输出目录
                .isOpenClickSound(false)// 是否开启点击声音
                .isMaxSelectEnabledMask(true)// 设置选择数达到最大时显示蒙层
                .isPreviewFullScreenMode(true)// 预览是否全屏模式
                .isWithSelectVideoImage(false)// 视频或照片是否可以同时选择
                .isOnlyObtainSandboxDir(false)
                .setSelectedData(pics)// 传入已选图片
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new ImageFileCropByAspectRatioEngine(this, cropXAspect, cropYAspect))
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);//结果回调onActivityResult code

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any earlier cover in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case STICKER_CODE:
                    // The sticker editor's output path becomes a single LocalMedia whose cut, real
                    // and compress paths are all that path, so code reading any of them sees the
                    // edited image.
                    String path = data.getStringExtra("StickPath");

                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setCut(true);
                    localMedia.setCutPath(path);
                    localMedia.setRealPath(path);
                    localMedia.setCompressPath(path);

                    // Clearing first keeps the portrait list at one item, replacing an earlier
                    // cover rather than adding to it.
                    selectMediaPortrait.clear();
                    selectMediaPortrait.add(localMedia);
                    Glide.with(this).load(path).into(portrait);
                    break;
                case 188:
                    // get(0) relies on the picker's minimum of one selection; the landscape image
                    // is shown from its cropped path.
                    if (imgType == SELECT_LANDSCAPE) {
                        selectMediaLandscape = PictureSelector.obtainSelectorList(data);
                        Glide.with(this)
                                .load(selectMediaLandscape.get(0).getCutPath())
                                .into(landscape);
                    }
                    // The portrait crop is not used directly: its cropped path goes to
                    // StickerViewActivity, and the cover is set only when that screen returns
                    // under STICKER_CODE.
                    if (imgType == SELECT_PORTRAIT) {
                        List<LocalMedia> localMedias = PictureSelector.obtainSelectorList(data);
                        Bundle bundle = new Bundle();
                        bundle.putString("CutPath", localMedias.get(0).getCutPath());
                        ActivityUtil.startActivityForResult(this, StickerViewActivity.class, bundle, STICKER_CODE);
                    }
                    break;
            }
        }
    }

    private void addLive() {
        // The title and times saved by validate and the timeStamp from the upload are sent
        // together; the other arguments are constants in this call.
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        String userKey = TaskManager.getInstance().getUserKey();
        liveService.addLive(userKey, title, 1, startTime, timeStamp, endTime, null, 2, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveRoom>>() {
                    @Override
                    public void onNext(BaseBean<LiveRoom> bean) {
                        // Only a status equal to success closes the flow; any other status shows
                        // the server's errorTip and leaves the form open for another try.
                        if (bean.getStatus().equals("success")) {
                            // Earlier screens of the creation flow are closed as well, then this
                            // screen finishes.
                            TaskManager.getInstance().finishActivity(LiveWeatherAdvanceActivity.class);
                            TaskManager.getInstance().finishActivity(LiveAddAuctionPigeonListActivity.class);
                            TaskManager.getInstance().finishActivity(LiveWeatherAddActivity.class);
                            finish();
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    // onStart shows the submit dialog before the request is made; onError or
                    // onComplete dismisses it.
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LiveCreateAdvanceActivity.this, "正在提交...", true, false).show();
                    }
                });
    }


    /**
     * UploadImage receives this activity as its listener, so progress arrives through uploadStart,
     * uploadError, onError and uploadCompleted.
     */
    private void uploadImg() {
        timeStamp = new UploadImage("17", selectMedia, this).uploadImg();
    }

    @Override
    public void uploadSuccess(String msg) {

    }

    /**
     * An upload failure ends the flow here, and addLive is not called.
     */
    @Override
    public void uploadError(String error) {
        StyledDialog.dismissLoading();
        showToast(error);
    }

    @Override
    public void onError(Throwable e) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    /**
     * The upload dialog is closed before addLive opens its own submit dialog, so the two never
     * stack.
     */
    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        addLive();
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }

    /**
     * Reads the form into the title and time fields, then checks in order: title, portrait cover,
     * start and end chosen and parseable, start not before now, end not before start. For example,
     * start 2030-05-01 20:00 and end 19:00 the same day give end - start of -3600000 ms, so the
     * form is rejected; equal times pass.
     */
    private boolean validate() {
        title = editTitle.getText().toString().trim();
        startTime = startTimeView.getText().toString().trim();
        endTime = endTimeView.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectMediaPortrait.isEmpty()) {
            Toast.makeText(this, "请选择竖版封面", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A negative parse result is treated the same as an empty field.
        start = TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm");
        end = TimeUtils.string2Millis(endTime, "yyyy-MM-dd HH:mm");

        if (startTime.isEmpty() || start < 0L) {
            Toast.makeText(this, "请选开播时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (endTime.isEmpty() || end < 0L) {
            Toast.makeText(this, "请选结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        long now = TimeUtils.getNowTimeMills();

        // The start must not be earlier than the moment of submission, so a start picked a minute
        // ago fails here.
        if (start - now < 0L) {
            Toast.makeText(this, "开播时间不能早于当前时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(this, "请选择开始直播时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(endTime)) {
            Toast.makeText(this, "请选择结束直播时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (end - start < 0) {
            Toast.makeText(this, "结束直播时间不能早于开始直播时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only the portrait cover is copied into the upload list, replacing whatever an earlier
        // attempt left there.
        selectMedia.clear();
        selectMedia.addAll(selectMediaPortrait);
        return true;
    }
}
