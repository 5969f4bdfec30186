/*
 * Binds a list of seller profiles into rows that show an avatar, name, introduction, follower
 * count and a follow button. The button's look depends on whether the current user follows the
 * seller and whether the follow is mutual. Tapping the button checks login through TaskManager,
 * then calls follow or cancelAttention, which send the request on an IO thread and handle the
 * reply on the main thread. A successful reply flips the item's currentUserIsConcerned flag and
 * calls notifyDataSetChanged, so getView redraws the row from the changed item in mData.
 */
package com.belrorel.souge.view.impl.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class FriendItemAdapter extends BaseAdapterImpl<IntroducePigeonSeller> {

    public FriendItemAdapter(Context context){
        super(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only when
        // convertView is null; otherwise the cached holder is reused, so findViewById runs once
        // per row view.
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_friend_listview_item_layout,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        final IntroducePigeonSeller data = mData.get(position);
        // Glide loads the avatar asynchronously and crops it to a circle where it can.
        RequestOptions cropOptions = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(data.getHeadImg()).apply(cropOptions).into(holder.friendItemPhoto);
        holder.friendItemName.setText(data.nickName);
        holder.friendItemDesc.setText(data.introduce);
        // A count of zero hides the label with INVISIBLE, which keeps its space in the row. The
        // else branch must set VISIBLE again because a recycled row may arrive hidden. For a count
        // of 12, the label reads 12 followed by the suffix text.
        if(data.beConcernedNums == 0){
            holder.friendItemCare.setVisibility(View.INVISIBLE);
        }else {
            holder.friendItemCare.setText(data.beConcernedNums + "人关注了");
            holder.friendItemCare.setVisibility(View.VISIBLE);
        }
        if(data.isCurrentUserIsConcerned()) {
            /**
             * 是否已关注
             */
            //设置字体颜色为灰色
            holder.statusText.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));

            /**
             * 是否已选定当前用户—根据当前用户设置图片
             * 如果已经选定，该对象和当前用户互相关注了，则需要设置图片为互相关注
             */
            if(data.isCurrentUserIsConcernEachOther()) {
                holder.status.setBackgroundResource(R.drawable.ic_weibo_followed_each);
                holder.statusText.setText("互相关注");
            }
            else {
                holder.status.setBackgroundResource(R.drawable.ic_weibo_followed);
                holder.statusText.setText("已关注");
            }
            // The listener is replaced on every bind so that a recycled row acts on the item now
            // shown at this position, not on the one it showed before.
            holder.friendItemAddCare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a login, the tap only starts login, and the user must tap again
                    // afterwards to unfollow.
                    if(TaskManager.getInstance().isLogin()) {
                        cancelAttention(data);
                    }
                    else
                        TaskManager.getInstance().login();
                }
            });
        }
        else {
            holder.status.setBackgroundResource(R.drawable.activity_friend_item_add_care);
            holder.statusText.setText("添加关注");
            // The colour is set in both branches because a recycled row may still carry the gray
            // set for a followed item.
            holder.statusText.setTextColor(mContext.getResources().getColor(android.R.color.holo_orange_light));
            holder.friendItemAddCare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TaskManager.getInstance().isLogin()) {
                        follow(data);
                    }
                    else
                        TaskManager.getInstance().login();
                }
            });
        }
        return convertView;
    }


    /**
     * Caches the row's child views so getView does not look them up on every bind.
     */
    static class ViewHolder {
        ImageView friendItemPhoto;
        TextView friendItemName;
        TextView friendItemDesc;
        TextView friendItemCare;
        LinearLayout friendItemAddCare;
        ImageView status;
        TextView statusText;

        ViewHolder(View view) {
            friendItemPhoto = view.findViewById(R.id.friend_item_photo);

            friendItemName = view.findViewById(R.id.friend_item_name);
            friendItemDesc = view.findViewById(R.id.friend_item_desc);
            friendItemCare = view.findViewById(R.id.friend_item_care);
            friendItemAddCare = view.findViewById(R.id.friend_item_add_care);
            status = view.findViewById(R.id.status);
            statusText = view.findViewById(R.id.status_text);
        }
    }


    /**
     * Sends an add-follow request with the user key and the seller's uid. The loading dialog opens
     * in onStart before the request and closes in onComplete or onError.
     */
    private void follow(final IntroducePigeonSeller seller) {
        WeiboService service = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        service.addAttention(TaskManager.getInstance().getUserKey(),seller.getUid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();

            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                Toast.makeText(mContext,"网络错误，请重试……",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(BaseBean value) {
                // Only a success status changes local state, after which the row redraws as
                // followed through notifyDataSetChanged; any other status just shows a retry
                // toast.
                if ("success".equals(value.getStatus())) {
                    seller.currentUserIsConcerned = true;
                    notifyDataSetChanged();
                }
                else
                    Toast.makeText(mContext,"请重试……",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(mContext,"加载中...",true,false).show();
            }
        });
    }

    /**
     * Works like follow, with the same threading and dialog handling, but calls cancelAttention
     * and sets the flag to false on success, so the row returns to the add-follow look.
     */
    private void cancelAttention(final IntroducePigeonSeller seller){
        WeiboService service = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        service.cancelAttention(TaskManager.getInstance().getUserKey(),seller.getUid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                Toast.makeText(mContext,"网络错误，请重试……",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(BaseBean value) {
                if ("success".equals(value.getStatus())) {
                    seller.currentUserIsConcerned = false;
                    notifyDataSetChanged();
                }
                else
                    Toast.makeText(mContext,"请重试……",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(mContext,"加载中...",true,false).show();
            }
        });
    }
}
