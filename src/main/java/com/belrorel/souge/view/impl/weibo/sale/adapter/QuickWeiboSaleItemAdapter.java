/*
 * Binds each sale post into a row: author avatar and name, relative time, text, read, forward and
 * like counts, an optional sale card, and either a follow icon or a promote button. convert wraps
 * the row view in a new ViewHolder on each bind and hands it to bindView, which fills the views
 * and sets every click listener. Follow, unfollow and like send service requests on an io thread
 * and handle the reply on the main thread. On a "success" status they change the WeiboSalePigeon
 * in place and call notifyDataSetChanged, so bindView draws again from the new fields. Most
 * actions need a logged-in user and call login() otherwise, and several handlers cast mContext to
 * Activity or FragmentActivity, so the adapter must be built in such a context.
 */
package com.belrorel.souge.view.impl.weibo.sale.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.SharePigeonFragment;
import com.belrorel.souge.view.impl.pay.CashierWeiboPopularizeActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class QuickWeiboSaleItemAdapter extends BaseQuickAdapter<WeiboSalePigeon, BaseViewHolder> {


    public QuickWeiboSaleItemAdapter(List<WeiboSalePigeon> data) {
        super(R.layout.fragment_weibo_sale_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WeiboSalePigeon item) {
        // A new ViewHolder is made on every bind, so the findViewById lookups run again each time;
        // it keeps nothing but view references between calls.
        ViewHolder viewHolder = new ViewHolder(holder.convertView);
        bindView(viewHolder, item);
    }

    /**
     * Holds the row's child views by id; some field names differ from their ids, for example
     * readTimes is R.id.textView and the three containers are container4, container6 and
     * container7.
     */
    static class ViewHolder {
        ImageView listItemWeiboPhoto;
        TextView listItemWeiboName;
        TextView popularizeBtn, time;
        ImageView follow;
        TextView listItemWeiboContent;
        ImageView ivSalePhoto;
        TextView content, price, expenses, btn;
        TextView readTimes;
        View publishContainer, supportContainer, saleContainer;
        TextView address, publish, support;

        ViewHolder(View rootView) {
            listItemWeiboPhoto = (ImageView) rootView.findViewById(R.id.list_item_weibo_photo);
            listItemWeiboName = (TextView) rootView.findViewById(R.id.list_item_weibo_name);
            time = (TextView) rootView.findViewById(R.id.time);
            follow = (ImageView) rootView.findViewById(R.id.follow);
            listItemWeiboContent = (TextView) rootView.findViewById(R.id.list_item_weibo_content);

            ivSalePhoto = (ImageView) rootView.findViewById(R.id.iv_sale_photo);
            content = (TextView) rootView.findViewById(R.id.content);
            price = (TextView) rootView.findViewById(R.id.price);
            expenses = (TextView) rootView.findViewById(R.id.expenses);
            btn = (TextView) rootView.findViewById(R.id.btn);
            readTimes = (TextView) rootView.findViewById(R.id.textView);
            publishContainer = rootView.findViewById(R.id.container4);
            supportContainer = rootView.findViewById(R.id.container6);
            publish = (TextView) rootView.findViewById(R.id.publish);
            support = (TextView) rootView.findViewById(R.id.support);
            saleContainer = rootView.findViewById(R.id.container7);
            address = (TextView) rootView.findViewById(R.id.address);
            popularizeBtn = (TextView) rootView.findViewById(R.id.popularize);
        }
    }

    /**
     * Fills one row from the post and rebinds every listener, because row views are reused and a
     * listener left from another post would act on the wrong item.
     */
    private void bindView(ViewHolder viewHolder, final WeiboSalePigeon weiboSalePigeon) {
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(weiboSalePigeon.getHeadImg()).apply(options).into(viewHolder.listItemWeiboPhoto);
        viewHolder.listItemWeiboPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar and name taps both open the author's personal page with the same
                // arguments, and neither tap checks login.
                TaskManager.getInstance().personalExhibition(weiboSalePigeon.eUserId, weiboSalePigeon.nickName, 3);
            }
        });
        viewHolder.listItemWeiboName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().personalExhibition(weiboSalePigeon.eUserId, weiboSalePigeon.nickName, 3);
            }
        });
        // On the user's own posts a long nick name is shortened and split over two lines
        StringBuilder sb = new StringBuilder(weiboSalePigeon.getNickName());
        // Example: a 20-character name on the user's own post is cut to 15 characters plus "..."
        // (18 in total), then a newline goes in after the 8th character; a 10-character name is
        // not cut and is split 8 + 2; names of 8 characters or fewer stay as they are.
        if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(weiboSalePigeon.eUserId) && sb.length() > 8) {
            if (sb.length() > 16) {
                sb = new StringBuilder(sb.substring(0, 15));
                sb.append("...");
            }
            sb.insert(8, "\n");
        }
        viewHolder.listItemWeiboName.setText(sb);
        // The creation date is shown as a time span relative to now, not as an absolute date.
        viewHolder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(weiboSalePigeon.getCreateDate()));
        viewHolder.listItemWeiboContent.setText(weiboSalePigeon.getContent());
        viewHolder.readTimes.setText("阅读人数 " + weiboSalePigeon.readTimes);
        viewHolder.publish.setText(weiboSalePigeon.forwardTimes + "");
        viewHolder.support.setText(weiboSalePigeon.priseTimes + "");
        // With no sale detail the address is set to empty text instead of being hidden, so a
        // reused row does not keep another post's city.
        viewHolder.address.setText(weiboSalePigeon.sellPigeonDetail == null ? "" : weiboSalePigeon.sellPigeonDetail.sellerCity);

        // Despite its name, this variable holds the like icon: the liked icon when
        // currentUserIsPrised is true, the plain like icon otherwise.
        Drawable error;
        if (weiboSalePigeon.currentUserIsPrised) {
            error = mContext.getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            error = mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        // The icon sits to the left of the like count at its own size; it is set on every bind so
        // a reused row never keeps the previous post's state.
        viewHolder.support.setCompoundDrawablesWithIntrinsicBounds(error, null, null, null);


        // With no sale detail the whole sale card is hidden, so its image, text, price and
        // expenses are only bound when the detail exists.
        if (weiboSalePigeon.sellPigeonDetail == null) {
            viewHolder.saleContainer.setVisibility(View.GONE);
        } else {
            viewHolder.saleContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(weiboSalePigeon.sellPigeonDetail.getTitleImg()).into(viewHolder.ivSalePhoto);
            viewHolder.content.setText(weiboSalePigeon.sellPigeonDetail.getContent());
            viewHolder.price.setText(weiboSalePigeon.sellPigeonDetail.getPigeonPriceByString());
            viewHolder.expenses.setText(weiboSalePigeon.sellPigeonDetail.getTransportationExpensesByString());
        }
        // On the user's own post the follow icon is swapped for the promote button; for other
        // authors, or when logged out, only the follow icon shows.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(weiboSalePigeon.eUserId)) {
                viewHolder.follow.setVisibility(View.GONE);
                viewHolder.popularizeBtn.setVisibility(View.VISIBLE);
                viewHolder.popularizeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The promote screen is opened for a result with the post id, which needs
                        // mContext to be an Activity.
                        ActivityUtil.startActivityForResult((Activity) mContext, CashierWeiboPopularizeActivity.class, weiboSalePigeon.id, 556);
                    }
                });
            } else {
                viewHolder.follow.setVisibility(View.VISIBLE);
                viewHolder.popularizeBtn.setVisibility(View.GONE);
            }
        } else {
            viewHolder.follow.setVisibility(View.VISIBLE);
            viewHolder.popularizeBtn.setVisibility(View.GONE);
        }
        // The follow icon image is updated even when the icon is hidden, so it is already right if
        // the row is later bound to another author's post.
        if (weiboSalePigeon.currentUserIsConcerned) {
            viewHolder.follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {
            viewHolder.follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }
        viewHolder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    // The action depends on the flag at tap time: followed means unfollow, not
                    // followed means follow.
                    if (weiboSalePigeon.currentUserIsConcerned) {
                        cancelAttention(weiboSalePigeon);
                    } else {
                        follow(weiboSalePigeon);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is opened from the TaskManager's current context rather than
                // mContext, passing the sale detail.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                        SalePigeonDetailActivity.class, weiboSalePigeon.sellPigeonDetail);
            }
        });
        viewHolder.publishContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    // Sharing is keyed on the sale detail, not the post; showShareFragment checks
                    // login again before showing the dialog.
                    showShareFragment(weiboSalePigeon.sellPigeonDetail);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        viewHolder.supportContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    prise(weiboSalePigeon);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    /**
     * Sends an add-follow request for the post author with the current user's key and marks the
     * post as followed on "success".
     */
    private void follow(WeiboSalePigeon weiboSalePigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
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
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean o) {
                        if ("success".equals(o.getStatus())) {
                            weiboSalePigeon.currentUserIsConcerned = true;
                            // The redraw shows the followed icon, and because the flag changed the
                            // next tap on the same row takes the unfollow path.
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Does the same as follow but calls cancelAttention and clears the followed flag on "success".
     */
    private void cancelAttention(WeiboSalePigeon weiboSalePigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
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
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean o) {
                        if ("success".equals(o.getStatus())) {
                            weiboSalePigeon.currentUserIsConcerned = false;
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Toggles the like on the post through the service, sending the post id as a string; the reply
     * tells whether the post is now liked.
     */
    private void prise(final WeiboSalePigeon weiboSalePigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(), weiboSalePigeon.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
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
                    public void onNext(BaseBean o) {
                        if ("success".equals(o.getStatus())) {
                            // The reply value is cast to boolean and unboxed, so this path expects
                            // the server to send a Boolean with the new like state.
                            boolean prised = (boolean) o.getValue();
                            weiboSalePigeon.currentUserIsPrised = prised;
                            if (prised) {
                                // The count is kept from going below zero. Example: a stored -1
                                // becomes 0 and then 1 on a like; on an unlike, 0 drops to -1 and
                                // is set back to 0.
                                if (weiboSalePigeon.priseTimes < 0) {
                                    weiboSalePigeon.priseTimes = 0;
                                }
                                weiboSalePigeon.priseTimes++;
                            } else {
                                weiboSalePigeon.priseTimes--;
                                if (weiboSalePigeon.priseTimes < 0) {
                                    weiboSalePigeon.priseTimes = 0;
                                }
                            }
                            // The redraw updates both the like count and the icon, because
                            // bindView reads priseTimes and currentUserIsPrised again.
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Puts the sale record in a Bundle under the key "data", attaches it to a SharePigeonFragment
     * and shows it with the tag "share_fragment"; mContext must be a FragmentActivity.
     */
    public void showShareFragment(GoodsRecord data) {
        if (TaskManager.getInstance().isLogin()) {
            DialogFragment db = new SharePigeonFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            db.setArguments(bundle);
            db.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(), "share_fragment");
        } else {
            TaskManager.getInstance().login();
        }
    }
}
