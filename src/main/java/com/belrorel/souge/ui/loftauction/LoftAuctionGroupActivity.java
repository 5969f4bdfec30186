/*
 * Shows one auction group: a header with the group's image, title, host and end time, a live-now
 * banner, and three tabs of content in a pager that cannot be swiped. onCreate reads the intent
 * extras, builds the views and tabs, and then fetches the group info once. Each successful
 * response redraws the header and posts a delayed message to the handler, which fetches again.
 * This loop stops when a response fails or when onDestroy clears the handler. Sharing first checks
 * the media permissions, explains and requests them if needed, and then opens a share dialog whose
 * link encodes the current tab.
 */
package com.belrorel.souge.ui.loftauction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionGroupInfoBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.loftauction.adapter.LoftGroupIndicatorAdapter;
import com.belrorel.souge.ui.loftauction.fragment.dialog.LoftAuctionShareDialog;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 工棚拍卖 聚合堂
 */
public class LoftAuctionGroupActivity extends BaseActivity {

    /**
     * View references, all looked up in initView; they stay null when getIntentData rejects the
     * extras and onCreate returns early.
     */
    ImageView back;
    TextView tvSearch;
    FixedIndicatorView indicatorView;
    SViewPager viewpager;
    ImageView imgLivingGif;
    RelativeLayout layoutLiving;
    ImageView imgBg;
    ImageView img;
    TextView name;
    TextView title;
    LinearLayout layoutEndTimeTitle;
    TextView tvEndTime;
    TextView tvLiving;
    ImageView imgShare;
    TextView rule;

    /**
     * Required group id from the "data" extra; it is sent with every info request and passed to
     * the tab adapter, the search screen and the share link.
     */
    private String groupId;

    /**
     * Selected tab index, 0 to 2 as in the analytics branches of initTab; set by tab clicks and
     * onResume, and written into the share link as the sort id.
     */
    private int curSelectTabPos = 0;
    //返回页面后，需要选中结束页签
    private String auctionStatus;
    /**
     * Together with an auctionStatus of AUCTION_OFFLINE, this makes onResume jump to tab 2.
     */
    private boolean groupEnd;

    //下一次请求时间间隔
    private int nextQueryTime;

    //直播间id
    private String liveId;

    //轮播tab adapter
    private LoftGroupIndicatorAdapter indicatorAdapter;
    /**
     * Joins indicatorView to viewpager; created in initTab and used by onResume to force tab 2.
     */
    private IndicatorViewPager indicatorViewPager;
    /**
     * Message code for the polling loop; updateGroupInfo is the only place that sends it.
     */
    public static final int QUERY_INFO = 1001;

    //直播规则
    private long ruleId;

    /**
     * Flag from the extras, default false; it is passed unchanged to the tab adapter and the
     * search screen.
     */
    private boolean auctionTypeNet;
    /**
     * Top banner shown while the system permission request is open; the field keeps it so both
     * permission callbacks can close it, and it is reset to null so a second dismiss does nothing.
     */
    private Dialog permissionTopDialog;


    /**
     * The handler is bound to the looper of the thread that builds the activity, which is the main
     * thread. Each QUERY_INFO message runs one fetch, and only a successful response posts the
     * next message, so at most one poll is pending at a time.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == QUERY_INFO) {
                getGroupInfo();
            }
            // Returning false lets the Handler fall through to its own handleMessage, which adds
            // nothing here.
            return false;
        }
    });

    /**
     * From the "icon" extra; it is only passed to the share dialog.
     */
    private String shareIcon;


