/*
 * Builds the chat fragment's arguments from a copy of the intent extras. Any targetId or title
 * missing there is filled from the data URI's query, and the conversation type defaults to
 * private. The page title comes from those arguments, and CustomConversationFragment is added only
 * on first creation.
 */
package com.belrorel.souge.view.impl.rongim;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.view.impl.rongim.fragment.CustomConversationFragment;

import io.rong.imlib.model.Conversation;

/**
 * 私聊页：标题为对方名字，内容是 CustomConversationFragment（带快捷回复）。
 * 由 ChatRoomKit.startConversation 打开（extras: targetId、ConversationType、title，聊某只鸽子时还有 type、id、data），
 * 或由 IM 的 rong://包名/conversation/private?targetId=..&title=.. 链接打开。
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        setBackListener();

        // The extras are copied so the intent's bundle is not changed; with no extras the copy
        // starts empty.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Values from the extras win over the URI. A query parameter missing from the URI is
            // stored as null under its key.
            if (!args.containsKey("targetId")) {
                args.putString("targetId", uri.getQueryParameter("targetId"));
            }
            if (!args.containsKey("title")) {
                args.putString("title", uri.getQueryParameter("title"));
            }
        }
        // The default type is the lower-cased name of the private conversation type.
        if (!args.containsKey("ConversationType")) {
            args.putString("ConversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
        }
        String title = args.getString("title");
        // Falls back to targetId when the title is null or empty.
        setCustomTitle(TextUtils.isEmpty(title) ? args.getString("targetId") : title);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second chat view.
        if (savedInstanceState == null) {
            CustomConversationFragment fragment = new CustomConversationFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.conversation_container, fragment)
                    .commit();
        }
    }
}
