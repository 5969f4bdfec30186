/*
 * Binds each @-mention message to one of three row layouts, chosen by the item's view type 1, 2 or
 * 3. Every row gets the blog's head image, nickname, title and a friendly time. The blog content
 * is rebuilt into a comment line whose @ names become clickable spans that open that user's
 * personal page. Image rows show the first of the comma-separated images, and video rows show the
 * video cover.
 */
package com.belrorel.souge.ui.user.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.BlogAt;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: @我的消息adapter
 */
public class AtMultiItemAdapter extends BaseMultiItemQuickAdapter<BlogAt, BaseViewHolder> {

    public AtMultiItemAdapter(List<BlogAt> data) {
        super(data);
        addItemType(1, R.layout.multi_item_my_message_text);
        addItemType(2, R.layout.multi_item_my_message_img);
        addItemType(3, R.layout.multi_item_my_message_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlogAt item) {
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getBlog().getHeadImg(), (ImageView) helper.getView(R.id.head_view), options);
        helper.setText(R.id.name, item.getBlog().getNickName());
        helper.setText(R.id.nick_name, item.blog.nickName);
        helper.setVisible(R.id.nick_name, !TextUtils.isEmpty(item.blog.nickName));
        helper.setText(R.id.content, item.blog.title);
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));

        // 内容按@分段拼接
        TextView comment = (TextView) helper.getView(R.id.comment);
        List<AtUser> userList = new ArrayList<>();
        // Segments cycle in threes: remainder 0 is plain text with emotions, remainder 1 is shown
        // as @name, and remainder 2 is not shown but pairs with the segment before it to build an
        // AtUser. Example: "hi@bob@42@ bye" splits into hi, bob, 42 and " bye"; the line becomes
        // "hi@bob bye", and one AtUser is built from 42 and bob.
        String[] data = item.blog.content.split("@");
        comment.setText("");
        for (int i = 0; i < data.length; i++) {
            int k = i % 3;
            if (k == 1) {
                comment.append("@");
                comment.append(data[i]);
            } else if (k == 2) {
                AtUser user = new AtUser(data[i], data[i - 1]);
                userList.add(user);
            } else {
                comment.append(SpanStringUtils.getEmotionContent(1,
                        mContext, (int) comment.getTextSize(), data[i]));
            }
        }
        //组装成@ Span
        try {
            // The visible text is rebuilt from the plain characters and the collected users. If
            // building the spans throws, the line keeps the text appended above, without links.
            comment.setText(SpanUtils.getAtUserAndEmotionSpan(Color.RED, comment.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser user) {
                    TaskManager.getInstance().personalExhibition(user.id,user.name, 1);
                }

            }, userList, mContext, (int) comment.getTextSize()));
            comment.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (helper.getItemViewType()) {
            case 2:
                // Only the first image url is shown, even when several are listed.
                String[] imgs = item.blog.imgs.split(",");
                GlideLoadUtils.getInstance().glideLoad(mContext, imgs[0], (ImageView) helper.getView(R.id.img));
                break;
            case 3:
                GlideLoadUtils.getInstance().glideLoad(mContext, item.blog.videoImg, (ImageView) helper.getView(R.id.img));
                break;
        }

        // The two-button area is hidden on every row.
        helper.setVisible(R.id.two_button, false);
    }
}
