/*
 * Runs payment for one order, identified by foundRecordId, through a direct server payment, Alipay
 * or WeChat, and leaves the screen-specific reactions to abstract hooks in subclasses. Each path
 * first asks the server through a Retrofit PayService call. The direct and Alipay paths then
 * confirm through queryPayResult, which polls the order state and calls onPaySuccess or
 * onPayFailed. The WeChat path hands off to the WeChat SDK and stores weixinTypeEnum, so that
 * onResume runs the same query after a mini-program payment. Server calls run on io threads,
 * deliver on the main thread and stop when the activity is destroyed.
 */
package com.belrorel.souge.view.impl.pay.base;

import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pay.AliPayResult;
import com.belrorel.souge.bean.pay.PayResult;
import com.belrorel.souge.bean.pay.WeixinPayInfo;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.PayService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ReflectUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseCashierActivity extends BaseActivity {


	/**
	 * Starts at -1, a value that matches none of the payment constants below.
	 */
	protected int SELECTED_PAYMENT = -1;

	protected static final int WEIXIN = 0x01;

	protected static final int ZHIIFUBAO = 0x02;

	protected static final int QQ = 0x03;

	protected static final int SOUGE = 0x04;

	protected static final int YINHANG = 0x05;




	/**
	 * Holds payTypeEnum from the last WeChat order response ("0", "1" or "2", see the constants
	 * near createWeiXinPayOrder); it stays null until such an order is created.
	 */
	protected String weixinTypeEnum;

	/**
	 * Order id sent with every pay, order-creation and query request here, so it must be set
	 * before any of them is called.
	 */
	protected String foundRecordId;


	@Override
	protected void onResume() {
		super.onResume();
		// Nothing to do before any WeChat order was created, or after onResume has already handled
		// one.
		if (TextUtils.isEmpty(weixinTypeEnum))return;
		// Only the mini-program type ("1") re-queries on return. weixinTypeEnum is cleared here,
		// so the same order is queried only on the first resume after it.
		if (weixinTypeEnum.equals(WEIXIN_MINI_PROGRAM_YOP_PAY)){
			weixinTypeEnum = null;
			queryPayResult();
		}
	}

	/**
	 * Loads the user info for the current user key. A response whose status is "success" goes to
	 * onGetBalanceSuccess, any other status to onGetBalanceFailed, and a network error to
	 * showNetworkError and then onGetBalanceError. The loading dialog opened in onStart is closed
	 * in onError or onComplete.
	 */
	protected void getBalance(){
		RetrofitProvider.provideRetrofitInstance(6)
				.create(UserService.class)
				.getUserInfo(
						TaskManager.getInstance().getUserKey(),
						TaskManager.getInstance().getJpushRegId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new DisposableObserver<UserInfo>() {
					@Override
					protected void onStart() {
						super.onStart();
						StyledDialog.buildLoading(BaseCashierActivity.this,"加载中...",true, false).show();
					}

					@Override
					public void onNext(UserInfo userInfo) {
						if (userInfo.status.equals("success")){
							onGetBalanceSuccess(userInfo);
							return;
						}
						onGetBalanceFailed();
					}

					@Override
					public void onError(Throwable e) {
						StyledDialog.dismissLoading();
						showNetworkError();
						onGetBalanceError();
					}

					@Override
					public void onComplete() {
						StyledDialog.dismissLoading();
					}
				});
	}


	/**
	 * Asks the server for the state of foundRecordId and maps it to a hook. With status "success"
	 * and charge_status "SUCCESS" it calls onPaySuccess. With any other status, "CREATE" retries
	 * after a delay and "FALSE" shows a toast and calls onPayFailed. Any other combination leaves
	 * the screen unchanged.
	 */
	protected void queryPayResult(){
		RetrofitProvider.provideRetrofitInstance(0)
				.create(PayService.class)
				.queryPayResult(
						TaskManager.getInstance().getUserKey(),
								foundRecordId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new DisposableObserver<PayResult>() {
					@Override
					protected void onStart() {
						super.onStart();
						// The dialog is built on the context TaskManager reports as current, not
						// on this activity directly.
						StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),"加载中...",true, false).show();
					}

					@Override
					public void onNext(PayResult payResult) {
						if (payResult.getStatus().equals("success")){
							if (payResult.foundRecord.charge_status.equals("SUCCESS")){
								queryPayResultTimes = 0;
								onPaySuccess(payResult);
							}
						}else{
							if (payResult.foundRecord.charge_status.equals("CREATE")){
								// 订单仍在创建状态时，延迟后重新查询，最多3次
								if (queryPayResultTimes<3){
									// Worked case: the first reply is "CREATE", so the count goes
									// 0 to 1 and the query runs again after 300 ms. Replies two
									// and three raise it to 2 and 3. A fourth "CREATE" finds 3, so
									// the query stops after four requests in all.
									queryPayResultTimes++;
									// The retry is a fresh queryPayResult call, so it opens its
									// own loading dialog and sends a new request.
									Observable.timer(300, TimeUnit.MILLISECONDS)
											.observeOn(AndroidSchedulers.mainThread())
											.subscribe(new Consumer<Long>() {
												@Override
												public void accept(Long aLong) throws Exception {
													queryPayResult();
												}
											});
								}else {
									// Reset on every final outcome so the next order starts again
									// with zero retries.
									queryPayResultTimes = 0;
									showToast("查询失败，请到“我的订单”查看订单");
									onPayFailed();
								}
							}else if (payResult.foundRecord.charge_status.equals("FALSE")){
								queryPayResultTimes = 0;
								showToast("支付失败");
								onPayFailed();
							}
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
	 * Retry count shared by the chained queryPayResult calls; it keeps its value between them,
	 * because each retry is a new call.
	 */
	private int queryPayResultTimes = 0;

	/**
	 * Called only when the server reports both status "success" and charge_status "SUCCESS".
	 */
	protected abstract void onPaySuccess(PayResult payResult);


	/**
	 * Asks the server to pay the order directly with directPayOrder. A "success" reply is
	 * confirmed through queryPayResult, which then calls onPaySuccess or onPayFailed.
	 */
	protected void sougePay(){
		RetrofitProvider.provideRetrofitInstance(0)
				.create(PayService.class)
				.directPayOrder(TaskManager.getInstance().getUserKey(),
								foundRecordId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new DisposableObserver<BaseBean>() {
					@Override
					protected void onStart() {
						super.onStart();
						StyledDialog.buildLoading(BaseCashierActivity.this,"加载中...",true, false).show();
					}

					@Override
					public void onNext(BaseBean object) {
						if (object.getStatus().equals("success")){
							queryPayResult();
							return;
						}
						// When the status is not "success", the value carries the server's message
						// text.
						showToast((String) object.getValue());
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
	 * 获取支付宝支付订单号
	 */
	protected void createAlipayOrder(){
		// On "success" the value is the Alipay order string, passed unchanged to aliPay.
		RetrofitProvider.provideRetrofitInstance(0)
				.create(PayService.class)
				.createAlipayOrder(
								TaskManager.getInstance().getUserKey(),
								foundRecordId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new DisposableObserver<BaseBean<String>>() {
					@Override
					protected void onStart() {
						super.onStart();
						StyledDialog.buildLoading(BaseCashierActivity.this,"加载中...",true, false).show();
					}

					@Override
					public void onNext(BaseBean<String> object) {
						if (object.getStatus().equals("success")){
							String value = object.getValue();
							aliPay(value);
							return;
						}
						showToast((String) object.getValue());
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
	 * Runs the Alipay SDK and reacts to its result code; this subscription is not bound to the
	 * activity lifecycle.
	 */
	private void aliPay(final String aliPayOrderInfo){


		Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
			@Override
			public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
				// payV2 blocks until the user leaves the Alipay screen, which is why this emitter
				// runs on an io thread.
				PayTask alipay = new PayTask(BaseCashierActivity.this);
				Map<String, String> result = alipay.payV2(aliPayOrderInfo,true);
				emitter.onNext(result);
				emitter.onComplete();
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<Map<String, String>>() {
					@Override
					public void onNext(Map<String, String> result) {
						AliPayResult payResult = new AliPayResult(result);
						// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签进行验签，以验证数据的完整性和合法性
						String resultInfo = payResult.getResult();
						// Only resultStatus is used to choose the branch; resultInfo is read but
						// not checked.
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							Toast.makeText(BaseCashierActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							// The "9000" code only triggers a server query; onPaySuccess waits for
							// the server to report "SUCCESS".
							queryPayResult();
						} else {
							// Any other code only shows a toast here; onPayFailed is not called on
							// this path.
							Toast.makeText(BaseCashierActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
	 * 当微信支付订单号添加成功，唤起微信支付
	 */
	protected void createWeiXinPayOrder() {
		// Creates a WeChat order on the server, then starts the WeChat SDK in one of three ways
		// chosen by payTypeEnum in the reply.
		RetrofitProvider.provideRetrofitInstance(0)
				.create(PayService.class)
				.createWeiXinPayOrder(TaskManager.getInstance().getUserKey(),
								foundRecordId, 1)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new DisposableObserver<BaseBean>() {
					@Override
					protected void onStart() {
						super.onStart();
						StyledDialog.buildLoading(BaseCashierActivity.this,"加载中...",true, false).show();
					}

					@Override
					public void onNext(BaseBean object) {
						// Closed here, before the WeChat app takes over, rather than waiting for
						// onComplete.
						StyledDialog.dismissLoading();
						if (object.getStatus().equals("success")){
							TaskManager.getInstance().setPayType(0);
							WeixinPayInfo weixinPayInfo = new WeixinPayInfo();
							// The value arrives as a map; ReflectUtil copies its entries into
							// WeixinPayInfo.
							Map map = (Map)object.getValue();
							ReflectUtil.mapToObject(map,weixinPayInfo);
							// "package" is a Java keyword and can't be a field name, so this entry
							// is copied into packageInfo by hand.
							weixinPayInfo.packageInfo = (String) map.get("package");
							// Kept for onResume, which re-queries only for type "1" when the user
							// returns.
							weixinTypeEnum = weixinPayInfo.payTypeEnum;
							// Type "0" builds a PayReq signed with the sign field.
							if (WEIXIN_PAY.equals(weixinTypeEnum)){
								IWXAPI api = WXAPIFactory.createWXAPI(BaseCashierActivity.this, weixinPayInfo.appid);
								api.registerApp(weixinPayInfo.appid);
								PayReq payReq = new PayReq();
								payReq.appId = weixinPayInfo.appid;
								payReq.partnerId = weixinPayInfo.partnerid;
								payReq.prepayId = weixinPayInfo.prepayid;
								payReq.packageValue = weixinPayInfo.packageInfo;
								payReq.nonceStr = weixinPayInfo.noncestr;
								payReq.timeStamp = weixinPayInfo.timestamp;
								payReq.sign = weixinPayInfo.sign;
								api.sendReq(payReq);
							}else if (WEIXIN_MERCHANT_PAY.equals(weixinTypeEnum)){
								IWXAPI api = WXAPIFactory.createWXAPI(BaseCashierActivity.this, weixinPayInfo.appid);
								api.registerApp(weixinPayInfo.appid);
								PayReq payReq = new PayReq();
								payReq.appId = weixinPayInfo.appid;
								payReq.partnerId = weixinPayInfo.partnerid;
								payReq.prepayId = weixinPayInfo.prepayid;
								payReq.packageValue = weixinPayInfo.packageInfo;
								payReq.nonceStr = weixinPayInfo.noncestr;
								payReq.timeStamp = weixinPayInfo.timestamp;
								payReq.sign = weixinPayInfo.paySign;
								api.sendReq(payReq);
							}else{
								// 通过WXAPIFactory工厂，获取IWXAPI的实例
								String appId = weixinPayInfo.appId; // 应用AppId
								IWXAPI api = WXAPIFactory.createWXAPI(BaseCashierActivity.this, appId);
								WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
								req.userName = weixinPayInfo.userName; // 小程序原始id
								req.path = weixinPayInfo.url;
								req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
								api.sendReq(req);
							}
							return;
						}
						showToast((String) object.getValue());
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
	 * Compared with payTypeEnum from the WeChat order reply; "1" has no branch of its own in
	 * createWeiXinPayOrder and falls through to the mini-program launch.
	 */
	private static final String WEIXIN_PAY = "0";
	private static final String WEIXIN_MINI_PROGRAM_YOP_PAY = "1";
	private static final String WEIXIN_MERCHANT_PAY = "2";


	/**
	 * 微信支付成功
	 */
	public abstract void weixinPaySuccess();

	/**
	 * 微信支付失败
	 */
	public abstract void wexinPayFailure();


	/**
	 * Called when the user info reply has status "success".
	 */
	protected abstract void onGetBalanceSuccess(UserInfo userInfo);

	/**
	 * Called when the reply arrives but its status is not "success".
	 */
	protected abstract void onGetBalanceFailed();

	/**
	 * Called after a network error, once showNetworkError has run.
	 */
	protected abstract void onGetBalanceError();

	/**
	 * Called only from queryPayResult, when charge_status is "FALSE" or the order is still
	 * "CREATE" after the last retry.
	 */
	protected abstract void onPayFailed();
}
