/*
 * Builds the personal "My" tab: it binds the profile, wallet, order and seller views, then
 * refreshes them from the server each time the tab resumes or is selected. When no session exists,
 * the same hooks reset the views and clear the session instead. Every tap goes through one onClick
 * switch, which checks login and then opens a screen or starts a multi-step flow. The flows are:
 * checking for updates and downloading the package, publishing (merchant-binding deadline,
 * permissions, device-info upload, then the auction or sale screen), and choosing a GP sponsor.
 * Network callbacks share state through mUserInfo, rongyun, mVersion, file, publishType,
 * currentServerTime and the dialog fields.
 */
package com.belrorel.souge.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.SGTXConfig;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.Version;
import com.belrorel.souge.bean.qrp.QRPSponsor;
import com.belrorel.souge.bean.qrp.enums.EnterClearShedEnum;
import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;
import com.belrorel.souge.bean.shop.OrderNums;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.QRPService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.service.download.DownloadService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.authentication.DepositBuyerActivity;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.coupon.MyCouponActivity;
import com.belrorel.souge.ui.exhibitionHall.MyExhibitionHallActivity;
import com.belrorel.souge.ui.live.LevelPrivilegeActivity;
import com.belrorel.souge.ui.live.fragment.LevelUpDialogFragment;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.loft.LoftActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionLoftListActivity;
import com.belrorel.souge.ui.qrp.QRPPigeonListActivity;
import com.belrorel.souge.ui.qrp.adapter.ItemMyGP_SponsorAdapter;
import com.belrorel.souge.ui.query.fragment.SearchFragment;
import com.belrorel.souge.ui.realName.RealNameVerifyActivity;
import com.belrorel.souge.ui.seller.MyCreditActivity;
import com.belrorel.souge.ui.seller.SellerCenterActivity;
import com.belrorel.souge.ui.seller.SellerWalletActivity;
import com.belrorel.souge.ui.user.LiveCenterActivity;
import com.belrorel.souge.ui.user.MyContributionActivity;
import com.belrorel.souge.ui.user.MyVipActivity;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.auction.AuctionManageActivity;
import com.belrorel.souge.view.impl.auction.AuctionParticipationActivity;
import com.belrorel.souge.view.impl.auction.authentication.AuthenticationListActivity;
import com.belrorel.souge.view.impl.sale.SaleManagerMenuActivity;
import com.belrorel.souge.view.impl.setting.ContactActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.belrorel.souge.view.impl.setting.ReportActivity;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;
import com.belrorel.souge.view.impl.setting.UseHelpActivity;
import com.belrorel.souge.view.impl.setting.WeiboSettingActivity;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoCartActivity;
import com.belrorel.souge.view.impl.user.AccountBalanceActivity;
import com.belrorel.souge.view.impl.user.BankCardActivity;
import com.belrorel.souge.view.impl.user.CollectionActivity;
import com.belrorel.souge.view.impl.user.FansActivity;
import com.belrorel.souge.view.impl.user.FollowActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.List;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The fragment gets its lifecycle from LazyFragment, receives tab-selection callbacks because
 * onCreateViewLazy registers it as its own listener, and handles every tap in the single onClick
 * method.
 */
public class MyFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, View.OnClickListener {

    /**
     * View references are filled in by initView, so every method that touches them assumes
     * onCreateViewLazy has already run.
     */
    ImageView headView;
    TextView nickNameView,
            setting, msgView, privateMsgView, blogView, followView, fansView,
            noPayView, noDeliveryView, deliveryView, noCommentView, refundView;

    View balanceView, bankCardView, cartView,
            auction, auctionAuthentication, live, collection, vipView, coupon,
            commonProblemView, complaintView, contactView, versionView, sellerView,sellerAnchor, vipContainer;
    TextView versionCodeView;
    /**
     * Holds the last successful user-info response. It is null before the first reply arrives and
     * again after logout, so the seller and VIP-container taps request it again instead of
     * navigating.
     */
    private UserInfo mUserInfo;
    /**
     * Holds the latest version record, set by checkNewVersion; the update dialog's OK button and
     * the browser fallback both read the download details from here.
     */
    private Version mVersion;


    /**
     * Shows the total of unread private chats plus the server's unDealMessageNums, combined by
     * unReadMessageObserver.
     */
    private Badge msgBadgeView;

    /**
     * Shows the unread count of the private conversation with the official account held in
     * rongyun.
     */
    private Badge privateMsgBadgeView;

    private Badge noPayBadgeView;//买家订单待付款

    private Badge noDeliveryBadgeView;//买家订单待发货

    private Badge deliveryBadgeView;//买家订单待收货

    private Badge noCommentBadgeView;//买家订单待评论

    private Badge refundBadgeView;//买家订单退款

