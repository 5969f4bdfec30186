/*
 * The "online service" button opens a private chat with customer service. startPrivateChat first
 * sends users who are not logged in to the login flow. Otherwise it reads the service account's
 * nickname, id and avatar from the "sougetianxia" preferences and opens the chat only when all
 * three are present.
 */
package com.belrorel.souge.view.impl.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.SPUtils;

/**
 * 联系我们（我的 -> 联系我们）："在线客服"打开与客服的私聊。
 * 客服的昵称、id、头像是启动时存进 "sougetianxia" 的（SougeApplication.getCustomerServiceInfo）。
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setBackListener();
        setCustomTitle("联系我们");
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrivateChat();
            }
        });
    }

    private void startPrivateChat() {
        // After the login flow starts, nothing else happens; the user must tap again once logged
        // in.
        if (!TaskManager.getInstance().isLogin()) {
            TaskManager.getInstance().login();
            return;
        }
        SPUtils spUtils = new SPUtils("sougetianxia");
        String name = spUtils.getString("medicine_service_nickname");
        String id = spUtils.getString("medicine_service_id");
        String imgUrl = spUtils.getString("medicine_service_head_img");
        // 三项都有才能发起会话，否则提示用其他方式联系
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(imgUrl)) {
            showToast("请用其他方式联系客服");
        } else {
            // The service account's name and avatar are registered before the conversation opens,
            // so the chat can show them.
            ChatRoomKit.setUserInfoProvider(id, name, imgUrl);
            ChatRoomKit.startConversation(this, id, name);
        }
    }
}
