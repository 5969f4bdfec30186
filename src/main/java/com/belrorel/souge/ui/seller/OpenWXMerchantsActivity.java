/*
 * Collects a seller's identity, bank and contact details in a form and submits them as a
 * merchant-account application through a Retrofit service. On creation it binds the views and
 * wires the listeners. If the user is already a certified seller, it prefills the form from
 * earlier certification data. It also fetches the exhibition hall id that the store URL is built
 * from. While the user types, server lookups fill hidden state: the card number resolves to a bank
 * name and logo, and the branch address resolves to an area code in bankAddressCode. ID-card
 * photos go through a permission explanation, a camera-or-album chooser and an upload whose remote
 * URLs are kept for submission, which checkData gates on both visible inputs and these derived
 * fields.
 */
package com.belrorel.souge.ui.seller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.seller.ApplyForWXBean;
import com.belrorel.souge.bean.seller.CertificationBean;
import com.belrorel.souge.bean.seller.CityCodeBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.OpenWXMerchantsService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.seller.fragment.ManagerIntroduceDialog;
import com.belrorel.souge.ui.seller.fragment.SellerSelectDialog;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.CommonTimePickDialog;
import com.belrorel.souge.utils.EditNoIntercept;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.SelectBankDialog;
import com.belrorel.souge.utils.SoftKeyBoardListener;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The activity is its own click listener: onClick dispatches on view id for the twelve controls
 * that initView registers, so a new tappable control needs both a registration there and a case
 * there.
 */
