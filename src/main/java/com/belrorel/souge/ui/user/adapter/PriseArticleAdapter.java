/*
 * Binds a list of likes received on articles, choosing each row's layout by its item view type.
 * convert first handles the type-specific parts: the caption, a thumbnail for image and video
 * rows, and the liked comment for comment rows, quoted through setParentComment. It then fills the
 * fields every row shares: avatar, names, article title and time. Type 0 rows return before any of
 * this, so their shared fields are skipped too.
 */
package com.belrorel.souge.ui.user.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.other.Prise;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class PriseArticleAdapter extends BaseMultiItemQuickAdapter<Prise, BaseViewHolder> {

    public PriseArticleAdapter(List<Prise> data) {
        super(data);
        // Only types 0 and 7 to 12 are registered. Types 7 to 9 are likes on the article itself
        // and 10 to 12 are likes on a comment, each group ordered text, image, video.
        addItemType(0, R.layout.multi_item_my_none);
        addItemType(7, R.layout.multi_item_my_message_text);
        addItemType(8, R.layout.multi_item_my_message_img);
        addItemType(9, R.layout.multi_item_my_message_video);
        addItemType(10, R.layout.multi_item_my_message_text_comment);
        addItemType(11, R.layout.multi_item_my_message_img_comment);
        addItemType(12, R.layout.multi_my_message_video_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, Prise item) {
        // Type 0 is the empty placeholder row, nothing to bind
        if (helper.getItemViewType() == 0) {
            return;
        }
        switch (helper.getItemViewType()) {
            case 7:
                helper.setText(R.id.comment, "赞了你的文章");
                break;
            case 8:
                helper.setText(R.id.comment, "赞了你的文章");
                // imgUrl is a comma-separated list and only its first entry becomes the thumbnail,
                // so "a.jpg,b.jpg" shows "a.jpg".
                String[] onePriseImagaes = item.news.imgUrl.split(",");
                GlideLoadUtils.getInstance().glideLoad(mContext, onePriseImagaes[0], helper.getView(R.id.img));
                break;
            case 9:
                helper.setText(R.id.comment, "赞了你的文章");
                GlideLoadUtils.getInstance().glideLoad(mContext, item.news.videoImageUrl, helper.getView(R.id.img));
                break;
            case 10:
                helper.setText(R.id.comment, "赞了你的评论");
                TextView commentView = helper.getView(R.id.parent_comment);
                // commentMan and commentContent are quoted as the liked comment's author and text.
                setParentComment(commentView, item.commentMan, item.commentContent);
                break;
            case 11:
                helper.setText(R.id.comment, "赞了你的评论");
                String[] oneImagaes = item.news.imgUrl.split(",");
                GlideLoadUtils.getInstance().glideLoad(mContext, oneImagaes[0], helper.getView(R.id.img));

                TextView commentImgView = helper.getView(R.id.parent_comment);
                setParentComment(commentImgView, item.commentMan, item.commentContent);
                break;
            case 12:
                helper.setText(R.id.comment, "赞了你的评论");
                GlideLoadUtils.getInstance().glideLoad(mContext, item.news.videoImageUrl, helper.getView(R.id.img));

                TextView commentVideoView = helper.getView(R.id.parent_comment);
                setParentComment(commentVideoView, item.commentMan, item.commentContent);
                break;
        }
        // optionalCircleCrop crops the avatar to a circle, and Glide skips it for resource types
        // it cannot transform instead of failing.
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeadImg(), helper.getView(R.id.head_view), options);
        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.nick_name, item.news.author);
        // The author label shows only for a non-empty author; TextUtils.isEmpty counts null as
        // empty.
        helper.setVisible(R.id.nick_name, !TextUtils.isEmpty(item.news.author));
        helper.setText(R.id.content, item.news.title);
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));
    }

    /**
     * Writes "name:content" into the view, with the name in holo blue and the content run through
     * SpanStringUtils.getEmotionContent; name "abc" with content "hi" gives "abc:hi" with only
     * "abc" coloured.
     */
    private void setParentComment(TextView textView, String name, String content) {
        SpannableString writer = new SpannableString(name);
        writer.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Rows are recycled, so the text is cleared first; appending alone would keep the quote
        // bound for an earlier item.
        textView.setText("");
        textView.append(writer);
        textView.append(":");
        int type = 1;
        textView.append(SpanStringUtils.getEmotionContent(type, mContext, textView, content));
    }
}
