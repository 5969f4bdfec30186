/*
 * Binds each Blog to a full-screen video page: playback starts when a page is attached, and the
 * page shows author, counts, follow and like state and tagged text, with every button wired to
 * network calls or dialog fragments. Follow, unfollow and like requests run on the io scheduler
 * and report back on the main thread. On success they update the Blog in place and call
 * notifyDataSetChanged, so convert redraws the page from the changed fields. Sharing a plain post
 * first fetches a status bean and then opens a share dialog whose download button starts an Aria
 * download. The adapter registers itself with Aria in its constructor, and the download callbacks,
 * reached through the listener proxy, share the dialog, dialogView and ringProgressBar fields to
 * show and close one progress dialog at a time.
 */
package com.belrorel.souge.view.impl.video.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.event.EventVideoPrise;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.NumberFormat;
import com.belrorel.souge.utils.PhotoAlbumUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.other.ShareGeShowAuctionPigeonFragment;
import com.belrorel.souge.view.impl.other.ShareGeShowFragment;
import com.belrorel.souge.view.impl.other.ShareGeShowPigeonFragment;
import com.belrorel.souge.view.impl.video.fragment.VideoCommentBottomSheetDialogFragment;
import com.belrorel.souge.view.impl.video.fragment.VideoRecommendFragment;
import com.belrorel.souge.view.impl.video.listener.OnClickCommentListener;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.belrorel.souge.widget.video.DoubleClickVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Items come from the list given to the constructor, and each one is bound into the
 * recycler_video_play layout by convert.
 */
public class VideoRecyclerViewPagerAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {
    /**
     * Optional; while it is null, tapping the comment icon only records the analytics event.
     */
    private OnClickCommentListener mClickCommentListener;

    /**
     * Progress dialog for the current download. taskStart sets it, and stop, cancel, fail and
     * complete reset it to null, so taskResume can tell whether one is still kept.
     */
    private Dialog dialog;
    /**
     * Ring inside dialogView; it stays null until the first taskStart, and running skips updates
     * while it is null.
     */
    private StrokeOrFillRingProgressBar ringProgressBar;
    private View dialogView;

    private String downloadUrl;
    private String downPath;

    /**
     * Lets the host receive the Blog whose comment icon was tapped.
     */
    public void setmClickCommentListener(OnClickCommentListener mClickCommentListener) {
        this.mClickCommentListener = mClickCommentListener;
    }

