/*
 * Shows one news article and the social actions around it, in one of two modes picked from the
 * launching extras. For the COLLECT and SGTX types, the article is a server page in a WebView, and
 * "sgtx:" links, image links and video links on that page are turned into in-app screens. Any
 * other type renders the article's content blocks natively in a RecyclerView, with the author
 * header and a follow button. Both modes share the same state: like, collect and comment counters,
 * a comment list paged by commentPageNum, a promotional banner and a list of recommended articles.
 * onCreate must run initView, then the mode setup, then init, because init creates the adapters
 * and only then calls getNewsDetail. getNewsDetail fills articleDetailNews, and later clicks, the
 * share dialog and EventBus messages all read that field.
 */
package com.belrorel.souge.ui.article;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.article.ArticleComment;
import com.belrorel.souge.bean.article.ArticleContent;
import com.belrorel.souge.bean.article.ArticleDetail;
import com.belrorel.souge.bean.article.ArticleDetailNews;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.SlideTargetEnum;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.article.adapter.AdArticleAdapter;
import com.belrorel.souge.ui.article.adapter.ArticleCommentAdapter;
import com.belrorel.souge.ui.article.adapter.ArticlePreviewMultipleAdapter;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonHomeActivity;
import com.belrorel.souge.ui.forum.ForumPublishActivity;
import com.belrorel.souge.ui.gameLine.GameLineSearchActivity;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.loft.LoftActivity;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.other.PigeonReportActivity;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Implements RequestLoadMoreListener so the comment adapter can ask for the next page through
 * onLoadMoreRequested. Implements OnClickListener so initView can register the activity itself on
 * the top bar, the bottom bar and the like views, which are then dispatched by view id in onClick.
 */
public class ArticleDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        View.OnClickListener {

    /**
     * View references filled by initView from activity_article_detail. Every one of them is null
     * until initView runs, which is why onCreate calls it right after setContentView and before
     * touching any view.
     */
    WebView articleDetailWeb;
    TextView write;
    ImageView likes;
    ImageView comment;
    ImageView collection;
    LinearLayout layoutTopbarBack;
    ImageView headImage;
    TextView name;
    TextView time;
    TextView follow;
    LinearLayout newsLikes;
    TextView title;
    RecyclerView articleDetailContentRv;
    TextView layoutTopbarTitle;
    Banner banner;
    LinearLayout indicator;
    RelativeLayout bannerContainer;
    RecyclerView articleDetailAdArticleRv;
    RecyclerView articleDetailCommentRv;
    ImageView newsLikesImage;
    TextView priseNews;
    LinearLayout commentLy;
    NestedScrollView scrollView;
    ImageView share;
    LinearLayout contributeLy;
    TextView articleDetailCommentText;
    LinearLayout bottomLy;


    /**
     * True when the type extra is COLLECT or SGTX. getNewsDetail checks it to choose between
     * loading the web page and filling the native content list.
     */
    private boolean isCollect;
    /**
     * Article id taken from the newId extra. It is sent with every news request and appended to
     * the web page URL, and it stays 0 if the extra is absent, because Bundle.getLong defaults to
     * 0.
     */
    private long newId = 0;
    /**
     * Whole detail response, kept for the follow flag (isFocus). It stays null until getNewsDetail
     * succeeds.
     */
    private ArticleDetail articleDetail;
    /**
     * News part of the detail response. contributeLy clicks, showShareFragment and the
     * article_report event read it, so those actions depend on the detail request having succeeded
     * first.
     */
    private ArticleDetailNews articleDetailNews;
    /**
     * Author id copied from articleDetailNews when the detail is applied. The follow click passes
     * it to followUser.
     */
    private String articleUserId;
    /**
     * Banner records from the slide response. This reference is replaced as a whole by a non-empty
     * response, so its indices line up with bannerImgs, indicatorImages and the banner click
     * positions.
     */
    private ArrayList<HomeBanner> bannerVos = new ArrayList<>();
    /**
     * Image URL of each banner, in the same order as bannerVos. It is only ever appended to, and
     * is filled from the single banner request started in onCreate.
     */
    private List<String> bannerImgs = new ArrayList<>();
    /**
     * One indicator dot per banner. initIndicator rebuilds it, and onPageSelected swaps the dot
     * images by index.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;
    /**
     * Page index that was selected last, so onPageSelected can switch that page's dot back to the
     * unselected image. It starts at 0 to match the first dot, which initIndicator draws as
     * selected.
     */
    private int lastPosition = 0;
    /**
     * Whether the current user has liked the article. It comes from the detail response and then
     * from each like response, sets the selected state of the three like views, and suppresses the
     * press animation once the article is liked.
     */
    private boolean isPriseNews = false;
    /**
     * Whether the article is in the user's collection. It comes from the detail response and then
     * from the message text returned by newsPreserve.
     */
    private boolean isPreserveNews = false;
    /**
     * Follow state of the author. It is set from the detail response and from the follow and
     * unfollow responses.
     */
    private boolean isFollow = false;
    /**
     * Index of the next comment page to request. A response for page 0 replaces the list and any
     * later page is appended. The value advances only after a successful, non-preview response.
     */
    private int commentPageNum = 0;
    private ArticleCommentAdapter articleCommentAdapter;
    /**
     * Badge on the comment icon. It shows the article's comment count, and onActivityResult adds
     * one to it locally after a successful new comment.
     */
    private Badge commentBadgeView;
    private ArticlePreviewMultipleAdapter articlePreviewMultipleAdapter;
    private AdArticleAdapter adArticleAdapter;
    private String type;
    /**
     * Read from the isPreview extra, defaulting to false. When true, the likes, banner,
     * recommendations and comments sections are hidden, the banner and ad requests are skipped,
     * and getComment ignores its response.
     */
    private boolean isPreview;
    /**
     * Pre-permission explanation dialog. Each show method assigns it, and the dialog's own button
     * dismisses it once the system request has started.
     */
    private Dialog permissionTipsDialog;
    /**
     * Top banner shown while the system permission prompt is up. permissionTopDialogDismiss clears
     * it to null after dismissing it.
     */
    private Dialog permissionTopDialog;
    /**
     * Starts true and is flipped on the first time web loading reaches 100 percent.
     * onProgressChanged can report 100 again on later page loads, and this flag keeps the first
     * comment page from being requested twice.
     */
    private boolean oneOpenWeb =true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only resolves views from
        // the content view.
        setContentView(R.layout.activity_article_detail);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        initView();

