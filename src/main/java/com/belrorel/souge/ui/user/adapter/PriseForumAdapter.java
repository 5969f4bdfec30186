/*
 * Binds a list of likes received on forum posts, choosing each row's layout by its item view type
 * from 1 to 6. convert first fills the fields shared by every row: avatar, liker's name, post
 * author, post title and time. It then fills the type-specific parts: the caption, a thumbnail for
 * image and video rows, and, for comment rows, the liked comment quoted through setParentComment.
 */
package com.belrorel.souge.ui.user.adapter;

import android.text.SpannableString;
import android.text.Spanned;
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

public class PriseForumAdapter extends BaseMultiItemQuickAdapter<Prise, BaseViewHolder> {

    public PriseForumAdapter(List<Prise> data) {
        super(data);
        // Types 1 to 3 are likes on the post itself and 4 to 6 are likes on a comment, each group
        // ordered text, image, video; no placeholder type is registered here.
        addItemType(1, R.layout.multi_item_my_message_text);
        addItemType(2, R.layout.multi_item_my_message_img);
        addItemType(3, R.layout.multi_item_my_message_video);
        addItemType(4, R.layout.multi_item_my_message_text_comment);
        addItemType(5, R.layout.multi_item_my_message_img_comment);
        addItemType(6, R.layout.multi_my_message_video_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, Prise item) {
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        // The avatar is circle-cropped; because the crop is optional, Glide skips it for resource
        // types it cannot transform.
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeadImg(), helper.getView(R.id.head_view), options);
        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.nick_name, item.blog.nickName);
        helper.setText(R.id.content, item.blog.title);
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.comment, "赞了你的帖子");
                break;
            case 2:
                helper.setText(R.id.comment, "赞了你的帖子");
                // imgs is comma-separated and only the first entry is shown, e.g. "a.jpg,b.jpg"
                // gives "a.jpg".
                String[] onePriseImagaes = item.blog.imgs.split(",");
                GlideLoadUtils.getInstance().glideLoad(mContext, onePriseImagaes[0], helper.getView(R.id.img));
                break;
            case 3:
                helper.setText(R.id.comment, "赞了你的帖子");
                // Video rows load the post's cover image into the same image view.
                GlideLoadUtils.getInstance().glideLoad(mContext, item.blog.videoImg, helper.getView(R.id.img));
                break;
            case 4:
                helper.setText(R.id.comment, "赞了你的评论");
                TextView commentView = helper.getView(R.id.parent_comment);
                setParentComment(commentView, item.commentMan, item.commentContent);
                break;
            case 5:
                helper.setText(R.id.comment, "赞了你的评论");
                String[] oneImagaes = item.blog.imgs.split(",");
                GlideLoadUtils.getInstance().glideLoad(mContext, oneImagaes[0], helper.getView(R.id.img));

                TextView commentImgView = helper.getView(R.id.parent_comment);
                setParentComment(commentImgView, item.commentMan, item.commentContent);
                break;
            case 6:
                helper.setText(R.id.comment, "赞了你的评论");
                GlideLoadUtils.getInstance().glideLoad(mContext, item.blog.videoImg, helper.getView(R.id.img));

                TextView commentVideoView = helper.getView(R.id.parent_comment);
                setParentComment(commentVideoView, item.commentMan, item.commentContent);
                break;
        }
    }

    /**
     * Builds "name:content" in the view with the name in holo blue; EXCLUSIVE_EXCLUSIVE keeps that
     * colour off the ":" and the content appended after it.
     */
    private void setParentComment(TextView textView, String name, String content) {
        SpannableString writer = new SpannableString(name);
        writer.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Cleared first because the view may still hold a recycled row's quote, and append would
        // add to it.
        textView.setText("");
        textView.append(writer);
        textView.append(":");
        int type = 1;
        // The content goes through SpanStringUtils.getEmotionContent rather than being set as
        // plain text.
        textView.append(SpanStringUtils.getEmotionContent(type, mContext, textView, content));
    }
}
