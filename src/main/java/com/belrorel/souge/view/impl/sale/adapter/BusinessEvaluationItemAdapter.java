/*
 * Renders each RecordComment as a list row using item_business_evaluation, with the data list and
 * context supplied by BaseAdapterImpl. getView reuses rows through a ViewHolder stored in the view
 * tag. It fills in a masked nickname, the comment text with emoticons, the purchase time, rating
 * stars and a grid of up to nine images in three rows of three, plus the first reply when there is
 * one. Tapping an image opens ImageBrowseActivity with the full comma-separated image string and
 * the tapped index.
 */
package com.belrorel.souge.view.impl.sale.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.PhoneUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ValidateUtil;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

public class BusinessEvaluationItemAdapter extends BaseAdapterImpl<RecordComment> {
    public BusinessEvaluationItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The holder is created once per inflated row and read back from the tag when the row is
        // recycled, which avoids repeated findViewById lookups.
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_business_evaluation, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final RecordComment recordComment = mData.get(i);
        // A nickname that ValidateUtil accepts as a mobile number is shortened by PhoneUtils.hide;
        // every other nickname is masked below.
        if (ValidateUtil.isMobile(recordComment.nickName)) {
            viewHolder.account.setText(PhoneUtils.hide(recordComment.nickName));
        } else {
            // Mask part of the nickname with "**"
            String sou = recordComment.nickName;
            // For example, "abc" becomes "a**", "abcd" becomes "a**d", and "abcdef" keeps its
            // first three characters plus the last one, giving "abc**f". A name shorter than three
            // characters is replaced entirely by "**".
            if (recordComment.nickName.length() >= 3) {
                if (recordComment.nickName.length() == 3) {
                    sou = sou.substring(0, 1) + "**";
                } else {
                    sou = sou.substring(0, sou.length() - 3) + "**" + sou.substring(sou.length() - 1, sou.length());
                }
            } else {
                sou = "**";
            }
            viewHolder.account.setText(sou);
        }
        viewHolder.content.setText(SpanStringUtils.getEmotionContent(1, mContext, viewHolder.content, recordComment.content));
        // createDate is a millisecond timestamp, shown after a fixed label in the form "yyyy-MM-dd
        // HH:mm".
        viewHolder.time.setText("购买时间: " + TimeUtils.millis2String(recordComment.createDate, "yyyy-MM-dd HH:mm"));
        // degree sets how many stars the bar shows, and the bar is made non-clickable for display
        // only.
        viewHolder.rating.setNumStars(recordComment.degree);
        viewHolder.rating.setClickable(false);
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        // Splitting an empty string on "," yields one empty element, so a comment with no images
        // fails the images[0] check and the whole image area is hidden.
        String[] images = recordComment.img.split(",");
        if (TextUtils.isEmpty(images[0])) {
            viewHolder.imageContainer.setVisibility(View.GONE);
        } else {
            viewHolder.imageContainer.setVisibility(View.VISIBLE);
            // Rows are shown according to the image count: 1 to 3 images show row one, 4 to 6 show
            // rows one and two, and 7 or more show all three. For example, 5 images show rows one
            // and two, load slots 0 to 4 and hide slot 5.
            if (images.length < 4) {
                viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                viewHolder.imgContainer2.setVisibility(View.GONE);
                viewHolder.imgContainer3.setVisibility(View.GONE);
                for (int j = 0; j < images.length; j++) {
                    Glide.with(mContext).load(images[j]).apply(requestOptions).into(viewHolder.imageViews[j]);
                    viewHolder.imageViews[j].setVisibility(View.VISIBLE);
                    viewHolder.imageViews[j].setClickable(true);
                    // The loop index is copied to a final local so the listener can capture it;
                    // the browser receives the whole image string and starts at this index.
                    final int index = j;
                    viewHolder.imageViews[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", recordComment.img);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                // Unused slots in the visible rows are made INVISIBLE rather than GONE, so the
                // filled slots keep their grid positions, and they are made unclickable so a
                // recycled row cannot open images left over from an earlier comment.
                for (int j = images.length; j < 3; j++) {
                    viewHolder.imageViews[j].setVisibility(View.INVISIBLE);
                    viewHolder.imageViews[j].setClickable(false);
                }
            } else if (images.length >= 4 && images.length < 7) {
                viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                viewHolder.imgContainer2.setVisibility(View.VISIBLE);
                viewHolder.imgContainer3.setVisibility(View.GONE);
                for (int j = 0; j < images.length; j++) {
                    Glide.with(mContext).load(images[j]).apply(requestOptions).into(viewHolder.imageViews[j]);
                    viewHolder.imageViews[j].setVisibility(View.VISIBLE);
                    viewHolder.imageViews[j].setClickable(true);
                    final int index = j;
                    viewHolder.imageViews[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", recordComment.img);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int j = images.length; j < 6; j++) {
                    viewHolder.imageViews[j].setVisibility(View.INVISIBLE);
                    viewHolder.imageViews[j].setClickable(false);
                }
            } else {
                viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                viewHolder.imgContainer2.setVisibility(View.VISIBLE);
                viewHolder.imgContainer3.setVisibility(View.VISIBLE);
                for (int j = 0; j < images.length; j++) {
                    // At most nine slots exist, so loading stops after index 8; any further images
                    // are still included in the string passed to the browser.
                    if (j > 8) {
                        break;
                    }
                    Glide.with(mContext).load(images[j]).apply(requestOptions).into(viewHolder.imageViews[j]);
                    viewHolder.imageViews[j].setVisibility(View.VISIBLE);
                    viewHolder.imageViews[j].setClickable(true);
                    final int index = j;
                    viewHolder.imageViews[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", recordComment.img);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                // When there are nine or more images this loop does not run, because every slot
                // has already been filled.
                for (int j = images.length; j < 9; j++) {
                    viewHolder.imageViews[j].setVisibility(View.INVISIBLE);
                    viewHolder.imageViews[j].setClickable(false);
                }
            }
        }
        // Only the first child comment is shown, as the reply under the row.
        if (null==recordComment.childrenCommentList||recordComment.childrenCommentList.size()==0){
            viewHolder.commentContainer.setVisibility(View.GONE);
        }else {
            viewHolder.commentContainer.setVisibility(View.VISIBLE);
            // The reply's nickname is coloured holo blue light across its full length, then
            // followed by ":" and its emoticon-rendered content.
            SpannableString spanString = new SpannableString(recordComment.childrenCommentList.get(0).nickName);
            spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)),
                    0, recordComment.childrenCommentList.get(0).nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text is cleared before appending, because append adds to whatever a recycled row
            // already showed.
            viewHolder.comment.setText("");
            viewHolder.comment.append(spanString);
            viewHolder.comment.append(":");
            viewHolder.comment.append(SpanStringUtils.getEmotionContent(1, mContext, viewHolder.comment, recordComment.childrenCommentList.get(0).getContent()));
        }
        return view;
    }

    /**
     * Caches the row's views. imageViews lists the nine image slots in order, so slot j is
     * img_(j+1), with three slots in each of container1 to container3.
     */
    static class ViewHolder {
        TextView account;
        TextView content;
        TextView time;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        ImageView img6;
        ImageView img7;
        ImageView img8;
        ImageView img9;
        View imageContainer;
        View imgContainer1;
        View imgContainer2;
        View imgContainer3;
        View commentContainer;
        RatingBar rating;
        TextView comment;
        ImageView[] imageViews;

        public ViewHolder(View view) {
            account = view.findViewById(R.id.account);
            content = view.findViewById(R.id.content);
            time = view.findViewById(R.id.time);
            rating = view.findViewById(R.id.commentStar);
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
            commentContainer = view.findViewById(R.id.container_comment);
            comment = view.findViewById(R.id.comment);
            imageViews = new ImageView[]{img1, img2, img3, img4, img5, img6, img7, img8, img9};
            // Each image slot is sized to a square one fifth of the screen width; the single
            // LayoutParams object taken from img1 is assigned to all nine slots.
            int size = ScreenUtils.getScreenWidth() / 5;
            ViewGroup.LayoutParams layoutParams = img1.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            for (ImageView imageView : imageViews) {
                imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
