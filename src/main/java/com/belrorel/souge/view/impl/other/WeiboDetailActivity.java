/*
 * Shows one post with its author, text, media and counters, plus a pageable list of comments, and
 * lets the viewer like, follow, share, forward, reply to or delete items. The Blog from the
 * launching intent is drawn at once by setWeiboView. Each onResume then fetches a fresh copy,
 * which replaces the blog field and redraws everything, and reloads the first comment page.
 * Comment pages come from getComment, which rebuilds or extends the list depending on the
 * isRefresh and isLoadMore flags set just before the call. Every network call runs on an IO thread
 * and delivers its result on the main thread, where the views and the shared blog object are
 * updated.
 */
package com.belrorel.souge.view.impl.other;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.geejoe.edgeslidingback.EdgeSlidingBackLayout;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.user.ReplyCommentActivity;
import com.belrorel.souge.view.impl.weibo.ForwardBlogActivity;
import com.belrorel.souge.view.impl.weibo.WeiboPublishCommentActivity;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博详情页面
 * <p>
 */
public class WeiboDetailActivity extends BaseActivity implements UMShareListener,View.OnClickListener{


    /**
     * Header views for the author's avatar and nickname; setWeiboView makes both open the author's
     * profile page.
     */
    ImageView listItemWeiboPhoto;
    TextView listItemWeiboName;
    ImageView follow;
    TextView time;
    AppCompatTextView content;
    /**
     * Media areas of a post that is not a forward: one large image, the grid of up to three rows,
     * and the three grid rows. setOriginalBlogView chooses which of these, the video area or the
     * link area is visible for the current content type.
     */
    View singleImageContainer;
    View multiImageContainer;
    View imgContainer1;
    View imgContainer2;
    View imgContainer3;
    TextView readTimes;
    TextView publish;
    TextView comment;
    TextView support;
    /**
     * Tappable areas around the forward, comment and like counters. Their click handlers require a
     * login, and otherwise call TaskManager.login instead.
     */
    View publishBtn;
    View commentBtn;
    View supportBtn;
    ImageView img;
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    ImageView img5;
    ImageView img6;
    ImageView img7;
    ImageView img8;
    ImageView img9;

    /**
     * The nine grid cells of a non-forwarded post in row-major order. Index i shows the i-th
     * comma-separated URL of blog.imgs, and the same i is passed to the image browser as the
     * starting position.
     */
    ImageView[] imageViews;
    /**
     * The nine grid cells for the forwarded post, with the same index-to-URL rule as imageViews
     * but reading blog.originalBlog.imgs.
     */
    ImageView[] originalImageViews;

    LinearLayout commentContainer;
    /**
     * Pull-to-refresh wrapper around the whole page. Pulling down reloads the first comment page,
     * and pulling up requests the next one; onRefreshComplete must be called after each request to
     * hide its indicator.
     */
    PullToRefreshScrollView scrollView;

    View videoContainer;
    ImageView videoThumb;


    private Blog blog;
    /**
     * Like-counter views of the comment rows in display order, so the position of a view here
     * equals the index passed to addCommentView and commentPrise. It is cleared whenever the
     * comment list is rebuilt.
     */
    private List<TextView> commentPrises=new ArrayList<>();

    /**
     * Views for the forwarded post's text and media, mirroring the views of an original post; only
     * setForwardBlogView fills them.
     */
    TextView originalContent;
    View originalSingleImageContainer;
    ImageView originalImg;
    View originalMultiImg;
    View originalMultiOne;
    View originalMultiTwo;
    View originalMultiThree;
    ImageView originalImg1;
    ImageView originalImg2;
    ImageView originalImg3;
    ImageView originalImg4;
    ImageView originalImg5;
    ImageView originalImg6;
    ImageView originalImg7;
    ImageView originalImg8;
    ImageView originalImg9;
    View originalVideoContainer;
    ImageView originalVideo;
    /**
     * Two sections, of which setOriginalBlogView and setForwardBlogView each show one and hide the
     * other.
     */
    View originalView;
    View forwardView;

    View linkContainer;
    ImageView linkImg;
    TextView linkText;
    View originalLinkContainer;
    ImageView originalLinkImg;
    TextView originalLinkText;
    /**
     * Overflow button, made visible in onCreate only when the logged-in user is the post's author.
     */
    View menu;

    /**
     * Index of the last comment page requested. Zero stands for the first page, which is requested
     * with a null page argument rather than "0".
     */
    private long pageIndex=0;
    /**
     * Mark which kind of comment request is in flight. getComment's onNext reads them to decide
     * between replacing and appending rows, and onComplete and onError clear both.
     */
    private boolean isRefresh =false;
    private boolean isLoadMore=false;

