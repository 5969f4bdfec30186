/*
 * Binds Blog items into the item_gexiu layout: nickname, praise count, a title with clickable @
 * mentions, a center-cropped cover image and a circle-cropped avatar. The title is split on @ into
 * text, name and id segments. The visible text and an AtUser list are rebuilt from these segments,
 * and SpanUtils combines both into a span whose clicks open that user's page through TaskManager.
 * Images load through GlideLoadUtils.
 */
package com.belrorel.souge.ui.home.adapter;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class GexiuMultiItemAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {

    /**
     * The list is a raw type, so nothing checks that its elements are Blog at construction time.
     */
    public GexiuMultiItemAdapter(List data) {
        super(R.layout.item_gexiu, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Blog item) {
        View root = helper.getView(R.id.item);
        ImageView view = helper.getView(R.id.img);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The image's own LayoutParams are given a height of width / 9 * 7 and then set on the
        // item root too, so both share that height. A 1080 px wide screen gives 120 * 7 = 840.
        params.height = ScreenUtils.getScreenWidth() / 9 * 7;
        root.setLayoutParams(params);

        ImageView headView = helper.getView(R.id.head_view);
        TextView content = helper.getView(R.id.content);

        List<AtUser> atUsers = new ArrayList<>();

        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.prise, item.priseTimes + "");
        if (!TextUtils.isEmpty(item.title)) {
            // For example, "hi@Tom@12@ ok" splits into hi, Tom, 12 and " ok". The visible text
            // becomes "hi@Tom ok", and one AtUser is built from 12 and Tom.
            String[] split = item.title.split("@");

            // Recycled holders keep the previous item's text, and the loop only appends, so the
            // text is cleared first.
            content.setText("");

            // Segments come in triples: plain text, @name, then the id of that name
            for (int i = 0; i < split.length; i++) {
                if (i % 3 == 1) {
                    content.append("@");
                    content.append(split[i]);
                } else if (i % 3 == 2) {
                    atUsers.add(new AtUser(split[i], split[i - 1]));
                } else {
                    content.append(split[i]);
                }

            }
            // If building the span throws, the content keeps the plain text assembled by the loop,
            // with no clickable mentions.
            try {
                content.setText(SpanUtils.getAtUserAndEmotionSpan(mContext.getResources().getColor(android.R.color.darker_gray),
                        content.getText().toString(),
                        true,
                        new SpanUtils.SpanClickListener<AtUser>() {
                            @Override
                            public void onSpanClick(AtUser atUser) {
                                TaskManager.getInstance().personalExhibition(atUser.id, atUser.name,0);
                            }
                        },
                        atUsers,
                        mContext,
                        (int) content.getTextSize()));

                // LinkMovementMethod is required for the span's click listener to receive taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty title still clears any text left over from a recycled view.
            content.setText("");
        }

        RequestOptions options = new RequestOptions().centerCrop();

        GlideLoadUtils.getInstance().glideLoad(mContext, item.videoImg, view, options);

        RequestOptions headOparions = new RequestOptions().optionalCircleCrop();

        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeadImg(), headView, headOparions);
    }

}
