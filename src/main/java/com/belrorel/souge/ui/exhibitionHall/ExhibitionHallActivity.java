/*
 * Shows one member's exhibition hall: a collapsing header with the owner's profile and tabbed
 * content below. onCreate sizes the status-bar spacers and toolbar, connects the chat client if
 * needed, reads the owner id, nickname and start tab from the intent, then calls getBaseInfo. When
 * the server answers with success, the result is stored in exhibitionBaseInfo, and setView fills
 * the header before init builds the tabs from it. Most click actions need that stored info; while
 * it is still null, they only refetch it. A scroll listener cross-fades the two title bars as the
 * header collapses.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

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
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.common.fragment.ShareUrlFragment;
import com.belrorel.souge.ui.exhibitionHall.adapter.MyExhibitionHallTabIndicatorAdapter;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.live.utils.LevelUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 我和他的展馆
 */
public class ExhibitionHallActivity extends BaseActivity implements View.OnClickListener {

    //区域一
    AppBarLayout appBarLayout;
    /**
     * Title bar for the collapsed state. Its alpha rises from 0 to 1 as the app bar scrolls up,
     * while titleBar1 fades the opposite way.
     */
    View titleBar;
    /**
     * Spacer sized to the status-bar height in onCreate, so the title bar sits below the system
     * status bar.
     */
    View statusBar;
    View titleBar1;
    View statusBar1;
    /**
     * The back and share buttons come in pairs, one on each title bar. onClick treats the plain
     * and "1" ids the same.
     */
    View backBtn;
    View shareBtn;
    View backBtn1;
    View shareBtn1;
    //区域二
    Toolbar toolbar;
    CollapsingToolbarLayout mCoolapsingToolbar;
    ImageView bgImg;
    ImageView levelImg;
    ImageView imgLiveLevel;
    TextView name;
    TextView address;
    TextView phone;
    TextView kind;
    TextView fans;
    TextView follow;
    TextView introText;
    ImageView headView;
    View followBtn;
    /**
     * Maps a live level rank to a label image resource. setView uses it.
     */
    private LevelUtils levelUtils;
    /**
     * Null until the first successful getBaseInfo response. Share, search, intro, grade, list and
     * follow all check it and refetch instead of acting while it is null.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Uid of the hall owner, from the "data" intent extra. It is sent to the server and compared
     * with the logged-in user's uid to detect the user's own hall.
     */
    private String uId;
    private String nickName;
    /**
     * Tab positions 0 to 4. They follow the same order as the analytics event ids in tabOnEvent.
     */
    public static final int VIDEO = 0;
    public static final int EXHIBITION = 1;
    public static final int AUCTION = 2;
    public static final int SALE = 3;
    public static final int TRENDS = 4;
    /**
     * Analytics event id for each tab, indexed by the tapped tab position in init.
     */
    private String[] tabOnEvent = {"me_info_showroom_pigeonshow","me_info_showroom_exhibit",
            "me_info_showroom_auction","me_info_showroom_salepigeon","me_info_showroom_forum"};
    /**
     * Tab opened first. onCreate overrides it with the "index" extra, which also defaults to 1.
     */
    private int selectedPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because it looks up every view in this layout.
        setContentView(R.layout.activity_exhibition_hall);
        initView();
        levelUtils = new LevelUtils();
        ImmersedStatusbarUtils.initAfterSetContentView(this, null);
        // Both spacers and the toolbar use this one height. For example, a 72 px status bar with
        // 48dp at density 3 (144 px) gives a 216 px toolbar.
        int statusHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = statusHeight;
        params.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(params);
        ViewGroup.LayoutParams params1 = statusBar1.getLayoutParams();
        params1.height = statusHeight;
        params1.width = ScreenUtils.getScreenWidth();
        statusBar1.setLayoutParams(params1);
        ViewGroup.LayoutParams params3=toolbar.getLayoutParams();
        params3.height=statusHeight+DisplayUtil.dip2px(this, 48);
        params3.width=ScreenUtils.getScreenWidth();
        toolbar.setLayoutParams(params3);

