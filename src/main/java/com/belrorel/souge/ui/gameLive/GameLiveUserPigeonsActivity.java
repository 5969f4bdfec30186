/*
 * Shows one player's results in a competition: a summary of win count, best rank and bonus totals,
 * a list of appointed bonus projects, and a list of the player's pigeons. onCreate wires the
 * views, reads the competition and player from the launching intent, and then requests the data.
 * The request runs off the main thread and is disposed when the activity is destroyed.
 * getDataSuccess fills the summary and both adapters from the response. Tapping a pigeon opens its
 * bonus detail page for logged-in users and starts the login flow for everyone else.
 */
package com.belrorel.souge.ui.gameLive;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.UserPigeonsInfoBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.gameLive.adapter.GameLiveUserPigeonsAdapter;
import com.belrorel.souge.ui.gameLive.adapter.GameLiveUserPigeonsProjectAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GameLiveUserPigeonsActivity extends BaseActivity {
    private TextView title;// 比赛名称
    private TextView nameView;// 玩家名称
    private TextView awardTime;// 得奖次数
    private TextView rank;// 最好名次
    private TextView gb;// 集团分
    private TextView zhidingGb;// 指定奖分
    private TextView total;// 总奖金
    private RecyclerView recyclerProject;
    private RecyclerView recyclerPigeons;
    private GameLiveUserPigeonsProjectAdapter userPigeonsProjectAdapter;
    private GameLiveUserPigeonsAdapter userPigeonsAdapter;

    /**
     * Filled from the launching intent in getIntentDatas. competitionId, userName and type go into
     * the request, and competitionId, competitionName and type are also forwarded when a pigeon
     * row is tapped.
     */
    private String userName;
    private String ringNum;
    private long competitionId;
    private String competitionName;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_live_user_pigeons);
        setBackListener();
        // initView has to run before getIntentDatas, because getIntentDatas writes into the title
        // and name views. getIntentDatas has to run before getUserPigeonsInfo, because the request
        // reads competitionId, userName and type.
        initView();
        getIntentDatas();
        getUserPigeonsInfo();
    }

    private void initView() {
        title = findViewById(R.id.title);
        nameView = findViewById(R.id.name);
        awardTime = findViewById(R.id.award_time);
        rank = findViewById(R.id.rank);
        gb = findViewById(R.id.gb);
        zhidingGb = findViewById(R.id.zhiding_gb);
        total = findViewById(R.id.total);
        recyclerProject = findViewById(R.id.recycler_project);
        recyclerPigeons = findViewById(R.id.recycler_pigeons);

        userPigeonsProjectAdapter = new GameLiveUserPigeonsProjectAdapter(new ArrayList<>());
        recyclerProject.setAdapter(userPigeonsProjectAdapter);
        recyclerProject.setLayoutManager(new LinearLayoutManager(this));

        userPigeonsAdapter = new GameLiveUserPigeonsAdapter(new ArrayList<>());
        recyclerPigeons.setAdapter(userPigeonsAdapter);
        recyclerPigeons.setLayoutManager(new LinearLayoutManager(this));

        // The login check runs on every tap, so a user who logs out while this screen stays open
        // is sent to login rather than to the detail page.
        userPigeonsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // 进入赛鸽信息页
            if (TaskManager.getInstance().isLogin()) {
                // position indexes the adapter's current list, which setNewData in getDataSuccess
                // replaces.
                UserPigeonsInfoBean.PigeonListBean bean = userPigeonsAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putLong("competitionId", competitionId);
                bundle.putString("ringNum", bean.getRingNum());
                bundle.putBoolean("showBottom", false);
                bundle.putString("competitionName", competitionName);
                bundle.putInt("type", type);
                bundle.putInt("externalRank", bean.getRank());
                ActivityUtil.startActivity(this, GameLiveBonusDetailActivity.class, bundle);
            } else {
                TaskManager.getInstance().login();
            }
        });
    }

    private void getIntentDatas() {
        // competitionId, userName, ringNum, competitionName, type
        competitionId = this.getIntent().getLongExtra("competitionId", 0L);
        userName = this.getIntent().getStringExtra("userName");
        ringNum = this.getIntent().getStringExtra("ringNum");
        competitionName = this.getIntent().getStringExtra("competitionName");
        type = this.getIntent().getIntExtra("type", 0);

        title.setText(competitionName);
        nameView.setText(userName);
    }

    private void getUserPigeonsInfo() {
        // The call is made on the io scheduler and its result is delivered on the main thread, so
        // the view updates in getDataSuccess run on the UI thread. bindUntilEvent(DESTROY) ends
        // the subscription when the activity is destroyed, so no result arrives after that.
        RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class)
                .getUserPigeonsInfo(TaskManager.getInstance().getUserKey(), competitionId, userName, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<UserPigeonsInfoBean>>() {
                    @Override
                    public void onNext(BaseBean<UserPigeonsInfoBean> bean) {
                        StyledDialog.dismissLoading();
                        getDataSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        ToastUtils.showShortToast(e.getMessage() + "");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog is shown when the subscription starts. onNext and
                        // onError dismiss it.
                        StyledDialog.buildLoading(GameLiveUserPigeonsActivity.this, "加载中...", true, true).show();
                    }
                });
    }

    private void getDataSuccess(BaseBean<UserPigeonsInfoBean> bean) {
        // The views are filled only when status is exactly "success". Any other status shows
        // errorTip, and string concatenation turns a null tip into the text "null".
        if ("success".equals(bean.status)) {
            //集团分 指定奖分 总奖金
            awardTime.setText(String.valueOf(bean.value.getWinNum()));
            rank.setText(String.valueOf(bean.value.getBestRank()));
            // A zero value shows "-". Any other value is divided by 100 with integer division
            // before display, so 12345 shows "123" and 99 shows "0". zhidingGb on the next line
            // follows the same rule.
            gb.setText(String.valueOf(bean.value.getCompetitionBonus() == 0 ? "-" : bean.value.getCompetitionBonus()/100));
            zhidingGb.setText(String.valueOf(bean.value.getAppointBonus() == 0 ? "-" : bean.value.getAppointBonus()/100));
            // Unlike the two fields above, the total shows "-" for negative values as well as for
            // zero. For example, a bonus of 250 shows "2".
            if (bean.value.getBonus() > 0) {
                total.setText("" + bean.value.getBonus()/100);
            } else {
                total.setText("-");
            }
            // An adapter is replaced only when its list is non-empty. A null or empty list leaves
            // the previous rows, which are empty on first load.
            if (bean.value.getAppointBonusRelations() != null && bean.value.getAppointBonusRelations().size() > 0) {
                userPigeonsProjectAdapter.setNewData(bean.value.getAppointBonusRelations());
            }
            if (bean.value.getPigeonList() != null && bean.value.getPigeonList().size() > 0) {
                userPigeonsAdapter.setNewData(bean.value.getPigeonList());
            }
        } else {
            ToastUtils.showShortToast("" + bean.errorTip);
        }
    }
}
