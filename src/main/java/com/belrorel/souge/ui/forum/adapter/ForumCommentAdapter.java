/*
 * Binds top-level comments on a post. Each row shows the author, emoji-rendered text, a round
 * avatar, a relative time and a like count, and nests a ForumCommentCommentAdapter list for the
 * replies. Tapping a reply opens ForumCommentActivity to answer it. Taps on likes, reply, name and
 * avatar are reported as child clicks to whatever listener the owner registers on this adapter.
 */
package com.belrorel.souge.ui.forum.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.forum.ForumCommentActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class ForumCommentAdapter extends BaseQuickAdapter<BlogComment, BaseViewHolder> {

    public ForumCommentAdapter(List<BlogComment> data) {
        super(R.layout.item_article_detail_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlogComment item) {
        helper.setText(R.id.name, item.getUsername());
        TextView textView = helper.getView(R.id.content);
        // Cleared first because append adds to whatever a recycled view already shows.
        textView.setText("");
        // Emoji images are sized to the text size in pixels; for example, 42.0f becomes 42.
        textView.append(SpanStringUtils.getEmotionContent(1, mContext, (int) (textView.getTextSize() * 1.0), item.getContent()));
        ImageView imageView = helper.getView(R.id.image);
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), imageView, options);
        helper.setText(R.id.date, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));
        // With no replies the nested list is hidden. Otherwise a new layout manager and adapter
        // are set on every bind, replacing those of any item this view showed before.
        if (item.getChildrenCommentList().size() == 0) {
            helper.setVisible(R.id.article_detail_comment_rv, false);
        } else {
            helper.setVisible(R.id.article_detail_comment_rv, true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            RecyclerView articleDetailCommentRv = helper.getView(R.id.article_detail_comment_rv);
            articleDetailCommentRv.setLayoutManager(layoutManager);
            ForumCommentCommentAdapter commentAdapter = new ForumCommentCommentAdapter(item.getChildrenCommentList());
            articleDetailCommentRv.setAdapter(commentAdapter);
            commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tells ForumCommentActivity to reply to the tapped child comment, passing its
                    // post id, comment id and author name, with type false and commentType 1. The
                    // child is looked up by position in the item's list when the tap happens.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("type", false);
                    bundle.putLong("blogId", item.getChildrenCommentList().get(position).getBlogId());
                    bundle.putLong("commentId", item.getChildrenCommentList().get(position).getId());
                    bundle.putString("name", item.getChildrenCommentList().get(position).getUsername());
                    bundle.putInt("commentType", 1);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ForumCommentActivity.class, bundle);
                }
            });
        }
        TextView likesTv = helper.getView(R.id.likes);
        likesTv.setText(item.getPrieseTimes() + "");
        // The selected state mirrors whether the current user has already liked this comment.
        likesTv.setSelected(item.isCurrentUserIsPrised());
        // These ids are only registered for child-click dispatch; the handling lives in the
        // adapter's item-child-click listener.
        helper.addOnClickListener(R.id.likes);
        helper.addOnClickListener(R.id.reply);
        helper.addOnClickListener(R.id.name);
        helper.addOnClickListener(R.id.image);
    }
}
