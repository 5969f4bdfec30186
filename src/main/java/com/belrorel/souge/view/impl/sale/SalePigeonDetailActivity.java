/*
 * Shows the detail page for one pigeon listing passed in through the intent, and lets the viewer
 * buy it, chat with the seller, share it, and open the seller's credit and comment panels, while
 * the listing's owner can also edit or delete it. onCreate reads the GoodsRecord from the extras,
 * renders it at once with setView, then starts three requests: seller credit, recent seller
 * comments and the full listing, whose reply replaces the data field and renders again. The data
 * field is shared state read by every click handler, and is also replaced when an edit returns.
 * The user field, filled by the credit request, gates the credit and comment panels: a tap that
 * arrives before it is loaded sets a pending flag, and the reply opens the panel. Leaving through
 * resultFinish hands index and the current data back to the caller.
 */
package com.belrorel.souge.view.impl.sale;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.request.RequestOptions;
import com.geejoe.edgeslidingback.EdgeSlidingBackLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodStatus;
import com.belrorel.souge.bean.pigeon.PigeonExtraInfo;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.query.SearchActivity;
import com.belrorel.souge.ui.sale.pigeon.SalePigeonDetailCommentItemAdapter;
import com.belrorel.souge.ui.sale.pigeon.fragment.SalePigeonDetailBuyerOptionDialogFragment;
import com.belrorel.souge.ui.user.fragment.BusinessCreditDialogFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.SharePigeonFragment;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.view.impl.shop.OrderSubmitActivity;
import com.belrorel.souge.widget.CommentFrame.CommentFrame;
import com.belrorel.souge.widget.GoodsTitleImageView.GoodsTitleImageView;
import com.belrorel.souge.widget.GoodsTitleImageView.VideoImgViewPagerAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One onClick method dispatches taps for all the view ids that initView registers with this
 * listener.
 */
