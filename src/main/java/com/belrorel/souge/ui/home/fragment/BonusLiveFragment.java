/*
 * Shows a paged list of bonus entries for one competition in a lazily created fragment, with
 * pull-to-refresh, load-more and a keyword search. getInstance stores the competition id and two
 * ints in the arguments. onCreateViewLazy then binds the views, reads those arguments and builds
 * the adapter, in that order, because requestDatas and the click handlers read the fields those
 * steps fill. Refresh and load-more both go through requestDatas, whose result lands in
 * getDataSuccess or getDatasError. Both handlers end in finishRefresh, and the shared page field
 * is stepped back by backPage on failure or on an empty result.
 */
package com.belrorel.souge.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.BonusLiveBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.gameLive.GameLiveBonusDetailActivity;
import com.belrorel.souge.ui.gameLive.adapter.BonusLiveAdapter;
import com.belrorel.souge.ui.gameLive.dialog.GameLiveVipUtil;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class BonusLiveFragment extends LazyFragment {
    public static final int TYPE_BONUS_LIVE = 0;
    public static final int TYPE_BONUS_RANK = 1;
    EditText editSearch;
    View tvSearch;
    RecyclerView recycler;
    SmartRefreshLayout refresh;
    ViewStub viewStubEmpty;
    private Context mContext;
    private BonusLiveAdapter adapter;
    /**
     * Starts at 0 but is overwritten from the arguments; it is passed to the adapter constructor
     * and sent with every request.
     */
    private int pageType = 0;
    private int competitionType;
    private long competitionId;
    /**
     * Zero-based page index shared by refresh, load-more and the response handlers; page 0 makes
     * the response replace the list instead of appending to it.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Set only through updateCompitionName, so it stays null until a caller sets it; it is
     * forwarded to the detail screen on item click.
     */
    private String competitionName;

    /**
     * The values travel in the arguments Bundle, so they are still there when the framework
     * recreates the fragment; getIntenDatas reads them back under the same keys.
     */
    public static BonusLiveFragment getInstance(long competitionId, int competitionType, int type) {
        BonusLiveFragment fragment = new BonusLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("competitionType", competitionType);
        bundle.putInt("type", type);
        bundle.putLong("competitionId", competitionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_bouns_live);
        initView(getContentView());
        getIntenDatas();
        initViews();
    }

    private void initView(View view) {
        editSearch = view.findViewById(R.id.edit_search);
        tvSearch = view.findViewById(R.id.search);
        recycler = view.findViewById(R.id.recycler);
        refresh = view.findViewById(R.id.refresh);
        viewStubEmpty = view.findViewById(R.id.viewStub_empty);
        // Searching clears the list first so stale results do not show during the reload;
        // autoRefresh fires onRefresh, which resets page to 0 and sends the text now in
        // editSearch.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setNewData(new ArrayList<>());
                refresh.autoRefresh();
            }
        });
    }

    /**
     * pageType is read from the "competitionType" key and competitionType from the "type" key, so
     * getInstance's competitionType parameter ends up in pageType; without arguments from
     * getInstance, getArguments returns null here.
     */
    private void getIntenDatas() {
        Bundle bundle = getArguments();
        pageType = bundle.getInt("competitionType");
        competitionType = bundle.getInt("type");
        competitionId = bundle.getLong("competitionId");
    }

    private void initViews() {
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. `backPage` steps it back when the
                // request fails or returns nothing.
                page++;
                requestDatas();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                requestDatas();
            }
        });
        // The adapter must exist before the empty view, the recycler binding and autoRefresh
        // below, since the response handlers write into it.
        adapter = new BonusLiveAdapter(new ArrayList<>(), pageType);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only VIP users open the detail screen, with the tapped item's ring number and
                // rank plus this fragment's competition fields; others get the open-VIP dialog.
                if (GameLiveVipUtil.isGameLiveVip()) {
                    BonusLiveBean bonusLiveBean = (BonusLiveBean) adapter.getData().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("competitionId", competitionId);
                    bundle.putString("ringNum", bonusLiveBean.getRingNum());
                    bundle.putBoolean("showBottom", true);
                    bundle.putString("competitionName", competitionName);
                    bundle.putInt("type", competitionType);
                    bundle.putInt("externalRank", bonusLiveBean.getRank());
                    ActivityUtil.startActivity(activity, GameLiveBonusDetailActivity.class, bundle);
                } else {
                    GameLiveVipUtil.showOpenVipDialog(activity);
                }
            }
        });
        //空视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.empty_page_center, null, false);
        TextView text = view.findViewById(R.id.text);
        text.setText("暂无数据");
        adapter.setEmptyView(view);

        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts the first load: autoRefresh fires onRefresh, so page 0 is requested as soon as
        // the views are ready.
        refresh.autoRefresh();
    }

    private void requestDatas() {
        GameLiveService api = RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class);
        // A blank or whitespace-only search box sends an empty key; otherwise the trimmed text is
        // sent.
        String key = "";
        if (!TextUtils.isEmpty(editSearch.getText().toString().trim())) {
            key = editSearch.getText().toString().trim();
        }
        // The call runs on the io scheduler, and results come back on the main thread;
        // bindUntilEvent(DESTROY) drops the subscription when the fragment is destroyed, so no
        // handler runs against its views afterwards.
        api.getBonusLive(TaskManager.getInstance().getUserKey(), competitionId, page, pageSize, key, pageType, competitionType, String.valueOf(AppUtils.getAppVersionCode(activity)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(this::getDataSuccess, this::getDatasError);
    }

    private void getDatasError(Throwable throwable) {
        ToastUtils.showShortToast(throwable.getMessage() + "");
        backPage();
        finishRefresh();
    }

    private void getDataSuccess(BaseBean<NewPage<BonusLiveBean>> dataBaseBeen) {
        // A non-success status is handled like a network error: toast the server's tip, undo the
        // page advance and stop the spinners.
        if (!"success".equals(dataBaseBeen.status)) {
            ToastUtils.showShortToast(dataBaseBeen.getErrorTip() + "");
            backPage();
            finishRefresh();
            return;
        }
        // The server's currentPage replaces the local counter, so later load-more continues from
        // what the server reports.
        page = dataBaseBeen.value.currentPage;
        // For an empty page, page 0 clears the list so the empty view shows, and backPage undoes
        // the advance. For example, load-more asks for page 3 and gets currentPage 3 with no
        // items; page returns to 2, and the next load-more asks for 3 again.
        if (dataBaseBeen.value.list == null || dataBaseBeen.value.list.size() == 0) {
            if (page == 0) {
                adapter.setNewData(new ArrayList<>());
            }
            backPage();
            finishRefresh();
            return;
        }

        if (page == 0) {
            adapter.setNewData(dataBaseBeen.value.list);
        } else {
            adapter.addData(dataBaseBeen.value.list);
        }
        finishRefresh();
    }

    /**
     * Clamps at 0, so an empty or failed refresh, where page is already 0, stays at 0 instead of
     * going to -1.
     */
    private void backPage() {
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    /**
     * Ends both the refresh and the load-more animation, whichever one started the request, and
     * re-enables both gestures.
     */
    private void finishRefresh() {
        refresh.finishRefresh();
        refresh.finishLoadMore();
        refresh.setEnableLoadMore(true);
        refresh.setEnableRefresh(true);
    }

    public void updateCompitionName(String competitionName) {
        this.competitionName = competitionName;
    }

}
