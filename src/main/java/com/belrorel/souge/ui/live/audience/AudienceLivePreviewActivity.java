/*
 * Shows an audience member the preview of a live auction room before it starts: the host header,
 * the title, the start and expected end times, a reminder button and the list of lots. The
 * LiveRoom arrives as the intent extra "data". init binds the header and controls, then
 * initAdapter binds the list, and onResume refreshes the lots and, for a logged-in user, the
 * reminder state. Every request goes through a Retrofit service, runs on the io scheduler, reports
 * on the main thread and is added to the shared disposables, which onDestroy clears. Bidding runs
 * from a row's bid button through a confirm dialog to doLiveAuctionPigeonPrice, whose status
 * string picks a success, identity, payment or error reply.
 */
package com.belrorel.souge.ui.live.audience;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionBidIdentify;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.live.adapter.LivePreviewAudienceAuctionPigeonItemAdapter;
import com.belrorel.souge.ui.live.fragment.LivePreviewAudienceAuctionPigeonDetailFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Map;

public class AudienceLivePreviewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LiveRoom liveRoom;
    private LivePreviewAudienceAuctionPigeonItemAdapter adapter;
    /**
     * Holds every request subscription of this screen. Clearing it in onDestroy disposes them, so
     * no callback reaches the views after the activity is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each dialog field keeps the last dialog its show method built, so that method's button
     * listeners can dismiss it. Showing the dialog again replaces the reference.
     */
    private Dialog bidDialog;
    private Dialog successDialog;
    private Dialog remindDialog;
    private Dialog identifyDialog;

    private View topBar;

    private ImageView headView;
    private TextView name;
    private TextView followBtn;

    private ImageView closeBtn;
    private View hostContainer;

    private TextView title;
    private TextView date;
    private TextView btn;

    private TextView endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_live_preview);
        // The launching intent must carry a LiveRoom under "data". init and initAdapter both read
        // liveRoom and its live record without a null check.
        liveRoom = (LiveRoom) getIntent().getExtras().get("data");
        // init must run first because it assigns mRecyclerView, which initAdapter hands the
        // adapter to.
        init();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The content view is adjusted only on devices that report a navigation bar, and the
        // adjustment is re-run on every resume.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {//有虚拟按键
            View content = this.findViewById(Window.ID_ANDROID_CONTENT);
            AndroidWorkaround.assistActivity(content);
        }
        // The reminder check sends the user key, so it is skipped when logged out and the button
        // keeps its layout text.
        if (TaskManager.getInstance().isLogin()) {
            checkUserAddLiveRemind();
        }
        // Because the lots are refetched on each resume, returning from the cashier or order
        // screens shows current bids.
        audienceGetLivingAuctionPigeon();//拉取拍品信息
    }

    @Override
    protected void onDestroy() {
        // The disposables are cleared before super, so pending results are dropped while the views
        // still exist.
        disposables.clear();
        super.onDestroy();
    }

    private void initAdapter() {
        // The adapter starts with the lots that came with the intent.
        // audienceGetLivingAuctionPigeon later swaps in the server list.
        adapter = new LivePreviewAudienceAuctionPigeonItemAdapter(liveRoom.getLiveAuctionPigeonList());
        mRecyclerView.setAdapter(adapter);
        // The empty view is set only when the initial list is empty. It is inflated from
        // TaskManager's current context with no parent.
        if (liveRoom.liveAuctionPigeonList.isEmpty()) {
            View customEmpty = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_live_audience_preview_null, null);
            adapter.setEmptyView(customEmpty);
        }
        // A row tap opens the lot's detail as a dialog fragment, passing the lot as "data", the
        // live id as "long" and the chatroom id as "id". A bid reported back by that fragment
        // reloads the lots.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                LivePreviewAudienceAuctionPigeonDetailFragment detailFragment = new LivePreviewAudienceAuctionPigeonDetailFragment();
                detailFragment.setOnBidSuccessListener(new LivePreviewAudienceAuctionPigeonDetailFragment.IOnBidSuccessListener() {
                    @Override
                    public void bidSuccess() {
                        audienceGetLivingAuctionPigeon();//拉取拍品信息
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", auctionPigeon);
                bundle.putLong("long", liveRoom.live.id);
                bundle.putString("id", liveRoom.live.chatroomId);
                detailFragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                detailFragment.show(transaction, "LiveAudienceAuctionPigeonDetailFragment");
            }
        });
        // Only the bid button is handled here, and a logged-out user is sent to login instead of
        // the confirm dialog. The lot's buyerBidPrice becomes the offered price; it is shown in
        // yuan and multiplied by 100 when sent.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon item = (AuctionPigeon) adapter.getItem(position);
                if (view.getId() == R.id.bid) {
                    if (TaskManager.getInstance().isLogin()) {
                        showBidDialog(item.id, item.buyerBidPrice);
                    } else {
                        TaskManager.getInstance().login();
                    }
                }
            }
        });
    }

    private void init() {
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        // Top offset for the close button and the top bar is the status bar height plus 10; for
        // example, a status bar of 72 gives 82, which keeps both below the transparent status bar.
        // Only the top margin is replaced, and the other three are copied back.
        int margin = statusBarHeight + 10;
        BarUtils.setTransparentStatusBar(this);
        headView = findViewById(R.id.head_view);
        name = findViewById(R.id.name);
        followBtn = findViewById(R.id.follow);
        closeBtn = findViewById(R.id.close);
        hostContainer = findViewById(R.id.user_container);

        topBar = findViewById(R.id.top_bar);
        title = findViewById(R.id.title);
        date = findViewById(R.id.date);
        btn = findViewById(R.id.btn);
        endTime = findViewById(R.id.end_time);

        RelativeLayout.LayoutParams closeBtnLayoutParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
        closeBtnLayoutParams.setMargins(closeBtnLayoutParams.leftMargin, margin, closeBtnLayoutParams.rightMargin, closeBtnLayoutParams.bottomMargin);
        closeBtn.setLayoutParams(closeBtnLayoutParams);

        RelativeLayout.LayoutParams topBarLayoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        topBarLayoutParams.setMargins(topBarLayoutParams.leftMargin, margin, topBarLayoutParams.rightMargin, topBarLayoutParams.bottomMargin);
        topBar.setLayoutParams(topBarLayoutParams);

        mRecyclerView = findViewById(R.id.rv_list);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Pulling the list calls onRefresh on this activity. The spinner is stopped again by the
        // fetch's onComplete or onError.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        title.setText(liveRoom.live.title);
        // Both times are formatted with the pattern M/d HH:mm, which omits the year.
        String advanceStartTime = TimeUtils.millis2String(liveRoom.live.advanceStartTime, "M/d HH:mm");
        date.setText("开播时间：" + advanceStartTime);
        String advanceEndTime = TimeUtils.millis2String(liveRoom.live.advanceEndTime, "M/d HH:mm");
        endTime.setText("预计结拍时间：" + advanceEndTime);

        RequestOptions optionsDefaultHeadImg = new RequestOptions()
                .optionalCircleCrop();
        Glide.with(this).load(liveRoom.live.getHeadImg()).apply(optionsDefaultHeadImg).into(headView);
        name.setText(liveRoom.live.nickName);

        // For a host who is already followed, the button is hidden for good. Otherwise a tap
        // follows the host when logged in and opens login when not, and follow hides the button on
        // success.
        if (liveRoom.attentioned) {
            followBtn.setVisibility(View.GONE);
            followBtn.setEnabled(false);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TaskManager.getInstance().isLogin()) {
                        follow();
                    } else {
                        TaskManager.getInstance().login();
                    }
                }
            });
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hostContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the host's personal page by eUserId and nickname.
                TaskManager.getInstance().personalExhibition(liveRoom.live.eUserId, liveRoom.live.nickName, 1);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both analytics events are sent on every tap, before the login check, so
                // logged-out taps are counted too.
                MobclickAgent.onEvent(AudienceLivePreviewActivity.this,"home_live_entry_prelive_setremind");
                MobclickAgent.onEvent(AudienceLivePreviewActivity.this,"home_live_live_remind");

                if (TaskManager.getInstance().isLogin()) {
                    addLiveRemind();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off and the rows are cleared before the refetch, so the list stays
        // empty until new lots arrive or the fetch fails.
        adapter.setEnableLoadMore(false);
        adapter.clear();
        audienceGetLivingAuctionPigeon();//拉取拍品信息
    }

    public void addLiveRemind() {
        // Asks the server to remind this user when the live starts. On "success" the button is
        // disabled and relabelled and a confirmation dialog is shown; any other status shows the
        // server's errorTip.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        final LiveService service = retrofit.create(LiveService.class);
        disposables.add(service.addLiveRemind(TaskManager.getInstance().getUserKey(), liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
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
                    public void onNext(BaseBean<String> result) {
                        if ("success".equals(result.getStatus())) {
                            btn.setEnabled(false);
                            btn.setText("已设置");
                            showRemindDialog();
                        } else {
                            showToast(result.errorTip);
                        }
                    }
                }));
    }

    public void checkUserAddLiveRemind() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        final LiveService service = retrofit.create(LiveService.class);
        // Sets the reminder button from the server's answer: true disables it with the already-set
        // text, and false enables it for setting. Failures are silent here, unlike the other
        // requests, which show a network error.
        disposables.add(service.checkUserAddLiveRemind(TaskManager.getInstance().getUserKey(), liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> result) {
                        if ("success".equals(result.getStatus())) {
                            if (result.value) {
                                btn.setEnabled(false);
                                btn.setText("您已设置开播提醒");
                            } else {
                                btn.setEnabled(true);
                                btn.setText("设置提醒");
                            }
                        } else {
                            showToast(result.errorTip);
                        }
                    }
                }));
    }

    /**
     * 观众端获取直播间的拍品信息
     */
    public void audienceGetLivingAuctionPigeon() {
        // Fetches the current lots for this live. On "success" it replaces both liveRoom's list
        // and the adapter data with the result, so later taps read server rows.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        final LiveService service = retrofit.create(LiveService.class);
        disposables.add(service.audienceGetLivingAuctionPigeon(liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<AuctionPigeon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // The spinner is stopped and swipe is re-enabled on both completion and
                        // error, whatever status came back.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps its current rows, which are empty after a
                        // pull, and load-more is marked failed.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<AuctionPigeon>> result) {
                        if ("success".equals(result.getStatus())) {
                            liveRoom.liveAuctionPigeonList = result.value;
                            adapter.setNewData(liveRoom.liveAuctionPigeonList);
                            // The empty view is set again whenever the server returns no lots,
                            // which covers the case where the intent's list was not empty.
                            if (liveRoom.liveAuctionPigeonList.isEmpty()) {
                                View customEmpty = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_live_audience_preview_null, null);
                                adapter.setEmptyView(customEmpty);
                            }
                            adapter.loadMoreComplete();
                        } else {
                            // A non-success status only toasts errorTip and leaves the rows as
                            // they were.
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), result.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Confirms a bid before sending it. The lot id and price are captured by the OK listener,
     * which sends the bid and then dismisses the dialog. bidDialog is assigned after the listeners
     * are set, but before any click can reach them.
     */
    private void showBidDialog(long auctionId, long bidPrice) {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        // The price is shown as it is, in yuan; for example, 50 reads as 50元, and the request
        // multiplies it.
        content.setText("确定以" + bidPrice + "元出价本拍卖鸽？");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直播出价
                doLiveAuctionPigeonPrice(auctionId, bidPrice);
                bidDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bidDialog.dismiss();
            }
        });
        bidDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    private void showBidSuccessDialog() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("预出价成功！最终拍得本鸽将短信通知您");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
            }
        });
        successDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    private void showRemindDialog() {
        // Inflated through TaskManager's current context, which must be an Activity for this cast.
        // The local title and btn shadow the activity fields, so only the dialog's views change.
        View view = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary_with_title, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        title.setText("设置提醒成功！");
        content.setText("系统将在开播时提醒您");
        TextView btn = view.findViewById(R.id.ok);
        btn.setText("我知道了");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindDialog.dismiss();
            }
        });
        remindDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    private void doLiveAuctionPigeonPrice(long auctionId, long bidPrice) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        final LiveService service = retrofit.create(LiveService.class);
        // The server receives the price times 100; for example, a 50 yuan bid is sent as 5000. The
        // last argument is left null.
        disposables.add(service.doLiveAuctionPigeonPrice(TaskManager.getInstance().getUserKey(), liveRoom.live.id, auctionId, bidPrice * 100, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed by dismissLoading in onComplete
                        // or onError.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在出价...", true, false).show();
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

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(BaseBean response) {
                        // The status string picks the reply. "success" confirms and reloads the
                        // lots, "toIdentify" opens the identity dialog, "needPayMoney" opens the
                        // payment dialog, and anything else toasts errorTip.
                        if ("success".equals(response.getStatus())) {
                            showBidSuccessDialog();
                            audienceGetLivingAuctionPigeon();
                        } else if ("toIdentify".equals(response.getStatus())) {
                            AuctionBidIdentify auctionBidIdentify = new AuctionBidIdentify();
                            // The raw BaseBean gives value as an untyped object. It is cast to a
                            // map and copied into AuctionBidIdentify by ReflectUtil.
                            ReflectUtil.mapToObject((Map<String, Object>) response.getValue(), auctionBidIdentify);
                            showIdentifyDialog(auctionBidIdentify);
                        } else if ("needPayMoney".equals(response.getStatus())) {
                            showNeedPayDialog(response);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), response.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void showNeedPayDialog(BaseBean response) {
        // Shows the server's errorTip with an OK that opens MaijiaOrderActivity. The dialog is a
        // local captured by both listeners, so no field keeps it.
        View view = LayoutInflater.from(AudienceLivePreviewActivity.this).inflate(R.layout.dialog_icon_content_ok_cancel,null,false);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);
        content.setText(response.getErrorTip()+"");
        ok.setText("去付款");
        cancel.setText("取消");

        Dialog bottomDialog = StyledDialog.buildCustom(AudienceLivePreviewActivity.this, view, Gravity.CENTER).show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order screen first, then closes the dialog.
                ActivityUtil.startActivity(AudienceLivePreviewActivity.this, MaijiaOrderActivity.class);
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Shows the prompt text from mark. OK opens AuctionAuthenticationCashierActivity with
     * foundRecordId as "id" and memberDegree as "name", then dismisses the dialog.
     */
    private void showIdentifyDialog(final AuctionBidIdentify identify) {
        View view = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        content.setText(identify.mark);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AudienceLivePreviewActivity.this, AuctionAuthenticationCashierActivity.class);
                intent.putExtra("id", identify.foundRecordId);
                intent.putExtra("name", identify.memberDegree);
                startActivity(intent);
                identifyDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                identifyDialog.dismiss();
            }
        });
        identifyDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    private void follow() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        WeiboService service = retrofit.create(WeiboService.class);
        // Follows the host by eUserId. On "success" the button is hidden and disabled, the same
        // state init gives a host who is already followed.
        disposables.add(service.addAttention(TaskManager.getInstance().getUserKey(), liveRoom.live.eUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AudienceLivePreviewActivity.this, "加载中...", true, false).show();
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
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            //关注成功
                            followBtn.setVisibility(View.GONE);
                            followBtn.setEnabled(false);
                        } else {
                            // Any other status shows a fixed retry hint rather than the server's
                            // errorTip.
                            showToast("请重试……");
                        }
                    }
                }));
    }
}