public class OpenWXMerchantsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text inputs of the form; tvCardNum is an EditText holding the card number, which textWatcher
     * reformats into space-separated groups of four while the user types.
     */
    EditText editName,editIdCard,tvCardNum,
            editOpenAccountName,
            editManagerName,
            editManagerIdCard,
            editManagerPhone,
            editManagerEmail,
            editAsName,
            editAddress,editAsNameSimple
            ;
    EditNoIntercept editSellerExplain;
    RelativeLayout layoutCardStartDate,layoutCardUsefulDate,
            layoutMerchants,layoutWithdrawalBank;
    RelativeLayout layoutWithdrawalBankAllName;
    /**
     * Explanation box that setSellerType shows for PERSON_SELLER and hides for WX_SELLER; until
     * the type is first changed its visibility comes from the layout.
     */
    FrameLayout layoutPersonSellerExplain;
    TextView tvCardStartTime,tvCardValidity,tvMerchantsIntroduce,tvMerchants,tvManagerName,
    tvWithdrawalBank,tvSubmit,tvWithdrawalBankAllName;
    ImageView imgCardFront,imgCardBack,imgBank;

    /**
     * True while editAddress has focus; the keyboard-hide listener reads it to decide whether
     * closing the keyboard should trigger getCityCode.
     */
    private boolean curInputCityName;
    /**
     * Set by onClick before the permission and picker flow starts, and read back in
     * onActivityResult to choose which ImageView shows the picked photo and which URL field the
     * upload fills.
     */
    private boolean wantSelectCardFront;//是否选择身份证正面
    /**
     * Set to true by showIntroDialog; once true, checkPermissions with every permission already
     * granted skips the explanation and opens the camera chooser directly.
     */
    private boolean hasShowPermissionsDialog = false;//是否已经展示过权限说明dialog
    /**
     * Held in fields so the anonymous click handlers inside each sheet can dismiss the dialog that
     * contains them; statusSelectDialog is reused by both the seller-type sheet and the
     * validity-mode sheet.
     */
    private Dialog camerDialog;
    private Dialog statusSelectDialog;//状态选择Dialog

    /**
     * Date strings in year-month-day form with zero-padded month and day, or ALWAYS_USEFUL for a
     * card with no expiry; both stay null until picked, and checkData rejects null.
     */
    private String strIdCardStartDate,strIdCardUsefulDate;
    /**
     * Upload token cached after the first successful fetch; while it is empty, uploadImg fetches a
     * token first instead of uploading.
     */
    private String uploadToken;
    /**
     * Remote photo URLs, set either by the certification prefill or by a successful upload; a
     * photo that is only previewed locally leaves these unset.
     */
    private String urlIdCardFront,urlIdCardBack;//身份正反面
    /**
     * Seller-type codes sent unchanged to the server as microMerchantEnum.
     */
    private static final int PERSON_SELLER = 2500;
    private static final int WX_SELLER = 2401;

    /**
     * Defaults to PERSON_SELLER, so an applicant who never opens the type sheet is submitted as a
     * personal seller.
     */
    private int sellerType = PERSON_SELLER;

    /**
     * Filled from the "id" extra returned by BankSearchActivity; it is passed on submit but
     * checkData never requires it.
     */
    private String bankBranchId;//银行支行ID
    /**
     * Built in getExhibitionHallId once the hall id arrives; while it is null, checkData reports
     * the form as incomplete.
     */
    private String storeUrl;//电子馆url

    //获取银行名称后，根据具体的地址+银行确定区域code
    private String bankAddressCode;

    /**
     * Requested as one group; XXPermissions.isGranted in checkPermissions is true only when every
     * entry is granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Camera output directory under the app's private files dir, assigned in onCreate before any
     * capture can start.
     */
    private static String cameraImgLocalPath;

    /**
     * Request code for BankSearchActivity, matched in onActivityResult to read the chosen branch.
     */
    private static final int GO_SEARCH_PAGE=1001;
    /**
     * Banner shown during the system permission prompt; kept in a field so both permission
     * callbacks can dismiss it.
     */
    private Dialog permissionTopDialog;

    //长期有效
    private static final String ALWAYS_USEFUL = "长期";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_open_wx_merchants);
        // initView must follow setContentView, because findViewById can only resolve ids after the
        // layout is inflated.
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"),0);
        // Assigned here, before any click can reach openCameraBg, which uses it as the camera
        // output directory.
        cameraImgLocalPath = getFilesDir().getAbsolutePath() + "/seller_id_img";
        setCustomTitle("开通微信二级商户");

        // The prefill runs only when the user's sellerIdentifyEnum equals this exact status
        // string; any other status starts with an empty form.
        if("已通过卖家认证".equals(TaskManager.getInstance().getUser().sellerIdentifyEnum)){
            getSellerInfo();
        }

        // The card-number formatter and both lookup triggers are attached after initView, so the
        // prefill text written later by updateDefaultInfo also passes through the formatter.
        addBankNumInputListener();
        addCityInputListener();
        // Runs on every creation, whatever the certification status, because submission needs
        // storeUrl in all cases.
        getExhibitionHallId();
    }

    /**
     * Binds the form's views by id and registers this activity as click listener; the back button
     * and the intro link are not kept in fields, because they are only ever clicked.
     */
    private void initView() {
        editName = findViewById(R.id.edit_name);
        editIdCard = findViewById(R.id.edit_id_card);
        tvCardStartTime = findViewById(R.id.tv_card_start_time);
        tvCardValidity = findViewById(R.id.tv_card_validity);
        imgCardFront = findViewById(R.id.img_card_front);
        imgCardBack = findViewById(R.id.img_card_back);
        tvMerchantsIntroduce = findViewById(R.id.tv_merchants_introduce);
        tvMerchants = findViewById(R.id.tv_merchants);
        layoutMerchants = findViewById(R.id.layout_merchants);
        tvCardNum = findViewById(R.id.tv_card_num);
        tvWithdrawalBank = findViewById(R.id.tv_withdrawal_bank);
        layoutWithdrawalBank = findViewById(R.id.layout_withdrawal_bank);
        editOpenAccountName = findViewById(R.id.edit_open_account_name);
        editManagerName = findViewById(R.id.edit_manager_name);
        editManagerIdCard = findViewById(R.id.edit_manager_id_card);
        editManagerPhone = findViewById(R.id.edit_manager_phone);
        editManagerEmail = findViewById(R.id.edit_manager_email);
        editAsName = findViewById(R.id.edit_as_name);
        tvSubmit = findViewById(R.id.tv_submit);
        layoutCardStartDate = findViewById(R.id.layout_card_start_date);
        layoutCardUsefulDate = findViewById(R.id.layout_card_useful_date);
        layoutPersonSellerExplain = findViewById(R.id.layout_person_seller_explain);
        editSellerExplain = findViewById(R.id.edit_seller_explain);
        tvWithdrawalBankAllName = findViewById(R.id.tv_withdrawal_bank_allName);
        layoutWithdrawalBankAllName = findViewById(R.id.layout_withdrawal_bank_allName);
        imgBank = findViewById(R.id.img_bank);
        editAsNameSimple = findViewById(R.id.edit_as_name_simple);
        tvManagerName = findViewById(R.id.tv_manager_name);
        editAddress = findViewById(R.id.edit_address);

        findViewById(R.id.layout_topbar_back).setOnClickListener(this);
        findViewById(R.id.intro).setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        imgCardBack.setOnClickListener(this);
        imgCardFront.setOnClickListener(this);
        layoutCardStartDate.setOnClickListener(this);
        layoutCardUsefulDate.setOnClickListener(this);
        tvMerchantsIntroduce.setOnClickListener(this);
        layoutMerchants.setOnClickListener(this);
        layoutWithdrawalBank.setOnClickListener(this);
        layoutWithdrawalBankAllName.setOnClickListener(this);
        tvManagerName.setOnClickListener(this);
    }

    /**
     * 设置微商户根据以前的认证信息
     * @param bean
     */
    private void updateDefaultInfo(CertificationBean bean) {
        // The real name goes into three fields at once: the ID-card name, the account holder and
        // the manager name.
        if(bean!=null && !TextUtils.isEmpty(bean.realName)){
            editName.setText(""+bean.realName);
            editOpenAccountName.setText(""+bean.realName);
            editManagerName.setText(""+bean.realName);
        }

        // The isFinishing and isDestroyed checks matter because this runs from a network callback
        // and Glide will not start a load for a destroyed activity.
        if(bean!=null && !TextUtils.isEmpty(bean.cardFrontUrl) && !isFinishing() && !isDestroyed()){
            // Storing the earlier URL lets checkData pass without uploading the photo again.
            urlIdCardFront = bean.cardFrontUrl;
            Glide.with(this).load(urlIdCardFront).into(imgCardFront);
        }
        if(bean!=null && !TextUtils.isEmpty(bean.cardBackUrl) && !isFinishing() && !isDestroyed()){
            urlIdCardBack = bean.cardBackUrl;
            Glide.with(this).load(urlIdCardBack).into(imgCardBack);
        }
        if(bean!=null && !TextUtils.isEmpty(bean.bankNum)){
            tvCardNum.setText(""+bean.bankNum);
        }

        // Runs even when bean is null. It reads the card field and returns early when it is empty,
        // so only a prefilled number triggers the bank-name lookup and the logo.
        getBankNameByNum();

        if(bean!=null && !TextUtils.isEmpty(bean.telephone)){
            editManagerPhone.setText(""+bean.telephone);
        }

        // The nickname comes from TaskManager's user, not from bean, and fills both the full and
        // the short merchant name; any exception from that lookup is swallowed, leaving both
        // fields as they were.
        try {
            if(bean!=null && !TextUtils.isEmpty(TaskManager.getInstance().getUser().nickName)){
                editAsName.setText(""+TaskManager.getInstance().getUser().nickName);
                editAsNameSimple.setText(""+TaskManager.getInstance().getUser().nickName);
            }
        }catch (Exception e){
        }
    }

    /**
     * Reformats the card number on each change: spaces are removed, a space is added after every
     * fourth character and a trailing space is dropped, so typing "123456789" shows "1234 5678 9".
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence,int i,int i1,int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence,int i,int i1,int i2) {
            // Removing spaces first means the user's own spaces and earlier grouping are both
            // discarded before regrouping, so an insertion in the middle regroups the whole
            // number.
            String trim = charSequence.toString().trim();
            String result="";
            trim =  trim.replace(" ","");
            //说明文本分隔不正确 例如插入一条
            if(trim.length() >= 4 ){
                for (int i3 = 0; i3 < trim.length(); i3++) {
                    result+=trim.charAt(i3);
                    //每4位+" "
                    int len = i3 + 1;
                    if(len%4==0){
                        result+=" ";
                    }
                }

                //以" "结尾，需要去掉尾部空格
                if(result.endsWith(" ")){
                    // For a length that is a multiple of four, for example "12345678", the loop
                    // yields "1234 5678 " and this trims it to "1234 5678".
                    result = result.substring(0,result.length()-1);

                }

                //先取消监听，设置文本后再恢复，不然会陷入递归调用
                tvCardNum.removeTextChangedListener(textWatcher);
                tvCardNum.setText(result);
                tvCardNum.setSelection(result.length());//始终将光标定位到当前文本末尾
                tvCardNum.addTextChangedListener(textWatcher);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * True while tvCardNum has focus; the keyboard-hide listener uses it to run getBankNameByNum
     * once card entry ends.
     */
    private boolean curInputBankNum;

    /**
     * 添加银行账号的监听。监听到焦点失活后，再查询对应的银行名用于提示
     */
    private void addBankNumInputListener(){
        //自动格式化卡号
        tvCardNum.addTextChangedListener(textWatcher);
        // Unlike the address field, losing focus here only clears the flag and starts no lookup;
        // the bank name is fetched when the keyboard closes.
        tvCardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view,boolean b) {
                if(b){
                    curInputBankNum = true;
                    CLogUtils.d("devlog","获取了焦点");
                }else{
                    curInputBankNum = false;
                    CLogUtils.d("devlog","失去了焦点");
                }
            }
        });

        // The bank-name and area-code lookups run when the soft keyboard closes; the area code is
        // also looked up when the address field loses focus. A lookup on keyboard close only
        // happens if the matching field still has focus at that moment. The
        // card field is checked first.
        SoftKeyBoardListener.setListener(this , new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) { }

            @Override
            public void keyBoardHide(int height) {
                CLogUtils.d("devlog","软键盘收起了");
                if(curInputBankNum){//输卡号结束
                    getBankNameByNum();
                }else if(curInputCityName){//输入地址结束
                    getCityCode();
                }
            }
        });
    }

    /**
     * 添加开户行所在地输入框的焦点监听
     */
    private void addCityInputListener(){
        // Losing focus resolves the area code directly, so moving to another field without closing
        // the keyboard still fills bankAddressCode.
        editAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view,boolean b) {
                if(b){
                    curInputCityName = true;
                }else{
                    curInputCityName = false;
                    getCityCode();
                }
            }
        });
    }

    /**
     * 设置账号对应的银行卡Logo和自选银行名
     */
    private void setBankInfo(String bankName) {
        tvWithdrawalBank.setText(""+bankName);
        // The logo is looked up from the bank name itself, so a name returned by the card lookup
        // and one chosen in SelectBankDialog map to the same icon.
        Integer bankIcon = SelectBankDialog.getBankIcon(bankName);
        imgBank.setVisibility(View.VISIBLE);
        imgBank.setImageResource(bankIcon);

        // The full-name row is shown only for OTHER_BANK, matching checkData, which requires the
        // full bank name only in that case.
        if(SelectBankDialog.OTHER_BANK.equals(bankName)){
            layoutWithdrawalBankAllName.setVisibility(View.VISIBLE);
        }else{
            layoutWithdrawalBankAllName.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_card_back:
                // The side is recorded before the permission flow, because the picker result
                // arrives later in onActivityResult with no other way to tell front from back.
                wantSelectCardFront = false;
                checkPermissions();
                break;
            case R.id.img_card_front:
                wantSelectCardFront = true;
                checkPermissions();
                break;
            case R.id.intro:
                // Passing null shows the same explanation text, but its button only dismisses and
                // requests no permission.
                showIntroDialog(null);
                break;
            case R.id.layout_card_start_date:
                selectIdCardStartDate();
                break;
            case R.id.layout_card_useful_date:
                selectIDCardDateMode();
                break;
            case R.id.layout_merchants:
                selectSellerTypeDialog();
                break;
            case R.id.layout_topbar_back:
                finish();
                break;
            case R.id.layout_withdrawal_bank:
                // A manual pick has the same effect as setBankInfo: the text, the logo and whether
                // the full-name row is shown all follow the chosen name.
                SelectBankDialog selectBankDialog = new SelectBankDialog();
                selectBankDialog.showDialog(this,new SelectBankDialog.OnBankSelectListener() {
                    @Override
                    public void onClick(String name) {
                        imgBank.setVisibility(View.VISIBLE);
                        Integer bankIcon = SelectBankDialog.getBankIcon(name);
                        imgBank.setImageResource(bankIcon);
                        tvWithdrawalBank.setText(""+name);

                        if(SelectBankDialog.OTHER_BANK.equals(name)){
                            layoutWithdrawalBankAllName.setVisibility(View.VISIBLE);
                        }else{
                            layoutWithdrawalBankAllName.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.layout_withdrawal_bank_allName:
                // The chosen branch comes back through onActivityResult under GO_SEARCH_PAGE as
                // the "bankName" and "id" extras.
                Intent intent = new Intent(this,BankSearchActivity.class);
                startActivityForResult(intent,GO_SEARCH_PAGE);
                break;
            case R.id.tv_manager_name:
                new ManagerIntroduceDialog().show(getSupportFragmentManager(),"ManagerIntroduceDialog");
                break;
            case R.id.tv_merchants_introduce:
                new SellerSelectDialog().show(getSupportFragmentManager(),"SellerSelectDailog");
                break;
            case R.id.tv_submit:
                submitData();
                break;
        }
    }

    /**
     * Nothing is sent unless checkData passes. The inputs are then re-read and trimmed, and
     * grouping spaces are removed from the card number, so "1234 5678 9" is sent as "123456789".
     */
    private void submitData() {
        boolean canSubmit = checkData();
        if(!canSubmit){
            return ;
        }

        String name = editName.getText().toString().trim();
        String idCard = editIdCard.getText().toString().trim();
        String validityPeriod = editSellerExplain.getText().toString().trim();
        String cardNum = tvCardNum.getText().toString().trim();
        cardNum = cardNum.replace(" ","");

        String withdrawalBank = tvWithdrawalBank.getText().toString().trim();
        String withdrawalBankAllName = tvWithdrawalBankAllName.getText().toString().trim();
        String openAccountName = editOpenAccountName.getText().toString().trim();
        String address = editAddress.getText().toString().trim();
        String managerName = editManagerName.getText().toString().trim();
        String managerIdCard = editManagerIdCard.getText().toString().trim();
        String managerPhone = editManagerPhone.getText().toString().trim();
        String managerEmail = editManagerEmail.getText().toString().trim();
        String asName = editAsName.getText().toString().trim();
        String asNameSimple = editAsNameSimple.getText().toString().trim();


        // bankAddressCode fills the branch-location slot, asName is sent as the merchant name and
        // asNameSimple as the nickname; the manager email and the address text are not among the
        // arguments.
        applyForEXSeller(
                urlIdCardFront,
                urlIdCardBack,
                sellerType,
                name,
                idCard,
                strIdCardStartDate,
                strIdCardUsefulDate,
                withdrawalBank,
                openAccountName,
                bankAddressCode,
                bankBranchId,
                withdrawalBankAllName,
                cardNum,
                managerName,
                managerIdCard,
                managerPhone,
                asName,
                storeUrl,asNameSimple);
    }


    /**
     * Checks run in a fixed order and the first failure shows its toast and stops. Every missing
     * required input, including the picked dates and storeUrl, shares the single "incomplete"
     * message; the manager, phone, email and merchant-name fields are not checked here.
     */
    private boolean checkData() {
            String name = editName.getText().toString().trim();
            String idCard = editIdCard.getText().toString().trim();
            String validityPeriod = editSellerExplain.getText().toString().trim();
            String cardNum = tvCardNum.getText().toString().trim();
            cardNum = cardNum.replace(" ","");

            String withdrawalBank = tvWithdrawalBank.getText().toString().trim();
            String withdrawalBankAllName = tvWithdrawalBankAllName.getText().toString().trim();
            String openAccountName = editOpenAccountName.getText().toString().trim();
            String address = editAddress.getText().toString().trim();
            String managerName = editManagerName.getText().toString().trim();
            String managerIdCard = editManagerIdCard.getText().toString().trim();
            String managerPhone = editManagerPhone.getText().toString().trim();
            String managerEmail = editManagerEmail.getText().toString().trim();
            String asName = editAsName.getText().toString().trim();
            String asNameSimple = editAsNameSimple.getText().toString().trim();

            if(TextUtils.isEmpty(name) ||
                    TextUtils.isEmpty(idCard)||
                    TextUtils.isEmpty(cardNum)||
                    TextUtils.isEmpty(withdrawalBank)||
                    TextUtils.isEmpty(openAccountName)||
                    TextUtils.isEmpty(address)||
                    TextUtils.isEmpty(strIdCardStartDate)||
                    TextUtils.isEmpty(strIdCardUsefulDate)||
                    TextUtils.isEmpty(storeUrl)
            ){
               ToastUtils.showShortToastSafe("信息未填写完整！");
               return false;
            }else if(TextUtils.isEmpty(bankAddressCode)){
                ToastUtils.showShortToastSafe("未获取到对应城市的区域编码，请填写正确的开户行所在地！");
                return false;
            }else if(TextUtils.isEmpty(urlIdCardFront)){
                ToastUtils.showShortToastSafe("未获取到身份证正面照！请重新上传，并检查网络！");
                return false;
            }else if(TextUtils.isEmpty(urlIdCardBack)){
                ToastUtils.showShortToastSafe("未获取到身份证背面照！请重新上传，并检查网络！");
                return false;
            }else  if(SelectBankDialog.OTHER_BANK.equals(withdrawalBank) &&
                    TextUtils.isEmpty(withdrawalBankAllName)){
                    ToastUtils.showShortToastSafe("请完善提现银行全称");
                    return false;
            }

        return true;
    }

    /**
     * Reuses the validity-date sheet layout, relabelling its two entries and hiding the arrow: the
     * first entry selects WX_SELLER and the second row selects PERSON_SELLER.
     */
    private void selectSellerTypeDialog() {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.bottom_menu_seller_idcard_useful_date, null);
        TextView btn1 = bottomView.findViewById(R.id.btn_1);//小微商户、个人卖家
        RelativeLayout layoutUsefulDateTo = bottomView.findViewById(R.id.layout_useful_date_to);
        TextView btn2 = bottomView.findViewById(R.id.btn_2);
        btn1.setText("小微商户");
        btn2.setText("个人卖家");
        ImageView imgRight = bottomView.findViewById(R.id.img_right);
        imgRight.setVisibility(View.GONE);

        statusSelectDialog = StyledDialog.buildCustomBottomSheet(this, bottomView).show();
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSellerType(OpenWXMerchantsActivity.WX_SELLER);
                statusSelectDialog.dismiss();
            }
        });

        // The listener sits on the whole row that holds btn_2, not on btn_2 itself, so a tap
        // anywhere in the row selects the personal seller.
        layoutUsefulDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSellerType(OpenWXMerchantsActivity.PERSON_SELLER);
                statusSelectDialog.dismiss();
            }
        });

        statusSelectDialog.setCanceledOnTouchOutside(true);//点击外部可取消dialog
    }

    /**
     * Keeps sellerType, the label and the explanation box in step; all type changes go through
     * here.
     */
    private void setSellerType(int type) {
        this.sellerType = type;
        if (type == WX_SELLER) {
            tvMerchants.setText("小微商户");
            layoutPersonSellerExplain.setVisibility(View.GONE);
        } else {
            tvMerchants.setText("个人卖家");
            layoutPersonSellerExplain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择了身份证有效期类型
     */
    private void selectIDCardDateMode() {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.bottom_menu_seller_idcard_useful_date, null);
        TextView btn1 = bottomView.findViewById(R.id.btn_1);//长期有效
        RelativeLayout layoutUsefulDateTo = bottomView.findViewById(R.id.layout_useful_date_to);//自定义有效期

        statusSelectDialog = StyledDialog.buildCustomBottomSheet(this, bottomView).show();
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value is ALWAYS_USEFUL while the label shows a different wording, so
                // the label text must not be read back as the date.
                strIdCardUsefulDate = ALWAYS_USEFUL;
                tvCardValidity.setText("永久有效");
                statusSelectDialog.dismiss();
            }
        });

        layoutUsefulDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusSelectDialog.dismiss();
                // The sheet is dismissed before the picker opens so that the two dialogs are not
                // stacked.
                selectIdCardUsefulDate();
            }
        });

        statusSelectDialog.setCanceledOnTouchOutside(true);//点击外部可取消dialog
    }

    /**
     * 选择证件结束时间
     */
    private void selectIdCardUsefulDate() {
        // The picker returns numbers as strings; month and day are zero-padded, so year "2030",
        // month "3", day "7" becomes "2030-03-07". The hour and minute are ignored.
        CommonTimePickDialog.showSGTXTimePicker(this, new CommonTimePickDialog.OnCommonTimePickerListener() {
            @Override
            public void onClickOk(String year,String month,String day,String hour,String minute) {
                if(Integer.parseInt(month)<10){
                    month = "0"+month;
                }
                if(Integer.parseInt(day)<10){
                    day = "0"+day;
                }

                tvCardValidity.setText(year+"-"+month+"-"+day);
                strIdCardUsefulDate = year+"-"+month+"-"+day;
            }
        });
    }


    /**
     * 选择身份证开始日期
     */
    private void selectIdCardStartDate() {

        // Same formatting as the end date; no ordering check is made between the start and end
        // dates.
        CommonTimePickDialog.showSGTXTimePicker(this, new CommonTimePickDialog.OnCommonTimePickerListener() {
            @Override
            public void onClickOk(String year,String month,String day,String hour,String minute) {
                if(Integer.parseInt(month)<10){
                    month = "0"+month;
                }
                if(Integer.parseInt(day)<10){
                    day = "0"+day;
                }

                tvCardStartTime.setText(year+"-"+month+"-"+day);
                strIdCardStartDate = year+"-"+month+"-"+day;
            }
        });
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        //是否已有全部权限
        if (XXPermissions.isGranted(this, permissions)) {
            // Even with every permission granted, the first pass shows the explanation with the
            // permission list, so its button runs the request flow; later passes open the chooser
            // directly.
            if (hasShowPermissionsDialog) {//不是第一次进这个流程
                showCameraDialog();
            } else {
                showIntroDialog(permissions);
            }
        } else {//权限未全部授予
            showIntroDialog(permissions);
        }
    }

    private void showIntroDialog(String[] statusNames) {
        // The flag is set when the dialog is shown, not when it is confirmed, so dismissing it
        // still counts as having shown it.
        hasShowPermissionsDialog = true;

        String desc = "使用该服务需要进行微信二级商户认证和支付宝认证。我们会收集您的真实姓名、所在位置、身份证号和身份证有效期、身份证照片、银行卡类型及卡号和开户人姓名及地址。您应按照页面提示输入以上全部或部分信息。若您无法提供或不愿提供以上信息，将会无法完成商家认证操作，则也可能无法使用相关服务。";

        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = inflate.findViewById(R.id.text);
        textView.setText(desc);
        Dialog dialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
        // Only the dialog's button acts; with permission names it dismisses and then requests
        // them, otherwise it just dismisses.
        inflate.findViewById(R.id.btn).setOnClickListener(v -> {
            dialog.dismiss();
            if (statusNames != null) {
                requestPermissions(statusNames);
            }
        });
    }

    /**
     * The top banner repeats the explanation while the system prompt is up, and both callbacks
     * remove it once the outcome is known.
     */
    private void requestPermissions(String[] permissions) {
        showTopPermissionDialog("使用该服务需要进行微信二级商户认证和支付宝认证。我们会收集您的真实姓名、所在位置、身份证号和身份证有效期、身份证照片、银行卡类型及卡号和开户人姓名及地址。您应按照页面提示输入以上全部或部分信息。若您无法提供或不愿提供以上信息，将会无法完成商家认证操作，则也可能无法使用相关服务。");
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The chooser opens only when every requested permission is granted; a
                        // partial grant shows the same toast as a denial.
                        if (all) {
                            showCameraDialog();
                        } else {
                            showToast("选择身份证照片需您允许手机读写存储器权限，或允许摄像头的拍照权限");
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions,boolean never) {
                        showToast("选择身份证照片需您允许手机读写存储器权限，或允许摄像头的拍照权限");
                        permissionTopDialogDismiss();
                    }
                });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Opens a single-image gallery with compression. Its result returns under
        // PictureConfig.CHOOSE_REQUEST, and onActivityResult prefers the compressed path.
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
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开相机拍照
     */
    private void openCameraBg() {
        // Captures one photo, crops it to a square and writes it under cameraImgLocalPath; the
        // result is delivered with request code 909.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(new ImageFileCropByAspectRatioEngine(this, 1, 1))//按1:1比例裁剪
                .setCompressEngine(new ImageFileCompressEngine())
                .setLanguage(-1)
                .setCompressEngine(new ImageFileCompressEngine())
                .isOriginalControl(true)
                .setOutputCameraDir(cameraImgLocalPath)
                .forResultActivity(909);
    }

    /**
     * Bottom sheet with camera, album and cancel options; each launch starts the picker before
     * dismissing the sheet.
     */
    private void showCameraDialog() {
        //弹出相机弹窗
        View bottomView = LayoutInflater.from(this).inflate(R.layout.bottom_menu_seller_camera_selecter, null);
        TextView camera = bottomView.findViewById(R.id.btn_1);
        TextView album = bottomView.findViewById(R.id.btn_2);
        TextView cannel = bottomView.findViewById(R.id.cancel);

        camerDialog = StyledDialog.buildCustomBottomSheet(this, bottomView).show();
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCameraBg();
                camerDialog.dismiss();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
                camerDialog.dismiss();
            }
        });

        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                camerDialog.dismiss();
            }
        });

        camerDialog.setCanceledOnTouchOutside(true);//点击外部可取消dialog
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only RESULT_OK is handled, so a cancelled pick or search leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.REQUEST_CAMERA || requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 拍照或相册返回
                if (requestCode == PictureConfig.REQUEST_CAMERA || requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // Only the first selected item is used; an empty or missing list changes
                    // nothing.
                    if (PictureSelector.obtainSelectorList(data) != null && PictureSelector.obtainSelectorList(data).size() > 0) {
                        LocalMedia localMedia = PictureSelector.obtainSelectorList(data).get(0);

                        // 图片选择结果回调
                        String compressPath = localMedia.getCompressPath(); //压缩图片路径
                        // Falls back to the real path when compression produced no file.
                        if (TextUtils.isEmpty(compressPath)) {
                            compressPath = localMedia.getRealPath();
                        }
                        // The local preview appears at once, before the upload; the matching URL
                        // field is set only if the upload succeeds.
                        if (wantSelectCardFront) {
                            Glide.with(this).load(compressPath).into(imgCardFront);//设置图片
                        } else {
                            Glide.with(this).load(compressPath).into(imgCardBack);//设置图片
                        }

                        //上传图片
                        uploadImg(compressPath, wantSelectCardFront);
                    }
                }
            }else if(requestCode == GO_SEARCH_PAGE){
                // getStringExtra returns null for an absent extra, so bankBranchId is overwritten
                // on every successful return even when "id" is missing, while the full name is
                // updated only when non-empty.
                String bankName = data.getStringExtra("bankName");
                if(!TextUtils.isEmpty(bankName)){
                    tvWithdrawalBankAllName.setText(""+bankName);
                }
                bankBranchId = data.getStringExtra("id");

            }

        }


    }

    /**
     * 上传图片
     */
    private void uploadImg(String imgUrl, boolean isFrontIdCard) {
        //上传的七牛云图片文件
        if (TextUtils.isEmpty(uploadToken)) {
            // Without a token, the token request runs and re-enters this method on success; if
            // that request fails, the image is not uploaded and its URL stays empty.
            getQiNiuToken(imgUrl, isFrontIdCard);
        } else {
            // A new uploader per image, so a front and a back upload can run at the same time with
            // separate listeners.
            UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
            uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String imgUrlWeb) {
                    // isFrontIdCard is captured when the upload starts, not read from
                    // wantSelectCardFront, so tapping the other side during an upload cannot
                    // misroute the URL.
                    if (isFrontIdCard) {
                        urlIdCardFront = imgUrlWeb;
                    } else {
                        urlIdCardBack = imgUrlWeb;
                    }

                    CLogUtils.d("devlog", "七牛云图片上传成功：" + imgUrlWeb);
                }

                @Override
                public void onFailed(String msg) {
                    // On failure the earlier URL, if any, is kept; only the toast tells the user
                    // to pick again.
                    if (isFrontIdCard) {
                        showToast("身份证正面图片上传失败！请重新设置图片");
                    } else {
                        showToast("身份证背面图片上传失败！请重新设置图片");
                    }
                }

                @Override
                public void onProgress(int progress) {
                    CLogUtils.d("devlog", "");
                }

                @Override
                public void onCancel() {
                }
            });
            uploadQiniuFile.upload(imgUrl, uploadToken, 26);
        }
    }

    /**
     * 获取七牛云token
     * @param imgPath
     * @param isFrontIdCard
     */
    private void getQiNiuToken(final String imgPath, final boolean isFrontIdCard) {
        // Bound to the DESTROY event so callbacks stop once the activity is destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // The token is cached before re-entering uploadImg, so that call
                            // uploads instead of fetching again, and later images reuse the same
                            // token.
                            uploadToken = baseBean.value;
                            uploadImg(imgPath, isFrontIdCard);
                        } else {
                            showToast("" + baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error only shows a toast; the pending image is dropped and
                        // must be picked again.
                        ToastUtils.showShortToastSafe("身份证照片未成功上传！请重新设置身份证照片");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    private void getExhibitionHallId(){
        // Builds storeUrl from the returned hall id; network errors are ignored, leaving storeUrl
        // null and submission blocked as incomplete.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .getBaseInfo(TaskManager.getInstance().getUser().uid,TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ExhibitionBaseInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionBaseInfo>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionBaseInfo> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            ExhibitionBaseInfo value = baseBean.value;

                            // Only the hall id varies; the rest of the address is fixed.
                            storeUrl = "http://m.store.example/wap/personal/loadShowHallDetail.html?showHallId="+value.id;

                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private void getBankNameByNum(){
        // Grouping spaces are removed first, so the service receives only the raw number; an empty
        // field sends no request.
        String cardNum = tvCardNum.getText().toString().replace(" ","");
        if(TextUtils.isEmpty(cardNum)){
            return;
        }

        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .getBankName(cardNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {//动态展示，不给toast
                            String bankName = baseBean.getValue();
                            // The trimmed name drives both the bank label and the logo through
                            // setBankInfo.
                            bankName = bankName.trim();
                            setBankInfo(bankName);
                        } else {
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 提交微信二级商户开通申请
     */
    private void applyForEXSeller(
            String cardFrontUrl,
            String cardBackUrl,
            int microMerchantEnum,
            String idCardName,
            String idCard,
            String validityPeriodStart,
            String validityPeriodEnd,
            String bankName,//开户行
            String accountName,//开户人姓名
            String branchName,//开户行所在地
            String branchId,//开户行支行id
            String amountBankName,//提现银行全称
            String accountNumber,//银行卡号


            String userName,                //负责人姓名
            String userIdcard,              //负责人身份证
            String userTelephone,           //负责人电话
            String storeName,               //商户名称
            String storeUrl,                  //商户电子馆url

            String nickName){

        // The user key is sent ahead of the form values. A loading dialog opens in onStart and
        // closes on completion or error, and success opens the success screen.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .applyForWXSeller(
                TaskManager.getInstance().getUserKey(),
                cardFrontUrl,
                cardBackUrl,
                microMerchantEnum,
                idCardName,
                idCard,
                validityPeriodStart,
                validityPeriodEnd,
                bankName,
                accountName,
                branchName,
                branchId,
                amountBankName,
                accountNumber,
                userName,
                userIdcard,
                userTelephone,
                storeName,
                nickName,
                storeUrl)


                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ApplyForWXBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ApplyForWXBean>>() {
                    @Override
                    public void onNext(BaseBean<ApplyForWXBean> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // Success opens WXSubmitSuccessActivity without finishing this
                            // activity, so going back returns to the filled form.
                            ActivityUtil.startActivity(OpenWXMerchantsActivity.this,WXSubmitSuccessActivity.class);

                        } else {
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog is created here and closed with
                        // StyledDialog.dismissLoading in onComplete or onError.
                        StyledDialog.buildLoading(OpenWXMerchantsActivity.this,"加载中...",true,
                                false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     *获取城市编码
     */
    private void getCityCode() {

        String address = editAddress.getText().toString().trim();
        // An empty address sends no request and leaves bankAddressCode as it was.
        if(TextUtils.isEmpty(address)){
            return;
        }

        //直辖市需要补全信息，否则无法查询到直辖城市的编码
        if(address.contains("北京")||
                address.contains("上海")||
                address.contains("天津")||
                address.contains("重庆")
        ){
            //拉起提示
            if(address.length()>3){
                //直辖市的省code是一样的，获取县级code
            }else{
                // An address that names one of the four municipalities must be longer than three
                // characters, so "北京市" is rejected here while "北京市朝阳区" is looked up.
                showToast("直辖市请填写更完整的开户行所在地址!");
                return;
            }
        }

        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .getCityCode(address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<CityCodeBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<CityCodeBean>>() {
                    @Override
                    public void onNext(BaseBean<CityCodeBean> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {//动态展示，不给toast
                            // Municipality addresses use the county code and all others the city
                            // code; the same substring test as before decides which.
                            if(address.contains("北京")||
                                    address.contains("上海")||
                                    address.contains("天津")||
                                    address.contains("重庆")
                            ){
                                bankAddressCode = baseBean.value.result.county_code;
                            }else{
                                bankAddressCode = baseBean.value.result.city_code;
                            }
                        } else {
                            // A failed lookup does not clear bankAddressCode, so a code from an
                            // earlier address stays in place.
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getSellerInfo(){
        // Prefills the form through updateDefaultInfo on success, showing a cancelable loading
        // dialog meanwhile.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .getCertificationInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<CertificationBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<CertificationBean>>() {
                    @Override
                    public void onNext(BaseBean<CertificationBean> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            CertificationBean certificationBean = baseBean.getValue();
                            updateDefaultInfo(certificationBean);

                        } else {
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(OpenWXMerchantsActivity.this,"正在获取卖家信息",true,true).show();

                    }
                });
    }


    private void showTopPermissionDialog(String content){
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on TaskManager's current context with top gravity and a full-width ratio of 1.0;
        // the text is set after show, through the inflated view.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tvContent = view.findViewById(R.id.content);
        tvContent.setText(content);
    }

    private void permissionTopDialogDismiss(){
        // The field is nulled after dismissing, so a second call is harmless and each request
        // shows a fresh banner.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }



}
