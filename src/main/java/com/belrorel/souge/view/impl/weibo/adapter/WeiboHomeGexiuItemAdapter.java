/*
 * Binds blogs into cards showing a cover image sized from the screen width, the author's avatar
 * and name, the like count, and a title. Mentions in the title, written as "@" markup, become
 * clickable spans that open the mentioned user's home page. A delete button appears only on the
 * logged-in user's own blogs, and its clicks reach the adapter's child-click listener.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class WeiboHomeGexiuItemAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {

    public WeiboHomeGexiuItemAdapter(List<Blog> data) {
        super(R.layout.item_weibo_home_gexiu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Blog data) {
        View item = helper.getView(R.id.item);
        ImageView img = helper.getView(R.id.img);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Integer division comes before the multiply, so for a width of 1080 the height is 1080/9
        // = 120, times 7 = 840, and widths that are not a multiple of 9 round down.
        params.height = ScreenUtils.getScreenWidth() / 9 * 7;
        item.setLayoutParams(params);
        ImageView headView = helper.getView(R.id.head_view);
        TextView content = helper.getView(R.id.content);
        final List<AtUser> atUserList = new ArrayList<>();
        helper.setText(R.id.name, data.nickName);
        helper.setText(R.id.prise, data.priseTimes + "");
        // The title is split on "@" into text, name, id, text and so on. Segments at index 1, 4,
        // 7... are names shown with "@". The following segment is an id that is kept only in
        // atUserList, and the rest is plain text. For example, "Hi@Tom@42@ go" splits to
        // ["Hi","Tom","42"," go"], displays "Hi@Tom go" and records an AtUser built from "42" and
        // "Tom".
        String[] text = data.title.split("@");
        content.setText("");
        for (int i = 0; i < text.length; i++) {
            if (i % 3 == 1) {
                content.append("@");
                content.append(text[i]);
            } else if (i % 3 == 2) {
                atUserList.add(new AtUser(text[i], text[i - 1]));
            } else {
                content.append(text[i]);
            }
        }

        // SpanUtils rebuilds the flattened text into mention and emotion spans; if it throws, the
        // plain text from the loop stays. LinkMovementMethod is needed for taps on the spans to
        // reach onSpanClick.
        try {
            content.setText(SpanUtils.getAtUserAndEmotionSpan(mContext.getResources().getColor(android.R.color.darker_gray),
                    content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data", atUser.id);
                    intent.putExtra("name", atUser.name);
                    intent.putExtra("index", 0);
                    mContext.startActivity(intent);
                }
            }, atUserList, mContext, (int) content.getTextSize()));
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Glide.with(mContext).load(data.videoImg).transition(DrawableTransitionOptions.withCrossFade()).into(img);
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(data.getHeadImg()).apply(options).into(headView);

        // Visibility is set on every branch so a recycled card does not keep the delete button
        // from another blog.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(data.eUserId)) {
                helper.setVisible(R.id.delete, true);
                helper.addOnClickListener(R.id.delete);
            } else {
                helper.setVisible(R.id.delete, false);
            }
        } else {
            helper.setVisible(R.id.delete, false);
        }
    }
}
