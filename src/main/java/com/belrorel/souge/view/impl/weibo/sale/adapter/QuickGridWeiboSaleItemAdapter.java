/*
 * Binds pigeon-sale feed posts into a grid of item cards and handles the follow, unfollow and like
 * actions those cards trigger. BaseQuickAdapter calls convert for each visible post, which loads
 * the avatar and sale photo and sets the text and price. bindView fills the richer ViewHolder card
 * layout and wires its buttons, which lead to follow, cancelAttention, prise and
 * showShareFragment. Each network action runs on the io scheduler and returns to the main thread.
 * On a success status it updates flags or counters on the post object, then calls
 * notifyDataSetChanged so the cards are rebound from that updated state.
 */
package com.belrorel.souge.view.impl.weibo.sale.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.WeiboSalePigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.SharePigeonFragment;
import com.belrorel.souge.view.impl.pay.CashierWeiboPopularizeActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *
 * @desc 卖鸽子微博的Adapter适配器
 *
 */
public class QuickGridWeiboSaleItemAdapter extends BaseQuickAdapter<WeiboSalePigeon, BaseViewHolder> {


    /**
     * Every item uses the fragment_weibo_sale_item_grid_layout layout, and data is the initial
     * list of posts handed to BaseQuickAdapter.
     */
    public QuickGridWeiboSaleItemAdapter(List<WeiboSalePigeon> data) {
        super(R.layout.fragment_weibo_sale_item_grid_layout, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, WeiboSalePigeon item) {

        ImageView headView = helper.getView(R.id.head_view);
        // optionalCircleCrop shows the avatar cropped to a circle.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(item.getHeadImg()).apply(options).into(headView);
        // Tapping the avatar records the weibo_salepigeon_mainpage analytics event before opening
        // the poster's personal page through TaskManager, passing eUserId, nickName and the
        // argument 3.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(mContext, "weibo_salepigeon_mainpage");

                TaskManager.getInstance().personalExhibition(item.eUserId, item.nickName, 3);
            }
        });
        helper.setText(R.id.content, item.getContent());

        ImageView img = helper.getView(R.id.img);
        ViewGroup.LayoutParams params =  img.getLayoutParams();
        // The height is a fixed share of screen width, 7/15, with integer division done first. A
        // 1080-pixel screen gives 1080 / 15 = 72, times 7 = 504, while a 1000-pixel screen gives
        // 66 * 7 = 462 because the remainder is dropped.
        params.height = ScreenUtils.getScreenWidth() / 15 * 7;
        img.setLayoutParams(params);

        // A post without a sale detail hides its photo. Otherwise the title image is loaded and
        // the price is formatted from the detail's pigeonPrice by MoneyLongToString.
        if (item.sellPigeonDetail == null) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.sellPigeonDetail.getTitleImg()).into(img);
            helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.getSellPigeonDetail().pigeonPrice));
        }

    }


    /**
     * Fills a ViewHolder card from one post and attaches its click handlers. The handlers capture
     * the post object, so the network callbacks change that same instance before the list is
     * redrawn.
     */
    private void bindView(ViewHolder holder, final WeiboSalePigeon weiboSalePigeon) {

        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(weiboSalePigeon.getHeadImg()).apply(options).into(holder.listItemWeiboPhoto);

        // Both the avatar and the name open the poster's personal page with the same arguments.
        holder.listItemWeiboPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TaskManager.getInstance().personalExhibition(weiboSalePigeon.eUserId, weiboSalePigeon.nickName, 3);
            }
        });
        holder.listItemWeiboName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TaskManager.getInstance().personalExhibition(weiboSalePigeon.eUserId, weiboSalePigeon.nickName, 3);
            }
        });

        StringBuilder nameBuilder = new StringBuilder(weiboSalePigeon.getNickName());
        // The nickname is reshaped only when the logged-in user is the poster and the name exceeds
        // 8 characters. Names over 16 are cut to 15 characters plus "...", then a line break goes
        // after the 8th character. A 20-character name becomes 8 characters, a newline, 7
        // characters and "...", while a 12-character name becomes 8 characters, a newline and 4.
        if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(weiboSalePigeon.eUserId) && nameBuilder.length() > 8) {
            if (nameBuilder.length() > 16) {
                nameBuilder = new StringBuilder(nameBuilder.substring(0, 15)).append("...");
            }
            nameBuilder.insert(8, "\n");
        }
        holder.listItemWeiboName.setText(nameBuilder);

        // TimeUtils shows the creation date as a span relative to now.
        holder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(weiboSalePigeon.getCreateDate()));

        holder.listItemWeiboContent.setText(weiboSalePigeon.getContent());

        holder.readTimes.setText("阅读人数 " + weiboSalePigeon.readTimes);
		holder.publish.setText("" + weiboSalePigeon.forwardTimes);
		holder.support.setText("" + weiboSalePigeon.priseTimes);
        // The seller city is set only when the post carries a sale detail.
        if (weiboSalePigeon.sellPigeonDetail != null) {
            holder.address.setText(weiboSalePigeon.sellPigeonDetail.sellerCity);
        }

        Drawable img_1;
        // The like icon depends on currentUserIsPrised, which prise updates from the server reply.
        if (weiboSalePigeon.currentUserIsPrised) {
            img_1 = mContext.getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            img_1 = mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        holder.support.setCompoundDrawablesWithIntrinsicBounds(img_1, null, null, null);

        // For posts without a sale detail the whole sale block (photo, title, price and transport
        // cost) is hidden.
        if (weiboSalePigeon.sellPigeonDetail == null) {
            holder.saleContainer.setVisibility(View.GONE);
        } else {
            holder.saleContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(weiboSalePigeon.sellPigeonDetail.getTitleImg()).into(holder.ivSalePhoto);
            holder.content.setText(weiboSalePigeon.sellPigeonDetail.getTitle());
            holder.price.setText(weiboSalePigeon.sellPigeonDetail.getPigeonPriceByString());
            holder.expenses.setText(weiboSalePigeon.sellPigeonDetail.getTransportationExpensesByString());
        }

        // Logged-in users see a promote button instead of the follow button on their own posts.
        // Everyone else, including logged-out users, sees the follow button.
        if (TaskManager.getInstance().isLogin()) {
            // 防止自己关注自己
            if (TaskManager.getInstance().getUser().uid.equals(weiboSalePigeon.eUserId)) {
                holder.follow.setVisibility(View.GONE);
                holder.popularizeBtn.setVisibility(View.VISIBLE);
                holder.popularizeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mContext must be an Activity here. The post id is passed, and 556 is the
                        // request code the host receives in onActivityResult.
                        ActivityUtil.startActivityForResult((Activity) mContext, CashierWeiboPopularizeActivity.class, weiboSalePigeon.id, 556);
                    }
                });
            } else {
                holder.follow.setVisibility(View.VISIBLE);
                holder.popularizeBtn.setVisibility(View.GONE);
            }

        } else {
            holder.follow.setVisibility(View.VISIBLE);
            holder.popularizeBtn.setVisibility(View.GONE);
        }

        // The follow icon reflects currentUserIsConcerned, which follow and cancelAttention flip
        // on success.
        if (weiboSalePigeon.currentUserIsConcerned) {
            holder.follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {
            holder.follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A logged-out tap goes to login. Otherwise the current flag chooses between
                // unfollowing and following.
                if (TaskManager.getInstance().isLogin()) {
                    if (weiboSalePigeon.currentUserIsConcerned) {
                        cancelAttention(weiboSalePigeon);
                    } else {
                        QuickGridWeiboSaleItemAdapter.this.follow(weiboSalePigeon);
                    }
                } else {
                    TaskManager.getInstance().login();
                }

            }
        });

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the sale detail page from TaskManager's current context rather than
                // mContext, passing the post's sale detail object.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, weiboSalePigeon.sellPigeonDetail);
            }
        });
        holder.publishContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing and liking both require login and otherwise start the login flow.
                if (TaskManager.getInstance().isLogin()) {
                    QuickGridWeiboSaleItemAdapter.this.showShareFragment(weiboSalePigeon.sellPigeonDetail);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        holder.supportContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TaskManager.getInstance().isLogin()) {
                    QuickGridWeiboSaleItemAdapter.this.prise(weiboSalePigeon);
                } else {
                    TaskManager.getInstance().login();
                }

            }
        });
    }

    /**
     * Sends an add-attention request for the poster with the current user key. The loading dialog
     * opens in onStart and is closed in onError or onComplete. A "success" status marks the post
     * followed and rebinds the cards, and any other status shows a retry toast.
     */
    private void follow(final WeiboSalePigeon weiboSalePigeon) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), weiboSalePigeon.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean t) {

                        if ("success".equals(t.getStatus())) {
                            weiboSalePigeon.currentUserIsConcerned = true;
                            QuickGridWeiboSaleItemAdapter.this.notifyDataSetChanged();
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
     * Works like follow but calls cancelAttention. A "success" status marks the post not followed
     * and redraws the list.
     */
    private void cancelAttention(final WeiboSalePigeon weiboSalePigeon) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), weiboSalePigeon.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean t) {

                        if ("success".equals(t.getStatus())) {
                            weiboSalePigeon.currentUserIsConcerned = false;
                            QuickGridWeiboSaleItemAdapter.this.notifyDataSetChanged();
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
     * Sends a like request with the post id as a string. The server replies with the new liked
     * state as its value, and priseTimes moves by one in that direction, so a post with 5 likes
     * shows 6 after a true reply and 4 after a false one.
     */
    private void prise(final WeiboSalePigeon weiboSalePigeon) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(), weiboSalePigeon.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean t) {

                        if ("success".equals(t.getStatus())) {
                            // The cast requires the reply value to be a Boolean.
                            boolean currentUserIsPrised = (boolean) t.getValue();
                            weiboSalePigeon.currentUserIsPrised = currentUserIsPrised;
                            if (currentUserIsPrised) {
                                weiboSalePigeon.priseTimes += 1;
                            } else {
                                weiboSalePigeon.priseTimes -= 1;
                            }
                            QuickGridWeiboSaleItemAdapter.this.notifyDataSetChanged();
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
     * Opens the share dialog fragment with the sale record stored under the "data" key as a
     * Serializable. mContext must be a FragmentActivity so its support fragment manager can host
     * the dialog, which is tagged share_fragment.
     */
    public void showShareFragment(GoodsRecord goodsRecord) {
        if (TaskManager.getInstance().isLogin()) {

            DialogFragment fragment = new SharePigeonFragment();

            Bundle args = new Bundle();
            args.putSerializable("data", goodsRecord);
            fragment.setArguments(args);

            fragment.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(), "share_fragment");

        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * Holds the views of one card so bindView can set them without repeated lookups. The
     * constructor finds each field once by id.
     */
    static class ViewHolder {
        ImageView listItemWeiboPhoto;
        TextView listItemWeiboName;
        TextView time;
        ImageView follow;
        TextView listItemWeiboContent;
        ImageView ivSalePhoto;
        TextView content;
        TextView price;
        TextView expenses;
        TextView btn;
		TextView readTimes;

		TextView publish;
		TextView support;
		View publishContainer;
		View supportContainer;

        View saleContainer;

        TextView address;
        TextView popularizeBtn;

        ViewHolder(View view) {
            listItemWeiboPhoto = view.findViewById(R.id.list_item_weibo_photo);
            listItemWeiboName = view.findViewById(R.id.list_item_weibo_name);
            time = view.findViewById(R.id.time);
            follow = view.findViewById(R.id.follow);
            listItemWeiboContent = view.findViewById(R.id.list_item_weibo_content);
            ivSalePhoto = view.findViewById(R.id.iv_sale_photo);
            content = view.findViewById(R.id.content);
            price = view.findViewById(R.id.price);
            expenses = view.findViewById(R.id.expenses);
            btn = view.findViewById(R.id.btn);
            
            // The read-count text comes from the view with id textView.
            readTimes = view.findViewById(R.id.textView);

			publish = view.findViewById(R.id.publish);
			support = view.findViewById(R.id.support);
            // container4 wraps the share control and container6 the like control. container7 is
            // the sale block whose visibility bindView toggles.
            publishContainer = view.findViewById(R.id.container4);
            supportContainer = view.findViewById(R.id.container6);
            saleContainer = view.findViewById(R.id.container7);
            address = view.findViewById(R.id.address);
            popularizeBtn = view.findViewById(R.id.popularize);
        }
    }
}
