/*
 * Renders a feed of Blog posts as list rows and connects every tap in a row to navigation or a
 * server call. BaseQuickAdapter calls convert for each row it shows. convert wraps the row view in
 * a new ViewHolder, and bindBlog fills in the author, text, counters, buttons and comment
 * previews. bindBlog then hands the attachment area to setOriginalBlogView or setForwardBlogView
 * according to blogType. Button handlers call follow, cancelAttention, prise or the delete
 * confirmation, which run requests on an IO thread and update the shared Blog objects on the main
 * thread. They then call notifyDataSetChanged so every row is rebound from the changed data. The
 * fragment given to the constructor is the target for detail and comment screens, so their results
 * return to it.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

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
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.PublishFragment;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.belrorel.souge.view.impl.other.ShareAuctionPigeonFragment;
import com.belrorel.souge.view.impl.other.SharePigeonFragment;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.NewWeiboDetailActivity;
import com.belrorel.souge.view.impl.weibo.WeiboPublishCommentActivity;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for the feed list. Every row uses the fragment_weibo_listview_item_layout layout.
 * The backing list is the one given to the constructor, and the network callbacks below read and
 * edit it through getData().
 */
public class QuickWeiboItemAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {


    /**
     * Hosting fragment. startActivityFromFragment uses it as the target, so results for request
     * codes 6 and 7 reach that fragment, and it is also handed to PublishFragment when a post is
     * forwarded.
     */
    private LazyFragment fragment;

