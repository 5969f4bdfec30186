/*
 * Shows one ranking board, picked by an integer type, as a podium of the first three entries, a
 * scrolling list of the rest, and an optional bottom row for the signed-in user's own entry.
 * onCreateViewLazy reads the type, and init binds the views, starts the podium animation, wires
 * click handlers and fires a single network request. The response fills rankingListTop and
 * rankingList, stores userTopBoard, then setFirstThree paints the podium and bottom row before the
 * adapter is notified. The handlers and the adapter read the same two list objects that the
 * response refills, so those lists must be cleared and refilled in place, never reassigned.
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
 * Lazy fragment, so the layout and the request run on the first lazy view creation rather than in
 * onCreateView; build it through newInstance so the type argument is present.
 */
public class YesterDayListFragment extends LazyFragment {

    /**
     * Entries from the fourth place onward, in server order, passed to the adapter and refreshed
     * by clearing and refilling.
     */
    private List<Ranking> rankingList = new ArrayList<>();
    /**
     * At most the first three entries of the response; the podium clicks check its size before
     * indexing.
     */
    private List<Ranking> rankingListTop = new ArrayList<>();

    private RankingListAdapter rankingListAdapter;

    private RecyclerView recyclerView;

    private TextView rankingListName, rankingListCount, rankingListGebi, one_text1,one_text2,two_text2,two_text1
            ,three_text2, three_text1;
    private ImageView rankingListImage,rankListOneImage,rankListTwoImage,rankListThreeImage,rankListOneBg;

    private LinearLayout rankingListLyOne, rankingListLyTwo, rankingListLyThree,bottomLy;

    private View rankingListView;

