/*
 * Shows a finished pigeon picture in a container fixed to a 9:7 or 7:9 shape, saves it to
 * DCIM/Camera, uploads the saved file and records it on the server, and offers WeChat sharing.
 * Once the container has been laid out, setImg sizes it. When memberStatusEnum is MEMBER_NOT, a
 * watermark sticker is overlaid and SaveImageTask burns it into the saved copy; otherwise the
 * plain image is saved at once. Either save leads to getUploadToken, then upload, then
 * saveMemberPhotoRecord, and the shared uploading flag blocks the back, close and retake buttons
 * meanwhile. Turning the switch on opens a share dialog, and a successful result arriving over
 * EventBus in shareSuccess saves and uploads a copy without the watermark.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.beautyPigeon.enums.MemberStatusEnum;
import com.belrorel.souge.bean.event.EventBeautyPigeonShareState;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonShareDialogFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.widget.SwitchButton;
import com.belrorel.souge.widget.imageEdit.PigeonWaterMarkStickerItem;
import com.belrorel.souge.widget.imageEdit.PigeonWaterMarkStickerView;
import com.belrorel.souge.widget.imageEdit.imagezoom.ImageViewTouch;
import com.belrorel.souge.widget.imageEdit.imagezoom.ImageViewTouchBase;
import com.belrorel.souge.widget.imageEdit.utils.Matrix3;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State lives in fields shared by the click handlers, the Rx observers, the upload listener and
 * SaveImageTask; savePath, uploadToken and uploading in particular are written by one step and
 * read by the next.
 */
public class BeautyPigeonEditPreviewActivity extends BaseActivity {

    private ImageViewTouch img;

    /**
     * Path of the most recent saved JPEG; each save assigns a new one, and upload sends whatever
     * it holds at call time.
     */
    private String savePath;

    private Bitmap bitmap;
    private FrameLayout container;

    /**
     * Path of the incoming image; after a successful save its whole parent folder is deleted.
     */
    private String path;

    /**
     * Carries the scale that picks the frame shape, and receives secondUrl once the upload
     * succeeds.
     */
    private BeautyPigeonContent pigeonContent;

    Dialog saveDialog, bottomSheetDialog;

    /**
     * Replaced by getInfo when the retake button is used, and then forwarded by onActivityResult.
     */
    private BeautyPigeonPackageInfo beautyPigeonPackageInfo;

    private Dialog selectImageTipDialog;

    private ProgressBar progressBar;
    private SwitchButton switchButton;
    private View btnContainer;
    private View shareFriendBtn;
    private View shareCircleBtn;
    /**
     * 1 for the direct friend and circle buttons, which share the uploaded image; 2 for the switch
     * flow, which shares a web page and unlocks the clean image in shareSuccess.
     */
    private int shareType;
    private View backBtn;
    private  View closeBtn;
    private  View rePBtn;
    private TextView shareTips;