    /**
     * From the "auctionName" extra; it is only passed to the share dialog.
     */
    private String auctionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_auction_group);
        // Paints the status bar white with zero alpha.
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);

        // getIntentData has already called finish when the extras are bad, so skipping here avoids
        // building views and starting a poll for a closing screen.
        if (!getIntentData()) {
            return;
        }
        initView();

        // The first fetch; every later fetch comes from the handler.
        getGroupInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果是回播，默认选中结束页签
        if ("AUCTION_OFFLINE".equals(auctionStatus) || groupEnd) {
            curSelectTabPos = 2;
            // false switches the page without the smooth scroll animation.
            indicatorViewPager.setCurrentItem(2, false);
        }
    }

    private void initView() {

        back = (ImageView) findViewById(R.id.back);
        rule = (TextView) findViewById(R.id.rule);
        viewpager = (SViewPager) findViewById(R.id.viewpager);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        imgLivingGif = (ImageView) findViewById(R.id.img_living_gif);
        layoutLiving = (RelativeLayout) findViewById(R.id.layout_living);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        imgBg = (ImageView) findViewById(R.id.img_bg);
        img = (ImageView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.title);
        layoutEndTimeTitle = (LinearLayout) findViewById(R.id.layout_end_time_title);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvLiving = (TextView) findViewById(R.id.tv_living);
        imgShare = (ImageView) findViewById(R.id.img_share);
        // Must follow the lookups above, because initTab uses indicatorView and viewpager.
        initTab();


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoftAuctionGroupActivity.this.finish();
            }
        });
        //搜索
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoftAuctionGroupActivity.this, "gongpeng_project_group_search");
                Intent intent = new Intent(LoftAuctionGroupActivity.this, LoftAuctionSearchActivity.class);
                // Passes the same extra keys this activity reads, so the search screen gets the
                // same group context.
                intent.putExtra("data", groupId);
                intent.putExtra("ruleId", ruleId);
                intent.putExtra("liveId", liveId);
                intent.putExtra("auctionTypeNet", auctionTypeNet);
                startActivity(intent);
            }
        });
        //直播入口
        layoutLiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoftAuctionGroupActivity.this, "gongpeng_project_group_auction_hall");
                // Opens the live hall for liveId, which comes from the intent and does not change.
                ActivityUtil.startActivity(LoftAuctionGroupActivity.this, LoftAuctionHallActivity.class, liveId);
            }
        });

        //竞拍规则
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(LoftAuctionGroupActivity.this, "gongpeng_project_group_rule");
                // The rule page link takes ruleId as its news id; it is never -1 here because
                // getIntentData rejects -1.
                String url = "http://m.app-host.example/news/newsPageV2.html?newsId=" + ruleId;
                // Opens the page from TaskManager's current context cast to Activity, not from
                // this instance.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, url);
            }
        });
        // Loads the live animation resource into the banner icon.
        GlideLoadUtils.getInstance().glideLoad(this, R.mipmap.live, imgLivingGif);


        //分享
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShare();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending QUERY_INFO so no fetch starts after destroy; bindUntilEvent in
        // getGroupInfo handles a request that is already running.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns false and finishes when groupId is null or empty, or when ruleId is missing and
     * falls back to -1. For example, data "12" with no ruleId gives -1, shows a toast and closes
     * the screen. The other extras are optional.
     */
    private boolean getIntentData() {
        groupId = getIntent().getStringExtra("data");
        ruleId = getIntent().getLongExtra("ruleId", -1);
        liveId = getIntent().getStringExtra("liveId");
        auctionStatus = getIntent().getStringExtra("auctionStatus");
        groupEnd = getIntent().getBooleanExtra("groupEnd", false);
        auctionTypeNet = getIntent().getBooleanExtra("auctionTypeNet", false);
        auctionName = getIntent().getStringExtra("auctionName");
        shareIcon = getIntent().getStringExtra("icon");
        if (TextUtils.isEmpty(groupId) || ruleId == -1) {
            showToast("页面传递参数异常！");
            this.finish();
            return false;
        }
        return true;
    }

    // 获取群组信息
    private void getGroupInfo() {
        // The request runs on the io scheduler and the result is handled on the main thread. It is
        // discarded once the activity is destroyed. A status of "success" renders the data and
        // keeps polling. Any other status toasts the error tip, and a throwable shows the network
        // error; both end the loop because no new message is posted.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class)
                .getLoftAuctionGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseBean<LoftAuctionGroupInfoBean>>() {
                    @Override
                    public void accept(BaseBean<LoftAuctionGroupInfoBean> baseBean) throws Exception {
                        if ("success".equals(baseBean.getStatus())) {
                            updateGroupInfo(baseBean.getValue());
                        } else {
                            showToast("" + baseBean.getErrorTip());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showNetworkError();
                    }
                });
    }

    private void updateGroupInfo(LoftAuctionGroupInfoBean value) {
        // 获取到服务器的间隔时间
        nextQueryTime = (int) (value.getPollTime() * 1000d);

        //背景
        GlideLoadUtils.getInstance().glideLoad(this, value.getGongPengPigeonGroupBgImgUrl(), imgBg);
        //标题
        title.setText(value.getTitle() + "");
        //头像
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();


        GlideLoadUtils.getInstance().glideLoad(this, value.getHeadImg(), img, requestOptions);
        //名称
        name.setText(value.getNickName());
        //结束时间
        tvEndTime.setText(value.getAdvanceEndTimeStr());

        //直播中
        if ("LIVE_NOW".equals(value.getLiveStatusEnum())) {
            layoutLiving.setVisibility(View.VISIBLE);
            // Text and marquee are reset only when the trimmed title changes, so repeated polls
            // with the same title do not restart the scrolling. setSelected(true) is what starts a
            // MARQUEE.
            if (!tvLiving.getText().toString().trim().equals(value.getLiveNowAuctionPigeonTitle().trim())) {
                tvLiving.setText(value.getLiveNowAuctionPigeonTitle() + "");
                tvLiving.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tvLiving.setSingleLine(true);
                tvLiving.setSelected(true);
                tvLiving.setFocusable(true);
                tvLiving.setFocusableInTouchMode(true);
            }
        } else {
            layoutLiving.setVisibility(View.GONE);
        }
        //接口频率

        Message msg = Message.obtain();
        msg.what = QUERY_INFO;
        //按服务器间隔延迟发送
        handler.sendMessageDelayed(msg, nextQueryTime);

    }

    /**
     * A tab click records the position and asks that tab's fragment to reload with liveId. It then
     * logs an analytics event for that tab.
     */
    private void initTab() {
        indicatorView.setSelectedItemBoldType(true);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                curSelectTabPos = position;
                indicatorAdapter.getFragments(position).requestDatas(liveId);
                if (position == 0) {
                    MobclickAgent.onEvent(LoftAuctionGroupActivity.this, "gongpeng_project_group_default");
                } else if (position == 1) {
                    MobclickAgent.onEvent(LoftAuctionGroupActivity.this, "gongpeng_project_group_hot");
                } else if (position == 2) {
                    MobclickAgent.onEvent(LoftAuctionGroupActivity.this, "gongpeng_project_group_end");
                }
                return false;
            }
        });
        // Draws a drawable bar under the selected tab; its context comes from TaskManager.
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewpager);
        int selectColor = Color.parseColor("#D9483B");
        int unSelectedColor = Color.parseColor("#333333");

        // Selected and unselected tabs both use size 13, so switching tabs changes only the text
        // colour.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectedColor).setSize(13, 13));
        indicatorAdapter = new LoftGroupIndicatorAdapter(getSupportFragmentManager(), TaskManager.getInstance().getCurrentContext(), groupId, liveId,auctionTypeNet);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // Setting the offscreen limit to the tab count keeps every tab fragment alive, so
        // switching tabs does not recreate them.
        viewpager.setOffscreenPageLimit(indicatorAdapter.getCount());
        // Swiping is off; pages change only through indicator clicks or setCurrentItem.
        viewpager.setCanScroll(false);
    }


    //分享
    private void clickShare() {
        // Sharing goes ahead at once only if all three media permissions are already granted.
        // Otherwise an explanation dialog is shown, and its OK button starts the request.
        boolean granted = XXPermissions.isGranted(this,
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO
        );
        if (!granted) {
            int layout = R.layout.s_dialog_single_button_primary_with_no_title_no_ic;
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(layout, null);

            // The explanation dialog is kept locally so the OK handler can close it.
            Dialog dialog = StyledDialog.buildCustom(this, customView, Gravity.CENTER).show();

            TextView content = customView.findViewById(R.id.content);
            TextView ok = customView.findViewById(R.id.ok);

            content.setText("分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The top banner stays visible while the system prompt is open; both callbacks
                    // below close it.
                    showTopPermissionDialog("分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败");
                    XXPermissions.with(LoftAuctionGroupActivity.this)
                            .permission(
                                    Permission.READ_MEDIA_IMAGES,
                                    Permission.READ_MEDIA_VIDEO,
                                    Permission.READ_MEDIA_AUDIO
                            )
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is true only when every requested permission was
                                    // granted; a partial grant shows the settings hint instead of
                                    // sharing.
                                    if (all) {
                                        showShareDialog();
                                    } else {
                                        Toast.makeText(TaskManager.getApplication(), "请点击 '设置 - 应用权限 -打开所需权限'", Toast.LENGTH_LONG).show();
                                    }
                                    permissionTopDialogDismiss();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                    permissionTopDialogDismiss();
                                }
                            });
                    // The explanation dialog closes as soon as the request starts, without waiting
                    // for the result.
                    dialog.dismiss();
                }
            });
        } else {
            showShareDialog();
        }
    }

    private void showShareDialog() {
        // The share link carries liveId, groupId and the current tab index. For example, sharing
        // while tab 1 is selected gives a sort id of 1.
        String groupUrl = "http://m.app-host.example/wap/gongpeng/group.html?liveId=" + liveId + "&groupId=" + groupId + "&gongPengSortEnumId=" + curSelectTabPos;
        // The share title is built from the header title that updateGroupInfo last set.
        String shareTitle = title.getText().toString().trim() + "火热竞拍中";
        LoftAuctionShareDialog imageDialog = LoftAuctionShareDialog.getInstance(groupUrl, auctionName, shareTitle,shareIcon);
        // Both results are ignored; the share dialog handles its own feedback.
        imageDialog.setListener(new LoftAuctionShareDialog.OnResultListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
        // Shown through the fragment manager with a fixed tag.
        imageDialog.show(getSupportFragmentManager(), "LoftAuctionShareDialog");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 21) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        Toast.makeText(TaskManager.getApplication(), "请点击 '设置 - 应用权限 -打开所需权限'", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TaskManager.getApplication(), "分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }
            showShareDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so a share that returns through an
        // activity result can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示顶部权限弹框
     *
     * @param content
     */
    private void showTopPermissionDialog(String content) {
        // Builds a cancelable banner at the top of the screen at full width (1.0), whose text is
        // the given content.
        View customView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentText = customView.findViewById(R.id.content);
        contentText.setText(content);
    }

    /**
     * Safe to call more than once, because the field is cleared after the first dismiss.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
