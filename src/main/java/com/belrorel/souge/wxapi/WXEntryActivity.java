/*
 * Receives WeChat SDK callbacks for shares and mini-program launches, and turns each outcome into
 * events, a cashier callback or a toast before closing itself. onCreate and onNewIntent both hand
 * the incoming intent to the IWXAPI, which calls back onResp. onResp sends mini-program results to
 * miniProgramPayResult and handles everything else as a share result. Share handling reads the
 * pending object from TaskManager.getData() and reacts by its runtime type, so whoever starts a
 * share must store that object there first. Every path through onResp and miniProgramPayResult
 * ends in finish().
 */
package com.belrorel.souge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.event.EventBeautyPigeonShareState;
import com.belrorel.souge.bean.event.EventRedPacketShareSuccess;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.pay.base.BaseCashierActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The launching intent is passed here so that a response delivered with it reaches onResp
        // on this handler.
        iwxapi.handleIntent(getIntent(), this);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        TextView tvTitle = findViewById(R.id.layout_topbar_title);
        tvTitle.setText("微信分享");

    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //发送到微信请求的响应结果将回调到onResp方法
    @Override
    public void onResp(BaseResp baseResp) {
        //拉起小程序后的返回结果
        if (baseResp.getType() == 19) {
            // Responses of type 19 are cast to WXLaunchMiniProgram.Resp, and their extMsg is
            // parsed as JSON for the pay flag. Returning here keeps them out of the share switch
            // and its toast.
            miniProgramPayResult(((WXLaunchMiniProgram.Resp) baseResp).extMsg);
            return;
        }
        String result = "";

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                // Only a successful share acts on the pending object: a Blog triggers a forward
                // request with its id, an EventRedPacketShareSuccess is posted unchanged, and an
                // EventBeautyPigeonShareState is posted with state 1. The checks are independent
                // ifs, so an object matching none of them still gets the success toast.
                Object data = TaskManager.getInstance().getData();
                if (data instanceof Blog) {
                    forwardToOtherPlateform(((Blog) data).id);
                }
                if (data instanceof EventRedPacketShareSuccess) {
                    EventBus.getDefault().post(data);
                }
                if (data instanceof EventBeautyPigeonShareState) {
                    ((EventBeautyPigeonShareState) data).state = 1;
                    EventBus.getDefault().post(data);
                }

                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                // Every non-success branch, this one and the ones below, gives a pending
                // EventBeautyPigeonShareState state 2 and posts it. Subscribers therefore see 1
                // only for ERR_OK and 2 otherwise, and other pending types are left alone.
                data = TaskManager.getInstance().getData();
                if (data instanceof EventBeautyPigeonShareState) {
                    ((EventBeautyPigeonShareState) data).state = 2;
                    EventBus.getDefault().post(data);
                }

                result = "分享被拒绝";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                data = TaskManager.getInstance().getData();
                if (data instanceof EventBeautyPigeonShareState) {
                    ((EventBeautyPigeonShareState) data).state = 2;
                    EventBus.getDefault().post(data);
                }

                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:

                data = TaskManager.getInstance().getData();
                if (data instanceof EventBeautyPigeonShareState) {
                    ((EventBeautyPigeonShareState) data).state = 2;
                    EventBus.getDefault().post(data);
                }

                // A send failure and any unlisted error code show the same toast text.
                result = "发送返回";
                break;
            default:

                data = TaskManager.getInstance().getData();
                if (data instanceof EventBeautyPigeonShareState) {
                    ((EventBeautyPigeonShareState) data).state = 2;
                    EventBus.getDefault().post(data);
                }

                result = "发送返回";
                break;
        }
        // The toast and finish() run for every share outcome, after any event has been posted.
        ToastUtil.show(this, result);
        finish();
    }

    /**
     * 转发到其他平台
     */
    private void forwardToOtherPlateform(long id) {
        // The forward request runs on the IO scheduler and is observed on the main thread. onResp
        // does not wait for it before showing its toast and finishing.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the newest intent, because this instance may be
        // reused for a later WeChat callback instead of being recreated.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    private void miniProgramPayResult(String payResult) {
        boolean isPaySuccess;
        try {
            // For example, extMsg {"payResult":true} leads to weixinPaySuccess below. Malformed
            // JSON, a missing key, or a value not readable as a boolean throws JSONException, and
            // the activity just closes.
            JSONObject jsonObject = new JSONObject(payResult);
            isPaySuccess = jsonObject.getBoolean("payResult");

        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        //查找出正在执行的BaseCashierActivity
        BaseCashierActivity baseCashierActivity = null;
        // The first BaseCashierActivity in the running list receives the result. If none is
        // running, the result is dropped and this activity closes.
        List<Activity> runningActivities = TaskManager.getInstance().getRunningActivities();
        for (Activity activity : runningActivities) {
            if (activity instanceof BaseCashierActivity) {
                baseCashierActivity = (BaseCashierActivity) activity;
                break;
            }
        }
        if (baseCashierActivity == null) {
            finish();
            return;
        }
        if (isPaySuccess) {
            baseCashierActivity.weixinPaySuccess();
            finish();
        } else if (!isPaySuccess) {
            baseCashierActivity.wexinPayFailure();
            finish();
        }
    }
}
