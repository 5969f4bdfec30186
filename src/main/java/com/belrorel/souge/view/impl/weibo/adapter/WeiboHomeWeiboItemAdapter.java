/*
 * Binds blog entries to rows of a feed list and handles the actions on each row. The list adapter
 * calls convert for each visible row, which wraps the row in a WeiboHolder and fills it through
 * bindBlog. bindBlog fills the header, the text with its clickable @-mentions, the counters and
 * the comment previews, then hands the media area to setOriginalBlogView or setForwardBlogView
 * depending on blogType. The follow, unfollow, like and delete requests run over Retrofit and
 * RxJava, change the Blog objects held in mData and then redraw the whole list with
 * notifyDataSetChanged. The forward action opens a share dialog fragment chosen by the blog's
 * content type.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.PublishFragment;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.belrorel.souge.view.impl.other.ShareAuctionPigeonFragment;
import com.belrorel.souge.view.impl.other.SharePigeonFragment;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.WeiboPublishCommentActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboWrapperRecyclerAdapter.WeiboHolder;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with a single row layout for every Blog; all per-row state comes from the Blog,
 * because row views are recycled between items.
 */
public class WeiboHomeWeiboItemAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {

    /**
     * Hosting fragment. It receives the result of the comment screen and is passed to
     * PublishFragment when a post is forwarded.
     */
    private LazyFragment fragment;
    /**
     * Passes the row layout id and the initial list to BaseQuickAdapter, which keeps the list as
     * mData; the follow, like and delete callbacks later change that list in place.
     */
    public WeiboHomeWeiboItemAdapter(LazyFragment fragment, List<Blog> data) {
        //第一个参数为当前item布局的资源文件id
        super(R.layout.fragment_weibo_listview_item_layout, data);
        this.fragment = fragment;
    }

    /**
     * Called by BaseQuickAdapter for each row that is bound. It wraps the row's root view in a
     * WeiboHolder so the row's child views can be reached as fields.
     */
    @Override
    protected void convert(BaseViewHolder helper, Blog item) {
        bindBlog(new WeiboHolder(helper.convertView), item);
    }

