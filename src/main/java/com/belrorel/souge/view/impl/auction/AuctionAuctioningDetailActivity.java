/*
 * Shows one auction project: a header with the seller, phone, address and start and end times, and
 * below it the project's pigeons from AuctionService. The project arrives in the intent extra
 * "data", and onCreate draws the header from it. Each onResume and each pull-to-refresh calls
 * getAuctionProjectDetail. On a success status the observer swaps in the returned project, copies
 * the seller id from the first pigeon, replaces the rows and rebuilds the header. Tapping a pigeon
 * opens its detail screen, tapping the seller area opens the seller's credit rating, and the share
 * icon opens a share dialog that carries the current project.
 */
package com.belrorel.souge.view.impl.auction;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.bo.AuctionProjectDetail;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.adapter.AuctionAuctioningDetailItemAdapter;
import com.belrorel.souge.view.impl.other.ShareAuctionSubjectFragment;
import com.belrorel.souge.view.impl.sale.BusinessCreditRatingActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionAuctioningDetailActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AuctionAuctioningDetailItemAdapter adapter;
    private AuctionProject subject;
    /**
     * Set when a request starts; together with responseTime it is handed to the adapter in onNext.
     */
    private long requestTime = 0;

    private long responseTime = 0;
    private ImageView share;
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_auctioning_detail);
        // Expects a serialized AuctionProject under "data"; the title, the header and every
        // request read it.
        subject = (AuctionProject) getIntent().getExtras().get("data");
        setBackListener();
        // Titles longer than 10 characters are cut, so a 14-character title shows its first 10
        // characters followed by "...".
        if (subject.projectTitle.length() > 10) {
            setCustomTitle(subject.projectTitle.substring(0, 10) + "...");
        } else {
            setCustomTitle(subject.projectTitle);
        }
        // The order matters: initAdapter needs the mRecyclerView found by init, and addHeader adds
        // its view to the adapter and inflates it against mRecyclerView's parent.
        init();
        // create the adapter
        initAdapter();
        addHeader(subject);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which includes the first resume after onCreate and each return
        // from a pigeon or seller screen.
        getAuctionProjectDetail(subject);
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any request still running, so its callbacks cannot touch views once
        // the activity is gone.
        disposables.dispose();
        super.onDestroy();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject == null) {
                    showToast("分享失败");
                    return;
                }
                showShareFragment();
            }
        });
    }

    /**
     * 初始化 适配器
     */
    private void initAdapter() {
        // create the adapter
        adapter = new AuctionAuctioningDetailItemAdapter(
                R.layout.item_auction_auctioning_detail, new ArrayList());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon item = (AuctionPigeon) adapter.getItem(position);
                ActivityUtil.startActivity(AuctionAuctioningDetailActivity.this, AuctionPigeonDetailActivity.class, item);
            }
        });
    }

    /**
     * 添加头部界面
     *
     * @param subject
     */
    private void addHeader(final AuctionProject subject) {
        // Inflated against the list's parent to get layout params but not attached (false); the
        // adapter adds it as a header at the end.
        View view = getLayoutInflater().inflate(R.layout.header_auction_auctioning_detail, (ViewGroup) mRecyclerView.getParent(), false);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView address = (TextView) view.findViewById(R.id.address);
        TextView start = (TextView) view.findViewById(R.id.start);
        TextView end = (TextView) view.findViewById(R.id.end);
        // Underlines the phone number; the listener below dials it through ActivityUtil.makeCall.
        phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        name.setText(subject.sellerName);
        View viewTitle = view.findViewById(R.id.container);
        viewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners capture the parameter, not the field, so each rebuilt header acts
                // on the project it was built from. eUserId is set by this screen only from the
                // first pigeon of a detail response.
                ActivityUtil.startActivity(AuctionAuctioningDetailActivity.this, BusinessCreditRatingActivity.class, subject.eUserId);
            }
        });
        phone.setText(subject.telephone);
        address.setText(subject.address);
        start.setText(TimeUtils.millis2String(subject.beginDate, "yyyy年MM月dd日HH时mm分"));
        end.setText(TimeUtils.millis2String(subject.endDate, "yyyy年MM月dd日HH时mm分"));
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.makeCall(AuctionAuctioningDetailActivity.this, subject.telephone);
            }
        });
        adapter.addHeaderView(view);
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        // No load-more listener is set on this screen, so a refresh only fetches again, and the
        // rows are replaced when the response arrives.
        adapter.setEnableLoadMore(false);
        getAuctionProjectDetail(subject);
    }


    /**
     * 根据status 的不同类型不同的list
     *
     * @param subject
     */
    private void getAuctionProjectDetail(AuctionProject subject) {
        AuctionService instance =
                RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        // Requests the project's detail by id, with the user's key and null as the third argument.
        Observable<AuctionProjectDetail> observable = instance.getAuctionProjectDetail(
                TaskManager.getInstance().getUserKey(),
                subject.id,
                null);
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AuctionProjectDetail>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Taken when the subscription starts, before the request is sent.
                        requestTime = TimeUtils.getNowTimeMills();
                        StyledDialog.buildLoading(AuctionAuctioningDetailActivity.this, "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(AuctionProjectDetail response) {
                        if (response.getStatus().equals("success")) {
                            responseTime = TimeUtils.getNowTimeMills();
                            // Passes both timestamps together, so a request sent at 1000 ms and
                            // answered at 1250 ms gives the adapter the pair (1000, 1250).
                            adapter.setRequestTimeAnResponseTime(requestTime, responseTime);
                            // 项目
                            if (response.getProject() != null) {
                                // A null project keeps the current subject, so the rebuilt header
                                // still has data to show.
                                AuctionAuctioningDetailActivity.this.subject = response.getProject();
                            }
                            // The seller id comes from the first pigeon; an empty list keeps the
                            // earlier eUserId.
                            if (response.getList().size() > 0) {
                                // 卖家编号
                                AuctionAuctioningDetailActivity.this.subject.eUserId = response.list.get(0).eUserId ;
                            }
                            // 鸽子列表
                            adapter.setNewData(response.getList());
                            // Removing the old headers first leaves exactly one header after each
                            // reload; without it, every resume would stack another copy.
                            adapter.removeAllHeaderView();
                            addHeader(AuctionAuctioningDetailActivity.this.subject);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Only the error path reports a network failure. A non-success status in
                        // onNext changes nothing on screen and still ends in onComplete.
                        StyledDialog.dismissLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        // Closes the loading dialog and stops the spinner after any onNext
                        // outcome, including a non-success status that left the list as it was.
                        StyledDialog.dismissLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                }));
    }


    public void showShareFragment() {
        DialogFragment fragment = new ShareAuctionSubjectFragment();
        Bundle bundle = new Bundle();
        // Shares whatever subject holds at this moment, which after a reload is the project from
        // the latest response.
        bundle.putSerializable("data", subject);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment.show(transaction, "share_fragment");
    }

}