    /**
     * The current user's own board entry from the last response, possibly null, which hides the
     * bottom row.
     */
    private Ranking userTopBoard;
    /**
     * Board type sent to the server; value 1 also sets placeholder amounts, and value 2 shows the
     * bottom row without the identity check.
     */
    private int type = 0;
    /**
     * Kept so onDestroyViewLazy can cancel an in-flight request.
     */
    private DisposableObserver<BaseBean<RankingList>> rankingObserver;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_rankinglist_yester_day);
        // Requires the arguments Bundle set by newInstance; without it getArguments returns null
        // and this line throws.
        type = getArguments().getInt("type");
        init();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Dismiss the loading dialog only when the request was still running, because disposing
        // stops onError and onComplete from ever dismissing it.
        if (rankingObserver != null && !rankingObserver.isDisposed()) {
            rankingObserver.dispose();
            StyledDialog.dismissLoading();
        }
    }

    /**
     * Stores type in the Bundle under the key that onCreateViewLazy reads back.
     */
    public static YesterDayListFragment newInstance( int type){
        YesterDayListFragment rivalRankingListFragment = new YesterDayListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        rivalRankingListFragment.setArguments(bundle);
        return rivalRankingListFragment;
    }
    
    /**
     * Must run after setContentView, since every findViewById here looks up the content view set
     * there.
     */
    private void init() {
        //底部布局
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
        // For type 1 the podium amount texts start with a placeholder, which stays on any slot the
        // response does not fill (fewer than three entries).
        if (type == 1){
            one_text2.setText("金额：0");
            two_text2.setText("金额：0");
            three_text2.setText("金额：0");
        }
        //列表
        recyclerView = (RecyclerView) findViewById(R.id.rankinglist_rv);
        // The adapter gets rankingList itself; onNext later mutates that list and calls
        // notifyDataSetChanged.
        rankingListAdapter = new RankingListAdapter(rankingList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(rankingListAdapter);

        //   头像动画
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // The duration set here and the linear interpolator give a steady three-second cycle for
        // the animated background behind the first place.
        operatingAnim.setDuration(3000);
        operatingAnim.setInterpolator(lin);
        rankListOneBg.startAnimation(operatingAnim); // 开始动画

        // The request is issued before the listeners below are attached, but its callbacks are
        // delivered later on the main thread, so the listeners exist before any data arrives.
        getRankingListData();
        rankingListLyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    // Guards against an empty podium before data arrives or when the board has no
                    // entries; the second and third slots check sizes 2 and 3 the same way.
                    if (rankingListTop.size() >= 1) {
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(0).eUserId, rankingListTop.get(0).nickName,1);
                    } else {
                        ToastUtil.show(getApplicationContext(), "暂无数据！");
                    }
                } else
                    TaskManager.getInstance().login();
            }
        });
        rankingListLyTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (rankingListTop.size() >= 2)
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(1).eUserId, rankingListTop.get(1).nickName,1);
                    else
                        ToastUtil.show(getApplicationContext(), "暂无数据！");
                } else
                    TaskManager.getInstance().login();
            }
        });
        rankingListLyThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (rankingListTop.size() >= 3)
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(2).eUserId, rankingListTop.get(2).nickName,1);
                    else
                        ToastUtil.show(getApplicationContext(), "暂无数据！");
                } else
                    TaskManager.getInstance().login();
            }
        });
        rankingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes rankingList, which holds entries from fourth place on, so
                // position 0 is the fourth-ranked user; a signed-out user is sent to login
                // instead.
                if (TaskManager.getInstance().isLogin())
                    TaskManager.getInstance().personalExhibition(rankingList.get(position).eUserId, rankingList.get(position).nickName,1);
                else
                    TaskManager.getInstance().login();
            }
        });


    }

    /**
     * Paints the podium from rankingListTop, then decides whether to show the user's own bottom
     * row. Slots with no entry keep their earlier text and image, e.g. two entries leave the third
     * slot untouched.
     */
    private void setFirstThree() {

        if(rankingListTop!=null){
            for (int i = 0; i < rankingListTop.size(); i++) {
                switch (i) {
                    case 0:
                        // Skips painting when the fragment has no context, such as after detaching
                        // while the request was in flight.
                        if (getContext() != null) {
                            RequestOptions requestOptions = new RequestOptions()
                                    .optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),rankingListTop.get(0).getHeadImg()
                                    , rankListOneImage,requestOptions);
                            one_text1.setText(rankingListTop.get(0).getNickName());
                            one_text2.setText(rankingListTop.get(0).getBoardValueStr());

                        }
                        break;
                    case 1:
                        if (getContext() != null) {
                            RequestOptions requestOptions1 = new RequestOptions()
                                    .optionalCircleCrop();

                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),rankingListTop.get(1).getHeadImg()
                                    , rankListTwoImage,requestOptions1);
                            two_text1.setText(rankingListTop.get(1).getNickName());
                            two_text2.setText(rankingListTop.get(1).getBoardValueStr());

                        }
                        break;
                    case 2:
                        if (getContext() != null) {
                            RequestOptions requestOptions2 = new RequestOptions()
                                    .optionalCircleCrop();

                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(2).getHeadImg()
                                    , rankListThreeImage,requestOptions2);
                            three_text1.setText(rankingListTop.get(2).getNickName());
                            three_text2.setText(rankingListTop.get(2).getBoardValueStr());
                        }
                        break;
                    default:
                }
            }
        }
        // The bottom row is shown only when the user is signed in and the response had a
        // userTopBoard; every other path hides both the row and its divider view.
        if (TaskManager.getInstance().isLogin()) {
            if (userTopBoard != null) {
                // Type 2 shows the row for any signed-in user; other types also require
                // liveIdentifyEnum to be one of the two listed values.
                if(type == 2){
                    bottomLy.setVisibility(View.VISIBLE);
                    rankingListView.setVisibility(View.VISIBLE);
                    //底部自己排名数据 如果没有则不显示
                    RequestOptions requestOptions2 = new RequestOptions()
                            .optionalCircleCrop();

                    GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage,requestOptions2);
                    rankingListName.setText(userTopBoard.getNickName());
                    rankingListCount.setText(userTopBoard.getRankStr());
                    rankingListGebi.setText(userTopBoard.getBoardValueStr());

                }else{
                    // equals is called on the constant, so a null liveIdentifyEnum simply fails
                    // the check and the row is hidden.
                    if ("LIVE_IDENTIFY_USER_FAMOUS".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)
                            || "LIVE_IDENTIFY_USER_COMMON".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)) {
                        bottomLy.setVisibility(View.VISIBLE);
                        rankingListView.setVisibility(View.VISIBLE);
                        //底部自己排名数据 如果没有则不显示
                        RequestOptions requestOptions2 = new RequestOptions()
                                .optionalCircleCrop();
                        GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage,requestOptions2);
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
     * Runs once from init. Results replace the contents of the existing lists.
     */
    private void getRankingListData() {
        // Sends the user key, the board type and the fixed value 3; the network call runs on the
        // io scheduler and the callbacks run on the main thread, where views may be touched.
        rankingObserver = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveTopBoardList(TaskManager.getInstance().getUserKey(), type,3)


                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RankingList>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog is modal-like and is dismissed by onNext, onError or
                        // onComplete, or by onDestroyViewLazy if the view goes first.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<RankingList> bean) {
                        // A non-success status leaves both lists and userTopBoard as they were and
                        // only closes the dialog.
                        if (bean.status.equals("success")) {
                            if (bean.value != null) {
                                // Clearing both lists before refilling keeps a repeated response
                                // from appending duplicates; with a null value nothing is cleared,
                                // and the dialog is left for onComplete.
                                rankingListTop.clear();
                                rankingList.clear();
                                for (int i = 0; i < bean.value.getLiveTopBoardListDTOList().size(); i++) {
                                    // Indices 0 to 2 go to the podium and the rest to the list, so
                                    // a response of 5 entries yields 3 podium entries and 2 list
                                    // rows.
                                    if (i <= 2)
                                        rankingListTop.add(bean.value.getLiveTopBoardListDTOList().get(i));
                                    else {
                                        rankingList.add(bean.value.getLiveTopBoardListDTOList().get(i));
                                        // Index i in the response lands at i - 3 in rankingList
                                        // and gets rank i + 1; e.g. i = 3 is list row 0 with count
                                        // 4, and i = 4 is row 1 with count 5.
                                        rankingList.get(i - 3).setCount(i + 1);

                                    }
                                }
                                // Must be set before setFirstThree, which reads it to build the
                                // bottom row.
                                userTopBoard = bean.value.getCurrentUserTopBoardInfo();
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
                        ToastUtil.show(getApplicationContext(), "加载失败！");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                });

    }
}