    /**
     * The post must arrive as the "data" extra of the intent. initView has to run before
     * setWeiboView, because setWeiboView reads every view field and would fail on nulls otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_detail);
        initView();
        blog = (Blog) getIntent().getExtras().get("data");
        setCustomTitle("微博");
        setBackListener();
        setWeiboView();

        // The menu is offered only when a logged-in user's uid equals the post's eUserId. The
        // check is made once here and is not repeated when onResume replaces the blog.
        if (TaskManager.getInstance().isLogin()){
            if (TaskManager.getInstance().getUser().uid.equals(blog.eUserId)){
                menu.setVisibility(View.VISIBLE);
            }else {
                menu.setVisibility(View.GONE);
            }
        }else {
            menu.setVisibility(View.GONE);
        }

        // A swipe from the screen edge returns the same result as the back button, the current
        // blog under "data", so the caller receives any like, follow or deletion changes made
        // here.
        setEdgeSlidingBackListener(new EdgeSlidingBackLayout.ISlidingBackListener() {
            @Override
            public void slidingback() {
                Intent data = new Intent();
                data.putExtra("data",blog);
                setResult(RESULT_OK,data);
            }
        });
    }

    /**
     * Looks up every view once. The top-level fields are bound here; the comment rows are inflated
     * later, one by one, by addCommentView.
     */
    private void initView() {
        listItemWeiboPhoto = findViewById(R.id.list_item_weibo_photo);
        listItemWeiboName = findViewById(R.id.list_item_weibo_name);
        time = findViewById(R.id.time);
        content = findViewById(R.id.list_item_weibo_content);
        follow = findViewById(R.id.follow);
        singleImageContainer = findViewById(R.id.container);
        multiImageContainer = findViewById(R.id.container_top);
        imgContainer1 = findViewById(R.id.container1);
        imgContainer2 = findViewById(R.id.container2);
        imgContainer3 = findViewById(R.id.container3);
        readTimes = findViewById(R.id.textView);
        publish = findViewById(R.id.publish);
        comment = findViewById(R.id.comment);
        support = findViewById(R.id.support);
        publishBtn = findViewById(R.id.container4);
        commentBtn = findViewById(R.id.container5);
        supportBtn = findViewById(R.id.container6);
        img = findViewById(R.id.img);
        img1 = findViewById(R.id.img_1);
        img2 = findViewById(R.id.img_2);
        img3 = findViewById(R.id.img_3);
        img4 = findViewById(R.id.img_4);
        img5 = findViewById(R.id.img_5);
        img6 = findViewById(R.id.img_6);
        img7 = findViewById(R.id.img_7);
        img8 = findViewById(R.id.img_8);
        img9 = findViewById(R.id.img_9);
        videoContainer = findViewById(R.id.video_container);
        videoThumb = findViewById(R.id.list_item_container);

        commentContainer = findViewById(R.id.container_comment);

        originalContent=findViewById(R.id.original_content);
        originalSingleImageContainer = findViewById(R.id.original_container);
        originalImg=findViewById(R.id.original_img);
        originalMultiImg=findViewById(R.id.original_multi_img);
        originalMultiOne=findViewById(R.id.original_multi_one);
        originalMultiTwo=findViewById(R.id.original_multi_two);
        originalMultiThree=findViewById(R.id.original_multi_three);
        originalImg1=findViewById(R.id.original_img_1);
        originalImg2=findViewById(R.id.original_img_2);
        originalImg3=findViewById(R.id.original_img_3);
        originalImg4=findViewById(R.id.original_img_4);
        originalImg5=findViewById(R.id.original_img_5);
        originalImg6=findViewById(R.id.original_img_6);
        originalImg7=findViewById(R.id.original_img_7);
        originalImg8=findViewById(R.id.original_img_8);
        originalImg9=findViewById(R.id.original_img_9);
        originalVideoContainer = findViewById(R.id.original_video_container);
        originalVideo = findViewById(R.id.original_video);
        originalView = findViewById(R.id.original);
        forwardView = findViewById(R.id.forward);

        linkContainer = findViewById(R.id.link_container);
        linkImg = findViewById(R.id.link_img);
        linkText = findViewById(R.id.link_text);
        originalLinkContainer= findViewById(R.id.original_link_container);
        originalLinkImg = findViewById(R.id.original_link_img);
        originalLinkText = findViewById(R.id.original_link_text);

        menu = findViewById(R.id.menu);


        scrollView = findViewById(R.id.scroll_view);
        // Only the menu uses the activity itself as its click listener; every other view gets its
        // own anonymous listener.
        menu.setOnClickListener(this);
    }