public class SalePigeonDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Position received in the "index" extra and echoed back unchanged in the result intent; stays
     * 0 when the extra is absent.
     */
    private int index;
    /**
     * Stays null unless the "keyfrom" extra is present, and is passed to loadGood as it is, so the
     * request may carry null.
     */
    private Integer dataSourceType;

    /**
     * Seller data from getSellerCreditInfo; null until the first successful reply, which is what
     * the credit and comment taps test before opening their panels.
     */
    private User user;
    /**
     * Pending-open flags, set by a tap while user is still null and cleared by the credit reply
     * when it opens the panel. If that reply fails they stay true, so a later successful reply
     * still opens the panel.
     */
    private boolean showBusinessInfo = false;
    private boolean showBusinessComment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_pigeon_detail);
        initView();

        ImmersedStatusbarUtils.initAfterSetContentView(this , commentFrame);
        // Both status-bar spacers get the system status bar height and the full screen width, so
        // each title bar, the expanded one and the collapsed one, starts below the system bar.
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParam0 = statusBar.getLayoutParams();
        layoutParam0.height = statusBarHeight;
        layoutParam0.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(layoutParam0);

        ViewGroup.LayoutParams layoutParam1 = statusBar1.getLayoutParams();
        layoutParam1.height = statusBarHeight;
        layoutParam1.width = ScreenUtils.getScreenWidth();
        statusBar1.setLayoutParams(layoutParam1);

        // Starts an IM connection only for a logged-in user whose client is UNCONNECTED; any other
        // connection state is left alone.
        if(TaskManager.getInstance().isLogin()){
            if(RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
                connect(TaskManager.getInstance().getRongyunToken());
            }
        }

        // The extras must exist and must hold a GoodsRecord under "data", because data.eUserId and
        // data.getId() are read straight after without a null check.
        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey("index"))
            index = bundle.getInt("index");

        data = (GoodsRecord) bundle.get("data");
        if(bundle.containsKey("keyfrom"))
            dataSourceType = bundle.getInt("keyfrom");

        setCustomTitle("定价鸽");

        // Both seller requests start before the first render; they run on the io scheduler and
        // their replies come back on the main thread later, in any order.
        getSellerCreditInfo(data.eUserId);
        getSellerCommentRecent();

        // Renders the copy from the intent first, so the page has content while getDetail loads;
        // the detail reply then replaces data and calls setView again.
        setView(data);

        getDetail(data.getId() + "");

        setBackListener();
        // A swipe from the screen edge goes through resultFinish like the back buttons, so the
        // result intent is set on that exit path too.
        setEdgeSlidingBackListener(new EdgeSlidingBackLayout.ISlidingBackListener() {
            @Override
            public void slidingback() {
                resultFinish();
            }
        });

        // Restores the title bar when the comment panel hides, undoing setCustomTitleGone in
        // showBusinessComment.
        commentFrame.setFrameGoneListener(new CommentFrame.IOnCommentFrameGoneListener() {
            @Override
            public void onCommentFrameGone() {
                setCustomTitleVisible();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Collapse fraction equals the absolute offset divided by the app bar height. With
                // a height of 600 and an offset of -300, alpha is 0.5 and both title bars are half
                // visible; 0 means fully expanded and -600 fully collapsed. The status text colour
                // switches only at exactly 0 or 1 and keeps its last value in between.
                float w = appBarLayout.getHeight();
                float alpha = (float) (Math.abs(i)/w);
                titleBar.setAlpha(alpha);
                titleBar1.setAlpha(1-alpha);

                if(alpha == 1){
                    BarUtils.setStatusTextColor(true, SalePigeonDetailActivity.this);
                }
                if(alpha == 0){
                    BarUtils.setStatusTextColor(false, SalePigeonDetailActivity.this);
                }
            }
        });

        // The header carousel gets the video URL, its thumbnail and the comma-split image list; a
        // tap on any carousel item opens the browser at index 0, whatever position was tapped.
        String[] s = data.getGoodImg().split(",");
        goodsTitleImageView.setUrl(data.videoUrl, data.videoImg, s);
        goodsTitleImageView.setOnImageItemClickListener(new VideoImgViewPagerAdapter.IOnImageItemClickListener() {
            @Override
            public void imageItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                bundle.putString("data", data.getGoodImg());
                ActivityUtil.startActivity(SalePigeonDetailActivity.this, ImageBrowseActivity.class, bundle);
            }
        });
    }

    /**
     * Binds every view field and registers the click targets; it must run before anything else
     * touches those fields, which is why onCreate calls it straight after setContentView.
     */
    private void initView() {
        menu = findViewById(R.id.menu);
        menuBtn = findViewById(R.id.menu_btn);
        title = findViewById(R.id.title_text);
        goodsTitleImageView = findViewById(R.id.img);
        price = findViewById(R.id.price);
        expenses = findViewById(R.id.expenses);
        address = findViewById(R.id.address);
        name = findViewById(R.id.name);
        credit = findViewById(R.id.credit);
        comment = findViewById(R.id.comment);
        content = findViewById(R.id.content);
        consultation = findViewById(R.id.consultation);
        seller = findViewById(R.id.seller_home);
        share = findViewById(R.id.share);
        btn = findViewById(R.id.btn);
        videoContainer = findViewById(R.id.video_container);
        videoThumb = findViewById(R.id.video);
        commentBtn = findViewById(R.id.container_comment);
        creditContainer = findViewById(R.id.credit_container);
        multiImage = findViewById(R.id.souge_container);
        sellerContainer = findViewById(R.id.container);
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
        menu.setOnClickListener(this);
        btn.setOnClickListener(this);
        consultation.setOnClickListener(this);
        seller.setOnClickListener(this);
        share.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        creditContainer.setOnClickListener(this);
        sellerContainer.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
    }

    /**
     * View fields filled by initView; each stays null until it runs.
     */
    TextView title;
    GoodsTitleImageView goodsTitleImageView;
    TextView price;
    TextView expenses;
    TextView address;
    TextView ringNum;
    TextView gentle;
    TextView yuse;
    TextView yansha;
    TextView name;
    TextView credit;
    ImageView creditLevel;
    TextView comment;
    LinearLayout commentContainer;
    TextView content;
    View consultation;
    View seller;
    TextView btn;
    View share;
    View menu;
    View menuBtn;
    View videoContainer;
    ImageView videoThumb;
    View commentBtn;
    View creditContainer;
    LinearLayout multiImage;
    View sellerContainer;
    /**
     * One view per image URL of the listing, kept between setView calls so a render with the same
     * image count reuses the views already in multiImage.
     */
    private ImageView[] imageViews;

    CommentFrame commentFrame;
    AppBarLayout appBarLayout;
    View titleBar;
    View statusBar;
    View titleBar1;
    View statusBar1;
    View backBtn;
    ImageView headImage;
    TextView depositMoney;
    TextView fans;

    View fatherContainer;
    TextView fatherContent;
    LinearLayout fatherImageContainer;
    RelativeLayout fatherVideoContainer;
    ImageView fatherVideoFrame;
    View motherContainer;
    TextView motherContent;
    LinearLayout motherImageContainer;
    RelativeLayout motherVideoContainer;
    ImageView motherVideoFrame;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the header carousel after the base class has torn down.
        goodsTitleImageView.destroy();
    }

    @Override
    public void setBackListener() {
        // The top bar back button logs its analytics event and then leaves through resultFinish,
        // so the caller gets index and data.
        findViewById(R.id.layout_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SalePigeonDetailActivity.this , "weibo_salepigeon_detail_return");
                resultFinish();
            }
        });
    }

    /**
     * The data put in the result is whatever the field holds now, which after getDetail or an edit
     * is the refreshed record rather than the copy that came in.
     */
    private void resultFinish() {
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.putExtra("data", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the base back handling runs, so the result intent is already in
        // place when the activity closes.
        resultFinish();
        super.onBackPressed();
    }

    /**
     * Renders a record into every view and can be called again for a new record: text fields are
     * overwritten, image views are reused or rebuilt, and click listeners are replaced.
     */
    private void setView(final GoodsRecord data) {
        title.setText(data.getTitle());
        price.setText(MoneyLongToString.convert(data.getPigeonPrice()));
        expenses.setText(MoneyLongToString.convert(data.getTransportationExpenses()));
        address.setText(data.getSellerCity());
        name.setText(data.getNickName());
        comment.setText("买家评价("+data.getCommentNums()+")");
        content.setText(data.getContent());

        // An empty ring number shows the placeholder; otherwise the whole number becomes one blue
        // clickable span that opens SearchActivity with the number under "ring_num".
        if(TextUtils.isEmpty(data.ringNum))
            ringNum.setText("--");
        else {
            ringNum.setText(data.ringNum);
            SpannableString spannableString = new SpannableString(data.ringNum);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SalePigeonDetailActivity.this , SearchActivity.class);
                    intent.putExtra("ring_num" , data.ringNum);
                    SalePigeonDetailActivity.this.startActivity(intent);
                }
            }, 0, data.ringNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_blue_bright)),0, data.ringNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ringNum.setText(spannableString);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            ringNum.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Sex, feather colour and eye fields each fall back to the "--" placeholder when empty.
        if(TextUtils.isEmpty(data.sexEnum))
            gentle.setText("--");
        else
            gentle.setText(data.sexEnum);
        if(TextUtils.isEmpty(data.featherColorEnum))
            yuse.setText("--");
        else
            yuse.setText(data.featherColorEnum);
        if(TextUtils.isEmpty(data.eyedStandEnum))
            yansha.setText("--");
        else
            yansha.setText(data.eyedStandEnum);

        // Reuse rule for the image views. First call with 3 URLs creates an array of 3 and
        // inflates and adds 3 views; a later call with 3 URLs keeps them and only reloads images;
        // a later call with 2 removes the old 3 from multiImage and starts a fresh array of 2,
        // whose empty slots are inflated below.
        String[] images = data.getGoodImg().split(",");
        if(imageViews == null) {
            imageViews = new ImageView[images.length];
        } else if(imageViews != null && imageViews.length != images.length) {
            for (int i = 0; i < imageViews.length; i++) {
                multiImage.removeView(imageViews[i]);
            }
            imageViews = new ImageView[images.length];
        }
        for (int i = 0; i < images.length; i++) {
            // A null slot means a fresh array, so a view is inflated, given full width with 15dp
            // side and bottom margins, and appended to the container.
            if(imageViews[i] == null) {
                imageViews[i] = (ImageView) LayoutInflater.from(SalePigeonDetailActivity.this).inflate(R.layout.layout_goods_detail_img, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                layoutParams.rightMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                layoutParams.bottomMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                imageViews[i].setLayoutParams(layoutParams);
                multiImage.addView(imageViews[i]);
            }

            GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this, images[i],imageViews[i]);
            // Every image, whichever is tapped, opens the browser at index 0 with the whole
            // comma-separated list.
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 0);
                    bundle.putString("data" , data.getGoodImg());
                    ActivityUtil.startActivity(SalePigeonDetailActivity.this, ImageBrowseActivity.class, bundle);
                }
            });
        }

        // Centre-crop applies only to the video thumbnail; the listing images load with the
        // default options.
        RequestOptions options = new RequestOptions().centerCrop();
        // The video block shows only when hasVideo is set; a tap opens the player with the video
        // URL under "data" and the thumbnail under "string".
        if(data.hasVideo){
            GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this, data.videoImg,videoThumb,options);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data" , data.videoUrl);
                    bundle.putString("string" , data.videoImg);
                    ActivityUtil.startActivity(SalePigeonDetailActivity.this, VideoPlayerActivity.class , bundle);
                }
            });
        } else
            videoContainer.setVisibility(View.GONE);

        // Only these two GoodStatus values change the button; any other status leaves its text and
        // enabled state from the layout or from an earlier render.
        if(data.goodStatus == GoodStatus.上架) {
            btn.setText("立即购买");
            btn.setEnabled(true);
        }
        if(data.goodStatus == GoodStatus.下架) {
            btn.setText("已下架");
            btn.setEnabled(false);
        }
        // The parent sections read the data field, not the parameter, so they rely on callers
        // having stored the same record in the field first, as onCreate, getDetail and
        // onActivityResult each do.
        setFatherView();
        setMotherView();
    }

    /**
     * Image views for the father and mother sections, reused with the same rule as imageViews.
     */
    private ImageView[] fatherImageViews;
    private ImageView[] motherImageViews;

    /**
     * Hides the whole father section when there is no extra info or when its image list,
     * introduction and video thumbnail are all empty; otherwise each of the three parts is shown
     * or hidden on its own.
     */
    private void setFatherView() {
        if(data.pigeonExtraInfo == null)
            fatherContainer.setVisibility(View.GONE);
        else if(TextUtils.isEmpty(data.pigeonExtraInfo.fatherImgUrl) && TextUtils.isEmpty(data.pigeonExtraInfo.fatherIntroduce) && TextUtils.isEmpty(data.pigeonExtraInfo.fatherVideoImgUrl))
            fatherContainer.setVisibility(View.GONE);
        else {
            fatherContainer.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(data.pigeonExtraInfo.fatherIntroduce))
                fatherContent.setVisibility(View.GONE);
            else {
                fatherContent.setVisibility(View.VISIBLE);
                fatherContent.setText(data.pigeonExtraInfo.fatherIntroduce);
            }
            if(TextUtils.isEmpty(data.pigeonExtraInfo.fatherImgUrl))
                fatherImageContainer.setVisibility(View.GONE);
            else {
                fatherImageContainer.setVisibility(View.VISIBLE);
                // Same create, reuse or rebuild rule as the listing images, applied to
                // fatherImageContainer.
                final String[] images = data.pigeonExtraInfo.fatherImgUrl.split(",");

                if(fatherImageViews == null) {
                    fatherImageViews = new ImageView[images.length];
                } else if(fatherImageViews != null && fatherImageViews.length != images.length) {
                    for (int i = 0; i < fatherImageViews.length; i++) {
                        fatherImageContainer.removeView(fatherImageViews[i]);
                    }
                    fatherImageViews = new ImageView[images.length];
                }
                for (int i = 0; i < images.length; i++) {
                    if(fatherImageViews[i] == null) {
                        fatherImageViews[i] = (ImageView) LayoutInflater.from(SalePigeonDetailActivity.this).inflate(R.layout.layout_goods_detail_img, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                        layoutParams.rightMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                        layoutParams.bottomMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                        fatherImageViews[i].setLayoutParams(layoutParams);
                        fatherImageContainer.addView(fatherImageViews[i]);
                    }

                    GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this, images[i],fatherImageViews[i]);
                    // A tap opens the browser at index 0 with the father's full image list.
                    fatherImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", 0);
                            bundle.putString("data" , data.pigeonExtraInfo.fatherImgUrl);
                            ActivityUtil.startActivity(SalePigeonDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
            }

            // Whether the video block shows depends on the thumbnail URL alone; the player is
            // handed fatherVideoUrl, which is not checked here.
            if(TextUtils.isEmpty(data.pigeonExtraInfo.fatherVideoImgUrl))
                fatherVideoContainer.setVisibility(View.GONE);
            else{
                fatherVideoContainer.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().centerCrop();
                GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this, data.pigeonExtraInfo.fatherVideoImgUrl,fatherVideoFrame,options);
                fatherVideoContainer.setVisibility(View.VISIBLE);
                fatherVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data" , data.pigeonExtraInfo.fatherVideoUrl);
                        bundle.putString("string" , data.pigeonExtraInfo.fatherVideoImgUrl);
                        ActivityUtil.startActivity(SalePigeonDetailActivity.this, VideoPlayerActivity.class , bundle);
                    }
                });
            }
        }
    }

    /**
     * Same steps as setFatherView, applied to the mother's introduction, image list and video
     * fields and views.
     */
    private void setMotherView() {
        if(data.pigeonExtraInfo == null)
            motherContainer.setVisibility(View.GONE);
        else if(TextUtils.isEmpty(data.pigeonExtraInfo.motherImgUrl) && TextUtils.isEmpty(data.pigeonExtraInfo.motherIntroduce) && TextUtils.isEmpty(data.pigeonExtraInfo.motherVideoImgUrl))
            motherContainer.setVisibility(View.GONE);
        else {
            motherContainer.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(data.pigeonExtraInfo.motherIntroduce))
                motherContent.setVisibility(View.GONE);
            else {
                motherContent.setVisibility(View.VISIBLE);
                motherContent.setText(data.pigeonExtraInfo.motherIntroduce);
            }
            if(TextUtils.isEmpty(data.pigeonExtraInfo.motherImgUrl))
                motherImageContainer.setVisibility(View.GONE);
            else {
                motherImageContainer.setVisibility(View.VISIBLE);
                // Same create, reuse or rebuild rule as the listing images, applied to
                // motherImageContainer.
                final String[] images = data.pigeonExtraInfo.motherImgUrl.split(",");

                if(motherImageViews == null) {
                    motherImageViews = new ImageView[images.length];
                } else if(motherImageViews != null && motherImageViews.length != images.length) {
                    for (int i = 0; i < motherImageViews.length; i++) {
                        motherImageContainer.removeView(motherImageViews[i]);
                    }
                    motherImageViews = new ImageView[images.length];
                }
                for (int i = 0; i < images.length; i++) {
                    if(motherImageViews[i] == null) {
                        motherImageViews[i] = (ImageView) LayoutInflater.from(SalePigeonDetailActivity.this).inflate(R.layout.layout_goods_detail_img, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                        layoutParams.rightMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                        layoutParams.bottomMargin = DisplayUtil.dip2px(SalePigeonDetailActivity.this, 15);
                        motherImageViews[i].setLayoutParams(layoutParams);
                        motherImageContainer.addView(motherImageViews[i]);
                    }

                    GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this, images[i],motherImageViews[i]);
                    motherImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", 0);
                            bundle.putString("data" , data.pigeonExtraInfo.motherImgUrl);
                            ActivityUtil.startActivity(SalePigeonDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
            }

            // Whether the video block shows depends on the thumbnail URL alone; the player is
            // handed motherVideoUrl, which is not checked here.
            if(TextUtils.isEmpty(data.pigeonExtraInfo.motherVideoImgUrl))
                motherVideoContainer.setVisibility(View.GONE);
            else{
                motherVideoContainer.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().centerCrop();
                GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this, data.pigeonExtraInfo.motherVideoImgUrl,motherVideoFrame,options);
                motherVideoContainer.setVisibility(View.VISIBLE);
                motherVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data" , data.pigeonExtraInfo.motherVideoUrl);
                        bundle.putString("string" , data.pigeonExtraInfo.motherVideoImgUrl);
                        ActivityUtil.startActivity(SalePigeonDetailActivity.this, VideoPlayerActivity.class , bundle);
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Request code for the edit screen; onActivityResult acts only on results that carry it.
     */
    private static final int EDIT = 3;

    /**
     * Opens the options for the current viewer: a guest is sent to login, anyone who is not the
     * seller gets the buyer option dialog, and only the seller gets the popup with edit, delete
     * and share.
     */
    private void option() {
        if(TaskManager.getInstance().isLogin() == false) {
            TaskManager.getInstance().login();
            return;
        }

        if(TaskManager.getInstance().getUser().uid.equals(data.eUserId) == false) {
            showBuyerOptionDialog();
            return;
        }

        final PopupMenu menu = new PopupMenu(this , menuBtn);
        menu.getMenuInflater().inflate(R.menu.menu_pigeon_option, menu.getMenu());
        // Reads PopupMenu's private mPopup field by reflection to force icons to show; if the
        // field is missing or cannot be accessed, the stack trace is printed and the menu still
        // shows, with the default icon handling.
        try {
            Field field = menu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper helper = (MenuPopupHelper) field.get(menu);
            helper.setForceShowIcon(true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        menu.show();
        // The listener is set after show, which still works because item clicks only arrive later
        // from the user.
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_1:
                        // Opens the edit screen with the current record; its result comes back to
                        // onActivityResult under EDIT.
                        ActivityUtil.startActivityForResult(SalePigeonDetailActivity.this, EditSalePigeonActivity.class, data, EDIT);
                        break;
                    case R.id.menu_2:
                        // Deletion waits for the confirmation dialog.
                        deleteDialog(data);
                        break;
                    case R.id.menu_4:
                        if(TaskManager.getInstance().isLogin())
                            showShareFragment();
                        else
                            TaskManager.getInstance().login();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == EDIT) {
            this.data = (GoodsRecord) data.getExtras().get("data");
            setView(this.data);
            getDetail(this.data.getId() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                resultFinish();
                break;
            case R.id.btn:
                MobclickAgent.onEvent(this , "weibo_salepigeon_detail_buynow");
                // Buying needs a logged-in user; otherwise the login flow starts and nothing is
                // bought.
                if(TaskManager.getInstance().isLogin())
                    purchase(data.getId() + "");
                else
                    TaskManager.getInstance().login();
                break;
            case R.id.consultation:
                MobclickAgent.onEvent(this , "weibo_salepigeon_detail_olconsult");
                // The seller tapping consult gets the conversation list; any other logged-in user
                // opens a chat with the seller.
                if(TaskManager.getInstance().isLogin()) {
                    if(TaskManager.getInstance().getUser().uid.equals(data.eUserId))
                        list();
                    else
                        startConversation();
                } else
                    TaskManager.getInstance().login();
                break;
            // The seller card and the seller-home button both open the seller's page with the same
            // arguments; only their analytics events differ.
            case R.id.container:
                MobclickAgent.onEvent(this , "weibo_salepigeon_detail_sellerpage");
                TaskManager.getInstance().personalExhibition(data.eUserId, data.nickName , 3);

                break;
            case R.id.seller_home:
                MobclickAgent.onEvent(this , "weibo_salepigeon_detail_sellerweibo");
                TaskManager.getInstance().personalExhibition(data.eUserId, data.nickName , 3);
                break;
            case R.id.share:
                MobclickAgent.onEvent(this , "weibo_salepigeon_detail_share");
                if(TaskManager.getInstance().isLogin())
                    showShareFragment();
                else
                    TaskManager.getInstance().login();
                break;
            case R.id.container_comment:
                MobclickAgent.onEvent(this , "weibo_salepigeon_detail_buyereval");
                // The comment panel needs user; if it is not loaded yet, the flag makes the credit
                // reply open the panel.
                if(user == null){
                    showBusinessComment = true;
                    getSellerCreditInfo(data.eUserId);
                }else
                    showBusinessComment();
                break;
            case R.id.credit_container:
                MobclickAgent.onEvent(this , "weibo_salepigeon_detail_sellercredit");
                // The credit dialog follows the same load-then-open rule as the comment panel,
                // through showBusinessInfo.
                if(user == null){
                    showBusinessInfo = true;
                    getSellerCreditInfo(data.eUserId);
                }else
                    showBusinessInfoDialogFragment();
                break;
            // Both menu views lead to option; only menu_btn logs an analytics event.
            case R.id.menu:
                option();
                break;
            case R.id.menu_btn:
                MobclickAgent.onEvent(this , "weibo_salepigeon_detail_ordercenter");
                option();
                break;
        }
    }

    /**
     * Current listing record, read by every handler; set from the intent in onCreate and replaced
     * by getDetail and after an edit.
     */
    private GoodsRecord data;

    /**
     * Fetches the full listing, replaces the data field with a new GoodsRecord mapped from the
     * reply and renders it. A loading dialog is shown in onStart and dismissed in onError or
     * onComplete; binding to DESTROY stops callbacks once the activity is destroyed.
     */
    private void getDetail(String id) {
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .loadGood(TaskManager.getInstance().getUserKey(), id , null , dataSourceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseResponse) {
                        // A non-success status shows the reply's value as the toast text.
                        if("success".equals(baseResponse.getStatus())) {
                            SalePigeonDetailActivity.this.data = new GoodsRecord();
                            ReflectUtil.mapToObject((Map) baseResponse.getValue(), SalePigeonDetailActivity.this.data);

                            // The nested pigeonExtraInfo map is mapped into its own object and
                            // attached, so setFatherView and setMotherView find it on the new
                            // record.
                            PigeonExtraInfo pigeonExtraInfo = new PigeonExtraInfo();
                            ReflectUtil.mapToObject((Map) ((Map) baseResponse.getValue()).get("pigeonExtraInfo"), pigeonExtraInfo);
                            SalePigeonDetailActivity.this.data.pigeonExtraInfo = pigeonExtraInfo;

                            setView(SalePigeonDetailActivity.this.data);
                        } else
                            showToast((String) baseResponse.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(SalePigeonDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SalePigeonDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Asks the server for a direct-buy cart and opens the order screen with it. Only the first
     * entry of cargoList is used: it is mapped into a Cart, and its nested goodRecord map into a
     * new GoodsRecord on that cart.
     */
    private void purchase(String id) {
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .directBuy(TaskManager.getInstance().getUserKey(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseResponse) {
                        if("success".equals(baseResponse.getStatus())) {
                            ArrayList<Map<String, Object>> cartList = (ArrayList<Map<String, Object>>)((Map)baseResponse.getValue()).get("cargoList");
                            Cart cart = new Cart();
                            ReflectUtil.mapToObject(cartList.get(0) , cart);
                            cart.goodRecord = new GoodsRecord();
                            ReflectUtil.mapToObject((Map) cartList.get(0).get("goodRecord"), cart.goodRecord);
                            ActivityUtil.startActivity(SalePigeonDetailActivity.this , OrderSubmitActivity.class, cart);
                        } else
                            showToast((String) baseResponse.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(SalePigeonDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SalePigeonDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Registers the seller's name and avatar with ChatRoomKit before opening the chat; an empty
     * seller id throws, and when ChatRoomKit reports no connection nothing opens.
     */
    private void startConversation() {
        ChatRoomKit.setUserInfoProvider(data.eUserId ,data.nickName ,data.headImg);

        if(TextUtils.isEmpty(data.eUserId))
            throw  new IllegalArgumentException();

        if(ChatRoomKit.isConnected()) {
            //启动单聊
            ChatRoomKit.startConversation(this , data.eUserId ,data.nickName ,data.id , data.title , 1);
        }
    }

    // Share
    public void showShareFragment(){
        // Login is checked here as well because the share menu item also calls this; the dialog
        // receives the current record under "data".
        if(TaskManager.getInstance().isLogin()) {
            DialogFragment shareFragment = new SharePigeonFragment();
            Bundle args = new Bundle();
            args.putSerializable("data" , data);
            shareFragment.setArguments(args);
            shareFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
        } else
            TaskManager.getInstance().login();
    }

    /**
     * Sends the forward request for the given id; the reply and any error are ignored.
     */
    private void forwardToOtherPlateform(long id) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .forwardToOtherPlateform(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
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
     * Opens the chat conversation list.
     */
    private void list() {
        ChatRoomKit.startConversationList(this);
    }

    //    连接融云服务器
    private void connect(String token) {
        // Connects only when the current process name equals the package name, so the app's other
        // processes skip it. On success the logged-in user's id, nickname and avatar become the
        // current IM user info; connection errors are ignored.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    if(RongIM.getInstance() != null)
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                }
            });
        }
    }

    /**
     * The first dialog button deletes the record; the second only closes the dialog.
     */
    private void deleteDialog(final GoodsRecord detail) {
        MyDialogListener listener = new MyDialogListener() {
            @Override
            public void onFirst() {
                delete(detail);
            }

            @Override
            public void onSecond() {

            }
        };
        StyledDialog.buildMdAlert(this, "提示", "确认要删除这条鸽子信息吗？", listener).show();
    }

    /**
     * Deletes the listing on the server. The reply's value is toasted first, then on success a
     * second toast is shown and the activity finishes directly, without resultFinish, so no result
     * intent is set here.
     */
    private void delete(GoodsRecord salePigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(SaleService.class)
                .delete(TaskManager.getInstance().getUserKey(), salePigeon.getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseResponse) {
                        Toast.makeText(SalePigeonDetailActivity.this, baseResponse.getValue(),
                                Toast.LENGTH_SHORT).show();
                        if(baseResponse.getStatus().equals("success")) {
                            showToast("删除成功！");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SalePigeonDetailActivity.this, "正在删除", false, false).show();
                    }
                });
    }

    /**
     * Loads the seller's credit view into user and fills deposit, avatar, fan count, credit score
     * and level badge. It then opens any panel a tap left pending. A non-success status or an
     * error shows the network error.
     */
    private void getSellerCreditInfo(String id) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getSellerCreditViewInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<User>>() {
                    @Override
                    public void onNext(BaseBean<User> baseResponse) {
                        if(baseResponse.getStatus().equals("success")){
                            user = (User) baseResponse.value;

                            if(!TextUtils.isEmpty(String.valueOf(user.getSellerCautionMoney()))) {
                                depositMoney.setText(MoneyLongToString.convert(user.getSellerCautionMoney()));
                            } else{
                                depositMoney.setText(0);
                            }

                            GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this,user.getHeadImg(),headImage);
                            fans.setText(user.getBeConcernedNums() + "");

                            credit.setText(user.getCreditScore() + "");
                            // Only the V2 and V3 level values show a badge; any other value makes
                            // the badge INVISIBLE, so it keeps its space in the layout.
                            if("MEMBER_SELLER_LEVEL_V2".equals(user.memberSellerLevelEnum)) {
                                creditLevel.setVisibility(View.VISIBLE);
                                GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this,R.mipmap.ic_member_seller_level_v2,creditLevel);
                            } else if("MEMBER_SELLER_LEVEL_V3".equals(user.memberSellerLevelEnum)) {
                                creditLevel.setVisibility(View.VISIBLE);
                                GlideLoadUtils.getInstance().glideLoad(SalePigeonDetailActivity.this,R.mipmap.ic_member_seller_level_v3,creditLevel);
                            } else
                                creditLevel.setVisibility(View.INVISIBLE);

                            // Each pending flag is cleared before its panel opens, so a later
                            // reply, for example from another tap, does not open it a second time.
                            if(showBusinessInfo){
                                showBusinessInfo = false;
                                showBusinessInfoDialogFragment();
                            }
                            if(showBusinessComment) {
                                showBusinessComment = false;
                                showBusinessComment();
                            }

                        } else
                            showNetworkError();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Loads the seller's recent comments into commentContainer. An empty list leaves the container
     * as it was; otherwise it is cleared, one row is added per comment and a "more" footer goes
     * last. Errors are ignored.
     */
    private void getSellerCommentRecent() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getSellerCommentRecent(data.eUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(final BaseBean baseResponse) {
                        if(baseResponse.getStatus().equals("success")) {
                            List<RecordComment> comments = OrderParser.parseRecordComment(((Map)baseResponse.getValue()).get("list"));
                            if(comments.size() <= 0)
                                return;
                            commentContainer.removeAllViews();
                            SalePigeonDetailCommentItemAdapter adapter = new SalePigeonDetailCommentItemAdapter(SalePigeonDetailActivity.this);
                            for (int i = 0; i < comments.size(); i++) {
                                // The second argument marks the final row: with 3 comments the
                                // flags are false, false, true.
                                commentContainer.addView(adapter.getItem(comments.get(i) , i == comments.size()-1));
                            }
                            View v = getLayoutInflater().inflate(R.layout.comment_more,null,false);
                            // The footer opens the full comment panel, loading the seller first
                            // when user is still null, the same way the comment tap does.
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(user == null){
                                        showBusinessComment = true;
                                        getSellerCreditInfo(data.eUserId);
                                    }else
                                        showBusinessComment();
                                }
                            });
                            commentContainer.addView(v);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Hands the loaded seller to the credit dialog under "data"; every caller here runs it only
     * after user is set.
     */
    public void showBusinessInfoDialogFragment(){
        DialogFragment businessInfoDialogFragment = new BusinessCreditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data" , user);
        businessInfoDialogFragment.setArguments(bundle);
        businessInfoDialogFragment.show(getSupportFragmentManager().beginTransaction(), "BusinessCreditDialogFragment");
    }

    /**
     * Hides the title bar and shows the comment panel, giving it the seller and the fragment
     * manager before setIndicatorAdapter is called; the title comes back through the frame-gone
     * listener set in onCreate.
     */
    private void showBusinessComment() {
        setCustomTitleGone();
        commentFrame.setVisibility(View.VISIBLE);
        commentFrame.setUser(user);
        commentFrame.setFragmentManager(getSupportFragmentManager());
        commentFrame.setIndicatorAdapter();
    }

    /**
     * Opens the buyer option dialog with the listing id under "long" and the value 2 under "int".
     */
    private void showBuyerOptionDialog() {
        DialogFragment buyerOptionDialogFragment = new SalePigeonDetailBuyerOptionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("int" , 2);
        bundle.putLong("long" , data.id);
        buyerOptionDialogFragment.setArguments(bundle);
        buyerOptionDialogFragment.show(getSupportFragmentManager().beginTransaction(), "BuyerOptionDialogFragment");
    }

    /**
     * Sends the seller a private text message linking to this listing, with the current user's id,
     * nickname and avatar attached. Both success and error then open the conversation, so the chat
     * opens whether or not the message was delivered.
     */
    private void sendPrivateMessage() {
        TextMessage textMessage = TextMessage.obtain("http://m.pigeonshop.example/wap/sellPigeon/pigeonDetail.html?pigeonId="+data.id);
        textMessage.setUserInfo(new UserInfo(RongIMClient.getInstance().getCurrentUserId(),TaskManager.getInstance().getUser().nickName,Uri.parse(TaskManager.getInstance().getUser().headImg)));
        Message msg = Message.obtain(data.eUserId, Conversation.ConversationType.PRIVATE,textMessage);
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
