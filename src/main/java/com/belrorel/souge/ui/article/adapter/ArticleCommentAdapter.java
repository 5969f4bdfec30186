/*
 * Binds top-level article comments into item_article_detail_comment. Each row shows the username,
 * the emoji-rendered content, a circular avatar, a date, the like count and liked state, and a
 * nested RecyclerView of reply comments driven by ArticleCommentCommentAdapter. Tapping a nested
 * reply opens ArticleCommentActivity with the news id and the tapped reply's id and username. Taps
 * on the like, reply, name and avatar views are passed on as child clicks for the hosting screen
 * to handle.
 */
package com.belrorel.souge.ui.article.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.ArticleComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.article.ArticleCommentActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class ArticleCommentAdapter extends BaseQuickAdapter<ArticleComment, BaseViewHolder> {

    public ArticleCommentAdapter(List<ArticleComment> data){
        super(R.layout.item_article_detail_comment,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ArticleComment item) {
        baseViewHolder.setText(R.id.name,item.getUsername());


            // The text is cleared and the emoji span is then appended, so text from a reused row
            // is replaced rather than added to; the emoji images are sized from the TextView's
            // current text size.
            TextView content = (TextView)baseViewHolder.getView(R.id.content);
            content.setText("");
            SpannableString emotionContent = SpanStringUtils.getEmotionContent(1, mContext, (int) content.getTextSize(), item.getContent());
            content.append(emotionContent);

        ImageView headImage = baseViewHolder.getView(R.id.image);
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),item.getHeadImg(),headImage,requestOptions);

        baseViewHolder.setText(R.id.date,TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));

        // With no child comments the nested list is hidden and no adapter is built for it.
        if(item.getChildrenCommentList().size()==0) {
            baseViewHolder.setVisible(R.id.article_detail_comment_rv,false);
        }else {
            baseViewHolder.setVisible(R.id.article_detail_comment_rv,true);
            // A new layout manager and child adapter are created on each bind, so the nested list
            // always matches this item's children.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            RecyclerView recyclerView = (RecyclerView)baseViewHolder.getView(R.id.article_detail_comment_rv);
            recyclerView.setLayoutManager(layoutManager);
            ArticleCommentCommentAdapter articleCommentCommentAdapter = new ArticleCommentCommentAdapter(item.getChildrenCommentList());
            recyclerView.setAdapter(articleCommentCommentAdapter);
            articleCommentCommentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The extras describe a reply to a child comment: the news id comes from the
                    // parent item, while the comment id and name come from the tapped child, and
                    // commentType is 1.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("type",false);
                    bundle.putLong("newsId",item.getNewsId());
                    bundle.putLong("commentId",item.getChildrenCommentList().get(position).getId());
                    bundle.putString("name",item.getChildrenCommentList().get(position).getUsername());
                    bundle.putInt("commentType",1);
                    // mContext is cast to Activity, so the adapter must be attached inside an
                    // Activity context or this cast throws.
                    ActivityUtil.startActivity((Activity) mContext, ArticleCommentActivity.class,bundle);
                }
            });
        }

        TextView likesTv = baseViewHolder.getView(R.id.likes);
        // Appending "" turns the count into a String; passing a bare int to setText would be read
        // as a string resource id.
        likesTv.setText(item.getPrieseTimes()+"");
        likesTv.setSelected(item.isCurrentUserIsPrised());

        // These four ids become child clicks, so the screen's child-click listener must tell them
        // apart by view id.
        baseViewHolder.addOnClickListener(R.id.likes);
        baseViewHolder.addOnClickListener(R.id.reply);
        baseViewHolder.addOnClickListener(R.id.name);
        baseViewHolder.addOnClickListener(R.id.image);

    }


}
