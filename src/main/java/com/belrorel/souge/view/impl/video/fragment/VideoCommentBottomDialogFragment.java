/*
 * Shows a bottom-anchored dialog that lists a blog's comments page by page from WeiboService and
 * lets the user post a new one, either directly with btn or through
 * VideoCommentBottomSheetDialogFragment. onCreateDialog reads the Blog from the "data" argument
 * and binds the views. It then calls init, which wires the adapter and the click handlers, and
 * success, which loads the first page. getComment, onLoadMoreRequested and success share pageIndex
 * and the adapter: success resets to page zero and replaces the list, while load-more advances the
 * index and appends. The draft text is kept in content and passes between the field, the sheet and
 * comment().
 */
package com.belrorel.souge.view.impl.video.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own delete listener and load-more listener, so the adapter calls back into success
 * and onLoadMoreRequested.
 */
public class VideoCommentBottomDialogFragment extends DialogFragment implements BlogCommentItemAdapter.IDeleteCommentListener, BaseQuickAdapter.RequestLoadMoreListener {
    private Blog blog;
    private RecyclerView mRecyclerView;
    private BlogCommentItemAdapter adapter;
    private TextView btn;
    private TextView count;
    private TextView commentView;
    /**
     * Index of the last page requested; 0 stands for the first page, which getComment fetches with
     * a null page string.
     */
    private int pageIndex = 0;
    /**
     * Trimmed draft text; comment() posts whatever validate or the sheet last stored here.
     */
    private String content;
    /**
     * Outer callback; the sheet's success handler refreshes the count and list only when this has
     * been set.
     */
    private IVideoCommentSuccessListener commentSuccessListener;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is built by hand rather than from a fragment view, so every view below is
        // looked up on the dialog itself.
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_bottom_dialog_video_comment_fragment);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Pins the window to the bottom edge at full width so it behaves like a bottom sheet.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Requires a Blog under the "data" argument; without it the blog field dereferences below
        // would fail.
        blog = (Blog) getArguments().get("data");
        count = dialog.findViewById(R.id.count);
        commentView = dialog.findViewById(R.id.comment);
        btn = dialog.findViewById(R.id.btn);
        mRecyclerView = dialog.findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        count.setText(blog.commentTimes + "评论");
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        // Integer division happens first, so on a 1920 px screen this gives 1920 / 5 = 384, then
        // 384 * 3 = 1152 px.
        params.height = ScreenUtils.getScreenHeight() / 5 * 3;
        mRecyclerView.setLayoutParams(params);
        // init must run before success so the adapter exists when the first page arrives.
        init();
        success();
        return dialog;
    }

    private void init() {
        // The blog's eUserId is passed to the adapter along with an empty list; the first page of
        // data comes later through setNewData.
        adapter = new BlogCommentItemAdapter(new ArrayList<>(), blog.eUserId);
        adapter.setDeleteCommentListener(this);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate copies the trimmed field text into content, which comment() then sends.
                if (validate()) {
                    comment();
                }
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users get the sheet; others are sent to the login flow instead.
                if (TaskManager.getInstance().isLogin()) {
                    content = commentView.getText().toString().trim();
                    VideoCommentBottomSheetDialogFragment fragment = VideoCommentBottomSheetDialogFragment.newInstance();
                    Bundle data = new Bundle();
                    data.putSerializable("data", blog);
                    data.putString("string", content);
                    fragment.setArguments(data);
                    // When the sheet is destroyed it hands back its text, so a draft typed there
                    // reappears in this dialog's field.
                    fragment.setVideoCommentBottomSheetDialogFragmentDismissListener(new VideoCommentBottomSheetDialogFragment.IVideoCommentBottomSheetDialogFragmentDismissListener() {
                        @Override
                        public void fragmentDismiss(String string) {
                            commentView.setText(string);
                            content = string;
                        }
                    });
                    // After a successful post from the sheet, the count label is rewritten from
                    // blog.commentTimes and the list reloads from page zero.
                    fragment.setCommentSuccessListener(new VideoCommentBottomSheetDialogFragment.IVideoCommentSuccessListener() {
                        @Override
                        public void commentSuccess() {
                            if (commentSuccessListener != null) {
                                commentSuccessListener.commentSuccess();
                                count.setText(blog.commentTimes + "评论");
                                success();
                            }
                        }
                    });
                    // Assumes the current context is a FragmentActivity, because the cast is
                    // unchecked.
                    fragment.show(((FragmentActivity) TaskManager.getInstance().getCurrentContext()).getSupportFragmentManager(), "VideoCommentBottomSheetDialogFragment");
                } else {
                    TaskManager.getInstance()
                            .login();
                }
            }
        });
    }

    /**
     * Fetches one page of comments; a null page requests the first one. Results arrive on the main
     * thread, and the requested page decides whether they replace or extend the list.
     */
    public void getComment(String page) {
        // The first argument of provideRetrofitInstance is passed unchanged as 0, and the blog id
        // is sent as a string alongside the page.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .getWeiBoComment(TaskManager.getInstance().getUserKey(),
                        blog.id + "",
                        page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Page>() {

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        adapter.loadMoreFail();
                        // Rolls back the increment made in onLoadMoreRequested, so the next
                        // load-more asks for the same page again; the first page never goes below
                        // 0.
                        if (pageIndex > 0) {
                            pageIndex = pageIndex - 1;
                        }
                    }

                    @Override
                    public void onNext(Page bean) {
                        List<BlogComment> list = BlogParser.parseBlogCommentList(bean.getList());
                        // An empty page stops further load-more; if it was the first page, the
                        // list is also cleared and the empty-state view is shown.
                        if (list.size() < 1) {
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            if (page == null) {
                                adapter.setNewData(new ArrayList<>());
                                View inflate = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(inflate);
                            }
                        } else {
                            adapter.loadMoreComplete();
                            // A null page means a fresh load, so the list is replaced; any other
                            // page is appended.
                            if (page == null) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before fetching, so the first load-more after a reset requests "1".
        pageIndex = pageIndex + 1;
        getComment(pageIndex + "");
    }

    @Override
    public void success() {
        // Also reached through the delete listener, so a deletion reloads the list from the first
        // page.
        pageIndex = 0;
        getComment(null);
    }

    public void comment() {
        // Posts content for this blog; the loading dialog opened in onStart is closed in
        // onComplete or onError.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .comment(TaskManager.getInstance()
                        .getUserKey(),
                        blog.id,
                        content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        // Only the literal status "success" counts as posted, and then the whole
                        // dialog closes; otherwise the server's value is shown as the message.
                        if (value.getStatus().equals("success")) {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "发布成功", Toast.LENGTH_SHORT).show();
                            VideoCommentBottomDialogFragment.this.dismiss();
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), value.getValue(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "发布评论", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private boolean validate() {
        // Trims before the check, so input made only of whitespace is rejected.
        content = commentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(TaskManager.getInstance()
                    .getCurrentContext(), "请输入", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    public void setCommentSuccessListener(IVideoCommentSuccessListener commentSuccessListener) {
        this.commentSuccessListener = commentSuccessListener;
    }

    public interface IVideoCommentSuccessListener {
        void commentSuccess();
    }
}
