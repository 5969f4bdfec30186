/*
 * Receives WeChat payment responses and forwards each one to the first running BaseCashierActivity
 * before closing itself. onCreate and onNewIntent pass their intent to the IWXAPI, which calls
 * back onResp. The cashier is looked up in TaskManager's running activities on each response
 * rather than kept in a field, so the current list decides the target.
 */
package com.belrorel.souge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.pay.base.BaseCashierActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback intent when this instance
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        //查找出正在执行的BaseCashierActivity
        BaseCashierActivity baseCashierActivity = null;
        List<Activity> runningActivities = TaskManager.getInstance().getRunningActivities();
        for (Activity activity : runningActivities) {
            if (activity instanceof BaseCashierActivity) {
                baseCashierActivity = (BaseCashierActivity) activity;
                break;
            }
        }

        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // With no cashier running, the response is only logged and the activity closes.
        if (baseCashierActivity == null) {
            finish();
            return;
        }

        // Only errCode 0 counts as success. -1, -2 and every other code call wexinPayFailure, and
        // -2 also shows a cancel toast first.
        if (resp.errCode == 0) {
            baseCashierActivity.weixinPaySuccess();
            finish();//支付完成后关闭
        } else if (resp.errCode == -1) {
            baseCashierActivity.wexinPayFailure();
            finish();//支付完成后关闭
        } else if (resp.errCode == -2) {
            Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
            baseCashierActivity.wexinPayFailure();
            finish();//支付完成后关闭
        } else {
            baseCashierActivity.wexinPayFailure();
            finish();//支付完成后关闭
        }
    }
}
