/*
 * Binds a list of BlogComment items to rows of item_comment_list_response and lets the user delete
 * a comment from a row. getView reuses the row's ViewHolder and fills in the commenter's name,
 * relative time, avatar and the quoted blog text. It then uses commentType to choose one of two
 * sub-layouts: a reply row that also quotes the earlier comment labelled '我的评论' (my comment), or a
 * plain comment or forward-comment row. Tapping delete calls showDialog, which on confirmation
 * calls deleteComment; that sends the request off the main thread and, on a 'success' status,
 * removes the comment from the shared mData list and refreshes. Click handlers and the dialog cast
 * mContext to Activity, so the adapter must be built with an Activity context.
 */
package com.belrorel.souge.view.impl.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.user.ReplyCommentActivity;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * mData and mContext are inherited from BaseAdapterImpl; this class supplies row binding and
 * deletion on top of it.
 */
public class CommentListAdapter extends BaseAdapterImpl<BlogComment> {
    public CommentListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when the ListView offers no recycled view. The holder is kept as
        // the view's tag so later binds skip the findViewById lookups. Because rows are reused,
        // every text and listener below is set again for each position.
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list_response, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BlogComment data = mData.get(i);
        holder.name.setText(data.username);
        holder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreateDate()));
        // Listeners are replaced on each bind, so a recycled row acts on the item captured here as
        // data. The reply screen receives the comment id.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) mContext, ReplyCommentActivity.class, data.id);
            }
        });

        // Content is split on "@": every third part is a mention, the part after it is skipped
        holder.blogger.setText("@" + data.blog.nickName);
        // Traced: content 'hi @bob@42@ ok' splits into ['hi ', 'bob', '42', ' ok']. Index 0 is
        // converted, index 1 prints as '@bob', index 2 ('42') is dropped and index 3 is converted,
        // giving 'hi @bob ok'. Content without '@' yields one part, shown whole.
        String[] imgAndContent = data.blog.content.split("@");
        // The loop below only appends, so clearing first keeps a recycled row from showing the
        // previous item's text in front.
        holder.blogContent.setText("");
        for (int i1 = 0; i1 < imgAndContent.length; i1++) {
            if (i1 % 3 == 1) {
                holder.blogContent.append("@");
                holder.blogContent.append(imgAndContent[i1]);
            } else if (i1 % 3 == 2) {
                continue;
            } else {
                // Plain parts go through SpanStringUtils.getEmotionContent, which returns styled
                // text built for this TextView. Mention names are appended as raw text.
                holder.blogContent.append(SpanStringUtils.getEmotionContent(1, mContext, holder.blogContent, imgAndContent[i1]));
            }
        }

        // The avatar is circle-cropped. The same avatar URL is reused uncropped as the fallback
        // thumbnail further down.
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        Glide.with(mContext).load(data.getHeadImg()).apply(options).into(holder.headView);

        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar passes the commenter's eUserId and username to
                // TaskManager.personalExhibition.
                TaskManager.getInstance().personalExhibition(data.eUserId, data.username, 1);
            }
        });

        // 'WeiboCommentResponse' shows responseContainer with both the reply and the replied-to
        // comment. 'WeiboComment' and 'ForwardComment' show commentContainer and differ only in
        // the label suffix. The colour span covers exactly name plus suffix, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the ':' appended after it uncoloured.
        if (data.commentType.equals("WeiboCommentResponse")) {
            SpannableString spanText = new SpannableString(data.username + "评论回复");
            spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), 0, (
                    data.username + "评论回复").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText("");
            holder.content.append(spanText);
            holder.content.append(":");
            holder.content.append(SpanStringUtils.getEmotionContent(1, mContext, holder.content, data.content));

            // The replied-to comment, toResponseContent, is labelled '我的评论' (my comment) in the
            // same colour.
            SpannableString spanText1 = new SpannableString("我的评论");
            spanText1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), 0, "我的评论".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.commentResponse.setText("");
            holder.commentResponse.append(spanText1);
            holder.commentResponse.append(":");
            holder.commentResponse.append(SpanStringUtils.getEmotionContent(1, mContext, holder.commentResponse, data.toResponseContent));
            // Both visibilities are set in every branch because a recycled row may last have shown
            // the other layout.
            holder.responseContainer.setVisibility(View.VISIBLE);
            holder.commentContainer.setVisibility(View.GONE);

            // The reply layout has its own blogger and content views (blogger1, blogContent1),
            // filled with the same '@' split as above.
            holder.blogger1.setText("@" + data.blog.nickName);
            String[] imgAndContent1 = data.blog.content.split("@");
            holder.blogContent1.setText("");
            for (int i1 = 0; i1 < imgAndContent1.length; i1++) {
                if (i1 % 3 == 1) {
                    holder.blogContent1.append("@");
                    holder.blogContent1.append(imgAndContent1[i1]);
                } else if (i1 % 3 == 2) {
                    continue;
                } else {
                    holder.blogContent1.append(SpanStringUtils.getEmotionContent(1, mContext, holder.blogContent1, imgAndContent1[i1]));
                }
            }


            // Thumbnail choice: Images or SellPigeon load the first entry of the comma-separated
            // imgs, so 'a.jpg,b.jpg' loads 'a.jpg'. AuctionPigeon loads the auction title image,
            // or the commenter's avatar when auctionPigeon is null. Video loads videoImg, and any
            // other type falls back to the avatar. This branch draws into img_1.
            if (data.blog.blogContentType.equals("Images") || data.blog.blogContentType.equals("SellPigeon")) {
                String[] images = data.blog.imgs.split(",");
                Glide.with(mContext).load(images[0]).into(holder.img_1);
            } else if (data.blog.blogContentType.equals("AuctionPigeon")) {
                if (data.blog.auctionPigeon == null) {
                    Glide.with(mContext).load(data.getHeadImg()).into(holder.img_1);
                } else {
                    Glide.with(mContext).load(data.blog.auctionPigeon.titleImg).into(holder.img_1);
                }
            } else if (data.blog.blogContentType.equals("Video")) {
                Glide.with(mContext).load(data.blog.videoImg).into(holder.img_1);
            } else {
                Glide.with(mContext).load(data.getHeadImg()).into(holder.img_1);
            }
        } else if (data.commentType.equals("WeiboComment")) {
            // A plain comment is labelled with the commenter's name plus '的评论' (comment). Only
            // commentContainer is shown.
            SpannableString spanText = new SpannableString(data.username + "的评论");
            spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), 0, (
                    data.username + "的评论").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText("");
            holder.content.append(spanText);
            holder.content.append(":");
            holder.content.append(SpanStringUtils.getEmotionContent(1, mContext, holder.content, data.content));

            holder.responseContainer.setVisibility(View.GONE);
            holder.commentContainer.setVisibility(View.VISIBLE);
            // Same thumbnail rules as in the reply branch, but drawn into img.
            if (data.blog.blogContentType.equals("Images") || data.blog.blogContentType.equals("SellPigeon")) {
                String[] images = data.blog.imgs.split(",");
                Glide.with(mContext).load(images[0]).into(holder.img);
            } else if (data.blog.blogContentType.equals("AuctionPigeon")) {
                if (data.blog.auctionPigeon == null) {
                    Glide.with(mContext).load(data.getHeadImg()).into(holder.img);
                } else {
                    Glide.with(mContext).load(data.blog.auctionPigeon.titleImg).into(holder.img);
                }
            } else if (data.blog.blogContentType.equals("Video")) {
                Glide.with(mContext).load(data.blog.videoImg).into(holder.img);
            } else {
                Glide.with(mContext).load(data.getHeadImg()).into(holder.img);
            }
        } else if (data.commentType.equals("ForwardComment")) {
            // A forwarded comment uses the suffix '的转发评论' (forward comment); everything else
            // matches the 'WeiboComment' branch.
            SpannableString spanText = new SpannableString(data.username + "的转发评论");
            spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), 0, (
                    data.username + "的转发评论").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText("");
            holder.content.append(spanText);
            holder.content.append(":");
            holder.content.append(SpanStringUtils.getEmotionContent(1, mContext, holder.content, data.content));

            holder.responseContainer.setVisibility(View.GONE);
            holder.commentContainer.setVisibility(View.VISIBLE);
            if (data.blog.blogContentType.equals("Images") || data.blog.blogContentType.equals("SellPigeon")) {
                String[] images = data.blog.imgs.split(",");
                Glide.with(mContext).load(images[0]).into(holder.img);
            } else if (data.blog.blogContentType.equals("AuctionPigeon")) {
                if (data.blog.auctionPigeon == null) {
                    Glide.with(mContext).load(data.getHeadImg()).into(holder.img);
                } else {
                    Glide.with(mContext).load(data.blog.auctionPigeon.titleImg).into(holder.img);
                }
            } else if (data.blog.blogContentType.equals("Video")) {
                Glide.with(mContext).load(data.blog.videoImg).into(holder.img);
            } else {
                Glide.with(mContext).load(data.getHeadImg()).into(holder.img);
            }
        }

        // Delete only opens the confirmation dialog; no request is sent until the user confirms.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(data);
            }
        });

        // Rows for sell and auction posts get no row tap. Other blogs open ForumDetailActivity
        // with the whole blog object.
        if (!data.blog.blogContentType.equals("SellPigeon") && !data.blog.blogContentType.equals("AuctionPigeon")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) mContext, ForumDetailActivity.class, data.blog);
                }
            });
        } else {
            // Recycled rows must not keep the listener of a previous item
            view.setOnClickListener(null);
        }

        return view;
    }

    /**
     * The alert, titled '提示' (notice), asks whether to delete this comment. onFirst starts the
     * deletion; onSecond does nothing.
     */
    private void showDialog(BlogComment data) {
        StyledDialog.buildMdAlert((Activity) mContext, "提示", "确定删除这条评论吗？", new MyDialogListener() {
            @Override
            public void onFirst() {
                deleteComment(data);
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }

    private void deleteComment(BlogComment data) {
        // The WeiboService call sends the user key from TaskManager, the blog id and the comment
        // id. It runs on the io scheduler, and results return on the main thread so the callbacks
        // can change the list and dialogs.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .deleteComment(TaskManager.getInstance().getUserKey(), data.blog.id, data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscription, before any response, so the '正在删除'
                        // (deleting) loading dialog covers the whole request. Both onError and
                        // onComplete dismiss it.
                        StyledDialog.buildLoading(mContext, "正在删除", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> baeBean) {
                        // The server's message is toasted whatever the status; only status
                        // 'success' changes the list.
                        showToast(baeBean.getValue());
                        if (baeBean.getStatus().equals("success")) {
                            // The comment is found by id rather than by row position, because the
                            // list may have changed since the row was bound. Only the first match
                            // is removed, then the ListView redraws.
                            for (int j = 0; j < mData.size(); j++) {
                                if (mData.get(j).id == data.id) {
                                    mData.remove(j);
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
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
     * Holds the views of one item_comment_list_response row. Being static and package-private, it
     * is also used by MyCommentAdapter in this package.
     */
    static class ViewHolder {
        TextView name, time, btn, content, blogger, blogContent, blogger1, blogContent1, delete, commentResponse;
        ImageView headView, img, img_1;

        View commentContainer, responseContainer;

        public ViewHolder(View view) {
            name = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            btn = view.findViewById(R.id.btn);
            content = view.findViewById(R.id.content);
            commentResponse = view.findViewById(R.id.blog_comment_response);
            blogger = view.findViewById(R.id.blogger);
            blogContent = view.findViewById(R.id.blog_content);
            headView = view.findViewById(R.id.head_view);

            img = view.findViewById(R.id.img);

            img_1 = view.findViewById(R.id.img_1);

            // container1 holds the plain comment layout and container2 the reply layout; getView
            // switches between them by commentType.
            commentContainer = view.findViewById(R.id.container1);
            responseContainer = view.findViewById(R.id.container2);

            blogger1 = view.findViewById(R.id.blogger_1);
            blogContent1 = view.findViewById(R.id.blog_content_1);
            delete = view.findViewById(R.id.delete);
        }
    }
}
