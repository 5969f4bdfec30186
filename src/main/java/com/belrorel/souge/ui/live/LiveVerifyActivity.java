/*
 * Collects a live-host applicant's identity, store, bank card and business kind, lets them pick or
 * shoot ID and licence photos, then uploads the photos and submits the application. Submission is
 * a chain: a click runs validate, the confirm dialog calls uploadImg, and the UploadImage
 * listener's uploadCompleted either uploads the licence photo (merchant kind) or calls
 * addAuthenticationInfo. A successful submit then runs a status check that opens the verifying
 * screen and finishes this one. Photo picking goes through a permission check, a camera-or-gallery
 * dialog, then PictureSelector, whose result comes back in onActivityResult. Fields shared between
 * these steps (slot type, photo lists, upload timestamps, isUploadingIDCard) must be set before
 * the step that reads them.
 */
package com.belrorel.souge.ui.live;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.bean.authentication.enums.ManagementKindEnum;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuthenticationService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.common.fragment.AddressSelectFragment;
import com.belrorel.souge.ui.realName.RealNameVerifingActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.user.BankCardActivity;
import com.belrorel.souge.widget.FJEditTextCount;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

public class LiveVerifyActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {

    /**
     * Built in onCreate under the app's private files directory, one per photo slot;
     * getCameraLocalImgPath maps a slot type to one of them.
     */
    private static String cameraImgFrontLocalPath;
    private static String cameraImgBackLocalPath;
    private static String cameraImgHandLocalPath;
    private static String cameraImgCertificateLocalPath;

    TextView tips, ruleView;
    EditText editName, editPhone, editAddressDetailStore, certificateIdView;
    EditText editStore;
    /**
     * Shows the chosen province, city and district names joined together; addressTip is hidden
     * once a choice is made.
     */
    TextView addressView;
    TextView addressTip;
    View tipsClose;
    //正面
    ImageView imageViewPositive;
    //反面
    ImageView imageViewNegative;
    //手持
    ImageView imageViewHold;
    /**
     * Preview of the business licence photo; tapping it starts the photo flow for
     * SELECT_CERTIFICATE.
     */
    ImageView imageViewCertificate;
    //想说的话
    FJEditTextCount fjEdit;
    View addressContainer, tipsContainer, certificateContainer;
    /**
     * Value returned by the ID-card upload in uploadImg, sent with the application as timeStamp.
     */
    private String timeStamp;
    /**
     * Set only by uploadCertificateImg, so it stays null unless the merchant path ran before
     * submission.
     */
    private String businessLicenseTimestamp;

    /**
     * Created on the first showAddressFragment call and then only shown or hidden, so the picker
     * keeps its state between openings.
     */
    private AddressSelectFragment addressSelectFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Filled by the address picker callback; validate requires selectedDistrict, and its id is
     * what the application sends.
     */
    public City selectedProvince, selectedCity, selectedDistrict;
    /**
     * True while the address picker is visible, so a back press hides the picker instead of
     * leaving the screen.
     */
    private boolean addressFragmentShow = false;
    /**
     * Snapshot of the form taken by validate, read later by addAuthenticationInfo.
     */
    private String realName, phone, content, storeName, addressDetailStore;

    /**
     * Combined list of the front, back and hand-held ID photos, rebuilt by validate and handed to
     * the ID upload.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Each slot list is replaced by the picker result, not appended to, so a slot holds only its
     * latest pick.
     */
    private List<LocalMedia> selectMediaPositive = new ArrayList<>();
    private List<LocalMedia> selectMediaNegative = new ArrayList<>();
    private List<LocalMedia> selectMediaHold = new ArrayList<>();
    private List<LocalMedia> selectMediaCertificate = new ArrayList<>();
    /**
     * Single selection with a maximum of one image, so every slot gets exactly one photo.
     */
    private int selectMode = SelectModeConfig.SINGLE;
    private int maxSelectNum = 1;

