/*
 * Binds each Blog in a management list to one of six row layouts picked by its item type. It fills
 * the header fields and counters, rebuilds the body text with clickable mentions, and loads an
 * image, up to three images or a video thumbnail, depending on the type. The body goes through two
 * stages: a loop splits the raw content on '@' and collects the mentioned users, then SpanUtils
 * turns that text and list into spans. Every row reports taps on its delete view to the adapter's
 * owner.
 */
package com.belrorel.souge.ui.forum.adapter;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumManageAdapter extends BaseMultiItemQuickAdapter<Blog, BaseViewHolder> {

    /**
     * Registers a layout for item types 1 to 6. The base adapter picks one per row from the type
     * each Blog reports.
     */
    public ForumManageAdapter(List<Blog> data) {
        super(data);
        addItemType(1, R.layout.multi_item_forum_manage_text);
        addItemType(2, R.layout.multi_item_forum_manage_vertical_img);
        addItemType(3, R.layout.multi_item_forum_manage_horizontal_img);
        addItemType(4, R.layout.multi_item_forum_manage_multi_img);
        addItemType(5, R.layout.multi_item_forum_manage_vertical_video);
        addItemType(6, R.layout.multi_item_forum_manage_horizontal_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, Blog item) {
        RequestOptions glideOptions = new RequestOptions()
                .optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeadImg(), (ImageView) helper.getView(R.id.head_view), glideOptions);
        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));
        helper.setText(R.id.title, SpanStringUtils.getEmotionContent(1, mContext, (TextView) helper.getView(R.id.title), item.title));
        helper.setText(R.id.times, item.readTimesStr);
        helper.setText(R.id.comment, item.commentTimesStr);
        //@字符分析
        TextView content = helper.getView(R.id.content);
        // Content alternates plain text with name/id pairs. After splitting on '@', index % 3 == 1
        // is a shown name, index % 3 == 2 is the segment paired with it, and the rest is plain
        // text. For example, 'hi @Tom@42@ bye' gives ['hi ', 'Tom', '42', ' bye']. That shows 'hi
        // @Tom bye' and builds one AtUser from '42' and 'Tom'.
        final List<AtUser> atUser = new ArrayList<>();
        String[] atData = item.content.split("@");
        // Cleared first because the holder is recycled, and append would otherwise add to the
        // previous row's text.
        content.setText("");
        for (int i = 0; i < atData.length; i++) {
            if (i % 3 == 1) {
                content.append("@");
                content.append(atData[i]);
            } else if (i % 3 == 2) {
                atUser.add(new AtUser(atData[i], atData[i - 1]));
            } else {
                content.append(SpanStringUtils.getEmotionContent(1, mContext, (int) content.getTextSize(), atData[i]));
            }
        }
        // The appended text is flattened to a plain string and rebuilt by SpanUtils with the
        // collected users. Tapping a mention calls TaskManager.personalExhibition with that user's
        // id, name and 1. If this throws, the trace is printed and the loop's text stays.
        try {
            content.setText(SpanUtils.getAtUserAndEmotionSpan(Color.RED, content.getText().toString(),
                    true, new SpanUtils.SpanClickListener<AtUser>() {
                        @Override
                        public void onSpanClick(AtUser bean) {
                            TaskManager.getInstance().personalExhibition(bean.id, bean.name, 1);
                        }
                    }, atUser, mContext, (int) content.getTextSize()));
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches are set so that a recycled view hidden for an empty post becomes visible
        // again.
        if (content.getText().toString().equals("")) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
        }
        switch (helper.getItemViewType()) {
            case 2:
            case 3:
                String[] imgs = item.getImgs().split(",");
                if (imgs != null && imgs.length > 0) {
                    ImageView img = helper.getView(R.id.img);
                    ViewGroup.LayoutParams params = img.getLayoutParams();
                    // Each thumbnail is a square one third of the screen width minus 40 dip. With
                    // a 1080 px screen and dip2px returning 120, the side is (1080 - 120) / 3 =
                    // 320 px.
                    params.width = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 40)) / 3;
                    params.height = params.width;
                    img.setLayoutParams(params);

                    // Single-image layouts show only the first comma-separated URL.
                    GlideLoadUtils.getInstance().glideLoad(mContext, imgs[0], img);
                }
                break;
            case 4:
                ImageView img1 = helper.getView(R.id.img_1);
                ImageView img2 = helper.getView(R.id.img_2);
                ImageView img3 = helper.getView(R.id.img_3);

                List<ImageView> imgViews = new ArrayList<>();
                imgViews.add(img1);
                imgViews.add(img2);
                imgViews.add(img3);

                String[] data = item.getImgs().split(",");

                if (data != null && data.length > 0) {
                    for (int i = 0; i < imgViews.size(); i++) {
                        ViewGroup.LayoutParams params = imgViews.get(i).getLayoutParams();
                        params.width = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 40)) / 3;
                        params.height = params.width;
                        imgViews.get(i).setLayoutParams(params);

                        // Views beyond the number of URLs are cleared so a recycled row keeps no
                        // images from an earlier post. With two URLs, img_3 is cleared.
                        if (i < data.length) {
                            GlideLoadUtils.getInstance().glideLoad(mContext, data[i], imgViews.get(i));
                        } else {
                            Glide.with(mContext).clear(imgViews.get(i));
                        }
                    }
                }
                break;
            case 5:
            case 6:
                ImageView imgVideo = helper.getView(R.id.img);
                ViewGroup.LayoutParams params = imgVideo.getLayoutParams();
                params.width = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 40)) / 3;
                params.height = params.width;
                imgVideo.setLayoutParams(params);

                // Video rows show the videoImg thumbnail at the same square size.
                GlideLoadUtils.getInstance().glideLoad(mContext, item.videoImg, imgVideo);
                break;
        }
        // Taps on the delete view go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.delete);
    }

}
