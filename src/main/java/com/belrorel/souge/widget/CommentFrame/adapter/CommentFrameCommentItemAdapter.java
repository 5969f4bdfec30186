/*
 * Binds each comment record into a list row. The row shows a round avatar, a masked nickname,
 * emoji-rendered text, the time, stars, up to nine photos and the first merchant reply. Rows are
 * recycled through a ViewHolder kept in the view's tag, so each bind resets the photo grid's
 * visibility and click state instead of relying on earlier values. Tapping a photo opens the image
 * browser, which requires the adapter's context to be an Activity.
 */
package com.belrorel.souge.widget.CommentFrame.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.PhoneUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ValidateUtil;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.widget.ExpandTextView.ExpandLayout;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

public class CommentFrameCommentItemAdapter extends BaseAdapterImpl<RecordComment> {

    public CommentFrameCommentItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row: the holder is created once and cached in the tag.
        // Later binds read it back instead of repeating all the findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_frame_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final RecordComment recordComment = mData.get(position);

        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();;
        // The optional circle crop skips, rather than fails, on resource types it cannot
        // transform.
        Glide.with(mContext).load(recordComment.getHeadImg()).apply(requestOptions).into(holder.img);

        //昵称
        if(ValidateUtil.isMobile(recordComment.nickName)){  //隐藏手机号
            holder.name.setText(PhoneUtils.hide(recordComment.nickName));
        }else {
            // The name starts as the bare mask, so a nickname of one or two characters is shown as
            // just **.
            String name = "**";     //昵称
            //昵称不少于3个字时部分隐藏：3个字保留首字，更长则保留前(长度-3)个字和最后一个字
            if (recordComment.nickName.length() >= 3) {
                if (recordComment.nickName.length() == 3) {
                    String head = recordComment.nickName.substring(0, 1);
                    name = head + name;
                } else {
                    // Keeps the first length-3 characters plus the last one, so two middle
                    // characters are always dropped. For example, abcd becomes a**d and abcde
                    // becomes ab**e.
                    String head = recordComment.nickName.substring(0, recordComment.nickName.length() - 3);
                    String end = recordComment.nickName.substring(recordComment.nickName.length() - 1, recordComment.nickName.length());
                    name = head + name + end;
                }
            }
            holder.name.setText(name);
        }

        holder.content.setText(SpanStringUtils.getEmotionContent(1,mContext,holder.content,recordComment.content));
        holder.time.setText("购买时间: " + TimeUtils.millis2String(recordComment.createDate,"yyyy-MM-dd HH:mm"));
        // degree sets how many stars the bar draws.
        holder.rating.setNumStars(recordComment.degree);
        holder.rating.setClickable(false);

