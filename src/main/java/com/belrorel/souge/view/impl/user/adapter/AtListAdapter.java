/*
 * Binds each at-mention record's post into one reusable list row, for posts written by the author
 * and for reposts that embed an earlier post. getView fills the shared header, counters and action
 * buttons, then passes the row to setOriginalBlogView or setForwardBlogView, which show the media
 * block matching the post's content type and hide the others. Mention text is split out of an
 * @-delimited body into plain text plus a list of mentioned users, and SpanUtils turns these into
 * clickable spans. follow, cancelAttention and prise call the Weibo service off the main thread;
 * on a success status they change the Blog object in place and call notifyDataSetChanged, so
 * getView redraws the row from the new flags. Rows are recycled, so each bind sets visibilities
 * and listeners again instead of relying on what the row showed before.
 */
package com.belrorel.souge.view.impl.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogAt;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over BlogAt records held in the base adapter's mData; each record's blog field
 * supplies the values for one row.
 */
public class AtListAdapter extends BaseAdapterImpl<BlogAt> {

    /**
     * Click handlers cast mContext to Activity when starting a screen, so this adapter must be
     * built with an Activity context or those clicks throw ClassCastException.
     */
    public AtListAdapter(Context context) {
        super(context);
    }

    /**
     * Builds or reuses the row view, fills it from the record at position, and returns it. Order
     * matters: the header and counters are set first, then the type-specific body, then the
     * whole-row click target, which depends on blogContentType.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list offers no recycled view; the holder is stored
        // as the view's tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_weibo_listview_item_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous click listeners below can capture this record; each
        // listener is replaced on every bind, so a recycled row never keeps a handler for a
        // previous position.
        final BlogAt data = mData.get(position);
        // The avatar is cropped to a circle; the post images further down use centerCrop instead.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(data.blog.getHeadImg()).apply(options).into(viewHolder.listItemWeiboPhoto);

        viewHolder.listItemWeiboPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the author's personal page, passing the author's id,
                // nickname and the constant 1.
                TaskManager.getInstance().personalExhibition(data.blog.eUserId, data.blog.nickName, 1);
            }
        });

        viewHolder.listItemWeiboName.setText(data.blog.getNickName());

        // The creation date is shown relative to now through TimeUtils instead of as a fixed
        // timestamp.
        viewHolder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreateDate()));

        viewHolder.address.setText(data.blog.address);

        // content is encoded as "text@name@id@text...": every third part is a user id
        List<AtUser> atUserList = new ArrayList<>();
        // Trace: "hi @Bob@42@ there" splits into ["hi ", "Bob", "42", " there"], so the view shows
        // "hi @Bob there" and one AtUser is built from "42" and "Bob". split drops trailing empty
        // parts, so a body ending in "@Bob@42@" still yields exactly three parts.
        String[] atUsers = data.blog.content.split("@");
        // The text is cleared first because the loop appends and a recycled TextView still holds
        // the previous row's body.
        viewHolder.content.setText("");
        for (int i = 0; i < atUsers.length; i++) {
            if (i % 3 == 1) {
                viewHolder.content.append("@");
                viewHolder.content.append(atUsers[i]);
            } else if (i % 3 == 2) {
                // An id part is paired with the name part just before it, which is why only
                // indexes with remainder 2 build users and names are only appended to the text.
                atUserList.add(new AtUser(atUsers[i], atUsers[i - 1]));
            } else if (i % 3 == 0) {
                viewHolder.content.append(atUsers[i]);
            }
        }

        try {
            // The plain text built above is turned into a spannable with red mention spans and
            // emotion images sized to the view's text size; SpanUtils gets the AtUser list to
            // match each @name to an id.
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED, viewHolder.content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser data) {
                    // Tapping a mention opens that user's personal page, the same action as
                    // tapping the avatar.
                    TaskManager.getInstance().personalExhibition(data.id, data.name, 1);
                }
            }, atUserList, mContext, (int) viewHolder.content.getTextSize());

            viewHolder.content.setText(spannableString);
            // LinkMovementMethod is needed for the clickable spans to receive taps; without it the
            // mentions render but do nothing.
            viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // On failure the exception is only printed, and the view keeps the plain appended text
            // without clickable mentions.
            e.printStackTrace();
        }


        // The numeric counters are concatenated with a string because TextView.setText(int) would
        // treat a bare int as a string resource id.
        viewHolder.readTimes.setText("阅读人数 " + data.blog.readTimes);
        viewHolder.publish.setText("" + data.blog.forwardTimes);
        viewHolder.comment.setText("" + data.blog.commentTimes);
        viewHolder.support.setText("" + data.blog.priseTimes);

        // The like icon reflects currentUserIsPrised; prise changes that flag and redraws, so the
        // icon switches after a successful toggle.
        Drawable drawable = null;
        if (data.blog.currentUserIsPrised == true) {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }

        viewHolder.support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        //点赞
        viewHolder.supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at click time, not at bind time, so a user who logs in later
                // can like without the list being rebound.
                if (TaskManager.getInstance().isLogin() == true) {
                    prise(data.blog);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        //评论
        viewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment button opens the forum detail screen for this post; it is hidden for
                // sale and auction posts in setOriginalBlogView.
                ActivityUtil.startActivity((Activity) mContext, ForumDetailActivity.class, data.blog);
            }
        });

        // The overflow menu is never shown in this list.
        viewHolder.menu.setVisibility(View.GONE);

        //关注/取消关注
        //判断是否已经登录 是否是本人
        if (TaskManager.getInstance().isLogin() == true) {
            // The follow button is hidden only on the logged-in user's own posts; when logged out
            // it stays visible so a tap can lead to login. getUser() must be non-null whenever
            // isLogin() is true.
            if (TaskManager.getInstance().getUser().uid.equals(data.blog.eUserId)) {
                viewHolder.follow.setVisibility(View.GONE);
            } else {
                viewHolder.follow.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.follow.setVisibility(View.VISIBLE);
        }

        viewHolder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button either follows or unfollows, chosen by currentUserIsConcerned;
                // both paths flip that flag on success and redraw.
                if (TaskManager.getInstance().isLogin() == true) {
                    if (data.blog.currentUserIsConcerned == true) {
                        cancelAttention(data.blog);
                    } else {
                        follow(data.blog);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // blogType decides which of the two body layouts is shown; equals is called on the field,
        // so blogType must be non-null. Any other value changes neither layout.
        if (data.blog.blogType.equals("original")) {
            setOriginalBlogView(viewHolder, data.blog);
        } else if (data.blog.blogType.equals("forward")) {
            setForwardBlogView(viewHolder, data.blog);
        }

        // The comment preview block is kept hidden in this list.
        viewHolder.commentContainer.setVisibility(View.GONE);

        // The whole row opens a sale detail, an auction detail or the forum detail depending on
        // blogContentType, which must be non-null here.
        if (data.blog.blogContentType.equals("SellPigeon")) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) mContext, SalePigeonDetailActivity.class, data.blog.sellPigeonDetail);
                }
            });

        } else if (data.blog.blogContentType.equals("AuctionPigeon")) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) mContext, AuctionBuyerPigeonDetailActivity.class, data.blog.auctionPigeon);
                }
            });

        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) mContext, ForumDetailActivity.class, data.blog);
                }
            });
        }

        return convertView;

    }

    /**
     * Fills the body of a post written by its author. The content-type checks are separate ifs,
     * not an else-if chain, so each matching block hides the containers of the other types itself,
     * and the catch-all at the end hides them all for unlisted types.
     */
    private void setOriginalBlogView(ViewHolder viewHolder, final Blog data) {
        viewHolder.originalView.setVisibility(View.VISIBLE);
        viewHolder.forwardView.setVisibility(View.GONE);

        // Shared by the grid cells and the video thumbnail; the single large image is loaded
        // without it.
        RequestOptions options = new RequestOptions().centerCrop();

        // Plain text posts show only the body text, so every media container is hidden.
        if (data.blogContentType.equals("Text")) {
            viewHolder.singleImageContainer.setVisibility(View.GONE);
            viewHolder.multiImageContainer.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.GONE);
            viewHolder.linkContainer.setVisibility(View.GONE);
            viewHolder.pigeonContainer.setVisibility(View.GONE);
            viewHolder.auctionContainer.setVisibility(View.GONE);
        }

