/*
 * Builds a lazily created ranking screen: it reads a "type" argument, binds the podium, list and
 * bottom-bar views, starts a rotating background animation and requests the board data through
 * Retrofit and RxJava. The response is split so that the first three entries fill the podium list
 * and the rest fill the list behind the RecyclerView adapter, with rank numbers attached. The
 * current user's own entry goes to a bottom bar whose visibility depends on login state, type and
 * identity. Click handlers read the same two lists, so they act on whatever the last successful
 * response stored. The request observer is kept in a field so the request can be disposed when the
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
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on LazyFragment, so views exist only after onCreateViewLazy has run and are released in
 * onDestroyViewLazy.
 */
public class LastMonthListFragment extends LazyFragment {

    private TextView rankingListCount;
    private TextView rankingListName;
    private ImageView rankingListImage;
    private TextView rankingListGebi;

    /**
     * The podium slots are one, two and three: an avatar plus two text lines each, filled in index
     * order by setFirstThree.
     */
    private ImageView rankListOneImage, rankListTwoImage, rankListThreeImage;
    private TextView one_text1, one_text2, two_text1, two_text2, three_text1, three_text2;
    private RecyclerView recyclerView;
    private RankingListAdapter rankingListAdapter;
    /**
     * This is the same list instance handed to the adapter, so it is cleared and refilled in
     * place; replacing it would leave the adapter showing the old list.
     */
    private List<Ranking> rankingList = new ArrayList<>();
    /**
     * Holds at most the first three response entries (indices 0 to 2); it is empty until a
     * successful response arrives.
     */
    private List<Ranking> rankingListTop = new ArrayList<>();
    private ImageView rankListOneBg;
    /**
     * The current user's entry from the response; when it is null, the bottom bar is hidden.
     */
    private Ranking userTopBoard;
    /**
     * Comes from the arguments and is sent unchanged as a request parameter; value 1 changes the
     * podium placeholder text and value 2 shows the bottom bar to any logged-in user who has an
     * entry.
     */
    private int type = 0;
    private LinearLayout rankingListLyOne,rankingListLyTwo,rankingListLyThree ;
    private LinearLayout bottomLy;
    private View rankingListView;
    /**
     * Kept so onDestroyViewLazy can cancel an in-flight request.
     */
    private DisposableObserver<BaseBean<RankingList>> rankingListObserver;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_rankinglist_last_month);
        // Assumes the fragment was built through newInstance; type must be read before init,
        // because init branches on it and sends it with the request.
        type = getArguments().getInt("type");

        init();

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // After dispose, none of onNext, onError or onComplete runs, so the loading dialog opened
        // in onStart is closed here instead.
        if (rankingListObserver != null && !rankingListObserver.isDisposed()) {
            rankingListObserver.dispose();
            StyledDialog.dismissLoading();
        }
    }

    /**
     * Puts type into the arguments Bundle, which onCreateViewLazy reads back under the same key.
     */
    public static LastMonthListFragment newInstance(int type) {
        LastMonthListFragment fragment = new LastMonthListFragment();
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
        // Only for type 1, the podium amount lines get a zero placeholder until real values
        // arrive.
        if (type==1){
            one_text2.setText("金额：0");
            two_text2.setText("金额：0");
            three_text2.setText("金额：0");
        }

        recyclerView = (RecyclerView) findViewById(R.id.rankinglist_rv);
        // The adapter is bound to rankingList itself, which is why later updates only need
        // notifyDataSetChanged.
        rankingListAdapter = new RankingListAdapter(rankingList);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recyclerView.setLayoutManager(linerLayoutManager);
        recyclerView.setAdapter(rankingListAdapter);

        // Duration and interpolator are set in code after loading the resource, so the rotation
        // takes 3000 ms per cycle at constant speed whatever the resource defines.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        //添加匀速效果
        LinearInterpolator lin = new LinearInterpolator();
        animation.setDuration(3000);//设置动画持续周期
        animation.setInterpolator(lin);
        rankListOneBg.startAnimation(animation);

        // Requested only after the adapter is attached, so the response handler can notify it
        // right away.
        getRankingListData();

        //点击查看个人展示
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
        //点击查看个人展示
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
        //点击查看个人展示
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
        //点击查看个人展示
        rankingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TaskManager.getInstance().isLogin()) {
                    TaskManager.getInstance().personalExhibition(rankingList.get(position).eUserId, rankingList.get(position).nickName, 1);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    /**
     * Loops only up to the podium list's size, so with fewer than three entries the remaining
     * slots keep their earlier text and images. Each slot is also skipped while getContext() is
     * null.
     */
    private void setFirstThree() {
        if (rankingListTop != null) {
            for (int i = 0; i < rankingListTop.size(); i++) {
                switch (i) {
                    case 0:
                        if (getContext() != null) {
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

        // Bottom bar rule: it is hidden when the user is logged out or has no entry; with type 2
        // it is shown; otherwise it is shown only when the user's identity enum equals one of the
        // two listed values.
        if (TaskManager.getInstance().isLogin()) {
            if (userTopBoard != null) {
                if (type == 2) {
                    bottomLy.setVisibility(View.VISIBLE);
                    rankingListView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().optionalCircleCrop();
                    GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage, options);
                    rankingListName.setText(userTopBoard.getNickName());
                    rankingListCount.setText(userTopBoard.getRankStr());
                    rankingListGebi.setText(userTopBoard.getBoardValueStr());
                } else if ("LIVE_IDENTIFY_USER_FAMOUS".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)
                        || "LIVE_IDENTIFY_USER_COMMON".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)) {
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
     * 获取榜单数据
     */
    private void getRankingListData() {
        // The request carries the user key, the type and the constant 5; it runs on the io
        // scheduler, and the results are delivered on the main thread, where views can be touched.
        rankingListObserver = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveTopBoardList(TaskManager.getInstance().getUserKey(), type, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RankingList>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts; onNext, onError,
                        // onComplete and onDestroyViewLazy each close it on their own paths.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<RankingList> activityBaseBean) {
                        // The status string is compared to "success"; any other status only closes
                        // the dialog and leaves the current lists and views unchanged.
                        if (activityBaseBean.status.equals("success")) {
                            if (activityBaseBean.value != null) {
                                // Both lists are emptied before the refill so that a repeated
                                // response replaces entries rather than appending duplicates.
                                rankingListTop.clear();
                                rankingList.clear();
                                for (int i = 0; i < activityBaseBean.value.getLiveTopBoardListDTOList().size(); i++) {
                                    // Indices 0 to 2 go to the podium; each later index i is
                                    // appended at position i minus 3 and gets count i plus 1. For
                                    // example, i = 3 becomes rankingList[0] with count 4, and i =
                                    // 7 becomes rankingList[4] with count 8. Index i minus 3
                                    // always exists because every earlier i of 3 or more was
                                    // appended first.
                                    if (i <= 2) {
                                        rankingListTop.add((Ranking) activityBaseBean.value.getLiveTopBoardListDTOList().get(i));
                                    } else {
                                        rankingList.add((Ranking) activityBaseBean.value.getLiveTopBoardListDTOList().get(i));
                                        rankingList.get(i - 3).setCount(i + 1);
                                    }
                                }
                                // The user entry is stored before setFirstThree runs, because that
                                // method decides the bottom bar from it.
                                userTopBoard = activityBaseBean.value.getCurrentUserTopBoardInfo();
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
                        // A failed request closes the dialog and shows a toast; the lists keep
                        // their previous contents.
                        StyledDialog.dismissLoading();
                        ToastUtil.show(getApplicationContext(), "加载失败，请稍后重试！");
                    }

                    @Override
                    public void onComplete() {
                        // When the status is success but the value is null, onNext never closes
                        // the dialog, so this completion call is what closes it on that path.
                        StyledDialog.dismissLoading();
                    }
                });
    }


}
