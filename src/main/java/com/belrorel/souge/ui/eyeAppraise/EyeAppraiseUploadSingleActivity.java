/*
 * Collects one pigeon's eye photo and details, uploads the photo with a server-issued token, and
 * submits an appraisal order that leads to a pay screen. onCreate builds the views, fills the
 * option lists and calls choice(), which asks the server whether the eye type row is shown and
 * required. Tapping the image checks storage permission, then opens a picker that yields a square,
 * compressed image. onActivityResult previews it and starts getUploadToken, then upload, which
 * sets imgUrl on success. Each input change stores its value in a field and recomputes active()
 * for the button; a click runs validate, which builds eyesMsg, and then add posts it and forwards
 * the result.
 */
package com.belrorel.souge.ui.eyeAppraise;

import android.app.Activity;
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
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EyeAppraiseUploadSingleActivity extends BaseActivity {

    /**
     * imageType is set to FIRST just before the picker opens; onActivityResult and the upload
     * callbacks act only while it equals FIRST.
     */
    private static final int FIRST = 0x0;
    private static final int SECOND = 0x1;
    private ImageView img, statusImg;
    private View tips, successTips, failureTips;
    private EditText ringNumView, typeView;
    private TextView sexView, ageView, eyesTypeView;
    private View sexContainer, ageContainer, eyesTypeContainer,btn;
    private int imageType = FIRST;
    /**
     * Passed to setSelectionMode of the gallery picker, which is also limited to a minimum and
     * maximum of one image.
     */
    private int selectMode = 1;
    /**
     * Replaced by the picker's result list in onActivityResult; only the compressed path of
     * element 0 is used.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private List<String> ageList = new ArrayList<>();
    private List<String> eyesTypeList = new ArrayList<>();
    private Dialog permissionTopDialog;
    private EyeAppraisePrice eyeAppraisePrice;
    /**
     * Form state shared by the callbacks: ringNum and type come from text watchers, sex, age and
     * eyesType from the bottom dialogs, imgUrl from a successful upload, and eyesMsg is built by
     * validate just before add sends it.
     */
    private String imgUrl,ringNum, sex, age, type, eyesType,eyesMsg;
    /**
     * Server flag from choice(); when true, the eye type row is shown and eyesType becomes
     * required in active() and validate() and is included in the upload info. It stays false until
     * the response arrives.
     */
    private boolean choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_appraise_upload_single);
        setWhiteStatusBar();
        setCustomTitle("单鸽眼鉴定");
        setBackListener();
        initView();
        initSelectItem();
        choice();
    }

    private void initView() {
        img = findViewById(R.id.img);
        statusImg = findViewById(R.id.status);
        tips = findViewById(R.id.tips);
        successTips = findViewById(R.id.success_tips);
        failureTips = findViewById(R.id.failure_tips);
        ringNumView = findViewById(R.id.ring_num);
        sexView = findViewById(R.id.sex);
        typeView = findViewById(R.id.type);
        ageView = findViewById(R.id.age);
        sexContainer = findViewById(R.id.container1);
        ageContainer = findViewById(R.id.container2);
        eyesTypeView = findViewById(R.id.eyes_type);
        eyesTypeContainer = findViewById(R.id.container3);
        btn = findViewById(R.id.btn);

        // Start state of the overlay: status badge gone, neutral tip shown; the upload callbacks
        // later swap in successTips or failureTips. INVISIBLE keeps their layout space, while GONE
        // does not.
        statusImg.setVisibility(View.GONE);
        tips.setVisibility(View.VISIBLE);
        successTips.setVisibility(View.INVISIBLE);
        failureTips.setVisibility(View.INVISIBLE);
        GlideLoadUtils.getInstance().glideLoad(this, R.mipmap.bg_eye_appraise_upload, img);

        // Each keystroke stores the whole current text and recomputes the button state, so
        // clearing the field deactivates the button again.
        ringNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                ringNum = sequence.toString();
                btn.setActivated(active());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // type is free text that neither active() nor validate() checks, so it may still be null
        // or empty when the info is built.
        typeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                type = sequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Without the permission the picker does not open; the tips dialog is shown instead, and
        // the user must tap the image again after granting.
        img.setOnClickListener(view -> {
            if (checkPSPermission()) {
                imageType = FIRST;
                showDialog();
            }

        });

        sexContainer.setOnClickListener(view -> showSexSelectDialog());

        ageContainer.setOnClickListener(view -> showAgeSelectDialog());

        eyesTypeContainer.setOnClickListener(view -> showEyesTypeSelectDialog());

        // The activated state is only visual; every click runs validate, which toasts the first
        // missing field and stops before add.
        btn.setOnClickListener(view -> {
            if (validate()){
                add();
            }
        });
    }

    /**
     * The dialog callbacks store the label text itself, not its index. This runs once from
     * onCreate; a second call would append duplicate entries.
     */
    private void initSelectItem(){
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

    /**
     * The two-item list is rebuilt each time the dialog opens; the picked label goes into sex and
     * the view.
     */
    private void showSexSelectDialog(){
        List<String> list = new ArrayList<>();
        list.add("雄");
        list.add("雌");
        StyledDialog.buildBottomItemDialog(this, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                sex = list.get(position);
                sexView.setText(sex);
                btn.setActivated(active());
            }
        }).show();
    }

    private void showAgeSelectDialog(){
        StyledDialog.buildBottomItemDialog(this, ageList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                age = ageList.get(position);
                ageView.setText(age);
                btn.setActivated(active());
            }
        }).show();
    }

    private void showEyesTypeSelectDialog(){
        StyledDialog.buildBottomItemDialog(this, eyesTypeList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                eyesType = eyesTypeList.get(position);
                eyesTypeView.setText(eyesType);
                btn.setActivated(active());
            }
        }).show();
    }

    /**
     * Returns true only if the permission is already granted; otherwise it shows the explanatory
     * dialog and returns false at once, without waiting for any request result.
     */
    private boolean checkPSPermission() {
        String[] permissions = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
        if (XXPermissions.isGranted(this, permissions)) {
            return true;
        }
        showPermissionsDialog(permissions);
        return false;
    }

    /**
     * The tips dialog is dismissed right after the request is started, while the top banner from
     * showTopPermissionDialog stays until a callback calls permissionTopDialogDismiss. A partial
     * grant and a denial show the same toast.
     */
    private void showPermissionsDialog(String[] permissions) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        Dialog permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        TextView textView = view.findViewById(R.id.text);

        String str = "设置头像需要你允许存储权限，以方便您选取图片和保存图片！";

        textView.setText(str);
        View btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog(str);
                XXPermissions.with(EyeAppraiseUploadSingleActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskManager.getApplication(), "设置头像需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Toast.makeText(TaskManager.getApplication(), "设置头像需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                permissionTipsDialog.dismiss();
            }
        });
    }

    /**
     * Position 0 opens the gallery with request code 188 and position 1 the camera with 909; both
     * crop to a 1:1 ratio and compress, and onActivityResult treats both codes alike.
     */
    private void showDialog() {
        List<String> list = new ArrayList<>();
        list.add("从相册选择");
        list.add("拍照");
        StyledDialog.buildBottomItemDialog(this, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    PictureSelector.create(EyeAppraiseUploadSingleActivity.this).openGallery(SelectMimeType.ofImage()).setLanguage(-1).setMaxSelectNum(1).setMinSelectNum(1).setImageSpanCount(4).setSelectionMode(selectMode)
                            .isPreviewImage(true).isPreviewVideo(true).isDisplayCamera(false).setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(EyeAppraiseUploadSingleActivity.this))
                            .isOpenClickSound(false).isMaxSelectEnabledMask(true).isPreviewFullScreenMode(true).isWithSelectVideoImage(false).isOnlyObtainSandboxDir(false).setCropEngine(new ImageFileCropByAspectRatioEngine(EyeAppraiseUploadSingleActivity.this, 1f, 1f)).setImageEngine(GlideEngine.createGlideEngine())
                            .setCompressEngine(new ImageFileCompressEngine()).forResult(188);
                }
                if (position == 1) {
                    PictureSelector.create(EyeAppraiseUploadSingleActivity.this).openCamera(SelectMimeType.ofImage()).setCropEngine(new ImageFileCropByAspectRatioEngine(EyeAppraiseUploadSingleActivity.this, 1f, 1f)).setLanguage(-1)
                            .setCompressEngine(new ImageFileCompressEngine()).isOriginalControl(true).setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(EyeAppraiseUploadSingleActivity.this)).forResultActivity(909);
                }
            }
        }).show();
    }

    /**
     * Kept in a field so permissionTopDialogDismiss can close it from the permission callbacks; it
     * is built on the context TaskManager reports as current.
     */
    private void showTopPermissionDialog(String str) {
        View view =  getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();

        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.content)).setText(str);

    }

    /**
     * Resetting the field to null makes a second call a no-op.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }


    /**
     * Only RESULT_OK is handled, so a cancelled pick keeps the previous preview and imgUrl. The
     * button state is refreshed for any OK result, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188 || requestCode == 909) {
                selectMedia = PictureSelector.obtainSelectorList(data);
                if (selectMedia != null) {
                    // The preview is shown circle-cropped at once, before the upload finishes;
                    // imgUrl changes only later in upload's onSuccess. The value 9 is passed
                    // through unchanged to UploadQiniuFile.upload.
                    if (imageType == FIRST) {
                        RequestOptions options = new RequestOptions().optionalCircleCrop();
                        GlideLoadUtils.getInstance().glideLoad(this,selectMedia.get(0).getCompressPath(), img, options);
                        getUploadToken(9, selectMedia.get(0).getCompressPath());
                    }
                }
            }
            btn.setActivated(active());
        }
    }

    /**
     * Asks the server whether eye type selection applies. The loading dialog opens in onStart and
     * closes in onComplete or onError; on a non-success status only a toast appears and the
     * container keeps its layout visibility. Binding to DESTROY stops callbacks after the activity
     * is destroyed.
     */
    public void choice(){
        EyeAppraiseService service = RetrofitProvider.provideRetrofitInstance(0).create(EyeAppraiseService.class);
        Observable<BaseBean<Boolean>> observable = service.choice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY));
        observable.subscribe(new DisposableObserver<BaseBean<Boolean>>() {
            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(EyeAppraiseUploadSingleActivity.this, "正在加载...", true, false).show();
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
            public void onNext(BaseBean<Boolean> baseBean) {
                if (!baseBean.getStatus().equals("success")) {
                    showToast(baseBean.errorTip);
                    return;
                }
                StyledDialog.dismissLoading();
                // The button state is not recomputed here, so if choice turns true after the other
                // fields are filled, the change shows on the next input event.
                choice = baseBean.value;
                if (choice){
                    eyesTypeContainer.setVisibility(View.VISIBLE);
                }else {
                    eyesTypeContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches an upload token for the current user key, then uploads the file at pigeonEyePath. A
     * non-success status or an error ends here with no upload and a message. The status overlay
     * then stays hidden and imgUrl keeps its previous value.
     */
    protected void getUploadToken(final int type, final String pigeonEyePath) {
        // Unlike choice and add, this chain is not bound to the activity lifecycle and shows no
        // loading dialog; the upload step shows its own progress dialog.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class).getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if ("success".equals(response.status)) {
                            upload(response.value, type, pigeonEyePath);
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
                });
    }

    /**
     * Hands the file, token and type to UploadQiniuFile, whose callbacks set the overlay. On
     * success the returned URL becomes imgUrl, the badge is shown and the success tip replaces the
     * others. On failure or cancel the badge is hidden and the failure tip shown, but imgUrl is
     * not cleared, so an earlier successful URL still satisfies validation.
     */
    protected void upload(String uploadToken, int type, String pigeonEyePath) {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String qiniuImgUrl) {
                if (imageType == FIRST){
                    imgUrl = qiniuImgUrl;
                    // imgUrl is the only form field set asynchronously, so the button state must
                    // be recomputed here once it arrives.
                    btn.setActivated(active());
                    statusImg.setVisibility(View.VISIBLE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadSingleActivity.this,R.mipmap.bg_eye_appraise_upload_success, statusImg);
                    tips.setVisibility(View.INVISIBLE);
                    successTips.setVisibility(View.VISIBLE);
                    failureTips.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailed(String errorStr) {
                if (imageType == FIRST){
                    statusImg.setVisibility(View.GONE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadSingleActivity.this, R.mipmap.bg_eye_appraise_upload_success, statusImg);
                    tips.setVisibility(View.INVISIBLE);
                    successTips.setVisibility(View.INVISIBLE);
                    failureTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
                if (imageType == FIRST){
                    statusImg.setVisibility(View.GONE);
                    GlideLoadUtils.getInstance().glideLoad(EyeAppraiseUploadSingleActivity.this, R.mipmap.bg_eye_appraise_upload_success, statusImg);
                    tips.setVisibility(View.INVISIBLE);
                    successTips.setVisibility(View.INVISIBLE);
                    failureTips.setVisibility(View.VISIBLE);
                }
            }

        });
        uploadQiniuFile.upload(pigeonEyePath, uploadToken, type);
    }

    /**
     * Posts the user key, the constant 1 and eyesMsg, which validate has just rebuilt. On success
     * the returned price goes under "data" and the uploaded imgUrl under "url" to
     * EyeAppraisePayActivity, and finish() removes this form from the back stack.
     */
    private void add() {
        EyeAppraiseService service = RetrofitProvider.provideRetrofitInstance(0).create(EyeAppraiseService.class);
        Observable<BaseBean<EyeAppraisePrice>> observable = service.add(TaskManager.getInstance().getUserKey(),1,eyesMsg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY));
        observable.subscribe(new DisposableObserver<BaseBean<EyeAppraisePrice>>() {
            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(EyeAppraiseUploadSingleActivity.this, "正在提交...", true, false).show();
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
            public void onNext(BaseBean<EyeAppraisePrice> baseBean) {
                // A non-success status shows the server's message and stays on the form; the
                // loading dialog is still closed by onComplete.
                if (!baseBean.getStatus().equals("success")) {
                    showToast(baseBean.errorTip);
                    return;
                }
                eyeAppraisePrice = baseBean.value;

                Bundle data = new Bundle();
                // putSerializable requires EyeAppraisePrice to be Serializable, and the pay screen
                // must read the same "data" and "url" keys.
                data.putSerializable("data", eyeAppraisePrice);
                data.putString("url",imgUrl);
                ActivityUtil.startActivity(EyeAppraiseUploadSingleActivity.this, EyeAppraisePayActivity.class, data);
                finish();
            }
        });
    }

    /**
     * Checks the same fields in the same order as active(), but toasts the first one missing. Only
     * when all pass does it rebuild eyesMsg as a JSON array holding exactly one object, made by
     * serialising EyeAppraiseUploadInfo and parsing it back into a JSONObject. Example: imgUrl
     * set, ringNum "123", sex and age picked, choice false: returns true and eyesMsg is a
     * one-element array built without eye type.
     */
    private boolean validate(){
        if (TextUtils.isEmpty(imgUrl)){
            showToast("请上传鸽眼图片");
            return false;
        }
        if (TextUtils.isEmpty(ringNum)){
            showToast("请输入足环号");
            return false;
        }
        if (TextUtils.isEmpty(sex)){
            showToast("请选择信鸽性别");
            return false;
        }
        if (TextUtils.isEmpty(age)){
            showToast("请选择信鸽年龄");
            return false;
        }
        if (choice){
            if (TextUtils.isEmpty(eyesType)){
                showToast("请选择种鸽眼砂类型");
                return false;
            }
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        if (choice){
            // With choice true, the six-argument constructor adds eyesType; the five-argument one
            // below leaves it out.
            jsonObject = JSONObject.parseObject(JSON.toJSONString(new EyeAppraiseUploadInfo(age, type, imgUrl, ringNum, sex, eyesType)));
        }else {
            jsonObject = JSONObject.parseObject(JSON.toJSONString(new EyeAppraiseUploadInfo(age, type, imgUrl, ringNum, sex)));
        }
        jsonArray.add(jsonObject);
        eyesMsg = jsonArray.toJSONString();
        return true;
    }

    /**
     * Side-effect-free twin of validate's checks that only drives the button's activated look.
     * Example: choice true and eyesType null gives false even when every other field is set; type
     * is never checked. It must stay in step with validate so an activated button means the submit
     * will pass.
     */
    private boolean active(){
        if (TextUtils.isEmpty(imgUrl)){
            return false;
        }

        if (TextUtils.isEmpty(ringNum)){
            return false;
        }

        if (TextUtils.isEmpty(sex)){
            return false;
        }

        if (TextUtils.isEmpty(age)){
            return false;
        }

        if (choice){
            if (TextUtils.isEmpty(eyesType)){
                return false;
            }
        }
        return true;

    }
}
