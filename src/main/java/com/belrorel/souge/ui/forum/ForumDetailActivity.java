/*
 * Shows one forum post and lets the signed-in user act on it: like, save, follow the author,
 * comment, reply, share, report, block or delete. onCreate reads the post passed in the intent and
 * builds the image or video list from it. It then starts four independent requests: recommended
 * articles, the full post detail, the banner slides and, through onResume, the first comment page.
 * The detail response replaces mBlog and fills the header through setView. Like, save and follow
 * state live in boolean fields that mirror the selected state of the matching views, and each
 * server reply overwrites them. Share-menu actions come back as MessageEvent strings on the
 * default EventBus, which this activity joins in init and leaves in onDestroy.
 */
package com.belrorel.souge.ui.forum;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.article.ArticleDetailNews;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.bean.enums.SlideTargetEnum;
import com.belrorel.souge.bean.forum.ForumDetailImageItem;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ForumService;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.ui.article.adapter.AdArticleAdapter;
import com.belrorel.souge.ui.forum.adapter.ForumCommentAdapter;
import com.belrorel.souge.ui.forum.adapter.ForumDetailImageItemAdapter;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.other.PigeonReportActivity;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Serves as the click listener for the header and bottom-bar views, and as the load-more listener
 * for the comment list, so the paging request is driven from here.
 */
