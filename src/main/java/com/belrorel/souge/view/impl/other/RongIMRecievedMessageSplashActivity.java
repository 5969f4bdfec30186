/*
 * Opened from a chat notification and has no layout of its own. It opens the home screen if
 * TaskManager does not track one yet. It opens the chat with the sender only when a user is logged
 * in and an account was passed, and then finishes right away.
 */
package com.belrorel.souge.view.impl.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.view.impl.HomeActivity;

/**
 * 点击聊天消息通知后到这里（RongIMOnReceivedMessageHelper 的通知，带发送者 "account" 和 "name"）：
 * 首页不在时先打开首页，已登录则打开与发送者的私聊，然后关闭自己。没有界面。
 */
public class RongIMRecievedMessageSplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSlidingBack(false);
        String account = getIntent().getStringExtra("account");
        String name = getIntent().getStringExtra("name");

        // Home opens only when it is missing, so a second home screen is never stacked.
        if (TaskManager.getInstance().getActivity(HomeActivity.class) == null) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // With no login or an empty account, only the home screen (if it was missing) is opened.
        if (TaskManager.getInstance().isLogin() && !TextUtils.isEmpty(account)) {
            ChatRoomKit.startConversation(this, account, name);
        }
        // Finishes on every path, so the notification leaves no empty page behind.
        finish();
    }
}
