/*
 * Binds Blog items into item_weibo_video rows through BaseQuickAdapter's convert. It fills the
 * author name, rebuilds the content text with @-mentions as clickable spans that open the
 * mentioned user's home page, sizes the cover image to the screen width, and loads a circular
 * avatar.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.content.Intent;
import android.graphics.Color;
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
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class WeiboVideoAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {
    public WeiboVideoAdapter(List<Blog> list) {
        super(R.layout.item_weibo_video, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Blog item) {
        View itemView = helper.getView(R.id.item);
        helper.setText(R.id.name, item.nickName);
        TextView content = helper.getView(R.id.content);
        List<AtUser> atUsers = new ArrayList<>();
        // Splitting "hi@Tom@42@ ok" gives hi, Tom, 42 and " ok". The loop then shows "hi@Tom ok"
        // and records one AtUser from 42 and Tom, so id segments never reach the visible text.
        String[] atUserIds = item.content.split("@");
        // Clearing is needed because the loop appends, and a recycled view would still hold the
        // previous item's text.
        content.setText("");
        // 按 "@" 分段：每三段依次为正文、被@用户名、被@用户 id
        for (int i = 0; i < atUserIds.length; i++) {
            switch (i % 3) {
                case 1:
                    content.append("@");
                    content.append(atUserIds[i]);
                    break;
                case 2:
                    // The AtUser is built from the id segment and the name segment just before it.
                    atUsers.add(new AtUser(atUserIds[i], atUserIds[i - 1]));
                    break;
                default:
                    content.append(atUserIds[i]);
                    break;
            }
        }
        try {
            // The span listener reads id and name from the clicked AtUser and opens that user's
            // home page with index 0.
            content.setText(SpanUtils.getAtUserAndEmotionSpan(Color.RED, content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser bean) {
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data", bean.id);
                    intent.putExtra("name", bean.name);
                    intent.putExtra("index", 0);
                    mContext.startActivity(intent);
                }
            }, atUsers, mContext, (int) content.getTextSize()));
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView img = helper.getView(R.id.img);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Integer division comes first, so a 1080-pixel-wide screen gives 270 * 3 = 810.
        layoutParams.height = ScreenUtils.getScreenWidth() / 4 * 3;
        // The image's own params object, with its height changed, is also assigned to the whole
        // item view.
        itemView.setLayoutParams(layoutParams);
        Glide.with(mContext)
                .load(item.videoImg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img);
        ImageView headView = helper.getView(R.id.head_view);
        RequestOptions options = new RequestOptions();
        // optionalCircleCrop makes Glide crop the avatar to a circle.
        options.optionalCircleCrop();
        Glide.with(mContext)
                .load(item.getHeadImg())
                .apply(options)
                .into(headView);
    }
}