    /**
     * Position bound most recently, compared with the next bound position to tell the scroll
     * direction.
     */
    private int currentPosition = 0;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only a difference of exactly one counts. With currentPosition 5, binding 4 gives 1 and
        // logs the previous-page event, binding 6 gives -1 and logs the next-page event, and a
        // jump to 8 logs nothing.
        if (currentPosition - position == 1) { //上滑
            MobclickAgent.onEvent(mContext, "home_hot_pigeonshow_single_last");
        }
        if (currentPosition - position == -1) { // 下滑
            MobclickAgent.onEvent(mContext, "home_hot_pigeonshow_single_next");
        }
        // Stored after both checks so that they compare against the earlier value.
        currentPosition = position;
    }

    public VideoRecyclerViewPagerAdapter(List<Blog> data) {
        super(R.layout.recycler_video_play, data);
        // Subscribes this adapter to Aria download events. The task callbacks below reach it
        // through the listener proxy, and unRegisterAria ends this subscription.
        Aria.download(this).register(); // 监听事件
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The player's tag holds the Blog set in convert, and videoPlayTimes reads it to report a
        // play.
        DoubleClickVideoPlayer jcVideo = holder.getView(R.id.jc_video);
        // Every attach starts playback and reports one play, unless the player state already
        // equals 3.
        if (jcVideo != null && jcVideo.state != 3) {
            jcVideo.startVideo();
            // 推送播放次数
            videoPlayTimes((Blog) jcVideo.getTag());
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Blog item) {
        DoubleClickVideoPlayer jcVideo = holder.getView(R.id.jc_video);
        // Hides the bottom controls, stores the Blog as tag for onViewAttachedToWindow, and sets
        // the clip to loop.
        jcVideo.bottomContainer.setVisibility(View.GONE);
        jcVideo.setTag(item);
        jcVideo.setUp(item.videoUrl, item.title, 0);
        jcVideo.jzDataSource.looping = true;
        GlideLoadUtils.getInstance().glideLoad(mContext, item.videoImg, jcVideo.posterImageView);

        // The status bar height becomes the top margin of both the close button and the author
        // container, so that both sit below the status bar.
        int top = BarUtils.getStatusBarHeight(mContext);
        View close = holder.getView(R.id.close);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) close.getLayoutParams();
        lp.setMargins(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin);
        close.setLayoutParams(lp);
        View container = holder.getView(R.id.container);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp1.setMargins(lp1.leftMargin, top, lp1.rightMargin, lp1.bottomMargin);
        container.setLayoutParams(lp1);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast means mContext must be an Activity for closing to work.
                MobclickAgent.onEvent(mContext, "home_hot_pigeonshow_single_return");
                ((Activity) mContext).finish();
            }
        });


        holder.setText(R.id.name, item.nickName);
        // The read count shows the raw number, while likes and comments go through
        // NumberFormat.formatK.
        holder.setText(R.id.count, "" + item.readTimes);
        holder.setText(R.id.like, NumberFormat.formatK(item.priseTimes));
        holder.setText(R.id.comment_count, NumberFormat.formatK(item.commentTimes));
        holder.setText(R.id.date, TimeUtils.millis2String(item.createDate, "yyyy/MM/dd"));
        ImageView imageView = holder.getView(R.id.img);
        // The avatar is loaded with an optional circle crop.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeadImg(), imageView, options);

        // 关注
        final TextView follow_btn = holder.getView(R.id.follow_btn);
        // The button is hidden on the viewer's own post and on posts whose author is already
        // followed. It is shown otherwise, including when nobody is logged in, so a tap can lead
        // to login.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(item.eUserId)) {
                follow_btn.setVisibility(View.GONE);
            } else {
                if (item.currentUserIsConcerned) {
                    follow_btn.setText("已关注");
                    follow_btn.setVisibility(View.GONE);
                } else {
                    follow_btn.setText("关注");
                    follow_btn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            follow_btn.setText("关注");
            follow_btn.setVisibility(View.VISIBLE);
        }

        // 点赞
        ImageView imageView1 = holder.getView(R.id.img_zan);
        // Only the icon follows currentUserIsPrised here; the like count changes only after a like
        // response.
        boolean currentUserIsPrised = item.currentUserIsPrised;
        if (currentUserIsPrised) {
            imageView1.setBackgroundResource(R.drawable.ic_liked);
        } else {
            imageView1.setBackgroundResource(R.drawable.ic_like);
        }

        // content
        final TextView content = holder.getView(R.id.content);
        List<AtUser> mAtUserList = new ArrayList<>();
        // Null or empty content becomes an empty string, so split yields a single segment and
        // plain text is shown.
        if (TextUtils.isEmpty(item.content)) {
            item.content = "";
        }
        // Segments split on @ are read in groups of three: plain text, a shown segment prefixed
        // with @, then a hidden segment paired with the one before it. For example, hi@Tom@42@ bye
        // splits into hi, Tom, 42 and bye. Index 0 appends hi, index 1 appends @Tom, index 2 adds
        // AtUser(42, Tom) without showing it, and index 3 appends bye.
        String[] text = item.content.split("@");
        content.setText("");
        for (int i = 0, max = text.length; i < max; i++) {
            if (i % 3 == 1) {
                content.append("@");
                content.append(text[i]);
            } else if (i % 3 == 2) {
                mAtUserList.add(new AtUser(text[i], text[i - 1]));
            } else {
                content.append(text[i]);
            }
        }
        try {
            // Rebuilds the visible text as spans for the collected AtUser entries, with at-links
            // in colour 0xFFFF0000. Tapping one calls personalExhibition with that user's id and
            // name. If building the spans throws, the plain text assembled above stays in place.
            Spanned spanned = SpanUtils.getAtUserAndEmotionSpan(0xFFFF0000, content.getText()
                            .toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                        @Override
                        public void onSpanClick(AtUser weiBoUser) {
                            TaskManager.getInstance().personalExhibition(weiBoUser.id, weiBoUser.name, 1);
                        }
                    }, mAtUserList, mContext, (int) content.getTextSize()
            );
            content.setText(spanned);
            // Without LinkMovementMethod, taps on the spans would not reach onSpanClick.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 关注事件
        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A followed author is unfollowed and any other author is followed, and logged-out
                // users are sent to login. The flag only flips after a success response.
                if (TaskManager.getInstance().isLogin()) {
                    if (item.currentUserIsConcerned) { // 取消关注
                        cancelAttention(item);
                    } else {
                        follow(item);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // 点赞事件点击
        View view = holder.getView(R.id.zan);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点赞统计
                MobclickAgent.onEvent(mContext, "home_hot_pigeonshowt_single_like");
                if (TaskManager.getInstance().isLogin()) {
                    // A request is sent only while the Blog is not yet liked, so repeated taps do
                    // nothing and this button never unlikes.
                    if (!item.currentUserIsPrised) {
                        prise(item);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        jcVideo.setOnDoubleClickListener(new DoubleClickVideoPlayer.IOnDoubleClickListener() {
            @Override
            public void doubleClick() {
                // Double-tapping the video likes in the same way, but when logged out it does
                // nothing instead of prompting login.
                if (TaskManager.getInstance().isLogin()) {
                    if (!item.currentUserIsPrised) {
                        prise(item);
                    }
                }
            }
        });
        // 进入个人秀
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author container and the avatar both open the same personal exhibition.
                TaskManager.getInstance().personalExhibition(item.eUserId, item.nickName, 1);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().personalExhibition(item.eUserId, item.nickName, 1);
            }
        });

        // 评论
        final View comment = holder.getView(R.id.comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "home_hot_pigeonshow_single_comment");
                if (mClickCommentListener != null) {
                    mClickCommentListener.clickItem(item);
                }
            }
        });
        // 分享
        final View share = holder.getView(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "home_hot_pigeonshow_single_share");
                showForwardWeiboDialogFragment(item);
            }
        });
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after the first layout and removes itself at once so that later
                // layouts skip it. The like button becomes square from its measured height, for
                // example 120 by 120 px from a height of 120. Comment and share receive the very
                // same LayoutParams object, so all three take that size.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = view.getHeight();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width;
                view.setLayoutParams(layoutParams);
                comment.setLayoutParams(layoutParams);
                share.setLayoutParams(layoutParams);
            }
        });

        final EditText editText = holder.getView(R.id.editText);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get the comment sheet with the Blog as data. On success the
                // count is raised locally and the whole list is rebound, not reloaded.
                if (TaskManager.getInstance().isLogin()) {
                    VideoCommentBottomSheetDialogFragment fragment = VideoCommentBottomSheetDialogFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", item);
                    fragment.setArguments(bundle);
                    fragment.setCommentSuccessListener(new VideoCommentBottomSheetDialogFragment.IVideoCommentSuccessListener() {
                        @Override
                        public void commentSuccess() {
                            item.commentTimes++;
                            notifyDataSetChanged();
                        }
                    });
                    // The cast requires mContext to be an AppCompatActivity.
                    fragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "VideoCommentBottomSheetDialogFragment");
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        holder.getView(R.id.recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "home_pigeonshow_hot_single_goods");
                // Opens the recommendation sheet for this author, with eUserId under data and
                // nickName under name.
                VideoRecommendFragment fragment = new VideoRecommendFragment();
                Bundle bundle = new Bundle();
                bundle.putString("data", item.eUserId);
                bundle.putString("name", item.nickName);
                fragment.setArguments(bundle);
                fragment.show(((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction(), "VideoRecommendFragment");
            }
        });
    }

    /**
     * 添加关注
     */
    private void follow(final Blog blog) {
        // Sends the user key and author id. The loading dialog opened in onStart is closed in
        // onComplete or onError.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), blog.geteUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        // Only a success status sets the flag and rebinds, which makes convert
                        // hide the button. Any other status keeps the state and asks for a retry.
                        if ("success".equals(baseBean.getStatus())) {
                            blog.currentUserIsConcerned = true;
                            Toast.makeText(mContext, "成功关注", Toast.LENGTH_LONG).show();
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 取消关注
     */
    private void cancelAttention(final Blog blog) {
        // Mirror of follow: a success clears currentUserIsConcerned, so convert shows the follow
        // button again.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), blog.geteUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        if ("success".equals(baseBean.getStatus())) {
                            blog.currentUserIsConcerned = false;
                            Toast.makeText(mContext, "取消关注", Toast.LENGTH_LONG).show();
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 点赞
     */
    private void prise(final Blog blog) {

        // The event is posted before the request runs and whatever its outcome.
        EventBus.getDefault().post(new EventVideoPrise(blog.id));

        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(), "" + blog.id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        if ("success".equals(baseBean.getStatus())) {
                            // The server's value, cast to boolean, becomes the new like state, and
                            // the count moves by one in that direction, clamped at zero. On a
                            // like, -1 is reset to 0 and then becomes 1. On an unlike, 0 becomes
                            // -1 and is then reset to 0.
                            boolean value = (boolean) baseBean.getValue();
                            blog.currentUserIsPrised = value;
                            if (value) {
                                if (blog.priseTimes < 0) {
                                    blog.priseTimes = 0;
                                }
                                ++blog.priseTimes;
                            } else {
                                --blog.priseTimes;
                                if (blog.priseTimes < 0) {
                                    blog.priseTimes = 0;
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    // 转发到微博
    public void showForwardWeiboDialogFragment(Blog blog) {
        // Chooses the share dialog by blogContentType, which must not be null. SellPigeon posts
        // copy sellPigeonDetail into a GoodsRecord, AuctionPigeon posts pass auctionPigeon
        // directly, and every other type goes through getBlackUserStatus first.
        if (blog.blogContentType.equals("SellPigeon")) {
            GoodsRecord goodsRecord = new GoodsRecord();
            // Properties are copied from sellPigeonDetail into the new GoodsRecord through an
            // intermediate map.
            ReflectUtil.mapToObject(ReflectUtil.beanToMap(blog.sellPigeonDetail), goodsRecord);
            DialogFragment geShowFragment = new ShareGeShowPigeonFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", goodsRecord);
            geShowFragment.setArguments(bundle);
            geShowFragment.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(), "share_fragment");
        } else if (blog.blogContentType.equals("AuctionPigeon")) {
            // 分享拍卖鸽
            DialogFragment geShowFragment = new ShareGeShowAuctionPigeonFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", blog.auctionPigeon);
            geShowFragment.setArguments(bundle);
            geShowFragment.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(), "share_fragment");
        } else {
            getBlackUserStatus(blog);
        }
    }

    public void showShareGeShowDialogFragment(Blog blog, BaseBean bean) {
        ShareGeShowFragment geShowFragment = new ShareGeShowFragment();
        // The path comes from the share dialog, while the URL is always blog.videoUrl; download
        // then hands both to Aria.
        geShowFragment.setOnDownloadBtnClickListener(new ShareGeShowFragment.IOnDownloadBtnClickListener() {
            @Override
            public void startDownload(String downPath) {
                download(blog.videoUrl, downPath);
            }
        });
        // Shield sends this post to addOrRemoveBlackContent, and blacklist sends its author to
        // addOrRemoveBlackUser.
        geShowFragment.setOnBtnClickListener(new ShareGeShowFragment.IOnBtnClickListener() {
            @Override
            public void onShieldClick(View v) {
                addOrRemoveBlackContent(blog);
            }

            @Override
            public void onBlackListClick(View view) {
                addOrRemoveBlackUser(blog);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", blog);
        // The bean fetched by getBlackUserStatus travels under info, beside the Blog.
        bundle.putSerializable("info", bean);
        geShowFragment.setArguments(bundle);
        geShowFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction(), "weibo_share_fragment");
    }

    /**
     * Asks the server about this author and post, then opens the share dialog with that response.
     * A non-success status shows errorTip instead.
     */
    public void getBlackUserStatus(final Blog blog) {
        // 先获取黑名单
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getBlackUserStatus(TaskManager.getInstance().getUserKey(), blog.eUserId, blog.getId(), 1L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                // onNext closes the loading dialog itself, since onComplete is empty.
                StyledDialog.dismissLoading();
                if (bean.getStatus().equals("success")) {
                    showShareGeShowDialogFragment(blog, bean);
                } else {
                    showToast(bean.errorTip);
                }

            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }

            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(mContext, "请稍后", true, true).show();
            }
        });
    }

    /**
     * 加入黑名单
     */
    public void addOrRemoveBlackUser(final Blog blog) {
        // Toggles the author on the server. The black entry of the response decides which toast is
        // shown, and a network error only closes the loading dialog, without a message.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addOrRemoveBlackUser(TaskManager.getInstance().getUserKey(), blog.eUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                StyledDialog.dismissLoading();
                if (bean.getStatus().equals("success")) {
                    // value is expected to be a LinkedHashMap holding a boolean under black.
                    boolean black = (boolean) ((LinkedHashMap) (bean.value)).get("black");
                    if (black) {
                        ToastUtil.show_text(mContext, "已加入黑名单");
                    } else {
                        ToastUtil.show_text(mContext, "黑名单已取消");
                    }
                } else {
                    showToast(bean.errorTip);
                }
            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onComplete() {
            }

            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(mContext, "请稍后", true, true).show();
            }
        });
    }

    public void addOrRemoveBlackContent(Blog blog) {
        // Sends the post id with 1L, the same constant getBlackUserStatus passes. A success only
        // shows a toast; the list of pages is left unchanged.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addOrRemoveBlackContent(TaskManager.getInstance().getUserKey(), blog.getId(), 1L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                StyledDialog.dismissLoading();
                if (bean.getStatus().equals("success")) {
                    ToastUtil.show_text(mContext, "已屏蔽该条内容");
                } else {
                    showToast(bean.errorTip);
                }
            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(mContext, "请稍后", true, true).show();
            }
        });
    }


    private void videoPlayTimes(Blog blog) {
        // The play report ignores its result: every callback is empty, so the response and any
        // error are discarded and nothing on screen changes.
        RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class)
                .videoPlayTimes(TaskManager.getInstance().getUserKey(), blog.id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                    }
                });
    }

    /**
     * 下载开始
     */
    void taskStart(DownloadTask task) {
        dialogView = null;
        // Each start inflates a fresh dialog view, so ringProgressBar always points at the ring of
        // the dialog now showing.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_geshow_download, null);
        ringProgressBar = dialogView.findViewById(R.id.progress_bar);

        dialog = StyledDialog.buildCustom(mContext, dialogView, Gravity.CENTER).show();
        // A transparent window background is set, and neither back nor an outside tap cancels the
        // dialog; it only closes through stop, cancel, fail or complete.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * 下载恢复
     */
    void taskResume(DownloadTask task) {
        // Shows the kept dialog again. If it was cleared, a new one is built from the last
        // inflated dialogView, which requires taskStart to have run at least once.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = StyledDialog.buildCustom(mContext, dialogView, Gravity.CENTER).show();
        }
    }

    /**
     * 下载停止
     */
    void taskStop(DownloadTask task) {
        // Deletes the partly written file at the task's path, then closes the dialog.
        File file = new File(task.getDownloadEntity().getFilePath());
        if (file.exists()) {
            file.delete();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 删除任务
     */
    void taskCancel(DownloadTask task) {
        // Does what stop does in the reverse order: closes the dialog first, then deletes the
        // file.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        File file = new File(task.getDownloadEntity().getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 下载失败
     */
    void taskFail(DownloadTask task) {

        if (dialog != null) {
            dialog.dismiss(); // -- 隐藏
            dialog = null;
        }

        // Unlike the other callbacks, failure checks for a null task or entity before touching the
        // file.
        if (task != null && task.getDownloadEntity() != null) {
            File file = new File(task.getDownloadEntity().getFilePath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 下载成功
     */
    void taskComplete(DownloadTask task) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Registers the finished file in the MediaStore external video collection, using values
        // built by PhotoAlbumUtils with the current time, so that media queries can find it.
        File file = new File(task.getDownloadEntity().getFilePath());
        ContentResolver mContentResolver = mContext.getContentResolver();
        ContentValues contentValues = PhotoAlbumUtils.getVideoContentValues(mContext, file, System.currentTimeMillis());
        mContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

        showToast("视频已保存至/MOVIES文件夹");
    }

    /**
     * 下载中
     */
    void running(DownloadTask task) {
        if (null != ringProgressBar) {
            // Progress is a whole percentage. For example, 512 of 2048 bytes gives 512 * 100 /
            // 2048 = 25.
            long len = task.getFileSize();
            // 文件大小未知时不更新进度
            if (len > 0) {
                int p = (int) (task.getCurrentProgress() * 100 / len);
                ringProgressBar.setProgress(p);
            }
        }
    }

    private void download(String downloadUrl, String downPath) {
        // The task is created on mContext, while its events reach this adapter through the
        // registration made in the constructor.
        Aria.download(mContext)
                .load(downloadUrl)     //读取下载地址
                .setFilePath(downPath) //设置文件保存路径
                .ignoreCheckPermissions() //忽略权限检查，当下载路径为sd卡时需要权限，如果不权限不es就会创建失败，会自动处理权限，如果开发者处理了权限，可不调用该方法
                .create(); //启动下载
    }

    public void unRegisterAria() {
        // Ends the registration made in the constructor, after which task events no longer reach
        // this adapter.
        Aria.download(this).unRegister();
    }
}
