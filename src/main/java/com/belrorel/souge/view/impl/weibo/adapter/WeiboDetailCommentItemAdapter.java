/*
 * Binds each top-level blog comment into a list row with avatar, name, relative time,
 * emotion-rendered text, a like button, and a container that flattens its replies, and their
 * replies, into child rows. Row clicks depend on the logged-in user: the blog owner or the
 * comment's author gets a reply-and-delete menu, other users get reply only, and logged-out users
 * get no row click. Liking and deleting call WeiboService through Retrofit on the io scheduler,
 * with results handled on the main thread. The results change the shared comment objects or mData
 * in place, then redraw the whole list.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.belrorel.souge.ui.weibo.ResponseCommentActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.user.ReplyCommentActivity;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboDetailCommentItemAdapter extends BaseQuickAdapter<BlogComment, BaseViewHolder> {

    /**
     * Id of the blog these comments belong to; sent with delete requests and put in the "data"
     * extra when a reply screen is opened.
     */
    private long blogId;
    /**
     * Compared with the logged-in user's uid to decide whether top-level rows get the blog owner's
     * menu.
     */
    private String blogEUserId;

    public WeiboDetailCommentItemAdapter(List<BlogComment> data, long blogId, String blogEUserId) {
        super(R.layout.item_weibo_detail_comment, data);
        this.blogEUserId = blogEUserId;
        this.blogId = blogId;
    }

    /**
     * Called for each row, possibly on a recycled view, so every branch sets the listeners and
     * visibility it needs and leaves nothing from the previously bound comment.
     */
    @Override
    protected void convert(BaseViewHolder helper, BlogComment data) {
        final BlogComment comment = data;
        View item = helper.getConvertView();
        ImageView imageView = helper.getView(R.id.img);
        TextView name = helper.getView(R.id.name);
        TextView time = helper.getView(R.id.time);
        TextView content = helper.getView(R.id.content);
        LinearLayout childLayout = helper.getView(R.id.container);
        TextView support = helper.getView(R.id.support);
        // The liked icon is shown when the current user already liked this comment, otherwise the
        // default icon; the count beside it is prieseTimes as text.
        Drawable supportDrawable = data.currentUserIsPrised ? mContext.getResources().getDrawable(R.mipmap.ic_prised) : mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        support.setCompoundDrawablesWithIntrinsicBounds(supportDrawable, null, null, null);
        support.setText(data.prieseTimes + "");
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap starts login instead of liking; when logged in, the row's own
                // comment object is passed, so commentPrise updates exactly the object this row
                // draws.
                if (TaskManager.getInstance().isLogin()) {
                    commentPrise(comment);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(data.getHeadImg()).apply(options).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar and the name both open the commenter's home page with eUserId as
                // "data", the username as "name" and index 0.
                Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                intent.putExtra("data", comment.eUserId);
                intent.putExtra("name", comment.username);
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                intent.putExtra("data", comment.eUserId);
                intent.putExtra("name", comment.username);
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
            }
        });
        name.setText(data.username);

        time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreateDate()));
        content.setText(SpanStringUtils.getEmotionContent(1, mContext, content, data.content));

        // Replies are flattened two levels deep: each direct reply gets a row, followed at once by
        // rows for its own replies, and deeper levels are not drawn. For example, A with replies B
        // (holding B1, B2) and C gives rows B, B1, B2, C. removeAllViews runs first because a
        // recycled container may still hold another comment's rows.
        if (data.childrenCommentList != null && data.childrenCommentList.isEmpty() == false) {
            childLayout.setVisibility(View.VISIBLE);
            childLayout.removeAllViews();
            for (BlogComment child : data.childrenCommentList) {
                View childView = addCommentChild(child);
                childLayout.addView(childView);

                if (child.childrenCommentList != null) {
                    for (BlogComment childOfChild : child.childrenCommentList) {
                        View childChildView = addCommentChildChild(childOfChild);
                        childLayout.addView(childChildView);
                    }
                }
            }
        } else {
            // Hidden for a null or empty reply list, so a recycled row shows no stale replies.
            childLayout.setVisibility(View.GONE);
        }

        // The owner check runs before the author check, so a blog owner who also wrote the comment
        // gets showBottomDialog, not showBottomDeleteDialog.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(blogEUserId)) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDialog(comment);
                    }
                });

            } else if (TaskManager.getInstance().getUser().uid.equals(comment.eUserId)) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDeleteDialog(comment);
                    }
                });

            } else {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showResponseDialog(comment);
                    }
                });
            }
        } else {
            // Cleared so a recycled row keeps no listener bound for an earlier login state.
            item.setOnClickListener(null);
        }
    }


    /**
     * Builds a first-level reply row showing "username: " and the reply text. Its author gets the
     * reply-and-delete menu, and other logged-in users get reply only. It is inflated with no
     * parent so the caller can add it, and mContext must be an Activity for the cast to succeed.
     */
    private View addCommentChild(BlogComment comment) {
        View item = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_weibo_detail_comment_child, null);
        TextView name = item.findViewById(R.id.name);
        TextView content = item.findViewById(R.id.comment);

        name.setText(comment.username + ": ");

        content.setText(SpanStringUtils.getEmotionContent(1, mContext, content, comment.getContent()));

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                intent.putExtra("data", comment.eUserId);
                intent.putExtra("name", comment.username);
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
            }
        });

        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(comment.eUserId)) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDeleteDialog(comment);
                    }
                });
            } else {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showResponseDialog(comment);
                    }
                });
            }
        } else {
            item.setOnClickListener(null);
        }

        return item;
    }


    /**
     * Builds a second-level reply row. The separate name view is hidden, and everything is written
     * into one text: a blue username, then "回复" and a blue target nickname if one is set, then a
     * colon and the emotion-rendered content. For example, username "Ann" replying to "Bob" reads
     * "Ann回复Bob:" followed by the text, with Ann and Bob colored.
     */
    private View addCommentChildChild(BlogComment comment) {
        View item = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_weibo_detail_comment_child, null);
        TextView name = item.findViewById(R.id.name);
        TextView content = item.findViewById(R.id.comment);

        name.setVisibility(View.GONE);

        SpannableString nameString = new SpannableString(comment.username);
        ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light));
        // The span covers the whole name, and EXCLUSIVE_EXCLUSIVE keeps text appended after it
        // from taking the color.
        nameString.setSpan(nameColorSpan, 0, comment.username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString toName = null;
        if (TextUtils.isEmpty(comment.toResponseNickname) == false) {
            toName = new SpannableString(comment.toResponseNickname);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light));
            toName.setSpan(colorSpan, 0, comment.toResponseNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // Cleared first because the following steps only append.
        content.setText("");
        content.append(nameString);
        if (TextUtils.isEmpty(comment.toResponseNickname) == false) {
            content.append("回复");
            content.append(toName);
        }
        content.append(":");
        content.append(SpanStringUtils.getEmotionContent(1, mContext, content, comment.getContent()));

        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(comment.eUserId)) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDeleteDialog(comment);
                    }
                });
            } else {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showResponseDialog(comment);
                    }
                });
            }
        } else {
            item.setOnClickListener(null);
        }

        return item;
    }

    /**
     * Shows a bottom sheet with a single reply item. Picking it opens ResponseCommentActivity with
     * blogId as "data", the comment id as "id" and the username as "string"; cancel does nothing.
     */
    private void showResponseDialog(final BlogComment data) {
        List<CharSequence> list = new ArrayList<>();
        list.add("回复");
        StyledDialog.buildBottomItemDialog(mContext, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("data", blogId);
                    bundle.putLong("id", data.id);
                    bundle.putString("string", data.username);
                    ActivityUtil.startActivity((Activity) mContext, ResponseCommentActivity.class, bundle);
                }
            }
        }).show();
    }

    /**
     * Used only for top-level rows when the current user owns the blog. Reply opens
     * ReplyCommentActivity with just the comment id. Delete first shows a confirmation naming the
     * commenter, and only its first button calls deleteComment.
     */
    private void showBottomDialog(final BlogComment data) {
        List<CharSequence> list = new ArrayList<>();
        list.add("回复");
        list.add("删除");
        StyledDialog.buildBottomItemDialog(mContext, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    ActivityUtil.startActivity((Activity) mContext, ReplyCommentActivity.class, data.id);
                }


                if (position == 1) {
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
     * Used for comments written by the current user. Reply opens ResponseCommentActivity with
     * "data" and "id" only, without the "string" username that showResponseDialog adds. Delete
     * goes through the same confirmation as the owner menu.
     */
    private void showBottomDeleteDialog(final BlogComment data) {
        List<CharSequence> list = new ArrayList<>();
        list.add("回复");
        list.add("删除");
        StyledDialog.buildBottomItemDialog(mContext, list, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("data", blogId);
                    bundle.putLong("id", data.id);
                    ActivityUtil.startActivity((Activity) mContext, ResponseCommentActivity.class, bundle);
                }


                if (position == 1) {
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
     * Sends the user key, blogId and comment id, and shows a loading dialog in onStart. The
     * server's value is toasted whatever the status; only a "success" status removes the comment
     * locally.
     */
    private void deleteComment(final BlogComment data) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .deleteComment(TaskManager.getInstance().getUserKey(), blogId, data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在删除", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        showToast(value.getValue());
                        if (value.getStatus().equals("success")) {
                            StyledDialog.dismissLoading();
                            // The top-level list and the replies under each entry are searched;
                            // the first entry with a matching id is removed.
                            for (int i = 0; i < mData.size(); i++) {
                                // Removing a top-level entry also drops all of its replies, since
                                // they are held inside it.
                                if (data.id == mData.get(i).id) {
                                    mData.remove(i);
                                    break;
                                }
                                if (removeChild(mData.get(i).childrenCommentList, data.id)) {
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Depth-first search through the nested reply lists. It removes the first comment whose id
     * matches and returns true so every caller stops; a null list returns false. The lists are
     * changed in place inside the comment objects that mData holds, so the next
     * notifyDataSetChanged draws without the removed reply.
     */
    private boolean removeChild(List<BlogComment> list, long id) {
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                list.remove(i);
                return true;
            }
            if (removeChild(list.get(i).childrenCommentList, id)) {
                return true;
            }
        }
        return false;
    }

    //评论点赞
    private void commentPrise(final BlogComment blogComment) {
        // The comment id is sent as a string, and the server toggles the like. The same request
        // serves both liking and unliking.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .commentPrise(TaskManager.getInstance().getUserKey(), blogComment.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if ("success".equals(value.getStatus())) {
                            // The server's value is the new liked state and must be a Boolean for
                            // the cast. The count moves by one to match: 5 becomes 6 when liked,
                            // or 4 when unliked.
                            boolean prised = (boolean) value.getValue();
                            blogComment.currentUserIsPrised = prised;
                            if (prised) {
                                blogComment.prieseTimes++;
                            } else {
                                blogComment.prieseTimes--;
                            }

                            // Redraws every row so this comment's icon and count show the updated
                            // object.
                            notifyDataSetChanged();

                        } else {
                            // Any non-success status leaves the like state and count unchanged.
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

}
