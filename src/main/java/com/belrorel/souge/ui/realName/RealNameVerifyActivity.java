/*
 * Collects a seller's details for verification (apply type, name, phone, shop name, bank card,
 * business address, three identity-card photos and, for the merchant kind, a licence photo and
 * code), then uploads the photos and submits the form. A photo tap records which slot is being
 * filled, goes through a permission check and a camera-or-gallery sheet, and ends in
 * onActivityResult, which fills the matching list and preview. Submitting runs validate and a
 * confirmation dialog, then the identity-photo upload. For the merchant kind, uploadCompleted
 * chains a licence upload. The form call and a status query that opens the next screen come last.
 */
package com.belrorel.souge.ui.realName;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.bean.authentication.AuthenticationType;
import com.belrorel.souge.bean.authentication.enums.ManagementKindEnum;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuthenticationService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.common.fragment.AddressSelectFragment;
import com.belrorel.souge.ui.other.fragment.AuthenticationTypeSelectDialogFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.user.BankCardActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for each tappable view wired in initView and as the UploadImage
 * listener, so upload progress comes back through uploadStart, onError and uploadCompleted.
 */
public class RealNameVerifyActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {
    View applyTypeContainer;
    View addressContainer;
    /**
     * Province, city and district chosen in the address fragment. Only selectedDistrict is checked
     * in validate, and its id is what addAuthenticationInfo sends.
     */
    public City selectedProvince;
    public City selectedCity;
    public City selectedDistrict;
    EditText editName;
    EditText editPhone;
    TextView addressView;
    TextView applyTypeView;
    ImageView imageViewPositive, imageViewNegative, imageViewHold;
    TextView tips;
    /**
     * True while the address fragment is showing, so onBackPressed hides the fragment instead of
     * leaving the screen. It is set in onClick and cleared by the fragment callbacks and by back.
     */
    private boolean addressFragmentShow = false;
    /**
     * Combined identity-photo list, built at the end of validate in the order front, back,
     * hand-held. This is the list uploadImg hands to UploadImage.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private List<LocalMedia> selectMediaPositive = new ArrayList<>();//存储用户选择的正面照片
    private List<LocalMedia> selectMediaNegative = new ArrayList<>();//存储用户选择的反面照片
    private List<LocalMedia> selectMediaHold = new ArrayList<>();//存储用户选择的手持身份证照片
    /**
     * validate reads these strings from the inputs, and addAuthenticationInfo later sends them.
     * bankNo is set only from the bank-card result.
     */
    private String realName;
    /**
     * Value returned by the licence upload in uploadCertificateImg. It stays null unless that
     * upload has run, and it is the last argument of the form call.
     */
    private String businessLicenseTimestamp;
    private String phone;
    private String storeName;
    private String addressDetailStore;
    private String bankNo;

    /**
     * Value returned by the identity-photo upload in uploadImg, sent with the form.
     */
    private String timeStamp;
    TextView tvPicExample;
    TextView applyTypeTip;
    TextView addressTip;
    /**
     * Set only when the address fragment is first created. onBackPressed uses fragmentManager only
     * while addressFragmentShow is true, and onClick sets that flag just before the creation.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private AddressSelectFragment addressSelectFragment;
    /**
     * Camera output locations, one per photo slot, built under the app's internal files dir in
     * onCreate. Being static, they are shared across instances and rewritten on each onCreate.
     */
    private static String cameraImgFrontLocalPath;
    private static String cameraImgBackLocalPath;
    private static String cameraImgHandLocalPath;
    private static String cameraImgCertificateLocalPath;
    //for picture select
    private int selectMode = 1;
    /**
     * One image per pick, so each slot list normally holds a single item and onActivityResult
     * reads index 0.
     */
    private int maxSelectNum = 1;
    /**
     * Recomputed in selectPic from the app memory size; it decides whether the gallery shows a
     * camera tile.
     */
    private boolean isShow = true;
    private boolean isCompress = true;
    private int chooseMode = SelectMimeType.ofImage();
    // 相册选择的图片类型
    private int imgType = -1;
    /**
     * Slot codes. The values 0 to 3 match what onClick stores in selectPicType, and
     * getCameraLocalImgPath and onActivityResult branch on them.
     */
    private static final int SELECT_POSITIVE = 0;
    private static final int SELECT_NEGATIVE = 1;
    private static final int SELECT_HOLD = 2;
    private static final int SELECT_CERTIFICATE = 3;
    /**
     * Also used as the request code for the bank card screen, which onActivityResult matches.
     */
    private static final int SELECT_BANK = 4;

