/*
 * Runs the screen for a two-pigeon eye appraisal: for each pigeon it collects one photo, a ring
 * number, sex, age, an optional breed and, when a server setting asks for it, an eye type, then
 * submits them together. Photos go through a picker, are previewed in place and then uploaded in
 * two steps (fetch an upload token, then hand the file to the uploader), and only a successful
 * upload sets that pigeon's image URL. The shared selector fields imageType, sexNum, ageNum and
 * eyesTypeNum must be set before a picker or list dialog opens, because the callbacks read them to
 * decide which pigeon receives the value. Every change to a required value recomputes the submit
 * button's activated look through active(). Submitting runs validate(), which builds the JSON
 * payload, then add() posts it and, on success, opens the payment screen and closes this one.
 */
package com.belrorel.souge.ui.eyeAppraise;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePrice;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraiseUploadInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.EyeAppraiseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：鸽眼鉴定上传两只鸽子信息activity
 */
public class EyeAppraiseUploadDoubleActivity extends BaseActivity {


    /**
     * These two values select a pigeon for every per-pigeon switch in the class: imageType,
     * sexNum, ageNum, eyesTypeNum and the captured type passed to upload(). The three int
     * selectors start at 0, which already means FIRST.
     */
    private static final int FIRST = 0;    //表示第一只鸽子的图片
    private static final int SECOND = 1;    //表示第二只鸽子的图片
    /**
     * Set when an image is tapped. getUploadToken() captures it when the upload begins, so the URL
     * and status icons go to the pigeon that was selected at that moment.
     */
    private int imageType = FIRST;    //图片类型（第一只还是第二只）
    /**
     * Passed to the gallery's setSelectionMode; together with the max and min count of 1, the
     * gallery returns exactly one image.
     */
    private int selectMode = SelectModeConfig.SINGLE;
    /**
     * Replaced on every picker result; only element 0 is read, for the preview and the upload
     * path.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();


    //第一只鸽子的信息
    private ImageView imgA, statusImgA;
    /**
     * For each pigeon, the upload handlers keep exactly one of tips, successTips and failureTips
     * visible, and use INVISIBLE rather than GONE so the layout does not shift.
     */
    private View failureTipsA, successTipsA, tipsA;
    private EditText ringNumViewA, typeViewA;
    private TextView sexViewA, ageViewA, eyesTypeViewA;

    /**
     * btn is the submit button. Its activated state only changes how it looks; its click listener
     * still runs validate() whether or not it is activated.
     */
    private View sexContainerA, btn, ageContainerA, eyesTypeContainerA;  //鸽子性别和年龄选择容器


    //第二只鸽子的信息
    private ImageView imgB, statusImgB;
    private View failureTipsB, successTipsB, tipsB;
    private EditText ringNumViewB, typeViewB;
    private TextView sexViewB, ageViewB, eyesTypeViewB;
    private View sexContainerB, ageContainerB, eyesTypeContainerB;  //鸽子性别和年龄选择容器

    /**
     * Stays false until choice() gets a successful response, so until then active() and validate()
     * do not require an eye type.
     */
    private boolean choice;    //admin配置，是否需要选择眼砂类型
    private List<String> ageList = new ArrayList<>();    //年龄列表
    private List<String> eyesTypeList = new ArrayList<>();     //眼砂类型列表


    /**
     * Set only in upload()'s success callback. A later failed or cancelled upload leaves an
     * earlier URL in place.
     */
    private String imgUrlA;    //第一只鸽子图片
    private String ringNumA;   //第一只鸽子足环号
    private String sexA;  //第一只鸽子性别
    private String ageA;    //第一只鸽子年龄
    /**
     * Breed is free text that neither active() nor validate() checks, so it can still be null when
     * the payload is built.
     */
    private String typeA;    //第一只鸽子品种
    private String eyesTypeA;    //第一只鸽子眼砂类型


    private String imgUrlB;    //第二只鸽子图片
    private String ringNumB;   //第二只鸽子足环号
    private String sexB;  //第二只鸽子性别
    private String ageB;    //第二只鸽子年龄
    private String typeB;    //第二只鸽子品种
    private String eyesTypeB;    //第二只鸽子眼砂类型


