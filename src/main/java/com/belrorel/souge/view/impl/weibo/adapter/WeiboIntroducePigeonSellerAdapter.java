/*
 * Fills a list of recommended pigeon sellers, one row per IntroducePigeonSeller in mData. getView
 * reuses rows through a tag-held ViewHolder and shows the seller's round avatar, nickname,
 * address, monthly sales with a 笔 suffix, and credit. It then draws the follow button from the two
 * follow flags. Tapping the button sends a follow or unfollow request, or asks a guest to log in
 * first. A successful reply flips the seller's currentUserIsConcerned flag and redraws the list,
 * so the button is rebuilt from the new state.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class WeiboIntroducePigeonSellerAdapter extends BaseAdapterImpl<IntroducePigeonSeller> {

    public WeiboIntroducePigeonSellerAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // Rows come back recycled from the list, so the holder is created once per inflated row
        // and read back from the tag afterwards.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_weibo_sale_introduce_pigeon_seller_item_layout , parent , false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final IntroducePigeonSeller introducePigeonSeller = mData.get(position);
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop(); //圆形转换
        Glide.with(mContext).load(introducePigeonSeller.getHeadImg()).apply(options).into(holder.headView);
        holder.name.setText(introducePigeonSeller.getNickName());
        holder.address.setText(introducePigeonSeller.getAddress());
        // The sales count gets a 笔 unit suffix, and credit is turned into text by concatenating it
        // with an empty string.
        holder.sales.setText(introducePigeonSeller.getMonthSellNums()+"笔");
        holder.credit.setText(introducePigeonSeller.getCredit()+"");

        // The mutual flag is read only inside the followed branch; a seller who is not followed
        // shows 添加关注 whatever that flag holds.
        if(introducePigeonSeller.isCurrentUserIsConcerned()){ // 当前用户关注该卖家
            holder.statusText.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
            if(introducePigeonSeller.isCurrentUserIsConcernEachOther()){
                holder.status.setBackgroundResource(R.drawable.ic_weibo_followed_each);
                holder.statusText.setText("互相关注");
            }else{
                holder.status.setBackgroundResource(R.drawable.ic_weibo_followed);
                holder.statusText.setText("已关注");
            }

            // Listeners are set again on every bind because a recycled row may still carry the
            // other branch's listener from its previous seller.
            holder.statusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests are sent to log in instead of having the request sent.
                    if(TaskManager.getInstance().isLogin()){
                        cancelAttention(introducePigeonSeller);
                    }else{
                        TaskManager.getInstance().login();
                    }
                }
            });

        }else{ // 当前用户没有关注该卖家

            holder.status.setBackgroundResource(R.drawable.activity_friend_item_add_care);
            holder.statusText.setText("添加关注");
            holder.statusText.setTextColor(mContext.getResources().getColor(android.R.color.holo_orange_light));
            holder.statusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TaskManager.getInstance().isLogin()){
                        follow(introducePigeonSeller);
                    }else{
                        TaskManager.getInstance().login();
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * follow
     * 关注该卖家
     */
    private void follow(final IntroducePigeonSeller introducePigeonSeller){
        // Sends the follow request with the user key and the seller's uid; the reply is handled on
        // the main thread.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), introducePigeonSeller.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext,"加载中...",true,false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        // On success only currentUserIsConcerned is set, and the mutual flag keeps
                        // its old value. The redraw therefore shows 已关注 unless that flag was
                        // already true. Any other status leaves the row as it was and asks the
                        // user to retry.
                        if("success".equals(value.getStatus())){
                            introducePigeonSeller.currentUserIsConcerned = true;
                            notifyDataSetChanged();
                        }else{
                            Toast.makeText(mContext ,"请重试……",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors close the loading dialog and leave the follow state unchanged.
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext ,"网络错误，请重试……",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * cancelAttention
     * 取消关注该卖家
     */
    private void cancelAttention(final IntroducePigeonSeller introducePigeonSeller){
        // Works like follow but calls the cancel endpoint. Success clears currentUserIsConcerned,
        // and the redraw then shows the 添加关注 button with its follow listener.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), introducePigeonSeller.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext,"加载中...",true,false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if("success".equals(value.getStatus())){
                            introducePigeonSeller.currentUserIsConcerned = false;
                            notifyDataSetChanged();
                        }else{
                            Toast.makeText(mContext ,"请重试……",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext ,"网络错误，请重试……",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Caches the row's view lookups so recycled rows skip findViewById. statusContainer is the tap
     * target, while status and statusText show the follow state.
     */
    static class ViewHolder {

        ImageView headView;
        TextView name;
        TextView address;
        TextView sales;// 月销售量
        TextView credit;
        ImageView status;// 关注状态
        TextView statusText;
        View statusContainer;

        ViewHolder(View convertView){
            headView = ((ImageView) convertView.findViewById(R.id.head_view));
            name = ((TextView) convertView.findViewById(R.id.name));
            address = ((TextView) convertView.findViewById(R.id.address));
            sales = ((TextView) convertView.findViewById(R.id.sales));
            credit = ((TextView) convertView.findViewById(R.id.credit));
            status = ((ImageView) convertView.findViewById(R.id.status));
            statusText = ((TextView) convertView.findViewById(R.id.status_text));
            statusContainer = convertView.findViewById(R.id.container);
        }

    }
}
