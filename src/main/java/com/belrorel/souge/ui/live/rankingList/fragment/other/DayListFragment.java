/*
 * Shows one ranking board. A server list is split into a three-slot podium and a scrolling list
 * for the rest, with an optional bottom bar for the logged-in user's own entry. init finds the
 * views, starts a rotation on the first-place background image, wires the clicks and starts the
 * first load. getRankingListData fetches on an IO thread and delivers to the main thread, where
 * onNext fills rankingListTop and rankingList and calls setFirstThree. A Handler runnable clears
 * both lists and reloads every 30 seconds, but only while the page is visible and resumed, so the
 * lifecycle callbacks and load results keep removing and re-posting it.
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
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DayListFragment extends LazyFragment {

    private RecyclerView recyclerView;
    private TextView rankingListName;
    private TextView rankingListCount;
    private TextView rankingListGebi;
    private View rankingListView;
    private ImageView rankingListImage;
    private ImageView rankListOneImage;
    private ImageView rankListTwoImage;
    private ImageView rankListThreeImage;
    /**
     * Podium labels: the text1 views take nicknames and the text2 views take board values, for
     * slots one to three.
     */
    private TextView one_text1;
    private TextView two_text1;
    private TextView three_text1;
    private TextView one_text2;
    private TextView two_text2;
    private TextView three_text2;
    private RankingListAdapter rankingListAdapter;
    private LinearLayout bottomLy;
    private ImageView rankListOneBg;
    private LinearLayout rankingListLyOne;
    private LinearLayout rankingListLyTwo;
    private LinearLayout rankingListLyThree;
    /**
     * Every post and removal of RefreshTime goes through this one handler, so a single
     * removeCallbacks call cancels whatever reload is pending.
     */
    Handler TimerHandler = new Handler();
    /**
     * Holds only the newest request, because each load replaces it; onDestroy disposes whatever it
     * holds.
     */
    private DisposableObserver<BaseBean<RankingList>> rankingObserver;
    /**
     * Reload delay in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds. It is used only to
     * schedule RefreshTime.
     */
    private static final int SHOW_DIALOG = 30 * 1000;
    /**
     * Entries ranked fourth and lower. This is the list given to the adapter, so it is filled and
     * cleared here and then followed by notifyDataSetChanged.
     */
    private List<Ranking> rankingList = new ArrayList<>();
    /**
     * The first three entries of the response, in server order; these feed the podium slots and
     * their click handlers.
     */
    private List<Ranking> rankingListTop = new ArrayList<>();
    /**
     * The current user's own board entry from the last response. A null value keeps the bottom bar
     * hidden.
     */
    private Ranking userTopBoard;
/**
 * Read from the arguments and sent with every request. A value of 1 presets zero amounts on the
 * podium, and 2 shows the bottom bar for any logged-in user who has an entry.
 */