    /**
     * Each is written by a container's click listener just before its dialog opens, and read when
     * an item is picked.
     */
    private int sexNum;    //判断是第几只鸽子的性别（A还是B）
    private int ageNum;    //判断是第几只鸽子的年龄（A还是B）
    private int eyesTypeNum;  //判断是第几只鸽子的眼砂类型（A还是B）


    /**
     * Written by validate() and read by add(), so validate() must succeed right before add(); the
     * submit listener keeps that order.
     */
    private String eyesMsg;    //两只鸽子的上传信息


    /**
     * Filled from the submit response and forwarded to the payment screen under the key "data".
     */
    private EyeAppraisePrice eyeAppraisePrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_appraise_upload_double);
        setWhiteStatusBar();
        setCustomTitle("双鸽眼鉴定");
        setBackListener();
        // initView must run before choice(), because choice's response changes the eye-type
        // containers' visibility; initSelectItem fills the lists the age and eye-type dialogs
        // show.
        initView();
        initSelectItem();
        choice();
    }

    /**
     * Binds both pigeons' views, sets their starting upload state and wires every listener; views
     * with the suffix 1 in their ids belong to pigeon B.
     */
    private void initView() {
        //第一只鸽子
        imgA = findViewById(R.id.img);
        statusImgA = findViewById(R.id.status);
        tipsA = findViewById(R.id.tips);
        successTipsA = findViewById(R.id.success_tips);
        failureTipsA = findViewById(R.id.failure_tips);

        ringNumViewA = findViewById(R.id.ring_num);

        sexViewA = findViewById(R.id.sex);
        typeViewA = findViewById(R.id.type);
        ageViewA = findViewById(R.id.age);
        sexContainerA = findViewById(R.id.container1);
        ageContainerA = findViewById(R.id.container2);
        eyesTypeViewA = findViewById(R.id.eyes_type);
        eyesTypeContainerA = findViewById(R.id.container5);

        //第二只鸽子
        imgB = findViewById(R.id.img1);
        statusImgB = findViewById(R.id.status1);
        tipsB = findViewById(R.id.tips1);
        successTipsB = findViewById(R.id.success_tips1);
        failureTipsB = findViewById(R.id.failure_tips1);

        ringNumViewB = findViewById(R.id.ring_num1);

        sexViewB = findViewById(R.id.sex1);
        typeViewB = findViewById(R.id.type1);
        ageViewB = findViewById(R.id.age1);
        sexContainerB = findViewById(R.id.container3);
        ageContainerB = findViewById(R.id.container4);
        eyesTypeViewB = findViewById(R.id.eyes_type1);
        eyesTypeContainerB = findViewById(R.id.container6);

        btn = findViewById(R.id.btn);

        // Starting state for each pigeon: no status icon, only the neutral tip visible, and the
        // placeholder image loaded below.
        statusImgA.setVisibility(View.GONE);
        tipsA.setVisibility(View.VISIBLE);
        successTipsA.setVisibility(View.INVISIBLE);
        failureTipsA.setVisibility(View.INVISIBLE);

        statusImgB.setVisibility(View.GONE);
        tipsB.setVisibility(View.VISIBLE);
        successTipsB.setVisibility(View.INVISIBLE);
        failureTipsB.setVisibility(View.INVISIBLE);

        GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, R.mipmap.bg_eye_appraise_upload, imgA);
        GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, R.mipmap.bg_eye_appraise_upload, imgB);


        // Ring numbers are required, so each keystroke stores the text and re-evaluates the
        // button.
        ringNumViewA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ringNumA = s.toString();
                btn.setActivated(active());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Breed only stores the text; the button is not recomputed because breed is optional.
        typeViewA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typeA = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        ringNumViewB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ringNumB = s.toString();
                btn.setActivated(active());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        typeViewB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typeB = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // imageType is set only when the permission is already granted; otherwise the permission
        // flow starts and the user must tap the image again after granting.
        imgA.setOnClickListener(v -> {
            if (checkPSPermission()) {
                imageType = FIRST;
                showDialog();
            }
        });

        imgB.setOnClickListener(v -> {
            if (checkPSPermission()) {
                imageType = SECOND;
                showDialog();
            }
        });

        // The selector is written before the dialog is shown so the item callback routes the
        // choice to pigeon A.
        sexContainerA.setOnClickListener(v -> {
            sexNum = FIRST;
            showSexSelectDialog();
        });

        ageContainerA.setOnClickListener(v -> {
            ageNum = FIRST;
            showAgeSelectDialog();
        });

        eyesTypeContainerA.setOnClickListener(v -> {
            eyesTypeNum = FIRST;
            showEyesTypeSelectDialog();
        });

        sexContainerB.setOnClickListener(v -> {
            sexNum = SECOND;
            showSexSelectDialog();
        });

        ageContainerB.setOnClickListener(v -> {
            ageNum = SECOND;
            showAgeSelectDialog();
        });

        eyesTypeContainerB.setOnClickListener(v -> {
            eyesTypeNum = SECOND;
            showEyesTypeSelectDialog();
        });

        // validate() both checks the fields and builds eyesMsg; add() runs only when it returns
        // true.
        btn.setOnClickListener(v -> {
            if (validate()) add();
        });
    }

    /**
     * Appends fixed entries once from onCreate; a second call would duplicate every entry, because
     * the lists are never cleared.
     */
    private void initSelectItem() {
        ageList.add("幼鸽(3个月内，未换主羽)");
        ageList.add("青年鸽(3~6月龄，换羽期)");
        ageList.add("一岁鸽(6~12月龄，当年鸽)");
        ageList.add("成鸽(1~3岁，青黄金竞翔期)");
        ageList.add("壮年鸽(3~6岁，黄金育种期)");
        ageList.add("老龄鸽(6岁以上)");

        eyesTypeList.add("黄眼");
        eyesTypeList.add("砂眼");
        eyesTypeList.add("牛眼");
    }

    //性别选择器
    private void showSexSelectDialog() {

        // A new two-item list is built on each call; the picked position indexes it, so 0 stores
        // the first label and 1 the second.
        final List<String> list = new ArrayList<>();
        list.add("雄");
        list.add("雌");
        StyledDialog.buildBottomItemDialog(this, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The two ifs are independent, but sexNum is only ever set to FIRST or SECOND, so
                // exactly one branch runs.
                if (sexNum == FIRST) {
                    sexA = list.get(position);
                    sexViewA.setText(sexA);
                }
                if (sexNum == SECOND) {
                    sexB = list.get(position);
                    sexViewB.setText(sexB);
                }
                // Re-evaluated after every pick, because sex is required for both pigeons.
                btn.setActivated(active());
            }
        }).show();
    }

    //年龄选择器
    private void showAgeSelectDialog() {

        // Stores the full display label, not an index: picking position 0 saves the whole first
        // ageList string into ageA or ageB, and that text is what goes into the payload.
        StyledDialog.buildBottomItemDialog(this, ageList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (ageNum == FIRST) {
                    ageA = ageList.get(position);
                    ageViewA.setText(ageA);
                }
                if (ageNum == SECOND) {
                    ageB = ageList.get(position);
                    ageViewB.setText(ageB);
                }
                btn.setActivated(active());
            }
        }).show();
    }

    //眼砂类型选择器
    private void showEyesTypeSelectDialog() {

        // The same pattern as the age dialog; the picked label becomes the eye type sent in the
        // payload, and it is required only when choice is true.
        StyledDialog.buildBottomItemDialog(this, eyesTypeList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (eyesTypeNum == FIRST) {
                    eyesTypeA = eyesTypeList.get(position);
                    eyesTypeViewA.setText(eyesTypeA);
                }
                if (eyesTypeNum == SECOND) {
                    eyesTypeB = eyesTypeList.get(position);
                    eyesTypeViewB.setText(eyesTypeB);
                }
                btn.setActivated(active());
            }
        }).show();
    }

    //权限
    private boolean checkPSPermission() {
        // Checks a single storage permission; any other permission the picker or camera might need
        // is not checked here.
        String[] permissions = new String[]{Permission.MANAGE_EXTERNAL_STORAGE};
        if (XXPermissions.isGranted(this, permissions)) {
            return true;
        } else {
            // Returns false after opening the explanation dialog, so the caller skips the picker
            // for this tap.
            showPermissionsDialog(permissions);
        }
        return false;
    }

    /**
     * A two-step flow: a centred explanation dialog first, and only when its button is tapped does
     * the real system request start, with a banner shown at the top meanwhile.
     */
    private void showPermissionsDialog(String[] permissions) {
        View permissionsTipsView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        Dialog permissionTipsDialog = StyledDialog.buildCustom(this, permissionsTipsView, Gravity.CENTER).show();
        TextView tv = permissionsTipsView.findViewById(R.id.text);
        tv.setText("设置头像需要你允许存储权限，以方便您选取图片和保存图片！");
        permissionsTipsView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //说明需要询问权限
                showTopPermissionDialog("设置头像需要你允许存储权限，以方便您选取图片和保存图片！");
                // The request is asynchronous; the callbacks below run after the user answers,
                // which happens after the explanation dialog is dismissed further down.
                XXPermissions.with(EyeAppraiseUploadDoubleActivity.this)
                        // 申请多个权限
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(TaskManager.getApplication(), "设置头像需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                }
                                // The top banner is closed on both the granted and the denied
                                // path, so it never outlives the request.
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(TaskManager.getApplication(), "设置头像需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                // Dismissed right after the request is launched, not in the callbacks, so the
                // system prompt appears without the explanation dialog behind it.
                permissionTipsDialog.dismiss();
            }
        });
    }

    /**
     * Holds the banner so permissionTopDialogDismiss() can close it from the permission callbacks;
     * null means no banner is showing.
     */
    private Dialog permissionTopDialog;

    private void showTopPermissionDialog(String message) {
        View permissionsView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on the context returned by TaskManager rather than on this activity; full width at
        // the top, and the user can cancel it by touch.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), permissionsView, Gravity.TOP, 1d).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentView = permissionsView.findViewById(R.id.content);
        contentView.setText(message);
    }

    private void permissionTopDialogDismiss() {
        // The null check and reset make repeated dismiss calls harmless.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

    //图片选择
    private void showDialog() {
        // Position 0 opens the gallery and position 1 the camera; both return to onActivityResult
        // with different request codes.
        final List<String> list = new ArrayList<>();
        list.add("从相册选择");
        list.add("拍照");
        StyledDialog.buildBottomItemDialog(this, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    // Gallery flow: exactly one image, 1:1 square crop, then compression. The
                    // compress engine matters because onActivityResult reads getCompressPath().
                    PictureSelector.create(EyeAppraiseUploadDoubleActivity.this)
                            .openGallery(SelectMimeType.ofImage())            // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .setLanguage(-1)                                      // 语言，默认简体中文 不迫切要求无事需求则不要设定语言
                            .setMaxSelectNum(1)                                  // 最大图片选择数量 int
                            .setMinSelectNum(1)                                  // 最小选择数量 int
                            .setImageSpanCount(4)                                // 每行显示个数 int
                            .setSelectionMode(selectMode)                        // 多选 or 单选 SelectModeConfig.MULTIPLE or SelectModeConfig.SINGLE
                            .isPreviewImage(true)                                // 是否可预览图片 true or false
                            .isPreviewVideo(true)                               // 是否可预览视频 true or false
                            .isDisplayCamera(false)                              // 是否显示拍照按钮 true or false
                            .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(EyeAppraiseUploadDoubleActivity.this))             // 设置自定义拍照保存路径,可不填.setOutputAudioDir
                            .isOpenClickSound(false)                              // 是否开启点击声音 true or false
                            .isMaxSelectEnabledMask(true)                        // 选择数到了时，备选项是否蒙层处理 true or false
                            .isPreviewFullScreenMode(true)                       // 预览图片和视频是否全屏模式 true or false
                            .isWithSelectVideoImage(false)                       // 图片和视频能否一起选择 true or false
                            .isOnlyObtainSandboxDir(false)
                            .setCropEngine(new ImageFileCropByAspectRatioEngine(EyeAppraiseUploadDoubleActivity.this, 1f, 1f))                       // 裁剪引擎,单独裁剪或者与压缩混合处理
                            .setImageEngine(GlideEngine.createGlideEngine())     // 外部传入图片加载引擎，必传项
                            .setCompressEngine(new ImageFileCompressEngine())                               // 压缩引擎，默认不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
                if (position == 1) {
                    // Camera flow: same square crop and compression, returned through
                    // forResultActivity with REQUEST_CAMERA.
                    PictureSelector.create(EyeAppraiseUploadDoubleActivity.this)
                            .openCamera(SelectMimeType.ofImage())             // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .setCropEngine(new ImageFileCropByAspectRatioEngine(EyeAppraiseUploadDoubleActivity.this, 1f, 1f))                       // 裁剪引擎,单独裁剪或者与压缩混合处理
                            .setLanguage(-1)                                       // 语言，默认简体中文
                            .setCompressEngine(new ImageFileCompressEngine())                               // 压缩引擎，默认不压缩
                            .isOriginalControl(true)
                            .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(EyeAppraiseUploadDoubleActivity.this)) // 设置自定义拍照保存路径,可不填.setOutputAudioDir
                            .forResultActivity(PictureConfig.REQUEST_CAMERA);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, is ignored and the
        // pigeon keeps its current image and state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                case PictureConfig.REQUEST_CAMERA:
                    // Both request codes are handled the same way; which pigeon the result is for
                    // comes only from imageType.
                    selectMedia = PictureSelector.obtainSelectorList(data);
                    if(selectMedia==null)return;

                    // The preview is cropped to a circle; the uploaded file is the square
                    // compressed image, not the circular rendering.
                    RequestOptions options = new RequestOptions().optionalCircleCrop();//圆形图片
                    // The preview shows the local compressed file at once, before the upload
                    // finishes; the success or failure tip appears later, from upload().
                    if (imageType == FIRST) {
                        GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, selectMedia.get(0).getCompressPath(), imgA, options);
                        // 上传 30-鸽子图片
                        getUploadToken(30, selectMedia.get(0).getCompressPath());
                    }
                    if (imageType == SECOND) {
                        GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, selectMedia.get(0).getCompressPath(), imgB, options);
                        // 上传 30-鸽子图片
                        getUploadToken(30, selectMedia.get(0).getCompressPath());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //判断admin后台是否设置需要上传眼砂种类

    public void choice() {
        // Asks the server whether eye types must be collected and shows or hides both eye-type
        // rows to match.
        EyeAppraiseService service = RetrofitProvider.provideRetrofitInstance(0).create(EyeAppraiseService.class);
        service.choice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog is shown on subscribe and dismissed in onComplete or
                        // onError; the success branch also dismisses it early.
                        StyledDialog.buildLoading(EyeAppraiseUploadDoubleActivity.this, "正在加载...", true, false).show();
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
                    public void onNext(BaseBean<Boolean> baseBean) {
                        // On a non-success status, choice keeps its default false and the eye-type
                        // rows keep whatever visibility the layout gives them.
                        if (baseBean.getStatus().equals("success")) {
                            StyledDialog.dismissLoading();
                            choice = baseBean.value;
                            if (choice) {
                                eyesTypeContainerA.setVisibility(View.VISIBLE);
                                eyesTypeContainerB.setVisibility(View.VISIBLE);
                            } else {
                                eyesTypeContainerA.setVisibility(View.GONE);
                                eyesTypeContainerB.setVisibility(View.GONE);
                            }

                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * 图片上传
     */

    protected void getUploadToken(int mediaType, String path) {
        // Example: tap A and pick a photo, then tap B before the token arrives; imageType is now
        // SECOND, but type is still FIRST, so the URL and icons go to pigeon A.
        final int type = imageType;
        // The token request uses the current user's key, runs on the io scheduler and delivers on
        // the main thread so upload() can touch views.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Comparing from the literal side means a null status takes the toast
                        // branch instead of matching.
                        if ("success".equals(baseBean.status)) {
                            // The token, media type, local path and captured pigeon are passed
                            // straight on; the file is uploaded only after a token arrives.
                            upload(baseBean.value, mediaType, path, type);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Sends one file with the given token and turns the uploader's callbacks into per-pigeon UI
     * state, using type rather than the current imageType.
     */
    protected void upload(String uploadToken, int mediaType, String path, int type) {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        // The uploader shows its own progress dialog, so this screen shows no separate loading
        // indicator for the upload.
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String url) {
                // Uses the pigeon captured when the upload started.
                if (type == FIRST) {
                    // The returned URL is what validate() later requires and serialises; the
                    // status icon and the success tip replace the neutral tip.
                    imgUrlA = url;
                    statusImgA.setVisibility(View.VISIBLE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, R.mipmap.bg_eye_appraise_upload_success, statusImgA);
                    tipsA.setVisibility(View.INVISIBLE);
                    successTipsA.setVisibility(View.VISIBLE);
                    failureTipsA.setVisibility(View.INVISIBLE);
                }
                if (type == SECOND) {
                    imgUrlB = url;
                    statusImgB.setVisibility(View.VISIBLE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, R.mipmap.bg_eye_appraise_upload_success, statusImgB);
                    tipsB.setVisibility(View.INVISIBLE);
                    successTipsB.setVisibility(View.VISIBLE);
                    failureTipsB.setVisibility(View.INVISIBLE);
                }
                // Only success changes a URL, so only this callback re-evaluates the button.
                btn.setActivated(active());
            }

            @Override
            public void onFailed(String message) {
                // Failure hides the status icon and shows the failure tip; imgUrlA or imgUrlB is
                // not cleared, so a URL from an earlier success stays valid.
                if (type == FIRST) {
                    statusImgA.setVisibility(View.GONE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, R.mipmap.bg_eye_appraise_upload_success, statusImgA);
                    tipsA.setVisibility(View.INVISIBLE);
                    successTipsA.setVisibility(View.INVISIBLE);
                    failureTipsA.setVisibility(View.VISIBLE);
                }
                if (type == SECOND) {
                    statusImgB.setVisibility(View.GONE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, R.mipmap.bg_eye_appraise_upload_success, statusImgB);
                    tipsB.setVisibility(View.INVISIBLE);
                    successTipsB.setVisibility(View.INVISIBLE);
                    failureTipsB.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled upload is shown the same way as a failure.
                if (type == FIRST) {
                    statusImgA.setVisibility(View.GONE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, R.mipmap.bg_eye_appraise_upload_success, statusImgA);
                    tipsA.setVisibility(View.INVISIBLE);
                    successTipsA.setVisibility(View.INVISIBLE);
                    failureTipsA.setVisibility(View.VISIBLE);
                }
                if (type == SECOND) {
                    statusImgB.setVisibility(View.GONE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadDoubleActivity.this, R.mipmap.bg_eye_appraise_upload_success, statusImgB);
                    tipsB.setVisibility(View.INVISIBLE);
                    successTipsB.setVisibility(View.INVISIBLE);
                    failureTipsB.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        // mediaType arrives from onActivityResult as 30, which the comment there labels as a
        // pigeon image.
        uploadQiniuFile.upload(path, uploadToken, mediaType);
    }


    //点击提交开始上传信息

    private void add() {
        // Posts the JSON built by validate() with the user key; the response carries the price
        // used by the payment screen.
        EyeAppraiseService service = RetrofitProvider.provideRetrofitInstance(0).create(EyeAppraiseService.class);
        service.add(TaskManager.getInstance().getUserKey(),2,eyesMsg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<EyeAppraisePrice>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(EyeAppraiseUploadDoubleActivity.this, "正在提交...", true, false).show();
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
                    public void onNext(BaseBean<EyeAppraisePrice> baseBean) {
                        // The bundle carries the price under "data" and both image URLs joined by
                        // a comma under "url"; for example, URLs u1 and u2 give "u1,u2", always in
                        // the order A then B.
                        if (baseBean.getStatus().equals("success")) {
                            eyeAppraisePrice = baseBean.value;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data",eyeAppraisePrice);
                            bundle.putString("url",imgUrlA+","+imgUrlB);
                            ActivityUtil.startActivity(EyeAppraiseUploadDoubleActivity.this, EyeAppraisePayActivity.class, bundle);
                            // Closing this screen means going back from the payment screen does
                            // not return to this form.
                            finish();
                        } else {
                            // On a rejected submission the form stays filled in, so the user can
                            // retry without re-entering anything.
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }


    //检验信息是否完整

    private boolean validate() {
        // Checks pigeon A and then pigeon B in field order, image, ring number, sex, age and then
        // eye type (only when choice is true), and stops at the first gap with a toast naming that
        // field.
        if (TextUtils.isEmpty(imgUrlA)) {
            showToast("请上传种鸽A鸽眼图片");
            return false;
        }
        if (TextUtils.isEmpty(ringNumA)) {
            showToast("请输入种鸽A足环号");
            return false;
        }
        if (TextUtils.isEmpty(sexA)) {
            showToast("请选择种鸽A性别");
            return false;
        }
        if (TextUtils.isEmpty(ageA)) {
            showToast("请选择种鸽A年龄");
            return false;
        }
        if (choice) {
        if (TextUtils.isEmpty(eyesTypeA)) {
            showToast("请选择种鸽A眼砂类型");
            return false;
        }
        }


        if (TextUtils.isEmpty(imgUrlB)) {
            showToast("请上传种鸽B鸽眼图片");
            return false;
        }
        if (TextUtils.isEmpty(ringNumB)) {
            showToast("请输入种鸽B足环号");
            return false;
        }
        if (TextUtils.isEmpty(sexB)) {
            showToast("请选择种鸽B性别");
            return false;
        }
        if (TextUtils.isEmpty(ageB)) {
            showToast("请选择种鸽B年龄");
            return false;
        }
        if (choice) {
        if (TextUtils.isEmpty(eyesTypeB)) {
            showToast("请选择种鸽B眼砂类型");
            return false;
        }
        }

        // Each bean is written to a JSON string and parsed back into a JSONObject so the array
        // holds plain JSON objects; the result is a two-element array string, A first. The eye
        // type goes into the payload only when choice is true.
        if (choice) {
        EyeAppraiseUploadInfo infoA = new EyeAppraiseUploadInfo(ageA, typeA, imgUrlA, ringNumA, sexA,eyesTypeA);
        EyeAppraiseUploadInfo infoB = new EyeAppraiseUploadInfo(ageB, typeB, imgUrlB, ringNumB, sexB,eyesTypeB);
        JSONArray pigeonInfo = new JSONArray();

        pigeonInfo.add(JSONObject.parseObject(JSON.toJSONString(infoA)));
        pigeonInfo.add(JSONObject.parseObject(JSON.toJSONString(infoB)));
        eyesMsg = pigeonInfo.toJSONString();
        }else {
            EyeAppraiseUploadInfo infoA = new EyeAppraiseUploadInfo(ageA, typeA, imgUrlA, ringNumA, sexA);
            EyeAppraiseUploadInfo infoB = new EyeAppraiseUploadInfo(ageB, typeB, imgUrlB, ringNumB, sexB);
            JSONArray pigeonInfo = new JSONArray();

            pigeonInfo.add(JSONObject.parseObject(JSON.toJSONString(infoA)));
            pigeonInfo.add(JSONObject.parseObject(JSON.toJSONString(infoB)));
            eyesMsg = pigeonInfo.toJSONString();
        }
        // Returning true also means eyesMsg now holds the current values, ready for add().
        return true;
    }


    //信息完整时提交按钮才激活

    private boolean active() {
        // Repeats validate()'s required-field checks without toasts or building the payload, so it
        // can run on every keystroke and pick; breed is not checked here either.
        if (TextUtils.isEmpty(imgUrlA)) {
            return false;
        }
        if (TextUtils.isEmpty(ringNumA)) {
            return false;
        }
        if (TextUtils.isEmpty(sexA)) {
            return false;
        }
        if (TextUtils.isEmpty(ageA)) {
            return false;
        }
        if (choice) {
        if (TextUtils.isEmpty(eyesTypeA)) {
            return false;
        }
        }


        if (TextUtils.isEmpty(imgUrlB)) {
            return false;
        }
        if (TextUtils.isEmpty(ringNumB)) {
            return false;
        }
        if (TextUtils.isEmpty(sexB)) {
            return false;
        }
        if (TextUtils.isEmpty(ageB)) {
            return false;
        }
        if (choice) {
        if (TextUtils.isEmpty(eyesTypeB)) {
            return false;
        }
        }
        // Every required field for both pigeons is filled, so the button is shown as active.
        return true;
    }
}
