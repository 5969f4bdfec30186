/*
 * Shows a user's profile page. It reads the target user id, name and starting tab from the
 * launching intent, fetches that user's profile with Retrofit and RxJava, then fills the header
 * and builds the tab pager from the result. The fetched profile is kept in a field that the share,
 * follow and unfollow actions all read, so those actions only do their work once the fetch has
 * delivered. Follow and unfollow post to the server, and on success they flip the stored follow
 * flag and the button label. An app bar offset listener cross-fades two title bars as the header
 * collapses, and a chat connection is opened on create when the signed-in user is not yet
 * connected.
 */
package com.belrorel.souge.view.impl.weibo.myweibo;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.view.impl.other.ShareWeiboHomeFragment;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboHomeTabIndicatorAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Serves as the click listener for the share, message and follow views wired in initView. onClick
 * checks the view id to choose the action.
 */
public class WeiboHomeNewActivity extends BaseActivity implements View.OnClickListener {
    public static final int WEIBO = 0;
    public static final int SALE = 1;
    public static final int AUCTION = 2;
    /**
     * The profile owner's id, read from the intent extra "data". It is the id used by the profile
     * fetch, follow and unfollow, and it is compared with the signed-in user's uid to tell one's
     * own page from someone else's.
     */
    private String uId;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Stays null until the profile fetch delivers. While it is null, share shows a failure toast
     * and follow clicks are ignored.
     */
    private IntroducePigeonSeller introducePigeonSeller;
    /**
     * Read from the "name" extra. It is passed as the display name when a direct chat with this
     * user is opened.
     */
    private String nickName;
    AppBarLayout appBarLayout;
    View titleBar;
    View statusBar;
    View titleBar1;
    View statusBar1;
    View backBtn;
    View shareBtn;
    ImageView share;
    ImageView headView;
    ImageView background;
    TextView name;
    TextView fans;
    TextView follow;
    TextView intro;
    View bottomContainer;
    ImageView levelImg;
    Toolbar toolbar;
    CollapsingToolbarLayout mCoolapsingToolbar;
    View followBtn;
    TextView followTextView;

