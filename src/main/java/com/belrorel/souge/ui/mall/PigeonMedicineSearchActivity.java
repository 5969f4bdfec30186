/*
 * Runs a search screen for pigeon medicine goods. On create it wires the views, sets up a
 * two-column result grid and fetches hot-search labels from the mall service. A query can come
 * from typing, a hot label, a history entry or the search button. searchGood sends it with
 * pageIndex to the shop service; on success it saves the query to history and swaps the
 * label/history panel for the result list. Refresh resets pageIndex to 0 and load-more increments
 * it, so every search path must set searchContent and pageIndex before calling searchGood. The
 * cart badge is resynced from the logged-in user on resume and after each add-to-cart callback.
 */
package com.belrorel.souge.ui.mall;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.mall.HotSearchLabel;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MallService;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.ui.mall.adapter.MallPigeonMedicineItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.widget.SearchHistory.SearchHistoryRecyclerView;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class PigeonMedicineSearchActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        MallPigeonMedicineItemAdapter.IOnAddCartSuccessListener {
    /**
     * Zero-based page sent with each search. Page 0 replaces the result list and higher pages
     * append to it. It is reset to 0 by a new search or refresh, incremented by load-more, and
     * stepped back when a later page fails.
     */
    private int pageIndex = 0;

    private EditText editText;
    private View backBtn;
    private View labelContainer;
    private FlexboxLayout labelLayout;
    private View clearHistoryBtn;
    private View clearEditTextBtn;
    private View searchBtn;
    private View container;
    private SearchHistoryRecyclerView historyListView;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MallPigeonMedicineItemAdapter adapter;
    /**
     * Trimmed query read by searchGood. The text watcher and validate keep it in step with the
     * edit box, so calling setText on editText updates it before a search runs.
     */
    private String searchContent;
    private View cartBtn;
    private Badge cartBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_medicine_search);
        setWhiteStatusBar();
        init();
        initAdapter();
        // Runs after init because its callbacks use labelContainer and labelLayout, which init
        // looks up.
        getPigeonMedicineHotSearchList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reuses the add-cart callback to resync the badge whenever the screen comes back into
        // view, for example after returning from the cart screen.
        addCartSuccess(0);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 0 is refetched, so a scroll cannot request a
        // further page of the old results at the same time.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        searchGood();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a further page loads. onComplete and onError both
        // re-enable it.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        searchGood();
    }

    private void init() {
        // 热门搜索列表
        labelContainer = findViewById(R.id.label_container);
        labelLayout = findViewById(R.id.label);
        // 历史记录列表
        historyListView = findViewById(R.id.history);
        historyListView.setLayoutManager(new LinearLayoutManager(this));
        historyListView.setSP_NAME("sougetianxia_pigeon_medicine");
        historyListView.setOnItemClickListener(new SearchHistoryRecyclerView.IOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(PigeonMedicineSearchActivity.this, "mall_history");
                String item = (String) adapter.getItem(position);
                // setText fires the text watcher, which stores the trimmed entry in searchContent,
                // so searchGood below searches for the tapped entry.
                editText.setText(item);
                pageIndex = 0;
                searchGood();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        historyListView.setHistoryAdapter();
        // 清除历史记录
        clearHistoryBtn = findViewById(R.id.clear_history);
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the stored entries, then redraws the list so the cleared state shows at
                // once.
                historyListView.clearHistoryInSharedPreferences();
                historyListView.updateList();
            }
        });
        // 搜索按钮
        searchBtn = findViewById(R.id.search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate also refreshes searchContent from the box. An empty or whitespace-only
                // query shows a toast and sends no request.
                if (validate()) {
                    adapter.setEnableLoadMore(false);
                    pageIndex = 0;
                    searchGood();
                }
            }
        });

        mRecyclerView = findViewById(R.id.rv_list);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        // Search results are laid out two per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        container = findViewById(R.id.container);
        // The screen starts with the hot-label and history panel visible and the results hidden.
        // Only a successful search swaps them.
        container.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);

        editText = findViewById(R.id.content);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads from the widget and trims the text, so "  abc " is searched as "abc".
                // Whitespace-only input counts as empty and hides the clear button.
                searchContent = editText.getText().toString().trim();
                if (searchContent.length() == 0) {
                    clearEditTextBtn.setVisibility(View.GONE);
                } else {
                    clearEditTextBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 后退按钮
        backBtn = findViewById(R.id.layout_topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 清除编辑区内容
        clearEditTextBtn = findViewById(R.id.clear);
        clearEditTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing also passes through the text watcher, which empties searchContent and
                // hides this button. The panel is shown again, but the previous results stay in
                // the adapter behind it.
                editText.setText("");
                container.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        });

        // 查看购物车
        cartBtn = findViewById(R.id.cart);
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart needs a logged-in user; otherwise the login flow is started and the
                // cart screen is not opened.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity(PigeonMedicineSearchActivity.this, PigeonMedicineCartActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // 设置购物车提示数量
        cartBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext())
                .bindTarget(cartBtn)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffffffff)
                .setBadgeTextColor(0xffdf3031)
                .stroke(0xffdf3031, 1, true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(16, 0, true);
    }

    private void initAdapter() {
        // Starts with an empty list that searchGood fills.
        adapter = new MallPigeonMedicineItemAdapter(new ArrayList<GoodsRecord>());
        adapter.setAddCartSuccessListener(this);
        // Binding load-more to mRecyclerView needs init to have run first, because init assigns
        // the view.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // Adds 5dp of white spacing between grid cells, converted to pixels for the current screen
        // density.
        mRecyclerView.addItemDecoration(new RecyclerSpace(
                DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5),
                Color.parseColor("#FFFFFF")));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(PigeonMedicineSearchActivity.this, "mall_home_single");
                GoodsRecord item = (GoodsRecord) adapter.getItem(position);
                // The tapped record is handed to the detail screen.
                ActivityUtil.startActivity(PigeonMedicineSearchActivity.this, PigeonMedicineDetailActivity.class, item);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn:
                        GoodsRecord item = (GoodsRecord) adapter.getItem(position);
                        break;
                }
            }
        });
    }

    /**
     * 获取鸽鸽药品热门搜索列表
     */
    public void getPigeonMedicineHotSearchList() {
        MallService service = RetrofitProvider.provideRetrofitInstance(0).create(MallService.class);

        Observable<BaseBean<ArrayList<HotSearchLabel>>> call = service.getPigeonMedicineHotSearchList();
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HotSearchLabel>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HotSearchLabel>> request) {
                        // A non-success status shows the server's errorTip and leaves the label
                        // section as the layout declares it. An empty success list hides the
                        // section.
                        if (request.status.equals("success")) {
                            if (request.getValue().size() == 0) {
                                // 隐藏
                                labelContainer.setVisibility(View.GONE);
                            } else {
                                // setLabel appends views without clearing labelLayout. This is the
                                // only caller, and it runs once from onCreate.
                                setLabel(request.getValue());
                                labelContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(request.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure hides the hot-label section without any message.
                        labelContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 搜索
     */
    public void searchGood() {
        ShopService service = RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class);

        // searchContent and pageIndex are read when the request is built, so callers must set both
        // before calling.
        Observable<BaseBean<NewPage<GoodsRecord>>> call = service.searchGood(TaskManager.getInstance().getUserKey(),
                searchContent, pageIndex);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts and is closed in
                        // either onError or onComplete.
                        StyledDialog.buildLoading(PigeonMedicineSearchActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> request) {
                        // Only a successful response records the query in history and switches to
                        // the result list. A failure status shows the network error and leaves the
                        // current view as it is.
                        if (request.getStatus().equals("success")) {
                            // 保存搜索记录
                            historyListView.saveHistory(searchContent);
                            // 更新历史记录列表
                            historyListView.updateList();
                            // 切换到列表显示
                            container.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            ArrayList<GoodsRecord> list = request.getValue().getList();
                            // An empty page ends paging and returns early. On page 0 the old
                            // results are cleared and an empty view is added.
                            if (list.size() < 1) {
                                adapter.loadMoreEnd();
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.setNewData(new ArrayList<GoodsRecord>());
                                    View empty = View.inflate(PigeonMedicineSearchActivity.this,
                                            R.layout.view_listview_empty_view, null);
                                    adapter.setEmptyView(empty);
                                }
                                return;
                            }
                            // Marks this page as done so the next scroll to the bottom can request
                            // pageIndex + 1.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                // Page 0 replaces the list; for example, a refresh returning 10
                                // items shows exactly those 10. Later pages append, so page 2's
                                // items follow page 1's.
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        } else {
                            // onComplete still runs after this, closing the dialog and re-enabling
                            // the refresh gesture.
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Marks load more as failed so the user can retry the same pageIndex.
                        // It is stepped back here because onLoadMoreRequested increments it again.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext for both empty and non-empty pages, including the
                        // early return. This is where the spinner, the refresh gesture and the
                        // dialog are reset on the success path.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void setLabel(List<HotSearchLabel> label) {
        LayoutInflater inflater = getLayoutInflater();
        for (final HotSearchLabel label1 : label) {
            // Inflating with a null parent drops the XML root's layout params. addView then gives
            // the view FlexboxLayout params, which is why the cast below succeeds before the 10dp
            // right and bottom margins are set.
            TextView textView = (TextView) inflater.inflate(R.layout.label_pigeon_medicine, null);
            textView.setText(label1.getTitle());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(PigeonMedicineSearchActivity.this, "mall_search_hot");
                    // As with history taps, setText updates searchContent through the watcher
                    // before searchGood runs with page 0.
                    editText.setText(label1.title);
                    pageIndex = 0;
                    searchGood();
                }
            });
            labelLayout.addView(textView);
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.rightMargin = DisplayUtil.dip2px(this, 10);
            layoutParams.bottomMargin = DisplayUtil.dip2px(this, 10);
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stores the trimmed text in searchContent as a side effect. Returns true only when that text
     * is non-empty.
     */
    private boolean validate() {
        searchContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            showToast("请输入要查找的鸽药名称");
            return false;
        }
        return true;
    }

    @Override
    public void addCartSuccess(int food_number) {
        // The badge shows the logged-in user's cargoNums, cast to int. A logged-out user sees 0.
        if (TaskManager.getInstance().isLogin()) {
            cartBadgeView.setBadgeNumber((int) TaskManager.getInstance().getUser().cargoNums);
        } else {
            cartBadgeView.setBadgeNumber(0);
        }
    }
}
