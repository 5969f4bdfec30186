/*
 * Runs a user search from the text field and shows the results in a pull-to-refresh list. The
 * search button validates the input, resets pageIndex to 0, clears the adapter and loads the first
 * page. Pull-down does the same reset but reuses the content saved by the last validate. Pull-up
 * increments pageIndex and requests that page. The isRefresh and isLoadMore flags are set before
 * each request so that onNext knows whether to replace or append, and both are cleared on
 * completion or error. Tapping a row opens that seller's exhibition through TaskManager.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.other.adapter.FriendItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//通过手机号或用户昵称来搜索搜鸽者
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_topbar_back;
    private TextView layout_topbar_title, tv_search_friend;
    private EditText layout_gewen_topbar_searchview;
    /**
     * Only validate writes this field, with the trimmed input. Every request sends whatever value
     * it holds, including requests from pull-down and pull-up.
     */
    private String content;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * First-page requests send null rather than "0". Later pages send the incremented value as
     * text, so two pull-ups after a search request "2".
     */
    private long pageIndex = 0;  //查询更多时需要的此参数
    private boolean isRefresh = false;  //是否刷新
    private boolean isLoadMore = false;  //是否加载更多
    private FriendItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though it contains an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_friend);
        // initView must run before showTitleBar and init, because both use views that it looks up.
        initView();
        showTitleBar();
        init();
    }

    private void initView() {
        layout_topbar_back = (LinearLayout) findViewById(R.id.layout_topbar_back);
        layout_topbar_title = (TextView) findViewById(R.id.layout_topbar_title);
        layout_gewen_topbar_searchview = (EditText) findViewById(R.id.layout_gewen_topbar_searchview);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        tv_search_friend = (TextView) findViewById(R.id.tv_search_friend);

        tv_search_friend.setOnClickListener(this);
        layout_topbar_back.setOnClickListener(this);
    }

    private void init() {
        adapter = new FriendItemAdapter(this);
        pullToRefreshListView.setAdapter(adapter);

        // The list shows this view whenever the adapter holds no items, for example after a
        // refresh clears it.
        View emptyView = View.inflate(this, R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);

        // BOTH turns on pull-down refresh and pull-up loading, which map to the two callbacks
        // below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout endLabels = pullToRefreshListView
                .getLoadingLayoutProxy(true, false);// 得到下拉刷新的布局
        endLabels.setPullLabel("下拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels2 = pullToRefreshListView
                .getLoadingLayoutProxy(false, true);// 得到上拉刷新的布局
        endLabels2.setPullLabel("上拉加载更多...");
        endLabels2.setRefreshingLabel("正在载入...");
        endLabels2.setReleaseLabel("放开刷新...");

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The adapter is cleared before the request, so the list stays empty while
                        // it loads. A null page argument asks for the first page.
                        isRefresh = true;
                        pageIndex = 0;
                        adapter.clearData();
                        searchUser(null);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isLoadMore = true;
                        // The counter goes up before the request and stays there whatever the
                        // response is.
                        pageIndex++;
                        searchUser(pageIndex + "");
                    }
                });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the clicked parent's own adapter, using the same
                // position the list reported. uid and nickName are then passed with the value 1 to
                // personalExhibition.
                IntroducePigeonSeller seller = (IntroducePigeonSeller) parent.getAdapter().getItem(position);
                TaskManager.getInstance().personalExhibition(seller.uid, seller.nickName, 1);
            }
        });
    }

    private void showTitleBar() {
        layout_topbar_title.setText("添加好友");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_back:
                finish();
                break;
            case R.id.tv_search_friend:
                // A failed validate leaves the list, the paging and the flags unchanged.
                if (validate()) {
                    isRefresh = true;
                    pageIndex = 0;
                    adapter.clearData();
                    searchUser(null);
                }
                break;
        }
    }

    //通过手机号或用户昵称来搜索搜鸽者
    private void searchUser(String pageIndex) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .searchUser(TaskManager.getInstance().getUserKey(), pageIndex, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Page>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AddFriendActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<Page> value) {
                        // Each list element arrives as a generic Map. ReflectUtil.mapToObject
                        // copies it into a fresh IntroducePigeonSeller, one object per element.
                        List<IntroducePigeonSeller> pigeonSellerList = new ArrayList<>();
                        for (int i = 0; i < value.getValue().getList().size(); i++) {
                            Map<String, Object> map = (Map<String, Object>) value.getValue().getList().get(i);
                            IntroducePigeonSeller pigeonSeller = new IntroducePigeonSeller();
                            ReflectUtil.mapToObject(map, pigeonSeller);
                            pigeonSellerList.add(pigeonSeller);
                        }
                        // An empty page shows a toast and leaves the adapter as it is. After a
                        // refresh, the list was already cleared and so shows the empty view. The
                        // flags are still reset later in onComplete.
                        if (pigeonSellerList.size() == 0) {
                            Toast.makeText(AddFriendActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // isRefresh replaces the adapter contents and isLoadMore appends to them.
                        // The two checks are independent of each other.
                        if (isRefresh)
                            adapter.setData(pigeonSellerList);
                        if (isLoadMore)
                            adapter.addData(pigeonSellerList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Resetting the flags and calling onRefreshComplete stops the pull
                        // indicator and leaves the next request free to choose its own mode.
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(AddFriendActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private boolean validate() {
        // Stores the trimmed text even when it is empty. A failed check therefore also changes
        // what a later pull-down will send.
        content = layout_gewen_topbar_searchview.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入要搜索的用户昵称或者手机号");
            return false;
        }
        return true;
    }
}
