/*
 * Shows the seller ("business") and live-host authentication entries with a status label for each,
 * and routes taps to the matching verification screen. Each onResume starts three independent
 * requests: user info, seller verification status and live-host status. Their main-thread
 * callbacks store the status strings and AuthenticationInfo objects in fields and update the
 * labels and icons. onClick later reads those same fields to pick between the passed, verifying,
 * failed and start-verification screens. The tip icons open a dialog whose text comes from the
 * tips array. The storage-permission helpers show an explanation dialog first, then a top banner
 * while the system request runs.
 */
package com.belrorel.souge.ui.authentication;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.live.LiveVerifyActivity;
import com.belrorel.souge.ui.realName.RealNameVerifingActivity;
import com.belrorel.souge.ui.realName.RealNameVerifyActivity;
import com.belrorel.souge.ui.realName.RealNameVerifyFailedActivity;
import com.belrorel.souge.ui.realName.RealNameVerifyPassActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AuctionAndLiveAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private UserInfo mUserInfo;
    /**
     * Holds the current tips dialog so its OK button can dismiss it; it is replaced on each
     * showTipsDialog call.
     */
    private Dialog dialog;
    /**
     * Verify status from the live-host check; null when the server returned no record. onClick
     * uses it to choose the live entry's target screen.
     */
    private String liveStatus;
    private AuthenticationInfo liveAuthenticationInfo;
    /**
     * Top banner shown while the storage-permission request is pending; set back to null once
     * dismissed.
     */
    private Dialog permissionTopDialog;



    View businessContainer;
    ImageView imgBusiness;
    ImageView imgBusinessTip;
    TextView textBusinessTip;


    View liveContainer;
    ImageView imgLive;
    ImageView imgLiveTip;
    TextView textLiveTip;

    /**
     * Indexes into tips: REAL_NAME (0) selects the seller text and LIVE (1) the live text.
     */
    private static int REAL_NAME=0;
    private static int  LIVE=1;

    private String []tips={"商家认证是为了规范平台交易，保障买家权益。目前卖家在定价鸽和拍卖鸽发布均需要先通过商家认证，从而确保买卖双方交易更可靠。","直播认证是为了规范平台的真实性"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_and_live_authentication);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setCustomTitle("认证列表");
        setBackListener();
        imgBusiness.setClickable(true);
    }

    private void initView() {

        businessContainer= (View) findViewById(R.id.container1);
        imgBusiness= (ImageView) findViewById(R.id.img_business);
        imgBusinessTip= (ImageView) findViewById(R.id.img_business_tip);
        textBusinessTip= (TextView) findViewById(R.id.text_business_tip);

        liveContainer= (View) findViewById(R.id.container4);
        imgLive= (ImageView) findViewById(R.id.img_live);
        imgLiveTip= (ImageView) findViewById(R.id.img_live_tip);
        textLiveTip= (TextView) findViewById(R.id.text_live_tip);
        imgBusinessTip.setOnClickListener(this);
        imgLiveTip.setOnClickListener(this);
        businessContainer.setOnClickListener(this);
        liveContainer.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume so the labels refresh when the user comes back from a verification
        // screen. The three requests run independently and their callbacks may arrive in any
        // order.
        getUserInfo();
        getAuthenticationStatus();
        checkLiveHostAuthenticationStatus();
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-if, but the view ids are distinct, so at
        // most one branch runs per tap.
        int id = v.getId();
        if(id==R.id.img_business_tip){
            showTipsDialog(REAL_NAME);
        }

        if(id==R.id.img_live_tip){
            showTipsDialog(LIVE);
        }
        if(id==R.id.container1){
            // verifyStatus stays null until getAuthenticationStatus succeeds, so a tap before the
            // response falls into the else branch and opens RealNameVerifyActivity.
            if ("HAS_PASSED".equals(verifyStatus)) {

                    ActivityUtil.startActivity(this,RealNameVerifyPassActivity.class,authenticationInfo);

            } else if ("UNDER_VERIFY".equals(verifyStatus)) {
                ActivityUtil.startActivity(this,RealNameVerifingActivity.class,authenticationInfo);
            } else if ("NOT_PASS".equals(verifyStatus)) {
                // c_type is set to 1 on this seller path and to 2 on the live path; it is the only
                // difference between the two launches of RealNameVerifyFailedActivity.
                authenticationInfo.c_type = 1;
                ActivityUtil.startActivity(this,RealNameVerifyFailedActivity.class,authenticationInfo);
            } else {
                ActivityUtil.startActivity(this,RealNameVerifyActivity.class);

            }
        }
        if (id==R.id.container4){
            // When user info already reports LIVE_IDENTIFY_SUCCESS, the tap only shows a toast,
            // whatever liveStatus holds.
            if (mUserInfo != null && "LIVE_IDENTIFY_SUCCESS".equals(mUserInfo.liveIdentifyEnum)) {
                showToast("无需认证");


            } else {

                // The live states reuse the same realName screens as the seller entry, but pass
                // liveAuthenticationInfo instead of authenticationInfo.
                if ("HAS_PASSED".equals(liveStatus)) {


                        ActivityUtil.startActivity(this,RealNameVerifyPassActivity.class,liveAuthenticationInfo);

                } else if ("UNDER_VERIFY".equals(liveStatus)) {
                    ActivityUtil.startActivity(this,RealNameVerifingActivity.class,liveAuthenticationInfo);
                } else if ("NOT_PASS".equals(liveStatus)) {
                    liveAuthenticationInfo.c_type = 2;
                    ActivityUtil.startActivity(this,RealNameVerifyFailedActivity.class,liveAuthenticationInfo);

                } else if (TextUtils.isEmpty(liveStatus)) {
                    ActivityUtil.startActivity(this,LiveVerifyActivity.class);

                }

            }
        }
    }
    /**
     * Returns true at once if the permission is already granted. Otherwise it shows the
     * explanation dialog and returns false without waiting for the user's answer.
     */
    private boolean checkPSPermission() {
        String[] permissions = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
        if (XXPermissions.isGranted(this, permissions)) return true;
        showPermissionsDialog(permissions);
        return false;
    }

    private void showPermissionsDialog(String[] permissions) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        // The explanation dialog appears before any system prompt; only its button starts the
        // actual permission request.
        Dialog permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        TextView textView = view.findViewById(R.id.text);
        textView.setText("进行认证需要你允许存储权限，以方便您选取图片和保存图片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner stays up while the system prompt is shown. It is removed in both
                // onGranted and onDenied through permissionTopDialogDismiss.
                showTopPermissionDialog("进行认证需要你允许存储权限，以方便您选取图片和保存图片！");
                XXPermissions.with(AuctionAndLiveAuthenticationActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // all is false on a partial grant, which shows the same warning text as a
                        // denial.
                        if (all) {
                            Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskManager.getApplication(), "进行认证需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        Toast.makeText(TaskManager.getApplication(), "进行认证需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                // The explanation dialog closes as soon as the request is launched, without
                // waiting for its result.
                permissionTipsDialog.dismiss();
            }
        });
    }


    /**
     * 用户信息设置
     */
    private void setVerifyView() {
        // When sellerIdentifyEnum equals the literal "无需卖家认证", the whole seller entry is hidden;
        // any other value shows it.
        if (mUserInfo.sellerIdentifyEnum.equals("无需卖家认证")) {
            businessContainer.setVisibility(View.GONE);
        } else {
            businessContainer.setVisibility(View.VISIBLE);
        }
        // Only the label text changes here; imgLive is activated by
        // checkLiveHostAuthenticationStatus. That callback also writes textLiveTip, so whichever
        // response arrives last decides the text shown.
        if ("LIVE_IDENTIFY_SUCCESS".equals(mUserInfo.liveIdentifyEnum)) {

            textLiveTip.setText("无需认证");
        }
    }
    /**
     * Null until the seller status arrives, and reset to null when the server returns no record;
     * onClick treats null as "not started".
     */
    private String verifyStatus=null;
    /**
     * Passed as the extra to the realName screens from the seller entry; null when no record
     * exists.
     */
    private AuthenticationInfo authenticationInfo;
    /**
     * 实名认证情况
     */
    private void getAuthenticationStatus() {
        UserService service = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        service.getAuthenticationStatus(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<AuthenticationInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseBean<AuthenticationInfo> baseBean) {

                        // A non-success status leaves the previous fields and labels untouched. A
                        // network error only shows the error and, unlike getUserInfo, does not
                        // close the screen.
                        if (baseBean.status.equals("success")) {
                            authenticationInfo = baseBean.getValue();
                            // An empty value means nothing has been submitted: the label shows
                            // "去认证" and the icon is inactive.
                            if (authenticationInfo == null){
                                verifyStatus = null;
                                textBusinessTip.setText("去认证");
                                imgBusiness.setActivated(false);
                                textBusinessTip.setTextColor(getResources().getColor(R.color.s_text_gray));
                            } else {
                                verifyStatus = authenticationInfo.verifyStatus;
                                // Only HAS_PASSED activates imgBusiness. Every branch uses the
                                // same gray text color, so the states differ only in text and
                                // icon.
                                if ("HAS_PASSED".equals(verifyStatus)) {

                                    textBusinessTip.setText("已认证");
                                    imgBusiness.setActivated(true);
                                    textBusinessTip.setTextColor(getResources().getColor(R.color.s_text_gray));
                                } else if ("UNDER_VERIFY".equals(verifyStatus)) {
                                    textBusinessTip.setText("认证中");
                                    imgBusiness.setActivated(false);
                                    textBusinessTip.setTextColor(getResources().getColor(R.color.s_text_gray));
                                } else if ("NOT_PASS".equals(verifyStatus)) {
                                    textBusinessTip.setText("未通过");
                                    imgBusiness.setActivated(false);
                                    textBusinessTip.setTextColor(getResources().getColor(R.color.s_text_gray));
                                } else {
                                    textBusinessTip.setText("去认证");
                                    imgBusiness.setActivated(false);
                                    textBusinessTip.setTextColor(getResources().getColor(R.color.s_text_gray));
                                }
                            }

                        }

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });

    }

    /**
     * 更新用户信息
     */
    private void getUserInfo() {
        UserService service = RetrofitProvider.provideRetrofitInstance(6).create(UserService.class);
        service.getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserInfo>() {
                    @Override
                    public void onComplete() {
                        // 取消ProgressBar
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // 取消ProgressBar
                        StyledDialog.dismissLoading();
                        // A failed user-info request closes the activity, since setVerifyView
                        // needs mUserInfo to decide which entries to show.
                        finish();
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // Only a success status replaces mUserInfo and refreshes the view;
                        // otherwise the previous value, possibly null, is kept.
                        if (userInfo.status.equals("success")) {
                            mUserInfo = userInfo;
                            setVerifyView();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog appears on subscription and is removed in onComplete
                        // or onError.
                        StyledDialog.buildLoading(AuctionAndLiveAuthenticationActivity.this,"正在加载", true, true).show();
                    }
                });
    }
    /**
     * 直播认证状况
     */

    private void checkLiveHostAuthenticationStatus() {
        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        service.checkLiveHostAuthenticationStatus(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<AuthenticationInfo>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<AuthenticationInfo> baseBean) {
                        if (baseBean.status.equals("success")) {
                            liveAuthenticationInfo = baseBean.value;
                            // When value is null, liveStatus is reset to null, which
                            // shows "去认证".
                            if (liveAuthenticationInfo!=null) {
                                liveStatus=liveAuthenticationInfo.verifyStatus;
                            } else {
                                liveStatus=null;
                            }
                            // The statuses are mutually exclusive, so at most one of these ifs
                            // matches. An unrecognised non-empty status leaves both the label and
                            // the icon unchanged.
                            if ("HAS_PASSED".equals(liveStatus)) {
                                textLiveTip.setText("已认证");
                                imgLive.setActivated(true);
                            }
                            if ("UNDER_VERIFY".equals(liveStatus)) {
                                textLiveTip.setText("审核中");
                                imgLive.setActivated(false);
                            }
                            if ("NOT_PASS".equals(liveStatus)) {
                                textLiveTip.setText("未通过");
                                imgLive.setActivated(false);
                            }
                            if (TextUtils.isEmpty(liveStatus)) {
                                textLiveTip.setText("去认证");
                                imgLive.setActivated(false);
                            }

                        }

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });


    }



    /**
     * 显示弹窗
     *
     */
    private void showTipsDialog(int number) {

        View view = getLayoutInflater().inflate(R.layout.dialog_real_name_tip, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(tips[number]);
        View ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned below, before the view can be clicked, so this dismisses the
                // dialog built from this same view.
                dialog.dismiss();
            }
        });
        dialog =StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * 显示权限顶部弹窗
     *
     */
    private void showTopPermissionDialog(String message) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on TaskManager's current context and anchored to the top of the screen; the two
        // calls below let back or an outside touch cancel it.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP,1.0d).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(message);
    }


    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private void  permissionTopDialogDismiss(){
        if (permissionTopDialog!=null) {
            permissionTopDialog.dismiss();
            permissionTopDialog=null;
        }
    }


}
