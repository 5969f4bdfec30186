/*
 * Lets the user create a new grade record, or edit one passed in the launching intent, with a
 * title, text, up to nine images and one video, then send it as published or as a draft. Images
 * come from a gallery selector and the video from the gallery or a recorder screen, each kept in a
 * list that backs its own grid adapter. On submit the images are uploaded one at a time and their
 * URLs joined with commas into imgs, then the video and its cover are uploaded, and only then is
 * the add or update request sent. Every file upload needs an upload token fetched at start. Items
 * already on the server are marked "uploaded" so their URLs are reused rather than uploaded again.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventExhibitionGradeAddSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionGrade;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.view.impl.video.TenSecondVideoRecordActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The selection, upload and submit steps share state through fields rather than parameters: imgs,
 * imgUploadedSize, videoUrl, videoImg and drafted are written by the upload chain and read by the
 * final request.
 */
public class ExhibitionGradePublishActivity extends BaseActivity {
    /**
     * Request code for the recording screen; picture selector results come back under request code
     * 188 instead.
     */
    private static final int VIDEO = 2;
    /**
     * Images shown in the image grid; entries restored from the server carry the custom data
     * "uploaded" and keep their URL as the compress path.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();

    /**
     * Holds zero or one video; onActivityResult can replace this reference with the selector's
     * result list, which is why the adapter is handed the list again after each change.
     */
    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();
    private int selectMode = 2;
    /**
     * Image cap used by the grid adapter and, minus the current count, as the gallery's selectable
     * count.
     */
    private int maxSelectNum = 9;
    /**
     * Decides whether the gallery shows a camera entry; recomputed on every selectPic call.
     */
    private boolean isShow = true;
    private boolean isCompress = true;
    EditText titleView, contentView;
    RecyclerView recyclerView, videoView;
    private GridImageAdapter adapter;
    private ImageEngine imageEngine;
    private GridImageAdapter videoAdapter;
    private Dialog videoSelectDialog;
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;
    private Dialog saveDialog;
    private String title, content;
    /**
     * Every file upload needs this token, so while it is empty the submit and save paths only
     * start fetching it and go no further.
     */
    private String uploadToken;
    /**
     * Comma-joined URLs of the uploaded images, in grid order; set to an empty string before each
     * run and to null when an image upload fails or is cancelled.
     */
    private String imgs;
    /**
     * Cover and video URLs sent with the request, taken either from already-uploaded media or from
     * the upload callbacks.
     */
    private String videoImg;
    private String videoUrl;
    /**
     * False on the submit button and true on the save-as-draft path; sent with the request and
     * used by addGameScore to pick the toast and whether to post the event.
     */
    private boolean drafted = false;
    /**
     * Index of the next image for uploadImages; reset to 0 when the chain ends, fails or is
     * cancelled, so the next attempt starts from the first image.
     */
    private int imgUploadedSize = 0;
    /**
     * Null for a new record, which makes submission call addGameScore; when set, its id drives
     * loadGameScoreDetail and updateGameScore.
     */
    private ExhibitionGrade mGrade;//编辑赛绩

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_grade_publish);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("历年赛绩");
        init();
        // A "data" extra puts the screen in edit mode: the passed record's id is used to load the
        // full detail, which then fills the form.
        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            if (b != null) {
                mGrade = (ExhibitionGrade) b.get("data");
                loadGameScoreDetail();
            }
        }
        // Fetched on every launch so the token is usually ready before the user submits.
        getUploadToken();
    }

    private void initView() {
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        recyclerView = findViewById(R.id.recycler);
        videoView = findViewById(R.id.recycler_video);
        // Submit button; it is disabled while the upload chain runs and enabled again on the
        // chain's failure, cancel and error paths.
        btn = findViewById(R.id.ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ExhibitionGradePublishActivity.this, "me_base_showbackstage_grade_add_determine");
                // Clears a draft flag an earlier save attempt may have set, so this path
                // publishes.
                drafted = false;
                if (validate()) {
                    // Without a token this click only starts the fetch; the user has to press
                    // again once it has arrived.
                    if (TextUtils.isEmpty(uploadToken)) {
                        getUploadToken();
                    } else {
                        // Resets the URL list so a retry does not append to URLs from an earlier
                        // run.
                        imgs = "";
                        btn.setEnabled(false);
                        uploadImages();
                    }
                }
            }
        });
    }

    View btn;

    private void init() {
        // Caps the title at 30 characters while typing.
        InputFilter[] filters = new InputFilter[1];
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(30);
        filters[0] = lengthFilter;
        titleView.setFilters(filters);

        // Both grids use three columns; the image adapter gets maxSelectNum as its cap and the
        // video adapter gets 1.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setAddIcon(R.mipmap.add_img);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();

        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        videoView.setLayoutManager(manager1);
        videoAdapter = new GridImageAdapter(this, selectVideo);
        videoAdapter.setAddIcon(R.mipmap.add_video);
        videoAdapter.setSelectMax(1);
        videoView.setAdapter(videoAdapter);
        setVideoAdapterListener();
    }

    private void setAdapterListener() {
        // Tapping an item previews the image list at that position; openPicture leads to the image
        // gallery.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture() {

                selectPic();
            }
        });
    }

    /**
     * 预览
     */
    private void picPreView(int position, ArrayList<LocalMedia> arrayList, RecyclerView
            recyclerView) {
        // Opens a full-screen preview of the given list starting at position, with the zoom effect
        // tied to the given grid so the animation starts from its cells.
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true, recyclerView)
                .setInjectLayoutResourceListener(new OnInjectLayoutResourceListener() {
                    @Override
                    public int getLayoutResourceId(Context context, int resourceSource) {
                        return 0;
                    }
                })
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener() {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment() {
                        return null;
                    }
                })
                .startActivityPreview(position, false, arrayList);
    }

    /**
     * 选择图片
     */
    private void selectPic() {
        // 进入相册
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }

        // The camera entry is offered only when TaskManager reports an app memory size above 128.
        // The selectable count is what remains of the cap, e.g. with 3 images already chosen the
        // gallery allows 6 more; the result returns to onActivityResult under request code 188.
        PictureSelector.create(ExhibitionGradePublishActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum - selectMedia.size())
                .setMinSelectNum(1)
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
                .setImageEngine(imageEngine)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }

    /**
     * Same wiring as the image grid, but openPicture opens a bottom sheet offering recording or
     * picking a video.
     */
    private void setVideoAdapterListener() {
        videoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectVideo, videoView);
            }

            @Override
            public void openPicture() {
                videoBottomSelector();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the title bar's back button go through the save prompt
        // instead of closing directly.
        showSaveDialog();
    }

    @Override
    protected void onBackBtnClick() {
        showSaveDialog();
    }

    /**
     * 编辑赛绩时设置UI
     */
    private void setView(ExhibitionGrade grade) {
        title = grade.title;
        titleView.setText(title);
        content = grade.content;
        contentView.setText(content);
        // Each comma-separated image URL becomes a media item whose compress and real paths are
        // the URL, marked compressed and "uploaded", so uploadImages reuses the URL without
        // uploading it again.
        if (!TextUtils.isEmpty(grade.images)) {
            selectMedia.clear();
            String[] imgs = grade.images.split(",");
            for (int i = 0; i < imgs.length; i++) {
                String img = imgs[i];
                LocalMedia media = new LocalMedia();
                media.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(img));
                media.setCompressPath(img);
                media.setRealPath(img);
                media.setCompressed(true);
                media.setCustomData("uploaded");
                selectMedia.add(media);
            }
            adapter.setData(selectMedia);
        }
        // A video is restored only when both its URL and its cover URL are present; the "uploaded"
        // mark lets uploadVideo reuse both.
        if (!TextUtils.isEmpty(grade.videoUrl) && !TextUtils.isEmpty(grade.videoImg)) {
            LocalMedia media = new LocalMedia();
            media.setRealPath(grade.videoUrl);
            media.setVideoThumbnailPath(grade.videoImg);
            media.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(grade.videoUrl));
            media.setCustomData("uploaded");
            selectVideo.clear();
            selectVideo.add(media);
            videoAdapter.setData(selectVideo);
        }
    }

    private void videoBottomSelector() {
        // Bottom sheet with three actions: btn_1 records, btn_2 picks from the gallery, cancel
        // only closes the sheet.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.bottom_menu_loft_add_pigeon, null);
        View btn_1 = bottomView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelectDialog.dismiss();
                // Recording needs camera, microphone and media-read permissions; when all are
                // already granted it goes straight to the recorder, otherwise a tips dialog
                // explains them before any system request.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
                if (XXPermissions.isGranted(ExhibitionGradePublishActivity.this, permissions)) {
                    recordVideo();
                } else {
                    showPermissionsDialog(permissions);
                }
            }
        });
        View btn_2 = bottomView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelectDialog.dismiss();
                selectVideo();
            }
        });
        View cancel = bottomView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelectDialog.dismiss();
            }
        });
        // Kept in a field so each button can dismiss it; an outside touch closes it too.
        videoSelectDialog = StyledDialog.buildCustomBottomSheet(this, bottomView).show();
        videoSelectDialog.setCanceledOnTouchOutside(true);
    }

    private void selectVideo() {
        // Single-choice video gallery with no camera entry, pre-selecting the current video and
        // applying a 30-second filter; it returns through request code 188 like the image picker.
        PictureSelector.create(ExhibitionGradePublishActivity.this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setSelectedData(selectVideo)
                .setFilterVideoMaxSecond(30)
                .setRecordVideoMaxSecond(10)
                .forResult(188);
    }

    /**
     * Shows a centred explanation first; only its button starts the system request, and at that
     * moment a top banner repeats the reason while the system dialog is up.
     */
    private void showPermissionsDialog(String[] permissions) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tv = dialogView.findViewById(R.id.text);
        tv.setText("发布视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //顶部弹出权限说明对话框
                showTopPermissionDialog("发布视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                // Only a full grant opens the recorder; a partial grant or a denial shows a toast
                // pointing to system settings, and each outcome dismisses the top banner.
                XXPermissions.with(ExhibitionGradePublishActivity.this).permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    recordVideo();
                                } else {
                                    showToast("发布视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("发布视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }

                        });
                // The tips dialog closes right after the request starts, without waiting for the
                // result.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
    }

    private void recordVideo() {
        // The recorder returns to onActivityResult with request code VIDEO, carrying the video
        // path in "data" and its cover path in "frame".
        ActivityUtil.startActivityForResult(this, TenSecondVideoRecordActivity.class, VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored and the current selections stay as they are.
        if (resultCode == RESULT_OK) {
            // 录制视频
            if (requestCode == VIDEO) {
                // A recorded video replaces any current one; its cover comes from the recorder, so
                // no frame has to be extracted here.
                String url = data.getStringExtra("data");
                String frame = data.getStringExtra("frame");
                LocalMedia media = new LocalMedia();
                media.setRealPath(url);
                media.setVideoThumbnailPath(frame);
                media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(url));
                if (selectVideo != null) {
                    selectVideo.clear();
                    selectVideo.add(media);
                    videoAdapter.setData(selectVideo);
                }
            }

            if (requestCode == 188) {
                // The first item's MIME type picks the branch, since the gallery is opened for
                // images only or for video only.
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                if (PictureMimeType.isHasVideo(result.get(0).getMimeType())) {
                    //视频
                    if (TextUtils.isEmpty(result.get(0).getVideoThumbnailPath())) {
                        // A picked video without a thumbnail gets one from its first frame through
                        // getFrame.
                        getFrame(result.get(0));
                    }
                    // The selector's list replaces the field itself rather than being copied into
                    // it.
                    selectVideo = result;
                    videoAdapter.setData(selectVideo);
                } else {
                    //图片
                    selectMedia.addAll(result);
                    adapter.setData(selectMedia);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getFrame(LocalMedia media) {
        // Reads frame 0 of the video through PLMediaFile on the calling thread.
        PLMediaFile plMediaFile = new PLMediaFile(media.getRealPath());
        PLVideoFrame frame = plMediaFile.getVideoFrameByIndex(0, true);
        int width = frame.getWidth();
        int height = 480;
        // 480 serves as a width threshold: a wider frame is scaled to 480 wide with its ratio
        // kept, e.g. 1920x1080 gives height 1080/1920*480 = 270, so 480x270; a frame 480 wide or
        // narrower keeps its own size.
        if (width > height) {
            // 宽度超过480时按比例缩放到480宽
            height = (int) ((double) frame.getHeight() / frame.getWidth() * 480);
            width = 480;
        } else {
            width = frame.getWidth();
            height = frame.getHeight();
        }
        String outputDir = getExternalFilesDir("shortVideo").getAbsolutePath();
        String tmpSavedPicPath = outputDir + System.currentTimeMillis() + "_edit.png";

        long time = System.currentTimeMillis();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // The bitmap is taken before the media file is released, and the PNG is written
        // synchronously before compression starts.
        Bitmap scaleBitmap = ImageUtils.compressByScale(frame.toBitmap(), width, height);
        plMediaFile.release();
        ImageUtils.save(scaleBitmap, tmpSavedPicPath, format);

        // Luban leaves files under 100 KB as they are and skips gif and empty paths. The cover
        // path is set on the media once compression ends, using the PNG itself if it fails, and this happens asynchronously
        // after onActivityResult has already shown the list.
        Luban.with(this)
                .load(tmpSavedPicPath)
                .ignoreBy(100)
                .setTargetDir(outputDir)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int index, File compressFile) {
                        // These callbacks write into the same LocalMedia object held in
                        // selectVideo, so the cover upload in doUploadVideoFrame reads whichever
                        // path is set by then.
                        media.setVideoThumbnailPath(compressFile.getAbsolutePath());
                    }

                    @Override
                    public void onError(int index, Throwable e) {
                        media.setVideoThumbnailPath(tmpSavedPicPath);
                    }
                })
                .launch();
    }

    /**
     * Handles one item of selectMedia per call and recurses from each success, so uploads run
     * strictly in order and imgs keeps the grid order. E.g. with [uploaded A, local B]: A's URL is
     * appended at once, B is uploaded and its returned URL appended, then the index reaches 2, is
     * reset to 0 and uploadVideo runs.
     */
    private void uploadImages() {
        if (imgUploadedSize < selectMedia.size()) {
            LocalMedia media = selectMedia.get(imgUploadedSize);
            // Items restored from the server keep their URL in the compress path and are not
            // uploaded again.
            if ("uploaded".equals(media.getCustomData())) {
                if (TextUtils.isEmpty(imgs)) {
                    imgs = media.getCompressPath();
                } else {
                    imgs += "," + media.getCompressPath();
                }
                imgUploadedSize++;
                StyledDialog.dismissLoading();
                uploadImages();
            } else {
                UploadQiniuFile file = new UploadQiniuFile();
                file.setShowProgressDialog(true);
                file.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                    @Override
                    public void onSuccess(String url) {
                        if (TextUtils.isEmpty(imgs)) {
                            imgs = url;
                        } else {
                            imgs += "," + url;
                        }
                        imgUploadedSize++;
                        StyledDialog.dismissLoading();
                        uploadImages();
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A failure stops the chain: the index and imgs are reset so the next
                        // press rebuilds the list from the first image, uploading again any local
                        // image that had already gone up.
                        MobclickAgent.reportError(ExhibitionGradePublishActivity.this, msg);
                        StyledDialog.dismissLoading();
                        showToast("上传失败请重试");
                        btn.setEnabled(true);
                        imgUploadedSize = 0;
                        imgs = null;
                    }

                    @Override
                    public void onCancel() {
                        StyledDialog.dismissLoading();
                        btn.setEnabled(true);
                        imgUploadedSize = 0;
                        imgs = null;
                    }

                    @Override
                    public void onStart() {
                        StyledDialog.buildLoading(ExhibitionGradePublishActivity.this, "正在上传图片...", false, false).show();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
                // Uses the compressed file first, then the cropped one, then the original path.
                if (media.isCompressed())
                    file.upload(media.getCompressPath(), uploadToken, 22);
                else if (media.isCut())
                    file.upload(media.getCutPath(), uploadToken, 22);
                else file.upload(media.getRealPath(), uploadToken, 22);
            }
        } else {
            // Reset here so a draft save after a finished run, or a retry after a later video
            // failure, starts again from image 0.
            imgUploadedSize = 0;
            uploadVideo();
        }
    }

    private void uploadVideo() {
        // With no video, or with a video already on the server, the request is sent straight away;
        // a local video needs the token and then goes through the video and cover uploads.
        if (selectVideo.isEmpty()) {
            if (mGrade != null) {
                updateGameScore();
            } else {
                addGameScore();
            }
        } else {
            LocalMedia media = selectVideo.get(0);
            if ("uploaded".equals(media.getCustomData())) {
                videoUrl = media.getRealPath();
                videoImg = media.getVideoThumbnailPath();
                if (mGrade != null) {
                    updateGameScore();
                } else {
                    addGameScore();
                }
            } else {
                // A missing token aborts the run here: a new fetch starts and the button is
                // enabled again, and since the click handler resets imgs, the next press uploads
                // the local images again.
                if (TextUtils.isEmpty(uploadToken)) {
                    getUploadToken();
                    showToast("请重试");
                    btn.setEnabled(true);
                } else {
                    doUploadVideo();
                }
            }
        }
    }

    private void doUploadVideo() {
        UploadQiniuFile file = new UploadQiniuFile();
        file.setShowProgressDialog(true);
        file.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                // Only the video's success moves on to the cover, so a failed video upload never
                // reaches the request.
                videoUrl = url;
                doUploadVideoFrame();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(String msg) {
                MobclickAgent.reportError(ExhibitionGradePublishActivity.this, msg);
                showToast("上传失败请重试");
                btn.setEnabled(true);
            }

            @Override
            public void onCancel() {
                btn.setEnabled(true);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        // Uploads the video from its real path.
        file.upload(selectVideo.get(0).getRealPath(), uploadToken, 23);
    }

    private void doUploadVideoFrame() {
        UploadQiniuFile frameFile = new UploadQiniuFile();
        frameFile.setShowProgressDialog(true);
        frameFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                // The cover URL is the last value needed, so the request is sent from this
                // callback.
                videoImg = url;
                StyledDialog.dismissLoading();
                if (mGrade != null) {
                    updateGameScore();
                } else {
                    addGameScore();
                }
            }

            @Override
            public void onStart() {
                StyledDialog.buildLoading(ExhibitionGradePublishActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onFailed(String msg) {
                MobclickAgent.reportError(ExhibitionGradePublishActivity.this, msg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
                btn.setEnabled(true);
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
                btn.setEnabled(true);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        // Uploads the local thumbnail set by the recorder, the selector or getFrame's callbacks.
        frameFile.upload(selectVideo.get(0).getVideoThumbnailPath(), uploadToken, 24);
    }

    private void updateGameScore() {
        // Sends the edited record by mGrade's id with the current form values and draft flag;
        // binding to the DESTROY event drops the response if the screen has been destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .updateGameScore(
                        TaskManager.getInstance().getUserKey(), mGrade.id, title, content, imgs, videoUrl, videoImg, drafted)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionGrade>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionGradePublishActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        btn.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionGrade> result) {
                        // Success closes the screen; otherwise the server's errorTip is shown and
                        // the button is enabled again for another try.
                        if (result.getStatus().equals("success")) {
                            showToast("提交成功");
                            finish();
                        } else {
                            showToast(result.errorTip);
                            btn.setEnabled(true);
                        }
                    }
                });
    }

    private void addGameScore() {
        // Creates a new record from the form values and draft flag, with the same threading and
        // lifecycle binding as updateGameScore.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .addGameScore(
                        TaskManager.getInstance().getUserKey(), title, content, imgs, videoUrl, videoImg, drafted)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionGrade>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionGradePublishActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        btn.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionGrade> result) {
                        if (result.getStatus().equals("success")) {
                            // Only a published record is posted on the EventBus, with the returned
                            // value, for subscribers elsewhere; a draft just gets its own toast.
                            if (drafted) {
                                ToastUtil.show_icon(ExhibitionGradePublishActivity.this, "保存成功");
                            } else {
                                ToastUtil.show_icon(ExhibitionGradePublishActivity.this, "发布成功");
                                EventBus.getDefault().post(new EventExhibitionGradeAddSuccess(result.value));
                            }
                            finish();
                        } else {
                            showToast(result.errorTip);
                            btn.setEnabled(true);
                        }
                    }
                });
    }

    private void getUploadToken() {
        // Callers that need a token do not wait for this request; they return at once and rely on
        // the user trying again after it arrives.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> result) {
                        // The token is kept only on a "success" status. A network error leaves it
                        // empty and shows a network-error message.
                        if ("success".equals(result.status)) {
                            uploadToken = result.value;
                        } else {
                            showToast(result.errorTip);
                        }
                    }
                });
    }

    private void loadGameScoreDetail() {
        // Runs only in edit mode; on success the returned record replaces the one passed in the
        // intent and fills the form, while a failure leaves the form empty and mGrade unchanged.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .loadGameScoreDetail(mGrade.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionGrade>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionGrade> result) {
                        if (result.getStatus().equals("success")) {
                            mGrade = result.value;
                            setView(mGrade);
                        } else {
                            showToast(result.errorTip);
                        }
                    }
                });
    }


    /**
     * 是否保存当前信息
     */
    private void showSaveDialog() {
        // Stores the trimmed text in the fields that a draft request would send.
        title = titleView.getText().toString().trim();
        content = contentView.getText().toString().trim();

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)
                && selectMedia.isEmpty() && selectVideo.isEmpty()) {
            //若没有编辑任何信息，直接返回，视为取消编辑
            finish();
        } else {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
            TextView titleTextView = dialogView.findViewById(R.id.title);
            TextView contentTextView = dialogView.findViewById(R.id.content);
            TextView cancelTextView = dialogView.findViewById(R.id.cancel);
            TextView okTextView = dialogView.findViewById(R.id.ok);
            titleTextView.setText("是否保存当前信息");
            contentTextView.setText("保存当前信息方便下次继续编辑");
            cancelTextView.setText("不保存");
            okTextView.setText("保存");
            // The discard button closes the screen without sending anything.
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDialog.dismiss();
                    finish();
                }
            });
            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDialog.dismiss();
                    // A draft skips validate and does not disable the button, but runs the same
                    // upload chain and request marked as a draft. Without a token only the fetch
                    // starts and the dialog is already gone, so the user has to go back again to
                    // save.
                    drafted = true;
                    if (TextUtils.isEmpty(uploadToken)) {
                        getUploadToken();
                    } else {
                        imgs = "";
                        uploadImages();
                    }
                }
            });
            saveDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
        }
    }

    /**
     * Requires a non-empty trimmed title and content, while images and video stay optional; the
     * trimmed values are kept in the fields the request sends.
     */
    private boolean validate() {
        title = titleView.getText().toString().trim();
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请输入赛绩详情");
            return false;
        }
        return true;
    }

    //顶部弹出权限申请对话框
    private void showTopPermissionDialog(String content1) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built with the context TaskManager reports as current, placed at the top, and the user
        // can dismiss it by tapping outside or pressing back.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = view.findViewById(R.id.content);
        content.setText(content1);
    }

    //权限申请对话框消失
    private void permissionTopDialogDismiss() {
        // The null check makes a second call do nothing, and clearing the field lets the next
        // request build a fresh banner.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
