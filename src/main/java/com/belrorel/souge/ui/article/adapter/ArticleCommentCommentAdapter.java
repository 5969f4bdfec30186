/*
 * Renders one nested reply line per ArticleComment inside a parent comment row. Each line begins
 * with a blue "name：" or "name回复target：" prefix built as HTML, followed by the emoji-rendered
 * reply text.
 */
package com.belrorel.souge.ui.article.adapter;

import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.ArticleComment;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class ArticleCommentCommentAdapter extends BaseQuickAdapter<ArticleComment, BaseViewHolder> {

    public ArticleCommentCommentAdapter(List<ArticleComment> data){
        super(R.layout.item_article_detail_comment_comment,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ArticleComment item) {
        TextView content = (TextView)baseViewHolder.getView(R.id.content);
        content.setText("");
        SpannableString emotionContent = SpanStringUtils.getEmotionContent(1, mContext, (int) content.getTextSize(), item.getContent());
        // For example, username "Tom" replying to "Amy" gives the prefix Tom回复Amy, and with no
        // target nickname it is just Tom.
        String commentNickname = null;
        if(item.getToResponseNickname()!=null&&!item.getToResponseNickname().equals("")){
            // The names are HTML-escaped so that characters like < or & in a nickname show as text
            // instead of being parsed by Html.fromHtml.
            commentNickname = TextUtils.htmlEncode(String.valueOf(item.getUsername())) + "回复" + TextUtils.htmlEncode(item.getToResponseNickname());
        }else{
            commentNickname = TextUtils.htmlEncode(String.valueOf(item.getUsername()));
        }
        // setText replaces any earlier content, and append then adds the emoji span after the
        // colored prefix, so the prefix always comes first.
        content.setText(Html.fromHtml("<font color=\"#0B95FE\">" + commentNickname + "：" + "</font>"));
        content.append(emotionContent);
    }

}
