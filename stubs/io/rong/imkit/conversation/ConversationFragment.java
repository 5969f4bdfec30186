/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its messages from the local store and the input area (mRongExtension). The view is the
 * app's layout "rc_conversation_fragment" when it has one (as the kit's own layout is overridden by name),
 * holding a RecyclerView "rc_message_list" and a RongExtension "rc_extension"; missing parts are added.
 * The conversation comes from the arguments or the activity's intent ("targetId", "ConversationType").
 */
public class ConversationFragment extends Fragment {
    protected RongExtension mRongExtension;
    protected RecyclerView mList;
    private ConversationIdentifier identifier;
    private final List<Message> messages = new ArrayList<>();
    private final OnReceiveMessageWrapperListener receiveListener = new OnReceiveMessageWrapperListener() {
        @Override
        public void onReceivedMessage(Message message, ReceivedProfile profile) {
            if (identifier != null && message.getConversationType() == identifier.getType()
                    && identifier.getTargetId().equals(message.getTargetId()) && isResumed()) {
                UnReadMessageManager.getInstance().clear(identifier.getType(), identifier.getTargetId());
                refresh();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int layout = context.getResources().getIdentifier("rc_conversation_fragment", "layout", context.getPackageName());
        ViewGroup root;
        if (layout != 0) {
            root = (ViewGroup) inflater.inflate(layout, container, false);
        } else {
            LinearLayout l = new LinearLayout(context);
            l.setOrientation(LinearLayout.VERTICAL);
            root = l;
        }
        mList = find(root, "rc_message_list");
        if (mList == null) {
            mList = new RecyclerView(context);
            root.addView(mList, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        mRongExtension = find(root, "rc_extension");
        if (mRongExtension == null) {
            mRongExtension = new RongExtension(context);
            root.addView(mRongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mList.setLayoutManager(new LinearLayoutManager(context));
        mList.setAdapter(new MessageAdapter());
        return root;
    }

    private <T extends View> T find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        String targetId = args != null ? args.getString("targetId") : null;
        String type = args != null ? args.getString("ConversationType") : null;
        if (targetId == null && intent != null) targetId = intent.getStringExtra("targetId");
        if (type == null && intent != null) type = intent.getStringExtra("ConversationType");
        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equalsIgnoreCase(type)) conversationType = t;
        }
        identifier = new ConversationIdentifier(conversationType, targetId);
        mRongExtension.getInputPanel().bind(identifier);
        mRongExtension.getInputPanel().setOnSent(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        RongCoreClient.addOnReceiveMessageListener(receiveListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (identifier != null) UnReadMessageManager.getInstance().clear(identifier.getType(), identifier.getTargetId());
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongCoreClient.removeOnReceiveMessageListener(receiveListener);
        super.onDestroyView();
    }

    public ConversationIdentifier getConversationIdentifier() {
        return identifier;
    }

    /** Shows the messages of this conversation: those sent and those received, by time. */
    protected void refresh() {
        messages.clear();
        if (identifier == null) return;
        List<Message> all = new ArrayList<>(RongIMClient.SENT);
        all.addAll(RongCoreClient.RECEIVED);
        for (Message m : all) {
            if (m.getConversationType() == identifier.getType() && identifier.getTargetId() != null
                    && identifier.getTargetId().equals(m.getTargetId())) messages.add(m);
        }
        java.util.Collections.sort(messages, (a, b) -> Long.compare(a.getSentTime(), b.getSentTime()));
        if (mList != null && mList.getAdapter() != null) mList.getAdapter().notifyDataSetChanged();
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(48, 48));
            row.addView(new TextView(parent.getContext()));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Message m = messages.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            TextView text = (TextView) row.getChildAt(1);
            text.setText(m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : m.getObjectName());
            row.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationClickListener l = IMCenter.getConversationClickListener();
                    UserInfo user = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
                    if (user == null && m.getContent() != null) user = m.getContent().getUserInfo();
                    if (l != null && user != null) l.onUserPortraitClick(v.getContext(), m.getConversationType(), user, m.getTargetId());
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationClickListener l = IMCenter.getConversationClickListener();
                    if (l != null) l.onMessageClick(v.getContext(), v, m);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
