/*
 * Turns the JSON extra of a push notification into navigation. getExtra reads businessType,
 * sourceId and object into fields, then ensures a session: it dispatches at once if logged in, or
 * else goes through autoLogin, which reaches dealJPushType whatever the outcome. dealJPushType
 * maps businessType to a target screen, and for a few types first fetches detail data over
 * Retrofit with RxJava (io thread, main-thread delivery, bound to DESTROY). Most branches start
 * the target and finish this activity, so the splash is not left behind the opened screen.
 */
package com.belrorel.souge.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.user.UnReadMessage;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.retrofit.service.MallService;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.gameLive.GameLiveDetailActivity;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.live.host.HostLiveEntranceActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionHallActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionSubjectActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.seller.SellerWalletActivity;
import com.belrorel.souge.ui.user.PriseActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.gewen.GewenNewestDetialActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;
import com.belrorel.souge.view.impl.user.AtListActivity;
import com.belrorel.souge.view.impl.user.CommentListActivity;
import com.belrorel.souge.view.impl.user.FansActivity;
import com.belrorel.souge.view.impl.user.TransactionRecordActivity;
import com.belrorel.souge.view.impl.weibo.NewWeiboDetailActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the launch path and call getExtra(); the three fields below are the shared
 * state read by dealJPushType and the fetch helpers.
 */