        //设置每九宫格的宽高
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext,5)))
                .override(300,300);

        // Photos arrive as one comma-joined string and are loaded at 5dp rounded corners with a
        // 300x300 size. Splitting an empty string yields one empty element, which the next check
        // treats as no photos, hiding the whole grid.
        String imgs[] = recordComment.img.split(",");

        if(TextUtils.isEmpty(imgs[0])){
            holder.imageContainer.setVisibility(View.GONE);
        }else {
            holder.imageContainer.setVisibility(View.VISIBLE);

            // The grid is three rows of three. One to three photos show only the first row, four
            // to six show two rows, and seven or more show all three. Unused rows are hidden
            // through their container, so stale images left in a recycled row stay out of sight.
            if(imgs.length < 4){
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.GONE);
                holder.imgContainer3.setVisibility(View.GONE);
                // Each filled cell is made visible and clickable again, because a recycled row may
                // have left it INVISIBLE. The index is copied into a final local for the listener.
                for(int i = 0; i < imgs.length; i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index = i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index",index);
                            bundle.putString("data",recordComment.img);
                            // The browser receives the tapped index under "index" and the full
                            // comma-separated string under "data". The cast requires an Activity
                            // context.
                            ActivityUtil.startActivity((Activity) mContext,ImageBrowseActivity.class,bundle);
                        }
                    });
                }
                // Unused cells in the shown row become INVISIBLE rather than GONE, so they keep
                // their space. For example, two photos leave the third cell blank.
                for(int j = imgs.length; j < 3; j++){
                    holder.imageViews[j].setVisibility(View.INVISIBLE);
                    holder.imageViews[j].setClickable(false);
                }
            }else if(imgs.length >= 4 && imgs.length < 7){
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.GONE);
                for(int i = 0; i < imgs.length; i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index = i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index",index);
                            bundle.putString("data",recordComment.img);
                            ActivityUtil.startActivity((Activity) mContext,ImageBrowseActivity.class,bundle);
                        }
                    });
                }
                // This is the same blanking over six cells: five photos leave only the sixth cell
                // blank.
                for(int j = imgs.length; j < 6; j++){
                    holder.imageViews[j].setVisibility(View.INVISIBLE);
                    holder.imageViews[j].setClickable(false);
                }
            }else {
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.VISIBLE);
                // The i <= 8 bound stops at the ninth photo, so URLs past nine get no cell. The
                // browser still receives the full string.
                for(int i = 0; i < imgs.length && i <= 8; i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index = i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index",index);
                            bundle.putString("data",recordComment.img);
                            ActivityUtil.startActivity((Activity) mContext,ImageBrowseActivity.class,bundle);
                        }
                    });
                }
                // With nine or more photos, this loop does not run.
                for(int j = imgs.length; j < 9; j++){
                    holder.imageViews[j].setVisibility(View.INVISIBLE);
                    holder.imageViews[j].setClickable(false);
                }
            }
        }

        // Only the first child comment is shown, labelled 商家回复 in grey with a maximum line count
        // of 3. Rows without children hide the reply, so a recycled row doesn't show an old one.
        if(recordComment.childrenCommentList !=null && recordComment.childrenCommentList.size() > 0){
            holder.businessReply.setVisibility(View.VISIBLE);
            holder.businessReply.setMaxLineCount(3);
            holder.businessReply.setText(recordComment.childrenCommentList.get(0).content,false,"商家回复：", Color.parseColor("#A1A1A1"),null);
        }else {
            holder.businessReply.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView name;
        TextView time;
        TextView content;
        RatingBar rating;

        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        ImageView img6;
        ImageView img7;
        ImageView img8;
        ImageView img9;
        /**
         * The array is in img_1 to img_9 order, so the photo at split index i is loaded into cell
         * i.
         */
        ImageView[] imageViews;
        View imageContainer;
        View imgContainer1;
        View imgContainer2;
        View imgContainer3;
        ExpandLayout businessReply;     //商家回复

        public ViewHolder(View itemView) {
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
            rating = itemView.findViewById(R.id.commentStar);

            img1 = itemView.findViewById(R.id.img_1);
            img2 = itemView.findViewById(R.id.img_2);
            img3 = itemView.findViewById(R.id.img_3);
            img4 = itemView.findViewById(R.id.img_4);
            img5 = itemView.findViewById(R.id.img_5);
            img6 = itemView.findViewById(R.id.img_6);
            img7 = itemView.findViewById(R.id.img_7);
            img8 = itemView.findViewById(R.id.img_8);
            img9 = itemView.findViewById(R.id.img_9);
            imageContainer = itemView.findViewById(R.id.container);
            imgContainer1 = itemView.findViewById(R.id.container1);
            imgContainer2 = itemView.findViewById(R.id.container2);
            imgContainer3 = itemView.findViewById(R.id.container3);
            businessReply = itemView.findViewById(R.id.reply);
            imageViews = new ImageView[]{img1, img2, img3, img4, img5, img6, img7, img8, img9};

            // Each cell is a square a quarter of the screen width wide. All nine views share the
            // single LayoutParams instance taken from img1, so a change to it reaches all of them.
            int width = ScreenUtils.getScreenWidth()/4;

            ViewGroup.LayoutParams lp = img1.getLayoutParams();
            lp.height = width;
            lp.width = width;

            for(ImageView imageView:imageViews){
                imageView.setLayoutParams(lp);
            }
        }

    }
}
