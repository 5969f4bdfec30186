/*
 * Shows the IM library's conversation list fragment inside a page with a fixed title and a back
 * action.
 */
package com.belrorel.souge.view.impl.rongim;

import android.os.Bundle;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

import io.rong.imkit.conversationlist.ConversationListFragment;

/**
 * 会话列表（私信）：IM 的会话列表，点一条进入私聊。由 ChatRoomKit.startConversationList 打开。
 */
public class ConversationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        setBackListener();
        setCustomTitle("私信");
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it, and replacing it again would build a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.conversation_list_container, new ConversationListFragment())
                    .commit();
        }
    }
}
