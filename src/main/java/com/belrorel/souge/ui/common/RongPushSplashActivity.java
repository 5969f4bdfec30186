/*
 * Handles a launch from a rong-scheme URI marked with isFromPush=true by parsing the options extra
 * as JSON and recording the push receipt id with RongPushClient. Apart from that single receipt
 * call, every field it reads is only logged.
 */
package com.belrorel.souge.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;

import io.rong.push.RongPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RongPushSplashActivity extends AppCompatActivity {
    private static final String TAG = RongPushSplashActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rong_push_splash);
        huawei();
    }

    private void huawei() {
        Intent intent = getIntent();
        if (intent.getData().getScheme().equals("rong")) {
            // The parameter must equal the literal "true"; any other value, or none, skips all
            // parsing.
            if (intent.getData().getQueryParameter("isFromPush") != null && intent.getData().getQueryParameter("isFromPush").equals("true")) {

                String options = intent.getStringExtra("options");
                Log.d("options:",options);
                try {
                    JSONObject jsonObject = new JSONObject(options);
                    //推送透传的消息内容
                    if (jsonObject.has("appData")){
                        String pushData = jsonObject.getString("appData");
                        Log.d("pushData:",pushData);
                    }
                    //融云推送回执所需数据，用于推送回执上报
                    if (jsonObject.has("rc")){
                        JSONObject rc = jsonObject.getJSONObject("rc");
                        Log.d("rc:",rc+"");

                        // getString throws when tId is missing, which jumps to the catch before
                        // the receipt is recorded, even though the value itself is dropped.
                        rc.getString("tId");

                        //推送回执的id
                        String id = rc.getString("id");
                        // An empty id is not reported; a missing id has already thrown at
                        // getString.
                        if (!TextUtils.isEmpty(id)) {
                            RongPushClient.recordNotificationEvent(id);
                            Log.d("pushId:",id);

                        }
                        //扩展信息
                        if (rc.has("ext")){
                            JSONObject ext = rc.getJSONObject("ext");
                            if (ext != null){
                                Log.d("ext:",ext.toString());
                            }
                        }
                    }
                }catch (JSONException e){

                }
            }
        }
    }
}
