/*
 * Routes a tapped push notification by working out which vendor channel delivered it and reading
 * the payload in that channel's format. On the Huawei, vivo and Xiaomi paths a "data" string goes
 * to the inherited getExtra. On the Heytap and Honor paths, businessType, sourceId and object are
 * copied into inherited fields, then dealJPushType runs if the user is logged in and autoLogin
 * runs if not. Otherwise the JSON from the intent URI or the JMessageExtra extra is parsed, its
 * n_extras goes to getExtra, and the open is reported to JPush.
 */
package com.belrorel.souge.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushClient;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BasePushSplashActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.SimulatorVerifyDevice;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushOpenClickActivity extends BasePushSplashActivity {
    private static final String TAG = "OpenClickActivity";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_open_click);
        BarUtils.setTransparentStatusBar(this);
        BarUtils.setStatusTextColor(true, this);
        // handleOpenClick reads getIntent(), so it only sees the intent that created the activity;
        // later intents come through onNewIntent.
        handleOpenClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only two channels are tested here, Huawei and then Honor, and the passed intent is read
        // instead of getIntent(); any other intent does nothing.
        if (SimulatorVerifyDevice.isHuaweiDevice()){
            String data = intent.getStringExtra("data");
            getExtra(data);
        }else{
            HonorPushClient honorPushClient = HonorPushClient.getInstance();
            boolean checkSupported = honorPushClient.checkSupportHonorPush(getApplicationContext());
            if (checkSupported){
                Bundle bundle = intent.getExtras();
                if (bundle != null){
                    businessType = bundle.getString("businessType");
                    sourceId = bundle.getString("sourceId");
                    // Here object is assigned without a containsKey check, so a bundle without
                    // that key sets it to null.
                    object = bundle.get("object");
                    if (TaskManager.getInstance().isLogin()){
                        dealJPushType();
                    }else {
                        autoLogin();
                    }
                }
            }
        }
    }

    /**
     * Channels are tested in a fixed order and only the first match runs: Huawei device, vivo
     * support, Xiaomi device, Heytap support, Honor support, then plain JPush. So a device passing
     * an earlier check never reaches a later one.
     */
    private void handleOpenClick() {
        String data = null;
        if (null != getIntent().getData()) {
            data = getIntent().getData().toString();
        }
        if (SimulatorVerifyDevice.isHuaweiDevice()){
            String dataString = getIntent().getStringExtra("data");
            getExtra(dataString);
        }else if(PushClient.getInstance(this).isSupport()){
            String dataString = getIntent().getStringExtra("data");
            getExtra(dataString);
        }else if (SimulatorVerifyDevice.isXiaomiDevice()){
            // The Xiaomi SDK puts a serialized MiPushMessage under key_message, and its extras map
            // is expected to hold the data entry.
            MiPushMessage miPushMessage = (MiPushMessage)getIntent().getSerializableExtra(
                    "key_message");
            Map<String, String> extras = miPushMessage.getExtra();
            String dataString = extras.get("data");
            getExtra(dataString);
        }else if (HeytapPushManager.isSupportPush(this)){
            Bundle extras = getIntent().getExtras();
            if (extras != null){
                businessType = extras.getString("businessType");
                sourceId = extras.getString("sourceId");
                // object is only overwritten when the key exists, so a value already in the field
                // survives a bundle without it.
                if (extras.containsKey("object")){
                    object = extras.get("object");
                }
                if (TaskManager.getInstance().isLogin()){
                    dealJPushType();
                }else {
                    autoLogin();
                }
            }
        }else{
            HonorPushClient honorPushClient = HonorPushClient.getInstance();
            boolean checkSupported = honorPushClient.checkSupportHonorPush(getApplicationContext());
            if (checkSupported){
                Bundle bundle = getIntent().getExtras();
                if (bundle != null){
                    businessType = bundle.getString("businessType");
                    sourceId = bundle.getString("sourceId");
                    if (bundle.containsKey("object")){
                        object = bundle.get("object");
                    }
                    if (TaskManager.getInstance().isLogin()){
                        dealJPushType();
                    }else {
                        autoLogin();
                    }
                }
            }else{
                if (TextUtils.isEmpty(data) && null != getIntent().getExtras()) {
                    data = getIntent().getExtras().getString("JMessageExtra");
                }
                Log.w(TAG, "msg content is " + String.valueOf(data));
                // No URI data and no JMessageExtra means there is no payload, so neither getExtra
                // nor the report runs.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msgId = jsonObject.optString(KEY_MSGID);
                    // optInt gives 0 when rom_type is absent; the value is narrowed to a byte for
                    // reportNotificationOpened.
                    int which_push_sdk_type = jsonObject.optInt(KEY_WHICH_PUSH_SDK);
                    jsonObject.optString(KEY_TITLE);
                    jsonObject.optString(KEY_CONTENT);
                    String extras = jsonObject.optString(KEY_EXTRAS);
                    String dataString = extras;
                    getExtra(dataString);
                    // The report is sent only after getExtra returns.
                    JPushInterface.reportNotificationOpened(this, msgId, (byte) which_push_sdk_type);
                } catch (JSONException ex) {
                    Log.w(TAG, "parse notification error");
                }
            }
        }
    }

    /**
     * Does the same as the Heytap branch for a given intent, but never reads object.
     */
    private void parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null){
            businessType = extras.getString("businessType");
            sourceId = extras.getString("sourceId");
            if (TaskManager.getInstance().isLogin()){
                dealJPushType();
            }else {
                autoLogin();
            }
        }
    }


    /**
     * Maps a rom_type byte to a channel name: for example, 8 gives fcm and 2 gives huawei. Any
     * value not listed, such as 5, takes the default and gives jpush, the same as 0.
     */
    private String getPushSDKName(byte type) {
        String name;
        switch (type) {
            case 0:
                name = "jpush";
                break;
            case 8:
                name = "fcm";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 4:
                name = "oppo";
                break;
            case 3:
                name = "meizu";
                break;
            default:
                name = "jpush";
        }
        return name;
    }
}
