/*
 * Searches and pages the pigeons of one live auction, whose id arrives as the "data" extra.
 * Startup loads the server's sort options and turns each into a radio button; checking one stores
 * its tag in rankStr and triggers a refresh, and the search box sets contentStr the same way. Each
 * request sends liveId, contentStr, rankStr and pageIndex; page 0 replaces the adapter's data and
 * later pages append. requestSeq is bumped on every refresh, so replies belonging to an older
 * refresh are dropped. Tapping a row opens LoftAuctionDetailActivity with the pigeon id and
 * liveId.
 */
package com.belrorel.souge.ui.loftauction;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionManualAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LoftAuctionManualActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private EditText content;
    private ImageView clear;
    private TextView search;
    private FrameLayout rankSelector;
    private TextView rank;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recycler;
    private FrameLayout selectorContainer;
    private RadioGroup selector;

    private LoftAuctionManualAdapter adapter;
    /**
     * Null until a search passes validate, and reset to null by the clear button, so the request
     * then carries no keyword.
     */
    private String contentStr;
    /**
     * Null until a sort option is checked; holds the option's raw server string, not the displayed
     * label.
     */
    private String rankStr;
    /**
     * Zero-based page number; load more increments it and a failed page steps it back.
     */
    private int pageIndex = 0;
    /**
     * Generation counter for refreshes; each request captures it and ignores replies once it has
     * moved on.
     */
    private int requestSeq = 0;
    private String liveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_auction_manual);
        setWhiteStatusBar();
        setBackListener();
        // The live id travels under the "data" key and is forwarded to the detail screen as
        // "liveId".
        liveId = getIntent().getStringExtra("data");
        initView();
        // No list request is made here; the first page loads when the first sort option gets
        // checked.
        auctionManualMatch();
    }

    private void initView() {
        content = findViewById(R.id.content);
        clear = findViewById(R.id.clear);
        search = findViewById(R.id.search);
        rankSelector = findViewById(R.id.rank_selector);
        rank = findViewById(R.id.rank);
        swipeLayout = findViewById(R.id.swipeLayout);
        recycler = findViewById(R.id.recycler);
        selectorContainer = findViewById(R.id.selector_container);
        selector = findViewById(R.id.selector);

        clear.setOnClickListener(this);
        search.setOnClickListener(this);
        rankSelector.setOnClickListener(this);
        selectorContainer.setOnClickListener(this);

        // The dropdown of sort options starts hidden and is toggled from rank_selector.
        selectorContainer.setVisibility(View.GONE);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));

        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LoftAuctionManualAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, recycler); //上拉加载
        recycler.setAdapter(adapter);

        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("暂无数据~");
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon data = (AuctionPigeon) adapter.getData().get(position);
                Intent intent = new Intent(LoftAuctionManualActivity.this, LoftAuctionDetailActivity.class);
                intent.putExtra("data", data.getPigeonId() + "");
                intent.putExtra("liveId", liveId);
                startActivity(intent);
            }
        });
    }

    private void addSelectorItem(String rank) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(LoftAuctionManualActivity.this).inflate(R.layout.radio_btn_loft_auction_manual_order_selector, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setText("根据" + rank + "排序");
        // The tag carries the plain option string that becomes rankStr; the text only adds a
        // display prefix.
        radioButton.setTag(rank);
        selector.addView(radioButton);
        // Registered after addView, so adding the button raises no change event.
        radioButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change hides the dropdown; RadioGroup unchecks the old button and checks the new
        // one, and only the checked side refreshes, so one switch makes one request.
        selectorContainer.setVisibility(View.GONE);
        if (isChecked) {
            rank.setText(buttonView.getText());
            rankStr = (String) buttonView.getTag();
            onRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear) {
            // Clearing empties the field but does not reload; the next refresh or page request
            // goes out without a keyword.
            contentStr = null;
            content.setText("");
        }

        // The search only runs when validate accepts the text, which also stores it in contentStr.
        if (view.getId() == R.id.search && validate()) {
            onRefresh();
        }

        if (view.getId() == R.id.rank_selector) {
            if (selectorContainer.getVisibility() == View.VISIBLE) {
                selectorContainer.setVisibility(View.GONE);
            } else {
                selectorContainer.setVisibility(View.VISIBLE);
            }
        }

        // Tapping the area around the options closes them.
        if (view.getId() == R.id.selector_container) {
            selectorContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is paused and the list emptied before page 0 is requested again.
        adapter.setEnableLoadMore(false);
        adapter.clear();
        pageIndex = 0;
        // Invalidates replies still in flight, including a pending load-more page from the
        // previous query.
        requestSeq++;
        auctionManual();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled while a page loads; onComplete or onError turns it back on.
        swipeLayout.setEnabled(false);
        pageIndex++;
        auctionManual();
    }

    public void auctionManual() {
        // Captured so the callbacks can tell whether a newer refresh has started since this
        // request left.
        final int seq = requestSeq;
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class).auctionManual(liveId, contentStr, rankStr, pageIndex).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> mode) {
                        if (seq != requestSeq) return;
                        if ("success".equals(mode.status)) {
                            // An empty page ends load-more; on page 0 the adapter is also cleared
                            // so the empty view shows.
                            if (mode.value.getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 hands rowCount to the adapter and replaces the data; e.g. a
                            // reply with rowCount 23 and ten rows shows ten rows, and the next
                            // load more requests page 1 and appends to them.
                            if (pageIndex == 0) {
                                adapter.setDigit(mode.value.rowCount);
                                adapter.setNewData(mode.value.getList());
                            } else {
                                adapter.addData(mode.value.getList());
                            }
                        }
                        if ("error".equals(mode.status)) {
                            // Steps back so the failed page is requested again: a failure on page
                            // 2 resets pageIndex to 1, and the next load more asks for 2 again.
                            if (pageIndex > 0) pageIndex--;
                            adapter.loadMoreFail();
                            showToast(mode.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Replies for an outdated refresh change nothing.
                        if (seq != requestSeq) return;
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setEnabled(true);
                        if (pageIndex > 0) pageIndex--;
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Runs for every completed request, outdated or not, to stop the spinner.
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setEnabled(true);
                    }
                });
    }

    private void auctionManualMatch() {
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class).auctionManualMatch(liveId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<String>>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<List<String>> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            List<String> list = baseBean.value;
                            // Calls setChecked on the first button on each pass; only the first
                            // pass changes its state, so one refresh is triggered and the first
                            // option becomes the default. Without any options no list request is
                            // made until the user searches.
                            for (String s : list) {
                                addSelectorItem(s);
                                ((RadioButton) selector.getChildAt(0)).setChecked(true);
                            }
                        } else {
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Dismisses any StyledDialog loading indicator on both outcomes.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    private boolean validate() {
        // Stores the trimmed text even when it is rejected, so whitespace-only input leaves
        // contentStr empty.
        contentStr = content.getText().toString().trim();
        if (TextUtils.isEmpty(contentStr)) {
            showToast("请输入环号或者鸽主");
            return false;
        }
        return true;
    }
}
