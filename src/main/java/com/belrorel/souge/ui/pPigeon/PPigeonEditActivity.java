/*
 * Edits a pigeon photo design: a background picture, one pigeon sticker with an optional neck
 * overlay, one eye sticker and any number of text stickers, all laid out in a container scaled to
 * the template's aspect ratio. Images are fetched with Aria one stage at a time. The shared
 * downloadType field tells each callback which stage finished and which comes next: background,
 * pigeon, neck, then eye. Layout and adjustments are serialized to JSON and sent by add and
 * update, with a 30-second autosave once a task id exists. After a pigeon upload the server is
 * polled every 10 seconds, and saving renders a JPEG, uploads it and opens the preview.
 */
package com.belrorel.souge.ui.pPigeon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.bean.beautyPigeon.PPigeonCheckStatus;
import com.belrorel.souge.bean.beautyPigeon.PPigeonPicInfo;
import com.belrorel.souge.bean.beautyPigeon.PPigeonTextInfo;
import com.belrorel.souge.bean.beautyPigeon.enums.BeautyPigeonPsStatus;
import com.belrorel.souge.bean.event.EventPPigeonUploadSuccess;
import com.belrorel.souge.bean.pPigeon.PPigeonNeck;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.pPigeon.fragment.PPigeonEditPicFragment;
import com.belrorel.souge.ui.pPigeon.fragment.PPigeonEditTextFragment;
import com.belrorel.souge.ui.pPigeon.fragment.PTemplateSelectFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.PhotoAlbumUtils;
import com.belrorel.souge.utils.RSAUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.belrorel.souge.widget.imageEdit.IEditPic;
import com.belrorel.souge.widget.imageEdit.imagezoom.ImageViewTouch;
import com.belrorel.souge.widget.imageEdit.imagezoom.ImageViewTouchBase;
import com.belrorel.souge.widget.imageEdit.pPigeon.PPigeonStickerItem;
import com.belrorel.souge.widget.imageEdit.pPigeon.PPigeonStickerView;
import com.belrorel.souge.widget.imageEdit.pPigeonEye.PPigeonEyeStickerItem;
import com.belrorel.souge.widget.imageEdit.pPigeonEye.PPigeonEyeStickerView;
import com.belrorel.souge.widget.imageEdit.pPigeonText.PPigeonTextStickerView;
import com.belrorel.souge.widget.imageEdit.utils.Matrix3;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All coordinates exchanged with the server are in template pixels, and everything on screen is in
 * container pixels. localNumConvertToNetNum and netNumConvertToLocalNum convert between the two
 * whenever a sticker is placed or serialized.
 */
