/*
 * Shows a blog's comments in a paged list inside a bottom panel and lets a logged-in user post a
 * comment. onViewCreated reads the Blog argument, sizes the views, wires the adapter and listeners
 * in init, then calls success to load the first page. Paging runs through pageIndex: success
 * resets it to zero and fetches with a null principal, onLoadMoreRequested raises it and fetches
 * that index, and getComment then replaces or appends rows. Posting goes through comment, either
 * straight after validate or through a bottom-sheet editor, and success is reported to
 * commentSuccessListener.
 */
package com.belrorel.souge.view.impl.video.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.video.adapter.BlogCommentItemAdapter;
import com.belrorel.souge.view.impl.video.listener.OnClickBgListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the adapter's delete-comment callback, through success, and its load-more
 * callback, so the adapter drives reloads and paging through this fragment.
 */
public class VideoCommentFragment extends Fragment implements BlogCommentItemAdapter.IDeleteCommentListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private BlogCommentItemAdapter adapter;
    private TextView count;
    /**
     * Read from the "data" argument in onViewCreated; init and both network calls use it, so they
     * must run after that.
     */
    private Blog blog;

    /**
     * Zero-based page number, sent as the principal for pages after the first; the first page is
     * requested with null rather than "0".
     */
    private int pageIndex = 0;
    private LinearLayout layoutComment;
    private TextView commentView;
    private TextView btn;
    /**
     * Text to post; set by validate, by a click on the comment box, or by the bottom sheet when it
     * is dismissed, and read by comment.
     */
    private String content;
    private OnClickBgListener bgListener;
    private RelativeLayout layoutRoot;

    /**
     * Stores the blog under the "data" key, which onViewCreated and the bottom sheet both read;
     * putSerializable requires Blog to be Serializable.
     */
    public static VideoCommentFragment getInstance(Blog blog) {
        VideoCommentFragment fragment = new VideoCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", blog);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // container; the sizes are set in onViewCreated instead.
        return inflater.inflate(R.layout.layout_bottom_dialog_video_comment_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blog = (Blog) getArguments().get("data");
        count = view.findViewById(R.id.count);
        commentView = view.findViewById(R.id.comment);
        btn = view.findViewById(R.id.btn);
        mRecyclerView = view.findViewById(R.id.rv_list);
        layoutComment = view.findViewById(R.id.layout_comment);
        layoutRoot = view.findViewById(R.id.layout_comment_root);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        count.setText(blog.commentTimes + "评论");
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        // Division runs first: on a 1920-pixel screen, 1920 / 5 = 384, and 384 * 3 = 1152 pixels
        // of list height.
        layoutParams.height = ScreenUtils.getScreenHeight() / 5 * 3;
        mRecyclerView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutComment11 = (RelativeLayout.LayoutParams) layoutComment.getLayoutParams();
        // The same order applies here: 1920 / 3 = 640, and 640 * 2 = 1280 pixels. The cast
        // requires layout_comment to sit inside a RelativeLayout.
        layoutComment11.height = ScreenUtils.getScreenHeight() / 3 * 2;
        layoutComment.setLayoutParams(layoutComment11);
        // init must come before success, because getComment's callbacks use the adapter that init
        // creates.
        init();
        success();
    }

    public void setBgListener(OnClickBgListener bgListener) {
        this.bgListener = bgListener;
    }

    private void init() {
        // The adapter starts with an empty list and is also given blog.eUserId.
        adapter = new BlogCommentItemAdapter(new ArrayList<>(), blog.eUserId);
        adapter.setDeleteCommentListener(this);
        // Binding load-more to the RecyclerView makes the adapter call onLoadMoreRequested as the
        // user scrolls near the end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button posts only when validate finds non-blank text.
                if (validate()) {
                    comment();
                }
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets the login flow instead of the editor.
                if (TaskManager.getInstance().isLogin()) {
                    // The current draft is passed to the sheet as "string", so the sheet opens
                    // with that text.
                    content = commentView.getText().toString().trim();
                    VideoCommentBottomSheetDialogFragment videoCommentBottomSheetDialogFragment = VideoCommentBottomSheetDialogFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", blog);
                    bundle.putString("string", content);
                    videoCommentBottomSheetDialogFragment.setArguments(bundle);
                    videoCommentBottomSheetDialogFragment.setVideoCommentBottomSheetDialogFragmentDismissListener(new VideoCommentBottomSheetDialogFragment.IVideoCommentBottomSheetDialogFragmentDismissListener() {
                        @Override
                        public void fragmentDismiss(String str) {
                            // On dismiss the sheet's text is copied back, so the draft survives
                            // reopening and can be posted with btn.
                            commentView.setText(str);
                            content = str;
                        }
                    });
                    videoCommentBottomSheetDialogFragment.setCommentSuccessListener(new VideoCommentBottomSheetDialogFragment.IVideoCommentSuccessListener() {
                        @Override
                        public void commentSuccess() {
                            // The count and list refresh only when an outer listener is set; the
                            // count is redrawn from blog.commentTimes and success reloads from the
                            // first page.
                            if (commentSuccessListener != null) {
                                commentSuccessListener.commentSuccess();
                                count.setText(blog.commentTimes + "评论");
                                success();
                            }
                        }
                    });
                    // The cast requires TaskManager's current context to be a FragmentActivity.
                    FragmentManager fragmentManager = ((FragmentActivity) (TaskManager.getInstance().getCurrentContext())).getSupportFragmentManager();
                    videoCommentBottomSheetDialogFragment.show(fragmentManager, "VideoCommentBottomSheetDialogFragment");
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // Taps on the root background are forwarded to bgListener when one is set.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgListener != null) {
                    bgListener.clickBg();
                }
            }
        });
    }

    /**
     * Fetches one page of comments for blog.id; principal is null for the first page and the page
     * index as text for later ones. The request runs on the IO scheduler and results arrive on the
     * main thread, so the callbacks can touch the adapter.
     */
    public void getComment(String principal) {
        Observable observable = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).getWeiBoComment(TaskManager.getInstance().getUserKey(), blog.id + "", principal);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Page>() {

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        // Marks the load-more as failed and steps pageIndex back, never below
                        // zero, so the next request asks for the same page again.
                        adapter.loadMoreFail();
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Page page) {
                        // Rows are built from page.getList() by BlogParser.
                        List<BlogComment> blogCommentList = BlogParser.parseBlogCommentList(page.getList());
                        if (blogCommentList.size() < 1) {
                            // An empty page means there is nothing more to load, so load-more is
                            // ended.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // An empty first page clears the old rows and sets the empty view. An
                            // empty later page just stops loading more.
                            if (principal == null) {
                                adapter.setNewData(new ArrayList<>());
                                View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                        } else {
                            // A non-empty page finishes the current load-more so that another one
                            // can fire.
                            adapter.loadMoreComplete();
                            // The first page (null principal) is a fresh load, so the list is
                            // replaced. Any later page is appended to what is already shown.
                            if (principal == null) {
                                adapter.setNewData(blogCommentList);
                            } else {
                                adapter.addData(blogCommentList);
                            }
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, after the first page (pageIndex 0), the first scroll to the end requests
        // "1" and the next requests "2".
        pageIndex++;
        getComment(pageIndex + "");
    }

    @Override
    public void success() {
        // Resets paging and reloads from the top; the adapter calls this after a delete, and it
        // also runs after a post made through the bottom sheet.
        pageIndex = 0;
        getComment(null);
    }


    public void comment() {
        // Posts content as a comment on blog.id with the user's key; content must already be set,
        // normally by validate.
        Observable<BaseBean<String>> observable = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).comment(TaskManager.getInstance().getUserKey(), blog.id, content);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog shown here is dismissed in both onError and
                        // onComplete. A failed post shows the network error message.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "发布评论", false, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // The status is compared with "success"; any other status shows
                        // baseBean.getValue() as the message. On success only the outer listener
                        // is told, and the list is not reloaded here.
                        if (baseBean.getStatus().equals("success")) {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "发布成功", Toast.LENGTH_SHORT).show();
                            if (commentSuccessListener != null) {
                                commentSuccessListener.commentSuccess();
                            }
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), baseBean.getValue(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private boolean validate() {
        // The text is trimmed before the check, so input of only spaces is rejected and the
        // trimmed text is what gets posted.
        content = commentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Outer callback for a posted comment; while it is null, posts made through the bottom sheet
     * do not refresh this list.
     */
    private IVideoCommentSuccessListener commentSuccessListener;

    public void setCommentSuccessListener(IVideoCommentSuccessListener commentSuccessListener) {
        this.commentSuccessListener = commentSuccessListener;
    }

    /**
     * Implemented by the host to react when a comment is posted.
     */
    public interface IVideoCommentSuccessListener {
        void commentSuccess();
    }
}
