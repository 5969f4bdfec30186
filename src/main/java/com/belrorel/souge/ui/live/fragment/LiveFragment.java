/*
 * Hosts the live-streaming home tab: a pager of child list fragments under a fixed tab indicator,
 * plus a ranking entry and a "start live" button. The button checks login and the camera,
 * microphone and media permissions, and only then calls openLive. openLive routes the user by
 * their live-identity state to the live setup screen, an authentication prompt, a merchant-account
 * reminder or a ban notice. The fragment fetches the server clock once at creation and keeps it in
 * currentServerTime, which openLive later compares with the merchant binding deadline. Each dialog
 * is kept in its own field so its own buttons can dismiss it.
 */
package com.belrorel.souge.ui.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.SGTXConfig;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.live.LiveVerifyActivity;
import com.belrorel.souge.ui.live.LiveWeatherAddActivity;
import com.belrorel.souge.ui.live.fragment.adapter.LiveFragmentIndicatorAdapter;
import com.belrorel.souge.ui.live.rankingList.RankingListActivity;
import com.belrorel.souge.ui.seller.SellerWalletActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LiveFragment extends LazyFragment {

    private SViewPager liveSViewPager;
    private FixedIndicatorView liveFixedIndicatorView;
    private LiveFragmentIndicatorAdapter liveFragmentIndicatorAdapter;
    /**
     * Captured in onCreateViewLazy and used as the context for the permission checks and the
     * permission pre-prompt.
     */
    private Activity activity;
    /**
     * Holds only the "live forbidden" dialog, so that dialog's OK button can dismiss it.
     */
    private Dialog dialog;
    /**
     * 标签名字
     */
    private String[] tabNames = {"最新", "热门", "关注"};

    /**
     * 标签对应统计事件名
     */
    private String[] tabOnEvent = {"home_live_tab2_new", "home_live_tab2_hot", "home_live_tab2_attention", "home_live_tab2_prelive"};

    /**
     * 直播按钮
     */
    private ImageView btn;

    /**
     * 排行榜按钮
     */
    private RelativeLayout rankingList;

    /**
     * Used as the pager's off-screen page limit.
     */
    private static final int fragmentCount = 4;

    private Dialog needAuthenticationDialog;
    private static final int LIVE_NEED = 0;
    private static final int LIVE_VERIFYING = 1;
    private static final int LIVE_NOT_PASS = 2;
    private Dialog permissionTipsDialog;

    private Dialog bindAccountTipsDialog;
    private Dialog bindAccountExpireTipsDialog;

    private Dialog permissionTopDialog;

    private IndicatorViewPager indicatorViewPager;
    /**
     * 当前服务器时间
     */
    private long currentServerTime;

    /**
     * The local clock is stored first, so currentServerTime has a value even while the server
     * request is pending or if it fails. Only after that are the views wired in init.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        activity = getActivity();

        setContentView(R.layout.fragment_live);

        currentServerTime = TimeUtils.getNowTimeMills();

        getServerCurrentTime();

        init();
    }

    private void init() {

        // The button that starts a live session.
        btn = (ImageView) findViewById(R.id.btn);
        rankingList = (RelativeLayout) findViewById(R.id.ranking_list);

        liveFixedIndicatorView = (FixedIndicatorView) findViewById(R.id.liveIndicator);
        liveSViewPager = (SViewPager) findViewById(R.id.liveViewPager);

        //统计事件
        liveFixedIndicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Indexes the event names by the clicked tab's position.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabOnEvent[position]);
                return false;
            }
        });

        indicatorViewPager = new IndicatorViewPager(liveFixedIndicatorView, liveSViewPager);

        // Tab titles change color as the selection moves and stay at size 14 in both states.
        liveFixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#D9483B"), Color.parseColor("#999999"))
                .setSize(14, 14));

        // With this limit the pager keeps neighbouring pages alive, so switching tabs does not
        // rebuild their fragments.
        liveSViewPager.setOffscreenPageLimit(fragmentCount);

        // Child fragments go through the child manager, so they belong to this fragment and not to
        // the activity.
        liveFragmentIndicatorAdapter = new LiveFragmentIndicatorAdapter(getChildFragmentManager(), getContext(), tabNames);

        indicatorViewPager.setAdapter(liveFragmentIndicatorAdapter);

        rankingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_live_entry_list");
                ActivityUtil.startActivity(getActivity(), RankingListActivity.class);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_live_iwantlive");
                // Logged-out users are sent to login and nothing else happens. A logged-in user
                // goes to openLive only if every listed permission is already granted. Otherwise
                // the explanatory pre-prompt is shown first.
                if (TaskManager.getInstance().isLogin()) {
                    String[] permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO};
                    boolean granted = XXPermissions.isGranted(activity, permissions);
                    if (granted) {
                        openLive();
                    } else {
                        showPermissionsDialog(permissions);
                    }
                } else {
                    TaskManager.getInstance().login();
                }

            }
        });


        // The first tab is on screen without any click, so its event is recorded once at setup.
        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabOnEvent[0]);
    }

    /**
     * 显示申请权限的弹窗
     */
    private void showPermissionsDialog(final String[] permissions) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText("开启直播需要您允许相机、麦克风和存储权限，以方便您拍摄和直播！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTopPermissionDialog("开启直播需要您允许相机、麦克风和存储权限，以方便您拍摄和直播！");

                XXPermissions.with(activity)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // "all" is false when only some permissions were granted. In that
                                // case the user gets the same settings hint as on denial instead
                                // of opening live.
                                if (all) {
                                    openLive();
                                } else {
                                    showToast("开启直播需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("开启直播需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    private void openLive() {
        // Only the listed identity values are handled. Any other value leaves this method with no
        // dialog and no navigation.
        User user = TaskManager.getInstance().getUser();
        if ("LIVE_IDENTIFY_USER_FAMOUS".equals(user.liveIdentifyEnum) ||
                "LIVE_IDENTIFY_USER_COMMON".equals(user.liveIdentifyEnum)) {
            // A user with a finished application goes straight to the live setup screen. Everyone
            // else goes through the once-a-day reminder and the deadline check below.
            if (user.wxApplyStateEnum == WXApplyStateEnum.FINISH) {
                ActivityUtil.startActivity(getActivity(), LiveWeatherAddActivity.class);
            } else {
                SPUtils spUtils = new SPUtils("sougetianxia");
                // The stored value is the time the reminder was last checked. It is overwritten
                // with now before branching, so the reminder appears at most once per day.
                // Example: on the first tap today the stored day is older, the reminder shows and
                // the method returns. On a second tap the same day it is skipped and the deadline
                // check runs.
                boolean isFirstOpen = TimeUtils.isSameDay(spUtils.getLong("show_home_live_merchant_tips_date"));
                spUtils.put("show_home_live_merchant_tips_date", System.currentTimeMillis());
                if (!isFirstOpen) {
                    showBindAccountTipsDialog();
                    return;
                }
                // The configured deadline is parsed with the same date pattern it is shown in. It
                // is compared with the server time, or with the local time if the server call has
                // not succeeded. If the deadline has passed, the expiry dialog blocks entry.
                // Otherwise the user may still start a live session.
                long millis = TimeUtils.string2Millis(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE, "yyyy年MM月dd日");
                if (millis < currentServerTime) {
                    showBindAccountExpireTipsDialog();
                } else {
                    ActivityUtil.startActivity(getActivity(), LiveWeatherAddActivity.class);
                }
            }

        } else if ("LIVE_IDENTIFY_NOT_VERIFY".equals(user.liveIdentifyEnum)) {
            needAuthenticationDialog(true, "您当前没有权限直播", "去认证");
        } else if ("LIVE_IDENTIFY_UNDER_VERIFY".equals(user.liveIdentifyEnum)) {
            needAuthenticationDialog(false, "您的主播认证审核中，暂时无法直播", "查看进度");
        } else if ("LIVE_IDENTIFY_NOT_PASS".equals(user.liveIdentifyEnum)) {
            needAuthenticationDialog(true, "您所提交的直播认证资料未通过审核", "重新认证");
        } else if ("LIVE_IDENTIFY_USER_FORBIDDEN".equals(user.liveIdentifyEnum)) {
            forbidLive();
        }

    }

    /**
     * Results are delivered on the main thread, and the subscription is disposed when the fragment
     * is destroyed. The field is updated only when the response status is "success". Errors are
     * ignored, so the earlier time value remains.
     */
    private void getServerCurrentTime() {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        liveService.getServerCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Long>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onNext(BaseBean<Long> bean) {
                        if ("success".equals(bean.status)) {
                            currentServerTime = bean.value;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }


    /**
     * @param jumpTo true：需要认证  false：审核中
     */
    private void needAuthenticationDialog(final boolean jumpTo, String contentStr, String okStr) {
        // Builds a new dialog only if none is showing, so repeated taps cannot stack prompts. Each
        // call can still change the message and the button label.
        if (needAuthenticationDialog == null || !needAuthenticationDialog.isShowing()) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText(contentStr);
            TextView ok = (TextView) view.findViewById(R.id.ok);
            ok.setText(okStr);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When jumpTo is true (not verified, or rejected) the button opens the
                    // verification screen. When it is false (under review) it opens the
                    // authentication home page.
                    if (jumpTo) {
                        ActivityUtil.startActivity(getActivity(), LiveVerifyActivity.class);
                    } else {
                        ActivityUtil.startActivity(getActivity(), AuctionAndLiveAuthenticationActivity.class);//认证首页
                    }
                    needAuthenticationDialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needAuthenticationDialog.dismiss();
                }
            });
            needAuthenticationDialog = StyledDialog.buildCustom(getActivity(), view,
                    Gravity.CENTER).show();
        }
    }


    /**
     * Shows a single-button notice for banned users. It is stored in the shared dialog field,
     * which the OK button dismisses.
     */
    private void forbidLive() {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.s_dialog_single_button_light_black_and_primary, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("您当前被禁止直播，如有疑问联系官方");
        View ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
    }


    /**
     * 提示商户绑定账号的弹窗
     */
    public void showBindAccountTipsDialog() {
        // Builds one message by appending the deadline between two text parts. Only the final
        // sentence is colored.
        View view = getLayoutInflater().inflate(R.layout.dialog_seller_center_merchant, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText("为了让广大卖家能更快地收到订单款项，各位卖家需在");
        textView.append(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE);
        textView.append("前在“卖家钱包”中开通微信二级商户、绑定支付宝账号用来进行资金结算，");
        SpannableString spannableString = new SpannableString("逾期将无法发售鸽信息和直播～");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // The span runs from 0 to 14, which is the full length of the 14-character sentence, so
        // the whole sentence takes the primary color.
        spannableString.setSpan(colorSpan, 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString);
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
                // Closes the reminder, then opens the seller wallet from the current context. That
                // context is cast to Activity.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerWalletActivity.class);
            }
        });
        // Shown on the current context taken from the task manager, not on this fragment's
        // activity.
        bindAccountTipsDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * 提示过期的弹窗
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
     * Shows the explanation as a banner pinned to the top while the system permission prompt is
     * open. The text is set after show; this works because the inflated view is the dialog's own
     * content.
     */
    private void showTopPermissionDialog(String msg) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view,
                Gravity.TOP, 1.0).show();
        // The banner can be dismissed by back or an outside touch. The permission callbacks still
        // call permissionTopDialogDismiss either way.
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(msg);
    }

    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            // Clearing the field makes later calls do nothing, so both permission callbacks can
            // call this without checking first.
            permissionTopDialog = null;
        }
    }
}
