/*
 * Binds each Blog in a forum feed to one of six row layouts chosen by its item type. It fills the
 * avatar, name, relative time, title, counters and body, then loads images or a video thumbnail by
 * type. The body is first rebuilt from '@'-separated segments into text plus a list of mentioned
 * users, then converted by SpanUtils into clickable spans. The constructor flag decides whether
 * each row shows a menu. Header and body taps are always reported as child clicks.
 */
package com.belrorel.souge.ui.forum.adapter;

import android.graphics.Color;
import android.os.Bundle;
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

/**
 * 贴吧数据adapter
 */
public class ForumMultiItemAdapter extends BaseMultiItemQuickAdapter<Blog, BaseViewHolder> {
    /**
     * Set once in the constructor. It decides in every bind whether the menu is visible and
     * whether its click is registered.
     */
    private boolean mShowMenu = false;

    /**
     * Maps item types 1 to 6 to the forum's own row layouts.
     */
    public ForumMultiItemAdapter(List<Blog> data, boolean showMenu) {
        super(data);

        addItemType(1, R.layout.multi_item_forum_text);
        addItemType(2, R.layout.multi_item_forum_vertical_img);
        addItemType(3, R.layout.multi_item_forum_horizontal_img);
        addItemType(4, R.layout.multi_item_forum_multi_img);
        addItemType(5, R.layout.multi_item_forum_vertical_video);
        addItemType(6, R.layout.multi_item_forum_horizontal_video);

        mShowMenu = showMenu;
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
        final List<AtUser> atUser = new ArrayList<>();
        // After splitting on '@', index % 3 == 1 is a shown name and index % 3 == 2 is the segment
        // paired with the name before it. Other indexes are plain text. For example, 'a@Ann@7@b'
        // yields the text 'a@Annb' and one AtUser built from '7' and 'Ann'.
        String[] atData = item.content.split("@");
        // Reset because recycled holders would otherwise append to old text.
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
        try {
            // The plain string and the collected users go to SpanUtils. A tapped mention calls
            // TaskManager.personalExhibition with its id, name and 1. On an exception, the trace
            // is printed and the loop's text is kept.
            content.setText(SpanUtils.getAtUserAndEmotionSpan(Color.RED, content.getText().toString(),
                    true, new SpanUtils.SpanClickListener<AtUser>() {
                        @Override
                        public void onSpanClick(AtUser bean) {
                            Bundle bundle = new Bundle();
                            TaskManager.getInstance().personalExhibition(bean.id, bean.name, 1);
                        }
                    }, atUser, mContext, (int) content.getTextSize()));
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both states are set so a recycled, previously hidden view shows again.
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
                    // The square side is (screen width - dip2px(40)) / 3. For example, with 1080
                    // px and a result of 120 from dip2px, the side is 320 px.
                    params.width = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 40)) / 3;
                    params.height = params.width;
                    img.setLayoutParams(params);

                    // Only the first comma-separated URL is shown.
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

                        // Unused views are cleared so a recycled row drops images from an earlier
                        // post.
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
        // When mShowMenu is false, the menu is hidden and no listener is registered for it.
        helper.setVisible(R.id.menu, mShowMenu);
        if (mShowMenu) {
            helper.addOnClickListener(R.id.menu);
        }
        // Registered in every row, whatever mShowMenu is.
        helper.addOnClickListener(R.id.head_container);
        helper.addOnClickListener(R.id.content);
    }

}