    /**
     * Analytics event names indexed by tab position. They are used both for tab clicks and for the
     * tab opened at start. There are four entries, so only positions 0 to 3 are valid.
     */
    private String[] tabOnEvent = {"me_info_homepage_move", "me_info_homepage_salepigeon", "me_info_homepage_auction", "me_info_homepage_pigeonshow"};
    /**
     * The tab shown first. It is read from the "index" extra with a default of 0, and it only
     * takes effect when init builds the pager.
     */
    private int selectedPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_home_new);
        // Must run before anything below, because every view field is null until initView binds
        // it.
        initView();
        setCustomTitle("我的主页");
        setBackListener();
        ImmersedStatusbarUtils.initAfterSetContentView(this, null);
        // Both status bar placeholder views are sized to the real status bar height and the full
        // screen width, so the title bars sit just below the status bar in immersive mode.
        int statusHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = statusHeight;
        layoutParams.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = statusBar1.getLayoutParams();
        layoutParams1.height = statusHeight;
        layoutParams1.width = ScreenUtils.getScreenWidth();
        statusBar1.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = toolbar.getLayoutParams();
        // The toolbar spans the status bar plus a 48dp bar. For example, a 72px status bar at
        // density 3 gives 72 + 144 = 216px.
        layoutParams2.height = statusHeight + DisplayUtil.dip2px(this, 48);
        layoutParams2.width = ScreenUtils.getScreenWidth();
        toolbar.setLayoutParams(layoutParams2);

        // Connects only when signed in and the client reports UNCONNECTED, so a connection that
        // already exists is not opened again.
        if (TaskManager.getInstance().isLogin() && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            connect(TaskManager.getInstance().getRongyunToken());
        }
        // getExtras must be non-null, and "data" and "name" must hold Strings, or the calls and
        // casts here throw.
        uId = (String) getIntent().getExtras().get("data");
        nickName = (String) getIntent().getExtras().get("name");
        selectedPageIndex = getIntent().getExtras().getInt("index", 0);
        // Runs after the extras are read, because the request uses uId and the pager later uses
        // selectedPageIndex.
        loadUserInfo();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // proportion is the scrolled distance over the app bar height minus the title bar
                // height. For example, a 600px bar with a 150px title bar and offset -225 gives
                // 225 / 450 = 0.5, so both title bars sit at half alpha.
                float scrollRang = appBarLayout.getHeight();
                int titleBarHeight = titleBar.getHeight();
                float proportion = Math.abs(i) / (scrollRang - titleBarHeight);

                titleBar.setAlpha(proportion);
                titleBar1.setAlpha(1 - proportion);
                // Exact comparisons mean the status text colour changes only at the two ends of
                // the fade, not on every frame in between.
                if (proportion == 1.0f) {
                    BarUtils.setStatusTextColor(true, WeiboHomeNewActivity.this);
                }
                if (proportion == 0.0f) {
                    BarUtils.setStatusTextColor(false, WeiboHomeNewActivity.this);
                }
                // The white scrim appears only at full collapse. In that branch the title bar
                // alphas are also forced to 1 and 0, whatever value the ratio reached.
                if (i == 0) {
                    mCoolapsingToolbar.setContentScrim(null);
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    mCoolapsingToolbar.setContentScrimResource(R.color.white);
                    titleBar.setAlpha(1);
                    titleBar1.setAlpha(0);
                } else {
                    mCoolapsingToolbar.setContentScrim(null);
                }
            }
        });
    }

    /**
     * Binds every view field and attaches this activity as the click listener for share, the share
     * icon, follow and message.
     */
    private void initView() {
        appBarLayout = findViewById(R.id.appbar);
        titleBar = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status_bar);
        titleBar1 = findViewById(R.id.title_bar1);
        statusBar1 = findViewById(R.id.status_bar1);
        backBtn = findViewById(R.id.back);
        shareBtn = findViewById(R.id.share);
        share = findViewById(R.id.tv_shop_detail_share);
        headView = findViewById(R.id.head_view);
        background = findViewById(R.id.background);
        name = findViewById(R.id.name);
        fans = findViewById(R.id.fans);
        follow = findViewById(R.id.follow);
        intro = findViewById(R.id.intro);
        levelImg = findViewById(R.id.level_img);
        toolbar = findViewById(R.id.toolbar);
        mCoolapsingToolbar = findViewById(R.id.collapsing_toolbar);
        bottomContainer = findViewById(R.id.container_bottom);
        followBtn = findViewById(R.id.follow_btn);
        followTextView = findViewById(R.id.follow_text);
        shareBtn.setOnClickListener(this);
        share.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        findViewById(R.id.message).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the bottom bar reflects a sign-in done on another screen.
        // It is hidden on one's own page and shown otherwise, including when signed out.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(uId)) {
                bottomContainer.setVisibility(View.GONE);
            } else {
                bottomContainer.setVisibility(View.VISIBLE);
            }
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both share views lead here. The analytics event fires even when the profile has not
        // loaded and the share fails.
        if (v.getId() == R.id.share || v.getId() == R.id.tv_shop_detail_share) {
            MobclickAgent.onEvent(this, "me_info_homepage_share");
            if (introducePigeonSeller == null) {
                showToast("分享失败");
            } else {
                showShareFragment();
            }
        }
        if (v.getId() == R.id.message) {
            // On one's own page the message button opens the conversation list, and on another
            // user's page it opens a direct chat. Signed-out users are sent to login instead.
            if (TaskManager.getInstance().isLogin()) {
                if (TaskManager.getInstance().getUser().uid.equals(uId)) {
                    list();
                } else {
                    startConversation();
                }
            } else {
                TaskManager.getInstance().login();
            }
        }
        if (v.getId() == R.id.follow_btn) {
            MobclickAgent.onEvent(this, "me_info_homepage_follow");
            if (TaskManager.getInstance().isLogin()) {
                // The follow state comes from the fetched profile, so with no profile yet the
                // click does nothing. The current flag decides between unfollow and follow.
                if (introducePigeonSeller != null) {
                    if (introducePigeonSeller.currentUserIsConcerned) {
                        cancelAttention();
                    } else {
                        follow();
                    }
                }
            } else {
                TaskManager.getInstance().login();
            }
        }
    }

    private void startConversation() {
        ChatRoomKit.startConversation(this, uId, nickName);
    }

    private void list() {
        ChatRoomKit.startConversationList(this);
    }

    /**
     * Builds the tab indicator and pager from the fetched profile, so it is called only from the
     * fetch's onNext. The adapter receives u to supply the tab pages.
     */
    private void init(final IntroducePigeonSeller u) {
        FixedIndicatorView fixedIndicatorView = findViewById(R.id.tab_indicator);
        fixedIndicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // position indexes tabOnEvent, so the indicator must not offer more than four
                // tabs.
                MobclickAgent.onEvent(WeiboHomeNewActivity.this, tabOnEvent[position]);
                return false;
            }
        });
        SViewPager viewPager = findViewById(R.id.viewpager);
        fixedIndicatorView.setSelectedItemBoldType(true);
        fixedIndicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));
        final int selectColor = Color.parseColor("#D9483B");
        final int unSelectColor = Color.parseColor("#666666");
        // Selected tabs use red text and unselected ones grey, both at size 16, so only the colour
        // changes during transitions.
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(16, 16));
        indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new WeiboHomeTabIndicatorAdapter(getSupportFragmentManager(), this, u));
        // Swipe paging is off, so tabs change only through the indicator. An offscreen limit of 4
        // keeps neighbouring pages alive, so switching tabs does not rebuild them.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(4);
        // Opens the requested tab without animation and logs it. selectedPageIndex must be 0 to 3
        // because it indexes tabOnEvent on the next line.
        indicatorViewPager.setCurrentItem(selectedPageIndex, false);
        MobclickAgent.onEvent(this, tabOnEvent[selectedPageIndex]);
    }

    /**
     * Fetches the profile by uId plus the signed-in user's key. Work runs on the io scheduler and
     * results arrive on the main thread. bindUntilEvent(DESTROY) ends the subscription when the
     * activity is destroyed.
     */
    private void loadUserInfo() {
        final MyWeiboService service = RetrofitProvider.provideRetrofitInstance(WEIBO).create(MyWeiboService.class);
        service.loadUserInfo(uId
                , TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<IntroducePigeonSeller>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<IntroducePigeonSeller>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts and is dismissed
                        // in onError or onComplete, whichever ends the stream.
                        StyledDialog.buildLoading(WeiboHomeNewActivity.this, "正在加载", true, false).show();
                    }

                    @Override
                    public void onNext(final IntroducePigeonSeller u) {
                        // Stored for share, follow and unfollow, which all read this field.
                        introducePigeonSeller = u;
                        ViewGroup.LayoutParams linearParams = background.getLayoutParams();
                        // The background is stretched to the screen width before the image loads
                        // into it.
                        linearParams.width = ScreenUtils.getScreenWidth();
                        background.setLayoutParams(linearParams);
                        GlideLoadUtils.getInstance().glideLoad(WeiboHomeNewActivity.this, u.backgrondImg, background);
                        GlideLoadUtils.getInstance().glideLoad(WeiboHomeNewActivity.this, u.backgrondImg, levelImg);
                        RequestOptions requestOptions = new RequestOptions()
                                .optionalCircleCrop();
                        GlideLoadUtils.getInstance().glideLoad(WeiboHomeNewActivity.this, u.headImg,
                                headView, requestOptions);
                        // Member levels V1 to V5 put the matching level icon into the level image.
                        // Any other value, null included, hides the level image instead.
                        if ("MEMBER_LEVEL_V1".equals(u.memberLevelEnum)) {
                            GlideLoadUtils.getInstance().glideLoad(WeiboHomeNewActivity.this, R.mipmap.ic_vip_level_1, levelImg);
                        } else if ("MEMBER_LEVEL_V2".equals(u.memberLevelEnum)) {
                            GlideLoadUtils.getInstance().glideLoad(WeiboHomeNewActivity.this, R.mipmap.ic_vip_level_2, levelImg);
                        } else if ("MEMBER_LEVEL_V3".equals(u.memberLevelEnum)) {
                            GlideLoadUtils.getInstance().glideLoad(WeiboHomeNewActivity.this, R.mipmap.ic_vip_level_3, levelImg);
                        } else if ("MEMBER_LEVEL_V4".equals(u.memberLevelEnum)) {
                            GlideLoadUtils.getInstance().glideLoad(WeiboHomeNewActivity.this, R.mipmap.ic_vip_level_4, levelImg);
                        } else if ("MEMBER_LEVEL_V5".equals(u.memberLevelEnum)) {
                            GlideLoadUtils.getInstance().glideLoad(WeiboHomeNewActivity.this, R.mipmap.ic_vip_level_5, levelImg);
                        } else {
                            levelImg.setVisibility(View.GONE);
                        }
                        name.setText(u.nickName);
                        // Counts are shown after fixed labels. For example, a beConcernedNums of
                        // 12 gives "粉丝 12".
                        fans.setText("粉丝 " + u.beConcernedNums);
                        follow.setText("关注 " + u.concernNums);
                        intro.setText(u.introduce);
                        // A followed user gets the "已关注" label with no icon; otherwise the label
                        // is "关注" with an add icon. follow and cancelAttention set these same two
                        // states.
                        if (u.currentUserIsConcerned) {
                            followTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            followTextView.setText("已关注");
                        } else {
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_follow);
                            followTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            followTextView.setText("关注");
                        }
                        // Registers this user's id, name and avatar with the chat kit so chat
                        // screens can show them.
                        ChatRoomKit.setUserInfoProvider(u.uid, u.nickName, u.headImg);
                        // The pager is built only after the header is filled, and only when the
                        // fetch succeeds; on error no tabs are created.
                        init(u);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Posts a follow of uId for the signed-in user. Only a "success" status sets the stored flag
     * to true, so the next click unfollows. Any other status leaves the flag and the button
     * unchanged and asks the user to retry.
     */
    private void follow() {
        WeiboService attentionService = RetrofitProvider.provideRetrofitInstance(WEIBO).create(WeiboService.class);
        attentionService.addAttention(TaskManager.getInstance().getUserKey(), uId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboHomeNewActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean b) {
                        if ("success".equals(b.getStatus())) {
                            introducePigeonSeller.currentUserIsConcerned = true;
                            followTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            followTextView.setText("已关注");
                            showToast("已关注");
                        } else {
                            showToast("请重试……");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Mirror of follow. On "success" it clears the stored flag, restores the add icon and the "关注"
     * label, and confirms the unfollow. Otherwise the state is left unchanged.
     */
    private void cancelAttention() {
        WeiboService cancelAttentionService = RetrofitProvider.provideRetrofitInstance(WEIBO).create(WeiboService.class);
        cancelAttentionService.cancelAttention(TaskManager.getInstance().getUserKey(), uId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboHomeNewActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean b) {
                        if ("success".equals(b.getStatus())) {
                            introducePigeonSeller.currentUserIsConcerned = false;
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_follow);
                            followTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            followTextView.setText("关注");
                            showToast("已取消关注");
                        } else {
                            showToast("请重试……");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void connect(String token) {
        // Connects only in the app's main process, found by comparing the current process name
        // with the package name.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }

                @Override
                public void onSuccess(String s) {
                    if (RongIM.getInstance() != null) {
                        // After connecting, registers the signed-in user's id, name and avatar as
                        // the current chat user. The next line turns on attaching that user info
                        // to sent messages.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * Hands the fetched profile to the share dialog as the serializable "data" argument. onClick
     * calls this only when the profile is non-null.
     */
    public void showShareFragment() {
        DialogFragment fragment = new ShareWeiboHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", introducePigeonSeller);
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment.show(ft, "share_fragment");
    }
}
