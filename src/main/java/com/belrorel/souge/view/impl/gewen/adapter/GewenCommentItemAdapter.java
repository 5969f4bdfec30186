/*
 * Binds NewsComment rows: the like icon and count, a circle-cropped avatar, a name that opens the
 * commenter's profile, a relative time and the comment text. Tapping like sends the
 * priseNewsComment request when the user is logged in, or starts login otherwise. The reply's
 * boolean value becomes the item's liked state and moves the count by one. notifyDataSetChanged
 * then makes convert redraw the icon and count from the updated item.
 */
package com.belrorel.souge.view.impl.gewen.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.news.NewsComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.utils.TimeUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 描述 : 评论区适配器
 */
public class GewenCommentItemAdapter extends BaseQuickAdapter<NewsComment, BaseViewHolder> {
    public GewenCommentItemAdapter(int layoutResId, List<NewsComment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsComment item) {
        ImageView img = helper.getView(R.id.img);
        TextView name = helper.getView(R.id.name);
        TextView time = helper.getView(R.id.time);
        TextView content = helper.getView(R.id.content);
        TextView support = helper.getView(R.id.support);
        Drawable drawable;
        // The icon follows currentUserIsPrised on every bind, so it always reflects the item, not
        // the recycled view.
        if (item.currentUserIsPrised) {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Concatenating turns the count into text, so setText shows the number and does not treat
        // it as a resource id.
        support.setText("" + item.prieseTimes);
        // The listener is replaced on every bind, so a recycled holder's tap always acts on its
        // current item.
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否登录
                if (TaskManager.getInstance().isLogin()) {
                    commentPrise(item);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        Glide.with(mContext).load(item.getHeadImg()).apply(options).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar and the name both open the same profile view, using the commenter's
                // id and username.
                TaskManager.getInstance().personalExhibition(item.eUserId, item.username, 1);
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().personalExhibition(item.eUserId, item.username, 1);
            }
        });
        name.setText(item.username);
        // The creation time is shown relative to now, not as a fixed date.
        time.setText(TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate()));
        content.setText(SpanStringUtils.getEmotionContent(
                1, mContext, content, item.content));
    }

    /**
     * Requests are made on the io scheduler, and results arrive on the main thread, where Toasts
     * and adapter notifications must run. The request carries the current user's key, the news id
     * and the comment id.
     */
    private void commentPrise(NewsComment item) {
        RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class)
                .priseNewsComment(
                        TaskManager.getInstance().getUserKey(),
                        item.newsId,
                        item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        // Both completion and error close any loading dialog; the error path also
                        // shows a network-error Toast.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.getStatus())) {
                            // The server returns the new liked state rather than the adapter
                            // flipping it locally, so repeated taps stay in step with the server.
                            boolean isPrised = (boolean) bean.getValue();
                            item.currentUserIsPrised = isPrised;
                            Drawable drawable;
                            if (item.currentUserIsPrised) {
                                drawable = mContext.getResources().getDrawable(R.mipmap.ic_prised);
                            } else {
                                drawable = mContext.getResources().getDrawable(R.drawable.fragment_weibo_item_support);
                            }
                            // A like raises the count by one and an unlike lowers it by one, so a
                            // comment at 5 likes shows 6 after liking and 5 again after unliking.
                            if (isPrised) {
                                item.prieseTimes += 1;
                            } else {
                                item.prieseTimes -= 1;
                            }
                            // Rebinding every row makes convert redraw this item's icon and count
                            // from its updated fields.
                            notifyDataSetChanged();
                        } else {
                            // On any status other than success, the value is cast to a String and
                            // shown as the message.
                            Toast.makeText(mContext, (String) bean.getValue(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }
}
