/*
 * Shows the seller's auction pigeons that can be promoted, loaded page by page from the server
 * with ad entries dropped, inside a pull-to-refresh list with load-more paging. Refresh resets the
 * shared pageIndex to 0, load-more advances it, and the response handler reads it to choose
 * between replacing and appending rows and rolls it back on failure. Tapping a row's button asks
 * the server for the promotion quota, then shows a dialog that either records a promotion and
 * reloads, or opens the package screen. When the list is empty, its button checks or requests
 * phone-state and media permissions through chained dialogs, then uploads a device code whose
 * integer reply opens auction management or an authentication prompt.
 */
package com.belrorel.souge.ui.seller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.realName.RealNameVerifyActivity;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.ui.seller.adapter.ExtensionAuctionPigeonAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.auction.AuctionManageActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as its own load-more and refresh listener, so paging and refresh both come back into
 * getChoosePromotionAuctionPigeonByPage.
 */
public class ExtensionAuctionPigeonFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private Activity activity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ExtensionAuctionPigeonAdapter adapter;
    private Dialog needAuthenticationDialog;
    private Dialog permissionDialog;
    /**
     * Zero-based number of the page last asked for; it goes up before a load-more request and back
     * down on failure, so a retry asks for the same page again.
     */
    private int pageIndex = 0;
    /**
     * requestTime is set when a page request subscribes and responseTime when a successful reply
     * arrives; the pair goes to the adapter together.
     */
    private long requestTime = 0L, responseTime = 0L;

    @Override
    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Kept for permission checks and dialogs that are built later, inside click and permission
        // callbacks.
        activity = getActivity();
        setContentView(R.layout.fragment_extension_auction_pigeon);
        // init must run before initAdapter, which binds load-more to the RecyclerView that init
        // looks up; the first fetch runs last because its reply writes into the adapter.
        init();
        initAdapter();
        // Starting at 0 makes the first successful reply replace the adapter data rather than
        // append to it.
        pageIndex = 0;
        getChoosePromotionAuctionPigeonByPage(pageIndex);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    private void initAdapter() {
        adapter = new ExtensionAuctionPigeonAdapter(new ArrayList<>());
        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon item = (AuctionPigeon) adapter.getItem(position);
                ActivityUtil.startActivity(getActivity(), AuctionBuyerPigeonDetailActivity.class, item);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child view with id btn starts the promotion check; clicks on other
                // child views are ignored.
                if (view.getId() == R.id.btn) {
                    AuctionPigeon item = (AuctionPigeon) adapter.getItem(position);
                    checkPromotionNum(item);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /**
     * Pull-to-refresh restarts paging from page 0.
     */
    @Override
    public void onRefresh() {
        // Load-more is switched off first so that reaching the list end cannot raise pageIndex
        // while page 0 is still loading.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        // Rows are removed before the request, so the new first page does not mix with the old
        // list.
        adapter.clear();
        getChoosePromotionAuctionPigeonByPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is switched off while a page loads so it cannot reset pageIndex mid-request;
        // onComplete or onError switches it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getChoosePromotionAuctionPigeonByPage(pageIndex);
    }

    /**
     * Fetches one page for the current user key on an IO thread and handles the reply on the main
     * thread. The handler reads the pageIndex field rather than page, so callers must set
     * pageIndex to the same value first, as every call here does.
     */
    public void getChoosePromotionAuctionPigeonByPage(int page) {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getChoosePromotionAuctionPigeonByPage(TaskManager.getInstance().getUserKey(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Taken when the request is subscribed, before any network reply arrives.
                        requestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> listBaseBean) {
                        if (listBaseBean.getStatus().equals("success")) {
                            responseTime = TimeUtils.getNowTimeMills();
                            // The timing pair reaches the adapter only on a successful reply.
                            adapter.setRequestTimeAnResponseTime(requestTime, responseTime);
                            ArrayList<AuctionPigeon> auctionPigeonList = new ArrayList<>();
                            if (listBaseBean.getValue().list != null) {
                                // advertisement entries are not listed
                                for (AuctionPigeon pigeon : listBaseBean.getValue().list) {
                                    if (!pigeon.ad) {
                                        auctionPigeonList.add(pigeon);
                                    }
                                }
                            }
                            // A page whose entries are all ads is skipped and the next page is
                            // requested; an empty page ends paging.
                            if (auctionPigeonList.size() < 1) {
                                // For example, if page 2 returns five entries that are all ads,
                                // pageIndex becomes 3 and page 3 is fetched; the early return
                                // skips loadMoreComplete, so the footer stays in its loading state
                                // until that reply arrives.
                                if (listBaseBean.getValue().list != null && listBaseBean.getValue().list.size() > 0) {
                                    pageIndex++;
                                    getChoosePromotionAuctionPigeonByPage(pageIndex);
                                    return;
                                }
                                // Paging is marked finished; the call with true also hides the end
                                // footer.
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                // The empty view appears when the first page is empty, or when
                                // nothing has been kept at all, e.g. page 0 was all ads and page 1
                                // came back empty, so pageIndex is 1 but the data is empty.
                                if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                    setEmptyView();
                                }
                                return;
                            }
                            // Only a page that kept rows ends the load-more state normally.
                            adapter.loadMoreComplete();
                            // Page 0 replaces the data, while later pages append; a refresh has
                            // already cleared the rows, so a page 1 reached by skipping an all-ads
                            // page 0 is appended to an empty list.
                            if (pageIndex == 0) {
                                adapter.setNewData(auctionPigeonList);
                            } else {
                                adapter.addData(auctionPigeonList);
                            }
                        } else {
                            // A non-success status is treated like a failed load: the footer
                            // offers a retry, and pageIndex is rolled back so that the retry
                            // fetches the same page again, e.g. a failed load-more from page 0 to
                            // page 1 puts it back to 0.
                            adapter.loadMoreFail();
                            if (pageIndex == 0) {
                                setEmptyView();
                            } else {
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not run after onError, so the refresh spinner is stopped
                        // and refresh is re-enabled here as well.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        if (pageIndex == 0) {
                            setEmptyView();
                        } else {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, including after the early returns for skipped and
                        // empty pages, so refresh is always re-enabled on a normal finish.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

    private void setEmptyView() {
        // A new empty view is inflated on each call; its button starts the publish flow.
        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_extension_list, null);
        emptyView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call goes straight to uploadDeviceInfo only if all four permissions are
                // already granted; otherwise the tips dialog explains them first.
                if (XXPermissions.isGranted(activity, Permission.READ_PHONE_STATE, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                    uploadDeviceInfo();
                } else {
                    String tips = "发布拍卖鸽需先允许手机状态权限、\n存储权限方便您从相册中选取鸽子照片或视频\n和定位权限以获取您的所在省份或地区";
                    showPermissionTipsDialog(tips);
                }
            }
        });
        adapter.setEmptyView(emptyView);
    }

    /**
     * Shown when only some of the requested permissions were granted.
     */
    private void showSettingPermissionDialog() {
        // This guard keeps a second copy from stacking on top of one that is already showing.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_popularize, null);
            TextView tvTitle = dialogView.findViewById(R.id.title);
            TextView tvContent = dialogView.findViewById(R.id.content);
            Button okButton = dialogView.findViewById(R.id.ok);
            tvTitle.setText("提示");
            tvContent.setText("发布定价鸽或拍卖需先获取手机状态权限,您需要到系统设置里打开“手机状态”或“电话”的权限");
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button only closes the dialog; it does not open the system settings.
                    permissionDialog.dismiss();
                }
            });
            permissionDialog = StyledDialog.buildCustom(getActivity(), dialogView, Gravity.CENTER).show();
        }
    }

    private Dialog auctionDialog;

    /**
     * Second chance after a refusal in the tips flow; its first button asks for the permissions
     * again, and its second button does nothing beyond closing it.
     */
    private void showAuctionPermissionDialog() {
        if (auctionDialog == null || !auctionDialog.isShowing()) {
            auctionDialog = StyledDialog.buildMdAlert(activity, "提示", "发布拍卖需先获取手机状态权限",
                    new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            String tips = "发布拍卖需先获取手机状态权限";
                            // The top banner is shown before the system request and removed in
                            // both callbacks.
                            showTopPermissionDialog(tips);
                            XXPermissions.with(ExtensionAuctionPigeonFragment.this).permission(Permission.READ_PHONE_STATE).permission(Permission.READ_MEDIA_IMAGES).permission(Permission.READ_MEDIA_VIDEO).permission(Permission.READ_MEDIA_AUDIO)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                            // allGranted is false when only some of the
                                            // permissions were granted, which leads to the
                                            // settings hint instead of the upload.
                                            if (allGranted) {
                                                uploadDeviceInfo();
                                            } else {
                                                showSettingPermissionDialog();
                                            }
                                            permissionTopDialogDismiss();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                            // A second refusal only removes the banner, so the
                                            // request chain ends here.
                                            permissionTopDialogDismiss();
                                        }
                                    });
                        }

                        @Override
                        public void onSecond() {
                        }
                    }).show();
        }
    }

    private Dialog permissionTipsDialog;

    /**
     * Builds a new tips dialog on each call, with no check for one already showing.
     */
    private void showPermissionTipsDialog(String tips) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tips_tv = dialogView.findViewById(R.id.text);
        tips_tv.setText(tips);
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tips = "允许访问手机状态";
                showTopPermissionDialog(tips);
                XXPermissions.with(ExtensionAuctionPigeonFragment.this).permission(Permission.READ_PHONE_STATE).permission(Permission.READ_MEDIA_IMAGES).permission(Permission.READ_MEDIA_VIDEO).permission(Permission.READ_MEDIA_AUDIO)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    uploadDeviceInfo();
                                } else {
                                    showSettingPermissionDialog();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                // The first refusal offers the alert dialog, which can ask once
                                // more.
                                showAuctionPermissionDialog();
                                permissionTopDialogDismiss();
                            }
                        });
                // The tips dialog closes as soon as the request starts, without waiting for the
                // result.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, dialogView, Gravity.CENTER).show();
    }

    /**
     * Sends the user key and OAID; a reply value of 0 opens auction management, and any other
     * value is passed on as the authentication state.
     */
    private void uploadDeviceInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class).saveCode(TaskManager.getInstance().getUserKey(),
                    TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Integer>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Integer> o) {
                        if (o.status.equals("success")) {
                            if (o.value == 0) {
                                // The current context from TaskManager must be an Activity for
                                // this cast to succeed.
                                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionManageActivity.class);
                            } else {
                                needAuthenticationDialog(o.value);
                            }
                        } else {
                            showToast(o.errorTip);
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
     * The status must be 1 or 2, since it indexes the message and button arrays; 0 never arrives
     * here because uploadDeviceInfo handles it itself.
     */
    private void needAuthenticationDialog(final int status) {
        // Only one copy is built while it is showing.
        if (needAuthenticationDialog == null || !needAuthenticationDialog.isShowing()) {
            String[] content = new String[]{"", "为了平台买卖双方更加合理规范，您需要通过我们的商家认证才能发布哦", "由于你所提交的商家认证正在审核或审核未通过，目前无法发布"};
            String[] buttons = new String[]{"", "去认证", "查看认证进度"};

            View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
            TextView tvContent = view.findViewById(R.id.content);
            tvContent.setText(content[status]);
            TextView btn = view.findViewById(R.id.ok);
            btn.setText(buttons[status]);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 leads to identity verification, and status 2 leads to the merchant
                    // authentication screen to check progress.
                    if (status == 1) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), RealNameVerifyActivity.class);
                    } else {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionAndLiveAuthenticationActivity.class);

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
            // Built on TaskManager's current context rather than on this fragment's activity.
            needAuthenticationDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
        }
    }


    private Dialog dialog;

    /**
     * status.code 1 means the pigeon can be promoted now; both the confirm label and its action
     * depend on it, and any other code sends the user to the package screen.
     */
    private void showExtensionDialog(CheckPromotion status, final AuctionPigeon pigeon) {
        View inflate = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok_tv = inflate.findViewById(R.id.ok);
        if (status.code == 1) {
            ok_tv.setText("推广");
        } else {
            ok_tv.setText("升级套餐");
        }
        TextView content_tv = inflate.findViewById(R.id.content);
        // The text is cleared, then the highlighted span is appended below.
        content_tv.setText("");

        // text inside <em> tags is highlighted in the primary color
        Document parse = Jsoup.parse(status.message);
        // The text is taken with the tags removed, so span offsets are measured against the plain
        // text and not the markup.
        String text = parse.text();
        Elements ems = parse.getElementsByTag("em");
        SpannableString ss = new SpannableString(text);
        int end = 0;
        for (Element element : ems) {
            String name = element.text();
            // Each highlighted fragment is searched after the end of the previous one. For
            // "You have <em>3</em> left" the text is "You have 3 left", so start is 9 and end is 10.
            int start = text.indexOf(name, end);
            end = start + name.length();
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content_tv.append(ss);
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the promotion request or the package screen starts.
                dialog.dismiss();
                if (status.code == 1) {
                    addSellerPromotionRecord(pigeon);
                } else {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerSetMealActivity.class);
                }
            }
        });
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.CENTER).show();
        // It can also be closed by tapping outside it or by pressing back.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    /**
     * Asks the server for the user's remaining promotion quota and passes the reply to
     * showExtensionDialog; a loading dialog covers the request.
     */
    private void checkPromotionNum(AuctionPigeon pigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .checkPromotionNum(TaskManager.getInstance().getUserKey()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is closed in onComplete or onError, whichever of the
                        // two ends the stream.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<CheckPromotion> checkPromotionBaseBean) {
                        // Putting the constant first means a null status goes to the else branch
                        // instead of throwing.
                        if ("success".equals(checkPromotionBaseBean.status)) {
                            showExtensionDialog(checkPromotionBaseBean.value, pigeon);
                        } else {
                            showToast(checkPromotionBaseBean.errorTip);
                        }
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
                });
    }

    /**
     * Records a promotion for the pigeon's id; on success the list reloads from page 0 so that the
     * changed row is shown.
     */
    private void addSellerPromotionRecord(AuctionPigeon pigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .addSellerPromotionRecord(TaskManager.getInstance().getUserKey(), 2, pigeon.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "推广中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if ("success".equals(stringBaseBean.status)) {
                            showToast("推广成功");
                            // Goes through onRefresh, which resets paging and clears the rows
                            // before fetching page 0 again.
                            onRefresh();
                        } else {
                            showToast(stringBaseBean.errorTip);
                        }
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
                });
    }


    private Dialog permissionTopDialog;

    /**
     * Each call builds a new banner and stores it in the field, so only the latest banner can be
     * dismissed later.
     */
    private void showTopPermissionDialog(String tip) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tv_tip = view.findViewById(R.id.content);
        tv_tip.setText(tip);
    }

    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            // Clearing the field makes later calls do nothing, since both permission callbacks may
            // call this.
            permissionTopDialog = null;
        }
    }
}
