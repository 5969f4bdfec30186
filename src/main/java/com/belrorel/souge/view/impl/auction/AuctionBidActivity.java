/*
 * Shows one auctioned pigeon's live bidding screen (its details, a bid amount picker and the bid
 * record list) and keeps it current by polling and swipe-to-refresh. onCreate reads the
 * AuctionPigeon passed under the extra "data". init wires the views and the picker from it,
 * initAdapter fills the list, and then a timer repeatedly calls getAuctionPigeonDetail. Each
 * successful detail response replaces the pigeon field, and the labels, the picker's current value
 * and the list all redraw from it. The bid button runs validate, which stores the amount in
 * bidPrice, and then bidAuctionPigeon sends it; onDestroy stops both timers and disposes every
 * request.
 */
package com.belrorel.souge.view.impl.auction;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jmf.addsubutils.AddSubUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.bo.AuctionPigeonDetail;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.MyTimer;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.adapter.AuctionBidRecordItemAdapter;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

@Deprecated
public class AuctionBidActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private AuctionBidRecordItemAdapter adapter;
    private TextView title;
    private TextView endTimeView;
    private TextView currentTimeView;
    private TextView step;
    private TextView price;
    private TextView btn;
    private AddSubUtils utils;
    private AuctionProject subject;
    private AuctionPigeon pigeon;
    /**
     * Bid amount in whole yuan, copied from the picker by validate and multiplied by 100 when
     * sent, so it is only meaningful right after validate returns true.
     */
    private int bidPrice;
    /**
     * Collects both kinds of request so onDestroy can cancel all still running in one call; after
     * dispose, anything added is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * getAuctionPigeonDetail may replace this timer with a new instance once, so onDestroy must
     * destroy whichever instance the field holds at that point.
     */
    private MyTimer threeSecondTimer;
    private MyTimer oneSecondTimer;

    /**
     * Set when the auction nears its end so the polling timer is rebuilt a single time rather than
     * on every later response.
     */
    private boolean threeSecond = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_bid);
        // The activity must be started with an AuctionPigeon under "data", because init, setView
        // and initAdapter all dereference pigeon and so it has to be read before they run.
        pigeon = (AuctionPigeon) getIntent().getExtras().get("data");

        setBackListener();
        setCustomTitle("在线拍卖");
        init();
        initAdapter();
        // Created with arguments 0 and 3000, this timer calls getAuctionPigeonDetail on each tick,
        // so the prices and bid list refresh without user action.
        threeSecondTimer = new MyTimer(0, 3000, new MyTimer.ITimeExecuteListener() {
            @Override
            public void timeExecute() {
                getAuctionPigeonDetail(pigeon);
            }
        });
        threeSecondTimer.start();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        title = (TextView) findViewById(R.id.title);
        utils = (AddSubUtils) findViewById(R.id.add_sub);
        endTimeView = (TextView) findViewById(R.id.end);
        currentTimeView = (TextView) findViewById(R.id.current);
        step = (TextView) findViewById(R.id.step);
        price = (TextView) findViewById(R.id.price);
        btn = (TextView) findViewById(R.id.btn);
        // Rewrites the current-time label from the device clock on each tick, next to the fixed
        // end time set in setView.
        oneSecondTimer = new MyTimer(0, 1000, new MyTimer.ITimeExecuteListener() {
            @Override
            public void timeExecute() {
                currentTimeView.setText(TimeUtils.getNowTimeString());
            }
        });
        oneSecondTimer.start();
        // The picker works in whole yuan. With currentPrice 12000 and eachAddPrice 500, the step
        // is 5, and both the start value and the minimum are (12000 + 500) / 100 = 125; integer
        // division drops any remainder below 100. Going below the minimum triggers the toast
        // below.
        utils.setStep((int) (pigeon.eachAddPrice / 100)).setCurrentNumber((int) ((pigeon.currentPrice + pigeon.eachAddPrice) / 100))
                .setBuyMin((int) ((pigeon.currentPrice + pigeon.eachAddPrice) / 100))
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForBuyMin(int miniBuy) {
                        Toast.makeText(AuctionBidActivity.this, "当前最低出价不能少于:" + miniBuy, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForInventory(int inventory) {
                    }

                    @Override
                    public void onWarningForBuyMax(int maxBuy) {
                    }
                });
        // Nothing is sent unless validate passes, and validate is also the step that fills
        // bidPrice for bidAuctionPigeon.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    bidAuctionPigeon(pigeon);
                }
            }
        });
        setView();
    }

    /**
     * Redraws from the current pigeon and is reused after every detail response. The price label
     * shows the lowest acceptable next bid, currentPrice plus eachAddPrice.
     */
    private void setView() {
        title.setText(pigeon.auctionTitle);
        endTimeView.setText(TimeUtils.millis2String(pigeon.endDate, "yyyy-MM-dd HH:mm:ss"));
        step.setText(MoneyLongToString.convert(pigeon.eachAddPrice));
        price.setText(MoneyLongToString.convert(pigeon.currentPrice + pigeon.eachAddPrice));
    }

    private void initAdapter() {
        // The first record is flagged as leading. The check avoids get(0) on an empty list, while
        // a null list is handed to the adapter as it is.
        if (pigeon.auctionBidRecordList != null && !pigeon.auctionBidRecordList.isEmpty()) {
            pigeon.auctionBidRecordList.get(0).isLead = true;
        }
        adapter = new AuctionBidRecordItemAdapter(R.layout.item_auction_bid_record, pigeon.auctionBidRecordList);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {

        adapter.setEnableLoadMore(false);


        getAuctionPigeonDetail(pigeon);

    }

    /**
     * Fetches the latest state by the pigeon's id and applies it on the main thread. The parameter
     * shadows the field, so the writes go through AuctionBidActivity.this.pigeon.
     */
    private void getAuctionPigeonDetail(AuctionPigeon pigeon) {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getAuctionPigeonDetail(TaskManager.getInstance().getUserKey()
                        , pigeon.id, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AuctionPigeonDetail>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        showNetworkError();
                    }

                    @Override
                    public void onNext(AuctionPigeonDetail s) {


                        if (s.getStatus().equals("success")) {
                            AuctionBidActivity.this.pigeon = s.getPigeon();
                            adapter.removeAllHeaderView();
                            setView();
                            // The picker is only raised, never lowered. If the user picked 130 and
                            // the new minimum is 128, 130 stays; if the minimum climbs to 135, the
                            // picker jumps to 135. The picker's minimum set in init is not changed
                            // here.
                            if (utils.getNumber() < (int) ((AuctionBidActivity.this.pigeon.currentPrice + AuctionBidActivity.this.pigeon.eachAddPrice) / 100)) {
                                utils.setCurrentNumber((int) ((AuctionBidActivity.this.pigeon.currentPrice + AuctionBidActivity.this.pigeon.eachAddPrice) / 100));
                            }
                            if (AuctionBidActivity.this.pigeon.auctionBidRecordList != null && !AuctionBidActivity.this.pigeon.auctionBidRecordList.isEmpty()) {
                                AuctionBidActivity.this.pigeon.auctionBidRecordList.get(0).isLead = true;
                            }
                            adapter.setNewData(AuctionBidActivity.this.pigeon.auctionBidRecordList);
                            // For a published auction whose endDate is less than 3000000 ms after
                            // the device time, the polling timer is destroyed and recreated once
                            // with the same arguments, now polling the freshly stored pigeon;
                            // threeSecond stops this on later responses.
                            if (AuctionBidActivity.this.pigeon.status.equals("已发布") &&
                                    (s.getPigeon().endDate - TimeUtils.getNowTimeMills() < 3000000) && !threeSecond) {
                                threeSecond = true;
                                if (threeSecondTimer != null) {
                                    threeSecondTimer.destroy();
                                }
                                threeSecondTimer = new MyTimer(0, 3000, new MyTimer.ITimeExecuteListener() {
                                    @Override
                                    public void timeExecute() {
                                        getAuctionPigeonDetail(AuctionBidActivity.this.pigeon);
                                    }
                                });
                                threeSecondTimer.start();
                            }
                        }
                    }
                }));
    }

    /**
     * Sends bidPrice converted back to hundredths (125 becomes 12500), with a loading dialog shown
     * from onStart until the request completes or fails.
     */
    private void bidAuctionPigeon(AuctionPigeon subject) {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .bidAuctionPigeon(TaskManager.getInstance().getUserKey(), subject.id, bidPrice * 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionBidActivity.this, "正在加载...", true, false).show();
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
                    public void onNext(BaseBean s) {

                        // Success re-fetches the detail so the new lead appears, then confirms
                        // with an alert. needPayMoney offers a route to payment. Any other status
                        // shows the server's value as the message, which the cast requires to be a
                        // String.
                        if (s.getStatus().equals("success")) {
                            getAuctionPigeonDetail(AuctionBidActivity.this.pigeon);
                            StyledDialog.buildMdAlert(AuctionBidActivity.this, "提示", "加价竞拍成功", new MyDialogListener() {
                                @Override
                                public void onFirst() {

                                }

                                @Override
                                public void onSecond() {

                                }
                            }).show();
                        } else if ("needPayMoney".equals(s.getStatus())) {
                            showNeedPayDialog(s);
                        } else {
                            StyledDialog.buildMdAlert(AuctionBidActivity.this, "提示", (String) s.getValue(), new MyDialogListener() {
                                @Override
                                public void onFirst() {

                                }

                                @Override
                                public void onSecond() {

                                }
                            }).show();
                        }

                    }
                }));
    }

    /**
     * Shows the server's message in a custom dialog. Confirm opens MaijiaOrderActivity and closes
     * the dialog, and cancel only closes it; the concatenation turns a null value into the text
     * "null".
     */
    private void showNeedPayDialog(BaseBean s) {
        final View customerView = LayoutInflater.from(this).inflate(R.layout.dialog_icon_content_ok_cancel, null, false);

        TextView contentTips = (TextView) customerView.findViewById(R.id.content);
        TextView confirmButton = (TextView) customerView.findViewById(R.id.ok);
        TextView cancelButton = (TextView) customerView.findViewById(R.id.cancel);
        contentTips.setText("" + s.getValue());
        confirmButton.setText("去付款");
        cancelButton.setText("取消");
        final Dialog dialog = StyledDialog.buildCustom(this, customerView, Gravity.CENTER).show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(AuctionBidActivity.this, MaijiaOrderActivity.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * Compares in hundredths. With currentPrice 12000 and eachAddPrice 500, a pick of 125 gives
     * 12500 and passes, while 124 gives 12400 and shows the toast naming 125.
     */
    private boolean validate() {
        bidPrice = utils.getNumber();

        if (bidPrice * 100 < (pigeon.eachAddPrice + pigeon.currentPrice)) {
            showToast("当前最低出价不能少于" + (pigeon.eachAddPrice + pigeon.currentPrice) / 100 + "元");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers so no new polls start, then disposes all pending requests so their
        // callbacks no longer touch this activity's views.
        oneSecondTimer.destroy();
        threeSecondTimer.destroy();
        disposables.dispose();
    }
}
