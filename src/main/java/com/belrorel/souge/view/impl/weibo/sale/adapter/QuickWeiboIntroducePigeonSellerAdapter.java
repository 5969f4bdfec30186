/*
 * Binds each recommended seller into a list row showing avatar, name, address, monthly sales
 * count, credit and a follow badge, and lets the user follow or unfollow that seller by tapping
 * the row. convert picks the badge and the click action from the item's follow flags. A tap by a
 * logged-in user calls follow or cancelAttention; a tap by anyone else triggers login. Both calls
 * run the service request on an io thread and handle the reply on the main thread. On a "success"
 * status they set the item's concerned flag in place and redraw the whole list, so the list passed
 * to the constructor is shared and changed by this adapter.
 */
package com.belrorel.souge.view.impl.weibo.sale.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class QuickWeiboIntroducePigeonSellerAdapter extends BaseQuickAdapter<IntroducePigeonSeller, BaseViewHolder> {


    /**
     * The list is handed to the base adapter as its data, so later changes to the same objects
     * show up on the next redraw.
     */
    public QuickWeiboIntroducePigeonSellerAdapter(List<IntroducePigeonSeller> data) {
        super(R.layout.fragment_weibo_sale_introduce_pigeon_seller_item_layout_quick, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntroducePigeonSeller item) {
        ImageView head = (ImageView) helper.getView(R.id.head_view);
        // optionalCircleCrop crops the avatar to a circle when the decoded image can be
        // transformed, and leaves it as is otherwise.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(item.getHeadImg()).apply(options).into(head);
        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.address, item.getAddress());
        // The monthly sales number is shown with a fixed unit character after it, and credit is
        // turned into text by adding an empty string.
        helper.setText(R.id.sales, item.monthSellNums + "笔");
        helper.setText(R.id.credit, item.credit + "");
        // The mutual-follow flag is read only inside the followed branch, so an item that is not
        // followed always gets the add-follow badge whatever that flag says.
        if (item.isCurrentUserIsConcerned()) {
            helper.setTextColor(R.id.status_text, mContext.getResources().getColor(R.color.text_hint_color));
            if (item.isCurrentUserIsConcernEachOther()) {
                helper.setBackgroundRes(R.id.status, R.drawable.ic_weibo_followed_each);
                helper.setText(R.id.status_text, "互相关注");
            } else {
                helper.setBackgroundRes(R.id.status, R.drawable.ic_weibo_followed);
                helper.setText(R.id.status_text, "已关注");
            }
            // The listener is set again on every bind because row views are reused; in this branch
            // a tap unfollows, and in the other branch it follows.
            helper.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same analytics event name is logged for follow and unfollow taps, and it
                    // is logged before the login check, so logged-out taps count too.
                    MobclickAgent.onEvent(mContext, "weibo_salepigeon_recommend_follow");
                    if (TaskManager.getInstance().isLogin()) {
                        cancelAttention(item);
                    } else {
                        TaskManager.getInstance().login();
                    }
                }
            });
        } else {
            helper.setBackgroundRes(R.id.status, R.drawable.activity_friend_item_add_care);
            helper.setText(R.id.status_text, "添加关注");
            helper.setTextColor(R.id.status_text, mContext.getResources().getColor(android.R.color.holo_orange_light));
            helper.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "weibo_salepigeon_recommend_follow");
                    if (TaskManager.getInstance().isLogin()) {
                        follow(item);
                    } else {
                        TaskManager.getInstance().login();
                    }
                }
            });
        }
    }

    /**
     * Sends an add-follow request for the seller's uid with the current user's key; only a
     * "success" reply changes local state.
     */
    private void follow(IntroducePigeonSeller introducePigeonSeller) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), introducePigeonSeller.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is shown when the subscription starts and is closed
                        // in onComplete or onError, so one of those must arrive for it to go away.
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
                        // Putting the literal first keeps a null status from throwing and sends it
                        // to the retry toast.
                        if ("success".equals(o.getStatus())) {
                            introducePigeonSeller.currentUserIsConcerned = true;
                            // A full redraw makes convert run again for each visible row, so this
                            // row switches to the followed badge and its unfollow listener.
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Does the same as follow but calls cancelAttention and clears the flag, so after the redraw
     * the row shows add-follow again.
     */
    private void cancelAttention(IntroducePigeonSeller introducePigeonSeller) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), introducePigeonSeller.getUid())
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
                            introducePigeonSeller.currentUserIsConcerned = false;
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
