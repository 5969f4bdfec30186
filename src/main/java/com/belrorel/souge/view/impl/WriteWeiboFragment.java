/*
 * Shows a bottom-sheet menu of publishing actions and routes each button. Post, photo, video and
 * add-friend buttons open a screen and close the sheet. The auction and sale buttons instead run a
 * gated flow: the choice is recorded in publishType, the user's merchant state and a once-per-day
 * reminder are checked, and phone-state and media permissions are asked for through a
 * pre-permission dialog. A device code is then uploaded, and the auction or sale screen opens only
 * when the server answers zero. A server clock fetched when the sheet is built replaces local time
 * for the bind-deadline check.
 */
package com.belrorel.souge.view.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.SGTXConfig;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.forum.ForumPublishActivity;
import com.belrorel.souge.ui.realName.RealNameVerifyActivity;
import com.belrorel.souge.ui.seller.SellerWalletActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionManageActivity;
import com.belrorel.souge.view.impl.other.AddFriendActivity;
import com.belrorel.souge.view.impl.sale.AddSalePigeonActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.List;

/**
 * Callers register an OnPublishClickListener to handle the first button; all other buttons are
 * handled inside this class.
 */
public class WriteWeiboFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach; used as the launch context and dialog owner by most of the
     * flows below.
     */
    private Activity activity;
    /**
     * Which gated flow is running: 13 after the auction button, 14 after the sale button, -1
     * before either; permission and upload callbacks read it to choose auction() or sale() and the
     * matching prompt text.
     */
    private int publishType = -1;
    private Dialog auctionDialog, saleDialog;
    /**
     * dialog holds the settings hint from showDialog, not the sheet itself; permissionTopDialog
     * holds the top banner shown during the system permission request and is set to null once
     * dismissed.
     */
    private Dialog dialog, permissionTopDialog;
    private Dialog bindAccountTipsDialog, bindAccountExpireTipsDialog;
    private Dialog needAuthenticationDialog;
    private Dialog permissionDialog;
    private OnPublishClickListener onPublishClickListener;
    /**
     * Milliseconds compared against the merchant bind deadline; it starts as local time and is
     * overwritten by the server's value when that request succeeds.
     */
    private long currentServerTime;
    /**
     * Holds the device-code upload subscriptions so that onDestroy can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void setOnPublishClickListener(OnPublishClickListener onPublishClickListener) {
        this.onPublishClickListener = onPublishClickListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateDialog, so this is already set when the click handlers
        // bound in initView can first fire.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A device-code reply that arrives after the sheet has closed is dropped.
        disposables.clear();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This local Dialog is the sheet; it hides the dialog field, which belongs to the settings
        // hint.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //填充对话框的布局
        dialog.setContentView(R.layout.fragment_write_weibo_dialog_layout);
        //点击Dialog外部消失
        dialog.setCanceledOnTouchOutside(true);
        //得到Dialog中的Window
        Window window = dialog.getWindow();
        //设置Dialog显示的位置为底部
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        //设置Dialog的宽度是全屏
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Local time is stored first, so the deadline check has a value if the server request
        // below fails or has not returned yet.
        currentServerTime = TimeUtils.getNowTimeMills();
        getServerCurrentTime();
        // Listeners are bound on the content of the Dialog just built, which is the view this
        // fragment shows.
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog) {
        dialog.findViewById(R.id.dialog_write_weibo_button).setOnClickListener(this);
        dialog.findViewById(R.id.dialog_send_pic_button).setOnClickListener(this);
        dialog.findViewById(R.id.dialog_send_video_button).setOnClickListener(this);
        dialog.findViewById(R.id.dialog_add_friend_button).setOnClickListener(this);
        dialog.findViewById(R.id.dialog_sale_button).setOnClickListener(this);
        dialog.findViewById(R.id.dialog_cancel_button).setOnClickListener(this);
        dialog.findViewById(R.id.auction).setOnClickListener(this);
        // Tapping container closes the sheet exactly as the cancel button does.
        dialog.findViewById(R.id.container).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Auction and sale do not dismiss here; the sheet is closed later by their flow, for
        // example after a successful upload or when the user declines a prompt.
        switch (v.getId()) {
            case R.id.dialog_write_weibo_button:
                // The listener is optional; without one, this button only closes the sheet.
                if (onPublishClickListener != null) onPublishClickListener.publicLive();
                dismiss();
                break;
            case R.id.container:
            case R.id.dialog_cancel_button:
                dismiss();
                break;
            case R.id.dialog_send_pic_button:
                ActivityUtil.startActivity(activity, ForumPublishActivity.class);
                dismiss();
                break;
            case R.id.dialog_send_video_button:
                MobclickAgent.onEvent(getActivity(), "weibo_topwritebtn_video");
                // Same publish screen as the photo button, but with the extra argument 2 passed
                // through ActivityUtil.
                ActivityUtil.startActivity(activity, ForumPublishActivity.class, 2);
                dismiss();
                break;
            case R.id.dialog_add_friend_button:
                MobclickAgent.onEvent(getActivity(), "weibo_topwritebtn_addfriend");
                showAddFriendActivity();
                dismiss();
                break;
            case R.id.auction:
                MobclickAgent.onEvent(getActivity(), "weibo_topwritebtn_auction");
                // Must be set before publishPigeon, because the permission and upload callbacks
                // read it later to pick the screen and prompt.
                publishType = 13;
                publishPigeon();
                break;
            case R.id.dialog_sale_button:
                MobclickAgent.onEvent(getActivity(), "weibo_topwritebtn_sale");
                publishType = 14;
                publishPigeon();
                break;
        }
    }

    private void publishPigeon() {
        // Only the FINISH merchant apply state skips the bind reminder and the deadline check and
        // goes straight to permissions.
        if (TaskManager.getInstance().getUser().wxApplyStateEnum == WXApplyStateEnum.FINISH) {
            requestPermission();
        } else {
            SPUtils spUtils = new SPUtils("sougetianxia");
            // The stored reminder time is read and then overwritten with now before any decision.
            // If isSameDay rejects the stored time (for example, one saved yesterday), the bind
            // tips are shown and the flow stops. A second tap the same day then finds today's time
            // and goes on to the deadline check.
            boolean isShowHomeMerchantTipsBefore = TimeUtils.isSameDay(spUtils.getLong("show_home_merchant_tips_date"));
            spUtils.put("show_home_merchant_tips_date", System.currentTimeMillis());
            if (!isShowHomeMerchantTipsBefore) {
                showBindAccountTipsDialog();
                return;
            }
            //如果当天超过了绑定期限
            if (TimeUtils.string2Millis(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE, "yyyy年MM月dd日") < currentServerTime) {
                showBindAccountExpireTipsDialog();
            } else {
                requestPermission();
            }
        }
    }

    private void requestPermission() {
        // All four permissions must already be granted to skip the prompt. If any is missing, the
        // text depends on publishType, and for any value other than 13 or 14 nothing is shown.
        if (XXPermissions.isGranted(activity, "android.permission.READ_PHONE_STATE", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")) {
            uploadDeviceInfo();
        } else if (publishType == 13) {
            //拍卖
            showPermissionDialog("发布拍卖鸽需先允许手机状态权限、\n存储权限方便您从相册中选取鸽子照片或视频\n和定位权限以获取您的所在省份或地区");
        } else if (publishType == 14) {
            //售鸽
            showPermissionDialog("发布定价鸽需先允许手机状态权限、\n存储权限方便您从相册中选取鸽子照片或视频\n和定位权限以获取您的所在省份或地区");
        }
    }


    /**
     * type is the server's nonzero reply and indexes both arrays, whose slot 0 is an empty
     * placeholder. Type 1 leads to real-name verification, and any other type to the auction and
     * live authentication screen. A call while the prompt is already showing is ignored.
     */
    private void needAuthenticationDialog(int type) {
        if (needAuthenticationDialog != null && needAuthenticationDialog.isShowing()) {
            return;
        }
        String[] strings = {"", "为了平台买卖双方更加合理规范，您需要通过我们的商家认证才能发布哦", "由于你所提交的商家认证正在审核或审核未通过，目前无法发布"};
        String[] buttons = {"", "去认证", "查看认证进度"};
        View view = getActivity().getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView contentView = view.findViewById(R.id.content);
        contentView.setText(strings[type]);
        TextView okView = view.findViewById(R.id.ok);
        okView.setText(buttons[type]);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    ActivityUtil.startActivity(getActivity(), RealNameVerifyActivity.class);
                } else {
                    ActivityUtil.startActivity(getActivity(), AuctionAndLiveAuthenticationActivity.class);
                }
                // Both buttons close this prompt and the sheet, so the publish flow ends either
                // way.
                needAuthenticationDialog.dismiss();
                dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needAuthenticationDialog.dismiss();
                dismiss();
            }
        });
        // Kept in the field so the listeners above, which run later, can dismiss it and the guard
        // at the top can detect it.
        needAuthenticationDialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
    }

    /**
     * Opens the auction manager only for a logged-in user; otherwise it starts login and opens
     * nothing.
     */
    private void auction() {
        if (TaskManager.getInstance().isLogin()) {
            ActivityUtil.startActivity(activity, AuctionManageActivity.class);
        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * Same login gate as auction(), leading to the add-sale screen.
     */
    private void sale() {
        if (TaskManager.getInstance().isLogin()) {
            ActivityUtil.startActivity(activity, AddSalePigeonActivity.class);
        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * Shown after a denied request in the auction flow. The first button reruns requestPermission,
     * which uploads if everything is now granted or shows the pre-permission dialog again; the
     * second button closes the sheet.
     */
    private void showAuctionPermissionDialog() {
        if (auctionDialog != null && auctionDialog.isShowing()) {
            return;
        }
        StyledDialog.buildMdAlert(getActivity(), "提示", "发布拍卖需先获取手机状态权限", new MyDialogListener() {
            @Override
            public void onFirst() {
                requestPermission();
            }

            @Override
            public void onSecond() {
                dismiss();
            }
        }).show();
    }

    /**
     * Sale counterpart of the auction alert; only its message differs.
     */
    private void showSalePermissionDialog() {
        if (saleDialog != null && saleDialog.isShowing()) {
            return;
        }
        StyledDialog.buildMdAlert(getActivity(), "提示", "发布定价鸽需先获取手机状态权限", new MyDialogListener() {
            @Override
            public void onFirst() {
                requestPermission();
            }

            @Override
            public void onSecond() {
                dismiss();
            }
        }).show();
    }

    private void showAddFriendActivity() {
        // Uses the fragment's own startActivity, with the cached activity as the Intent context.
        startActivity(new Intent(activity, AddFriendActivity.class));
    }

    public interface OnPublishClickListener {
        void publicLive();
    }


    /**
     * Result arrives on the main thread, where publishPigeon also reads currentServerTime. A
     * non-success status or an error leaves the local time in place, and a click before the reply
     * uses local time.
     */
    private void getServerCurrentTime() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        LiveService liveService = retrofit.create(LiveService.class);
        liveService.getServerCurrentTime().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onNext(BaseBean<Long> bean) {
                        // Putting the constant first means a null status is treated as failure
                        // instead of throwing.
                        if ("success".equals(bean.status)) {
                            currentServerTime = bean.value;
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the user key and OAID. A reply value of 0 opens the chosen screen and closes the
     * sheet; any other value shows the authentication prompt. A non-success status or an error
     * does nothing and leaves the sheet open.
     */
    private void uploadDeviceInfo() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        BaseService baseService = retrofit.create(BaseService.class);
        disposables.add(baseService.saveCode(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<Integer>>() {
                    @Override
                    public void onNext(BaseBean<Integer> bean) {
                        if (bean.status.equals("success")) {
                            if (bean.value == 0) {
                                // With publishType at 13 or 14, exactly one of these two calls
                                // runs before the sheet closes.
                                if (publishType == 13) auction();
                                if (publishType == 14) sale();
                                dismiss();
                            } else {
                                needAuthenticationDialog(bean.value);
                            }
                        }
                    }


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Reached when only some of the requested permissions were granted; its button closes both
     * this hint and the sheet.
     */
    private void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_popularize, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        Button ok = view.findViewById(R.id.ok);
        title.setText("提示");
        content.setText("发布定价鸽或拍卖需先获取手机状态权限,您需要到系统设置里打开“手机状态”或“电话”的权限");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    /**
     * Shown by publishPigeon on the first gated tap of a day. Both buttons close only this dialog,
     * so the sheet stays open. It is owned by TaskManager's current context, while the view comes
     * from this fragment's inflater.
     */
    public void showBindAccountTipsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_seller_center_merchant, null);
        TextView textView = view.findViewById(R.id.text);
        TextView tipsView = view.findViewById(R.id.tips);
        textView.setText("为了让广大卖家能更快地收到订单款项，各位卖家需在");
        textView.append(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE);
        textView.append("前在“卖家钱包”中开通微信二级商户、绑定支付宝账号用来进行资金结算，");
        SpannableString spannableString = new SpannableString("逾期将无法发售鸽信息和直播～");
        // The colour span runs from 0 to 14, the full length of the fourteen-character phrase, so
        // the whole phrase is tinted; if the phrase changes, this end index must change with it.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString);
        tipsView.setText("从");
        tipsView.append(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE);
        tipsView.append("起，订单款项将自动结算到卖家钱包。买家使用微信支付的，将通过微信支付自动提现结算到“卖家钱包-微信”；买家使用支付宝支付的，将通过支付宝自动结算到“卖家钱包-支付宝”！广大卖家只需完成体现即可。");
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountTipsDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountTipsDialog.dismiss();
                // The current context is cast to Activity for the wallet launch, so this button
                // needs that context to be an Activity.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerWalletActivity.class);
            }
        });
        bindAccountTipsDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * Shown in place of the flow once the deadline has passed. It offers the same close and wallet
     * buttons as the tips dialog, and the publish flow does not continue from it.
     */
    public void showBindAccountExpireTipsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_seller_center_merchant_bind_expire, null);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountExpireTipsDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountExpireTipsDialog.dismiss();
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerWalletActivity.class);
            }
        });
        bindAccountExpireTipsDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * Explains why the permissions are needed before the system request. Its button shows a top
     * banner, starts the four-permission request and closes this dialog. Both result callbacks
     * remove the banner.
     */
    private void showPermissionDialog(String contentText) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        ((TextView) view.findViewById(R.id.text)).setText(contentText);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //顶部弹窗
                showTopPermissionDialog("允许访问手机状态");
                // The fragment is passed as the request host, and the same four permissions
                // checked in requestPermission are requested.
                XXPermissions.with(WriteWeiboFragment.this)
                        .permission("android.permission.READ_PHONE_STATE")
                        .permission("android.permission.READ_MEDIA_IMAGES")
                        .permission("android.permission.READ_MEDIA_VIDEO")
                        .permission("android.permission.READ_MEDIA_AUDIO")
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some permissions were granted; the
                                // settings hint is then shown instead of the upload.
                                if (all) {
                                    uploadDeviceInfo();
                                } else {
                                    showDialog();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never is not consulted, so the retry alert for the current
                                // publishType appears whether or not further prompts were blocked.
                                if (publishType == 13) {
                                    showAuctionPermissionDialog();
                                }
                                if (publishType == 14) {
                                    showSalePermissionDialog();
                                }
                                permissionTopDialogDismiss();
                            }
                        });
                // Closed right after the request starts, while the system prompt and the top
                // banner are on screen.
                permissionDialog.dismiss();
            }
        });
        permissionDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    /**
     * Kept in permissionTopDialog so permissionTopDialogDismiss can remove it when the request
     * returns; the user can also cancel it by touching outside.
     */
    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1f).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentView = view.findViewById(R.id.content);
        contentView.setText(content);
    }

    /**
     * Setting the field to null makes any later call a no-op until a new banner is shown.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
