/*
 * Shows the signed-in user's received forum post comments as a paged list with pull-to-refresh and
 * load-more. init builds the list and fetches page 0, and getNewsComments then loads the page in
 * pageNum, replacing the list for page 0 and appending later pages. onRefresh and
 * onLoadMoreRequested set pageNum before fetching and the callbacks roll it back on failure, so
 * pageNum and pageBeforeRefresh are state the three share. Each gesture is locked while the other
 * runs. Tapping a row opens its post, the reply control opens the comment editor, and a confirm
 * dialog can delete a comment through the post service.
 */
package com.belrorel.souge.ui.user.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.forum.ForumCommentActivity;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.user.adapter.ReceivedForumCommentAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ForumCommentFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReceivedForumCommentAdapter receivedForumCommentAdapter;
    private Dialog deleteDialog;
    /**
     * Page index of the last request, starting at 0. It is raised before a load-more request,
     * reset to 0 by a refresh and restored when a request fails.
     */
    private int pageNum = 0;
    /**
     * Keeps pageNum from before a refresh, so a failed refresh can go back to the page reached.
     */
    private int pageBeforeRefresh = 0;


    /**
     * LazyFragment calls this when building the view; init needs the layout set first because it
     * looks up the list and refresh views.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_forum_comment);
        init();
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        receivedForumCommentAdapter = new ReceivedForumCommentAdapter(new ArrayList<BlogComment>());
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        // With recyclerView bound, the adapter calls onLoadMoreRequested when the user scrolls
        // near the bottom.
        receivedForumCommentAdapter.setOnLoadMoreListener(this, recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recyclerView.setLayoutManager(layoutManager);
        // Shown by the adapter while there are no rows, for example before the first response or
        // when the server list is empty.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("没有相关内容，稍等片刻哦");
        receivedForumCommentAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(receivedForumCommentAdapter);
        // Initial fetch with pageNum 0, so the response replaces the adapter data.
        getNewsComments();
        receivedForumCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the reply control is handled; the extras give the comment screen the post
                // id, the comment id and the name to reply to.
                if (view.getId() == R.id.reply) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("type", false);
                    bundle.putLong("blogId", receivedForumCommentAdapter.getData().get(position).getBlogId()); // 帖子id
                    bundle.putLong("commentId", receivedForumCommentAdapter.getData().get(position).getId()); // 评论id
                    bundle.putString("name", receivedForumCommentAdapter.getData().get(position).getUsername()); // 回复人的昵称
                    bundle.putInt("commentType", 0);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ForumCommentActivity.class, bundle);
                }
            }
        });
        receivedForumCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole Blog object of the comment is put into the Intent under "data", so the
                // detail screen gets the post itself rather than its id.
                Blog blog = receivedForumCommentAdapter.getData().get(position).getBlog();

                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data", blog);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a modal confirm dialog for deleting the comment at position; it can't be cancelled by
     * Back or an outside tap, only by its buttons.
     */
    private void showdeleteDialog(final int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_icon_content_ok_cancel, null);
        TextView contentText = view.findViewById(R.id.content);
        TextView okText = view.findViewById(R.id.ok);
        TextView cancelText = view.findViewById(R.id.cancel);
        contentText.setText("确定删除此评论?");
        okText.setText("删除");
        cancelText.setText("取消");
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the dialog is built and is used both to read the
                // comment id and to pick the row to remove.
                deleteNewsComment(receivedForumCommentAdapter.getData().get(position).getId(), position);
                deleteDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = StyledDialog.buildCustom(getContext(), view, Gravity.CENTER).show();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Deletes commentId from its post; the post id is read from the adapter row at position, so
     * that row must still be at that index when this runs.
     */
    private void deleteNewsComment(final long commentId, final int position) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).deleteComment(
                TaskManager.getInstance().getUserKey(),
                receivedForumCommentAdapter.getData().get(position).getBlogId(),
                commentId).subscribeOn(Schedulers.io()).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean<String>>() {
            @Override
            public void onNext(BaseBean<String> baseBean) {
                if (baseBean.status.equals("success")) {
                    // The row leaves the list only on a success status, and the toast shows the
                    // server's value text.
                    receivedForumCommentAdapter.remove(position);
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), baseBean.value);
                } else {
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), baseBean.errorTip);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "删除失败");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads page pageNum of received post comments. On success it sets the adapter's load-more
     * state, then replaces or appends the rows. On a non-success status or an error it restores
     * pageNum and shows the load-more as failed, ready for a retry.
     */
    private void getNewsComments() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getWeiboComments(TaskManager.getInstance().getUserKey(), pageNum).subscribeOn(Schedulers.io()).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean<NewPage<BlogComment>>>() {
            @Override
            public void onNext(BaseBean<NewPage<BlogComment>> commentBeanBaseBean) {
                if (commentBeanBaseBean.status.equals("success")) {
                    // loadMoreEnd stops further page requests and shows the end of the list;
                    // loadMoreComplete lets the next scroll to the bottom ask for the next page.
                    if (commentBeanBaseBean.value.isHasNextPage()) {
                        receivedForumCommentAdapter.loadMoreComplete();
                    } else {
                        receivedForumCommentAdapter.loadMoreEnd();
                    }
                    // Page 0 replaces the list after the first load or a refresh; later pages are
                    // added to the end.
                    if (pageNum == 0) {
                        receivedForumCommentAdapter.setNewData(commentBeanBaseBean.getValue().getList());
                    } else {
                        receivedForumCommentAdapter.addData(commentBeanBaseBean.getValue().getList());
                    }
                } else {
                    // Example: on page 4, load-more moves to 5, and a failure puts it back to 4,
                    // so the next attempt asks for 5 again. A refresh from page 4 saves 4,
                    // requests 0, and on failure goes back to 4.
                    if (pageNum > 0) {
                        pageNum--;
                    } else {
                        pageNum = pageBeforeRefresh;
                    }
                    // Re-enabled here because onRefresh turned load-more off before the request.
                    receivedForumCommentAdapter.setEnableLoadMore(true);
                    receivedForumCommentAdapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                // onComplete is skipped after an error, so the spinner and the swipe lock are
                // cleared here.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                if (pageNum > 0) {
                    pageNum--;
                } else {
                    pageNum = pageBeforeRefresh;
                }
                receivedForumCommentAdapter.setEnableLoadMore(true);
                receivedForumCommentAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                // Runs after onNext on a normal finish, including a non-success status, and clears
                // the spinner and the swipe lock set by the gesture handlers.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Requests page 0 with load-more locked, and saves the current page so a failed refresh can
     * return to it.
     */
    @Override
    public void onRefresh() {
        receivedForumCommentAdapter.setEnableLoadMore(false); // 取消上拉加载
        pageBeforeRefresh = pageNum;
        pageNum = 0;
        getNewsComments();
    }

    /**
     * Disables pull-to-refresh during the request and asks for the next page; the request
     * callbacks enable the swipe again.
     */
    @Override
    public void onLoadMoreRequested() {
        swipeRefreshLayout.setEnabled(false); // 取消下拉刷新
        pageNum++;
        getNewsComments();
    }

}
