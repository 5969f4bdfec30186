/*
 * Shows the pigeons about to go up for auction in a loft auction hall, lets the user step a bid up
 * or down on each row, and submits that bid after a server deposit check and a confirmation
 * dialog. Lazy view creation reads liveId from the arguments, builds the adapter and loads the
 * list, and each successful load rebuilds utilsList one-to-one with the adapter rows so that one
 * row position indexes both. Bid steps come from bidConfigList, copied from the hosting
 * LoftAuctionHallActivity. A bid runs checkDepositEnough, then showFinalCheckAddMoneyDialog, then
 * requestAddAPrice, which reloads the list on success. Tapping a row stacks
 * AuctionReadyDetailFragment as a child, and removeDetailFragment reloads the list and pops it.
 */
package com.belrorel.souge.ui.loftauction.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionAddAPriceResultBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.bean.loftAuction.LoftAuctionReadyBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;
import com.belrorel.souge.interfaces.listener.OnLoftHallReadyListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.authentication.DepositLoftAuctionActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionHallActivity;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionReadyAdapter;
import com.belrorel.souge.ui.loftauction.utils.LoftAuctionPriceUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 公棚拍卖大厅 准备拍卖 fragment
 */

public class LoftAuctionReadyFragment extends LazyFragment implements OnLoftHallReadyListener {

    /**
     * Bound in initView from R.id.recy_ready, so initView must run before initRecy uses it.
     */
    RecyclerView recyReady;
    private LoftAuctionReadyAdapter mAdapter;
    private AuctionReadyDetailFragment detailFragment;
    /**
     * One price helper per adapter row at the same index; cleared and rebuilt on every successful
     * getDatas, and read by position in the row button handlers.
     */
    private List<LoftAuctionPriceUtils> utilsList = new ArrayList<>();
    //竞拍规则
    private List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList = new ArrayList<>();
    /**
     * Set from the "liveId" argument in onCreateViewLazy and read again in getDatas if it is still
     * empty; it is sent with the list, deposit and recharge requests.
     */
    private String liveId;
    /**
     * Fetched from the host activity on the first bid tap, and only while it is empty;
     * checkDepositEnough refuses to run while it is still empty.
     */
    private String eUserId;
    /**
     * Saved in onAttach and cast to LoftAuctionHallActivity in checkRules and in the bid handler,
     * so the host must be that activity.
     */
    private Activity mActivity;

