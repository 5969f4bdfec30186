/*
 * Builds one standalone row view for a comment record rather than acting as a list adapter. Each
 * getItem call inflates a fresh layout and wraps it in a ViewHolder. It then fills the avatar,
 * masked nickname, content, date and star count, plus a grid of up to nine pictures, an optional
 * merchant reply and the bottom divider. The caller adds the returned view to its own container
 * and passes isLastItem so the final row drops its divider. The ViewHolder sizes every grid cell
 * once at construction, so getItem only toggles visibility, loads images and attaches click
 * handlers.
 */
package com.belrorel.souge.ui.sale.pigeon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.PhoneUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ValidateUtil;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.widget.ExpandTextView.ExpandLayout;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

public class SalePigeonDetailCommentItemAdapter {
    /**
     * Used both as the inflation and image-loading context and as the source activity for opening
     * the image browser.
     */
    private Activity mActivity;

    public SalePigeonDetailCommentItemAdapter(Activity activity){
        this.mActivity = activity;
    }

    /**
     * Nothing is recycled, so every call pays for a full inflation and a fresh set of view
     * lookups.
     */
    public View getItem(RecordComment recordComment, boolean isLastItem){
        // With a null root, the layout's own root layout_* attributes are not applied until the
        // caller attaches the view to a parent.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_sale_pigeon_detail_comment_item, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The avatar is cropped to a circle.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mActivity, recordComment.getHeadImg(), viewHolder.img, options);

        // Nicknames that pass the mobile check are masked by PhoneUtils.hide; any other nickname
        // is masked here according to its length.
        if(ValidateUtil.isMobile(recordComment.nickName)){
            viewHolder.name.setText(PhoneUtils.hide(recordComment.nickName));
        }else {
            String nickName = recordComment.nickName;
            // Examples: "ab" becomes "**", "abc" becomes "a**", "abcd" becomes "a**d" and "abcdef"
            // becomes "abc**f". From four characters on, the third- and second-to-last characters
            // are replaced and the last one is kept.
            if(recordComment.nickName.length()>=3){
                if(recordComment.nickName.length()==3){
                    nickName = nickName.substring(0, 1) + "**";
                }else {
                    nickName = nickName.substring(0, nickName.length() - 3) + "**" + nickName.substring(nickName.length()-1,nickName.length());
                }
            }else {
                nickName = "**";
            }
            viewHolder.name.setText(nickName);
        }

        viewHolder.content.setText(SpanStringUtils.getEmotionContent(1, mActivity, viewHolder.content, recordComment.content));
        viewHolder.time.setText(TimeUtils.millis2String(recordComment.createDate,"yyyy-MM-dd HH:mm" ));
        // The number of stars drawn comes from degree, and the bar is made non-clickable so it
        // stays display-only.
        viewHolder.rating.setNumStars(recordComment.degree);
        viewHolder.rating.setClickable(false);

        // Thumbnails are decoded at 300x300 with 5dp rounded corners; the on-screen cell size is
        // set separately in ViewHolder.
        RequestOptions options2 = new RequestOptions().transform(new RoundedCorners(DisplayUtil.dip2px(mActivity, 5)))
                .override(300, 300);
        if(!TextUtils.isEmpty(recordComment.img)){
            // img holds comma-separated URLs. The same raw string is handed to the image browser,
            // so a clicked index refers to this array's order.
            final String array[] = recordComment.img.split(",");
            // A leading empty entry, as in ",x", hides the whole grid.
            if(TextUtils.isEmpty(array[0])){
                viewHolder.imageContainer.setVisibility(View.GONE);
            }else {
                viewHolder.imageContainer.setVisibility(View.VISIBLE);
                // The row count follows the image count: 1 to 3 images use the first row, 4 to 6
                // use the first two rows, and 7 or more use all three.
                if(array.length<4){
                    viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                    viewHolder.imgContainer2.setVisibility(View.GONE);
                    viewHolder.imgContainer3.setVisibility(View.GONE);
                    // index is copied into a final local because the anonymous listener can only
                    // capture effectively final values. Each click opens ImageBrowseActivity at
                    // that position, with the full URL string under "data".
                    for (int i = 0; i < array.length; i++) {
                        GlideLoadUtils.getInstance().glideLoad(mActivity,array[i],viewHolder.imageViews[i],options2);
                        viewHolder.imageViews[i].setVisibility(View.VISIBLE);
                        viewHolder.imageViews[i].setClickable(true);
                        final int index = i;
                        viewHolder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", index);
                                bundle.putString("data", recordComment.img);
                                ActivityUtil.startActivity(mActivity, ImageBrowseActivity.class, bundle);
                            }
                        });
                    }

                    // Unused slots in a visible row are INVISIBLE rather than GONE, so they keep
                    // their space and the shown images stay at fixed grid positions. They are also
                    // made unclickable.
                    for (int i = array.length; i < 3; i++) {
                        viewHolder.imageViews[i].setVisibility(View.INVISIBLE);
                        viewHolder.imageViews[i].setClickable(false);
                    }
                }else if(array.length>=4 && array.length<7){
                    //6个
                    viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                    // Example with five images: slots 0 to 4 load, slot 5 goes invisible, and
                    // slots 6 to 8 sit untouched in the hidden third row.
                    viewHolder.imgContainer2.setVisibility(View.VISIBLE);
                    viewHolder.imgContainer3.setVisibility(View.GONE);
                    for (int i = 0; i < array.length; i++) {
                        GlideLoadUtils.getInstance().glideLoad(mActivity,array[i],viewHolder.imageViews[i],options2);
                        viewHolder.imageViews[i].setVisibility(View.VISIBLE);
                        viewHolder.imageViews[i].setClickable(true);
                        final int index = i;
                        viewHolder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", index);
                                bundle.putString("data", recordComment.img);
                                ActivityUtil.startActivity(mActivity, ImageBrowseActivity.class, bundle);
                            }
                        });
                    }
                    for (int i = array.length; i < 6; i++) {
                        viewHolder.imageViews[i].setVisibility(View.INVISIBLE);
                        viewHolder.imageViews[i].setClickable(false);
                    }
                }else {
                    //9个
                    viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                    viewHolder.imgContainer2.setVisibility(View.VISIBLE);
                    viewHolder.imgContainer3.setVisibility(View.VISIBLE);
                    // The i<=8 bound stops at the ninth slot, so URLs past the ninth are not
                    // shown, though they remain in the string passed to the browser.
                    for (int i = 0; i < array.length && i<=8; i++) {
                        GlideLoadUtils.getInstance().glideLoad(mActivity,array[i],viewHolder.imageViews[i],options2);
                        viewHolder.imageViews[i].setVisibility(View.VISIBLE);
                        viewHolder.imageViews[i].setClickable(true);
                        final int index = i;
                        viewHolder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", index);
                                bundle.putString("data", recordComment.img);
                                ActivityUtil.startActivity(mActivity, ImageBrowseActivity.class, bundle);
                            }
                        });
                    }

                    // With nine or more images, this loop does not run.
                    for (int i = array.length; i < 9; i++) {
                        viewHolder.imageViews[i].setVisibility(View.INVISIBLE);
                        viewHolder.imageViews[i].setClickable(false);
                    }
                }
            }
        }else {
            viewHolder.imageContainer.setVisibility(View.GONE);
        }


        //商家回复
        if(recordComment.childrenCommentList!=null && recordComment.childrenCommentList.size()>0){
            // Only the first child comment is shown. It is limited to three lines and preceded by
            // a grey label.
            viewHolder.businessReply.setVisibility(View.VISIBLE);
            viewHolder.businessReply.setMaxLineCount(3);
          viewHolder.businessReply.setText(recordComment.childrenCommentList.get(0).content, false,"商家回复：", Color.parseColor("#A1A1A1"), null);
        }else {
            viewHolder.businessReply.setVisibility(View.GONE);
        }

        // Only the final row hides its divider.
        if(isLastItem){
            viewHolder.divider.setVisibility(View.GONE);
        }else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds the view lookups for one inflated row; a new one is built on each getItem call.
     */
    static class ViewHolder {
        TextView name;
        TextView content;
        TextView time;
        RatingBar rating;
        ImageView img;

        //评论图片
        ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
        /**
         * Slots 0 to 2 belong to the first row, 3 to 5 to the second and 6 to 8 to the third, as
         * the visibility branches in getItem assume, so image i goes to imageViews[i].
         */
        ImageView[] imageViews;
        View imageContainer;
        View imgContainer1, imgContainer2, imgContainer3;

        //商家回复
        ExpandLayout businessReply;

        View divider;

        public ViewHolder(View view) {
            name = view.findViewById(R.id.name);
            content = view.findViewById(R.id.content);
            time = view.findViewById(R.id.time);
            rating = view.findViewById(R.id.commentStar);
            img = view.findViewById(R.id.img);

            img1 = view.findViewById(R.id.img_1);
            img2 = view.findViewById(R.id.img_2);
            img3 = view.findViewById(R.id.img_3);
            img4 = view.findViewById(R.id.img_4);
            img5 = view.findViewById(R.id.img_5);
            img6 = view.findViewById(R.id.img_6);
            img7 = view.findViewById(R.id.img_7);
            img8 = view.findViewById(R.id.img_8);
            img9 = view.findViewById(R.id.img_9);

            imageContainer = view.findViewById(R.id.container);
            imgContainer1 = view.findViewById(R.id.container1);
            imgContainer2 = view.findViewById(R.id.container2);
            imgContainer3 = view.findViewById(R.id.container3);

            businessReply = view.findViewById(R.id.reply);

            divider = view.findViewById(R.id.divider);

            imageViews = new ImageView[9];
            imageViews[0] = img1;
            imageViews[1] = img2;
            imageViews[2] = img3;
            imageViews[3] = img4;
            imageViews[4] = img5;
            imageViews[5] = img6;
            imageViews[6] = img7;
            imageViews[7] = img8;
            imageViews[8] = img9;

            // Each cell is a square a quarter of the screen width wide, for example 270 px on a
            // 1080 px wide screen.
            int bei = ScreenUtils.getScreenWidth() / 4;
            ViewGroup.LayoutParams layoutParams = img1.getLayoutParams();
            layoutParams.height = bei;
            layoutParams.width = bei;
            // One LayoutParams instance, taken from img1, is shared by all nine views, so changing
            // it later changes every cell.
            for (ImageView imageView : imageViews) {
                imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