        // Image posts reuse the single-image view or the nine-cell grid depending on how many
        // comma-separated URLs imgs holds.
        if (data.blogContentType.equals("Images") == true) {

            viewHolder.videoContainer.setVisibility(View.GONE);
            viewHolder.linkContainer.setVisibility(View.GONE);
            viewHolder.pigeonContainer.setVisibility(View.GONE);
            viewHolder.auctionContainer.setVisibility(View.GONE);

            // Example: "a.jpg,b.jpg,c.jpg" gives three parts and the two-to-three branch; an empty
            // imgs gives [""], one part, and the single-image branch.
            String[] images = data.imgs.split(",");

            if (images.length == 1) {

                // An empty single URL hides the container, so a post with no images shows no blank
                // box; the load below still runs for that empty string.
                if (TextUtils.isEmpty(images[0]) == true) {
                    viewHolder.singleImageContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.singleImageContainer.setVisibility(View.VISIBLE);
                }

                viewHolder.multiImageContainer.setVisibility(View.GONE);

                // Loaded without centerCrop, into the view sized in the holder to two columns wide
                // and three tall.
                Glide.with(mContext).load(images[0]).into(viewHolder.img);

                //查看图片大图
                viewHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The browser receives the full comma-joined list and the tapped index, so
                        // it can page through all images starting at the one tapped.
                        bundle.putInt("index", 0);
                        bundle.putString("data", data.imgs);
                        ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);

                    }
                });

            } else if (images.length > 1 && images.length < 4) {

                // Two or three images use only the first row; rows two and three are GONE so they
                // take no space.
                viewHolder.singleImageContainer.setVisibility(View.GONE);
                viewHolder.multiImageContainer.setVisibility(View.VISIBLE);

                viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                viewHolder.imgContainer2.setVisibility(View.GONE);
                viewHolder.imgContainer3.setVisibility(View.GONE);

                // Each used cell is loaded, shown and made clickable; index is a final copy of i
                // because the listener cannot capture the changing loop variable.
                for (int i = 0; i < images.length; i++) {
                    Glide.with(mContext).load(images[i]).apply(options).into(viewHolder.imageViews[i]);
                    viewHolder.imageViews[i].setVisibility(View.VISIBLE);
                    viewHolder.imageViews[i].setClickable(true);

                    final int index = i;
                    viewHolder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }


                // Leftover cells in the first row are INVISIBLE, not GONE, so the row keeps its
                // three-cell width. Example: two images leave cell 2 invisible; cells 3 to 8 sit
                // in hidden rows.
                for (int i = images.length; i < 3; i++) {
                    viewHolder.imageViews[i].setVisibility(View.INVISIBLE);
                    viewHolder.imageViews[i].setClickable(false);
                }

            } else if (images.length > 3 && images.length < 7) {

                // Four to six images fill the first two rows, three cells per row.
                viewHolder.singleImageContainer.setVisibility(View.GONE);
                viewHolder.multiImageContainer.setVisibility(View.VISIBLE);

                viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                viewHolder.imgContainer2.setVisibility(View.VISIBLE);
                viewHolder.imgContainer3.setVisibility(View.GONE);

                for (int i = 0; i < images.length; i++) {
                    Glide.with(mContext).load(images[i]).apply(options).into(viewHolder.imageViews[i]);
                    viewHolder.imageViews[i].setVisibility(View.VISIBLE);
                    viewHolder.imageViews[i].setClickable(true);

                    final int index = i;
                    viewHolder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }


                // Example: four images fill cells 0 to 3 and leave cells 4 and 5 invisible in row
                // two, so images keep their column positions.
                for (int i = images.length; i < 6; i++) {
                    viewHolder.imageViews[i].setVisibility(View.INVISIBLE);
                    viewHolder.imageViews[i].setClickable(false);
                }
            } else {

                // Every count not handled above, which covers seven or more, uses all three rows
                // of the grid.
                viewHolder.singleImageContainer.setVisibility(View.GONE);
                viewHolder.multiImageContainer.setVisibility(View.VISIBLE);

                viewHolder.imgContainer1.setVisibility(View.VISIBLE);
                viewHolder.imgContainer2.setVisibility(View.VISIBLE);
                viewHolder.imgContainer3.setVisibility(View.VISIBLE);

                for (int i = 0; i < images.length; i++) {

                    // Caps the grid at nine cells: with twelve images only the first nine are
                    // shown, though the browser still receives all twelve URLs.
                    if (i > 8) {
                        break;
                    }

                    Glide.with(mContext).load(images[i]).apply(options).into(viewHolder.imageViews[i]);
                    viewHolder.imageViews[i].setVisibility(View.VISIBLE);
                    viewHolder.imageViews[i].setClickable(true);

                    final int index = i;
                    viewHolder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });

                }

                // Example: seven images leave cells 7 and 8 invisible; for nine or more the loop
                // does not run.
                for (int i = images.length; i < 9; i++) {
                    viewHolder.imageViews[i].setVisibility(View.INVISIBLE);
                    viewHolder.imageViews[i].setClickable(false);
                }

            }
        }

        // Video posts show a cropped thumbnail; tapping the container opens the player with the
        // video URL under "data" and the thumbnail URL under "string".
        if (data.blogContentType.equals("Video") == true) {
            viewHolder.singleImageContainer.setVisibility(View.GONE);
            viewHolder.multiImageContainer.setVisibility(View.GONE);
            viewHolder.linkContainer.setVisibility(View.GONE);
            viewHolder.pigeonContainer.setVisibility(View.GONE);
            viewHolder.auctionContainer.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.videoImg).apply(options).into(viewHolder.videoThumb);
            viewHolder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.videoUrl);
                    bundle.putString("string", data.videoImg);
                    ActivityUtil.startActivity((Activity) mContext, VideoPlayerActivity.class, bundle);
                }
            });
        }

        // Long text posts show only the body text here, like plain text posts.
        if (data.blogContentType.equals("LongText") == true) {
            viewHolder.singleImageContainer.setVisibility(View.GONE);
            viewHolder.multiImageContainer.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.GONE);
            viewHolder.linkContainer.setVisibility(View.GONE);
            viewHolder.pigeonContainer.setVisibility(View.GONE);
            viewHolder.auctionContainer.setVisibility(View.GONE);
        }

        // Sale posts show a card with title, image, price and transport cost, both amounts
        // formatted by MoneyLongToString.
        if (data.blogContentType.equals("SellPigeon") == true) {
            viewHolder.singleImageContainer.setVisibility(View.GONE);
            viewHolder.multiImageContainer.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.GONE);
            viewHolder.linkContainer.setVisibility(View.GONE);
            viewHolder.auctionContainer.setVisibility(View.GONE);

            viewHolder.pigeonContainer.setVisibility(View.VISIBLE);

            viewHolder.pigeonContent.setText(data.sellPigeonDetail.title);

            viewHolder.price.setText(MoneyLongToString.convert(data.sellPigeonDetail.pigeonPrice));
            viewHolder.expenses.setText(MoneyLongToString.convert(data.sellPigeonDetail.transportationExpenses));

            viewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button starts the sale detail from the context TaskManager reports as
                    // current, not from mContext.
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });

            Glide.with(mContext).load(data.sellPigeonDetail.getTitleImg()).into(viewHolder.pigeonImg);

            // The comment button is hidden on sale cards; the else branch restores it for other
            // types because the row may be recycled from a sale post.
            viewHolder.commentBtn.setVisibility(View.GONE);

        } else {

            viewHolder.commentBtn.setVisibility(View.VISIBLE);

        }

        // Auction posts show a card with image, description, seller, current price, bid count and
        // remaining time.
        if (data.blogContentType.equals("AuctionPigeon")) {
            viewHolder.singleImageContainer.setVisibility(View.GONE);
            viewHolder.multiImageContainer.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.GONE);
            viewHolder.linkContainer.setVisibility(View.GONE);
            viewHolder.pigeonContainer.setVisibility(View.GONE);

            viewHolder.auctionContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(data.auctionPigeon.titleImg)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(viewHolder.auctionImg);

            viewHolder.auctionTitle.setText(data.auctionPigeon.detailContent);

            viewHolder.auctionSeller.setText(data.auctionPigeon.nickName);

            // The price is formatted with a currency sign prefix, unlike the sale card's plain
            // amounts.
            viewHolder.auctionPrice.setText(MoneyLongToString.convertWith¥(data.auctionPigeon.currentPrice));
            viewHolder.auctionCount.setText("/" + data.auctionPigeon.bidTimes + "次出价");

            // Remaining milliseconds from now; example: an endDate 60000 ms ahead gives 60000, so
            // the span text is shown, while zero or less shows the fixed ended label. The span
            // itself is measured from the auction's currentTime field to endDate, with 3 as the
            // last argument.
            Long endTime = data.auctionPigeon.endDate - TimeUtils.getNowTimeMills();
            if (endTime > 0) {
                viewHolder.auctionTime.setText(TimeUtils.getFitTimeSpan(data.auctionPigeon.currentTime, data.auctionPigeon.endDate, 3));
            } else {
                viewHolder.auctionTime.setText("已结拍");
            }

            // Hidden for auctions as for sale posts.
            viewHolder.commentBtn.setVisibility(View.GONE);

        } else if (!data.blogContentType.equals("SellPigeon")) {

            // Skipped for sale posts so the GONE set in the sale block stays; every other type
            // gets the comment button back after this check.
            viewHolder.commentBtn.setVisibility(View.VISIBLE);

        }

        // Shared-link posts show a preview card with the link's image and title.
        if (data.blogContentType.equals("ShareLink")) {

            viewHolder.singleImageContainer.setVisibility(View.GONE);
            viewHolder.multiImageContainer.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.GONE);
            viewHolder.auctionContainer.setVisibility(View.GONE);
            viewHolder.linkContainer.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(data.titleImg).into(viewHolder.linkImg);

            viewHolder.linkText.setText(data.title);

            viewHolder.linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link screen receives the target URL, the title as both title and
                    // content, the image, and a share page address built from a fixed prefix plus
                    // this post's id.
                    Link link = new Link();

                    link.url = data.shareUrl;
                    link.title = data.title;
                    link.content = data.title;
                    link.imgUrl = data.titleImg;
                    link.shareUrl = "http://www.pigeon-app.example/wap/weibo/shareLink.html?weiboId=" + data.id;

                    ActivityUtil.startActivity((Activity) mContext, LinkWebViewActivity.class, link);
                }
            });
        }

        // Content types not listed hide all six media containers, leaving only the body text.
        if (!data.blogContentType.equals("Text") &&
                !data.blogContentType.equals("Images") &&
                !data.blogContentType.equals("Video") &&
                !data.blogContentType.equals("LongText") &&
                !data.blogContentType.equals("SellPigeon") &&
                !data.blogContentType.equals("ShareLink") &&
                !data.blogContentType.equals("AuctionPigeon")) {

            viewHolder.singleImageContainer.setVisibility(View.GONE);
            viewHolder.multiImageContainer.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.GONE);
            viewHolder.pigeonContainer.setVisibility(View.GONE);
            viewHolder.auctionContainer.setVisibility(View.GONE);
            viewHolder.linkContainer.setVisibility(View.GONE);

        }

    }

    /**
     * Fills the body of a repost: the reposter's header and counters come from getView, while this
     * method renders the embedded original post's text and media in the forward layout.
     */
    private void setForwardBlogView(ViewHolder viewHolder, final Blog data) {
        viewHolder.originalView.setVisibility(View.GONE);
        viewHolder.forwardView.setVisibility(View.VISIBLE);
        // Forced visible because a recycled row may come from a sale or auction post that hid it,
        // and reposts never take those paths.
        viewHolder.commentBtn.setVisibility(View.VISIBLE);

        viewHolder.originalContent.setText("");

        // Prepends the original author as a mention. Example: nickname "Ann", id "7", content
        // "nice @Bob@42@ bird" gives "@Ann@7@ :nice @Bob@42@ bird", which splits into ["", "Ann",
        // "7", " :nice ", "Bob", "42", " bird"]; the view shows "@Ann :nice @Bob bird" with two
        // mention users.
        String content = "@" + data.originalBlog.nickName + "@" + data.originalBlog.eUserId + "@ :" + data.originalBlog.content;
        List<AtUser> atUserList = new ArrayList<>();
        String[] atUsers = content.split("@");
        viewHolder.originalContent.setText("");
        for (int i = 0; i < atUsers.length; i++) {
            if (i % 3 == 1) {
                viewHolder.originalContent.append("@");
                viewHolder.originalContent.append(atUsers[i]);
            } else if (i % 3 == 2) {
                atUserList.add(new AtUser(atUsers[i], atUsers[i - 1]));
            } else if (i % 3 == 0) {
                viewHolder.originalContent.append(atUsers[i]);
            }
        }

        try {
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED, viewHolder.originalContent.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser data) {
                    // Tapping a mention inside the reposted text opens that user's personal page,
                    // including the prepended original author.
                    TaskManager.getInstance().personalExhibition(data.id, data.name, 1);
                }
            }, atUserList, mContext, (int) viewHolder.originalContent.getTextSize());

            viewHolder.originalContent.setText(spannableString);
            viewHolder.originalContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A text-only original hides the four media containers of the forward layout.
        if (data.originalBlog.blogContentType.equals("Text") == true) {
            viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
            viewHolder.originalMultiImg.setVisibility(View.GONE);
            viewHolder.originalVideoContainer.setVisibility(View.GONE);
            viewHolder.originalLinkContainer.setVisibility(View.GONE);
        }

        // Used for the grid cells and the video thumbnail inside the reposted body.
        RequestOptions options = new RequestOptions().centerCrop();

        if (data.originalBlog.blogContentType.equals("Images") == true) {

            viewHolder.originalVideoContainer.setVisibility(View.GONE);
            viewHolder.originalLinkContainer.setVisibility(View.GONE);

            // Same grid rules as for original posts: one image in the single view, two or three in
            // row one, four to six in two rows, all other counts in three rows, at most nine
            // cells.
            String[] images = data.originalBlog.imgs.split(",");

            if (images.length == 1) {

                if (TextUtils.isEmpty(images[0]) == true) {
                    viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.originalSingleImageContainer.setVisibility(View.VISIBLE);
                }

                viewHolder.originalMultiImg.setVisibility(View.GONE);

                // The single reposted image is loaded without centerCrop, matching the
                // original-post path.
                Glide.with(mContext).load(images[0]).into(viewHolder.originalImg);

                //查看图片大图
                viewHolder.originalImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        // As in the original-post path, the browser gets the full URL list and the
                        // tapped index.
                        bundle.putString("data", data.originalBlog.imgs);
                        ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                    }
                });

            } else if (images.length > 1 && images.length < 4) {

                viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
                viewHolder.originalMultiImg.setVisibility(View.VISIBLE);

                viewHolder.originalMultiOne.setVisibility(View.VISIBLE);
                viewHolder.originalMultiTwo.setVisibility(View.GONE);
                viewHolder.originalMultiThree.setVisibility(View.GONE);

                // Cells are written into originalImageViews, the forward layout's own nine views,
                // so they never overwrite the author-post grid.
                for (int i = 0; i < images.length; i++) {
                    Glide.with(mContext).load(images[i]).apply(options).into(viewHolder.originalImageViews[i]);
                    viewHolder.originalImageViews[i].setVisibility(View.VISIBLE);
                    viewHolder.originalImageViews[i].setClickable(true);


                    final int index = i;
                    viewHolder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // Leftover first-row cells stay INVISIBLE to keep the row width.
                for (int i = images.length; i < 3; i++) {
                    viewHolder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    viewHolder.originalImageViews[i].setClickable(false);
                }

            } else if (images.length > 3 && images.length < 7) {

                viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
                viewHolder.originalMultiImg.setVisibility(View.VISIBLE);

                viewHolder.originalMultiOne.setVisibility(View.VISIBLE);
                viewHolder.originalMultiTwo.setVisibility(View.VISIBLE);
                viewHolder.originalMultiThree.setVisibility(View.GONE);

                for (int i = 0; i < images.length; i++) {
                    Glide.with(mContext).load(images[i]).apply(options).into(viewHolder.originalImageViews[i]);
                    viewHolder.originalImageViews[i].setVisibility(View.VISIBLE);
                    viewHolder.originalImageViews[i].setClickable(true);

                    final int index = i;
                    viewHolder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }


                // Example: five images leave cell 5 invisible in row two.
                for (int i = images.length; i < 6; i++) {
                    viewHolder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    viewHolder.originalImageViews[i].setClickable(false);
                }
            } else {
                viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
                viewHolder.originalMultiImg.setVisibility(View.VISIBLE);

                viewHolder.originalMultiOne.setVisibility(View.VISIBLE);
                viewHolder.originalMultiTwo.setVisibility(View.VISIBLE);
                viewHolder.originalMultiThree.setVisibility(View.VISIBLE);

                for (int i = 0; i < images.length; i++) {

                    // Caps the reposted grid at nine cells, as in the original-post path.
                    if (i > 8) {
                        break;
                    }

                    Glide.with(mContext).load(images[i]).apply(options).into(viewHolder.originalImageViews[i]);
                    viewHolder.originalImageViews[i].setVisibility(View.VISIBLE);
                    viewHolder.originalImageViews[i].setClickable(true);

                    final int index = i;
                    viewHolder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });

                }

                // For nine or more images this loop does not run.
                for (int i = images.length; i < 9; i++) {
                    viewHolder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    viewHolder.originalImageViews[i].setClickable(false);
                }
            }
        }

        // For a reposted video the thumbnail image itself is the click target, and the player gets
        // the same two keys as for an original video.
        if (data.originalBlog.blogContentType.equals("Video") == true) {

            viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
            viewHolder.originalMultiImg.setVisibility(View.GONE);
            viewHolder.originalLinkContainer.setVisibility(View.GONE);

            viewHolder.originalVideoContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.originalBlog.videoImg).apply(options).into(viewHolder.originalVideo);
            viewHolder.originalVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.originalBlog.videoUrl);
                    bundle.putString("string", data.originalBlog.videoImg);
                    ActivityUtil.startActivity((Activity) mContext, VideoPlayerActivity.class, bundle);
                }
            });
        }

        // Reposted sale, long text and auction posts show only their text in the forward layout;
        // no card is drawn for them.
        if (data.originalBlog.blogContentType.equals("SellPigeon") == true ||
                data.originalBlog.blogContentType.equals("LongText") == true ||
                data.originalBlog.blogContentType.equals("AuctionPigeon") == true) {

            viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
            viewHolder.originalMultiImg.setVisibility(View.GONE);
            viewHolder.originalVideoContainer.setVisibility(View.GONE);
            viewHolder.originalLinkContainer.setVisibility(View.GONE);

        }

        // A reposted link shows a preview card; its click builds a Link the same way as the
        // original-post path, with a share address carrying the original post's id.
        if (data.originalBlog.blogContentType.equals("ShareLink") == true) {

            viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
            viewHolder.originalMultiImg.setVisibility(View.GONE);
            viewHolder.originalVideoContainer.setVisibility(View.GONE);

            viewHolder.originalLinkContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.originalBlog.titleImg).into(viewHolder.originalLinkImg);
            viewHolder.originalLinkText.setText(data.originalBlog.title);

            viewHolder.originalLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Link link = new Link();

                    link.url = data.originalBlog.shareUrl;
                    link.title = data.originalBlog.title;
                    link.content = data.originalBlog.title;
                    link.imgUrl = data.originalBlog.titleImg;
                    link.shareUrl = "http://m.pigeon-app.example/wap/weibo/shareLink.html?weiboId=" + data.originalBlog.id;

                    ActivityUtil.startActivity((Activity) mContext, LinkWebViewActivity.class, link);
                }
            });
        }

        // Unlisted content types hide all four media containers of the forward layout.
        if (!data.originalBlog.blogContentType.equals("Text") &&
                !data.originalBlog.blogContentType.equals("Images") &&
                !data.originalBlog.blogContentType.equals("Video") &&
                !data.originalBlog.blogContentType.equals("LongText") &&
                !data.originalBlog.blogContentType.equals("SellPigeon") &&
                !data.originalBlog.blogContentType.equals("ShareLink") &&
                !data.originalBlog.blogContentType.equals("AuctionPigeon")) {

            viewHolder.originalSingleImageContainer.setVisibility(View.GONE);
            viewHolder.originalMultiImg.setVisibility(View.GONE);
            viewHolder.originalVideoContainer.setVisibility(View.GONE);
            viewHolder.originalLinkContainer.setVisibility(View.GONE);

        }
    }

    /**
     * Follows the post's author. The request carries the user key and the author id, runs on the
     * io scheduler, and delivers results on the main thread so the dialog, toasts and
     * notifyDataSetChanged touch views on the UI thread.
     */
    private void follow(final Blog data) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), data.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // A loading dialog is shown when the subscription starts; both onComplete
                        // and onError dismiss it.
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
                        // Comparing from the literal handles a null status as a failure instead of
                        // throwing.
                        if ("success".equals(baseBean.getStatus()) == true) {
                            // The flag is changed on the shared Blog object, so the redraw and the
                            // next follow tap both see the new state.
                            data.currentUserIsConcerned = true;
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }


    /**
     * Mirror of follow: calls cancelAttention with the same arguments and clears
     * currentUserIsConcerned on success.
     */
    private void cancelAttention(final Blog data) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), data.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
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
                        if ("success".equals(baseBean.getStatus()) == true) {
                            data.currentUserIsConcerned = false;
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * Toggles the like on a post by id. No loading dialog is built at start, while onComplete and
     * onError still call dismissLoading.
     */
    private void prise(final Blog blog) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(), "" + blog.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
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
                        if ("success".equals(baseBean.getStatus()) == true) {
                            // The server's value is the new like state as a Boolean; the local
                            // count moves by one to match. Example: priseTimes 5 with value true
                            // becomes 6 and the liked icon shows on redraw; false would make it 4.
                            boolean prised = (Boolean) baseBean.getValue();
                            blog.currentUserIsPrised = prised;
                            if (prised == true) {
                                blog.priseTimes++;
                            } else {
                                blog.priseTimes--;
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Caches the row's child views after a single lookup and sizes the image grids to the screen
     * width.
     */
    static class ViewHolder {
        ImageView listItemWeiboPhoto;
        TextView listItemWeiboName;
        TextView content;
        TextView time;
        ImageView follow;

        /**
         * Containers for the author-post body: one large image, the three-row grid, and rows one
         * to three of that grid.
         */
        View singleImageContainer;
        View multiImageContainer;
        View imgContainer1;
        View imgContainer2;
        View imgContainer3;
        TextView readTimes;
        TextView publish;//转发
        TextView comment;//评论
        TextView support;//点赞

        View publishBtn;
        View commentBtn;
        View supportBtn;

        /* img */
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

        /**
         * Video block of the author-post body.
         */
        View videoContainer;
        ImageView videoThumb;

        View commentContainer;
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

        /**
         * Bodies toggled by blogType: exactly one of these two is shown for original and forward
         * posts.
         */
        View originalView;
        View forwardView;

        View linkContainer;
        ImageView linkImg;
        TextView linkText;

        View originalLinkContainer;
        ImageView originalLinkImg;
        TextView originalLinkText;

        /**
         * Sale card shown only for SellPigeon posts in the author-post body.
         */
        View pigeonContainer;
        TextView pigeonContent;//鸽子概述
        TextView price;
        TextView expenses;
        TextView btn;
        ImageView pigeonImg;

        TextView address;//地址
        ImageView menu;

        /**
         * Auction card shown only for AuctionPigeon posts in the author-post body.
         */
        View auctionContainer;
        ImageView auctionImg;
        TextView auctionTitle;
        TextView auctionSeller;
        TextView auctionPrice;
        TextView auctionCount;
        TextView auctionTime;

        /**
         * Index-ordered views of the two nine-cell grids; indexes 0 to 2 are row one, 3 to 5 row
         * two and 6 to 8 row three, which the image branches rely on.
         */
        ImageView imageViews[];
        ImageView originalImageViews[];

        /**
         * Resolves each child view once per inflated row. The ids must exist in the inflated
         * layout, because the sizing code below calls methods on several of these views directly.
         */
        ViewHolder(View rootView) {
            listItemWeiboPhoto = rootView.findViewById(R.id.list_item_weibo_photo);
            listItemWeiboName = rootView.findViewById(R.id.list_item_weibo_name);
            time = rootView.findViewById(R.id.time);
            content = rootView.findViewById(R.id.list_item_weibo_content);
            follow = rootView.findViewById(R.id.follow);

            singleImageContainer = rootView.findViewById(R.id.container);
            multiImageContainer = rootView.findViewById(R.id.container_top);
            imgContainer1 = rootView.findViewById(R.id.container1);
            imgContainer2 = rootView.findViewById(R.id.container2);
            imgContainer3 = rootView.findViewById(R.id.container3);

            readTimes = rootView.findViewById(R.id.textView);
            publish = rootView.findViewById(R.id.publish);
            comment = rootView.findViewById(R.id.comment);
            support = rootView.findViewById(R.id.support);

            publishBtn = rootView.findViewById(R.id.container4);
            commentBtn = rootView.findViewById(R.id.container5);
            supportBtn = rootView.findViewById(R.id.container6);

            img = rootView.findViewById(R.id.img);
            img1 = rootView.findViewById(R.id.img_1);
            img2 = rootView.findViewById(R.id.img_2);
            img3 = rootView.findViewById(R.id.img_3);
            img4 = rootView.findViewById(R.id.img_4);
            img5 = rootView.findViewById(R.id.img_5);
            img6 = rootView.findViewById(R.id.img_6);
            img7 = rootView.findViewById(R.id.img_7);
            img8 = rootView.findViewById(R.id.img_8);
            img9 = rootView.findViewById(R.id.img_9);

            videoContainer = rootView.findViewById(R.id.video_container);
            videoThumb = rootView.findViewById(R.id.list_item_container);

            commentContainer = rootView.findViewById(R.id.container_comment);

            fistCommentContainer = rootView.findViewById(R.id.container7);
            secondCommentContainer = rootView.findViewById(R.id.container8);
            fistComment = rootView.findViewById(R.id.comment1);
            secondComment = rootView.findViewById(R.id.comment2);

            originalContent = rootView.findViewById(R.id.original_content);

            originalSingleImageContainer = rootView.findViewById(R.id.original_container);
            originalImg = rootView.findViewById(R.id.original_img);

            originalMultiImg = rootView.findViewById(R.id.original_multi_img);
            originalMultiOne = rootView.findViewById(R.id.original_multi_one);
            originalMultiTwo = rootView.findViewById(R.id.original_multi_two);
            originalMultiThree = rootView.findViewById(R.id.original_multi_three);


            originalImg1 = rootView.findViewById(R.id.original_img_1);
            originalImg2 = rootView.findViewById(R.id.original_img_2);
            originalImg3 = rootView.findViewById(R.id.original_img_3);
            originalImg4 = rootView.findViewById(R.id.original_img_4);
            originalImg5 = rootView.findViewById(R.id.original_img_5);
            originalImg6 = rootView.findViewById(R.id.original_img_6);
            originalImg7 = rootView.findViewById(R.id.original_img_7);
            originalImg8 = rootView.findViewById(R.id.original_img_8);
            originalImg9 = rootView.findViewById(R.id.original_img_9);

            originalVideoContainer = rootView.findViewById(R.id.original_video_container);
            originalVideo = rootView.findViewById(R.id.original_video);

            originalView = rootView.findViewById(R.id.original);
            forwardView = rootView.findViewById(R.id.forward);

            linkContainer = rootView.findViewById(R.id.link_container);
            linkImg = rootView.findViewById(R.id.link_img);
            linkText = rootView.findViewById(R.id.link_text);

            originalLinkContainer = rootView.findViewById(R.id.original_link_container);
            originalLinkImg = rootView.findViewById(R.id.original_link_img);
            originalLinkText = rootView.findViewById(R.id.original_link_text);

            pigeonContainer = rootView.findViewById(R.id.pigeon_container);
            pigeonContent = rootView.findViewById(R.id.content);
            price = rootView.findViewById(R.id.price);
            expenses = rootView.findViewById(R.id.expenses);
            btn = rootView.findViewById(R.id.btn);
            pigeonImg = rootView.findViewById(R.id.iv_sale_photo);

            address = rootView.findViewById(R.id.address);
            menu = rootView.findViewById(R.id.menu);

            auctionContainer = rootView.findViewById(R.id.auction_container);
            auctionImg = rootView.findViewById(R.id.auction_img);
            auctionTitle = rootView.findViewById(R.id.auction_title);
            auctionSeller = rootView.findViewById(R.id.project);
            auctionPrice = rootView.findViewById(R.id.auction_price);
            auctionCount = rootView.findViewById(R.id.count);
            auctionTime = rootView.findViewById(R.id.auction_time);

            // Order matches img_1 to img_9, so images[i] goes into the (i+1)th cell.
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

            // Example: a screen width of 1080 gives a column of 270, each row 810 wide, each cell
            // 270 by 270 and the single image 540 by 810. Integer division drops the remainder, so
            // 1081 gives the same sizes.
            int colum = ScreenUtils.getScreenWidth() / 4;

            // One LayoutParams object, taken from the first row, is assigned to all three rows
            // here and to the three forward rows below, so they share one instance.
            ViewGroup.LayoutParams params = imgContainer1.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth() / 4 * 3;
            imgContainer1.setLayoutParams(params);
            imgContainer2.setLayoutParams(params);
            imgContainer3.setLayoutParams(params);

            // The first cell's LayoutParams is reused for all eighteen grid cells, sized to one
            // column square.
            ViewGroup.LayoutParams imgParams = img1.getLayoutParams();
            imgParams.height = colum;
            imgParams.width = colum;
            for (ImageView image : imageViews) {
                image.setLayoutParams(imgParams);
            }

            // The large single image is two columns wide and three tall; the same params are later
            // given to the forward layout's single image.
            ViewGroup.LayoutParams singleImgParams = img.getLayoutParams();
            singleImgParams.width = colum * 2;
            singleImgParams.height = colum * 3;

            img.setLayoutParams(singleImgParams);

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

            // The forward layout's rows and cells get the same shared params, so both grids have
            // identical dimensions.
            originalMultiOne.setLayoutParams(params);
            originalMultiTwo.setLayoutParams(params);
            originalMultiThree.setLayoutParams(params);

            for (ImageView image : originalImageViews) {
                image.setLayoutParams(imgParams);
            }

            originalImg.setLayoutParams(singleImgParams);

        }
    }
}