        // Turns on hardware acceleration for this window, which the WebView and the banner
        // animations draw through.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        layoutTopbarTitle.setText("文章详情");
        Bundle bundle = getIntent().getExtras();
        // getExtras is read directly, so this screen expects to be started with a Bundle that
        // holds at least newId. type may be absent, and that selects the native path.
        newId = bundle.getLong("newId");
        type = bundle.getString("type");
        // Web mode: the page carries its own title and author block, so the native title and
        // contributor rows are hidden and the WebView is configured instead.
        if ("COLLECT".equals(type) || "SGTX".equals(type)) {
            isCollect = true;
            title.setVisibility(View.GONE);
            contributeLy.setVisibility(View.GONE);
            WebSettings webViewSettings = articleDetailWeb.getSettings();
            // JavaScript is enabled because the article page runs scripts, including ones that
            // open windows, as allowed below.
            webViewSettings.setJavaScriptEnabled(true);

            //将图片调整到适合webview的大小
            webViewSettings.setUseWideViewPort(true);

            // Together with the wide viewport this zooms the page out to the view's width, so wide
            // images fit without horizontal scrolling. Zoom is turned off right after.
            webViewSettings.setLoadWithOverviewMode(true);

            // These three settings keep the page from reading local files or reaching other
            // origins through file URLs. The page only needs network content.
            webViewSettings.setAllowFileAccess(false);
            webViewSettings.setSupportZoom(false);
            // 设置webView支持通过Javascript打开新的窗口
            webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webViewSettings.setAllowFileAccessFromFileURLs(false);
            webViewSettings.setAllowUniversalAccessFromFileURLs(false);

            // Plugin support is switched on for embedded content on the page.
            webViewSettings.setPluginState(WebSettings.PluginState.ON);

            webViewSettings.setDomStorageEnabled(true);//开启DOM storage API 功能

            // 允许加载混合内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The mixed-content setting exists only from API 21, so it is guarded by the SDK
                // check. It lets the page load resources whether they come over http or https.
                webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // The cookie is set for the same URL that getNewsDetail later loads, so it is already
            // in place when the page request goes out.
            CookieManager cookieManager = CookieManager.getInstance();

            StringBuffer sb = new StringBuffer();
            sb.append("android");

            // This string must stay identical to the URL passed to loadUrl in getNewsDetail;
            // otherwise the cookie would be attached to a different address.
            String url = "http://m.news-app.example/news/newsPageV2.html?newsId="+newId;
            cookieManager.setCookie(url,sb.toString());
            cookieManager.setAcceptCookie(true);

            // Intercepts navigation from the page. Custom "sgtx:" links open in-app screens, image
            // and video links open the native viewers, and anything else goes to the default
            // handling.
            articleDetailWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String url) {
                    // Each prefix below is tested with a separate if. None of the listed prefixes
                    // begins another one, so at most one branch runs. Every "sgtx:" URL is
                    // consumed by the return true at the end, including one that matches no
                    // prefix.
                    if (url.startsWith("sgtx:")){

                        // 跳转到首页指定页
                        if (url.startsWith("sgtx:gysc")){
                            Intent intent= new Intent(ArticleDetailActivity.this, HomeActivity.class);
                            intent.putExtra("index", 200);
                            ArticleDetailActivity.this.startActivity(intent);
                        }

                        // 跳转到发布页
                        if (url.startsWith("sgtx:fgx")){
                            // Publishing needs a logged-in user. Otherwise TaskManager starts the
                            // login flow and the publish screen is not opened.
                            if(TaskManager.getInstance().isLogin()) {
                                ActivityUtil.startActivity(ArticleDetailActivity.this, ForumPublishActivity.class, 2);
                            }else{
                                TaskManager.getInstance().login();
                            }
                        }

                        // 跳转到发布页
                        if (url.startsWith("sgtx:ltft")){
                            ActivityUtil.startActivity(ArticleDetailActivity.this, ForumPublishActivity.class);
                        }

                        // 跳转到赛线工具
                        if (url.startsWith("sgtx:sxgj")){
                            // 定位权限
                            String[] permissions = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES};

                            // 判断有没有对应权限
                            if (XXPermissions.isGranted(ArticleDetailActivity.this, permissions)) {
                                ActivityUtil.startActivity(ArticleDetailActivity.this, GameLineSearchActivity.class);

                            }else {
                                showPermissionsSXGJDialog(permissions);

                            }
                        }

                        // 跳转到鸽舍页面
                        if (url.startsWith("sgtx:aggl")){
                            // 判断有没有登录
                            if(TaskManager.getInstance().isLogin()){
                                // 存储权限
                                String[] permissions = new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

                                // 判断有没有对应权限
                                if (XXPermissions.isGranted(ArticleDetailActivity.this, permissions)) { // 有
                                    ActivityUtil.startActivity(ArticleDetailActivity.this, LoftActivity.class);
                                }else {  // 没有
                                    showPermissionsAGGLDialog(permissions);

                                }
                            }else{
                                TaskManager.getInstance().login();
                            }
                        }

                        // 跳转到首页指定页
                        if (url.startsWith("sgtx:zt")){
                            Intent intent= new Intent(ArticleDetailActivity.this, HomeActivity.class);
                            intent.putExtra("index", 30);
                            ArticleDetailActivity.this.startActivity(intent);
                        }

                        // 跳转到P图系统
                        if (url.startsWith("sgtx:ptxt")){

                            // This screen needs phone state, media and location permissions
                            // together. Missing any one of them leads to
                            // showPermissionsPTXTDialog, which requests the whole set.
                            String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES};

                            // 判断有没有对应权限
                            if (XXPermissions.isGranted(ArticleDetailActivity.this, permissions)) {
                                // 有
                                ActivityUtil.startActivity(ArticleDetailActivity.this, BeautyPigeonHomeActivity.class);
                            } else {
                                // 没有
                                showPermissionsPTXTDialog(permissions);
                            }
                        }

