/*
 * Shows the detail screen for one mall goods record and lets the user favourite it, add it to the
 * cart, buy it directly, share it, or contact customer service. onCreate reads a GoodsRecord from
 * the intent extra "data" and passes one of its ids to loadGood. The server's map is copied into
 * that same record, which setView renders, and the first comment page is then requested. Each
 * request runs on the io scheduler, delivers on the main thread, and most show a loading dialog
 * from onStart that onError or onComplete dismisses. Click handling, goodsRecord, the comment
 * paging fields, the reused image views and the cart badge are shared across these methods.
 */
package com.belrorel.souge.ui.mall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.bean.enums.GoodStatus;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.shop.ShopCartParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.mall.fragment.PigeonMedicineAddCartDialogFragment;
import com.belrorel.souge.ui.mall.fragment.PigeonMedicineGetListFragment;
import com.belrorel.souge.ui.sale.pigeon.SalePigeonDetailCommentItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.ShareGeyaoFragment;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoCartActivity;
import com.belrorel.souge.widget.CommentFrame.CommentFrame;
import com.belrorel.souge.widget.GoodsTitleImageView.GoodsTitleImageView;
import com.belrorel.souge.widget.GoodsTitleImageView.VideoImgViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * One onClick handles every view registered in initView, branching on the view id.
 */
