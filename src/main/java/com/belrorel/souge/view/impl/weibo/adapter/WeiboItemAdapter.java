/*
 * Binds a list of Blog posts to reusable feed rows and handles each row's actions. getView
 * recycles rows through a ViewHolder kept in the view tag. It fills the author line, the @-mention
 * text, the counters, the follow button or owner menu, and a two-comment preview. It then passes
 * the body to setOriginalBlogView or setForwardBlogView according to blogType, and those switch
 * media containers on blogContentType. Follow, unfollow, like and delete are Retrofit calls
 * observed on the main thread; on success they change the Blog in place, or remove it from mData,
 * and call notifyDataSetChanged so rows are rebound.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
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
import com.belrorel.souge.view.impl.other.WeiboDetailActivity;
import com.belrorel.souge.view.impl.pay.CashierWeiboPopularizeActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.WeiboPublishCommentActivity;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Displayed values are read from the Blog objects in the inherited mData list on every bind. The
 * network callbacks below therefore write their results into those Blog objects and show them by
 * calling notifyDataSetChanged, rather than by editing row views directly.
 */
public class WeiboItemAdapter extends BaseAdapterImpl<Blog> {

    private  Dialog dialog;
    private ArrayList<String> list;
    private String url;
    private  MyIUiListener mIUiListener;

    /**
     * The context given here is kept by the base class as mContext. Click handlers later cast it
     * to Activity, FragmentActivity and AppCompatActivity, so a non-Activity context would make
     * those clicks throw ClassCastException.
     */
    public WeiboItemAdapter(Context context) {
        super(context);
    }

