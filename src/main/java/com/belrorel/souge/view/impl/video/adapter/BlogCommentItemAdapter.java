/*
 * Binds the comment rows under a video blog: avatar, name, relative time, emoji-rendered text, a
 * like toggle and a nested block of child replies. The constructor receives the blog owner's id.
 * convert compares that id and each comment's author id with the logged-in user to decide what
 * tapping a row offers: the owner gets reply and delete, the comment's author gets delete only,
 * and anyone else gets nothing. Like and delete requests go to WeiboService on an io thread, and
 * on the main thread they change the in-memory BlogComment objects and redraw the whole list. A
 * successful delete also calls the optional IDeleteCommentListener.
 */
package com.belrorel.souge.view.impl.video.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.user.ReplyCommentActivity;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BlogCommentItemAdapter extends BaseQuickAdapter<BlogComment, BaseViewHolder> {

    private String eUserId;                  //动态楼主id

    /**
     * Optional; it stays null until setDeleteCommentListener is called and is checked before use.
     */
    private IDeleteCommentListener listener;

    /**
     * uId is the id of the blog's owner, which convert compares with the logged-in user.
     */
    public BlogCommentItemAdapter(List<BlogComment> data, String uId) {
        super(R.layout.quick_video_comment_item_adapter, data);
        this.eUserId = uId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BlogComment item) {
        View itemView = helper.getConvertView();
        ImageView img = helper.getView(R.id.img);
        TextView name = helper.getView(R.id.name);
        TextView time = helper.getView(R.id.time);
        TextView content = helper.getView(R.id.content);
        LinearLayout childContainer = helper.getView(R.id.container);
        TextView support = helper.getView(R.id.support);

        //设置评论点赞
        Drawable drawable = item.currentUserIsPrised ?
                mContext.getResources().getDrawable(R.mipmap.ic_prised) :
                mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        support.setText("" + item.prieseTimes);
        // A user who is not logged in is sent to login instead of liking.
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    //点赞
                    commentPrise(item);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // optionalCircleCrop crops the avatar to a circle.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(item.getHeadImg()).apply(options).into(img);
        // The avatar and the name both open the author's profile with the same arguments.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().personalExhibition(item.eUserId, item.username, 1);
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().personalExhibition(item.eUserId, item.username, 1);
            }
        });
        name.setText(item.username);
        time.setText(TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));
        content.setText(SpanStringUtils.getEmotionContent(1, mContext, content, item.content));

        // Rows are recycled, so the child container is hidden or emptied before children are
        // added; otherwise replies from the previously bound comment would remain.
        if (item.childrenCommentList == null || item.childrenCommentList.isEmpty()) {
            childContainer.setVisibility(View.GONE);
        } else {
            childContainer.setVisibility(View.VISIBLE);
            childContainer.removeAllViews();
            for (BlogComment comment : item.childrenCommentList) {
                childContainer.addView(addCommentChild(comment));
            }
        }

        if (TaskManager.getInstance().isLogin()) {
            //楼主可以回复和删除，评论主只能删除
            if (TaskManager.getInstance().getUser().uid.equals(eUserId)) {
                // The owner is checked first, so an owner who also wrote the comment gets both
                // reply and delete.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDialog(item);
                    }
                });
            } else if (TaskManager.getInstance().getUser().uid.equals(item.eUserId)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDeleteDialog(item);
                    }
                });
            } else {
                // Listeners are cleared on the other branches because a recycled row would
                // otherwise keep the previous comment's action.
                itemView.setOnClickListener(null);
            }
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * 评论点赞
     *
     * @param data
     */
    private void commentPrise(final BlogComment data) {
        // No callback is bound to a lifecycle here; the result only changes the BlogComment object
        // and redraws the list.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .commentPrise(TaskManager.getInstance().getUserKey(), "" + data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean dto) {
                        if ("success".equals(dto.getStatus())) {
                            // The value is the new like state as a Boolean. Example: prieseTimes
                            // is 5 and the response is true, so the count becomes 6 and the liked
                            // icon shows; false gives 4.
                            boolean isPrised = (Boolean) dto.getValue();
                            data.currentUserIsPrised = isPrised;
                            if (isPrised) {
                                data.prieseTimes++;
                            } else {
                                data.prieseTimes--;
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    private View addCommentChild(final BlogComment data) {
        // Uses the current activity from TaskManager for the inflater rather than mContext.
        Activity activity = (Activity) TaskManager.getInstance().getCurrentContext();
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflated without a parent; convert adds the returned view to the child container.
        View child = inflater.inflate(R.layout.item_weibo_detail_comment_child, null);
        TextView childName = child.findViewById(R.id.name);
        TextView childContent = child.findViewById(R.id.comment);
        childName.setText(data.username + ": ");
        childContent.setText(SpanStringUtils.getEmotionContent(1, mContext, childContent, data.getContent()));
        childName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().personalExhibition(data.eUserId, data.username, 1);
            }
        });

        if (TaskManager.getInstance().isLogin()) {
            //只有本人才可以删除
            if (TaskManager.getInstance().getUser().uid.equals(data.eUserId)) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDeleteDialog(data);
                    }
                });
            } else {
                child.setOnClickListener(null);
            }
        } else {
            child.setOnClickListener(null);
        }
        return child;
    }

    /**
     * 弹出回复和删除的底部对话框
     *
     * @param data
     */
    private void showBottomDialog(final BlogComment data) {  //展示条目对话框
        // The order of this list fixes the positions checked below: 0 is reply and 1 is delete.
        List<String> list = new ArrayList<>();
        list.add("回复");
        list.add("删除");
        StyledDialog.buildBottomItemDialog(mContext, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    // Opens ReplyCommentActivity with the comment's id.
                    ActivityUtil.startActivity((Activity) mContext, ReplyCommentActivity.class, data.id);
                }
                if (position == 1) {
                    // Deletion needs a second confirmation: onFirst deletes and onSecond does
                    // nothing.
                    StyledDialog.buildMdAlert((Activity) mContext, "提示", "您确定要删除" + data.username + "的评论吗？", new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            deleteComment(data);
                        }

                        @Override
                        public void onSecond() {

                        }
                    }).show();
                }
            }
        }).show();
    }

    /**
     * Delete-only form of showBottomDialog, used for the comment's own author; its confirmation
     * uses TaskManager's current activity instead of mContext.
     */
    private void showBottomDeleteDialog(final BlogComment data) {  //展示条目对话框
        List<String> list = new ArrayList<>();
        list.add("删除");
        StyledDialog.buildBottomItemDialog(mContext, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    StyledDialog.buildMdAlert((Activity) TaskManager.getInstance().getCurrentContext(), "提示", "您确定要删除" + data.username + "的评论吗？", new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            deleteComment(data);
                        }

                        @Override
                        public void onSecond() {

                        }
                    }).show();
                }
            }
        }).show();
    }

    private void deleteComment(final BlogComment data) {
        // Sends the blog id and the comment id. onStart shows a loading dialog, and completion,
        // error and success each dismiss it.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .deleteComment(TaskManager.getInstance().getUserKey(), data.blogId, data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        BlogCommentItemAdapter.this.showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> dto) {
                        // The server's value text is shown before the status is checked, so it
                        // appears on failure too.
                        BlogCommentItemAdapter.this.showToast(dto.getValue());
                        if (dto.getStatus().equals("success")) {
                            StyledDialog.dismissLoading();
                            // The deleted comment may be a top-level row or a child reply. It is
                            // removed from the row list first, and only when absent there from
                            // each child list, with matching by equals.
                            if (!getData().remove(data)) {
                                for (BlogComment comment : getData()) {
                                    if (comment.childrenCommentList != null) {
                                        comment.childrenCommentList.remove(data);
                                    }
                                }
                            }
                            // The whole list is redrawn because a child removal changes a row that
                            // is not tracked by position.
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.success();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在删除", true, false).show();
                    }
                });
    }

    public void setDeleteCommentListener(IDeleteCommentListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host react after a comment has been deleted on the server and removed from the
     * list.
     */
    public interface IDeleteCommentListener {
        void success();
    }
}
