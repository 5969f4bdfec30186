/*
 * Binds Blog items into item_gexiu like GexiuMultiItemAdapter, but parses the title on every bind
 * and loads images with Glide directly. The cover uses a cross-fade and no crop, and the avatar is
 * circle-cropped. The title's @-separated text, name and id segments are rebuilt into visible text
 * plus an AtUser list. SpanUtils makes those mentions clickable, and a click opens the user's page
 * through TaskManager.
 */
package com.belrorel.souge.ui.home.adapter;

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
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class GexiuVideoAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {
    public GexiuVideoAdapter(List<Blog> data) {
        super(R.layout.item_gexiu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Blog item) {
        View root = helper.getView(R.id.item);

        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.prise, item.priseTimes + "");

        TextView content = helper.getView(R.id.content);

        List<AtUser> atUsers = new ArrayList<>();


            // There is no emptiness check here. An empty title splits into a single empty segment
            // and leaves the content blank.
            String[] split = item.title.split("@");

            // The loop only appends, so the recycled view's old text is cleared first.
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
            // On an exception, the plain rebuilt text stays in place without clickable mentions.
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

                content.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }


        ImageView view = helper.getView(R.id.img);
        // The height is screen width / 9 * 7 in integer math, for example 1000 / 9 = 111, then * 7
        // = 777. The same params object is also applied to the item root.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth() / 9 * 7;
        root.setLayoutParams(params);

        Glide.with(mContext).load(item.videoImg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);


        ImageView headView = helper.getView(R.id.head_view);


        RequestOptions options2 = new RequestOptions()
                .optionalCircleCrop();

        // The avatar loads with optional circle crop.
        Glide.with(mContext).load(item.getHeadImg())

                .apply(options2)
                .into(headView)
        ;


    }
}