    /**
     * Whether the gallery shows its camera tile; recomputed from memory size on every selectPic
     * call.
     */
    private boolean isShow = true;
    private boolean enableCrop = false;
    private boolean isCompress = true;
    private int chooseMode = SelectMimeType.ofImage();
    /**
     * Slot chosen for the gallery pick, copied from selectPicType in selectPic and read when
     * CHOOSE_REQUEST returns; -1 means none yet.
     */
    private int imgType = -1;
    /**
     * Sent as the apply type argument of addAuthenticationInfoV3.
     */
    private int applyType = 5;
    /**
     * Slot the user tapped, set in onClick before the permission check; the choice dialog and the
     * camera result both read it later.
     */
    private int selectPicType = -1;

    /**
     * Shared by showTipsDialog and showTipsDialog1; each overwrites it, so button handlers dismiss
     * the most recently shown one.
     */
    private Dialog dialog;
    TextView bankView, bankTip;
    RadioGroup radioGroup;
    CheckBox checkBox;
    /**
     * Card number returned by BankCardActivity under the "data" extra; validate requires it.
     */
    private String bankNo;

    //选择类型
    private static final int SELECT_POSITIVE = 0;//正面
    private static final int SELECT_NEGATIVE = 1;//反面
    private static final int SELECT_HOLD = 2;//手持
    private static final int SELECT_CERTIFICATE = 3;//营业执照
    /**
     * Also used as the request code for BankCardActivity and matched in onActivityResult.
     */
    private static final int SELECT_BANK = 4;//银行卡

