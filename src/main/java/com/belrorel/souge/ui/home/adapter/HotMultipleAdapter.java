/*
 * Binds a mixed home feed of HotContent items to rows. The constructor maps each numeric item type
 * to a row layout, and convert switches on the holder's view type to fill that layout from the
 * item. Article rows (types 1, 2, 4, 5) show tag badges, an optional author header and zero to
 * three images. Live rows (8, 9), the horizontal show strip (7), an ad banner (10) and a blog line
 * (11) each have their own branch. The strip and multi-live rows build a nested adapter on each
 * bind, and route taps to video, live or tab navigation through the hosting activity held in
 * mContext.
 */
package com.belrorel.souge.ui.home.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.home.HotContent;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.home.fragment.GexiuPageFragment;
import com.belrorel.souge.ui.home.fragment.HotFragment;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveFinishActivity;
import com.belrorel.souge.ui.live.audience.AudienceLivePreviewEntranceActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.view.impl.weibo.NewWeiboFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 多布局Adapter
 */
public class HotMultipleAdapter extends BaseMultiItemQuickAdapter<HotContent, BaseViewHolder> {

    /**
     * The int given with each layout must equal the item type each HotContent reports. Types 12,
     * 13, 14 and 999 are registered here but have no case in convert, so their rows show the
     * inflated layout with nothing bound from the item.
     */
    public HotMultipleAdapter(List<HotContent> data) {
        super(data);
        addItemType(0, R.layout.item_hot_mode_top);
        addItemType(1, R.layout.item_hot_mode_text);
        addItemType(2, R.layout.item_hot_mode_picture_1_v);
        addItemType(4, R.layout.item_hot_mode_picture_3);
        addItemType(5, R.layout.item_hot_mode_viceo_face_v);
        addItemType(7, R.layout.item_hot_mode_pigeon_show);
        addItemType(8, R.layout.item_hot_mode_live_1);
        addItemType(9, R.layout.item_hot_mode_live_gt_1);
        addItemType(10, R.layout.item_hot_mode_ad);
        addItemType(11, R.layout.item_blog_txt);
        addItemType(12, R.layout.item_home_hot_mode_pigeon);
        addItemType(13, R.layout.item_home_hot_mode_auction);
        addItemType(14, R.layout.item_home_hot_mode_news);

        addItemType(999, R.layout.item_hot_mode_null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotContent item) {
        // A fresh horizontal manager is built on every bind because a RecyclerView layout manager
        // can be attached to only one RecyclerView. Only the strip (7) and multi-live (9) branches
        // use it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // Circle crop is passed only when loading avatar images; cover and content images are
        // loaded without these options.
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        // Rows are recycled, so a branch must set every view whose state varies. Where a branch
        // leaves a view untouched, such as when the tag is null or unmatched, that view keeps what
        // the previous item bound to this holder.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());
                break;
            case 1:
                // Tag "置顶" shows the top badge and always hides the author header. Tags "普通" and
                // "精选" pick the badge and then let newsModelEnum decide the header: shown for
                // CONTRIBUTE, hidden for COLLECT.
                if (item.getTagEnum() != null) {
                    switch (item.getTagEnum()) {
                        case "普通":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, false);
                            // A Java switch on a null String throws NullPointerException, so items
                            // with these tags need a non-null newsModelEnum. Any value other than
                            // the two cases leaves head_ly as it was.
                            switch (item.getNewsModelEnum()) {
                                case "CONTRIBUTE":
                                    helper.setVisible(R.id.head_ly, true);
                                    break;
                                case "COLLECT":
                                    helper.setVisible(R.id.head_ly, false);
                                    break;
                            }
                            break;
                        case "置顶":
                            helper.setVisible(R.id.top, true);
                            helper.setVisible(R.id.select, false);
                            helper.setVisible(R.id.head_ly, false);
                            break;
                        case "精选":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, true);
                            switch (item.getNewsModelEnum()) {
                                case "CONTRIBUTE":
                                    helper.setVisible(R.id.head_ly, true);
                                    break;
                                case "COLLECT":
                                    helper.setVisible(R.id.head_ly, false);
                                    break;
                            }
                            break;
                    }
                }
                // Registers head_ly as a child view whose taps go to the adapter's item-child
                // click listener, which the owner of this adapter sets, rather than to the row
                // click.
                helper.addOnClickListener(R.id.head_ly);
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.name, item.getNickName());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());

                // In this text layout the avatar and nickname are loaded even when head_ly is
                // hidden.
                ImageView image = helper.getView(R.id.head_image);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), image, options);
                break;
            case 2:
                if (item.getTagEnum() != null) {
                    switch (item.getTagEnum()) {
                        case "普通":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "置顶":
                            helper.setVisible(R.id.top, true);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "精选":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, true);
                            break;
                    }
                }
                // Unlike type 1, the header here depends only on newsModelEnum, which must be
                // non-null because equals is called on it. The avatar and nickname are loaded only
                // for CONTRIBUTE.
                if (item.getNewsModelEnum().equals("CONTRIBUTE")) {//投稿
                    helper.setVisible(R.id.head_ly, true);
                    ImageView head_image = helper.getView(R.id.head_image);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), head_image, options);
                    helper.setText(R.id.name, item.getNickName());
                } else {
                    helper.setVisible(R.id.head_ly, false);
                }
                helper.addOnClickListener(R.id.head_ly);
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());

                ImageView image1 = helper.getView(R.id.image);
                // The single picture comes from the first URL, so imageUrlArray must hold at least
                // one entry or get(0) throws IndexOutOfBoundsException.
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(0), image1);
                break;
            case 4:
                if (item.getTagEnum() != null) {
                    switch (item.getTagEnum()) {
                        case "普通":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "置顶":
                            helper.setVisible(R.id.top, true);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "精选":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, true);
                            break;
                    }
                }
                if (item.getNewsModelEnum().equals("CONTRIBUTE")) {//投稿
                    helper.setVisible(R.id.head_ly, true);
                    ImageView head_image = helper.getView(R.id.head_image);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), head_image, options);
                    helper.setText(R.id.name, item.getNickName());
                } else {
                    helper.setVisible(R.id.head_ly, false);
                }
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());
                helper.addOnClickListener(R.id.head_ly);

                // Each of the three thumbnails gets height (screenWidth / 3) * 0.65, with the
                // integer division done first. On a 1080 px screen, 1080 / 3 = 360 and 360 * 0.65
                // = 234 px. The width stays as the layout defines it.
                ImageView image2 = helper.getView(R.id.image1);
                ViewGroup.LayoutParams layoutParams1 = image2.getLayoutParams();
                layoutParams1.height = (int) ((ScreenUtils.getScreenWidth() / 3) * 0.65);
                image2.setLayoutParams(layoutParams1);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(0), image2);

                ImageView image3 = helper.getView(R.id.image2);
                ViewGroup.LayoutParams layoutParams2 = image3.getLayoutParams();
                layoutParams2.height = (int) ((ScreenUtils.getScreenWidth() / 3) * 0.65);
                image3.setLayoutParams(layoutParams2);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(1), image3);

                ImageView image4 = helper.getView(R.id.image3);
                ViewGroup.LayoutParams layoutParams3 = image4.getLayoutParams();
                layoutParams3.height = (int) ((ScreenUtils.getScreenWidth() / 3) * 0.65);
                image4.setLayoutParams(layoutParams3);
                // Indexes 0 to 2 are read, so this row type needs at least three image URLs; any
                // URLs after the third are not shown.
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(2), image4);
                break;
            case 5:
                if (item.getTagEnum() != null) {
                    switch (item.getTagEnum()) {
                        case "普通":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "置顶":
                            helper.setVisible(R.id.top, true);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "精选":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, true);
                            break;
                    }
                }
                if (item.getNewsModelEnum().equals("CONTRIBUTE")) {//投稿
                    helper.setVisible(R.id.head_ly, true);
                    ImageView head_image = helper.getView(R.id.head_image);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), head_image, options);
                    helper.setText(R.id.name, item.getNickName());
                } else {
                    helper.setVisible(R.id.head_ly, false);
                }
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());
                helper.addOnClickListener(R.id.head_ly);

                // The video row shows the first URL as its cover, so at least one URL is required.
                ImageView videoImage = helper.getView(R.id.image);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(0), videoImage);
                break;
            case 7:
                // A new HotGexiuAdapter and listener are made each time the row is bound,
                // replacing the ones set on this holder for the previous item.
                List<Blog> pigeonShowList = item.getPigeonShowList();
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                HotGexiuAdapter hotGexiuAdapter = new HotGexiuAdapter(pigeonShowList);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(hotGexiuAdapter);

                hotGexiuAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // A tap on the last cell does not open a video. If the HomeActivity's
                        // current page is a NewWeiboFragment, it finds the first GexiuPageFragment
                        // among that page's child fragments and switches its viewPager to that
                        // index without animation. With five cells, position 4 switches tabs and
                        // positions 0 to 3 open the player. mContext must be a HomeActivity, or
                        // the cast throws ClassCastException.
                        if (hotGexiuAdapter.getData().size() - 1 == position) {
                            if (((HomeActivity) mContext).mainIndicatorAdapter.getCurrentFragment() instanceof NewWeiboFragment) {
                                NewWeiboFragment fragment = (NewWeiboFragment) ((HomeActivity) mContext).mainIndicatorAdapter.getCurrentFragment();
                                List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                                for (int i = 0; i < fragments.size(); i++) {
                                    if (fragments.get(i) instanceof GexiuPageFragment) {
                                        fragment.viewPager.setCurrentItem(i, false);
                                        // Returns at the first match, so only one page switch
                                        // happens.
                                        return;
                                    }
                                }
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            NewPage newPage = new NewPage();
                            // The cast requires the strip's backing list to be an ArrayList. The
                            // whole list is sent with the tapped index, so the player receives
                            // every blog shown in the strip.
                            newPage.list = (ArrayList<Blog>) adapter.getData();

                            // The page index is read from the static HotFragment.pageIndex when
                            // the cell is tapped, not when the row was bound.
                            newPage.currentPage = HotFragment.pageIndex;//保存当前页数
                            bundle.putSerializable("data", newPage);
                            bundle.putInt("index", position);
                            ActivityUtil.startActivity((Activity) mContext, VideoPlayingListActivity.class, bundle);
                        }
                    }
                });
                break;
            case 8:
                // The single live cover is sized to 53% of the screen width: 1080 px gives 572.4,
                // truncated to 572 px.
                ImageView live_bg = helper.getView(R.id.live_bg);
                ViewGroup.LayoutParams layoutParams = live_bg.getLayoutParams();
                layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 0.53);
                live_bg.setLayoutParams(layoutParams);

                // Every field in this row comes from the first Live in liveList, so the list must
                // be non-empty; later entries are not shown.
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getLiveList().get(0).getFaceImgUrlH(), live_bg);

                ImageView head_view = helper.getView(R.id.head_image);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getLiveList().get(0).getHeadImg(), head_view, options);

                helper.setText(R.id.name, item.getLiveList().get(0).getNickName());
                helper.setText(R.id.title, item.getLiveList().get(0).getTitle());

                // LIVE_ADVANCE shows the herald block. LIVE_NOW shows the live block and loads the
                // live mipmap animation into it. Any other status leaves both blocks as the
                // recycled holder had them, and a null status throws NullPointerException.
                switch (item.getLiveList().get(0).getLiveStatusEnum()) {
                    case "LIVE_ADVANCE":
                        helper.setVisible(R.id.live_ly, false);
                        helper.setVisible(R.id.herald_ly, true);
                        break;
                    case "LIVE_NOW":
                        helper.setVisible(R.id.live_ly, true);
                        helper.setVisible(R.id.herald_ly, false);

                        ImageView live_gif = helper.getView(R.id.live_gif);
                        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), R.mipmap.live, live_gif);
                        break;
                }

                // The type badge shows for LIVE_USER_FAMOUS and hides for LIVE_USER_COMMON; any
                // other value changes nothing.
                switch (item.getLiveList().get(0).getLiveUserEnum()) {
                    case "LIVE_USER_FAMOUS":
                        helper.setVisible(R.id.type, true);
                        break;
                    case "LIVE_USER_COMMON":
                        helper.setVisible(R.id.type, false);
                        break;
                }
                break;
            case 9:
                List<Live> liveList = item.getLiveList();
                RecyclerView recyclerView1 = helper.getView(R.id.recyclerview);
                HotLiveAdapter hotLiveAdapter = new HotLiveAdapter(liveList);
                recyclerView1.setLayoutManager(layoutManager);
                recyclerView1.setAdapter(hotLiveAdapter);

                hotLiveAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Cells of item type 1 ignore taps. Otherwise the status picks the screen:
                        // LIVE_NOW or LIVE_OFFLINE open the live entrance with the id,
                        // LIVE_ADVANCE opens the preview with the id, and LIVE_END opens the
                        // finish screen with the whole Live. All three checks read the same field,
                        // so at most one matches, and liveStatusEnum must be non-null.
                        Live live = (Live) adapter.getItem(position);
                        if (live.getItemType() != 1) {
                            if (live.liveStatusEnum.equals("LIVE_NOW") || live.liveStatusEnum.equals("LIVE_OFFLINE")) {
                                ActivityUtil.startActivity((Activity) mContext, AudienceLiveEntranceActivity.class, live.id);
                            }
                            if (live.liveStatusEnum.equals("LIVE_ADVANCE")) {
                                ActivityUtil.startActivity((Activity) mContext, AudienceLivePreviewEntranceActivity.class, live.id);
                            }
                            if (live.liveStatusEnum.equals("LIVE_END")) {
                                ActivityUtil.startActivity((Activity) mContext, AudienceLiveFinishActivity.class, live);
                            }
                        }
                    }
                });
                break;
            case 10:
                // The ad card spans the screen minus 15 dp on each side and keeps a 2.7:1 ratio.
                // On a 1080 px screen where 15 dp is 45 px, width = 1080 - 90 = 990 and height =
                // (int) (990 / 2.7) = 366 px.
                CardView cardView = helper.getView(R.id.ad_cardView);
                ImageView ad_image = helper.getView(R.id.image);
                ViewGroup.LayoutParams adLayoutParams = cardView.getLayoutParams();
                adLayoutParams.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 15) * 2;
                adLayoutParams.height = (int) (adLayoutParams.width / 2.7);
                cardView.setLayoutParams(adLayoutParams);

                // Only the first image URL is shown. This branch passes mContext to Glide instead
                // of the TaskManager context.
                GlideLoadUtils.getInstance().glideLoad(mContext, item.getImageUrlArray().get(0), ad_image);
                break;
            case 11:
                helper.setText(R.id.title, item.getTitle());
                // This row fills content1 with the comment-time string, where the other article
                // rows put the read-time string.
                helper.setText(R.id.content1, item.getCommentTimeStr());

                ImageView head1 = helper.getView(R.id.image1);
                ImageView head2 = helper.getView(R.id.image2);
                ImageView head3 = helper.getView(R.id.image3);
                // recycled holders may have hidden avatars from a previous item
                head1.setVisibility(View.VISIBLE);
                head2.setVisibility(View.VISIBLE);
                head3.setVisibility(View.VISIBLE);
                // Zero to three avatars fill head1 to head3 in order, and the unused views are
                // hidden. A longer list shows its first three avatars.
                switch (item.getBlogLineHeadImgList().size()) {
                    case 0:
                        head1.setVisibility(View.GONE);
                        head2.setVisibility(View.GONE);
                        head3.setVisibility(View.GONE);
                        break;
                    case 1:
                        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getBlogLineHeadImgList().get(0), head1, options);
                        head2.setVisibility(View.GONE);
                        head3.setVisibility(View.GONE);
                        break;
                    case 2:
                        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getBlogLineHeadImgList().get(0), head1, options);
                        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getBlogLineHeadImgList().get(1), head2, options);
                        head3.setVisibility(View.GONE);
                        break;
                    default:
                        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getBlogLineHeadImgList().get(0), head1, options);
                        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getBlogLineHeadImgList().get(1), head2, options);
                        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getBlogLineHeadImgList().get(2), head3, options);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
