/*
 * Binds tutorial posts to cards showing the author's name and round avatar, the like count, and a
 * cover image sized from the screen width at a 9:7 ratio. The title's @-mentions become clickable.
 * The title is first decoded into plain text plus a list of mentioned users. SpanUtils then turns
 * that text into styled spans, and each click opens that user's home screen with their id and
 * name.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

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
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class PPigeonTutorialAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {

    public PPigeonTutorialAdapter(List<Blog> data) {
        super(R.layout.item_p_pigeon_tutorial, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Blog item) {
        View view = holder.getView(R.id.item);
        ImageView imgView = holder.getView(R.id.img);
        ViewGroup.LayoutParams params = imgView.getLayoutParams();

        int w = ScreenUtils.getScreenWidth();
        // Integer math divides before multiplying: a 1080 px screen gives 1080 / 9 * 7 = 840, and
        // widths not divisible by 9 lose the remainder first.
        int h = w / 9 * 7;
        params.height = h;
        view.setLayoutParams(params);

        ImageView imageViewAvatar = holder.getView(R.id.head_view);
        TextView txtContent = holder.getView(R.id.content);


        List<AtUser> listAt = new ArrayList<>();
        holder.setText(R.id.name, item.nickName);
        holder.setText(R.id.prise, item.priseTimes + "");

        //find@
        String[] namesS = item.title.split("@");
        // Segments split on @ cycle in threes: index 1 is shown as @name, index 2 is a hidden id
        // paired with the name just before it, and the rest is plain text. For example, hi@Tom@42@
        // there shows hi@Tom there and records a user built from 42 and Tom.
        txtContent.setText("");
        for (int i = 0; i < namesS.length; i++) {
            if (i % 3 == 1)
                txtContent.append("@" + namesS[i]);
            else if (i % 3 == 2) {
                listAt.add(new AtUser(namesS[i], namesS[i - 1]));
            } else {
                txtContent.append(namesS[i]);
            }
        }
        // A failure while building spans is only logged, which leaves the plain decoded text in
        // place.
        try {
            txtContent.setText(SpanUtils.getAtUserAndEmotionSpan(mContext.getResources().getColor(android.R.color.darker_gray), txtContent.getText()
                    .toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent in = new Intent(mContext, WeiboHomeNewActivity.class);
                    in.putExtra("data", atUser.id);
                    in.putExtra("name", atUser.name);
                    in.putExtra("index", 0);
                    mContext.startActivity(in);
                }
            }, listAt, mContext, (int) txtContent.getTextSize()));
            // LinkMovementMethod is what lets taps on the spans reach onSpanClick.
            txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(mContext).load(item.videoImg).transition(DrawableTransitionOptions.withCrossFade()).into(imgView);

        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        Glide.with(mContext)
                .load(item.getHeadImg())
                .apply(options)
                .into(imageViewAvatar);
    }
}