    /**
     * Fills every part of a recycled row from one Blog. Every view that any content type can show
     * is set to an explicit state on each pass, so no value left over from the previous item stays
     * visible.
     */
    private void bindBlog(final WeiboHolder holder, final Blog data) {
        /*加载圆形头像*/
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        // Avatar, loaded with a circular crop.
        Glide.with(mContext).load(data.getHeadImg()).apply(options).into(holder.listItemWeiboPhoto);

        // The nickname is only reshaped when a user is logged in and that user wrote the blog;
        // every other name is shown as it is.
        StringBuilder nickNameBuilder = new StringBuilder(data.getNickName());
        if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(data.eUserId)) {
            //当前用户的昵称过长时截断并换行
            if (nickNameBuilder.length() > 8) {
                if (nickNameBuilder.length() > 16) {
                    // Names longer than 16 characters keep their first 15 characters plus "...". A
                    // 20-character name becomes 18 characters here.
                    nickNameBuilder = new StringBuilder(nickNameBuilder.substring(0, 15));
                    nickNameBuilder.append("...");
                }
                // The inner ternary always takes 8, since this branch only runs for lengths above
                // 8, so the line break goes after the eighth character. A 10-character name shows
                // as 8 characters, a newline, then 2 characters.
                nickNameBuilder.insert((nickNameBuilder.length() > 8) ? 8 : (nickNameBuilder.length() - 1), "\n");
            }
        }
        holder.listItemWeiboName.setText(nickNameBuilder);
        // Creation time shown relative to now by TimeUtils.
        holder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreateDate()));

        holder.address.setText(data.address);

        // Post text uses the form text@nickname@id@text, so "@" is the only separator between
        // plain text and mention pairs.
        String regex = "@";
        final List<AtUser> userList = new ArrayList<>();//为内容中的@的人建立名字与id的映射
        // A null or empty content is replaced by "" on the model itself, so the split below and
        // later binds of the same Blog never see null.
        if (TextUtils.isEmpty(data.content)) {
            data.content = "";
        }
        // Example: "hi@Tom@42@ there" splits into ["hi", "Tom", "42", " there"], which displays
        // "hi@Tom there" and records the pair 42/Tom. String.split drops trailing empty pieces, so
        // text ending in "@" loses them.
        String[] items = data.content.split(regex);
        // Cleared first because the row is recycled and the loop below only appends.
        holder.content.setText("");
        for (int i = 0; i < items.length; i++) {//内容格式：文字@昵称@id@文字
            // Position modulo 3 picks the role of each piece: 1 is a nickname that is shown after
            // an "@", 2 is the id that goes with the piece before it and is never shown, and 0 is
            // plain text.
            if (i % 3 == 1) {
                holder.content.append("@");
                holder.content.append(items[i]);
            } else if (i % 3 == 2) {
                //放到字典里面去
                userList.add(new AtUser(items[i], items[i - 1]));
            } else {
                holder.content.append(items[i]);
            }

        }

        // Turns the assembled text into a span with red @-mentions and emotion images, using the
        // collected name and id pairs. If the conversion throws, the stack trace is printed and
        // the plain appended text stays in place.
        try {
            SpannableString spannableString=com.belrorel.souge.widget.at.utils.SpanUtils.getAtUserAndEmotionSpan(Color.RED, holder.content.getText().toString(), true, new com.belrorel.souge.widget.at.utils.SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser item) {
                    // Tapping a mention opens that user's page with the id, the name and index 0.
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data", item.id);
                    intent.putExtra("name", item.name);
                    intent.putExtra("index", 0);
                    mContext.startActivity(intent);
                }
            }, userList, mContext, (int) holder.content.getTextSize());
            holder.content.setText(spannableString);
            // LinkMovementMethod is what lets clickable spans in a TextView receive taps; without
            // it the mention spans would not react.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read, forward, comment and like counters are written as plain numbers; the read count
        // has a text label in front.
        holder.readTimes.setText("阅读人数 " + data.readTimes);
        //转发数量
        holder.publish.setText("" + data.forwardTimes);
        //评论数量
        holder.comment.setText("" + data.commentTimes);

        holder.support.setText("" + data.priseTimes);

        //点赞
        Drawable drawable;
        // The like icon follows currentUserIsPrised. prise() flips that flag, and the row is drawn
        // again through notifyDataSetChanged.
        if (data.currentUserIsPrised) {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        // Puts the icon on the left of the like counter at the drawable's own size.
        holder.support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Each action button first checks login; a guest is sent to TaskManager's login flow and
        // nothing else happens.
        holder.supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    prise(data);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // Forwarding opens the share dialog for this blog; showForwardWeiboDialogFragment checks
        // login once more.
        holder.publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    showForwardWeiboDialogFragment(data);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    // startActivityFromFragment with request code 6 sends the result to the
                    // hosting fragment's onActivityResult and not to the activity's. mContext must
                    // therefore be a FragmentActivity.
                    Intent intent = new Intent(mContext, WeiboPublishCommentActivity.class);
                    intent.putExtra("data", data.id);
                    ((FragmentActivity) mContext).startActivityFromFragment(fragment, intent, 6);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        //如果不是本人登录，也就是说微博不是自己发的，就显示关注按钮
        if (TaskManager.getInstance().isLogin()) {
            // The author sees the overflow menu in place of the follow button; other users and
            // guests see the follow button.
            if (TaskManager.getInstance().getUser().uid.equals(data.eUserId)) {
                holder.follow.setVisibility(View.GONE);
                holder.menu.setVisibility(View.VISIBLE);
            } else {
                holder.follow.setVisibility(View.VISIBLE);
                holder.menu.setVisibility(View.GONE);
            }
        } else {
            holder.follow.setVisibility(View.VISIBLE);
            holder.menu.setVisibility(View.GONE);
        }

        //设置关注的样式
        if (data.currentUserIsConcerned) {
            // The follow icon shows whether the current user already follows the author, and the
            // click below uses the same flag to choose follow or unfollow.
            holder.follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {
            holder.follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }

        // A click sends either an unfollow or a follow request depending on
        // currentUserIsConcerned. The flag only changes after the server reports success.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (data.currentUserIsConcerned) {
                        cancelAttention(data);
                    } else {
                        follow(data);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // The overflow menu is only visible on the user's own posts (see above) and offers delete
        // and forward.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(mContext, holder.menu);
                popupMenu.getMenuInflater().inflate(R.menu.menu_delete, popupMenu.getMenu());

                try {
                    // Reads PopupMenu's private mPopup field by reflection so that the icons can
                    // be forced to show. If the field is missing or cannot be read, the trace is
                    // printed and the menu still opens without icons.
                    Field field = popupMenu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    MenuPopupHelper mHelper = (MenuPopupHelper) field.get(popupMenu);
                    mHelper.setForceShowIcon(true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                // Setting the listener after show() still works, because items can only be clicked
                // after the menu is on screen.
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // The delete item asks for confirmation before any request is sent.
                        if (id == R.id.menu_2) {
                            deleteDialog(data);
                        }

                        if (id == R.id.menu_4) {
                            if (TaskManager.getInstance().isLogin()) {
                                showForwardWeiboDialogFragment(data);
                            } else {
                                TaskManager.getInstance().login();
                            }
                        }
                        // Returns false, which reports the click as not consumed.
                        return false;
                    }
                });

            }
        });


        //如果是原始类型，就显示，否则显示转发类型
        if (data.blogType.equals("original")) {
            // "original" rows show the media of this blog itself; "forward" rows show the quoted
            // original blog.
            setOriginalBlogView(holder, data);
        } else if (data.blogType.equals("forward")) {
            setForwardBlogView(holder, data);
        }


        // Previews at most the first two comments, each shown as a blue user name, a colon and the
        // text with emotions converted. The second line is hidden when there is only one comment.
        if (data.commentList == null || data.commentList.isEmpty()) {
            holder.commentContainer.setVisibility(View.GONE);
        } else {
            holder.commentContainer.setVisibility(View.VISIBLE);
            // The name span covers the whole user name, from 0 to its length.
            SpannableString nameSpannable = new SpannableString(data.commentList.get(0).username);
            nameSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)),
                    0, data.commentList.get(0).username.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Cleared before appending because the TextView comes from a recycled row.
            holder.fistComment.setText("");
            holder.fistComment.append(nameSpannable);
            holder.fistComment.append(":");
            holder.fistComment.append(SpanStringUtils.getEmotionContent(1, mContext, holder.fistComment, data.commentList.get(0).getContent()));
            if (data.commentList.size() > 1) {
                holder.secondCommentContainer.setVisibility(View.VISIBLE);
                SpannableString nameSpannable1 = new SpannableString(data.commentList.get(1).username);
                nameSpannable1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)),
                        0, data.commentList.get(1).username.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.secondComment.setText("");
                holder.secondComment.append(nameSpannable1);
                holder.secondComment.append(":");
                holder.secondComment.append(SpanStringUtils.getEmotionContent(1, mContext, holder.secondComment, data.commentList.get(1).getContent()));
            } else {
                holder.secondCommentContainer.setVisibility(View.GONE);
            }
        }


        // Sale and auction posts hide the comment button; every other content type shows it.
        if (data.blogContentType.equals("SellPigeon")) {
            holder.commentBtn.setVisibility(View.GONE);
        } else if (data.blogContentType.equals("AuctionPigeon")) {
            holder.commentBtn.setVisibility(View.GONE);
        } else {
            holder.commentBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the original-post area and picks one media block by blogContentType. Each branch sets
     * every block to an explicit visibility, so a recycled row never shows media from another
     * item.
     */
    private void setOriginalBlogView(WeiboHolder holder, final Blog data) {
        holder.originalView.setVisibility(View.VISIBLE);
        holder.forwardView.setVisibility(View.GONE);
        //文字类型，什么都不显示
        if (data.blogContentType.equals("Text")) {
            // Plain text posts hide all six media blocks.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
        }

        // Center crop is used for the grid images and the video thumbnail; the single image and
        // the link image load without it.
        RequestOptions options = new RequestOptions()
                .centerCrop();
        //图片类型
        if (data.blogContentType.equals("Images")) {
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            // imgs is a comma-separated list of URLs. Its count chooses the layout: 1 gives one
            // large image, 2 to 3 give one grid row, 4 to 6 give two rows, and anything else gives
            // three rows.
            String[] imgs = data.imgs.split(",");
            if (imgs.length == 1) {
                //显示单张图片，隐藏多图片
                if (TextUtils.isEmpty(imgs[0])) {
                    // A single empty entry, for example when imgs is "", hides the image area.
                    holder.singleImageContainer.setVisibility(View.GONE);
                } else {
                    holder.singleImageContainer.setVisibility(View.VISIBLE);
                }
                holder.multiImageContainer.setVisibility(View.GONE);
                // The resize query string shown is appended to each image URL before loading.
                String iu = imgs[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(mContext).load(iu).into(holder.img);
                // Every image click opens the browser with the tapped index and the whole
                // comma-separated string, so the viewer can page through all of them.
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        bundle.putString("data", data.imgs);
                        ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                    }
                });
            } else if (imgs.length > 1 && imgs.length < 4) {
                //显示多图，隐藏单图，只显示第一行
                holder.singleImageContainer.setVisibility(View.GONE);
                // Only the first grid row is shown for 2 or 3 images.
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.GONE);
                holder.imgContainer3.setVisibility(View.GONE);
                // Fills grid slots 0 to n-1 and makes them visible and clickable again, undoing
                // the INVISIBLE state a previous bind may have set.
                for (int i = 0; i < imgs.length; i++) {
                    String iu = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext)
                            .load(iu)
                            .apply(options)
                            .into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index = i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // Empty slots in the shown row become INVISIBLE rather than GONE, so they keep
                // their space and the images stay aligned. Example: 2 images leave slot 2
                // invisible.
                for (int i = imgs.length; i < 3; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }

            } else if (imgs.length >= 4 && imgs.length < 7) {
                //显示多图，隐藏单图，显示前两行
                holder.singleImageContainer.setVisibility(View.GONE);
                // Two rows for 4 to 6 images. Example: 5 images fill slots 0 to 4, and slot 5 is
                // made invisible below.
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    String iu = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext)
                            .load(iu)
                            .apply(options)
                            .into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index = i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // Clears the unused slots up to the sixth, the end of the second row.
                for (int i = imgs.length; i < 6; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            } else {
                //显示多图，隐藏单图，显示三行
                holder.singleImageContainer.setVisibility(View.GONE);
                // Three rows for 7 or more images; only the first nine are loaded.
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.VISIBLE);
                // i <= 8 caps the loop at nine slots, so holder.imageViews must have at least nine
                // views. A list of 12 shows images 0 to 8.
                for (int i = 0; i < imgs.length && i <= 8; i++) {
                    String iu = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext)
                            .load(iu)
                            .apply(options)
                            .into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index = i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // Clears unused slots up to nine; with more than nine images the loop does not
                // run.
                for (int i = imgs.length; i < 9; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }

            }
        }

        //视频类型
        if (data.blogContentType.equals("Video")) {
            // Video posts show only the video block with its thumbnail.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(data.videoImg).apply(options).into(holder.videoThumb);
            // A tap anywhere on the video block opens the player with the video URL under "data"
            // and the thumbnail under "string".
            holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.videoUrl);
                    bundle.putString("string", data.videoImg);
                    ActivityUtil.startActivity((Activity) mContext, VideoPlayerActivity.class, bundle);
                }
            });
        }

        //长文本
        if (data.blogContentType.equals("LongText")) {
            // Long text posts hide all six media blocks, as plain text posts do.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
        }

        //卖鸽子
        if (data.blogContentType.equals("SellPigeon")) {
            // Sale posts show the pigeon card with its text, price, transport cost and title
            // image.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.VISIBLE);

            // Both amounts are formatted by MoneyLongToString.convert from the detail's numeric
            // fields.
            holder.pigeonContent.setText(data.sellPigeonDetail.getContent());
            holder.price.setText(MoneyLongToString.convert(data.sellPigeonDetail.pigeonPrice));
            holder.expenses.setText(MoneyLongToString.convert(data.sellPigeonDetail.transportationExpenses));

            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the sale detail from TaskManager's current context rather than
                    // mContext, and passes the whole sellPigeonDetail object.
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });
            Glide.with(mContext).load(data.sellPigeonDetail.getTitleImg()).into(holder.pigeonImg);
        }

        //卖拍卖鸽交易
        if (data.blogContentType.equals("AuctionPigeon")) {
            // Auction posts show the auction card.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.VISIBLE);

            // The title image fades in with a cross-fade transition.
            Glide.with(mContext)
                    .load(data.auctionPigeon.titleImg)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.auctionImg);
            holder.auctionTitle.setText(data.auctionPigeon.auctionTitle);
            holder.auctionSeller.setText(data.auctionPigeon.nickName);
            // The current price is formatted with convertWith¥, and the bid count follows it as
            // "/N次出价".
            holder.auctionPrice.setText(MoneyLongToString.convertWith¥(data.auctionPigeon.currentPrice));
            holder.auctionCount.setText("/" + data.auctionPigeon.bidTimes + "次出价");

            // The end time is compared with the device clock. Example: an endDate 1000 ms in the
            // future gives 1000, so the time span is shown; 0 or less counts as ended.
            long spaceTime = data.auctionPigeon.endDate - TimeUtils.getNowTimeMills();
            if (spaceTime > 0) {
                // The span shown runs from the auction's own currentTime field to endDate, not
                // from the device time used in the check above.
                holder.auctionTime.setText(TimeUtils.getFitTimeSpan(data.auctionPigeon.currentTime, data.auctionPigeon.endDate, 3));
            } else {
                // Shown once the device time has reached the end date.
                holder.auctionTime.setText("已结拍");
            }
        }

        //分享链接
        if (data.blogContentType.equals("ShareLink")) {
            // Link posts show the link card with its title image and title.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(data.titleImg).into(holder.linkImg);
            holder.linkText.setText(data.title);

            holder.linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Packs the link for the web view: the target URL, the title, the blog text as
                    // content, the image, and a share URL built from the blog id.
                    Link l = new Link();
                    l.url = data.shareUrl;
                    l.title = data.title;
                    l.content = data.content;
                    l.imgUrl = data.titleImg;
                    // The share URL is a fixed page address with this blog's id added as the
                    // weiboId parameter.
                    l.shareUrl = "http://m.app.example/wap/weibo/shareLink.html?weiboId=" + data.id;
                    ActivityUtil.startActivity((Activity) mContext, LinkWebViewActivity.class, l);
                }
            });
        }

        //如果blogContentType属于未规定的类型，就全部设置为隐藏
        if (!data.blogContentType.equals("Text") && !data.blogContentType.equals("Images")
                && !data.blogContentType.equals("Video") && !data.blogContentType.equals("LongText")
                && !data.blogContentType.equals("SellPigeon") && !data.blogContentType.equals("ShareLink")
                && !data.blogContentType.equals("AuctionPigeon")) {
            // A content type that none of the branches above recognises hides all six blocks, so
            // nothing from a recycled row stays visible.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
        }
    }

    /*转发微博的view加载设置*/
    private void setForwardBlogView(WeiboHolder holder, final Blog data) {
        // Forwarded posts replace the original-post area with a quoted block that describes
        // data.originalBlog, which must be present.
        holder.originalView.setVisibility(View.GONE);
        holder.forwardView.setVisibility(View.VISIBLE);
        // Cleared because the row is recycled; the loop below appends to it.
        holder.originalContent.setText("");

        // Puts the original author in front as a mention in the same text@nickname@id@text form.
        // Example: nickname "Ann", id "7", content "hello" gives "@Ann@7@ :hello", which splits
        // into ["", "Ann", "7", " :hello"] and displays "@Ann :hello" with Ann clickable.
        String content = "@" + data.originalBlog.nickName + "@" + data.originalBlog.eUserId + "@ :" + data.originalBlog.content;
        String regex = "@";
        final List<AtUser> userList = new ArrayList<>();//为内容中的@的人建立名字与id的映射
        // The prefix uses exactly three "@", so mentions inside the original content still fall on
        // the positions the modulo-3 rule expects.
        String[] items = content.split(regex);
        holder.originalContent.setText("");
        for (int i = 0; i < items.length; i++) {//内容格式：文字@昵称@id@文字
            if (i % 3 == 1) {
                holder.originalContent.append("@");
                holder.originalContent.append(items[i]);
            } else if (i % 3 == 2) {
                //放到字典里面去
                userList.add(new AtUser(items[i], items[i - 1]));
            } else {
                holder.originalContent.append(items[i]);
            }
        }

        // Same span conversion as the main text; tapping the author or any mention opens that
        // user's page, and a failure leaves the plain text.
        try {
            SpannableString spannableString=com.belrorel.souge.widget.at.utils.SpanUtils.getAtUserAndEmotionSpan(Color.RED, holder.originalContent.getText().toString(), true, new com.belrorel.souge.widget.at.utils.SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser item) {
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data", item.id);
                    intent.putExtra("name", item.name);
                    intent.putExtra("index", 0);
                    mContext.startActivity(intent);
                }
            }, userList, mContext, (int) holder.originalContent.getTextSize());
            holder.originalContent.setText(spannableString);
            holder.originalContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Center crop for the quoted grid images and video thumbnail.
        RequestOptions options = new RequestOptions()
                .centerCrop();

        //文字类型，什么都不显示
        if (data.originalBlog.blogContentType.equals("Text")) {
            // The quoted block has four media areas (single image, grid, video and link) and no
            // sale or auction card.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }

        //图片类型
        if (data.originalBlog.blogContentType.equals("Images")) {
            // Quoted images follow the same count rules as original posts, using the
            // originalImageViews slots and the originalMulti rows.
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
            String[] imgs = data.originalBlog.imgs.split(",");
            // One entry shows the single image unless it is empty; the single image loads without
            // center crop.
            if (imgs.length == 1) {
                //显示单张图片，隐藏多图片
                if (TextUtils.isEmpty(imgs[0])) {
                    holder.originalSingleImageContainer.setVisibility(View.GONE);
                } else {
                    holder.originalSingleImageContainer.setVisibility(View.VISIBLE);
                }
                holder.originalMultiImg.setVisibility(View.GONE);
                String iu = imgs[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(mContext).load(iu).into(holder.originalImg);
                // Opens the browser at index 0 with the original blog's whole image list.
                holder.originalImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        bundle.putString("data", data.originalBlog.imgs);
                        ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                    }
                });
            } else if (imgs.length > 1 && imgs.length < 4) {
                //显示多图，隐藏单图，只显示第一行
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                // 2 or 3 quoted images use only the first row.
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.GONE);
                holder.originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    String iu = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext)
                            .load(iu)
                            .apply(options)
                            .into(holder.originalImageViews[i]);
                    holder.originalImageViews[i].setVisibility(View.VISIBLE);
                    holder.originalImageViews[i].setClickable(true);
                    final int index = i;
                    holder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // Unused slots in the first row become invisible and unclickable.
                for (int i = imgs.length; i < 3; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }

            } else if (imgs.length >= 4 && imgs.length < 7) {
                //显示多图，隐藏单图，显示前两行
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                // 4 to 6 quoted images use two rows.
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.VISIBLE);
                holder.originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    String iu = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext)
                            .load(iu)
                            .apply(options)
                            .into(holder.originalImageViews[i]);
                    holder.originalImageViews[i].setVisibility(View.VISIBLE);
                    holder.originalImageViews[i].setClickable(true);
                    final int index = i;
                    holder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // Unused slots up to the sixth are cleared.
                for (int i = imgs.length; i < 6; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            } else {
                //显示多图，隐藏单图，显示三行
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                // 7 or more quoted images use all three rows.
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.VISIBLE);
                holder.originalMultiThree.setVisibility(View.VISIBLE);
                // Loads at most nine images, so originalImageViews needs at least nine views.
                for (int i = 0; i < imgs.length && i <= 8; i++) {
                    String iu = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext)
                            .load(iu)
                            .apply(options)
                            .into(holder.originalImageViews[i]);
                    holder.originalImageViews[i].setVisibility(View.VISIBLE);
                    holder.originalImageViews[i].setClickable(true);
                    final int index = i;
                    holder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // Unused slots up to the ninth are cleared; with nine or more images nothing runs.
                for (int i = imgs.length; i < 9; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }

            }
        }

        //视频类型
        if (data.originalBlog.blogContentType.equals("Video")) {
            // Quoted videos show the video area.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(data.originalBlog.videoImg).apply(options).into(holder.originalVideo);
            // Only the thumbnail view is clickable here, not the whole container as in original
            // posts; it passes the same "data" and "string" extras.
            holder.originalVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.originalBlog.videoUrl);
                    bundle.putString("string", data.originalBlog.videoImg);
                    ActivityUtil.startActivity((Activity) mContext, VideoPlayerActivity.class, bundle);
                }
            });
        }

        //长文本,卖鸽子,拍卖鸽类型
        if (data.originalBlog.blogContentType.equals("SellPigeon") || data.originalBlog.blogContentType.equals("LongText") || data.originalBlog.blogContentType.equals("AuctionPigeon")) {
            // Quoted sale, auction and long-text posts show only text, with all media areas
            // hidden.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }

        //分享链接
        if (data.originalBlog.blogContentType.equals("ShareLink")) {
            // Quoted links show the link card.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(data.originalBlog.titleImg).into(holder.originalLinkImg);
            holder.originalLinkText.setText(data.originalBlog.title);
            holder.originalLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Link is filled from the original blog; its content field receives the
                    // original title.
                    Link l = new Link();
                    l.url = data.originalBlog.shareUrl;
                    l.title = data.originalBlog.title;
                    l.content = data.originalBlog.title;
                    l.imgUrl = data.originalBlog.titleImg;
                    // Built from the original blog's id rather than the forwarding post's id.
                    l.shareUrl = "http://m.app.example/wap/weibo/shareLink.html?weiboId=" + data.originalBlog.id;
                    ActivityUtil.startActivity((Activity) mContext, LinkWebViewActivity.class, l);
                }
            });
        }

        //如果blogContentType属于未规定的类型，就全部设置为隐藏
        if (!data.originalBlog.blogContentType.equals("Text") && !data.originalBlog.blogContentType.equals("Images")
                && !data.originalBlog.blogContentType.equals("Video") && !data.originalBlog.blogContentType.equals("LongText")
                && !data.originalBlog.blogContentType.equals("SellPigeon") && !data.originalBlog.blogContentType.equals("ShareLink")
                && !data.originalBlog.blogContentType.equals("AuctionPigeon")) {
            // Unknown original content types hide all four quoted media areas.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }
    }

    /*关注*/
    private void follow(final Blog data) {
        // Sends a follow request for the blog's author, does the network call on the io scheduler
        // and delivers the result on the main thread.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), data.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // A status other than "success" only shows a retry toast and changes no
                        // data.
                        if ("success".equals(bean.getStatus())) {
                            // On success every blog in mData is marked as followed, not only the
                            // tapped one, and the whole list is drawn again.
                            for (Blog blog : mData) {
                                blog.currentUserIsConcerned = true;
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is shown as the subscription starts and is closed in
                        // onComplete or onError.
                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }
                });
    }

    /*取消关注*/
    private void cancelAttention(final Blog data) {
        // Unfollow request; same thread handling and loading dialog as follow.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), data.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // On success every blog in mData is marked as not followed, and the list
                        // is redrawn.
                        if ("success".equals(bean.getStatus())) {
                            for (Blog blog : mData) {
                                blog.currentUserIsConcerned = false;
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }
                });

    }

    /*点赞*/
    private void prise(final Blog data) {
        // Sends the like request with the blog id as a string. Unlike follow, no loading dialog is
        // shown, though onComplete and onError still call dismissLoading.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(), "" + data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.getStatus())) {
                            // The server's value is the new like state, cast to Boolean, and it
                            // replaces the local flag.
                            boolean prise = (Boolean) bean.getValue();
                            data.currentUserIsPrised = prise;
                            if (prise) {
                                // The counter moves by one in the direction of the new state.
                                // Example: 5 likes and a returned true give 6, and a returned
                                // false gives 4.
                                data.priseTimes = data.priseTimes + 1;
                            } else {
                                data.priseTimes = data.priseTimes - 1;
                            }
                            // Redraws the list so the row shows the new icon and count.
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        // Only calls the parent onStart; no loading dialog here.
                        super.onStart();
                    }
                });
    }

    private void deleteWeibo(final Blog data) {
        // Deletes the blog by id on the server, with a loading dialog shown during the request.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .deleteBlog(TaskManager.getInstance().getUserKey(), data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // The server's value text is shown as a toast whatever the status is.
                        Toast.makeText(mContext, bean.getValue(), Toast.LENGTH_SHORT).show();
                        if (bean.getStatus().equals("success")) {
                            // On success the Blog is removed from mData and the list is redrawn,
                            // so the row goes away without reloading.
                            mData.remove(data);
                            notifyDataSetChanged();//删除成功，列表页刷新
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Loading dialog built with both flags false, unlike the follow dialogs,
                        // which pass true first.
                        StyledDialog.buildLoading(mContext, "正在删除", false, false).show();
                    }
                });
    }

    private void deleteDialog(final Blog data) {
        // Confirmation alert; mContext must be an Activity. The first button starts the delete
        // request.
        StyledDialog.buildMdAlert(((Activity) mContext), "提示", "确认要删除这条微博吗？", new MyDialogListener() {
            @Override
            public void onFirst() {
                deleteWeibo(data);
            }

            // The second button only closes the dialog.
            @Override
            public void onSecond() {

            }
        }).show();
    }

    /*显示转发分享的fragment,有传递值*/
    public void showForwardWeiboDialogFragment(Blog data) {
        // Public, so code outside the adapter can open the share dialog for a blog; a guest is
        // sent to login instead.
        if (TaskManager.getInstance().isLogin()) {
            DialogFragment repostFragment;
            // Sale posts open SharePigeonFragment with the sale detail under "data", tagged
            // "share_fragment".
            if (data.blogContentType.equals("SellPigeon")) {
                repostFragment = new SharePigeonFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data.sellPigeonDetail);
                repostFragment.setArguments(bundle);
                repostFragment.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(),
                        "share_fragment");
            } else if (data.blogContentType.equals("AuctionPigeon")) {
                // Auction posts open ShareAuctionPigeonFragment with the auction object under
                // "data", using the same tag.
                repostFragment = new ShareAuctionPigeonFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data.auctionPigeon);
                repostFragment.setArguments(bundle);
                repostFragment.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(),
                        "share_fragment");
            } else {
                // Every other type opens PublishFragment with the whole Blog and the hosting
                // LazyFragment as Serializable arguments, so both must be Serializable. It is
                // shown through an AppCompatActivity cast under the "weibo_share_fragment" tag.
                repostFragment = new PublishFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                bundle.putSerializable("fragment", fragment);
                repostFragment.setArguments(bundle);
                repostFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction(),
                        "weibo_share_fragment");
            }
        } else {
            TaskManager.getInstance().login();
        }
    }

}