    /**
     * Id of the chosen authentication type. It stays -1 until the type dialog returns, and
     * validate rejects -1.
     */
    private int applyType = -1;
    EditText editStore;
    TextView bankTip;
    TextView bankView;
    View bankContainer;
    EditText editAddressDetailStore;
    RadioGroup radioGroup;
    ImageView imageViewCertificate;
    View certificateContainer;
    EditText certificateIdView;
    TextView certificateStrView;
    /**
     * Null until a radio button is picked. MERCHANT makes validate require the licence photo and
     * code, and makes uploadCompleted chain the licence upload.
     */
    private ManagementKindEnum managementKind;
    /**
     * Shared by both tip dialogs. Their buttons dismiss whatever this field holds at tap time,
     * which is the dialog shown most recently.
     */
    private Dialog dialog;
    private String certificateId;
    CheckBox checkBox;
    TextView ruleView;
    Dialog userProtectDialog;
    private Dialog permissionTopDialog;
    // 读取媒体权限和相机权限

    String[] permissions = {
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.CAMERA",
    };

    /**
     * Slot being filled, set by onClick before the permission check. The camera result branch
     * reads it; the gallery branch reads imgType, which selectPic copies from it.
     */
    private int selectPicType = -1;
    private boolean hasShowPermissionsDialog;

    /**
     * Tells uploadCompleted which upload just finished: true after uploadImg, false after
     * uploadCertificateImg.
     */
    private boolean isUploadingIDCard = false;

