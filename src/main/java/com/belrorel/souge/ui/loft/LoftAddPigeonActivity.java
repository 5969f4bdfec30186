/*
 * Collects a new pigeon's details, up to nine photos and one video, then submits them to the loft
 * service. The submit button runs validate, then a chain of callbacks: uploadImages uploads the
 * photos one by one, uploadVideo and doUploadVideo upload the video, doUploadVideoFrame uploads
 * its cover, and addPigeonInfo sends every collected URL with the chosen enum codes. Uploads need
 * uploadToken, which getUploadToken fetches when the screen opens. The ring-number check sets
 * addEnable, and addEnable decides whether submit uploads or re-runs the check. When a "long"
 * extra is present, the screen hands the saved or chosen pigeon back through setResult instead of
 * opening the added-pigeon screen.
 */
package com.belrorel.souge.ui.loft;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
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
import com.belrorel.souge.bean.event.EventLoftAddSuccess;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonSexEnum;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity itself is the click listener for the six picker rows and the submit button wired in
 * initView. The photo grid and the video grid use the same adapter class but keep separate backing
 * lists.
 */
public class LoftAddPigeonActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Photo grid backed by selectMedia; picPreView also uses it as the anchor for the zoom effect
     * when a photo is previewed.
     */
    RecyclerView recyclerView;

    /**
     * Video grid backed by selectVideo; its adapter is capped at one item in init.
     */
    RecyclerView videoView;

    EditText nameView;

    EditText ringNumView;

    TextView sexView;

    TextView pigeonTypeView;

    TextView pigeonSourceView;

    TextView pigeonStatusView;

    TextView pigeonEyeSandView;

    TextView dateView;

    EditText featherColorView;

    EditText lineageView;

    EditText descriptionView;


    /**
     * Submit button; init sets its label from childPigeonId, and onClick routes its id to the
     * validate-then-upload path.
     */
    TextView btn;



    private GridImageAdapter adapter;
    private GridImageAdapter videoAdapter;
    /**
     * Photos to upload, sent in list order. A gallery result with request code 188 replaces this
     * list instead of adding to it, because selectPic passes the current list in as the
     * preselection.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Holds at most one video: the gallery picker allows one, and the recorder result clears the
     * list before adding. Only element 0's real path and thumbnail path are uploaded.
     */
    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();

    private ImageEngine imageEngine;

    /**
     * Passed to setSelectionMode in selectPic; selectVideo passes 1 instead.
     */
    private int selectMode = 2;
    /**
     * Caps both the photo grid adapter and the gallery picker at nine items.
     */
    private int maxSelectNum = 9;
    private boolean isShow = true;
    private boolean isCompress = true;
    /**
     * Request code for the recording activity; it differs from 188, which both gallery pickers
     * use, so onActivityResult can tell a recording apart from a gallery pick.
     */
    private static final int VIDEO = 2;

    /**
     * Each enum code stays null until the user picks an option, and a null is sent to
     * addPigeonInfo as is. The sex code can also come in as the "sex" extra.
     */
    private Integer sexEnum = null;
    private Integer eyedSandEnum = null;
    private Integer pigeonTypeEnum = null;
    private Integer pigeonSourceEnum = null;
    /**
     * The only enum code validate requires; submit stops with a prompt while it is null.
     */
    private Integer pigeonStatusEnum = null;

    /**
     * Each dialog field keeps the most recently built instance so the handlers inside it can
     * dismiss it; every show method builds a new dialog and overwrites the field.
     */
    private Dialog eyeSandSelectDialog;
    private Dialog sexSelectDialog;
    private Dialog pigeonTypeSelectDialog;
    private Dialog pigeonSourceSelectDialog;
    private Dialog pigeonStatusSelectDialog;
    Dialog videoSelectDialog;
    Dialog ringNumExistDialog;
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;
    private Dialog selectPigeonDialog;

    /**
     * Trimmed copies of the text inputs taken by validate; addPigeonInfo sends these copies, not
     * the live EditText text.
     */
    private String name;
    private String ringNum;
    private String featherColor;
    private String detailDescription;

    /**
     * Starts true. checkRingNum sets it true when the server returns no pigeon for the ring
     * number, and false when a pigeon comes back or the status is "error". While it is false,
     * submit re-runs the check instead of uploading.
     */
    private boolean addEnable = true;

    /**
     * Filled in asynchronously by getUploadToken. While it is empty, submit only fetches the token
     * and the user has to tap again.
     */
    private String uploadToken;
    /**
     * Set only by the video upload chain, so both video fields stay null when no video is
     * attached.
     */
    private String videoUrl;
    private String videoImg;
    /**
     * Comma-joined URLs of the uploaded photos, in upload order. Submit resets it to an empty
     * string before the chain starts; a failed or cancelled upload sets it to null.
     */
    private String imgs;
    /**
     * Non-null only when the screen is opened with a "long" extra. It changes the button label,
     * what happens after a save, which dialog a duplicate ring number shows, and whether the extra
     * status option appears.
     */
    private Long childPigeonId = null;

    private String lineage;
    /**
     * Date string chosen in the date dialog; it is also passed back to that dialog as its starting
     * value.
     */
    private String bornTime;

    /**
     * Index of the next photo to upload. It goes back to 0 when all photos finish, or on failure
     * or cancel, so a retry starts again from the first photo.
     */
    private int imgUploadedSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_add_pigeon);
        // Views must be bound before the extras are read, because a "sex" extra writes to sexView.
        initView();
        // Reads the "image_compress" flag from the preferences file named "sougetianxia" into
        // isCompress.
        SPUtils spUtils = new SPUtils("sougetianxia");
        isCompress = spUtils.getBoolean("image_compress");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("long")) {
                // The "long" extra switches the screen into the mode that returns its result to
                // the caller.
                childPigeonId = bundle.getLong("long");
            }
            if (bundle.containsKey("sex")) {
                // A preset sex code shows its name from PigeonSexEnum in the highlight colour,
                // just as if the user had picked it.
                sexEnum = bundle.getInt("sex");
                sexView.setText(PigeonSexEnum.getName(sexEnum));
                sexView.setTextColor(Color.parseColor("#D9483B"));
            }
        }

        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("添加信鸽");
        // init runs after the extras are read because it sets the button label from childPigeonId.
        init();
        // The token is requested early so it is usually ready by the time the user taps submit.
        getUploadToken();
    }

    /**
     * Binds every input view and sends clicks on the picker rows and the submit button to onClick;
     * the two grids get their own listeners in init.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        videoView=(RecyclerView) findViewById(R.id.recycler_video);
        nameView = (EditText) findViewById(R.id.name);
        ringNumView = (EditText) findViewById(R.id.ring_num);
        sexView = (TextView) findViewById(R.id.sex);
        pigeonTypeView = (TextView) findViewById(R.id.pigeon_type);
        pigeonSourceView = (TextView) findViewById(R.id.pigeon_source);
        pigeonStatusView = (TextView) findViewById(R.id.pigeon_status);
        pigeonEyeSandView = (TextView) findViewById(R.id.eye_sand);
        dateView = (TextView) findViewById(R.id.date);
        featherColorView = (EditText) findViewById(R.id.feather_color);
        lineageView = (EditText) findViewById(R.id.lineage);
        descriptionView = (EditText) findViewById(R.id.description);
        btn = (TextView) findViewById(R.id.ok);
        sexView.setOnClickListener(this);
        pigeonTypeView.setOnClickListener(this);
        pigeonSourceView.setOnClickListener(this);
        pigeonStatusView.setOnClickListener(this);
        pigeonEyeSandView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    /**
     * Sets the button label, builds both grids with their adapters and listeners, and adds the
     * ring-number focus check.
     */
    private void init() {
        if (childPigeonId == null) {
            btn.setText("确定");
        } else {
            btn.setText("添加");
        }
        // Three-column photo grid. The adapter shares the selectMedia list and is capped at
        // maxSelectNum, so its add tile stops appearing at nine photos.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        // Both the gallery pickers and the preview read imageEngine. It is created here, before
        // any grid tap can open them.
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();


        // The video grid uses the same three-column layout, but its adapter is capped at one item.
        FullyGridLayoutManager manager2 = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        videoView.setLayoutManager(manager2);
        videoAdapter = new GridImageAdapter(this, selectVideo);
        videoAdapter.setSelectMax(1);
        videoView.setAdapter(videoAdapter);
        setVideoAdapterListener();


        // When the ring-number field loses focus with non-empty text, the server check runs, so a
        // duplicate is flagged before submit. For example, typing "A123" and then tapping the name
        // field triggers checkRingNum with "A123".
        ringNumView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ringNum = ringNumView.getText().toString().trim();
                    if (!TextUtils.isEmpty(ringNum)) {
                        checkRingNum();
                    }
                }
            }
        });
    }

    /**
     * 设置选择监听
     */
    private void setAdapterListener() {
        // On the photo grid, the add tile opens the gallery and tapping an existing photo opens a
        // full-screen preview at that position.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void openPicture() {
                //相册
                selectPic();
            }

            @Override
            public void onItemClick(View v, int position) {
                //预览
                picPreView(position, selectMedia, recyclerView);
            }
        });
    }

    /**
     * Opens the library's full-screen preview over the given list, starting at position, with the
     * zoom effect anchored on the given grid. The photo grid and the video grid both use this
     * method.
     */
    private void picPreView(int position, ArrayList<LocalMedia> medias, RecyclerView recyclerView) {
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
                .startActivityPreview(position, false, medias);
    }

    /**
     * 选择图片
     */
    private void selectPic() {
        // isShow is recomputed on every call: true when TaskManager reports an app memory size
        // above 128, false otherwise.
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }
        // 进入相册
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setLanguage(-1)// 主要用于国际化 默认跟随系统
                .setMaxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .setMinSelectNum(1)// 最小选择数量 int
                .setImageSpanCount(4)// 每行显示个数 int
                .setSelectionMode(selectMode)// 多选 or 单选 SelectModeConfig.MULTIPLE or SelectModeConfig.SINGLE
                .isPreviewImage(true)// 是否可预览图片 true or false
                .isPreviewVideo(true)// 是否可预览视频 true or false
                .isDisplayCamera(true)// 是否显示拍照按钮 true or false
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))// 拍照保存图片到指定文件夹下
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .isMaxSelectEnabledMask(true)//图片达到最大数量显示遮罩
                .isPreviewFullScreenMode(true)//点击预览是否全屏预览
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(imageEngine)// 外部传入图片加载引擎，必传项
                .setSelectedData(selectMedia)// 是否传入已选图片 List<LocalMedia> list
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }


    /**
     * The checks are separate ifs rather than else-ifs; each clicked view matches at most one id,
     * so exactly one branch runs.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.sex) {
            showSexSelectDialog();
        }

        if (view.getId() == R.id.pigeon_type) {
            showPigeonTypeSelectDialog();
        }

        if (view.getId() == R.id.pigeon_source) {
            showPigeonSourceSelectDialog();
        }

        if (view.getId() == R.id.pigeon_status) {
            showPigeonStatusSelectDialog();
        }

        if (view.getId() == R.id.eye_sand) {
            showPigeonEyeSandSelectDialog();
        }

        if (view.getId() == R.id.date) {
            showDateSelectorDialog();
        }

        // After validation passes there are three outcomes: with no token, only a new token is
        // fetched and the user taps again; with addEnable true, the upload chain starts; otherwise
        // the ring number is checked again.
        if (view.getId() == R.id.ok) {
            if (validate()) {
                if(TextUtils.isEmpty(uploadToken)){
                    getUploadToken();
                }else{
                    if (addEnable) {
                        // Starting from an empty string lets the first successful upload set imgs
                        // without a leading comma.
                        imgs = "";
                        uploadImages();
                    } else {
                        checkRingNum();
                    }
                }
            }
        }
    }

    /**
     * Works by recursion: each successful upload increments imgUploadedSize and calls this method
     * again, and once the index reaches the list size it resets and moves on to uploadVideo. For
     * example, three photos are uploaded as indices 0, 1 and 2, leaving imgs as "u0,u1,u2". With
     * no photos at all, it goes straight to the video step and imgs stays empty.
     */
    private void uploadImages() {
        if (imgUploadedSize < selectMedia.size()) {
            LocalMedia localMedia=selectMedia.get(imgUploadedSize);
            UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
            uploadQiniuFile.setShowProgressDialog(true);
            uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onStart() {
                    // A loading dialog is built for each photo and dismissed in that photo's
                    // success, failure or cancel callback.
                    StyledDialog.buildLoading(LoftAddPigeonActivity.this, "正在上传图片...", false, false).show();
                }

                @Override
                public void onSuccess(String url) {
                    // Appends the URL with a comma separator, which keeps imgs in the same order
                    // as selectMedia.
                    if(TextUtils.isEmpty(imgs)){
                        imgs=url;
                    }else{
                        imgs =imgs+","+url;
                    }
                    imgUploadedSize ++;
                    StyledDialog.dismissLoading();
                    uploadImages();
                }

                @Override
                public void onFailed(String e) {
                    // The error is reported to the analytics agent, the chain stops here, and the
                    // counters reset so the next submit uploads every photo again.
                    MobclickAgent.reportError(LoftAddPigeonActivity.this, e);
                    StyledDialog.dismissLoading();
                    showToast("上传失败请重试");
                    btn.setEnabled(true);
                    imgUploadedSize = 0;
                    imgs=null;
                }

                @Override
                public void onCancel() {
                    StyledDialog.dismissLoading();
                    btn.setEnabled(true);
                    imgUploadedSize = 0;
                    imgs=null;
                }

                @Override
                public void onProgress(int percent) {

                }
            });
            // Picks the upload file: the compressed path if the photo was compressed, otherwise
            // the cropped path if it was cropped, otherwise the original real path.
            if(localMedia.isCompressed()){
                uploadQiniuFile.upload(localMedia.getCompressPath(),uploadToken,16);
            }else{
                if(localMedia.isCut()){
                    uploadQiniuFile.upload(localMedia.getCutPath(),uploadToken,16);
                }else{
                    uploadQiniuFile.upload(localMedia.getRealPath(),uploadToken,16);
                }
            }
        } else {
            // Resets the index before moving on, so a later submit starts from the first photo
            // again.
            imgUploadedSize = 0;
            uploadVideo();
        }
    }

    /**
     * With no video attached, the pigeon is submitted straight away. If the token is missing at
     * this point, a new one is requested and the user is asked to retry, and nothing is submitted.
     */
    private void uploadVideo() {
        if (selectVideo.isEmpty()) {
            addPigeonInfo();
        } else {
            if(TextUtils.isEmpty(uploadToken)){
                getUploadToken();
                showToast("请重试");
            }else{
                doUploadVideo();
            }
        }
    }

    /**
     * Uploads the real path of the single selected video. On success it stores the URL and moves
     * on to the cover upload; on failure it reports and shows a toast, and the chain stops without
     * submitting.
     */
    private void doUploadVideo() {
        UploadQiniuFile uploadQiniuFile=new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String url) {
                videoUrl=url;
                doUploadVideoFrame();
            }

            @Override
            public void onFailed(String e) {
                MobclickAgent.reportError(LoftAddPigeonActivity.this, e);
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onProgress(int percent) {

            }
        });
        uploadQiniuFile.upload(selectVideo.get(0).getRealPath(), uploadToken, 17);
    }

    /**
     * Uploads the video's thumbnail path, which comes from the recorder's "frame" extra, from the
     * gallery pick, or from getFrame. The pigeon is submitted only after this upload succeeds.
     */
    private void doUploadVideoFrame() {
        UploadQiniuFile uploadQiniuFile=new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
                StyledDialog.buildLoading(LoftAddPigeonActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onSuccess(String url) {
                videoImg=url;
                StyledDialog.dismissLoading();
                addPigeonInfo();
            }

            @Override
            public void onFailed(String e) {
                MobclickAgent.reportError(LoftAddPigeonActivity.this, e);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        uploadQiniuFile.upload(selectVideo.get(0).getVideoThumbnailPath(), uploadToken, 18);
    }

    /**
     * 添加信鸽
     */
    private void addPigeonInfo() {
        // Sends the user key, childPigeonId, the trimmed text fields, the joined photo URLs, the
        // enum codes, the video URLs and the birth date. Any field the user never filled is sent
        // as null or as an empty string. The request is bound to the activity's DESTROY event, so
        // it is dropped if the screen closes.
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(LoftService.class)
                .addPigeonInfo(
                        TaskManager.getInstance().getUserKey(),
                        childPigeonId,
                        name,
                        ringNum,
                        featherColor,
                        imgs,
                        sexEnum, eyedSandEnum, lineage, videoUrl, videoImg, detailDescription,pigeonTypeEnum,pigeonSourceEnum,pigeonStatusEnum,bornTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog stays up until the request completes or fails;
                        // onComplete and onError both dismiss it.
                        StyledDialog.buildLoading(LoftAddPigeonActivity.this, "正在提交...",true,false).show();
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
                    public void onNext(BaseBean<Pigeon> baseBean) {
                        // On "success", an analytics event is logged and EventLoftAddSuccess is
                        // posted on EventBus before the screen finishes. On "error", the server's
                        // tip is shown. Any other status is ignored.
                        if (baseBean.getStatus().equals("success")) {
                            MobclickAgent.onEvent(LoftAddPigeonActivity.this, "home_Pigeonmanage_add_save");
                            if(childPigeonId==null){
                                ToastUtil.show_icon(LoftAddPigeonActivity.this,"信鸽添加完成");
                                // In the standalone case, the created pigeon from the response is
                                // passed to LoftAddPigeonAddedActivity.
                                ActivityUtil.startActivity(LoftAddPigeonActivity.this,LoftAddPigeonAddedActivity.class,baseBean.value);
                            }else{
                                ToastUtil.show_icon(LoftAddPigeonActivity.this,"已保存并添加至鸽舍");
                                // When opened with childPigeonId, the saved pigeon goes back to
                                // the caller under "data". showSelectPigeonDialog uses the same
                                // key, so the caller receives both outcomes the same way.
                                Intent intent=new Intent();
                                intent.putExtra("data",baseBean.value);
                                setResult(RESULT_OK,intent);
                            }
                            EventBus.getDefault().post(new EventLoftAddSuccess());
                            finish();
                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * 验证脚环号唯一性
     */
    private void checkRingNum() {
        // Asks the server whether the ring number is already in use. A null value means it is
        // free. A returned pigeon means a duplicate: the standalone screen shows a notice, while
        // the child mode offers to reuse that pigeon. A network error only shows a message and
        // leaves addEnable as it was.
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(LoftService.class)
                .checkRingNum(TaskManager.getInstance().getUserKey(), ringNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onStart() {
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
                    public void onNext(BaseBean<Pigeon> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            if (baseBean.value == null) {
                                addEnable = true;
                            } else {
                                addEnable = false;
                                if(childPigeonId==null){
                                    showRingNumExist();
                                }else{
                                    showSelectPigeonDialog(baseBean.value);
                                }

                            }
                        } else if (baseBean.getStatus().equals("error")) {
                            addEnable = false;
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }


    /**
     * Shows a centred notice whose only button dismisses it; addEnable stays false, so the next
     * submit checks the ring number again.
     */
    private void showRingNumExist() {
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.dialog_ring_num_exist, null);
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ringNumExistDialog.dismiss();
            }
        });
        ringNumExistDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
    }

    /**
     * Offers the existing pigeon that has this ring number. "Choose" returns it under "data" and
     * finishes. "Cancel" finishes without calling setResult, so the caller gets the activity's
     * default result. Touching outside cannot close the dialog, so the user has to pick one of the
     * two.
     */
    private void showSelectPigeonDialog(Pigeon pigeon){
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setText("鸽舍中已有该足环号信鸽\n是否直接选用 ");
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        ok.setText("选用");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPigeonDialog.dismiss();
                Intent intent=new Intent();
                intent.putExtra("data",pigeon);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPigeonDialog.dismiss();
                finish();
            }
        });
        selectPigeonDialog = StyledDialog.buildCustom(LoftAddPigeonActivity.this,dialogView, Gravity.CENTER).show();
        selectPigeonDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 选择性别
     */
    private void showSexSelectDialog() {
        // Sets sexEnum to 2, 1 or 0 for the three options and shows the matching label; cancel
        // closes the dialog without changing anything.
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.bottom_menu_loft_sex_select, null);
        //选择雄性
        dialogView.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexEnum=2;
                sexView.setText("雄性");
                sexSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexEnum=1;
                sexView.setText("雌性");
                sexSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexEnum=0;
                sexView.setText("未知");
                sexSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexSelectDialog.dismiss();
            }
        });
        sexSelectDialog = StyledDialog.buildCustomBottomSheet(this, dialogView).show();
        sexSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 选择眼砂
     */
    private void showPigeonEyeSandSelectDialog() {
        // Sets eyedSandEnum to 1, 2 or 3 for the first three options and 0 for "other", and shows
        // the matching label.
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.bottom_menu_loft_eye_sand_select, null);
        //选择砂眼
        dialogView.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eyedSandEnum =1;
                pigeonEyeSandView.setText("砂眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eyedSandEnum =2;
                pigeonEyeSandView.setText("黄眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eyedSandEnum =3;
                pigeonEyeSandView.setText("牛眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eyedSandEnum =0;
                pigeonEyeSandView.setText("其他");
                eyeSandSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eyeSandSelectDialog.dismiss();
            }
        });
        eyeSandSelectDialog = StyledDialog.buildCustomBottomSheet(this, dialogView).show();
        eyeSandSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 选择信鸽类型
     */
    private void showPigeonTypeSelectDialog(){
        // Sets pigeonTypeEnum to 1, 2 or 3 for the first three options and 0 for "other", and
        // shows the matching label.
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.bottom_menu_loft_pigeon_type_select, null);
        //选择血统鸽
        dialogView.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonTypeEnum =1;
                pigeonTypeView.setText("血统鸽");
                pigeonTypeSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonTypeEnum =2;
                pigeonTypeView.setText("成绩鸽");
                pigeonTypeSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonTypeEnum =3;
                pigeonTypeView.setText("天落鸽");
                pigeonTypeSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonTypeEnum =0;
                pigeonTypeView.setText("其他");
                pigeonTypeSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonTypeSelectDialog.dismiss();
            }
        });
        pigeonTypeSelectDialog = StyledDialog.buildCustomBottomSheet(this, dialogView).show();
        pigeonTypeSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 选择信鸽来源
     */
    private void showPigeonSourceSelectDialog(){
        // Offers two sources, with codes 0 and 1; cancel leaves pigeonSourceEnum as it was, which
        // is null if nothing was chosen yet.
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.bottom_menu_loft_pigeon_source_select, null);
        dialogView.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonSourceEnum =0;
                pigeonSourceView.setText("自己做育");
                pigeonSourceSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonSourceEnum =1;
                pigeonSourceView.setText("引进");
                pigeonSourceSelectDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonSourceSelectDialog.dismiss();
            }
        });
        pigeonSourceSelectDialog = StyledDialog.buildCustomBottomSheet(this, dialogView).show();
        pigeonSourceSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 选择信鸽状态
     */
    private void showPigeonStatusSelectDialog(){
        // Status codes 0 to 4 map to the first five buttons. Picking any of them satisfies the
        // status check in validate.
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.bottom_menu_loft_pigeon_status_select, null);
        dialogView.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonStatusEnum =0;
                pigeonStatusView.setText("存棚");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonStatusEnum =1;
                pigeonStatusView.setText("死亡");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonStatusEnum =2;
                pigeonStatusView.setText("丢失");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonStatusEnum =3;
                pigeonStatusView.setText("外借");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonStatusEnum =4;
                pigeonStatusView.setText("转让");
                pigeonStatusSelectDialog.dismiss();
            }
        });
        // The sixth status option, with code 5, is shown and wired only when childPigeonId is set;
        // otherwise it is hidden and gets no listener.
        View btn_6 = dialogView.findViewById(R.id.btn_6);
        if(childPigeonId==null){
            btn_6.setVisibility(View.GONE);
        }else{
            btn_6.setVisibility(View.VISIBLE);
            btn_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pigeonStatusEnum =5;
                    pigeonStatusView.setText("非本鸽舍所有");
                    pigeonStatusSelectDialog.dismiss();
                }
            });
        }

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pigeonStatusSelectDialog.dismiss();
            }
        });
        pigeonStatusSelectDialog = StyledDialog.buildCustomBottomSheet(this, dialogView).show();
        pigeonStatusSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 设置视频选择监听
     */
    private void setVideoAdapterListener(){
        // On the video grid, the add tile offers record or pick, and tapping the existing video
        // opens it through the shared preview.
        videoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void openPicture() {
                //拍摄或选择视频
                videoBottomSelector();
            }

            @Override
            public void onItemClick(View v, int position) {
                //预览
                picPreView(position, selectVideo, videoView);
            }
        });
    }


    /**
     * Fetches the upload token once. A network error is ignored and the token stays empty, so the
     * next submit fetches it again; a non-success status shows the server's tip.
     */
    private void getUploadToken() {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            uploadToken=baseBean.value;
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Bottom sheet with two options, record or pick from the gallery. Each option closes the sheet
     * before it starts its own flow.
     */
    private void videoBottomSelector() {
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.bottom_menu_loft_add_pigeon, null);
        //视频拍摄
        dialogView.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoSelectDialog.dismiss();
                // All five permissions must already be granted to go straight to recording; if
                // even one is missing, the rationale dialog appears first.
                String[] permissions = new String[]{
                        "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO",
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                };
                if (!XXPermissions.isGranted(LoftAddPigeonActivity.this, permissions)) {
                    showPermissionsDialog(permissions);
                } else {
                    recordVideo();
                }
            }
        });
        //选择视频
        dialogView.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoSelectDialog.dismiss();
                selectVideo();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoSelectDialog.dismiss();
            }
        });
        videoSelectDialog = StyledDialog.buildCustomBottomSheet(this, dialogView).show();
        videoSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Single-video gallery with no camera tile, showing only clips between 10 and 30 seconds. It
     * uses request code 188, the same as the photo picker, so onActivityResult tells the two apart
     * by the first item's mime type.
     */
    private void selectVideo() {
        PictureSelector.create(this)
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
                .setSelectedData(selectVideo)
                .setFilterVideoMaxSecond(30)
                .setFilterVideoMinSecond(10)
                .forResult(188);//结果回调onActivityResult code
    }



    /**
     * The rationale dialog comes first. Its button shows a top banner with the same text, starts
     * the permission request and closes the rationale. Recording starts only when every permission
     * is granted, and each callback removes the banner.
     */
    private void showPermissionsDialog(String[] permissions) {
        View dialogView = LayoutInflater.from(LoftAddPigeonActivity.this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = (TextView) dialogView.findViewById(R.id.text);
        text.setText("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(LoftAddPigeonActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    recordVideo();
                                } else {
                                    showToast("发布鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                showToast("发布鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(LoftAddPigeonActivity.this, dialogView, Gravity.CENTER).show();
    }

    /**
     * Launches the recorder with request code VIDEO; the result carries the video path under
     * "data" and the cover frame path under "frame".
     */
    private void recordVideo() {
        ActivityUtil.startActivityForResult(this, TenSecondVideoRecordActivity.class, VIDEO);
    }



    /**
     * Only RESULT_OK results are handled; a cancelled recording or pick leaves both lists
     * untouched before the call reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == VIDEO) {
                String videoPath=data.getStringExtra("data");
                String videoImgPath=data.getStringExtra("frame");
                // Builds a LocalMedia from the recorder's two paths, taking the mime type from the
                // video path, and makes it the only entry in selectVideo.
                final LocalMedia media = new LocalMedia();
                media.setRealPath(videoPath);
                media.setVideoThumbnailPath(videoImgPath);
                media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoPath));
                Log.i("callBack_result", selectMedia.size() + "");
                if (selectVideo != null) {
                    selectVideo.clear();
                    selectVideo.add(media);
                    videoAdapter.setData(selectVideo);
                }
            }
            // 图片、视频选择结果回调
            if (requestCode == 188) {
                // A video picker result replaces selectVideo and a photo result replaces
                // selectMedia; which one it is depends on the first item's mime type.
                ArrayList<LocalMedia> medias = PictureSelector.obtainSelectorList(data);
                if (PictureMimeType.isHasVideo(medias.get(0).getMimeType())) {
                    // A picked video that has no thumbnail gets one from getFrame, because the
                    // cover upload later reads that path.
                    if (TextUtils.isEmpty(medias.get(0).getVideoThumbnailPath())) {
                        getFrame(medias.get(0));
                    }
                    // Assigns the returned list and gives it to the adapter with setData, so the
                    // grid shows the new selection.
                    selectVideo = medias;
                    videoAdapter.setData(selectVideo);
                } else {
                    selectMedia = medias;
                    adapter.setData(selectMedia);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取视频首帧
     */
    private void getFrame(LocalMedia media) {
        // Grabs the first frame of the video and scales it down when its width is over 480,
        // keeping the aspect ratio. For example, a 1920×1080 frame becomes 480 wide and
        // (1080/1920)×480 = 270 high. A frame 480 wide or narrower keeps its size.
        PLMediaFile mediaFile = new PLMediaFile(media.getRealPath());
        PLVideoFrame videoFrame = mediaFile.getVideoFrameByIndex(0, true);
        int thumbWidth;
        int thumbHeight;
        int min = 480;
        if (videoFrame.getWidth() > min) {
            thumbWidth = min;
            thumbHeight = (int) ((double) videoFrame.getHeight() / videoFrame.getWidth() * thumbWidth);
        } else {
            thumbWidth = videoFrame.getWidth();
            thumbHeight = videoFrame.getHeight();
        }
        // The PNG file name is built from the "shortVideo" external files directory path plus the
        // current time in milliseconds, so each call writes a new file.
        String p = getExternalFilesDir("shortVideo").getAbsolutePath();
        String originPathEdit = p + System.currentTimeMillis() + "_edit.png";
        Bitmap bitmap = ImageUtils.compressByScale(videoFrame.toBitmap(), thumbWidth, thumbHeight);
        // The media file is released once the bitmap has been taken from the frame and before the
        // PNG is written.
        mediaFile.release();
        ImageUtils.save(bitmap, originPathEdit, Bitmap.CompressFormat.PNG);
        // Luban leaves files under 100 KB uncompressed and skips empty or .gif paths. The frame
        // path on the media is set once compression ends (the PNG itself if it fails), and it
        // happens asynchronously after this method returns.
        Luban.with(LoftAddPigeonActivity.this)
                .load(originPathEdit)
                .ignoreBy(100)
                .setTargetDir(p)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));//过滤规则，这里表示当图片后缀为空或者是gif图都过滤掉
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int index, File compressFile) {//压缩成功后调用，返回压缩后的图片文件
                        media.setVideoThumbnailPath(compressFile.getAbsolutePath());
                    }

                    @Override
                    public void onError(int index, Throwable e) {
                        media.setVideoThumbnailPath(originPathEdit);
                    }
                }).launch();//启动压缩
    }


    /**
     * Opens the bottom date picker. Any earlier bornTime is passed in under "data" as the starting
     * value, and the picked string is stored and shown in dateView.
     */
    private void showDateSelectorDialog(){
        BottomDateSelectFragmentDialog bottomDateSelectFragmentDialog =new BottomDateSelectFragmentDialog();
        if(!TextUtils.isEmpty(bornTime)){
            Bundle bundle = new Bundle();//创建一个Bundle对象
            //存放参数
            bundle.putString("data",bornTime);
            //将bundle通过setArguments设置到Fragment中
            bottomDateSelectFragmentDialog.setArguments(bundle);
        }
        bottomDateSelectFragmentDialog.setDateSelectListener(new BottomDateSelectFragmentDialog.IOnDateSelectListener() {
            @Override
            public void dateSelect(String date) {
                bornTime=date;
                dateView.setText(date);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        bottomDateSelectFragmentDialog.show(transaction,"BottomDateSelectFragmentDialog");
    }


    /**
     * Copies every text field before checking, so the fields are updated even when validation
     * fails. Only name, ring number and status are required, checked in that order. For example,
     * with both name and ring number empty, only the name prompt is shown.
     */
    private boolean validate() {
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
        if (pigeonStatusEnum==null) {
            showToast("请选择信鸽状态");
            return false;
        }
        return true;
    }

    /**
     * Shows a full-width banner at the top of the window returned by TaskManager's current context
     * while the system permission prompt is open. It can be closed by back or by touching outside.
     */
    private void showTopPermissionDialog(String text){
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.TOP,  1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content=(TextView)dialogView.findViewById(R.id.content);
        content.setText(text);
    }

    /**
     * The null check and the reset make repeated calls harmless, which matters because both
     * permission callbacks call this method.
     */
    private void permissionTopDialogDismiss(){
        if (permissionTopDialog!=null) {
            permissionTopDialog.dismiss();
            permissionTopDialog=null;
        }
    }
}