    /**
     * Reads the content bean, package info and image path from the intent extras and decodes the
     * image before init binds views; init and setImg read both beans without null checks, so the
     * caller must supply them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_pigeon_edit_preview);
        setStatusBarBgColor("#000000");
        //接收数据
        pigeonContent = (BeautyPigeonContent) getIntent().getSerializableExtra("data");
        beautyPigeonPackageInfo = (BeautyPigeonPackageInfo) getIntent().getSerializableExtra("info");
        //接收图片
        path = getIntent().getStringExtra("image");
        bitmap = ImageUtils.getBitmap(path);
        init();
        // Paired with the unregister in onDestroy; shareSuccess receives events only while
        // registered.
        EventBus.getDefault().register(this);
    }

    private void init() {
        container = (FrameLayout) findViewById(R.id.container);
        img = (ImageViewTouch) findViewById(R.id.img);
        progressBar = findViewById(R.id.progress_bar);
        tips = findViewById(R.id.tips);
        switchButton = findViewById(R.id.switch_btn);
        btnContainer = findViewById(R.id.btn_container);
        shareFriendBtn = findViewById(R.id.share_friend);
        shareCircleBtn = findViewById(R.id.share_circle);
        backBtn = findViewById(R.id.back);
        closeBtn = findViewById(R.id.close);
        rePBtn = findViewById(R.id.re_p);
        shareTips = findViewById(R.id.share_tips);
        //初始化view设置图片
        img.setDoubleTapEnabled(false);
        img.setScaleEnabled(false);
        img.setScrollEnabled(false);
        progressBar.setMax(100);

        // The button container is shown only for MEMBER_NOT, the same case in which setImg adds
        // the watermark.
        if (MemberStatusEnum.MEMBER_NOT.equals(beautyPigeonPackageInfo.memberStatusEnum)) {
            btnContainer.setVisibility(View.VISIBLE);
        } else {
            btnContainer.setVisibility(View.GONE);
        }
        // Only turning the switch on reacts; unchecking, including the setChecked(false) in
        // shareSuccess, does nothing here, so resetting the switch never reopens the dialog.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    shareType = 2;
                    showShareDialog();
                }
            }
        });

        // Direct shares use shareType 1, which needs pigeonContent.secondUrl and so only works
        // after the upload has succeeded.
        shareFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = 1;
                shareWeichatFriend();
            }
        });

        shareCircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = 1;
                shareWeichatCircle();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any step of the upload chain is in flight, leaving through this button is
                // refused with a toast instead.
                if (uploading) {
                    showToast("正在上传图片，请稍后");
                } else {
                    finish();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploading) {
                    showToast("正在上传图片，请稍后");
                } else {
                    // Finishes the two earlier screens of this flow by class through TaskManager,
                    // then this one.
                    TaskManager.getInstance().finishActivity(BeautyPigeonContentFillInActivity.class);
                    TaskManager.getInstance().finishActivity(BeautyPigeonEditActivity.class);
                    finish();
                }
            }
        });

        rePBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploading) {
                    showToast("正在上传图片，请稍后");
                } else {
                    // Unlike close, this does not finish itself; getInfo chooses the next screen,
                    // and a picked image in onActivityResult finishes it.
                    TaskManager.getInstance().finishActivity(BeautyPigeonContentFillInActivity.class);
                    TaskManager.getInstance().finishActivity(BeautyPigeonEditActivity.class);
                    getInfo();
                }
            }
        });

        // Container sizes are zero until the first layout pass, so setImg waits for it; the
        // listener removes itself first so setImg runs once even though its own setLayoutParams
        // triggers another layout.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setImg();
            }
        });
        // Bobs the tip 10 px down and up; 2000 ms with repeat count 4 gives five cycles, about 10
        // s, after which onAnimationEnd hides it.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", 0, 10, 0, -10, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(shareTips, holder);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shareTips.setVisibility(View.GONE);
            }
        });
        animator.setDuration(2000L);
        animator.setRepeatCount(4);
        animator.start();

    }


    /**
     * Fixes the container's shape, shows the bitmap, then starts the save that leads to the
     * upload. Scale 0 selects the landscape 9:7 box from setScale97; any other value keeps the
     * height and derives a 7:9 width, e.g. height 900 gives width 900 × 70/90 = 700.
     */
    private void setImg() {
        if (pigeonContent.getScale() == 0) {
            setScale97();

        } else {
            final ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = container.getHeight();
            layoutParams.width = (int) (layoutParams.height * (70 / 90.0));
            container.setLayoutParams(layoutParams);
        }

        img.setImageBitmap(bitmap);
        // SaveImageTask later inverts the matrix this display type produces, to map the watermark
        // back onto the bitmap.
        img.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        if (MemberStatusEnum.MEMBER_NOT.equals(beautyPigeonPackageInfo.memberStatusEnum)) {

            // The sticker view is given the container size just set and the content's scale type;
            // its own layout params use img's current width and height.
            waterMarkStickerView = new PigeonWaterMarkStickerView(this);
            waterMarkStickerView.setLayout_x(container.getLayoutParams().width);
            waterMarkStickerView.setLayout_y(container.getLayoutParams().height);
            waterMarkStickerView.setScaleType(pigeonContent.getScale());
            //初始化布局器的参数
            FrameLayout.LayoutParams wsvParams = new FrameLayout.LayoutParams(
                    img.getWidth(),
                    img.getHeight()
            );
            waterMarkStickerView.setLayoutParams(wsvParams);

            container.addView(waterMarkStickerView);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_beauty_pigeon_water_mark);
            waterMarkStickerView.addBitImage(bitmap);

            //保存到手机相册
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
            // Watermarking and writing happen on a background thread; onPostExecute continues with
            // getUploadToken only if the write succeeded.
            new SaveImageTask().execute(img.getBitmap());
        } else {

            // Without the watermark the image is saved as shown, synchronously on the main thread.
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
            //图片保存路径
            ImageUtils.save(img.getBitmap(), savePath, Bitmap.CompressFormat.JPEG);

            // The media scanner broadcast makes the new JPEG show up in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(savePath)));
            sendBroadcast(intent);

            showToast("图片已保存至/DCIM/Camera文件夹");
            //删除缓存文件
            File file = new File(path);
            // Deletes the whole folder that held the incoming image, not only the file itself.
            FileUtils.deleteDir(new File(path).getParent());

            // Starts the upload chain: token, then upload, then saveMemberPhotoRecord.
            getUploadToken();
        }
    }


    /**
     * Stays null unless setImg took the MEMBER_NOT path; SaveImageTask draws a watermark only when
     * it is set, and shareSuccess removes it from the container.
     */
    private PigeonWaterMarkStickerView waterMarkStickerView;

    /**
     * Fits the largest 9:7 box into the container. If the container is narrower than 9:7 (ratio
     * below about 1.286), the width is kept, e.g. 1080×1500 gives height 1080 × 70/90 = 840;
     * otherwise the height is kept, e.g. 2000×1000 gives width 1000 × 90/70 = 1285.
     */
    private void setScale97() {
        double ratio = container.getWidth() / (double) container.getHeight();
        final ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (9.0 / 7 > ratio) {
            layoutParams.width = container.getWidth();
            layoutParams.height = (int) (layoutParams.width * (70 / 90.0));
        } else {
            layoutParams.height = container.getHeight();
            layoutParams.width = (int) (layoutParams.height * (90 / 70.0));
        }
        container.setLayoutParams(layoutParams);
    }


    /**
     * Refreshes package info for the retake button and routes by it; the request is disposed when
     * the activity is destroyed, and a network error only shows a toast.
     */
    private void getInfo() {

        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .getInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<BeautyPigeonPackageInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonPackageInfo>>() {
                    @Override
                    public void onNext(BaseBean<BeautyPigeonPackageInfo> beautyPigeonPackageInfoBaseBean) {
                        if (beautyPigeonPackageInfoBaseBean.status.equals("success")) {
                            beautyPigeonPackageInfo = beautyPigeonPackageInfoBaseBean.value;

                            // Checked in this order, so a positive freeTicket wins over MEMBER_NOT
                            // or MEMBER_EXPIRED; a null value or any other combination opens
                            // nothing.
                            if (beautyPigeonPackageInfo != null && (MemberStatusEnum.MEMBER_IN.equals(beautyPigeonPackageInfo.memberStatusEnum)
                                    || beautyPigeonPackageInfo.freeTicket > 0)) {//有会员或者有免费次数
                                bottomSheetDialog();
                            } else if (beautyPigeonPackageInfo != null && MemberStatusEnum.MEMBER_NOT.equals(beautyPigeonPackageInfo.memberStatusEnum)) {//未开通会员
                                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonPackageListActivity.class);
                            } else if (beautyPigeonPackageInfo != null && MemberStatusEnum.MEMBER_EXPIRED.equals(beautyPigeonPackageInfo.memberStatusEnum)) {//会员过期
                                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonMemberActivity.class);
                            }
                        } else {
                            showToast(beautyPigeonPackageInfoBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络错误，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();

                    }
                });

    }

    /**
     * Builds the photo-source sheet: btn_2 leads to the tip dialog and the gallery, while btn_1
     * and cancel only dismiss. The handlers read the bottomSheetDialog field, which show() below
     * assigns before any click can arrive.
     */
    private void bottomSheetDialog() {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_bottom_sheet_take_phote_pic, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                showSelectImageTipDialog();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog = StyledDialog.buildCustomBottomSheet((Activity) TaskManager.getInstance().getCurrentContext(), view).show();
        bottomSheetDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Handles the picker opened from showSelectImageTipDialog: on success the first selected
     * file's real path and the refreshed package info go to BeautyPigeonImageTestActivity, and
     * this screen closes. A cancelled pick or another request code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", beautyPigeonPackageInfo);
            bundle.putString("image", selectList.get(0).getRealPath());
            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonImageTestActivity.class, bundle);
            finish();
        }
    }


    /**
     * Shows a 294×363 dp tip dialog whose button opens a single-image gallery picker without a
     * camera entry; the result returns through onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    private void showSelectImageTipDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_beauty_pigeon_pigeon_select_tip, null);
        int width = DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 294);
        int height = DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 363);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageTipDialog.dismiss();
                PictureSelector.create(BeautyPigeonEditPreviewActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setLanguage(-1)
                        .setMaxSelectNum(1)
                        .setMinSelectNum(1)
                        .setImageSpanCount(4)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isPreviewImage(true)
                        .isPreviewVideo(true)
                        .isDisplayCamera(false)
                        .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(BeautyPigeonEditPreviewActivity.this))
                        .isOpenClickSound(false)
                        .isMaxSelectEnabledMask(true)
                        .isPreviewFullScreenMode(true)
                        .isWithSelectVideoImage(false)
                        .isOnlyObtainSandboxDir(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        selectImageTipDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();

    }

    /**
     * Kept after the first request so the second upload from shareSuccess can skip fetching a
     * token.
     */
    private String uploadToken;

    /**
     * onStart sets uploading and shows a loading dialog; on success the token is cached and upload
     * begins, leaving uploading set until upload or the record save ends it, while a server error
     * or a network failure clears it.
     */
    private void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if ("success".equals(stringBaseBean.status)) {
                            uploadToken = stringBaseBean.value;
                            upload(uploadToken);
                        } else {
                            showToast(stringBaseBean.errorTip);
                            uploading = false;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        uploading = false;
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        uploading = true;
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", false, false).show();
                    }
                });

    }

    /**
     * Sends the file at savePath through UploadQiniuFile, feeding progress into the bar whose max
     * init set to 100. On success the returned URL becomes pigeonContent.secondUrl, which the
     * direct shares need, and the record is saved; on failure uploading and the bar are reset.
     */
    private void upload(String uploadToken) {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(false);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                pigeonContent.secondUrl = url;
                saveMemberPhotoRecord();
            }

            @Override
            public void onFailed(String str) {
                showToast("上传失败请重试");
                progressBar.setProgress(0);
                uploading = false;
            }

            @Override
            public void onCancel() {
                progressBar.setProgress(0);
            }

            @Override
            public void onStart() {
                uploading = true;
                progressBar.setProgress(0);
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }
        });
        uploadQiniuFile.upload(savePath, uploadToken, 8);
    }

    /**
     * Last step of the chain: posts the scale, id, url, firstUrl, the secondUrl just set, title,
     * content, ring number and eye image URL. Completion or error dismisses the loading dialog and
     * clears uploading; a non-success status only shows its errorTip.
     */
    private void saveMemberPhotoRecord() {
        RetrofitProvider.provideRetrofitInstance(5).create(BeautyPigeonService.class)
                .saveMemberPhotoRecord(
                        TaskManager.getInstance().getUserKey(),
                        pigeonContent.getScale(),
                        false,
                        pigeonContent.id,
                        pigeonContent.url,
                        pigeonContent.firstUrl,
                        pigeonContent.secondUrl,
                        pigeonContent.title,
                        pigeonContent.content,
                        pigeonContent.ringNumber,
                        pigeonContent.pigeonEyeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<BeautyPigeonContent>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonContent>>() {
                    @Override
                    public void onNext(BaseBean<BeautyPigeonContent> beautyPigeonContentBaseBean) {
                        if (!"success".equals(beautyPigeonContentBaseBean.status)) {
                            showToast(beautyPigeonContentBaseBean.errorTip);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        uploading = false;
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        uploading = false;

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BeautyPigeonEditPreviewActivity.this, "正在上传图片", true, true).show();
                    }

                });

    }

    /**
     * Set from the token request until the record save ends or a step fails; the back, close and
     * retake buttons check it.
     */
    private boolean uploading = false;
    /**
     * Status text changed when a share from the switch succeeds.
     */
    private TextView tips;

    /**
     * Opens the share dialog fragment; its outcome is handled in shareSuccess when an
     * EventBeautyPigeonShareState is posted.
     */
    private void showShareDialog() {
        BeautyPigeonShareDialogFragment fragment = new BeautyPigeonShareDialogFragment();
        fragment.show(getSupportFragmentManager().beginTransaction(), "BeautyPigeonShareDialogFragment");
    }

    //1分享到微信好友
    public void shareWeichatFriend() {
        // shareType 2 shares a fixed web page and first stores a fresh EventBeautyPigeonShareState
        // in TaskManager, which shareSuccess clears afterwards; shareType 1 shares the uploaded
        // image by its URL.
        if (shareType == 2) {
            TaskManager.getInstance().setData(new EventBeautyPigeonShareState());
            UMImage image = new UMImage(this, R.mipmap.ic_launcher);//资源文件
            image.setThumb(new UMImage(this, R.mipmap.ic_launcher));
            UMWeb web = new UMWeb("http://m.pigeonapp.example");
            new ShareAction(this).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .share();
        } else {
            // secondUrl is set only after an upload succeeds. Before that, nothing is shared
            // here.
            if (TextUtils.isEmpty(pigeonContent.secondUrl)) {
                showToast("图片尚未上传完成，请稍后");
                return;
            }
            // Both the image and its thumbnail load from the uploaded URL.
            UMImage image = new UMImage(this, pigeonContent.secondUrl);//网络图片
            image.setThumb(new UMImage(this, pigeonContent.secondUrl));
            new ShareAction(this).withMedia(image)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .share();
        }
    }

    //2分享到朋友圈
    public void shareWeichatCircle() {
        // Same two cases as shareWeichatFriend, with WEIXIN_CIRCLE as the platform.
        if (shareType == 2) {
            TaskManager.getInstance().setData(new EventBeautyPigeonShareState());
            UMImage image = new UMImage(this, R.mipmap.ic_launcher);//资源文件
            image.setThumb(new UMImage(this, R.mipmap.ic_launcher));
            UMWeb web = new UMWeb("http://m.pigeonapp.example");
            new ShareAction(this).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .share();
        } else {
            // Image shares again need the upload to have set secondUrl.
            if (TextUtils.isEmpty(pigeonContent.secondUrl)) {
                showToast("图片尚未上传完成，请稍后");
                return;
            }
            UMImage image = new UMImage(this, pigeonContent.secondUrl);//网络图片
            image.setThumb(new UMImage(this, pigeonContent.secondUrl));
            new ShareAction(this).withMedia(image)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .share();
        }
    }

    /**
     * Receives share results on the main thread. state 1 in the switch flow removes the watermark,
     * updates the status text and locks the switch; any other state in that flow re-enables and
     * unchecks it. Direct shares (shareType 1) only reach the final reset of TaskManager's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareSuccess(EventBeautyPigeonShareState event) {
        if (event.state == 1) {
            if (shareType == 2) {
                tips.setText("分享成功！且艺术照已保存到相册");
                switchButton.setEnabled(false);
                // Removing the view leaves waterMarkStickerView set, but the save below writes
                // img.getBitmap() directly and never reads it.
                container.removeView(waterMarkStickerView);
                // The clean image is saved first; without a cached token, one is requested and
                // that upload uses the newly saved file.
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
                ImageUtils.save(img.getBitmap(), savePath, Bitmap.CompressFormat.JPEG);

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(savePath)));
                sendBroadcast(intent);

                showToast("图片已保存至/DCIM/Camera文件夹");
                //删除缓存文件
                File file = new File(path);
                FileUtils.deleteDir(new File(path).getParent());

                if (TextUtils.isEmpty(uploadToken)) {
                    getUploadToken();
                } else {
                    upload(uploadToken);
                }
            }
        } else {
            if (shareType == 2) {
                // Lets the user retry by turning the switch on again.
                switchButton.setEnabled(true);
                switchButton.setChecked(false);
            }
        }

        //重置
        TaskManager.getInstance().setData(null);
    }

    /**
     * Draws the watermark into a copy of the shown bitmap and writes it to savePath in the
     * background; on success onPostExecute announces the file to the gallery, deletes the input
     * folder and starts getUploadToken. A failed write only dismisses the dialog, so no upload
     * starts.
     */
    private final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in saveDialog so every end path, including cancellation, can dismiss it.
            saveDialog = StyledDialog.buildLoading(BeautyPigeonEditPreviewActivity.this, "正在保存图片", true, true).show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;

            if (aBoolean) {
                File file = new File(savePath);
                //通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);

                showToast("图片已保存至/DCIM/Camera文件夹");
                //删除缓存文件
                FileUtils.deleteDir(new File(path).getParent());

                //上传到服务器
                getUploadToken();
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            // AsyncTask's default onCancelled(Result) calls onCancelled(), so the override above
            // runs first and has already dismissed and nulled the dialog; the checks here then
            // find nothing to do.
            super.onCancelled(aBoolean);
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            final File file = new File(savePath);

            Matrix m1 = img.getImageViewMatrix();

            // copy(ARGB_8888, true) gives a new mutable bitmap, which Canvas needs, so drawing
            // never alters params[0].
            Bitmap bitmap = Bitmap.createBitmap(params[0]).copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(bitmap);

            // The image view matrix maps bitmap pixels to view coordinates, and its inverse maps
            // back; e.g. with scale 0.5 and x offset 20, view point (120, 50) becomes bitmap point
            // ((120 − 20) / 0.5, 50 / 0.5) = (200, 100).
            float[] values1 = new float[9];
            m1.getValues(values1);
            Matrix3 ma1 = new Matrix3(values1);
            ma1 = ma1.inverseMatrix();

            // Map the watermark from view coordinates back into bitmap coordinates
            Matrix m = new Matrix();
            m.setValues(ma1.getValues());
            if (waterMarkStickerView != null) {
                PigeonWaterMarkStickerItem pigeonEyeStickerItem = waterMarkStickerView.getCurrentItem();
                // Works on a copy of the sticker matrix because postConcat changes it in place.
                // The on-screen matrix is never touched here, so the watermark stays where the user sees it.
                Matrix drawMatrix = new Matrix(pigeonEyeStickerItem.matrix);
                drawMatrix.postConcat(m);
                canvas.drawBitmap(pigeonEyeStickerItem.getBitmap(), drawMatrix, null);
            }

            return ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
        }
    }

    /**
     * Ends the EventBus registration made in onCreate; the Rx requests are disposed on DESTROY
     * through bindUntilEvent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
