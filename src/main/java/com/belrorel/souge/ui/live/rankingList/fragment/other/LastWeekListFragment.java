/*
 * Shows a ranking board for the category passed in as "type", always requesting mode value 4 from
 * the live service. Lazy view creation binds the views, spins the first-place background and sends
 * one request. The response is split: the first three entries fill the podium slots and the rest
 * go into rankingList, which the RecyclerView adapter holds and redraws on notify. The current
 * user's own entry appears in the bottom bar only when logged in and, for categories other than 2,
 * only for two identity values. The pending request and its loading dialog are torn down when the
 * lazy view is destroyed.
 */
package com.belrorel.souge.ui.live.rankingList.fragment.other;

import android.os.Bundle;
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
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * 上周榜单
 */
 
public class LastWeekListFragment extends LazyFragment {

    /** 底部的布局（显示自己排名信息等） */
    private LinearLayout bottomLy;
    /**
     * Podium containers for places one to three; each click handler reads the matching index of
     * rankingListTop.
     */
    private LinearLayout rankingListLyOne;
    private LinearLayout rankingListLyTwo;
    private LinearLayout rankingListLyThree;
    /** 数据对象列表（正常项） */
    private List<Ranking> rankingList = new ArrayList<>();
    /** 数据对象列表（前三项） */
    private List<Ranking> rankingListTop = new ArrayList<>();
    /**
     * Built over rankingList itself, so onNext refills that same list and calls
     * notifyDataSetChanged. Assigning a new list object to the field would leave the adapter
     * showing the old one.
     */
    private RankingListAdapter rankingListAdapter;
    private RecyclerView recyclerView;
    /** 自己排名信息 */
    private Ranking userTopBoard;
    /** 底部布局的View */
    private View rankingListView;
    /** 自己的头像 */
    private ImageView rankingListImage;
    /** 排名前三用户的头像 */
    private ImageView rankListOneImage;
    private ImageView rankListTwoImage;
    private ImageView rankListThreeImage;
    /**
     * Background behind the first-place avatar; it spins with the animation started in init.
     */
    private ImageView rankListOneBg;
    /** 用户昵称 */
    private TextView rankingListName;
    /** 自己的排名 */
    private TextView rankingListCount;
    /**
     * Shows the current user's board value string in the bottom bar.
     */
    private TextView rankingListGebi;
    /** 对应排名用户的昵称 */
    private TextView one_text1;
    private TextView two_text1;
    private TextView three_text1;
    /** 对应排名用户的榜单数值 */
    private TextView one_text2;
    private TextView two_text2;
    private TextView three_text2;
    /** 榜单类别 */
    private int type = 0;
    /** 榜单数据请求 */
    private Disposable rankingDisposable;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_rankinglist_last_week);
        // Must be read before init(), which uses type for the placeholder text and as the category
        // of the request.
        type = getArguments().getInt("type");
        init();
    }

    /**
     * Stores the category under "type" in the arguments bundle, where onCreateViewLazy reads it
     * back.
     */
    public static LastWeekListFragment newInstance(int type) {
        LastWeekListFragment fragment = new LastWeekListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds all views, sets placeholders and the list, starts the spin, fires the request and
     * wires the click handlers, in that order.
     */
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

        // For category 1 the podium value labels read "金额：0" until data arrives. Other categories
        // keep the text from the layout.
        if (type == 1) {
            one_text2.setText("金额：0");
            two_text2.setText("金额：0");
            three_text2.setText("金额：0");
        }

        recyclerView = (RecyclerView) findViewById(R.id.rankinglist_rv);
        rankingListAdapter = new RankingListAdapter(rankingList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(rankingListAdapter);
        // Loads rotate_anim, then overrides it to 3000 ms with a linear interpolator so the spin
        // keeps a constant speed. It is started once here.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        operatingAnim.setDuration(3000);
        operatingAnim.setInterpolator(interpolator);
        rankListOneBg.startAnimation(operatingAnim);

        // Runs after the adapter is attached, so the response handler can notify it.
        getRankingListData();

        // Each podium handler follows the same rules. A user who is not logged in is sent to
        // login. If there are fewer entries than the slot number, "暂无数据！" is shown; otherwise that
        // user's profile opens. Example: with two entries, tapping slot three finds size 2 < 3 and
        // shows the toast.
        rankingListLyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        rankingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TaskManager.getInstance().isLogin()) {
                    // position indexes rankingList, which excludes the podium, so position 0 is
                    // overall rank 4.
                    TaskManager.getInstance().personalExhibition(rankingList.get(position).eUserId, rankingList.get(position).nickName, 1);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    // 设置前三名的头像、昵称及榜单数值
    private void setFirstThree() {
        if (rankingListTop != null) {
            // Only as many slots as there are entries get updated. With one entry, only slot one
            // changes, and slots two and three keep whatever they showed before.
            for (int i = 0; i < rankingListTop.size(); i++) {
                switch (i) {
                    case 0:
                        // getContext() is null once the fragment is detached; that slot is then
                        // skipped.
                        if (getContext() != null) {
                            // Crops the avatar to a circle where possible.
                            RequestOptions options = new RequestOptions().optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(0).getHeadImg(), rankListOneImage, options);
                            one_text1.setText(rankingListTop.get(0).getNickName());
                            one_text2.setText(rankingListTop.get(0).getBoardValueStr());
                        }
                        break;
                    case 1:
                        if (getContext() != null) {
                            RequestOptions options = new RequestOptions().optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(1).getHeadImg(), rankListTwoImage, options);
                            two_text1.setText(rankingListTop.get(1).getNickName());
                            two_text2.setText(rankingListTop.get(1).getBoardValueStr());
                        }
                        break;
                    case 2:
                        if (getContext() != null) {
                            RequestOptions options = new RequestOptions().optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(2).getHeadImg(), rankListThreeImage, options);
                            three_text1.setText(rankingListTop.get(2).getNickName());
                            three_text2.setText(rankingListTop.get(2).getBoardValueStr());
                        }
                        break;
                }
            }
        }

        // 设置自己排名信息（头像，昵称，排名，对应的数值）
        if (TaskManager.getInstance().isLogin()) {
            // The bottom bar and its separator view are shown or hidden together. They are hidden
            // when logged out or when the response has no entry for the current user.
            if (userTopBoard != null) {
                // Category 2 shows the user's own entry regardless of live identity.
                if (type == 2) {
                    bottomLy.setVisibility(View.VISIBLE);
                    rankingListView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().optionalCircleCrop();
                    // This overload takes the fragment, whereas the podium loads use the context
                    // from TaskManager.
                    GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage, options);
                    rankingListName.setText(userTopBoard.getNickName());
                    rankingListCount.setText(userTopBoard.getRankStr());
                    rankingListGebi.setText(userTopBoard.getBoardValueStr());
                } else {
                    // 仅知名用户和普通用户显示自己的排名
                    if ("LIVE_IDENTIFY_USER_FAMOUS".equals(TaskManager.getInstance().getUser().liveIdentifyEnum) || "LIVE_IDENTIFY_USER_COMMON".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)) {
                        bottomLy.setVisibility(View.VISIBLE);
                        rankingListView.setVisibility(View.VISIBLE);
                        RequestOptions options = new RequestOptions().optionalCircleCrop();
                        GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage, options);
                        rankingListName.setText(userTopBoard.getNickName());
                        rankingListCount.setText(userTopBoard.getRankStr());
                        rankingListGebi.setText(userTopBoard.getBoardValueStr());
                    } else {
                        bottomLy.setVisibility(View.GONE);
                        rankingListView.setVisibility(View.GONE);
                    }
                }
            } else {
                bottomLy.setVisibility(View.GONE);
                rankingListView.setVisibility(View.GONE);
            }
        } else {
            bottomLy.setVisibility(View.GONE);
            rankingListView.setVisibility(View.GONE);
        }
    }


    /**
     * Creates LiveService from Retrofit instance 0 and requests the list with the user key, type
     * and mode 4. Work runs on the io scheduler and results arrive on the main thread. The
     * returned Disposable is kept so onDestroyViewLazy can cancel it.
     */
    private void getRankingListData() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        LiveService liveService = retrofit.create(LiveService.class);
        rankingDisposable = liveService.getLiveTopBoardList(TaskManager.getInstance().getUserKey(), type, 4).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RankingList>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Shows a loading dialog before the request starts; onError, onComplete
                        // and the non-success branch each dismiss it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<RankingList> responseBean) {
                        if (responseBean.status.equals("success")) {
                            if (responseBean.value != null) {
                                // Both lists are emptied first, so a repeated response replaces
                                // the entries instead of appending to them.
                                rankingListTop.clear();
                                rankingList.clear();
                                for (int i = 0; i < responseBean.value.getLiveTopBoardListDTOList().size(); i++) {
                                    // Response indices 0 to 2 go to the podium, and index 3 onward
                                    // goes to the scrolling list.
                                    if (i <= 2) {
                                        rankingListTop.add(responseBean.value.getLiveTopBoardListDTOList().get(i));
                                    } else {
                                        rankingList.add(responseBean.value.getLiveTopBoardListDTOList().get(i));
                                        // 设置排名数
                                        rankingList.get(i - 3).setCount(i + 1);
                                    }
                                }

                                // May be null; setFirstThree then hides the bottom bar.
                                userTopBoard = responseBean.value.getCurrentUserTopBoardInfo();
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
                    }

                    @Override
                    public void onComplete() {
                        // Also dismisses the dialog when the status is success but value is null,
                        // a path where onNext leaves it open.
                        StyledDialog.dismissLoading();
                    }
                });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Only an active request is disposed. The dialog is dismissed here because a disposed
        // observer gets no onError or onComplete.
        if (rankingDisposable != null && !rankingDisposable.isDisposed()) {
            rankingDisposable.dispose();
            StyledDialog.dismissLoading();
        }
    }

}