        // Connects only when a user is logged in and the chat client reports UNCONNECTED, so an
        // existing connection is not opened again.
        if (TaskManager.getInstance().isLogin() && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            //连接融云服务器
            connect(TaskManager.getInstance().getRongyunToken());
        }
        // getExtras() is read without a null check, so the caller must always pass a bundle with
        // "data". "name" is later used as the chat title in startConversation.
        uId = (String) getIntent().getExtras().get("data");
        nickName = (String) getIntent().getExtras().get("name");
        selectedPageIndex = getIntent().getExtras().getInt("index",1);
        // Runs asynchronously; the header and tabs stay unfilled until it succeeds.
        getBaseInfo();
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            float totalScrollRange =  appBarLayout1.getHeight();
            // The fraction of the fade distance scrolled: the offset divided by the app bar height
            // minus the title bar height. For example, a height of 600, a title bar of 100 and an
            // offset of -250 give 0.5, so both bars show at half alpha.
            float percent = (float) Math.abs(verticalOffset) / (float) (totalScrollRange - titleBar.getHeight());
            titleBar.setAlpha(percent);
            titleBar1.setAlpha(1-percent);
            // Exact float comparisons, so the status text color only switches at the fully faded
            // end points.
            if (percent == 1.0f) {
                BarUtils.setStatusTextColor(true, ExhibitionHallActivity.this);
            }
            if (percent == 0.0f) {
                BarUtils.setStatusTextColor(false, ExhibitionHallActivity.this);
            }
            if (verticalOffset == 0) {
                mCoolapsingToolbar.setContentScrim(null);
            } else if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
                mCoolapsingToolbar.setContentScrimResource(R.color.white);
                titleBar.setAlpha(1);
                titleBar1.setAlpha(0);
            } else {
                mCoolapsingToolbar.setContentScrim(null);
            }
        });
    }

    /**
     * Binds every header view and registers this activity as the click listener for all buttons,
     * so onClick dispatches on the view id.
     */
    private void initView() {
        appBarLayout = findViewById(R.id.appbar);
        titleBar = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status_bar);
        titleBar1 = findViewById(R.id.title_bar1);
        statusBar1 = findViewById(R.id.status_bar1);
        backBtn = findViewById(R.id.back);
        shareBtn = findViewById(R.id.share);
        backBtn1 = findViewById(R.id.back1);
        shareBtn1 = findViewById(R.id.share1);
        toolbar = findViewById(R.id.toolbar);
        mCoolapsingToolbar = findViewById(R.id.collapsing_toolbar);
        bgImg = findViewById(R.id.bg);
        levelImg = findViewById(R.id.level_img);
        imgLiveLevel = findViewById(R.id.img_live_level);
        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        phone = findViewById(R.id.phone);
        kind = findViewById(R.id.kind);
        fans = findViewById(R.id.fans);
        follow = findViewById(R.id.follow);
        introText = findViewById(R.id.intro_text);
        headView = findViewById(R.id.head_view);
        followBtn = findViewById(R.id.follow_btn);

        backBtn.setOnClickListener(this);
        backBtn1.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        shareBtn1.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.search1).setOnClickListener(this);
        findViewById(R.id.contact).setOnClickListener(this);
        findViewById(R.id.intro).setOnClickListener(this);
        findViewById(R.id.grade).setOnClickListener(this);
        findViewById(R.id.list).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            onBackBtnClick();
        }else if (i == R.id.back1) {
            onBackBtnClick();
        }else if (i == R.id.share || i == R.id.share1) {
            MobclickAgent.onEvent(this, "me_info_showroom_share");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else {
                showShareFragment();
            }
        }else if (i == R.id.search || i == R.id.search1) {
            MobclickAgent.onEvent(this, "me_info_showroom_search");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else {
                ActivityUtil.startActivity(this, ExhibitionHallSearchActivity.class, exhibitionBaseInfo);
            }
        }else if (i == R.id.follow_btn) {
            MobclickAgent.onEvent(this, "me_info_showroom_follow");
            // A logged-out user is sent to login. A logged-in user who already follows gets no
            // action, and the request is sent only while currentUserIsConcerned is false.
            if (TaskManager.getInstance().isLogin()) {
                if (exhibitionBaseInfo != null) {
                    if (!exhibitionBaseInfo.currentUserIsConcerned) {
                        follow();
                    }
                } else {
                    getBaseInfo();
                }
            } else {
                TaskManager.getInstance().login();
            }
        }else if (i == R.id.contact) {
            MobclickAgent.onEvent(this, "me_info_showroom_contact");
            if (TaskManager.getInstance().isLogin()) {
                // On the user's own hall, "contact" opens the conversation list, since there is
                // nobody else to message.
                if (TaskManager.getInstance().getUser().uid.equals(uId)) {
                    list();
                } else {
                    startConversation();
                }
            } else {
                TaskManager.getInstance().login();
            }
        }else if (i == R.id.intro) {
            MobclickAgent.onEvent(this, "me_info_showroom_introduction");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else {
                ActivityUtil.startActivity(this, ExhibitionHallIntroActivity.class, exhibitionBaseInfo);
            }
        }else if (i == R.id.grade) {
            MobclickAgent.onEvent(this, "me_info_showroom_grade");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else {
                // The grade and list screens both receive the info under "data" and false under
                // "boolean".
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", exhibitionBaseInfo);
                bundle.putBoolean("boolean", false);
                ActivityUtil.startActivity(this, ExhibitionGradeActivity.class, bundle);
            }
        }else if (i == R.id.list) {
            MobclickAgent.onEvent(this, "me_info_showroom_catalog");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("boolean", false);
                bundle.putSerializable("data", exhibitionBaseInfo);
                ActivityUtil.startActivity(this, ExhibitionDirActivity.class, bundle);
            }
        }
    }

    /**
     * Needs exhibitionBaseInfo to be set already, because both the follow check and the tab
     * adapter read it. getBaseInfo calls it only after setView, on a success response.
     */
    private void init() {
        // The follow button is hidden on the user's own hall or once it is followed. It stays
        // visible when logged out, so a tap leads to login.
        if (TaskManager.getInstance().isLogin()) {
            if (uId.equals(TaskManager.getInstance().getUser().uid)) {
                followBtn.setVisibility(View.GONE);
            } else {
                if (exhibitionBaseInfo.currentUserIsConcerned) {
                    followBtn.setVisibility(View.GONE);
                } else {
                    followBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            followBtn.setVisibility(View.VISIBLE);
        }
        FixedIndicatorView fixedIndicatorView= findViewById(R.id.tab_indicator);
        fixedIndicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // The tapped position indexes tabOnEvent, so the indicator must never have more
                // tabs than that array has entries.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),tabOnEvent[position]);
                return false;
            }
        });
        SViewPager viewPager= findViewById(R.id.viewpager);
        fixedIndicatorView.setSelectedItemBoldType(true);
        fixedIndicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));
        int selectColor= Color.parseColor("#222222");
        int unSelectColor= Color.parseColor("#666666");
        // Selected tabs get the darker color at size 17, unselected ones the lighter color at size
        // 15. The transition listener blends between them while switching.
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(17, 15));
        indicatorViewPager=new IndicatorViewPager(fixedIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new MyExhibitionHallTabIndicatorAdapter(getSupportFragmentManager(),this,exhibitionBaseInfo));
        // Paging works only through the tab indicator; swiping is disabled.
        viewPager.setCanScroll(false);//不可滑动
        // Keeps up to five pages on each side alive, so switching tabs does not rebuild their
        // fragments.
        viewPager.setOffscreenPageLimit(5);
        // Opens the tab requested by the intent without animation.
        indicatorViewPager.setCurrentItem(selectedPageIndex, false);
    }

    /**
     * 设置展馆头部信息
     */
    private void setView() {
        // The three member levels are checked one by one. A value matching none of them leaves the
        // layout's default background and medal.
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
            bgImg.setImageResource(R.mipmap.bg_exhibition_person_bg_free);
            levelImg.setVisibility(View.GONE);
        }
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1) {
            bgImg.setImageResource(R.mipmap.bg_exhibition_person_bg_gold);
            levelImg.setVisibility(View.VISIBLE);
            levelImg.setImageResource(R.mipmap.ic_exhibition_medal_level_gold);
        }
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V2) {
            bgImg.setImageResource(R.mipmap.bg_exhibition_person_bg_diamond);
            levelImg.setVisibility(View.VISIBLE);
            levelImg.setImageResource(R.mipmap.ic_exhibition_medal_level_diamond);
        }
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(this, exhibitionBaseInfo.headImg,
                headView, options);

        name.setText(exhibitionBaseInfo.name);
        // With authentication data, its address, telephone and management kind are shown. Without
        // it, only the location text is set, and phone and kind keep their layout text.
        if (exhibitionBaseInfo.authenticationDTO == null) {
            address.setText(exhibitionBaseInfo.locationInfo);
        } else {
            address.setText(exhibitionBaseInfo.authenticationDTO.address);
            phone.setText(exhibitionBaseInfo.authenticationDTO.telephone);
            kind.setText(exhibitionBaseInfo.authenticationDTO.managementKind);
        }
        fans.setText(String.valueOf(exhibitionBaseInfo.fansNumStr));
        follow.setText(String.valueOf(exhibitionBaseInfo.focusNumStr));
        if (TextUtils.isEmpty(exhibitionBaseInfo.introduction)) {
            introText.setText("暂无简介");
        } else {
            introText.setText(exhibitionBaseInfo.introduction);
        }
        if (exhibitionBaseInfo.currentUserIsConcerned) {
            followBtn.setVisibility(View.GONE);
        }else{
            followBtn.setVisibility(View.VISIBLE);
        }

        // The live level badge is hidden when the owner set liveInvisibility, unless the viewer is
        // the owner. This reads getUser() without checking login.
        if (exhibitionBaseInfo.liveInvisibility && !uId.equals(TaskManager.getInstance().getUser().getUid())) {
            imgLiveLevel.setVisibility(View.GONE);
        } else {
            // The server level is 1-based and the label lookup takes a rank. For example, level 3
            // becomes rank 2. A result of 0 or less means there is no badge image to show.
            int rank = exhibitionBaseInfo.level - 1;
            int identityResId = levelUtils.getLevelLabelIndex(rank);
            if (identityResId > 0) {
                imgLiveLevel.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImgNormal(this, identityResId, imgLiveLevel);
            } else {
                imgLiveLevel.setVisibility(View.GONE);
            }
        }

        // Registers the owner's uid, name and head image with the chat helper, so a conversation
        // started from this screen can show them.
        ChatRoomKit.setUserInfoProvider(exhibitionBaseInfo.uid, exhibitionBaseInfo.name, exhibitionBaseInfo.headImg);
    }

    private void startConversation() {
        ChatRoomKit.startConversation(this, uId, nickName);
    }

    private void list() {
        ChatRoomKit.startConversationList(this);
    }

    /**
     * 展馆头部信息
     */
    private void getBaseInfo() {
        // The request runs on an IO thread and reports on the main thread. bindUntilEvent(DESTROY)
        // ends the subscription when the activity is destroyed, so later callbacks never touch
        // views that are gone.
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .getBaseInfo(uId, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ExhibitionBaseInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionBaseInfo>>() {
                    @Override
                    public void onNext(BaseBean<ExhibitionBaseInfo> info) {
                        // Only a "success" status updates the screen. Otherwise the server's
                        // errorTip is shown. Network errors show a network-error message.
                        if ("success".equals(info.status)) {
                            // The info must be stored before setView and init run, because both
                            // read the field rather than a parameter.
                            exhibitionBaseInfo = info.value;
                            setView();
                            init();
                        } else {
                            showToast(info.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Leaves exhibitionBaseInfo unchanged, so a later tap on any
                        // info-dependent button tries again.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 关注展馆
     */
    private void follow() {
        // Same thread and lifecycle handling as getBaseInfo. onStart shows a loading dialog, which
        // onComplete or onError dismisses.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), uId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionHallActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        if ("success".equals(response.getStatus())) {
                            // Updates the local flag as well as the button, so a later init call
                            // and the follow click path both treat the hall as followed without
                            // refetching.
                            exhibitionBaseInfo.currentUserIsConcerned = true;
                            followBtn.setVisibility(View.GONE);
                            showToast("关注成功");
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
     * 连接融云服务器
     */
    private void connect(String token) {
        // Connects only from the app's main process, found by comparing the package name with the
        // current process name. Other processes of the same app skip it.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(
                getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String s) {
                    if (RongIM.getInstance() != null) {
                        // After connecting, sets the logged-in user's uid, nickname and head image
                        // as the current chat identity. The following call makes messages carry
                        // that user info.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {

                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }

            });
        }
    }

    /**
     * Builds a share link from the hall id, name and head image and shows the share dialog.
     * Callers reach it only when exhibitionBaseInfo is non-null.
     */
    public void showShareFragment(){
        DialogFragment fragment = new ShareUrlFragment();
        Link link = new Link();
        link.url = "http://m.pigeonhall.example/wap/personal/loadShowHallDetail.html?showHallId=" + exhibitionBaseInfo.id;
        link.title = "【" + exhibitionBaseInfo.name + "】一起进入展厅，欣赏更多铭鸽吧~";
        link.content = "发现了一家不错的展厅，有这么多铭鸽，一起来看看吧~";
        link.imgUrl =exhibitionBaseInfo.headImg;
        Bundle bundle = new Bundle();
        // The dialog reads the link from its arguments under "data", so the key must match what
        // ShareUrlFragment expects.
        bundle.putSerializable("data",link);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }

}