    /**
     * Keeps liveId in the arguments bundle rather than a field, so it is available again when
     * Android recreates the fragment.
     */
    public static LoftAuctionReadyFragment getInstance(String liveId) {
        LoftAuctionReadyFragment detailFragment = new LoftAuctionReadyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_hall_ready);
        initView();
        // getArguments() is expected to be non-null here because getInstance always sets a bundle.
        liveId = getArguments().getString("liveId");
        // initRecy must create mAdapter before getDatas, otherwise the result handler finds a null
        // adapter and drops the rows.
        initRecy();
        getDatas();
    }

    private void initView() {
        recyReady = (RecyclerView) findViewById(R.id.recy_ready);
    }

    private void initRecy() {
        mAdapter = new LoftAuctionReadyAdapter(new ArrayList<LoftAuctionReadyBean.AboutOfAuctionPigeonListBean>(0));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_project_auction_hall_tab3_pigeon");
                // Passes this fragment as the listener so the detail page can call
                // removeDetailFragment when it closes.
                detailFragment = AuctionReadyDetailFragment.getInstance(mAdapter.getData().get(position).getId() + "", liveId,LoftAuctionReadyFragment.this);
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // The detail is added on top of the list rather than replacing it, and the back
                // stack entry lets the back button or removeDetailFragment take it off again.
                transaction.add(R.id.layout_container, detailFragment, "detailFragment");
                transaction.addToBackStack("detailFragment");
                transaction.commit();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row bean and utilsList.get(position) must describe the same pigeon; this
                // holds because getDatas fills both from one response in the same order.
                LoftAuctionReadyBean.AboutOfAuctionPigeonListBean item = mAdapter.getData().get(position);
                int curReadyMoney = item.getCurReadyMoney();
                int minMoney = item.getMinMoney();
                int eachAddPrice = item.getEachAddPrice();
                switch (view.getId()) {
                    case R.id.tv_increase:
                        // The helper takes the current price in yuan and the bid count, and its
                        // new amount is copied back to the row truncated to int. For example,
                        // currentPrice 12345 becomes 12345 / 100 = 123 by integer division.
                        utilsList.get(position).addMoney(item.getCurrentPrice() / 100, item.getBidTimes());
                        item.setCurReadyMoney((int) utilsList.get(position).getCurMoney());
                        break;
                    case R.id.tv_reduce:
                        utilsList.get(position).reduceMoney(item.getCurrentPrice() / 100, item.getBidTimes());
                        item.setCurReadyMoney((int) utilsList.get(position).getCurMoney());
                        break;
                    case R.id.tv_offer_a_price:
                        // The merchant id is fetched only while the host activity is still alive;
                        // if it stays empty, checkDepositEnough shows a toast and stops.
                        if (TextUtils.isEmpty(eUserId)) {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                eUserId = ((LoftAuctionHallActivity) mActivity).geteUserId();
                            }
                        }
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_project_auction_hall_tab3_bid");
                        // Sends the amount the user has stepped to in the helper, in yuan.
                        checkDepositEnough((int) utilsList.get(position).getCurMoney(), item.getId() + "");
                        break;
                }
                // Runs for every child click, including the bid button, so the row is redrawn with
                // its updated ready money.
                mAdapter.setData(position, item);
            }
        });
        recyReady.setAdapter(mAdapter);
        recyReady.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // Shown by the adapter whenever its data list is empty, including after a response with no
        // pigeons.
        View view_empty = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_big_img, null);
        TextView tv_default = (TextView) view_empty.findViewById(R.id.text);
        tv_default.setText("暂时没有内容哦~");
        mAdapter.setEmptyView(view_empty);
        //添加header
        View header = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.view_header_auction_hall_finish, recyReady, false);
        TextView tv_head = (TextView) header.findViewById(R.id.tv_head_text);
        tv_head.setText("最近10羽");
        mAdapter.addHeaderView(header);
    }

    /**
     * 移除详情的frg 模块。
     */
    @Override
    public void removeDetailFragment() {
        // Reloads the list before closing the detail, so prices changed while the detail was open
        // are shown when the list reappears.
        getDatas();
        FragmentManager fm = getChildFragmentManager();
        // The count is read once before the loop; each popBackStackImmediate removes one entry at
        // once, so the loop empties the child back stack.
        int backStackCount = fm.getBackStackEntryCount();
        if (backStackCount == 0) {
            return;
        }
        for (int i = 0; i < backStackCount; i++) {
            fm.popBackStackImmediate();
        }

    }


    /**
     * Requests the pigeons in the "AUCTION_START" state for liveId on the io thread and handles
     * the result on the main thread.
     */
    public void getDatas() {
        // Runs first because the helpers built below read bidConfigList when they are created.
        checkRules();
        Log.d("devuser", "请求了即将开拍");
        if (TextUtils.isEmpty(liveId)) {
            liveId = getArguments().getString("liveId");
        }
        Observable<BaseBean<LoftAuctionReadyBean>> observable = RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class).getLoftAuctionReady(liveId, "AUCTION_START");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//消息处理线程
                .subscribe(new Consumer<BaseBean<LoftAuctionReadyBean>>() {//消息处理
                               @Override
                               public void accept(BaseBean<LoftAuctionReadyBean> entity) throws Exception {
                                   if ("success".equals(entity.getStatus())) {
                                       // A null or empty list clears utilsList and the adapter
                                       // rows together.
                                       if (entity.getValue().getAboutOfAuctionPigeonList() == null || entity.getValue().getAboutOfAuctionPigeonList().size() == 0) {
                                           utilsList.clear();
                                           if (mAdapter != null)
                                               mAdapter.setNewData(new ArrayList<LoftAuctionReadyBean.AboutOfAuctionPigeonListBean>());
                                       } else {
                                           utilsList.clear();
                                           for (int a = 0; a < entity.getValue().getAboutOfAuctionPigeonList().size(); a++) {
                                               LoftAuctionReadyBean.AboutOfAuctionPigeonListBean bean = entity.getValue().getAboutOfAuctionPigeonList().get(a);
                                               // Each helper starts from the current price in yuan
                                               // and the bid count, and its starting amount becomes
                                               // both the row's minimum and its ready money. Its
                                               // step comes from getCurEachAddPrice for that
                                               // amount; for example, a price of 20000 starts the
                                               // helper at 200.
                                               LoftAuctionPriceUtils priceUtils = new LoftAuctionPriceUtils(bidConfigList, bean.getCurrentPrice() / 100, bean.getBidTimes());
                                               utilsList.add(priceUtils);
                                               entity.getValue().getAboutOfAuctionPigeonList().get(a).setEachAddPrice((int) priceUtils.getCurEachAddPrice(priceUtils.getCurMoney()));
                                               entity.getValue().getAboutOfAuctionPigeonList().get(a).setMinMoney((int) priceUtils.getCurMoney());
                                               entity.getValue().getAboutOfAuctionPigeonList().get(a).setCurReadyMoney((int) priceUtils.getCurMoney());
                                           }
                                           // utilsList is already filled at this point, so without
                                           // an adapter only the rows are skipped.
                                           if (mAdapter == null)
                                               return;
                                           mAdapter.setNewData(entity.getValue().getAboutOfAuctionPigeonList());
                                       }
                                   } else {
                                       // On a non-success status the existing rows and utilsList
                                       // are left untouched.
                                       ToastUtils.showShortToast(entity.getErrorTip());
                                   }
                               }
                           }, new Consumer<Throwable>() {//异常处理
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   // A failed request leaves the list as it was and only reports
                                   // the error.
                                   showNetworkError();
                                   CLogUtils.d("devuser", e.getMessage());
                               }
                           }
                );
    }


    /**
     * Copies the host's bid rules only while the local list is empty, so the first non-empty set
     * is kept for the fragment's lifetime; if the host returns an empty list, the copy is tried
     * again on the next getDatas.
     */
    private void checkRules() {
        if (bidConfigList.size() == 0) {
            bidConfigList.clear();
            bidConfigList.addAll(((LoftAuctionHallActivity) mActivity).getBidConfigList());
        }
    }

    /**
     * curReadyMoney is in yuan and is sent multiplied by 100, with the user key, merchant id and
     * liveId. A true answer leads to the confirmation dialog and a false one to the recharge
     * prompt; a loading dialog is shown in onStart and dismissed in onComplete or onError.
     */
    private void checkDepositEnough(final int curReadyMoney, final String pigeonId) {
        if (TextUtils.isEmpty(eUserId)) {
            ToastUtils.showShortToastSafe("没有获取到公棚商户信息，请重试");
            return;
        }
        Observable<BaseBean<Boolean>> depositObservable = RetrofitProvider.provideRetrofitInstance(0).
                create(LoftAuctionService.class).
                checkDepositIsEnough(TaskManager.getInstance().getUserKey(), curReadyMoney * 100, eUserId, liveId);

        depositObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//消息处理线程
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> value) {
                        // A non-success status only shows the server's error tip, and no dialog
                        // opens.
                        if ("success".equals(value.getStatus())) {
                            if (value.getValue()) {
                                showFinalCheckAddMoneyDialog(curReadyMoney, pigeonId);
                            } else {
                                showNotEnoughMoneyDialog();
                            }
                        } else {
                            ToastUtils.showShortToast(value.getErrorTip());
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
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();
                    }
                });
    }

    /**
     * 余额不足提示dialog
     */
    private void showNotEnoughMoneyDialog() {
        // Dismissing with cancel does nothing else; ok goes to the deposit page for this loft.
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_content = (TextView) view.findViewById(R.id.content);
        tv_title.setText("保证拍卖金不足");
        tv_content.setText("保证金比例1:4");
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        final Dialog dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {//立即充值
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_auction_hall_bid_go_caution_money");
                LoftAuctionLoft loft = new LoftAuctionLoft();
                // liveId is used as the loft id here and must be numeric, or Long.parseLong throws
                // NumberFormatException.
                loft.id = Long.parseLong(liveId);
                ActivityUtil.startActivity(getActivity(), DepositLoftAuctionActivity.class, loft);
                dialog.dismiss();
            }
        });
    }

    /**
     * 确认加价提示对话框
     */
    private void showFinalCheckAddMoneyDialog(final double finalMoney, final String pigeonId) {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText("确定以" + String.format("%.2f", finalMoney) + "元出价参与本次竞拍?");
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        final Dialog dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bid request is started before the dialog is dismissed, and its own loading
                // dialog covers the wait.
                requestAddAPrice(finalMoney, pigeonId);
                dialog.dismiss();
            }
        });
    }


    /**
     * 请求加价竞拍接口
     */
    private void requestAddAPrice(final double finalMoney, String pigeonId) {
        Observable<BaseBean<LoftAuctionAddAPriceResultBean>> addAPriceObservable = RetrofitProvider.provideRetrofitInstance(0).
                create(LoftAuctionService.class).
                bidPigeons(TaskManager.getInstance().getUserKey(), pigeonId, (int) (finalMoney * 100));
        addAPriceObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//消息处理线程
                .subscribe(new DisposableObserver<BaseBean<LoftAuctionAddAPriceResultBean>>() {
                    @Override
                    public void onNext(BaseBean<LoftAuctionAddAPriceResultBean> value) {
                        // getDatas runs before the success toast, so the list refresh starts at
                        // once; on failure the rows keep the amount the user chose.
                        if ("success".equals(value.getStatus())) {
                            getDatas();
                            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_auction_hall_bid_success");
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), "加价竞拍成功");
                        } else {
                            ToastUtils.showShortToast(value.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only reports the error and closes the loading dialog;
                        // the list is not reloaded.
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
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();
                    }
                });
    }

}
