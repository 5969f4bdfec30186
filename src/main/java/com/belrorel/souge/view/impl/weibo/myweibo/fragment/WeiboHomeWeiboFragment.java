/*
 * Lists one user's posts below a header that shows their post count and visit count, with
 * pull-to-refresh and paged load-more. getWeibo requests page blogPage for the user in the "data"
 * argument, turns the raw page into Blog objects with BlogParser, drops ads, and replaces or
 * appends rows. onRefresh resets blogPage to 0 and onLoadMoreRequested advances it. onResumeLazy
 * reloads from page 0 on every resume. Tapping a row opens a screen chosen by the post's content
 * type, and results from other screens raise forward or comment counts in place.
 */
package com.belrorel.souge.view.impl.weibo.myweibo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.NewWeiboDetailActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboHomeWeiboItemAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboHomeWeiboFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener
{
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WeiboHomeWeiboItemAdapter adapter;
    /**
     * Set from the "data" argument; it supplies the uid for each request and the counts shown in
     * the header.
     */
    private IntroducePigeonSeller introducePigeonSeller;

    /**
     * Zero-based page to request next: 0 replaces the rows and higher values append. A failed
     * load-more steps it back, but never below 0.
     */
    private int blogPage = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_home_weibo);

        introducePigeonSeller = (IntroducePigeonSeller) getArguments().get("data");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        // The layout manager must be set before the adapter and header are attached in the calls
        // below.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        initAdapter();
        // addHeaderView is called on the adapter, so initAdapter has to run first.
        addHeadView();
        getWeibo();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // A marker value left in TaskManager requests a refresh
        Object data = TaskManager.getInstance().getData();
        if (data instanceof Integer) {
            // When the marker integer is present it is cleared before refreshing, so a later
            // resume doesn't refresh again because of it.
            if ((int) data == 0x22C) {
                TaskManager.getInstance().setData(null);
                onRefresh();
            }
        }
        // Every resume reloads page 0. When the marker was present, onRefresh has already
        // requested page 0, so two such requests are made.
        blogPage = 0;
        getWeibo();
    }

    private void initAdapter() {
        adapter = new WeiboHomeWeiboItemAdapter(this,new ArrayList<Blog>());
        // Registering with mRecyclerView lets the adapter call onLoadMoreRequested near the end of
        // the list.
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) adapter.getItem(position);
                // equals is called on blogContentType, so it must be non-null. "SellPigeon" and
                // "AuctionPigeon" posts open their listing screens with the embedded object; any
                // other type opens the post itself.
                if (blog.blogContentType.equals("SellPigeon"))
                {
                    ActivityUtil.startActivity(getActivity(), SalePigeonDetailActivity.class, blog.sellPigeonDetail);
                }
                else if (blog.blogContentType.equals("AuctionPigeon"))
                {
                    ActivityUtil.startActivity(getActivity(), AuctionBuyerPigeonDetailActivity.class, blog.auctionPigeon);
                }
                else
                {
                    ActivityUtil.startActivity(getActivity(), NewWeiboDetailActivity.class, blog);
                }
            }
        });

    }


    private void addHeadView() {
        // Inflated against the RecyclerView's parent for layout params but not attached; the
        // adapter adds it as a header row.
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.head_weibo_home_weibo, (ViewGroup) this.mRecyclerView.getParent(), false);
        TextView tv_total = (TextView) inflate.findViewById(R.id.total);
        TextView tv_count = (TextView) inflate.findViewById(R.id.count);
        // The counts are read once from the argument object, so a refresh does not update them.
        tv_total.setText("全部微博（"+introducePigeonSeller.weiboNums+"）");
        tv_count.setText("访问总量："+introducePigeonSeller.weiboIndexVisitTimes);
        this.adapter.addHeaderView(inflate);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so scrolling can't advance blogPage while page 0 reloads.
        adapter.setEnableLoadMore(false);
        blogPage = 0;
        getWeibo();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off during a load-more; onComplete or onError turns it back
        // on.
        mSwipeRefreshLayout.setEnabled(false);
        blogPage++;
        getWeibo();
    }

    private void getWeibo()
    {
        final MyWeiboService myWeiboService = RetrofitProvider.provideRetrofitInstance(0).create(MyWeiboService.class);
        // The arguments are uid, user key, page and app version code. The subscription is dropped
        // when the fragment's view is destroyed, because the callbacks write to view widgets.
        myWeiboService.getUserWeibo(this.introducePigeonSeller.uid,TaskManager.getInstance().getUserKey(),this.blogPage, AppUtils.getAppVersionCode(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Page>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        new DisposableObserver<Page>()
                        {
                            @Override
                            public void onStart()
                            {
                                super.onStart();
                            }

                            @Override
                            public void onNext(Page value)
                            {
                                // BlogParser turns the page's raw list into Blog objects before
                                // the ads are filtered out.
                                List<Blog> list1 = BlogParser.getBlogList(value.getList());
                                List<Blog> list = new ArrayList<>();
                                for (Blog blog : list1) {
                                    if (!blog.ad) {
                                        list.add(blog);
                                    }
                                }

                                // A page of only ads is skipped and the next page is requested. An
                                // empty page ends load-more and keeps the existing rows, even
                                // when blogPage is 0.
                                if (list.size() < 1 && list1.size() > 0) {
                                    // On page 0, setNewData with the empty list clears the old
                                    // rows before the next page is fetched.
                                    if (blogPage == 0) {
                                        adapter.setNewData(list);
                                    }
                                    blogPage++;
                                    getWeibo();
                                } else if (list.size() < 1) {
                                    // Example: page 4 returns no posts, so load-more ends, a toast
                                    // is shown and blogPage stays at 4.
                                    adapter.loadMoreEnd();
                                    showToast("没有更多了");
                                } else {
                                    // Posts remain after filtering: page 0 replaces the rows and
                                    // later pages append to them.
                                    adapter.loadMoreComplete();
                                    if (blogPage == 0) {
                                        adapter.setNewData(list);
                                    } else {
                                        adapter.addData(list);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setEnabled(true);
                                adapter.loadMoreFail();
                                // Example: a failed load of page 3 leaves blogPage at 2, so the
                                // next load-more asks for page 3 again. A failure on page 0 leaves
                                // it at 0.
                                if (blogPage > 0) {
                                    blogPage--;
                                }
                                showNetworkError();
                            }

                            @Override
                            public void onComplete()
                            {
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                        }
                );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // This result carries a Blog under "data"; the first row with the same id gets its
                // forwardTimes increased by one.
                case 8:
                    Blog forwardBlog = (Blog) data.getExtras().get("data");
                    for (Blog blog : adapter.getData()) {
                        if (forwardBlog.id == blog.id) {
                            blog.forwardTimes += 1;
                            break;
                        }
                    }
                    // The whole list is redrawn whether or not a row matched.
                    adapter.notifyDataSetChanged();
                    break;
                // This result carries a Long post id under "data"; the first row with that id gets
                // its commentTimes increased by one.
                case 6:
                    long comment = (Long) data.getExtras().get("data");
                    for (Blog blog : adapter.getData()) {
                        if (blog.id == comment) {
                            blog.commentTimes += 1;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