public class PPigeonEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. SELECT_EYE is also
     * passed to the picker as its "data" extra so it knows what is being picked.
     */
    public static final int SELECT_EYE = 12;
    public static final int EDIT_EYE = 15;
    public static final int SELECT_PIGEON = 13;
    public static final int EDIT_PIGEON = 14;

    /**
     * Static so the static permission helpers can reach them. The tips dialog is shown before the
     * system request, and the top banner stays up while the request runs and is closed from its
     * callbacks.
     */
    private static Dialog permissionTopDialog;
    private static Dialog permissionTipsDialog;

    /**
     * Supplies the canvas size (width and high, in template pixels), the background URL and the
     * optional location and text DTOs. setTemplate replaces it, and every placement reads it at
     * the moment it runs.
     */
    private BeautyPigeonPsTemplate template;

    /**
     * Returns true only if the media permissions were already granted and the activity was
     * started. On false the explanation dialog is shown instead and nothing is launched, so the
     * caller must try again after the user grants access. Template and task share the "data" key,
     * and onCreate tells them apart with instanceof.
     */
    public static boolean getInstance(Context context, BeautyPigeonPsTemplate template, BeautyPigeonPsTask task, boolean design) {
        boolean result = checkPSPermission(context);
        if (result) {
            Intent intent = new Intent(context, PPigeonEditActivity.class);
            if (template != null) {
                intent.putExtra("data", template);
            }
            // Put after the template under the same key, so when both are given the task is the
            // extra that arrives, and onCreate then takes the template from the task.
            if (task != null) {
                intent.putExtra("data", task);
            }
            intent.putExtra("boolean", design);
            context.startActivity(intent);
        }
        return result;
    }

    /**
     * All three READ_MEDIA permissions must be granted for isGranted to return true. Otherwise the
     * dialog is shown and false is returned at once, without waiting for the user's answer.
     */
    private static boolean checkPSPermission(Context context) {
        String[] permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
        boolean isGranted = XXPermissions.isGranted(context, permissions);
        if (!isGranted) {
            showPermissionsPSDialog(permissions, context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The request starts only when the dialog button is tapped. Neither callback reopens the
     * editor, so after granting the user has to start it again through getInstance.
     */
    private static void showPermissionsPSDialog(final String[] permissions, final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText("鸽照设计需要你允许存储权限，以方便您选取鸽子、鸽眼图片和保存图片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner explains the request while the system permission prompt is on screen.
                // Both callbacks close it through permissionTopDialogDismiss.
                showTopPermissionDialog("鸽照设计需要你允许存储权限，以方便您选取鸽子、鸽眼图片和保存图片！", context);
                XXPermissions.with(context)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is true only when every requested permission was granted, so
                                // a partial grant still gets the warning toast.
                                if (all) {
                                    Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(TaskManager.getApplication(), "保存设计鸽照需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(TaskManager.getApplication(), "保存设计鸽照需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                // The tips dialog closes as soon as the request is launched, without waiting for
                // the result. The field is assigned when the dialog is shown, before any click can
                // reach this line.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(context, view, Gravity.CENTER).show();
    }

    /**
     * The cast requires context to be an Activity, otherwise a ClassCastException is thrown. The
     * dialog itself is built on TaskManager's current context at full width and is kept in a
     * static field so it can be dismissed from the permission callbacks.
     */
    private static void showTopPermissionDialog(String s, Context context) {
        Activity activity = (Activity) context;
        View customView = activity.getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.TOP, 1.0)
                .show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) customView.findViewById(R.id.content)).setText(s);
    }

    /**
     * The null check and reset let both permission callbacks call this without closing the dialog
     * twice.
     */
    private static void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }


    /**
     * Non-null only when an existing task was opened. Many branches below choose between template
     * defaults and the positions and adjustments saved in this task.
     */
    private BeautyPigeonPsTask psTask;


    private ImageView back;
    private TextView save;
    private FrameLayout container;
    /**
     * Gestures are switched off in initView so the image stays at FIT_TO_SCREEN. SaveImageTask
     * inverts this view's matrix to map text positions onto the full-size background.
     */
    private ImageViewTouch bgImageView;
    private TextView selectTemplate;
    private TextView addText;
    /**
     * Shown by systemImg when processing fails. It is hidden by its close button or when the
     * pigeon add item is tapped again.
     */
    private View failureTipsView;
    private View failureTipsViewCloseBtn;
    private View successTipsViewCloseBtn;

    /**
     * Local file paths of the downloaded or picked images. download() sets them before the file
     * exists, so a path can point to a file still being fetched.
     */
    protected String eyePath;
    private PPigeonEyeStickerView eyeStickerView;

    protected String pigeonPath;
    private PPigeonStickerView pigeonStickerView;

    protected String neckPath;

    protected String bgPath;
    /**
     * Pixel size of the container, computed in addAllElement and adjustElement. It sizes every
     * sticker view and is the divisor in coordinate and save scaling.
     */
    private int showWidth;
    private int showHeight;
    /**
     * Holds one of the PIGEON_PROCESSING_* values. It decides which placeholder the pigeon sticker
     * shows and what tapping that placeholder does.
     */
    private int pigeonProcessingStatus = 0;
    public static final int PIGEON_PROCESSING_ADD = 0;
    public static final int PIGEON_PROCESSING = 1;
    public static final int PIGEON_PROCESSING_SUCCESS = 2;
    public static final int PIGEON_PROCESSING_FAILURE = 3;

    public static final int DOWNLOAD_EYE = 1;
    public static final int DOWNLOAD_BG = 2;
    public static final int DOWNLOAD_PIGEON = 0;
    public static final int DOWNLOAD_NECK = 3;

    /**
     * Aria callbacks are told the stage only through this field, so it must be set before each
     * download() call and only one stage can be in flight at a time. -1 means no download has
     * started yet.
     */
    private int downloadType = -1;
    /**
     * Order matters: getPicAndTextInfo serializes in list order and SaveImageTask draws in list
     * order. Default and user-added texts are inserted at index 0, while template and restored
     * texts are appended.
     */
    private ArrayList<PPigeonTextStickerView> textStickerViews = new ArrayList<>();

    /**
     * Comma-separated default that the upload event overwrites. It is sent unchanged with add and
     * update and passed on to the upload screen.
     */
    private String tailColor = "0,0,0,0,0,0";
    /**
     * Set by the save-and-exit dialog. Any later successful add or update response finishes the
     * activity, including one triggered by the autosave.
     */
    private boolean saveAndExit = false;
    /**
     * Set by the save button and never cleared. Any later successful update() sent after the
     * preview image has been uploaded, including the 30 s autosave, opens the preview and finishes.
     */
    private boolean saveAndPreview = false;
    /**
     * Set by setTemplate so the background download stops after the background instead of
     * continuing to the pigeon and eye stages. formPigeon then uses the new template's location
     * instead of the task's saved one and clears the flag.
     */
    private boolean changeBg = false;
    /**
     * After the first confirmation, showUnlockTextTipsDialog unlocks texts directly without asking
     * again.
     */
    private boolean hasShowTextUnlockTips = false;
    private boolean hasEditText = false;

    /**
     * Adjustment values returned by the pigeon preview screen, kept until the pigeon image they
     * belong to has been downloaded. All three are set together, so checking brightNumInt alone is
     * enough, and formPigeon clears them once it has applied them to a saved task.
     */
    private Integer brightNumInt = null;
    private Integer contrastNumInt = null;
    private Integer saturationNumInt = null;

    private TextView failureText;
    private View successTipsView;
    /**
     * Server task id. It is null until a task is opened, add succeeds or an upload event arrives,
     * and it gates the save button, the autosave and which back dialog appears.
     */
    private Long id;
    /**
     * Written by SaveImageTask on its worker thread and read in onPostExecute and by update when
     * it opens the preview.
     */
    private String savePath;
    Dialog saveDialog;
    /**
     * The text sticker last tapped. The add_text button locks it and showUnlockTextTipsDialog
     * unlocks it, so it must be non-null before an unlock.
     */
    public PPigeonTextStickerView currentEditTextStickerView;


    /**
     * Aria and EventBus are registered before any download starts so that no completion or upload
     * event is missed. Both are unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_edit);
        setStatusBarBgColor("#272727");
        Aria.download(this).register();
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Assumes the intent has extras. getInstance always adds "boolean", so a launch that skips
        // it fails on this line.
        design = bundle.getBoolean("boolean");
        if (bundle.containsKey("data")) {
            Object data = bundle.get("data");
            if (data instanceof BeautyPigeonPsTemplate) {
                template = (BeautyPigeonPsTemplate) data;
            }
            if (data instanceof BeautyPigeonPsTask) {
                psTask = (BeautyPigeonPsTask) data;
                template = psTask.psTemplate;
                this.id = psTask.id;
                // Status mapping: an index below USER_UPLOAD gives ADD, USER_UPLOAD or
                // PS_SYSTEM_DEALING gives PROCESSING, PS_SYSTEM_END gives SUCCESS, and PS_UN_PASS
                // gives FAILURE. Any other status keeps the initial value of 0,
                // PIGEON_PROCESSING_ADD.
                if (psTask.psStatus.getIndex() < BeautyPigeonPsStatus.USER_UPLOAD.getIndex()) {
                    pigeonProcessingStatus = PIGEON_PROCESSING_ADD;
                }
                if (psTask.psStatus.getIndex() == BeautyPigeonPsStatus.USER_UPLOAD.getIndex() || psTask.psStatus.getIndex() == BeautyPigeonPsStatus.PS_SYSTEM_DEALING.getIndex()) {
                    pigeonProcessingStatus = PIGEON_PROCESSING;
                }
                if (psTask.psStatus.getIndex() == BeautyPigeonPsStatus.PS_SYSTEM_END.getIndex()) {
                    pigeonProcessingStatus = PIGEON_PROCESSING_SUCCESS;
                }
                if (psTask.psStatus.getIndex() == BeautyPigeonPsStatus.PS_UN_PASS.getIndex()) {
                    pigeonProcessingStatus = PIGEON_PROCESSING_FAILURE;
                }
                hasEditText = true;
            }
        } else {
            // With no "data" extra a blank template of fixed size is used, and its empty bgUrl
            // makes both coordinate conversions return their input unchanged. psTask is only set
            // in the other branch, so the check below is true here.
            template = new BeautyPigeonPsTemplate();
            if (this.psTask == null) {
                template.high = 1476;
                template.width = 1181;
            }
        }

        // Must run before the downloads: it sizes the container and creates the eye and pigeon
        // sticker views that cached images are drawn into straight away.
        initView();

        // Entry to the download chain. The background comes first if the template has one.
        // Otherwise the first available of the pigeon result (aiImg preferred over psSystemImg),
        // the neck and the eye is fetched, and each stage starts the next one.
        if (!TextUtils.isEmpty(template.bgUrl)) {
            downloadType = DOWNLOAD_BG;
            download(template.bgUrl);
        } else {
            if (this.psTask != null && !TextUtils.isEmpty(this.psTask.psSystemImg)) {
                downloadType = DOWNLOAD_PIGEON;
                if (TextUtils.isEmpty(this.psTask.aiImg)) {
                    download(this.psTask.psSystemImg);
                } else {
                    download(this.psTask.aiImg);
                }
            } else if (this.psTask != null && !TextUtils.isEmpty(this.psTask.neckUrl)) {
                downloadType = DOWNLOAD_NECK;
                download(this.psTask.neckUrl);
            } else if (this.psTask != null && !TextUtils.isEmpty(this.psTask.eyesImg)) {
                downloadType = DOWNLOAD_EYE;
                download(this.psTask.eyesImg);
            }
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        save = findViewById(R.id.save);
        container = findViewById(R.id.container);
        bgImageView = findViewById(R.id.bg);
        selectTemplate = findViewById(R.id.select_template);
        addText = findViewById(R.id.add_text);
        successTipsView = findViewById(R.id.success_tips);
        failureTipsView = findViewById(R.id.failure_tips);
        successTipsViewCloseBtn = findViewById(R.id.success_tips_close);
        failureTipsViewCloseBtn = findViewById(R.id.failure_tips_close);
        failureText = findViewById(R.id.failure_text);

        bgImageView.setDoubleTapEnabled(false);
        bgImageView.setScaleEnabled(false);
        bgImageView.setScrollEnabled(false);

        // Without a task id there is nothing to update, so saving stays disabled until add
        // succeeds or an upload event supplies the id. With an id, the autosave starts right away.
        if (id == null) {
            save.setEnabled(false);
        } else {
            save.setEnabled(true);
            savePer30s();
        }


        addAllElement();
        back.setOnClickListener(this);
        failureTipsViewCloseBtn.setOnClickListener(this);
        successTipsViewCloseBtn.setOnClickListener(this);
        save.setOnClickListener(this);
        selectTemplate.setOnClickListener(this);
        addText.setOnClickListener(this);
    }

    /**
     * Container width is the screen width less 15 dp on each side, and the height keeps the
     * template's aspect. Example: a 1080 px screen at density 3 gives 1080 - 90 = 990. A 1181 x
     * 1476 template then gives 990 / 1181 * 1476 = 1237.3, truncated to 1237. The eye view is
     * added before the pigeon view and the texts, so later children are drawn above it.
     */
    private void addAllElement() {
        //------------------调整容器样式---------------------
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        containerLayoutParams.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(this, 15) * 2;
        // Requires template.width > 0. With 0 the double division gives Infinity, which casts to
        // Integer.MAX_VALUE, or to 0 when high is also 0.
        containerLayoutParams.height = (int) ((double) containerLayoutParams.width / template.width * template.high);
        showWidth = containerLayoutParams.width;
        showHeight = containerLayoutParams.height;
        container.setLayoutParams(containerLayoutParams);


        //------------------调整背景图片样式---------------------
        ViewGroup.LayoutParams imageViewLayoutParams = bgImageView.getLayoutParams();
        imageViewLayoutParams.width = showWidth;
        imageViewLayoutParams.height = showHeight;
        bgImageView.setLayoutParams(imageViewLayoutParams);


        // A new design gets the four header texts, each either from its template DTO or from the
        // matching default builder. An opened task restores its saved texts instead.
        if (this.psTask == null) {

            //鸽眼
            addPigeonAddEye();

            //鸽子
            addPigeonAddPigeon();

            //头部鸽主名
            if (template.pigeonNameDTO == null) {
                formTitle();
            } else {
                addTemplateText(template.pigeonNameDTO);
            }

            //头部赛绩
            if (template.resultDTO == null) {
                formGrade();
            } else {
                addTemplateText(template.resultDTO);
            }

            //环号
            if (template.ringNumDTO == null) {
                formRingNum();
            } else {
                addTemplateText(template.ringNumDTO);
            }
            //血统
            if (template.lineageDTO == null) {
                formLineage();
            } else {
                addTemplateText(template.lineageDTO);
            }
        } else {

            //鸽眼
            addPigeonAddEye();

            //鸽子
            addPigeonAddPigeon();

            // A task without msgList gets no texts at all, not even the default placeholders.
            if (psTask.msgList != null) {
                for (PPigeonTextInfo pPigeonTextInfo : psTask.msgList) {

                    final PPigeonTextStickerView pPigeonTextStickerView = new PPigeonTextStickerView(this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
                    pPigeonTextStickerView.setLayoutParams(params);
                    pPigeonTextStickerView.setTextType(0);
                    pPigeonTextStickerView.setmWidth(showWidth);
                    pPigeonTextStickerView.setmHeight(showHeight);
                    // Saved positions are in template pixels. They are converted to container
                    // pixels and truncated to int.
                    pPigeonTextStickerView.setLayout_x((int) netNumConvertToLocalNum(pPigeonTextInfo.x));
                    pPigeonTextStickerView.setLayout_y((int) netNumConvertToLocalNum(pPigeonTextInfo.y));
                    pPigeonTextStickerView.setTextColorValue(pPigeonTextInfo.color);
                    pPigeonTextStickerView.setTextColorTransparentValue(pPigeonTextInfo.transparent);
                    pPigeonTextStickerView.setmScale(getTextScale(pPigeonTextInfo.size));
                    pPigeonTextStickerView.setPerLineTextLength(50);
                    pPigeonTextStickerView.setTextHint(pPigeonTextInfo.hintText);
                    pPigeonTextStickerView.setText(pPigeonTextInfo.context);

                    container.addView(pPigeonTextStickerView);
                    textStickerViews.add(pPigeonTextStickerView);
                    pPigeonTextStickerView.setOnClickRectListener(onClickRectListener);

                    // Alignment, style and font are applied after a 500 ms delay on the main
                    // thread, and bindUntilEvent drops the callback if the activity is destroyed
                    // first. The pigeonPPigeonTextInfo and view are captured per loop iteration.
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(PPigeonEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // textAlign 0, 1 and 2 map to LEFT, CENTER and RIGHT. Any
                                    // other value leaves the view's default alignment.
                                    if (pPigeonTextInfo.textAlign == 0) {
                                        pPigeonTextStickerView.setTextAlign(Paint.Align.LEFT);
                                    }
                                    if (pPigeonTextInfo.textAlign == 1) {
                                        pPigeonTextStickerView.setTextAlign(Paint.Align.CENTER);
                                    }
                                    if (pPigeonTextInfo.textAlign == 2) {
                                        pPigeonTextStickerView.setTextAlign(Paint.Align.RIGHT);
                                    }
                                    pPigeonTextStickerView.setTextStyle(pPigeonTextInfo.style);
                                    pPigeonTextStickerView.setFontTypefacePath(pPigeonTextInfo.font);
                                }
                            });
                }
            }

            // PROCESSING shows the countdown placeholder and resumes polling, and FAILURE shows
            // the error placeholder. SUCCESS and ADD depend on the download chain and the default
            // add item.
            if (pigeonProcessingStatus == PIGEON_PROCESSING) {
                formPigeonStatus(this.pigeonProcessingStatus);
                //轮询检测图片是否处理好
                startCheckImg();
            }
            if (pigeonProcessingStatus == PIGEON_PROCESSING_FAILURE) {
                formPigeonStatus(this.pigeonProcessingStatus);
            }
        }
    }

    /**
     * 调整各部件大小
     */
    private void adjustElement() {
        //------------------调整容器样式---------------------
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        containerLayoutParams.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(this, 15) * 2;
        containerLayoutParams.height = (int) ((double) containerLayoutParams.width / template.width * template.high);
        showWidth = containerLayoutParams.width;
        showHeight = containerLayoutParams.height;
        container.setLayoutParams(containerLayoutParams);


        //------------------调整背景图片样式---------------------
        ViewGroup.LayoutParams imageViewLayoutParams = bgImageView.getLayoutParams();
        imageViewLayoutParams.width = showWidth;
        imageViewLayoutParams.height = showHeight;
        bgImageView.setLayoutParams(imageViewLayoutParams);

        if (eyeStickerView != null) {
            PPigeonEyeStickerItem currentItem = eyeStickerView.getCurrentItem();
            if (currentItem != null) {
                // isAdjustElement true makes formPigeonEye use the template location even when the
                // task has a saved eye position.
                formPigeonEye(eyePath, true);
            }
        }

        // Same call pattern as addPigeonAddPigeon, passing the new container size.
        pigeonStickerView.setLayout_x(showWidth);
        pigeonStickerView.setLayout_y(showHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pigeonStickerView.setLayoutParams(params);

        PPigeonStickerItem currentItem = pigeonStickerView.getCurrentItem();
        if (currentItem != null) {
            // formPigeon runs after a 500 ms timer. By then setTemplate has set changeBg, so a
            // task's saved pigeon rect is replaced by the new template's location and the current
            // adjustments are kept.
            formPigeon(pigeonPath, pigeonStickerView.getBrightNum(), pigeonStickerView.getContrastNum(), pigeonStickerView.getSaturationNum());
        } else {
            if (pigeonProcessingStatus == PIGEON_PROCESSING_ADD) {
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(PPigeonEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (template.pigeonImgLocationDTO == null) {
                                    pigeonStickerView.addAddItem(R.mipmap.ic_p_pigeon_add_pigeon);
                                } else {
                                    pigeonStickerView.addAddItem(
                                            R.mipmap.ic_p_pigeon_add_pigeon,
                                            netNumConvertToLocalNum(template.pigeonImgLocationDTO.left),
                                            netNumConvertToLocalNum(template.pigeonImgLocationDTO.top),
                                            netNumConvertToLocalNum(template.pigeonImgLocationDTO.right),
                                            netNumConvertToLocalNum(template.pigeonImgLocationDTO.bottom)
                                    );
                                }
                            }
                        });
            } else {
                formPigeonStatus(this.pigeonProcessingStatus);
            }
        }
    }


    /**
     * bgPath is updated here as well, so SaveImageTask always decodes the background that is
     * currently shown.
     */
    public void setPigeonImageBg(String path) {
        Bitmap bitmap = ImageUtils.getBitmap(path);
        bgPath = path;
        bgImageView.setImageBitmap(bitmap);
        bgImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /**
     * Clearing both disposables stops the polling and the autosave, which are not bound to the
     * lifecycle the way the 500 ms timers are.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
        EventBus.getDefault().unregister(this);
        if (checkCompositeDisposable != null) {
            checkCompositeDisposable.clear();
            checkCompositeDisposable = null;
        }
        if (saveCompositeDisposable != null) {
            saveCompositeDisposable.clear();
            saveCompositeDisposable = null;
        }
    }

    /**
     * Sent after the pigeon image has been uploaded. It adopts the returned task id and tail
     * color, shows the countdown placeholder, starts polling and enables saving. savePer30s
     * restarts the autosave if it was already running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPPigeonUploadSuccess(EventPPigeonUploadSuccess event) {
        tailColor = event.tailColor;
        id = event.taskId;
        String pigeonImgUrl = event.pigeonImg;
        formPigeonStatus(PIGEON_PROCESSING);
        //轮询检测图片是否处理好
        startCheckImg();
        showToast("鸽照处理中，您可先编辑输入环号、鸽主、赛绩等信息！");
        save.setEnabled(true);
        savePer30s();
    }

    /**
     * Select and add both open the picker for SELECT_EYE, passing template.circle. Beauty opens
     * the adjustment fragment on the eye. Delete puts the placeholder back after 500 ms, at the
     * template location when one exists.
     */
    private PPigeonEyeStickerView.IOnClickRectListener onPigeonEyeRectClickListener = new PPigeonEyeStickerView.IOnClickRectListener() {

        @Override
        public void onClick(PPigeonEyeStickerView pigeonEyeStickerView) {

        }

        @Override
        public void onSelectClick(PPigeonEyeStickerView pigeonEyeStickerView) {
            Bundle bundle = new Bundle();
            bundle.putInt("data", SELECT_EYE);
            bundle.putBoolean("boolean", template.circle);
            ActivityUtil.startActivityForResult(PPigeonEditActivity.this, PPigeonPicSelectActivity.class, bundle, SELECT_EYE);
        }

        @Override
        public void onAddClick(PPigeonEyeStickerView pigeonEyeStickerView) {
            Bundle bundle = new Bundle();
            bundle.putInt("data", SELECT_EYE);
            bundle.putBoolean("boolean", template.circle);
            ActivityUtil.startActivityForResult(PPigeonEditActivity.this, PPigeonPicSelectActivity.class, bundle, SELECT_EYE);
        }

        @Override
        public void onBeautyClick(PPigeonEyeStickerView pigeonEyeStickerView) {
            currentEditImage = pigeonEyeStickerView;
            fragment = new PPigeonEditPicFragment();
            replaceFragment(fragment);
        }

        @Override
        public void onDeleteClick(PPigeonEyeStickerView pigeonEyeStickerView) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(PPigeonEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (template.eyesImgLocationDTO == null) {
                                eyeStickerView.addAddItem();
                            } else {
                                eyeStickerView.addAddItem(
                                        netNumConvertToLocalNum(template.eyesImgLocationDTO.left),
                                        netNumConvertToLocalNum(template.eyesImgLocationDTO.top),
                                        netNumConvertToLocalNum(template.eyesImgLocationDTO.right),
                                        netNumConvertToLocalNum(template.eyesImgLocationDTO.bottom)
                                );
                            }
                        }
                    });
        }

        @Override
        public void onShowMenu(PPigeonEyeStickerView pigeonEyeStickerView) {
            // 显示当前贴纸相关操作按钮
            if (container.indexOfChild(pigeonEyeStickerView) != 0) {
                container.removeView(pigeonEyeStickerView);
                container.addView(pigeonEyeStickerView);
            }
        }
    };
    private PPigeonStickerView.IOnClickRectListener onPigeonRectClickListener = new PPigeonStickerView.IOnClickRectListener() {

        @Override
        public void onClick(PPigeonStickerView pPigeonStickerView) {

        }

        // ADD and FAILURE open the upload screen with the current layout serialized, and FAILURE
        // also flags reUpload. SUCCESS with a downloaded pigeon image opens the preview for
        // EDIT_PIGEON. PROCESSING does nothing.
        @Override
        public void onAddClick(PPigeonStickerView pPigeonStickerView) {
            if (pigeonProcessingStatus == PIGEON_PROCESSING_ADD || pigeonProcessingStatus == PIGEON_PROCESSING_FAILURE) {
                failureTipsView.setVisibility(View.GONE);
                // Refreshes eyesMsg, pigeonImgMsg and psPigeonMsgList so the upload screen
                // receives the layout as it is now.
                getPicAndTextInfo();
                Bundle bundle = new Bundle();
                bundle.putBoolean("design", design);
                // Template id 0 marks the blank built-in template, for which the background URL is
                // sent as null.
                bundle.putLong("psTemplateId", template.id == 0 ? 0 : template.id);
                bundle.putString("psTemplateUrl", template.id == 0 ? null : template.bgUrl);
                if (id != null) {
                    bundle.putLong("id", id);
                }
                if (neckId != null) {
                    bundle.putLong("neckId", neckId);
                }
                bundle.putString("pigeonEyeUrl", pigeonEyeUrl);
                bundle.putString("tailColor", tailColor);
                bundle.putString("eyesMsg", eyesMsg);
                bundle.putString("pigeonImgMsg", pigeonImgMsg);
                bundle.putString("psPigeonMsgList", psPigeonMsgList);
                if (pigeonProcessingStatus == PIGEON_PROCESSING_FAILURE) {
                    bundle.putBoolean("reUpload", true);
                }
                ActivityUtil.startActivity(PPigeonEditActivity.this, PPigeonUploadActivity.class, bundle);
            }
            if (pigeonProcessingStatus == PIGEON_PROCESSING_SUCCESS && !TextUtils.isEmpty(pigeonPath)) {
                successTipsView.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("design", design);
                bundle.putLong("psTemplateId", template.id == 0 ? 0 : template.id);
                bundle.putString("psTemplateUrl", template.id == 0 ? null : template.bgUrl);
                bundle.putLong("id", id);
                bundle.putString("pigeonEyeUrl", pigeonEyeUrl);
                bundle.putString("tailColor", tailColor);
                bundle.putString("eyesMsg", eyesMsg);
                bundle.putString("pigeonImgMsg", pigeonImgMsg);
                bundle.putString("psPigeonMsgList", psPigeonMsgList);
                bundle.putString("pigeonPath", pigeonPath);
                ActivityUtil.startActivityForResult(PPigeonEditActivity.this, PPigeonPigeonPreviewActivity.class, bundle, EDIT_PIGEON);
            }
        }

        // The fragment edits whatever currentEditImage points to, so it is set before the fragment
        // is shown.
        @Override
        public void onBeautyClick(PPigeonStickerView pPigeonStickerView) {
            currentEditImage = pPigeonStickerView;
            fragment = new PPigeonEditPicFragment();
            replaceFragment(fragment);
        }

        @Override
        public void onShowMenu(PPigeonStickerView pPigeonStickerView) {
            // 显示当前操作按钮
            if (container.indexOfChild(pPigeonStickerView) != 0) {
                container.removeView(pPigeonStickerView);
                container.addView(pPigeonStickerView);
            }
        }
    };

    /**
     * Makes the tapped text current, hides the selection tools on the pigeon and eye stickers, and
     * opens the text editing fragment. Another fragment that is already open is removed first.
     */
    private PPigeonTextStickerView.IOnClickRectListener onClickRectListener = new PPigeonTextStickerView.IOnClickRectListener() {
        @Override
        public void onClick(PPigeonTextStickerView pPigeonTextStickerView) {
            currentEditTextStickerView = pPigeonTextStickerView;
            if (pigeonStickerView != null && pigeonStickerView.getCurrentItem() != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.invalidate();
            }
            if (eyeStickerView != null && eyeStickerView.getCurrentItem() != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.invalidate();
            }
            for (PPigeonTextStickerView p : textStickerViews) {
                if (pPigeonTextStickerView.getTag() != p.getTag()) {
                    p.isShowHelpBox = false;
                    p.invalidate();
                }
            }
            // If the text fragment is already open it stays, and from here on it works with the
            // newly set currentEditTextStickerView.
            if (fragment instanceof PPigeonEditTextFragment) {
                return;
            }
            if (fragment != null) {
                removeFragment();
            }
            fragment = new PPigeonEditTextFragment();
            replaceFragment(fragment);
            hasEditText = true;
        }

        @Override
        public void onDoubleClick(PPigeonTextStickerView pPigeonTextStickerView) {
            currentEditTextStickerView = pPigeonTextStickerView;
        }

        // Removing it from the list as well keeps the deleted text out of serialization and the
        // saved image.
        @Override
        public void onDelete(PPigeonTextStickerView pPigeonTextStickerView) {
            container.removeView(pPigeonTextStickerView);
            textStickerViews.remove(pPigeonTextStickerView);
        }

    };

    /**
     * 创建鸽眼贴图
     */
    private void addPigeonAddEye() {
        eyeStickerView = new PPigeonEyeStickerView(this);
        eyeStickerView.setOnClickRectListener(onPigeonEyeRectClickListener);
        eyeStickerView.setLayout_x(showWidth);
        eyeStickerView.setLayout_y(showHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        eyeStickerView.setLayoutParams(params);
        container.addView(eyeStickerView);
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(PPigeonEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (template.eyesImgLocationDTO == null) {
                            eyeStickerView.addAddItem();
                        } else {
                            eyeStickerView.addAddItem(
                                    netNumConvertToLocalNum(template.eyesImgLocationDTO.left),
                                    netNumConvertToLocalNum(template.eyesImgLocationDTO.top),
                                    netNumConvertToLocalNum(template.eyesImgLocationDTO.right),
                                    netNumConvertToLocalNum(template.eyesImgLocationDTO.bottom)
                            );
                        }
                    }
                });

    }

    /**
     * 创建鸽眼贴图
     *
     * @param pigeonEyePath
     */
    private void formPigeonEye(String pigeonEyePath, boolean isAdjustElement) {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(PPigeonEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (psTask != null && psTask.eyeMsgObj != null) {
                            if (isAdjustElement) {
                                if (template.eyesImgLocationDTO == null) {
                                    eyeStickerView.addBitImagePath(pigeonEyePath);
                                } else {
                                    eyeStickerView.addBitImagePath(
                                            pigeonEyePath,
                                            netNumConvertToLocalNum(template.eyesImgLocationDTO.left),
                                            netNumConvertToLocalNum(template.eyesImgLocationDTO.top),
                                            netNumConvertToLocalNum(template.eyesImgLocationDTO.right),
                                            netNumConvertToLocalNum(template.eyesImgLocationDTO.bottom)
                                    );
                                }
                            } else {
                                eyeStickerView.addBitImagePath(
                                        pigeonEyePath,
                                        netNumConvertToLocalNum(psTask.eyeMsgObj.left),
                                        netNumConvertToLocalNum(psTask.eyeMsgObj.top),
                                        netNumConvertToLocalNum(psTask.eyeMsgObj.right),
                                        netNumConvertToLocalNum(psTask.eyeMsgObj.bottom)
                                );
                                eyeStickerView.handleImage(
                                        psTask.eyeMsgObj.saturationNum,
                                        psTask.eyeMsgObj.brightNum,
                                        psTask.eyeMsgObj.contrastNum
                                );
                                eyeStickerView.getCurrentItem().setMirror(psTask.eyeMsgObj.mirror);
                            }
                        } else {
                            if (template.eyesImgLocationDTO == null) {
                                eyeStickerView.addBitImagePath(pigeonEyePath);
                            } else {
                                eyeStickerView.addBitImagePath(
                                        pigeonEyePath,
                                        netNumConvertToLocalNum(template.eyesImgLocationDTO.left),
                                        netNumConvertToLocalNum(template.eyesImgLocationDTO.top),
                                        netNumConvertToLocalNum(template.eyesImgLocationDTO.right),
                                        netNumConvertToLocalNum(template.eyesImgLocationDTO.bottom)
                                );
                            }
                        }
                    }
                });
    }

    /**
     * Same setup as the eye view, but the placeholder uses the add-pigeon icon. It is created
     * after the eye view and therefore drawn above it.
     */
    private void addPigeonAddPigeon() {
        pigeonStickerView = new PPigeonStickerView(this);
        pigeonStickerView.setOnClickRectListener(onPigeonRectClickListener);
        pigeonStickerView.setLayout_x(showWidth);
        pigeonStickerView.setLayout_y(showHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pigeonStickerView.setLayoutParams(params);
        container.addView(pigeonStickerView);
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(PPigeonEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (template.pigeonImgLocationDTO == null) {
                            pigeonStickerView.addAddItem(R.mipmap.ic_p_pigeon_add_pigeon);
                        } else {
                            pigeonStickerView.addAddItem(
                                    R.mipmap.ic_p_pigeon_add_pigeon,
                                    netNumConvertToLocalNum(template.pigeonImgLocationDTO.left),
                                    netNumConvertToLocalNum(template.pigeonImgLocationDTO.top),
                                    netNumConvertToLocalNum(template.pigeonImgLocationDTO.right),
                                    netNumConvertToLocalNum(template.pigeonImgLocationDTO.bottom)
                            );
                        }
                    }
                });

    }

    /**
     * The status is stored at once, and the placeholder is drawn 500 ms later from the field, so
     * the status at firing time is the one drawn. PROCESSING adds the countdown item that
     * systemImg updates. FAILURE and SUCCESS add the add item with an error or done icon. ADD
     * draws nothing here.
     */
    private void formPigeonStatus(int status) {
        this.pigeonProcessingStatus = status;
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(PPigeonEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (pigeonProcessingStatus == PPigeonEditActivity.PIGEON_PROCESSING) {
                            if (template.pigeonImgLocationDTO == null) {
                                pigeonStickerView.addProcessingItem();
                            } else {
                                pigeonStickerView.addProcessingItem(
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.left),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.top),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.right),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.bottom)
                                );
                            }
                        }
                        if (pigeonProcessingStatus == PIGEON_PROCESSING_FAILURE) {
                            if (template.pigeonImgLocationDTO == null) {
                                pigeonStickerView.addAddItem(R.mipmap.ic_p_pigeon_add_error);
                            } else {
                                pigeonStickerView.addAddItem(
                                        R.mipmap.ic_p_pigeon_add_error,
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.left),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.top),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.right),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.bottom)
                                );
                            }
                        }
                        if (pigeonProcessingStatus == PIGEON_PROCESSING_SUCCESS) {
                            if (template.pigeonImgLocationDTO == null) {
                                pigeonStickerView.addAddItem(R.mipmap.ic_p_pigeon_add_done);
                            } else {
                                pigeonStickerView.addAddItem(
                                        R.mipmap.ic_p_pigeon_add_done,
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.left),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.top),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.right),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.bottom)
                                );
                            }
                        }
                    }
                });
    }

    /**
     * 创建鸽子贴图
     *
     * @param pigeonPath
     */
    private void formPigeon(String pigeonPath, int brightNum, int contrastNum, int saturationNum) {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(PPigeonEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        boolean sendPending = false;
                        if (psTask != null && psTask.pigeonImgMsgObj != null) {
                            if (changeBg) {
                                if (template.pigeonImgLocationDTO == null) {
                                    pigeonStickerView.addBitImagePath(pigeonPath);
                                } else {
                                    pigeonStickerView.addBitImagePath(
                                            pigeonPath,
                                            netNumConvertToLocalNum(template.pigeonImgLocationDTO.left),
                                            netNumConvertToLocalNum(template.pigeonImgLocationDTO.top),
                                            netNumConvertToLocalNum(template.pigeonImgLocationDTO.right),
                                            netNumConvertToLocalNum(template.pigeonImgLocationDTO.bottom)
                                    );
                                }
                                changeBg = false;
                            } else {
                                pigeonStickerView.addBitImagePath(
                                        pigeonPath,
                                        netNumConvertToLocalNum(psTask.pigeonImgMsgObj.left),
                                        netNumConvertToLocalNum(psTask.pigeonImgMsgObj.top),
                                        netNumConvertToLocalNum(psTask.pigeonImgMsgObj.right),
                                        netNumConvertToLocalNum(psTask.pigeonImgMsgObj.bottom)
                                );
                                pigeonStickerView.getCurrentItem().setMirror(psTask.pigeonImgMsgObj.mirror);
                                // Pending values exist only after an EDIT_PIGEON result. Clearing
                                // them before update keeps a later redraw from saving again.
                                if (brightNumInt != null) {
                                    sendPending = true;
                                    brightNumInt = null;
                                    contrastNumInt = null;
                                    saturationNumInt = null;
                                }
                            }
                        } else {
                            if (template.pigeonImgLocationDTO == null) {
                                pigeonStickerView.addBitImagePath(pigeonPath);
                            } else {
                                pigeonStickerView.addBitImagePath(
                                        pigeonPath,
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.left),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.top),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.right),
                                        netNumConvertToLocalNum(template.pigeonImgLocationDTO.bottom)
                                );
                            }
                        }
                        // Argument order is saturation, brightness, contrast. Callers that have
                        // nothing saved pass 128 for all three.
                        pigeonStickerView.handleImage(
                                saturationNum,
                                brightNum,
                                contrastNum
                        );
                        // The neck is added after the pigeon so it sits over it. A null neckPath
                        // from the preview result means no neck.
                        if (!TextUtils.isEmpty(neckPath)) {
                            pigeonStickerView.addNeck(neckPath);
                        }
                        if (sendPending) {
                            update();
                        }
                    }
                });
    }

    /**
     * Default owner-name placeholder at fixed container pixels (200, 100), not converted from
     * template units. The color is a hex string without '#'.
     */
    private void formTitle() {
        final PPigeonTextStickerView pPigeonTextStickerView = new PPigeonTextStickerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pPigeonTextStickerView.setLayoutParams(params);
        pPigeonTextStickerView.setTextType(0);
        pPigeonTextStickerView.setmWidth(showWidth);
        pPigeonTextStickerView.setmHeight(showHeight);
        pPigeonTextStickerView.setLayout_x(200);
        pPigeonTextStickerView.setLayout_y(100);
        pPigeonTextStickerView.setTextColorValue("D33A15");
        pPigeonTextStickerView.setmScale(2);
        pPigeonTextStickerView.setPerLineTextLength(50);
        pPigeonTextStickerView.setTextHint("点击此处输入鸽主名");
        pPigeonTextStickerView.setFontTypefacePath("fonts/wendaochaoheiti.ttf");
        container.addView(pPigeonTextStickerView);
        textStickerViews.add(0, pPigeonTextStickerView);
        pPigeonTextStickerView.setOnClickRectListener(onClickRectListener);
    }

    /**
     * Default results placeholder at (200 - 60, 250), smaller and grey, inserted at the front of
     * the list like the other defaults.
     */
    private void formGrade() {
        final PPigeonTextStickerView pPigeonTextStickerView = new PPigeonTextStickerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pPigeonTextStickerView.setLayoutParams(params);
        pPigeonTextStickerView.setTextType(0);
        pPigeonTextStickerView.setmWidth(showWidth);
        pPigeonTextStickerView.setmHeight(showHeight);
        pPigeonTextStickerView.setLayout_x(140);
        pPigeonTextStickerView.setLayout_y(250);
        pPigeonTextStickerView.setTextColorValue("A3A3A3");
        pPigeonTextStickerView.setmScale(1.5f);
        pPigeonTextStickerView.setPerLineTextLength(50);
        pPigeonTextStickerView.setTextHint("点击此处输入赛绩");
        pPigeonTextStickerView.setFontTypefacePath("fonts/wendaochaoheiti.ttf");
        container.addView(pPigeonTextStickerView);
        textStickerViews.add(0, pPigeonTextStickerView);
        pPigeonTextStickerView.setOnClickRectListener(onClickRectListener);
    }

    /**
     * Unlike the other defaults it uses text type 2 and sets no position, so the view's own
     * default placement applies.
     */
    private void formRingNum() {
        final PPigeonTextStickerView pPigeonTextStickerView = new PPigeonTextStickerView(this);
        pPigeonTextStickerView.setTextType(2);
        pPigeonTextStickerView.setmWidth(showWidth);
        pPigeonTextStickerView.setmHeight(showHeight);
        pPigeonTextStickerView.setTextColorValue("D33A15");
        pPigeonTextStickerView.setmScale(1.5f);
        pPigeonTextStickerView.setPerLineTextLength(50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pPigeonTextStickerView.setLayoutParams(params);
        pPigeonTextStickerView.setTextHint("点击此处输入环号");
        pPigeonTextStickerView.setFontTypefacePath("fonts/wendaochaoheiti.ttf");
        container.addView(pPigeonTextStickerView);
        textStickerViews.add(0, pPigeonTextStickerView);
        pPigeonTextStickerView.setOnClickRectListener(onClickRectListener);
    }

    /**
     * Anchored 350 px left of the container's right edge. With showWidth 990, x is 640.
     */
    private void formLineage() {
        final PPigeonTextStickerView pPigeonTextStickerView = new PPigeonTextStickerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pPigeonTextStickerView.setLayoutParams(params);
        pPigeonTextStickerView.setTextType(0);
        pPigeonTextStickerView.setmWidth(showWidth);
        pPigeonTextStickerView.setmHeight(showHeight);
        pPigeonTextStickerView.setLayout_x(showWidth - 350);
        pPigeonTextStickerView.setLayout_y(500);
        pPigeonTextStickerView.setTextColorValue("A3A3A3");
        pPigeonTextStickerView.setmScale(1);
        pPigeonTextStickerView.setPerLineTextLength(50);
        pPigeonTextStickerView.setTextHint("点击此处输入血统");
        pPigeonTextStickerView.setFontTypefacePath("fonts/wendaochaoheiti.ttf");
        container.addView(pPigeonTextStickerView);
        textStickerViews.add(0, pPigeonTextStickerView);
        pPigeonTextStickerView.setOnClickRectListener(onClickRectListener);
    }

    /**
     * Free text added by the add_text button. It is white, has no position set, and goes to the
     * front of the list.
     */
    private void addText() {
        final PPigeonTextStickerView pPigeonTextStickerView = new PPigeonTextStickerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pPigeonTextStickerView.setLayoutParams(params);
        pPigeonTextStickerView.setTextType(0);
        pPigeonTextStickerView.setmWidth(showWidth);
        pPigeonTextStickerView.setmHeight(showHeight);
        pPigeonTextStickerView.setTextColorValue("FFFFFF");
        pPigeonTextStickerView.setmScale(2);
        pPigeonTextStickerView.setPerLineTextLength(50);
        pPigeonTextStickerView.setTextHint("请输入文字");
        pPigeonTextStickerView.setFontTypefacePath("fonts/wendaochaoheiti.ttf");
        container.addView(pPigeonTextStickerView);
        textStickerViews.add(0, pPigeonTextStickerView);
        pPigeonTextStickerView.setOnClickRectListener(onClickRectListener);
    }

    /**
     * Builds a text from a template DTO. Unlike restored task texts, alignment, style and font are
     * applied immediately, and the view is appended to the end of the list. No text type is set
     * here.
     */
    private void addTemplateText(PPigeonTextInfo info) {
        final PPigeonTextStickerView pPigeonTextStickerView = new PPigeonTextStickerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pPigeonTextStickerView.setLayoutParams(params);
        pPigeonTextStickerView.setmWidth(showWidth);
        pPigeonTextStickerView.setmHeight(showHeight);
        pPigeonTextStickerView.setLayout_x((int) netNumConvertToLocalNum(info.x));
        pPigeonTextStickerView.setLayout_y((int) netNumConvertToLocalNum(info.y));
        pPigeonTextStickerView.setTextColorValue(info.color);
        pPigeonTextStickerView.setTextColorTransparentValue(info.transparent);
        pPigeonTextStickerView.setmScale(getTextScale(info.size));
        pPigeonTextStickerView.setTextHint(info.hintText);
        pPigeonTextStickerView.setText(info.context);

        container.addView(pPigeonTextStickerView);
        textStickerViews.add(pPigeonTextStickerView);
        pPigeonTextStickerView.setOnClickRectListener(onClickRectListener);

        pPigeonTextStickerView.setTextStyle(info.style);
        if (info.textAlign == 0) {
            pPigeonTextStickerView.setTextAlign(Paint.Align.LEFT);
        }
        if (info.textAlign == 1) {
            pPigeonTextStickerView.setTextAlign(Paint.Align.CENTER);
        }
        if (info.textAlign == 2) {
            pPigeonTextStickerView.setTextAlign(Paint.Align.RIGHT);
        }
        pPigeonTextStickerView.setFontTypefacePath(info.font);
    }


    /**
     * Picks a subfolder of the app's external Pictures directory from downloadType and names the
     * file after the last URL segment. A cached file is used at once and the chain continues
     * through recursive calls. Otherwise Aria fetches it and taskComplete continues the chain.
     * downloadType must be one of the four stages, or path stays null and new File throws.
     */
    public void download(String url) {
        String path = null;
        if (downloadType == DOWNLOAD_BG) {
            path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "psBg" + File.separator;
        }
        if (downloadType == DOWNLOAD_PIGEON) {
            path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "pigeon" + File.separator;
        }
        if (downloadType == DOWNLOAD_NECK) {
            path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "neck" + File.separator;
        }
        if (downloadType == DOWNLOAD_EYE) {
            path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "eye" + File.separator;
        }
        File file = new File(path);
        if (!file.exists()) {
            // getExternalFilesDir creates the Pictures directory itself, so mkdir only has to
            // create the one subfolder.
            file.mkdir();
        }
        if (downloadType == DOWNLOAD_BG) {
            bgPath = path + getImgName(url);
            if (FileUtils.isFileExists(bgPath)) {
                setPigeonImageBg(bgPath);
                // After a template change only the background is refreshed, and the pigeon and eye
                // already on screen are kept.
                if (changeBg) {
                    return;
                }
                if (psTask != null) {
                    if (!TextUtils.isEmpty(psTask.psSystemImg)) {
                        downloadType = DOWNLOAD_PIGEON;
                        if (TextUtils.isEmpty(psTask.aiImg)) {
                            download(psTask.psSystemImg);
                        } else {
                            download(psTask.aiImg);
                        }
                        return;
                    } else if (!TextUtils.isEmpty(psTask.eyesImg)) {
                        downloadType = DOWNLOAD_EYE;
                        download(psTask.eyesImg);
                        return;
                    }
                }
            } else {
                Aria.download(this)
                        .load(url)
                        .setFilePath(bgPath)
                        .ignoreCheckPermissions()
                        .create();
            }
        }
        // Without a task, the image is drawn with 128 for all three values. A task with a neck URL
        // goes on to the neck stage first, and the neck stage draws the pigeon. Otherwise the
        // saved adjustments are used when present. With none saved and no aiImg, only PS_END draws
        // the image, and any other status shows the done placeholder.
        if (downloadType == DOWNLOAD_PIGEON) {
            pigeonPath = path + getImgName(url);
            if (FileUtils.isFileExists(pigeonPath)) {
                if (psTask == null) {
                    formPigeon(pigeonPath, 128, 128, 128);
                } else {
                    if (!TextUtils.isEmpty(psTask.neckUrl)) {
                        downloadType = DOWNLOAD_NECK;
                        download(psTask.neckUrl);
                        return;
                    } else {
                        if (psTask.pigeonImgMsgObj == null) {
                            if (TextUtils.isEmpty(psTask.aiImg)) {
                                if (psTask.psStatus == BeautyPigeonPsStatus.PS_END) {
                                    formPigeon(pigeonPath, 128, 128, 128);
                                } else {
                                    formPigeonStatus(PIGEON_PROCESSING_SUCCESS);
                                }
                            } else {
                                formPigeon(pigeonPath, 128, 128, 128);
                            }
                        } else {
                            formPigeon(
                                    pigeonPath,
                                    psTask.pigeonImgMsgObj.brightNum,
                                    psTask.pigeonImgMsgObj.contrastNum,
                                    psTask.pigeonImgMsgObj.saturationNum
                            );

                        }
                    }
                }
                // The eye is the last stage, started after the pigeon stage and before the method
                // returns.
                if (psTask != null && !TextUtils.isEmpty(psTask.eyesImg)) {
                    downloadType = DOWNLOAD_EYE;
                    download(psTask.eyesImg);
                    return;
                }
            } else {
                Aria.download(this)
                        .load(url)
                        .setFilePath(pigeonPath)
                        .ignoreCheckPermissions()
                        .create();
            }
        }
        // Reached after the pigeon stage, so pigeonPath is already set. formPigeon then draws the
        // pigeon, and the neck on top of it because neckPath is now set.
        if (downloadType == DOWNLOAD_NECK) {
            neckPath = path + getImgName(url);
            if (FileUtils.isFileExists(neckPath)) {
                if (psTask == null) {
                    formPigeon(pigeonPath, 128, 128, 128);
                } else {
                    if (psTask.pigeonImgMsgObj == null) {
                        if (TextUtils.isEmpty(psTask.aiImg)) {
                            formPigeonStatus(PIGEON_PROCESSING_SUCCESS);
                        } else {
                            formPigeon(pigeonPath, 128, 128, 128);
                        }
                    } else {
                        formPigeon(
                                pigeonPath,
                                psTask.pigeonImgMsgObj.brightNum,
                                psTask.pigeonImgMsgObj.contrastNum,
                                psTask.pigeonImgMsgObj.saturationNum
                        );

                    }
                }
                if (psTask != null && !TextUtils.isEmpty(psTask.eyesImg)) {
                    downloadType = DOWNLOAD_EYE;
                    download(psTask.eyesImg);
                    return;
                }
            } else {
                Aria.download(this)
                        .load(url)
                        .setFilePath(neckPath)
                        .ignoreCheckPermissions()
                        .create();
            }
        }
        // End of the chain: the eye is placed with its saved rect and adjustments when the task
        // has them.
        if (downloadType == DOWNLOAD_EYE) {
            eyePath = path + getImgName(url);
            if (FileUtils.isFileExists(eyePath)) {
                formPigeonEye(eyePath, false);
            } else {
                Aria.download(this)
                        .load(url)
                        .setFilePath(eyePath)
                        .ignoreCheckPermissions()
                        .create();
            }
        }
    }


    /**
     * Neck downloads show no dialog, so downloadDialog can be null at completion, which both
     * completion handlers allow for.
     */
    @Download.onTaskStart
    public void onTaskStart(DownloadTask task) {
        if (downloadType == DOWNLOAD_BG) {
            showDownloadDialog("正在下载模板背景图片，请稍后…");
        }
        if (downloadType == DOWNLOAD_EYE) {
            showDownloadDialog("正在下载鸽眼图片，请稍后…");
        }
        if (downloadType == DOWNLOAD_PIGEON) {
            showDownloadDialog("正在下载信鸽图片，请稍后…");
        }
    }

    /**
     * Percentage in long arithmetic. Example: 250,000 of 1,000,000 bytes gives 25. An unknown or
     * zero size gives 0 instead of dividing by zero.
     */
    @Download.onTaskRunning
    public void running(DownloadTask task) {
        long len = task.getFileSize();
        int p = len > 0 ? (int) (task.getCurrentProgress() * 100 / len) : 0;
        if (progressBar != null) {
            progressBar.setProgress(p);
        }
    }

    /**
     * Only the dialog is closed. The chain stops at the failed stage and downloadType keeps its
     * value.
     */
    @Download.onTaskFail
    public void taskFail(DownloadTask task) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }


    /**
     * Continues the chain after a network download, mirroring the cached branches in download().
     * One difference: without a saved rect, the pigeon is drawn only when pending values from
     * EDIT_PIGEON exist, and otherwise the done placeholder is shown. Without a task, a pigeon is
     * drawn only with pending values.
     */
    @Download.onTaskComplete
    public void taskComplete(DownloadTask task) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        // With no task or entity the completion is ignored and the chain does not continue.
        if (task != null && task.getEntity() != null) {
            if (downloadType == DOWNLOAD_BG) {
                setPigeonImageBg(bgPath);

                if (changeBg) {
                    return;
                }
                if (psTask != null) {
                    if (!TextUtils.isEmpty(psTask.psSystemImg)) {
                        downloadType = DOWNLOAD_PIGEON;
                        if (TextUtils.isEmpty(psTask.aiImg)) {
                            download(psTask.psSystemImg);
                        } else {
                            download(psTask.aiImg);
                        }
                        return;
                    } else if (!TextUtils.isEmpty(psTask.eyesImg)) {
                        downloadType = DOWNLOAD_EYE;
                        download(psTask.eyesImg);
                        return;
                    }
                }
            }
            if (downloadType == DOWNLOAD_PIGEON) {
                if (psTask != null) {
                    if (!TextUtils.isEmpty(psTask.neckUrl)) {
                        downloadType = DOWNLOAD_NECK;
                        download(psTask.neckUrl);
                        return;
                    } else {
                        if (psTask.pigeonImgMsgObj == null) {
                            if (brightNumInt == null) {
                                formPigeonStatus(PIGEON_PROCESSING_SUCCESS);
                            } else {
                                formPigeon(
                                        pigeonPath,
                                        brightNumInt,
                                        contrastNumInt,
                                        saturationNumInt
                                );
                            }
                        } else {
                            formPigeon(
                                    pigeonPath,
                                    psTask.pigeonImgMsgObj.brightNum,
                                    psTask.pigeonImgMsgObj.contrastNum,
                                    psTask.pigeonImgMsgObj.saturationNum
                            );
                        }
                    }
                    // Reached when there is no neck stage, so the eye follows directly after the
                    // pigeon.
                    if (!TextUtils.isEmpty(this.psTask.eyesImg)) {
                        downloadType = DOWNLOAD_EYE;
                        download(psTask.eyesImg);
                        return;
                    }
                } else {
                    if (brightNumInt != null) {
                        formPigeon(
                                pigeonPath,
                                brightNumInt,
                                contrastNumInt,
                                saturationNumInt
                        );
                    }
                }
            }
            if (downloadType == DOWNLOAD_NECK) {
                if (psTask != null) {
                    if (psTask.pigeonImgMsgObj == null) {
                        if (TextUtils.isEmpty(psTask.aiImg)) {
                            formPigeonStatus(PIGEON_PROCESSING_SUCCESS);
                        } else {
                            formPigeon(pigeonPath, 128, 128, 128);
                        }
                    } else {
                        formPigeon(
                                pigeonPath,
                                psTask.pigeonImgMsgObj.brightNum,
                                psTask.pigeonImgMsgObj.contrastNum,
                                psTask.pigeonImgMsgObj.saturationNum
                        );
                    }
                    if (!TextUtils.isEmpty(psTask.eyesImg)) {
                        downloadType = DOWNLOAD_EYE;
                        download(psTask.eyesImg);
                        return;
                    }
                }
            }
            // Eye downloads in the chain start only for a task, and the saved eye data is applied
            // through formPigeonEye(false).
            if (downloadType == DOWNLOAD_EYE) {
                if (psTask != null) {
                    formPigeonEye(eyePath, false);
                }
            }
        }
    }

    /**
     * downloadDialog and progressBar come from showDownloadDialog, and running() fills
     * progressBar. uploadProgressBar comes from showUploadDialog and is updated by the upload
     * listener.
     */
    private Dialog downloadDialog;
    private StrokeOrFillRingProgressBar uploadProgressBar;
    private StrokeOrFillRingProgressBar progressBar;

    /**
     * Each call replaces the stored dialog and progress bar with new ones. Touches outside it do
     * not close it.
     */
    private void showDownloadDialog(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_p_pigeon_template_download, null);
        downloadDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        downloadDialog.setCanceledOnTouchOutside(false);
        progressBar = view.findViewById(R.id.progress_bar);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(text);
    }

    /**
     * Returns the text after the last '/'. Example: "a/b/c.jpg" gives "c.jpg", and "a/b/" gives
     * "b" because split drops trailing empty strings. A string with no '/' is returned whole, and
     * any query part is kept. null or empty returns null, and callers then append the text "null"
     * to the folder path.
     */
    public String getImgName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] strSp = path.split("/");
        return strSp[strSp.length - 1];
    }


    /**
     * Without a task id the user is warned that the design will be lost. With an id they are
     * offered a save before leaving.
     */
    @Override
    public void onBackPressed() {
        if (this.id == null) {
            showBackTipsDialog();
        } else {
            showSaveTipsDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // This local id is the clicked view's id and shadows the task id field, which is why
        // this.id is used below.
        int id = v.getId();
        if (id == R.id.back) {
            if (this.id == null) {
                showBackTipsDialog();
            } else {
                showSaveTipsDialog();
            }
        }
        if (id == R.id.select_template) {
            fragment = new PTemplateSelectFragment();
            replaceFragment(fragment);
        }
        if (id == R.id.add_text) {
            // The current text is locked and its box hidden before the new text is added, so only
            // the new one looks selected.
            if (currentEditTextStickerView != null) {
                currentEditTextStickerView.setLocked(true);
                currentEditTextStickerView.isShowHelpBox = false;
                currentEditTextStickerView.invalidate();
            }
            addText();
        }
        // The flag is set before rendering so that the update following the preview upload opens
        // the preview. The background is decoded on the UI thread, and a null bitmap (no
        // background) makes SaveImageTask render on a blank canvas.
        if (id == R.id.save) {
            saveAndPreview = true;
            Bitmap bgBitmap = ImageUtils.getBitmap(bgPath);
            new SaveImageTask().execute(bgBitmap);
        }
        if (id == R.id.success_tips_close) {
            successTipsView.setVisibility(View.GONE);
        }
        if (id == R.id.failure_tips_close) {
            failureTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK is handled, and data and its extras are then assumed non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT_PIGEON) {
                // EDIT_PIGEON stores the adjustments as pending and updates or clears the neck.
                // Without an AI image the returned local path is drawn directly. With one, the URL
                // is recorded on the task and downloaded, and drawing continues in download or
                // taskComplete with the pending values.
                String pigeonPath = data.getExtras().getString("data");
                String aiImg = data.getExtras().getString("aiImgUrl");
                int brightNum = data.getExtras().getInt("brightNum");
                int contrastNum = data.getExtras().getInt("contrastNum");
                int saturationNum = data.getExtras().getInt("saturationNum");
                PPigeonNeck neck = (PPigeonNeck) data.getExtras().getSerializable("neck");
                brightNumInt = brightNum;
                contrastNumInt = contrastNum;
                saturationNumInt = saturationNum;
                if (neck == null) {
                    neckId = null;
                    neckPath = null;
                    neckUrl = null;
                } else {
                    neckId = neck.id;
                    neckPath = neck.path;
                    neckUrl = neck.url;
                }
                if (TextUtils.isEmpty(aiImg)) {
                    formPigeon(pigeonPath, brightNum, contrastNum, saturationNum);
                } else {
                    if (psTask != null) {
                        psTask.aiImg = aiImg;
                    }
                    downloadType = DOWNLOAD_PIGEON;
                    download(aiImg);
                }
                save.setEnabled(true);
            }
            // The picked eye is drawn right away and uploaded as type 9. The upload's success
            // handler saves the task and opens the eye editor for EDIT_EYE.
            if (requestCode == SELECT_EYE) {
                eyePath = data.getExtras().getString("data");
                getUploadToken(9, eyePath);
                formPigeonEye(eyePath, false);
            }
            // Applies the eye editor's values to the current eye item and saves them at once.
            // handleImage takes saturation first.
            if (requestCode == EDIT_EYE) {
                int brightNum = data.getExtras().getInt("brightNum");
                int contrastNum = data.getExtras().getInt("contrastNum");
                int saturationNum = data.getExtras().getInt("saturationNum");
                eyeStickerView.handleImage(
                        saturationNum,
                        brightNum,
                        contrastNum
                );
                update();
            }
        }
    }


    /**
     * The first unlock asks for confirmation, and only the dialog's button sets
     * hasShowTextUnlockTips and unlocks. After that, unlocking is immediate. Either way the text
     * is moved to the top, unlocked, shown with its help box, and the open fragment is closed.
     */
    public void showUnlockTextTipsDialog() {
        if (hasShowTextUnlockTips) {
            if (container.indexOfChild(currentEditTextStickerView) != 0) {
                container.removeView(currentEditTextStickerView);
                container.addView(currentEditTextStickerView);
            }
            currentEditTextStickerView.setLocked(false);
            currentEditTextStickerView.isShowHelpBox = true;
            currentEditTextStickerView.invalidate();
            removeFragment();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_light_black_and_primary_with_title, null);
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        TextView titleUI = view.findViewById(R.id.title);
        TextView contentUI = view.findViewById(R.id.content);
        TextView okUI = view.findViewById(R.id.ok);
        titleUI.setText("温馨提示");
        contentUI.setText("从模板中解锁该文字？解锁后可自由移动后和调整大小");
        okUI.setText("我知道了");
        okUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasShowTextUnlockTips = true;
                dialog.dismiss();
                if (container.indexOfChild(currentEditTextStickerView) != 0) {
                    container.removeView(currentEditTextStickerView);
                    container.addView(currentEditTextStickerView);
                }
                currentEditTextStickerView.setLocked(false);
                currentEditTextStickerView.isShowHelpBox = true;
                currentEditTextStickerView.invalidate();
                removeFragment();
            }
        });
    }


    /**
     * Set by the beauty actions of the eye and pigeon listeners and cleared by removeFragment.
     * fragment is the one currently placed in R.id.fragment, or null.
     */
    public IEditPic currentEditImage;
    private Fragment fragment;

    /**
     * commit is asynchronous. Callers store the fragment in the field first, so the field is
     * already current while the transaction is pending.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }

    /**
     * A no-op when nothing is shown. Otherwise it clears both fragment and currentEditImage.
     */
    public void removeFragment() {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        fragment = null;
        currentEditImage = null;
    }

    /**
     * Order matters: the template is swapped before adjustElement reads its size, and changeBg is
     * set before download so the chain stops after the background. The delayed formPigeon from
     * adjustElement also sees changeBg and moves the pigeon to the new template's location.
     */
    public void setTemplate(BeautyPigeonPsTemplate template) {
        removeFragment();
        this.template = template;
        adjustElement();
        downloadType = DOWNLOAD_BG;
        changeBg = true;
        download(template.bgUrl);
    }


    private Dialog uploadProgressDialog;

    /**
     * Non-success responses are dropped without any message. Request errors show a toast.
     */
    protected void getUploadToken(int type, String filePath) {
        UserService service = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        Observable<BaseBean<String>> result = service.getUploadToken(TaskManager.getInstance().getUserKey());
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        //请求开始
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if ("success".equals(response.status)) {
                            upload(response.value, type, filePath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //请求失败
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The progress dialog is shown before the upload starts, so uploadProgressBar is set when
     * onProgress runs. On success the key is handled by type. Failure and cancel only close the
     * dialog.
     */
    protected void upload(String token, int type, String filePath) {
        UploadQiniuFile uploadFile = new UploadQiniuFile();
        uploadFile.setShowProgressDialog(false);
        uploadFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int rate) {
                uploadProgressBar.setProgress(rate);
            }

            @Override
            public void onSuccess(String key) {
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                    uploadProgressDialog = null;
                }
                // 9：鸽眼图片
                if (9 == type) {
                    pigeonEyeUrl = key;
                    getPicAndTextInfo();
                    if (id == null) {
                        add();
                    } else {
                        update();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("data", eyePath);
                    bundle.putInt("brightNum", 128);
                    bundle.putInt("contrastNum", 128);
                    bundle.putInt("saturationNum", 128);
                    ActivityUtil.startActivityForResult(PPigeonEditActivity.this, PPigeonEyeEditActivity.class, bundle, EDIT_EYE);
                }
                // 29：保存后的预览图
                if (29 == type) {
                    previewUrl = key;
                    getPicAndTextInfo();
                    update();
                }
            }

            @Override
            public void onFailed(String failed) {
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                    uploadProgressDialog = null;
                }
            }

            @Override
            public void onCancel() {
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                    uploadProgressDialog = null;
                }
            }
        });
        showUploadDialog();
        uploadFile.upload(filePath, token, type);
    }

    /**
     * 上传进度弹框
     */
    private void showUploadDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_beauty_pigeon_upload_pigeon, null);
        uploadProgressBar = view.findViewById(R.id.progress_bar);
        uploadProgressDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Cancel leaves without saving. Save finishes only on a successful update. If that request
     * fails, saveAndExit stays set and the next successful update, such as the autosave, finishes
     * the activity.
     */
    public void showSaveTipsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        TextView titleUI = view.findViewById(R.id.title);
        TextView contentUI = view.findViewById(R.id.content);
        TextView cancelUI = view.findViewById(R.id.cancel);
        TextView okUI = view.findViewById(R.id.ok);
        titleUI.setText("温馨提示");
        contentUI.setText("是否保存艺术照，方便下次继续编辑");
        cancelUI.setText("取消");
        okUI.setText("保存");
        cancelUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        okUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveAndExit = true;
                getPicAndTextInfo();
                update();
            }
        });
    }

    /**
     * Confirm finishes at once, and nothing is sent to the server.
     */
    public void showBackTipsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        TextView titleUI = view.findViewById(R.id.title);
        TextView contentUI = view.findViewById(R.id.content);
        TextView cancelUI = view.findViewById(R.id.cancel);
        TextView okUI = view.findViewById(R.id.ok);
        titleUI.setText("温馨提示");
        contentUI.setText("未上传鸽照或鸽眼退出后将清除记录！");
        cancelUI.setText("取消");
        okUI.setText("确定");
        cancelUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Shows the server's error text when pigeon processing fails. Its single button only closes
     * it.
     */
    public void showImageHandleErrorTipsDialog(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_light_black_and_primary_with_title, null);
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        TextView titleUI = view.findViewById(R.id.title);
        TextView contentUI = view.findViewById(R.id.content);
        TextView okUI = view.findViewById(R.id.ok);
        titleUI.setText("温馨提示");
        contentUI.setText(text);
        okUI.setText("我知道了");
        okUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * previewUrl and pigeonEyeUrl are upload keys. pigeonUrl is the decrypted result URL from
     * polling. The three message strings are JSON written by getPicAndTextInfo. neckId and neckUrl
     * come from the preview result, and design comes from the intent.
     */
    private String previewUrl;
    private String pigeonEyeUrl;
    private String pigeonUrl;
    String eyesMsg;
    String pigeonImgMsg;
    String psPigeonMsgList;
    private String neckUrl;
    private Long neckId;
    private boolean design;

    /**
     * Serializes the layout in template pixels. Example: showWidth 990 and template width 1181
     * turn left = 100 into about 119.3. If a sticker has no current item, its previous string is
     * kept. Text positions are truncated to int and text sizes go through getTextScaleToNet.
     */
    private void getPicAndTextInfo() {
        if (eyeStickerView != null) {
            PPigeonEyeStickerItem eyeStickerItem = eyeStickerView.getCurrentItem();
            if (eyeStickerItem != null) {
                PPigeonPicInfo info = new PPigeonPicInfo(
                        localNumConvertToNetNum(eyeStickerItem.dstRect.left),
                        localNumConvertToNetNum(eyeStickerItem.dstRect.top),
                        localNumConvertToNetNum(eyeStickerItem.dstRect.right),
                        localNumConvertToNetNum(eyeStickerItem.dstRect.bottom),
                        eyeStickerItem.saturationNum,
                        eyeStickerItem.brightNum,
                        eyeStickerItem.contrastNum,
                        eyeStickerItem.mirror
                );
                eyesMsg = JSON.toJSONString(info);
            }
        }
        if (pigeonStickerView != null) {
            PPigeonStickerItem pigeonStickerItem = pigeonStickerView.getCurrentItem();
            if (pigeonStickerItem != null) {
                PPigeonPicInfo info = new PPigeonPicInfo(
                        localNumConvertToNetNum(pigeonStickerItem.dstRect.left),
                        localNumConvertToNetNum(pigeonStickerItem.dstRect.top),
                        localNumConvertToNetNum(pigeonStickerItem.dstRect.right),
                        localNumConvertToNetNum(pigeonStickerItem.dstRect.bottom),
                        pigeonStickerItem.saturationNum,
                        pigeonStickerItem.brightNum,
                        pigeonStickerItem.contrastNum,
                        pigeonStickerItem.mirror
                );
                pigeonImgMsg = JSON.toJSONString(info);
            }
        }
        JSONArray array = new JSONArray();
        for (PPigeonTextStickerView view : textStickerViews) {
            PPigeonTextInfo info = new PPigeonTextInfo(
                    (int) localNumConvertToNetNum(view.layout_x),
                    (int) localNumConvertToNetNum(view.layout_y),
                    view.mText,
                    view.mTextHint,
                    view.textColorValue,
                    view.textColorTransparentValue,
                    getTextScaleToNet(view.getScale()),
                    view.fontTypefacePath,
                    view.textStyle,
                    view.textAlign.ordinal()
            );
            // Round-tripped through a string so the array holds plain JSONObject entries that
            // serialize as one JSON array.
            JSONObject object = (JSONObject) JSONObject.parseObject(JSON.toJSONString(info));
            array.add(object);
        }
        psPigeonMsgList = array.toJSONString();
    }

    /**
     * Creates the task, or resubmits when id is already set. On success it stores the id and
     * starts the autosave, and enables saving only once an eye has been uploaded. Errors only
     * dismiss any loading dialog.
     */
    private void add() {
        getPicAndTextInfo();
        BeautyPigeonService service = RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class);
        Observable<BaseBean<Long>> result = service.add(
                TaskManager.getInstance().getUserKey(),
                design,
                template.id == 0 ? null : template.id,
                template.id == 0 ? null : template.bgUrl,
                null,
                id,
                null,
                pigeonEyeUrl,
                tailColor,
                eyesMsg,
                pigeonImgMsg,
                psPigeonMsgList);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Long> response) {
                        if ("success".equals(response.status)) {
                            id = response.value;
                            if (!TextUtils.isEmpty(pigeonEyeUrl)) {
                                save.setEnabled(true);
                            }
                            savePer30s();
                            if (saveAndExit) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the whole current state. On success it opens the preview and finishes if
     * saveAndPreview was set and the preview image was uploaded when it was sent, and finishes if
     * saveAndExit is set.
     */
    private void update() {
        getPicAndTextInfo();
        BeautyPigeonService service = RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class);
        // Captured when the request is sent, so setting saveAndPreview or previewUrl afterwards
        // does not affect this response.
        final boolean openPreview = saveAndPreview && !TextUtils.isEmpty(previewUrl);
        Observable<BaseBean<String>> result = service.update(
                TaskManager.getInstance().getUserKey(),
                design,
                template.id == 0 ? null : template.id,
                template.id == 0 ? null : template.bgUrl,
                previewUrl,
                id,
                pigeonUrl,
                pigeonEyeUrl,
                tailColor,
                neckId,
                eyesMsg,
                pigeonImgMsg,
                psPigeonMsgList);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if ("success".equals(response.status)) {
                            if (openPreview) {
                                ActivityUtil.startActivity(PPigeonEditActivity.this, PPigeonPreviewActivity.class, savePath);
                                finish();
                            }
                            if (saveAndExit) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * One poll of the processing state. While the server is still working, the countdown is raised
     * when its wait is longer. Example: 20,000 ms left (20 s) and waitTime 45 set the countdown to
     * 45,000 ms. END stops polling, shows success and downloads the result. A non-success response
     * stops polling and shows the error. Request errors leave polling running.
     */
    private void systemImg() {
        BeautyPigeonService service = RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class);
        Observable<BaseBean<PPigeonCheckStatus>> result = service.systemImg(id);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<PPigeonCheckStatus>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        //请求开始
                    }

                    @Override
                    public void onNext(BaseBean<PPigeonCheckStatus> response) {
                        if ("success".equals(response.status)) {
                            if ((response.value.psStatus == BeautyPigeonPsStatus.PS_SYSTEM_DEALING || response.value.psStatus == BeautyPigeonPsStatus.USER_UPLOAD) && pigeonStickerView.getProcessingItem() != null && pigeonStickerView.getProcessingItem().getCountDowntime() / 1000 < response.value.waitTime) {
                                pigeonStickerView.getProcessingItem().setCountDowntime(response.value.waitTime * 1000L);
                            }
                            if (response.value.psStatus == BeautyPigeonPsStatus.PS_SYSTEM_END) {
                                // The URL arrives encrypted and is decrypted with RSAUtil before
                                // it is stored and downloaded.
                                response.value.url = RSAUtil.decryptByprivateKey(response.value.url);
                                pigeonUrl = response.value.url;
                                successTipsView.setVisibility(View.VISIBLE);
                                formPigeonStatus(PIGEON_PROCESSING_SUCCESS);
                                if (checkCompositeDisposable != null) {
                                    checkCompositeDisposable.clear();
                                    checkCompositeDisposable = null;
                                }
                                downloadType = DOWNLOAD_PIGEON;
                                download(pigeonUrl);
                            }
                        } else {
                            failureTipsView.setVisibility(View.VISIBLE);
                            formPigeonStatus(PIGEON_PROCESSING_FAILURE);
                            if (checkCompositeDisposable != null) {
                                checkCompositeDisposable.clear();
                                checkCompositeDisposable = null;
                            }
                            failureText.setText(response.errorTip);
                            showImageHandleErrorTipsDialog(response.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private CompositeDisposable checkCompositeDisposable;
    /**
     * The first poll runs after 1 second and then every 10 seconds on the main thread. Any earlier
     * poller is cleared first so only one runs. It stops on END, on a failure response, or in
     * onDestroy.
     */
    private void startCheckImg() {
        if (checkCompositeDisposable != null) {
            checkCompositeDisposable.clear();
            checkCompositeDisposable = null;
        }
        checkCompositeDisposable = new CompositeDisposable();
        Disposable disposable = Observable.interval(1, 10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aLong -> {
                            systemImg();
                        },
                        e -> {
                            CLogUtils.d("xyy", "轮询出错：" + e.getMessage());
                        }
                );
        checkCompositeDisposable.add(disposable);
    }

    private CompositeDisposable saveCompositeDisposable;
    /**
     * The first save runs after 30 seconds and then every 30 seconds. Each call restarts the
     * timer. It stops only in onDestroy, and each tick sends the full state through update.
     */
    private void savePer30s() {
        if (saveCompositeDisposable != null) {
            saveCompositeDisposable.clear();
            saveCompositeDisposable = null;
        }
        saveCompositeDisposable = new CompositeDisposable();
        Disposable disposable = Observable.interval(30, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aLong -> {
                            update();
                        },
                        e -> {
                            CLogUtils.d("xyy", "轮询出错：" + e.getMessage());
                        }
                );
        saveCompositeDisposable.add(disposable);
    }

    /**
     * Renders the final picture off the UI thread, drawing on the background bitmap at its own
     * resolution, or on a blank container-sized bitmap when there is no background. The pigeon,
     * its neck, the eye and every non-empty text go on top in that order,
     * and the result is saved as a JPEG in the public Pictures folder. It returns the result of
     * ImageUtils.save, and onPostExecute only registers and uploads the file when that is true.
     */
    private final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... values) {
            // Saves to the public Pictures directory, not the app folder used for downloads.
            // mkdirs also creates missing parents.
            String savePathDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File filefile = new File(savePathDir);
            if (!filefile.exists()) {
                filefile.mkdirs();// 创建文件夹
            }
            // Named with the current time in milliseconds. It is written on the worker thread and
            // read back in onPostExecute.
            savePath = savePathDir + File.separator + System.currentTimeMillis() + ".jpg";
            File file = new File(savePath);
            Matrix matrix = bgImageView.getImageViewMatrix();
            // createBitmap(Bitmap) returns an immutable bitmap, and Canvas needs a mutable one,
            // hence the ARGB_8888 copy. Without a background the canvas is the container size.
            Bitmap bitmap = values[0] != null ? Bitmap.createBitmap(values[0]) : Bitmap.createBitmap(showWidth, showHeight, Bitmap.Config.ARGB_8888);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);

            // The inverse maps container coordinates back to background bitmap pixels. Only the
            // text drawing uses it.
            float[] f = new float[9];
            matrix.getValues(f);
            Matrix3 m3 = new Matrix3(f).inverseMatrix();
            Matrix inverseMatrix = new Matrix();
            inverseMatrix.setValues(m3.getValues());

            if (pigeonStickerView != null && pigeonStickerView.getCurrentItem() != null) {
                PPigeonStickerItem pigeonStickerItem = pigeonStickerView.getCurrentItem();
                // Sticker rects scale by bitmap width over container width, and the same factor
                // fits the height because the container keeps the template aspect. Example: 1181 /
                // 990 = 1.193, so left 100 becomes about 119.3. On a blank canvas the factor is 1.
                float scale = (float) bitmap.getWidth() / showWidth;
                RectF dstRect = new RectF(
                        pigeonStickerItem.dstRect.left * scale,
                        pigeonStickerItem.dstRect.top * scale,
                        pigeonStickerItem.dstRect.right * scale,
                        pigeonStickerItem.dstRect.bottom * scale
                );
                canvas.drawBitmap(pigeonStickerItem.getFinalBitmap(), null, dstRect, null);
                if (pigeonStickerItem.getNeckBitmap() != null) {
                    // The neck is drawn into the same rect after the pigeon so it covers it.
                    canvas.drawBitmap(pigeonStickerItem.getNeckBitmap(), null, dstRect, null);
                }
            }

            if (eyeStickerView != null && eyeStickerView.getCurrentItem() != null) {
                PPigeonEyeStickerItem eyeStickerItem = eyeStickerView.getCurrentItem();
                float scale = (float) bitmap.getWidth() / showWidth;
                RectF dstRect = new RectF(
                        eyeStickerItem.dstRect.left * scale,
                        eyeStickerItem.dstRect.top * scale,
                        eyeStickerItem.dstRect.right * scale,
                        eyeStickerItem.dstRect.bottom * scale
                );
                canvas.drawBitmap(eyeStickerItem.getFinalBitmap(), null, dstRect, null);
            }
            for (PPigeonTextStickerView view : textStickerViews) {
                // Texts still showing only their hint are left out of the saved image.
                if (TextUtils.isEmpty(view.mText)) {
                    continue;
                }
                float[] f1 = new float[9];
                inverseMatrix.getValues(f1);
                // Translation and scale from the inverse matrix move container coordinates onto
                // the bitmap. Example: a fit scale of 990 / 1181 inverts to about 1.193, so with
                // no offset a text at x 200 lands near 238.6. save and restore keep each text's
                // transform from affecting the next one.
                int dx = (int) f1[Matrix.MTRANS_X];
                int dy = (int) f1[Matrix.MTRANS_Y];
                float scale_x = f1[Matrix.MSCALE_X];
                float scale_y = f1[Matrix.MSCALE_Y];
                canvas.save();
                canvas.translate(dx, dy);
                canvas.scale(scale_x, scale_y);
                view.drawText(canvas, view.layout_x, view.layout_y, view.mScale, 0);
                canvas.restore();
            }
            return ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);

        }


        /**
         * Both cancel callbacks only close the loading dialog. No file is registered or uploaded.
         */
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
            super.onCancelled(aBoolean);
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = StyledDialog.buildLoading(PPigeonEditActivity.this, "正在保存图片", true, true).show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
            // Registers the file in MediaStore so the gallery lists it, then uploads it as type
            // 29. upload then calls update, which opens the preview.
            if (aBoolean) {
                File file = new File(savePath);
                ContentResolver localContentResolver = getContentResolver();
                ContentValues localContentValues = PhotoAlbumUtils.getImageContentValues(file, System.currentTimeMillis());
                localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                getUploadToken(29, savePath);
            }
        }
    }

    /**
     * With no background URL (the blank template) coordinates are already container pixels and
     * pass through unchanged. Otherwise they are multiplied by template width over container
     * width.
     */
    private float localNumConvertToNetNum(float num) {
        if (TextUtils.isEmpty(template.bgUrl)) {
            return num;
        }
        float f = (float) template.width / showWidth;
        return num * f;
    }

    /**
     * Inverse of localNumConvertToNetNum. With a factor of 1181 / 990, 119.3 becomes 100 again.
     */
    private float netNumConvertToLocalNum(float num) {
        if (TextUtils.isEmpty(template.bgUrl)) {
            return num;
        }
        float f = (float) template.width / showWidth;
        return num / f;
    }

    /**
     * Shrinks text sizes on screens narrower than 900 px. Example: width 720 gives 0.8, so size 2
     * becomes 1.6. Wider screens keep the size.
     */
    private float getTextScale(float scale) {
        int screenWidth = ScreenUtils.getScreenWidth();
        float standardText = 900F;
        if (screenWidth < standardText) {
            return scale * (float) (screenWidth / standardText);
        }
        return scale;
    }

    /**
     * Inverse of getTextScale. Width 720 gives 1.25, so 1.6 is saved as 2.0. Screens 900 px or
     * wider pass the value through.
     */
    private float getTextScaleToNet(float scale) {
        int screenWidth = ScreenUtils.getScreenWidth();
        float standardText = 900F;
        if (screenWidth < standardText) {
            return scale * (float) (standardText / screenWidth);
        }
        return scale;
    }

    private void editTaskDownload() {
    }

    private void setView() {
    }
}