    /**
     * The data list goes to the base adapter. The follow, like and delete callbacks later read it
     * back with getData() to change flags or remove entries before calling notifyDataSetChanged.
     */
    public QuickWeiboItemAdapter(LazyFragment fragment, List<Blog> data) {
        super(R.layout.fragment_weibo_listview_item_layout, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, Blog item) {
        // A new ViewHolder is built on every bind, so each bind repeats all findViewById lookups
        // and the size setup in the ViewHolder constructor. Nothing stored on the holder carries
        // over from one bind to the next.
        ViewHolder viewHolder = new ViewHolder(helper.convertView);
        bindBlog(viewHolder, item);
    }


    /**
     * Fills one row from a Blog. Row views are recycled, so every listener, visibility and text
     * below must be set on every path; otherwise a row would keep values from the post it showed
     * before. The handlers capture data, the Blog object held in the list, so flag and count
     * changes they make appear at the next bind after notifyDataSetChanged.
     */
    private void bindBlog(final ViewHolder finalHolder, final Blog data) {


        // optionalCircleCrop makes the avatar round. The image is loaded from the author's head
        // image URL into the avatar view.
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(data.getHeadImg())
                .apply(requestOptions)
                .into(finalHolder.listItemWeiboPhoto);

        // Tapping the avatar records an analytics event and opens the author's home screen. The
        // author id, the nickname and a starting index of 0 are passed as extras.
        finalHolder.listItemWeiboPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "weibo_weibo_mainpage_click");
                Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                intent.putExtra("data", data.eUserId);
                intent.putExtra("name", data.nickName);
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
            }
        });

        // The name is reshaped only for the signed-in user's own posts, and getUser is read only
        // after isLogin is true. For a name longer than 8 characters, a name over 16 characters is
        // cut to 15 characters plus "...", and then a line break is inserted after the 8th
        // character. Example: a 20-character name becomes 15 characters plus "..." (18 in all)
        // with a break at index 8. A 10-character name is only split into 8 and 2.
        StringBuilder sb = new StringBuilder(data.getNickName());
        if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(data.eUserId)) {
            int length = data.getNickName().length();
            // At this point length and sb.length() are equal, because sb was just built from the
            // nickname. The outer check decides whether there is a line break at all; the inner
            // check decides whether the name is also truncated.
            if (length > 8) {
                if (sb.length() > 16) {
                    sb = new StringBuilder(sb.substring(0, 15));
                    sb.append("...");
                }
                sb.insert(8, "\n");
            }
        }
        finalHolder.listItemWeiboName.setText(sb);
        // The creation date is shown as a friendly span relative to the current time.
        finalHolder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreateDate()));
        // The location text is set on every bind, so a recycled row never keeps another post's
        // address.
        finalHolder.address.setText(data.address);


        // Mentions are encoded as "@name@id@": the segment after a name holds that user's id
        List<AtUser> list = new ArrayList<>();
        String regexAt = "@";
        // split drops trailing empty strings, and i % 3 cycles through plain text, mention name
        // and mention id. Example: "hi @Tom@42@ there" splits into ["hi ", "Tom", "42", " there"].
        // Index 0 appends "hi ", index 1 appends "@Tom", index 2 records an AtUser from "42" and
        // "Tom" without showing the id, and index 3 appends " there", giving the visible text "hi
        // @Tom there". The cycle assumes every @ belongs to a name/id triple.
        String[] ats = data.content.split(regexAt);
        // The text is cleared first because the loop only appends and the TextView may still hold
        // a previous post's text.
        finalHolder.content.setText("");
        for (int i = 0; i < ats.length; i++) {
            if (i % 3 == 1) {
                finalHolder.content.append("@");
                finalHolder.content.append(ats[i]);
            } else if (i % 3 == 2) {
                AtUser user = new AtUser(ats[i], ats[i - 1]);
                list.add(user);
            } else {
                finalHolder.content.append(ats[i]);
            }
        }
        try {
            // SpanUtils takes the visible text rebuilt above and the collected AtUser list and
            // returns red clickable mention spans plus emotion images sized to the text size.
            // Tapping a mention opens that user's home screen. If building the spans throws, the
            // exception is printed and the plain text from the loop stays in the view.
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED, finalHolder.content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data", atUser.id);
                    intent.putExtra("name", atUser.name);
                    intent.putExtra("index", 0);
                    mContext.startActivity(intent);
                }
            }, list, mContext, (int) finalHolder.content.getTextSize());
            finalHolder.content.setText(spannableString);
            // A TextView needs LinkMovementMethod before its clickable spans receive taps.
            finalHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap on the text is routed by content type. Sale posts open the sale detail and auction
        // posts open the auction detail. Every other type opens the post detail with request code
        // 7, so the hosting fragment can react when it returns. The sale and auction branches
        // start from TaskManager's current context cast to Activity, not from the adapter's
        // context.
        if (data.blogContentType.equals("SellPigeon")) {
            finalHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "weibo_weibo_click");
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                            SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });
        } else if(data.blogContentType.equals("AuctionPigeon")) {
            finalHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "weibo_weibo_click");
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                            AuctionBuyerPigeonDetailActivity.class,data.auctionPigeon);
                }
            });
        } else {
            finalHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "weibo_weibo_click");
                    Intent intent = new Intent(mContext, NewWeiboDetailActivity.class);
                    // The whole Blog goes into the intent as an extra, which compiles only because
                    // Blog is Parcelable or Serializable.
                    intent.putExtra("data", data);
                    ((FragmentActivity) mContext).startActivityFromFragment(fragment, intent, 7);
                }
            });
        }


        // The counters are concatenated with "" to make strings, because TextView.setText(int)
        // would treat a bare int as a string resource id.
        finalHolder.readTimes.setText("阅读人数 " + data.readTimes);
        finalHolder.publish.setText(data.forwardTimes + "");
        finalHolder.comment.setText(data.commentTimes + "");
        finalHolder.support.setText(data.priseTimes + "");
        Drawable support;
        // The like icon follows currentUserIsPrised, which prise() sets from the server reply
        // before rebinding.
        if (data.currentUserIsPrised) {
            support = mContext.getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            support = mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        finalHolder.support.setCompoundDrawablesWithIntrinsicBounds(support, null, null, null);


        // priseEnable acts as an in-flight guard. It is cleared before prise is called and set
        // back in each of prise's callbacks, so taps made while a request is pending are ignored.
        // A logged-out user is sent to login instead.
        finalHolder.supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "weibo_weibo_like");
                if (TaskManager.getInstance().isLogin()) {
                    if (data.priseEnable) {
                        data.priseEnable = false;
                        prise(data);
                    }
                } else {
                    TaskManager.getInstance().login();
                }

            }
        });
        // Forwarding requires login. showForwardWeiboDialogFragment repeats the check itself, so
        // it also works when called from elsewhere.
        finalHolder.publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "weibo_weibo_share");
                if (TaskManager.getInstance().isLogin()) {
                    showForwardWeiboDialogFragment(data);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // Opens the comment screen with the post id and request code 6, so the result reaches the
        // hosting fragment. A logged-out user is sent to login.
        finalHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "weibo_weibo_comment");
                if (TaskManager.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, WeiboPublishCommentActivity.class);
                    intent.putExtra("data", data.id);
                                ((FragmentActivity) mContext).startActivityFromFragment(fragment,intent, 6);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // A signed-in user's own posts show the overflow menu (delete or forward) instead of the
        // follow icon. Other users' posts, and every post while logged out, show the follow icon
        // instead.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(data.eUserId)) {
                finalHolder.follow.setVisibility(View.GONE);
                finalHolder.menu.setVisibility(View.VISIBLE);
            } else {
                finalHolder.follow.setVisibility(View.VISIBLE);
                finalHolder.menu.setVisibility(View.GONE);
            }
        } else {
            finalHolder.follow.setVisibility(View.VISIBLE);
            finalHolder.menu.setVisibility(View.GONE);
        }
        // The follow icon shows currentUserIsConcerned. follow() and cancelAttention() change this
        // flag on every post by the same author and then rebind all rows.
        if (data.currentUserIsConcerned) {
            finalHolder.follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {
            finalHolder.follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }
        // The tap picks the request from the current flag: a followed author is unfollowed, and an
        // author not yet followed is followed.
        finalHolder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "weibo_weibo_follow");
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


        finalHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the menu icon and inflated from menu_delete on each
                // tap.
                PopupMenu menu = new PopupMenu(mContext, finalHolder.menu);
                menu.getMenuInflater().inflate(R.menu.menu_delete, menu.getMenu());
                //设置菜单图标显示
                try {
                    // Reads PopupMenu's private mPopup field by reflection and sets
                    // force-show-icon on it, so menu items show their icons. If the field is
                    // missing or cannot be read, the exception is printed and the menu still
                    // opens, only without icons.
                    Field field = menu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    MenuPopupHelper mPopup = (MenuPopupHelper) field.get(menu);
                    mPopup.setForceShowIcon(true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                menu.show();
                // Setting the listener after show() still works, because the listener is used only
                // when an item is tapped later. menu_2 opens the delete confirmation and menu_4
                // forwards (with a login check). Returning false leaves the click unconsumed.
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.menu_2) {
                            deleteDialog(data);
                        }
                        if (itemId == R.id.menu_4) {
                            if (TaskManager.getInstance().isLogin()) {
                                showForwardWeiboDialogFragment(data);
                            } else {
                                TaskManager.getInstance().login();
                            }
                        }
                        return false;
                    }
                });
            }
        });


        // Fills the attachment area. "original" posts render their own media, and "forward" posts
        // render the quoted original post. Any other blogType leaves both areas as an earlier bind
        // left them.
        if (data.blogType.equals("original")) {
            setOriginalBlogView(finalHolder, data);
        } else if (data.blogType.equals("forward")) {
            setForwardBlogView(finalHolder, data);
        }


        // Shows up to two comment previews, each made of a blue username, a colon and the comment
        // content with emotion images. A null or empty list hides the whole preview block, and a
        // single comment hides the second line.
        if (data.commentList == null || data.commentList.isEmpty()) {
            finalHolder.commentContainer.setVisibility(View.GONE);
        } else {
            finalHolder.commentContainer.setVisibility(View.VISIBLE);
            SpannableString spannableString;
            spannableString = new SpannableString(data.commentList.get(0).username);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, data.commentList.get(0).username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Cleared before appending, since append on a recycled row would otherwise add to the
            // old comment text.
            finalHolder.fistComment.setText("");
            finalHolder.fistComment.append(spannableString);
            finalHolder.fistComment.append(":");
            finalHolder.fistComment.append(SpanStringUtils.getEmotionContent(1, mContext, finalHolder.fistComment, data.commentList.get(0).getContent()));


            // The second preview shows only when there are at least two comments; any comments
            // after the second are not shown in the row.
            if (data.commentList.size() > 1) {
                finalHolder.secondCommentContainer.setVisibility(View.VISIBLE);
                spannableString = new SpannableString(data.commentList.get(1).username);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, data.commentList.get(1).username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                finalHolder.secondComment.setText("");
                finalHolder.secondComment.append(spannableString);
                finalHolder.secondComment.append(":");
                finalHolder.secondComment.append(SpanStringUtils.getEmotionContent(1, mContext, finalHolder.secondComment, data.commentList.get(1).getContent()));
            } else {
                finalHolder.secondCommentContainer.setVisibility(View.GONE);
            }
        }
        // Applies the same type routing as the text tap to the whole row. The comment button is
        // hidden for sale and auction posts and shown for all others, and it is set on every path
        // because rows are recycled.
        if (data.blogContentType.equals("SellPigeon")) {
            finalHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "weibo_weibo_click");
                    ActivityUtil.startActivity((Activity) mContext, SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });
            finalHolder.commentBtn.setVisibility(View.GONE);
        } else if (data.blogContentType.equals("AuctionPigeon")) {
            finalHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "weibo_weibo_click");

                    ActivityUtil.startActivity((Activity) mContext, AuctionBuyerPigeonDetailActivity.class, data.auctionPigeon);
                }
            });
            finalHolder.commentBtn.setVisibility(View.GONE);
        } else {
            finalHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "weibo_weibo_click");
                    Intent intent = new Intent(mContext, NewWeiboDetailActivity.class);
                    intent.putExtra("data", data);
                    ((FragmentActivity) mContext).startActivityFromFragment(fragment, intent, 7);
                }
            });
            finalHolder.commentBtn.setVisibility(View.VISIBLE);
        }


    }



    /**
     * Shows the original-post area and chooses the attachment container from blogContentType. Each
     * known type hides the containers it does not use, and the final check hides them all for
     * types it does not know. The checks are separate ifs rather than else-ifs, but the type
     * strings differ, so at most one known branch runs per bind.
     */
    private void setOriginalBlogView(final ViewHolder holder, final Blog data) {
        holder.originalView.setVisibility(View.VISIBLE);
        holder.forwardView.setVisibility(View.GONE);

        if (data.blogContentType.equals("Text")) {
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
        }
        // Centre crop fills the square thumbnail cells whatever the image's aspect ratio.
        RequestOptions options = new RequestOptions().centerCrop();
        if (data.blogContentType.equals("Images")) {
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            // imgs is a comma-separated list of URLs. An empty string splits into one empty
            // element, so a length of 1 covers both one image and none, and the empty case hides
            // the single container. 2 or 3 images use the first grid row, 4 to 6 use two rows, and
            // 7 or more use three rows.
            String[] imgs = data.imgs.split(",");
            if (imgs.length == 1) {
                if (TextUtils.isEmpty(imgs[0])) {
                    holder.singleImageContainer.setVisibility(View.GONE);
                } else {
                    holder.singleImageContainer.setVisibility(View.VISIBLE);
                }
                holder.multiImageContainer.setVisibility(View.GONE);


                // A resize query is appended to the URL so the image host is asked for a
                // 200-pixel-wide version for the thumbnail rather than the full image.
                String url = imgs[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(mContext).load(url)
                        .apply(options)
                        .into(holder.img);

                // Opens the image browser with the full imgs string, starting at index 0.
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
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);

                // For 2 or 3 images only the first row is visible. Slots in the hidden rows keep
                // whatever state an earlier bind left, which stays unseen while their rows are
                // GONE.
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.GONE);
                holder.imgContainer3.setVisibility(View.GONE);
                // Image i goes into imageViews[i]. Each listener captures its own index, so the
                // browser opens at the tapped image.
                for (int i = 0; i < imgs.length; i++) {
                    String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext).load(url)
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
                // Unused slots in the visible row become INVISIBLE rather than GONE, so the shown
                // thumbnails keep their grid positions. They are also made unclickable so a
                // listener from an earlier bind cannot fire. Example: with 2 images only slot 2 is
                // hidden.
                for (int i = imgs.length; i < 3; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            } else if (imgs.length >= 4 && imgs.length < 7) {
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);

                // For 4 to 6 images the first two rows are visible and the third is hidden.
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext).load(url)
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
                // Example: with 5 images only slot 5 is hidden; with 4 images, slots 4 and 5 are
                // hidden.
                for (int i = imgs.length; i < 6; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            } else {
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);

                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.VISIBLE);
                for (int i = 0; i < imgs.length; i++) {
                    // Shows at most nine thumbnails. With more than nine images the loop stops
                    // after index 8, and the hide loop below does not run. The browser still
                    // receives the full imgs string, so images past the ninth can be reached
                    // there.
                    if (i > 8) {
                        break;
                    }
                    String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";

                    Glide.with(mContext).load(url)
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

                // Example: with 7 images, slots 7 and 8 are hidden; with 9 or more, none are.
                for (int i = imgs.length; i < 9; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            }
        }

        // A video post shows a thumbnail loaded from videoImg. Tapping the container opens the
        // player with the video URL under "data" and the thumbnail URL under "string".
        if (data.blogContentType.equals("Video")) {
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);

            holder.videoContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(data.videoImg)
                    .apply(options)
                    .into(holder.videoThumb);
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


        // Long-text posts show no attachment; the text area above carries the content.
        if (data.blogContentType.equals("LongText")) {
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
        }


        // Sale card with the listing text, the price and transport cost formatted by
        // MoneyLongToString, and the title image. Its button records an event and opens the sale
        // detail from TaskManager's current context.
        if (data.blogContentType.equals("SellPigeon")) {
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.VISIBLE);
            holder.pigeonContent.setText(data.sellPigeonDetail.getContent());
            holder.price.setText(MoneyLongToString.convert(data.sellPigeonDetail.pigeonPrice));
            holder.expenses.setText(MoneyLongToString.convert(data.sellPigeonDetail.transportationExpenses));
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "weibo_weibo_click");
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });
            Glide.with(mContext)
                    .load(data.sellPigeonDetail.getTitleImg())
                    .into(holder.pigeonImg);
        }
        if (data.blogContentType.equals("AuctionPigeon")) {
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.VISIBLE);
            // Auction card with the title image (cross-faded in), the detail text, the seller's
            // nickname, the current price with a currency sign and the bid count.
            Glide.with(mContext)
                    .load(data.auctionPigeon.titleImg)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.auctionImg);
            holder.auctionTitle.setText(data.auctionPigeon.detailContent);
            holder.auctionSeller.setText(data.auctionPigeon.nickName);
            holder.auctionPrice.setText(MoneyLongToString.convertWith¥(data.auctionPigeon.currentPrice));
            holder.auctionCount.setText("/" + data.auctionPigeon.bidTimes + "次出价");
            // chazhi is endDate minus the device's current time, in the same units as endDate. If
            // it is positive, the row shows the span from the record's own currentTime to endDate;
            // otherwise it shows the ended label. Example: endDate 1000 and now 400 give 600, so a
            // remaining-time text is shown.
            long chazhi = data.auctionPigeon.endDate - TimeUtils.getNowTimeMills();
            if (chazhi > 0) {
                holder.auctionTime.setText(TimeUtils.getFitTimeSpan(data.auctionPigeon.currentTime, data.auctionPigeon.endDate, 3));
            } else {
                holder.auctionTime.setText("已结拍");
            }
        }
        // Shared-link card with a title image and the title. A tap opens the in-app web view with
        // a Link built from the post; its shareUrl points to a share page keyed by this post's id.
        if (data.blogContentType.equals("ShareLink")) {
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
                    Link link = new Link();
                    link.url = data.shareUrl;
                    link.title = data.title;
                    link.content = data.title;
                    link.imgUrl = data.titleImg;
                    link.shareUrl = "http://m.app.example/wap/weibo/shareLink.html?weiboId=" + data.id;
                    ActivityUtil.startActivity((Activity) mContext, LinkWebViewActivity.class, link);
                }
            });
        }

        // Any content type outside the seven handled above hides every attachment container, so a
        // recycled row never shows leftover media.
        if (!data.blogContentType.equals("Text") && !data.blogContentType.equals("Images") && !data.blogContentType.equals("Video")
                && !data.blogContentType.equals("LongText") && !data.blogContentType.equals("SellPigeon") && !data.blogContentType.equals("ShareLink")
                && !data.blogContentType.equals("AuctionPigeon")) {
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
        }


    }

    //    转发
    private void setForwardBlogView(final ViewHolder holder, final Blog data) {
        // Forward rows hide the original-post area and show the quoted original inside
        // forwardView. The quoted text, media and link card all come from data.originalBlog.
        holder.originalView.setVisibility(View.GONE);
        holder.forwardView.setVisibility(View.VISIBLE);


        holder.originalContent.setText("");
        // The original author is prefixed in the same "@name@id@" mention form, so the author's
        // name becomes a clickable span as well. Example: author "N" with id "5" and content "a
        // @B@7@ c" give "@N@5@ :a @B@7@ c", which splits into ["", "N", "5", " :a ", "B", "7", "
        // c"]. The row shows "@N :a @B c" with mentions for N and B. The empty element at index 0
        // appends nothing.
        String str = "@" + data.originalBlog.nickName + "@" + data.originalBlog.eUserId + "@ :" + data.originalBlog.content;

        List<AtUser> list = new ArrayList<>();
        String regex = "@";
        String[] arr = str.split(regex);
        holder.originalContent.setText("");
        for (int i = 0; i < arr.length; i++) {
            if (i % 3 == 1) {
                holder.originalContent.append("@");
                holder.originalContent.append(arr[i]);
            } else if (i % 3 == 2) {
                AtUser user = new AtUser(arr[i], arr[i - 1]);
                list.add(user);
            } else {
                holder.originalContent.append(arr[i]);
            }
        }
        try {
            // Builds the spans the same way as bindBlog does for the post text. If it throws, the
            // plain text rebuilt by the loop stays visible.
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED, holder.originalContent.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data", atUser.id);
                    intent.putExtra("name", atUser.name);
                    intent.putExtra("index", 0);
                    mContext.startActivity(intent);
                }
            }, list, mContext, (int) holder.originalContent.getTextSize());
            holder.originalContent.setText(spannableString);
            holder.originalContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestOptions options = new RequestOptions().centerCrop();

        // Tapping the quoted text opens the detail of the forwarding post (data), not of
        // originalBlog, with request code 7 so the hosting fragment gets the result.
        holder.originalContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "weibo_weibo_click");
                Intent intent = new Intent(mContext, NewWeiboDetailActivity.class);
                intent.putExtra("data", data);
                ((FragmentActivity) mContext).startActivityFromFragment(fragment, intent, 7);
            }
        });
        // A plain-text original shows only the quoted text, so all four media containers are
        // hidden.
        if (data.originalBlog.blogContentType.equals("Text")) {
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }
        if (data.originalBlog.blogContentType.equals("Images")) {
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
            // Uses the same count bands and slot handling as setOriginalBlogView, applied to the
            // original-post views and to originalBlog.imgs. Tapping a thumbnail opens the browser
            // on originalBlog.imgs at that index.
            String[] imgs = data.originalBlog.imgs.split(",");
            if (imgs.length == 1) {
                if (TextUtils.isEmpty(imgs[0])) {
                    holder.originalSingleImageContainer.setVisibility(View.GONE);
                } else {
                    holder.originalSingleImageContainer.setVisibility(View.VISIBLE);
                }
                holder.originalMultiImg.setVisibility(View.GONE);
                String url = imgs[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(mContext).load(url)
                        .into(holder.originalImg);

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
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);


                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.GONE);
                holder.originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext).load(url)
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
                // Unused slots in the first row become INVISIBLE and unclickable, keeping the
                // shown thumbnails in place.
                for (int i = imgs.length; i < 3; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            } else if (imgs.length >= 4 && imgs.length < 7) {
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);


                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.VISIBLE);
                holder.originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext).load(url)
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
                for (int i = imgs.length; i < 6; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            } else {
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);

                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.VISIBLE);
                holder.originalMultiThree.setVisibility(View.VISIBLE);
                for (int i = 0; i < imgs.length; i++) {
                    // At most nine thumbnails are shown; the browser still receives every URL.
                    if (i > 8) {
                        break;
                    }
                    String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext).load(url)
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

                for (int i = imgs.length; i < 9; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            }
        }

        // A quoted video shows its thumbnail. Here the click listener is on the thumbnail image
        // rather than on the container, and it opens the player with the original's video and
        // thumbnail URLs.
        if (data.originalBlog.blogContentType.equals("Video")) {
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);

            holder.originalVideoContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(data.originalBlog.videoImg)
                    .apply(options)
                    .into(holder.originalVideo);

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

        // Sale, long-text and auction originals show no media inside a forward; their cards are
        // not rendered in the quoted area.
        if (data.originalBlog.blogContentType.equals("SellPigeon") || data.originalBlog.blogContentType.equals("LongText")
                || data.originalBlog.blogContentType.equals("AuctionPigeon")) {
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }

        // Link card for the quoted original. The Link passed to the web view uses originalBlog's
        // URL, title and image, and its share page is keyed by originalBlog.id.
        if (data.originalBlog.blogContentType.equals("ShareLink")) {
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);

            holder.originalLinkContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(data.originalBlog.titleImg).into(holder.originalLinkImg);
            holder.originalLinkText.setText(data.originalBlog.title);

            holder.originalLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Link link = new Link();
                    link.url = data.originalBlog.shareUrl;
                    link.title = data.originalBlog.title;
                    link.content = data.originalBlog.title;
                    link.imgUrl = data.originalBlog.titleImg;
                    link.shareUrl = "http://m.app.example/wap/weibo/shareLink.html?weiboId=" + data.originalBlog.id;
                    ActivityUtil.startActivity((Activity) mContext, LinkWebViewActivity.class, link);
                }
            });
        }

        // A content type outside the known set hides all four containers in the quoted area, so no
        // leftover media shows.
        if (!data.originalBlog.blogContentType.equals("Text") && !data.originalBlog.blogContentType.equals("Images") && !data.originalBlog.blogContentType.equals("Video")
                && !data.originalBlog.blogContentType.equals("LongText") && !data.originalBlog.blogContentType.equals("SellPigeon") && !data.originalBlog.blogContentType.equals("ShareLink")
                && !data.originalBlog.blogContentType.equals("AuctionPigeon")) {
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up every view in the row on construction and sizes the image grids from the screen
     * width. imageViews and originalImageViews give index access to the nine thumbnail slots of
     * the post grid and the quoted-post grid.
     */
    static
    class ViewHolder {
        /**
         * The whole row view. bindBlog sets the row-level click on it.
         */
        public View mView;
        ImageView listItemWeiboPhoto;
        TextView listItemWeiboName;
        TextView time;
        /**
         * Main post text, which receives mention spans and the content-type tap routing.
         */
        TextView content;
        ImageView follow;
        View singleImageContainer;
        View multiImageContainer;
        View imgContainer1;
        View imgContainer2;
        View imgContainer3;
        TextView readTimes;
        TextView publish;
        TextView comment;
        TextView support;
        View publishBtn;
        View commentBtn;
        View supportBtn;
        ImageView img;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        ImageView img6;
        ImageView img7;
        ImageView img8;
        ImageView img9;
        View videoContainer;
        ImageView videoThumb;
        View commentContainer;
        /**
         * Not read by the adapter code; the first preview's visibility follows commentContainer.
         */
        View fistCommentContainer;
        View secondCommentContainer;
        TextView fistComment;
        TextView secondComment;

        TextView originalContent;
        View originalSingleImageContainer;
        ImageView originalImg;
        View originalMultiImg;
        View originalMultiOne;
        View originalMultiTwo;
        View originalMultiThree;
        ImageView originalImg1;
        ImageView originalImg2;
        ImageView originalImg3;
        ImageView originalImg4;
        ImageView originalImg5;
        ImageView originalImg6;
        ImageView originalImg7;
        ImageView originalImg8;
        ImageView originalImg9;
        View originalVideoContainer;
        ImageView originalVideo;
        View originalView;
        View forwardView;

        View linkContainer;
        ImageView linkImg;
        TextView linkText;
        View originalLinkContainer;
        ImageView originalLinkImg;
        TextView originalLinkText;

        View pigeonContainer;
        TextView pigeonContent;
        TextView price;
        TextView expenses;
        TextView btn;
        ImageView pigeonImg;

        TextView address;

        ImageView menu;

        View auctionContainer;
        ImageView auctionImg;
        TextView auctionTitle;
        TextView auctionSeller;
        TextView auctionPrice;
        TextView auctionCount;
        TextView auctionTime;

        /**
         * Slot i holds img_(i + 1). The grid code indexes these arrays by image position, so the
         * order must stay 1 to 9.
         */
        ImageView[] imageViews;
        ImageView[] originalImageViews;

        ViewHolder(View view) {
            listItemWeiboPhoto = (ImageView) view.findViewById(R.id.list_item_weibo_photo);
            listItemWeiboName = (TextView) view.findViewById(R.id.list_item_weibo_name);
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.list_item_weibo_content);
            follow = (ImageView) view.findViewById(R.id.follow);
            singleImageContainer = view.findViewById(R.id.container);
            multiImageContainer = view.findViewById(R.id.container_top);
            imgContainer1 = view.findViewById(R.id.container1);
            imgContainer2 = view.findViewById(R.id.container2);
            imgContainer3 = view.findViewById(R.id.container3);
            readTimes = (TextView) view.findViewById(R.id.textView);
            publish = (TextView) view.findViewById(R.id.publish);
            comment = (TextView) view.findViewById(R.id.comment);
            support = (TextView) view.findViewById(R.id.support);
            publishBtn = view.findViewById(R.id.container4);
            commentBtn = view.findViewById(R.id.container5);
            supportBtn = view.findViewById(R.id.container6);
            img = (ImageView) view.findViewById(R.id.img);
            img1 = (ImageView) view.findViewById(R.id.img_1);
            img2 = (ImageView) view.findViewById(R.id.img_2);
            img3 = (ImageView) view.findViewById(R.id.img_3);
            img4 = (ImageView) view.findViewById(R.id.img_4);
            img5 = (ImageView) view.findViewById(R.id.img_5);
            img6 = (ImageView) view.findViewById(R.id.img_6);
            img7 = (ImageView) view.findViewById(R.id.img_7);
            img8 = (ImageView) view.findViewById(R.id.img_8);
            img9 = (ImageView) view.findViewById(R.id.img_9);
            videoContainer = view.findViewById(R.id.video_container);
            videoThumb = (ImageView) view.findViewById(R.id.list_item_container);
            commentContainer = view.findViewById(R.id.container_comment);
            fistCommentContainer = view.findViewById(R.id.container7);
            secondCommentContainer = view.findViewById(R.id.container8);
            fistComment = (TextView) view.findViewById(R.id.comment1);
            secondComment = (TextView) view.findViewById(R.id.comment2);
            originalContent = (TextView) view.findViewById(R.id.original_content);
            originalSingleImageContainer = view.findViewById(R.id.original_container);
            originalImg = (ImageView) view.findViewById(R.id.original_img);
            originalMultiImg = view.findViewById(R.id.original_multi_img);
            originalMultiOne = view.findViewById(R.id.original_multi_one);
            originalMultiTwo = view.findViewById(R.id.original_multi_two);
            originalMultiThree = view.findViewById(R.id.original_multi_three);
            originalImg1 = (ImageView) view.findViewById(R.id.original_img_1);
            originalImg2 = (ImageView) view.findViewById(R.id.original_img_2);
            originalImg3 = (ImageView) view.findViewById(R.id.original_img_3);
            originalImg4 = (ImageView) view.findViewById(R.id.original_img_4);
            originalImg5 = (ImageView) view.findViewById(R.id.original_img_5);
            originalImg6 = (ImageView) view.findViewById(R.id.original_img_6);
            originalImg7 = (ImageView) view.findViewById(R.id.original_img_7);
            originalImg8 = (ImageView) view.findViewById(R.id.original_img_8);
            originalImg9 = (ImageView) view.findViewById(R.id.original_img_9);
            originalVideoContainer = view.findViewById(R.id.original_video_container);
            originalVideo = (ImageView) view.findViewById(R.id.original_video);
            originalView = view.findViewById(R.id.original);
            forwardView = view.findViewById(R.id.forward);
            linkContainer = view.findViewById(R.id.link_container);
            linkImg = (ImageView) view.findViewById(R.id.link_img);
            linkText = (TextView) view.findViewById(R.id.link_text);
            originalLinkContainer = view.findViewById(R.id.original_link_container);
            originalLinkImg = (ImageView) view.findViewById(R.id.original_link_img);
            originalLinkText = (TextView) view.findViewById(R.id.original_link_text);
            pigeonContainer = view.findViewById(R.id.pigeon_container);
            pigeonContent = (TextView) view.findViewById(R.id.content);
            price = (TextView) view.findViewById(R.id.price);
            expenses = (TextView) view.findViewById(R.id.expenses);
            btn = (TextView) view.findViewById(R.id.btn);
            pigeonImg = (ImageView) view.findViewById(R.id.iv_sale_photo);
            address = (TextView) view.findViewById(R.id.address);
            menu = (ImageView) view.findViewById(R.id.menu);
            auctionContainer = view.findViewById(R.id.auction_container);
            auctionImg = (ImageView) view.findViewById(R.id.auction_img);
            auctionTitle = (TextView) view.findViewById(R.id.auction_title);
            auctionSeller = (TextView) view.findViewById(R.id.project);
            auctionPrice = (TextView) view.findViewById(R.id.auction_price);
            auctionCount = (TextView) view.findViewById(R.id.count);
            auctionTime = (TextView) view.findViewById(R.id.auction_time);
            mView = view;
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

            // A thumbnail's side is a quarter of the screen width, and a row is three quarters,
            // room for three cells. Example: a 1080-pixel screen gives 270-pixel cells and
            // 810-pixel rows, and the single image gets 1080 / 5 * 2 = 432 pixels square. Integer
            // division rounds down before the multiply.
            int size = ScreenUtils.getScreenWidth() / 4;

            // One LayoutParams object, taken from imgContainer1, is set on all three post rows
            // and, further down, on the three original rows. All six containers therefore share
            // one instance and one width.
            ViewGroup.LayoutParams layoutParams = imgContainer1.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth() / 4 * 3;
            imgContainer1.setLayoutParams(layoutParams);
            imgContainer2.setLayoutParams(layoutParams);
            imgContainer3.setLayoutParams(layoutParams);


            // The params of img1 are likewise shared by all eighteen thumbnail views, so any later
            // change to this object resizes every one of them.
            ViewGroup.LayoutParams imageLayoutParams = img1.getLayoutParams();
            imageLayoutParams.height = size;
            imageLayoutParams.width = size;
            for (ImageView imageView : imageViews) {
                imageView.setLayoutParams(imageLayoutParams);
            }


            // The single-image params are shared between img and originalImg, giving both the same
            // square size.
            ViewGroup.LayoutParams singleLayoutParams = img.getLayoutParams();
            singleLayoutParams.width = ScreenUtils.getScreenWidth() / 5 * 2;
            singleLayoutParams.height = ScreenUtils.getScreenWidth() / 5 * 2;
            img.setLayoutParams(singleLayoutParams);


            originalImageViews = new ImageView[9];
            originalImageViews[0] = originalImg1;
            originalImageViews[1] = originalImg2;
            originalImageViews[2] = originalImg3;
            originalImageViews[3] = originalImg4;
            originalImageViews[4] = originalImg5;
            originalImageViews[5] = originalImg6;
            originalImageViews[6] = originalImg7;
            originalImageViews[7] = originalImg8;
            originalImageViews[8] = originalImg9;

            originalMultiOne.setLayoutParams(layoutParams);
            originalMultiTwo.setLayoutParams(layoutParams);
            originalMultiThree.setLayoutParams(layoutParams);
            for (ImageView imageView : originalImageViews) {
                imageView.setLayoutParams(imageLayoutParams);
            }
            originalImg.setLayoutParams(singleLayoutParams);
        }
    }


    /**
     * Sends a follow request with the user key and the author id, showing a loading dialog while
     * it runs. On a success status it marks every post by that author in the list as followed and
     * rebinds all rows; any other status shows a retry toast. A network error closes the dialog
     * and shows an error toast.
     */
    private void follow(final Blog data) {

        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), data.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs on subscribe, before the request starts, on the thread that
                        // subscribed, which is the main thread for a tap.
                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }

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
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            data.currentUserIsConcerned = true;
                            // One author can have several posts in the list, so every match by
                            // eUserId is updated, not only the tapped post.
                            for (Blog blog : getData()) {
                                if (data.eUserId.equals(blog.eUserId)) {
                                    blog.currentUserIsConcerned = true;
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    /**
     * 取消关注
     */
    private void cancelAttention(final Blog data) {

        // Mirror of follow(): sends the cancel request and, on success, clears the followed flag
        // on every post by that author before rebinding. The same loading dialog and toasts apply.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), data.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }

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
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            data.currentUserIsConcerned = false;
                            // Clears the flag on all of the author's posts so that no row keeps
                            // showing the followed icon.
                            for (Blog blog : getData()) {
                                if (data.eUserId.equals(blog.eUserId)) {
                                    blog.currentUserIsConcerned = false;
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    /**
     * 点赞
     */
    private void prise(final Blog data) {

        // Toggles the like on the server using the post id as a string. The server's reply value
        // is the new liked state, so the client never guesses the direction. No loading dialog is
        // opened.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(), data.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // priseEnable is restored in onNext, onComplete and onError, so the like
                        // button unlocks whether the call succeeds or fails.
                        data.priseEnable = true;
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        data.priseEnable = true;
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        data.priseEnable = true;
                        if ("success".equals(baseBean.getStatus())) {
                            // getValue is cast to boolean here, so this reply's value must be a
                            // Boolean.
                            boolean value = (boolean) baseBean.getValue();
                            data.currentUserIsPrised = value;
                            // The count is clamped at zero. Example: a liked reply on a count of
                            // -2 gives 0 + 1 = 1, and an unliked reply on 0 gives -1, which is
                            // clamped back to 0.
                            if (value) {
                                if (data.priseTimes < 0) data.priseTimes = 0;
                                data.priseTimes += 1;
                            } else {
                                data.priseTimes -= 1;
                                if (data.priseTimes < 0) data.priseTimes = 0;
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });


    }

    /**
     * 删除微博
     */
    private void deleteWeibo(final Blog data) {

        // Deletes the post on the server while a "deleting" loading dialog is shown. Each reply
        // shows the server's message string. A network error only closes the dialog, with no
        // toast.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .deleteBlog(TaskManager.getInstance().getUserKey(), data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在删除", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        showToast(baseBean.getValue());
                        // Only on a success status is this Blog removed from the adapter list and
                        // the list rebound; on other statuses the row stays.
                        if (baseBean.getStatus().equals("success")) {
                            getData().remove(data);
                            notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * 显示删除dialog
     */
    private void deleteDialog(Blog data) {
        // Confirmation alert: the first button runs deleteWeibo for this post, and the second
        // closes the alert without action. mContext must be an Activity for the cast.
        StyledDialog.buildMdAlert((Activity) mContext, "提示", "确认要删除这条微博吗？", new MyDialogListener() {
            @Override
            public void onFirst() {
                deleteWeibo(data);
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }

    /**
     * Opens the share or forward dialog that fits the content type. Sale posts get the sale share
     * dialog with their sale detail, auction posts get the auction share dialog, and all other
     * posts get PublishFragment with the post and the hosting fragment. A logged-out user is sent
     * to login. mContext must be a FragmentActivity (an AppCompatActivity in the last branch), or
     * the cast throws.
     */
    public void showForwardWeiboDialogFragment(Blog data) {
        if (TaskManager.getInstance().isLogin()) {
            if (data.blogContentType.equals("SellPigeon")) {
                DialogFragment newFragment = new SharePigeonFragment();
                //传值
                Bundle bundle = new Bundle();
                // The sale detail, not the Blog, is the dialog's "data" argument.
                bundle.putSerializable("data", data.sellPigeonDetail);
                newFragment.setArguments(bundle);
                FragmentTransaction ft = ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
                newFragment.show(ft, "share_fragment");
            } else if(data.blogContentType.equals("AuctionPigeon")) {
                DialogFragment newFragment = new ShareAuctionPigeonFragment();
                //传值
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data.auctionPigeon);
                newFragment.setArguments(bundle);
                FragmentTransaction ft = ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
                newFragment.show(ft, "share_fragment");
            } else {
                DialogFragment newFragment = new PublishFragment();
                //传值
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                // The hosting fragment is passed to PublishFragment as a serializable argument
                // together with the post.
                bundle.putSerializable("fragment", fragment);
                newFragment.setArguments(bundle);
                FragmentTransaction ft = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                // The publish dialog uses its own tag, separate from the "share_fragment" tag of
                // the two share dialogs.
                newFragment.show(ft, "weibo_share_fragment");
            }

        } else {
            TaskManager.getInstance().login();
        }
    }


}
