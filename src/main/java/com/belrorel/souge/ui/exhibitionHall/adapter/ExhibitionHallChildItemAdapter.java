/*
 * Binds one exhibition-hall card per ExhibitionBaseInfo: the owner's avatar, name and location,
 * styling chosen by membership level, a cover image, an introduction and a nested grid of the
 * owner's pigeons. All work happens in convert, which the list calls for each row. Each call
 * re-applies every level-dependent setting, because row views are recycled between items. Taps on
 * the cover and the info area are passed to the outer list's child-click listener. Taps on a
 * pigeon in the inner grid open ExhibitionDetailActivity directly.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class ExhibitionHallChildItemAdapter extends BaseQuickAdapter<ExhibitionBaseInfo, BaseViewHolder> {

    public ExhibitionHallChildItemAdapter(List<ExhibitionBaseInfo> data) {
        super(R.layout.item_exhibition_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionBaseInfo item) {
        // The avatar is loaded through the shared Glide helper with a circular crop.
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.headImg, helper.getView(R.id.head_view),
                requestOptions);
        helper.setText(R.id.name, item.name);
        helper.setText(R.id.address, item.locationInfo);
        ImageView bg = helper.getView(R.id.bg);
        ImageView levelImg = helper.getView(R.id.level_img);

        // Free level (V0): background and medal are hidden, the info area is hidden, and the
        // button gets a transparent red-bordered style with zero elevation.
        if (item.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
            bg.setVisibility(View.GONE);
            levelImg.setVisibility(View.GONE);
            helper.setVisible(R.id.info_container, false);
            helper.setBackgroundRes(R.id.btn, R.drawable.red_round_border_transparent_solid_btn);
            helper.getView(R.id.btn).setElevation(DisplayUtil.dip2px(mContext, 0));
            helper.setTextColor(R.id.btn, Color.parseColor("#D9483B"));
        }

        if (item.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1) {
            bg.setVisibility(View.VISIBLE);
            // The info area is shown only when there is something to display. For example, no
            // images, no video and an empty introduction selects the plain background with the
            // area hidden.
            if (item.hasImages || item.hasVideo || !TextUtils.isEmpty(item.introduction)) {
                // 带有展示的有简介的
                helper.setVisible(R.id.info_container, true);
                bg.setImageResource(R.mipmap.bg_item_exhibition_with_intro_senior);
            } else {
                // 无展示和简介的
                helper.setVisible(R.id.info_container, false);
                bg.setImageResource(R.mipmap.bg_item_exhibition_gold);
            }
            levelImg.setVisibility(View.VISIBLE);
            levelImg.setImageResource(R.mipmap.ic_exhibition_medal_level_gold);
            helper.setBackgroundRes(R.id.btn, R.drawable.btn_round_corner_ba5f36);
            // The button elevation of 2 dp is converted to pixels for the device density before it
            // is applied.
            helper.getView(R.id.btn).setElevation(DisplayUtil.dip2px(mContext, 2));
            helper.setTextColor(R.id.btn, Color.parseColor("#FFFFFF"));
        }

        if (item.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V2) {
            bg.setVisibility(View.VISIBLE);
            if (item.hasImages || item.hasVideo || !TextUtils.isEmpty(item.introduction)) {
                // 带有展示的有简介的
                helper.setVisible(R.id.info_container, true);
                bg.setImageResource(R.mipmap.bg_item_exhibition_with_intro_gold);
            } else {
                // 无展示和简介的
                helper.setVisible(R.id.info_container, false);
                bg.setImageResource(R.mipmap.bg_item_exhibition_gold);
            }
            levelImg.setVisibility(View.VISIBLE);
            levelImg.setImageResource(R.mipmap.ic_exhibition_medal_level_diamond);
            helper.setBackgroundRes(R.id.btn, R.drawable.btn_round_corner_c79829);
            helper.getView(R.id.btn).setElevation(DisplayUtil.dip2px(mContext, 2));
            helper.setTextColor(R.id.btn, Color.parseColor("#FFFFFF"));
        }

        helper.setVisible(R.id.play, item.hasVideo);
        // A video thumbnail takes precedence over images. Images is a comma-separated list and
        // only the first entry is shown, so "a.jpg,b.jpg" loads a.jpg.
        if (item.hasVideo) {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.videoImg, helper.getView(R.id.img));
        } else if (item.hasImages) {
            String[] split = item.images.split(",");
            GlideLoadUtils.getInstance().glideLoad(mContext, split[0], helper.getView(R.id.img));
        } else {
            // With no media, the pending Glide request on the recycled view is cancelled, so an
            // earlier row's image cannot land here, and then the drawable is emptied.
            Glide.with(mContext).clear((View) helper.getView(R.id.img));
            ((ImageView) helper.getView(R.id.img)).setImageDrawable(null);
        }

        if (TextUtils.isEmpty(item.introduction)) {
            helper.setText(R.id.intro, "暂无简介");
        } else {
            helper.setText(R.id.intro, item.introduction);
        }
        RecyclerView recyclerView = helper.getView(R.id.recycler);

        // A new three-column layout manager and inner adapter are created on every bind, because
        // the recycled RecyclerView may still hold another item's pigeons.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);

        ExhibitionHallChildPigeonItemAdapter adapter = new ExhibitionHallChildPigeonItemAdapter(item.pigeonDTOList);
        // Tapping a pigeon starts the detail screen with that pigeon under the "data" extra.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Pigeon pigeon = (Pigeon) adapter.getItem(position);
                Intent intent = new Intent(mContext, ExhibitionDetailActivity.class);
                intent.putExtra("data", pigeon);
                mContext.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the inner grid does not take scroll gestures and the outer
        // list scrolls as one.
        recyclerView.setNestedScrollingEnabled(false);

        // These clicks are not handled here; they reach whichever item-child click listener the
        // owner of this adapter has set.
        helper.addOnClickListener(R.id.img);
        helper.addOnClickListener(R.id.info_container);
    }
}
