/*
 * Shows a ranking board fetched from the live service. The first three entries fill three tappable
 * podium slots, the rest fill a RecyclerView, and a bottom bar can show the signed-in user's own
 * entry. The "type" argument is sent with the request and decides the placeholder labels and when
 * the bottom bar appears. The first load starts when the lazy view is created. After each load the
 * RefreshTime runnable is posted on TimerHandler if the page is resumed and visible, and it clears
 * both lists and fetches again. Visibility, pause, resume and destroy start or cancel that pending
 * post, and destroy also disposes an unfinished request.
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

public class WeekListFragment extends LazyFragment {
    /**
     * Delay in milliseconds (30 × 1000 = 30 s) before the next RefreshTime run; it is used only as
     * that refresh delay.
     */
    private static final int SHOW_DIALOG = 30 * 1000;
    /**
     * Holds the one pending RefreshTime post. Every place that schedules it removes the old post
     * first.
     */
    Handler TimerHandler = new Handler();
    /**
     * Observer of the latest request, overwritten by each load. onDestroy disposes it if it is
     * still running.
     */
    private DisposableObserver<BaseBean<RankingList>> rankingObserver;
    private RecyclerView recyclerView;
    private RankingListAdapter rankingListAdapter;
    /**
     * Entries ranked fourth and below. The adapter is built on this same list, so it is changed in
     * place and each change is followed by notifyDataSetChanged.
     */
    private List<Ranking> rankingList = new ArrayList<>();
    /**
     * Up to three podium entries, with index 0 as first place. The click handlers check its size
     * before they read it.
     */
    private List<Ranking> rankingListTop = new ArrayList<>();
    /**
     * The current user's own entry from the last response. It stays null when the response has
     * none, and then the bottom bar is hidden.
     */
    private Ranking userTopBoard;

    private LinearLayout rankingListLyOne;
    private LinearLayout rankingListLyTwo;
    private LinearLayout rankingListLyThree;

    private LinearLayout bottomLy;
    private ImageView rankListOneBg;
    private ImageView rankingListImage;
    private TextView rankingListName;
    private TextView rankingListCount;
    private TextView rankingListGebi;
    private View rankingListView;
    private ImageView rankListOneImage;
    private ImageView rankListTwoImage;
    private ImageView rankListThreeImage;
    private TextView one_text1;
    private TextView one_text2;
    private TextView two_text1;
    private TextView two_text2;
    private TextView three_text1;
    private TextView three_text2;
    /**
     * Ranking kind read from the arguments and sent to the service. Value 1 presets the podium
     * amount placeholders, and value 2 shows the bottom bar to any signed-in user who has an
     * entry.
     */
    private int type = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_rankinglist_week);
        // getArguments() is non-null only when the fragment was created through newInstance.
        type = getArguments().getInt("type");
        // init needs the content view set above, because it looks up views before it starts the
        // first fetch.
        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible schedules a refresh 30 s later instead of loading at once. Becoming
        // hidden cancels the pending one.
        if(isVisibleToUser){
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime , SHOW_DIALOG);
        }else{
            TimerHandler.removeCallbacks(RefreshTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending refresh so RefreshTime cannot fetch or touch the adapter after
        // destroy.
        TimerHandler.removeCallbacks(RefreshTime);
        // The loading dialog is dismissed here only when a request is still in flight. A finished
        // request already dismissed it in its own callbacks.
        if (rankingObserver != null && !rankingObserver.isDisposed()) {
            rankingObserver.dispose();
            StyledDialog.dismissLoading();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // onResumeLazy and setUserVisibleHint(true) restart the timer, and so does a load that
        // ends while the page is shown and resumed.
        TimerHandler.removeCallbacks(RefreshTime);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // A resume restarts the refresh chain only for a visible page. A hidden page waits for
        // setUserVisibleHint(true).
        if(getUserVisibleHint()){
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime , SHOW_DIALOG);
        }
    }

    /**
     * Factory that stores type in the arguments, which onCreateViewLazy reads back.
     */
    public static WeekListFragment newInstance(int type) {
        WeekListFragment fragment = new WeekListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type" ,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Periodically reloads the ranking from scratch
    Runnable RefreshTime = new Runnable() {
        @Override
        public void run() {
            // Both lists are cleared before fetching because onNext appends to them and computes
            // ranks as if rankingList starts empty. The podium views keep their old text and
            // images until the new result arrives.
            rankingListTop.clear();
            rankingList.clear();
            rankingListAdapter.notifyDataSetChanged();
            getRankingListData();
        }
    };

    /**
     * Binds the views, attaches the adapter, starts the podium background spin, fires the first
     * load and wires the click handlers. The adapter must exist before getRankingListData, because
     * the load's callbacks notify it.
     */
    private void init(){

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

        // For type 1, all three podium amount labels start as a zero placeholder. setFirstThree
        // overwrites only the slots that have an entry.
        if (type == 1){
            one_text2.setText("金额：" + "0");
            two_text2.setText("金额：" + "0");
            three_text2.setText("金额：" + "0");
        }


        recyclerView  = (RecyclerView) findViewById(R.id.rankinglist_rv);

        rankingListAdapter = new RankingListAdapter(rankingList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(rankingListAdapter);

        // The duration and interpolator set here replace whatever rotate_anim defines, which gives
        // a steady 3000 ms linear rotation.
        Animation  operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator  lin = new LinearInterpolator();
        operatingAnim.setDuration(3000);
        operatingAnim.setInterpolator(lin);
        rankListOneBg.startAnimation(operatingAnim);

        getRankingListData();

        // Each podium slot opens its entry's profile for a signed-in user, or shows a no-data
        // toast when the podium has too few entries. A user who is not signed in is sent to login.
        // For example, with two entries, tapping the third slot fails its size >= 3 check and
        // shows the toast.
        rankingListLyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (rankingListTop.size() >= 1){
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(0).eUserId, rankingListTop.get(0).nickName, 1);
                    }else {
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
                    if (rankingListTop.size() >= 2){
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(1).eUserId, rankingListTop.get(1).nickName, 1);
                    }else {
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
                    if (rankingListTop.size() >= 3){
                        TaskManager.getInstance().personalExhibition(rankingListTop.get(2).eUserId, rankingListTop.get(2).nickName, 1);
                    }else {
                        ToastUtil.show(getApplicationContext(), "暂无数据！");
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // The click position indexes rankingList directly, which works because the adapter
        // displays that same list.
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
     * Fills the podium from rankingListTop, then decides whether the bottom bar shows, then
     * re-arms the refresh timer. It is called only from a successful onNext with a non-null value.
     */
    private void setFirstThree() {
        if (rankingListTop != null) {
            // Only slots that have an entry are written. With one entry, slots two and three keep
            // their earlier text and image, and with none, nothing on the podium changes.
            for (int i = 0; i < rankingListTop.size(); i++) {
                switch (i) {
                    case 0:
                        // A null getContext() means the fragment is detached, so the slot is
                        // skipped. The image itself loads with TaskManager's current context.
                        if (getContext() != null) {
                            RequestOptions requestOptions = new RequestOptions()
                                    .optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(0).getHeadImg(), rankListOneImage , requestOptions);
                            one_text1.setText(rankingListTop.get(0).getNickName());
                            one_text2.setText(rankingListTop.get(0).getBoardValueStr());
                        }
                        break;
                    case 1:
                        if (getContext() != null) {
                            RequestOptions requestOptions = new RequestOptions()
                                    .optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(1).getHeadImg(), rankListTwoImage , requestOptions);
                            two_text1.setText(rankingListTop.get(1).getNickName());
                            two_text2.setText(rankingListTop.get(1).getBoardValueStr());
                        }
                        break;
                    case 2:
                        if (getContext() != null) {
                            RequestOptions requestOptions = new RequestOptions()
                                    .optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), rankingListTop.get(2).getHeadImg(), rankListThreeImage , requestOptions);
                            three_text1.setText(rankingListTop.get(2).getNickName());
                            three_text2.setText(rankingListTop.get(2).getBoardValueStr());
                        }
                        break;
                }
            }
        }

        // The bottom bar and its divider show only when the user is signed in, userTopBoard is
        // non-null, and either type is 2 or the user's liveIdentifyEnum matches one of the two
        // identities tested. Every other case hides both.
        if (TaskManager.getInstance().isLogin()) {
            if (userTopBoard != null) {
                if(type == 2){
                    bottomLy.setVisibility(View.VISIBLE);
                    rankingListView.setVisibility(View.VISIBLE);
                    RequestOptions requestOptions = new RequestOptions()
                            .optionalCircleCrop();
                    // This image loads with the fragment itself, unlike the podium images.
                    GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage , requestOptions);
                    rankingListName.setText(userTopBoard.getNickName());
                    rankingListCount.setText(userTopBoard.getRankStr());
                    rankingListGebi.setText(userTopBoard.getBoardValueStr());
                }else{
                    // The string literal is on the left of equals, so a null liveIdentifyEnum
                    // compares false and the bar is hidden.
                    if(
                            ("LIVE_IDENTIFY_USER_FAMOUS").equals(TaskManager.getInstance().getUser().liveIdentifyEnum) ||
                            ("LIVE_IDENTIFY_USER_COMMON").equals(TaskManager.getInstance().getUser().liveIdentifyEnum)
                    ){
                        bottomLy.setVisibility(View.VISIBLE);
                        rankingListView.setVisibility(View.VISIBLE);
                        RequestOptions requestOptions = new RequestOptions()
                                .optionalCircleCrop();
                        GlideLoadUtils.getInstance().glideLoad(this, userTopBoard.getHeadImg(), rankingListImage , requestOptions);
                        rankingListName.setText(userTopBoard.getNickName());
                        rankingListCount.setText(userTopBoard.getRankStr());
                        rankingListGebi.setText(userTopBoard.getBoardValueStr());
                    }else{
                        bottomLy.setVisibility(View.GONE);
                        rankingListView.setVisibility(View.GONE);
                    }
                }

            } else {
                bottomLy.setVisibility(View.GONE);
                rankingListView.setVisibility(View.GONE);
            }
        }else{
            bottomLy.setVisibility(View.GONE);
            rankingListView.setVisibility(View.GONE);
        }

        // Each successful load schedules the next one 30 s later, which makes the refresh a chain.
        // Removing first keeps at most one pending callback. A non-success response never gets
        // here, so the chain stops until the page resumes or becomes visible again; onError
        // re-arms it. A load that ends after the page was hidden or paused re-arms nothing.
        if(isResumed() && getUserVisibleHint()){
            TimerHandler.removeCallbacks(RefreshTime);
            TimerHandler.postDelayed(RefreshTime , SHOW_DIALOG);
        }
    }


    private void getRankingListData() {

        // Sends the user key, type and the constant 1. The network call runs on the io scheduler
        // and the callbacks on the main thread, so they can touch views. The returned observer is
        // kept for onDestroy.
        rankingObserver = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveTopBoardList(TaskManager.getInstance().getUserKey() , type, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RankingList>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Shows a loading dialog that cannot be cancelled. It is dismissed on
                        // every exit path: non-success, success with a value, onError, onComplete
                        // and onDestroy.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext() , "加载中..." , false , false).show();
                    }

                    @Override
                    public void onNext(BaseBean<RankingList> rankingListSowgeBaseBean) {
                        // A non-success status only hides the dialog. The lists stay as
                        // RefreshTime cleared them, and no refresh is scheduled.
                        if (rankingListSowgeBaseBean.status.equals("success")) {
                            // A success with a null value skips everything here. onComplete then
                            // dismisses the dialog.
                            if (rankingListSowgeBaseBean.value != null) {
                                // The first three go to the podium, the rest to the list with their rank
                                for(int i = 0; i < rankingListSowgeBaseBean.value.getLiveTopBoardListDTOList().size(); i++){

                                    // Worked example with five entries: indexes 0 to 2 go to the
                                    // podium. Index 3 becomes rankingList[0] with count 4, and
                                    // index 4 becomes rankingList[1] with count 5. The i - 3
                                    // lookup is right only when rankingList was empty before this
                                    // loop.
                                    if (i <= 2){
                                        rankingListTop.add(rankingListSowgeBaseBean.value.getLiveTopBoardListDTOList().get(i));
                                    }else{
                                        rankingList.add(rankingListSowgeBaseBean.value.getLiveTopBoardListDTOList().get(i));
                                        rankingList.get(i - 3).setCount(i  + 1);
                                    }
                                }

                                // userTopBoard is stored before setFirstThree runs, because that
                                // method reads it to decide on the bottom bar.
                                userTopBoard = rankingListSowgeBaseBean.value.getCurrentUserTopBoardInfo();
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
                        // A failed fetch is retried after 30 s, under the same resumed-and-visible
                        // condition used on success.
                        if(isResumed() && getUserVisibleHint()){
                            TimerHandler.removeCallbacks(RefreshTime);
                            TimerHandler.postDelayed(RefreshTime , SHOW_DIALOG);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Dismisses the dialog for completions where onNext did not, such as a
                        // success with a null value.
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
