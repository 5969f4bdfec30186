/*
 * Shows one auction project to a buyer: a header with the seller's contact details and the
 * project's time span, and below it the project's pigeons. In onCreate, the AuctionProject passed
 * under the extra "data" sets the shortened title and the first header. onResume and
 * swipe-to-refresh both run getAuctionProjectDetail, which keeps only one request alive, in
 * detailObserver. A successful response may replace subject, after which the list is reset and the
 * header is rebuilt from subject. Tapping a pigeon opens its detail screen, and the share icon
 * hands subject to a share fragment.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionBuyerAuctioningDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private AuctionAuctioningDetailItemAdapter adapter;
    private AuctionProject subject;
    private ImageView share;
    /**
     * Holds the single running detail request so that a new fetch or onDestroy can cancel it
     * before its response is applied.
     */
    private DisposableObserver<AuctionProjectDetail> detailObserver;
    /**
     * Device times at request start and at a successful response, passed to the adapter together
     * after each success.
     */
    private long requestTime = 0;
    private long responseTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_buyer_auctioning_detail);
        subject = (AuctionProject) getIntent().getExtras().get("data");
        setBackListener();
        // Titles longer than 10 characters are cut: a 12-character title becomes its first 10
        // characters followed by "...".
        if (subject.projectTitle.length() > 10) {
            setCustomTitle(subject.projectTitle.substring(0, 10) + "...");
        } else {
            setCustomTitle(subject.projectTitle);
        }
        init();
        initAdapter();
        // The header is drawn from the intent's project right away, so it shows before the first
        // response arrives.
        addHeader(subject);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first, so the list is loaded here
        // rather than in onCreate.
        getAuctionProjectDetail(subject);
    }

    @Override
    protected void onDestroy() {
        if (detailObserver != null) {
            detailObserver.dispose();
        }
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
                // subject is replaced only by a successful response that carried a project.
                if (subject == null) {
                    showToast("分享失败");
                } else {
                    showShareFragment();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new AuctionAuctioningDetailItemAdapter(R.layout.item_auction_auctioning_detail, new ArrayList<AuctionPigeon>());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped AuctionPigeon to AuctionBuyerPigeonDetailActivity.
                AuctionPigeon data = (AuctionPigeon) adapter.getItem(position);
                ActivityUtil.startActivity(AuctionBuyerAuctioningDetailActivity.this,
                        AuctionBuyerPigeonDetailActivity.class, data);
            }
        });
    }

    /**
     * Its click handlers capture the project passed in, so after each rebuild they use the latest
     * subject's eUserId and telephone.
     */
    private void addHeader(final AuctionProject subject) {
        View headerView = getLayoutInflater().inflate(R.layout.header_auction_auctioning_detail,
                (ViewGroup) mRecyclerView.getParent(), false);

        TextView name = (TextView) headerView.findViewById(R.id.name);
        TextView phone = (TextView) headerView.findViewById(R.id.phone);
        TextView address = (TextView) headerView.findViewById(R.id.address);
        TextView start = (TextView) headerView.findViewById(R.id.start);
        TextView end = (TextView) headerView.findViewById(R.id.end);
        phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

        name.setText(subject.sellerName);

        headerView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(AuctionBuyerAuctioningDetailActivity.this, BusinessCreditRatingActivity.class, subject.eUserId);
            }
        });

        phone.setText(subject.telephone);
        address.setText(subject.address);
        start.setText(TimeUtils.millis2String(subject.beginDate, "yyyy年MM月dd日HH时mm分"));
        end.setText(TimeUtils.millis2String(subject.endDate, "yyyy年MM月dd日HH时mm分"));

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.makeCall(AuctionBuyerAuctioningDetailActivity.this, subject.telephone);
            }
        });


        adapter.addHeaderView(headerView);
    }

    private void getAuctionProjectDetail(AuctionProject project) {
        // Disposing the previous observer first leaves at most one request alive, so overlapping
        // fetches from onResume and a swipe cannot both write the list.
        if (detailObserver != null) {
            detailObserver.dispose();
        }
        detailObserver = RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getAuctionProjectDetail(TaskManager.getInstance().getUserKey()
                        , project.id, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AuctionProjectDetail>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        requestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(AuctionProjectDetail s) {

                        if (s.getStatus().equals("success")) {
                            responseTime = TimeUtils.getNowTimeMills();
                            adapter.setRequestTimeAnResponseTime(requestTime, responseTime);
                            if (s.getProject() != null) {
                                AuctionBuyerAuctioningDetailActivity.this.subject = s.getProject();
                            }
                            // The seller id used by the header's credit rating link is copied from
                            // the first listed pigeon; with an empty list, subject keeps the
                            // eUserId it already had.
                            if (s.getList().size() > 0) {
                                AuctionBuyerAuctioningDetailActivity.this.subject.eUserId = s.list.get(0).eUserId;
                            }
                            adapter.setNewData(s.getList());
                            // The old header is removed before addHeader adds a new one, so
                            // repeated refreshes keep exactly one header.
                            adapter.removeAllHeaderView();
                            addHeader(AuctionBuyerAuctioningDetailActivity.this.subject);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        getAuctionProjectDetail(subject);
    }
    /**
     * 分享
     */
    public void showShareFragment() {
        // The fragment receives the current subject, which a successful response may have
        // replaced, as a Serializable under "data".
        final DialogFragment fragment = new ShareAuctionSubjectFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", subject);
        fragment.setArguments(arguments);
        fragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }
}