public class PigeonMedicineDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView titleText;
    TextView price;
    LinearLayout containerComment;
    LinearLayout commentItemContainer;
    TextView commentTitle;
    TextView content;
    LinearLayout multiImage;
    TextView kefu;
    TextView love;
    ImageView share;
    TextView addCart;
    TextView btn;
    CommentFrame commentFrame;
    View couponContainer;
    TextView couponView;
    View cartBtn;
    TextView expenses;
    GoodsTitleImageView goodsTitleImageView;
    AppBarLayout appBarLayout;
    View titleBar;
    View statusBar;
    View titleBar1;
    View statusBar1;
    View backBtn;
    View shareBtn;
    View homeBtn;
    View home1Btn;
    View xiajiaView;
    /**
     * Zero-based page number of the last comment page requested. The "more" row increments it and
     * a failed request steps it back by one.
     */
    private int commentPageIndex = 0;

    /**
     * Comments from every page loaded so far. Each successful page is appended here, and the whole
     * list is redrawn from it.
     */
    private ArrayList<RecordComment> commentList = new ArrayList<>();

    /**
     * Starts as the record passed in the intent, then loadGood fills it in place from the server.
     * Click handlers read its id and eUserId, so actions before the load finishes use the intent's
     * values.
     */
    private GoodsRecord goodsRecord;
    private Badge cartBadgeView;

    /**
     * Detail image views, one per comma-separated entry of getGoodImg. They are kept between
     * setView calls and reused while the image count stays the same.
     */
    private ImageView[] imageViews;
    /**
     * Loading dialog of the current loadGood request. onStart sets it, and onError or onComplete
     * dismisses it and sets it back to null.
     */
    private Dialog loadDetailDialog;
    /**
     * Set only by getSystemRongYunAccount from the server's account map before a conversation with
     * that account is started.
     */
    private Rongyun rongyun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_medicine_detail);
        initView();
        ImmersedStatusbarUtils.initAfterSetContentView(this, commentFrame);
        // Both placeholder status bars get the system status bar height and the full screen width,
        // so each of the two cross-fading title bars reserves the same space at the top.
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams linearParams = statusBar.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = statusBarHeight;// 高度设为状态栏高度
        linearParams.width = ScreenUtils.getScreenWidth();// 宽度设为屏幕宽度
        statusBar.setLayoutParams(linearParams);
        linearParams = statusBar1.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = statusBarHeight;// 高度设为状态栏高度
        linearParams.width = ScreenUtils.getScreenWidth();// 宽度设为屏幕宽度
        statusBar1.setLayoutParams(linearParams);
        // The badge on the cart button starts at 0 and is only changed through setCartNun. It is
        // built with TaskManager's current context rather than this activity.
        cartBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext())
                .bindTarget(cartBtn)
                .setBadgeNumber(0)
                .setBadgeTextSize(10,true)
                .setBadgeBackgroundColor(Color.WHITE)
                .setBadgeTextColor(0XFFDF3031)
                .stroke(0XFFDF3031,1,false)
                .setBadgeGravity(Gravity.END|Gravity.TOP);
        // The "data" extra must hold a GoodsRecord. If the intent carries no extras, getExtras()
        // returns null and this line throws.
        goodsRecord = (GoodsRecord) getIntent().getExtras().get("data");

        setCustomTitle("鸽药商城");
        setBackListener();

        // The id source is chosen by how the screen was opened. A banner ad sends bannerADId in
        // the second slot. With the "mall_pigeon_medicine" extra, pigeonMedicineGoodId goes in the
        // first slot. Otherwise goodsRecord.id goes in the first slot. The remaining slots always
        // get -1.
        if (goodsRecord.isBannerAd){
            loadGood(-1, goodsRecord.bannerADId,-1);
        }else {
            if (getIntent().hasExtra("mall_pigeon_medicine")) {
                loadGood(goodsRecord.pigeonMedicineGoodId, -1, -1);
            }else {
                loadGood(goodsRecord.id, -1,-1);
            }
        }

        // Restores the title that showBusinessComment hides when the seller comment frame opens.
        commentFrame.setFrameGoneListener(new CommentFrame.IOnCommentFrameGoneListener() {
            @Override
            public void onCommentFrameGone() {
                setCustomTitleVisible();
            }
        });

        // The coupon row and cart badge are filled at once, without waiting for loadGood to
        // return.
        getPigeonMedicineCouponList();
        setCartNun();

        MobclickAgent.onEvent(this, "mall_detail");
        // Cross-fades the two title bars as the app bar scrolls, using alpha = |verticalOffset| /
        // app bar height. For example, a height of 600 and an offset of -150 give 0.25, so
        // titleBar is at 0.25 and titleBar1 at 0.75. The status bar text colour changes only at
        // exactly 1 or exactly 0 and keeps its last setting in between.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float allH = appBarLayout.getHeight();
                float alpha = Math.abs(verticalOffset)/ allH ;
                titleBar.setAlpha(alpha);
                titleBar1.setAlpha(1-alpha);
                if (alpha == 1){
                    BarUtils.setStatusTextColor(true, PigeonMedicineDetailActivity.this);
                }
                if (alpha == 0){
                    BarUtils.setStatusTextColor(false, PigeonMedicineDetailActivity.this);
                }
            }
        });
    }

    /**
     * Binds every view field and registers this activity as their click listener. It has to run
     * before anything else in onCreate touches these fields.
     */
    private void initView(){
        titleText = findViewById(R.id.title_text);
        price = findViewById(R.id.price);
        containerComment = findViewById(R.id.container_comment);
        commentItemContainer = findViewById(R.id.comment_item_container);
        commentTitle = findViewById(R.id.comment_title);
        content = findViewById(R.id.content);
        multiImage = findViewById(R.id.souge_container);
        kefu = findViewById(R.id.tv_shop_detail_kefu);
        love = findViewById(R.id.tv_shop_detail_love);
        share = findViewById(R.id.tv_shop_detail_share);
        addCart = findViewById(R.id.btn_add_shop_car);
        btn = findViewById(R.id.btn);
        commentFrame = findViewById(R.id.comment_frame);
        couponContainer = findViewById(R.id.coupon_container);
        couponView = findViewById(R.id.coupon);
        cartBtn = findViewById(R.id.cart);
        expenses = findViewById(R.id.expenses);
        goodsTitleImageView = findViewById(R.id.img);
        appBarLayout = findViewById(R.id.appbar);
        titleBar = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status_bar);
        titleBar1 = findViewById(R.id.title_bar1);
        statusBar1 = findViewById(R.id.status_bar1);
        backBtn = findViewById(R.id.back);
        shareBtn = findViewById(R.id.share);
        homeBtn = findViewById(R.id.home);
        home1Btn = findViewById(R.id.home1);
        xiajiaView = findViewById(R.id.xj);

        kefu.setOnClickListener(this);
        love.setOnClickListener(this);
        addCart.setOnClickListener(this);
        share.setOnClickListener(this);
        containerComment.setOnClickListener(this);
        btn.setOnClickListener(this);
        couponContainer.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        home1Btn.setOnClickListener(this);
        // home_item has no field; it is looked up here only to route its clicks to onClick.
        findViewById(R.id.home_item).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodsTitleImageView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the seller comment frame opened by showBusinessComment, and only
        // leaves the screen when that frame is not visible.
        if (commentFrame.getVisibility() == View.VISIBLE){
            commentFrame.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the cached user's cargoNums narrowed to int, or 0 when logged out. It runs at
     * start-up, after addToCargo succeeds, and after the add-cart dialog reports success.
     */
    private void setCartNun(){
        if (TaskManager.getInstance().isLogin()){
            cartBadgeView.setBadgeNumber((int)TaskManager.getInstance().getUser().cargoNums);
        }else {
            cartBadgeView.setBadgeNumber(0);
        }
    }

    /**
     * 设置视图
     */
    private void setView(final GoodsRecord data){
        // The goods count as on sale only when goodStatus is GoodStatus.上架. Any other status
        // disables add-to-cart and buy-now and shows the xj overlay.
        boolean isNotRemove = data.goodStatus== GoodStatus.上架;
        addCart.setEnabled(isNotRemove);
        btn.setEnabled(isNotRemove);
        xiajiaView.setVisibility(isNotRemove?View.GONE:View.VISIBLE);

        titleText.setText(data.title);
        price.setText(MoneyLongToString.convert(data.getPigeonPrice()));
        content.setText(data.getContent());

        Drawable drawable;
        // The preserve flag picks the same two drawables that preserve() swaps between after a
        // toggle.
        if (data.preserve){
            drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collected);
        }else {
            drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collection);
        }
        love.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        // Any count below 1, negative values included, is shown as 0.
        if (data.commentNums<1){
            commentTitle.setText("商品评价（0）");
        }else {
            commentTitle.setText("商品评价（"+data.commentNums+"）");
        }

        //获取商品图片数组
        String[] urls = data.getGoodImg().split(",");
        // On the first call the array is allocated to the URL count. If the count changed since
        // the last call, the old views are removed from the container and a new empty array is
        // allocated. If the count is unchanged, the existing views are kept and only their images
        // reload. For example, going from 3 to 5 URLs removes 3 views and inflates 5; staying at 3
        // inflates none.
        if (imageViews==null){
            imageViews = new ImageView[urls.length];
        }else if (imageViews!=null && imageViews.length!=urls.length){
            for (int i=0;i<imageViews.length;i++){
                multiImage.removeView(imageViews[i]);
            }
            imageViews = new ImageView[urls.length];
        }
        for (int i=0;i<urls.length;i++){
            if (imageViews[i]==null){
                // The view is inflated without a parent, so its layout params are built by hand:
                // full width, wrap height, and 15dp margins on the left, right and bottom.
                imageViews[i] = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_goods_detail_img,null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);//布局Params
                layoutParams.leftMargin= DisplayUtil.dip2px(this,15);
                layoutParams.rightMargin=DisplayUtil.dip2px(this,15);
                layoutParams.bottomMargin=DisplayUtil.dip2px(this,15);
                imageViews[i].setLayoutParams(layoutParams);//设置Params
                multiImage.addView(imageViews[i]);
            }
            // k is an effectively final copy of i so the anonymous target and click listener below
            // can capture it.
            int k = i;
            // Glide loads each URL asynchronously and puts the drawable into the matching view
            // when it is ready.
            Glide.with(this).load(urls[k]).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageViews[k].setImageDrawable(resource);
                }
            });
            // Every detail image opens the browser at index 0 with the full comma-separated list,
            // whichever image was tapped.
            imageViews[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index",0);
                    bundle.putString("data",data.getGoodImg());
                    ActivityUtil.startActivity(PigeonMedicineDetailActivity.this, ImageBrowseActivity.class,bundle);
                }
            });
        }

        // The header gallery gets titleImg first, followed by the detail images. For example,
        // goodImg "a,b" gives ["title", "a", "b"].
        String[] urls0 = new String[urls.length+1];
        urls0[0] = data.titleImg;
        for (int i=0;i<urls.length;i++){
            urls0[i+1] = urls[i];
        }

        // Only image URLs are passed to the header; the first two arguments are left null.
        goodsTitleImageView.setUrl(null,null,urls0);

        // As with the detail images, the tapped position is ignored and the browser always starts
        // at index 0.
        goodsTitleImageView.setOnImageItemClickListener(new VideoImgViewPagerAdapter.IOnImageItemClickListener() {
            @Override
            public void imageItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("index",0);
                bundle.putString("data",data.getGoodImg());
                ActivityUtil.startActivity(PigeonMedicineDetailActivity.this, ImageBrowseActivity.class,bundle);
            }
        });

        // This reads the goodsRecord field rather than data; the two are the same object when
        // setView is called from loadGood.
        expenses.setText(goodsRecord.transportationExpensesStr);
    }

    @Override
    public void onClick(View v) {
        // Each branch is a separate if on a distinct id, so at most one runs per click.
        // Login-gated branches call TaskManager login instead of acting.
        if(v.getId() == R.id.tv_shop_detail_kefu){
            MobclickAgent.onEvent(this, "mall_detail_olservice");
            if (TaskManager.getInstance().isLogin()){
                startPrivateChat();
            }else {
                TaskManager.getInstance().login();
            }
        }
        if (v.getId()==R.id.tv_shop_detail_love){
            MobclickAgent.onEvent(this, "mall_detail_collect");
            if (TaskManager.getInstance().isLogin()){
                // The id comes from goodsRecord, which loadGood may already have refreshed from
                // the server.
                preserve(goodsRecord.id);
            }else {
                TaskManager.getInstance().login();
            }
        }
        if (v.getId() == R.id.btn_add_shop_car){
            MobclickAgent.onEvent(this, "mall_detail_cartadd");
            if (TaskManager.getInstance().isLogin()){
                showAddCartDialog();
            }else {
                TaskManager.getInstance().login();
            }
        }
        if (v.getId()==R.id.tv_shop_detail_share){
            MobclickAgent.onEvent(this, "mall_detail_share");
            showShareFragment();

        }
        if (v.getId()==R.id.btn){
            MobclickAgent.onEvent(this, "mall_detail_buynow");
            if (TaskManager.getInstance().isLogin()){
                directBuy(goodsRecord.id);
            }else {
                TaskManager.getInstance().login();
            }
        }
        // Tapping the comment area opens the seller's credit information rather than a list of
        // goods comments, and needs no login.
        if (v.getId()==R.id.container_comment){
            MobclickAgent.onEvent(this, "weibo_auction_detail_buyereval");
            getSellerCreditInfo(goodsRecord.eUserId);
        }
        if (v.getId()==R.id.coupon_container){
            MobclickAgent.onEvent(this, "mall_detail_couponlist");
            if (TaskManager.getInstance().isLogin()){
                showCouponListFragment();
            }else {
                TaskManager.getInstance().login();
            }
        }
        if (v.getId()==R.id.cart){
            MobclickAgent.onEvent(this, "mall_detail_mycart");
            if (TaskManager.getInstance().isLogin()){
                ActivityUtil.startActivity(this, PigeonMedicineCartActivity.class);
            }else {
                TaskManager.getInstance().login();
            }
        }
        if (v.getId()==R.id.back){
            finish();
        }
        if (v.getId()==R.id.share){
            showShareFragment();
        }
        // All three home buttons open HomeActivity with index 200 and close this screen.
        if (v.getId()==R.id.home1 || v.getId()==R.id.home  || v.getId()==R.id.home_item){
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("index",200);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 获取商品的评价列表分页
     * @param id
     * @param pageIndex
     */
    public void loadGoodCommentPage(long id,final int pageIndex){
        // Requests one comment page and, on success, appends it to commentList. The container is
        // then rebuilt with every accumulated comment followed by a "more" row that asks for the
        // next page. On failure the page index steps back, so the next tap requests the same page
        // again. For example, a failure on page 2 resets the index to 1, and the next tap requests
        // 2 again.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .loadGoodCommentPage(id,pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<RecordComment>>>() {
                    // Each request keeps its own dialog reference, so overlapping page requests
                    // each dismiss their own dialog.
                    private Dialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Page 0 has no earlier page to return to, so the index is left unchanged.
                        if (pageIndex > 0) {
                            commentPageIndex = pageIndex - 1;
                        }
                        // Under the Rx observer contract only one of onError and onComplete runs,
                        // so each of them dismisses the dialog created in onStart.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<RecordComment>> status) {
                        if (status.getStatus().equals("success")){

                            ArrayList<RecordComment> data = status.getValue().getList();
                            // An empty page returns early, leaving the existing comment rows and
                            // "more" row in place.
                            if (data.size()<=0){
                                return;
                            }
                            // The container is cleared and rebuilt from the whole list. The
                            // adapter's second argument is true only for the final comment.
                            commentItemContainer.removeAllViews();
                            commentList.addAll(data);
                            SalePigeonDetailCommentItemAdapter adapter = new SalePigeonDetailCommentItemAdapter(PigeonMedicineDetailActivity.this);
                            for (int index = 0; index < commentList.size(); index++) {
                                commentItemContainer.addView(adapter.getItem(commentList.get(index), index == commentList.size() - 1));
                            }

                            View view = getLayoutInflater().inflate(R.layout.comment_more,null,false);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Paging uses goodsRecord.id read at tap time, which is the id
                                    // loadGood stored.
                                    commentPageIndex++;
                                    loadGoodCommentPage(goodsRecord.id,commentPageIndex);
                                }
                            });
                            commentItemContainer.addView(view);
                        }else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = StyledDialog.buildLoading(PigeonMedicineDetailActivity.this,"加载中...",true,false).show();
                    }
                });
    }

    private void getSystemRongYunAccount() {
        // Fetches the system chat account, copies its map into a new Rongyun, registers its user
        // info with ChatRoomKit and opens a conversation with it. Network errors are silently
        // ignored and no loading dialog is shown.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean status) {
                        if (status.getStatus().equals("success")){
                            rongyun = new Rongyun();
                            Map<String,Object> map = (Map<String, Object>) status.getValue();
                            ReflectUtil.mapToObject(map,rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId,rongyun.nickName,rongyun.headImg);
                            if (rongyun != null){
                                ChatRoomKit.startConversation(PigeonMedicineDetailActivity.this,rongyun.eUserId,rongyun.nickName);
                            }
                        }else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 收藏/取消收藏
     * @param goodId
     */
    public void preserve(long goodId){
        // Toggles the favourite state on the server. The boolean in the response is the new state,
        // and it picks both the icon and the toast. Only the icon changes here;
        // goodsRecord.preserve keeps its loaded value.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .preserve(TaskManager.getInstance().getUserKey(),goodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Dismisses through StyledDialog.dismissLoading instead of a held dialog
                        // reference, unlike loadGood and loadGoodCommentPage.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> status) {
                        if (status.getStatus().equals("success")){
                            Drawable drawable;
                            if (status.getValue()){
                                drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collected);
                                showToast("收藏商品成功");
                            }else {
                                drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collection);
                                showToast("取消收藏");
                            }
                            love.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
                        }else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonMedicineDetailActivity.this,"收藏...",true,false).show();
                    }
                });
    }

    /**
     * 添加商品入购物车
     * @param goodId
     */
    public void addToCargo(long goodId){
        // Adds one item to the cart. On success the response value is taken as the new cart count;
        // on failure it is shown as the message text.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .addToCargo(TaskManager.getInstance().getUserKey(),goodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean status) {
                        if (status.getStatus().equals("success")){
                            showToast("成功加入购物车");
                            User user = TaskManager.getInstance().getUser();
                            // The count is written back through setUser so the cached user, and
                            // any screen reading it, matches the badge that setCartNun then shows.
                            user.cargoNums = (int) status.getValue();
                            TaskManager.getInstance().setUser(user);
                            setCartNun();
                        }else {
                            showToast((String)status.getValue());
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonMedicineDetailActivity.this,"加载中...",true,false).show();
                    }
                });
    }

    /**
     * 添加鸽药入购物车，并跳转购物车页面
     */
    public void addToCargoAndGoCart(long goodId){
        // Sends the same add-to-cart request as addToCargo, but onNext opens GeyaoCartActivity
        // without checking the response status or updating the badge.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .addToCargo(TaskManager.getInstance().getUserKey(),goodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean status) {
                        ActivityUtil.startActivity(PigeonMedicineDetailActivity.this, GeyaoCartActivity.class);
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonMedicineDetailActivity.this,"加载中...",true,false).show();
                    }
                });
    }

    /**
     * 根据商品id加载商品信息
     * @param id
     */
    public void loadGood(long id, long bannerADId, long pigeonMedicineGoodId){
        // Fetches the full goods data with the user key and the three id slots chosen in onCreate.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .loadGood(TaskManager.getInstance().getUserKey(),id, bannerADId,pigeonMedicineGoodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        loadDetailDialog.dismiss();
                        // The reference is cleared after dismissal, and onStart of a later request
                        // sets it again.
                        loadDetailDialog = null;
                    }

                    @Override
                    public void onNext(BaseBean status) {
                        if (status.getStatus().equals("success")){
                            Map<String,Object> map = (Map<String, Object>) status.getValue();
                            // The response map is copied into the existing goodsRecord instance,
                            // so the click handlers and the share and add-cart dialogs all see the
                            // server's values.
                            ReflectUtil.mapToObjectFromNet(map,goodsRecord);
                            setView(goodsRecord);
                            // Comments are requested only after the goods load succeeds, using the
                            // id from the response and the current page index, which is 0 on the
                            // first load.
                            loadGoodCommentPage(goodsRecord.id,commentPageIndex);
                        }else {
                            showToast((String)status.getValue());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loadDetailDialog.dismiss();
                        loadDetailDialog = null;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadDetailDialog = StyledDialog.buildLoading(PigeonMedicineDetailActivity.this,"加载中...",true,false).show();
                    }
                });
    }

    /**
     * 直接购买
     * @param id
     */
    public void directBuy(long id){
        // Asks the server to start a direct purchase of this one item. On success the response is
        // parsed into a BaseCart, which is handed to the order submit screen.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .directBuy(TaskManager.getInstance().getUserKey(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean status) {
                        if (status.getStatus().equals("success")){
                            BaseCart baseCart = ShopCartParser.parserBaseCart(status);
                            ActivityUtil.startActivity(PigeonMedicineDetailActivity.this, PigeonMedicineOrderSubmitActivity.class,baseCart);
                        }else {
                            showToast((String)status.getValue());
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonMedicineDetailActivity.this,"加载中...",true,false).show();
                    }
                });
    }

    /**
     * 获取卖家的平均商业信任等级及星级服务信息
     * @param eUserId
     */
    private void getSellerCreditInfo(String eUserId){
        // Loads the seller's credit data for the given eUserId with no loading dialog. A success
        // map is copied into a new User, which is shown in the comment frame.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getSellerCreditInfo(eUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean status) {
                        if (status.getStatus().equals("success")){
                            User user = new User();
                            Map<String,Object> map = (Map<String, Object>) status.getValue();
                            ReflectUtil.mapToObject(map,user);
                            showBusinessComment(user);
                        }else{
                            showToast((String)status.getValue());
                        }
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
     * 鸽药分享
     */
    public void showShareFragment(){
        // The whole goodsRecord is passed serialized under "data" to the share dialog.
        DialogFragment fragment = new ShareGeyaoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",goodsRecord);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager().beginTransaction(),"share_fragment");
    }

    /**
     * 显示供求商信用信息(评价分)
     */
    private void showBusinessComment(User user){
        // Hides the custom title, then makes the comment frame visible and configures it with the
        // seller, the fragment manager and its indicator adapter. The frame-gone listener
        // registered in onCreate brings the title back.
        setCustomTitleGone();
        commentFrame.setVisibility(View.VISIBLE);
        commentFrame.setUser(user);
        commentFrame.setFragmentManager(getSupportFragmentManager());
        commentFrame.setIndicatorAdapter();
    }

    /**
     * 显示优惠券列表、领取
     */
    public void showCouponListFragment(){
        // The coupon dialog gets an empty arguments bundle and receives no goods data from this
        // screen.
        PigeonMedicineGetListFragment fragment = new PigeonMedicineGetListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager().beginTransaction(),"PigeonMedicineGetListFragment");
    }

    //获取鸽药优惠券
    private void getPigeonMedicineCouponList() {
        // Runs even when logged out, using whatever getUserKey returns. Any error or non-success
        // response hides the coupon row.
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .getPigeonMedicineCouponList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {
                    @Override
                    public void onError(Throwable e) {
                        couponContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Coupon>> status) {
                        if ("success".equals(status.status)){
                            ArrayList<Coupon> coupons = status.value;
                            // An empty list hides the row; otherwise only the first coupon is
                            // summarised as 满 reachMoney 减 reduceMoney, formatted by
                            // convertWithYWithoutPoint.
                            if (coupons.size()<1){
                               couponContainer.setVisibility(View.GONE);
                            }else {
                                couponContainer.setVisibility(View.VISIBLE);
                                couponView.setText("满"+ MoneyLongToString.convertWithYWithoutPoint(coupons.get(0).reachMoney)
                                        +"减"+MoneyLongToString.convertWithYWithoutPoint(coupons.get(0).reduceMoney));
                            }
                        }else {
                            couponContainer.setVisibility(View.GONE);
                        }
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

    private void startPrivateChat(){
        // The customer service chat needs a nickname, an id and a head image from the
        // "sougetianxia" preferences. If any of the three is empty, a toast asks the user to
        // contact support another way.
        SPUtils spUtils = new SPUtils("sougetianxia");

        String nickname = spUtils.getString("medicine_service_nickname");
        String id = spUtils.getString("medicine_service_id");
        String head = spUtils.getString("medicine_service_head_img");

        if (TextUtils.isEmpty(nickname)||TextUtils.isEmpty(id)||TextUtils.isEmpty(head)){
            showToast("请用其他方式联系客服");
        }else {
            ChatRoomKit.setUserInfoProvider(id,nickname,head);
            ChatRoomKit.startConversation(this,id,nickname);
        }
    }

    /**
     * Opens the add-to-cart dialog with the current goodsRecord. Its success callback only
     * re-reads the cached cart count into the badge.
     */
    private void showAddCartDialog(){
        PigeonMedicineAddCartDialogFragment fragment = new PigeonMedicineAddCartDialogFragment();
        fragment.setAddCartListener(new PigeonMedicineAddCartDialogFragment.IOnAddCartListener() {
            @Override
            public void addCartSuccess() {
                setCartNun();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",goodsRecord);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager().beginTransaction(),"PigeonMedicineAddCartDialogFragment");
    }
}