    /**
     * Replaces the base back behaviour so that the current blog is returned with RESULT_OK before
     * the activity finishes.
     */
    @Override
    public void setBackListener() {
        findViewById(R.id.layout_topbar_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent data = new Intent();
                        data.putExtra("data",blog);
                        setResult(RESULT_OK,data);
                        finish();
                    }
                });
    }

    /**
     * Opens the author's popup menu. The first item opens the share and forward sheet, and the
     * second asks for confirmation before deleting the post.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.menu){
            PopupMenu menu = new PopupMenu(this, this.menu);
            MenuInflater inflater = menu.getMenuInflater();
            inflater.inflate(R.menu.menu, menu.getMenu());
            // PopupMenu offers no public way to show item icons, so its private "mPopup" helper is
            // read by reflection and told to force them. If the field is missing or inaccessible,
            // the stack trace is printed and the menu still opens, only without icons.
            try {
                Field field = menu.getClass().getDeclaredField("mPopup");
                field.setAccessible(true);
                MenuPopupHelper mHelper = (MenuPopupHelper) field.get(menu);
                mHelper.setForceShowIcon(true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            menu.show();
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int i = item.getItemId();
                    if (i == R.id.menu_1) {
                        showForwardWeiboDialogFragment();
                    }
                    if (i == R.id.menu_2) {
                        deleteDialog();
                    }
                    // Returning false reports the item click as not consumed; both actions have
                    // already been started at this point.
                    return false;
                }
            });
        }
    }

    /**
     * Runs on first display and after every return from another screen, for example after writing
     * a comment or a reply. It refetches the post, which also redraws the header and counters, and
     * rebuilds the comment list from the first page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isRefresh =true;
        pageIndex=0;
        getWeiBoDetail(blog.id+"");
        // A null page index asks for the first page. The isRefresh flag set above makes onNext
        // clear the old rows before adding the new ones.
        getComment(null);
    }

    /**
     * Draws the whole post from the blog field and wires its click handlers. It runs once from
     * onCreate and again each time getWeiBoDetail delivers a fresh blog, so every listener and
     * layout size it sets is simply reapplied.
     */
    private void setWeiboView() {

        // BOTH enables pulling from the top as well as from the bottom; each end gets its own
        // labels through its own loading-layout proxy.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = scrollView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = scrollView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        // Pull-down starts a full reload and pull-up starts a next-page load. Each sets its flag
        // before calling getComment, because the response handler only looks at the flags.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefresh=true;
                pageIndex=0;
                getComment(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isLoadMore = true;
                // The page counter advances before the request, so successive pulls ask for pages
                // "1", "2", and so on.
                pageIndex=pageIndex+1;
                getComment(pageIndex+"");
            }
        });

        // The grid cells are gathered into an array so the image branches can address them by
        // image position.
        imageViews=new ImageView[9];
        imageViews[0]=img1;
        imageViews[1]=img2;
        imageViews[2]=img3;
        imageViews[3]=img4;
        imageViews[4]=img5;
        imageViews[5]=img6;
        imageViews[6]=img7;
        imageViews[7]=img8;
        imageViews[8]=img9;
        // Each grid cell is a quarter of the screen width, and each row is three quarters, enough
        // for three cells. Integer division is applied first: on a 1080 px screen cells are 270 px
        // and rows 810 px, and on a 1081 px screen they are still 270 and 810.
        int margin= ScreenUtils.getScreenWidth()/4;
        ViewGroup.LayoutParams containerParams = imgContainer1.getLayoutParams();
        containerParams.width=ScreenUtils.getScreenWidth()/4*3;
        imgContainer1.setLayoutParams(containerParams);
        imgContainer2.setLayoutParams(containerParams);
        imgContainer3.setLayoutParams(containerParams);
        // A single LayoutParams object, taken from the first cell and resized, is assigned to all
        // nine cells here and to all nine forwarded-post cells below. A change made to it through
        // one cell therefore applies to all of them.
        ViewGroup.LayoutParams layoutParams = img1.getLayoutParams();
        layoutParams.height=margin;
        layoutParams.width=margin;
        for (ImageView imageView:imageViews){
            imageView.setLayoutParams(layoutParams);
        }

        originalImageViews=new ImageView[9];
        originalImageViews[0]=originalImg1;
        originalImageViews[1]=originalImg2;
        originalImageViews[2]=originalImg3;
        originalImageViews[3]=originalImg4;
        originalImageViews[4]=originalImg5;
        originalImageViews[5]=originalImg6;
        originalImageViews[6]=originalImg7;
        originalImageViews[7]=originalImg8;
        originalImageViews[8]=originalImg9;
        originalMultiOne.setLayoutParams(containerParams);
        originalMultiTwo.setLayoutParams(containerParams);
        originalMultiThree.setLayoutParams(containerParams);
        for (ImageView imageView:originalImageViews){
            imageView.setLayoutParams(layoutParams);
        }
        // The single-image view and its forwarded counterpart share a square of two fifths of the
        // screen width, for example 216 * 2 = 432 px on a 1080 px screen.
        ViewGroup.LayoutParams layoutParams1 = img.getLayoutParams();
        layoutParams1.width=ScreenUtils.getScreenWidth()/5*2;
        layoutParams1.height=ScreenUtils.getScreenWidth()/5*2;
        img.setLayoutParams(layoutParams1);
        originalImg.setLayoutParams(layoutParams1);

        RequestOptions optionalCircleCrop = new RequestOptions()
                .optionalCircleCrop();
        // optionalCircleCrop crops the avatar to a circle when the image can be transformed, and
        // otherwise loads it unchanged.
        Glide.with(this).load(blog.getHeadImg()).apply(optionalCircleCrop).into(listItemWeiboPhoto);

        listItemWeiboPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiboDetailActivity.this, WeiboHomeNewActivity.class);
                intent.putExtra("data", blog.eUserId);
                intent.putExtra("name", blog.nickName);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        listItemWeiboName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiboDetailActivity.this, WeiboHomeNewActivity.class);
                intent.putExtra("data", blog.eUserId);
                intent.putExtra("name", blog.nickName);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        listItemWeiboName.setText(blog.getNickName());
        time.setText(TimeUtils.getFriendlyTimeSpanByNow(blog.getCreateDate()));

        // 内容按"@"拆分：每三段依次为普通文本、@昵称、用户id
        List<AtUser> mAtUserList=new ArrayList<>();
        // The post text encodes mentions as "@name@id@". Splitting on "@" gives pieces whose
        // position modulo 3 says what they are. For "hi @Tom@42@ there" the pieces are "hi ",
        // "Tom", "42" and " there"; the view shows "hi @Tom there", and "42" becomes the id of a
        // mention of Tom. Trailing empty pieces are dropped by split.
        String[] split = blog.content.split("@");
        content.setText("");
        for (int i = 0; i < split.length; i++) {
            if (i % 3 == 1) {
                content.append("@");
                content.append(split[i]);
            } else if (i % 3 == 2) {
                // The id piece is never displayed. It is paired with the preceding nickname into
                // an AtUser, which the span builder below uses to make that mention clickable.
                mAtUserList.add(new AtUser(split[i], split[i - 1]));
            } else {
                // Plain pieces get emotion spans sized to the current text size; nickname pieces
                // are appended as plain "@name".
                SpannableString emotionContent = SpanStringUtils.getEmotionContent(1, this, (int) content.getTextSize(), split[i]);
                content.append(emotionContent);
            }
        }
        try {
            // The assembled text, flattened to a String, is passed through SpanUtils a second time
            // to build both the mention spans and the emotion spans. Tapping a mention opens that
            // user's profile with the id and name from its AtUser.
            SpannableString atUserAndEmotionSpan = SpanUtils.getAtUserAndEmotionSpan(Color.RED, content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser data) {
                    Intent intent = new Intent(WeiboDetailActivity.this, WeiboHomeNewActivity.class);
                    intent.putExtra("data", data.id);
                    intent.putExtra("name", data.name);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }, mAtUserList, this,(int) content.getTextSize());
            content.setText(atUserAndEmotionSpan);
            // Clickable spans only receive taps when the TextView uses a LinkMovementMethod.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        readTimes.setText("阅读人数 "+blog.readTimes);
        publish.setText(blog.forwardTimes+"");
        comment.setText(blog.commentTimes+"");
        support.setText(blog.priseTimes+"");

        // The like icon mirrors currentUserIsPrised; prise redraws it with the same rule after
        // each toggle.
        Drawable drawable;
        if (blog.currentUserIsPrised) {
            drawable = getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            drawable = getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Liking and forwarding need a login. Without one, TaskManager.login is called and the
        // action is not queued to run afterwards.
        supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    prise(blog);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    showForwardWeiboDialogFragment();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    // The comment editor receives only the post id. The new comment appears
                    // because onResume reloads the first comment page when this screen returns.
                    ActivityUtil.startActivity(WeiboDetailActivity.this, WeiboPublishCommentActivity.class, blog.id);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // The follow button is hidden only when the logged-in user is the author; logged-out
        // viewers see it, and tapping it leads them to login.
        if (TaskManager.getInstance().isLogin()){
            if (TaskManager.getInstance().getUser().uid.equals(blog.eUserId)){
                follow.setVisibility(View.GONE);
            }else {
                follow.setVisibility(View.VISIBLE);
            }
        }else {
            follow.setVisibility(View.VISIBLE);
        }
        // The icon reflects the follow state delivered with the blog; follow and cancelAttention
        // update the icon after the server confirms.
        if (blog.currentUserIsConcerned) {
            follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {
            follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }
        // A tap toggles the follow state: a followed author is unfollowed, otherwise followed. The
        // blog flag is changed only after a successful response.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (blog.currentUserIsConcerned){
                        cancelAttention(blog);
                    }else {
                        follow(blog);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // Only the two blogType values "original" and "forward" are handled; any other value
        // leaves both sections as they are.
        if (blog.blogType.equals("original")){
            setOriginalBlogView();
        }else if (blog.blogType.equals("forward")){
            setForwardBlogView();
        }
    }

    /**
     * Lays out a post that is not a forward. The content-type checks are separate ifs, and each
     * sets the visibility of every media area it concerns, so the single matching branch decides
     * which area shows. An unlisted type leaves the visibilities unchanged.
     */
    private void setOriginalBlogView() {
        originalView.setVisibility(View.VISIBLE);
        forwardView.setVisibility(View.GONE);
        // Plain text hides every media area.
        if (blog.blogContentType.equals("Text")) {
            singleImageContainer.setVisibility(View.GONE);
            multiImageContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.GONE);
        }
        RequestOptions centerCrop = new RequestOptions()
                .centerCrop();
        if (blog.blogContentType.equals("Images")) {
            videoContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.GONE);
            // blog.imgs holds comma-separated image URLs. Their count chooses the layout: one
            // large image, or a grid of one, two or three rows of three cells.
            String[] split = blog.imgs.split(",");
            if (split.length == 1) {//单张图片
                // An empty imgs string splits into a single empty piece, so the single-image area
                // is hidden in that case.
                if (TextUtils.isEmpty(split[0])){
                    singleImageContainer.setVisibility(View.GONE);
                }else {
                    singleImageContainer.setVisibility(View.VISIBLE);
                }
                multiImageContainer.setVisibility(View.GONE);
                // A fixed resize query requesting a 200 px wide version is appended to every image
                // URL loaded on this page.
                String url=split[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(this).load(url).apply(centerCrop).into(img);
                // Tapping the image opens the browser at position 0 with the full imgs string, so
                // the browser can page through every image.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        bundle.putString("data", blog.imgs);
                        ActivityUtil.startActivity(WeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                    }
                });
            } else if (split.length > 1 && split.length < 4) {//多张图片，在2~3之间，显示1行
                // Two or three images fill only the first row. For example, with 2 images cells 0
                // and 1 are loaded and cell 2 is made invisible.
                singleImageContainer.setVisibility(View.GONE);
                multiImageContainer.setVisibility(View.VISIBLE);
                imgContainer1.setVisibility(View.VISIBLE);
                imgContainer2.setVisibility(View.GONE);
                imgContainer3.setVisibility(View.GONE);
                for (int i = 0; i < split.length; i++) {
                    String url=split[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(centerCrop).into(imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                    imageViews[i].setClickable(true);
                    // The loop index is copied into an effectively final local so that each click
                    // listener keeps the position of its own cell.
                    int finalI = i;
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", finalI);
                            bundle.putString("data", blog.imgs);
                            ActivityUtil.startActivity(WeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                // Unused cells of a visible row are made INVISIBLE rather than GONE, so they keep
                // their space and the filled cells keep their column positions. Making them
                // unclickable stops taps on them from opening the browser for an image they do not
                // show.
                for (int i = split.length; i < 3; i++) {
                    imageViews[i].setVisibility(View.INVISIBLE);
                    imageViews[i].setClickable(false);
                }
            } else if (split.length >= 4 && split.length < 7) {//多张图片，在4~6之间，显示2行
                // Four to six images use two rows. For example, with 5 images cells 0 to 4 are
                // loaded and cell 5 is cleared.
                singleImageContainer.setVisibility(View.GONE);
                multiImageContainer.setVisibility(View.VISIBLE);
                imgContainer1.setVisibility(View.VISIBLE);
                imgContainer2.setVisibility(View.VISIBLE);
                imgContainer3.setVisibility(View.GONE);
                for (int i = 0; i < split.length; i++) {
                    String url=split[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(centerCrop).into(imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                    imageViews[i].setClickable(true);
                    int finalI = i;
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", finalI);
                            bundle.putString("data", blog.imgs);
                            ActivityUtil.startActivity(WeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = split.length; i < 6; i++) {
                    imageViews[i].setVisibility(View.INVISIBLE);
                    imageViews[i].setClickable(false);
                }
            } else {//7张及以上，显示3行，最多9张
                // Seven or more images use all three rows.
                singleImageContainer.setVisibility(View.GONE);
                multiImageContainer.setVisibility(View.VISIBLE);
                imgContainer1.setVisibility(View.VISIBLE);
                imgContainer2.setVisibility(View.VISIBLE);
                imgContainer3.setVisibility(View.VISIBLE);
                // The loop stops at index 8, so at most nine images are shown. Any further URLs
                // are not drawn but stay in the imgs string passed to the browser.
                for (int i = 0; i < split.length && i <= 8; i++) {
                    String url=split[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(centerCrop).into(imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                    imageViews[i].setClickable(true);
                    int finalI = i;
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", finalI);
                            bundle.putString("data", blog.imgs);
                            ActivityUtil.startActivity(WeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                // With nine or more images this loop does not run, since split.length is already
                // at least 9.
                for (int i = split.length; i < 9; i++) {
                    imageViews[i].setVisibility(View.INVISIBLE);
                    imageViews[i].setClickable(false);
                }
            }
        }
        // The video area shows the cover image; a tap opens the player with the video URL under
        // "data" and the cover image URL under "string".
        if (blog.blogContentType.equals("Video")) {
            singleImageContainer.setVisibility(View.GONE);
            multiImageContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(blog.videoImg).apply(centerCrop).into(videoThumb);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", blog.videoUrl);
                    bundle.putString("string", blog.videoImg);
                    ActivityUtil.startActivity(WeiboDetailActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }
        // These content types show only text on this page, so every media area is hidden.
        if (blog.blogContentType.equals("SellPigeon")||blog.blogContentType.equals("LongText")){
            singleImageContainer.setVisibility(View.GONE);
            multiImageContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.GONE);
        }
        // A shared link shows its title image and title in the link area.
        if (blog.blogContentType.equals("ShareLink")) {
            singleImageContainer.setVisibility(View.GONE);
            multiImageContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(blog.titleImg).into(linkImg);
            linkText.setText(blog.title);

            linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The Link carries the target URL as url, the title as both title and content,
                    // the title image, and a share URL built from this post's id. The web view
                    // screen receives it as a single object.
                    Link link = new Link();
                    link.url=blog.shareUrl;
                    link.title=blog.title;
                    link.content=blog.title;
                    link.imgUrl=blog.titleImg;
                    link.shareUrl="http://m.app.example/wap/weibo/shareLink.html?weiboId="+blog.id;
                    ActivityUtil.startActivity(WeiboDetailActivity.this, LinkWebViewActivity.class,link);

                }
            });
        }
    }

    /**
     * Lays out a forwarded post: the forward section is shown, and the original post's text and
     * media are drawn into it with the same rules as setOriginalBlogView, applied to
     * blog.originalBlog.
     */
    private void setForwardBlogView() {

        originalView.setVisibility(View.GONE);
        forwardView.setVisibility(View.VISIBLE);
        originalContent.setText("");
        // The original author is written in the same "@name@id@" form as mentions, so the parsing
        // below turns the author into a clickable mention. For nickname "Ann", id "7" and content
        // "hello" the string is "@Ann@7@ :hello", which splits into "", "Ann", "7", " :hello" and
        // displays "@Ann :hello".
        String content="@"+blog.originalBlog.nickName+"@"+blog.originalBlog.eUserId+"@"+" :"+blog.originalBlog.content;
        List<AtUser> mAtUserList=new ArrayList<>();
        String[] split = content.split("@");
        originalContent.setText("");
        for (int i = 0; i < split.length; i++) {
            if (i % 3 == 1) {
                originalContent.append("@");
                originalContent.append(split[i]);
            } else if (i % 3 == 2) {
                mAtUserList.add(new AtUser(split[i], split[i - 1]));
            } else {
                // Unlike the main text, plain pieces are appended here without emotion spans;
                // emotions are added only by the SpanUtils pass below.
                originalContent.append(split[i]);
            }
        }
        // As for the main text, the span pass rebuilds the whole text. If it throws, the plain
        // text assembled above remains.
        try {
            SpannableString atUserAndEmotionSpan = SpanUtils.getAtUserAndEmotionSpan(Color.RED, originalContent.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser data) {
                    Intent intent = new Intent(WeiboDetailActivity.this, WeiboHomeNewActivity.class);
                    intent.putExtra("data", data.id);
                    intent.putExtra("name", data.name);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }, mAtUserList, this,(int) originalContent.getTextSize());
            originalContent.setText(atUserAndEmotionSpan);
            originalContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The following branches repeat the original-post media rules for the forwarded post's
        // views, with the same thresholds of one, three, six and nine images.
        if (blog.originalBlog.blogContentType.equals("Text")) {
            originalSingleImageContainer.setVisibility(View.GONE);
            originalMultiImg.setVisibility(View.GONE);
            originalVideoContainer.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.GONE);
        }
        RequestOptions centerCrop = new RequestOptions()
                .centerCrop();
        if (blog.originalBlog.blogContentType.equals("Images")) {
            originalVideoContainer.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.GONE);
            // Split on commas as in the original-post case; an empty string yields one empty
            // piece, which hides the single-image area.
            String[] split1 = blog.originalBlog.imgs.split(",");
            if (split1.length == 1) {//单张图片
                if (TextUtils.isEmpty(split1[0])){
                    originalSingleImageContainer.setVisibility(View.GONE);
                }else {
                    originalSingleImageContainer.setVisibility(View.VISIBLE);
                }
                originalMultiImg.setVisibility(View.GONE);
                String url=split1[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(this).load(url).apply(centerCrop).into(originalImg);
                originalImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        bundle.putString("data", blog.originalBlog.imgs);
                        ActivityUtil.startActivity(WeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                    }
                });
            } else if (split1.length > 1 && split1.length < 4) {//多张图片，在2~3之间，显示1行
                originalSingleImageContainer.setVisibility(View.GONE);
                originalMultiImg.setVisibility(View.VISIBLE);
                originalMultiOne.setVisibility(View.VISIBLE);
                originalMultiTwo.setVisibility(View.GONE);
                originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < split1.length; i++) {
                    String url=split1[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(centerCrop).into(originalImageViews[i]);
                    originalImageViews[i].setVisibility(View.VISIBLE);
                    originalImageViews[i].setClickable(true);
                    int finalI = i;
                    originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", finalI);
                            bundle.putString("data", blog.originalBlog.imgs);
                            ActivityUtil.startActivity(WeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = split1.length; i < 3; i++) {
                    originalImageViews[i].setVisibility(View.INVISIBLE);
                    originalImageViews[i].setClickable(false);
                }
            } else if (split1.length >= 4 && split1.length < 7) {//多张图片，在4~6之间，显示2行
                originalSingleImageContainer.setVisibility(View.GONE);
                originalMultiImg.setVisibility(View.VISIBLE);
                originalMultiOne.setVisibility(View.VISIBLE);
                originalMultiTwo.setVisibility(View.VISIBLE);
                originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < split1.length; i++) {
                    String url=split1[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(centerCrop).into(originalImageViews[i]);
                    originalImageViews[i].setVisibility(View.VISIBLE);
                    originalImageViews[i].setClickable(true);
                    int finalI = i;
                    originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", finalI);
                            bundle.putString("data", blog.originalBlog.imgs);
                            ActivityUtil.startActivity(WeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = split1.length; i < 6; i++) {
                    originalImageViews[i].setVisibility(View.INVISIBLE);
                    originalImageViews[i].setClickable(false);
                }
            } else {//7张及以上，显示3行，最多9张
                originalSingleImageContainer.setVisibility(View.GONE);
                originalMultiImg.setVisibility(View.VISIBLE);
                originalMultiOne.setVisibility(View.VISIBLE);
                originalMultiTwo.setVisibility(View.VISIBLE);
                originalMultiThree.setVisibility(View.VISIBLE);
                // Only the first nine forwarded images are drawn, matching the nine cells of
                // originalImageViews.
                for (int i = 0; i < split1.length && i <= 8; i++) {
                    String url=split1[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(centerCrop).into(originalImageViews[i]);
                    originalImageViews[i].setVisibility(View.VISIBLE);
                    originalImageViews[i].setClickable(true);
                    int finalI = i;
                    originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", finalI);
                            bundle.putString("data", blog.originalBlog.imgs);
                            ActivityUtil.startActivity(WeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = split1.length; i < 9; i++) {
                    originalImageViews[i].setVisibility(View.INVISIBLE);
                    originalImageViews[i].setClickable(false);
                }
            }
        }
        if (blog.originalBlog.blogContentType.equals("Video")) {
            originalSingleImageContainer.setVisibility(View.GONE);
            originalMultiImg.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.GONE);
            originalVideoContainer.setVisibility(View.VISIBLE);
            // Here the tap target is the cover image itself rather than its container, as it is
            // for an original post.
            Glide.with(this).load(blog.originalBlog.videoImg).apply(centerCrop).into(originalVideo);
            originalVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", blog.originalBlog.videoUrl);
                    bundle.putString("string", blog.originalBlog.videoImg);
                    ActivityUtil.startActivity(WeiboDetailActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }
        if (blog.originalBlog.blogContentType.equals("SellPigeon")||blog.originalBlog.blogContentType.equals("LongText")){
            originalSingleImageContainer.setVisibility(View.GONE);
            originalMultiImg.setVisibility(View.GONE);
            originalVideoContainer.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.GONE);
        }
        // A forwarded shared link opens with the original post's link fields and a share URL built
        // from the original post's id.
        if (blog.originalBlog.blogContentType.equals("ShareLink")){
            originalSingleImageContainer.setVisibility(View.GONE);
            originalMultiImg.setVisibility(View.GONE);
            originalVideoContainer.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(blog.originalBlog.titleImg).into(originalLinkImg);
            originalLinkText.setText(blog.originalBlog.title);

            originalLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Link link = new Link();
                    link.url=blog.originalBlog.shareUrl;
                    link.title=blog.originalBlog.title;
                    link.content=blog.originalBlog.title;
                    link.imgUrl=blog.originalBlog.titleImg;
                    link.shareUrl="http://m.app.example/wap/weibo/shareLink.html?weiboId="+blog.originalBlog.id;
                    ActivityUtil.startActivity(WeiboDetailActivity.this, LinkWebViewActivity.class,link);

                }
            });
        }
    }

    /**
     * Asks the server to follow the post's author. The blog argument is the object whose flag is
     * updated, which is the displayed blog when called from the follow button.
     */
    private void follow(Blog blog) {
        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.addAttention(TaskManager.getInstance().getUserKey(), blog.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The new state is stored only when the server reports "success"; any
                        // other status leaves the flag and icon unchanged and asks the user to
                        // retry.
                        if ("success".equals(baseBean.getStatus())) {
                            blog.currentUserIsConcerned=true;
                            if (blog.currentUserIsConcerned) {
                                follow.setImageResource(R.mipmap.ic_weibo_noticed);
                            } else {
                                follow.setImageResource(R.drawable.fragment_weibo_add_notice);
                            }
                        } else {
                            Toast.makeText(WeiboDetailActivity.this, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog covers the request from subscription until onComplete
                        // or onError dismisses it.
                        StyledDialog.buildLoading(WeiboDetailActivity.this,"加载中...",true,false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(WeiboDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Mirror of follow that asks the server to unfollow. On "success" it clears
     * currentUserIsConcerned and shows the add-follow icon.
     */
    private void cancelAttention(Blog blog) {
        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.cancelAttention(TaskManager.getInstance().getUserKey(), blog.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            blog.currentUserIsConcerned=false;
                            if (blog.currentUserIsConcerned) {
                                follow.setImageResource(R.mipmap.ic_weibo_noticed);
                            } else {
                                follow.setImageResource(R.drawable.fragment_weibo_add_notice);
                            }
                        } else {
                            Toast.makeText(WeiboDetailActivity.this, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboDetailActivity.this,"加载中...",true,false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(WeiboDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Toggles the viewer's like on the post. The server decides the resulting state, and the local
     * counter is adjusted by one in the matching direction.
     */
    private void prise(Blog blog) {
        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.prise(TaskManager.getInstance().getUserKey(), blog.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // The response value is the new like state and is unboxed here as a
                            // Boolean.
                            boolean data = (boolean) baseBean.getValue();
                            blog.currentUserIsPrised = data;

                            Drawable drawable;
                            if (blog.currentUserIsPrised) {
                                drawable = getResources().getDrawable(R.mipmap.ic_prised);
                                // The counter is changed locally instead of being refetched; for
                                // example, 12 likes become 13 after a like, and go back to 12
                                // after an unlike.
                                blog.priseTimes++;
                                support.setText(blog.priseTimes + "");
                            } else {
                                drawable = getResources().getDrawable(R.drawable.fragment_weibo_item_support);
                                blog.priseTimes--;
                                support.setText(blog.priseTimes + "");
                            }
                            support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        } else {
                            Toast.makeText(WeiboDetailActivity.this, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                    // No loading dialog is shown for likes; the dismiss calls in onComplete and
                    // onError then run without a visible dialog.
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
                        Toast.makeText(WeiboDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Inflates one top-level comment row with avatar, name, time, emotion-rendered text, like
     * counter and nested replies. index must equal the number of like views already in
     * commentPrises, because the new view is appended and then read back by that index.
     */
    private View addCommentView(BlogComment comment, final int index) {
        View inflate = getLayoutInflater().inflate(R.layout.item_weibo_detail_comment, null);
        ImageView img = inflate.findViewById(R.id.img);
        TextView name = inflate.findViewById(R.id.name);
        TextView time = inflate.findViewById(R.id.time);
        TextView content = inflate.findViewById(R.id.content);
        LinearLayout container = inflate.findViewById(R.id.container);
        TextView support = inflate.findViewById(R.id.support);
        // Appending the like view before reading it back by index keeps the list and the rows
        // aligned. On a refresh the list was just cleared and index runs 0, 1, 2 and so on; on
        // load-more the caller passes the current size.
        commentPrises.add(support);

        Drawable drawable;
        if (comment.currentUserIsPrised) {
            drawable = getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            drawable = getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        support.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        commentPrises.get(index).setText(comment.prieseTimes + "");
        // The like tap passes the row's index, which commentPrise uses to find the counter view to
        // update.
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    commentPrise(comment, index);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        RequestOptions optionalCircleCrop = new RequestOptions()
                .optionalCircleCrop();
        Glide.with(this).load(comment.getHeadImg()).apply(optionalCircleCrop).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiboDetailActivity.this, WeiboHomeNewActivity.class);
                intent.putExtra("data", comment.eUserId);
                intent.putExtra("name", comment.username);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiboDetailActivity.this, WeiboHomeNewActivity.class);
                intent.putExtra("data", comment.eUserId);
                intent.putExtra("name", comment.username);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        name.setText(comment.username);
        time.setText(TimeUtils.getFriendlyTimeSpanByNow(comment.getCreateDate()));
        SpannableString emotionContent = SpanStringUtils.getEmotionContent(1, this, content, comment.content);
        content.setText(emotionContent);
        // Replies are drawn inside the row's container in the order the server sent them; a null
        // or empty reply list hides the container.
        if (comment.childrenCommentList != null && !comment.childrenCommentList.isEmpty()) {
            container.setVisibility(View.VISIBLE);
            List<BlogComment> childrenCommentList = comment.childrenCommentList;
            for (BlogComment commentChild : childrenCommentList) {
                container.addView(addCommentChild(commentChild));
            }
        } else {
            container.setVisibility(View.GONE);
        }
        // Row taps depend on who is looking. The post's author may reply to or delete any comment,
        // the comment's own author may only delete it, and everyone else gets no row action. The
        // author check comes first, so an author commenting on their own post gets both options.
        if (TaskManager.getInstance().isLogin()){
            if (TaskManager.getInstance().getUser().uid.equals(blog.eUserId)){
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBottomDialog(comment);
                    }
                });
            }else if (TaskManager.getInstance().getUser().uid.equals(comment.eUserId)){
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBottomDeleteDialog(comment);
                    }
                });
            }else {
                inflate.setOnClickListener(null);
            }
        }else {
            inflate.setOnClickListener(null);
        }

        return inflate;
    }

    /**
     * Builds one nested reply as "name: text". Replies have no like counter and are not added to
     * commentPrises.
     */
    private View addCommentChild(BlogComment comment) {
        View inflate = getLayoutInflater().inflate(R.layout.item_weibo_detail_comment_child, null);
        TextView name = inflate.findViewById(R.id.name);
        TextView commentContent = inflate.findViewById(R.id.comment);
        name.setText(comment.username + ": ");
        commentContent.setText(SpanStringUtils.getEmotionContent(1, this, commentContent, comment.getContent()));
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiboDetailActivity.this, WeiboHomeNewActivity.class);
                intent.putExtra("data", comment.eUserId);
                intent.putExtra("name", comment.username);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

        // Only the reply's own author can open the delete sheet from a reply; the post's author
        // gets no special action here.
        if (TaskManager.getInstance().isLogin()){
            if (TaskManager.getInstance().getUser().uid.equals(comment.eUserId)){
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBottomDeleteDialog(comment);
                    }
                });
            }else {
                inflate.setOnClickListener(null);
            }
        }else {
            inflate.setOnClickListener(null);
        }
        return inflate;
    }

    /**
     * Toggles the viewer's like on a comment, with the same server-decided state and plus or minus
     * one counter update as prise, but on the comment object and its row's counter view.
     */
    private void commentPrise(BlogComment comment, final int index) {
        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        // The target view is looked up when the request starts, so the response updates the row
        // that was tapped.
        final TextView supportView = commentPrises.get(index);
        weiboService.commentPrise(TaskManager.getInstance().getUserKey(), comment.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            boolean data = (boolean) baseBean.getValue();
                            comment.currentUserIsPrised = data;
                            Drawable drawable;
                            if (comment.currentUserIsPrised) {
                                drawable = getResources().getDrawable(R.mipmap.ic_prised);
                            } else {
                                drawable = getResources().getDrawable(R.drawable.fragment_weibo_item_support);
                            }
                            // The row's view was taken from commentPrises when the tap was
                            // made, so a refresh that rebuilds commentPrises meanwhile cannot
                            // redirect this update to another row.
                            supportView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            if (data) {
                                comment.prieseTimes++;
                                supportView.setText(comment.prieseTimes + "");
                            } else {
                                comment.prieseTimes--;
                                supportView.setText(comment.prieseTimes + "");
                            }
                        } else {
                            Toast.makeText(WeiboDetailActivity.this, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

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
                        Toast.makeText(WeiboDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Loads one page of comments for the current blog id, where null means the first page. The
     * caller must set isRefresh or isLoadMore first, because onNext uses only those flags to
     * decide what to do with the rows.
     */
    public void getComment(String pageIndex) {

        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.getWeiBoComment(TaskManager.getInstance().getUserKey(), blog.id+"",pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Page>() {
                    @Override
                    public void onNext(Page data) {
                        List<BlogComment> commentList = BlogParser.parseBlogCommentList(data.getList());
                        int size = commentList.size();
                        // An empty page shows the "no more comments" toast in both modes; on a
                        // refresh this also means the old rows are removed and none are added.
                        if (size <= 0) {
                            showToast("没有更多评论了");
                        }
                        // A refresh drops every existing row and its like view before adding the
                        // new page, so indexes start again at 0.
                        if (isRefresh) {
                            commentContainer.removeAllViews();
                            commentPrises.clear();
                            for (int i = 0; i < commentList.size(); i++) {
                                commentContainer.addView(addCommentView(commentList.get(i), i));
                            }
                        }
                        if (isLoadMore) {
                            if (size <= 0) {
                                // An empty next page leaves the existing rows untouched.
                                return;
                            }
                            for (int i = 0; i < commentList.size(); i++) {
                                // 点赞控件按加入顺序保存，新加载的评论接在已有评论之后
                                commentContainer.addView(addCommentView(commentList.get(i), commentPrises.size()));
                            }
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboDetailActivity.this,"加载中...",true,false).show();
                    }

                    // The pull indicator is released and both flags are cleared whether the
                    // request ends normally or with an error, so the next pull starts in a clean
                    // state.
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        scrollView.onRefreshComplete();
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        scrollView.onRefreshComplete();
                        isRefresh = false;
                        isLoadMore = false;
                        Toast.makeText(WeiboDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * State of the share sheet. myDialog is needed so that the sheet's own buttons can close it,
     * url is the post page being shared, and shareAction is the share request reused by the four
     * platform buttons.
     */
    private Dialog myDialog;
    private String url;
    private ShareAction shareAction;

    /**
     * Opens a bottom sheet offering forwarding inside the app or sharing the post page to four
     * external targets; without a login it starts the login flow instead.
     */
    public void showForwardWeiboDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            url = "http://m.app.example/wap/weibo/weiboDetail.html?weiboId=" + blog.id;

            View inflate = getLayoutInflater().inflate(R.layout.fragment_publish_dialog_layout, null);

            inflate.findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons reference myDialog, which is assigned only when the sheet is
                    // shown at the end of this method. That is safe for them because they can only
                    // be tapped after it is shown.
                    myDialog.dismiss();
                }
            });
            inflate.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwarding inside the app opens the editor with the whole blog object.
                    ActivityUtil.startActivity(WeiboDetailActivity.this, ForwardBlogActivity.class, blog);
                    myDialog.dismiss();
                }
            });

            UMImage image = new UMImage(this, R.mipmap.ic_launcher);
            UMImage thumb = new UMImage(this, R.mipmap.ic_launcher);//本地图片
            image.setThumb(thumb);

            // The shared web card carries the post page URL, the post title, the app icon as
            // thumbnail and the post text as description.
            UMWeb web = new UMWeb(url);
            web.setTitle(blog.title);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(blog.content);//描述
            // Share results come back to this activity through its UMShareListener methods.
            shareAction = new ShareAction(this)
                    .withMedia(web)
                    .setCallback(this);

            inflate.findViewById(R.id.weichat_friends).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each target button sets its platform on the shared ShareAction and starts
                    // the share; the sheet then closes whatever the outcome.
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                    myDialog.dismiss();
                }
            });
            inflate.findViewById(R.id.weichat_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                    myDialog.dismiss();
                }
            });

            inflate.findViewById(R.id.qq_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                    myDialog.dismiss();
                }
            });
            inflate.findViewById(R.id.qq_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                    myDialog.dismiss();
                }
            });

            // The sheet is anchored to the bottom of the screen.
            myDialog= StyledDialog.buildCustom(this,inflate,Gravity.BOTTOM).show();
        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * Fetches the latest version of the post. On success it replaces the blog field, which every
     * later handler reads, and redraws the page through setWeiboView.
     */
    private void getWeiBoDetail(String id) {
        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.getWeiBoDetail(TaskManager.getInstance().getUserKey(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Blog>() {
                    @Override
                    public void onNext(Blog data) {
                        blog =  data;
                        setWeiboView();
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A failed fetch is ignored, so the page keeps showing the blog it already
                    // has.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
    /**
     * After a reported successful share, the server is told about the forward in the background,
     * and the user sees a success toast without waiting for that call.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        //告诉服务器进行了分享
        forwardToOtherPlateform(blog.id);

        Toast.makeText(WeiboDetailActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(WeiboDetailActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(WeiboDetailActivity.this,"取消分享",Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the server that the post was shared to an outside platform. The response and any error
     * are ignored.
     */
    private void forwardToOtherPlateform(long id) {
        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.forwardToOtherPlateform(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> data) {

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
     * Deletes the post. The server's message is shown as a toast whatever the status; only
     * "success" closes the page.
     */
    private void deleteWeibo(){
        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.deleteBlog(TaskManager.getInstance().getUserKey(),blog.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> data) {
                        showToast(data.getValue());
                        if (data.getStatus().equals("success")){
                            blog.deleted=true;
                            // The deleted blog, marked with deleted set to true, is handed to
                            // TaskManager.setData before finishing; this path does not call
                            // setResult.
                            TaskManager.getInstance().setData(blog);
                            finish();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboDetailActivity.this,"正在删除",false,false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }
                });
    }

    /**
     * Confirmation for deleting the post. Only the first button deletes, and the second just
     * closes the dialog.
     */
    private void deleteDialog(){
        MyDialogListener myDialogListener = new MyDialogListener() {
            @Override
            public void onFirst() {
                deleteWeibo();
            }

            @Override
            public void onSecond() {

            }
        };
        StyledDialog.buildMdAlert(this,"提示", "确认要删除这条微博吗？", myDialogListener).show();
    }

    /**
     * Sheet for the post's author on a comment: position 0 replies and position 1 deletes after a
     * confirmation that names the comment's author.
     */
    private void showBottomDialog(BlogComment data){
        List<String> items=new ArrayList();
        items.add("回复");
        items.add("删除");

        MyItemDialogListener myItemDialogListener = new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position==0){
                    // The reply screen receives only the comment id; the reply shows up when
                    // onResume reloads the comments on return.
                    ActivityUtil.startActivity(WeiboDetailActivity.this, ReplyCommentActivity.class,data.id);
                }
                if (position==1){
                    MyDialogListener myDialogListener = new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            deleteComment(data);
                        }

                        @Override
                        public void onSecond() {

                        }
                    };
                    StyledDialog.buildMdAlert(WeiboDetailActivity.this,"提示", "您确定要删除"+data.username+"的评论吗？", myDialogListener).show();
                }
            }
        };
        StyledDialog.buildBottomItemDialog(this,items,"取消",myItemDialogListener).show();
    }

    /**
     * Sheet for a comment's own author, with delete as the only item, behind the same confirmation
     * as the author sheet.
     */
    private void showBottomDeleteDialog(BlogComment data){
        List<String> items=new ArrayList();
        items.add("删除");

        MyItemDialogListener myItemDialogListener = new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position==0){
                    MyDialogListener myDialogListener = new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            deleteComment(data);
                        }

                        @Override
                        public void onSecond() {

                        }
                    };
                    StyledDialog.buildMdAlert(WeiboDetailActivity.this,"提示", "您确定要删除"+data.username+"的评论吗？", myDialogListener).show();
                }
            }
        };
        StyledDialog.buildBottomItemDialog(this,items,"取消",myItemDialogListener).show();
    }

    /**
     * Deletes a comment of the current post by post id and comment id. The server's message is
     * always shown as a toast.
     */
    private void deleteComment(BlogComment data){
        final WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.deleteComment(TaskManager.getInstance().getUserKey(),blog.id,data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> data) {
                        showToast(data.getValue());
                        if (data.getStatus().equals("success")){
                            StyledDialog.dismissLoading();
                            // After a successful deletion the list is rebuilt from the first page,
                            // which also renumbers the like views in commentPrises.
                            isRefresh=true;
                            pageIndex=0;
                            getComment(null);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboDetailActivity.this,"正在删除",true,false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }
                });
    }
}