                        // Returning true tells the WebView the URL was handled, so the page does
                        // not try to navigate to a custom scheme it cannot load.
                        return true;
                    }else if (url.endsWith("JPEG") || url.endsWith("JPG") || url.endsWith("PNG") || url.endsWith("jpeg") || url.endsWith("png") || url.endsWith("jpg")){
                        // 展示大图
                        Bundle bundle = new Bundle();
                        // A single URL is passed, so the viewer starts at index 0. This matches
                        // the comma-joined list format built for native images in init.
                        bundle.putInt("index", 0);
                        bundle.putString("data", url);

                        ActivityUtil.startActivity(ArticleDetailActivity.this, ImageBrowseActivity.class, bundle);
                        return true;//返回true,webview就不会跳转浏览器

                    }else if (url.endsWith("MP4") || url.endsWith("AVI") || url.endsWith("avi") || url.endsWith("mp4")){
                        // 播放视频
                        Bundle bundle = new Bundle();
                        bundle.putString("data", url);
                        // Both extras carry the video URL here. In the native content path, the
                        // "string" extra carries the cover image URL instead.
                        bundle.putString("string", url);
                        ActivityUtil.startActivity(ArticleDetailActivity.this, VideoPlayerActivity.class, bundle);
                        return true;
                    }else {
                      // For ordinary links the default handling returns false, so the WebView
                      // loads the URL itself rather than handing it to a browser.
                      return super.shouldOverrideUrlLoading(v, url);

                    }


                }
            });
            // Placeholder client that only forwards progress. getNewsDetail replaces it with one
            // that applies the counters and closes the loading dialog.
            articleDetailWeb.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
        } else {
            // Native mode: the content comes from the RecyclerView, so the WebView is hidden and
            // the title and contributor rows are shown.
            isCollect = false;
            title.setVisibility(View.VISIBLE);
            contributeLy.setVisibility(View.VISIBLE);
            articleDetailWeb.setVisibility(View.GONE);
        }
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        if (isPreview) {
            newsLikes.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            articleDetailAdArticleRv.setVisibility(View.GONE);
            articleDetailCommentText.setVisibility(View.GONE);
            articleDetailCommentRv.setVisibility(View.GONE);
            bottomLy.setVisibility(View.GONE);
        } else {
            // These requests start before init creates adarticleAdapter. Their results are
            // delivered on the main thread, which is still busy inside onCreate, so the callbacks
            // run only after init has created the adapter.
            getSellerCenterSlideList();
            getAdNews();
            share.setVisibility(View.VISIBLE);
        }
        // Runs last because it creates the adapters and listeners that the network callbacks write
        // into, and it then starts the detail request.
        init();
    }

    //初始化view
    private void initView() {
        // Resolves every view field by id. Its order does not matter, but all of it has to finish
        // before the listeners below and any later view access.
        articleDetailWeb = findViewById(R.id.article_detail_web);
        write = findViewById(R.id.write);
        likes = findViewById(R.id.likes);
        comment = findViewById(R.id.comment);
        collection = findViewById(R.id.collection);
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        headImage = findViewById(R.id.head_image);
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        follow = findViewById(R.id.follow);
        newsLikes = findViewById(R.id.news_likes);
        title = findViewById(R.id.title);
        articleDetailContentRv = findViewById(R.id.article_detail_content_rv);
        layoutTopbarTitle = findViewById(R.id.layout_topbar_title);
        banner = findViewById(R.id.banner);
        indicator = findViewById(R.id.indicator);
        bannerContainer = findViewById(R.id.banner_container);
        articleDetailAdArticleRv = findViewById(R.id.article_detail_adArticle_rv);
        articleDetailCommentRv = findViewById(R.id.article_detail_comment_rv);
        newsLikesImage = findViewById(R.id.news_likes_image);
        priseNews = findViewById(R.id.priseNews);
        commentLy = findViewById(R.id.comment_ly);
        scrollView = findViewById(R.id.scrollView);
        share = findViewById(R.id.share);
        contributeLy = findViewById(R.id.contribute_ly);
        articleDetailCommentText = findViewById(R.id.article_detail_comment_text);
        bottomLy = findViewById(R.id.bottom_ly);

        // These clicks are dispatched by id in onClick. contributeLy, the lists and the banner get
        // their own listeners in init and initIndicator.
        comment.setOnClickListener(this);
        collection.setOnClickListener(this);
        likes.setOnClickListener(this);
        write.setOnClickListener(this);
        layoutTopbarBack.setOnClickListener(this);
        follow.setOnClickListener(this);
        newsLikes.setOnClickListener(this);
        share.setOnClickListener(this);

    }

    //广告
    public void getAdNews() {
        // Fetches recommended articles for this id. bindUntilEvent(DESTROY) ends the subscription
        // when the activity is destroyed. Errors are ignored, so the list simply stays empty.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .getAdNews(newId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<List<ArticleDetailNews>>>() {
                    @Override
                    public void onNext(BaseBean<List<ArticleDetailNews>> baseBean) {

                        // Only a success status replaces the adapter data. Any other status leaves
                        // the previous list, empty at first.
                        if ("success".equals(baseBean.getStatus())) {
                            adArticleAdapter.setNewData(baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取评论
    public void getComment() {
        // Fetches one page of comments for the current user key and article, using commentPageNum
        // as the page index. onResume, onLoadMoreRequested and the detail callback all route
        // through here.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .getComment(TaskManager.getInstance().getUserKey(), newId, commentPageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<ArticleComment>>>() {
                    @Override
                    public void onNext(BaseBean<NewPage<ArticleComment>> baseBean) {
                        // In preview mode the response is dropped and commentPageNum does not
                        // advance, so the hidden comment list stays empty.
                        if (!isPreview) {
                            if ("success".equals(baseBean.getStatus())) {
                                // loadMoreComplete lets the adapter ask for another page when the
                                // user scrolls to the end. loadMoreEnd stops further requests once
                                // the server reports no next page.
                                if (baseBean.getValue().hasNextPage) {
                                    articleCommentAdapter.loadMoreComplete();
                                } else {
                                    articleCommentAdapter.loadMoreEnd();
                                }
                                // For example, the first response for page 0 replaces the list and
                                // the index moves to 1. The next load-more request asks for page 1
                                // and appends its items.
                                if (commentPageNum == 0) {
                                    articleCommentAdapter.setNewData(baseBean.getValue().list);
                                } else {
                                    articleCommentAdapter.addData(baseBean.getValue().list);
                                }
                                commentPageNum++;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The page index is not advanced on failure, so the retry the adapter
                        // offers requests the same page again.
                        articleCommentAdapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //轮播图
    public void getSellerCenterSlideList() {
        // Loads the slides configured for news pages, identified by the SLIDE_TARGET_NEWS type id.
        // The container is shown only when at least one slide comes back.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .getSellerCenterSlideList(SlideTargetEnum.SLIDE_TARGET_NEWS.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // An empty list hides the whole banner area, and initIndicator is not
                            // called, so no dots or pages are built.
                            if (baseBean.getValue().size() == 0) {
                                bannerContainer.setVisibility(View.GONE);
                            } else {
                                // Image URLs are copied in response order, so bannerImgs at index
                                // i always belongs to bannerVos at index i. The click handler
                                // relies on that pairing.
                                bannerVos = baseBean.getValue();
                                bannerContainer.setVisibility(View.VISIBLE);
                                for (HomeBanner bannerVO : bannerVos) {
                                    bannerImgs.add(bannerVO.img);
                                }
                                initIndicator();
                            }
                        } else {
                            // A non-success status shows the server's errorTip text. The container
                            // keeps its layout visibility.
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the banner area rather than leaving an empty
                        // frame.
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //评论点赞
    private void commentPrise(long id, int position) {
        // Toggles the current user's like on one comment. The server answers with the new state,
        // and the adapter row at position is updated to match without reloading the list.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .priseNewsComment(TaskManager.getInstance().getUserKey(), newId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // true means the comment is now liked, so the count goes up by one;
                            // false means the like was removed. For example, a comment at 4 likes
                            // shows 5 after a true response and 3 after a false one.
                            if ((boolean) baseBean.getValue()) {
                                articleCommentAdapter.getData().get(position).setPrieseTimes(articleCommentAdapter.getData().get(position).getPrieseTimes() + 1);
                                articleCommentAdapter.getData().get(position).setCurrentUserIsPrised(true);
                            } else {
                                articleCommentAdapter.getData().get(position).setPrieseTimes(articleCommentAdapter.getData().get(position).getPrieseTimes() - 1);
                                articleCommentAdapter.getData().get(position).setCurrentUserIsPrised(false);
                            }
                            // Only the changed row is rebound, so the scroll position and the
                            // other rows are untouched.
                            articleCommentAdapter.notifyItemChanged(position);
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

    //文章点赞
    public void priseNews() {
        // Toggles the like on the article. The response value is the new state, and the displayed
        // count is adjusted locally instead of being fetched again.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .priseNews(TaskManager.getInstance().getUserKey(), newId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {

                        if ("success".equals(baseBean.status)) {
                            isPriseNews = baseBean.value;
                            // The current count is parsed back from the label that getNewsDetail
                            // filled with priseTimes, so the label must hold a plain integer. For
                            // example, "12" becomes "13" when the response says liked.
                            int num = Integer.parseInt(priseNews.getText().toString());
                            if (isPriseNews) {
                                num++;
                            } else {
                                num--;
                            }
                            priseNews.setText(num + "");
                            // All three like views share one selected state, so the bottom-bar
                            // icon and the in-article button always show the same thing.
                            likes.setSelected(isPriseNews);
                            newsLikesImage.setSelected(isPriseNews);
                            newsLikes.setSelected(isPriseNews);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error nothing changes: isPriseNews, the count and the
                        // selected states keep their previous values.
                        showToast("网络异常，点赞失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //文章收藏
    private void newsPreserve() {
        // Toggles the collection state. The server returns a message rather than a flag, and the
        // state is derived by matching that text.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .newsPreserve(TaskManager.getInstance().getUserKey(), newId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // The server's message is shown to the user as-is, whatever its content.
                        ToastUtil.show_text(ArticleDetailActivity.this, baseBean.getValue());
                        // Only the two known messages change isPreserveNews. Any other text keeps
                        // the previous state, which is then re-applied to the collection icon.
                        switch (baseBean.value) {
                            case "收藏成功！":
                                isPreserveNews = true;
                                break;
                            case "已取消收藏！":
                                isPreserveNews = false;
                                break;
                        }
                        collection.setSelected(isPreserveNews);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    //轮播图
    private void initIndicator() {
        // Clears earlier dots so that a rebuild never stacks a second set on top of the first.
        indicator.removeAllViews();
        indicatorImages.clear();
        for (int i = 0; i < bannerVos.size(); i++) {
            ImageView image = new ImageView(TaskManager.getInstance().getCurrentContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LinearLayout margins are in pixels, so the dot spacing is 5 px on each side, however
            // dense the screen is.
            margin.leftMargin = 5;
            margin.rightMargin = 5;
            // The first dot starts selected, matching the banner's first page and lastPosition
            // being 0.
            if (i == 0) {
                image.setImageResource(mIndicatorSelectedResId);
            } else {
                image.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(image);
            indicator.addView(image, margin);
        }

        //banner
        banner.setDelayTime(5000);
        // Pages advance automatically every 5000 ms. The offscreen limit is set to the image count
        // so the pages do not have to be rebuilt while the banner cycles.
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {

                        // Each page is bound by CustomViewHolder from the matching entry of
                        // bannerImgs.
                        return new CustomViewHolder();
                    }
                })
                .setBannerStyle(0);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The size is added before taking the remainder so any position maps into the dot
                // range, even one beyond the list or below zero. With 3 banners, position 4 gives
                // (4+3)%3 = 1, and -1 gives (-1+3)%3 = 2.
                indicatorImages.get((lastPosition + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorSelectedResId);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // The click position indexes bannerVos directly, and homeSlideType decides which
                // screen opens.
                HomeBanner bannerVO = bannerVos.get(position);
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(bannerVO.homeSlideType)) {
                    //项目
                    PigeonMedicineSubject subject = new PigeonMedicineSubject();
                    // businessId must be a decimal long string for the project and category slide
                    // types, because Long.parseLong throws NumberFormatException on anything else.
                    subject.id = Long.parseLong(bannerVO.businessId);
                    subject.title = bannerVO.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, subject);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(bannerVO.homeSlideType) || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(bannerVO.homeSlideType)) {
                    //分类
                    PigeonMedicineCategory category = new PigeonMedicineCategory();
                    category.id = Long.parseLong(bannerVO.businessId);
                    category.title = bannerVO.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, category);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(bannerVO.homeSlideType)) {
                    //优惠券商品列表
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 10);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MallActivity.class, bundle);
                } else if (!"noOperator".equals(bannerVO.homeSlideType)) {
                    ActivityUtil.startActivity(ArticleDetailActivity.this, BannerSplashActivity.class, bannerVO);
                }
            }
        });
        // Nothing is displayed or auto-played until start is called, after the pages and listeners
        // have been set.
        banner.start();
    }

    /**
     * Wires the listeners, the badge and the three list adapters, then starts the detail request.
     * It runs once from onCreate, after the web or native mode has been chosen. It also sets the
     * comment badge to 0 until the detail response supplies the real count.
     */
    private void init() {
        /**
         * 投稿人
         */
        contributeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // articleDetailNews is read when the user clicks, so opening the contributor's
                // page works only after getNewsDetail has succeeded. A logged-out user is sent to
                // login instead.
                if (TaskManager.getInstance().isLogin()){
                    TaskManager.getInstance().personalExhibition(articleDetailNews.geteUserId(), articleDetailNews.getAuthor(), 1);
                }else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // Registration is paired with unregister in onDestroy. onMessageEvent is the subscriber
        // that receives the article_collection, article_write and article_report messages.
        EventBus.getDefault().register(this);

        //评论消息数量
        commentBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(commentLy);
        //显示数目
        commentBadgeView.setBadgeNumber(0);
        //dp单位的数值大小
        commentBadgeView.setBadgeTextSize(10, true);
        //设置背景颜色(int颜色值)
        commentBadgeView.setBadgeBackgroundColor(0xffdf3031);
        //设置文本颜色(int颜色值)
        commentBadgeView.setBadgeTextColor(Color.WHITE);
        //设置描边，颜色和像素(int颜色值)
        commentBadgeView.stroke(Color.WHITE, 1, false);
        //设置显示位置(int值，Gravity.START,Gravity.END,Gravity.TOP,Gravity.BOTTOM)
        commentBadgeView.setBadgeGravity(Gravity.END|Gravity.TOP);

        //点赞动画
        likes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gives press feedback only while the article is not liked: on press the icon
                // grows to 1.3 times its size over 500 ms, and on release it shrinks back over
                // 1000 ms.
                switch (event.getAction()) {
                    //按下
                    case MotionEvent.ACTION_DOWN:
                        if (!isPriseNews) {
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator anim1_1 = ObjectAnimator.ofFloat(likes, "scaleX", 1.0f, 1.3f);
                            ObjectAnimator anim1_2 = ObjectAnimator.ofFloat(likes, "scaleY", 1.0f, 1.3f);
                            animatorSet.setDuration(500);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.play(anim1_1).with(anim1_2);
                            animatorSet.start();
                        }

                        break;

                    //弹起
                    case MotionEvent.ACTION_UP:
                        if (!isPriseNews) {
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator anim2_1 = ObjectAnimator.ofFloat(likes, "scaleX", 1.3f, 1.0f);
                            ObjectAnimator anim2_3 = ObjectAnimator.ofFloat(likes, "scaleY", 1.3f, 1.0f);

                            animatorSet.setDuration(1000);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.play(anim2_1).with(anim2_3);
                            animatorSet.start();
                        }


                        break;

                }
                // Returning false leaves the event unconsumed, so the same touch still reaches
                // onClick, which sends the like request.
                return false;
            }

        });

        //点赞动画图二
        newsLikes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //按下
                    case MotionEvent.ACTION_DOWN:
                        // Same press-and-release scaling as the bottom-bar like, applied to the
                        // image inside the in-article like button. It is also skipped once the
                        // article is liked.
                        if (!isPriseNews) {
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator anim1_1 = ObjectAnimator.ofFloat(newsLikesImage, "scaleX", 1.0f, 1.3f);
                            ObjectAnimator anim1_2 = ObjectAnimator.ofFloat(newsLikesImage, "scaleY", 1.0f, 1.3f);
                            animatorSet.setDuration(500);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.play(anim1_1).with(anim1_2);
                            animatorSet.start();
                        }

                        break;

                    //弹起
                    case MotionEvent.ACTION_UP:
                        if (!isPriseNews) {
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator anim2_1 = ObjectAnimator.ofFloat(newsLikesImage, "scaleX", 1.3f, 1.0f);
                            ObjectAnimator anim2_3 = ObjectAnimator.ofFloat(newsLikesImage, "scaleY", 1.3f, 1.0f);

                            animatorSet.setDuration(1000);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.play(anim2_1).with(anim2_3);
                            animatorSet.start();
                        }

                        break;

                }
                // Not consuming the touch keeps the click that calls priseNews working.
                return false;
            }

        });

        //文章内容
        LinearLayoutManager article_linearLayoutManager = new LinearLayoutManager(this);
        articleDetailContentRv.setLayoutManager(article_linearLayoutManager);
        // Starts empty and is filled by getNewsDetail in native mode. In web mode the list stays
        // empty.
        articlePreviewMultipleAdapter = new ArticlePreviewMultipleAdapter(new ArrayList<ArticleContent>());
        articleDetailContentRv.setAdapter(articlePreviewMultipleAdapter);

        //底部推荐
        LinearLayoutManager ad_linearLayoutManager = new LinearLayoutManager(this);
        articleDetailAdArticleRv.setLayoutManager(ad_linearLayoutManager);
        // Starts empty and is filled by getAdNews.
        adArticleAdapter = new AdArticleAdapter(new ArrayList<ArticleDetailNews>());

        articleDetailAdArticleRv.setAdapter(adArticleAdapter);

        //评论
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        articleDetailCommentRv.setLayoutManager(linearLayoutManager);
        articleCommentAdapter = new ArticleCommentAdapter(new ArrayList<ArticleComment>());
        // The empty view comes from a shared layout, with its text set to a no-comments message.
        // The adapter shows it whenever the comment list has no items.
        View article_comment_view = View.inflate(getApplicationContext(), R.layout.empty_page_top, null);
        TextView article_comment_tp_tv = article_comment_view.findViewById(R.id.text);
        article_comment_tp_tv.setText("暂时还没有评论");
        articleCommentAdapter.setEmptyView(article_comment_view);
        // Scrolling to the end of the comment list calls onLoadMoreRequested, which requests the
        // page in commentPageNum.
        articleCommentAdapter.setOnLoadMoreListener(this);
        articleDetailCommentRv.setAdapter(articleCommentAdapter);
        articleCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.likes:
                        if (TaskManager.getInstance().isLogin()){
                            // The comment's id is sent to the server, and position is kept so the
                            // response can update the same row.
                            commentPrise(articleCommentAdapter.getData().get(position).getId(), position);
                        }else {
                            TaskManager.getInstance().login();
                        }
                        break;
                    case R.id.reply:
                        if (TaskManager.getInstance().isLogin()){
                            // 回复评论
                            Bundle bundle = new Bundle();
                            // false marks a reply to a comment. The write action in onClick sends
                            // true for a new comment on the article.
                            bundle.putBoolean("type", false);
                            bundle.putLong("newsId", articleCommentAdapter.getData().get(position).getNewsId());
                            bundle.putLong("commentId", articleCommentAdapter.getData().get(position).getId());
                            bundle.putString("name", articleCommentAdapter.getData().get(position).getUsername());
                            bundle.putInt("commentType", 0);
                            ActivityUtil.startActivity(ArticleDetailActivity.this, ArticleCommentActivity.class, bundle);
                        }else {
                            TaskManager.getInstance().login();
                        }
                        break;
                    // Tapping a commenter's avatar or name opens that user's page, or the login
                    // flow when nobody is logged in.
                    case R.id.image:
                        if (TaskManager.getInstance().isLogin()){
                            TaskManager.getInstance().personalExhibition(articleCommentAdapter.getData().get(position).geteUserId(), articleCommentAdapter.getData().get(position).getUsername(), 1);
                        }else {
                            TaskManager.getInstance().login();
                        }
                        break;
                    case R.id.name:
                        if (TaskManager.getInstance().isLogin()){
                            TaskManager.getInstance().personalExhibition(articleCommentAdapter.getData().get(position).geteUserId(), articleCommentAdapter.getData().get(position).getUsername(), 1);
                        }else {
                            TaskManager.getInstance().login();
                        }
                        break;
                }
            }
        });

        adArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only the author header inside a recommended item opens a profile. A tap anywhere
                // else on the item is handled by the item click listener below.
                if (view.getId() == R.id.head_ly) {
                    if (TaskManager.getInstance().isLogin()){
                        TaskManager.getInstance().personalExhibition(adArticleAdapter.getData().get(position).geteUserId(), adArticleAdapter.getData().get(position).getAuthor(), 1);
                    }else {
                        TaskManager.getInstance().login();
                    }

                }
            }
        });
        adArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Bundle bundle = new Bundle();
                // Opens another instance of this screen for the tapped article. Its newsModelEnum
                // becomes the type extra, which decides web or native rendering there.
                bundle.putLong("newId", adArticleAdapter.getData().get(position).getId());
                bundle.putString("type",adArticleAdapter.getData().get(position).getNewsModelEnum());
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
            }
        });

        /**
         * 文章内容点击事件
         */
        articlePreviewMultipleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.article_frame:
                        // 播放视频
                        Bundle bundle = new Bundle();
                        // The content block supplies the video URL as data and its cover image URL
                        // as string for the player.
                        bundle.putString("data", articlePreviewMultipleAdapter.getData().get(position).getVideoUrl());
                        bundle.putString("string", articlePreviewMultipleAdapter.getData().get(position).getVideoImageUrl());
                        ActivityUtil.startActivity(ArticleDetailActivity.this, VideoPlayerActivity.class, bundle);
                        break;
                    // Collects every image block into one comma-joined list and works out where
                    // the tapped one sits. For blocks [text, imgA, text, imgB, imgC] with position
                    // 3 tapped, imageIndex is 1 and data is "imgA,imgB,imgC,".
                    case R.id.article_image:
                        // 展示大图

                        String imageUrl = "";
                        int imageIndex = 0;

                        for (int i = 0; i < articlePreviewMultipleAdapter.getData().size(); i++) {

                            // Blocks with a null or empty image URL are skipped, so only real
                            // images count toward the index and the list.
                            if (articlePreviewMultipleAdapter.getData().get(i).getImageUrl() != null && !articlePreviewMultipleAdapter.getData().get(i).getImageUrl().isEmpty()) {

                                // Only images before the tapped position are counted, so the index
                                // points at the tapped image within the joined list.
                                if (i < position) {
                                    imageIndex++;
                                }
                                // Each URL is followed by a comma, so the string always ends with
                                // one. For example, a single image gives "url,".
                                imageUrl = imageUrl + articlePreviewMultipleAdapter.getData().get(i).getImageUrl() + ",";

                            }
                        }

                        Bundle bundle_image = new Bundle();
                        bundle_image.putInt("index", imageIndex);
                        bundle_image.putString("data", imageUrl);

                        ActivityUtil.startActivity(ArticleDetailActivity.this, ImageBrowseActivity.class, bundle_image);


                        break;
                }
            }

        });


        // Runs last so the content, comment and ad adapters already exist when the response
        // arrives.
        getNewsDetail();
    }

    //文章详情
    private void getNewsDetail() {
        // Fetches the article for the current user key. The response also carries the user's like,
        // collect and follow state, and those values seed the counters and buttons.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .newsDetail(TaskManager.getInstance().getUserKey(), newId)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArticleDetail>>() {
                    @Override
                    public void onNext(BaseBean<ArticleDetail> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // These references are kept for later clicks, sharing and reporting,
                            // and they are set before either mode's branch runs.
                            articleDetail = baseBean.getValue();
                            articleDetailNews = baseBean.getValue().getNews();

                            // Web mode: the counters are applied only after the page finishes
                            // loading, and a loading dialog covers the wait.
                            if (isCollect) {
                                // 加载loading
                               StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "载入中...", true, false).show();
                               // Same URL that the cookie was set for in onCreate, with the
                               // article id appended.
                               articleDetailWeb.loadUrl("http://m.news-app.example/news/newsPageV2.html?newsId="+newId);

                                // Replaces the placeholder client from onCreate. Progress reaching
                                // 100 is the signal to fill the bottom bar and close the loading
                                // dialog.
                                articleDetailWeb.setWebChromeClient(new WebChromeClient() {
                                    @Override
                                    public void onProgressChanged(WebView view, int newProgress) {

                                        // Runs every time progress reaches 100. The counters are
                                        // re-applied each time from the articleDetailNews fetched
                                        // once, and oneOpenWeb limits the comment request to the
                                        // first time.
                                        if ( newProgress == 100) {
                                            commentBadgeView.setBadgeNumber(articleDetailNews.getCommentTimes());
                                            articleUserId = articleDetailNews.geteUserId();
                                            priseNews.setText(articleDetailNews.getPriseTimes() + "");
                                            isPriseNews = articleDetailNews.isCurrentUserIsPrised();
                                            likes.setSelected(isPriseNews);
                                            newsLikesImage.setSelected(isPriseNews);
                                            newsLikes.setSelected(isPriseNews);
                                            isPreserveNews = articleDetailNews.getPreserve();
                                            collection.setSelected(isPreserveNews);

                                            if(oneOpenWeb){
                                                oneOpenWeb = false;

                                                //获取文章评论
                                                getComment();
                                            }

                                            // 关闭
                                            StyledDialog.dismissLoading();
                                        }
                                        super.onProgressChanged(view, newProgress);
                                    }
                                });

                            } else {
                                // Native mode: the content blocks go to the preview adapter and
                                // the author header is filled directly.
                                articlePreviewMultipleAdapter.setNewData(baseBean.getValue().getContentList());

                                //文章详情
                                RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
                                // Loads the author's avatar through Glide, cropped to a circle.
                                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), articleDetailNews.getHeadImg(), headImage, requestOptions);
                                name.setText(articleDetailNews.getAuthor());
                                // Shows the creation date as a span relative to now rather than as
                                // an absolute timestamp.
                                time.setText(TimeUtils.getFriendlyTimeSpanByNow(articleDetailNews.getCreateDate()));
                                // The button is hidden for the article's own author and for an
                                // author already followed. It shows the follow text in white when
                                // not followed, and it is shown for logged-out users, whose click
                                // leads to login.
                                if (TaskManager.getInstance().isLogin()) {
                                    if (TaskManager.getInstance().getUser().getUid().equals(articleDetailNews.geteUserId())) {
                                        follow.setVisibility(View.GONE);
                                    } else {
                                        isFollow = articleDetail.isFocus();
                                        follow.setSelected(isFollow);
                                        if (isFollow) {
                                            follow.setText("已关注");
                                            follow.setTextColor(getResources().getColor(R.color.all_line_gray_color));
                                            follow.setVisibility(View.GONE);
                                        } else {
                                            follow.setText("关注");
                                            follow.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                } else {
                                    follow.setVisibility(View.VISIBLE);
                                }
                                // An empty or null title clears the label. Otherwise the title is
                                // run through SpanStringUtils so emotion codes in it are drawn
                                // inline.
                                if (TextUtils.isEmpty(articleDetailNews.title)) {
                                    title.setText("");
                                } else {
                                    title.setText(SpanStringUtils.getEmotionContent(1, ArticleDetailActivity.this, title, articleDetailNews.title));
                                }
                                // Same counter, like and collect state as the web path applies on
                                // load completion. The first comment page is then requested right
                                // after.
                                commentBadgeView.setBadgeNumber(articleDetailNews.getCommentTimes());
                                articleUserId = articleDetailNews.geteUserId();
                                priseNews.setText(articleDetailNews.getPriseTimes() + "");
                                isPriseNews = articleDetailNews.isCurrentUserIsPrised();
                                likes.setSelected(isPriseNews);
                                newsLikesImage.setSelected(isPriseNews);
                                newsLikes.setSelected(isPriseNews);
                                isPreserveNews = articleDetailNews.getPreserve();
                                collection.setSelected(isPreserveNews);

                                //获取文章评论
                                getComment();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown on failure, so the page stays empty and
                        // articleDetailNews stays null.
                        showToast("网络异常，文章加载失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // commentPageNum is still 0 on the first resume, so nothing happens and the detail
        // callback loads the comments. On later resumes, such as returning from the comment
        // screen, the list is reloaded from page 0 so new comments appear.
        if (commentPageNum != 0) {
            commentPageNum = 0;
            //获取文章评论
            getComment();
        }
    }

    //关注
    private void followUser(String uid) {
        // Follows the article's author. A success response hides the button; any other status
        // shows it again and clears isFollow.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            isFollow = true;
                            follow.setVisibility(View.GONE);
                        } else {
                            isFollow = false;
                            follow.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //取关
    private void cancelAttention(String uid) {
        // Unfollows a user. Only a non-success response changes anything here: it restores the
        // followed look of the button.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (!baseBean.getStatus().equals("success")) {
                            isFollow = true;
                            follow.setSelected(isFollow);
                            follow.setTextColor(getResources().getColor(R.color.all_line_gray_color));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //分享弹出框
    public void showShareFragment() {
        // articleDetailNews goes to the share dialog as a Serializable argument, so the dialog
        // reads whatever detail was loaded when it was opened.
        DialogFragment shareFragment = new ShareArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", articleDetailNews);
        shareFragment.setArguments(bundle);
        // The dialog is shown with the "share_fragment" tag, so it can be found again by that tag
        // through the fragment manager.
        shareFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }

    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen reports back with result code 300. Request 200 is the one the write
        // action and the article_write event use.
        if (resultCode == 300) {
            switch (requestCode) {
                case 200:
                    // A success extra of 1 raises the badge count locally, with no new request.
                    // The comment list itself is refreshed by onResume.
                    if (data.getIntExtra("success", 0) == 1) {
                        commentBadgeView.setBadgeNumber(commentBadgeView.getBadgeNumber() + 1);
                    }
                    break;
            }
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Routes the clicks registered in initView. Every action except back and
        // scroll-to-comments asks for login first.
        switch (v.getId()) {
            case R.id.layout_topbar_back:
                finish();
                break;
            //关注
            case R.id.follow:
                if (TaskManager.getInstance().isLogin()){
                    // articleUserId is set only after the detail has loaded, so following before
                    // then sends a null id.
                    followUser(articleUserId);
                }else {
                    TaskManager.getInstance().login();
                }

                break;
            //评论
            case R.id.comment:
                // Scrolls the outer scroll view so the top of the comment list is brought into
                // view.
                scrollView.smoothScrollTo(0, articleDetailCommentRv.getTop());
                break;
            //点赞
            case R.id.likes:
                if (TaskManager.getInstance().isLogin()){
                    // Both like views send the same toggle request, and the response updates both.
                    priseNews();
                }else {
                    TaskManager.getInstance().login();
                }

                break;
            case R.id.news_likes:
                if (TaskManager.getInstance().isLogin()){
                    priseNews();
                }else {
                    TaskManager.getInstance().login();
                }

                break;
            case R.id.collection:
                if (TaskManager.getInstance().isLogin()){
                    newsPreserve();
                }else {
                    TaskManager.getInstance().login();
                }

                break;
            //评论
            case R.id.write:
                if (TaskManager.getInstance().isLogin()){
                    // 评论文章
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("type", true);
                    bundle.putLong("newsId", newId);
                    // Request code 200 must match the case in onActivityResult for the badge to be
                    // updated.
                    ActivityUtil.startActivityForResult(this, ArticleCommentActivity.class, bundle, 200);
                }else {
                    TaskManager.getInstance().login();
                }

                break;
            case R.id.share:
                if (TaskManager.getInstance().isLogin()){
                    // Sharing requires login and opens the share dialog with the loaded article.
                    showShareFragment();
                }else {
                    TaskManager.getInstance().login();
                }
                break;
            default:
        }
    }

    //销毁事件
    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its page and resources are released
        // while the activity still holds it.
        if (articleDetailWeb != null) {
            articleDetailWeb.destroy();
        }
        super.onDestroy();
        // Unregistering here matches the register call in init, so this activity stops receiving
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    //EventBus 接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The event text selects the action. These events mirror the collect and write buttons,
        // and they also offer reporting, each behind the same login check.
        String str = event.getMessage();
        switch (str) {
            case "article_collection":

                if (TaskManager.getInstance().isLogin()){
                    newsPreserve();
                }else {
                    TaskManager.getInstance().login();
                }

                break;
            case "article_write":
                if (TaskManager.getInstance().isLogin()){
                    // 评论文章
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("type", true);
                    bundle.putLong("newsId", newId);
                    // Uses the same request code as the write button, so a comment posted this way
                    // also updates the badge.
                    ActivityUtil.startActivityForResult(this, ArticleCommentActivity.class, bundle, 200);
                }else {
                        TaskManager.getInstance().login();
                }

                break;
            case "article_report":

                if (TaskManager.getInstance().isLogin()){
                    // 举报
                    Bundle bundle = new Bundle();
                    // The report screen gets the loaded article's id and a fixed type value of 6.
                    // This needs articleDetailNews to be set.
                    bundle.putLong("long", articleDetailNews.getId());
                    bundle.putInt("int", 6);
                    ActivityUtil.startActivity(ArticleDetailActivity.this, PigeonReportActivity.class, bundle);
                }else {
                    TaskManager.getInstance().login();
                }

                break;
        }
    }

    //数据加载更多
    @Override
    public void onLoadMoreRequested() {
        // Requests the page in commentPageNum, which getComment advances after each successful
        // page.
        getComment();
    }

    // 弹框,申请赛线工具权限
    private void showPermissionsSXGJDialog(String[] permissions){
        // Shows an explanation dialog before the system location prompt. Its button opens the top
        // banner, starts the permission request and then closes itself.
        View view = LayoutInflater.from(ArticleDetailActivity.this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("赛线工具需要你允许定位权限，以方便您选取位置！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner repeats the reason at the top of the screen while the system prompt
                // is visible. Both permission callbacks dismiss it.
                showTopPermissionDialog("赛线工具需要你允许定位权限，以方便您选取位置！");
                //申请权限
                XXPermissions.with(ArticleDetailActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // all is true only when every requested permission was granted. A partial
                        // grant shows the settings hint instead of opening the screen.
                        if (all) {
                            ActivityUtil.startActivity(ArticleDetailActivity.this, GameLineSearchActivity.class);

                        } else {
                            showToast("赛线工具需先获取手机定位权限,您需要到系统设置里打开“定位”");
                        }
                        permissionTopDialogDismiss();
                    }
                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        showToast("赛线工具需先获取手机定位权限,您需要到系统设置里打开“定位”");
                        permissionTopDialogDismiss();

                    }
                });
                // permissionTipsDialog is read when the button is clicked, so by then it holds the
                // dialog assigned at the end of this method.
                permissionTipsDialog.dismiss();
            }
        });
        // Assigned after the button listener is set. This works because the listener reads the
        // field only when the user clicks.
        permissionTipsDialog = StyledDialog.buildCustom(ArticleDetailActivity.this, view, Gravity.CENTER).show();

    }

    // 弹框,申请读取系统储存权限
    private void showPermissionsAGGLDialog(String[] permissions){
        // Same pre-permission flow as the location dialog, for the media permissions that
        // LoftActivity needs.
        View view = LayoutInflater.from(ArticleDetailActivity.this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("鸽舍需要你允许存储权限，以方便您选取鸽子图片视频和保存血统书！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("鸽舍需要你允许存储权限，以方便您选取鸽子图片视频和保存血统书！");
                //申请权限
                XXPermissions.with(ArticleDetailActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // The screen is started from TaskManager's current context rather than
                            // from this activity directly.
                            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftActivity.class);

                        } else {
                            showToast("鸽舍需先获取手机相应权限,您需要到系统设置里打开");
                        }
                        permissionTopDialogDismiss();

                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showToast("鸽舍需先获取手机相应权限,您需要到系统设置里打开");
                        permissionTopDialogDismiss();

                    }
                });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(ArticleDetailActivity.this, view, Gravity.CENTER).show();

    }

    // 弹框,申请P图系统权限
    private void showPermissionsPTXTDialog(String[] permissions){

        // Same pre-permission flow, for the combined phone, media and location set that
        // BeautyPigeonHomeActivity needs.
        View view = LayoutInflater.from(ArticleDetailActivity.this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("P图系统需要你允许存储权限，以方便您选取保存P好的鸽子照片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("P图系统需要你允许存储权限，以方便您选取保存P好的鸽子照片！");
                //申请权限
                XXPermissions.with(ArticleDetailActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Opens the target screen only when the whole permission set was
                            // granted in this request.
                            ActivityUtil.startActivity(ArticleDetailActivity.this, BeautyPigeonHomeActivity.class);

                        } else {
                            showToast("P图工具需先获取手机相应权限,您需要到系统设置里打开");
                        }
                        permissionTopDialogDismiss();

                    }


                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showToast("P图工具需先获取手机相应权限,您需要到系统设置里打开");
                        permissionTopDialogDismiss();

                    }
                });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(ArticleDetailActivity.this, view, Gravity.CENTER).show();

    }

    // 上滑权限dialog
    private void showTopPermissionDialog(String content){
        // Builds the top banner from dialog_top_permission with the given text. Each call replaces
        // permissionTopDialog, and a tap outside or the back key can close it early.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);

        TextView textView = dialogView.findViewById(R.id.content);
        textView.setText(content);
    }

    // 上滑权限dialog 关闭
    private void permissionTopDialogDismiss(){
        // The null check and the reset to null make repeated calls harmless, for example when a
        // request reports both a grant and a denial.
        if (permissionTopDialog != null){
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

}
