/*
 * Renders each reply as one line: a blue name prefix, then the emoji-parsed content appended after
 * it.
 */
package com.belrorel.souge.ui.forum.adapter;

import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.BlogComment;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class ForumCommentCommentAdapter extends BaseQuickAdapter<BlogComment, BaseViewHolder> {

    public ForumCommentCommentAdapter(List<BlogComment> data) {
        super(R.layout.item_article_detail_comment_comment, data);
    }

    @Override //一级评论下嵌套的二级评论
    protected void convert(BaseViewHolder helper, BlogComment item) {
        TextView textView = helper.getView(R.id.content);
        textView.setText("");
        // Emoji spans are built before the prefix replaces the text. Their size comes from the
        // text size, which setText does not change.
        SpannableString spannableString = SpanStringUtils.getEmotionContent(1, mContext, (int) (textView.getTextSize() * 1.0), item.getContent());
        // A non-empty reply target gives the form "name回复target：", otherwise just "name：". Both
        // names are HTML-escaped so characters such as < or & show literally inside the font tag.
        // String.valueOf turns a null username into the text "null".
        if (item.getToResponseNickname() != null && !item.getToResponseNickname().equals("")) {
            textView.setText(Html.fromHtml("<font color=\"#0B95FE\">" + TextUtils.htmlEncode(String.valueOf(item.getUsername())) + "回复" + TextUtils.htmlEncode(item.getToResponseNickname()) + "：" + "</font>"));
        } else {
            textView.setText(Html.fromHtml("<font color=\"#0B95FE\">" + TextUtils.htmlEncode(String.valueOf(item.getUsername())) + "：" + "</font>"));
        }
        textView.append(spannableString);
    }
}
