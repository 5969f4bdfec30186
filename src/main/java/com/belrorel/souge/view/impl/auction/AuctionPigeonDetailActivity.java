/*
 * Shows one online auction lot and keeps it up to date while bidding is open. onCreate reads the
 * AuctionPigeon passed in the intent under "data" and renders it through setView. For a lot whose
 * status is "已发布" it also starts a MyTimer whose callback refetches the lot; each successful fetch
 * replaces the pigeon field, re-renders, may switch the timer once to the shorter afterPeriod near
 * the end, and rebuilds the bid list. Seller credit and recent buyer comments load in separate
 * requests; the seller User is cached in user, and the showBusinessInfo and showBusinessComment
 * flags hold back a requested dialog until that fetch returns. Every request runs on the io
 * scheduler and delivers its result on the main thread, so all view updates happen there.
 */
package com.belrorel.souge.view.impl.auction;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.ui.auction.fragment.AuctionPigeonDetailBuyerOptionDialogFragment;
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

import it.sephiroth.android.library.tooltip.Tooltip;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 在线拍卖详情页
 */

public class AuctionPigeonDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The lot being shown. It is replaced on each successful detail response. Listeners built
     * inside setView capture the object passed in, which is this field's value at the time of that
     * call.
     */
    private AuctionPigeon pigeon;

    /**
     * View references filled once by findViews. onCreate calls findViews before anything else
     * touches them, so no other method may run before that call.
     */
    TextView flag;
    TextView status;
    CountdownView countdownView;
    TextView title;
    GoodsTitleImageView goodsTitleImageView;
    TextView currentPrice;
    TextView address;
    TextView price;
    TextView step;
    TextView ringNum;
    TextView gentle;
    TextView yuse;
    TextView yansha;
    TextView freight;
    View sellerContainer;
    TextView name;
    TextView credit;
    TextView fans;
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
    LinearLayout commentContainer;

    View creditContainer;

    LinearLayout multiImage;
    View videoContainer;
    ImageView videoThumb;

    View bottomContainer;
    TextView follow;
    View btn;
    TextView text;
    ImageView menu;
    View menuBtn;

    TextView depositMoney;

    NestedScrollView scrollView;

    //父亲信息
    View fatherContainer;
    ImageView fatherVideoFrame;
    TextView fatherContent;
    LinearLayout fatherImageContainer;
    RelativeLayout fatherVideoContainer;
    /**
     * ImageViews for the father's comma-separated image list. They are kept across refreshes, so a
     * re-render with the same number of images reuses them instead of inflating new ones.
     */
    private ImageView[] fatherImageViews;

    //母亲信息
    View motherContainer;
    ImageView motherVideoFrame;
    TextView motherContent;
    LinearLayout motherImageContainer;
    RelativeLayout motherVideoContainer;
    /**
     * ImageViews for the mother's image list, reused across refreshes in the same way as the
     * father's.
     */
    private ImageView[] motherImageViews;

    //畅拍倒计时
    View countDownTimeContainer;
    TextView tips;
    /**
     * Becomes true the first time the refresh timer is rebuilt with afterPeriod. Later responses
     * inside the final window then leave that timer running instead of rebuilding it on every
     * poll.
     */
    private boolean threeSecond = false;
    /**
     * Device wall-clock time in milliseconds, stamped in onStart of each detail request.
     */
    private long requestTime = 0;
    /**
     * Stamped at the end of onNext, after setView has already run, so setView always sees the
     * previous response's time. It stays 0 until the first response has been fully handled.
     */
    private long responseTime = 0;
    /**
     * Clock value in milliseconds that setView uses as "now" when it starts the countdown and
     * picks the countdown style.
     */
    private long currentTime = 0;
    /**
     * Refresh timer. It is null until onCreate creates it for a published lot, and setView
     * destroys it and sets it back to null once the lot is pending or ended.
     */
    private MyTimer tenSecondTimer;
    /**
     * Remaining time, in milliseconds, below which refreshing switches to afterPeriod. The default
     * is 300000 (5 minutes); onCreate overrides it from the "second_point" preference.
     */
    private int secondPoint = 5 * 60 * 1000;
    /**
     * Refresh period used before the lot enters its final window. The default is 30000 ms;
     * onCreate overrides it from "before_period".
     */
    private int beforePeriod = 30 * 1000;
    /**
     * Refresh period used inside the final window. The default is 5000 ms; onCreate overrides it
     * from "after_period".
     */
    private int afterPeriod = 5 * 1000;

    /**
     * Opens the share dialog with the whole current lot serialized under "data". It is reached
     * from the popup menu's share item, which checks login first, and from the buyer-option
     * dialog's share callback, which does not.
     */
    public void showShareFragment() {
        DialogFragment newFragment = new ShareAuctionPigeonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pigeon);
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }

    /**
     * Scrolls the NestedScrollView so the top of the bid list container sits at the top of the
     * viewport. It runs after the list is collapsed, so the shortened list stays in view.
     */
    public void scrollTo() {
        scrollView.scrollTo(0, container.getTop());
    }

    /**
     * Whether the bid list shows every record (true) or stops after five (false). The list footer
     * toggles it, and each toggle rebuilds the list.
     */
    private boolean expand = false;

    View statusBar;
    ImageView headImage;
    View statusBar1;
    View titleBar;
    View backBtn;
    View titleBar1;
    ImageView creditLevel;

    //底部留言
    CommentFrame commentFrame;
    AppBarLayout appBarLayout;

    /**
     * Pending request to open the credit dialog, set when the credit area is tapped before user
     * has loaded. It is cleared and acted on when getSellerCreditInfo succeeds.
     */
    private boolean showBusinessInfo = false;
    /**
     * Pending request to open the comment frame. It is set and cleared the same way as
     * showBusinessInfo.
     */
    private boolean showBusinessComment = false;

    /**
     * Reused ImageViews for the lot's own comma-separated images, listed below the tabs.
     */
    private ImageView[] imageViews;

    /**
     * Seller profile from getSellerCreditInfo. It is null until the first successful response and
     * is handed to the credit dialog and the comment frame.
     */
    private User user;

    /**
     * The order of steps matters. Views are bound first, the preference overrides are read before
     * the timer is built with beforePeriod, and the lot is taken from extras before setView
     * renders it. A lot that is not published is fetched once straight away; a published lot is
     * fetched only from the timer callback. Seller info and comments are requested alongside in
     * both cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_pigeon_detail);
        findViews();
        ImmersedStatusbarUtils.initAfterSetContentView(this, commentFrame);
        //设置statusbar高度
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        lp.height = statusBarHeight;
        lp.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = statusBar1.getLayoutParams();
        lp1.height = statusBarHeight;
        lp1.width = ScreenUtils.getScreenWidth();
        statusBar1.setLayoutParams(lp1);



        // Reads the three timing values from the "sougetianxia" preference store. Any key that is
        // missing falls back to the same default as the field initializer.
        SPUtils spUtils = new SPUtils("sougetianxia");

        secondPoint = spUtils.getInt("second_point",5 * 60 * 1000);
        beforePeriod = spUtils.getInt("before_period",30 * 1000);
        afterPeriod = spUtils.getInt("after_period",5 * 1000);

        // Precondition: the starting intent must carry extras holding an AuctionPigeon under
        // "data". If the extras bundle is missing, get throws a NullPointerException; if the value
        // is of another type, the cast throws.
        pigeon = (AuctionPigeon) getIntent().getExtras().get("data");
        setBackListener();
        setCustomTitle("在线拍卖");
        setView(pigeon);
        initView();
        // Only the exact status string "已发布" gets periodic refreshing. Any other status is fetched
        // a single time.
        if (pigeon.status.equals("已发布")) {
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

        getSellerCreditInfo(pigeon.eUserId);
        getSellerCommentRecent();

        // When the comment frame is hidden, by a back press or by the frame itself, the custom
        // title comes back. This undoes setCustomTitleGone from showBusinessComment.
        commentFrame.setFrameGoneListener(new CommentFrame.IOnCommentFrameGoneListener() {
            @Override
            public void onCommentFrameGone() {
                setCustomTitleVisible();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // 以AppBarLayout的高度作为滑动总距离
                float totalScrollRange = appBarLayout.getHeight();

                // The fraction runs from 0 (fully expanded) to 1 (scrolled by the bar's full
                // height) and cross-fades the two title bars. Example: height 600 and offset -150
                // give 0.25, so titleBar has alpha 0.25 and titleBar1 has alpha 0.75.
                float fraction = (Math.abs(verticalOffset)) / totalScrollRange;
                titleBar.setAlpha(fraction);
                titleBar1.setAlpha(1 - fraction);

                // The status text colour changes only at the two ends of the range. Any fraction
                // in between keeps whatever was set last.
                if(fraction == 1){
                    BarUtils.setStatusTextColor(true,AuctionPigeonDetailActivity.this);
                }
                if(fraction == 0){
                    BarUtils.setStatusTextColor(false,AuctionPigeonDetailActivity.this);
                }
            }
        });

        // The header gallery gets the video URL, the video thumbnail and the split image URLs.
        // imgs must not be null; an empty imgs splits into a single empty string, so the gallery
        // still gets one entry.
        String[] split = pigeon.imgs.split(",");
        goodsTitleImageView.setUrl(pigeon.videoUrl, pigeon.videoImg, split);
        goodsTitleImageView.setOnImageItemClickListener(new VideoImgViewPagerAdapter.IOnImageItemClickListener() {
            @Override
            public void imageItemClick(int position) {
                Bundle mBundle = new Bundle();
                // Tapping any header image opens the browser at index 0 with the full comma list,
                // whichever position was tapped.
                mBundle.putInt("index", 0);
                mBundle.putString("data", pigeon.imgs);
                ActivityUtil.startActivity(AuctionPigeonDetailActivity.this, ImageBrowseActivity.class, mBundle);
            }
        });
    }

    /**
     * Binds every view field, then registers the activity as click listener for the nine views
     * that onClick's switch handles.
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
        tips = findViewById(R.id.tips);
        countDownTimeContainer = findViewById(R.id.time);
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

        backBtn.setOnClickListener(this);
        sellerContainer.setOnClickListener(this);
        address.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        creditContainer.setOnClickListener(this);
        btn.setOnClickListener(this);
        follow.setOnClickListener(this);
        menu.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
    }

    /**
     * A back press first closes the comment frame if it is showing. Only a back press while the
     * frame is hidden leaves the activity.
     */
    @Override
    public void onBackPressed() {

        if(commentFrame.getVisibility() == View.VISIBLE){
            commentFrame.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The two radio buttons act as tabs; each listener acts only on the button becoming checked
     * and ignores the unchecked callback. The info tab shows the image list again and shows the
     * video block only if the lot has a video. The intro tab hides both.
     */
    private void initView() {
        infoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    infoContainer.setVisibility(View.VISIBLE);
                    introContainer.setVisibility(View.GONE);
                    multiImage.setVisibility(View.VISIBLE);
                    // Without a video the block stays hidden when switching back to the info tab,
                    // matching what setView decided.
                    if (pigeon.hasVideo)
                        videoContainer.setVisibility(View.VISIBLE);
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
     * Renders one lot. It runs from onCreate and again after every successful detail fetch, so it
     * rebuilds views in place: image views are reused, and the countdown style is rebuilt each
     * time. "待发布" and "已结束" show a static label and stop refreshing; "已发布" starts a countdown; any
     * other status changes neither the label nor the countdown.
     */
    private void setView(final AuctionPigeon pigeon) {

        flag.setText(pigeon.status);

        if (pigeon.status.equals("待发布") || pigeon.status.equals("已结束")) {
            status.setText(pigeon.status);
            status.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(pigeon.status);
            tips.setText("剩余时间：");
            tips.setTextColor(getResources().getColor(R.color.white));
            // Stopping the timer here ends polling as soon as the server reports the lot closed.
            // On the first call from onCreate the timer does not exist yet, so the null check
            // skips this.
            if (tenSecondTimer != null) {
                tenSecondTimer.destroy();
                tenSecondTimer = null;
            }
        } else if (pigeon.status.equals("已发布")) {
            status.setVisibility(View.GONE);
            countdownView.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            // The first render, before any response has been handled, uses the server's
            // currentTime directly.
            if (responseTime == 0) {
                currentTime = pigeon.currentTime;
            } else {
                // Expanded, the first two terms give responseTime, and half of the bracket gives
                // pigeon.currentTime - responseTime, so the result equals pigeon.currentTime.
                // Example: server 1000, request 900, response 950 gives 1000 - 50 + (100 + 50 -
                // 50) / 2 = 1000.
                currentTime = pigeon.currentTime + (responseTime - pigeon.currentTime) + ((pigeon.currentTime - requestTime) + (pigeon.currentTime - responseTime) - (responseTime - requestTime)) / 2;
            }
            // The countdown length is the distance to endDate, made non-negative by abs. Example:
            // endDate 90000 ms after currentTime starts a countdown of 1 minute 30 seconds.
            countdownView.start(Math.abs(currentTime - pigeon.endDate));

            DynamicConfig.Builder builder = new DynamicConfig.Builder();

            // With less than 300000 ms left, the countdown switches to the extended-bidding look:
            // a white strip, the primary-coloured tip, and only minutes, seconds and milliseconds.
            // Example: 240000 ms left takes this branch, while 400000 ms takes the day-hour-minute
            // layout. This threshold is fixed and does not follow secondPoint.
            if (300000L > pigeon.endDate - currentTime) {
                countDownTimeContainer.setBackgroundColor(getResources().getColor(R.color.white));
                tips.setText("进入延时竞价 倒计时：");
                tips.setTextColor(getResources().getColor(R.color.colorPrimary));

                builder.setTimeTextColor(0xffdf3031)
                        .setSuffixTextColor(0xffdf3031)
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


                builder.setTimeTextColor(0xffffffff)
                        .setSuffixTextColor(0xffffffff)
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

            // The config is applied on every render, so the countdown restyles when the remaining
            // time crosses the threshold between two refreshes.
            countdownView.dynamicShow(builder.build());
        }

        // Whatever the status branch chose, the bottom bar ends hidden here on every render.
        bottomContainer.setVisibility(View.GONE);

        // A missing ring number shows "--". Otherwise the whole number becomes one clickable span
        // that opens SearchActivity with the number as the "ring_num" extra.
        if (TextUtils.isEmpty(pigeon.ringNum)) {
            ringNum.setText("--");
        } else {
            ringNum.setText(pigeon.ringNum);

            SpannableString spannableString = new SpannableString(pigeon.ringNum);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(AuctionPigeonDetailActivity.this, SearchActivity.class);
                    intent.putExtra("ring_num", pigeon.ringNum);
                    startActivity(intent);
                }
            };
            // The click span and the colour span both cover the full text, from 0 to its length.
            spannableString.setSpan(clickableSpan, 0, pigeon.ringNum.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_blue_bright)), 0, pigeon.ringNum.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ringNum.setText(spannableString);
            // A TextView passes taps on to a ClickableSpan only when a LinkMovementMethod is set.
            ringNum.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件

        }
        // Sex, feather colour and eye use the same "--" placeholder when the field is null or
        // empty.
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

        title.setText(pigeon.auctionTitle);
        // Amounts are long values formatted by MoneyLongToString.convertWithY.
        currentPrice.setText(MoneyLongToString.convertWithY(pigeon.currentPrice));
        address.setText(pigeon.address);
        price.setText(MoneyLongToString.convertWithY(pigeon.beginPrice));
        step.setText(MoneyLongToString.convertWithY(pigeon.eachAddPrice));
        freight.setText(MoneyLongToString.convertWithY(pigeon.transportationExpenses));
        name.setText(pigeon.nickName);
        // Shows the comment count in the label and the bid count in parentheses, e.g. "(12)".
        comment.setText("买家评价(" + pigeon.getCommentNums() + ")");
        count.setText("(" + pigeon.bidTimes + ")");

        // beginDate and endDate are millisecond timestamps, shown down to the second.
        startTime.setText(TimeUtils.millis2String(pigeon.beginDate, "yyyy年MM月dd日HH时mm分ss秒"));
        endTime.setText(TimeUtils.millis2String(pigeon.endDate, "yyyy年MM月dd日HH时mm分ss秒"));
        detail.setText(pigeon.detailContent);

        // Image views are reused across renders. Example: three old views and three URLs reuse all
        // three. Three old views and two URLs remove all three from multiImage and inflate two
        // fresh ones into a new array.
        String[] split = pigeon.imgs.split(",");
        if (imageViews == null) {
            imageViews = new ImageView[split.length];
        } else {
            if (imageViews != null && imageViews.length != split.length) {
                for (int i = 0; i < imageViews.length; i++) {
                    multiImage.removeView(imageViews[i]);
                }
                imageViews = new ImageView[split.length];
            }
        }
        // Glide delivers each drawable to a SimpleTarget, whose callback puts it on the ImageView.
        SimpleTarget[] simpleTargets = new SimpleTarget[split.length];
        for (int i = 0; i < split.length; i++) {

            if (imageViews[i] == null) {
                // The view is inflated with no parent, so its layout params are set here: full
                // width, wrap height, and 15dp margins on the left, right and bottom.
                imageViews[i] = (ImageView) LayoutInflater.from(AuctionPigeonDetailActivity.this).inflate(R.layout.layout_goods_detail_img, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                params.rightMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                params.bottomMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                imageViews[i].setLayoutParams(params);
                multiImage.addView(imageViews[i]);
            }

            final int index = i;
            final ImageView imageView = imageViews[i];
            // The target writes to the view that was current at the time the image was
            // requested.
            simpleTargets[index] = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                }
            };
            Glide.with(this).load(split[i]).into(simpleTargets[index]);
            // The click listener is set again on every render and opens the browser at index 0
            // with this lot's full image list.
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("index", 0);
                    mBundle.putString("data", pigeon.imgs);
                    ActivityUtil.startActivity(AuctionPigeonDetailActivity.this, ImageBrowseActivity.class, mBundle);
                }
            });
        }

        RequestOptions options = new RequestOptions().centerCrop();
        // With a video, the thumbnail is centre-cropped and tapping the block opens the player
        // with the URL under "data" and the thumbnail under "string". Without one, the block is
        // hidden.
        if (pigeon.hasVideo) {
            GlideLoadUtils.getInstance().glideLoad(this, pigeon.videoImg, videoThumb, options);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("data", pigeon.videoUrl);
                    mBundle.putString("string", pigeon.videoImg);
                    ActivityUtil.startActivity(AuctionPigeonDetailActivity.this, VideoPlayerActivity.class, mBundle);
                }
            });
        } else {
            videoContainer.setVisibility(View.GONE);
        }

        // The parent sections render last and read the pigeon field, not the parameter. Both
        // callers pass that field, so the two are the same object.
        setFatherView();
        setMotherView();

    }

    /**
     * The father section is hidden when there is no extra info or when the image list,
     * introduction and video thumbnail are all empty. Otherwise each of the three parts is shown
     * or hidden on its own. The video part depends on the thumbnail URL, while its click passes
     * fatherVideoUrl to the player.
     */
    private void setFatherView() {
        if (pigeon.pigeonExtraInfo == null) {
            fatherContainer.setVisibility(View.GONE);
        } else {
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

                    // Same reuse scheme as the main image list: the array and views are replaced
                    // only when the number of URLs changes.
                    String[] split = pigeon.pigeonExtraInfo.fatherImgUrl.split(",");
                    if (fatherImageViews == null) {
                        fatherImageViews = new ImageView[split.length];
                    } else {
                        if (fatherImageViews != null && fatherImageViews.length != split.length) {
                            for (int i = 0; i < fatherImageViews.length; i++) {
                                fatherImageContainer.removeView(fatherImageViews[i]);
                            }
                            fatherImageViews = new ImageView[split.length];
                        }
                    }

                    for (int i = 0; i < split.length; i++) {
                        if (fatherImageViews[i] == null) {
                            fatherImageViews[i] = (ImageView) LayoutInflater.from(AuctionPigeonDetailActivity.this).inflate(R.layout.layout_goods_detail_img, null);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.leftMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                            params.rightMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                            params.bottomMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                            fatherImageViews[i].setLayoutParams(params);
                            fatherImageContainer.addView(fatherImageViews[i]);
                        }

                        // These images load straight into the view through GlideLoadUtils, without
                        // the SimpleTarget step used for the main list.
                        GlideLoadUtils.getInstance().glideLoad(AuctionPigeonDetailActivity.this, split[i], fatherImageViews[i]);
                        fatherImageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("index", 0);
                                // A tap on any father image opens the browser at index 0 with the
                                // father's full URL list.
                                mBundle.putString("data", pigeon.pigeonExtraInfo.fatherImgUrl);
                                ActivityUtil.startActivity(AuctionPigeonDetailActivity.this, ImageBrowseActivity.class, mBundle);
                            }
                        });
                    }
                }
                // Visibility depends on the thumbnail URL alone, so a thumbnail with no video URL
                // still shows a tappable block.
                if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherVideoImgUrl)) {
                    fatherVideoContainer.setVisibility(View.GONE);
                } else {
                    fatherVideoContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().centerCrop();
                    GlideLoadUtils.getInstance().glideLoad(AuctionPigeonDetailActivity.this, pigeon.pigeonExtraInfo.fatherVideoImgUrl, fatherVideoFrame, options);
                    fatherVideoContainer.setVisibility(View.VISIBLE);
                    fatherVideoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("data", pigeon.pigeonExtraInfo.fatherVideoUrl);
                            mBundle.putString("string", pigeon.pigeonExtraInfo.fatherVideoImgUrl);
                            ActivityUtil.startActivity(AuctionPigeonDetailActivity.this, VideoPlayerActivity.class, mBundle);
                        }
                    });
                }
            }
        }
    }

    /**
     * The same logic as setFatherView, applied to the mother fields and views.
     */
    private void setMotherView() {
        if (pigeon.pigeonExtraInfo == null) {
            motherContainer.setVisibility(View.GONE);
        } else {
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
                    String[] split = pigeon.pigeonExtraInfo.motherImgUrl.split(",");
                    if (motherImageViews == null) {
                        motherImageViews = new ImageView[split.length];
                    } else {
                        if (motherImageViews != null && motherImageViews.length != split.length) {
                            for (int i = 0; i < motherImageViews.length; i++) {
                                motherImageContainer.removeView(motherImageViews[i]);
                            }
                            motherImageViews = new ImageView[split.length];
                        }
                    }
                    for (int i = 0; i < split.length; i++) {
                        if (motherImageViews[i] == null) {
                            motherImageViews[i] = (ImageView) LayoutInflater.from(AuctionPigeonDetailActivity.this).inflate(R.layout.layout_goods_detail_img, null);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.leftMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                            params.rightMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                            params.bottomMargin = DisplayUtil.dip2px(AuctionPigeonDetailActivity.this, 15);
                            motherImageViews[i].setLayoutParams(params);
                            motherImageContainer.addView(motherImageViews[i]);
                        }

                        GlideLoadUtils.getInstance().glideLoad(AuctionPigeonDetailActivity.this, split[i], motherImageViews[i]);
                        motherImageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("index", 0);
                                mBundle.putString("data", pigeon.pigeonExtraInfo.motherImgUrl);
                                ActivityUtil.startActivity(AuctionPigeonDetailActivity.this, ImageBrowseActivity.class, mBundle);
                            }
                        });
                    }
                }
                if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherVideoImgUrl)) {
                    motherVideoContainer.setVisibility(View.GONE);
                } else {
                    motherVideoContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().centerCrop();
                    GlideLoadUtils.getInstance().glideLoad(AuctionPigeonDetailActivity.this, pigeon.pigeonExtraInfo.motherVideoImgUrl, motherVideoFrame, options);
                    motherVideoContainer.setVisibility(View.VISIBLE);
                    motherVideoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("data", pigeon.pigeonExtraInfo.motherVideoUrl);
                            mBundle.putString("string", pigeon.pigeonExtraInfo.motherVideoImgUrl);
                            ActivityUtil.startActivity(AuctionPigeonDetailActivity.this, VideoPlayerActivity.class, mBundle);
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles the nine views registered in findViews. Several cases log an analytics event through
     * MobclickAgent before acting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.seller:
                MobclickAgent.onEvent(this, "weibo_auction_detail_sellerpage");
                // Opens the seller's personal exhibition through TaskManager with the seller id,
                // the nickname and the value 2.
                TaskManager.getInstance().personalExhibition(pigeon.eUserId, pigeon.nickName,2);
                break;
            case R.id.address:
                // Shows the full address in a tooltip above the tapped view, at most a third of
                // the screen width wide. It closes on a touch anywhere, with a 5000 ms close
                // setting.
                Tooltip.ClosePolicy closePolicy = Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME;
                DisplayMetrics dm = this.getResources().getDisplayMetrics();
                Tooltip.make(this,
                        new Tooltip.Builder()
                                .anchor(view, Tooltip.Gravity.TOP)
                                .closePolicy(closePolicy, 5000)
                                .text(pigeon.address)
                                .withArrow(true)
                                .withOverlay(false)
                                .maxWidth(dm.widthPixels / 3)
                                .withCallback(null)
                                .withStyleId(R.style.ToolTipLayoutDefaultStyleCustom1)
                                .build()
                ).show();
                break;
            case R.id.container_comment:
                MobclickAgent.onEvent(this, "weibo_auction_detail_buyereval");
                // The comment frame needs the seller profile. If it is not loaded yet, the request
                // is flagged and a fetch starts, and the success handler then opens the frame.
                if (user == null) {
                    showBusinessComment = true;
                    getSellerCreditInfo(pigeon.eUserId);
                } else {
                    showBusinessComment();
                }
                break;
            case R.id.credit_container:
                MobclickAgent.onEvent(this, "weibo_auction_detail_sellercredit");
                // Same deferred pattern for the credit dialog.
                if (user == null) {
                    showBusinessInfo = true;
                    getSellerCreditInfo(pigeon.eUserId);
                } else {
                    showBusinessInfoDialogFragment();
                }
                break;
            case R.id.btn:
                // Bidding requires login. Without it, TaskManager.login runs instead, and the user
                // must tap again afterwards.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity(this, AuctionBidActivity.class, pigeon);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.follow:
                MobclickAgent.onEvent(this, "weibo_auction_detail_follow");
                // Favouriting requires login. The server answer decides whether the lot is now
                // saved or unsaved.
                if (TaskManager.getInstance().isLogin()) {
                    preservePigeon(pigeon);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.menu:
            case R.id.menu_btn:
                // The menu needs a loaded lot and a logged-in user; otherwise it shows a toast or
                // starts login.
                if (pigeon == null) {
                    showToast("请稍后再试");
                } else {

                    if (TaskManager.getInstance().isLogin()) {
                        showMenu();
                    } else {
                        TaskManager.getInstance().login();
                    }
                }
                break;
        }
    }

    /**
     * Builds the popup anchored to the menu icon. PopupMenu's private "mPopup" field is read
     * through reflection so icons are forced to show. If that field is missing or cannot be
     * accessed, the stack trace is printed and the menu opens without icons. menu_2 asks to take
     * the lot down and menu_4 shares it; the listener returns false for both.
     */
    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(this, menu);
        popupMenu.getMenuInflater().inflate(R.menu.menu_auction_xiajia, popupMenu.getMenu());
        //强制显示图标
        try {
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper helper = (MenuPopupHelper) field.get(popupMenu);
            helper.setForceShowIcon(true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.menu_2) {//下架
                    showXiajiaDialog(pigeon);
                }
                if (itemId == R.id.menu_4) {//分享
                    MobclickAgent.onEvent(AuctionPigeonDetailActivity.this, "weibo_auction_detail_share");
                    if (TaskManager.getInstance().isLogin()) {
                        showShareFragment();
                    } else {
                        TaskManager.getInstance().login();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fetches the latest lot by id with the user key. On a "success" status it re-renders, may
     * switch the refresh period, and rebuilds the bid list. Any other status renders nothing, but
     * responseTime is still stamped. A network error shows an error and leaves responseTime
     * unchanged.
     */
    private void getAuctionPigeonDetail(AuctionPigeon pigeon) {
        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        service.getAuctionPigeonDetail(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<AuctionPigeon>>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<AuctionPigeon> bean) {
                        if (bean.getStatus().equals("success")) {
                            AuctionPigeonDetailActivity.this.pigeon = bean.getValue();
                            setView(AuctionPigeonDetailActivity.this.pigeon);

                            // This check uses the device clock, not server time. With the
                            // defaults, a lot ending 200000 ms from now is under 300000, so the
                            // timer is rebuilt once with the 5000 ms period.
                            if (AuctionPigeonDetailActivity.this.pigeon.status.equals("已发布") && bean.getValue().endDate - TimeUtils.getNowTimeMills() < secondPoint) {
                                if (!threeSecond) {
                                    threeSecond = true;
                                    if (tenSecondTimer != null) {
                                        tenSecondTimer.destroy();
                                    }
                                    if (AuctionPigeonDetailActivity.this.pigeon.status.equals("已发布")) {
                                        tenSecondTimer = new MyTimer(0, afterPeriod, new MyTimer.ITimeExecuteListener() {
                                            @Override
                                            public void timeExecute() {
                                                getAuctionPigeonDetail(AuctionPigeonDetailActivity.this.pigeon);
                                            }
                                        });
                                        tenSecondTimer.start();
                                    }
                                }
                            }

                            // The bid list is rebuilt only when records exist. An empty or null
                            // list leaves the rows from the previous render in place.
                            if (AuctionPigeonDetailActivity.this.pigeon.auctionBidRecordList != null
                                    && AuctionPigeonDetailActivity.this.pigeon.auctionBidRecordList.size() > 0) {
                                addBidItem(AuctionPigeonDetailActivity.this.pigeon.auctionBidRecordList);
                            }
                        }
                        // The stamp comes after setView, so only the next render can see it.
                        responseTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Stamped when the observer is subscribed, just before the request goes
                        // out.
                        requestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Toggles the favourite state. On success the server returns a Boolean in value: true means
     * saved, with the filled icon and "已收藏"; false means removed, with the outline icon and
     * "收藏本拍卖". On any other status, value is shown as a message string. A loading dialog covers
     * the request and closes on completion or error.
     */
    private void preservePigeon(AuctionPigeon pigeon) {
        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        service.preservePigeon(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus().equals("success")) {
                            Drawable drawable;
                            // Precondition: a successful response must carry a Boolean, or the
                            // cast throws.
                            if ((Boolean) bean.getValue()) {
                                drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collected);
                                showToast("成功收藏");
                                follow.setText("已收藏");
                            } else {
                                drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collection);
                                showToast("取消收藏");
                                follow.setText("收藏本拍卖");
                            }
                            // The icon is drawn above the text, since it goes in the top
                            // compound-drawable slot.
                            follow.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        } else {
                            showToast((String) bean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionPigeonDetailActivity.this, "正在加载...", true, false).show();
                    }
                });
    }


    /**
     * 结束拍卖
     */
    private void makeAuctionPigeonToEnd(AuctionPigeon pigeon) {
        // Ends the lot early. The server's message in value is shown for every response. Success
        // closes the activity; failure refetches the lot so the screen matches the server. A
        // loading dialog covers the call.
        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        service.makeAuctionPigeonToEnd(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        showToast(bean.getValue());
                        if (bean.getStatus().equals("success")) {
                            finish();
                        } else {
                            getAuctionPigeonDetail(AuctionPigeonDetailActivity.this.pigeon);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionPigeonDetailActivity.this, "正在加载...", true, false).show();
                    }
                });
    }

    /**
     * 向流水添加item项
     */
    private void addBidItem(List<AuctionBidRecord> list) {

        // Rebuilds the bid list from scratch: header, then rows, then footer. The first record
        // gets the leading style, and every later one is marked as out. With expand false, the
        // loop breaks after index 4, so 8 records show rows 0 to 4 when collapsed and all 8 when
        // expanded.
        container.removeAllViews();
        View header = getLayoutInflater().inflate(R.layout.item_auction_bid_record_title, null);
        container.addView(header);
        for (int i = 0; i < list.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_auction_bid_record, null);
            TextView name = view.findViewById(R.id.name);
            TextView price = view.findViewById(R.id.price);
            TextView time = view.findViewById(R.id.time);
            TextView status = view.findViewById(R.id.status);

            // The leading row also gets the primary colour on its name, price and time.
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
            name.setText(list.get(i).nickName);
            // The price is in cents: whole yuan show as "123", an amount with cents as "123.50".
            long bid = list.get(i).afterAuctionPrice;
            price.setText(bid % 100 == 0 ? (bid / 100) + "" : MoneyLongToString.convert(bid));
            // Bid times are shown as month, day and time, without the year.
            time.setText(TimeUtils.millis2String(list.get(i).createDate, "MM月dd日 HH:mm:ss"));
            container.addView(view);
            if (i == 4 && !expand) {//最多只显示5条
                break;
            }
        }

        // The footer icon shows the current state. A tap flips expand and rebuilds the list from
        // the pigeon field. After a collapse, scrollTo brings the list top back into view.
        View footer = getLayoutInflater().inflate(R.layout.item_auction_bid_record_footer, null);
        ImageView icon = footer.findViewById(R.id.icon);
        if (expand) {
            icon.setImageResource(R.mipmap.ic_bid_footer_expand);
        } else {
            icon.setImageResource(R.mipmap.ic_bid_footer_unexpand);
        }
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand = !expand;
                addBidItem(pigeon.auctionBidRecordList);//改变展开与否，重新添加item项
                if (!expand) {
                    scrollTo();
                }
            }
        });

        container.addView(footer);
    }

    /**
     * Releases the header gallery and destroys the refresh timer when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodsTitleImageView.destroy();
        if (tenSecondTimer != null) {
            tenSecondTimer.destroy();
        }
    }

    /**
     * Confirmation dialog: the first button deletes the lot and the second does nothing.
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
     * Confirmation dialog for taking the lot down: the first button calls makeAuctionPigeonToEnd,
     * and the second closes the dialog with no action.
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
     * Deleting needs both the project id and the lot id. The server's message is toasted for every
     * response; on success "删除成功" follows and the activity closes. A loading dialog covers the
     * call and closes on completion or error.
     */
    private void delete(AuctionPigeon auctionPigeon) {
        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);

        service.deleteAuctionPigeon(TaskManager.getInstance().getUserKey(), auctionPigeon.auctionProjectId, auctionPigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(AuctionPigeonDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        Toast.makeText(AuctionPigeonDetailActivity.this, stringBaseBean.getValue(), Toast.LENGTH_SHORT).show();
                        if (stringBaseBean.getStatus().equals("success")) {
                            showToast("删除成功");
                            finish();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionPigeonDetailActivity.this, "正在删除...", true, false).show();
                    }
                });
    }


    /**
     * Loads the seller profile and caches it in user. On success it fills the deposit, avatar,
     * follower count, credit score and level badge, then opens any dialog that was waiting for
     * this data. Any other status is reported as a network error, and the pending flags stay set.
     */
    private void getSellerCreditInfo(String id) {
        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        service.getSellerCreditViewInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new DisposableObserver<BaseBean<User>>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<User> user) {
                        if (user.getStatus().equals("success")) {
                            AuctionPigeonDetailActivity.this.user = user.value;


                            if (!TextUtils.isEmpty(String.valueOf(AuctionPigeonDetailActivity.this.user.getSellerCautionMoney()))) {
                                depositMoney.setText(MoneyLongToString.convert(AuctionPigeonDetailActivity.this.user.getSellerCautionMoney()));
                            } else {
                                depositMoney.setText(0);
                            }

                            GlideLoadUtils.getInstance().glideLoad(AuctionPigeonDetailActivity.this,
                                    AuctionPigeonDetailActivity.this.user.getHeadImg(), headImage);
                            fans.setText(AuctionPigeonDetailActivity.this.user.getBeConcernedNums() + "");

                            credit.setText(AuctionPigeonDetailActivity.this.user.getCreditScore() + "");

                            // Levels V2 and V3 each show their own badge. Any other value,
                            // including null, makes the badge INVISIBLE, so it keeps its layout
                            // space.
                            if ("MEMBER_SELLER_LEVEL_V2".equals(AuctionPigeonDetailActivity.this.user.memberSellerLevelEnum)) {
                                creditLevel.setVisibility(View.VISIBLE);
                                GlideLoadUtils.getInstance().glideLoad(AuctionPigeonDetailActivity.this, Integer.valueOf(R.mipmap.ic_member_seller_level_v2), creditLevel);
                            } else if ("MEMBER_SELLER_LEVEL_V3".equals(AuctionPigeonDetailActivity.this.user.memberSellerLevelEnum)) {
                                creditLevel.setVisibility(View.VISIBLE);
                                GlideLoadUtils.getInstance().glideLoad(AuctionPigeonDetailActivity.this, Integer.valueOf(R.mipmap.ic_member_seller_level_v3), creditLevel);
                            } else {
                                creditLevel.setVisibility(View.INVISIBLE);
                            }


                            // Each pending flag is cleared before its dialog opens, so a later
                            // refresh of the profile does not open it again.
                            if (showBusinessInfo) {
                                showBusinessInfo = false;
                                showBusinessInfoDialogFragment();
                            }
                            if (showBusinessComment) {
                                showBusinessComment = false;
                                showBusinessComment();
                            }
                        } else {

                            showNetworkError();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads the seller's recent buyer comments. The response value is a Map whose "list" entry
     * OrderParser turns into comments. Errors are ignored. An empty result returns before the
     * container is cleared, so earlier content stays.
     */
    private void getSellerCommentRecent() {

        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).
                create(AuctionService.class);
        service.getSellerCommentRecent(pigeon.eUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean bean) {

                        if (bean.getStatus().equals("success")) {

                            List<RecordComment> comments = OrderParser.parseRecordComment(((Map) bean.getValue()).get("list"));

                            if (comments.size() <= 0) return;

                            commentContainer.removeAllViews();

                            SalePigeonDetailCommentItemAdapter adapter = new SalePigeonDetailCommentItemAdapter(AuctionPigeonDetailActivity.this);

                            for (int i = 0; i < comments.size(); i++) {
                                // The adapter receives true only for the last comment, e.g. index
                                // 2 of three.
                                commentContainer.addView(adapter.getItem(comments.get(i), i == comments.size() - 1 ? true : false));
                            }

                            // A trailing "more" row opens the full comment frame, loading the
                            // seller profile first if it is not cached yet.
                            View more = getLayoutInflater().inflate(R.layout.comment_more, null, false);

                            more.setOnClickListener(new View.OnClickListener() {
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

                            commentContainer.addView(more);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Opens the credit dialog with user serialized under "data". The click paths reach it only
     * once user has been loaded.
     */
    public void showBusinessInfoDialogFragment() {
        DialogFragment newFragment = new BusinessCreditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user);
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager().beginTransaction(), "BusinessCreditDialogFragment");
    }

    /**
     * Hides the custom title, shows the comment frame, and gives it the user and the fragment
     * manager before its indicator adapter is set up. The frame's gone listener restores the title
     * later.
     */
    private void showBusinessComment() {
        setCustomTitleGone();
        commentFrame.setVisibility(View.VISIBLE);
        commentFrame.setUser(user);
        commentFrame.setFragmentManager(getSupportFragmentManager());
        commentFrame.setIndicatorAdapter();
    }

    /**
     * Opens the buyer-option dialog with 3 under "int" and the lot id under "long". Its share
     * button opens the share dialog without a login check.
     */
    private void showBuyerOptionDialog() {
        AuctionPigeonDetailBuyerOptionDialogFragment dialogFragment = new AuctionPigeonDetailBuyerOptionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("int", 3);
        bundle.putLong("long", pigeon.id);
        dialogFragment.setArguments(bundle);
        dialogFragment.setShareBtnClickListener(new AuctionPigeonDetailBuyerOptionDialogFragment.IOnShareBtnClickListener() {
            @Override
            public void shareBtnClick() {
                showShareFragment();
            }
        });
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "BuyerOptionDialogFragment");
    }

}
