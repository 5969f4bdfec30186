/*
 * Lets a member publish a pigeon exhibit: a form collects up to nine photos, one optional video, a
 * directory, a status, sex, eye type, text fields and an optional pin, then submits them to the
 * exhibition service. Pickers, bottom-sheet dialogs and other screens hand their choices back
 * through member fields and onActivityResult. On publish, validate copies the text inputs into
 * fields and rejects an incomplete form. Photos then upload one at a time, followed by the video
 * and its cover frame, and publishPigeonInfo sends the collected URLs and values. One upload
 * token, fetched on creation, is shared by every upload.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.belrorel.souge.bean.event.EventExhibitionPigeonAddSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.listener.SoftKeyBoardListener;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.view.impl.video.TenSecondVideoRecordActivity;
import com.belrorel.souge.widget.SwitchButton;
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
 * Form state lives in member fields that the dialogs, result handlers and validate fill in, and
 * that addPigeonInfo reads at the end of the upload chain, so each value must be set before
 * publishing starts.
 */
public class ExhibitionPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the directory picker; onActivityResult reads the chosen ExhibitionDir from
     * its "data" extra.
     */
    private static final int DIR = 3;
    /**
     * Request code for the in-app recorder, whose result carries the video path in "data" and the
     * cover frame path in "frame".
     */
    private static final int VIDEO = 2;//录制视频
    private GridImageAdapter adapter;
    /**
     * Photo list shown by adapter and passed to the picker as preselected data; uploadImages walks
     * it by index. onActivityResult replaces it with the picker's result list, so code holding the
     * old reference sees stale data.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * At most one video: the video adapter's limit is 1, and the recorder result clears the list
     * before adding. doUploadVideo uses element 0.
     */
    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();
    private int selectMode = SelectModeConfig.MULTIPLE;//多选
    /**
     * Shared by the photo grid's add limit and the picker's selection limit.
     */
    private int maxSelectNum = 9;
    private boolean isShow = true;//开启预览
    private boolean isCompress = true;//开启压缩
    private GridImageAdapter videoAdapter;
    private ImageEngine imageEngine;
    TextView dirView;
    TextView statusView;
    View statusArrow;
    TextView topCount;
    EditText ringNumView;
    EditText featherColorView;
    TextView sexView;
    TextView pigeonEyeSandView;
    EditText lineageView;
    EditText titleView;
    EditText descriptionView;
    EditText priceView;
    EditText freightView;
    EditText rankView;
    View priceContainer;
    RecyclerView recyclerView;
    RecyclerView videoView;
    Dialog videoSelectDialog;
    View tips;
    SwitchButton switchButton;
    View topSettingView;
    View topTips;
    TextView btn;
    /**
     * -1 means no directory is chosen yet; validate rejects any negative id. It is set from the
     * "info" extra in init or from the directory screen's result.
     */
    private long showHallDirectoryId = -1;
    /**
     * Null until a status is picked, and validate rejects null. 1 is display only, 2 is priced
     * sale and makes price and freight required. Free members get 1 in init.
     */
    private Integer showHallStatusType = null;
    /**
     * 2 male, 1 female, 0 unknown, as set by the sex dialog; null if never chosen, and sent as-is.
     */
    private Integer sexType = null;
    /**
     * 1, 2 and 3 for the three named eye types and 0 for other, as set by the eye dialog; null if
     * never chosen.
     */
    private Integer eyedSandType = null;
    private Dialog sexSelectDialog;
    private Dialog statusSelectDialog;
    private Dialog eyeSandSelectDialog;
    /**
     * Mirrors the pin switch and is sent as the pin flag on publish.
     */
    private boolean toped = false;
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Price in hundredths of the typed amount, set by validate only for status 2; otherwise null.
     * For example, "12.5" becomes 1250.
     */
    private Integer price = null;
    private Integer transportationFee = null;
    private String videoImg;
    private String videoUrl;
    /**
     * Index of the next photo to upload. uploadImages advances it on each success and resets it to
     * 0 after the last photo or on failure or cancel.
     */
    private int imgUploadedSize = 0;
    /**
     * Empty until getUploadToken succeeds; publishing checks it first and fetches it again instead
     * of uploading when it is empty.
     */
    private String uploadToken;
    /**
     * Pins already used, copied from exhibitionBaseInfo; compared with totalTopNum when the pin
     * switch turns on.
     */
    private int topNum;
    private Dialog setTopPigeonDialog;
    private Dialog permissionTipsDialog;
    /**
     * Comma-joined list of uploaded photo URLs. It is reset to "" before a publish run and set to
     * null when an upload fails or is cancelled.
     */
    private String imgs;
    private int rank;
    private String lineage;
    private String featherColor;
    private String name;
    private String ringNum;
    private String detailDescription;
    /**
     * Whether the first-time sale tip was dismissed, persisted under
     * "exhibition_show_sale_first_tips"; it decides whether topTips appears.
     */
    private boolean hasShowFirstTips;
    private ExhibitionDir exhibitionDir;
    private Dialog permissionTopDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before init uses them, and exhibitionBaseInfo,
        // exhibitionDir and hasShowFirstTips must be read before init, which depends on all three.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_publish);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("发布展品");
        Bundle bundle = getIntent().getExtras();
        // The "data" extra is required; exhibitionBaseInfo is dereferenced in init and in onClick
        // with no null check.
        exhibitionBaseInfo = (ExhibitionBaseInfo) bundle.get("data");
        // The optional "info" extra preselects a directory, so the user can publish without
        // opening the directory screen.
        if (bundle.containsKey("info")) {
            exhibitionDir = (ExhibitionDir) bundle.get("info");
        }
        SPUtils spUtils = new SPUtils("sougetianxia");
        hasShowFirstTips = spUtils.getBoolean("exhibition_show_sale_first_tips",false);
        init();
        // Both amount fields go through MoneyInputFilter, so validate can parse their text as a
        // float.
        priceView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        freightView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        // Fetched up front so the first tap on publish normally finds a token ready.
        getUploadToken();
        setKeyBoardListener();
    }

    /**
     * Binds every form view and routes the clickable ones to onClick. It must run before init and
     * before any dialog touches these fields.
     */
    private void initView() {

        recyclerView= findViewById(R.id.recycler);
        videoView= findViewById(R.id.recycler_video);
        dirView= findViewById(R.id.dir);
        topSettingView= findViewById(R.id.top_setting);
        topCount= findViewById(R.id.top_count);

        switchButton= findViewById(R.id.switch_btn);
        statusView=findViewById(R.id.status);
        priceContainer= findViewById(R.id.price_container);
        priceView= findViewById(R.id.price);
        freightView= findViewById(R.id.freight);
        ringNumView= findViewById(R.id.ring_num);
        sexView=findViewById(R.id.sex);
        pigeonEyeSandView=findViewById(R.id.eye_sand);
        featherColorView= findViewById(R.id.feather_color);
        lineageView= findViewById(R.id.lineage);
        titleView= findViewById(R.id.title);
        descriptionView= findViewById(R.id.description);
        rankView= findViewById(R.id.rank);
        btn= findViewById(R.id.ok);
        topTips= findViewById(R.id.top_tips);
        tips= findViewById(R.id.tips);
        statusArrow= findViewById(R.id.stats_arrow);

        dirView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        pigeonEyeSandView.setOnClickListener(this);
        btn.setOnClickListener(this);
        findViewById(R.id.tips_btn).setOnClickListener(this);
    }

    /**
     * Hides the publish button while the soft keyboard is up and shows it again when the keyboard
     * closes, so the button does not sit over the fields being typed.
     */
    private void setKeyBoardListener() {
        //软键盘起落监听
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                btn.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                btn.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are checked in separate if statements rather than an else chain; each view has one
        // id, so only one branch runs.
        int id = v.getId();
        if (id == R.id.dir) {
            Bundle bundle = new Bundle();
            // The directory screen gets the owner uid and the whole base info; its result arrives
            // under request code DIR.
            bundle.putString("uid", exhibitionBaseInfo.uid);
            bundle.putSerializable("data", exhibitionBaseInfo);
            ActivityUtil.startActivityForResult(this, ExhibitionDirActivity.class, bundle, DIR);
        }
        if (id == R.id.status) {
            // Free-level members cannot change the status. init has already fixed it to display
            // only, so here they only see a toast.
            if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0){
                showToast("免费用户无法选择状态，请开通展厅高级功能");
            }else {
                showStatusSelectDialog();
            }
        }
        if (id == R.id.sex) {
            showSexSelectDialog();
        }
        if (id == R.id.eye_sand) {
            showPigeonEyeSandSelectDialog();
        }
        // Publish flow: validate fills the form fields, then photos upload. If the token has not
        // arrived yet, this tap only requests it again, and the user must tap once more to upload.
        if (id == R.id.ok) {
            if (validate()) {
                if (TextUtils.isEmpty(uploadToken)) {
                    getUploadToken();
                } else {
                    // Cleared so the comma join in uploadImages starts fresh; a failed earlier run
                    // left it null.
                    imgs="";
                    uploadImages();
                }
            }
        }
        if (id == R.id.tips_btn) {
            // Dismissing the tip is remembered in preferences, so the status dialog and init keep
            // it hidden from now on.
            SPUtils spUtils = new SPUtils("sougetianxia");
            spUtils.put("exhibition_show_sale_first_tips",true);
            hasShowFirstTips = true;
            topTips.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new bottom sheet on each call. Each option stores its code in sexType, sets the
     * label and closes the sheet; cancel leaves the previous choice unchanged.
     */
    private void showSexSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_loft_sex_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(v -> {
            sexType = 2;
            sexView.setText("雄性");
            sexSelectDialog.dismiss();
        });
        view.findViewById(R.id.btn_2).setOnClickListener(v -> {
            sexType = 1;
            sexView.setText("雌性");
            sexSelectDialog.dismiss();
        });
        view.findViewById(R.id.btn_3).setOnClickListener(v -> {
            sexType = 0;
            sexView.setText("未知");
            sexSelectDialog.dismiss();
        });

        view.findViewById(R.id.cancel).setOnClickListener(view12 -> sexSelectDialog.dismiss());
        sexSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        sexSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Option 1 (display only) hides the price fields and both tips. Option 2 (priced sale) shows
     * the price fields and the sale tip, and shows the first-time tip unless it was already
     * dismissed. validate then requires price and freight only for option 2.
     */
    private void showStatusSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_exhibition_status_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(v -> {
            showHallStatusType = 1;
            statusView.setText("仅展示");
            priceContainer.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
            topTips.setVisibility(View.GONE);
            statusSelectDialog.dismiss();
        });
        view.findViewById(R.id.btn_2).setOnClickListener(v -> {
            showHallStatusType = 2;
            statusView.setText("定价销售");
            priceContainer.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
            if (hasShowFirstTips) {
                topTips.setVisibility(View.GONE);
            } else {
                topTips.setVisibility(View.VISIBLE);
            }

            statusSelectDialog.dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(view12 -> statusSelectDialog.dismiss());
        statusSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        statusSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Same pattern as the sex sheet. The three named eye types map to 1, 2 and 3, and "other" maps
     * to 0.
     */
    private void showPigeonEyeSandSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_loft_eye_sand_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(v -> {
            eyedSandType = 1;
            pigeonEyeSandView.setText("砂眼");
            eyeSandSelectDialog.dismiss();
        });
        view.findViewById(R.id.btn_2).setOnClickListener(v -> {
            eyedSandType = 2;
            pigeonEyeSandView.setText("黄眼");
            eyeSandSelectDialog.dismiss();
        });
        view.findViewById(R.id.btn_3).setOnClickListener(v -> {
            eyedSandType = 3;
            pigeonEyeSandView.setText("牛眼");
            eyeSandSelectDialog.dismiss();
        });
        view.findViewById(R.id.btn_4).setOnClickListener(v -> {
            eyedSandType = 0;
            pigeonEyeSandView.setText("其他");
            eyeSandSelectDialog.dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(view12 -> eyeSandSelectDialog.dismiss());
        eyeSandSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        eyeSandSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Sets up two three-column grids, one for photos limited to maxSelectNum and one for the
     * single video. It then adapts the form to the member level and preselects the directory
     * passed in.
     */
    private void init() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, 1, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);

        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();

        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(this,
                3, 1, false);
        videoView.setLayoutManager(manager1);
        videoAdapter = new GridImageAdapter(this, selectVideo);
        videoAdapter.setSelectMax(1);
        videoView.setAdapter(videoAdapter);

        setVideoAdapterListener();
        // Shows used pins against a fixed cap of 3 in the label; the switch logic compares with
        // totalTopNum instead.
        topCount.setText("已置顶" + exhibitionBaseInfo.topNum + "/3羽");
        topNum = exhibitionBaseInfo.topNum;
        // Free level: the pin setting is hidden, and the status is forced to display only and
        // greyed out without an arrow. This satisfies validate's status check without a dialog.
        if(exhibitionBaseInfo.memberPhotoLevelEnum==MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0){
            topSettingView.setVisibility(View.GONE);
            showHallStatusType = 1;
            statusView.setText("仅展示");
            statusView.setTextColor(Color.parseColor("#999999"));
            statusArrow.setVisibility(View.GONE);
        }else{
            statusView.setTextColor(Color.parseColor("#222222"));
            statusArrow.setVisibility(View.VISIBLE);
            topSettingView.setVisibility(View.VISIBLE);
        }
        if (exhibitionDir != null) {
            showHallDirectoryId = exhibitionDir.id;
            dirView.setText(exhibitionDir.name);
        }

        if (hasShowFirstTips) {
            topTips.setVisibility(View.GONE);
        } else {
            topTips.setVisibility(View.VISIBLE);
        }


        //置顶
        switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            toped = isChecked;
            if (toped) {
                //置顶
                MobclickAgent.onEvent(ExhibitionPublishActivity.this, "me_base_showbackstage_release_stick");
            }
            if (topNum >= exhibitionBaseInfo.totalTopNum && toped) {
                showSetTopPigeonDialog();
            }
        });
    }

    /**
     * Tapping a photo previews it; tapping the add cell opens the photo picker.
     */
    private void setAdapterListener() {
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
     * Opens a full-screen preview of medias starting at position, with a zoom effect tied to the
     * given grid. Photos and the video both use it, each with their own list and grid.
     */
    private void picPreView(int position, ArrayList<LocalMedia> medias, RecyclerView recyclerView) {
        PictureSelector.
                create(ExhibitionPublishActivity.this)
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
                .startActivityPreview(position, false, medias);
    }

    /**
     * Opens the image-only gallery with the camera tile. Its result returns under request code
     * 188, the same code as the video picker, and onActivityResult tells them apart by the type of
     * the first item.
     */
    private void selectPic() {
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }

        // The limit covers the whole list. The current picks are passed in as preselected and
        // count toward it, so with 9 allowed and 3 already picked, up to 6 more can be chosen.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum)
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
                .setSelectedData(selectMedia)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }

    /**
     * Tapping the video previews it; tapping the add cell offers recording or picking through
     * videoBottomSelector.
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

    /**
     * Uploads photos one at a time: each success appends its URL to imgs and calls this method
     * again for the next index. For example, three photos build "u1,u2,u3" over three calls. At
     * the end the index resets to 0 and the chain moves on to the video.
     */
    private void uploadImages() {
        if (imgUploadedSize < selectMedia.size()) {
            LocalMedia file = selectMedia.get(imgUploadedSize);
            UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
            uploadQiniuFile.setShowProgressDialog(true);
            uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onSuccess(String url) {
                    // The first URL starts the list; later ones are joined with a comma.
                    if (TextUtils.isEmpty(imgs)) {
                        imgs = url;
                    } else {
                        imgs = imgs + "," + url;
                    }
                    imgUploadedSize++;
                    // onStart opens a loading dialog for each photo, so each success closes it
                    // before the next upload opens another.
                    StyledDialog.dismissLoading();
                    uploadImages();
                }

                @Override
                public void onFailed(String log) {
                    MobclickAgent.reportError(ExhibitionPublishActivity.this,log);
                    StyledDialog.dismissLoading();
                    showToast("上传失败请重试");
                    btn.setEnabled(true);
                    // A failure drops the whole run, so the next publish tap uploads every photo
                    // again from the first one.
                    imgUploadedSize = 0;
                    imgs = null;
                }

                @Override
                public void onProgress(int progress) {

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
                    StyledDialog.buildLoading(ExhibitionPublishActivity.this
                            , "正在上传图片..."
                            , false
                            , false).show();
                }
            });
            // The uploaded file is the compressed copy if there is one, else the cropped copy if
            // there is one, else the original path.
            if (file.isCompressed()) {
                uploadQiniuFile.upload(file.getCompressPath(), uploadToken, 19);
            } else if (file.isCut()) {
                uploadQiniuFile.upload(file.getCutPath(), uploadToken, 19);
            } else {
                uploadQiniuFile.upload(file.getRealPath(), uploadToken, 19);
            }
        } else {
            // Reset here so a later publish run starts again from the first photo.
            imgUploadedSize = 0;
            uploadVideo();
        }
    }

    /**
     * With no video, the pigeon is published straight away, and videoUrl and videoImg are sent as
     * whatever they hold.
     */
    private void uploadVideo() {
        if (selectVideo.isEmpty()) {
            addPigeonInfo();
        } else {
            if (TextUtils.isEmpty(uploadToken)) {
                getUploadToken();
                showToast("请重试");
            } else {
                doUploadVideo();
            }
        }
    }

    /**
     * Uploads the single video; on success it stores the URL and chains to the cover frame upload,
     * which performs the publish.
     */
    private void doUploadVideo() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String s) {
                videoUrl = s;
                doUploadVideoFrame();
            }

            @Override
            public void onFailed(String log) {
                MobclickAgent.reportError(ExhibitionPublishActivity.this,log);
                showToast("上传失败请重试");
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onStart() {

            }
        });
        // Uses the first and only entry of selectVideo.
        uploadQiniuFile.upload(selectVideo.get(0).getRealPath(), uploadToken, 20);
    }

    /**
     * Uploads the cover frame, then publishes. The frame path comes from the recorder's "frame"
     * extra, from the picker, or from getFrame.
     */
    private void doUploadVideoFrame() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String s) {
                videoImg = s;
                StyledDialog.dismissLoading();
                addPigeonInfo();
            }

            @Override
            public void onFailed(String log) {
                MobclickAgent.reportError(ExhibitionPublishActivity.this,log);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onStart() {
                StyledDialog.buildLoading(ExhibitionPublishActivity.this
                        , "正在上传视频封面"
                        , false
                        , false).show();
            }
        });
        // If getFrame's background compression has finished, this is the compressed image;
        // otherwise it may still be the path set by the picker.
        uploadQiniuFile.upload(selectVideo.get(0).getVideoThumbnailPath(), uploadToken, 21);
    }

    /**
     * Sends every collected value in one request; the request runs on the io scheduler and the
     * result is handled on the main thread. The subscription ends when the activity is destroyed.
     * On success it posts an add event, opens the detail screen with the new pigeon and closes
     * this screen; otherwise it shows the server's error tip.
     */
    private void addPigeonInfo() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .publishPigeonInfo(TaskManager.getInstance().getUserKey()
                        , showHallDirectoryId
                        , showHallStatusType
                        , sexType
                        , eyedSandType
                        , name
                        , ringNum
                        , featherColor
                        , imgs
                        , lineage
                        , videoUrl
                        , videoImg
                        , detailDescription
                        , toped
                        , price
                        , transportationFee
                        , rank
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onNext(BaseBean<Pigeon> response) {
                        if (response.getStatus().equals("success")) {
                            EventBus.getDefault().post(new EventExhibitionPigeonAddSuccess());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", response.value);
                            // The "boolean" flag set to true is passed to the detail screen
                            // together with the new pigeon.
                            bundle.putBoolean("boolean", true);
                            ActivityUtil.startActivity(ExhibitionPublishActivity.this, ExhibitionDetailActivity.class, bundle);
                            ToastUtil.show_icon(ExhibitionPublishActivity.this, "发布成功");
                            finish();
                        } else {
                            showToast(response.errorTip);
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

                    @Override
                    public void onStart() {
                        // The loading dialog opens when the request is subscribed and closes in
                        // onComplete or onError.
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionPublishActivity.this
                                , "正在提交..."
                                , true
                                , false).show();
                    }
                });
    }

    /**
     * A network error shows a network-error message. uploadToken then stays empty, and the next
     * tap on publish requests it again.
     */
    private void getUploadToken() {
        // A response whose status is not "success" only shows its error tip and leaves uploadToken
        // unchanged.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> response) {
                        if ("success".equals(response.status)) {
                            uploadToken = response.value;
                        } else {
                            showToast(response.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Bottom sheet with two ways to add a video. The first records in-app after a permission
     * check; the second picks from the gallery. The sheet closes before either action starts.
     */
    private void videoBottomSelector() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_loft_add_pigeon, null);
        view.findViewById(R.id.btn_1).setOnClickListener(v -> {
            videoSelectDialog.dismiss();
            //拍摄 请求相机权限 录音权限 访问图片库权限 访问视频权限 访问音频权限
            String[] permissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,//android13+获取照片
                    Manifest.permission.READ_MEDIA_VIDEO,//android13+获取视频
                    Manifest.permission.READ_MEDIA_AUDIO//android13+获取音频
            };
            if (XXPermissions.isGranted(this, permissions)) {//检查权限
                recordVideo();
            } else {
                showPermissionsDialog(permissions);
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(v -> {
            videoSelectDialog.dismiss();
            selectVideo();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> videoSelectDialog.dismiss());
        videoSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        videoSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Single video only, no camera tile, and the list is filtered to videos up to 30 seconds. The
     * current video is passed as preselected, and the result comes back under request code 188.
     */
    private void selectVideo() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewVideo(true)
                .isDisplayCamera(false)//是否显示拍照
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setSelectedData(selectVideo)
                .setFilterVideoMaxSecond(30)
                .forResult(188);
    }
    /**
     * Explains why the permissions are needed. Its button shows a top banner with the same text,
     * requests the permissions and closes the explanation at once. Each callback path closes the
     * banner; recording starts only when all permissions are granted.
     */
    private void showPermissionsDialog(String[] permissions) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("发布视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        view.findViewById(R.id.btn).setOnClickListener(v -> {
            //请求权限
            showTopPermissionDialog("发布视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
            XXPermissions.with(this).permission(permissions).request(new OnPermissionCallback() {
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
            // Runs right after the request is issued, not when it finishes, so the explanation
            // closes while the system prompt is showing.
            permissionTipsDialog.dismiss();
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }
    /**
     * Opens the recorder; its result returns under request code VIDEO.
     */
    private void recordVideo() {
        ActivityUtil.startActivityForResult(this, TenSecondVideoRecordActivity.class, VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so earlier choices stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == VIDEO) {
                String videoPath = data.getStringExtra("data");
                String videoFrame = data.getStringExtra("frame");
                // Builds a media item from the recorder's paths so the video grid and the upload
                // code can treat it like a picked video.
                LocalMedia localMedia = new LocalMedia();
                localMedia.setRealPath(videoPath);
                localMedia.setVideoThumbnailPath(videoFrame);
                localMedia.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoPath));
                Log.i("callBack_result", selectMedia.size() + "");
                // Clears the list and adds the new item, so a new recording replaces any earlier
                // video and keeps the one-video limit.
                if (selectVideo != null) {
                    selectVideo.clear();
                    selectVideo.add(localMedia);
                    videoAdapter.setData(selectVideo);
                }

            }
            if (requestCode == 188) {
                //处理图片
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                // Request 188 serves both pickers, so the first item's MIME type decides the list.
                // A video result replaces selectVideo; anything else replaces the photo list.
                if (PictureMimeType.isHasVideo(result.get(0).getMimeType())) {
                    // A picked video without a thumbnail gets one from getFrame. The first frame
                    // is read at once, and the thumbnail path is set later by the compression
                    // callback.
                    if (TextUtils.isEmpty(result.get(0).getVideoThumbnailPath())) {
                        getFrame(result.get(0));
                    }
                    selectVideo = result;
                    videoAdapter.setData(result);
                } else {
                    selectMedia = result;
                    adapter.setData(result);
                }
            }
            if (requestCode == DIR) {
                Bundle bundle = data.getExtras();
                // The directory screen returns the chosen ExhibitionDir under "data"; its id
                // satisfies validate's directory check.
                ExhibitionDir exhibitionDir = (ExhibitionDir) bundle.get("data");
                showHallDirectoryId = exhibitionDir.id;
                dirView.setText(exhibitionDir.name);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads frame 0 of the video and keeps its aspect ratio while capping the width at 480. For
     * example, a 1080x1920 frame becomes 480 by (1920/1080)*480 = 853. A frame 480 wide or less
     * keeps its size. The PNG is then saved and compressed.
     */
    private void getFrame(LocalMedia media) {
        String path3 = media.getRealPath();
        PLMediaFile mediaFile = new PLMediaFile(path3);
        PLVideoFrame frame = mediaFile.getVideoFrameByIndex(0, true);
        Bitmap bitmap;
        int width = 0;
        int height = 0;
        if (frame.getWidth() > 480) {
            width = 480;
            height = (int) ((double) frame.getHeight() / (double) frame.getWidth() * 480);
        } else {
            width = frame.getWidth();
            height = frame.getHeight();
        }
        bitmap = ImageUtils.compressByScale(frame.toBitmap(), width, height);
        // Released once the bitmap is made, because nothing later reads the media file.
        mediaFile.release();

        String targetDir = getExternalFilesDir("shortVideo").getAbsolutePath();
        // The file name is built from the current time in milliseconds, so each call writes a new
        // PNG.
        String path = targetDir + System.currentTimeMillis() + "_edit.png";
        long startTime = System.currentTimeMillis();

        ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
        // The PNG is compressed in the background. Luban leaves files under 100 KB as they are,
        // and the filter skips empty and GIF paths. On success, the media's frame path points to
        // the compressed file; on failure, to the PNG itself.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(targetDir)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int index, File compressFile) {
                        media.setVideoThumbnailPath(compressFile.getAbsolutePath());
                    }

                    @Override
                    public void onError(int index, Throwable e) {
                        media.setVideoThumbnailPath(path);
                    }
                }).launch();

    }

    /**
     * Shown when the pin limit is reached. Its button turns the switch back off and closes the
     * dialog, and turning the switch off clears toped through the switch listener.
     */
    private void showSetTopPigeonDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        content.setText("置顶数量已超过3羽，需先取消其他置顶才能再次置顶");
        ok.setText("我知道了");
        ok.setOnClickListener(v -> {
            if (switchButton.isChecked()) {
                switchButton.setChecked(false);
            }
            setTopPigeonDialog.dismiss();
        });
        setTopPigeonDialog = StyledDialog.buildCustom(ExhibitionPublishActivity.this, view, Gravity.CENTER).show();
    }

    /**
     * Reads every text field into its member field before checking, because addPigeonInfo sends
     * these fields rather than the views. Checks run in order (photos, directory, status, price
     * and freight for a sale, ring number, title), and the first one that fails shows its toast
     * and returns false. Feather color, lineage and description may be empty.
     */
    private boolean validate() {
        ringNum = ringNumView.getText().toString().trim();
        name = titleView.getText().toString().trim();
        String priceStr = priceView.getText().toString().trim();
        String freightStr = freightView.getText().toString().trim();
        featherColor = featherColorView.getText().toString().trim();
        lineage = lineageView.getText().toString().trim();
        detailDescription = descriptionView.getText().toString().trim();
        String rankStr = rankView.getText().toString().trim().trim();
        if (selectMedia.size() < 1) {
            //请选择图片
            showToast("请选择信鸽图片");
            return false;
        }
        if (showHallDirectoryId < 0) {
            //请选择目录
            showToast("请选择目录");
            return false;
        }
        if (showHallStatusType == null) {
            //请选择展品状态
            showToast("请选择展品状态");
            return false;
        } else {
            // Price and freight are required and converted only for a priced sale; for display
            // only, both keep their earlier value, null unless an earlier sale validation set
            // them.
            if (showHallStatusType == 2) {
                //定价
                if (TextUtils.isEmpty(priceStr)) {
                    //请输入信鸽价格
                    showToast("请输入信鸽价格");
                    return false;
                } else {
                    // The typed amount becomes hundredths, rounded. For example, "99.99" becomes
                    // 9999 and "5" becomes 500.
                    price = Math.round(Float.parseFloat(priceStr) * 100);
                }
                if (TextUtils.isEmpty(freightStr)) {
                    //请输入信鸽运费
                    showToast("请输入信鸽运费");
                    return false;
                } else {
                    transportationFee = Math.round(Float.parseFloat(freightStr) * 100);
                }
            }
        }
        if (TextUtils.isEmpty(ringNum)) {
            //请输入足环号
            showToast("请输入足环号");
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            //请输入标题
            showToast("请输入标题");
            return false;
        }
        // An empty rank becomes 0; any other text is parsed as a whole number.
        if (TextUtils.isEmpty(rankStr)) {
            rank = 0;
        } else {
            rank = Integer.parseInt(rankStr);
        }
        return true;
    }

    /**
     * Shows a cancelable top-of-screen banner with the given text while the system permission
     * prompt is open. It uses TaskManager's current context and keeps the dialog in
     * permissionTopDialog so it can be closed later.
     */
    private void showTopPermissionDialog(String s) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog
                = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),view,Gravity.TOP,1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content=view.findViewById(R.id.content);
        content.setText(s);
    }
    /**
     * Safe to call more than once: the dialog is closed and cleared only if it is still held, so
     * later calls do nothing.
     */
    private void permissionTopDialogDismiss() {
        if(permissionTopDialog!=null){
            permissionTopDialog.dismiss();
            permissionTopDialog =null;
        }
    }
}
