/*
 * Binds the user's video blogs to grid cards: cover image, round avatar, nickname, like count and
 * a caption with clickable @mentions. The card height is derived from the screen width, and the
 * delete button is registered as a child click for the activity to handle.
 */
package com.belrorel.souge.ui.video.adapter;

import android.text.TextUtils;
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

public class VideoMangeAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {

    public VideoMangeAdapter(List<Blog> datas) {
        super(R.layout.item_video_manage, datas);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Blog item) {
        View layoutShowView = helper.getView(R.id.item);
        ImageView headImg = helper.getView(R.id.img);
        ViewGroup.LayoutParams lpHead = headImg.getLayoutParams();
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 / 9 * 7 = 840. The cover image's
        // params object is what gets applied to the card's root view.
        lpHead.height = ScreenUtils.getScreenWidth() / 9 * 7;
        layoutShowView.setLayoutParams(lpHead);
        ImageView imgContent = helper.getView(R.id.head_view);
        TextView content = helper.getView(R.id.content);
        List<AtUser> atUserList = new ArrayList<>();
        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.prise, item.priseTimes + "");
        if (!TextUtils.isEmpty(item.title)) {
            // The title is read as groups of three "@"-separated segments. For index % 3 == 1, the
            // segment is shown after "@". For index % 3 == 2, it is hidden and paired with the
            // previous segment into an AtUser. All other segments are plain text. For example, "hi
            // @Ann@42@ there" splits into "hi ", "Ann", "42", " there", shows "hi @Ann there" and
            // adds one AtUser built from "42" and "Ann".
            String[] titles = item.title.split("@");
            content.setText("");
            for (int index = 0; index < titles.length; index++) {
                int myType = index % 3;
                if (myType == 1) {
                    content.append("@");
                    content.append(titles[index]);
                } else if (myType == 2) {
                    atUserList.add(new AtUser(titles[index], titles[index - 1]));
                } else {
                    content.append(titles[index]);
                }
            }
            // If span building throws, the exception is printed and the plain caption already set
            // stays in place.
            try {
                content.setText(SpanUtils.getAtUserAndEmotionSpan(mContext.getResources().getColor(android.R.color.darker_gray), content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                    @Override
                    public void onSpanClick(AtUser user) {
                        // Tapping a mention opens that user's personal page with the mention's id
                        // and name.
                        TaskManager.getInstance().personalExhibition(user.id, user.name, 1);
                    }
                }, atUserList, mContext, (int) content.getTextSize()));
                content.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            content.setText("");
        }

        Glide.with(mContext)
                .load(item.videoImg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(headImg);
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        Glide.with(mContext).load(item.getHeadImg()).apply(options).into(imgContent);
        // Routes delete-button taps to the adapter's child-click listener.
        helper.addOnClickListener(R.id.delete);
    }
}
