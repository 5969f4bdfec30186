/*
 * Lets the user fill in a title, ring number, description and picture scale for a pigeon portrait
 * entry, attach one eye photo, and then either open BeautyPigeonEditActivity or save the entry to
 * the server. For an existing entry, the pigeon and eye images are first downloaded with Aria into
 * a local cache, and taskComplete uses downloadType to chain the eye download after the pigeon one
 * before it fills the form. Picking a new eye photo sets pigeonEyeEdit. After that, continuing or
 * saving first fetches an upload token and uploads the file, and the upload success callback uses
 * the save flag to choose between opening the editor and saving. The captured form values in
 * title, ringNum, content, eyePath and eyeUrl are shared by validation, back handling and these
 * async callbacks.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonContentFillInRecordSearchFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.widget.FJEditTextCount;
import com.belrorel.souge.widget.NumberProgressBar;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class BeautyPigeonContentFillInActivity extends BaseActivity {

    private GridImageAdapter adapter;
    private ImageView pigeonView;
    private RadioButton radio97, radio79;
    private EditText titleInput;
    private EditText ringNumInput;
    private FJEditTextCount fjEditTextCount;
    private RecyclerView recyclerView;
    private ImageEngine imageEngine;
    /**
     * 0 while radio97 is checked and 1 while radio79 is checked. It is written back as scale and
     * mapped to "HORIZONTAL_FIGURE" for 0 or "VERTICAL_FIGURE" otherwise.
     */
    private int selectedScale = 0;
    /**
     * Holds at most one pick, because the adapter's max is 1. onActivityResult replaces the list
     * object, and showEyePhoto clears and refills it.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * title, ringNum and content are copies of the inputs taken by validate or on back press. The
     * upload and save paths read these copies, not the live views.
     */
    private String title = null;
    /**
     * Public, and also refreshed from the input just before the record search fragment is shown.
     */
    public String ringNum = null;
    private String content = null;
    /**
     * Local path of the eye photo. validate requires it to be non-empty, and it is the file
     * uploaded when pigeonEyeEdit is set.
     */
    private String eyePath = null;
    /**
     * pigeonEyeEdit turns true only after a new photo comes back in onActivityResult, and it makes
     * continue or save upload first. save is true from the save dialog and false from the main
     * button, and the upload success callback branches on it.
     */
    private boolean pigeonEyeEdit = false, save;
    private StrokeOrFillRingProgressBar progressBar;
    private Dialog progressDialog, downloadDialog, saveDialog;
    private BeautyPigeonContent beautyPigeonContent;
    private BeautyPigeonPackageInfo beautyPigeonPackageInfo;
    /**
     * Remote URL of the eye photo, either taken from the content or returned by the upload, and
     * sent by saveMemberPhotoRecord.
     */
    private String eyeUrl;
    private NumberProgressBar numberProgressBar;
    private TextView titleView;
    /**
     * Tells taskComplete which image the finished download was for, so it can decide the next
     * step.
     */
    private int downloadType = 1;
    private final static int PIGEON_DOWNLOAD = 1;
    private final static int PIGEON_EYE_DOWNLOAD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_pigeon_content_fill_in);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("艺术照内容");
        // Registered before any download starts, so Aria's callbacks reach running/taskComplete.
        // onPause unregisters and onResume registers again.
        Aria.download(this).register();
        // The launching intent must carry a BeautyPigeonContent under "data" and a
        // BeautyPigeonPackageInfo under "info"; both are cast without a check.
        this.beautyPigeonContent = (BeautyPigeonContent) this.getIntent().getExtras().get("data");
        this.beautyPigeonPackageInfo = (BeautyPigeonPackageInfo) this.getIntent().getExtras().get("info");
        // init binds the views, so it must run before the branches below load into pigeonView and
        // set the radios and inputs.
        init();

        // New entries show their local pigeon image directly and keep the empty default form.
        // Existing entries resolve their cached files through getImgPath.
        if (beautyPigeonContent.isNew) {
            GlideLoadUtils.getInstance().glideLoad(this, beautyPigeonContent.pigeon, pigeonView);
        } else {
            //如果文件不存在,需要先去下载
            File pigeonFile = new File(getImgPath(beautyPigeonContent.firstUrl));
            File eyeFile = null;
            if (!TextUtils.isEmpty(beautyPigeonContent.pigeonEyeUrl)) {
                eyeFile = new File(getImgPath(beautyPigeonContent.pigeonEyeUrl));
            }
            // For example, if the pigeon file is cached but the eye URL is set and its file is
            // missing, only the eye is downloaded. If both are cached, the form is filled now. If
            // the pigeon file is missing, it is downloaded and taskComplete handles the eye
            // afterwards.
            if (!pigeonFile.exists()) {
                this.downloadType = PIGEON_DOWNLOAD;
                download(beautyPigeonContent.firstUrl);
            } else if (!TextUtils.isEmpty(beautyPigeonContent.pigeonEyeUrl) && (eyeFile == null || !eyeFile.exists())) {
                this.downloadType = PIGEON_EYE_DOWNLOAD;
                // Set before the eye download because the PIGEON_EYE_DOWNLOAD branch of
                // taskComplete loads beautyPigeonContent.pigeon into the view.
                beautyPigeonContent.pigeon = getImgPath(beautyPigeonContent.firstUrl);
                eyeUrl=beautyPigeonContent.pigeonEyeUrl;
                download(beautyPigeonContent.pigeonEyeUrl);
            } else {
                beautyPigeonContent.pigeon = getImgPath(beautyPigeonContent.firstUrl);
                GlideLoadUtils.getInstance().glideLoad(this, beautyPigeonContent.pigeon, pigeonView);
                if (!TextUtils.isEmpty(beautyPigeonContent.pigeonEyeUrl)) {
                    showEyePhoto(getImgPath(beautyPigeonContent.pigeonEyeUrl));
                }
                // Checking a radio fires its listener, so scale 0 yields selectedScale 0 and any
                // other value yields 1.
                if (beautyPigeonContent.getScale() == 0) {
                    radio97.setChecked(true);
                } else {
                    radio79.setChecked(true);
                }
                titleInput.setText(beautyPigeonContent.title);
                this.ringNumInput.setText(beautyPigeonContent.ringNumber);
                fjEditTextCount.getEtContent().setText(beautyPigeonContent.content);
            }
        }
    }

    @Override
    protected void onBackBtnClick() {
        // The guard stops a second save dialog from stacking on the first. The inputs are copied
        // here because saving reads the fields, not the views.
        if (saveDialog == null || !saveDialog.isShowing()) {
            title = this.titleInput.getText().toString().trim();
            ringNum = this.ringNumInput.getText().toString().trim();
            content = this.fjEditTextCount.getText();
            showSaveDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only leaves through a dialog choice or a
        // successful save.
        if (saveDialog == null || !saveDialog.isShowing()) {
            title = this.titleInput.getText().toString().trim();
            ringNum = this.ringNumInput.getText().toString().trim();
            content = this.fjEditTextCount.getText();
            showSaveDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Aria.download(this).unRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Aria.download(this).register();
    }

    /**
     * Shows the eye photo at path as the one pick. It is marked as cut, with the cut path equal to
     * the path, so it is handled like a freshly cropped pick.
     */
    private void showEyePhoto(String path) {
        eyePath = path;
        // Setting this means saving without a new pick sends the entry's existing eye URL.
        eyeUrl = beautyPigeonContent.pigeonEyeUrl;
        // Cleared first so the list keeps the single item that selectMax 1 allows.
        selectMedia.clear();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setCut(true);
        localMedia.setPath(path);
        localMedia.setCutPath(path);
        selectMedia.add(localMedia);
        adapter.setData(selectMedia);
    }

    private void init() {
        pigeonView = this.findViewById(R.id.pigeon);
        radio97 = this.findViewById(R.id.radio_1);
        radio79 = this.findViewById(R.id.radio_2);
        titleInput = this.findViewById(R.id.title);
        ringNumInput = this.findViewById(R.id.ring_num);
        fjEditTextCount = this.findViewById(R.id.fjEdit);
        recyclerView = this.findViewById(R.id.recycler);
        // Both listeners are attached before the default check below, so every later setChecked
        // also updates selectedScale.
        radio97.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedScale = 0;
                }
            }
        });
        radio79.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedScale = 1;
                }
            }
        });
        // This is the default; onCreate or taskComplete may switch to radio79 from the stored
        // scale.
        radio97.setChecked(true);
        fjEditTextCount.setEtHint("描述下爱鸽的辉煌赛绩呗…")
                //设置最小高度
                .setEtMinHeight(DisplayUtil.dip2px(this, 88))
                //设置限制输入200字
                .setLength(200)
                //设置属性为 “百分号”
                .setType("Percentage")
                //设置下划线颜色
                .setLineColor("#00000000")
                .show();
        fjEditTextCount.setEditTextSize(15);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        // Allows a single eye photo.
        adapter.setSelectMax(1);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate refreshes title, ringNum and content. With a new photo, the upload runs
                // first with save false, so its success path opens the editor. Without one, the
                // fields are copied and the editor opens directly.
                if (validate()) {
                    if (pigeonEyeEdit) {
                        save = false;
                        getUploadToken();
                    } else {
                        beautyPigeonContent.eye = eyePath;
                        beautyPigeonContent.title = title;
                        beautyPigeonContent.ringNumber = ringNum;
                        beautyPigeonContent.content = content;
                        beautyPigeonContent.scale = selectedScale;
                        // For example, selectedScale 1 gives "VERTICAL_FIGURE".
                        beautyPigeonContent.imageEnum = selectedScale == 0 ? "HORIZONTAL_FIGURE" : "VERTICAL_FIGURE";
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", beautyPigeonContent);
                        bundle.putSerializable("info", beautyPigeonPackageInfo);
                        ActivityUtil.startActivity(BeautyPigeonContentFillInActivity.this, BeautyPigeonEditActivity.class, bundle);
                    }
                }
            }

        });
        this.findViewById(R.id.add_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current ring number is stored in the public field before the search fragment
                // opens.
                ringNum = ringNumInput.getText().toString().trim();
                BeautyPigeonContentFillInRecordSearchFragment beautyPigeonSearchFragment = new BeautyPigeonContentFillInRecordSearchFragment();
                beautyPigeonSearchFragment.show(BeautyPigeonContentFillInActivity.this.getSupportFragmentManager().beginTransaction(), "BeautyPigeonContentFillInRecordSearchFragment");
            }
        });
    }

    // 注册照片选择的监听器
    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Previews the current selection starting at the tapped position.
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture() {
                selectPic();
            }
        });
    }

    //预览
    private void picPreView(int position, ArrayList<LocalMedia> selectList, RecyclerView rv) {
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true, rv)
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
                .startActivityPreview(position, false, selectList);
    }

    // 选择照片
    private void selectPic() {
        // Picks exactly one image, crops it at a 1:1 ratio, compresses it and returns it to
        // onActivityResult with request code 188.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(true)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(BeautyPigeonContentFillInActivity.this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(imageEngine)
                .setCropEngine(new ImageFileCropByAspectRatioEngine(this,1f, 1f))
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any accepted result marks the eye as edited, so the next continue or save uploads it.
        if (resultCode == RESULT_OK && (requestCode == 188 || requestCode == 909)) {
            pigeonEyeEdit = true;
            // The field now points to the selector's new list, so later previews use the new pick.
            selectMedia = PictureSelector.obtainSelectorList(data);
            // The crop output is used. If the pick has no cut path, eyePath is empty and validate
            // blocks continuing.
            eyePath = selectMedia.get(0).getCutPath();
            adapter.setData(selectMedia);
        }
    }


    /**
     * Checks title, ring number, description and eye photo in that order. The first empty one
     * shows a toast and returns false, and the copied fields are updated either way.
     */
    private boolean validate() {
        title = titleInput.getText().toString().trim();
        ringNum = ringNumInput.getText().toString().trim();
        content = fjEditTextCount.getText();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show_text(this, "请输入鸽主/鸽舍名称");
            return false;
        }
        if (TextUtils.isEmpty(this.ringNum)) {
            ToastUtil.show_text(this, "请输入足环号");
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show_text(this, "请输入内容描述");
            return false;
        }
        if (TextUtils.isEmpty(eyePath)) {
            ToastUtil.show_text(this, "请添加鸽眼照片");
            return false;
        }
        return true;
    }

    /**
     * Empty arguments are ignored. The record is appended to the existing description rather than
     * replacing it.
     */
    public void setRingNumAndRecord(String ringNum, String record) {
        if (!TextUtils.isEmpty(ringNum)) {
            ringNumInput.setText(ringNum);
        }
        if (!TextUtils.isEmpty(record)) {
            fjEditTextCount.getEtContent().append(record);
        }
    }

    /**
     * A loading dialog shows on start and is dismissed on complete or error. A "success" status
     * passes the token to upload; any other status shows errorTip. The subscription ends when the
     * activity is destroyed.
     */
    private void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> value) {
                        if ("success".equals(value.status)) {
                            String token = value.value;
                            upload(token);
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("上传失败请重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Built on TaskManager's current context, not passed this activity
                        // directly.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", false, false).show();
                    }
                });
    }

    private void upload(String token) {
        // The dialog is built first so progressBar exists before onProgress calls arrive.
        showUploadDialog();
        // 初始化七牛上传文件工具类
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(false);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String url) {
                // Stored in the content too, so both the editor bundle and the save request carry
                // the new URL.
                eyeUrl = url;
                beautyPigeonContent.pigeonEyeUrl = eyeUrl;
                progressDialog.dismiss();
                // true comes from the save dialog, false from the main button.
                if (save) {
                    saveMemberPhotoRecord();
                } else {
                    beautyPigeonContent.eye = eyePath;
                    beautyPigeonContent.title = title;
                    beautyPigeonContent.ringNumber = ringNum;
                    beautyPigeonContent.content = content;
                    beautyPigeonContent.scale = selectedScale;
                    beautyPigeonContent.imageEnum = selectedScale == 0 ? "HORIZONTAL_FIGURE" : "VERTICAL_FIGURE";
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", beautyPigeonContent);
                    bundle.putSerializable("info", beautyPigeonPackageInfo);
                    ActivityUtil.startActivity(BeautyPigeonContentFillInActivity.this, BeautyPigeonEditActivity.class, bundle);
                }
            }

            @Override
            public void onFailed(String error) {
                showToast("上传失败请重试");
                progressDialog.dismiss();
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }
        });

        uploadQiniuFile.upload(eyePath, token, 9);
    }

    private void saveMemberPhotoRecord() {
        // New entries send a null record id; existing ones send their id converted to Long.
        Long recordId = null;
        if (!beautyPigeonContent.isNew) {
            recordId = Long.valueOf(beautyPigeonContent.id);
        }

        // Sends the copied title, content and ring number, the selected scale and eyeUrl, so
        // eyeUrl must already hold the uploaded or existing URL.
        RetrofitProvider.provideRetrofitInstance(5).create(BeautyPigeonService.class)
                .saveMemberPhotoRecord(TaskManager.getInstance().getUserKey(), selectedScale, true, recordId, beautyPigeonContent.url, beautyPigeonContent.firstUrl, null, title, content, ringNum, eyeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonContent>>() {
                    @Override
                    public void onNext(BaseBean<BeautyPigeonContent> value) {
                        if ("success".equals(value.status)) {
                            // The activity closes only on a "success" status. Otherwise errorTip
                            // is shown and the user stays on the form.
                            BeautyPigeonContentFillInActivity.this.finish();
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("保存失败请重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Unlike the token request, this loading dialog is built on this activity
                        // with both cancel flags true.
                        StyledDialog.buildLoading(BeautyPigeonContentFillInActivity.this, "", true, true).show();
                    }
                });
    }

    /**
     * 展示上传进度框
     */
    private void showUploadDialog() {
        // Each upload inflates a fresh dialog and rebinds progressBar to it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_beauty_pigeon_upload_pigeon, null);
        progressBar = view.findViewById(R.id.progress_bar);
        progressDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }


    /**
     * Maps a URL to a local file by its last path segment. For example, "a/b/c.jpg" becomes
     * <external files>/belrorel/temp/c.jpg. URLs sharing a file name share one cached file. An
     * empty URL gives null.
     */
    public String getImgPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] urls = url.split("/");
        String imgName = urls[urls.length - 1];
        return getExternalFilesDir("belrorel") + "/temp/" + imgName;
    }

    public void download(String url) {
        showDownloadDialog();
        // Creates the temp directory before Aria writes the file there.
        new File(getImgPath(url)).getParentFile().mkdirs();
        // create starts the task. Progress, failure and completion then arrive through the
        // listener proxy while the activity is registered.
        Aria.download(this)
                .load(url)
                .setFilePath(getImgPath(url))
                .ignoreCheckPermissions()
                .create();
    }

    public void running(DownloadTask task) {
        long len = task.getFileSize();
        // A size of 0 or less means the length is not yet known, so the update is skipped, which
        // also avoids dividing by zero.
        if (len <= 0) {
            return;
        }
        // For example, 512 of 2048 bytes gives 512*100/2048 = 25. The multiply happens before the
        // divide to keep integer precision.
        int p = (int) (task.getCurrentProgress() * 100 / len);
        numberProgressBar.setProgress(p);
    }

    // 下载失败时关闭下载框并提示
    public void taskFail(DownloadTask task) {
        // The dialog is cleared so the next download builds a new one.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        // The form stays unfilled and downloadType is left as it was.
        showToast("下载失败请重试");
    }

    public void taskComplete(DownloadTask task) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        // After the pigeon download, the image is shown. If the eye URL is set and its file is
        // missing, the eye download is chained and another dialog opens; otherwise a cached eye
        // photo is shown.
        if (this.downloadType == PIGEON_DOWNLOAD) {
            beautyPigeonContent.pigeon = task.getFilePath();
            GlideLoadUtils.getInstance().glideLoad(this, beautyPigeonContent.pigeon, pigeonView);
            File eyeFile = null;
            if (!TextUtils.isEmpty(beautyPigeonContent.pigeonEyeUrl)) {
                eyeFile = new File(getImgPath(beautyPigeonContent.pigeonEyeUrl));
            }
            if (!TextUtils.isEmpty(beautyPigeonContent.pigeonEyeUrl) && (eyeFile == null || !eyeFile.exists())) {
                this.downloadType = PIGEON_EYE_DOWNLOAD;
                download(beautyPigeonContent.pigeonEyeUrl);
            } else if (eyeFile != null) {
                showEyePhoto(getImgPath(beautyPigeonContent.pigeonEyeUrl));
            }
        } else if (this.downloadType == PIGEON_EYE_DOWNLOAD) {
            showEyePhoto(task.getFilePath());
            GlideLoadUtils.getInstance().glideLoad(this, beautyPigeonContent.pigeon, pigeonView);
        }
        // Runs after every completed download, so when two downloads are chained the form is
        // filled twice.
        if (beautyPigeonContent.getScale() == 0) {
            radio97.setChecked(true);
        } else {
            radio79.setChecked(true);
        }
        titleInput.setText(beautyPigeonContent.title);
        ringNumInput.setText(beautyPigeonContent.ringNumber);
        fjEditTextCount.getEtContent().setText(beautyPigeonContent.content);
    }

    /**
     * 展示下载照片弹框
     */
    private void showDownloadDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_download_beauty_pigeon_pigeon, null);
        numberProgressBar = view.findViewById(R.id.pbProgress);
        // Matches the 0 to 100 percentage computed in running.
        numberProgressBar.setMax(100);
        titleView = view.findViewById(R.id.title);
        downloadDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        // The dialog is not cancelable, so only taskComplete or taskFail closes it.
        downloadDialog.setCancelable(false);
    }

    private void showSaveDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null);
        TextView title = view.findViewById(R.id.title);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        title.setText("是否保存当前信息?");
        cancel.setText("不保存");
        ok.setText("保存");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without any server call, discarding the edits.
                saveDialog.dismiss();
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the upload success callback save instead of opening the editor.
                save = true;
                saveDialog.dismiss();
                // A new photo must be uploaded first to get eyeUrl; otherwise the existing eyeUrl
                // is sent. No validate call runs here, so the values copied on back press are sent
                // as they are.
                if (pigeonEyeEdit) {
                    getUploadToken();
                } else {
                    saveMemberPhotoRecord();
                }

            }
        });
        saveDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }
}