public class ForumDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    /**
     * View references filled in initView; none of them can be used before that call in onCreate.
     */
    ImageView comment;
    ImageView collection;
    ImageView likes;
    ImageView forumLikesImage;
    Banner banner;
    LinearLayout indicator;
    RelativeLayout bannerContainer;
    LinearLayout forumLikes;
    LinearLayout commentLy;
    TextView titleView;
    View menu;
    ImageView headView;
    TextView nameView;
    TextView timeView;
    TextView followBtn;
    TextView contentView;
    RecyclerView recyclerViewImg;
    RecyclerView forumDetailAdArticleRv;
    RecyclerView forumDetailCommentRv;
    TextView write;
    NestedScrollView scrollView;
    TextView prise;
    LinearLayout contributeLy;


    /**
     * Lists recommended articles below the post; it starts empty and is filled by getAdNews.
     */
    private AdArticleAdapter adArticleAdapter;
    private ForumDetailImageItemAdapter imageItemAdapter;
    /**
     * Post id copied once from the intent's Blog. The save, like, write-comment and
     * recommended-article requests use it, while the detail and comment requests read mBlog.id
     * instead.
     */
    private long blogId;
    boolean black;// 是否加入黑名单
    boolean shield;// 是否屏蔽用户
    private int itemIndex; // 列表下标
    /**
     * Starts as the intent's copy of the post and is replaced by the full object from
     * getWeiBoDetail. Any code that runs before that reply reads the intent copy.
     */
    private Blog mBlog; //博客实体类
    /**
     * Set from the detail reply in setView and from the follow reply. When true, the follow button
     * is hidden.
     */
    private boolean isFollow = false; // 是否关注
    /**
     * Stays null until the detail reply arrives; onClick falls back to the intent copy's author id
     * while it is null.
     */
    private String forumUserId;
    /**
     * Badge on the comment icon. It is created with 0 and set to the post's comment count when the
     * detail arrives.
     */
    private Badge commentBadgeView;
    /**
     * Banner slides from the server. Click handling looks slides up here by the page position the
     * banner reports.
     */
    private ArrayList<HomeBanner> bannerVos = new ArrayList<>();
    /**
     * Image URLs in the same order as bannerVos; these are the pages handed to the banner.
     */
    private List<String> bannerImgs = new ArrayList<>();
    /**
     * One dot view per slide, rebuilt in initIndicator; onPageSelected indexes into it with a
     * modulo.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;
    /**
     * Page position from the previous onPageSelected call, so the dot for that page can be turned
     * back to unselected.
     */
    private int lastPosition = 0;
    /**
     * Mirrors whether the current user likes the post. Both touch listeners read it to animate
     * only while the post is not yet liked.
     */
    private boolean isPriseForum = false;
    /**
     * Mirrors whether the current user has saved the post; it drives the selected state of the
     * collection icon.
     */
    private boolean isPreserveForum = false;
    /**
     * Number of the next comment page to request. It is reset to 0 on every resume and advanced by
     * one after each accepted reply.
     */
    private int commentPageNum = 0;

    /**
     * Comment list adapter. Page 0 replaces its data, later pages append, and like toggles change
     * single rows in place.
     */
    private ForumCommentAdapter forumCommentAdapter;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_forum_detail);
        // Views must be bound first, because init and every later step set listeners or adapters
        // on them.
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("帖子详情");
        // The intent must carry extras with a Blog under "data". A missing bundle or a different
        // type fails here, before any view is filled.
        mBlog = (Blog) getIntent().getExtras().get("data");
        // The index is optional and stays 0 when absent. It is sent back in the delete result and
        // passed to the share dialog.
        if (getIntent().getExtras().containsKey("index"))
            itemIndex = getIntent().getExtras().getInt("index");
        blogId = mBlog.getId();
        // init must run after mBlog is set, because it reads the post's item type, images and
        // video cover to build the media list.
        init();
        // The next three requests run in parallel, and their replies can arrive in any order. The
        // first comment page is not requested here but in onResume.
        getAdNews();
        getWeiBoDetail();
        getSellerCenterSlideList();

    }

    /**
     * Binds every view field and sends seven of them to onClick. The contribute row gets its own
     * listener in init, and the comment rows use the adapter's child listener.
     */
    private void initView() {
        titleView = findViewById(R.id.title);
        menu = findViewById(R.id.menu);
        headView = findViewById(R.id.head_view);
        nameView = findViewById(R.id.name);
        timeView = findViewById(R.id.time);
        followBtn = findViewById(R.id.follow);
        contentView = findViewById(R.id.content);
        recyclerViewImg = findViewById(R.id.recycler_img);
        banner = findViewById(R.id.banner);
        indicator = findViewById(R.id.indicator);
        bannerContainer = findViewById(R.id.banner_container);
        forumDetailAdArticleRv = findViewById(R.id.forum_detail_adArticle_rv);
        forumDetailCommentRv = findViewById(R.id.forum_detail_comment_rv);
        write = findViewById(R.id.write);
        comment = findViewById(R.id.comment);
        collection = findViewById(R.id.collection);
        likes = findViewById(R.id.likes);
        forumLikesImage = findViewById(R.id.forum_likes_image);
        forumLikes = findViewById(R.id.forum_likes);
        commentLy = findViewById(R.id.comment_ly);
        scrollView = findViewById(R.id.scrollView);
        prise = findViewById(R.id.prise);
        contributeLy = findViewById(R.id.contribute_ly);
        comment.setOnClickListener(this);
        menu.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        collection.setOnClickListener(this);
        likes.setOnClickListener(this);
        forumLikes.setOnClickListener(this);
        write.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 0 makes getComment replace the whole list. Comments posted from
        // ForumCommentActivity therefore appear once this screen returns to the front.
        commentPageNum = 0;
        getComment();
    }

    private void init() {
        // Registers for the share-menu MessageEvents handled in onMessageEvent; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // The badge is bound to the comment row, anchored at its top end, with a white stroke.
        commentBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext())
                .bindTarget(commentLy)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031)
                .setBadgeTextColor(-1)
                .stroke(Color.WHITE, 1, false)
                .setBadgeGravity(Gravity.END | Gravity.TOP);    //位置：右上角
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        forumDetailAdArticleRv.setLayoutManager(layoutManager);
        adArticleAdapter = new AdArticleAdapter(new ArrayList<>());
        forumDetailAdArticleRv.setAdapter(adArticleAdapter);
        adArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The analytics event name ends with the 1-based position, so the third article
                // logs suffix 3.
                MobclickAgent.onEvent(ForumDetailActivity.this, "forum_navlist_post_recommendartical" + (position + 1));
                Bundle bundle = new Bundle();
                // The article id and its model type string are passed so ArticleDetailActivity can
                // load the right kind of article.
                bundle.putLong("newId", adArticleAdapter.getData().get(position).getId());
                bundle.putString("type", adArticleAdapter.getData().get(position).getNewsModelEnum());
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
            }
        });
        // Opens the author's profile page for signed-in users and asks guests to log in. It uses
        // the author fields of whatever mBlog holds at tap time.
        contributeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaskManager.getInstance().isLogin()) {
                    TaskManager.getInstance().personalExhibition(mBlog.geteUserId(), mBlog.getNickName(), 1);
                } else
                    TaskManager.getInstance().login();
            }
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        forumDetailCommentRv.setLayoutManager(linearLayout);
        forumCommentAdapter = new ForumCommentAdapter(new ArrayList<>());
        // Shown by the adapter when the comment list is empty, for example when page 0 returns no
        // items.
        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_top, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("暂时还没有评论");
        forumCommentAdapter.setEmptyView(emptyView);
        // Lets the adapter call onLoadMoreRequested when the list scrolls to its end, which
        // fetches commentPageNum.
        forumCommentAdapter.setOnLoadMoreListener(this);
        forumDetailCommentRv.setAdapter(forumCommentAdapter);
        // Every child action needs login: like toggles the comment's like, avatar and name open
        // the commenter's profile, and reply opens the composer for that comment.
        forumCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.likes:
                        if (TaskManager.getInstance().isLogin())
                            commentPrise(forumCommentAdapter.getData().get(position).getId(), position);
                        else
                            TaskManager.getInstance().login();
                        break;
                    case R.id.image:
                        if (TaskManager.getInstance().isLogin())
                            TaskManager.getInstance().personalExhibition(forumCommentAdapter.getData().get(position).geteUserId(), forumCommentAdapter.getData().get(position).getUsername(), 1);
                        else
                            TaskManager.getInstance().login();
                        break;
                    case R.id.name:
                        if (TaskManager.getInstance().isLogin())
                            TaskManager.getInstance().personalExhibition(forumCommentAdapter.getData().get(position).geteUserId(), forumCommentAdapter.getData().get(position).getUsername(), 1);
                        else
                            TaskManager.getInstance().login();
                        break;
                    case R.id.reply:
                        if (TaskManager.getInstance().isLogin()) {
                            Bundle bundle = new Bundle();
                            // Reply mode sends type false plus commentId and name, while the write
                            // action in onClick sends type true with only blogId.
                            bundle.putBoolean("type", false);
                            bundle.putLong("blogId", forumCommentAdapter.getData().get(position).getBlogId());
                            bundle.putLong("commentId", forumCommentAdapter.getData().get(position).getId());
                            bundle.putString("name", forumCommentAdapter.getData().get(position).getUsername());
                            bundle.putInt("commentType", 0);
                            ActivityUtil.startActivity(ForumDetailActivity.this, ForumCommentActivity.class, bundle);
                        } else
                            TaskManager.getInstance().login();
                        break;
                }
            }
        });
        // Media rows are built from the intent copy of the post and are not rebuilt when the
        // detail arrives. Item types outside 2 to 6 leave the list empty.
        List<ForumDetailImageItem> forumImageItems = new ArrayList<>();
        if (mBlog.getItemType() == 4 || mBlog.getItemType() == 3 || mBlog.getItemType() == 2) {// 图片
            // Each comma-separated URL becomes one image row. For example, "a.jpg,b.jpg" gives two
            // rows of type 1. Trailing empty parts are dropped by String.split.
            for (String imgUrl : mBlog.imgs.split(",")) {
                ForumDetailImageItem forumImage = new ForumDetailImageItem();
                forumImage.imgUrl = imgUrl;
                forumImage.type = 1;
                forumImageItems.add(forumImage);
            }
        }

        // Video posts get a single row of type 2 showing the cover image; the video URL is read
        // only when the row is tapped.
        if (mBlog.getItemType() == 5 || mBlog.getItemType() == 6) {// 视频
            ForumDetailImageItem forumImage = new ForumDetailImageItem();
            forumImage.imgUrl = mBlog.videoImg;
            forumImage.type = 2;
            forumImageItems.add(forumImage);
        }
        imageItemAdapter = new ForumDetailImageItemAdapter(forumImageItems);
        LinearLayoutManager layoutManagerItem = new LinearLayoutManager(this);
        layoutManagerItem.setSmoothScrollbarEnabled(true);
        layoutManagerItem.setAutoMeasureEnabled(true);
        recyclerViewImg.setLayoutManager(layoutManagerItem);
        recyclerViewImg.setAdapter(imageItemAdapter);
        recyclerViewImg.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView scrolls the whole page, and the
        // image list lays out all its rows at full height.
        recyclerViewImg.setNestedScrollingEnabled(false);

        imageItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(ForumDetailActivity.this, " forum_navlist_post_recomment");
                ForumDetailImageItem forumDetailImageItem = (ForumDetailImageItem) adapter.getData().get(position);
                // Image rows open the browser at the tapped position and pass the full
                // comma-joined string, so the browser can page through every image.
                if (forumDetailImageItem.type == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", position);
                    bundle.putString("data", mBlog.imgs);
                    ActivityUtil.startActivity(ForumDetailActivity.this, ImageBrowseActivity.class, bundle);
                }
                // The video row passes both the video URL and its cover image to the player.
                if (forumDetailImageItem.type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", mBlog.videoUrl);
                    bundle.putString("string", mBlog.videoImg);
                    ActivityUtil.startActivity(ForumDetailActivity.this, VideoPlayerActivity.class, bundle);
                }

            }
        });


    }

    /**
     * Toggles the current user's like on one comment. The server's boolean value says whether the
     * comment is now liked, and the row at position is updated to match.
     */
    private void commentPrise(long commentId, int position) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).
                commentPrise(TaskManager.getInstance().getUserKey(), String.valueOf(commentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // The value must be a Boolean here; any other type throws a
                            // ClassCastException inside onNext.
                            boolean successStatus = (boolean) baseBean.getValue();
                            if (successStatus) {
                                // Adjusts the local count rather than reloading it. For example, 4
                                // likes and a true reply show 5; a false reply from 4 shows 3.
                                forumCommentAdapter.getData().get(position).setPrieseTimes(forumCommentAdapter.getData().get(position).getPrieseTimes() + 1);
                                forumCommentAdapter.getData().get(position).setCurrentUserIsPrised(true);
                            } else {
                                forumCommentAdapter.getData().get(position).setPrieseTimes(forumCommentAdapter.getData().get(position).getPrieseTimes() - 1);
                                forumCommentAdapter.getData().get(position).setCurrentUserIsPrised(false);
                            }
                            // Only this row is redrawn. If the list was replaced by a reload
                            // before the reply arrived, position may point at a different comment.
                            forumCommentAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    // Network failures are ignored, so the count and the heart stay unchanged.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Rebuilds the dot indicator with one dot per slide, the first one selected. It then hands the
     * image URLs to the banner and starts auto-play.
     */
    private void initIndicator() {
        // Clearing both the layout and the list keeps dots and indicatorImages the same size,
        // which the modulo in onPageSelected depends on.
        indicator.removeAllViews();
        indicatorImages.clear();
        for (int i = 0; i < bannerVos.size(); i++) {
            ImageView imageView = new ImageView(TaskManager.getInstance().getCurrentContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp, so spacing changes with screen density.
            params.leftMargin = 5;
            params.rightMargin = 5;
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }
        // Auto-play advances one slide every 5000 ms.
        banner.setDelayTime(5000);
        // The offscreen page limit equals the number of images, so every slide page is kept alive.
        banner.setAutoPlay(true).setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                }).setBannerStyle(0);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are mapped into the dot range with a modulo. For example, with 3
                // slides, moving from position 3 to 4 clears dot 0 and selects dot 1.
                indicatorImages.get((lastPosition + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorSelectedResId);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Routes a banner tap by its homeSlideType. Medicine subject and category slides open the
        // product list, the coupon slide opens the mall, and other types open BannerSplashActivity
        // unless the type is "noOperator".
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                MobclickAgent.onEvent(ForumDetailActivity.this, "forum_navlist_articalt_recommendbanner2");
                HomeBanner homeBanner = bannerVos.get(position);
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(homeBanner.homeSlideType)) {
                    /**点击轮播图进入专题*/
                    PigeonMedicineSubject subject = new PigeonMedicineSubject();
                    // businessId must be a decimal number; any other text makes Long.parseLong
                    // throw.
                    subject.id = Long.parseLong(homeBanner.businessId);
                    subject.title = homeBanner.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, subject);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(homeBanner.homeSlideType) ||
                        "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(homeBanner.homeSlideType)) {
                    /**点击轮播图进入商品列表*/
                    PigeonMedicineCategory category = new PigeonMedicineCategory();
                    category.id = Long.parseLong(homeBanner.businessId);
                    category.title = homeBanner.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, category);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(homeBanner.homeSlideType)) {
                    Bundle mBundle = new Bundle();
                    // The mall screen is opened with index 10.
                    mBundle.putInt("index", 10);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MallActivity.class, mBundle);
                } else if (!homeBanner.homeSlideType.equals("noOperator")) {
                    ActivityUtil.startActivity(ForumDetailActivity.this, BannerSplashActivity.class, homeBanner);
                }
            }
        });
        banner.start();
    }

    /**
     * Fetches the banner slides for the forum target. The banner block is hidden on a network
     * error or an empty list, and a non-success status shows the server's error tip.
     */
    public void getSellerCenterSlideList() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class).getSellerCenterSlideList(SlideTargetEnum.SLIDE_TARGET_BBS.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> listBaseBean) {
                        if (listBaseBean.status.equals("success")) {
                            if (listBaseBean.getValue().size() == 0) {
                                bannerContainer.setVisibility(View.GONE);
                            } else {
                                // The slide list is replaced, but URLs are appended to bannerImgs.
                                // initIndicator then sizes the dots from bannerVos and the pages
                                // from bannerImgs.
                                bannerVos = listBaseBean.getValue();
                                bannerContainer.setVisibility(View.VISIBLE);
                                for (HomeBanner banner : bannerVos) {
                                    bannerImgs.add(banner.img);
                                }
                                initIndicator();
                            }
                        } else
                            showToast(listBaseBean.errorTip);
                    }
                });
    }


    /**
     * Fills the header from the full post: title, avatar, name, relative time, body with @-mention
     * links, follow button, like and save state, and like count. It also attaches the press
     * animations to both like controls.
     */
    private void setView() {
        // An empty or null title is shown as empty text; otherwise emoji codes in it are turned
        // into images.
        if (TextUtils.isEmpty(mBlog.title)) {
            titleView.setText("");
        } else {
            titleView.setText(SpanStringUtils.getEmotionContent(1, this, titleView, mBlog.title));
        }
        // optionalCircleCrop shows the avatar as a circle.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(this, mBlog.headImg, headView, options);
        nameView.setText(mBlog.nickName);
        timeView.setText(TimeUtils.getFriendlyTimeSpanByNow(mBlog.createDate));
        List<AtUser> list = new ArrayList<>();
        // The body is split on "@" and read in groups of three. For example, "hi @Tom@42@ ok"
        // gives ["hi ","Tom","42"," ok"]. That displays "hi @Tom ok" and records one mention built
        // from "42" and "Tom".
        String[] strings = mBlog.content.split("@");
        contentView.setText("");
        for (int i = 0; i < strings.length; i++) {
            // Segments at index 1, 4, 7 and so on are shown after an "@".
            if (i % 3 == 1) {
                contentView.append("@");
                contentView.append(strings[i]);
            } else if (i % 3 == 2) {
                // Segments at index 2, 5, 8 and so on are never shown; each one becomes a mention
                // built from this segment and the name before it.
                AtUser atUser = new AtUser(strings[i], strings[i - 1]);
                list.add(atUser);
            } else {
                // All other segments are plain text, with emoji codes converted at the text size
                // of the content view.
                SpannableString content = SpanStringUtils.getEmotionContent(1, this,
                        (int) contentView.getTextSize(), strings[i]);
                contentView.append(content);
            }
        }
        try {
            // Rebuilds the displayed text into a span with red, clickable mentions. Each click
            // opens the mentioned user's profile.
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(
                    Color.RED, contentView.getText().toString(),
                    true, new SpanUtils.SpanClickListener<AtUser>() {
                        @Override
                        public void onSpanClick(AtUser bean) {
                            TaskManager.getInstance().personalExhibition(bean.id, bean.name, 1);
                        }
                    }, list, this, (int) contentView.getTextSize());
            contentView.setText(spannableString);
            // LinkMovementMethod is required for the clickable spans to receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TaskManager.getInstance().isLogin()) {
            // The author viewing their own post never sees the follow button.
            if ((TaskManager.getInstance().getUser().getUid()).equals(mBlog.eUserId)) {
                followBtn.setVisibility(View.GONE);
            }else {
                isFollow = mBlog.currentUserIsConcerned;
                followBtn.setSelected(isFollow);
                if (isFollow) {
                    followBtn.setText("已关注");
                    followBtn.setTextColor(getResources().getColor(R.color.all_line_gray_color));
                    // Already-followed authors also have the button hidden, although its text and
                    // colour are still set to the followed look.
                    followBtn.setVisibility(View.GONE);
                } else {
                    followBtn.setText("关注");
                    followBtn.setTextColor(getResources().getColor(R.color.white));
                    followBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Guests always see the button; tapping it sends them to login through onClick.
            followBtn.setVisibility(View.VISIBLE);
        }

        isPreserveForum = mBlog.isPreserve();
        collection.setSelected(isPreserveForum);

        isPriseForum = mBlog.isCurrentUserIsPrised();
        likes.setSelected(isPriseForum);
        forumLikesImage.setSelected(isPriseForum);
        forumLikes.setSelected(isPriseForum);
        // The count is stored as text and later parsed back as an int in prise, so it must stay a
        // plain integer.
        prise.setText(mBlog.priseTimes + "");
        // Scales the heart to 1.3 over 500 ms on press and back to 1 over 1000 ms on release, only
        // while the post is not liked. Returning false lets the click reach onClick, which sends
        // the like request.
        likes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isPriseForum) {
                            AnimatorSet AnimSetShow = new AnimatorSet();
                            ObjectAnimator anim4 = ObjectAnimator.ofFloat(likes, "scaleX", 1f, 1.3f);
                            ObjectAnimator anim5 = ObjectAnimator.ofFloat(likes, "scaleY", 1f, 1.3f);
                            AnimSetShow.setDuration(500L);
                            AnimSetShow.setInterpolator(new DecelerateInterpolator());
                            AnimSetShow.play(anim4).with(anim5);
                            AnimSetShow.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isPriseForum) {
                            AnimatorSet AnimSet = new AnimatorSet();
                            ObjectAnimator anim = ObjectAnimator.ofFloat(likes, "scaleX", 1.3f, 1f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(likes, "scaleY", 1.3f, 1f);
                            AnimSet.setDuration(1000L);
                            AnimSet.setInterpolator(new DecelerateInterpolator());
                            AnimSet.play(anim).with(anim2);
                            AnimSet.start();
                        }
                        break;
                }
                return false;
            }
        });
        // Same press animation for the second like control, applied to its inner image rather than
        // the touched layout.
        forumLikes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isPriseForum) {
                            AnimatorSet AnimSetShow = new AnimatorSet();
                            ObjectAnimator anim4 = ObjectAnimator.ofFloat(forumLikesImage, "scaleX", 1f, 1.3f);
                            ObjectAnimator anim5 = ObjectAnimator.ofFloat(forumLikesImage, "scaleY", 1f, 1.3f);
                            AnimSetShow.setDuration(500L);
                            AnimSetShow.setInterpolator(new DecelerateInterpolator());
                            AnimSetShow.play(anim4).with(anim5);
                            AnimSetShow.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isPriseForum) {
                            AnimatorSet AnimSet = new AnimatorSet();
                            ObjectAnimator anim = ObjectAnimator.ofFloat(forumLikesImage, "scaleX", 1.3f, 1f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(forumLikesImage, "scaleY", 1.3f, 1f);
                            AnimSet.setDuration(1000L);
                            AnimSet.setInterpolator(new DecelerateInterpolator());
                            AnimSet.play(anim).with(anim2);
                            AnimSet.start();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Toggles saving the post. The server replies with a message string; it is shown as a toast
     * and also used to decide the new save state.
     */
    private void forumPreserve() {
        RetrofitProvider.provideRetrofitInstance(0).create(ForumService.class).
                newsPreserve(TaskManager.getInstance().getUserKey(), blogId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        ToastUtil.show_text(ForumDetailActivity.this, baseBean.getValue());
                        // Only two exact reply strings change the state. Any other message leaves
                        // isPreserveForum as it was, and the icon is reset to that value.
                        switch (String.valueOf(baseBean.value)) {
                            case "已取消收藏！":
                                isPreserveForum = false;
                                break;
                            case "收藏成功！":
                                isPreserveForum = true;
                                break;
                        }
                        collection.setSelected(isPreserveForum);
                    }
                });
    }

    /**
     * Each action except scrolling to comments logs an analytics event and then requires login;
     * guests are sent to login instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment:
                // Scrolls the page so the top of the comment list comes to the top of the scroll
                // view.
                scrollView.smoothScrollTo(0, forumDetailCommentRv.getTop());
                break;
            case R.id.follow:
                MobclickAgent.onEvent(ForumDetailActivity.this, " forum_navlist_post_follow");
                if (TaskManager.getInstance().isLogin()) {
                    // Uses the author id from the detail reply when present, and the intent copy's
                    // id before it arrives.
                    followUser(forumUserId != null ? forumUserId : mBlog.geteUserId());
                } else
                    TaskManager.getInstance().login();
                break;
            case R.id.write:
                MobclickAgent.onEvent(ForumDetailActivity.this, " forum_navlist_post_comment");
                if (TaskManager.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    // Opens the composer for a new top-level comment on this post. onResume then
                    // reloads comments when the composer closes.
                    bundle.putBoolean("type", true);
                    bundle.putLong("blogId", blogId);
                    ActivityUtil.startActivity(ForumDetailActivity.this, ForumCommentActivity.class, bundle);
                } else
                    TaskManager.getInstance().login();
                break;
            case R.id.collection:
                MobclickAgent.onEvent(ForumDetailActivity.this, " forum_navlist_post_collection");
                if (TaskManager.getInstance().isLogin()) {
                    forumPreserve();
                } else
                    TaskManager.getInstance().login();
                break;
            case R.id.likes:
            // Both like controls share one handler, so either one toggles the same like.
            case R.id.forum_likes:
                MobclickAgent.onEvent(ForumDetailActivity.this, " forum_navlist_post_like");
                if (TaskManager.getInstance().isLogin()) {
                    prise();
                } else
                    TaskManager.getInstance().login();
                break;
            case R.id.menu:
                MobclickAgent.onEvent(ForumDetailActivity.this, " forum_navlist_post_share");
                // The block and shield status is fetched first; the share dialog opens only after
                // a successful reply.
                if (TaskManager.getInstance().isLogin())
                    getBlackUserStatus();
                else
                    TaskManager.getInstance().login();
                break;
        }
    }

    /**
     * Follows the given user. On success the button is hidden; any other status shows it again,
     * and errors leave it unchanged.
     */
    private void followUser(String userId) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).addAttention(TaskManager.getInstance().getUserKey(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            isFollow = true;
                            followBtn.setVisibility(View.GONE);
                        } else {
                            isFollow = false;
                            followBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Unfollows the given user. Only a non-success status changes the UI, restoring the selected,
     * followed look of the button.
     */
    private void cancelAttention(String userId) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).cancelAttention(TaskManager.getInstance().getUserKey(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (!"success".equals(baseBean.getStatus())) {
                            isFollow = true;
                            followBtn.setSelected(isFollow);
                            followBtn.setTextColor(getResources().getColor(R.color.all_line_gray_color));
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Requests the page in commentPageNum. The adapter is told whether more pages exist after each
     * accepted reply.
     */
    @Override
    public void onLoadMoreRequested() {
        getComment();
    }

    /**
     * Toggles the current user's like on the post. The server's boolean value is the new state,
     * and both like controls and the count are updated from it.
     */
    private void prise() {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).prise(TaskManager.getInstance().getUserKey(), blogId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // The value must be a Boolean, or this cast throws inside onNext.
                            isPriseForum = (boolean) baseBean.value;
                            // The count is derived from the text on screen. For example, "12" with
                            // a true reply becomes "13", and with a false reply becomes "11".
                            int numberPrise = Integer.parseInt(prise.getText().toString());
                            if (isPriseForum) numberPrise += 1;
                            else
                                numberPrise -= 1;
                            prise.setText(numberPrise + "");
                            likes.setSelected(isPriseForum);
                            forumLikesImage.setSelected(isPriseForum);
                            forumLikes.setSelected(isPriseForum);
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Loads the full post, replaces the intent copy, fills the header through setView and sets the
     * comment badge. A failure shows the network error view.
     */
    private void getWeiBoDetail() {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).getWeiBoDetail(TaskManager.getInstance().getUserKey(), String.valueOf(mBlog.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Blog>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Blog>() {
                    @Override
                    public void onNext(Blog blog) {
                        mBlog = blog;
                        setView();
                        // forumUserId is only set here. A follow tap before the detail arrives
                        // uses the author id from the intent copy.
                        forumUserId = mBlog.geteUserId();
                        // The badge shows the server's comment count, not the number of comments
                        // loaded into the list.
                        commentBadgeView.setBadgeNumber(mBlog.getCommentTimes());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads one comment page and either replaces or extends the list. onResume resets to page 0,
     * and the adapter's load-more callback asks for the following pages.
     */
    public void getComment() {
        // The page number is captured at call time so the check below can compare it with the page
        // expected when the reply arrives.
        final int pageNum = commentPageNum;
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).getWeiBoComment2(TaskManager.getInstance().getUserKey(), String.valueOf(mBlog.id), String.valueOf(commentPageNum))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<NewPage<BlogComment>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<NewPage<BlogComment>>() {
                    @Override
                    public void onNext(NewPage<BlogComment> newPageBlogComment) {
                        // A reply for a page other than the one now expected is ignored.
                        if (pageNum != commentPageNum) return;
                        // loadMoreEnd stops further load-more callbacks, while loadMoreComplete
                        // allows the next one.
                        if (newPageBlogComment.hasNextPage) forumCommentAdapter.loadMoreComplete();
                        else forumCommentAdapter.loadMoreEnd();
                        // Page 0 replaces the whole list, for example after a resume; later pages
                        // are appended.
                        if (commentPageNum == 0)
                            forumCommentAdapter.setNewData(newPageBlogComment.list);
                        else forumCommentAdapter.addData(newPageBlogComment.list);
                        // Advanced only after an accepted reply, so a failed page is requested
                        // again on the next load-more.
                        commentPageNum++;
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens the share dialog with the current post, the block status reply and the list index. Its
     * menu actions come back to onMessageEvent.
     */
    public void showShareFragment(BaseBean baseBean) {
        DialogFragment dialogFragment = new ShareForumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mBlog);
        bundle.putSerializable("info", baseBean);
        bundle.putInt("index", itemIndex);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }

    /**
     * Loads recommended articles for this post. Only a success status fills the list; errors and
     * other statuses leave it empty.
     */
    public void getAdNews() {
        RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class).getAdNews(blogId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<BaseBean<List<ArticleDetailNews>>>() {
                    @Override
                    public void onNext(BaseBean<List<ArticleDetailNews>> listBaseBean) {
                        if (listBaseBean.getStatus().equals("success")) {
                            adArticleAdapter.setNewData(listBaseBean.getValue());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Deletes the post. On success it shows the server message, returns RESULT_OK with the list
     * index, and closes the screen; otherwise it only shows the message.
     */
    public void deleteBlog() {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).
                deleteBlog(TaskManager.getInstance().getUserKey(), mBlog.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            showToast(baseBean.value);
                            Intent intent = new Intent();
                            // The index received in the intent is sent back, so the launching
                            // screen gets the row position of this post.
                            intent.putExtra("index", itemIndex);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else
                            showToast(baseBean.value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches whether the author is blocked and the content shielded. A loading dialog stays up
     * until the reply or an error, and success opens the share dialog.
     */
    public void getBlackUserStatus() {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).
                getBlackUserStatus(TaskManager.getInstance().getUserKey(), mBlog.eUserId, mBlog.getId(), (long) 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ForumDetailActivity.this, "请稍后", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.getStatus().equals("success")) {
                            // The value must be a map holding Boolean entries "black" and
                            // "shield". A missing key or another type throws while unboxing.
                            LinkedHashMap map = (LinkedHashMap) baseBean.value;
                            black = (boolean) map.get("black");
                            shield = (boolean) map.get("shield");
                            // The whole reply is forwarded so the dialog receives the same status
                            // the fields were set from.
                            showShareFragment(baseBean);
                        } else
                            showToast(baseBean.errorTip);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Toggles blocking the post's author. The reply carries the new black and shield flags, and a
     * toast reports which way the block went.
     */
    public void addOrRemoveBlackUser() {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).
                addOrRemoveBlackUser(TaskManager.getInstance().getUserKey(), mBlog.eUserId).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ForumDetailActivity.this, "请稍后", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.getStatus().equals("success")) {
                            LinkedHashMap map = (LinkedHashMap) baseBean.value;
                            // Both flags are overwritten from the server rather than flipped
                            // locally.
                            black = (boolean) map.get("black");
                            shield = (boolean) map.get("shield");
                            if (black) ToastUtil.show_text(ForumDetailActivity.this, "已加入黑名单");
                            else ToastUtil.show_text(ForumDetailActivity.this, "黑名单已取消");
                        } else showToast(baseBean.errorTip);

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shields this post for the current user. A toast confirms success, and a non-success status
     * shows the server's error tip.
     */
    public void addOrRemoveBlackContent() {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).addOrRemoveBlackContent(TaskManager.getInstance().getUserKey(), mBlog.getId(), (long) 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ForumDetailActivity.this, "请稍后", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.getStatus().equals("success")) {
                            ToastUtil.show_text(ForumDetailActivity.this, "已屏蔽该条内容");
                        } else showToast(baseBean.errorTip);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in init, so no further MessageEvents reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and handles action strings from the share dialog. Unknown strings
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        String message = messageEvent.getMessage();
        switch (message) {
            case "forum_collection":
                if (TaskManager.getInstance().isLogin()) {
                    forumPreserve();
                } else
                    TaskManager.getInstance().login();
                break;
            case "forum_report":
                if (TaskManager.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    // The post id and the fixed type value are passed under the generic keys
                    // "long" and "int".
                    bundle.putLong("long", mBlog.getId());
                    bundle.putInt("int", 5);
                    ActivityUtil.startActivity(ForumDetailActivity.this, PigeonReportActivity.class, bundle);
                } else
                    TaskManager.getInstance().login();
                break;
            // Blocking and shielding run without the login check that the other actions perform.
            case "forum_blacklist":
                addOrRemoveBlackUser();
                break;
            case "forum_shield":
                addOrRemoveBlackContent();
                break;
            case "forum_delete":
                if (TaskManager.getInstance().isLogin()) {
                    deleteBlog();
                } else
                    TaskManager.getInstance().login();
                break;
            // Same composer launch as the write button in onClick, so both paths open a new
            // top-level comment.
            case "forum_write":
                if (TaskManager.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("type", true);
                    bundle.putLong("blogId", blogId);
                    ActivityUtil.startActivity(ForumDetailActivity.this, ForumCommentActivity.class, bundle);
                } else
                    TaskManager.getInstance().login();
                break;
        }
    }
}
