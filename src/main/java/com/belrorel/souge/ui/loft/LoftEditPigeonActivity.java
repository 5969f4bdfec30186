/*
 * Lets the user edit a pigeon record that arrives in the intent extras, then save or delete it.
 * The form and its cached fields are filled from that record, then filled again from a fresh copy
 * fetched from the server. Fields change through bottom-sheet pickers and a date dialog, and the
 * ring number is checked with the server when its field loses focus. Submitting runs a callback
 * chain that uploads each local image one at a time, collecting URLs in imgs, then the video, then
 * its cover, and only then sends the update request. An upload token is fetched at start, and the
 * childPigeonId extra switches the screen between loft mode and lineage mode.
 */
package com.belrorel.souge.ui.loft;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.belrorel.souge.bean.event.EventLoftDeleteSuccess;
import com.belrorel.souge.bean.event.EventLoftRefreshPigeon;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.view.impl.video.TenSecondVideoRecordActivity;
import com.belrorel.souge.widget.BottomDateSelectFragmentDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Two modes hang on childPigeonId. When it is null the pigeon can be deleted from the loft. When
 * it is set, the pigeon is shown as a parent in a lineage, and the delete button removes that link
 * instead.
 */
public class LoftEditPigeonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Grid of up to nine pigeon photos, backed by adapter and selectMedia.
     */
    RecyclerView recyclerView;
    /**
     * Grid holding at most one video, backed by videoAdapter and selectVideo.
     */
    RecyclerView videoView;
    private GridImageAdapter adapter;
    private GridImageAdapter videoAdapter;
    private ImageEngine imageEngine;
    /**
     * Photo list shared with adapter. Items whose custom data is "uploaded" already hold a remote
     * URL and are not uploaded again.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Video list of zero or one item. onActivityResult may replace this reference with the
     * picker's result list, so the adapter's data is read back before uploading.
     */
    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();
    private Pigeon pigeon;
    /**
     * Passed to the image picker as its selection mode; the video picker uses 1 instead.
     */
    private int selectMode = 2;
    /**
     * Cap on photos. The picker is only offered the room that is left, this value minus the grid's
     * current count.
     */
    private int maxSelectNum = 9;
    /**
     * Set by selectPic from the app memory size: true above 128, false otherwise.
     */
    private boolean isShow = true;
    private boolean isCompress = true;

    EditText nameView;
    EditText ringNumView;
    TextView sexView;
    TextView pigeonTypeView;
    TextView pigeonSourceView;
    TextView pigeonStatusView;
    TextView pigeonEyeSandView;
    EditText featherColorView;
    EditText lineageView;
    EditText descriptionView;
    TextView dateView;
    TextView btn;
    View extra;
    View pigeonDeleteBtn;
    View lineageDeleteBtn;
    TextView lineageBook;
    TextView exhibition;

    private String name;
    private String ringNum;
    /**
     * Comma-separated list of image URLs, built up step by step during uploadImages and sent in
     * the update. onClick resets it to an empty string before each run.
     */
    private String imgs;
    /**
     * Picker codes stay null until the loaded pigeon or a picker sets them. A null value is sent
     * to the update request as it is.
     */
    private Integer sexEnum = null;
    private Integer eyedSandEnum = null;
    private String featherColor;
    private String lineage;
    private String detailDescription;
    private Dialog sexSelectDialog;
    private Dialog pigeonTypeSelectDialog;
    private Dialog pigeonSourceSelectDialog;
    private Dialog pigeonStatusSelectDialog;
    private Dialog eyeSandSelectDialog;
    private Integer pigeonTypeEnum = null;
    private Integer pigeonSourceEnum = null;
    private Integer pigeonStatusEnum = null;
    /**
     * Birth date as a yyyy-MM-dd string, from the loaded millis or from the date dialog.
     */
    private String bornTime;
    /**
     * Token for media uploads, fetched in onCreate. If it is still empty on submit, it is fetched
     * again and the user has to submit again.
     */
    private String uploadToken;
    /**
     * Remote video URL and cover URL sent in the update. They are set only by uploadVideo or by
     * the two video upload callbacks.
     */
    private String videoUrl;
    private String videoImg;
    /**
     * Result of the last ring-number check. It is false after the server reports the number as
     * taken or returns an error, and onClick then blocks the upload.
     */
    private boolean addEnable = true;
    Dialog ringNumExistDialog;
    /**
     * Read from the "long" extra. When present, the screen is in lineage mode: the status picker
     * offers a sixth option, and delete calls removeLineageInfo.
     */
    private Long childPigeonId = null;
    private Dialog deleteDialog;
    /**
     * From the "sex" extra. It is the sex code sent with the lineage removal request.
     */
    private Integer parentSexEnum;

    /**
     * Request code for the in-app recorder. Both gallery pickers use 188, and onActivityResult
     * tells their results apart by MIME type.
     */
    private static final int VIDEO = 2;
    Dialog videoSelectDialog;
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;

    /**
     * The order matters: views are looked up before init and setView touch them, and pigeon is
     * read from the "data" extra before setView dereferences it. The form is first drawn from the
     * passed record, and getPigeonDetail later redraws it from the server copy.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_edit_pigeon);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("编辑信鸽");
        Bundle bundle = getIntent().getExtras();
        // The record passed by the caller must be a Pigeon under "data"; every later step reads
        // pigeon.id, pigeon.ringNum and its media fields.
        pigeon = (Pigeon) bundle.get("data");
        if (bundle != null && bundle.containsKey("long"))
            childPigeonId = bundle.getLong("long");
        if (bundle != null && bundle.containsKey("sex"))
            parentSexEnum = bundle.getInt("sex");
        // Runs after childPigeonId is known, because the visibility of the mode-specific controls
        // depends on it.
        init();
        setView();
        getPigeonDetail();
        // Fetched now so that a submit usually finds a token ready and does not need a second tap.
        getUploadToken();
    }

    /**
     * Binds every form view and routes the pickers, date, submit, both delete buttons and the
     * lineage row to onClick.
     */
    private void initView () {
        recyclerView = findViewById(R.id.recycler);
        videoView = findViewById(R.id.recycler_video);
        nameView = findViewById(R.id.name);
        ringNumView = findViewById(R.id.ring_num);
        sexView = findViewById(R.id.sex);
        pigeonTypeView = findViewById(R.id.pigeon_type);
        pigeonSourceView = findViewById(R.id.pigeon_source);
        pigeonStatusView = findViewById(R.id.pigeon_status);
        pigeonEyeSandView = findViewById(R.id.eye_sand);
        dateView = findViewById(R.id.date);
        featherColorView = findViewById(R.id.feather_color);
        lineageView = findViewById(R.id.lineage);
        descriptionView = findViewById(R.id.description);
        btn = findViewById(R.id.ok);
        extra = findViewById(R.id.extra);
        pigeonDeleteBtn = findViewById(R.id.top_delete);
        lineageDeleteBtn = findViewById(R.id.delete);
        lineageBook = findViewById(R.id.lineage_book);
        exhibition = findViewById(R.id.exhibition);
        sexView.setOnClickListener(this);
        pigeonTypeView.setOnClickListener(this);
        pigeonSourceView.setOnClickListener(this);
        pigeonStatusView.setOnClickListener(this);
        pigeonEyeSandView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        btn.setOnClickListener(this);
        lineageDeleteBtn.setOnClickListener(this);
        pigeonDeleteBtn.setOnClickListener(this);
        // The whole lineage row is clickable, not only its label, and it opens the lineage screen.
        View lineageItemView = findViewById(R.id.lineage_item);
        lineageItemView.setOnClickListener(this);
    }

    /**
     * Loft mode shows the extra section and the top delete button. Lineage mode hides them and
     * shows the lineage delete button instead.
     */
    private void init () {
        if (childPigeonId == null) {
            extra.setVisibility(View.VISIBLE);
            pigeonDeleteBtn.setVisibility(View.VISIBLE);
            lineageDeleteBtn.setVisibility(View.GONE);
        } else {
            extra.setVisibility(View.GONE);
            pigeonDeleteBtn.setVisibility(View.GONE);
            lineageDeleteBtn.setVisibility(View.VISIBLE);
        }
        // Checks the ring number as soon as the field loses focus, but only when it is non-empty
        // and differs from the stored one. For example, a pigeon saved with "A1" that is edited to
        // "A2" triggers checkRingNum, while editing back to "A1" does not.
        ringNumView.setOnFocusChangeListener(new View.OnFocusChangeListener () {
            @Override
            public void onFocusChange (View v, boolean hasFocus) {
                if (!hasFocus) {
                    ringNum = ringNumView.getText().toString().trim();
                    if (!TextUtils.isEmpty(ringNum) && !pigeon.ringNum.equals(ringNum))
                        checkRingNum();
                }
            }
        });
    }

    /**
     * Builds both grids and copies the record into the views and the cached fields. It runs twice,
     * once in onCreate and again after getPigeonDetail, so it creates new adapters and clears the
     * lists before refilling them.
     */
    private void setView () {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(LoftEditPigeonActivity.this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter is given the selectMedia list itself, so adding to the list and calling
        // setData keep the two in step.
        adapter = new GridImageAdapter(LoftEditPigeonActivity.this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);

        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();
        // Each URL in the comma-separated imgs becomes one "uploaded" item, whose compress path
        // and real path both hold the URL. For example, "u1,u2" yields two items, and uploadImages
        // later copies both URLs back into imgs without uploading them.
        if (!TextUtils.isEmpty(pigeon.imgs)) {
            selectMedia.clear();
            String[] imgUrl = pigeon.imgs.split(",");
            for (String url : imgUrl) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(url));
                localMedia.setCompressPath(url);
                localMedia.setRealPath(url);
                localMedia.setCompressed(true);
                localMedia.setCustomData("uploaded");
                selectMedia.add(localMedia);
                adapter.setData(selectMedia);
            }
        }

        FullyGridLayoutManager manager2 = new FullyGridLayoutManager(LoftEditPigeonActivity.this,
                3, GridLayoutManager.VERTICAL, false);
        videoView.setLayoutManager(manager2);
        videoAdapter = new GridImageAdapter(LoftEditPigeonActivity.this, selectVideo);
        videoAdapter.setSelectMax(1);
        videoView.setAdapter(videoAdapter);
        setVideoAdapterListener();
        // An existing video is restored only when both its URL and its cover URL are present;
        // otherwise the video grid stays empty.
        if (!TextUtils.isEmpty(pigeon.videoUrl) && !TextUtils.isEmpty(pigeon.videoImg)) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setRealPath(pigeon.videoUrl);
            localMedia.setVideoThumbnailPath(pigeon.videoImg);
            localMedia.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(pigeon.videoUrl));
            localMedia.setCustomData("uploaded");
            selectVideo.clear();
            selectVideo.add(localMedia);
            videoAdapter.setData(selectVideo);
        }

        name = pigeon.name;
        nameView.setText(name);
        ringNum = pigeon.ringNum;
        ringNumView.setText(ringNum);
        featherColor = pigeon.featherColor;
        featherColorView.setText(featherColor);
        // Each enum present on the record is stored as its index and shown by its name. Absent
        // enums leave the cached code null and the label unchanged.
        if (pigeon.sexEnum != null) {
            sexEnum = pigeon.sexEnum.getIndex();
            sexView.setText(pigeon.sexEnum.getName());
        }
        if (pigeon.eyedSandEnum != null) {
            eyedSandEnum = pigeon.eyedSandEnum.getIndex();
            pigeonEyeSandView.setText(pigeon.eyedSandEnum.getName());
        }
        lineage = pigeon.lineage;
        lineageView.setText(lineage);
        detailDescription = pigeon.detailDescription;
        descriptionView.setText(detailDescription);
        if (pigeon.pigeonTypeEnum != null) {
            pigeonTypeEnum = pigeon.pigeonTypeEnum.getIndex();
            pigeonTypeView.setText(pigeon.pigeonTypeEnum.getName());
        }
        if (pigeon.pigeonSourceEnum != null) {
            pigeonSourceEnum = pigeon.pigeonSourceEnum.getIndex();
            pigeonSourceView.setText(pigeon.pigeonSourceEnum.getName());
        }
        if (pigeon.pigeonStatusEnum != null) {
            pigeonStatusEnum = pigeon.pigeonStatusEnum.getIndex();
            pigeonStatusView.setText(pigeon.pigeonStatusEnum.getName());
        }
        // bornTime arrives in millis and is kept as a date string, because the date dialog and the
        // update request both use strings.
        if (pigeon.bornTime != null) {
            bornTime = TimeUtils.millis2String(pigeon.bornTime, "yyyy-MM-dd");
            dateView.setText(bornTime);
        }
        // The selected state and the label together mark whether a lineage book exists.
        lineageBook.setSelected(pigeon.lineageAdded);
        if (pigeon.lineageAdded)
            lineageBook.setText("已添加");
        else
            lineageBook.setText("去添加");
        // Only the status 未同步到展厅 shows the add label and an unselected state; every other status
        // counts as added.
        if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.未同步到展厅)
            exhibition.setText("去添加");
        else
            exhibition.setText("已添加");
        exhibition.setSelected(pigeon.showHallStatusEnum != PigeonShowHallStatusEnum.未同步到展厅);
    }

    /**
     * Tapping a photo previews the whole photo list at that position; tapping the add slot opens
     * the image picker.
     */
    private void setAdapterListener () {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener () {
            @Override
            public void onItemClick (View v, int position) {
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture () {
                selectPic();
            }
        });
    }

    /**
     * Opens the picker library's full-screen preview of the given list, starting at position. The
     * zoom effect is tied to the grid that was tapped, so the same method serves both photos and
     * video.
     */
    private void picPreView (int position, ArrayList<LocalMedia> selectMedia, RecyclerView recyclerView) {
        PictureSelector.create(LoftEditPigeonActivity.this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true, recyclerView)
                .setInjectLayoutResourceListener(new OnInjectLayoutResourceListener () {
                    @Override
                    public int getLayoutResourceId (Context context, int viewType) {
                        return 0;
                    }
                })
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener () {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment () {
                        return null;
                    }
                })
                .startActivityPreview(position, false, selectMedia);
    }

    /**
     * Records whether app memory is above 128 in isShow before opening the image gallery.
     */
    private void selectPic () {
        long appMemorySize = TaskManager.getInstance().getAppMemorySize();
        if (appMemorySize > 128)
            isShow = true;
        else
            isShow = false;
        PictureSelector.create(LoftEditPigeonActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum - adapter.getData().size())
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(selectMode)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(true)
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

    private void setVideoAdapterListener () {
        videoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener () {
            @Override
            public void onItemClick (View v, int position) {
                picPreView(position, selectVideo, videoView);
            }

            @Override
            public void openPicture () {
                videoBottomSelector();
            }
        });
    }

    /**
     * Bottom sheet with three choices: record a new video (after permissions), pick one from the
     * gallery, or cancel. Every button closes the sheet first.
     */
    private void videoBottomSelector () {
        View view = LayoutInflater.from(LoftEditPigeonActivity.this).inflate(R.layout.bottom_menu_loft_add_pigeon, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                videoSelectDialog.dismiss();
                // Recording needs camera, microphone and media-read permissions. Only when all of
                // them are granted does it go straight to the recorder; otherwise the explanation
                // dialog is shown first.
                String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"};
                if (XXPermissions.isGranted(LoftEditPigeonActivity.this, permissions))
                    recordVideo();
                else
                    showPermissionsDialog(permissions);
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                videoSelectDialog.dismiss();
                selectVideo();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                videoSelectDialog.dismiss();
            }
        });
        // The dialog field is set after the listeners are made. This works because the listeners
        // read videoSelectDialog only when tapped, and by then the field is set.
        videoSelectDialog = StyledDialog.buildCustomBottomSheet(LoftEditPigeonActivity.this, view).show();
        videoSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Picks exactly one video of 10 to 30 seconds from the gallery, with no camera tile. It shares
     * request code 188 with the image picker, and onActivityResult tells the two apart by MIME
     * type.
     */
    private void selectVideo () {
        PictureSelector.create(LoftEditPigeonActivity.this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setFilterVideoMaxSecond(30)
                .setFilterVideoMinSecond(10)
                .forResult(188);
    }

    /**
     * Explains why the permissions are needed before the system prompt appears. Tapping the button
     * shows a top banner with the same text, starts the request, and closes this dialog.
     */
    private void showPermissionsDialog (String[] permissions) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        ((TextView) view.findViewById(R.id.text)).setText("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                showTopPermissionDialog("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(LoftEditPigeonActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback () {
                            @Override
                            public void onGranted (List<String> permissions, boolean all) {
                                // Recording starts only when every requested permission was
                                // granted. A partial grant gets the same toast as a denial, and
                                // the top banner is closed in both callbacks.
                                if (all)
                                    recordVideo();
                                else
                                    showToast("发布鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied (List<String> permissions, boolean never) {
                                showToast("发布鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }
                        });
                // The tips dialog closes right after the request is sent; the permission result
                // arrives later through the callback.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * The recorder returns its video path under "data" and its cover path under "frame";
     * onActivityResult reads both.
     */
    private void recordVideo () {
        ActivityUtil.startActivityForResult(this, TenSecondVideoRecordActivity.class, VIDEO);
    }

    /**
     * Handles only results with RESULT_OK, so a cancelled recorder or picker leaves both grids as
     * they were.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A recording replaces whatever video was in the grid; the video grid never holds more
            // than one item.
            if (requestCode == VIDEO) {
                String path = data.getStringExtra("data");
                String frame = data.getStringExtra("frame");
                LocalMedia localMedia = new LocalMedia();
                localMedia.setRealPath(path);
                localMedia.setVideoThumbnailPath(frame);
                localMedia.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(path));
                Log.i("callBack_result", selectMedia.size() + "");
                if (selectVideo != null) {
                    selectVideo.clear();
                    selectVideo.add(localMedia);
                    videoAdapter.setData(selectVideo);
                }
            }
            // The MIME type of the first picked item decides the branch. A video replaces
            // selectVideo with the result list, and the adapter is pointed at that new list.
            // Images are appended to the existing photos.
            if (requestCode == 188) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                if (PictureMimeType.isHasVideo(result.get(0).getMimeType())) {
                    if (TextUtils.isEmpty(result.get(0).getVideoThumbnailPath())) {
                        // A gallery video with no thumbnail gets one made from its first frame;
                        // the thumbnail path on the item is filled in later, from the compression
                        // callback.
                        getFrame(result.get(0));
                    }
                    selectVideo = result;
                    videoAdapter.setData(selectVideo);
                } else {
                    selectMedia.addAll(result);
                    adapter.setData(selectMedia);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Extracts the first frame as a cover image, scaled to at most 480px wide, and compresses it
    private void getFrame (LocalMedia localMedia) {
        // Opens the video at its real path and takes frame 0.
        PLMediaFile mMediaFile = new PLMediaFile(localMedia.getRealPath());
        PLVideoFrame frame = mMediaFile.getVideoFrameByIndex(0, true);
        // Frames wider than 480 are scaled down to 480 wide, keeping the aspect ratio; smaller
        // frames keep their own size. For example, 1920x1080 gives a height of 1080/1920*480 =
        // 270, so the cover is 480x270.
        int maxWidth = 480;
        int dstWidth = maxWidth;
        int dstHeight = 480;
        if (frame.getWidth() > 480) {
            dstWidth = maxWidth;
            dstHeight = (int) ((double) frame.getHeight() / (double) frame.getWidth() * maxWidth);
        } else {
            dstWidth = frame.getWidth();
            dstHeight = frame.getHeight();
        }
        // The cover file name is built by appending the current millis and "_edit.png" straight
        // onto the path string of the shortVideo external files dir.
        File videoFile = getExternalFilesDir("shortVideo");
        String mVideoCoverDirPath = videoFile.getAbsolutePath();
        String mVideoCoverFilepath = mVideoCoverDirPath + System.currentTimeMillis() + "_edit.png";
        long dstFrameTimestampMs = 0;
        dstFrameTimestampMs = System.currentTimeMillis();
        Bitmap bitmap = ImageUtils.compressByScale(frame.toBitmap(), dstWidth, dstHeight);
        // The media file is released once the scaled bitmap exists, before anything is written to
        // disk.
        mMediaFile.release();
        boolean saveSuccessful = ImageUtils.save(bitmap, mVideoCoverFilepath, Bitmap.CompressFormat.PNG);
        // Luban compresses the saved PNG into the same directory. It skips files under 100, the
        // library's threshold in KB, and the filter excludes empty paths and GIFs.
        Luban.with(this).load(mVideoCoverFilepath).ignoreBy(100).setTargetDir(mVideoCoverDirPath).filter(new CompressionPredicate () {
            @Override
            public boolean apply (String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener () {
            @Override
            public void onStart () {
            }

            @Override
            public void onSuccess (int index, File file) {
                // A successful compression sets the compressed cover path; onError sets the PNG's.
                localMedia.setVideoThumbnailPath(file.getAbsolutePath());
            }

            @Override
            public void onError (int index, Throwable e) {
                // Falls back to the uncompressed PNG, so the cover path is still set after a
                // compression error.
                localMedia.setVideoThumbnailPath(mVideoCoverFilepath);
            }
        }).launch();
    }

    /**
     * Separate if blocks, one per view id; each view has its own id, so a single tap runs at most
     * one branch.
     */
    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.sex) {
            showSexSelectDialog();
        }
        if (v.getId() == R.id.pigeon_type) {
            showPigeonTypeSelectDialog();
        }
        if (v.getId() == R.id.pigeon_source) {
            showPigeonSourceSelectDialog();
        }
        if (v.getId() == R.id.pigeon_status) {
            showPigeonStatusSelectDialog();
        }
        if (v.getId() == R.id.eye_sand) {
            showPigeonEyeSandSelectDialog();
        }
        if (v.getId() == R.id.date) {
            showDateSelectorDialog();
        }
        // validate runs first because it also refreshes the cached text fields that the update
        // sends.
        if (v.getId() == R.id.ok) {
            if (validate()) {
                // addEnable is false after a ring number check found the number taken or returned
                // an error. In that state submitting re-runs the check for a changed number, or
                // re-allows saving. Either way the user has to tap again to start the upload.
                if (addEnable) {
                    // Without a token the upload is not started at all; only the fetch is sent,
                    // and the user has to submit again once it arrives.
                    if (TextUtils.isEmpty(uploadToken)) {
                        getUploadToken();
                    } else {
                        // Clearing imgs before the chain stops URLs from an earlier attempt from
                        // being sent again.
                        imgs = "";
                        uploadImages();
                    }
                } else {
                    // If the ring number is back to the pigeon's own, saving is allowed again and
                    // the user taps once more to start the upload.
                    if (!TextUtils.isEmpty(ringNum) && !pigeon.ringNum.equals(ringNum))
                        checkRingNum();
                    else
                        addEnable = true;
                }
            }
        }
        // Both delete buttons open the same confirmation; the mode decides which request it sends.
        if (v.getId() == R.id.delete || v.getId() == R.id.top_delete) {
            showDeleteDialog();
        }
        if (v.getId() == R.id.lineage_item) {
            // Opens the lineage screen for this pigeon.
            ActivityUtil.startActivity(this, LoftLineageActivity.class, pigeon);
        }
    }

    /**
     * Index of the next photo in the upload chain. It is reset to 0 when the chain finishes, fails
     * or is cancelled, so the next submit starts from the first photo.
     */
    private int imgUploadedSize = 0;
    // Uploads the images one by one, collecting their URLs in imgs, then continues with the video
    private void uploadImages () {
        // Reads the adapter's current data on every step, so removals made in the grid are
        // honoured, and points selectMedia at that same list.
        ArrayList<LocalMedia> imgList = selectMedia = adapter.getData();
        if (imgUploadedSize < imgList.size()) {
            LocalMedia media = selectMedia.get(imgUploadedSize);
            // Photos already on the server only add their URL and move on at once, without a
            // network call. Example: [uploaded u1, local L2] makes imgs "u1", then uploads L2; its
            // success makes "u1,d2", the index reaches 2, which equals the size, and the chain
            // moves on to uploadVideo.
            if ("uploaded".equals(media.getCustomData())) {
                if (TextUtils.isEmpty(imgs))
                    imgs = media.getCompressPath();
                else
                    imgs = imgs + "," + media.getCompressPath();
                imgUploadedSize++;
                StyledDialog.dismissLoading();
                uploadImages();
            } else {
                // Each local photo gets its own uploader, and its onSuccess moves the chain on by
                // calling uploadImages again.
                UploadQiniuFile qiniuFile = new UploadQiniuFile();
                qiniuFile.setShowProgressDialog(true);
                qiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener () {
                    @Override
                    public void onProgress (int percent) {

                    }

                    @Override
                    public void onSuccess (String downloadPath) {
                        if (TextUtils.isEmpty(imgs))
                            imgs = downloadPath;
                        else
                            imgs = imgs + "," + downloadPath;
                        imgUploadedSize++;
                        StyledDialog.dismissLoading();
                        uploadImages();
                    }

                    @Override
                    public void onFailed (String msg) {
                        // A failure stops the chain, clears progress and imgs, and re-enables the
                        // button, so the next submit starts from the first photo.
                        MobclickAgent.reportError(LoftEditPigeonActivity.this, msg);
                        StyledDialog.dismissLoading();
                        showToast("上传失败请重试");
                        btn.setEnabled(true);
                        imgUploadedSize = 0;
                        imgs = null;
                    }

                    @Override
                    public void onStart () {
                        StyledDialog.buildLoading(LoftEditPigeonActivity.this, "正在上传图片...", false, false).show();
                    }

                    @Override
                    public void onCancel () {
                        StyledDialog.dismissLoading();
                        btn.setEnabled(true);
                        imgUploadedSize = 0;
                        imgs = null;
                    }
                });
                // Uploads the compressed file if there is one, else the cropped file, else the
                // original.
                if (media.isCompressed()) {
                    qiniuFile.upload(media.getCompressPath(), uploadToken, 16);
                } else if (media.isCut()) {
                    qiniuFile.upload(media.getCutPath(), uploadToken, 16);
                } else {
                    qiniuFile.upload(media.getRealPath(), uploadToken, 16);
                }
            }
        } else {
            // All photos are done; the index is reset for any later submit before the video step
            // runs.
            imgUploadedSize = 0;
            uploadVideo();
        }
    }

    /**
     * Last media step before the update. With no video the update is sent straight away, with
     * whatever videoUrl and videoImg currently hold.
     */
    private void uploadVideo () {
        selectVideo = videoAdapter.getData();
        if (selectVideo.isEmpty())
            updatePigeonInfo();
        else {
            LocalMedia media = selectVideo.get(0);
            // A video already on the server reuses its URL and cover path as they are, with no
            // upload.
            if ("uploaded".equals(media.getCustomData())) {
                videoUrl = media.getRealPath();
                videoImg = media.getVideoThumbnailPath();
                updatePigeonInfo();
            } else {
                // A video with no token only fetches one and asks the user to retry; the update is
                // not sent.
                if (TextUtils.isEmpty(uploadToken)) {
                    getUploadToken();
                    showToast("请重试");
                } else
                    doUploadVideo();
            }
        }
    }

    /**
     * Uploads the video file. Only its success moves on to the cover upload, so the update is
     * never sent with a new video URL but no cover. A failure shows a toast and ends the chain.
     */
    private void doUploadVideo () {
        UploadQiniuFile qiniuFile = new UploadQiniuFile();
        qiniuFile.setShowProgressDialog(true);
        qiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener () {
            @Override
            public void onProgress (int percent) {

            }
            @Override
            public void onSuccess (String downloadPath) {
                videoUrl = downloadPath;
                doUploadVideoFrame();
            }

            @Override
            public void onFailed (String msg) {
                MobclickAgent.reportError(LoftEditPigeonActivity.this, msg);
                showToast("上传失败请重试");
            }

            @Override
            public void onStart () {
            }

            @Override
            public void onCancel () {

            }
        });
        // Always the single item at index 0, because the video grid holds at most one item.
        qiniuFile.upload(selectVideo.get(0).getRealPath(), uploadToken, 17);
    }

    /**
     * Uploads the cover from the video item's thumbnail path, stores the returned URL, and only
     * then sends the update.
     */
    private void doUploadVideoFrame () {
        UploadQiniuFile qiniuFile = new UploadQiniuFile();
        qiniuFile.setShowProgressDialog(true);
        qiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener () {
            @Override
            public void onProgress (int percent) {

            }
            @Override
            public void onSuccess (String downloadPath) {
                videoImg = downloadPath;
                StyledDialog.dismissLoading();
                updatePigeonInfo();
            }

            @Override
            public void onFailed (String msg) {
                MobclickAgent.reportError(LoftEditPigeonActivity.this, msg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }

            @Override
            public void onStart () {
                StyledDialog.buildLoading(LoftEditPigeonActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onCancel () {
                StyledDialog.dismissLoading();
            }
        });
        qiniuFile.upload(selectVideo.get(0).getVideoThumbnailPath(), uploadToken, 18);
    }

    /**
     * Fetches the current record by id. On success it replaces pigeon and calls setView again,
     * which overwrites the form with server values. The request is disposed when the activity is
     * destroyed.
     */
    private void getPigeonDetail () {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .getPigeonDetail(TaskManager.getInstance().getUserKey(), pigeon.id, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onNext (BaseBean<Pigeon> value) {
                        // Only "success" and "error" statuses are handled; an error shows the
                        // server's tip and keeps the record from the intent.
                        if (value.getStatus().equals("success")) {
                            pigeon = value.value;
                            setView();
                        } else if (value.getStatus().equals("error")) {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError (Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete () {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart () {
                        super.onStart();
                        StyledDialog.buildLoading(LoftEditPigeonActivity.this, "正在加载...", true, false).show();
                    }
                });
    }
    /**
     * Sends every cached field together with the URLs the upload chain produced. On success it
     * broadcasts the updated pigeon on EventBus, returns it under "data" with RESULT_OK, and
     * closes the screen. Any other status only shows the tip, so the user can fix the input and
     * submit again.
     */
    private void updatePigeonInfo () {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .updatePigeonInfo(TaskManager.getInstance().getUserKey(), pigeon.id, name, ringNum,
                        featherColor, imgs, sexEnum, eyedSandEnum, lineage, videoUrl, videoImg, detailDescription, pigeonTypeEnum, pigeonSourceEnum, pigeonStatusEnum, bornTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onNext (BaseBean<Pigeon> value) {
                        if (value.getStatus().equals("success")) {
                            EventBus.getDefault().post(new EventLoftRefreshPigeon(value.value));
                            showToast("修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("data", value.value);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else
                            showToast(value.errorTip);
                    }

                    @Override
                    public void onError (Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete () {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart () {
                        super.onStart();
                        StyledDialog.buildLoading(LoftEditPigeonActivity.this, "正在提交...", true, false).show();
                    }
                });
    }
    /**
     * Asks the server whether ringNum is taken. A success with no value means it is free and
     * clears the block; a returned pigeon means it is taken, so the block is set and a dialog is
     * shown. An error status also sets the block. A network failure only shows a message and
     * leaves addEnable as it was.
     */
    private void checkRingNum () {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .checkRingNum(TaskManager.getInstance().getUserKey(), ringNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onNext (BaseBean<Pigeon> value) {
                        if (value.getStatus().equals("success")) {
                            if (value.value == null)
                                addEnable = true;
                            else {
                                addEnable = false;
                                showRingNumExist();
                            }
                        } else if (value.getStatus().equals("error")) {
                            addEnable = false;
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError (Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete () {

                    }
                    @Override
                    public void onStart () {
                        super.onStart();
                    }
                });
    }

    /**
     * Deletes the whole record. On success it also closes LoftPigeonDetailActivity through
     * TaskManager, posts a delete event carrying the pigeon, and finishes.
     */
    private void deletePigeonInfo () {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .deletePigeonInfo(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext (BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            ToastUtil.show_text(LoftEditPigeonActivity.this, "删除成功");
                            TaskManager.getInstance().finishActivity(LoftPigeonDetailActivity.class);
                            EventBus.getDefault().post(new EventLoftDeleteSuccess(pigeon));
                            finish();
                        } else if (value.getStatus().equals("error")) {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError (Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete () {
                        StyledDialog.dismissLoading();
                    }
                    @Override
                    public void onStart () {
                        super.onStart();
                        StyledDialog.buildLoading(LoftEditPigeonActivity.this, "正在删除...", true, false).show();
                    }
                });
    }
    /**
     * Unlinks this pigeon, as parent, from the child; the request sends the parentSexEnum field as
     * its sex code.
     */
    private void removeLineageInfo (long parentId, long childId, int sex) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .removeLineageInfo(TaskManager.getInstance().getUserKey(), parentId, childId, parentSexEnum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext (BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            ToastUtil.show_text(LoftEditPigeonActivity.this, "删除成功");
                            Intent intent = new Intent();
                            // The cast picks the Serializable overload of putExtra for the null
                            // value. The caller gets RESULT_OK with an empty "data" and can tell
                            // that the link was removed, not edited.
                            intent.putExtra("data", (Serializable) null);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (value.getStatus().equals("error")) {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError (Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete () {
                        StyledDialog.dismissLoading();
                    }
                    @Override
                    public void onStart () {
                        super.onStart();
                        StyledDialog.buildLoading(LoftEditPigeonActivity.this, "正在删除...", true, false).show();
                    }
                });
    }

    /**
     * Confirmation dialog whose text and action follow the mode: loft mode deletes the record,
     * lineage mode removes the link.
     */
    private void showDeleteDialog () {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView contentView = view.findViewById(R.id.content);
        if (childPigeonId == null)
            contentView.setText("从鸽舍中删除此信鸽");
        else
            contentView.setText("从血统书中删除此信鸽");
        TextView okBtn = view.findViewById(R.id.ok);
        okBtn.setText("删除");
        okBtn.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // In lineage mode the edited pigeon is passed as the parent and childPigeonId as
                // the child.
                if (childPigeonId == null) {
                    deletePigeonInfo();
                } else
                    removeLineageInfo(pigeon.id, childPigeonId, parentSexEnum);
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = StyledDialog.buildCustom(LoftEditPigeonActivity.this, view, Gravity.CENTER).show();
    }

    /**
     * Tells the user the typed ring number is already taken; its only button closes it.
     */
    private void showRingNumExist () {
        View view = LayoutInflater.from(LoftEditPigeonActivity.this).inflate(R.layout.dialog_ring_num_exist, null);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                ringNumExistDialog.dismiss();
            }
        });
        ringNumExistDialog = StyledDialog.buildCustom(LoftEditPigeonActivity.this, view, Gravity.CENTER).show();
    }
    /**
     * Sex codes set here: 2 for male, 1 for female, 0 for unknown. The label shows the matching
     * name.
     */
    private void showSexSelectDialog () {
        View view = LayoutInflater.from(LoftEditPigeonActivity.this).inflate(R.layout.bottom_menu_loft_sex_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                sexEnum = 2;
                sexView.setText("雄性");
                sexSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                sexEnum = 1;
                sexView.setText("雌性");
                sexSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                sexEnum = 0;
                sexView.setText("未知");
                sexSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                sexSelectDialog.dismiss();
            }
        });
        sexSelectDialog = StyledDialog.buildCustomBottomSheet(LoftEditPigeonActivity.this, view).show();
        sexSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Eye codes set here: 1, 2 and 3 for the three named kinds, and 0 for other.
     */
    private void showPigeonEyeSandSelectDialog () {
        View view = LayoutInflater.from(LoftEditPigeonActivity.this).inflate(R.layout.bottom_menu_loft_eye_sand_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                eyedSandEnum = 1;
                pigeonEyeSandView.setText("砂眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                eyedSandEnum = 2;
                pigeonEyeSandView.setText("黄眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                eyedSandEnum = 3;
                pigeonEyeSandView.setText("牛眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                eyedSandEnum = 0;
                pigeonEyeSandView.setText("其他");
                eyeSandSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                eyeSandSelectDialog.dismiss();
            }
        });
        eyeSandSelectDialog = StyledDialog.buildCustomBottomSheet(LoftEditPigeonActivity.this, view).show();
        eyeSandSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Type codes set here: 1, 2 and 3 for the three named types, and 0 for other.
     */
    private void showPigeonTypeSelectDialog () {
        View view = LayoutInflater.from(LoftEditPigeonActivity.this).inflate(R.layout.bottom_menu_loft_pigeon_type_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonTypeEnum = 1;
                pigeonTypeView.setText("血统鸽");
                pigeonTypeSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonTypeEnum = 2;
                pigeonTypeView.setText("成绩鸽");
                pigeonTypeSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonTypeEnum = 3;
                pigeonTypeView.setText("天落鸽");
                pigeonTypeSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonTypeEnum = 0;
                pigeonTypeView.setText("其他");
                pigeonTypeSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonTypeSelectDialog.dismiss();
            }
        });
        pigeonTypeSelectDialog = StyledDialog.buildCustomBottomSheet(LoftEditPigeonActivity.this, view).show();
        pigeonTypeSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Source codes set here: 0 for self-bred and 1 for brought in.
     */
    private void showPigeonSourceSelectDialog () {
        View view = LayoutInflater.from(LoftEditPigeonActivity.this).inflate(R.layout.bottom_menu_loft_pigeon_source_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonSourceEnum = 0;
                pigeonSourceView.setText("自己做育");
                pigeonSourceSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonSourceEnum = 1;
                pigeonSourceView.setText("引进");
                pigeonSourceSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonSourceSelectDialog.dismiss();
            }
        });
        pigeonSourceSelectDialog = StyledDialog.buildCustomBottomSheet(LoftEditPigeonActivity.this, view).show();
        pigeonSourceSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Status codes 0 to 4 are always offered. Code 5 is offered only in lineage mode; in loft mode
     * its button is hidden and has no listener.
     */
    private void showPigeonStatusSelectDialog () {
        View view = LayoutInflater.from(LoftEditPigeonActivity.this).inflate(R.layout.bottom_menu_loft_pigeon_status_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonStatusEnum = 0;
                pigeonStatusView.setText("存棚");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonStatusEnum = 1;
                pigeonStatusView.setText("死亡");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonStatusEnum = 2;
                pigeonStatusView.setText("丢失");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonStatusEnum = 3;
                pigeonStatusView.setText("外借");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_5).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonStatusEnum = 4;
                pigeonStatusView.setText("转让");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        View btn6 = view.findViewById(R.id.btn_6);
        if (childPigeonId == null)
            btn6.setVisibility(View.GONE);
        else {
            btn6.setVisibility(View.VISIBLE);
            btn6.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    pigeonStatusEnum = 5;
                    pigeonStatusView.setText("非本鸽舍所有");
                    pigeonStatusSelectDialog.dismiss();
                }
            });
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                pigeonStatusSelectDialog.dismiss();
            }
        });
        pigeonStatusSelectDialog = StyledDialog.buildCustomBottomSheet(LoftEditPigeonActivity.this, view).show();
        pigeonStatusSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens the bottom date picker with the current bornTime under "data", when one is set. The
     * chosen string replaces bornTime and its label.
     */
    private void showDateSelectorDialog () {
        BottomDateSelectFragmentDialog dialog = new BottomDateSelectFragmentDialog();
        if (!TextUtils.isEmpty(bornTime)) {
            Bundle data = new Bundle();
            data.putString("data", bornTime);
            dialog.setArguments(data);
        }
        dialog.setDateSelectListener(new BottomDateSelectFragmentDialog.IOnDateSelectListener () {
            @Override
            public void dateSelect (String date) {
                bornTime = date;
                dateView.setText(bornTime);
            }
        });
        // Shown through a new fragment transaction with a fixed tag.
        dialog.show(getSupportFragmentManager().beginTransaction(), "BottomDateSelectFragmentDialog");
    }

    /**
     * Stores the token on success and shows the tip on a failed status. Network errors are
     * ignored, so the submit path checks for an empty token itself.
     */
    private void getUploadToken () {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext (BaseBean<String> value) {
                        if ("success".equals(value.status))
                            uploadToken = value.value;
                        else
                            showToast(value.errorTip);
                    }

                    @Override
                    public void onError (Throwable e) {

                    }

                    @Override
                    public void onComplete () {

                    }

                    @Override
                    public void onStart () {
                        super.onStart();
                    }
                });
    }

    /**
     * Copies the trimmed text fields into the cached values that the update sends, then requires a
     * name, a ring number and a status. Sex, type, source, eye, date and all media are optional.
     * The first missing item shows its own toast and returns false.
     */
    private boolean validate () {
        name = nameView.getText().toString().trim();
        ringNum = ringNumView.getText().toString().trim();
        featherColor = featherColorView.getText().toString().trim();
        lineage = lineageView.getText().toString().trim();
        detailDescription = descriptionView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入鸽名");
            return false;
        }
        if (TextUtils.isEmpty(ringNum)) {
            showToast("请输入足环号");
            return false;
        }
        if (pigeonStatusEnum == null) {
            showToast("请选择信鸽状态");
            return false;
        }
        return true;
    }

    /**
     * Banner at the top of the current screen that repeats the permission reason while the system
     * prompt is open; it can be dismissed by touch.
     */
    private void showTopPermissionDialog (String msg) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = view.findViewById(R.id.content);
        content.setText(msg);
    }
    /**
     * Nulls the field after dismissing, so later calls, such as the second permission callback, do
     * nothing.
     */
    private void permissionTopDialogDismiss () {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
