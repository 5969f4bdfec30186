/*
 * Shows a pull-to-refresh, paged list of the seller's listings, fetched from SellerService one
 * page at a time, with records flagged ad left out. Tapping a row opens its detail screen. Tapping
 * its button checks the promotion quota, shows the server's HTML message with the em parts
 * coloured, and, when the returned code is 1, promotes the listing and reloads the list. When the
 * list is empty, the empty view's button starts a permission flow: a tips dialog, an XXPermissions
 * request and a top banner. It ends in uploadDeviceInfo, whose result opens the add-listing screen
 * or an authentication prompt. The pageIndex field is shared by refresh, load-more and the
 * response handler, which advance it or step it back.
 */
package com.belrorel.souge.ui.seller.fragment;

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
import android.widget.Button;
import android.widget.TextView;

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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.realName.RealNameVerifyActivity;
import com.belrorel.souge.ui.seller.adapter.ExtensionSellPigeonAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.sale.AddSalePigeonActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ExtensionSellPigeonFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Cached when the view is created. It is used for the permission check and for the tips
     * dialog, while most other dialogs are built on TaskManager's current context.
     */
    private Activity activity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ExtensionSellPigeonAdapter adapter;
    /**
     * Zero-based index of the page last requested. onRefresh resets it to 0 and
     * onLoadMoreRequested pre-increments it. The response handler reads it to choose between
     * replacing and appending, and steps it back when a later page fails.
     */
    private int pageIndex = 0;
    /**
     * The promotion confirmation dialog. Its buttons dismiss it through this field, which is
     * assigned once the dialog has been built and shown.
     */
    private Dialog dialog;
    private Dialog saleDialog;
    private Dialog permissionDialog;
    private Dialog permissionTopDialog;                 //顶部提示框
    private Dialog permissionTipsDialog;                //权限提示
    private Dialog needAuthenticationDialog;            //发布提醒

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The order matters. init must find mRecyclerView before initAdapter attaches the
        // load-more listener to it, and the adapter must exist before the first fetch, because the
        // response writes into it.
        super.onCreateViewLazy(savedInstanceState);
        activity = getActivity();
        setContentView(R.layout.fragment_extension_sell_pigeon);
        init();
        initAdapter();
        pageIndex = 0;
        getChoosePromotionSellPigeonByPage(pageIndex);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    private void initAdapter() {
        // Starts empty. Rows arrive later through setNewData for page 0 and addData for later
        // pages.
        adapter = new ExtensionSellPigeonAdapter(new ArrayList<>());
        // Binding to mRecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled near its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only GoodsRecord items. The record is
                // handed to the detail activity.
                GoodsRecord item = (GoodsRecord) adapter.getItem(position);
                ActivityUtil.startActivity(getActivity(), SalePigeonDetailActivity.class, item);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child view with id btn starts the promotion check; clicks on other
                // child views are ignored.
                if (view.getId() == R.id.btn) {
                    GoodsRecord goodsRecord = (GoodsRecord) adapter.getItem(position);
                    checkPromotionNum(goodsRecord);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = findViewById(R.id.recycler);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner colour is red (223, 48, 49).
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during the reload, so a scroll cannot ask for a later page while
        // page 0 is in flight. Clearing the adapter first leaves an empty list for the page-0
        // response to replace.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getChoosePromotionSellPigeonByPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is off while a further page loads, so a refresh cannot reset pageIndex
        // mid-request. onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        getChoosePromotionSellPigeonByPage(++pageIndex);
    }

    /**
     * Sends the user key and the given page number. The handlers below work from the field, which
     * the callers have already set to this page.
     */
    public void getChoosePromotionSellPigeonByPage(int pageIndex) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .getChoosePromotionSellPigeonByPage(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {
                    @Override
                    public void onComplete() {
                        // RxJava delivers either onComplete or onError, not both, so each path
                        // restores the swipe layout on its own.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // This reads the field, not the parameter of the same name. The field was
                        // already advanced by onLoadMoreRequested, so it is the page being
                        // fetched. Only a failed first page swaps in the empty view. A failed
                        // later page steps the field back so that a retry loads the same page.
                        if (ExtensionSellPigeonFragment.this.pageIndex == 0) {
                            setEmptyView();
                        } else {
                            ExtensionSellPigeonFragment.this.pageIndex--;
                        }
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            ArrayList<GoodsRecord> goodsList = new ArrayList<>();
                            NewPage<GoodsRecord> value = baseBean.getValue();
                            // A null list is handled like an empty one.
                            if (value.list != null) {
                                for (GoodsRecord goodsRecord : value.list) {
                                    // Records flagged ad are dropped. A page holding only ad
                                    // records is skipped and the next page is requested.
                                    if (!goodsRecord.ad) {
                                        goodsList.add(goodsRecord);
                                    }
                                }
                            }
                            // Nothing was kept from this page. If the page had records and all
                            // were ad, the next page is fetched straight away. An empty page means
                            // the end of the data. For example, page 0 holds 5 ad records, so
                            // pageIndex becomes 1 and page 1 is requested. If page 1 is empty,
                            // pageIndex is 1 but the adapter is still empty, so the second clause
                            // shows the empty view.
                            if (goodsList.size() < 1) {
                                if (value.list != null && value.list.size() > 0) {
                                    getChoosePromotionSellPigeonByPage(++ExtensionSellPigeonFragment.this.pageIndex);
                                    return;
                                }
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                if (ExtensionSellPigeonFragment.this.pageIndex == 0 || adapter.getData().isEmpty()) {
                                    setEmptyView();
                                }
                                return;
                            }
                            // Some rows were kept. The load-more footer is reset, then page 0
                            // replaces the list and later pages are appended.
                            adapter.loadMoreComplete();
                            if (ExtensionSellPigeonFragment.this.pageIndex == 0) {
                                adapter.setNewData(goodsList);
                            } else {
                                adapter.addData(goodsList);
                            }
                        } else if (ExtensionSellPigeonFragment.this.pageIndex == 0) {
                            setEmptyView();
                        } else {
                            adapter.loadMoreFail();
                            ExtensionSellPigeonFragment.this.pageIndex--;
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Inflates a new empty view on each call. Its button is the entry to publishing. If all four
     * listed permissions are already granted, it goes straight to uploadDeviceInfo. Otherwise the
     * tips dialog explains them before the system request.
     */
    private void setEmptyView() {
        View view = View.inflate(getApplicationContext(), R.layout.empty_extension_list, null);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XXPermissions.isGranted(activity, Permission.READ_PHONE_STATE, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                    uploadDeviceInfo();
                } else {
                    showPermissionTipsDialog("发布定价鸽需先允许手机状态权限、\n存储权限方便您从相册中选取鸽子照片或视频\n和定位权限以获取您的所在省份或地区");
                }
            }
        });
        adapter.setEmptyView(view);
    }

    private void showSettingPermissionDialog() {
        // The guard keeps a second copy from stacking while one is showing. Its OK button only
        // dismisses it.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_popularize, null);
            TextView title = customView.findViewById(R.id.title);
            TextView content = customView.findViewById(R.id.content);
            Button ok = customView.findViewById(R.id.ok);
            title.setText("提示");
            // Shown when only some of the requested permissions were granted, telling the user to
            // enable the phone-state permission in system settings.
            content.setText("发布定价鸽或拍卖需先获取手机状态权限,您需要到系统设置里打开“手机状态”或“电话”的权限");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });
            permissionDialog = StyledDialog.buildCustom(getActivity(), customView, Gravity.CENTER).show();
        }
    }

    /**
     * Reached when the request from the tips dialog is denied. Its first button asks for the same
     * permissions again with the same grant handling. A denial here only removes the top banner
     * and does not reopen this dialog, so the retry loop stops after one round.
     */
    private void showSalePermissionDialog() {

        if (saleDialog == null || !saleDialog.isShowing()) {
            saleDialog = StyledDialog.buildMdAlert((Activity) TaskManager.getInstance().getCurrentContext(), "提示", "发布定价鸽需先获取手机状态权限", new MyDialogListener() {
                @Override
                public void onFirst() {
                    // The top banner is shown before the system prompt, and both permission
                    // callbacks remove it through permissionTopDialogDismiss.
                    showTopPermissionDialog("发布定价鸽需先获取手机状态权限");
                    XXPermissions.with(ExtensionSellPigeonFragment.this).permission(Permission.READ_PHONE_STATE).permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                uploadDeviceInfo();
                            } else {
                                showSettingPermissionDialog();
                            }
                            permissionTopDialogDismiss();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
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

    private void showPermissionTipsDialog(String content) {
        // Inflated on the cached activity with the given explanation text. Its button starts the
        // real system request.
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        ((TextView) view.findViewById(R.id.text)).setText(content);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("允许访问手机状态");
                XXPermissions.with(ExtensionSellPigeonFragment.this).permission(Permission.READ_PHONE_STATE).permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            uploadDeviceInfo();
                        } else {
                            showSettingPermissionDialog();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showSalePermissionDialog();
                        permissionTopDialogDismiss();
                    }
                });
                // The tips dialog is dismissed as soon as the request is issued; the grant result
                // arrives later in the callbacks above.
                permissionTipsDialog.dismiss();
            }
        });
        // The field is set here, before any click can happen, so the button listener above can
        // dismiss it.
        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    /**
     * 上传设备信息
     */
    private void uploadDeviceInfo() {
        // Sends the user key and the OAID from TaskManager. A success value of 0 opens
        // AddSalePigeonActivity, and any other value goes to needAuthenticationDialog. A
        // non-success status is dropped without a message.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .saveCode(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Integer>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<Integer> baseBean) {
                        if (baseBean.status.equals("success")) {
                            if (baseBean.value == 0) {
                                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AddSalePigeonActivity.class);
                            } else {
                                needAuthenticationDialog(baseBean.value);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }


    private void needAuthenticationDialog(int status) {
        if (needAuthenticationDialog == null || !needAuthenticationDialog.isShowing()) {
            // status indexes both arrays. The entries at index 0 are empty because a status of 0
            // never reaches here; uploadDeviceInfo opens the add-listing screen instead.
            String[] tipsText = {"", "为了平台买卖双方更加合理规范，您需要通过我们的商家认证才能发布哦", "由于你所提交的商家认证正在审核或审核未通过，目前无法发布"};
            String[] tipsActionText = {"", "去认证", "查看认证进度"};
            View customView = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
            ((TextView) customView.findViewById(R.id.content)).setText(tipsText[status]);
            TextView btn = customView.findViewById(R.id.ok);
            btn.setText(tipsActionText[status]);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 opens real-name verification. Every other status opens the auction
                    // and live authentication screen. Both paths then dismiss the dialog.
                    if (status == 1) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), RealNameVerifyActivity.class);
                    } else {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionAndLiveAuthenticationActivity.class);
                    }
                    needAuthenticationDialog.dismiss();
                }
            });
            customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needAuthenticationDialog.dismiss();
                }
            });
            // Built on TaskManager's current context rather than the cached activity; the guard
            // above keeps it from stacking.
            needAuthenticationDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.CENTER).show();
        }
    }

    private void showExtensionDialog(CheckPromotion checkPromotion, GoodsRecord goodsRecord) {
        View customView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = customView.findViewById(R.id.ok);
        // Code 1 means a promotion can be made now: the button reads as promote, and a click posts
        // the record. For other codes the button is labelled as an upgrade, and a click only
        // dismisses.
        if (checkPromotion.code == 1) {
            ok.setText("推广");
        } else {
            ok.setText("升级套餐");
        }
        TextView view = customView.findViewById(R.id.content);
        view.setText("");
        // The message is parsed as HTML. text() yields the plain text with tags removed, and each
        // em element marks a part to colour with colorPrimary.
        Document document = Jsoup.parse(checkPromotion.message);
        String text = document.text();
        Elements elements = document.getElementsByTag("em");
        SpannableString spannableString = new SpannableString(text);
        int searchFrom = 0;
        for (Element element : elements) {
            String text1 = element.text();
            // Each highlighted text is searched after the end of the previous one, so in
            // "剩余<em>3</em>次，共<em>3</em>次" each span covers its own "3".
            int start = text.indexOf(text1, searchFrom);
            searchFrom = start + text1.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
            spannableString.setSpan(colorSpan, start, start + text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The content was cleared above, so appending leaves only the styled text.
        view.append(spannableString);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (checkPromotion.code == 1) {
                    addSellerPromotionRecord(goodsRecord);
                }
            }
        });
        // Assigned after the listeners are set; they read the field only when clicked, by which
        // time it holds this dialog.
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.CENTER).show();
    }

    /**
     * A loading dialog is shown in onStart and closed in onComplete or onError. On success the
     * quota result and the record go to showExtensionDialog; otherwise the server's errorTip is
     * shown as a toast.
     */
    private void checkPromotionNum(GoodsRecord goodsRecord) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .checkPromotionNum(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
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
                    public void onNext(BaseBean<CheckPromotion> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            showExtensionDialog(baseBean.value, goodsRecord);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }
                });
    }

    private void addSellerPromotionRecord(GoodsRecord goodsRecord) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .addSellerPromotionRecord(TaskManager.getInstance().getUserKey(), 0, goodsRecord.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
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
                    public void onNext(BaseBean<String> baseBean) {
                        // On success onRefresh reloads from page 0, so the list shows the promoted
                        // state. A failure shows the server's errorTip and leaves the list as it
                        // is.
                        if ("success".equals(baseBean.status)) {
                            showToast("推广成功");
                            onRefresh();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "推广中...", true, false).show();
                    }
                });
    }

    /**
     * Builds a banner anchored to the top of the screen, and stores it in permissionTopDialog so
     * the permission callbacks can remove it. It can be closed by back or by a touch outside.
     */
    private void showTopPermissionDialog(String content) {
        View customView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) customView.findViewById(R.id.content)).setText(content);
    }

    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            // Clearing the field after dismissal makes any further call a no-op, because both
            // permission callbacks may run this.
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

}
