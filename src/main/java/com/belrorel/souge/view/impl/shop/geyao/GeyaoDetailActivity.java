/*
 * Shows a shop product's detail page. It takes a GoodsRecord from the launching intent, fetches
 * the full record from the shop service, and fills in the title, sales, price, description,
 * favourite icon, title image and a vertical gallery, then pages in buyer comments below. Most
 * network calls follow one RxJava pattern: build the service through RetrofitProvider, run on the
 * io scheduler, deliver on the main thread, show a loading dialog in onStart and dismiss it in
 * onComplete or onError. Taps go through onClick, which for most actions needs a logged-in
 * TaskManager user and otherwise starts login. The shared goodsRecord supplies the item id for
 * comment paging, favourites, cart and purchase calls, and the cart badge is read from the cached
 * user, which addToCargo updates.
 */
package com.belrorel.souge.view.impl.shop.geyao;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.shop.ShopCartParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.ShareGeyaoFragment;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.belrorel.souge.widget.BadgeButton;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

public class GeyaoDetailActivity extends BaseActivity implements View.OnClickListener {
    View titleImageContainer;
    TextView titleText;
    TextView sold;
    TextView price;
    LinearLayout containerComment;
    LinearLayout commentItemContainer;
    TextView commentTitle;
    TextView moreBtn;
    TextView content;
    LinearLayout multiImage;
    TextView kefu;
    TextView love;
    TextView share;
    Button addCart;
    Button btn;
    BadgeButton cart;
    TextView order;
    /**
     * Read from the intent extra "data" in onCreate. loadGood later overwrites only its id with
     * the fetched record's id, so its other fields stay as the intent supplied them, and
     * showShareFragment passes this object on.
     */
    private GoodsRecord goodsRecord;
    /**
     * Loading dialog for loadGood, kept in a field so its onComplete and onError can dismiss it
     * and then clear it.
     */
    private Dialog loadDetailDialog;
    /**
     * Gallery image views inside multiImage, one per comma-separated URL; setView reuses them when
     * the URL count is unchanged.
     */
    private ImageView[] imageViews;
    /**
     * Index of the last comment page requested. It starts at 0 and steps back when a request fails.
     */
    private int commentPageIndex = 0;
    /**
     * Filled by getSystemRongYunAccount from the response map.
     */
    private Rongyun rongyun;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because its findViewById lookups need the
        // inflated layout, and before setView or setCartNun, which use those views.
        setContentView(R.layout.activity_geyao_detail);
        initView();
        // The launching intent is expected to carry a GoodsRecord under the key "data";
        // showShareFragment passes the same object on under the same key.
        goodsRecord = (GoodsRecord) getIntent().getExtras().get("data");
        setCustomTitle("");
        setBackListener();
        // A banner-ad record is loaded only by its banner id, with -1 for the other ids, and
        // nothing is drawn until the response arrives. A plain record is drawn at once from the
        // intent data and then drawn again when loadGood returns.
        if (goodsRecord.isBannerAd){
            loadGood(-1, goodsRecord.bannerADId, -1);
        }else {
            loadGood(goodsRecord.id, -1, -1);
            setView(goodsRecord);
        }
        // The badge comes from the cached user, not from the network.
        setCartNun();
    }

    private void initView() {
        titleImageContainer = findViewById(R.id.img_container);
        titleText = findViewById(R.id.title_text);
        sold = findViewById(R.id.sold);
        price = findViewById(R.id.price);
        containerComment = findViewById(R.id.container_comment);
        commentItemContainer = findViewById(R.id.comment_item_container);
        commentTitle = findViewById(R.id.comment_title);
        moreBtn = findViewById(R.id.more);
        content = findViewById(R.id.content);
        multiImage = findViewById(R.id.souge_container);
        kefu = findViewById(R.id.tv_shop_detail_kefu);
        love = findViewById(R.id.tv_shop_detail_love);
        share = findViewById(R.id.tv_shop_detail_share);
        addCart = findViewById(R.id.btn_add_shop_car);
        btn = findViewById(R.id.btn);
        cart = findViewById(R.id.cart);
        order = findViewById(R.id.order);
        moreBtn.setOnClickListener(this);
        kefu.setOnClickListener(this);
        love.setOnClickListener(this);
        addCart.setOnClickListener(this);
        share.setOnClickListener(this);
        cart.setOnClickListener(this);
        btn.setOnClickListener(this);
        order.setOnClickListener(this);
    }

    /**
     * Shows the cached TaskManager user's cart count on the cart button's badge. The badge is
     * hidden when nobody is logged in or the count is 0, and counts above 99 are capped, so 7
     * shows "7" and 150 shows "99".
     */
    private void setCartNun(){
        if(TaskManager.getInstance().isLogin()){
            if(TaskManager.getInstance().getUser().cargoNums == 0){
                cart.setBadgeVisible(false);
            }else {
                cart.setBadgeVisible(true);
                if(TaskManager.getInstance().getUser().cargoNums > 99){
                    cart.setBadgeText("99");
                }else{
                    cart.setBadgeText(TaskManager.getInstance().getUser().cargoNums+"");
                }
            }
        }else{
            cart.setBadgeVisible(false);
        }

    }

    /**
     * Fills the page from a record. It runs once from onCreate for a plain record and again with
     * each loadGood result, so it has to cope with repeated calls.
     */
    private void setView(GoodsRecord data) {
        titleText.setText(data.title);
        sold.setText("销量" + data.selledNums);
        // The price comes from getPigeonPrice and is formatted by MoneyLongToString.
        price.setText(MoneyLongToString.convertWith¥(data.getPigeonPrice()));
        content.setText(data.getContent());
        Drawable drawable=null;
        // The favourite icon uses the collected or uncollected drawable according to the record's
        // preserve flag; preserve() later swaps it based on the server's answer.
        if (data.preserve) {
            drawable = getResources().getDrawable(R.mipmap.ic_collected);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_collect);
        }
        love.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // With no comments the whole comment section is hidden; otherwise the section title shows
        // the count in parentheses.
        if (data.commentNums < 1) {
            containerComment.setVisibility(View.GONE);
        } else {
            containerComment.setVisibility(View.VISIBLE);
            commentTitle.setText("商品评价（" + data.commentNums + "）");
        }
        // A new ImageView is appended to the title container on every call, and Glide loads the
        // title image into it.
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView image = new ImageView(this);
        image.setLayoutParams(layoutParams);
        ((RelativeLayout) titleImageContainer).addView(image);
        Glide.with(this).load(data.getTitleImg()).into(image);
        // getGoodImg holds a comma-separated URL list; for "a,b,c" the array s has 3 entries, one
        // gallery image each.
        String[] s = data.getGoodImg().split(",");
        // The first call sizes the array to the URL count. If a later call has a different count,
        // the old views are removed from multiImage and a fresh empty array is made; with the same
        // count the existing views are kept and only reloaded. For example, 3 URLs followed by 2
        // URLs removes 3 views and creates 2.
        if (imageViews == null) {
            imageViews = new ImageView[s.length];
        } else if (imageViews != null && imageViews.length != s.length) {
            for (int i = 0; i < imageViews.length; i++) {
                multiImage.removeView(imageViews[i]);
            }
            imageViews = new ImageView[s.length];
        }
        ViewGroup.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < s.length; i++) {
            // Only null slots get a new view, so reused slots are not added to the layout a second
            // time.
            if (imageViews[i] == null) {
                imageViews[i] = new ImageView(this);
                imageViews[i].setLayoutParams(layoutParams1);
                multiImage.addView(imageViews[i]);
            }
            Glide.with(this).load(s[i]).into(imageViews[i]);
        }

    }


    @Override
    public void onClick(View view) {
        // These are separate if statements, but the view ids differ, so one tap runs at most one
        // branch.
        if (view.getId() == R.id.more) {
            // The index is advanced before the request is sent. The observer in
            // loadGoodCommentPage steps it back if the request fails, so the next tap retries the
            // same page.
            commentPageIndex++;
            loadGoodCommentPage(goodsRecord.id, commentPageIndex);
        }
        // Each branch below logs an analytics event first. The login-gated branches call
        // TaskManager.login() instead of the action when nobody is logged in.
        if (view.getId() == R.id.tv_shop_detail_kefu) {
            MobclickAgent.onEvent(this, "todaynews_mall_detail_olservice");
            if (TaskManager.getInstance().isLogin()){
                // Opens a chat with the product's account, identified by eUserId and nickName from
                // goodsRecord.
                ChatRoomKit.startConversation(this, goodsRecord.eUserId,goodsRecord.nickName);
            }else{
                TaskManager.getInstance().login();
            }

        }
        if (view.getId() == R.id.tv_shop_detail_love) {
            MobclickAgent.onEvent(this, "todaynews_mall_detail_collect");
            if (TaskManager.getInstance().isLogin()){
                preserve(goodsRecord.id);
            }else {
                TaskManager.getInstance().login();
            }
        }
        if (view.getId() == R.id.btn_add_shop_car) {
            MobclickAgent.onEvent(this, "todaynews_mall_detail_cartadd");
            if (TaskManager.getInstance().isLogin()){
                addToCargo(goodsRecord.id);
            }else {
                TaskManager.getInstance().login();
            }
        }
        // Sharing needs no login.
        if (view.getId() == R.id.tv_shop_detail_share) {
            MobclickAgent.onEvent(this, "todaynews_mall_detail_share");
            showShareFragment();

        }
        if (view.getId() == R.id.cart) {
            MobclickAgent.onEvent(this, "todaynews_mall_detail_mycart");
            if (TaskManager.getInstance().isLogin()){
                ActivityUtil.startActivity(this,GeyaoCartActivity.class);
            }else {
                TaskManager.getInstance().login();
            }
        }
        if (view.getId() == R.id.btn) {
            MobclickAgent.onEvent(this, "todaynews_mall_detail_buynow");
            if (TaskManager.getInstance().isLogin()){
                directBuy(goodsRecord.id);
            }else {
                TaskManager.getInstance().login();
            }
        }
        if (view.getId() == R.id.order) {
            MobclickAgent.onEvent(this, "todaynews_mall_detail_ordercenter");
            if (TaskManager.getInstance().isLogin()){
                ActivityUtil.startActivity(this, MaijiaOrderActivity.class);
            }else{
                TaskManager.getInstance().login();
            }
        }
    }

    /**
     * Fetches one comment page and appends its items under commentItemContainer, so pages build up
     * in the order they arrive. The parameter shadows the field: the observer reads the parameter
     * and writes only the field, stepping it back by one on failure.
     */
    public void loadGoodCommentPage(long id, int commentPageIndex) {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .loadGoodCommentPage(id, commentPageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<RecordComment>>>() {

                    @Override
                    public void onNext(BaseBean<NewPage<RecordComment>> value) {
                        String status = value.getStatus();
                        if (status.equals("success")) {
                            NewPage<RecordComment> page = value.getValue();
                            ArrayList<RecordComment> comments = page.getList();
                            // An empty list after the first page means there is nothing more, so
                            // the more button is hidden. On page 0 the button stays. In both cases
                            // nothing is added.
                            if (comments.size() < 1) {
                                if (commentPageIndex > 0) {
                                    moreBtn.setVisibility(View.GONE);
                                }
                                return;
                            }
                            // A non-empty last page still has its items added, but the button is
                            // hidden so no further taps are offered.
                            if (!page.hasNextPage) {
                                moreBtn.setVisibility(View.GONE);
                            }

                            for (RecordComment comment : comments) {
                                commentItemContainer.addView(getCommentItemView(comment));
                            }

                        } else {
                            showNetworkError();
                            // On a non-success status or a network error, the field is rolled back
                            // to the requested index minus one. Index 0 is never rolled back, so
                            // the field cannot go below 0. For example, a tap while on page 1
                            // makes it 2, and a failure returns it to 1.
                            if (commentPageIndex > 0) {
                                GeyaoDetailActivity.this.commentPageIndex = commentPageIndex - 1;
                            }
                        }
                    }

                    // Loading dialog created in onStart for this one request, so overlapping
                    // requests each dismiss their own dialog.
                    private Dialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        if (commentPageIndex > 0) {
                            GeyaoDetailActivity.this.commentPageIndex = commentPageIndex - 1;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        // In RxJava 2 a DisposableObserver's onStart runs when it is subscribed,
                        // which here is on the calling thread, before the io work starts.
                        super.onStart();
                        dialog = StyledDialog.buildLoading(GeyaoDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Asks the user service for the system chat account and copies the response map into rongyun
     * through ReflectUtil. It then registers that account's id, nickname and head image with
     * ChatRoomKit and opens a conversation with it. Errors produce no message; a non-success
     * status shows the network error.
     */
    private void getSystemRongYunAccount() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNext(BaseBean value) {

                        if (value.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject((Map<String, Object>) value.getValue(), rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId,rongyun.nickName,rongyun.headImg);
                            if(rongyun!=null){
                                ChatRoomKit.startConversation(GeyaoDetailActivity.this, rongyun.eUserId,rongyun.nickName);
                            }
                        } else
                            showNetworkError();
                    }
                });
    }
    /**
     * Sends the favourite request for the item with the user key. The server's Boolean value gives
     * the item's new state, true meaning now collected, and the icon and toast follow it, so the
     * same call both adds and removes a favourite.
     */
    public void preserve(long id) {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .preserve(TaskManager.getInstance().getUserKey(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {

                    @Override
                    public void onNext(BaseBean<Boolean> value) {
                        String status = value.getStatus();
                        Drawable drawable = null ;
                        if (status.equals("success")) {
                            if (value.getValue()) {
                                drawable = getResources().getDrawable(R.mipmap.ic_collected);
                                showToast("收藏商品成功");
                            } else {
                                drawable = getResources().getDrawable(R.mipmap.ic_collect);
                                showToast("取消收藏");
                            }
                           love.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Dismissed through StyledDialog's static helper rather than a stored
                        // reference.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GeyaoDetailActivity.this, "收藏...", true, false).show();
                    }
                });
    }

    /**
     * Adds one item to the cart. On success the response value is taken as the new cart count,
     * stored on the cached user and shown again through setCartNun, so a value of 3 puts "3" on
     * the badge. Otherwise the value is shown as the error text.
     */
    public void addToCargo(long id) {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .addToCargo(TaskManager.getInstance().getUserKey(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onNext(BaseBean value) {
                        String status = value.getStatus();
                        if (status.equals("success")) {
                            showToast("成功加入购物车");
                            User user = TaskManager.getInstance().getUser();
                            user.cargoNums=(int) value.getValue();
                            TaskManager.getInstance().setUser(user);
                            setCartNun();
                        } else {
                            showToast((String) value.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GeyaoDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }
    /**
     * Sends the same request as addToCargo, but any delivered response opens the cart page,
     * whatever its status. The cached count and the badge are not updated here.
     */
    public void addToCargoAndGoCart(long id) {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .addToCargo(TaskManager.getInstance().getUserKey(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onNext(BaseBean value) {
                        ActivityUtil.startActivity(GeyaoDetailActivity.this,GeyaoCartActivity.class);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GeyaoDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }
    /**
     * Loads the full record either by item id or by banner id; callers pass -1 for the ids they do
     * not use, and onCreate always passes -1 as the third one. On success the record is drawn and
     * a comment page is requested.
     */
    public void loadGood(long id,long bannerADId,long b) {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .loadGood(TaskManager.getInstance().getUserKey(),id,bannerADId,b)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                       // The field is cleared after dismissal and set again by the next loadGood
                       // call.
                       loadDetailDialog.dismiss();
                       loadDetailDialog =null;
                    }

                    @Override
                    public void onError(Throwable arg0) {
                        showNetworkError();
                        loadDetailDialog.dismiss();
                        loadDetailDialog =null;
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            GoodsRecord data = new GoodsRecord();
                            // The response value is a map copied field by field into a new record.
                            // Its id replaces the intent record's (a banner ad's record lacks the
                            // product id), for the later comment pages and the buttons.
                            ReflectUtil.mapToObject((Map<String, Object>) baseBean.getValue(), data);
                            goodsRecord.id = data.id;
                            setView(data);
                            // Uses the current field value, which is 0 unless the more button has
                            // already been tapped.
                            loadGoodCommentPage(data.id, commentPageIndex );
                        } else{
                            // A non-success response carries its message as the value.
                            showToast((String)baseBean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadDetailDialog = StyledDialog.buildLoading(GeyaoDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }
    /**
     * Asks the server to create a purchase for this single item. On success ShopCartParser turns
     * the response into a BaseCart, which is handed to the order submit page; otherwise the value
     * is shown as the message.
     */
    public void directBuy(long id) {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .directBuy(TaskManager.getInstance().getUserKey(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onNext(BaseBean value) {
                        String status = value.getStatus();
                        if (status.equals("success")) {
                            BaseCart baseCart = ShopCartParser.parserBaseCart(value);
                            ActivityUtil.startActivity(GeyaoDetailActivity.this,GeyaoOrderSubmitActivity.class,baseCart);

                        } else {
                            showToast((String) value.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GeyaoDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Builds one comment row, inflated without a parent so the caller adds it. The row shows the
     * nickname, the creation date and the star rating.
     */
    private View getCommentItemView(RecordComment comment) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_shop_detail_comment_item_new, null);
        TextView tel = view.findViewById(R.id.tv_comment_tel);
        TextView time = view.findViewById(R.id.tv_comment_time);
        TextView commentContent = view.findViewById(R.id.tv_comment_content);
        RatingBar deee = view.findViewById(R.id.commentStar);

        tel.setText(comment.nickName);
        // createDate is in milliseconds, and TimeUtils formats it as year, month and day.
        time.setText(TimeUtils.millis2String(comment.createDate, "yyyy年MM月dd日"));
        commentContent.setText(comment.content);
        // The maximum is 5, and the number of stars drawn is set to the comment's degree, so a
        // degree of 3 draws 3 stars.
        deee.setMax(5);
        deee.setNumStars(comment.degree);
        return view;
    }

    /**
     * Shows the share dialog with the current goodsRecord under "data". DialogFragment.show
     * commits the transaction, using the tag "share_fragment".
     */
    public void showShareFragment() {
        DialogFragment fragment = new ShareGeyaoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", goodsRecord);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment.show(transaction, "share_fragment");
    }
}