    /**
     * Builds or reuses the row for the Blog at position. Every listener is reassigned on each call
     * and captures that call's data, so a recycled row never acts on the post it showed before.
     * Likewise every visibility choice is made again here or in the two body helpers, because a
     * reused view keeps whatever state its last bind left.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder holder;
        // Only a null convertView inflates the layout and creates a ViewHolder, which does the
        // findViewById lookups and grid sizing once per row. Reused rows get their holder back
        // from the tag set just below.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_weibo_listview_item_layout, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // data is final so the anonymous listeners created below can capture it; each of them
        // therefore refers to the post bound in this call.
        final Blog data = mData.get(position);
        //加载发博头像
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        // The avatar is loaded with an optional circle crop. Tapping it opens the author's home
        // screen with the author id under "data", the nickname under "name" and index 0.
        Glide.with(mContext).load(data.getHeadImg()).apply(options).into(holder.listItemWeiboPhoto);
        holder.listItemWeiboPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                intent.putExtra("data",data.eUserId);
                intent.putExtra("name",data.nickName);
                intent.putExtra("index",0);
                mContext.startActivity(intent);
            }
        });
        // For the signed-in user's own posts, a nickname longer than 8 characters gets a line
        // break after its eighth character. A nickname longer than 16 is first cut to 15
        // characters plus "...". Example: a 20-character name becomes its first 15 characters,
        // then "...", with a break inserted after character 8. A 12-character name just gets the
        // break. Names of other users are shown unchanged.
        StringBuilder builder = new StringBuilder(data.getNickName());
        if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(data.eUserId) && builder.length() > 8) {
            if (builder.length() > 16) {
                builder = new StringBuilder(builder.substring(0, 15));
                builder.append("...");
            }
            builder.insert(8, "\n");
        }
        holder.listItemWeiboName.setText(builder);

        // The creation date is shown as a span relative to now by TimeUtils, and the address is
        // shown as stored.
        holder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreateDate()));
        holder.address.setText(data.address);


        //按“@”拆分内容，提取被@的用户
        List<AtUser> atUserList = new ArrayList<>();
        // Content marks mentions as "@name@id@", so splitting on "@" gives a repeating cycle of
        // plain text, name and id. For "hi @Bob@42@ ok" the pieces are "hi ", "Bob", "42" and "
        // ok". Index 0 is appended as text, index 1 as "@Bob", index 2 only creates an AtUser from
        // "42" and "Bob", and index 3 is text again. The view therefore shows "hi @Bob ok", and
        // the id stays out of the visible text.
        String[] strings = data.content.split("@");
        // The view is cleared first because a recycled row still holds the previous post's text,
        // and the loop below only appends.
        holder.content.setText("");
        for (int i = 0; i < strings.length; i++) {
            // i % 3 tracks the position inside the text/name/id cycle. A lone "@" inside plain
            // text is taken as the start of a name, which shifts every later piece by one
            // position.
            int j = i % 3;
            if (j == 1) {
                holder.content.append("@");
                holder.content.append(strings[i]);
            } else if (j == 2) {
                // The AtUser is built from the id piece and the name piece before it. The
                // collected list is handed to the span builder together with the visible text.
                AtUser atUser = new AtUser(strings[i], strings[i - 1]);
                atUserList.add(atUser);
            } else {
                holder.content.append(strings[i]);
            }
        }
        //特殊字符显示
        try {
            // The assembled plain text is turned into a SpannableString with mention and emotion
            // spans, using the at-user list and the view's current text size. Tapping a mention
            // opens that user's home screen with the same extras as the avatar. If building the
            // spans throws, the stack trace is printed and the plain appended text stays in the
            // view.
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(-65536, holder.content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data",atUser.id);
                    intent.putExtra("name",atUser.name);
                    intent.putExtra("index",0);
                    mContext.startActivity(intent);
                }
            }, atUserList, mContext, (int) (holder.content.getTextSize()));
            holder.content.setText(spannableString);
            // LinkMovementMethod is what lets clickable spans in a TextView react to taps; without
            // it the mention spans would be drawn but not clickable.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the text opens the sale or auction detail for those post types and the post
        // detail otherwise. The two pigeon screens are started from TaskManager's current context
        // rather than mContext, so that context must also be an Activity.
        if (data.blogContentType.equals("SellPigeon")) {
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });
        } else if (data.blogContentType.equals("AuctionPigeon")) {
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionBuyerPigeonDetailActivity.class, data.auctionPigeon);
                }
            });
        } else {
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) mContext, WeiboDetailActivity.class, data);
                }
            });
        }


        // The counters are turned into strings before setText, so a number is never passed to
        // setText(int), which would treat it as a string resource id.
        holder.readTimes.setText("阅读人数 " + data.readTimes);

        holder.publish.setText("" + data.forwardTimes);

        holder.comment.setText("" + data.commentTimes);

        holder.support.setText("" + data.priseTimes);
        // The like icon follows currentUserIsPrised and is drawn at its intrinsic size to the left
        // of the count.
        Drawable drawable = null;
        if (data.currentUserIsPrised) {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        holder.support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Liking needs a signed-in user; otherwise TaskManager's login flow is started and nothing
        // is sent. prise toggles the like on the server and takes the new state from the reply.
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

        // The forward button opens the share or forward dialog that showForwardWeiboDialogFragment
        // picks by content type, again only after login.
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

        // Commenting opens the comment editor with only the post id. This button is hidden further
        // down for sale and auction posts.
        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity((Activity) mContext, WeiboPublishCommentActivity.class, data.id);
                } else {
                    TaskManager.getInstance().login();
                }

            }
        });

        // Only the post's author sees the overflow menu instead of the follow button; other users
        // and signed-out viewers get the follow button. popularizeBtn is set GONE in all three
        // cases. Only the author's branch gives it a listener, which starts the payment screen for
        // this post id with request code 556.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(data.eUserId)) {
                holder.follow.setVisibility(View.GONE);
                holder.menu.setVisibility(View.VISIBLE);
                holder.popularizeBtn.setVisibility(View.GONE);
                holder.popularizeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.startActivityForResult((Activity) mContext, CashierWeiboPopularizeActivity.class, data.id, 556);
                    }
                });
            } else {
                holder.follow.setVisibility(View.VISIBLE);
                holder.menu.setVisibility(View.GONE);
                holder.popularizeBtn.setVisibility(View.GONE);
            }
        } else {
            holder.follow.setVisibility(View.VISIBLE);
            holder.menu.setVisibility(View.GONE);
            holder.popularizeBtn.setVisibility(View.GONE);
        }
        // The follow icon is chosen from currentUserIsConcerned on every bind. After follow or
        // cancelAttention flips that flag and calls notifyDataSetChanged, the icon changes through
        // this line.
        if (data.currentUserIsConcerned) {
            holder.follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {
            holder.follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }
        // A click sends the opposite of the current state: unfollow when already following, follow
        // otherwise. Signed-out users are sent to login instead.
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

        // The owner menu is a PopupMenu anchored to the menu icon and built anew on each click
        // from the delete menu resource.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu1 = new PopupMenu(mContext, holder.menu);
                menu1.getMenuInflater().inflate(R.menu.menu_delete, menu1.getMenu());
                //通过反射强制显示菜单图标
                try {
                    // PopupMenu does not show item icons by default, so its private mPopup helper
                    // is read by reflection and told to force icons. If the field is missing or
                    // inaccessible in the PopupMenu in use, the exception is printed and the menu
                    // still opens, only without icons.
                    Field field = menu1.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    MenuPopupHelper mHelper = (MenuPopupHelper) field.get(menu1);
                    mHelper.setForceShowIcon(true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // The item listener is attached after show(); this works because item clicks can
                // only arrive later, from user input.
                menu1.show();
                menu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // menu_2 asks for confirmation before deleting, and menu_4 opens the same
                        // share or forward dialog as the forward button. Both are plain ifs, so an
                        // item matching neither id does nothing.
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
                        // Returning false reports the item click as not consumed by this listener.
                        return false;
                    }
                });

            }
        });

        //显示内容（原创或转发）
        if (data.blogType.equals("original")) {
            // blogType picks which body block is shown. A value other than "original" or "forward"
            // leaves both blocks as the recycled row had them.
            setOriginalBlogView(holder, data);
        } else if (data.blogType.equals("forward")) {
            setForwardBlogView(holder, data);

        }

        //显示博主前两条评论
        if (data.commentList == null || data.commentList.isEmpty()) {
            // The preview shows at most the first two entries of commentList; a null or empty list
            // hides the whole comment area.
            holder.commentContainer.setVisibility(View.GONE);
        } else {
            holder.commentContainer.setVisibility(View.VISIBLE);
            // The commenter's name is coloured holo_blue_light over its full length. It is
            // followed by ":" and the comment text passed through
            // SpanStringUtils.getEmotionContent. The TextView is cleared first because append
            // keeps whatever a recycled row held.
            SpannableString fistString = new SpannableString(data.commentList.get(0).username);
            fistString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, data.commentList.get(0).username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.fistComment.setText("");
            holder.fistComment.append(fistString);
            holder.fistComment.append(":");
            holder.fistComment.append(SpanStringUtils.getEmotionContent(1,mContext, holder.fistComment, data.commentList.get(0).getContent()));
            // The second line is shown only when there are at least two comments and is hidden
            // otherwise. This way a row reused from a post with two comments does not keep a stale
            // second line.
            if (data.commentList.size() > 1) {
                holder.secondCommentContainer.setVisibility(View.VISIBLE);
                SpannableString secondString = new SpannableString(data.commentList.get(1).username);
                secondString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, data.commentList.get(1).username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.secondComment.setText("");
                holder.secondComment.append(secondString);
                holder.secondComment.append(":");
                holder.secondComment.append(SpanStringUtils.getEmotionContent(1,mContext, holder.secondComment, data.commentList.get(1).getContent()));
            } else {
                holder.secondCommentContainer.setVisibility(View.GONE);
            }
        }

        // The whole row opens the same screen as a tap on the text. Sale and auction posts also
        // hide the comment button. Every other type shows it again, which is needed because an
        // earlier bind of this row may have hidden it.
        if (data.blogContentType.equals("SellPigeon")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) mContext, SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });
            holder.commentBtn.setVisibility(View.GONE);
        } else if (data.blogContentType.equals("AuctionPigeon")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) mContext, AuctionBuyerPigeonDetailActivity.class, data.auctionPigeon);
                }
            });
            holder.commentBtn.setVisibility(View.GONE);
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity((Activity) mContext, WeiboDetailActivity.class, data);
                }
            });
            holder.commentBtn.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Shows the post's own body block, hides the forward block, and fills media by
     * blogContentType. The type checks are separate ifs over fixed strings. Each matching branch
     * sets all six media containers: single image, image grid, video, link, sale card and auction
     * card. The last check hides all six for unrecognised types, so no container keeps a recycled
     * row's state.
     */
    private void setOriginalBlogView(final ViewHolder holder, final Blog data) {
        holder.originalView.setVisibility(View.VISIBLE);
        holder.forwardView.setVisibility(View.GONE);
        //文字、链接、图片、文章表现方式
        //文字（隐藏图片、视频等视图）
        if (data.blogContentType.equals("Text")) {
            // Text posts show only the text already set in getView, so every media container is
            // hidden.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
        }

        // centerCrop fills each square thumbnail by cropping the edges of images that are not
        // square. The same options object is reused for the grid cells and the video cover.
        RequestOptions options = new RequestOptions().centerCrop();
        //图片
        if (data.blogContentType.equals("Images")) {
            // imgs holds comma-separated URLs. An empty imgs splits into one empty string, so it
            // reaches the one-image branch with the single container hidden. The count then
            // chooses the layout: 1 gives the single image, 2–3 one grid row, 4–6 two rows, and 7
            // or more three rows.
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            String[] imgUrls = data.imgs.split(",");
            if (imgUrls.length == 1) {
                if (TextUtils.isEmpty(imgUrls[0])) {
                    holder.singleImageContainer.setVisibility(View.GONE);
                } else {
                    holder.singleImageContainer.setVisibility(View.VISIBLE);
                }
                holder.multiImageContainer.setVisibility(View.GONE);
                // A fixed image-resize query is appended so that a reduced-width version is
                // requested. This relies on the stored URLs having no query string of their own.
                String imgUrl = imgUrls[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(mContext).load(imgUrl).apply(options).into(holder.img);
                // Tapping the single image opens the image browser at index 0 with the whole
                // comma-separated imgs string, the same string that was split here.
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        bundle.putString("data", data.imgs);
                        ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                    }
                });
            } else if (imgUrls.length > 1 && imgUrls.length < 4) {
                // With 2 or 3 images only the first grid row is shown, and it keeps its three
                // fixed-size cells.
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.GONE);
                holder.imgContainer3.setVisibility(View.GONE);
                // index is copied into a final local so that each click listener opens the browser
                // at its own image; the changing loop variable itself cannot be captured.
                for (int i = 0; i < imgUrls.length; i++) {
                    final int index = i;
                    String imgUrl = imgUrls[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext).load(imgUrl).apply(options).into(holder.imageViews[index]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    holder.imageViews[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                // Unused cells in a visible row are made INVISIBLE rather than GONE so the shown
                // images keep their column positions, and they are marked unclickable. For 2
                // images only cell 2 is hidden here; cells 3–8 sit in rows that are GONE.
                for (int i = imgUrls.length; i < 3; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            } else if (imgUrls.length >= 4 && imgUrls.length < 7) {
                // With 4 to 6 images the first two rows are shown. For 5 images, cells 0–4 are
                // loaded and cell 5 is made INVISIBLE by the loop below.
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.GONE);
                for (int i = 0; i < imgUrls.length; i++) {
                    final int index = i;
                    String imgUrl = imgUrls[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext).load(imgUrl).apply(options).into(holder.imageViews[index]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    holder.imageViews[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = imgUrls.length; i < 6; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            } else {
                // Seven or more images use all three rows.
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.VISIBLE);

                for (int i = 0; i < imgUrls.length; i++) {
                    // The loop stops after index 8 because there are only nine cells. With 12 URLs
                    // the first nine are shown, while the browser still receives the full list.
                    if (i > 8) {
                        break;
                    }
                    final int index = i;
                    String imgUrl = imgUrls[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(mContext).load(imgUrl).apply(options).into(holder.imageViews[index]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    holder.imageViews[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                // With 9 or more URLs this loop starts at or past the last cell and does nothing.
                for (int i = imgUrls.length; i < 9; i++) {
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            }
        }

        //视频
        if (data.blogContentType.equals("Video")) {
            // Video posts show the cover from videoImg. Tapping the container opens the player
            // with videoUrl under "data" and the cover under "string".
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.videoImg).apply(options).into(holder.videoThumb);
            holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.videoUrl);
                    bundle.putString("string", data.videoImg);
                    ActivityUtil.startActivity((Activity) mContext, VideoPlayerActivity.class, bundle);
                }
            });
        }

        //文章（隐藏图片等视图）
        if (data.blogContentType.equals("LongText")) {
            // Long-text posts have no media block in the list row, so all six containers are
            // hidden.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);

        }
        //出售信鸽
        if (data.blogContentType.equals("SellPigeon")) {
            // Sale posts show a pigeon card built from sellPigeonDetail. It has the title, the
            // price and the transport cost formatted by MoneyLongToString.convert, and the title
            // image. sellPigeonDetail must be non-null for this type.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.VISIBLE);
            holder.pigeonContent.setText(data.sellPigeonDetail.title);
            holder.price.setText(MoneyLongToString.convert(data.sellPigeonDetail.pigeonPrice));
            //运送费
            holder.expenses.setText(MoneyLongToString.convert(data.sellPigeonDetail.transportationExpenses));
            // The card button opens the sale detail from TaskManager's current context, like the
            // text click in getView.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });
            Glide.with(mContext).load(data.sellPigeonDetail.getTitleImg()).into(holder.pigeonImg);
        }
        //拍卖信鸽
        if (data.blogContentType.equals("AuctionPigeon")) {
            // Auction posts show the cover with a cross-fade, the lot description, the seller's
            // nickname and the current price formatted with a currency sign. The bid count is
            // shown as "/" followed by the count and a fixed suffix.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.auctionPigeon.titleImg)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.auctionImg);
            holder.auctionTitle.setText(data.auctionPigeon.detailContent);
            holder.auctionSeller.setText(data.auctionPigeon.nickName);
            holder.auctionPrice.setText(MoneyLongToString.convertWith¥(data.auctionPigeon.currentPrice));
            holder.auctionCount.setText("/" + data.auctionPigeon.bidTimes + "次出价");
            // While endDate is still ahead of the device clock, the span from the post's
            // currentTime to endDate is shown by TimeUtils.getFitTimeSpan, with 3 as its last
            // argument; otherwise the ended label is shown. The test uses the device's current
            // time, but the displayed span starts from currentTime.
            if (data.auctionPigeon.endDate - TimeUtils.getNowTimeMills() > 0) {
                holder.auctionTime.setText(TimeUtils.getFitTimeSpan(data.auctionPigeon.currentTime, data.auctionPigeon.endDate, 3));
            } else {
                holder.auctionTime.setText("已结拍");
            }
        }
        //分享外部链接
        if (data.blogContentType.equals("ShareLink")) {
            // Shared-link posts show the link's title image and title. A tap builds a Link with
            // url from shareUrl, with title and content both set to the title and imgUrl from
            // titleImg. Its shareUrl is a fixed share page address followed by this post's id. The
            // Link is then opened in the web view activity.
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
                public void onClick(View view) {
                    Link link = new Link();
                    link.url = data.shareUrl;
                    link.title = data.title;
                    link.content = data.title;
                    link.imgUrl = data.titleImg;
                    link.shareUrl = "http://m.pigeon-app.example/wap/weibo/shareLink.html?weiboId=" + data.id;


                    ActivityUtil.startActivity((Activity) mContext, LinkWebViewActivity.class, link);
                }
            });

        }

        //未知的微博类型，隐藏所有附加内容视图
        if (!data.blogContentType.equals("Text") && !data.blogContentType.equals("Images") && !data.blogContentType.equals("Video") && !data.blogContentType.equals("LongText") && !data.blogContentType.equals("SellPigeon") && !data.blogContentType.equals("ShareLink") && !data.blogContentType.equals("AuctionPigeon")) {
            // Any blogContentType outside the seven handled strings hides all media, leaving only
            // the text from getView.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.auctionContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the forward block and fills it from originalBlog, the post being forwarded; the
     * forwarder's own words are already in the content view from getView. Only four containers are
     * managed here: single image, grid, video and link. originalBlog must be non-null for forward
     * posts.
     */
    private void setForwardBlogView(final ViewHolder holder, final Blog data) {
        holder.originalView.setVisibility(View.GONE);
        holder.forwardView.setVisibility(View.VISIBLE);
        holder.originalContent.setText("");
        //原微博内容前拼接“@昵称@用户id@”，再按“@”拆分
        String original = "@" + data.originalBlog.nickName + "@" + data.originalBlog.eUserId + "@ :" + data.originalBlog.content;
        List<AtUser> atUserList = new ArrayList<>();
        String strings[] = original.split("@");
        holder.originalContent.setText("");
        // This is the same three-step cycle as in getView. Because the prefix fills exactly one
        // cycle, mentions in the original text start at index 3 and stay aligned.
        for (int i = 0; i < strings.length; i++) {
            int j = i % 3;
            if (j == 1) {
                holder.originalContent.append("@");
                holder.originalContent.append(strings[i]);
            } else if (j == 2) {
                AtUser atUser = new AtUser(strings[i], strings[i - 1]);
                atUserList.add(atUser);
            } else {
                holder.originalContent.append(strings[i]);
            }
        }
        //特殊字符显示
        try {
            // Mention and emotion spans are built as for the main text, so tapping the prepended
            // author name opens the original author's home screen.
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(-65536, holder.originalContent.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data",atUser.id);
                    intent.putExtra("name",atUser.name);
                    intent.putExtra("index",0);
                    mContext.startActivity(intent);
                }
            }, atUserList, mContext, (int) (holder.originalContent.getTextSize()));
            holder.originalContent.setText(spannableString);
            holder.originalContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the quoted text opens the detail of the forwarding post, data, and not of
        // originalBlog.
        holder.originalContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) mContext, WeiboDetailActivity.class, data);
            }
        });
        //文字
        if (data.originalBlog.blogContentType.equals("Text")) {
            // Text originals hide all four media containers of the forward block.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);

        }

        RequestOptions options = new RequestOptions().centerCrop();
        //图片
        if (data.originalBlog.blogContentType.equals("Images")) {
            // Image originals use the same 1 / 2–3 / 4–6 / 7+ layout as setOriginalBlogView,
            // writing into originalImageViews and opening the browser with originalBlog.imgs. The
            // single image here loads without the centerCrop options, while the grid cells use
            // them.
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
            String[] imgUrls = data.originalBlog.imgs.split(",");
            if (imgUrls.length == 1) {
                if (TextUtils.isEmpty(imgUrls[0])) {
                    holder.originalSingleImageContainer.setVisibility(View.GONE);
                } else {
                    holder.originalSingleImageContainer.setVisibility(View.VISIBLE);
                }
                holder.originalMultiImg.setVisibility(View.GONE);
                String imgUrl = imgUrls[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(mContext).load(imgUrl).into(holder.originalImg);
                holder.originalImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        bundle.putString("data", data.originalBlog.imgs);
                        ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                    }
                });
            } else if (imgUrls.length > 1 && imgUrls.length < 4) {
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.GONE);
                holder.originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < imgUrls.length; i++) {
                    final int index = i;
                    String imgUrl = imgUrls[i] + "?x-oss-process=image/resize,w_200,limit_0";

                    Glide.with(mContext).load(imgUrl).apply(options).into(holder.originalImageViews[index]);
                    holder.originalImageViews[index].setVisibility(View.VISIBLE);
                    holder.originalImageViews[index].setClickable(true);
                    holder.originalImageViews[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = imgUrls.length; i < 3; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            } else if (imgUrls.length >= 4 && imgUrls.length < 7) {
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.VISIBLE);
                holder.originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < imgUrls.length; i++) {
                    final int index = i;
                    String imgUrl = imgUrls[i] + "?x-oss-process=image/resize,w_200,limit_0";


                    Glide.with(mContext).load(imgUrl).apply(options).into(holder.originalImageViews[index]);
                    holder.originalImageViews[index].setVisibility(View.VISIBLE);
                    holder.originalImageViews[index].setClickable(true);
                    holder.originalImageViews[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = imgUrls.length; i < 6; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            } else {
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.VISIBLE);
                holder.originalMultiThree.setVisibility(View.VISIBLE);

                for (int i = 0; i < imgUrls.length; i++) {
                    // As in the own-post grid, the loop stops after the ninth cell.
                    if (i > 8) {
                        break;
                    }
                    final int index = i;
                    String imgUrl = imgUrls[i] + "?x-oss-process=image/resize,w_200,limit_0";

                    Glide.with(mContext).load(imgUrl).apply(options).into(holder.originalImageViews[index]);
                    holder.originalImageViews[index].setVisibility(View.VISIBLE);
                    holder.originalImageViews[index].setClickable(true);
                    holder.originalImageViews[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = imgUrls.length; i < 9; i++) {
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            }
        }

        //视频
        if (data.originalBlog.blogContentType.equals("Video")) {
            // Video originals show the cover in originalVideo. The click listener sits on that
            // image rather than on the container.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.originalBlog.videoImg).apply(options).into(holder.originalVideo);
            holder.originalVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.originalBlog.videoUrl);
                    bundle.putString("string", data.originalBlog.videoImg);
                    ActivityUtil.startActivity((Activity) mContext, VideoPlayerActivity.class, bundle);

                }
            });
        }

        //出售信鸽、文章、拍卖信鸽（隐藏图片等视图）

        if (data.originalBlog.blogContentType.equals("SellPigeon") || data.originalBlog.blogContentType.equals("LongText") || data.originalBlog.blogContentType.equals("AuctionPigeon")) {
            // Sale, long-text and auction originals show no media in the forward block; the sale
            // and auction cards are not used for forwarded posts.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }
        //分享外部链接
        if (data.originalBlog.blogContentType.equals("ShareLink")) {
            // Link originals show a link card. Its Link is filled as for own link posts, but from
            // originalBlog, and the share page address ends with originalBlog.id.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.originalBlog.titleImg).into(holder.originalLinkImg);
            holder.originalLinkText.setText(data.originalBlog.title);
            holder.originalLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

        //未知的微博类型，隐藏所有附加内容视图
        if (!data.originalBlog.blogContentType.equals("Text") && !data.originalBlog.blogContentType.equals("Images") && !data.originalBlog.blogContentType.equals("Video") && !data.originalBlog.blogContentType.equals("LongText") && !data.originalBlog.blogContentType.equals("SellPigeon") && !data.originalBlog.blogContentType.equals("ShareLink") && !data.originalBlog.blogContentType.equals("AuctionPigeon")) {
            // Unrecognised original types hide all four forward containers.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a follow request for the post's author with the user key on the io scheduler and
     * handles the reply on the main thread. A loading dialog opens in onStart. On a "success"
     * status the post is marked as followed and the list is rebound, so the icon changes;
     * otherwise a retry toast appears. Only this Blog is updated, so other rows by the same author
     * keep their old follow state.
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
                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // The status is compared as "success".equals(...), so a null status counts
                        // as failure rather than throwing.
                        if ("success".equals(bean.getStatus())) {
                            data.currentUserIsConcerned = true;
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An RxJava observer gets either onError or onComplete, never both, so
                        // each ending path closes the loading dialog itself before any toast.
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Works like follow but calls the cancelAttention endpoint. On success currentUserIsConcerned
     * is cleared, so the next bind shows the add-follow icon and a further click sends follow
     * again.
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
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.getStatus())) {
                            data.currentUserIsConcerned = false;
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Sends a like toggle for the post id, converted to a string, without opening a loading
     * dialog; dismissLoading is still called from onError and onComplete.
     */
    private void prise(final Blog data) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(), "" + data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.getStatus())) {
                            // The reply's value carries the new like state, and the count moves by
                            // one to match. With priseTimes 4, true gives 5 and the liked icon,
                            // while false gives 3 and the plain icon. The count is adjusted
                            // locally, not reloaded, so it can differ from the server's total.
                            boolean currentIsPrised = (boolean) bean.getValue();
                            data.currentUserIsPrised = currentIsPrised;
                            if (currentIsPrised) {
                                data.priseTimes++;
                            } else {
                                data.priseTimes--;
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }


    /**
     * Deletes the post on the server while a loading dialog is shown. onNext toasts the message
     * the server put in value before checking the status. On "success" the Blog is removed from
     * mData and the list is rebound, so the row disappears without a reload. Errors only close the
     * dialog and show no message.
     */
    private void deleteWeibo(final Blog data) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .deleteBlog(TaskManager.getInstance().getUserKey(), data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在删除", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        showToast(bean.getValue());
                        if (bean.getStatus().equals("success")) {
                            // The Blog is removed by object rather than by position, so rows that
                            // shifted while the request ran do not change what is removed.
                            mData.remove(data);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Shows a confirmation alert, with mContext cast to Activity. Only the first button calls
     * deleteWeibo; the second does nothing.
     */
    private void deleteDialog(final Blog data) {
        MyDialogListener mlistener = new MyDialogListener() {
            @Override
            public void onFirst() {
                deleteWeibo(data);
            }

            @Override
            public void onSecond() {

            }
        };
        StyledDialog.buildMdAlert((Activity) mContext, "提示", "确认要删除这条微博吗？", mlistener).show();
    }

    //分享微博
    public void showForwardWeiboDialogFragment(Blog data) {
        // Chooses the share dialog by content type. Sale posts pass sellPigeonDetail to
        // SharePigeonFragment, auction posts pass auctionPigeon to ShareAuctionPigeonFragment, and
        // other posts pass the whole Blog to PublishFragment, each as a Serializable under "data".
        // The method is public and repeats the login check, so callers outside getView get the
        // same gate.
        if (TaskManager.getInstance().isLogin()) {
            if (data.blogContentType.equals("SellPigeon")) {
                DialogFragment dialogFragment = new SharePigeonFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data.sellPigeonDetail);
                dialogFragment.setArguments(bundle);
                // The dialogs are shown through the activity's support FragmentManager. mContext
                // must therefore be a FragmentActivity here and an AppCompatActivity in the last
                // branch. The pigeon dialogs and the forward dialog use different tags.
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                dialogFragment.show(ft, "share_fragment");
            } else if (data.blogContentType.equals("AuctionPigeon")) {
                DialogFragment dialogFragment = new ShareAuctionPigeonFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data.auctionPigeon);
                dialogFragment.setArguments(bundle);
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                dialogFragment.show(ft, "share_fragment");

            } else {
                DialogFragment publishFragment = new PublishFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                publishFragment.setArguments(bundle);
                FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                publishFragment.show(ft, "weibo_share_fragment");
            }
        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * Holds one row's views for reuse and, once per inflated row, sizes the image grids from the
     * screen width. imageViews and originalImageViews list the nine grid cells of each block in
     * numeric order, so a URL's index in imgs is also its cell index.
     */
    static
    class ViewHolder {
        ImageView listItemWeiboPhoto;
        TextView listItemWeiboName, time;
        TextView content;
        ImageView follow;
        /**
         * Their roles follow from their use in setOriginalBlogView: container is the single-image
         * box, container_top the image grid, and container1 to container3 its three rows.
         */
        View singleImageContainer, multiImageContainer, imgContainer1, imgContainer2, imgContainer3;
        TextView readTimes, publish, comment, support;
        /**
         * These views take the clicks for forward, comment and like, whose counts are shown in
         * publish, comment and support.
         */
        View publishBtn, commentBtn, supportBtn;
        ImageView img, img1, img2, img3, img4, img5, img6, img7, img8, img9;
        View videoContainer;
        ImageView videoThumb;
        View commentContainer, secondCommentContainer, fistCommentContainer;
        TextView fistComment, secondComment;

        TextView originalContent;
        View originalSingleImageContainer;
        ImageView originalImg;
        View originalMultiImg, originalMultiOne, originalMultiTwo, originalMultiThree;
        ImageView originalImg1, originalImg2, originalImg3, originalImg4, originalImg5, originalImg6, originalImg7, originalImg8, originalImg9;
        /**
         * Both arrays are filled in the constructor with the nine img and originalImg views, from
         * 1 to 9.
         */
        ImageView[] imageViews, originalImageViews;
        View originalVideoContainer;
        ImageView originalVideo;

        View originalView, forwardView;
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
        TextView auctionTitle, auctionSeller, auctionPrice, auctionCount, auctionTime;
        TextView popularizeBtn;


        /**
         * Each findViewById lookup and size calculation runs only here, once per inflated row;
         * recycled rows skip it because the holder comes back from the view tag.
         */
        ViewHolder(View view) {
            listItemWeiboPhoto = (ImageView) view.findViewById(R.id.list_item_weibo_photo);
            listItemWeiboName = (TextView) view.findViewById(R.id.list_item_weibo_name);
            time = view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.list_item_weibo_content);
            follow = (ImageView) view.findViewById(R.id.follow);
            singleImageContainer = (View) view.findViewById(R.id.container);
            multiImageContainer = (View) view.findViewById(R.id.container_top);
            imgContainer1 = (View) view.findViewById(R.id.container1);
            imgContainer2 = (View) view.findViewById(R.id.container2);
            imgContainer3 = (View) view.findViewById(R.id.container3);
            // readTimes is bound to the generic textView id.
            readTimes = (TextView) view.findViewById(R.id.textView);
            publish = (TextView) view.findViewById(R.id.publish);
            comment = (TextView) view.findViewById(R.id.comment);
            support = (TextView) view.findViewById(R.id.support);
            publishBtn = (View) view.findViewById(R.id.container4);
            commentBtn = (View) view.findViewById(R.id.container5);
            supportBtn = (View) view.findViewById(R.id.container6);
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
            videoContainer = (View) view.findViewById(R.id.video_container);
            videoThumb = (ImageView) view.findViewById(R.id.list_item_container);
            commentContainer = (View) view.findViewById(R.id.container_comment);
            fistCommentContainer = (View) view.findViewById(R.id.container7);
            secondCommentContainer = (View) view.findViewById(R.id.container8);
            fistComment = (TextView) view.findViewById(R.id.comment1);
            secondComment = (TextView) view.findViewById(R.id.comment2);


            originalContent = (TextView) view.findViewById(R.id.original_content);
            originalSingleImageContainer = (View) view.findViewById(R.id.original_container);
            originalImg = (ImageView) view.findViewById(R.id.original_img);
            originalMultiImg = (View) view.findViewById(R.id.original_multi_img);
            originalMultiOne = (View) view.findViewById(R.id.original_multi_one);
            originalMultiTwo = (View) view.findViewById(R.id.original_multi_two);
            originalMultiThree = (View) view.findViewById(R.id.original_multi_three);
            originalImg1 = (ImageView) view.findViewById(R.id.original_img_1);
            originalImg2 = (ImageView) view.findViewById(R.id.original_img_2);
            originalImg3 = (ImageView) view.findViewById(R.id.original_img_3);
            originalImg4 = (ImageView) view.findViewById(R.id.original_img_4);
            originalImg5 = (ImageView) view.findViewById(R.id.original_img_5);
            originalImg6 = (ImageView) view.findViewById(R.id.original_img_6);
            originalImg7 = (ImageView) view.findViewById(R.id.original_img_7);
            originalImg8 = (ImageView) view.findViewById(R.id.original_img_8);
            originalImg9 = (ImageView) view.findViewById(R.id.original_img_9);
            originalVideoContainer = (View) view.findViewById(R.id.original_video_container);
            originalVideo = (ImageView) view.findViewById(R.id.original_video);

            originalView = (View) view.findViewById(R.id.original);
            forwardView = (View) view.findViewById(R.id.forward);

            linkContainer = (View) view.findViewById(R.id.link_container);
            linkImg = (ImageView) view.findViewById(R.id.link_img);
            linkText = (TextView) view.findViewById(R.id.link_text);
            originalLinkContainer = (View) view.findViewById(R.id.original_link_container);
            originalLinkImg = (ImageView) view.findViewById(R.id.original_link_img);
            originalLinkText = (TextView) view.findViewById(R.id.original_link_text);

            pigeonContainer = (View) view.findViewById(R.id.pigeon_container);
            pigeonContent = (TextView) view.findViewById(R.id.content);
            price = (TextView) view.findViewById(R.id.price);
            expenses = (TextView) view.findViewById(R.id.expenses);
            btn = (TextView) view.findViewById(R.id.btn);
            pigeonImg = (ImageView) view.findViewById(R.id.iv_sale_photo);
            address = (TextView) view.findViewById(R.id.address);
            menu = (ImageView) view.findViewById(R.id.menu);

            auctionContainer = view.findViewById(R.id.auction_container);
            auctionImg = view.findViewById(R.id.auction_img);
            auctionTitle = view.findViewById(R.id.auction_title);
            auctionSeller = view.findViewById(R.id.project);
            auctionPrice = view.findViewById(R.id.auction_price);
            auctionCount = view.findViewById(R.id.count);
            auctionTime = view.findViewById(R.id.auction_time);
            popularizeBtn = view.findViewById(R.id.popularize);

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

            // Each grid cell is a square one quarter of the screen wide, and each row is three
            // cells wide. On a 1080-pixel screen, cells are 270 by 270 and rows are 810 wide. The
            // single image is a square two fifths of the width, 432 by 432 on the same screen.
            // Integer division drops remainders, so 1082 / 4 also gives 270.
            int childWidth = ScreenUtils.getScreenWidth() / 4;

            // One LayoutParams object, taken from imgContainer1, is assigned to all six grid rows.
            // Another, taken from img1, goes to all eighteen cells. Changing either object later
            // would therefore resize every view that shares it.
            ViewGroup.LayoutParams containerLayout = imgContainer1.getLayoutParams();
            containerLayout.width = (ScreenUtils.getScreenWidth() / 4) * 3;
            imgContainer1.setLayoutParams(containerLayout);
            imgContainer2.setLayoutParams(containerLayout);
            imgContainer3.setLayoutParams(containerLayout);

            ViewGroup.LayoutParams imgLayout = img1.getLayoutParams();
            imgLayout.height = childWidth;
            imgLayout.width = childWidth;
            for (ImageView imageView : imageViews) {
                imageView.setLayoutParams(imgLayout);
            }

            ViewGroup.LayoutParams imgLayout2 = img.getLayoutParams();
            imgLayout2.width = ScreenUtils.getScreenWidth() / 5 * 2;
            imgLayout2.height = ScreenUtils.getScreenWidth() / 5 * 2;
            img.setLayoutParams(imgLayout2);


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

            originalMultiOne.setLayoutParams(containerLayout);
            originalMultiTwo.setLayoutParams(containerLayout);
            originalMultiThree.setLayoutParams(containerLayout);

            for (ImageView imageView : originalImageViews) {
                imageView.setLayoutParams(imgLayout);
            }

            // originalImg shares the single-image parameters object with img.
            originalImg.setLayoutParams(imgLayout2);


        }


    }

    /**
     * A share-result callback that turns each outcome into a short toast for success, failure or
     * cancel; warnings are ignored.
     */
    class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWarning(int i) {

        }
    }

}
