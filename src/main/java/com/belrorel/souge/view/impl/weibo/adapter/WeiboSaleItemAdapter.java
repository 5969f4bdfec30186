/*
 * Fills rows of a list of weibo posts that may carry a pigeon sale, binding each WeiboSalePigeon
 * from mData into a recycled row whose ViewHolder caches the child views. getView wires avatar and
 * name taps to the author's home page, the detail button to the sale detail screen, share to a
 * SharePigeonFragment dialog, and follow and like to follow, cancelAttention and prise. Those
 * three methods call WeiboService on the io scheduler and handle the reply on the main thread. On
 * success they change the item's flags or counts and call notifyDataSetChanged, so getView redraws
 * the row from the changed item. Login state from TaskManager decides which buttons show, and
 * whether a tap runs its action or starts login instead.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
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
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * List adapter over WeiboSalePigeon items; mContext and mData are inherited from BaseAdapterImpl
 * rather than declared here.
 */
public class WeiboSaleItemAdapter extends BaseAdapterImpl<WeiboSalePigeon> {

    public WeiboSaleItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<WeiboSalePigeon> createTestData() {
        // Supplies no test data and returns null.
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be recycled, so the layout is inflated and its
        // ViewHolder is stored as the tag. Otherwise the tag from that earlier inflate is reused,
        // which relies on every row having been created by this branch.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_weibo_sale_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WeiboSalePigeon weiboSalePigeon = mData.get(position);

        //圆形头像
        RequestOptions options = new RequestOptions();
        options.optionalCircleCrop();
        Glide.with(mContext).load(weiboSalePigeon.getHeadImg()).apply(options).into(holder.listItemWeiboPhoto);
        // Listeners are set again on every bind because a recycled view still holds the listeners
        // of the item it showed before; each new one captures this position's item.
        holder.listItemWeiboPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                // The author's id, nickname and index 0 go under the keys data, name and index;
                // avatar and name taps build the same intent.
                intent.putExtra("data", weiboSalePigeon.eUserId);
                intent.putExtra("name", weiboSalePigeon.nickName);
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
            }
        });

        holder.listItemWeiboName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                intent.putExtra("data", weiboSalePigeon.eUserId);
                intent.putExtra("name", weiboSalePigeon.nickName);
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
            }
        });
        //昵称过长处理
        StringBuilder nameStr = new StringBuilder(weiboSalePigeon.getNickName());
        // Only the logged-in user's own posts get the name wrapped. A name longer than 8
        // characters gets a line break after the 8th, and one longer than 16 is first cut to 15
        // plus "...". For example, a 20-character name becomes 15 characters, "..." and a break
        // after character 8, while a 10-character name splits into 8 and 2.
        if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(weiboSalePigeon.eUserId)) {
            if (nameStr.length() > 8) {
                if (nameStr.length() > 16) {
                    nameStr = new StringBuilder(nameStr.substring(0, 15));
                    nameStr.append("...");
                }
                nameStr.insert(8, "\n");
            }
        }
        holder.listItemWeiboName.setText(nameStr);
        holder.time.setText(TimeUtils.getFriendlyTimeSpanByNow(weiboSalePigeon.getCreateDate()));
        holder.listItemWeiboContent.setText(weiboSalePigeon.getContent());
        // The read, share and like counts are turned into label text by string concatenation.
        holder.readTimes.setText("阅读人数 " + weiboSalePigeon.readTimes);
        holder.publish.setText("" + weiboSalePigeon.forwardTimes);
        holder.support.setText("" + weiboSalePigeon.priseTimes);
        // The city stays blank when the post has no sale detail.
        holder.address.setText(null == weiboSalePigeon.sellPigeonDetail ? "" : weiboSalePigeon.sellPigeonDetail.sellerCity);

        // The like icon follows currentUserIsPrised, which prise sets from the server reply.
        Drawable drawable = weiboSalePigeon.currentUserIsPrised ? mContext.getResources().getDrawable(R.mipmap.ic_prised) : mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        holder.support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Both branches set the visibility of the sale block, so a recycled row never keeps the
        // previous post's state. With a sale detail, its image, text, price and transport cost are
        // filled in.
        if (null == weiboSalePigeon.sellPigeonDetail) {
            holder.saleContainer.setVisibility(View.GONE);
        } else {
            holder.saleContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(weiboSalePigeon.sellPigeonDetail.getTitleImg()).into(holder.ivSalePhoto);
            holder.content.setText(weiboSalePigeon.sellPigeonDetail.getContent());
            holder.price.setText(weiboSalePigeon.sellPigeonDetail.getPigeonPriceByString());
            holder.expenses.setText(weiboSalePigeon.sellPigeonDetail.getTransportationExpensesByString());
        }

        //本人发布时隐藏关注按钮并显示推广按钮；否则显示关注按钮，隐藏推广按钮
        if (TaskManager.getInstance().isLogin()) {
            // Every branch sets the visibility of both the follow and the promote buttons, since a
            // recycled row may come in showing either.
            if (TaskManager.getInstance().getUser().uid.equals(weiboSalePigeon.eUserId)) {
                holder.follow.setVisibility(View.GONE);
                holder.popularizeBtn.setVisibility(View.VISIBLE);
                holder.popularizeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This cast requires mContext to be an Activity. The post id is passed as
                        // a Long together with request code 556.
                        ActivityUtil.startActivityForResult(((Activity)mContext), CashierWeiboPopularizeActivity.class, Long.valueOf(weiboSalePigeon.id), 556);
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

        if (weiboSalePigeon.currentUserIsConcerned) {//已关注状态显示
            holder.follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {//未关注状态显示
            holder.follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }
        // For a logged-in user, a tap calls cancelAttention when the author is already followed
        // and follow otherwise; a guest is sent to login instead.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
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
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the detail screen from TaskManager's current context rather than
                // mContext, passing sellPigeonDetail as it stands.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, weiboSalePigeon.sellPigeonDetail);
            }
        });
        holder.publishContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    // showShareFragment checks login again itself before opening the dialog.
                    showShareFragment(weiboSalePigeon.sellPigeonDetail);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        holder.supportContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    prise(weiboSalePigeon);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        return convertView;
    }

    /**
     * Opens SharePigeonFragment as a dialog, with the sale record in its arguments under "data".
     * mContext must be a FragmentActivity to supply the support fragment manager, and guests are
     * sent to login instead.
     */
    public void showShareFragment(GoodsRecord record){
        if (TaskManager.getInstance().isLogin()){
            DialogFragment shareFragment = new SharePigeonFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",record);
            shareFragment.setArguments(bundle);
            shareFragment.show(((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction(), "share_fragment");
        }else {
            TaskManager.getInstance().login();
        }

    }


    private void follow(final WeiboSalePigeon weiboSalePigeon) {
        // Asks the server to follow the post's author, sending the user key. A loading dialog
        // opens in onStart and closes in onError or onComplete. A success reply sets
        // currentUserIsConcerned and redraws the list so the follow icon changes.
        WeiboService service = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        service.addAttention(TaskManager.getInstance().getUserKey(), weiboSalePigeon.geteUserId()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
            }

            @Override
            public void onNext(BaseBean baseBean) {
                // Any status other than success leaves the flag as it was and shows a retry toast.
                if ("success".equals(baseBean.getStatus())) {
                    weiboSalePigeon.currentUserIsConcerned = true;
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
     * Works like follow, with the same dialog and error handling, but a successful reply clears
     * currentUserIsConcerned.
     */
    private void cancelAttention(final WeiboSalePigeon weiboSalePigeon) {
        WeiboService service = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        service.cancelAttention(TaskManager.getInstance().getUserKey(), weiboSalePigeon.geteUserId()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if ("success".equals(baseBean.getStatus())) {
                    weiboSalePigeon.currentUserIsConcerned = false;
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
     * Toggles the like on the server using the post id as a string. Unlike follow, no loading
     * dialog is opened in onStart.
     */
    private void prise(final WeiboSalePigeon weiboSalePigeon) {
        WeiboService service = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        service.prise(TaskManager.getInstance().getUserKey(), weiboSalePigeon.id + "").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if ("success".equals(baseBean.getStatus())) {
                    // The reply's value is read as the new like state, and the local count moves
                    // by one to match without refetching the total. For example, 5 becomes 6 after
                    // a like and 4 after an unlike.
                    weiboSalePigeon.currentUserIsPrised = (boolean) baseBean.getValue();
                    if (weiboSalePigeon.currentUserIsPrised) {
                        weiboSalePigeon.priseTimes = weiboSalePigeon.priseTimes + 1;
                    } else {
                        weiboSalePigeon.priseTimes = weiboSalePigeon.priseTimes - 1;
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
     * Holds a row's child views, found once per inflate, so rebinding a recycled row skips the
     * lookups.
     */
    static class ViewHolder {
        ImageView listItemWeiboPhoto;            // 头像
        TextView listItemWeiboName;         // 姓名
        TextView time;
        ImageView follow;                  //关注按钮
        TextView listItemWeiboContent;  //文字内容
        ImageView ivSalePhoto;              //图片
        TextView content;
        TextView price;
        TextView expenses;
        TextView readTimes;  // 阅读人数
        TextView address;
        TextView publish;  // 转发
        TextView popularizeBtn; // 推广按钮
        View saleContainer;   // 出售信息
        TextView support;  // 点赞
        View supportContainer;   // 点赞
        View publishContainer;  // 转发
        TextView btn; // 详情

        ViewHolder(View itemView) {
            listItemWeiboPhoto = itemView.findViewById(R.id.list_item_weibo_photo);
            listItemWeiboName = itemView.findViewById(R.id.list_item_weibo_name);
            time = itemView.findViewById(R.id.time);
            follow = itemView.findViewById(R.id.follow);
            listItemWeiboContent = itemView.findViewById(R.id.list_item_weibo_content);
            ivSalePhoto = itemView.findViewById(R.id.iv_sale_photo);
            content = itemView.findViewById(R.id.content);
            price = itemView.findViewById(R.id.price);
            expenses = itemView.findViewById(R.id.expenses);
            btn = itemView.findViewById(R.id.btn);
            // The read count lives in the view with id textView, and the share, like and sale
            // blocks in container4, container6 and container7.
            readTimes = itemView.findViewById(R.id.textView);
            publishContainer = itemView.findViewById(R.id.container4);
            supportContainer = itemView.findViewById(R.id.container6);
            publish = itemView.findViewById(R.id.publish);
            support = itemView.findViewById(R.id.support);
            saleContainer = itemView.findViewById(R.id.container7);
            address = itemView.findViewById(R.id.address);
            popularizeBtn = itemView.findViewById(R.id.popularize);

        }
    }
}