private int type = 0 ;


    /**
     * Clearing comes first because onNext only appends, and its setCount(i + 1) on
     * rankingList.get(i - 3) assumes rankingList starts empty. Without it a reload would duplicate
     * entries and number the wrong rows.
     */
    Runnable RefreshTime = new Runnable() {
        @Override
        public void run() {
            rankingListTop.clear();
            rankingList.clear();
            // Notifies right after clearing so the RecyclerView stops binding rows from a list
            // that is now empty while the new request is in flight.
            rankingListAdapter.notifyDataSetChanged();
            getRankingListData();
        }
    };


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_rankinglist_day);
        // getArguments() must be non-null, which newInstance ensures. type is read before init
        // because init and every load depend on it.
        type = getArguments().getInt("type");

        init();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Removing before posting leaves a single pending reload even when the hint is set to
            // visible several times; hiding only cancels.
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime, SHOW_DIALOG);
        } else {
            TimerHandler.removeCallbacks(RefreshTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimerHandler.removeCallbacks(RefreshTime);
        // Once the request is disposed, its callbacks no longer run, so the loading dialog is
        // dismissed here instead.
        if (rankingObserver != null && !rankingObserver.isDisposed()) {
            rankingObserver.dispose();
            StyledDialog.dismissLoading();
        }
    }

    /**
     * Pausing cancels the pending reload. Resuming or a visibility change arms it again, and so
     * does a load that ends while the page is shown and resumed.
     */
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();

        TimerHandler.removeCallbacks(RefreshTime);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Only the page the user is looking at re-arms; a resumed page that sits off-screen in the
        // pager stays idle.
        if (getUserVisibleHint()) {
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime, SHOW_DIALOG);
        }
    }


    /**
     * type goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreateViewLazy can read it back.
     */
    public static DayListFragment newInstance(int type) {

        DayListFragment mFragment = new DayListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        mFragment.setArguments(bundle);
        return mFragment;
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
        // For type 1 the three value labels start at a zero amount; setFirstThree later overwrites
        // only the slots it has entries for.
        if (type == 1){
            one_text2.setText("金额：0");
            two_text2.setText("金额：0");
            three_text2.setText("金额：0");
        }
        recyclerView = (RecyclerView) findViewById(R.id.rankinglist_rv);
        // The adapter is given rankingList, and every later data change is made on that list and
        // followed by notifyDataSetChanged.
        rankingListAdapter = new RankingListAdapter(rankingList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        recyclerView.setAdapter(rankingListAdapter);


        Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();  //设置插值器
        // The duration set in code applies to the animation loaded from the resource. The linear
        // interpolator keeps the speed even across each 3000 ms cycle.
        rotateAnim.setDuration(3000);
        rotateAnim.setInterpolator(lin);
        rankListOneBg.startAnimation(rotateAnim);

        // The first load starts before the click listeners are set. Taps that come before it
        // finishes find empty lists and are caught by the size checks.
        getRankingListData();
        rankingListLyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out taps open login instead. Logged-in taps open the first-place user's
                // page, or show a no-data toast while the podium is empty.
                if (TaskManager.getInstance().isLogin()) {
                    if (rankingListTop.size() >= 1) {
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(0).eUserId,
                                rankingListTop.get(0).nickName, 1);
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
                    // Slot two needs at least two entries so that index 1 exists.
                    if (rankingListTop.size() >= 2) {
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(1).eUserId,
                                rankingListTop.get(1).nickName, 1);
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
                    // Slot three needs all three podium entries before index 2 is read.
                    if (rankingListTop.size() >= 3) {
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(2).eUserId,
                                rankingListTop.get(2).nickName, 1);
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
                // position indexes rankingList directly, so row 0 is the fourth-ranked entry, not
                // the first.
                if (TaskManager.getInstance().isLogin()) {
                    TaskManager.getInstance().personalExhibition(rankingList.get(position).eUserId,
                            rankingList.get(position).nickName, 1);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    /**
     * Fills only as many podium slots as there are entries, so with fewer than three the remaining
     * slots keep their earlier text. It also decides the bottom bar and re-arms the 30 s reload
     * while the page is shown.
     */
    private void setFirstThree() {
        if (rankingListTop != null) {
            // The switch maps each loop index to a podium slot. onNext never puts more than three
            // entries here, so default is never reached.
            for (int i = 0; i < rankingListTop.size(); i++) {
                switch (i) {
                    case 0:
                        // getContext() is null once the fragment is detached, so a response that
                        // arrives after that leaves the views untouched.
                        if (getContext() != null) {
                            // optionalCircleCrop crops the avatar to a circle where the image type
                            // supports it and leaves other types unchanged.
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
                    default:
                        break;
                }
            }
        }
        // The bar shows only when the user is logged in and the response carried their entry. Type
        // 2 shows it for any such user; other types need liveIdentifyEnum to be one of the two
        // listed values. Every other path hides both the bar and its companion view.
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
                } else if ("LIVE_IDENTIFY_USER_FAMOUS".equals(TaskManager.getInstance().getUser().liveIdentifyEnum) || "LIVE_IDENTIFY_USER_COMMON".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)) {
                    bottomLy.setVisibility(View.VISIBLE);
                    rankingListView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().optionalCircleCrop();
                    GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage, options);
                    rankingListName.setText(userTopBoard.getNickName());
                    rankingListCount.setText(userTopBoard.getRankStr());
                    rankingListGebi.setText(userTopBoard.getBoardValueStr());
                }else {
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

        // Re-arming here, after a successful load, is what makes the refresh periodic. A
        // non-success response, or one without a value, leaves no reload pending, and so does a
        // load that ends after the page was hidden or paused.
        if (isResumed() && getUserVisibleHint()) {
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime, SHOW_DIALOG);
        }

    }


    private void getRankingListData() {
        // The service is built on each call. subscribeOn(io) keeps the request off the main
        // thread, and observeOn(mainThread) brings the results back so onNext can touch views.
        LiveService api = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        // Sends the user key, the board type and a fixed 0, and overwrites the field with this
        // newest observer.
        rankingObserver = api.getLiveTopBoardList(TaskManager.getInstance().getUserKey(), type,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RankingList>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs when the subscription begins, so the loading dialog appears
                        // on every load, including each 30-second refresh.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<RankingList> baseBean) {
                        // A non-success status only closes the dialog. The lists stay as they were
                        // cleared, and no reload is armed.
                        if (baseBean.status.equals("success")) {
                            if (baseBean.value != null) {
                                // Worked example: ten entries put indices 0 to 2 on the podium; i
                                // = 3 becomes rankingList index 0 numbered 4, and i = 9 becomes
                                // index 6 numbered 10. The i - 3 index holds only if rankingList
                                // was empty before the loop.
                                for (int i = 0; i < baseBean.value.getLiveTopBoardListDTOList().size(); i++) {
                                    if (i <= 2) {
                                        rankingListTop.add(baseBean.value.getLiveTopBoardListDTOList().get(i));
                                    } else {

                                        rankingList.add(baseBean.value.getLiveTopBoardListDTOList().get(i));
                                        rankingList.get(i - 3).setCount(i + 1);
                                    }
                                }
                                // Set after the loop and before setFirstThree, which decides the
                                // bottom bar from it.
                                userTopBoard = baseBean.value.getCurrentUserTopBoardInfo();
                                setFirstThree();
                                // Notified after the lists are filled so the RecyclerView shows
                                // the new rows from rank 4 on.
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
                        // A failed load schedules a retry after 30 s if the page is still shown
                        // and resumed; without this, one network error would stop the periodic
                        // refresh.
                        if (isResumed() && getUserVisibleHint()) {
                            TimerHandler.removeCallbacks(RefreshTime);
                            TimerHandler.postDelayed(RefreshTime, SHOW_DIALOG);
                        }

                    }

                    @Override
                    public void onComplete() {

                        // onComplete follows onNext, so dismissing here also covers a success
                        // response with a null value, which onNext leaves with the dialog open.
                        StyledDialog.dismissLoading();

                    }
                });

    }
}
