/*
 * Shows a ranking list for a category (gift, auction or rich) and a period mode, both passed in as
 * arguments. On lazy view creation it binds the views, reads the arguments, attaches the adapter
 * and makes one request. For the current day, week or month modes it also polls again every 30
 * seconds. Both the requests and the polling are bound to the fragment's DESTROY event, so they
 * stop then. Each successful response replaces the adapter's data and shows or hides the current
 * user's own row.
 */
package com.belrorel.souge.ui.live.rankingList.fragment.other;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.Ranking;
import com.belrorel.souge.bean.live.RankingList;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.rankingList.adapter.LiveRankListAdapter;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class LiveRankListFragment extends LazyFragment {

    /**
     * Category values, sent to the service as topBarType.
     */
    public static final int TYPE_TOP_BAR_GIFT = 0;
    public static final int TYPE_TOP_BAR_AUCTION = 1;
    public static final int TYPE_TOP_BAR_RICH = 2;

    /**
     * Mode values. The first three are current periods that startInterval keeps refreshing; the
     * last three are past periods loaded once.
     */
    public static final int TYPE_BAR_DAY = 0;
    public static final int TYPE_BAR_WEEK = 1;
    public static final int TYPE_BAR_MONTH = 2;
    public static final int TYPE_BAR_LAST_DAY = 3;
    public static final int TYPE_BAR_LAST_WEEK = 4;
    public static final int TYPE_BAR_LAST_MONTH = 5;

    RecyclerView recycler;
    ImageView imgMy;
    TextView tvMyName;
    TextView tvMyCoin;
    RelativeLayout layoutMyself;
    TextView tvIntroduce;
    TextView tvMyRank;
    private LiveRankListAdapter mAdapter;
    private Context mContext;
    /** 榜单类别 */
    private int topBarType;
    /** 榜单模式 */
    private int modeType;

    public static LiveRankListFragment getInstance(int topBarType, int modeType) {
        LiveRankListFragment fragment = new LiveRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("topBarType", topBarType);
        bundle.putInt("modeType", modeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager and avatar loading, which all run after attach.
        mContext = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_rank_list);
        initView(getContentView());
        // Must run before requestDatas and startInterval, which both read topBarType and modeType.
        getIntentDatas();
        initViews();
        requestDatas();
        startInterval();
    }

    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        tvIntroduce = view.findViewById(R.id.tv_introduce);
        //我的排名
        imgMy = view.findViewById(R.id.img_my);
        tvMyRank = view.findViewById(R.id.tv_my_rank);
        layoutMyself = view.findViewById(R.id.layout_myself);
        tvMyName = view.findViewById(R.id.tv_my_name);
        tvMyCoin = view.findViewById(R.id.tv_my_coin);
    }

    private void getIntentDatas() {
        topBarType = getArguments().getInt("topBarType");
        modeType = getArguments().getInt("modeType");
    }

    private void startInterval() {
        // Modes 3 to 5, or any other value, match no case, so only the initial request runs. For
        // live modes the first tick comes 30 seconds after creation and then every 30 seconds.
        switch (modeType) {
            case TYPE_BAR_DAY:
            case TYPE_BAR_WEEK:
            case TYPE_BAR_MONTH:
                io.reactivex.Observable
                        .interval(30, 30, TimeUnit.SECONDS)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(aLong -> requestDatas());
                break;

        }
    }

    private void initViews() {
        mAdapter = new LiveRankListAdapter(mContext);
        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Each call sends a new request. Errors go to showNetworkError, and the subscription ends on
     * DESTROY, so a late response does not touch destroyed views.
     */
    private void requestDatas() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        LiveService liveService = retrofit.create(LiveService.class);
        liveService.getLiveTopBoardList(TaskManager.getInstance().getUserKey(), topBarType, modeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(response -> getDataSuccess(response), error -> showNetworkError());
    }

    private void getDataSuccess(BaseBean<RankingList> response) {
        // A status other than "success" is handled the same way as a network failure.
        if (!"success".equals(response.status)){
            showNetworkError();
            return;
        }

        // A null value or a null list leaves the previous adapter data and own row unchanged.
        if (response.value != null && response.value.getLiveTopBoardListDTOList() != null) {
            mAdapter.setDatas(response.value.getLiveTopBoardListDTOList());
            // The own row is shown only for an entry with a non-empty eUserId.
            if (response.value.currentUserTopBoardInfo != null && !TextUtils.isEmpty(response.value.currentUserTopBoardInfo.eUserId)) {
                layoutMyself.setVisibility(View.VISIBLE);
                Ranking boardInfo = response.value.currentUserTopBoardInfo;
                ImageLoadUtils.loadImgCircle(mContext, boardInfo.headImg, imgMy);
                // Concatenating with "" turns a null nickname into the text "null" rather than
                // throwing.
                tvMyName.setText("" + boardInfo.nickName);
                tvMyRank.setText("" + boardInfo.getRankStr());
                tvMyCoin.setText("" + boardInfo.getBoardValueStr());
            } else {
                layoutMyself.setVisibility(View.GONE);
            }
        }
    }
}
