/*
 * Binds a mixed feed of Blog posts and GoodsRecord sale listings into a RecyclerView, using the
 * inherited list and one holder type per item class. Each bind clears and refills a recycled
 * holder: text is parsed into mention spans, media blocks are shown or hidden by content type, and
 * click listeners open detail, image, video, link or profile screens. Follow, like and delete
 * actions call Retrofit services on the io scheduler and handle results on the main thread. On
 * success they edit the shared list or the bound item in place, then call notifyDataSetChanged so
 * rows are rebound from that changed state.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.view.impl.other.WeiboDetailActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on the superclass for the item list and the plain context field. The Normal hooks index
 * that list directly with the position they receive. Blog and GoodsRecord items may be interleaved
 * in any order.
 */
public class WeiboWrapperRecyclerAdapter extends WrapperRecyclerAdapter {
    /**
     * View-type codes returned by getItemViewTypeNormal and matched in onCreateViewHolderNormal.
     * Within this adapter they only need to differ from each other.
     */
    private final int TYPE_ONE = 0x0a;
    private final int TYPE_TWO = 0x0b;

    /**
     * Kept alongside the inherited context because dialogs, menus and ActivityUtil calls cast it
     * to Activity. The adapter therefore has to be built with an Activity, or those taps fail with
     * a ClassCastException.
     */
    private Context mContext;
    public WeiboWrapperRecyclerAdapter(Context context){
        super(context);
        mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderNormal(ViewGroup parent, int viewType) {
        // Feed posts get the full post layout and sale listings get the listing layout. Null is
        // returned for any other code, but getItemViewTypeNormal only yields these two.
        if (viewType==TYPE_ONE){
            View view=LayoutInflater.from(context).inflate(R.layout.fragment_weibo_listview_item_layout,parent,false);
            return new WeiboHolder(view);
        }
        if (viewType==TYPE_TWO) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_weibo_listview_sale_pigeon, parent, false);
            return new SalePigeonHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolderNormal(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than on the view type. The two checks are
        // independent, and a holder is only ever one of the classes, so at most one bind runs. The
        // item at the position must match the holder's class or the cast throws.
        if(holder instanceof WeiboHolder) {
            final Blog blog = (Blog) list.get(position);
            bindBlog(((WeiboHolder) holder), blog);
        }
        if (holder instanceof SalePigeonHolder){
            final GoodsRecord detail=(GoodsRecord) list.get(position);
            bindSellPigeonDetail((SalePigeonHolder) holder,detail);
        }
    }

    @Override
    public int getItemViewTypeNormal(int position) {
        // Any item that is not a Blog is reported as a sale listing, so onBindViewHolderNormal
        // will cast it to GoodsRecord. Adding a third item class needs a new code here and a new
        // branch in both other hooks.
        if (list.get(position) instanceof Blog){
            return TYPE_ONE;
        }
        return TYPE_TWO;
    }

    /**
     * Fills a sale-listing row: picture, read count, title with mention spans, price and transport
     * cost. It also wires a button that opens the listing detail and an overflow menu that offers
     * deletion.
     */
    private void bindSellPigeonDetail(final SalePigeonHolder holder,final GoodsRecord data) {
        Glide.with(mContext).load(data.getTitleImg()).into(holder.img);
        holder.readTimes.setText(data.readTimes);
        List<AtUser> list = new ArrayList<>();
        // Mentions are stored inside the text as name@x@ segments, so splitting on @ yields
        // repeating triples. Index%3==0 is plain text, 1 is a display name shown after "@", and 2
        // is kept only in an AtUser and never displayed. For "hi @Tom@42@ there" the parts are "hi
        // ", "Tom", "42", " there". The view shows "hi @Tom there", and one AtUser is built from
        // "42" and "Tom".
        String content[] = data.title.split("@");
        // Cleared first because the holder is recycled and the loop below only appends.
        holder.content.setText("");
        for (int i = 0; i < content.length; i++) {
            if (i % 3 == 1) {
                holder.content.append("@");
                holder.content.append(content[i]);
            } else if (i % 3 == 2) {
                list.add(new AtUser(content[i], content[i - 1]));
            } else {
                holder.content.append(content[i]);
            }
        }

        SpannableString spannableString = null;
        try {
            // Rebuilds the appended text into a span string, passing red as the span colour, the
            // collected AtUser list and the view's text size for emotion images. A tapped mention
            // starts WeiboHomeNewActivity with that AtUser's id and name and index 0. If span
            // building throws, the stack trace is printed and the plain appended text stays on
            // screen.
            spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED, holder.content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                    intent.putExtra("data", atUser.id);
                    intent.putExtra("name", atUser.name);
                    intent.putExtra("index", 0);
                    mContext.startActivity(intent);
                }
            }, list, mContext, (int) holder.content.getTextSize());
            holder.content.setText(spannableString);
            // LinkMovementMethod is what lets clickable spans inside a TextView respond to taps.
            // Without it the mention spans render but do nothing.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Price and transport cost come preformatted as strings from the record's own getters.
        holder.price.setText(data.getPigeonPriceByString());
        holder.expenses.setText(data.getTransportationExpensesByString());
        // Starts SalePigeonDetailActivity with this record. It is launched from the context
        // TaskManager reports as current rather than from mContext.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh PopupMenu is built on every tap, anchored to this row's menu icon and
                // inflated from menu_delete.
                PopupMenu popupMenu=new PopupMenu(mContext,holder.menu);
                popupMenu.getMenuInflater().inflate(R.menu.menu_delete,popupMenu.getMenu());
                Field mFieldPopup= null;
                try {
                    // Reaches PopupMenu's private mPopup helper by reflection so item icons are
                    // forced to show. If the field is missing or inaccessible, the exception is
                    // printed and the menu still opens without forced icons.
                    mFieldPopup = popupMenu.getClass().getDeclaredField("mPopup");
                    mFieldPopup.setAccessible(true);
                    MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popupMenu);
                    mPopup.setForceShowIcon(true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                popupMenu.show();
                // Registered after show(), which still works because the listener is only
                // consulted when an item is tapped. Only menu_2 acts. The deleteDialog overload is
                // picked at compile time from data's static type, GoodsRecord here.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id==R.id.menu_2){
                            deleteDialog(data);
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation before deleting a sale listing. The first button runs delete and the
     * second button's callback is empty. The Activity cast needs mContext to be an Activity.
     */
    private void deleteDialog(final GoodsRecord detail) {
        StyledDialog.buildMdAlert((Activity) mContext, "提示", "确认要删除这条鸽子信息吗？",
                new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        delete(detail);
                    }

                    @Override
                    public void onSecond() {

                    }
                }).show();
    }

    private void delete(final GoodsRecord detail) {
        // Deletes the listing on the server, sending the logged-in user's key and the record id as
        // a string. The request runs on the io scheduler and callbacks run on the main thread,
        // which the toasts, dialogs and list edits require.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SaleService.class)
                .delete(TaskManager.getInstance().getUserKey(), "" + detail.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed in onComplete or onError,
                        // whichever ends the stream.
                        StyledDialog.buildLoading(mContext, "正在删除", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        // The server's message is toasted whatever the status. Only a status equal
                        // to "success" removes the row.
                        Toast.makeText(mContext, response.getValue(), Toast.LENGTH_SHORT).show();
                        if (response.getStatus().equals("success")) {
                            // Removes the first list element equal to this record.
                            // notifyDataSetChanged then rebinds every row, so later items shift up
                            // by one.
                            list.remove(detail);
                            notifyDataSetChanged();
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
     * Fills a post row in a fixed order: header, parsed text, counters, like icon, action
     * listeners, follow or menu visibility, the own or forwarded body, and up to two preview
     * comments. Each view whose state depends on the post is set on every bind, because holders
     * are reused across posts.
     */
    private void bindBlog(final WeiboHolder holder, final Blog data) {
        // optionalCircleCrop renders the author avatar as a circle.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(data.getHeadImg()).apply(options).into(holder.listItemWeiboPhoto);
        holder.listItemWeiboName.setText(data.getNickName());
        // The creation date is shown as a span relative to now via TimeUtils.
        holder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreateDate()));
        List<AtUser> list = new ArrayList<>();
        // Uses the same triple parsing as the sale listing. For "a@Ann@7@ b" the view shows "a
        // @Ann b", and one AtUser is collected from "7" and "Ann".
        String content[] = data.content.split("@");
        holder.content.setText("");
        for(int i=0;i<content.length;i++){
            if (i%3==1){
                holder.content.append("@");
                holder.content.append(content[i]);
            }else if(i%3==2){
                list.add(new AtUser(content[i],content[i-1]));
            }else {
                holder.content.append(content[i]);
            }
        }

        SpannableString spannableString = null;
        try {
            spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED,
                    holder.content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                        @Override
                        public void onSpanClick(AtUser atUser) {
                            Intent intent=new Intent(mContext, WeiboHomeNewActivity.class);
                            intent.putExtra("data",atUser.id);
                            intent.putExtra("name",atUser.name);
                            intent.putExtra("index",0);
                            mContext.startActivity(intent);
                        }
                    },list,mContext,(int) holder.content.getTextSize());
            holder.content.setText(spannableString);
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The read-count label prefix is joined to the raw readTimes value.
        holder.readTimes.setText("阅读人数 "+data.readTimes);
        // Concatenating with "" hands setText a CharSequence. A bare int would be read as a string
        // resource id.
        holder.publish.setText(""+data.forwardTimes);
        holder.comment.setText(""+data.commentTimes);
        holder.support.setText(""+data.priseTimes);
        Drawable dra;
        // The like icon reflects currentUserIsPrised, which prise() updates. Both branches set the
        // icon, so a recycled row never keeps another post's icon.
        if (data.currentUserIsPrised){
            dra=mContext.getResources().getDrawable(R.mipmap.ic_prised);
        }else {
            dra=mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        // Places the chosen drawable to the left of the like count at its intrinsic size.
        holder.support.setCompoundDrawablesWithIntrinsicBounds(dra,null,null,null);

        // Liking needs a session: logged-out users are sent to TaskManager's login instead of
        // calling prise.
        holder.supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()){
                    prise(data);
                }else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // Opens WeiboDetailActivity with this post.
        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) mContext,WeiboDetailActivity.class,data);
            }
        });

        // The author of the post sees the overflow menu and not the follow icon. Everyone else,
        // including logged-out users, sees the follow icon. Authorship means the logged-in user's
        // uid equals the post's eUserId.
        if (TaskManager.getInstance().isLogin()){
            if (TaskManager.getInstance().getUser().uid.equals(data.eUserId)){
                holder.follow.setVisibility(View.GONE);
                holder.menu.setVisibility(View.VISIBLE);
            }else {
                holder.follow.setVisibility(View.VISIBLE);
                holder.menu.setVisibility(View.GONE);
            }
        }else {
            holder.follow.setVisibility(View.VISIBLE);
            holder.menu.setVisibility(View.GONE);
        }
        // Follow icon state comes from currentUserIsConcerned, which follow and cancelAttention
        // rewrite for every post by the same author.
        if (data.currentUserIsConcerned) {
            holder.follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {
            holder.follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }
        // Tapping toggles the follow state: a followed author is unfollowed and any other author
        // is followed. Logged-out users are sent to login instead.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (data.currentUserIsConcerned) {
                        cancelAttention(data);
                    } else {
                        follow(data);
                    }
                }else{
                    TaskManager.getInstance().login();
                }
            }
        });
        // The same forced-icon popup as the sale listing. Here data is a Blog, so menu_2 reaches
        // deleteDialog(Blog) and, through it, deleteWeibo.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu=new PopupMenu(mContext,holder.menu);
                popupMenu.getMenuInflater().inflate(R.menu.menu_delete,popupMenu.getMenu());
                Field mFieldPopup= null;
                try {
                    mFieldPopup = popupMenu.getClass().getDeclaredField("mPopup");
                    mFieldPopup.setAccessible(true);
                    MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popupMenu);
                    mPopup.setForceShowIcon(true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id==R.id.menu_2){
                            deleteDialog(data);
                        }
                        return false;
                    }
                });
            }
        });

        // Only "original" and "forward" are handled. Each helper shows its own block and hides the
        // other one.
        if (data.blogType.equals("original")){
            setOriginalBlogView(holder,data);
        }else if (data.blogType.equals("forward")){
            setForwardBlogView(holder,data);
        }
        // Previews at most the first two entries of commentList. A null or empty list hides the
        // whole comment block.
        if (data.commentList==null||data.commentList.isEmpty()){
            holder.commentContainer.setVisibility(View.GONE);
        }else {
            holder.commentContainer.setVisibility(View.VISIBLE);
            // The username is coloured holo blue light over its full length, followed by ":" and
            // the comment body with emotion codes converted. For username "Li" and body "ok", the
            // row shows "Li:ok" with "Li" in blue.
            SpannableString span1 = new SpannableString(data.commentList.get(0).username);
            span1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, data.commentList.get(0).username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.fistComment.setText("");
            holder.fistComment.append(span1);
            holder.fistComment.append(":");
            holder.fistComment.append(SpanStringUtils.getEmotionContent(1,mContext,holder.fistComment,data.commentList.get(0).getContent()));
            // The second preview line appears only with two or more comments. Otherwise its
            // container is hidden, so a reused row does not show a stale comment.
            if (data.commentList.size()>1){
                holder.secondCommentContainer.setVisibility(View.VISIBLE);
                SpannableString span2 = new SpannableString(data.commentList.get(1).username);
                span2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_light)), 0, data.commentList.get(1).username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.secondComment.setText("");
                holder.secondComment.append(span2);
                holder.secondComment.append(":");
                holder.secondComment.append(SpanStringUtils.getEmotionContent(1,mContext,holder.secondComment,data.commentList.get(1).getContent()));
            }else {
                holder.secondCommentContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the post's author on the server. On success, every Blog in the list with the same
     * eUserId is marked followed, not just this one, so all that author's rows switch icons on the
     * rebind. Any other status only shows a retry toast.
     */
    private void follow(final Blog blog){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(),blog.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is dismissed in onError or onComplete.
                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        if ("success".equals(response.getStatus())) {
                            // mark every blog of the followed user
                            Iterator iterator = list.iterator();
                            // Sale listings and other non-Blog items are skipped. TextUtils.equals
                            // treats two null ids as equal and one null id as different.
                            while (iterator.hasNext()) {
                                Object item = iterator.next();
                                if (item instanceof Blog && TextUtils.equals(((Blog) item).eUserId, blog.eUserId)) {
                                    ((Blog) item).currentUserIsConcerned = true;
                                }
                            }
                            notifyDataSetChanged();
                        }else {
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
     * Mirror of follow: it unfollows the author and clears currentUserIsConcerned on every Blog by
     * that eUserId when the status is "success".
     */
    private void cancelAttention(final Blog blog){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(),blog.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        if ("success".equals(response.getStatus())) {
                            // unmark every blog of the unfollowed user
                            Iterator iterator = list.iterator();
                            // The same author-wide walk as in follow, but the flag is set to
                            // false.
                            while (iterator.hasNext()) {
                                Object item = iterator.next();
                                if (item instanceof Blog && TextUtils.equals(((Blog) item).eUserId, blog.eUserId)) {
                                    ((Blog) item).currentUserIsConcerned = false;
                                }
                            }
                            notifyDataSetChanged();
                        }else {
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
     * Toggles the like on the server. The response value is the new liked state, and the local
     * count is moved by one to match, with no refetch. For example, priseTimes 5 with value true
     * becomes 6 with the liked icon; value false gives 4 and the plain icon.
     */
    private void prise(final Blog blog){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(),""+blog.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        if ("success".equals(response.getStatus())) {
                            // Unboxing assumes the server sends a boolean value. The flag is
                            // written onto the bound Blog object, so the rebind below picks it up.
                            boolean v = (Boolean) response.getValue();
                            blog.currentUserIsPrised=v;
                            if (v) {
                                blog.priseTimes+=1;
                            } else {
                                blog.priseTimes-=1;
                            }
                            notifyDataSetChanged();
                        }else {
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
     * Shows the body of a post by its own author, picking one media block by blogContentType and
     * hiding the rest. The type checks are separate if statements; each type is a distinct string,
     * so only one media block applies. The SellPigeon check's else branch also runs for every
     * other type.
     */
    private void setOriginalBlogView(WeiboHolder holder, final Blog data) {
        holder.originalView.setVisibility(View.VISIBLE);
        holder.forwardView.setVisibility(View.GONE);
        // Plain text posts hide all five media blocks.
        if (data.blogContentType.equals("Text")){//文字微博
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
        }
        // centerCrop is applied to grid thumbnails and the video thumbnail. The single large image
        // and the link image load without it.
        RequestOptions options = new RequestOptions().centerCrop();
        if (data.blogContentType.equals("Images")){//图片微博 原
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            // imgs is a comma-separated URL list. An empty string splits into one empty element,
            // so the single-image branch sees length 1 and hides its container.
            final String imgs[]=data.imgs.split(",");
            // The count picks the layout: 1 uses the large single image, 2–3 one grid row, 4–6 two
            // rows, and 7 or more three rows. For example, 5 URLs show rows one and two, fill
            // slots 0–4 and leave slot 5 invisible.
            if (imgs.length==1){//单图
                if (TextUtils.isEmpty(imgs[0])){
                    holder.singleImageContainer.setVisibility(View.GONE);
                }else {
                    holder.singleImageContainer.setVisibility(View.VISIBLE);
                }
                holder.multiImageContainer.setVisibility(View.GONE);
                // The load runs even when the URL is empty; the container is hidden in that case.
                Glide.with(mContext).load(imgs[0]).into(holder.img);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image browser receives the tapped index and the whole comma string,
                        // so it can page through every image of the post.
                        Bundle data1=new Bundle();
                        data1.putInt("index",0);
                        data1.putString("data",data.imgs);
                        ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class,data1);
                    }
                });
            }else if (imgs.length>1&&imgs.length<4){
                // Only the first row is shown. Rows two and three are GONE, so slots 3–8 need no
                // reset here.
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.GONE);
                holder.imgContainer3.setVisibility(View.GONE);
                // Each filled slot is made visible and clickable again, because a recycled holder
                // may have hidden it. The listener captures its own index.
                for(int i=0;i<imgs.length;i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index=i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data1=new Bundle();
                            data1.putInt("index",index);
                            data1.putString("data",data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class,data1);
                        }
                    });
                }
                // Unused slots in the visible row become INVISIBLE rather than GONE, which keeps
                // the thumbnails aligned. They are also made unclickable, so a listener left from
                // a previous post cannot fire. With 2 images only slot 2 is cleared.
                for(int i=imgs.length;i<3;i++){
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }

            }else if(imgs.length>=4&&imgs.length<7){
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.GONE);
                for(int i=0;i<imgs.length;i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index=i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data1=new Bundle();
                            data1.putInt("index",index);
                            data1.putString("data",data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class,data1);
                        }
                    });
                }
                for(int i=imgs.length;i<6;i++){
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            }else {
                holder.singleImageContainer.setVisibility(View.GONE);
                holder.multiImageContainer.setVisibility(View.VISIBLE);
                holder.imgContainer1.setVisibility(View.VISIBLE);
                holder.imgContainer2.setVisibility(View.VISIBLE);
                holder.imgContainer3.setVisibility(View.VISIBLE);
                // At most nine thumbnails are filled. The loop stops after index 8 even if more
                // URLs are listed, and the clearing loop below then runs no iterations.
                for(int i=0;i<imgs.length&&i<=8;i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.imageViews[i]);
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    holder.imageViews[i].setClickable(true);
                    final int index=i;
                    holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data1=new Bundle();
                            data1.putInt("index",index);
                            data1.putString("data",data.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class,data1);
                        }
                    });
                }
                for(int i=imgs.length;i<9;i++){
                    holder.imageViews[i].setVisibility(View.INVISIBLE);
                    holder.imageViews[i].setClickable(false);
                }
            }
        }if (data.blogContentType.equals("Video")){//视频微博
            // Video posts show the thumbnail. Tapping the container passes the video URL under
            // "data" and the thumbnail URL under "string" to VideoPlayerActivity.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.videoImg).apply(options).into(holder.videoThumb);
            holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data1=new Bundle();
                    data1.putString("data",data.videoUrl);
                    data1.putString("string",data.videoImg);
                    ActivityUtil.startActivity((Activity) mContext, VideoPlayerActivity.class,data1);
                }
            });
        }if (data.blogContentType.equals("LongText")){//长文微博
            // Long-text posts hide every media block, the same as plain text.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
        }if (data.blogContentType.equals("SellPigeon")){//鸽子
            // A sale post in the feed shows the listing title and image, and formats price and
            // transport cost through MoneyLongToString. It also hides the comment button. The else
            // branch restores that button for all other types, which recycled holders need.
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.VISIBLE);
            holder.pigeonContent.setText(data.sellPigeonDetail.title);
            holder.price.setText(MoneyLongToString.convert(data.sellPigeonDetail.pigeonPrice));
            holder.expenses.setText(MoneyLongToString.convert(data.sellPigeonDetail.transportationExpenses));
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the embedded listing's detail, launched from TaskManager's current
                    // context like the sale-listing row.
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data.sellPigeonDetail);
                }
            });
            Glide.with(mContext).load(data.sellPigeonDetail.getTitleImg()).into(holder.pigeonImg);
            holder.commentBtn.setVisibility(View.GONE);
        }else {
            holder.commentBtn.setVisibility(View.VISIBLE);
        }
        // Shared-link posts show the title and image. Tapping opens LinkWebViewActivity with a
        // Link whose title doubles as its content and whose share URL is a fixed page address with
        // this post's id appended.
        if (data.blogContentType.equals("ShareLink")){//分享微博
            holder.singleImageContainer.setVisibility(View.GONE);
            holder.multiImageContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.pigeonContainer.setVisibility(View.GONE);
            holder.linkContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.titleImg).into(holder.linkImg);
            holder.linkText.setText(data.title);
            holder.linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Link linkInfo=new Link();
                    linkInfo.url=data.shareUrl;
                    linkInfo.title=data.title;
                    linkInfo.content=data.title;
                    linkInfo.imgUrl=data.titleImg;
                    linkInfo.shareUrl="http://m.share.example/wap/weibo/shareLink.html?weiboId="+data.id;
                    ActivityUtil.startActivity((Activity) mContext,LinkWebViewActivity.class,linkInfo);
                }
            });
        }
    }
    /**
     * Shows a forwarded post: a mention of the original author, the original text, then the
     * original's media chosen by its type. This view has no pigeon block, so SellPigeon originals
     * show no media.
     */
    private void setForwardBlogView(WeiboHolder holder, final Blog data) {
        holder.originalView.setVisibility(View.GONE);
        holder.forwardView.setVisibility(View.VISIBLE);
        holder.originalContent.setText("");
        String originalUserId;
        String originalName="@"+data.originalBlog.nickName;
        originalUserId="@"+data.originalBlog.eUserId;
        // The author is turned into a mention by placing "@nick@uid@ :" ahead of the text, so the
        // shared triple parser handles it. With nick "Ann", uid "9" and text "hi", the parts are
        // "", "Ann", "9", " :hi". The view shows "@Ann :hi" and one AtUser is built from "9" and
        // "Ann".
        String content=originalName+originalUserId+"@ :"+data.originalBlog.content;
        List<AtUser> list = new ArrayList<>();
        String cont[] = content.split("@");
        holder.originalContent.setText("");
        for(int i=0;i<cont.length;i++){
            if (i%3==1){
                holder.originalContent.append("@");
                holder.originalContent.append(cont[i]);
            }else if(i%3==2){
                list.add(new AtUser(cont[i],cont[i-1]));
            }else {
                holder.originalContent.append(cont[i]);
            }
        }

        SpannableString spannableString = null;
        try {
            // The same span step as the other rows. Mentions inside the original text are parsed
            // as well, because the triples continue after the author prefix.
            spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED, holder.originalContent.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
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

        // Text originals hide all four of the forwarded media blocks.
        if (data.originalBlog.blogContentType.equals("Text")){//文字微博
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }
        RequestOptions options = new RequestOptions().centerCrop();
        if (data.originalBlog.blogContentType.equals("Images")){//图片微博 原
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
            // The same comma split and count-based layout as the own-post body, but applied to the
            // original post's images and the original grid views.
            final String imgs[]=data.originalBlog.imgs.split(",");
            if (imgs.length==1){//单图
                if (TextUtils.isEmpty(imgs[0])){
                    holder.originalSingleImageContainer.setVisibility(View.GONE);

                }else {
                    holder.originalSingleImageContainer.setVisibility(View.VISIBLE);
                }
                holder.originalMultiImg.setVisibility(View.GONE);
                Glide.with(mContext).load(imgs[0]).into(holder.originalImg);
                holder.originalImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data1=new Bundle();
                        data1.putInt("index",0);
                        data1.putString("data",data.originalBlog.imgs);
                        ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class,data1);
                    }
                });
            }else if (imgs.length>1&&imgs.length<4){
                // Forwarded layout for 2–3 images, using only the first original row.
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.GONE);
                holder.originalMultiThree.setVisibility(View.GONE);
                for(int i=0;i<imgs.length;i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.originalImageViews[i]);
                    holder.originalImageViews[i].setVisibility(View.VISIBLE);
                    holder.originalImageViews[i].setClickable(true);
                    final int index=i;
                    holder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data1=new Bundle();
                            data1.putInt("index",index);
                            data1.putString("data",data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class,data1);
                        }
                    });
                }
                for(int i=imgs.length;i<3;i++){
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }

            }else if(imgs.length>=4&&imgs.length<7){
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.VISIBLE);
                holder.originalMultiThree.setVisibility(View.GONE);
                for(int i=0;i<imgs.length;i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.originalImageViews[i]);
                    holder.originalImageViews[i].setVisibility(View.VISIBLE);
                    holder.originalImageViews[i].setClickable(true);
                    final int index=i;
                    holder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data1=new Bundle();
                            data1.putInt("index",index);
                            data1.putString("data",data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class,data1);
                        }
                    });
                }
                for(int i=imgs.length;i<6;i++){
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            }else {
                holder.originalSingleImageContainer.setVisibility(View.GONE);
                holder.originalMultiImg.setVisibility(View.VISIBLE);
                holder.originalMultiOne.setVisibility(View.VISIBLE);
                holder.originalMultiTwo.setVisibility(View.VISIBLE);
                holder.originalMultiThree.setVisibility(View.VISIBLE);
                // The nine-thumbnail cap applies here too.
                for(int i=0;i<imgs.length&&i<=8;i++){
                    Glide.with(mContext).load(imgs[i]).apply(options).into(holder.originalImageViews[i]);
                    holder.originalImageViews[i].setVisibility(View.VISIBLE);
                    holder.originalImageViews[i].setClickable(true);
                    final int index=i;
                    holder.originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data1=new Bundle();
                            data1.putInt("index",index);
                            data1.putString("data",data.originalBlog.imgs);
                            ActivityUtil.startActivity((Activity) mContext, ImageBrowseActivity.class,data1);
                        }
                    });
                }
                for(int i=imgs.length;i<9;i++){
                    holder.originalImageViews[i].setVisibility(View.INVISIBLE);
                    holder.originalImageViews[i].setClickable(false);
                }
            }
        }if (data.originalBlog.blogContentType.equals("Video")){//视频微博
            // For forwarded videos the tap target is the thumbnail image itself, not its
            // container.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.originalBlog.videoImg).apply(options).into(holder.originalVideo);
            holder.originalVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data1=new Bundle();
                    data1.putString("data",data.originalBlog.videoUrl);
                    data1.putString("string",data.originalBlog.videoImg);
                    ActivityUtil.startActivity((Activity) mContext, VideoPlayerActivity.class,data1);
                }
            });
        }if (data.originalBlog.blogContentType.equals("SellPigeon")||data.originalBlog.blogContentType.equals("LongText")){//鸽子、长文
            // Sale and long-text originals both hide every forwarded media block.
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.GONE);
        }
        // The link block mirrors the own-post version, but uses the original post's fields and id.
        if (data.originalBlog.blogContentType.equals("ShareLink")){//分享微博
            holder.originalSingleImageContainer.setVisibility(View.GONE);
            holder.originalMultiImg.setVisibility(View.GONE);
            holder.originalVideoContainer.setVisibility(View.GONE);
            holder.originalLinkContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.originalBlog.titleImg).into(holder.originalLinkImg);
            holder.originalLinkText.setText(data.originalBlog.title);
            holder.originalLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Link linkInfo=new Link();
                    linkInfo.url=data.originalBlog.shareUrl;
                    linkInfo.title=data.originalBlog.title;
                    linkInfo.content=data.originalBlog.title;
                    linkInfo.imgUrl=data.originalBlog.titleImg;
                    linkInfo.shareUrl="http://m.share.example/wap/weibo/shareLink.html?weiboId="+data.originalBlog.id;
                    ActivityUtil.startActivity((Activity) mContext,LinkWebViewActivity.class,linkInfo);
                }
            });
        }
    }

    /**
     * Holds every view of the post layout, covering both the own-post and forwarded blocks. It
     * sizes both image grids and single images from the screen width once, at creation.
     */
    public static class WeiboHolder extends BaseViewHolder{

        ImageView listItemWeiboPhoto;
        TextView listItemWeiboName;
        TextView time;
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
        ImageView[] imageViews;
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
        ImageView[] originalImageViews;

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

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        /**
         * The inflated item view, set in the constructor and exposed through getView and setView.
         */
        private View view;

        public WeiboHolder(View itemView) {
            super(itemView);
            listItemWeiboPhoto=(ImageView)itemView.findViewById(R.id.list_item_weibo_photo);
            listItemWeiboName=itemView.findViewById(R.id.list_item_weibo_name);
            time=itemView.findViewById(R.id.time);
            content=itemView.findViewById(R.id.list_item_weibo_content);
            follow=itemView.findViewById(R.id.follow);
            singleImageContainer=itemView.findViewById(R.id.container);
            multiImageContainer=itemView.findViewById(R.id.container_top);
            imgContainer1=itemView.findViewById(R.id.container1);
            imgContainer2=itemView.findViewById(R.id.container2);
            imgContainer3=itemView.findViewById(R.id.container3);
            readTimes=itemView.findViewById(R.id.textView);
            publish=itemView.findViewById(R.id.publish);
            comment=itemView.findViewById(R.id.comment);
            support=itemView.findViewById(R.id.support);
            publishBtn=itemView.findViewById(R.id.container4);
            commentBtn=itemView.findViewById(R.id.container5);
            supportBtn=itemView.findViewById(R.id.container6);
            img=itemView.findViewById(R.id.img);
            img1=itemView.findViewById(R.id.img_1);
            img2=itemView.findViewById(R.id.img_2);
            img3=itemView.findViewById(R.id.img_3);
            img4=itemView.findViewById(R.id.img_4);
            img5=itemView.findViewById(R.id.img_5);
            img6=itemView.findViewById(R.id.img_6);
            img7=itemView.findViewById(R.id.img_7);
            img8=itemView.findViewById(R.id.img_8);
            img9=itemView.findViewById(R.id.img_9);
            videoContainer=itemView.findViewById(R.id.video_container);
            videoThumb=itemView.findViewById(R.id.list_item_container);
            commentContainer=itemView.findViewById(R.id.container_comment);
            fistCommentContainer=itemView.findViewById(R.id.container7);
            secondCommentContainer=itemView.findViewById(R.id.container8);
            fistComment=itemView.findViewById(R.id.comment1);
            secondComment=itemView.findViewById(R.id.comment2);
            originalContent=itemView.findViewById(R.id.original_content);
            originalSingleImageContainer=itemView.findViewById(R.id.original_container);
            originalImg=itemView.findViewById(R.id.original_img);
            originalMultiImg=itemView.findViewById(R.id.original_multi_img);
            originalMultiOne=itemView.findViewById(R.id.original_multi_one);
            originalMultiTwo=itemView.findViewById(R.id.original_multi_two);
            originalMultiThree=itemView.findViewById(R.id.original_multi_three);
            originalImg1=itemView.findViewById(R.id.original_img_1);
            originalImg2=itemView.findViewById(R.id.original_img_2);
            originalImg3=itemView.findViewById(R.id.original_img_3);
            originalImg4=itemView.findViewById(R.id.original_img_4);
            originalImg5=itemView.findViewById(R.id.original_img_5);
            originalImg6=itemView.findViewById(R.id.original_img_6);
            originalImg7=itemView.findViewById(R.id.original_img_7);
            originalImg8=itemView.findViewById(R.id.original_img_8);
            originalImg9=itemView.findViewById(R.id.original_img_9);
            originalVideoContainer=itemView.findViewById(R.id.original_video_container);
            originalVideo=itemView.findViewById(R.id.original_video);
            originalView=itemView.findViewById(R.id.original);
            forwardView=itemView.findViewById(R.id.forward);
            linkContainer=itemView.findViewById(R.id.link_container);
            linkImg=itemView.findViewById(R.id.link_img);
            linkText=itemView.findViewById(R.id.link_text);
            originalLinkContainer=itemView.findViewById(R.id.original_link_container);
            originalLinkImg=itemView.findViewById(R.id.original_link_img);
            originalLinkText=itemView.findViewById(R.id.original_link_text);
            pigeonContainer=itemView.findViewById(R.id.pigeon_container);
            pigeonContent=itemView.findViewById(R.id.content);
            price=itemView.findViewById(R.id.price);
            expenses=itemView.findViewById(R.id.expenses);
            btn=itemView.findViewById(R.id.btn);
            pigeonImg=itemView.findViewById(R.id.iv_sale_photo);
            address=itemView.findViewById(R.id.address);
            menu=itemView.findViewById(R.id.menu);
            auctionContainer=itemView.findViewById(R.id.auction_container);
            auctionImg=itemView.findViewById(R.id.auction_img);
            auctionTitle=itemView.findViewById(R.id.auction_title);
            auctionSeller=itemView.findViewById(R.id.project);
            auctionPrice=itemView.findViewById(R.id.auction_price);
            auctionCount=itemView.findViewById(R.id.count);
            auctionTime=itemView.findViewById(R.id.auction_time);
            view=itemView;
            // Slot i of the grid maps to img_(i+1). The binding code indexes this array by image
            // position, so the order must match the grid.
            imageViews=new ImageView[9];
            imageViews[0]=img1;
            imageViews[1]=img2;
            imageViews[2]=img3;
            imageViews[3]=img4;
            imageViews[4]=img5;
            imageViews[5]=img6;
            imageViews[6]=img7;
            imageViews[7]=img8;
            imageViews[8]=img9;
            // Grid sizes derive from the screen width: each thumbnail is a quarter, each row three
            // quarters, and the single image a square of two fifths. On a 1080-pixel-wide screen
            // that is 270, 810 and 432. Integer division means a width of 1081 gives the same
            // numbers.
            int imageSize=ScreenUtils.getScreenWidth()/4;
            // One LayoutParams object is given to all three rows, and another to all nine
            // thumbnails. Views keep the object they receive, so later changing it through one
            // view changes the others.
            ViewGroup.LayoutParams params=imgContainer1.getLayoutParams();
            params.width=ScreenUtils.getScreenWidth()/4*3;
            imgContainer1.setLayoutParams(params);
            imgContainer2.setLayoutParams(params);
            imgContainer3.setLayoutParams(params);
            ViewGroup.LayoutParams params2=img1.getLayoutParams();
            params2.height=imageSize;
            params2.width=imageSize;
            for (ImageView img:imageViews){
                img.setLayoutParams(params2);
            }
            ViewGroup.LayoutParams params3=img.getLayoutParams();
            params3.width=ScreenUtils.getScreenWidth()/5*2;
            params3.height=ScreenUtils.getScreenWidth()/5*2;
            img.setLayoutParams(params3);

            // The forwarded grid reuses the same row, thumbnail and single-image params objects,
            // so both grids always share one size.
            originalImageViews=new ImageView[9];
            originalImageViews[0]=originalImg1;
            originalImageViews[1]=originalImg2;
            originalImageViews[2]=originalImg3;
            originalImageViews[3]=originalImg4;
            originalImageViews[4]=originalImg5;
            originalImageViews[5]=originalImg6;
            originalImageViews[6]=originalImg7;
            originalImageViews[7]=originalImg8;
            originalImageViews[8]=originalImg9;
            originalMultiOne.setLayoutParams(params);
            originalMultiTwo.setLayoutParams(params);
            originalMultiThree.setLayoutParams(params);
            for (ImageView img:originalImageViews){
                img.setLayoutParams(params2);
            }
            originalImg.setLayoutParams(params3);
        }
    }

    /**
     * Holds the views of a sale-listing row. readTimes is looked up under the show_time id.
     */
    public static class SalePigeonHolder extends BaseViewHolder{
        TextView content;
        TextView price;
        TextView expenses;
        TextView btn;
        ImageView img;
        ImageView menu;
        TextView popularize;
        TextView readTimes;
        private View view;

        public SalePigeonHolder(View itemView) {
            super(itemView);
            content=itemView.findViewById(R.id.content);
            price=itemView.findViewById(R.id.price);
            expenses=itemView.findViewById(R.id.expenses);
            btn=itemView.findViewById(R.id.btn);
            img=itemView.findViewById(R.id.iv_sale_photo);
            menu=itemView.findViewById(R.id.menu);
            popularize=itemView.findViewById(R.id.popularize);
            readTimes=itemView.findViewById(R.id.show_time);
            view=itemView;
        }
    }

    /**
     * Deletes a post by id and, when the status is "success", removes it from the list and
     * rebinds. It is reached only through deleteDialog(Blog). On a network error the loading
     * dialog is dismissed without a toast.
     */
    private void deleteWeibo(final Blog blog){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .deleteBlog(TaskManager.getInstance().getUserKey(),blog.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在删除", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        Toast.makeText(mContext, response.getValue(), Toast.LENGTH_SHORT).show();
                        if (response.getStatus().equals("success")) {
                            list.remove(blog);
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
     * Confirmation for deleting a post. The first button calls deleteWeibo, and the second
     * button's callback is empty.
     */
    private void deleteDialog(final Blog blog) {
        StyledDialog.buildMdAlert((Activity) mContext, "提示", "确认要删除这条微博吗？",
                new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        deleteWeibo(blog);
                    }

                    @Override
                    public void onSecond() {

                    }
                }).show();
    }
}
