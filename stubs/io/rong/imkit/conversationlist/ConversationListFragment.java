/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations of the local store (sent and received messages), newest first, filtered by the data
 * processor of RongConfigCenter. A tap goes to the app's ConversationListBehaviorListener, else opens the chat.
 */
public class ConversationListFragment extends Fragment {
    private final List<Conversation> conversations = new ArrayList<>();
    private RecyclerView list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new Adapter());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Rows come only from messages held in SENT and RECEIVED, one per type and target, each
     * carrying its newest message; chat rooms are skipped. The list is rebuilt only on resume, so
     * messages that arrive while it is shown appear only after the next resume, whereas the SDK's
     * list reads its stored conversations and updates as messages arrive.
     */
    protected void refresh() {
        List<Message> all = new ArrayList<>(RongIMClient.SENT);
        all.addAll(RongCoreClient.RECEIVED);
        java.util.Collections.sort(all, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        Map<String, Conversation> byKey = new LinkedHashMap<>();
        for (Message m : all) {
            if (m.getConversationType() == Conversation.ConversationType.CHATROOM) continue;
            String key = m.getConversationType().getName() + ":" + m.getTargetId();
            if (!byKey.containsKey(key)) {
                Conversation c = new Conversation(m.getConversationType(), m.getTargetId());
                c.setLatestMessage(m);
                c.setUnreadMessageCount(UnReadMessageManager.getInstance().count(m.getConversationType(), m.getTargetId()));
                byKey.put(key, c);
            }
        }
        conversations.clear();
        conversations.addAll(RongConfigCenter.conversationListConfig().getDataProcessor().filtered(new ArrayList<>(byKey.values())));
        if (list != null) list.getAdapter().notifyDataSetChanged();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(new TextView(parent.getContext()));
            row.addView(new TextView(parent.getContext()));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Conversation c = conversations.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            final String title = user != null && user.getName() != null ? user.getName() : c.getTargetId();
            ((TextView) row.getChildAt(0)).setText(title);
            Message m = c.getLatestMessage();
            ((TextView) row.getChildAt(1)).setText(m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : m.getObjectName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationListBehaviorListener l = IMCenter.getConversationListBehaviorListener();
                    if (l != null && l.onConversationClick(v.getContext(), v, new BaseUiConversation(c))) return;
                    // This stub opens a private chat for every conversation type, whereas the SDK
                    // opens the conversation in its own type, such as a group chat.
                    RongIM.getInstance().startPrivateChat(v.getContext(), c.getTargetId(), title);
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }
}
