/*
 * Binds a list of comments received on forum posts, choosing each row's layout by its item view
 * type from 1 to 6. convert first fills the shared fields: avatar, commenter's name, post author
 * and title, and time. Per type it then shows the comment text, a thumbnail for image and video
 * rows, and, for types 4 to 6, the quoted comment being answered. Each row then shows its button
 * group and registers the reply view for child clicks.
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
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class ReceivedForumCommentAdapter extends BaseMultiItemQuickAdapter<BlogComment, BaseViewHolder> {

    public ReceivedForumCommentAdapter(List<BlogComment> data) {
        super(data);
        // Types 1 to 3 are comments on the post and 4 to 6 are replies to a comment, each group
        // ordered text, image, video.
        addItemType(1, R.layout.multi_item_my_message_text);
        addItemType(2, R.layout.multi_item_my_message_img);
        addItemType(3, R.layout.multi_item_my_message_video);
        addItemType(4, R.layout.multi_item_my_message_text_comment);
        addItemType(5, R.layout.multi_item_my_message_img_comment);
        addItemType(6, R.layout.multi_my_message_video_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlogComment item) {
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeadImg(), helper.getView(R.id.head_view), options);
        helper.setText(R.id.name, item.getUsername());
        helper.setText(R.id.nick_name, item.blog.nickName);
        // The post author label is hidden when nickName is null or empty.
        helper.setVisible(R.id.nick_name, !TextUtils.isEmpty(item.blog.nickName));
        helper.setText(R.id.content, item.blog.title);
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.comment, item.content);
                break;
            case 2:
                helper.setText(R.id.comment, item.content);
                // imgs is comma-separated and only the first entry is shown, so "a.jpg,b.jpg"
                // gives "a.jpg".
                String[] onePriseImagaes = item.blog.imgs.split(",");
                GlideLoadUtils.getInstance().glideLoad(mContext, onePriseImagaes[0], helper.getView(R.id.img));
                break;
            case 3:
                helper.setText(R.id.comment, item.content);
                // Video rows show the post's cover image rather than the video.
                GlideLoadUtils.getInstance().glideLoad(mContext, item.blog.videoImg, helper.getView(R.id.img));
                break;
            case 4:
                helper.setText(R.id.comment, item.content);
                setParentComment((TextView) helper.getView(R.id.parent_comment), item.toResponseNickname, item.toResponseContent);
                break;
            case 5:
                helper.setText(R.id.comment, item.content);
                String[] oneImagaes = item.blog.imgs.split(",");
                GlideLoadUtils.getInstance().glideLoad(mContext, oneImagaes[0], helper.getView(R.id.img));

                setParentComment((TextView) helper.getView(R.id.parent_comment),
                        item.toResponseNickname, item.toResponseContent);
                break;
            case 6:
                helper.setText(R.id.comment, item.content);
                GlideLoadUtils.getInstance().glideLoad(mContext, item.blog.videoImg, helper.getView(R.id.img));
                setParentComment((TextView) helper.getView(R.id.parent_comment),
                        item.toResponseNickname, item.toResponseContent);
                break;
        }
        helper.setVisible(R.id.two_button, true);
        // Taps on the reply view go to the adapter's OnItemChildClickListener, set by whoever owns
        // this adapter.
        helper.addOnClickListener(R.id.reply);
    }

    /**
     * Builds "name:content" with the name coloured holo blue; the span is EXCLUSIVE_EXCLUSIVE, so
     * the ":" and content appended later stay uncoloured.
     */
    private void setParentComment(TextView textView, String name, String content) {
        SpannableString writer = new SpannableString(name);
        writer.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Recycled views keep their old text, so it is cleared before the appends.
        textView.setText("");
        textView.append(writer);
        textView.append(":");
        int type = 1;
        textView.append(SpanStringUtils.getEmotionContent(type, mContext, textView, content));
    }
}
