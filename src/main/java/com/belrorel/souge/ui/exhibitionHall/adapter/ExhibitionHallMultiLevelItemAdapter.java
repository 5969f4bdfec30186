/*
 * Binds exhibition-hall rows with a different layout per membership level. The layout is picked
 * from each item's type, so that type must match the level indexes registered in the constructor.
 * Content binding, by contrast, branches on memberPhotoLevelEnum. The free level shows only the
 * header. The two paid levels add a cover and an indented introduction, and the top level also
 * adds a nested pigeon grid.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class ExhibitionHallMultiLevelItemAdapter extends BaseMultiItemQuickAdapter<ExhibitionBaseInfo, BaseViewHolder> {

    public ExhibitionHallMultiLevelItemAdapter(List<ExhibitionBaseInfo> data) {
        super(data);
        // Each level's index is mapped to its own layout. An item whose type has no mapping here
        // would have no layout to inflate.
        addItemType(MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0.getIndex(), R.layout.multi_item_exhibition_hall_multi_level_free);
        addItemType(MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1.getIndex(), R.layout.multi_item_exhibition_hall_multi_level_gold);
        addItemType(MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V2.getIndex(), R.layout.multi_item_exhibition_hall_multi_level_diamond);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionBaseInfo item) {
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.headImg, helper.getView(R.id.head_view),
                requestOptions);
        helper.setText(R.id.name, item.name);
        helper.setText(R.id.address, item.locationInfo);

        // V1 falls through to the shared media and intro binding. Any other level, including V0,
        // returns after the header, because its layout carries only avatar, name and address.
        switch (item.memberPhotoLevelEnum) {
            case MEMBER_PHOTO_LEVEL_V1: {
                break;
            }
            case MEMBER_PHOTO_LEVEL_V2: {
                RecyclerView recyclerView = helper.getView(R.id.recycler);
                // The grid appears only for a non-null, non-empty list. Otherwise it is set to
                // GONE, so a recycled row cannot keep an earlier item's grid.
                if (item.pigeonDTOList != null && item.pigeonDTOList.size() != 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    GridLayoutManager manager = new GridLayoutManager(mContext, 3);
                    manager.setOrientation(GridLayoutManager.VERTICAL);
                    manager.setSmoothScrollbarEnabled(true);
                    manager.setAutoMeasureEnabled(true);
                    recyclerView.setLayoutManager(manager);

                    ExhibitionHallChildPigeonItemAdapter adapter = new ExhibitionHallChildPigeonItemAdapter(item.pigeonDTOList);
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
                    recyclerView.setNestedScrollingEnabled(false);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                return;
            }
        }

        helper.setVisible(R.id.play, item.hasVideo);
        helper.setVisible(R.id.img, true);

        // A video thumbnail wins over images, and only the first comma-separated image is used.
        // The cover's click is registered only when media is shown.
        if (item.hasVideo) {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.videoImg, helper.getView(R.id.img));
            helper.setVisibleOrInvisible(R.id.img_container, true);
            helper.addOnClickListener(R.id.img);
        } else if (item.hasImages) {
            String[] split = item.images.split(",");
            GlideLoadUtils.getInstance().glideLoad(mContext, split[0], helper.getView(R.id.img));
            helper.setVisibleOrInvisible(R.id.img_container, true);
            helper.addOnClickListener(R.id.img);
        } else {
            helper.setVisibleOrInvisible(R.id.img_container, false);
        }

        TextView contentTv = helper.getView(R.id.intro);
        SpannableStringBuilder builder;
        if (TextUtils.isEmpty(item.introduction)) {
            builder = new SpannableStringBuilder("缩进这个鸽主有点懒，什么也没留下~");
        } else {
            // The two-character prefix is what the transparent span over 0..2 hides. For example,
            // "abc" becomes "缩进abc" and shows as "abc" pushed right by two characters.
            builder = new SpannableStringBuilder("缩进" + item.introduction);
        }
        // 前两个字设为透明，作为首行缩进
        builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Taps on the introduction are forwarded to the outer item-child click listener.
        helper.addOnClickListener(R.id.intro);
        contentTv.setText(builder);
    }
}