    /**
     * Reads the form into fields, then checks items in a fixed order, toasting the first missing
     * one and returning false. Name, phone and the free text are trimmed; store name, house number
     * and credit code are taken as typed. Order: name, phone, store, bank card, district, house
     * number, the three ID photos, business kind, then merchant-only items, then the agreement
     * box.
     */
    private boolean validate() {
        realName = editName.getText().toString().trim();
        phone = editPhone.getText().toString().trim();
        content = fjEdit.getText().toString().trim();
        storeName = editStore.getText().toString();
        addressDetailStore = editAddressDetailStore.getText().toString();
        certificateId = certificateIdView.getText().toString();

        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(storeName)) {
            Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bankNo)) {
            Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedDistrict == null) {
            Toast.makeText(this, "请选择经营地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(addressDetailStore)) {
            Toast.makeText(this, "请输入门牌号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectMediaPositive.isEmpty()) {
            Toast.makeText(this, "请选择身份证正面照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectMediaNegative.isEmpty()) {
            Toast.makeText(this, "请选择身份证反面照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectMediaHold.isEmpty()) {
            Toast.makeText(this, "请选择手持身份证照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (managementKind == null) {
            Toast.makeText(this, "请选择经营类型声明", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the merchant kind needs a licence photo and credit code; the personal kinds skip
        // both checks.
        if (managementKind == ManagementKindEnum.MERCHANT) {
            if (selectMediaCertificate.isEmpty()){
                Toast.makeText(this, "请选择营业执照照片", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(certificateId)){
                Toast.makeText(this, "请输入统一社会信用代码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // An unchecked agreement opens the protocol dialog, whose confirm button ticks the box and
        // runs validate again so the flow continues.
        if (!checkBox.isChecked()){
            showUserProtectDialog();
            return false;
        }
        // 重新提交时不重复累加照片
        selectMedia.clear();
        // The licence photo is left out here because uploadCertificateImg uploads it as a separate
        // batch.
        selectMedia.addAll(selectMediaPositive);
        selectMedia.addAll(selectMediaNegative);
        selectMedia.addAll(selectMediaHold);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_verify);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setCustomTitle("提交认证");
        setBackListener();
        // Paths depend on getFilesDir, so they are built here once a context exists, before
        // initView wires the clicks that use them.
        cameraImgFrontLocalPath = getFilesDir().getAbsolutePath() + "/seller_id_img_front";
        cameraImgBackLocalPath = getFilesDir().getAbsolutePath() + "/seller_id_img_back";
        cameraImgHandLocalPath = getFilesDir().getAbsolutePath() + "/seller_id_img_hand";
        cameraImgCertificateLocalPath = getFilesDir().getAbsolutePath() + "/seller_cert_img";
        // Must follow setContentView because initView looks up views from that layout.
        initView();
    }

    @Override
    public void onBackPressed() {
        // Hiding rather than removing keeps the fragment attached, so showAddressFragment can
        // reuse it with show.
        if (addressFragmentShow) {
            addressFragmentShow = false;
            fragmentManager.beginTransaction().hide(addressSelectFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each id is checked with its own if, so exactly one branch runs for a given view. Photo taps
     * record the slot in selectPicType before checkPermissions, because the dialog and the camera
     * result read that field later.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tips) {
            showTipsDialog1();
        }
        if (id == R.id.btn) {
            if (validate()) {
                showTipsDialog();
            }
        }

        if (id == R.id.container2) {
            addressFragmentShow = true;
            showAddressFragment();
        }

        if (id == R.id.positive) {
            selectPicType = SELECT_POSITIVE;
            checkPermissions();
        }
        if (id == R.id.negative) {
            selectPicType = SELECT_NEGATIVE;
            checkPermissions();
        }
        if (id == R.id.hold) {
            selectPicType = SELECT_HOLD;
            checkPermissions();
        }
        if (id == R.id.tips_close) {
            tipsContainer.setVisibility(View.GONE);
        }
        if (id == R.id.tv_pic_example) {
            showIntroDialog(null);
        }
        if (id == R.id.container3) {
            // The result returns to onActivityResult under request code SELECT_BANK.
            ActivityUtil.startActivityForResult(this, BankCardActivity.class, SELECT_BANK, 4);
        }
        if (id==R.id.certificate) {
            selectPicType = SELECT_CERTIFICATE;
            checkPermissions();
        }
    }

    /**
     * With all permissions already granted, goes straight to the camera-or-gallery choice;
     * otherwise shows the explanation first. After a grant from that path, the user taps the photo
     * again to reach the choice dialog.
     */
    private void checkPermissions(){
        if (XXPermissions.isGranted(this,permissions)){
            showSelectPicWayDialog();
        }else {
            showPermissionsDialog(permissions);
        }
    }

    /**
     * The parameter shadows the permissions field with the same content. The top banner explains
     * the request while the system prompt is open and is dismissed in both callbacks; all being
     * false means only part of the set was granted.
     */
    private void showPermissionsDialog(String[] permissions){
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips,null);
        Dialog dialog = StyledDialog.buildCustom(this,view, Gravity.CENTER).show();
        TextView text = view.findViewById(R.id.text);
        text.setText("进行认证需要你允许存储权限，以方便您选取图片和保存图片！");
        View btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("进行认证需要你允许存储权限，以方便您选取图片和保存图片！");
                XXPermissions.with(LiveVerifyActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskManager.getApplication(), "进行认证需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(TaskManager.getApplication(), "进行认证需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                dialog.dismiss();

            }
        });
    }

    /**
     * The camera button calls openCameraBg and the gallery button calls selectPic; both dismiss
     * the sheet first and pass the selectPicType field as it stands at click time.
     */
    private void showSelectPicWayDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_sheet_take_phote_pic,null,false);
        TextView takePhoto = view.findViewById(R.id.btn_1);
        takePhoto.setTextColor(ContextCompat.getColor(this,R.color.Red_D9483B));
        TextView takePic = view.findViewById(R.id.btn_2);
        takePic.setTextColor(ContextCompat.getColor(this,R.color.Red_D9483B));
        Dialog dialog = StyledDialog.buildCustomBottomSheet(this,view).show();
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCameraBg(selectPicType);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectPic(selectPicType);
            }
        });

    }

    /**
     * The camera result comes back as REQUEST_CAMERA, and onActivityResult decides the slot from
     * the selectPicType field.
     */
    private void openCameraBg(int selectPicType) {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setCompressEngine(new ImageFileCompressEngine())
                .isOriginalControl(true)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .forResultActivity(PictureConfig.REQUEST_CAMERA);

    }

    // 选取和拍摄图片所需的权限
    String[] permissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.CAMERA};

        /**
         * Returns null for any type without a camera path, such as SELECT_BANK or the initial -1.
         */
        private String getCameraLocalImgPath(int selectPicType) {
        String result=null;
        if (selectPicType==SELECT_POSITIVE)
            result=cameraImgFrontLocalPath;
        else if (selectPicType==SELECT_NEGATIVE)
            result =cameraImgBackLocalPath;
        else if(selectPicType==SELECT_HOLD)
            result =cameraImgHandLocalPath;
        else if (selectPicType==SELECT_CERTIFICATE)
            result =cameraImgCertificateLocalPath;
        return result;
    };

    /**
     * Shows the data-collection notice. The example-picture link passes null, so the button only
     * dismisses; a non-null array would request those permissions after dismissal.
     */
    private void showIntroDialog(String[] permis) {
        hasShowPermissionsDialog = true;
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("当您需要成为主播进行直播服务时，需要进行直播认证。根据法律法规要求，您在使用示例平台直播服务前，必须使用是您本人信息认证，且同一个身份信息（包括但不限于身份证、护照等）只能开通一个直播账号。期间我们需要收集您的真实姓名、手机号码、所在位置、身份证照片这些敏感信息。您应按照页面提示输入以上全部或部分信息。若您无法提供或不愿提供以上信息，将会无法完成直播认证操作，则也可能无法使用相关服务。");
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        view.findViewById(R.id.btn).setOnClickListener(v -> {
            dialog.dismiss();
            if (permis != null) {
                requestPermissions(permis);
            }
        });

    }

    /**
     * A full grant opens the camera-or-gallery choice directly; a partial grant or a denial only
     * toasts. The banner is dismissed in both callbacks.
     */
    private void requestPermissions(String[] permits) {
        showTopPermissionDialog("当您需要成为主播进行直播服务时，需要进行直播认证。根据法律法规要求，您在使用示例平台直播服务前，必须使用是您本人信息认证，且同一个身份信息（包括但不限于身份证、护照等）只能开通一个直播账号。期间我们需要收集您的真实姓名、手机号码、所在位置、身份证照片这些敏感信息。您应按照页面提示输入以上全部或部分信息。若您无法提供或不愿提供以上信息，将会无法完成直播认证操作，则也可能无法使用相关服务。");
        XXPermissions.with(this).permission(permits).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all)
                    showSelectPicWayDialog();
                else {
                    showToast("选择身份证照片需您允许手机读写存储器权限，或允许摄像头的拍照权限");
                }
                permissionTopDialogDismiss();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showToast("选择身份证照片需您允许手机读写存储器权限，或允许摄像头的拍照权限");
                permissionTopDialogDismiss();
            }
        });
    }

    /**
     * Binds every view, sets up the text counter, writes the agreement links and routes all
     * tappable views to this activity's onClick.
     */
    private void initView() {
        tips = findViewById(R.id.tips);
        editName = findViewById(R.id.name);
        editPhone = findViewById(R.id.phone);
        addressView = findViewById(R.id.address);
        addressTip = findViewById(R.id.tips2);
        imageViewPositive = findViewById(R.id.positive);
        imageViewNegative = findViewById(R.id.negative);
        imageViewHold = findViewById(R.id.hold);
        fjEdit = findViewById(R.id.fjEdit);
        addressContainer = findViewById(R.id.container2);
        tipsContainer = findViewById(R.id.tips_container);
        tipsClose = findViewById(R.id.tips_close);
        tvPicExample = findViewById(R.id.tv_pic_example);

        editName.setHintTextColor(Color.parseColor("#B5B5B5"));
        editPhone.setHintTextColor(Color.parseColor("#B5B5B5"));

        // Configured with 200 as both the minimum height and the length setting, with a
        // percentage-style counter.
        fjEdit.setEtHint("说说自己的特长、优势，以及为什么想成为示例平台的主播")
                .setEtMinHeight(200).setLength(200).setType("Percentage")
                .setLineColor("#003F51B5").show();
        fjEdit.setEditTextSize(15.0F);

        editStore = findViewById(R.id.store);
        bankView = findViewById(R.id.bank);
        bankTip = findViewById(R.id.tips3);
        editAddressDetailStore = findViewById(R.id.address_detail);
        radioGroup = findViewById(R.id.radio_group);
        imageViewCertificate = findViewById(R.id.certificate);
        bankContainer = findViewById(R.id.container3);
        certificateContainer = findViewById(R.id.container4);
        certificateStrView = findViewById(R.id.certificate_str);
        certificateIdView = findViewById(R.id.certificate_id);
        checkBox = findViewById(R.id.check_btn);
        ruleView = findViewById(R.id.rule);
        // Writes the agreement text with two clickable titles into the rule line under the
        // checkbox.
        setUrlProtocolText(ruleView);

        findViewById(R.id.btn).setOnClickListener(this);
        tips.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        imageViewPositive.setOnClickListener(this);
        imageViewNegative.setOnClickListener(this);
        imageViewHold.setOnClickListener(this);
        tipsClose.setOnClickListener(this);
        tvPicExample.setOnClickListener(this);
        bankContainer.setOnClickListener(this);
        imageViewCertificate.setOnClickListener(this);

        // Selecting a kind sets managementKind, which stays null until a button is checked; the
        // merchant kind adds a required-marker icon to the licence label, and the other two clear
        // it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.check_1) {
                            managementKind = ManagementKindEnum.PERSONAL_SELLING;
                            certificateStrView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                        if (checkedId == R.id.check_2) {
                            managementKind = ManagementKindEnum.PERSONAL_SMALL_TRANSACTIONS;
                            certificateStrView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                        if (checkedId == R.id.check_3) {
                            managementKind = ManagementKindEnum.MERCHANT;
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_authentication_required_tip);
                            certificateStrView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                        }
                    }
                }
        );
    }

    /**
     * The first call creates the picker, adds it to the address_selector container and caches the
     * fragment manager; later calls only show the hidden instance. The listener is set again on
     * every call, replacing the previous one.
     */
    private void showAddressFragment() {
        if (addressSelectFragment == null) {
            addressSelectFragment = new AddressSelectFragment();
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.address_selector, addressSelectFragment);
            transaction.commit();
        } else {
            fragmentManager.beginTransaction().show(addressSelectFragment).commit();
        }
        addressSelectFragment.setOnAddressSelectedListener(new AddressSelectFragment.IOnAddressSelectedListener() {
            @Override
            public void addressSelected(City province, City city, City district) {
                selectedProvince = province;
                selectedCity = city;
                selectedDistrict = district;
                // The three names are concatenated with no separator.
                addressView.setText(province.getName() + city.getName() + district.getName());
                addressTip.setVisibility(View.GONE);

            }

            @Override
            public void outSideClicked() {
                addressFragmentShow = false;
                // Clearing the flag here keeps onBackPressed from trying to hide an already hidden
                // picker.
                fragmentManager.beginTransaction().hide(addressSelectFragment).commit();
            }
        });
    }

    /**
     * Copies the slot into imgType so the gallery result knows which preview and list to fill. The
     * camera tile appears only when the reported memory size is strictly above 128: 256 shows it,
     * 128 hides it.
     */
    private void selectPic(int picType) {
        imgType = picType;
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }

        // 进入相册
        PictureSelector.create(LiveVerifyActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)// 设置语言
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(selectMode)// 多选 or 单选
                .isPreviewImage(true)
                .isPreviewVideo(true)// 是否可预览视频
                .isDisplayCamera(isShow)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(LiveVerifyActivity.this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)// 预览图片是否全屏模式
                .isWithSelectVideoImage(false)// 图片和视频是否可以同时选择
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .setCompressEngine(new ImageFileCompressEngine())// 设置图片压缩引擎
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    TextView tvPicExample;

    TextView certificateStrView;
    View bankContainer;

    /**
     * Three independent branches keyed by request code, each run only on RESULT_OK: camera photo,
     * gallery photo and bank card.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.REQUEST_CAMERA) {
            // 相机返回是否成功
            if (PictureSelector.obtainSelectorList(data) != null && PictureSelector.obtainSelectorList(data).size() > 0) {
                // The camera preview uses the compressed file, while the gallery branch below
                // previews the real path of the original.
                String path = PictureSelector.obtainSelectorList(data).get(0).getCompressPath();
                if (selectPicType == SELECT_POSITIVE) {
                    Glide.with(this).load(path).into(imageViewPositive);
                    selectMediaPositive = PictureSelector.obtainSelectorList(data);
                } else if (selectPicType == SELECT_NEGATIVE) {
                    Glide.with(this).load(path).into(imageViewNegative);
                    selectMediaNegative = PictureSelector.obtainSelectorList(data);
                } else if (selectPicType == SELECT_HOLD) {
                    Glide.with(this).load(path).into(imageViewHold);
                    selectMediaHold = PictureSelector.obtainSelectorList(data);
                } else if (selectPicType == SELECT_CERTIFICATE) {
                    Glide.with(this).load(path).into(imageViewCertificate);
                    selectMediaCertificate = PictureSelector.obtainSelectorList(data);
                }
            }
        }
        // 结果回调
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The gallery branch reads element 0 without a size check, relying on the minimum
            // selection of one.
            if (imgType == SELECT_POSITIVE) {
                selectMediaPositive = PictureSelector.obtainSelectorList(data);
                Glide.with(this).load(selectMediaPositive.get(0).getRealPath()).into(imageViewPositive);
            }

            if (imgType == SELECT_NEGATIVE) {
                selectMediaNegative = PictureSelector.obtainSelectorList(data);
                Glide.with(this).load(selectMediaNegative.get(0).getRealPath()).into(imageViewNegative);
            }

            if (imgType == SELECT_HOLD) {
                selectMediaHold = PictureSelector.obtainSelectorList(data);
                Glide.with(this).load(selectMediaHold.get(0).getRealPath()).into(imageViewHold);
            }
            if (imgType == SELECT_CERTIFICATE){
                selectMediaCertificate = PictureSelector.obtainSelectorList(data);
                Glide.with(this).load(selectMediaCertificate.get(0).getRealPath()).into(imageViewCertificate);
            }
        }
        if (resultCode == RESULT_OK && requestCode == SELECT_BANK) {
            // The card number arrives under the "data" extra; the tip is hidden once a card is
            // shown.
            bankNo = data.getExtras().getString("data");
            bankView.setText(bankNo);
            bankTip.setVisibility(View.GONE);

        }
    }

    /**
     * Sends the form snapshot, district id, both upload timestamps, the kind index and the credit
     * code, off the main thread, with callbacks on the main thread. managementKind is non-null
     * here because validate rejects a null kind. The loading dialog opens in onStart and closes in
     * onError or onComplete.
     */
    private void addAuthenticationInfo() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(6);
        AuthenticationService service = retrofit.create(AuthenticationService.class);
        service.addAuthenticationInfoV3(TaskManager.getInstance().getUserKey(), applyType, realName, content, phone, selectedDistrict.getId(), timeStamp, storeName, addressDetailStore,managementKind.getIndex(),certificateId,businessLicenseTimestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LiveVerifyActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> it) {
                        // Only a "success" status moves on to the status check; any other status
                        // shows errorTip and leaves the form open for another try.
                        if (it.getStatus().equals("success")) {
                            showToast(it.getValue());

                            checkLiveHostAuthenticationStatus();
                        } else {
                            showToast(it.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 提交完成之后跳转到实名认证中界面
     */
    private void checkLiveHostAuthenticationStatus() {
        // After a successful submit, fetches the host's current authentication record. On success
        // the record is tagged with c_type 2 and passed to RealNameVerifingActivity before this
        // screen finishes. A network error finishes without navigating; a non-success status
        // leaves the screen open.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .checkLiveHostAuthenticationStatus(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<AuthenticationInfo>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<AuthenticationInfo> it) {
                        if (it.status.equals("success")) {
                            AuthenticationInfo info=it.value;
                            info.c_type=2;
                            ActivityUtil.startActivity(LiveVerifyActivity.this, RealNameVerifingActivity.class,it.value);
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets isUploadingIDCard before starting so uploadCompleted knows this was the ID batch; the
     * returned value is kept in timeStamp for the application.
     */
    private void uploadImg() {
        UploadImage uploadImage = new UploadImage("13", selectMedia, this);
        isUploadingIDCard = true;
        timeStamp = uploadImage.uploadImg();
    }

    /**
     * Clears the flag so the next uploadCompleted goes straight to submission, and keeps the
     * returned value in businessLicenseTimestamp.
     */
    private void uploadCertificateImg(){
        UploadImage uploadImage = new UploadImage("18", selectMediaCertificate, this);
        isUploadingIDCard = false;
         businessLicenseTimestamp = uploadImage.uploadImg();
    }


    /**
     * Upload failure callback: closes the loading dialog and stops the chain, so the user can
     * press submit again and validate rebuilds selectMedia.
     */
    @Override
    public void onError(Throwable e) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    /**
     * Closes the upload loading dialog, then picks the next step. ID batch with the merchant kind
     * uploads the licence; ID batch with any other kind submits; the licence batch submits. So a
     * merchant goes ID upload, licence upload, submit, and a personal seller goes ID upload,
     * submit.
     */
    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        if (isUploadingIDCard){
            if (managementKind==ManagementKindEnum.MERCHANT) {
                uploadCertificateImg();
            }else {
                addAuthenticationInfo();
            }
        }else {
            addAuthenticationInfo();
        }
    }

    @Override
    public void uploadStart() {
        // Dismissed again by uploadCompleted or onError.
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();

    }

    @Override
    public void uploadError(String message) {

    }

    @Override
    public void uploadSuccess(String message) {

    }


    /**
     * Filled by validate from the credit-code field and sent with every application, even when the
     * kind is not merchant.
     */
    private String certificateId;

    /**
     * Final confirmation before uploading. The confirm button starts uploadImg, the first step of
     * the submission chain. The handlers read the dialog field when clicked, and it is assigned
     * just below, so they close this dialog.
     */
    private void showTipsDialog() {
        final View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView textView = (TextView) view.findViewById(R.id.content);
        textView.setText("填完必要资料后，示例平台官方会对商家进行身份验证和审核，请务必保证资料真实性，对于之前保持较好信用的商家通过率会更高哦！");

        TextView ok = view.findViewById(R.id.ok);
        ok.setText("确定提交");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImg();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Same notice as the submit confirmation, but with one button that only closes it.
     */
    private void showTipsDialog1() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_real_name_tip, null);
        TextView textView = (TextView) view.findViewById(R.id.content);
        textView.setText("填完必要资料后，示例平台官方会对商家进行身份验证和审核，请务必保证资料真实性，对于之前保持较好信用的商家通过率会更高哦！");

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * The one top banner currently shown; cleared on dismiss so repeated dismiss calls do nothing.
     */
    private Dialog permissionTopDialog;

    // 在顶部显示权限申请说明
    private void showTopPermissionDialog(String content){
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission,null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = view.findViewById(R.id.content);
        textView.setText(content);
    }

    private void permissionTopDialogDismiss(){
        if (permissionTopDialog!=null) {
            permissionTopDialog.dismiss();
            permissionTopDialog=null;
        }
    }

    /**
     * Null until a radio button is chosen; validate rejects null, and the merchant value adds the
     * licence steps.
     */
    private ManagementKindEnum managementKind;


    Dialog userProtectDialog;
    /**
     * Neither back nor an outside tap closes this dialog; the user must agree or cancel. Agreeing
     * ticks the checkbox and runs validate again, which now passes the agreement check and opens
     * the submit confirmation.
     */
    private void showUserProtectDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_user_protect, null);
        setUrlProtocolText((TextView)view.findViewById(R.id.content));
        TextView ok = view.findViewById(R.id.ok);
        ok.setText("同意并提交");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
                checkBox.setChecked(true);
                if (validate()) {
                    showTipsDialog();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
            }
        });

        userProtectDialog= StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        userProtectDialog.setCanceledOnTouchOutside(false);
        userProtectDialog.setCancelable(false);

    }


    /**
     * Writes the lead-in text and then two bracketed titles, each spanned over its whole length:
     * 13 characters for the first title and 6 for the second. The titles are drawn in red without
     * underline and open their pages in a browser.
     */
    private void setUrlProtocolText(TextView tv) {
        tv.setText("我已阅读并同意");
        SpannableString ss = new SpannableString("《平台商家入驻与交易规则》");
        ClickableSpan use_clause = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebpage("http://m.app.example/news/newsPage.html?newsId=164510");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }

        };
        ss.setSpan(use_clause, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(ss);
        tv.append("和");
        SpannableString ss1 = new SpannableString("《用户协议》");

        ClickableSpan use_clause1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebpage("http://m.app.example/help/registerRulues.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }

        };
        ss1.setSpan(use_clause1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(ss1);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no other long-click handling on the
                // text runs.
                return true;
            }
        });
    }

    /**
     * resolveActivity checks for an app that can view the link before starting it, so
     * startActivity is never called without a handler; if none is found, the user is asked to
     * install a browser.
     */
    public void openWebpage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showToast("请下载浏览器");
        }
    }

    private boolean hasShowPermissionsDialog=false;
    /**
     * True while the ID-card batch is uploading and false during the licence batch;
     * uploadCompleted branches on it.
     */
    private boolean isUploadingIDCard=false;
}
