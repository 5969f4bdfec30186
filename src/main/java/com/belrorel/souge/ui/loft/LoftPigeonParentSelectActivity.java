/*
 * Lets the user pick a parent pigeon for a pedigree and returns it as this activity's result. The
 * optional "long" extra carries the child's id, and the optional "sex" extra filters the single
 * list request made in onCreate. A pigeon can come back three ways: tapping an item's child view
 * returns it directly, while tapping the item opens LoftPigeonDetailActivity and the search button
 * opens LoftPigeonSearchActivity. The last two are started for SELECT_PARENT, and onActivityResult
 * passes their result on unchanged. A listener on the collapsing header fades the title and moves
 * the search bar as the header scrolls.
 */
package com.belrorel.souge.ui.loft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.ui.loft.adapter.LoftPigeonParentSelectItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LoftPigeonParentSelectActivity extends BaseActivity implements View.OnClickListener {

    private LoftPigeonParentSelectItemAdapter adapter;
    /**
     * Set only when the matching extra is present. childPigeonId is forwarded to the detail and
     * search screens, and sexType is passed as given, possibly null, to getPigeonList.
     */
    private Long childPigeonId = null;
    private Integer sexType = null;
    /**
     * The detail and search launches share this request code, so onActivityResult handles both of
     * them the same way.
     */
    private static final int SELECT_PARENT = 44;

    Toolbar toolbar;
    CollapsingToolbarLayout mCoolapsingToolbar;
    AppBarLayout appBarLayout;
    View searchBar;
    TextView activityTitle;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_pigeon_parent_select);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("选择信鸽");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("long")) {
            childPigeonId = bundle.getLong("long");
        }
        if (bundle != null && bundle.containsKey("sex")) {
            sexType = bundle.getInt("sex");
        }

        init();

        getPigeonList();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        mCoolapsingToolbar = findViewById(R.id.collapsing_toolbar);
        appBarLayout = findViewById(R.id.appbar);
        activityTitle = findViewById(R.id.layout_topbar_title);
        searchBar = findViewById(R.id.search_bar);
        mRecyclerView = findViewById(R.id.recycler);

        findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search) {
            MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method_select_search");

            Bundle bundle = new Bundle();
            // The child id is forwarded only when present. Its presence is what puts the detail
            // screen into selection mode.
            if (childPigeonId != null) bundle.putLong("long", childPigeonId);

            ActivityUtil.startActivityForResult((Activity) TaskManager.getInstance().getCurrentContext(), LoftPigeonSearchActivity.class, bundle, SELECT_PARENT);
        }
    }

    private void init() {
        // Title alpha is 1 minus the ratio |offset * density| divided by the app bar height. For
        // example, an offset of -100 at density 2 with a 400 px bar gives a ratio of 0.5, so alpha
        // is 0.5.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float displayMetrics = getResources().getDisplayMetrics().density;
                float maxScroll = appBarLayout.getHeight();
                float currentRatio = Math.abs(verticalOffset * displayMetrics) / maxScroll;
                activityTitle.setAlpha(1 - currentRatio);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchBar.getLayoutParams();
                // The top margin is the negative of dip2px(|offset|) divided by density, so the
                // bar rises as the header collapses. The left margin grows by |offset| / 1.5, so
                // an offset of -30 adds 20 px. The right margin stays at 15 dp.
                int dy = (int) (-DisplayUtil.dip2px(LoftPigeonParentSelectActivity.this, Math.abs(verticalOffset)) / displayMetrics); //放大倍数的相反数
                layoutParams.setMargins((int) (DisplayUtil.dip2px(LoftPigeonParentSelectActivity.this, 0) + Math.abs(verticalOffset / 1.5)), dy, DisplayUtil.dip2px(LoftPigeonParentSelectActivity.this, 15), 0);
                searchBar.setLayoutParams(layoutParams);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        adapter = new LoftPigeonParentSelectItemAdapter(new ArrayList<Pigeon>());
        adapter.setPreLoadNumber(5);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The empty view is shown while the list has no data. Its button opens
        // LoftAddPigeonActivity so the user can create a pigeon first.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_loft_all, null);
        emptyView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftAddPigeonActivity.class);
            }
        });
        adapter.setEmptyView(emptyView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

                MobclickAgent.onEvent(LoftPigeonParentSelectActivity.this, "home_Pigeonmanage_add_save_pedlgree_method_select_details");

                // Tapping the row opens the detail screen for result, passing the pigeon and the
                // child id when it is set. The detail screen's add button then returns the pigeon
                // here.
                final Pigeon pigeon = (Pigeon) adapter.getData().get(i);

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", pigeon);
                if (childPigeonId != null) bundle.putLong("long", childPigeonId);
                ActivityUtil.startActivityForResult((Activity) TaskManager.getInstance().getCurrentContext(), LoftPigeonDetailActivity.class, bundle, SELECT_PARENT);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                MobclickAgent.onEvent(LoftPigeonParentSelectActivity.this, "home_Pigeonmanage_add_save_pedlgree_method_select_choose");

                // Tapping a child view of the row selects the pigeon at once, with no detail
                // screen.
                Pigeon pigeon = (Pigeon) adapter.getData().get(position);

                Intent data2 = new Intent();
                data2.putExtra("data", pigeon);
                setResult(RESULT_OK, data2);
                finish();
            }
        });
    }

    /**
     * function：信鸽列表
     */
    private void getPigeonList() {
        // Makes one request with the user key and sexType. On "success" an empty list ends
        // load-more and clears the adapter, so the empty view appears; a non-empty list replaces
        // the adapter's data. Any other status shows the network error and keeps the current list.
        // A transport failure clears the list and marks load-more as failed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .getPigeonList(TaskManager.getInstance().getUserKey(), null, sexType, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<Pigeon>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Pigeon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Pigeon>> bean) {
                        if ("success".equals(bean.status)) {

                            if (bean.getValue().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                adapter.clear();
                            } else {
                                adapter.loadMoreComplete();
                                adapter.setNewData(bean.getValue());
                            }
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        adapter.clear();
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only when the child returned RESULT_OK with SELECT_PARENT. A
        // cancelled detail or search screen leaves this list open.
        if (resultCode == RESULT_OK && requestCode == SELECT_PARENT) {
            setResult(RESULT_OK,data);
            finish();
        }
    }

}
