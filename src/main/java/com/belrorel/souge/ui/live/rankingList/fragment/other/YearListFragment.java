/*
 * Shows a ranking board with three podium slots, a scrolling list for the remaining places and a
 * bottom bar with the logged-in user's own entry. getRankingListData fetches the board for the
 * given type. onNext puts the first three entries in rankingListTop and the rest in rankingList,
 * then setFirstThree fills the views and schedules the next load. RefreshTime clears both lists
 * and loads again after SHOW_DIALOG milliseconds. The visibility, pause, resume and destroy
 * callbacks add or remove that pending refresh, and each post is preceded by removeCallbacks, so
 * no more than one is ever queued. init must run before RefreshTime fires, because it creates the
 * adapter that RefreshTime notifies.
 */
package com.belrorel.souge.ui.live.rankingList.fragment.other;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.Ranking;
import com.belrorel.souge.bean.live.RankingList;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.rankingList.adapter.RankingListAdapter;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class YearListFragment extends LazyFragment {
    private RecyclerView recyclerView;

    //个人头像
    private ImageView rankingListImage;
    private TextView rankingListName;
    private TextView rankingListCount;
    private TextView rankingListGebi;
    private LinearLayout rankingListLyOne;
    private LinearLayout rankingListLyTwo;
    private LinearLayout rankingListLyThree;
    private LinearLayout bottomLy;
    //排行榜前三名头像
    private ImageView rankListOneImage;
    private ImageView rankListTwoImage;
    private ImageView rankListThreeImage;
    private RankingListAdapter rankingListAdapter;
    /**
     * Shown or hidden together with bottomLy in setFirstThree, so the separator never appears
     * without the user's bar.
     */
    private View rankingListView;
    private TextView one_text1;
    private TextView two_text1;
    private TextView three_text1;
    private TextView one_text2;
    private TextView two_text2;
    private TextView three_text2;
    private ImageView rankListOneBg;
    /**
     * Replaced on each successful load and may be null, which hides the bottom bar.
     */
    private Ranking userTopBoard; //个人排行榜

    /**
     * Posts only RefreshTime, and every post is preceded by removeCallbacks, so at most one
     * refresh is pending at a time.
     */
    Handler TimerHandler = new Handler();
    /**
     * Holds only the latest request, because each load overwrites it, so disposeRanking can cancel
     * only the most recent one.
     */
    private Disposable rankingDisposable;

    /**
     * The adapter's backing list, passed in init. It is changed in place and followed by
     * notifyDataSetChanged, and never reassigned, so the adapter keeps seeing it.
     */
    private List<Ranking> rankingList = new ArrayList<>();
    /**
     * Filled with the first three entries of a load; the podium views and the three podium click
     * handlers read it by index.
     */
    private List<Ranking> rankingListTop = new ArrayList<>();
    /**
     * Read from the arguments and sent with each request. A value of 1 presets the podium amount
     * labels, and a value of 2 shows the user's bar without the identity check.
     */
    private int type = 0;

    /**
     * Delay in milliseconds before the next reload, so 30000 gives one refresh every 30 seconds.
     */
    private static final int SHOW_DIALOG = 30000;

    //定时刷新排行榜
    Runnable RefreshTime = new Runnable() {

        @Override
        public void run() {
            // onNext appends rather than replaces, so without these clears every refresh would
            // duplicate the board. The rank numbering in onNext also indexes rankingList from zero
            // and needs it empty. The podium texts and images are left as they are until new data
            // overwrites them.
            rankingListTop.clear();
            rankingList.clear();
            rankingListAdapter.notifyDataSetChanged();
            getRankingListData();
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_rankinglist_year);

        // Expects the Bundle set by newInstance; a fragment created without arguments gets null
        // here.
        type = getArguments().getInt("type");
        // Binds the views, creates the adapter and starts the first load, so data is requested as
        // soon as the lazy view is built.
        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only restarts the 30-second countdown and does not load at once.
        // Becoming hidden cancels the countdown, so hidden pages stay idle.
        if (isVisibleToUser) {
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime, SHOW_DIALOG);
        } else {
            TimerHandler.removeCallbacks(RefreshTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending refresh and any running request so neither continues after the
        // fragment is gone.
        TimerHandler.removeCallbacks(RefreshTime);
        disposeRanking();
    }

    /**
     * The loading dialog is dismissed only when a live request is cancelled here, because a
     * disposed observer receives no onError or onComplete that would close it.
     */
    private void disposeRanking() {
        if (rankingDisposable != null && !rankingDisposable.isDisposed()) {
            rankingDisposable.dispose();
            StyledDialog.dismissLoading();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // A paused fragment stops refreshing. A refresh is posted again when it resumes or becomes
        // visible, or when a load completes while it is shown and resumed.
        TimerHandler.removeCallbacks(RefreshTime);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Resuming a page that is not the visible one schedules nothing; setUserVisibleHint posts
        // the refresh later if the page becomes visible.
        if (getUserVisibleHint()) {
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime, SHOW_DIALOG);
        }
    }

    /**
     * Stores type under the "type" key that onCreateViewLazy reads back.
     */
    public static YearListFragment newInstance(int type) {
        YearListFragment fragment = new YearListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void init() {
        rankingListView = findViewById(R.id.rankinglist_bottom_view);
        rankingListLyOne = (LinearLayout) findViewById(R.id.ranklist_ly_one);
        rankingListLyTwo = (LinearLayout) findViewById(R.id.ranklist_ly_two);
        rankingListLyThree = (LinearLayout) findViewById(R.id.ranklist_ly_three);
        bottomLy = (LinearLayout) findViewById(R.id.rankinglist_bottom_ly);
        rankListOneBg = (ImageView) findViewById(R.id.ranklist_one_bg);
        rankingListImage = (ImageView) findViewById(R.id.rankinglist_image);
        rankingListName = (TextView) findViewById(R.id.rankinglist_name);
        rankingListCount = (TextView) findViewById(R.id.rankinglist_count);
        rankingListGebi = (TextView) findViewById(R.id.rankinglist_gebi);
        rankListOneImage = (ImageView) findViewById(R.id.ranklist_one_image);
        rankListTwoImage = (ImageView) findViewById(R.id.ranklist_two_image);
        rankListThreeImage = (ImageView) findViewById(R.id.ranklist_three_image);
        one_text1 = (TextView) findViewById(R.id.one_text1);
        one_text2 = (TextView) findViewById(R.id.one_text2);
        two_text1 = (TextView) findViewById(R.id.two_text1);
        two_text2 = (TextView) findViewById(R.id.two_text2);
        three_text1 = (TextView) findViewById(R.id.three_text1);
        three_text2 = (TextView) findViewById(R.id.three_text2);

        // For type 1 the podium amounts show zero until setFirstThree writes the real values for
        // the slots that have entries.
        if (type == 1) {
            one_text2.setText("金额：0");
            two_text2.setText("金额：0");
            three_text2.setText("金额：0");
        }

        recyclerView = (RecyclerView) findViewById(R.id.rankinglist_rv);

        rankingListAdapter = new RankingListAdapter(rankingList);

        // The layout manager uses TaskManager's current context, not this fragment's own context.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(rankingListAdapter);

        //第一个排行榜旋转背景
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        //time为转一圈的时间
        animation.setDuration(3000);
        //设置动画的插补器
        animation.setInterpolator(lin);
        //开启动画
        rankListOneBg.startAnimation(animation);

        // The load starts before the listeners below are attached. They read rankingListTop and
        // rankingList when clicked, so they always use the latest loaded data.
        getRankingListData();
        //个人排行榜第一名跳转
        rankingListLyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login. A logged-in user opens the first entry if
                // there is one, or sees a "no data" toast. Slots two and three use the same
                // pattern, needing at least 2 and 3 entries.
                if (TaskManager.getInstance().isLogin()) {
                    if (rankingListTop.size() >= 1) {
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(0).eUserId, rankingListTop.get(0).nickName, 1);
                    } else {
                        ToastUtil.show(getApplicationContext(), "暂无数据！");
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        //个人排行榜第二名跳转
        rankingListLyTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (rankingListTop.size() >= 2) {
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(1).eUserId, rankingListTop.get(1).nickName, 1);
                    } else {
                        ToastUtil.show(getApplicationContext(), "暂无数据！");
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        //个人排行榜第三名跳转
        rankingListLyThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (rankingListTop.size() >= 3) {
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(2).eUserId, rankingListTop.get(2).nickName, 1);
                    } else {
                        ToastUtil.show(getApplicationContext(), "暂无数据！");
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        //列表
        rankingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TaskManager.getInstance().isLogin()) {
                    // position indexes rankingList directly, the same list the adapter displays.
                    TaskManager.getInstance().personalExhibition(rankingList.get(position).eUserId, rankingList.get(position).nickName, 1);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    //设置前三位
    private void setFirstThree() {
        if (rankingListTop != null) {
            // Fills only as many slots as there are entries. For example, with 2 entries slots one
            // and two are written and slot three keeps its earlier image and text. The getContext
            // checks skip the writes while the fragment is detached.
            for (int i = 0; i < rankingListTop.size(); i++) {
                switch (i) {
                    case 0:
                        if (getContext() != null) {
                            RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(0).getHeadImg(), rankListOneImage, requestOptions);
                            one_text1.setText(rankingListTop.get(0).getNickName());
                            one_text2.setText(rankingListTop.get(0).getBoardValueStr());
                        }
                        break;
                    case 1:
                        if (getContext() != null) {
                            RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(1).getHeadImg(), rankListTwoImage, requestOptions);
                            two_text1.setText(rankingListTop.get(1).getNickName());
                            two_text2.setText(rankingListTop.get(1).getBoardValueStr());
                        }
                        break;
                    case 2:
                        if (getContext() != null) {
                            RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(2).getHeadImg(), rankListThreeImage, requestOptions);
                            three_text1.setText(rankingListTop.get(2).getNickName());
                            three_text2.setText(rankingListTop.get(2).getBoardValueStr());
                        }
                        break;
                }
            }
        }

        //判断是否登录
        if (TaskManager.getInstance().isLogin()) {
            if (userTopBoard != null) {
                //type为2时无需判断主播
                if (type == 2) {
                    bottomLy.setVisibility(View.VISIBLE);
                    rankingListView.setVisibility(View.VISIBLE);

                    RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
                    // The user's avatar loads with this fragment as Glide's context, while the
                    // podium avatars use TaskManager's current context.
                    GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage, requestOptions);
                    rankingListName.setText(userTopBoard.getNickName());
                    rankingListCount.setText(userTopBoard.getRankStr());
                    rankingListGebi.setText(userTopBoard.getBoardValueStr());
                } else if ("LIVE_IDENTIFY_USER_FAMOUS".equals(TaskManager.getInstance().getUser().liveIdentifyEnum) ||
                        "LIVE_IDENTIFY_USER_COMMON".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)) {

                    bottomLy.setVisibility(View.VISIBLE);
                    rankingListView.setVisibility(View.VISIBLE);

                    RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
                    GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage, requestOptions);
                    rankingListName.setText(userTopBoard.getNickName());
                    rankingListCount.setText(userTopBoard.getRankStr());
                    rankingListGebi.setText(userTopBoard.getBoardValueStr());
                } else {
                    bottomLy.setVisibility(View.GONE);
                    rankingListView.setVisibility(View.GONE);
                }
            } else {
                bottomLy.setVisibility(View.GONE);
                rankingListView.setVisibility(View.GONE);
            }
        } else {
            bottomLy.setVisibility(View.GONE);
            rankingListView.setVisibility(View.GONE);
        }
        // Each load schedules the next one, so the ranking refreshes every SHOW_DIALOG ms while
        // this keeps succeeding and the page is shown. Removing first leaves at most one pending refresh.
        if (isResumed() && getUserVisibleHint()) {
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime, SHOW_DIALOG);
        }
    }

    //排行榜数据
    private void getRankingListData() {
        // Builds the service again on each load from provideRetrofitInstance(0).
        LiveService api = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);

        // The request runs on the io scheduler, and its results arrive on the main thread, so the
        // lists, adapter and views are touched only there. It sends the user key, type and 2.
        rankingDisposable = api.getLiveTopBoardList(TaskManager.getInstance().getUserKey(), type, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RankingList>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<RankingList> t) {
                        // A non-success status only closes the dialog and does not reschedule, so
                        // periodic refresh stops until a visibility or resume callback posts it
                        // again. The same holds for a success with a null value.
                        if (t.status.equals("success")) {
                            if (t.value != null) {
                                // The first three entries go to the podium and the rest are
                                // numbered by their position in the response. For example, with 5
                                // entries, i=3 lands at rankingList[0] with count 4, and i=4 lands
                                // at rankingList[1] with count 5.
                                for (int i = 0; i < t.value.getLiveTopBoardListDTOList().size(); i++) {
                                    if (i <= 2) {
                                        rankingListTop.add(t.value.getLiveTopBoardListDTOList().get(i));
                                    } else {
                                        rankingList.add(t.value.getLiveTopBoardListDTOList().get(i));
                                        rankingList.get(i - 3).setCount(i + 1);
                                    }
                                }
                                userTopBoard = t.value.getCurrentUserTopBoardInfo();
                                // setFirstThree also posts the next refresh when the page is
                                // resumed and visible.
                                setFirstThree();
                                rankingListAdapter.notifyDataSetChanged();
                                StyledDialog.dismissLoading();
                            }
                        } else {
                            StyledDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // A failed load is retried after SHOW_DIALOG only while the page is
                        // resumed and visible. Otherwise the next resume or visibility change
                        // reschedules it.
                        if (isResumed() && getUserVisibleHint()) {
                            TimerHandler.removeCallbacks(RefreshTime);
                            TimerHandler.postDelayed(RefreshTime, SHOW_DIALOG);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Closes the dialog on every path that completes, including a success
                        // whose value was null, where onNext left it open.
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