public class BasePushSplashActivity extends BaseActivity {
    /**
     * Numeric string choosing the branch in dealJPushType, for example "3" for news detail;
     * required in the push JSON.
     */
    protected String businessType;
    /**
     * Optional id of the item to open; branches 19, 20, 21 and 38 parse it as a long, so it must
     * then be numeric.
     */
    protected String sourceId;
    /**
     * Optional raw JSON value; only branch 38 uses it, as the channel id.
     */
    protected Object object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the push payload string stored under "cn.jpush.android.EXTRA"; the launching intent is
     * expected to carry extras, since getExtras() is dereferenced directly.
     */
    protected void getExtra() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String extra = (String) bundle.get("cn.jpush.android.EXTRA");
        getExtra(extra);
    }
    /**
     * Parses the payload and then routes. For example, {"businessType":"3","sourceId":"42"} sets
     * businessType "3" and sourceId "42", leaves object null, and ends in loadNews("42").
     * getString throws JSONException when businessType is absent, while sourceId and object are
     * read only if present.
     */
    protected void getExtra(String extra) {
        try {
            JSONObject obj = new JSONObject(extra);
            businessType = obj.getString("businessType");
            if (obj.has("sourceId"))
                sourceId = obj.getString("sourceId");
            if (obj.has("object"))
                object = obj.get("object");

        } catch (JSONException e) {
            e.printStackTrace();
            StyledDialog.dismissLoading();
            finish();
        }
        // With a live session the push is handled now; otherwise autoLogin tries the stored
        // credentials and calls dealJPushType on every path: no credentials, login error, and
        // success or failure status.
        if (TaskManager.getInstance().isLogin()) {
            dealJPushType();
        }else {
            autoLogin();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any loading dialog shown by a fetch is closed once this screen stops, so it does not
        // stay over the opened target.
        StyledDialog.dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The checks are separate ifs, but businessType holds one value, so at most one branch runs
     * (30–33 share one). Types 0, 1, 3, 25 and 38 finish inside network callbacks. Types with no
     * branch, such as "16", do nothing and leave this activity open. Type "2" opens HomeActivity
     * with index 200.
     */
    protected void dealJPushType(){

        if ("0".equals(businessType)){ // 微博详情
            getWeiBoDetail();
        }
        if ("1".equals(businessType)){ // 公鸽商品详情
            getDetail(sourceId);
        }
        if ("2".equals(businessType)){ // 公鸽首页
            Intent intent = new Intent(this , HomeActivity.class);
            intent.putExtra("index", 200);
            startActivity(intent);
            finish();
        }
        if ("3".equals(businessType)){ // 指定新闻详情
            loadNews(sourceId);
        }
        // Type 4 has no action, so this activity stays open.
        if ("4".equals(businessType)){// 公鸽直播详情
        }
        if ("5".equals(businessType)){ //评论返回
            weiboCommentBack();
        }
        if ("6".equals(businessType)){ //@用户 列表
            weiboAt();
        }
        if ("7".equals(businessType)){ // 提现  个人中心->交易记录
            withdrawal();
        }
        if ("8".equals(businessType)){ // 买家返回  &个人中心->买家卖家中心->我买到的
            buyerDelivery();
        }
        if ("9".equals(businessType)){ //买家申请退款处理结果发货成功     个人中心->买家卖家中心->我买到的
            buyerRefundDealResult();
        }
        if ("10".equals(businessType)){ // 买家付款推送给卖家     个人中心->买家卖家中心->我卖出的
            buyerPaid();
        }
        if ("11".equals(businessType)){ // 买家申请退款推送给卖家     个人中心->买家卖家中心->我卖出的
            buyerApplyRefund();
        }
        if ("12".equals(businessType)){ // 买家签收完成推送给卖家     个人中心->买家卖家中心->我卖出的
            completeOrder();
        }
        if ("13".equals(businessType)){// 买家评价后推送给卖家     个人中心->买家卖家中心->我卖出的
            commentOrder();
        }
        if ("14".equals(businessType)){ // "买家申请延迟发货推送给卖家     个人中心->买家卖家中心->我卖出的"
            buyerApplyDelayDelivery();
        }
        if ("15".equals(businessType)){ // 关注推送
            follow();
        }
        if ("18".equals(businessType)) { // 消息推送 用户帖子点赞后发送给被点赞用户
            UnReadMessage message = new UnReadMessage();
            TaskManager.getInstance().getActivity(HomeActivity.class);
            // Opens the like-notification list, passing a newly created, empty UnReadMessage.
            ActivityUtil.startActivity(this , PriseActivity.class , message);
            finish();
        }
        if ("19".equals(businessType)) { // 开始直播 主播
            // Long.parseLong throws NumberFormatException for a null or non-numeric sourceId;
            // startLive itself does not finish, so it is done here.
            startLive(Long.parseLong(sourceId));
            finish();
        }
        if ("20".equals(businessType)){ // 查看直播 观众
            // Types 20 and 21 both open the audience entrance for the live id in sourceId.
            watchLive(Long.parseLong(sourceId));
            finish();
        }
        if ("21".equals(businessType)) { // 直播预约提醒 用户
            watchLive(Long.parseLong(sourceId));
            finish();
        }
        if ("22".equals(businessType)) { // 竞拍中标 中标用户
            startActivity(new Intent(this , MaijiaOrderActivity.class));
            finish();
        }
        if ("23".equals(businessType)) { // 主播认证
            hostAuthentication();
            finish();
        }
        if ("24".equals(businessType)) { // 充值 直播用户
            finish();
        }
        if ("25".equals(businessType)) { // 公鸽药品项目跳转项目详情推送
            getPigeonMedicineProjectInfo(sourceId);
        }
        if ("28".equals(businessType)) { // 公棚拍卖专场
            ActivityUtil.startActivity(this ,  LoftAuctionSubjectActivity.class ,sourceId);
            finish();
        }
        if ("29".equals(businessType)) { // 开启拍卖厅推送
            // Records an analytics event before opening the auction hall for sourceId.
            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"gongpeng_jiguang_go_auction_hall");
            ActivityUtil.startActivity(this ,  LoftAuctionHallActivity.class ,sourceId);
            finish();
        }
        // Four business types, 30 to 33, all open the seller wallet with no argument.
        if ("30".equals(businessType) || "31".equals(businessType)|| "32".equals(businessType)||"33".equals(businessType)) { // 卖家成功提现了, 卖家打开钱包重新加载信息推送
            ActivityUtil.startActivity(this,  SellerWalletActivity.class);
            finish();
        }
        if ("36".equals(businessType)) { // 直播间首页banne
            // Builds a banner of type "auctionProject" whose businessId is sourceId, so
            // BannerSplashActivity can route it like a tapped home banner.
            HomeBanner banner = new HomeBanner();
            banner.homeSlideType = "auctionProject";
            banner.businessId = sourceId;
            ActivityUtil.startActivity(this,  BannerSplashActivity.class ,banner);
            finish();
        }
        if ("38".equals(businessType)) { // 跳转到某场比赛详情
            // Login is checked again because dealJPushType can run after a failed autoLogin.
            // object becomes the channel via String.valueOf, so both the JSON number 5 and the
            // string "5" give 5.
            if (TaskManager.getInstance().isLogin()) {
                getGameTopDetail(Long.parseLong(sourceId) , Integer.parseInt(String.valueOf(object)));
            }else {
                TaskManager.getInstance().login();
                finish();
            }
        }
        if ("39".equals(businessType)) { // 首页指定页
            // Opens HomeActivity with index 30.
            Intent intent = new Intent(this , HomeActivity.class);
            intent.putExtra("index", 30);
            startActivity(intent);
            finish();
        }
    }
    private void getWeiBoDetail() {
        // Fetches the post for sourceId with the user key; no loading dialog is shown here, but
        // onError still dismisses one before finishing.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getWeiBoDetail(TaskManager.getInstance().getUserKey() , sourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Blog>() {
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(BasePushSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                        finish();
                    }

                    @Override
                    public void onNext(Blog bean) {
                        // Passes the fetched Blog to the detail screen, then closes this one.
                        ActivityUtil.startActivity(BasePushSplashActivity.this , NewWeiboDetailActivity.class,bean);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    private void getDetail(String goodsId) {

        // Loads the goods record for goodsId; the two trailing nulls are passed as-is to loadGood.
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .loadGood(TaskManager.getInstance().getUserKey() , goodsId ,null ,null )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Shown in onStart, before the request is sent, so the user sees progress
                        // during the fetch; onStop or onError removes it.
                        StyledDialog.buildLoading(BasePushSplashActivity.this, "加载中...", true, false).show();
                    }
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(BasePushSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // The value is cast to Map without a check and copied into a new
                        // GoodsRecord by ReflectUtil.mapToObject; any non-success status shows the
                        // same network-error toast.
                        if ("success".equals(bean.getStatus())) {
                            GoodsRecord recordData = new GoodsRecord();
                            Object basePigeon = bean.getValue();
                            ReflectUtil.mapToObject((Map<String, Object>) basePigeon, recordData);
                            ActivityUtil.startActivity(BasePushSplashActivity.this , SalePigeonDetailActivity.class ,recordData);
                            finish();
                        }else {
                            Toast.makeText(BasePushSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private void loadNews(String id) {
        // Same pattern as getDetail: loading dialog on start, toast and finish on error, open the
        // news detail with the returned TodayNews on success.
        RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class)
                .loadNews(TaskManager.getInstance().getUserKey() , id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<TodayNews>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BasePushSplashActivity.this, "加载中...", true, false).show();
                    }
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(BasePushSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onNext(TodayNews bean) {

                        ActivityUtil.startActivity(BasePushSplashActivity.this , GewenNewestDetialActivity.class , bean);
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 微博评论跳转
     */
    private void weiboCommentBack(){
        // These single-screen helpers open a fixed list activity and finish, taking no data from
        // the push.
        ActivityUtil.startActivity(this , CommentListActivity.class);
        finish();
    }

    /**
     * @ 跳转
     */
    private void weiboAt(){
        ActivityUtil.startActivity(this , AtListActivity.class);
        finish();
    }

    /**
     * 交易记录
     */
    private void withdrawal(){
        ActivityUtil.startActivity(this , TransactionRecordActivity.class);
        finish();
    }

    /**
     * 买家返回  &个人中心->买家卖家中心->我买到的
     */
    private void buyerDelivery(){
        // The "index" extra is read by MaijiaOrderActivity to pick what it shows; buyer delivery
        // uses 2 and refund results use 3.
        Intent intent = new Intent(this , MaijiaOrderActivity.class);
        intent.putExtra("index", 2);
        startActivity(intent);
        finish();
    }

    /**
     * 买家申请退款处理结果发货成功     个人中心->买家卖家中心->我买到的
     */
    private void buyerRefundDealResult(){
        Intent intent = new Intent(this , MaijiaOrderActivity.class);
        intent.putExtra("index", 3);
        startActivity(intent);
        finish();
    }

    /**
     * 卖家订单--我卖出的
     */
    private void buyerPaid(){
        // No "index" extra is passed here, so SalejiaOrderActivity uses its own default; the other
        // seller branches pass 3, 10, 20 or 2.
        Intent intent = new Intent(this , SalejiaOrderActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 买家申请退款推送给卖家
     */
    private void buyerApplyRefund(){
        Intent intent = new Intent(this , SalejiaOrderActivity.class);
        intent.putExtra("index", 3);
        startActivity(intent);
        finish();
    }

    /**
     * 买家签收完成推送给卖家
     */
    private void completeOrder(){
       Intent intent = new Intent(this , SalejiaOrderActivity.class);
        intent.putExtra("index", 10);
        startActivity(intent);
        finish();
    }

    /**
     * 买家评价后推送给卖家
     */
    private void commentOrder(){
        Intent intent = new Intent(this , SalejiaOrderActivity.class);
        intent.putExtra("index", 20);
        startActivity(intent);
        finish();
    }

    /**
     * 推送：买家申请延迟发货推送给卖家
     */
    private void buyerApplyDelayDelivery(){
        Intent intent = new Intent(this , SalejiaOrderActivity.class);
        intent.putExtra("index", 2);
        startActivity(intent);
        finish();
    }

    /**
     * 关注推送
     */
    private void follow(){
        startActivity(new Intent(this, FansActivity.class));
        finish();
    }

    /**
     * 开始直播
     */
    private void startLive(long liveId) {
        // The target reads the id under "data" and the flag under "boolean"; the caller finishes
        // this activity afterwards.
        Bundle bundle = new Bundle();
        bundle.putLong("data" , liveId);
        bundle.putBoolean("boolean" , true);
        ActivityUtil.startActivity(this ,HostLiveEntranceActivity.class ,bundle);
    }
    /**
     * 查看直播观众端
     */
    private void watchLive(long liveId) {
        // Any running AudienceLiveActivity is finished through TaskManager before the entrance
        // opens.
        TaskManager.getInstance().finishActivity(AudienceLiveActivity.class);
        ActivityUtil.startActivity(this ,AudienceLiveEntranceActivity.class ,liveId);
    }
    /**
     *主播认证
     */
    private void hostAuthentication() {
        ActivityUtil.startActivity(this ,AuctionAndLiveAuthenticationActivity.class);
    }

    /**
     * 查看公鸽药品
     */
    private void getPigeonMedicineProjectInfo(String projectId) {
        // Fetches the medicine project; on success the typed value goes straight to the list
        // screen, and a non-success status just finishes without a toast.
        RetrofitProvider.provideRetrofitInstance(0).create(MallService.class)
                .getPigeonMedicineInfo(TaskManager.getInstance().getUserKey() , projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<PigeonMedicineSubject>>() {
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(BasePushSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<PigeonMedicineSubject> bean) {
                        if ("success".equals(bean.status)) {
                            PigeonMedicineSubject pigeonMedicineSubject = bean.value;
                            ActivityUtil.startActivity(BasePushSplashActivity.this , PigeonMedicineListActivity.class , pigeonMedicineSubject);
                            finish();
                        }else {
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void audiencePayLiveAuctionPigeon() {
    }

    private void getGameTopDetail(long gameId, int channelId){
        // Uses Retrofit instance 8 instead of 0, with game id and channel id from the push.
        RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class)
                .getGameTopDetail(TaskManager.getInstance().getUserKey(), gameId, channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<CompetitionLive>>() {
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(BasePushSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<CompetitionLive> bean) {
                        // Only a "success" status opens the game detail with the returned
                        // CompetitionLive; any other status finishes quietly.
                        if ("success".equals(bean.status)){
                            CompetitionLive value=bean.value;
                            ActivityUtil.startActivity(BasePushSplashActivity.this,GameLiveDetailActivity.class,value);
                            finish();
                        }else {
                            finish();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 自动使用存储的账号和密码进行登录 如果账号或密码只有任意一个为空则不登录
     */
    protected void autoLogin() {
        // Credentials come from the "sougetianxia" preferences with "" as the default. Login is
        // attempted only if both account and password are non-empty; otherwise the push is handled
        // without a session.
        final SPUtils config = new SPUtils("sougetianxia");

        final String account = config.getString("account", "");
        final String password = config.getString("password", "");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            login( account , password);
        }else {
            dealJPushType();
        }
    }

    private void login(String account, String password) {
        // Sends account, password and the OAID from TaskManager to Retrofit instance 6. onError
        // goes straight to dealJPushType, so a failed login still handles the push.
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .login(account, password, TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<UserBaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dealJPushType();
                    }

                    @Override
                    public void onNext(UserBaseBean bean) {
                        // On success, the value map is copied into a new User and the account is
                        // set on it; user, IM token and key are stored in TaskManager, the sign-in
                        // is recorded for analytics, and the IM connection starts.
                        if (bean.getStatus().equals("success")) {
                            final User user = new User();
                            Object basePigeon = bean.getValue();
                            ReflectUtil.mapToObject((Map<String, Object>) basePigeon, user);
                            user.account = account;
                            TaskManager.getInstance().setUser(user);
                            TaskManager.getInstance().setRongyunToken(bean.getRongyunToken());
                            TaskManager.getInstance().setKey(bean.getKey());
                            MobclickAgent.onProfileSignIn(account);
                            connectRongIM(TaskManager.getInstance().getRongyunToken());
                        } else {
                            bean.equals("noSafe");
                        }
                        // Runs after both the success and the non-success branch, so routing never
                        // depends on the login result.
                        dealJPushType();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 连接融云
     *
     * @param token
     */
    private void connectRongIM(String token) {
        // Connects only when the current process name equals the package name, meaning only in the
        // app's main process.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // After connecting, publishes uid, nickname and avatar of the TaskManager user
                    // as the current IM user info.
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    //消息携带用户信息
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {

                    }
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                }
            });
        }
    }
}
