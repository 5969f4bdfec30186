/*
 * Shows the detail page of one exhibited pigeon and lets the viewer act on it. The page starts
 * from the Pigeon passed in the "data" extra. Each onResume calls getPigeonDetail, which replaces
 * pigeon and exhibitionBaseInfo, redraws through setView, then loads the seller's credit and, for
 * 售卖 items, recent comments. onClick dispatches every tap by view id; several actions need
 * exhibitionBaseInfo or the seller User and fall back to fetching them first. Deleting the item,
 * or leaving after un-collecting an item opened from a list, posts
 * EventExhibitionPigeonDeleteSuccess so other screens can drop it.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventExhibitionPigeonDeleteSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.common.fragment.ShareUrlFragment;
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
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.widget.CommentFrame.CommentFrame;
import com.belrorel.souge.widget.GoodsTitleImageView.GoodsTitleImageView;
import com.belrorel.souge.widget.GoodsTitleImageView.VideoImgViewPagerAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick serves every view that initView registers with this listener, so a new clickable
 * view needs both a registration there and an id branch in onClick.
 */
public class ExhibitionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as the intent's copy and is replaced by the server copy after each successful detail
     * fetch; setView and all click handlers read whichever copy is current.
     */
    private Pigeon pigeon;
    /**
     * Comes from the optional "info" extra, then is overwritten with pigeon.showHallDTO on every
     * successful fetch, so it can become null when the server sends no show hall; delete, edit and
     * add refetch while it is null.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Seller credit data, null until getSellerCreditInfo succeeds; the comment panel and the
     * credit dialog both read it.
     */
    private User user;
    /**
     * Deferred request: when set, the next successful credit fetch opens the credit dialog and
     * clears it.
     */
    private boolean showBusinessInfo = false;
    /**
     * Deferred request set when the comment panel is asked for before user has loaded;
     * getSellerCreditInfo opens the panel and clears it on success.
     */
    private boolean showBusinessComment = false;
    /**
     * Non-null only when the "index" extra was supplied; onDestroy uses it to decide whether to
     * post the removal event.
     */
    private Integer position = null;
    /**
     * Taken from the "boolean" extra; when true, setView shows only the add button and hides both
     * the buyer row and the seller row.
     */
    private boolean addPigeon = false;
    /**
     * Inline detail images kept between setView calls, reused while the image count stays the same
     * and rebuilt when it changes.
     */
    private ImageView[] imageViews;

    /**
     * The order matters: views are bound first, then the status-bar placeholders are sized, the
     * extras are read, and setView draws the first frame from the intent's pigeon before the
     * server refresh in onResume replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_detail);
        // Must run before anything below, because every view field is null until initView binds
        // it.
        initView();
        ImmersedStatusbarUtils.initAfterSetContentView(this, commentFrame);
        // Both placeholders, one under each title bar, get the status bar's height and the full
        // screen width so the two overlaid bars line up while they cross-fade.
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        layoutParams.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = statusBar1.getLayoutParams();
        layoutParams1.height = statusBarHeight;
        layoutParams1.width = ScreenUtils.getScreenWidth();
        statusBar1.setLayoutParams(layoutParams1);

        // The chat connection is opened here only for a logged-in user whose chat client is
        // currently UNCONNECTED, so reopening the page does not reconnect.
        if (TaskManager.getInstance().isLogin() && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            connect(TaskManager.getInstance().getRongyunToken());
        }

        // The "data" extra is read unconditionally; "info", "index" and "boolean" are optional and
        // leave their field defaults when absent.
        Bundle extras = getIntent().getExtras();
        pigeon = (Pigeon) extras.get("data");
        if (extras.containsKey("info")) {
            exhibitionBaseInfo = (ExhibitionBaseInfo) extras.get("info");
        }
        if (extras.containsKey("index")) {
            position = extras.getInt("index");
        }
        if (extras.containsKey("boolean")) {
            addPigeon = extras.getBoolean("boolean");
        }

        //设置商品轮播图的尺寸
        ViewGroup.LayoutParams params = goodsTitleImageView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth();
        // layoutParams.width was just set to the screen width, so the carousel becomes square, for
        // example 1080 by 1080 pixels on a 1080-wide screen.
        params.height = layoutParams.width;
        goodsTitleImageView.setLayoutParams(params);

        setBackListener();
        setCustomTitle("信鸽详情");
        ringNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ringNum.getPaint().setAntiAlias(true);//抗锯齿

        // Draws immediately from the intent's data so the page is not blank while the detail
        // request is in flight.
        setView();

        // showBusinessComment hides the custom title, and this listener brings it back when the
        // comment frame goes away.
        commentFrame.setFrameGoneListener(new CommentFrame.IOnCommentFrameGoneListener() {
            @Override
            public void onCommentFrameGone() {
                setCustomTitleVisible();
            }
        });

        // Cross-fades the two title bars as the app bar collapses and switches the status-bar text
        // color only at the two ends of the range.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The fraction runs from 0 when expanded to 1 when fully collapsed; for example, a
                // height of 600 and a verticalOffset of -300 give 0.5, so both bars sit at half
                // opacity.
                float maxOffset = (float) appBarLayout.getHeight();
                float offset = (float) Math.abs(verticalOffset) / maxOffset;
                titleBar.setAlpha(offset);
                titleBar1.setAlpha(1 - offset);
                // Only the exact end values switch the status text color, so partial scrolls keep
                // whichever color was set last.
                if (offset == 1) {
                    BarUtils.setStatusTextColor(true, ExhibitionDetailActivity.this);
                }
                if (offset == 0) {
                    BarUtils.setStatusTextColor(false, ExhibitionDetailActivity.this);
                }
            }
        });
    }

    /**
     * View fields are bound in initView; none are valid before onCreate calls it.
     */
    View titleBar;
    View statusBar;
    View titleBar1;
    View statusBar1;
    View menu;
    View menuBtn;
    GoodsTitleImageView goodsTitleImageView;
    TextView title;
    TextView price;
    TextView priceUnit;
    TextView freight;
    TextView content;
    LinearLayout commentContainer;
    TextView comment;
    CommentFrame commentFrame;
    LinearLayout multiImage;
    View imgCommentDivider;
    View freightContainer;
    View sellerBtnContainer;
    View buyerBtnContainer;
    View sellerContainer;
    View containerComment;
    View backBtn;
    TextView ringNum;
    TextView sex;
    TextView featherColor;
    TextView eyeSand;
    TextView lineage;
    View videoContainer;
    ImageView videoThumb;
    ImageView headImage;
    TextView nameView;
    ImageView levelImg;
    TextView addressView;
    TextView credit;
    TextView depositMoney;
    TextView fans;
    AppBarLayout appBarLayout;
    View btnCollection;
    TextView btnPurchase;
    View addBtn;

    /**
     * Binds every view and registers this activity as the click listener; delete, edit, seller and
     * message are registered without keeping a field.
     */
    private void initView() {
        appBarLayout = findViewById(R.id.appbar);
        titleBar = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status_bar);
        titleBar1 = findViewById(R.id.title_bar1);
        statusBar1 = findViewById(R.id.status_bar1);
        menu = findViewById(R.id.menu);
        menuBtn = findViewById(R.id.menu_btn);
        goodsTitleImageView = findViewById(R.id.img);
        title = findViewById(R.id.title);
        price = findViewById(R.id.price);
        priceUnit = findViewById(R.id.unit);
        freight = findViewById(R.id.expenses);
        freightContainer = findViewById(R.id.freight_container);
        ringNum = findViewById(R.id.ring_num);
        sex = findViewById(R.id.sex);
        featherColor = findViewById(R.id.feather_color);
        eyeSand = findViewById(R.id.eye_sand);
        lineage = findViewById(R.id.lineage);
        backBtn = findViewById(R.id.back);
        headImage = findViewById(R.id.headImage);
        nameView = findViewById(R.id.name);
        addressView = findViewById(R.id.address);
        levelImg = findViewById(R.id.level_img);
        credit = findViewById(R.id.credit);
        depositMoney = findViewById(R.id.depositMoney);
        fans = findViewById(R.id.fans);
        multiImage = findViewById(R.id.souge_container);
        sellerContainer = findViewById(R.id.container);
        videoContainer = findViewById(R.id.video_container);
        videoThumb = findViewById(R.id.video);
        commentFrame = findViewById(R.id.comment_frame);
        comment = findViewById(R.id.comment);
        commentContainer = findViewById(R.id.comment_container);
        sellerBtnContainer = findViewById(R.id.btn_container);
        buyerBtnContainer = findViewById(R.id.container_bottom);
        btnCollection = findViewById(R.id.collection);
        btnPurchase = findViewById(R.id.btn);
        content = findViewById(R.id.content);
        containerComment = findViewById(R.id.container_comment);
        addBtn = findViewById(R.id.add);
        imgCommentDivider = findViewById(R.id.img_comment_divider);

        // Each view registered here needs a matching id branch in onClick, or the tap does
        // nothing.
        backBtn.setOnClickListener(this);
        menu.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        containerComment.setOnClickListener(this);
        sellerContainer.setOnClickListener(this);

        btnCollection.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);

        ringNum.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.seller).setOnClickListener(this);
        findViewById(R.id.message).setOnClickListener(this);
    }

    /**
     * Refetches on every resume, so changes made in the edit or publish screens show up when the
     * user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPigeonDetail();
    }

    /**
     * The removal check below reads pigeon.preserve as the last togglePreserve left it, so
     * un-collecting on this page removes the item from the list it was opened from.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodsTitleImageView.destroy();
        // Opened from a list: drop the item there once it is no longer collected
        if (position != null && !pigeon.preserve) {
            EventBus.getDefault().post(new EventExhibitionPigeonDeleteSuccess(pigeon));
        }
    }

    /**
     * The checks are separate ifs rather than else-ifs; this works because each tap carries one
     * id, so at most one branch runs.
     */
    @Override
    public void onClick(View v) {
        // finish only schedules the close, so the remaining id checks still run; none of them
        // match the back id.
        if (v.getId() == R.id.back) {
            finish();
        }
        // Delete, edit and add need exhibitionBaseInfo; while it is null the tap only refetches
        // it, and the user must tap again once it arrives.
        if (v.getId() == R.id.delete) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_exhibitmanage_details_delete");
            if (exhibitionBaseInfo == null) {
                getPigeonDetail();
            } else if (exhibitionBaseInfo.forbidStatus) {
                showForbiddenDialog();
            } else {
                showDeleteDialog();
            }
        }
        if (v.getId() == R.id.edit) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_exhibitmanage_details_edit");
            if (exhibitionBaseInfo == null) {
                getPigeonDetail();
            } else if (exhibitionBaseInfo.forbidStatus) {
                showForbiddenDialog();
            } else {
                // The edit screen receives the current pigeon as "data" and the show-hall info as
                // "info".
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", pigeon);
                bundle.putSerializable("info", exhibitionBaseInfo);
                ActivityUtil.startActivity(this, ExhibitionEditActivity.class, bundle);
            }
        }
        // The two menu views share one action, so either opens the share sheet.
        if (v.getId() == R.id.menu || v.getId() == R.id.menu_btn) {
            showShareFragment();
        }
        // The seller row and the seller card both open personalExhibition for the seller's uid and
        // differ only in the last argument, 2 here and 1 for the card.
        if (v.getId() == R.id.seller) {
            TaskManager.getInstance().personalExhibition(pigeon.showHallDTO.uid, pigeon.showHallDTO.name, 2);
        }
        // If the seller User is not loaded yet, the flag makes getSellerCreditInfo open the
        // comment panel once the data arrives.
        if (v.getId() == R.id.container_comment) {
            if (user == null) {
                showBusinessComment = true;
                getSellerCreditInfo(pigeon.showHallDTO.uid);
            } else {
                showBusinessComment();
            }
        }
        if (v.getId() == R.id.container) {
            TaskManager.getInstance().personalExhibition(pigeon.showHallDTO.uid, pigeon.showHallDTO.name, 1);
        }
        // Logged-out users are sent to login. Without a show hall, or when the viewer owns the
        // pigeon, the conversation list opens, so the user never starts a chat with themselves.
        if (v.getId() == R.id.message) {
            MobclickAgent.onEvent(this, "me_info_showroom_exhibit_details_contact");
            if (TaskManager.getInstance().isLogin()) {
                if (pigeon.showHallDTO == null) {
                    list();
                }else{
                    if(TaskManager.getInstance().getUser().uid.equals(pigeon.showHallDTO.uid)){
                        list();
                    }else{
                        startConversation();
                    }
                }
            } else {
                TaskManager.getInstance().login();
            }
        }
        // Collecting needs a login; togglePreserve flips the local flag only after the server
        // confirms.
        if(v.getId() == R.id.collection){
            if(TaskManager.getInstance().isLogin()){
               togglePreserve();
            }else{
                TaskManager.getInstance().login();
            }
        }
        // For 仅展示 items the buy button acts exactly like the message button; any other status
        // starts a direct purchase, and setView disables the button for 已售出 items.
        if (v.getId() == R.id.btn) {
            MobclickAgent.onEvent(this, "me_info_showroom_exhibit_details_shop");
            if (TaskManager.getInstance().isLogin()) {
                if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.仅展示) {
                    if (pigeon.showHallDTO == null) {
                        list();
                    }else{
                        if(TaskManager.getInstance().getUser().uid.equals(pigeon.showHallDTO.uid)){
                            list();
                        }else{
                            startConversation();
                        }
                    }
                }else{
                    directBuyPigeon();
                }
            } else {
                TaskManager.getInstance().login();
            }
        }
        // Tapping the underlined ring number opens a search prefilled with that number under the
        // "ring_num" extra.
        if(v.getId() == R.id.ring_num){
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("ring_num", pigeon.ringNum);
            startActivity(intent);
        }
        // Adding to a directory first checks capacity against the current show-hall info,
        // refetching it if it is still missing.
        if (v.getId() == R.id.add){
            if(exhibitionBaseInfo == null){
                getPigeonDetail();
            }else {
                // The directory is full only when the two counts are equal; for example, total 10
                // and used 10 shows the upgrade dialog, while used 9 opens the publish screen.
                if(exhibitionBaseInfo.totalDirectoryNum == exhibitionBaseInfo.usedDirectoryNum){
                    showFullDialog();
                }else{
                    // The publish screen takes the show-hall info under "data" and the pigeon's
                    // directory under "info", the reverse of the keys the edit screen receives.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", exhibitionBaseInfo);
                    bundle.putSerializable("info", pigeon.showHallDirectory);
                    ActivityUtil.startActivity(this, ExhibitionPublishActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Redraws the whole page from the current pigeon; it is called once in onCreate and again
     * after every successful fetch, so each step must tolerate running again on views that are
     * already filled.
     */
    private void setView() {
        title.setText(pigeon.name);
        ringNum.setText(pigeon.ringNum);
        if (pigeon.sexEnum != null) {
            sex.setText(pigeon.sexEnum.getName());
        }
        featherColor.setText(pigeon.featherColor);
        if (pigeon.eyedSandEnum != null) {
            eyeSand.setText(pigeon.eyedSandEnum.getName());
        }
        // An empty lineage is shown with a fixed fallback text instead of a blank field.
        if (TextUtils.isEmpty(pigeon.lineage)) {
            lineage.setText("未知");
        } else {
            lineage.setText(pigeon.lineage);
        }
        // The comment count is shown in parentheses, for example "(3)" for three comments.
        comment.setText("买家评价(" + pigeon.getCommentNums() + ")");
        content.setText(pigeon.detailDescription);

        // imgs is a comma-separated list of URLs; when it is empty, both the carousel and the
        // inline images keep whatever they showed before.
        if (!TextUtils.isEmpty(pigeon.imgs)) {
            String[] strings = pigeon.imgs.split(",");
            String[] strings1 = null;
            // When a video thumbnail exists and the only image is defaultImg, strings1 stays null
            // and the carousel gets only the video; for example, imgs "a.jpg" with defaultImg
            // "a.jpg" and a videoImg set yields setUrl(videoUrl, videoImg, null).
            if ((!TextUtils.isEmpty(pigeon.videoImg)) && strings.length == 1 && strings[0].equals(pigeon.defaultImg)) {
            } else {
                strings1 = strings;
            }
            goodsTitleImageView.setUrl(pigeon.videoUrl, pigeon.videoImg, strings1);
            // Tapping a carousel page opens the image browser over all the pigeon's images.
            goodsTitleImageView.setOnImageItemClickListener(new VideoImgViewPagerAdapter.IOnImageItemClickListener() {
                @Override
                public void imageItemClick(int position) {
                    Bundle bundle = new Bundle();
                    // The image browser opens at the tapped image.
                    bundle.putInt("index", position);
                    bundle.putString("data", pigeon.imgs);
                    ActivityUtil.startActivity(ExhibitionDetailActivity.this, ImageBrowseActivity.class, bundle);
                }
            });
            // The array is reused when its length matches the new image count; otherwise the old
            // views are detached and a fresh array of the new length is made.
            if (imageViews == null) {
                imageViews = new ImageView[strings.length];
            } else if (imageViews != null && imageViews.length != strings.length) {
                for (int i = 0; i < imageViews.length; i++) {
                    multiImage.removeView(imageViews[i]);
                }
                imageViews = new ImageView[strings.length];
            }
            // Clearing the container first lets the loop below re-add cached views without adding
            // any of them twice.
            multiImage.removeAllViews();
            for (int i = 0; i < strings.length; i++) {
                if (imageViews[i] == null) {
                    // A leading defaultImg means there are no real images, so the divider is
                    // hidden and the loop stops before adding any inline views.
                    if(i == 0 && strings[i].equals(pigeon.defaultImg)){
                        imgCommentDivider.setVisibility(View.GONE);
                        break;
                    }
                    // Each new image view fills the width with 15dp margins on the left, right and
                    // bottom.
                    imageViews[i] = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_goods_detail_img, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DisplayUtil.dip2px(this, 15);
                    params.rightMargin = DisplayUtil.dip2px(this, 15);
                    params.bottomMargin = DisplayUtil.dip2px(this, 15);
                    imageViews[i].setLayoutParams(params);
                    multiImage.addView(imageViews[i]);
                } else {
                    multiImage.addView(imageViews[i]);
                }
                // The image is loaded on every pass, including for reused views, so URL changes
                // after a refetch show up.
                GlideLoadUtils.getInstance().glideLoad(this, strings[i], imageViews[i]);
                // The loop index is copied into a final variable so each listener opens the
                // browser at its own image.
                final int index = i;
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", index);
                        bundle.putString("data", pigeon.imgs);
                        ActivityUtil.startActivity(ExhibitionDetailActivity.this, ImageBrowseActivity.class, bundle);
                    }
                });
            }
        }

        // The video card shows only when a thumbnail URL exists; the thumbnail is center-cropped
        // and tapping it plays videoUrl.
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        if (TextUtils.isEmpty(pigeon.videoImg)) {
            videoContainer.setVisibility(View.GONE);
        } else {
            GlideLoadUtils.getInstance().glideLoad(this, pigeon.videoImg, videoThumb, requestOptions);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", pigeon.videoUrl);
                    bundle.putString("string", pigeon.videoImg);
                    ActivityUtil.startActivity(ExhibitionDetailActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }
        // The seller card and the choice of button row depend on whether the pigeon belongs to a
        // show hall.
        if (pigeon.showHallDTO != null) {
            nameView.setText(pigeon.showHallDTO.name);
            addressView.setText(pigeon.showHallDTO.locationInfo);
            // V0 hides the medal, V1 shows gold and V2 shows diamond; any other level leaves the
            // medal as it was.
            if (pigeon.showHallDTO.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
                levelImg.setVisibility(View.GONE);
            }
            if (pigeon.showHallDTO.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1) {
                levelImg.setVisibility(View.VISIBLE);
                levelImg.setBackgroundResource(R.mipmap.ic_exhibition_medal_level_gold);
            }
            if (pigeon.showHallDTO.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V2) {
                levelImg.setVisibility(View.VISIBLE);
                levelImg.setBackgroundResource(R.mipmap.ic_exhibition_medal_level_diamond);
            }
            // Add mode shows only the add button. Otherwise a logged-in owner gets the seller row
            // (edit and delete), and everyone else, including logged-out users, gets the buyer
            // row.
            if(addPigeon){
                addBtn.setVisibility(View.VISIBLE);
                buyerBtnContainer.setVisibility(View.GONE);
                sellerBtnContainer.setVisibility(View.GONE);
            }else{
                addBtn.setVisibility(View.GONE);
                if(TaskManager.getInstance().isLogin()){
                    if(TaskManager.getInstance().getUser().uid.equals(pigeon.showHallDTO.uid)){
                        buyerBtnContainer.setVisibility(View.GONE);
                        sellerBtnContainer.setVisibility(View.VISIBLE);
                    }else{
                        buyerBtnContainer.setVisibility(View.VISIBLE);
                        sellerBtnContainer.setVisibility(View.GONE);
                    }
                }else{
                    buyerBtnContainer.setVisibility(View.VISIBLE);
                    sellerBtnContainer.setVisibility(View.GONE);
                }
            }
        }else{
            // With no show hall the owner cannot be determined, so outside add mode the buyer row
            // is always shown.
            if(addPigeon){
                addBtn.setVisibility(View.VISIBLE);
                buyerBtnContainer.setVisibility(View.GONE);
                sellerBtnContainer.setVisibility(View.GONE);
            }else{
                addBtn.setVisibility(View.GONE);
                buyerBtnContainer.setVisibility(View.VISIBLE);
                sellerBtnContainer.setVisibility(View.GONE);
            }
        }
        // Each status sets price, unit, freight and the purchase button; a 仅展示 item has no price,
        // so the price field shows the status name and the freight and unit are hidden.
        if(pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.仅展示){
            freightContainer.setVisibility(View.GONE);
            priceUnit.setVisibility(View.GONE);
            price.setText(pigeon.showHallStatusEnum.getName());
            btnPurchase.setText("去咨询");
            btnPurchase.setEnabled(true);
        }
        // Prices and freight are long amounts formatted by MoneyLongToString.
        if(pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.售卖){
            freightContainer.setVisibility(View.VISIBLE);
            priceUnit.setVisibility(View.VISIBLE);
            price.setText(MoneyLongToString.convert(pigeon.price));
            freight.setText(MoneyLongToString.convert(pigeon.transportationFee));
            btnPurchase.setText("立即购买");
            btnPurchase.setEnabled(true);
        }
        // A sold item keeps showing its price and freight, but the purchase button is disabled.
        if(pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.已售出){
            freightContainer.setVisibility(View.VISIBLE);
            priceUnit.setVisibility(View.VISIBLE);
            price.setText(MoneyLongToString.convert(pigeon.price));
            freight.setText(MoneyLongToString.convert(pigeon.transportationFee));
            btnPurchase.setText(pigeon.showHallStatusEnum.getName());
            btnPurchase.setText("已售出");
            btnPurchase.setEnabled(false);
        }
        // The collection button's selected state mirrors pigeon.preserve, which togglePreserve
        // keeps in step with the server.
        btnCollection.setSelected(pigeon.preserve);
    }

    /**
     * Opens a private chat with the seller about this pigeon; callers have already checked that
     * showHallDTO is non-null.
     */
    private void startConversation() {
        // The seller's name and avatar are registered with the chat kit before the conversation
        // opens so the chat can display them.
        ChatRoomKit.setUserInfoProvider(pigeon.showHallDTO.uid, pigeon.showHallDTO.name, pigeon.showHallDTO.headImg);

        // An empty seller uid throws IllegalArgumentException instead of opening a chat with no
        // recipient.
        if (TextUtils.isEmpty(pigeon.showHallDTO.uid)) {
            throw new IllegalArgumentException();
        }
        // While the chat kit is not connected the tap does nothing; the connection is attempted in
        // onCreate.
        if (ChatRoomKit.isConnected()) {
            ChatRoomKit.startConversation(ExhibitionDetailActivity.this, pigeon.showHallDTO.uid, pigeon.showHallDTO.name, pigeon.id, pigeon.name, 1);
        }
    }

    private void list() {
        ChatRoomKit.startConversationList(this);
    }

    /**
     * Connects to RongIM with the user's token, but only in the app's main process, where the
     * process name equals the package name.
     */
    private void connect(String token) {
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // On success the logged-in user's uid, nickname and avatar become the chat
                    // identity, and user info is attached to outgoing messages.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                // Connection errors and database status are ignored, so a failed connect leaves
                // startConversation silently doing nothing.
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
     * Loads the seller's recent comments into the inline list; the request is tied to the
     * activity's DESTROY event, so a late response is dropped after the page closes.
     */
    private void getSellerCommentRecent() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getSellerCommentRecent(pigeon.showHallDTO.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // Only a "success" status is handled; any other status and any network
                        // error leave the comment list unchanged.
                        if (bean.getStatus().equals("success")) {
                            // The comments are parsed from the "list" entry of the response's
                            // value map.
                            List<RecordComment> list = OrderParser.parseRecordComment(((Map) bean.getValue()).get("list"));
                            // An empty list returns early and keeps whatever rows were shown
                            // before.
                            if (list.size() <= 0) {
                                return;
                            }
                            // Old rows are cleared first so repeated refreshes from onResume do
                            // not stack duplicate comments.
                            commentContainer.removeAllViews();
                            SalePigeonDetailCommentItemAdapter adapter = new SalePigeonDetailCommentItemAdapter(ExhibitionDetailActivity.this);
                            // The last row is marked (i == size - 1) so the adapter can draw it
                            // differently from the others.
                            for (int i = 0; i < list.size(); i++) {
                                commentContainer.addView(adapter.getItem(list.get(i), i == (list.size() - 1)));
                            }
                            // A trailing "more" view opens the full comment panel, using the same
                            // deferred path as the comment header.
                            View view = getLayoutInflater().inflate(R.layout.comment_more, null, false);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (user == null) {
                                        showBusinessComment = true;
                                        getSellerCreditInfo(pigeon.showHallDTO.uid);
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
     * Shows the seller credit dialog with the loaded User passed as "data"; it expects user to be
     * set already.
     */
    public void showBusinessInfoDialogFragment() {
        BusinessCreditDialogFragment dialogFragment = new BusinessCreditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user);
        dialogFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        dialogFragment.show(fragmentTransaction, "BusinessCreditDialogFragment");
    }

    /**
     * Needs user to be non-null: the frame receives it, along with the fragment manager, before
     * its indicator adapter is built, and the custom title is hidden until the frame goes away.
     */
    private void showBusinessComment() {
        setCustomTitleGone();
        commentFrame.setVisibility(View.VISIBLE);
        commentFrame.setUser(user);
        commentFrame.setFragmentManager(getSupportFragmentManager());
        commentFrame.setIndicatorAdapter();
    }

    /**
     * Fetches the seller's credit data, fills the seller card, then serves any deferred dialog or
     * panel request.
     */
    private void getSellerCreditInfo(String sellerId) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getSellerCreditViewInfo(sellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<User>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<User>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<User> bean) {
                        // A status other than "success" is reported as a network error, the same
                        // as a failed request.
                        if (bean.getStatus().equals("success")) {
                            user = bean.value;
                            if (!TextUtils.isEmpty(String.valueOf(user.getSellerCautionMoney()))) {
                                depositMoney.setText(MoneyLongToString.convert(user.getSellerCautionMoney()));
                            } else {
                                depositMoney.setText(0);
                            }
                            GlideLoadUtils.getInstance().glideLoad(ExhibitionDetailActivity.this, user.getHeadImg(), headImage);
                            fans.setText(user.getBeConcernedNums() + "");
                            credit.setText(user.getCreditScore() + "");
                            // Each deferred flag is cleared before its action runs, so one fetch
                            // opens the dialog or panel at most once; after a failure the flags
                            // stay set and the next successful fetch serves them.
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

                    // On failure user stays as it was, so the comment header keeps fetching on
                    // each tap until a request succeeds.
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
     * Reloads the pigeon by id with the user's key and drives the rest of the page refresh.
     */
    private void getPigeonDetail() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .getPigeonDetail(TaskManager.getInstance().getUserKey(), pigeon.id, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Pigeon>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Pigeon> pigeonBaseBean) {
                        // "success" replaces the data and redraws; "error" shows the server's
                        // message; any other status is ignored.
                        if (pigeonBaseBean.getStatus().equals("success")) {
                            // The server copy replaces the intent copy, and exhibitionBaseInfo
                            // follows its showHallDTO, which may be null.
                            pigeon = pigeonBaseBean.value;
                            exhibitionBaseInfo = pigeon.showHallDTO;
                            setView();
                            // Both the credit and the comment requests read the showHallDTO
                            // uid, so they run only when a showHallDTO exists.
                            if (pigeon.showHallDTO != null) {
                                getSellerCreditInfo(pigeon.showHallDTO.uid);
                            }
                            // The comment header and list appear only for 售卖 items that have a
                            // show hall; every other case hides the header.
                            if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.售卖 && pigeon.showHallDTO != null) {
                                containerComment.setVisibility(View.VISIBLE);
                                getSellerCommentRecent();
                            }else{
                                containerComment.setVisibility(View.GONE);
                            }
                        }else if(pigeonBaseBean.getStatus().equals("error")){
                            showToast(pigeonBaseBean.errorTip);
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
     * Asks the server to create a purchase for this pigeon and, on success, opens the order submit
     * screen with the returned BaseCart.
     */
    private void directBuyPigeon() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).directBuyPigeon(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<BaseCart>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BaseCart>>() {
                    // The loading dialog opens here and closes in onComplete or onError, so it is
                    // dismissed whatever the outcome.
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionDetailActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<BaseCart> baseCartBaseBean) {
                        // A failed status shows the server's errorTip, and the user stays on this
                        // page.
                        if ("success".equals(baseCartBaseBean.getStatus())) {
                            ActivityUtil.startActivity(ExhibitionDetailActivity.this, ExhibitionPigeonOrderSubmitActivity.class, baseCartBaseBean.value);
                        } else {
                            showToast(baseCartBaseBean.errorTip);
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
     * Deletes this pigeon from the show hall; on success it posts the removal event and closes the
     * page.
     */
    private void deleteShowHallPigeon() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).deleteShowHallPigeon(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionDetailActivity.this, "正在删除...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The event is posted before finish so any list holding the item can drop
                        // it.
                        if (baseBean.getStatus().equals("success")) {
                            showToast("删除成功");
                            EventBus.getDefault().post(new EventExhibitionPigeonDeleteSuccess(pigeon));
                            finish();
                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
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
     * Toggles the collected state on the server and mirrors the change locally without refetching.
     */
    private void togglePreserve() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).togglePreserve(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionDetailActivity.this, "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // The local flag is flipped only after the server confirms, and the
                            // server's message is shown as a toast.
                            pigeon.preserve = !pigeon.preserve;
                            btnCollection.setSelected(pigeon.preserve);
                            showToast(baseBean.getValue());
                        } else {
                            showToast(baseBean.errorTip);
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
     * Kept in a field so the button listeners, created before the dialog exists, can dismiss it.
     */
    private Dialog deleteDialog;
    private void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("确认删除改展品？");
        TextView okBtn = view.findViewById(R.id.ok);
        okBtn.setText("删除");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request starts; progress is then shown by the
                // loading dialog that deleteShowHallPigeon opens.
                deleteShowHallPigeon();
                deleteDialog.dismiss();
            }
        });
        TextView cancellBtn = view.findViewById(R.id.cancel);
        cancellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Builds a share link from the pigeon's id, name and first image and opens the share sheet
     * with it as "data".
     */
    public void showShareFragment() {
        DialogFragment shareDialogFragment = new ShareUrlFragment();
        Link link = new Link();
        // The link embeds pigeon.id as its pigeonId query parameter.
        link.url = "http://m.pigeonshare.example/wap/pigeon/loadDetail.html?pigeonId=" + pigeon.id;
        link.title = pigeon.name;
        link.content = "这羽信鸽到底有多好，看看你就知道了~";
        if(!TextUtils.isEmpty(pigeon.imgs)){
            String[] temp = pigeon.imgs.split(",");
            // A defaultImg in the first position is not shared, so imgUrl stays unset, as it does
            // when imgs is empty.
            if(temp[0].equals(pigeon.defaultImg)){
            }else{
                link.imgUrl = temp[0];
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", link);
        shareDialogFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        shareDialogFragment.show(fragmentTransaction, "share_fragment");
    }

    /**
     * Shown when the directory is full; confirming opens the hall plan screen with the current
     * show-hall info.
     */
    private Dialog fullDialog;
    private void showFullDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("展品数量已达到上限，升级展厅可获得更多权限");
        TextView okBtn = view.findViewById(R.id.ok);
        okBtn.setText("去升级");
        TextView cancelBtn = view.findViewById(R.id.cancel);
        cancelBtn.setText("不了，谢谢");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The plan screen receives the show-hall info as "data" and a "boolean" extra set
                // to true.
                bundle.putSerializable("data", exhibitionBaseInfo);
                bundle.putBoolean("boolean", true);
                ActivityUtil.startActivity(ExhibitionDetailActivity.this, ExhibitionHallPlanActivity.class, bundle);
                fullDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullDialog.dismiss();
            }
        });
        fullDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Shown instead of delete or edit when the show hall is forbidden; its message comes from
     * forbidMsg.
     */
    private Dialog forbiddenDialog;
    private void showForbiddenDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = view.findViewById(R.id.content);
        content.setText(exhibitionBaseInfo.forbidMsg);
        TextView okBtn = view.findViewById(R.id.ok);
        okBtn.setText("联系客服");
        TextView cancelBtn = view.findViewById(R.id.cancel);
        cancelBtn.setText("取消");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no account loaded, the tap fetches it and the chat opens once it arrives.
                // The dialog closes either way.
                if(rongyun == null){
                    getSystemRongYunAccount();
                }else{
                    RongIM.getInstance().startPrivateChat(TaskManager.getInstance().getCurrentContext(), rongyun.eUserId, rongyun.nickName);
                }
                forbiddenDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forbiddenDialog.dismiss();
            }
        });
        forbiddenDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * The system chat account, loaded on first need by getSystemRongYunAccount and reused by later
     * taps.
     */
    private Rongyun rongyun;

    /**
     * Fetches the system chat account and opens a private chat with it once it arrives.
     */
    private void getSystemRongYunAccount() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only a "success" status stores the account; any other status leaves
                        // rongyun null, so the next tap fetches again.
                        if (baseBean.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            // The value map is copied into a new Rongyun by ReflectUtil; its name
                            // and avatar are then registered with the chat kit before the chat
                            // opens.
                            ReflectUtil.mapToObject(((Map) baseBean.getValue()), rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
                            RongIM.getInstance().startPrivateChat(TaskManager.getInstance().getCurrentContext(), rongyun.eUserId, rongyun.nickName);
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
}