    /**
     * Reads every input into fields, then checks them in screen order and stops at the first
     * failure with a toast naming what is missing, so the user sees one error at a time. The phone
     * is trimmed before its check; the other texts are kept as typed. On success it rebuilds
     * selectMedia, so it must run before uploadImg.
     */
    private boolean validate() {
        realName = editName.getText().toString();
        phone = editPhone.getText().toString().trim();
        storeName = editStore.getText().toString();
        addressDetailStore = editAddressDetailStore.getText().toString();
        certificateId = certificateIdView.getText().toString();
        if (applyType < 0) {
            Toast.makeText(RealNameVerifyActivity.this, "请选择申请类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(RealNameVerifyActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(RealNameVerifyActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(storeName)) {
            Toast.makeText(RealNameVerifyActivity.this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bankNo)) {
            Toast.makeText(RealNameVerifyActivity.this, "请选择银行卡", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedDistrict == null) {
            Toast.makeText(RealNameVerifyActivity.this, "请选择经营地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(addressDetailStore)) {
            Toast.makeText(RealNameVerifyActivity.this, "请输入门牌号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectMediaPositive.isEmpty()) {
            Toast.makeText(RealNameVerifyActivity.this, "请选择身份证正面照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectMediaNegative.isEmpty()) {
            Toast.makeText(RealNameVerifyActivity.this, "请选择身份证反面照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectMediaHold.isEmpty()) {
            Toast.makeText(RealNameVerifyActivity.this, "请选择手持身份证照片", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (managementKind == null) {
            Toast.makeText(RealNameVerifyActivity.this, "请选择经营类型声明", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The licence photo and credit code are required only for MERCHANT; the two personal
            // kinds skip both checks.
            if (managementKind == ManagementKindEnum.MERCHANT) {
                if (selectMediaCertificate.isEmpty()) {
                    Toast.makeText(RealNameVerifyActivity.this, "请选择营业执照照片", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (TextUtils.isEmpty(certificateId)) {
                    Toast.makeText(RealNameVerifyActivity.this, "请输入统一社会信用代码", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        // An unticked agreement box is not a plain error. It opens the agreement dialog, whose
        // agree button ticks the box and runs validate again.
        if (!checkBox.isChecked()) {
            showUserProtectDialog();
            return false;
        }

        // Cleared first so repeated submits do not append the photos twice.
        selectMedia.clear();
        selectMedia.addAll(selectMediaPositive);
        selectMedia.addAll(selectMediaNegative);
        selectMedia.addAll(selectMediaHold);
        return true;
    }

    /**
     * Licence photo list. It is filled only from the certificate slot and uploaded separately from
     * selectMedia.
     */
    private List<LocalMedia> selectMediaCertificate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verify);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setCustomTitle("提交认证");
        setBackListener();
        // The camera paths must be set before any photo slot is tapped, because openCameraBg reads
        // them through getCameraLocalImgPath.
        cameraImgFrontLocalPath = getFilesDir().getAbsolutePath() + "/seller_id_img_front";
        cameraImgBackLocalPath = getFilesDir().getAbsolutePath() + "/seller_id_img_back";
        cameraImgHandLocalPath = getFilesDir().getAbsolutePath() + "/seller_id_img_hand";
        cameraImgCertificateLocalPath = getFilesDir().getAbsolutePath() + "/seller_cert_img";

        initView();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the address picker if it is open; only when the picker is hidden does
        // back leave the screen.
        if (addressFragmentShow) {
            addressFragmentShow = false;
            fragmentManager.beginTransaction().hide(addressSelectFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in separate if blocks, one per view wired in initView. Photo slots set
        // selectPicType to the matching SELECT_ value before the permission check, because the
        // later camera result is routed by it.
        int i = v.getId();
        if (i == R.id.tips) {
            showTipsDialog1();
        }
        if (i == R.id.btn) {
            // Submit opens the confirmation dialog only after validate passes; the upload itself
            // starts from that dialog's confirm button.
            if (validate()) {
                showTipsDialog();
            }
        }
        if (i == R.id.container1) {
            showAuthenticationTypeSelectDialogFragment();
        }
        if (i == R.id.container2) {
            addressFragmentShow = true;
            showAddressFragment();
        }
        if (i == R.id.positive) {
            selectPicType = 0;
            checkPermissions();
        }

        if (i == R.id.negative) {
            selectPicType = 1;
            checkPermissions();
        }

        if (i == R.id.hold) {
            selectPicType = 2;
            checkPermissions();
        }

        if (i == R.id.tv_pic_example) {
            // Passing null makes the intro dialog inform and close only; no permission request
            // follows.
            showIntroDialog(null);
        }
        if (i == R.id.container3) {
            // The result returns to onActivityResult under SELECT_BANK, with the card number in
            // the data extra.
            ActivityUtil.startActivityForResult(this, BankCardActivity.class, 4, SELECT_BANK);
        }
        if (i == R.id.certificate) {
            selectPicType = 3;
            checkPermissions();
        }
    }

    /**
     * Bottom sheet offering camera (btn_1) or gallery (btn_2) for the slot held in selectPicType.
     * Each button dismisses the sheet before starting its picker; cancel or a tap outside closes
     * it with no picker.
     */
    private void showSelectPicWayDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_sheet_take_phote_pic, null, false);
        TextView btn1 = (TextView) inflate.findViewById(R.id.btn_1);
        btn1.setTextColor(ContextCompat.getColor(this, R.color.Red_D9483B));
        TextView btn2 = (TextView) inflate.findViewById(R.id.btn_2);
        btn2.setTextColor(ContextCompat.getColor(this, R.color.Red_D9483B));
        Dialog dialog = StyledDialog.buildCustomBottomSheet(RealNameVerifyActivity.this, inflate).show();
        dialog.setCanceledOnTouchOutside(true);


        inflate.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCameraBg(selectPicType);
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectPic(selectPicType);
            }
        });
    }


    private void checkPermissions() {
        // isGranted checks the whole permissions array, so one missing permission sends the user
        // to the explanation dialog instead of the picker sheet.
        if (XXPermissions.isGranted(this, permissions)) {
            showSelectPicWayDialog();
        } else {
            showPermissionsDialog(permissions);
        }
    }

    /**
     * Explanation dialog whose button shows a top banner with the same text and then asks for the
     * permissions. Neither callback opens the picker; after a grant, the user taps the slot again
     * and checkPermissions goes straight to the sheet. Both callbacks close the banner.
     */
    private void showPermissionsDialog(String[] permissions) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        Dialog dialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
        TextView textView = (TextView) inflate.findViewById(R.id.text);
        textView.setText("进行认证需要你允许存储权限，以方便您选取图片和保存图片！");
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("进行认证需要你允许存储权限，以方便您选取图片和保存图片！");

                XXPermissions.with(RealNameVerifyActivity.this)
                        // 申请权限
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                // allGranted is false when some permissions were granted and
                                // others were not, so that case gets the warning toast as well.
                                if (allGranted) {
                                    Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                                } else {//true：代表这些权限已经被授权  false：至少有一个拒绝或未授权时。會返回
                                    Toast.makeText(TaskManager.getApplication(), "进行认证需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                Toast.makeText(TaskManager.getApplication(), "进行认证需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the data-collection notice. With a non-null array its button goes on to
     * requestPermissions; with null it only closes.
     */
    private void showIntroDialog(String[] permissions) {
        hasShowPermissionsDialog = true;
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = (TextView) inflate.findViewById(R.id.text);
        textView.setText("当您需要成为商家进行发布商品时，需要进行商家认证。目的是为了规范平台交易，保障买卖双方的权益。使用该服务需要进行实名认证。我们会收集您的真实姓名、所在位置、身份证照片。您应按照页面提示输入以上全部或部分信息。若您无法提供或不愿提供以上信息，将会无法完成商家认证操作，则也可能无法使用相关服务。");
        Dialog dialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
        inflate.findViewById(R.id.btn).setOnClickListener(v -> {
            dialog.dismiss();
            if (permissions != null) {
                requestPermissions(permissions);
            }
        });
    }

    /**
     * Unlike showPermissionsDialog, a full grant here opens the picker sheet directly. A partial
     * grant or a denial shows a toast instead.
     */
    private void requestPermissions(String[] permissions) {
        showTopPermissionDialog("当您需要成为商家进行发布商品时，需要进行商家认证。目的是为了规范平台交易，保障买卖双方的权益。使用该服务需要进行实名认证。我们会收集您的真实姓名、所在位置、身份证照片。您应按照页面提示输入以上全部或部分信息。若您无法提供或不愿提供以上信息，将会无法完成商家认证操作，则也可能无法使用相关服务。");

        XXPermissions.with(this)
                // 申请权限
                .permission(permissions)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {

                            showSelectPicWayDialog();

                        } else {//true：代表这些权限已经被授权  false：至少有一个拒绝或未授权时。會返回
                            showToast("选择身份证照片需您允许手机读写存储器权限，或允许摄像头的拍照权限");
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        showToast("选择身份证照片需您允许手机读写存储器权限，或允许摄像头的拍照权限");
                        permissionTopDialogDismiss();
                    }
                });
    }


    /**
     * Binds the views, fills in the agreement text and attaches this activity as the click
     * listener of each tappable view. The radio group maps its three buttons to ManagementKindEnum
     * values.
     */
    private void initView() {
        tips = findViewById(R.id.tips);
        applyTypeView = findViewById(R.id.type);
        editName = findViewById(R.id.name);
        editPhone = findViewById(R.id.phone);
        addressView = findViewById(R.id.address);
        applyTypeTip = findViewById(R.id.tips1);
        addressTip = findViewById(R.id.tips2);
        imageViewPositive = findViewById(R.id.positive);
        imageViewNegative = findViewById(R.id.negative);
        imageViewHold = findViewById(R.id.hold);
        applyTypeContainer = findViewById(R.id.container1);
        addressContainer = findViewById(R.id.container2);
        tvPicExample = findViewById(R.id.tv_pic_example);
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
        setUrlProtocolText(ruleView);
        applyTypeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editName.setHintTextColor(Color.parseColor("#B5B5B5"));
        editPhone.setHintTextColor(Color.parseColor("#B5B5B5"));
        findViewById(R.id.btn).setOnClickListener(this);
        tips.setOnClickListener(this);
        applyTypeContainer.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        imageViewPositive.setOnClickListener(this);
        imageViewNegative.setOnClickListener(this);
        imageViewHold.setOnClickListener(this);
        tvPicExample.setOnClickListener(this);
        bankContainer.setOnClickListener(this);
        imageViewCertificate.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.check_1) {
                    managementKind = ManagementKindEnum.PERSONAL_SELLING;
                    // Clearing all four compound drawables removes the marker that the MERCHANT
                    // choice puts on the licence label.
                    certificateStrView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (checkedId == R.id.check_2) {
                    managementKind = ManagementKindEnum.PERSONAL_SMALL_TRANSACTIONS;
                    certificateStrView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (checkedId == R.id.check_3) {
                    // Besides setting the kind, this shows an icon on the licence label, matching
                    // the extra checks validate applies to MERCHANT.
                    managementKind = ManagementKindEnum.MERCHANT;
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_authentication_required_tip);
                    // 调用setCompoundDrawablesWithIntrinsicBounds设置右侧图标
                    certificateStrView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                }
            }
        });
    }


    /**
     * The first call creates the fragment, adds it into the address_selector container and keeps
     * the manager for later show and hide; later calls show the same instance. The listener is set
     * on every call, replacing the previous one.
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
                addressFragmentShow = false;
                selectedProvince = province;
                selectedCity = city;
                selectedDistrict = district;
                // The display text joins the three names with no separator; the City objects stay
                // in the fields for the submit.
                addressView.setText(province.getName() + city.getName() + district.getName());
                addressTip.setVisibility(View.GONE);
            }

            @Override
            public void outSideClicked() {
                addressFragmentShow = false;
                fragmentManager.beginTransaction().hide(addressSelectFragment).commit();
            }
        });
    }

    /**
     * Copies the slot into imgType because the gallery result branch keys on it, then opens a
     * one-image gallery that returns under request code 188.
     */
    private void selectPic(int imgType) {

        this.imgType = imgType;

        // The camera tile is shown only when getAppMemorySize reports more than 128.
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }

        com.luck.picture.lib.basic.PictureSelector.create(this)
                // 选择类型
                .openGallery(chooseMode)
                // 语言国际化
                .setLanguage(-1)
                // 设置最大数量
                .setMaxSelectNum(maxSelectNum)
                // 设置最小选择数量
                .setMinSelectNum(1)
                // 设置每行显示数量
                .setImageSpanCount(4)
                // 设置选择模式
                .setSelectionMode(selectMode)
                // 是否开启图片预览
                .isPreviewImage(true)
                // 是否开启视频预览
                .isPreviewVideo(true)
                // 是否显示拍照按钮
                .isDisplayCamera(isShow)
                //拍照存放目录
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(RealNameVerifyActivity.this))
                // 是否开启点击声音
                .isOpenClickSound(false)
                // 达到最大数量时是否显示蒙层
                .isMaxSelectEnabledMask(true)
                // 是否预览全屏
                .isPreviewFullScreenMode(true)
                //图片和视频是否可同选
                .isWithSelectVideoImage(false)
                //是否只查询沙盒目录
                .isOnlyObtainSandboxDir(false)
                // 设置图片加载引擎
                .setImageEngine(GlideEngine.createGlideEngine())
                // 设置图像压缩引擎
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three independent branches keyed by request code: 909 for the camera, 188 for the
        // gallery and SELECT_BANK for the bank card. A result other than RESULT_OK is ignored,
        // leaving the slot's previous list and preview in place.
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回
        if (resultCode == RESULT_OK && requestCode == 909) {
            // The camera branch previews the compressed path of the first item and replaces the
            // slot list with the whole returned list. selectPicType, not imgType, picks the slot.
            if (PictureSelector.obtainSelectorList(data) != null && PictureSelector.obtainSelectorList(data).size() > 0) {
                LocalMedia media = PictureSelector.obtainSelectorList(data).get(0);
                String url = media.getCompressPath();
                if (selectPicType == SELECT_POSITIVE) {
                    Glide.with(this).load(url).into(imageViewPositive);
                    selectMediaPositive = PictureSelector.obtainSelectorList(data);

                } else if (selectPicType == SELECT_NEGATIVE) {
                    Glide.with(this).load(url).into(imageViewNegative);
                    selectMediaNegative = PictureSelector.obtainSelectorList(data);

                } else if (selectPicType == SELECT_HOLD) {
                    Glide.with(this).load(url).into(imageViewHold);
                    selectMediaHold = PictureSelector.obtainSelectorList(data);

                } else if (selectPicType == SELECT_CERTIFICATE) {
                    Glide.with(this).load(url).into(imageViewCertificate);
                    selectMediaCertificate = PictureSelector.obtainSelectorList(data);

                }
            }
        }

        // 相册选择返回
        if (resultCode == RESULT_OK && requestCode == 188) {
            // The gallery branch previews getRealPath of the first item and picks the slot by
            // imgType.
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

            if (imgType == SELECT_CERTIFICATE) {
                selectMediaCertificate = PictureSelector.obtainSelectorList(data);
                Glide.with(this).load(selectMediaCertificate.get(0).getRealPath()).into(imageViewCertificate);
            }
        }

        if (resultCode == RESULT_OK && requestCode == SELECT_BANK) {
            // The card number arrives as the data string extra; storing it in bankNo is what lets
            // validate pass its bank check.
            String cardNumber = data.getExtras().getString("data");
            bankNo = cardNumber;
            bankView.setText(cardNumber);
            bankTip.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the form on an io thread and handles the reply on the main thread, with a loading
     * dialog around the call. It runs after the uploads, so timeStamp and, for MERCHANT,
     * businessLicenseTimestamp are already set. It dereferences selectedDistrict and
     * managementKind, which validate has checked are not null.
     */
    private void addAuthenticationInfo() {
        RetrofitProvider.provideRetrofitInstance(6).create(AuthenticationService.class)
                .addAuthenticationInfoV3(TaskManager.getInstance().getUserKey(),
                        applyType, realName,
                        null, phone, selectedDistrict.getId(), timeStamp, storeName, addressDetailStore, managementKind.getIndex(), certificateId, businessLicenseTimestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(RealNameVerifyActivity.this, "正在提交...", true, false).show();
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
                    public void onNext(BaseBean<String> bean) {
                        // On success it toasts the server's value and fetches the status to move
                        // on. Any other status shows errorTip and keeps the form open for another
                        // try.
                        if (bean.getStatus().equals("success")) {
                            showToast(bean.getValue());
                            getAuthenticationStatus();
                        } else {
                            showToast(bean.errorTip);
                        }
                    }
                });
    }

    /**
     * On success it sets c_type to 1 on the returned info, opens RealNameVerifingActivity with it
     * and finishes this screen. A network error also finishes the screen after the error message;
     * a non-success status leaves the screen open.
     */
    private void getAuthenticationStatus() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getAuthenticationStatus(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<AuthenticationInfo>>() {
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
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<AuthenticationInfo> bean) {
                        if (bean.status.equals("success")) {
                            bean.value.c_type = 1;
                            ActivityUtil.startActivity(RealNameVerifyActivity.this, RealNameVerifingActivity.class, bean.value);
                            RealNameVerifyActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Opens the camera directly, writing to the slot's own path from getCameraLocalImgPath, and
     * returns under request code 909 to onActivityResult.
     */
    private void openCameraBg(int picType) {
        String localPath = getCameraLocalImgPath(picType);
        com.luck.picture.lib.basic.PictureSelector.create(RealNameVerifyActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new ImageFileCompressEngine())
                .setLanguage(-1)
                .setCompressEngine(new ImageFileCompressEngine())
                .isOriginalControl(true)
                .setOutputCameraDir(localPath)
                .forResultActivity(909);
    }

    /**
     * 根据图片类型返回拍照输出路径
     */
    private String getCameraLocalImgPath(int picType) {
        // Maps slot codes 0 to 3 to their paths; any other value, such as the initial -1, yields
        // null.
        if (picType == SELECT_POSITIVE)
            return cameraImgFrontLocalPath;
        if (picType == SELECT_NEGATIVE)
            return cameraImgBackLocalPath;
        if (picType == SELECT_HOLD)
            return cameraImgHandLocalPath;
        if (picType == SELECT_CERTIFICATE)
            return cameraImgCertificateLocalPath;
        return null;
    }

    /**
     * Starts the identity-photo upload with type code "13" and this activity as listener. The flag
     * is set so uploadCompleted knows which stage ended, and the returned value is kept as
     * timeStamp for the form.
     */
    private void uploadImg() {
        UploadImage uploadImage = new UploadImage("13", selectMedia, this);
        isUploadingIDCard = true;
        timeStamp = uploadImage.uploadImg();
    }

    /**
     * Second stage, reached from uploadCompleted only for MERCHANT. It uploads the licence list
     * with type code "18" and clears the flag, so the next completion goes straight to the form.
     */
    private void uploadCertificateImg() {
        UploadImage uploadImage = new UploadImage("18", selectMediaCertificate, this);
        isUploadingIDCard = false;
        businessLicenseTimestamp = uploadImage.uploadImg();
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }

    @Override
    public void uploadSuccess(String timeStamp) {

    }

    @Override
    public void uploadError(String errorMessage) {

    }

    @Override
    public void onError(Throwable e) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        if (isUploadingIDCard) {
            if (managementKind == ManagementKindEnum.MERCHANT) {
                uploadCertificateImg();
            } else {
                addAuthenticationInfo();
            }
        } else {
            addAuthenticationInfo();
        }

    }


    /**
     * Picking a type hides the hint, shows the type's name and stores the id that validate and the
     * form call use.
     */
    public void showAuthenticationTypeSelectDialogFragment() {
        AuthenticationTypeSelectDialogFragment typeSelectDialogFragment = new AuthenticationTypeSelectDialogFragment();
        typeSelectDialogFragment.setOnTypeSelectedListener(new AuthenticationTypeSelectDialogFragment.IOnTypeSelectedListener() {
            @Override
            public void typeSelected(AuthenticationType authenticationType) {
                applyTypeTip.setVisibility(View.GONE);
                applyTypeView.setText(authenticationType.getName());
                applyType = authenticationType.getId();
            }

        });
        typeSelectDialogFragment.show(getSupportFragmentManager().beginTransaction(), "BusinessCreditDialogFragment");
    }

    /**
     * Final confirmation before the upload. Confirm starts uploadImg; cancel just closes and
     * leaves the form as filled.
     */
    private void showTipsDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
        ((TextView) contentView.findViewById(R.id.content))
                .setText("填完必要资料后，示例平台官方会对商家进行身份验证和审核，请务必保证资料真实性，对于之前保持较好信用的商家通过率会更高哦！");
        TextView ok = contentView.findViewById(R.id.ok);
        ok.setText("确定提交");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImg();
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(RealNameVerifyActivity.this, contentView, Gravity.CENTER).show();
    }

    /**
     * Information-only variant opened from the tips view; its button only closes it.
     */
    private void showTipsDialog1() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_real_name_tip, null);
        ((TextView) contentView.findViewById(R.id.content))
                .setText("填完必要资料后，示例平台官方会对商家进行身份验证和审核，请务必保证资料真实性，对于之前保持较好信用的商家通过率会更高哦！");
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(RealNameVerifyActivity.this, contentView, Gravity.CENTER).show();
    }

    /**
     * Shows an explanation banner at the top while the system permission prompt is up. It is built
     * on TaskManager's current context and kept in permissionTopDialog so the permission callbacks
     * can close it.
     */
    private void showTopPermissionDialog(String content) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), contentView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentTv = (TextView) contentView.findViewById(R.id.content);
        contentTv.setText(content);
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

    /**
     * Non-cancelable agreement dialog opened by validate when the box is unticked. Agree ticks the
     * box and reruns validate, which can lead on to the confirmation dialog; refuse only closes.
     */
    private void showUserProtectDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_login_user_protect, null);
        TextView content = (TextView) contentView.findViewById(R.id.content);
        setUrlProtocolText(content);
        TextView ok = contentView.findViewById(R.id.ok);
        ok.setText("同意并提交");
        ok.setOnClickListener(new View.OnClickListener() {//同意按钮
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
                checkBox.setChecked(true);
                if (validate()) {
                    showTipsDialog();
                }
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {//拒绝按钮
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
            }
        });
        userProtectDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
        userProtectDialog.setCanceledOnTouchOutside(false);
        userProtectDialog.setCancelable(false);
    }

    /**
     * Builds the agreement sentence: plain lead-in text, then two clickable titles joined by a
     * plain connector, each opening a web page through openWebpage.
     */
    private void setUrlProtocolText(TextView tv) {
        tv.setText("我已阅读并同意");
        // 创建一个 SpannableString 对象
        SpannableString spannableString = new SpannableString("《平台商家入驻与交易规则》");
        // 设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开页面的操作
                openWebpage("http://m.shop.example/news/newsPage.html?newsId=164510");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        };
        // The span runs from 0 to the string's full length of 13 characters, so the whole title,
        // brackets included, is clickable.
        spannableString.setSpan(clickableSpan, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spannableString);
        tv.append("和");
        // 创建一个 SpannableString 对象
        SpannableString spannableString1 = new SpannableString("《用户协议》");
        // 设置点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开页面的操作
                openWebpage("http://m.shop.example/help/registerRulues.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                // 禁止下划线
                ds.setUnderlineText(false);
            }
        };
        // Here too the span covers all 6 characters of the title string.
        spannableString1.setSpan(clickableSpan1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spannableString1);
        // 设置 TextView 允许点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Consuming the long press means it does nothing further on the agreement text.
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            // 返回 true 以消耗长按事件
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * resolveActivity guards startActivity, which would throw when no app handles ACTION_VIEW for
     * the URL; in that case a toast asks the user to install a browser.
     */
    public void openWebpage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(webpage);
        // 判断设备上是否存在可以处理这个 Intent 的应用程序
        if (intent.resolveActivity(getPackageManager()) != null) {
            // 如果存在，启动应用程序
            startActivity(intent);
        } else {
            // 如果不存在，提示用户
            showToast("请下载浏览器");
        }
    }
}