    private Badge sellerOrderNumBadgeView;//卖家订单数
    TextView vipLevelText;
    ImageView levelImg;
    View certification, pigeonManager, auctionManager, member, notMember, orderManager, exhibition;
    /**
     * Holds the update dialog from downloadNewVersion; download() dismisses it after starting the
     * service, so it must be shown before download runs.
     */
    private Dialog dialog;
    /**
     * Holds the expected path of the downloaded install package; it is cleared when the user
     * declines to install the package now.
     */
    private File file;
    /**
     * Cached in onCreateViewLazy and used as the context for permission requests and custom
     * dialogs.
     */
    private Activity activity;
    private Dialog auctionDialog;
    private Dialog saleDialog;
    NestedScrollView scrollView;
    /**
     * Called by RongIM when the private-chat unread total changes. It adds the server-side
     * unhandled message count so both sources share one badge. Example: 3 unread chats plus
     * unDealMessageNums of 2 shows 5. getUserInfo registers it, and onDestroy removes it.
     */
    UnReadMessageManager.IUnReadMessageObserver unReadMessageObserver = new UnReadMessageManager.IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            // With no user info loaded, as after logout, the badge shows only the chat count.
            int count = i;
            if (mUserInfo != null) {
                count += mUserInfo.unDealMessageNums;
            }
            msgBadgeView.setBadgeNumber(count);

        }
    };
    /**
     * Each dialog is kept in a field, either so that its isShowing check can stop a second copy
     * from stacking, or so that its own button handlers can dismiss it.
     */
    private Dialog needAuthenticationDialog;
    private Dialog bindAccountExpireTipsDialog;
    /**
     * Records which publish screen the permission and device-upload callbacks should open: 13
     * comes from the auction-manager tap and 14 from the pigeon-manager tap. Any other value,
     * including the initial -1, opens nothing.
     */
    private int publishType = -1;

    private Dialog storagePermissionDialog;
    private Dialog permissionDialog;
    private Dialog permissionTipsDialog;
    /**
     * The official chat account. It stays null until getSystemRongYunAccount succeeds, which is
     * why resume, tab selection and the private-message tap fetch it first when it is missing.
     */
    private Rongyun rongyun;

    /**
     * Records visibility for the level-up dialog check in getUserInfo. When the tab becomes
     * visible after the inherited isInit flag is set, it repaints the status bar white and
     * switches its text color mode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is stored before the isInit check so that visibility is tracked even before lazy
        // initialisation, because getUserInfo reads the flag whenever its reply arrives.
        visibleToUser = isVisibleToUser;
        if (visibleToUser && isInit) {
            BarUtils.setColor(activity, Color.parseColor("#FFFFFF"), 0);
            BarUtils.setStatusTextColor(true, activity);
        }
    }

    private boolean visibleToUser;

    /**
     * setContentView must come before initView, because initView looks up every view in that
     * layout. The server-time request runs once per view creation, not on every resume.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        activity = getActivity();
        setContentView(R.layout.fragment_my);
        initView(getContentView());
        setOnFragmentSelectedListener(this);
        // Seeds the clock with device time, so publishPigeon has a usable value if the user
        // publishes before the server time reply arrives; a successful reply then overwrites it.
        currentServerTime = TimeUtils.getNowTimeMills();
        getServerCurrentTime();
    }

    /**
     * Looks up the stored views, routes all their clicks to this fragment's onClick, and creates
     * one badge per counter. All badges start at zero until the network replies update them.
     */
    private void initView(View view) {
        headView = view.findViewById(R.id.head_view);
        nickNameView = view.findViewById(R.id.nick_name);
        setting = view.findViewById(R.id.setting);
        msgView = view.findViewById(R.id.msg);
        privateMsgView = view.findViewById(R.id.private_msg);
        blogView = view.findViewById(R.id.blog);
        followView = view.findViewById(R.id.follow_text);
        fansView = view.findViewById(R.id.fans_text);
        noPayView = view.findViewById(R.id.no_pay);
        noDeliveryView = view.findViewById(R.id.no_delivery);
        deliveryView = view.findViewById(R.id.delivery);
        noCommentView = view.findViewById(R.id.no_comment);
        refundView = view.findViewById(R.id.refund);
        balanceView = view.findViewById(R.id.balance);
        moneyView = view.findViewById(R.id.money);
        depositView = view.findViewById(R.id.deposit);
        bankCardView = view.findViewById(R.id.bank_card);
        cartView = view.findViewById(R.id.cart);
        auction = view.findViewById(R.id.auction);
        auctionAuthentication = view.findViewById(R.id.auction_authentication);
        live = view.findViewById(R.id.live);
        collection = view.findViewById(R.id.collection);
        vipView = view.findViewById(R.id.vip);
        coupon = view.findViewById(R.id.coupon);
        commonProblemView = view.findViewById(R.id.common_problen);
        complaintView = view.findViewById(R.id.complaint);
        contactView = view.findViewById(R.id.contact);
        versionView = view.findViewById(R.id.version);
        versionCodeView = view.findViewById(R.id.version_code);
        sellerView = view.findViewById(R.id.seller);
        sellerAnchor = view.findViewById(R.id.seller_anchor);
        vipContainer = view.findViewById(R.id.vip_item_container);
        member = view.findViewById(R.id.member);
        notMember = view.findViewById(R.id.not_member);
        vipLevelText = view.findViewById(R.id.vip_level);
        levelImg = view.findViewById(R.id.level_img);
        certification = view.findViewById(R.id.authentication);
        pigeonManager = view.findViewById(R.id.pigeon_manager);
        auctionManager = view.findViewById(R.id.auction_manager);
        orderManager = view.findViewById(R.id.order_manager);
        exhibition = view.findViewById(R.id.exhibition);
        scrollView = view.findViewById(R.id.n_scroll_view);
        layoutMyLevel = view.findViewById(R.id.layout_my_level);
        headView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        setting.setOnClickListener(this);
        msgView.setOnClickListener(this);
        privateMsgView.setOnClickListener(this);
        blogView.setOnClickListener(this);
        noPayView.setOnClickListener(this);
        noDeliveryView.setOnClickListener(this);
        deliveryView.setOnClickListener(this);
        noCommentView.setOnClickListener(this);
        refundView.setOnClickListener(this);
        balanceView.setOnClickListener(this);
        depositView.setOnClickListener(this);
        bankCardView.setOnClickListener(this);
        cartView.setOnClickListener(this);
        auction.setOnClickListener(this);
        auctionAuthentication.setOnClickListener(this);
        live.setOnClickListener(this);
        collection.setOnClickListener(this);
        vipView.setOnClickListener(this);
        commonProblemView.setOnClickListener(this);
        complaintView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        sellerView.setOnClickListener(this);
        coupon.setOnClickListener(this);
        vipContainer.setOnClickListener(this);


        certification.setOnClickListener(this);
        pigeonManager.setOnClickListener(this);
        auctionManager.setOnClickListener(this);
        orderManager.setOnClickListener(this);
        exhibition.setOnClickListener(this);
        layoutMyLevel.setOnClickListener(this);

        // These views are only clicked, never updated, so they are looked up here without being
        // kept in fields.
        findViewById(R.id.follow).setOnClickListener(this);
        findViewById(R.id.fans).setOnClickListener(this);
        findViewById(R.id.gp).setOnClickListener(this);
        findViewById(R.id.gp_deposit).setOnClickListener(this);
        findViewById(R.id.my_credit).setOnClickListener(this);
        findViewById(R.id.my_contribution).setOnClickListener(this);
        findViewById(R.id.ad).setOnClickListener(this);
        findViewById(R.id.loft).setOnClickListener(this);
        findViewById(R.id.loft).setOnClickListener(this);

        // Every counter badge uses the same style: red fill, white text at size 10 in dp, a thin
        // white stroke, and placement at the top end of its target. The QBadgeView library draws
        // no badge for a count of 0.
        msgBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(msgView)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031).setBadgeTextColor(0xffffffff).stroke(0xffffffff, 1, false)
                .setBadgeGravity(Gravity.TOP | Gravity.END);
        privateMsgBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(privateMsgView)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031).setBadgeTextColor(0xffffffff).stroke(0xffffffff, 1, false)
                .setBadgeGravity(Gravity.TOP | Gravity.END);
        noPayBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(noPayView)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031).setBadgeTextColor(0xffffffff).stroke(0xffffffff, 1, false)
                .setBadgeGravity(Gravity.TOP | Gravity.END);
        noDeliveryBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(noDeliveryView)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031).setBadgeTextColor(0xffffffff).stroke(0xffffffff, 1, false)
                .setBadgeGravity(Gravity.TOP | Gravity.END);
        deliveryBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(deliveryView)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031).setBadgeTextColor(0xffffffff).stroke(0xffffffff, 1, false)
                .setBadgeGravity(Gravity.TOP | Gravity.END);
        noCommentBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(noCommentView)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031).setBadgeTextColor(0xffffffff).stroke(0xffffffff, 1, false)
                .setBadgeGravity(Gravity.TOP | Gravity.END);
        refundBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(refundView)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031).setBadgeTextColor(0xffffffff).stroke(0xffffffff, 1, false)
                .setBadgeGravity(Gravity.TOP | Gravity.END);
        // The seller badge sits on sellerAnchor, centred vertically at the end with a 10 dp
        // offset, rather than in the top corner like the others.
        sellerOrderNumBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(sellerAnchor)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xffdf3031).setBadgeTextColor(0xffffffff).setGravityOffset(10, 10, true).stroke(0xffffffff, 1, false)
                .setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Shows the installed version name once per view creation; the version record from
        // checkNewVersion does not change this label.
        versionCodeView.setText(AppUtils.getAppVersionName(getApplicationContext()));

    }

    /**
     * Runs on every lazy resume. Without a session it calls logout(), which resets the views and
     * also clears the TaskManager and RongIM sessions. With a session it refreshes the avatar and
     * name from the cached User, then fires independent user-info, order-count and chat-unread
     * requests.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (!TaskManager.getInstance().isLogin()) {
            logout();
        } else {
            // optionalCircleCrop crops the avatar to a circle when a transformation can be
            // applied.
            RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), TaskManager.getInstance().
                    getUser().headImg, headView, requestOptions);

            nickNameView.setText(TaskManager.getInstance().getUser().nickName);
            // The unread count needs the official account ID, so when rongyun is missing the
            // account fetch runs first and requests the count itself on success.
            if (rongyun == null) {
                getSystemRongYunAccount();
            } else {
                getOfficialUnReadMessage();
            }
            // getUserInfo and getOrderNums run in parallel with no ordering between their replies;
            // each one updates its own views.
            getUserInfo();
            getOrderNums();
        }
    }

    /**
     * Does the same refresh as onResumeLazy, triggered when the tab is selected in the host, so
     * switching back to this tab also reloads the counters.
     */
    @Override
    public void onFragmentSelected() {
        if (!TaskManager.getInstance().isLogin()) {
            logout();
        } else {
            RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), TaskManager.getInstance().
                    getUser().headImg, headView, requestOptions);
            nickNameView.setText(TaskManager.getInstance().getUser().nickName);
            if (rongyun == null) {
                getSystemRongYunAccount();
            } else {
                getOfficialUnReadMessage();
            }

            getUserInfo();
            getOrderNums();
        }
    }

    /**
     * Unregisters the chat observer before teardown, so RongIM stops calling back into a fragment
     * whose badge views are gone.
     */
    @Override
    public void onDestroy() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
        super.onDestroy();
    }

    /**
     * Copies mUserInfo into the views; it must only run after mUserInfo is set, as getUserInfo
     * does just before calling it. The message badge is set to the server count alone here; the
     * chat observer adds the chat total on its next callback.
     */
    private void setView() {
        followView.setVisibility(View.VISIBLE);
        fansView.setVisibility(View.VISIBLE);
        followView.setText(String.valueOf(mUserInfo.concernNums));
        fansView.setText(String.valueOf(mUserInfo.beConcernedNums));
        msgBadgeView.setBadgeNumber(mUserInfo.unDealMessageNums);
        // money is held in cents; for example 12345 / 100.00 = 123.45, which is formatted as
        // "¥123.45" with two decimals.
        moneyView.setText(String.format("\u00A5%.2f", mUserInfo.money / 100.00));
        nickNameView.setText(mUserInfo.nickName);
        sellerOrderNumBadgeView.setBadgeNumber(mUserInfo.sellerOrderNums);
        // Level V0 means a non-member: only the notMember block is shown. Every other value,
        // including unknown ones, shows the member block.
        if ("MEMBER_LEVEL_V0".equals(mUserInfo.memberLevelEnum)) {
            notMember.setVisibility(View.VISIBLE);
            member.setVisibility(View.GONE);
        } else {
            notMember.setVisibility(View.GONE);
            member.setVisibility(View.VISIBLE);
        }

        // Each known level picks a drawable, label, text color and level image. An unrecognised
        // level string matches no branch, so the previous badge and text stay in place.
        if ("MEMBER_LEVEL_V0".equals(mUserInfo.memberLevelEnum)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_vip_level_not);
            vipLevelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vipLevelText.setText("非会员");
            vipLevelText.setTextColor(getResources().getColor(R.color.text_vip_not));
            levelImg.setVisibility(View.GONE);
        } else if ("MEMBER_LEVEL_V1".equals(mUserInfo.memberLevelEnum)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_vip_level_bronze);
            vipLevelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vipLevelText.setText("青铜会员");
            vipLevelText.setTextColor(getResources().getColor(R.color.text_vip_bronze));
            Glide.with(this).load(R.mipmap.ic_vip_level_1).into(levelImg);
            levelImg.setVisibility(View.VISIBLE);
        } else if ("MEMBER_LEVEL_V2".equals(mUserInfo.memberLevelEnum)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_vip_level_diamond);
            vipLevelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vipLevelText.setText("白银会员");
            vipLevelText.setTextColor(getResources().getColor(R.color.text_vip_silver));
            Glide.with(this).load(R.mipmap.ic_vip_level_2).into(levelImg);
            levelImg.setVisibility(View.VISIBLE);
        } else if ("MEMBER_LEVEL_V3".equals(mUserInfo.memberLevelEnum)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_vip_level_gold);
            vipLevelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vipLevelText.setText("黄金会员");
            vipLevelText.setTextColor(getResources().getColor(R.color.text_vip_gold));
            Glide.with(this).load(R.mipmap.ic_vip_level_3).into(levelImg);
            levelImg.setVisibility(View.VISIBLE);
        } else if ("MEMBER_LEVEL_V4".equals(mUserInfo.memberLevelEnum)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_vip_level_platinum);
            vipLevelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vipLevelText.setText("铂金会员");
            vipLevelText.setTextColor(getResources().getColor(R.color.text_vip_platinum));
            Glide.with(this).load(R.mipmap.ic_vip_level_4).into(levelImg);
            levelImg.setVisibility(View.VISIBLE);
        } else if ("MEMBER_LEVEL_V5".equals(mUserInfo.memberLevelEnum)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_vip_level_diamond);
            vipLevelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vipLevelText.setText("钻石会员");
            vipLevelText.setTextColor(getResources().getColor(R.color.text_vip_diamond));
            Glide.with(this).load(R.mipmap.ic_vip_level_5).into(levelImg);
            levelImg.setVisibility(View.VISIBLE);
        }



        // Made visible after the level branches, because logout hides it and a refresh must bring
        // it back.
        vipLevelText.setVisibility(View.VISIBLE);

    }

    /**
     * The login state is read once per tap. Most cases record an analytics event and then either
     * open a screen or call login. The help, contact, version, ad and level entries skip the login
     * check. A few cases start further work (seller, VIP container, GP, publish) instead of
     * opening a screen directly.
     */
    @Override
    public void onClick(View v) {
        boolean isLogin = TaskManager.getInstance().isLogin();
        switch (v.getId()) {
            case R.id.auction:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_myauction");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionParticipationActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.auction_authentication:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_auctionauth");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionAndLiveAuthenticationActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.live:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_live");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LiveCenterActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.common_problen:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_other_qanda");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), UseHelpActivity.class);
                break;
            case R.id.complaint:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_other_advice");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ReportActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.balance:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_accbalance");
                if (isLogin) {
                    // Passes mUserInfo as it stands, which can still be null if the user-info
                    // reply has not arrived yet.
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AccountBalanceActivity.class, mUserInfo);
                } else {
                    login();
                }
                break;
            case R.id.bank_card:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_mybankcard");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BankCardActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.collection:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_mycollect");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), CollectionActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.head_view:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage");
                if (isLogin) {
                    // The avatar, nickname and showroom taps all open the same personal exhibition
                    // page for the current user, with mode 1.
                    TaskManager.getInstance().personalExhibition(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, 1);
                } else {
                    login();
                }
                break;
            case R.id.nick_name:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage");
                if (isLogin) {
                    TaskManager.getInstance().personalExhibition(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, 1);
                } else {
                    login();
                }
                break;
            case R.id.setting:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_set");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WeiboSettingActivity.class, mUserInfo);
                } else {
                    login();
                }
                break;
            case R.id.msg:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_message");
                if (isLogin) {
                    conversationList();
                } else {
                    login();
                }
                break;
            // No analytics event is logged here. When the official account is not loaded yet, this
            // tap only starts the fetch; the conversation opens on a later tap, once rongyun is
            // set.
            case R.id.private_msg:
                if (TaskManager.getInstance().isLogin()) {
                    if (rongyun == null) {
                        getSystemRongYunAccount();
                    } else {
                        ChatRoomKit.startConversation(activity, rongyun.eUserId, rongyun.nickName);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.blog:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_showroom");
                if (isLogin) {
                    TaskManager.getInstance().personalExhibition(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, 1);
                } else {
                    login();
                }
                break;
            case R.id.follow:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_follow");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), FollowActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.fans:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_fans");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), FansActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.no_pay:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_myorder_unpay");
                if (isLogin) {
                    // The unpaid entry opens the buyer order screen without an index extra, while
                    // the other order entries pass index 1, 2, 20 and 3 respectively.
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), MaijiaOrderActivity.class);
                    startActivity(intent);
                } else {
                    login();
                }
                break;
            case R.id.no_delivery:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_myorder_undelivered");
                if (isLogin) {
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), MaijiaOrderActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else {
                    login();
                }
                break;
            case R.id.delivery:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_myorder_delivered");
                if (isLogin) {
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), MaijiaOrderActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                } else {
                    login();
                }
                break;
            case R.id.no_comment:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_myorder_uneval");
                if (isLogin) {
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), MaijiaOrderActivity.class);
                    intent.putExtra("index", 20);
                    startActivity(intent);
                } else {
                    login();
                }
                break;
            case R.id.refund:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_myorder_refund");
                if (isLogin) {
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), MaijiaOrderActivity.class);
                    intent.putExtra("index", 3);
                    startActivity(intent);
                } else {
                    login();
                }
                break;
            case R.id.cart:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_cart");

                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), GeyaoCartActivity.class);
                } else {
                    login();
                }
                break;
            // Unlike most cases, the analytics event here is logged only when the user is logged
            // in.
            case R.id.deposit:
                if (isLogin) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_cashdeposit_buyer");//买家保证金
                    ActivityUtil.startActivity(getActivity(), DepositBuyerActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.coupon:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_coupon");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MyCouponActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.version:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_other_update");
                checkNewVersion();
                break;
            case R.id.vip:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_vip");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), VipCenterActivity.class);
                } else {
                    login();
                }
                break;
            case R.id.contact:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_other_contract");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ContactActivity.class);
                break;
            case R.id.seller://卖家中心
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller");
                if (isLogin) {
                    // Without user info, this tap only re-requests it and returns, so the user
                    // must tap again once it loads. The seller screen receives sellerOrderNums,
                    // which is why mUserInfo is required.
                    if (mUserInfo == null) {
                        getUserInfo();
                        return;
                    }
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerCenterActivity.class, mUserInfo.sellerOrderNums);
                } else {
                    login();
                }
                break;
            case R.id.vip_item_container:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_myvip");
                if (isLogin) {
                    if (mUserInfo == null) {
                        getUserInfo();
                        return;
                    }

                    // Non-members (V0) go to the VIP purchase centre; any other level goes to the
                    // member's own VIP page.
                    if ("MEMBER_LEVEL_V0".equals(mUserInfo.memberLevelEnum)) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), VipCenterActivity.class);
                    } else {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MyVipActivity.class);
                    }

                } else {
                    login();
                }
                break;

            case R.id.gp://我的GP
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_myshed");
                if (isLogin) {
                    // The GP entry does not open a screen directly: getSponsor decides which
                    // dialog to show based on how many sponsors the server returns.
                    getSponsor();
                } else {
                    login();
                }
                break;

            case R.id.gp_deposit://GP保证金
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_shedmoney");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftAuctionLoftListActivity.class);
                } else {
                    login();
                }

                break;
            case R.id.my_credit:
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MyCreditActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.my_contribution:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_submission");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MyContributionActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.authentication:
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuthenticationListActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.pigeon_manager:
                if (isLogin) {
                    // publishType is set before publishPigeon because the rest of that flow is
                    // asynchronous; the permission and upload callbacks read it later to choose
                    // the destination screen.
                    publishType = 14;
                    publishPigeon();
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.auction_manager:
                if (isLogin) {
                    publishType = 13;
                    publishPigeon();
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.order_manager:
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalejiaOrderActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.loft:
                if (isLogin) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_Pigeonmanage");
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.exhibition:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_showbackstage");
                if (isLogin) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MyExhibitionHallActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.ad:
                // Opens a fixed web page inside WebViewActivity; no login is required.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, "http://m.app.example/wap/personal/ad.html");
                break;
            case R.id.layout_my_level:
                // Uses the fragment's own startActivity with a plain intent, bypassing
                // ActivityUtil and the login check.
                startActivity(new Intent(getContext(), LevelPrivilegeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Requests the buyer order counters. On success the reply's value map is copied field by field
     * into an OrderNums through ReflectUtil, and each count drives one of the five buyer badges. A
     * non-success status shows the server's message as a toast; a transport error shows the
     * generic network message.
     */
    private void getOrderNums() {
        RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class)
                .queryNums(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            OrderNums orderNums = new OrderNums();
                            ReflectUtil.mapToObject((Map<String, Object>) baseBean.getValue(), orderNums);
                            noPayBadgeView.setBadgeNumber(orderNums.waitPayNum);
                            noDeliveryBadgeView.setBadgeNumber(orderNums.waitSendGoodNum);
                            deliveryBadgeView.setBadgeNumber(orderNums.alreadySendGoodNum);
                            noCommentBadgeView.setBadgeNumber(orderNums.waitCommentNum);
                            refundBadgeView.setBadgeNumber(orderNums.drawBackGoodNum);
                        } else {
                            showToast((String) baseBean.getValue());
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
     * Resets every profile view and badge to the logged-out state, then ends both the app session
     * and the RongIM session. It requires the host to be HomeActivity: it clears the home badge
     * and reaches the fragment at index 3 of the host's fragment list, casting it to
     * SearchFragment. mUserInfo is cleared last, so later observer callbacks count only chats.
     */
    private void logout() {
        Glide.with(TaskManager.getInstance().getCurrentContext()).load(R.mipmap.default_head_view).into(headView);
        nickNameView.setText("登录");
        moneyView.setText("");
        followView.setVisibility(View.GONE);
        fansView.setVisibility(View.GONE);
        msgBadgeView.setBadgeNumber(0);
        privateMsgBadgeView.setBadgeNumber(0);
        noPayBadgeView.setBadgeNumber(0);
        noDeliveryBadgeView.setBadgeNumber(0);
        deliveryBadgeView.setBadgeNumber(0);
        noCommentBadgeView.setBadgeNumber(0);
        refundBadgeView.setBadgeNumber(0);
        sellerOrderNumBadgeView.setBadgeNumber(0);
        vipLevelText.setVisibility(View.GONE);
        notMember.setVisibility(View.VISIBLE);
        member.setVisibility(View.GONE);
        levelImg.setVisibility(View.GONE);
        // The session is cleared after the views reset. Because onResumeLazy calls this method
        // whenever no login exists, a logged-out resume also runs these teardown calls.
        TaskManager.getInstance().logout();
        RongIM.getInstance().logout();
        ((HomeActivity) getActivity()).setBadgeGone();
        ((SearchFragment) (((HomeActivity) getActivity()).getSupportFragmentManager().getFragments().get(3))).removeSearchWebviewFragment();
        ((SearchFragment) (((HomeActivity) getActivity()).getSupportFragmentManager().getFragments().get(3))).mMember = null;
        mUserInfo = null;
    }

    /**
     * Used by most onClick cases; other cases call TaskManager.login() directly, which has the
     * same effect.
     */
    private void login() {
        TaskManager.getInstance().login();
    }

    /**
     * Checks for a newer build. A loading dialog covers the request and is dismissed on either
     * completion or error. A newer server version leads either to the install offer or to the
     * download dialog; an equal or older one only shows a toast. mVersion is stored before either
     * branch because later dialogs read it.
     */
    private void checkNewVersion() {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .loadNewestVersionInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在检查新版本", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            Version version = new Version();
                            ReflectUtil.mapToObject((Map<String, Object>) baseBean.getValue(), version);
                            mVersion = version;
                            // Compares the installed version code with the server number. Example:
                            // installed 56 and server 57 means an update is available; 57 against
                            // 57 shows the "already the latest version" toast.
                            if (AppUtils.getAppVersionCode(TaskManager.getInstance().getCurrentContext()) < version.androidCurrentVersionNum) {
                                // The package name is derived from the version number. Example:
                                // version 57 becomes "<external files>/apk/belrorel_57.apk". If
                                // that file already exists, installation is offered instead of a
                                // second download.
                                file = new File(getActivity().getExternalFilesDir("apk") + "/belrorel_" + version.androidCurrentVersionNum + ".apk");
                                if (file.exists()) {
                                    // The first button installs the existing package. The second
                                    // drops the file reference and closes the dialog, so the next
                                    // check looks on disk again.
                                    StyledDialog.buildMdAlert(getActivity(), "版本更新", "新版本已完成下载，是否现在安装新版本", new MyDialogListener() {
                                        @Override
                                        public void onFirst() {
                                            AppUtils.installApp(getActivity(), file, false);
                                        }

                                        @Override
                                        public void onSecond() {
                                            file = null;
                                            StyledDialog.dismiss();
                                        }
                                    }).show();
                                } else {
                                    downloadNewVersion(version);
                                }
                            } else {
                                showToast("当前已经是最新版本");
                            }
                        } else {
                            showToast((String) baseBean.getValue());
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
     * Shows the release notes with cancel and OK buttons. OK downloads at once if all three media
     * permissions are granted; otherwise it shows the permission tips first. The OK handler reads
     * mVersion rather than the parameter; checkNewVersion sets both to the same object just before
     * calling this method.
     */
    private void downloadNewVersion(Version version) {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_check_update_version, null);

        ((TextView) view.findViewById(R.id.title)).setText("检测到新版本");
        ((TextView) view.findViewById(R.id.content)).setText(version.versionDetail);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XXPermissions.isGranted(activity, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                    download(mVersion);
                } else {
                    showStoragePermissionTipsDialog(false);
                }
            }
        });

        // Kept in the dialog field so that download() and the cancel button can close it.
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * Shows an explanation, and only on its button starts the real permission request, with a top
     * banner that repeats the reason. Full grant starts the download; partial grant shows a toast;
     * denial offers the browser fallback. The banner is dismissed in every callback, and the tip
     * dialog closes as soon as the request starts.
     */
    private void showStoragePermissionTipsDialog(boolean showOpenSetting) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tipsText = view.findViewById(R.id.text);

        tipsText.setText("请允许搜鸽天下访问您的设备存储，允许权限后才能够进行下载新版本安装包！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("请允许搜鸽天下访问您的设备存储，允许权限后才能够进行下载新版本安装包！");
                XXPermissions.with(activity).permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            download(mVersion);
                        } else {
                            showToast("请允许权限访问您的设备存储，以便您下载更新版本！");
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        failOpenExternalStorage();
                        permissionTopDialogDismiss();
                    }
                });
                // Dismissed straight after the request starts, while the system prompt and the top
                // banner are on screen.
                storagePermissionDialog.dismiss();
            }
        });
        storagePermissionDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    /**
     * Hands the Version to DownloadService as the "data" extra, so the service does the download,
     * then closes the update dialog. The dialog must have been shown by downloadNewVersion first.
     */
    private void download(Version version) {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("data", version);
        getActivity().startService(intent);
        dialog.dismiss();
        showToast("开始下载");
    }

    /**
     * Used when storage permission is denied: explains with a toast, then offers to open the
     * server-provided web download address in a browser through a VIEW intent. The second button
     * does nothing beyond the dialog's own handling.
     */
    private void failOpenExternalStorage() {
        showToast("不能保存下载的安装包到你的手机，请在系统应用设置中打开访问存储器的权限，然后更新app");
        StyledDialog.buildMdAlert(getActivity(), "提示", "使用浏览器进行下载更新新版本", new MyDialogListener() {
            @Override
            public void onFirst() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(mVersion.androidWebSiteDownloadUrl);
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }

    /**
     * Loads the official chat account. On success it stores the account, registers its name and
     * avatar with ChatRoomKit for the chat screens, and immediately requests its unread count.
     * Failures are ignored, so rongyun stays null and the next resume, selection or
     * private-message tap tries again.
     */
    private void getSystemRongYunAccount() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject((Map<String, Object>) baseBean.getValue(), rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
                            getOfficialUnReadMessage();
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
     * Requires rongyun to be set; both callers check this first. It reads the unread count of the
     * private conversation with the official account, and a RongIM error clears the badge to 0
     * instead of keeping a stale number.
     */
    private void getOfficialUnReadMessage() {
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, rongyun.eUserId, new RongIMClient.ResultCallback<Integer>() {
            @Override

            public void onSuccess(Integer integer) {
                privateMsgBadgeView.setBadgeNumber(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                privateMsgBadgeView.setBadgeNumber(0);
            }
        });
    }

    /**
     * Refreshes the profile. On success it re-registers the chat observer, stores and displays the
     * info, syncs the member degree into the stored User, and may show the level-up dialog. A
     * "forbidden" status logs the user out; other statuses and transport errors leave the current
     * display unchanged.
     */
    private void getUserInfo() {
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (userInfo.status.equals("success")) {
                            // Removing before adding means repeated refreshes always leave a
                            // single registration, rather than one more observer for every resume.
                            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
                            RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, Conversation.ConversationType.PRIVATE);
                            mUserInfo = userInfo;
                            setView();
                            User user = TaskManager.getInstance().getUser();
                            // With no stored User there is nothing to sync, so the level-up check
                            // below is skipped as well.
                            if (user == null) {
                                return;
                            }
                            // Writes back only when the stored degree is empty or differs.
                            // Example: stored "" and server "V2" saves "V2"; stored "V2" and
                            // server "V2" causes no write.
                            if (TextUtils.isEmpty(user.memberDegree)
                                    || !user.memberDegree.equals(userInfo.memberDegree)) {
                                user.memberDegree = userInfo.memberDegree;
                                TaskManager.getInstance().setUser(user);
                            }
                            // Shown only when the server flags an upgrade, the tab is visible and
                            // privilege data is present. The second argument is true when the gift
                            // list has at least one entry. The server is then told the dialog was
                            // shown.
                            if (userInfo.isUpgradeShow() && visibleToUser && userInfo.getLivePrivilege() != null) {
                                LevelUpDialogFragment
                                        .getInstance(userInfo.livePrivilege.level, userInfo.getLivePrivilege().giftList == null || userInfo.getLivePrivilege().giftList.size() <= 0 ? false : true, userInfo.getLivePrivilege().enterEffect, userInfo.getLivePrivilege().levelSkin)
                                        .show(getChildFragmentManager(), "LevelUpDialogFragment");
                                callServerShowedLevelDialog();
                            }
                        } else if (userInfo.status.equals("forbidden")) {
                            logout();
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
     * Reports that the level-up dialog was displayed. It is skipped when logged out, and the reply
     * is ignored. The request is bound to the fragment's DESTROY event, so its result is dropped
     * once the fragment is destroyed.
     */
    private void callServerShowedLevelDialog() {
        if (!TaskManager.getInstance().isLogin()) return;
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .showedLevelDialog(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(bean -> {

                });
    }


    /**
     * Shows a single-button notice about the phone-state permission. The isShowing check stops a
     * second copy while one is already open.
     */
    private void showSettingPermissionDialog() {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_popularize, null);
            TextView titleView = view.findViewById(R.id.title);
            TextView contentView = view.findViewById(R.id.content);

            Button button = view.findViewById(R.id.ok);
            titleView.setText("提示");
            contentView.setText("发布定价鸽或拍卖需先获取手机状态权限,您需要到系统设置里打开\u201c手机状态\u201d或\u201c电话\u201d的权限");

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });

            permissionDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
        }
    }

    /**
     * Holds epoch milliseconds, seeded with device time in onCreateViewLazy and replaced by the
     * server value when getServerCurrentTime succeeds.
     */
    private long currentServerTime; //服务器当前时间，用于判断商户绑定是否过期


    /**
     * Sellers whose WX application is FINISH go straight to the permission check. Others are
     * blocked once the merchant-binding deadline has passed. Example: if the deadline string
     * parses to D milliseconds and currentServerTime is D + 1, the expiry dialog appears instead
     * of publishing.
     */
    private void publishPigeon() {//发布鸽子
        if (TaskManager.getInstance().getUser().wxApplyStateEnum == WXApplyStateEnum.FINISH) {
            hasPermission();
        } else {
            // The deadline is parsed with the pattern "yyyy年MM月dd日", so
            // SGTXConfig.MERCHANT_BIND_EXPIRE_DATE must be written in that format for the
            // comparison to mean anything.
            if (TimeUtils.string2Millis(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE, "yyyy年MM月dd日") < currentServerTime) {//商户绑定截止时间已过
                showBindAccountExpireTipsDialog();
            } else {
                hasPermission();
            }
        }
    }

    /**
     * Publishing needs phone state plus all three media permissions. If every one is granted, the
     * device info upload runs at once; otherwise a tips dialog explains before any system prompt
     * appears.
     */
    private void hasPermission() {
        if (XXPermissions.isGranted(activity, Permission.READ_PHONE_STATE, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
            uploadDeviceInfo();
        } else {
            showPermissionTipsDialog("发布定价鸽或拍卖鸽需先允许手机状态权限、\n存储权限方便您从相册中选取鸽子照片或视频\n和定位权限以获取您的所在省份或地区");
        }
    }


    /**
     * The tips button starts the system request and then closes this dialog.
     */
    private void showPermissionTipsDialog(String tips) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tipsText = view.findViewById(R.id.text);

        tipsText.setText(tips);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission("允许访问手机状态");
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }


    /**
     * Shows a top banner with the reason, then requests phone state and the three media
     * permissions. Full grant continues to the device upload. A partial grant or a denial shows a
     * retry dialog chosen by publishType, and its confirm button calls this method again, so the
     * user can keep retrying until they grant or cancel.
     */
    private void requestPermission(String tips) {
        showTopPermissionDialog(tips);
        XXPermissions.with(activity).permission(Permission.READ_PHONE_STATE)
                .permission(Permission.READ_MEDIA_IMAGES)
                .permission(Permission.READ_MEDIA_VIDEO)
                .permission(Permission.READ_MEDIA_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The banner is removed before any follow-up dialog, so it never covers
                        // the retry prompt.
                        permissionTopDialogDismiss();
                        if (all) {
                            uploadDeviceInfo();
                        } else {
                            if (publishType == 13) {
                                showAuctionPermissionDialog();
                            }
                            if (publishType == 14) {
                                showSalePermissionDialog();
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        permissionTopDialogDismiss();
                        if (publishType == 13) {
                            showAuctionPermissionDialog();
                        }
                        if (publishType == 14) {
                            showSalePermissionDialog();
                        }
                    }
                });
    }

    /**
     * Explains that the merchant binding has expired; the action button closes the dialog and
     * opens the seller wallet, and the close button only dismisses it.
     */
    public void showBindAccountExpireTipsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_seller_center_merchant_bind_expire, null);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountExpireTipsDialog.dismiss();
            }
        });

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountExpireTipsDialog.dismiss();
                ActivityUtil.startActivity(activity, SellerWalletActivity.class);
            }
        });
        bindAccountExpireTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    /**
     * The retry prompt for auction publishing. The isShowing guard stops a duplicate when
     * permission callbacks fire while one is already open.
     */
    private void showAuctionPermissionDialog() {
        if (auctionDialog == null || !auctionDialog.isShowing()) {
            auctionDialog = StyledDialog.buildMdAlert(activity, "提示", "发布拍卖需先获取手机状态权限", new MyDialogListener() {
                @Override
                public void onFirst() {
                    requestPermission("发布拍卖需先获取手机状态权限");
                    auctionDialog.dismiss();
                }

                @Override
                public void onSecond() {
                    auctionDialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * The retry prompt for fixed-price publishing, guarded against duplicates in the same way as
     * the auction prompt.
     */
    private void showSalePermissionDialog() {
        if (saleDialog == null || !saleDialog.isShowing()) {
            saleDialog = StyledDialog.buildMdAlert(activity, "提示", "发布定价鸽需先获取手机状态权限", new MyDialogListener() {
                @Override
                public void onFirst() {
                    requestPermission("发布定价鸽需先获取手机状态权限");
                    saleDialog.dismiss();
                }

                @Override
                public void onSecond() {
                    saleDialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * status comes from the device-upload reply and indexes both three-entry arrays, so only 1 and
     * 2 are meaningful and index 0 is a blank placeholder. 1 leads to real-name verification; 2
     * leads to the authentication progress screen.
     */
    private void needAuthenticationDialog(int status) {
        if (needAuthenticationDialog == null || !needAuthenticationDialog.isShowing()) {
            String[] title = {"", "为了平台买卖双方更加合理规范，您需要通过我们的商家认证才能发布哦", "由于你所提交的商家认证正在审核或审核未通过，目前无法发布"};
            String[] btn = {"", "去认证", "查看认证进度"};
            View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
            TextView content = view.findViewById(R.id.content);
            content.setText(title[status]);
            TextView ok = view.findViewById(R.id.ok);
            ok.setText(btn[status]);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status == 1) {//去认证
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), RealNameVerifyActivity.class);
                    } else {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionAndLiveAuthenticationActivity.class);
                    }
                    needAuthenticationDialog.dismiss();
                }
            });

            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needAuthenticationDialog.dismiss();
                }
            });

            needAuthenticationDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
        }
    }

    /**
     * Sends the user key and device OAID. A success reply with value 0 opens the auction or sale
     * manager according to publishType. A non-zero value shows the authentication dialog with that
     * value as its status. Non-success replies and errors produce no visible result.
     */
    private void uploadDeviceInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .saveCode(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Integer>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Integer> integerBaseBean) {
                        if (integerBaseBean.status.equals("success")) {
                            if (integerBaseBean.value == 0) {
                                if (publishType == 13) {//拍卖
                                    auction();
                                }
                                if (publishType == 14) {//定价鸽
                                    sale();
                                }
                            } else {
                                needAuthenticationDialog(integerBaseBean.value);
                            }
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
     * Fetches the server clock once per view creation for the merchant-deadline check. The request
     * is bound to DESTROY so a late reply cannot touch a destroyed fragment, and a failure keeps
     * the device-time seed.
     */
    private void getServerCurrentTime() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getServerCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Long> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            currentServerTime = baseBean.value;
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
     * Final step of the auction publish flow, reached only through uploadDeviceInfo with
     * publishType 13.
     */
    private void auction() {
        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionManageActivity.class);
    }

    /**
     * Final step of the fixed-price publish flow, reached only through uploadDeviceInfo with
     * publishType 14.
     */
    private void sale() {
        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SaleManagerMenuActivity.class);
    }

    private void conversationList() {
        ChatRoomKit.startConversationList(activity);
    }

    /**
     * These fields are assigned in initView along with the rest, although they are declared here.
     */
    TextView moneyView;
    View depositView;
    RelativeLayout layoutMyLevel;

    /**
     * Loads the user's GP sponsors behind a loading dialog, which is dismissed on both reply and
     * error. A null or empty list shows a toast, exactly one sponsor goes straight to the system
     * choice sheet, and two or more open the selection list first.
     */
    private void getSponsor() {

        RetrofitProvider.provideRetrofitInstance(0)
                .create(QRPService.class)
                .sponsor(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<List<QRPSponsor>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<QRPSponsor>> listBaseBean) {
                        StyledDialog.dismissLoading();
                        if ("success".equals(listBaseBean.status)) {
                            if (listBaseBean.value == null || listBaseBean.value.isEmpty()) {
                                showToast("暂未添加公棚");
                            } else {
                                if (listBaseBean.value.size() == 1) {
                                    showSystemSelectDialog(listBaseBean.value.get(0));
                                } else {
                                    showSponsorDialog(listBaseBean.value);
                                }
                            }
                        } else {
                            showToast(listBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Lists the sponsors; tapping a row closes this list before opening the choice sheet for that
     * sponsor, so only one of the two dialogs is on screen. The close button only dismisses the
     * list.
     */
    private void showSponsorDialog(List<QRPSponsor> sponsorList) {
        ItemMyGP_SponsorAdapter adapter = new ItemMyGP_SponsorAdapter(sponsorList);
        View view = getLayoutInflater().inflate(R.layout.dialog_my_gp_sponsor, null);
        Dialog sponsorDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The sponsor is read back from the adapter's own data at the tapped position, not
                // from sponsorList.
                QRPSponsor sponsor = (QRPSponsor) adapter.getData().get(position);
                sponsorDialog.dismiss();
                showSystemSelectDialog(sponsor);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorDialog.dismiss();
            }
        });
    }

    /**
     * Bottom sheet with three choices, which open the same pigeon list. Each passes the sponsor as
     * "data" and the ENTER, CLEAR or VIDEO enum name as "string", then closes the sheet. The local
     * dialog shadows the dialog field, so the update dialog reference is untouched.
     */
    private void showSystemSelectDialog(QRPSponsor sponsor) {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_qrp_system_select, null, false);
        Dialog dialog = StyledDialog.buildCustomBottomSheet((Activity) TaskManager.getInstance().getCurrentContext(), view).show();
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.rp).setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString("string", EnterClearShedEnum.ENTER.name());
            b.putSerializable("data", sponsor);
            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), QRPPigeonListActivity.class, b);
            dialog.dismiss();
        });
        view.findViewById(R.id.qp).setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString("string", EnterClearShedEnum.CLEAR.name());
            b.putSerializable("data", sponsor);
            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), QRPPigeonListActivity.class, b);
            dialog.dismiss();
        });
        view.findViewById(R.id.ts).setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString("string", EnterClearShedEnum.VIDEO.name());
            b.putSerializable("data", sponsor);
            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), QRPPigeonListActivity.class, b);
            dialog.dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(view1 -> dialog.dismiss());
    }

    /**
     * The top banner shown during a system permission prompt; it is null whenever no banner is
     * showing.
     */
    private Dialog permissionTopDialog;

    /**
     * Shows a full-width banner at the top with the reason for the permission. Each call replaces
     * the field, so only the most recent banner can be dismissed through it.
     */
    private void showTopPermissionDialog(String tips) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);

        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);

        ((TextView) view.findViewById(R.id.content)).setText(tips);
    }

    /**
     * The null check and reset make repeated calls harmless, since several permission callbacks
     * call this method.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }


}
