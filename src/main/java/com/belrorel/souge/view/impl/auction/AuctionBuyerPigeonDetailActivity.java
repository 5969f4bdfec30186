/*
 * Shows one auction listing to a buyer and keeps it current while the auction runs. An
 * AuctionPigeon arrives in the Intent and is drawn at once by setView. getAuctionPigeonDetail then
 * polls the server on a MyTimer; each successful reply replaces the pigeon field and redraws the
 * page, and the polling switches to a shorter period once the end is within secondPoint. The
 * seller's profile (cached in user) and recent comments are fetched separately; a tap that needs
 * the profile before it has loaded sets a pending flag that the fetch consumes. Menu and message
 * taps compare the logged-in uid with pigeon.eUserId to choose between owner actions and buyer
 * actions.
 */
package com.belrorel.souge.view.impl.auction;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.bo.AuctionPigeonDetail;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.listener.IAuctionBidPriceChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.ui.auction.fragment.AuctionPigeonDetailBuyerOptionDialogFragment;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.query.SearchActivity;
import com.belrorel.souge.ui.sale.pigeon.SalePigeonDetailCommentItemAdapter;
import com.belrorel.souge.ui.user.fragment.BusinessCreditDialogFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.MyTimer;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.fragment.AuctionBidFragment;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.ShareAuctionPigeonFragment;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.widget.CommentFrame.CommentFrame;
import com.belrorel.souge.widget.GoodsTitleImageView.GoodsTitleImageView;
import com.belrorel.souge.widget.GoodsTitleImageView.VideoImgViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Every tap target registered in findViews goes to the single onClick below, which dispatches on
 * the view id.
 */
public class AuctionBuyerPigeonDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows pigeon.status as is, whatever its value, on every setView.
     */
    TextView flag;

    TextView status;

    /**
     * Started only in the "已发布" branch of setView, with the remaining milliseconds; it is hidden
     * for "待发布" and "已结束".
     */
    CountdownView countdownView;
    TextView title;
    /**
     * Inflated image views for the listing's detail images inside multiImage. It stays null until
     * the first setView, and setView reuses it whenever the number of URLs is unchanged.
     */
    private ImageView[] imageViews;
    TextView currentPrice;
    TextView address;
    TextView price;
    TextView step;
    TextView freight;

    View sellerContainer;
    TextView name;
    TextView credit;
    TextView comment;
    TextView count;

    LinearLayout container;

    RadioButton infoRadio;
    RadioButton introRadio;

    View infoContainer;
    View introContainer;

    TextView startTime;

    TextView endTime;

    TextView detail;

    View commentBtn;

    View creditContainer;

    LinearLayout multiImage;

    View videoContainer;
    ImageView videoThumb;

    View bottomContainer;

    TextView follow;

    GoodsTitleImageView goodsTitleImageView;

    View btn;

    TextView text;

    ImageView menu;

    View menuBtn;

    NestedScrollView scrollView;

    View anchor;

    /**
     * Label in front of the countdown; setView swaps its text and colour between the normal and
     * the delayed-bidding style.
     */
    TextView tips;

    View countDownTimeContainer;

    TextView consultation;

    /**
     * The listing every method reads. It starts as the copy from the Intent and is replaced by the
     * server's copy on each successful detail reply, so handlers always act on the latest data.
     */
    private AuctionPigeon pigeon;

    /**
     * Stays null unless the Intent carries "keyfrom"; it is passed unchanged to each detail
     * request.
     */
    private Integer dataSourceType;

    /**
     * The four attribute rows below show "--" when the matching pigeon field is empty.
     */
    TextView ringNum;
    TextView gentle;
    TextView yuse;
    TextView yansha;

    ImageView creditLevel;

    CommentFrame commentFrame;
    LinearLayout commentContainer;

    AppBarLayout appBarLayout;

    View titleBar;
    View statusBar;


    View titleBar1;
    View statusBar1;


    View backBtn;

    /**
     * Polling timer for the detail request. It is null when no polling runs; setView destroys and
     * nulls it once the status is "待发布" or "已结束".
     */
    private MyTimer tenSecondTimer;

    ImageView headImage;

    TextView depositMoney;

    TextView fans;

    View fatherContainer;
    TextView fatherContent;
    LinearLayout fatherImageContainer;
    /**
     * Reused across redraws in the same way as imageViews, but for the father's images.
     */
    private ImageView[] fatherImageViews;
    RelativeLayout fatherVideoContainer;
    ImageView fatherVideoFrame;

    View motherContainer;
    TextView motherContent;
    LinearLayout motherImageContainer;
    /**
     * Reused across redraws in the same way as imageViews, but for the mother's images.
     */
    private ImageView[] motherImageViews;
    RelativeLayout motherVideoContainer;
    ImageView motherVideoFrame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run straight after the layout is set, because every line that follows
        // reads the view fields it assigns.
        setContentView(R.layout.activity_auction_buyer_pigeon_detail);
        findViews();

        ImmersedStatusbarUtils.initAfterSetContentView(this, commentFrame);

        // Both status-bar spacers, one under each of the two stacked title bars, get the system
        // status bar's height and the full screen width, so either title bar sits just below the
        // status bar when it shows.
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        lp.height = statusBarHeight;
        lp.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = statusBar1.getLayoutParams();
        lp1.height = statusBarHeight;
        lp1.width = ScreenUtils.getScreenWidth();
        statusBar1.setLayoutParams(lp1);

        SPUtils spUtils = new SPUtils("sougetianxia");
        secondPoint = spUtils.getInt("second_point", 300000);
        beforePeriod = spUtils.getInt("before_period", 30000);
        afterPeriod = spUtils.getInt("after_period", 5000);


        // The Intent must carry extras holding an AuctionPigeon under "data"; with no extras or a
        // different type, the lines below throw.
        Bundle bundle = getIntent().getExtras();

        pigeon = (AuctionPigeon) bundle.get("data");
        // containsKey is checked because getInt would return 0 for a missing key, and null is
        // wanted in that case.
        if (bundle.containsKey("keyfrom")) {
            dataSourceType = bundle.getInt("keyfrom");
        }

        setBackListener();
        setCustomTitle("在线拍卖");


        // A listing with status "已发布" is polled through the timer's callback with period
        // beforePeriod. Any other status gets a single fetch and no timer.
        if (!TextUtils.isEmpty(pigeon.status) && pigeon.status.equals("已发布")) {
            tenSecondTimer = new MyTimer(0, beforePeriod, new MyTimer.ITimeExecuteListener() {
                @Override
                public void timeExecute() {
                    getAuctionPigeonDetail(pigeon);
                }
            });
            tenSecondTimer.start();
        } else {
            getAuctionPigeonDetail(pigeon);
        }

        // The seller profile is requested up front so that user is usually loaded before the
        // credit or comment taps need it.
        getSellerCreditInfo(pigeon.eUserId);

        getSellerCommentRecent();

        // Draws the Intent copy right away, so the page is filled before any reply. setView calls
        // equals on status with no null check, so status must be non-null here.
        setView(pigeon);

        initView();

        // Showing the comment frame hides the custom title; this listener brings the title back
        // when the frame is closed by any path.
        commentFrame.setFrameGoneListener(new CommentFrame.IOnCommentFrameGoneListener() {
            @Override
            public void onCommentFrameGone() {
                setCustomTitleVisible();
            }
        });

        // Fades the two title bars against each other as the app bar collapses. For example,
        // height 600 and offset -300 give rate 0.5, and each bar gets alpha 0.5.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int total = appBarLayout.getHeight();
                float rate = Math.abs(verticalOffset) / (float) total;
                titleBar.setAlpha(rate);
                titleBar1.setAlpha(1.0f - rate);
                // The status text colour changes only at the two ends, rate 1.0 and 0.0, so a
                // partial scroll keeps whichever colour was set last.
                if (rate == 1.0f) {
                    BarUtils.setStatusTextColor(true, AuctionBuyerPigeonDetailActivity.this);
                }
                if (rate == 0.0f) {
                    BarUtils.setStatusTextColor(false, AuctionBuyerPigeonDetailActivity.this);
                }
            }
        });
        // The header pager gets the video and the comma-separated images. A tap on any page opens
        // the browser at index 0; the position argument is not used.
        if (!TextUtils.isEmpty(pigeon.imgs)) {
            String[] urls = pigeon.imgs.split(",");
            goodsTitleImageView.setUrl(pigeon.videoUrl, pigeon.videoImg, urls);
            goodsTitleImageView.setOnImageItemClickListener(new VideoImgViewPagerAdapter.IOnImageItemClickListener() {
                @Override
                public void imageItemClick(int position) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("index", 0);
                    bundle1.putString("data", pigeon.imgs);
                    ActivityUtil.startActivity(AuctionBuyerPigeonDetailActivity.this, ImageBrowseActivity.class, bundle1);
                }
            });
        }
    }

    /**
     * Assigns every view field by id, then registers this activity as the click listener for the
     * views that onClick handles.
     */
    private void findViews() {
        flag = findViewById(R.id.flag);


        status = findViewById(R.id.status);
        countdownView = findViewById(R.id.countdown);

        title = findViewById(R.id.title);

        goodsTitleImageView = findViewById(R.id.img);

        currentPrice = findViewById(R.id.current);

        address = findViewById(R.id.address);


        price = findViewById(R.id.price);

        step = findViewById(R.id.step);

        freight = findViewById(R.id.freight);

        sellerContainer = findViewById(R.id.seller);
        name = findViewById(R.id.name);
        credit = findViewById(R.id.credit);
        comment = findViewById(R.id.comment);

        count = findViewById(R.id.count);

        container = findViewById(R.id.container);


        infoRadio = findViewById(R.id.info);
        introRadio = findViewById(R.id.intro);

        infoContainer = findViewById(R.id.info_container);
        introContainer = findViewById(R.id.intro_container);

        startTime = findViewById(R.id.start);

        endTime = findViewById(R.id.end);


        detail = findViewById(R.id.detail);

        commentBtn = findViewById(R.id.container_comment);

        creditContainer = findViewById(R.id.credit_container);

        multiImage = findViewById(R.id.souge_container);

        videoContainer = findViewById(R.id.video_container);

        videoThumb = findViewById(R.id.video);

        bottomContainer = findViewById(R.id.container_bottom);

        follow = findViewById(R.id.follow);

        btn = findViewById(R.id.btn);

        text = findViewById(R.id.text);

        menu = findViewById(R.id.menu);

        menuBtn = findViewById(R.id.menu_btn);

        scrollView = findViewById(R.id.scrollview);

        anchor = findViewById(R.id.anchor);


        tips = findViewById(R.id.tips);

        countDownTimeContainer = findViewById(R.id.time);

        consultation = findViewById(R.id.message);

        ringNum = findViewById(R.id.ring_num);

        gentle = findViewById(R.id.gentle);

        yuse = findViewById(R.id.yuse);

        yansha = findViewById(R.id.yansha);

        creditLevel = findViewById(R.id.credit_level);

        commentFrame = findViewById(R.id.comment_frame);

        commentContainer = findViewById(R.id.comment_container);

        appBarLayout = findViewById(R.id.appbar);

        titleBar = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status_bar);

        titleBar1 = findViewById(R.id.title_bar1);
        statusBar1 = findViewById(R.id.status_bar1);

        backBtn = findViewById(R.id.back);

        headImage = findViewById(R.id.headImage);
        depositMoney = findViewById(R.id.depositMoney);
        fans = findViewById(R.id.fans);
        fatherContainer = findViewById(R.id.father_container);
        fatherContent = findViewById(R.id.content_father);
        fatherImageContainer = findViewById(R.id.father_img_container);
        fatherVideoContainer = findViewById(R.id.father_video_container);
        fatherVideoFrame = findViewById(R.id.father_video);
        motherContainer = findViewById(R.id.mother_container);
        motherContent = findViewById(R.id.content_mother);
        motherImageContainer = findViewById(R.id.mother_img_container);
        motherVideoContainer = findViewById(R.id.mother_video_container);
        motherVideoFrame = findViewById(R.id.mother_video);

        // Only these nine views reach onClick through this registration; other views set their own
        // listeners elsewhere in the class.
        backBtn.setOnClickListener(this);
        sellerContainer.setOnClickListener(this);
        address.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        creditContainer.setOnClickListener(this);
        btn.setOnClickListener(this);
        follow.setOnClickListener(this);
        menu.setOnClickListener(this);
        consultation.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the login screen, so the collect button
        // matches the server after the user signs in.
        if (TaskManager.getInstance().isLogin()) {
            queryHasPreserve(pigeon);
        }
    }

    @Override
    public void onBackPressed() {
        // When the comment frame is open, Back only hides it (which in turn restores the title
        // through its gone listener), and the activity stays.
        if (commentFrame.getVisibility() == View.VISIBLE) {
            commentFrame.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Wires the two radio tabs. The info tab shows the info panel and the detail images, plus the
     * video when pigeon.hasVideo; the intro tab hides all three.
     */
    private void initView() {
        infoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    infoContainer.setVisibility(View.VISIBLE);
                    introContainer.setVisibility(View.GONE);
                    multiImage.setVisibility(View.VISIBLE);
                    // If hasVideo is false the video container is not touched here; setView has
                    // already hidden it in that case.
                    if (pigeon.hasVideo) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        introRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    infoContainer.setVisibility(View.GONE);
                    introContainer.setVisibility(View.VISIBLE);
                    multiImage.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Redraws the whole page from the given listing and is called again on every successful
     * refresh. It takes status, prices, times, attributes and media from the argument, but the
     * parent sections are drawn from the pigeon field.
     */
    private void setView(final AuctionPigeon pigeon) {
        flag.setText(pigeon.status);
        // Ended or unpublished listings show the status text in place of the countdown and bid
        // bar, and polling stops. A status other than the three handled values changes none of
        // these views.
        if (pigeon.status.equals("待发布") || pigeon.status.equals("已结束")) {
            status.setText(pigeon.status);
            status.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(pigeon.status);
            tips.setText("剩余时间：");
            tips.setTextColor(getResources().getColor(R.color.white));
            countDownTimeContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            // The timer is nulled as well as destroyed, so the null check in onDestroy skips it
            // and a later refresh will not destroy it again.
            if (tenSecondTimer != null) {
                tenSecondTimer.destroy();
                tenSecondTimer = null;
            }
        } else if (pigeon.status.equals("已发布")) {
            status.setVisibility(View.GONE);
            countdownView.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            //计算得到要倒计时的时间差（当前时间 - 结束时间）
            if (responseTime == 0) {
                currentTime = pigeon.currentTime;
            } else {
                // The terms cancel: (c-q)+(c-r)-(r-q) is 2c-2r, so the halved part is c-r and the
                // sum is c. For example, c=1000, q=900, r=1100 gives 1000+100+(-200/2)=1000. The
                // result therefore always equals pigeon.currentTime.
                currentTime = pigeon.currentTime + (responseTime - pigeon.currentTime) + ((pigeon.currentTime - requestTime) + (pigeon.currentTime - responseTime) - (responseTime - requestTime)) / 2;
            }
            // Math.abs keeps the duration positive, so an end time already passed still starts a
            // countdown of the same length instead of a negative one.
            countdownView.start(Math.abs(currentTime - pigeon.endDate));

            DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
            // This threshold is a fixed 300000 ms, separate from the configurable secondPoint.
            // With 240000 ms left the red minutes/seconds style with the delayed-bidding label is
            // used; with 400000 ms left the white day/hour style is used.
            if (300000L > pigeon.endDate - currentTime) {
                countDownTimeContainer.setBackgroundColor(getResources().getColor(R.color.white));
                tips.setText("进入延时竞价 倒计时：");
                tips.setTextColor(getResources().getColor(R.color.colorPrimary));
                dynamicConfigBuilder.setTimeTextColor(0xffdf3031).setSuffixTextColor(0xffdf3031)
                        .setSuffixDay("")
                        .setSuffixHour("")
                        .setSuffixMinute("分")
                        .setSuffixSecond("秒")
                        .setSuffixMillisecond("")
                        .setShowDay(false)
                        .setShowHour(false)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(true);
            } else {
                countDownTimeContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                tips.setText("剩余时间：");
                tips.setTextColor(getResources().getColor(R.color.white));
                dynamicConfigBuilder.setTimeTextColor(0xffffffff).setSuffixTextColor(0xffffffff)
                        .setSuffixDay("天")
                        .setSuffixHour("时")
                        .setSuffixMinute("分")
                        .setSuffixSecond("秒")
                        .setSuffixMillisecond("")
                        .setShowDay(true)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(true);
            }

            // The style is applied after start, and is rebuilt on every redraw, so a refresh that
            // crosses the threshold switches styles.
            countdownView.dynamicShow(dynamicConfigBuilder.build());
        }

        // A non-empty ring number becomes a link that opens SearchActivity with the number under
        // "ring_num".
        if (TextUtils.isEmpty(pigeon.ringNum)) {
            ringNum.setText("--");
        } else {
            ringNum.setText(pigeon.ringNum);
            // The plain text set just above is replaced by this spannable version, which covers
            // the whole string with both the click span and the colour span.
            SpannableString spannableString = new SpannableString(pigeon.ringNum);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(AuctionBuyerPigeonDetailActivity.this, SearchActivity.class);
                    intent.putExtra("ring_num", pigeon.ringNum);
                    startActivity(intent);
                }
            }, 0, pigeon.ringNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_blue_bright)), 0, pigeon.ringNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ringNum.setText(spannableString);
            // LinkMovementMethod is what sends touches to the ClickableSpan; without it the number
            // would be coloured but would not respond to taps.
            ringNum.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (TextUtils.isEmpty(pigeon.sexEnum)) {
            gentle.setText("--");
        } else {
            gentle.setText(pigeon.sexEnum);
        }

        if (TextUtils.isEmpty(pigeon.featherColorEnum)) {
            yuse.setText("--");
        } else {
            yuse.setText(pigeon.featherColorEnum);
        }

        if (TextUtils.isEmpty(pigeon.eyedStandEnum)) {
            yansha.setText("--");
        } else {
            yansha.setText(pigeon.eyedStandEnum);
        }

        // Money fields are formatted by MoneyLongToString.convertWithY, and both timestamps use
        // the same full date-time pattern.
        title.setText(pigeon.auctionTitle);
        currentPrice.setText(MoneyLongToString.convertWithY(pigeon.currentPrice));
        address.setText(pigeon.address);
        price.setText(MoneyLongToString.convertWithY(pigeon.beginPrice));
        step.setText(MoneyLongToString.convertWithY(pigeon.eachAddPrice));
        freight.setText(MoneyLongToString.convertWithY(pigeon.transportationExpenses));
        name.setText(pigeon.nickName);
        comment.setText("买家评价(" + pigeon.getCommentNums() + ")");
        count.setText("(" + pigeon.bidTimes + ")");
        startTime.setText(TimeUtils.millis2String(pigeon.beginDate, "yyyy年MM月dd日HH时mm分ss秒"));
        endTime.setText(TimeUtils.millis2String(pigeon.endDate, "yyyy年MM月dd日HH时mm分ss秒"));
        detail.setText(pigeon.detailContent);

        // An empty imgs gives zero URLs, so any existing image views are removed and an empty
        // array is kept.
        String[] imageUrls = new String[0];
        if (!TextUtils.isEmpty(pigeon.imgs)) {
            imageUrls = pigeon.imgs.split(",");
        }
        if (imageViews != null) {
            // Views are rebuilt only when the count changes. For example, going from 3 images to 2
            // removes all 3 views and allocates a new array of 2, while 3 to 3 keeps the views and
            // only reloads their URLs.
            if (imageViews.length != imageUrls.length) {
                for (int i = 0; i < imageViews.length; i++) {
                    multiImage.removeView(imageViews[i]);
                }
                imageViews = new ImageView[imageUrls.length];
            }
        } else {
            imageViews = new ImageView[imageUrls.length];
        }

        for (int i = 0; i < imageUrls.length; i++) {
            // Only empty slots are inflated, so a reused array keeps its views already placed in
            // multiImage instead of adding duplicates.
            if (imageViews[i] == null) {
                imageViews[i] = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_goods_detail_img, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DisplayUtil.dip2px(this, 15);
                lp.rightMargin = DisplayUtil.dip2px(this, 15);
                lp.bottomMargin = DisplayUtil.dip2px(this, 15);
                imageViews[i].setLayoutParams(lp);
                multiImage.addView(imageViews[i]);
            }
            GlideLoadUtils.getInstance().glideLoad(this, imageUrls[i], imageViews[i]);
            // The listener is set again on each redraw and reads pigeon.imgs when tapped; the
            // browser always opens at index 0.
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("index", 0);
                    bundle1.putString("data", pigeon.imgs);
                    ActivityUtil.startActivity(AuctionBuyerPigeonDetailActivity.this, ImageBrowseActivity.class, bundle1);
                }
            });
        }

        // hasVideo alone decides whether the thumbnail block shows; a tap opens the player with
        // the video URL under "data" and the thumbnail under "string".
        RequestOptions options = new RequestOptions().centerCrop();
        if (pigeon.hasVideo) {
            GlideLoadUtils.getInstance().glideLoad(this, pigeon.videoImg, videoThumb, options);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("data", pigeon.videoUrl);
                    bundle1.putString("string", pigeon.videoImg);
                    ActivityUtil.startActivity(AuctionBuyerPigeonDetailActivity.this, VideoPlayerActivity.class, bundle1);
                }
            });
        } else {
            videoContainer.setVisibility(View.GONE);
        }

        // Both parent sections read the pigeon field, not the argument; the two are the same
        // object when setView is called with this.pigeon, as every call here does.
        setFatherView();

        setMotherView();
    }

    /**
     * Draws the father section from pigeonExtraInfo. The whole section hides when the extra info
     * is null or when the image URLs, the introduction and the video thumbnail URL are all empty;
     * otherwise each of the three parts shows or hides on its own.
     */
    private void setFatherView() {
        if (pigeon.pigeonExtraInfo == null) {
            fatherContainer.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherImgUrl) && TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherIntroduce) && TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherVideoImgUrl)) {
            fatherContainer.setVisibility(View.GONE);
        } else {
            fatherContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherIntroduce)) {
                fatherContent.setVisibility(View.GONE);
            } else {
                fatherContent.setVisibility(View.VISIBLE);
                fatherContent.setText(pigeon.pigeonExtraInfo.fatherIntroduce);
            }

            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherImgUrl)) {
                fatherImageContainer.setVisibility(View.GONE);
            } else {
                fatherImageContainer.setVisibility(View.VISIBLE);
                // Same reuse rule as the detail images: views are rebuilt only when the number of
                // comma-separated URLs changes.
                String[] fatherImageUrls = pigeon.pigeonExtraInfo.fatherImgUrl.split(",");
                if (fatherImageViews != null) {
                    if (fatherImageViews.length != fatherImageUrls.length) {
                        for (int i = 0; i < fatherImageViews.length; i++) {
                            fatherImageContainer.removeView(fatherImageViews[i]);
                        }
                        fatherImageViews = new ImageView[fatherImageUrls.length];
                    }
                } else {
                    fatherImageViews = new ImageView[fatherImageUrls.length];
                }

                for (int i = 0; i < fatherImageUrls.length; i++) {
                    if (fatherImageViews[i] == null) {
                        fatherImageViews[i] = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_goods_detail_img, null);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = DisplayUtil.dip2px(this, 15);
                        lp.rightMargin = DisplayUtil.dip2px(this, 15);
                        lp.bottomMargin = DisplayUtil.dip2px(this, 15);
                        fatherImageViews[i].setLayoutParams(lp);
                        fatherImageContainer.addView(fatherImageViews[i]);
                    }
                    GlideLoadUtils.getInstance().glideLoad(this, fatherImageUrls[i], fatherImageViews[i]);
                    fatherImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("index", 0);
                            bundle1.putString("data", pigeon.pigeonExtraInfo.fatherImgUrl);
                            ActivityUtil.startActivity(AuctionBuyerPigeonDetailActivity.this, ImageBrowseActivity.class, bundle1);
                        }
                    });
                }
            }

            // Visibility depends on the thumbnail URL, while a tap plays fatherVideoUrl, so a
            // thumbnail with no video URL still shows a tappable frame.
            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherVideoImgUrl)) {
                fatherVideoContainer.setVisibility(View.GONE);
            } else {
                fatherVideoContainer.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().centerCrop();
                GlideLoadUtils.getInstance().glideLoad(this, pigeon.pigeonExtraInfo.fatherVideoImgUrl, fatherVideoFrame, options);
                fatherVideoContainer.setVisibility(View.VISIBLE);
                fatherVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("data", pigeon.pigeonExtraInfo.fatherVideoUrl);
                        bundle1.putString("string", pigeon.pigeonExtraInfo.fatherVideoImgUrl);
                        ActivityUtil.startActivity(AuctionBuyerPigeonDetailActivity.this, VideoPlayerActivity.class, bundle1);
                    }
                });
            }
        }
    }

    /**
     * Mirrors setFatherView field for field, using the mother's URLs, introduction and views.
     */
    private void setMotherView() {
        if (pigeon.pigeonExtraInfo == null) {
            motherContainer.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherImgUrl) && TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherIntroduce) && TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherVideoImgUrl)) {
            motherContainer.setVisibility(View.GONE);
        } else {
            motherContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherIntroduce)) {
                motherContent.setVisibility(View.GONE);
            } else {
                motherContent.setVisibility(View.VISIBLE);
                motherContent.setText(pigeon.pigeonExtraInfo.motherIntroduce);
            }

            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherImgUrl)) {
                motherImageContainer.setVisibility(View.GONE);
            } else {
                motherImageContainer.setVisibility(View.VISIBLE);
                String[] motherImageUrls = pigeon.pigeonExtraInfo.motherImgUrl.split(",");
                if (motherImageViews != null) {
                    if (motherImageViews.length != motherImageUrls.length) {
                        for (int i = 0; i < motherImageViews.length; i++) {
                            motherImageContainer.removeView(motherImageViews[i]);
                        }
                        motherImageViews = new ImageView[motherImageUrls.length];
                    }
                } else {
                    motherImageViews = new ImageView[motherImageUrls.length];
                }

                for (int i = 0; i < motherImageUrls.length; i++) {
                    if (motherImageViews[i] == null) {
                        motherImageViews[i] = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_goods_detail_img, null);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = DisplayUtil.dip2px(this, 15);
                        lp.rightMargin = DisplayUtil.dip2px(this, 15);
                        lp.bottomMargin = DisplayUtil.dip2px(this, 15);
                        motherImageViews[i].setLayoutParams(lp);
                        motherImageContainer.addView(motherImageViews[i]);
                    }
                    GlideLoadUtils.getInstance().glideLoad(this, motherImageUrls[i], motherImageViews[i]);
                    motherImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("index", 0);
                            bundle1.putString("data", pigeon.pigeonExtraInfo.motherImgUrl);
                            ActivityUtil.startActivity(AuctionBuyerPigeonDetailActivity.this, ImageBrowseActivity.class, bundle1);
                        }
                    });
                }
            }

            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherVideoImgUrl)) {
                motherVideoContainer.setVisibility(View.GONE);
            } else {
                motherVideoContainer.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().centerCrop();
                GlideLoadUtils.getInstance().glideLoad(this, pigeon.pigeonExtraInfo.motherVideoImgUrl, motherVideoFrame, options);
                motherVideoContainer.setVisibility(View.VISIBLE);
                motherVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("data", pigeon.pigeonExtraInfo.motherVideoUrl);
                        bundle1.putString("string", pigeon.pigeonExtraInfo.motherVideoImgUrl);
                        ActivityUtil.startActivity(AuctionBuyerPigeonDetailActivity.this, VideoPlayerActivity.class, bundle1);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.seller:
                // Opens the seller's exhibition page through TaskManager with the seller id,
                // nickname and mode 2, after logging an analytics event.
                MobclickAgent.onEvent(this, "weibo_auction_detail_sellerpage");
                TaskManager.getInstance().personalExhibition(pigeon.eUserId, pigeon.nickName, 2);
                break;
            case R.id.address:
                // Shows the full address in a tooltip above the field, at most a third of the
                // screen width wide; it closes on any touch or after a 5000 ms timeout.
                Tooltip.ClosePolicy policy = Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME;

                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                Tooltip.make(this,
                        new Tooltip.Builder()
                                .anchor(v, Tooltip.Gravity.TOP)
                                .closePolicy(policy, 5000)
                                .text(pigeon.address)
                                .withArrow(true)
                                .withOverlay(false)
                                .maxWidth(metrics.widthPixels / 3)
                                .withCallback(null)
                                .withStyleId(R.style.ToolTipLayoutDefaultStyleCustom1)
                                .build()
                ).show();
                break;
            case R.id.container_comment:
                MobclickAgent.onEvent(this, "weibo_auction_detail_buyereval");
                // If the seller profile has not loaded yet, the pending flag is set and the
                // profile is fetched again; its success handler then opens the comment frame.
                if (user == null) {
                    showBusinessComment = true;
                    getSellerCreditInfo(pigeon.eUserId);
                } else {
                    showBusinessComment();
                }
                break;
            case R.id.btn:
                // Bidding needs a logged-in user; otherwise the login flow starts and nothing else
                // happens.
                if (TaskManager.getInstance().isLogin()) {
                    MobclickAgent.onEvent(this, "weibo_auction_detail_bid");
                    showBidDialogFragment();
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.credit_container:
                MobclickAgent.onEvent(this, "weibo_auction_detail_sellercredit");
                if (user == null) {
                    showBusinessInfo = true;
                    getSellerCreditInfo(pigeon.eUserId);
                } else {
                    showBusinessInfoDialogFragment();
                }
                break;
            case R.id.menu:
            case R.id.menu_btn:
                // The owner check compares the logged-in uid with the listing's seller id: the
                // owner gets the popup menu, and any other user gets the buyer option dialog.
                if (pigeon == null) {
                    showToast("请稍后再试");
                    return;
                }

                if (TaskManager.getInstance().isLogin()) {
                    if (TaskManager.getInstance().getUser().uid.equals(pigeon.eUserId)) {
                        showMenu();
                    } else {
                        showBuyerOptionDialog();
                    }
                } else {
                    TaskManager.getInstance().login();
                }

                break;
            // Collecting toggles on the server; preservePigeon updates the button from the reply.
            case R.id.follow:
                MobclickAgent.onEvent(this, "weibo_auction_detail_follow");
                if (TaskManager.getInstance().isLogin()) {
                    preservePigeon(pigeon);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.message:
                // The owner opens the conversation list; any other user opens a chat with the
                // seller.
                if (TaskManager.getInstance().isLogin()) {
                    if (TaskManager.getInstance().getUser().uid.equals(pigeon.eUserId)) {
                        list();
                    } else {
                        startConversation();
                    }
                } else {
                    TaskManager.getInstance().login();
                }
                break;
        }
    }

    /**
     * Builds the popup menu anchored to the menu icon. The owner gets the menu_auction_xiajia
     * items and any other user the share menu, though onClick only calls this for the owner.
     */
    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(AuctionBuyerPigeonDetailActivity.this, menu);
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(pigeon.eUserId)) {
                popupMenu.getMenuInflater().inflate(R.menu.menu_auction_xiajia, popupMenu.getMenu());
            } else {

                popupMenu.getMenuInflater().inflate(R.menu.menu_share, popupMenu.getMenu());
            }
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.menu_share, popupMenu.getMenu());
        }


        // force the popup menu to show item icons
        try {
            Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper mHelper = (MenuPopupHelper) mPopup.get(popupMenu);
            mHelper.setForceShowIcon(true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // The item listener is attached after show; this works because items can only be chosen
        // after the menu has appeared.
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // menu_2 asks for confirmation and then ends the auction early; menu_4 opens
                    // sharing for logged-in users.
                    case R.id.menu_2:

                        showXiajiaDialog(pigeon);
                        break;

                    case R.id.menu_4:
                        MobclickAgent.onEvent(AuctionBuyerPigeonDetailActivity.this, "weibo_auction_detail_share");
                        if (TaskManager.getInstance().isLogin()) {
                            showShareFragment();
                        } else {
                            TaskManager.getInstance().login();
                        }
                        break;
                }
                // Returning false reports the item as not consumed.
                return false;
            }
        });
    }

    /**
     * Fetches the latest listing for the id in the argument and updates the page. The argument
     * shadows the field, so the reply is written to this.pigeon by its qualified name. It is
     * called by the polling timers and after a failed early end.
     */
    public void getAuctionPigeonDetail(final AuctionPigeon pigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAuctionPigeonDetail(TaskManager.getInstance().getUserKey(), pigeon.id, null, dataSourceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AuctionPigeonDetail>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The request start time is kept for the currentTime calculation in
                        // setView.
                        requestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onNext(AuctionPigeonDetail data) {
                        if (data.getStatus().equals("success")) {
                            // The server copy replaces the field before anything else reads it, so
                            // the listener, setView and the bid list all see the new data.
                            AuctionBuyerPigeonDetailActivity.this.pigeon = data.getPigeon();
                            // Only one listener is held; it receives the refreshed listing on
                            // every successful poll.
                            if (priceChangeListener != null) {
                                priceChangeListener.auctionBidPriceChange(AuctionBuyerPigeonDetailActivity.this.pigeon);
                            }
                            setView(AuctionBuyerPigeonDetailActivity.this.pigeon);
                            // Fast polling starts once: when a live auction has less than
                            // secondPoint left and threeSecond is still false. For example, with
                            // secondPoint 300000 and 200000 ms left, the old timer is replaced by
                            // one with afterPeriod (5000 ms by default), and threeSecond stops
                            // this from happening again.
                            if (AuctionBuyerPigeonDetailActivity.this.pigeon.status.equals("已发布") && data.getPigeon().endDate - TimeUtils.getNowTimeMills() < secondPoint && !threeSecond) {
                                threeSecond = true;
                                if (tenSecondTimer != null) {
                                    tenSecondTimer.destroy();
                                }
                                tenSecondTimer = new MyTimer(0, afterPeriod, new MyTimer.ITimeExecuteListener() {
                                    @Override
                                    public void timeExecute() {
                                        getAuctionPigeonDetail(AuctionBuyerPigeonDetailActivity.this.pigeon);
                                    }
                                });
                                tenSecondTimer.start();
                            }

                            // The bid list is rebuilt only when records exist, so an empty or null
                            // list leaves whatever the container held before.
                            if (AuctionBuyerPigeonDetailActivity.this.pigeon.auctionBidRecordList != null && AuctionBuyerPigeonDetailActivity.this.pigeon.auctionBidRecordList.size() > 0) {
                                addBidItem(AuctionBuyerPigeonDetailActivity.this.pigeon.auctionBidRecordList);
                            }

                        }
                        // Recorded after the reply is processed, also when the status is not
                        // success, so the next setView has a response time to use.
                        responseTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the network error, and no timer is touched, so
                        // polling carries on.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Toggles the collect state of this listing on the server. The reply's value is a Boolean
     * telling whether the listing is now collected, and the button icon and text follow it.
     */
    private void preservePigeon(AuctionPigeon pigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .preservePigeon(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed in onError or onComplete,
                        // whichever ends the stream.
                        StyledDialog.buildLoading(AuctionBuyerPigeonDetailActivity.this, "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean data) {
                        if (data.getStatus().equals("success")) {
                            Drawable topDrawable;
                            if ((Boolean) data.getValue()) {
                                topDrawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collected);
                                showToast("成功收藏");
                                follow.setText("已收藏");
                            } else {
                                topDrawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collection);
                                showToast("取消收藏");
                                follow.setText("收藏本拍卖");

                            }
                            follow.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                        } else {
                            // On a failed status the value is cast to String and shown as the
                            // error message.
                            showToast((String) data.getValue());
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
     * Reads the collect state without changing it and sets the button to match, showing no toast
     * on success.
     */
    private void queryHasPreserve(AuctionPigeon pigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .queryHasPreserve(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionBuyerPigeonDetailActivity.this, "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean data) {
                        if (data.getStatus().equals("success")) {
                            Drawable topDrawable;
                            if ((Boolean) data.getValue()) {
                                topDrawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collected);
                                follow.setText("已收藏");
                            } else {
                                topDrawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collection);
                                follow.setText("收藏本拍卖");

                            }
                            follow.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                        } else {
                            showToast((String) data.getValue());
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
     * Asks the server to end this auction early and shows the server's message whatever the
     * outcome. On success the activity returns RESULT_OK to its caller and closes; otherwise the
     * listing is reloaded so the page shows its real state.
     */
    private void makeAuctionPigeonToEnd(AuctionPigeon pigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .makeAuctionPigeonToEnd(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionBuyerPigeonDetailActivity.this, "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        showToast(data.getValue());
                        if (data.getStatus().equals("success")) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            getAuctionPigeonDetail(AuctionBuyerPigeonDetailActivity.this.pigeon);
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
     * Rebuilds the bid list in the container: a header, the records, then a footer that toggles
     * expand. Index 0 is always labelled as the leading bid in highlighted colours and every other
     * index as outbid, so the records must arrive with the leader first.
     */
    private void addBidItem(List<AuctionBidRecord> records) {
        // Clearing first is what lets the polling and the footer call this again without stacking
        // duplicate rows.
        container.removeAllViews();

        View view = getLayoutInflater().inflate(R.layout.item_auction_bid_record_title, null);
        container.addView(view);

        for (int i = 0; i < records.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.item_auction_bid_record, null);
            TextView name = itemView.findViewById(R.id.name);
            TextView price = itemView.findViewById(R.id.price);
            TextView time = itemView.findViewById(R.id.time);
            TextView status = itemView.findViewById(R.id.status);

            if (i == 0) {
                status.setText("领先");
                status.setTextColor(getResources().getColor(R.color.white));
                status.setBackgroundResource(R.drawable.auction_lead_bg);

                name.setTextColor(getResources().getColor(R.color.colorPrimary));
                price.setTextColor(getResources().getColor(R.color.colorPrimary));
                time.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                status.setText("出局");
                status.setTextColor(getResources().getColor(R.color.auction_out_text));
                status.setBackgroundResource(R.drawable.auction_out_bg);
            }
            name.setText(records.get(i).nickName);
            // The record value is in cents: whole yuan show as "123", an amount with cents as "123.50".
            long bid = records.get(i).afterAuctionPrice;
            price.setText(bid % 100 == 0 ? "" + bid / 100 : MoneyLongToString.convert(bid));
            time.setText(TimeUtils.millis2String(records.get(i).createDate, "MM月dd日 HH:mm:ss"));
            container.addView(itemView);

            // collapsed list shows only the first five records
            if (i == 4 && !expand) {
                break;
            }
        }

        View viewFooter = getLayoutInflater().inflate(R.layout.item_auction_bid_record_footer, null);
        ImageView icon = viewFooter.findViewById(R.id.icon);
        // The footer icon shows the current state, and the expanded icon appears only while all
        // records are listed.
        if (expand) {
            icon.setImageResource(R.mipmap.ic_bid_footer_expand);
        } else {
            icon.setImageResource(R.mipmap.ic_bid_footer_unexpand);
        }

        viewFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle re-renders from the field's current list, not from the list passed in
                // earlier, so a refresh in between is picked up. On collapse the scroll jumps back
                // to the top of the list, because the page gets shorter.
                expand = !expand;
                addBidItem(pigeon.auctionBidRecordList);
                if (!expand) {
                    scrollTo();
                }
            }
        });
        container.addView(viewFooter);
    }

    /**
     * Opens the bid dialog with the current listing serialised under "data"; it rechecks login
     * because it is public and may be called from outside onClick.
     */
    public void showBidDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            DialogFragment newFragment = new AuctionBidFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", pigeon);
            newFragment.setArguments(bundle);
            newFragment.show(getSupportFragmentManager().beginTransaction(), "fragment_write_weibo");
        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * Set through the public setter below; a later call replaces the earlier listener, and null
     * stops the notifications.
     */
    private IAuctionBidPriceChangeListener priceChangeListener;

    public void setAuctionPriceChangeListener(IAuctionBidPriceChangeListener listener) {
        this.priceChangeListener = listener;
    }

    /**
     * Latch for the switch to fast polling; it is never reset, so the switch happens at most once
     * per activity.
     */
    private boolean threeSecond = false;

    /**
     * Epoch milliseconds around the last detail request, read by setView; both stay 0 until the
     * first request.
     */
    private long requestTime = 0;
    private long responseTime = 0;
    private long currentTime = 0;

    /**
     * Replaced in onCreate by the stored settings; these values are only used if they are read
     * before onCreate.
     */
    private int secondPoint = 5 * 60 * 1000;
    private int beforePeriod = 30 * 1000;
    private int afterPeriod = 5 * 1000;

    /**
     * Seller profile from getSellerCreditInfo; it stays null until a successful reply, and the
     * credit and comment taps check it before use.
     */
    private User user;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the timer here stops the polling callbacks once the activity is gone.
        goodsTitleImageView.destroy();
        if (tenSecondTimer != null) {
            tenSecondTimer.destroy();
        }
    }

    /**
     * Whether the bid list shows all records (true) or only the first five.
     */
    private boolean expand = false;

    /**
     * Opens the share dialog with the current listing serialised under "data".
     */
    public void showShareFragment() {
        DialogFragment fragment = new ShareAuctionPigeonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pigeon);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }

    /**
     * Scrolls the page so that the top of the bid list container is at the top of the viewport.
     */
    public void scrollTo() {
        scrollView.scrollTo(0, container.getTop());
    }

    /**
     * Asks for confirmation and deletes only on the first button; the second button does nothing
     * further.
     */
    private void showDeleteDialog(final AuctionPigeon auctionPigeon) {
        StyledDialog.buildMdAlert(this, "提示", "确定删除选中的拍卖信鸽吗", new MyDialogListener() {
            @Override
            public void onFirst() {
                delete(auctionPigeon);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }

    /**
     * Asks for confirmation and ends the auction early only on the first button.
     */
    private void showXiajiaDialog(final AuctionPigeon auctionPigeon) {
        StyledDialog.buildMdAlert(this, "提示", "确定下架选中的拍卖信鸽吗", new MyDialogListener() {
            @Override
            public void onFirst() {
                makeAuctionPigeonToEnd(auctionPigeon);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }


    /**
     * Deletes the listing by project id and listing id. On success it closes without setting a
     * result; on failure only the server's message is shown.
     */
    private void delete(AuctionPigeon pigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .deleteAuctionPigeon(TaskManager.getInstance().getUserKey(), pigeon.auctionProjectId, pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionBuyerPigeonDetailActivity.this, "正在删除...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        // The server's value is always shown, and on success the local success
                        // toast follows it.
                        Toast.makeText(AuctionBuyerPigeonDetailActivity.this, data.getValue(), Toast.LENGTH_SHORT).show();
                        if (data.getStatus().equals("success")) {
                            showToast("删除成功");
                            finish();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(AuctionBuyerPigeonDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Opens the chat conversation list; onClick uses this for the owner.
     */
    private void list() {
        ChatRoomKit.startConversationList(this);
    }

    /**
     * Opens a chat with the seller, tied to this listing's id and title with type 2. The seller's
     * profile is registered with ChatRoomKit first, so the chat can show the name and avatar.
     */
    private void startConversation() {
        ChatRoomKit.setUserInfoProvider(pigeon.eUserId, pigeon.nickName, pigeon.headImg);
        // 创建聊天页面
        if (TextUtils.isEmpty(pigeon.eUserId)) {
            throw new IllegalArgumentException();
        }

        // When the chat client is not connected, nothing happens and no message is shown.
        if (ChatRoomKit.isConnected()) {

            ChatRoomKit.startConversation(AuctionBuyerPigeonDetailActivity.this, pigeon.eUserId, pigeon.nickName, pigeon.id, pigeon.auctionTitle, 2);

        }
    }

    /**
     * Loads the seller's profile into user and fills the seller card: deposit, avatar, fans and
     * credit score. It then runs any dialog a tap asked for before the profile had loaded.
     */
    private void getSellerCreditInfo(String sellerId) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getSellerCreditViewInfo(sellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<User>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<User> data) {
                        if (data.getStatus().equals("success")) {
                            user = data.value;

                            if (!TextUtils.isEmpty(user.getSellerCautionMoney()+"")) {
                                depositMoney.setText(MoneyLongToString.convert(user.getSellerCautionMoney()));
                            } else {
                                depositMoney.setText(0);
                            }
                            GlideLoadUtils.getInstance().glideLoad(AuctionBuyerPigeonDetailActivity.this, user.getHeadImg(), headImage);
                            fans.setText(user.getBeConcernedNums() + "");
                            credit.setText(user.getCreditScore() + "");


                            // Only levels V2 and V3 get a badge; any other value makes the badge
                            // INVISIBLE, which keeps its space in the layout.
                            if ("MEMBER_SELLER_LEVEL_V2".equals(user.memberSellerLevelEnum)) {
                                creditLevel.setVisibility(View.VISIBLE);
                                GlideLoadUtils.getInstance().glideLoad(AuctionBuyerPigeonDetailActivity.this, R.mipmap.ic_member_seller_level_v2, creditLevel);
                            } else if ("MEMBER_SELLER_LEVEL_V3".equals(user.memberSellerLevelEnum)) {
                                creditLevel.setVisibility(View.VISIBLE);
                                GlideLoadUtils.getInstance().glideLoad(AuctionBuyerPigeonDetailActivity.this, R.mipmap.ic_member_seller_level_v3, creditLevel);
                            } else {
                                creditLevel.setVisibility(View.INVISIBLE);
                            }

                            // Each pending flag is cleared before its dialog opens, so a later
                            // profile fetch does not open the dialog again.
                            if (showBusinessInfo) {
                                showBusinessInfo = false;
                                showBusinessInfoDialogFragment();
                            }
                            if (showBusinessComment) {
                                showBusinessComment = false;
                                showBusinessComment();
                            }

                        } else {
                            // A failed status shows the server's error tip and leaves user
                            // unchanged.
                            showToast(data.getErrorTip());
                        }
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
     * Loads the seller's recent comments into commentContainer, followed by a "more" row that
     * opens the full comment frame.
     */
    private void getSellerCommentRecent() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getSellerCommentRecent(pigeon.eUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean data) {
                        if (data.getStatus().equals("success")) {
                            // The value is taken as a Map, and its "list" entry is parsed into
                            // comments.
                            List<RecordComment> comments = OrderParser.parseRecordComment(((Map) data.getValue()).get("list"));

                            // An empty result returns before clearing, so earlier rows stay on
                            // screen.
                            if (comments.size() <= 0) return;
                            commentContainer.removeAllViews();
                            SalePigeonDetailCommentItemAdapter commentItemAdapter = new SalePigeonDetailCommentItemAdapter(AuctionBuyerPigeonDetailActivity.this);

                            for (int i = 0; i < comments.size(); i++) {
                                // The second argument is true only for the last comment.
                                commentContainer.addView(commentItemAdapter.getItem(comments.get(i), i == comments.size() - 1));
                            }

                            // The "more" row uses the same lazy pattern as the comment tap: it
                            // fetches the profile first when user is still null.
                            View view = getLayoutInflater().inflate(R.layout.comment_more, null, false);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (user == null) {
                                        showBusinessComment = true;
                                        getSellerCreditInfo(pigeon.eUserId);
                                    } else {
                                        showBusinessComment();
                                    }
                                }
                            });
                            commentContainer.addView(view);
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

    /**
     * Shows the seller credit dialog with the cached profile; callers only reach it once user has
     * loaded.
     */
    public void showBusinessInfoDialogFragment() {
        DialogFragment newFragment = new BusinessCreditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user);
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager().beginTransaction(), "BusinessCreditDialogFragment");

    }

    /**
     * Pending requests set by taps made before the seller profile arrived; getSellerCreditInfo
     * reads and clears them.
     */
    private boolean showBusinessInfo = false;
    private boolean showBusinessComment = false;

    /**
     * Hides the custom title and shows the comment frame for the loaded seller. The frame's gone
     * listener and onBackPressed undo this.
     */
    private void showBusinessComment() {
        setCustomTitleGone();
        commentFrame.setVisibility(View.VISIBLE);
        commentFrame.setUser(user);
        commentFrame.setFragmentManager(getSupportFragmentManager());
        commentFrame.setIndicatorAdapter();
    }

    /**
     * Opens the buyer option dialog with the values 3 under "int" and the listing id under "long";
     * its share button opens the share dialog.
     */
    private void showBuyerOptionDialog() {
        AuctionPigeonDetailBuyerOptionDialogFragment fragment = new AuctionPigeonDetailBuyerOptionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("int", 3);
        bundle.putLong("long", pigeon.id);
        fragment.setArguments(bundle);
        fragment.setShareBtnClickListener(new AuctionPigeonDetailBuyerOptionDialogFragment.IOnShareBtnClickListener() {
            @Override
            public void shareBtnClick() {
                showShareFragment();
            }
        });
        fragment.show(getSupportFragmentManager().beginTransaction(), "BuyerOptionDialogFragment");
    }

    /**
     * Sends the seller a private text message holding a web page address built from the listing
     * id, then opens the chat.
     */
    private void sendPrivateMessage() {

        TextMessage textMessage = TextMessage.obtain("http://m.pigeon-auction.example/wap/auctionPigeon/" + pigeon.id + ".html?checkCode=" + pigeon.id);

        // The sender info uses the chat client's current user id with the app user's nickname and
        // avatar.
        textMessage.setUserInfo(new UserInfo(RongIMClient.getInstance().getCurrentUserId(), TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));

        final Message msg = Message.obtain(pigeon.eUserId, Conversation.ConversationType.PRIVATE, textMessage);
        // The chat opens in both the success and the error callback, so the user reaches it
        // whether or not the message was sent.
        RongIMClient.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                startConversation();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                startConversation();
            }
        });

    }

}
