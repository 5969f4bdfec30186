/*
 * Shows one pigeon's past competition results, looked up by ring number and type taken from the
 * launching intent. onCreate binds the views, reads the extras, then queries the server.
 * getDataSuccess fills the result list, best rank and total earnings. Pull-to-refresh repeats the
 * same query. Tapping a row opens the bonus detail screen for that competition when logged in,
 * otherwise it starts login.
 */
package com.belrorel.souge.ui.gameLive;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.PigeonHistroyBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.home.adapter.GameLivePigeonHistroyAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 历史赛鸽战绩
 */
public class GameLivePigeonHistoryActivity extends BaseActivity {
    /**
     * Only pull-down refresh is used; load-more is switched off in initView.
     */
    private SmartRefreshLayout refresh;
    private RecyclerView recycler;
    private TextView title;
    private TextView ringNumView;
    private TextView rank;
    private TextView total;
    private GameLivePigeonHistroyAdapter adapter;

    private String competitionName;
    private String ringNum;
    private long competitionId;
    /**
     * Sent both with the history query and to the detail screen, defaulting to 0 when the intent
     * lacks it.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_live_pigeon_history);
        setBackListener();
        // initView must run first because getIntentDatas writes into the views it binds. The query
        // must come after, since it needs ringNum and type.
        initView();
        getIntentDatas();
        queryPigeonHistroy();
    }

    private void initView() {
        title = findViewById(R.id.title);
        ringNumView = findViewById(R.id.ring_num);
        rank = findViewById(R.id.rank);
        total = findViewById(R.id.total);
        refresh = findViewById(R.id.refresh);
        recycler = findViewById(R.id.recycler);
        adapter = new GameLivePigeonHistroyAdapter(new ArrayList<>());
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //进入赛事排名详情
                if (TaskManager.getInstance().isLogin()) {
                    // Reads the row from the adapter's current data at the tapped position and
                    // forwards its competition, ring number, name and rank. showBottom is forced
                    // to false for the detail screen.
                    PigeonHistroyBean.PigeonRowsBean rowBean = (PigeonHistroyBean.PigeonRowsBean) adapter.getData().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("competitionId", rowBean.competitionId);
                    bundle.putString("ringNum", rowBean.getRingNum());
                    bundle.putBoolean("showBottom", false);
                    bundle.putString("competitionName", rowBean.getCompetitionName());
                    bundle.putInt("type", type);
                    bundle.putInt("externalRank", rowBean.getRank());
                    ActivityUtil.startActivity(GameLivePigeonHistoryActivity.this, GameLiveBonusDetailActivity.class, bundle);
                } else {
                    TaskManager.getInstance().login();

                }
            }

        });

        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener((refreshLayout) -> {
            queryPigeonHistroy();
        });
    }

    private void getIntentDatas() {
        ringNum = getIntent().getStringExtra("ringNum");
        // Concatenating with an empty string displays the text null instead of throwing when the
        // extra is absent.
        ringNumView.setText("" + ringNum);
        String userName = getIntent().getStringExtra("userName");
        title.setText("" + userName);
        competitionId = getIntent().getLongExtra("competitionId", 0);
        competitionName = getIntent().getStringExtra("competitionName");
        type = getIntent().getIntExtra("type", 0);
    }

    private void queryPigeonHistroy() {
        // Uses Retrofit instance 8 with the user key, ring number and type. On failure it toasts
        // the exception message and ends the refresh spinner so it does not spin forever.
        RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class).queryPigeonHistroy(TaskManager.getInstance().getUserKey(), ringNum, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseBean<PigeonHistroyBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<PigeonHistroyBean> pigeonHistroyBeanBaseBean) throws Exception {
                        getDataSuccess(pigeonHistroyBeanBaseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        ToastUtils.showShortToast("" + e.getMessage());
                        refresh.finishRefresh();
                    }
                });
    }

    private void getDataSuccess(BaseBean<PigeonHistroyBean> baseObj) {
        if ("success".equals(baseObj.status)) {

            // Rows are replaced only when the response holds at least one. An empty result
            // therefore keeps the rows already shown from an earlier load, while rank and total
            // are still updated.
            if (baseObj.value.getPigeonRows() != null && baseObj.value.getPigeonRows().size() > 0) {
                adapter.setNewData(baseObj.value.getPigeonRows());
            }
            //设置排名
            rank.setText("NO." + baseObj.value.getBestRank());
            //设置总收益
            if (baseObj.value.getTotalMoney() > 0) {
                // A positive total is divided by 100 before display; zero or a negative total
                // shows a dash.
                total.setText("" + baseObj.value.getTotalMoney() / 100);
            } else {
                total.setText("-");
            }

        } else {
            ToastUtils.showShortToast("" + baseObj.errorTip);
        }
        // Runs after both the success and error-status branches so the pull-to-refresh indicator
        // always stops.
        refresh.finishRefresh();
    }
}
