/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imkit.conversation.extension.component.inputpanel;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

/** The text input row: an edit box and a button area that shows "add" while empty and "send" with text. */
public class InputPanel {
    public enum InputStyle {
        STYLE_SWITCH_CONTAINER_EXTENSION, STYLE_SWITCH_CONTAINER, STYLE_CONTAINER_EXTENSION,
        STYLE_EXTENSION_CONTAINER, STYLE_CONTAINER
    }

    /** Drafts saved per conversation ("type:targetId"). */
    public static final Map<String, String> DRAFTS = new HashMap<>();

    private final LinearLayout mRootView;
    private final EditText mEditText;
    private final ViewGroup mAddOrSendBtn;
    private final ImageView mAddBtn;
    private final Button mSendBtn;
    private InputStyle mInputStyle = InputStyle.STYLE_SWITCH_CONTAINER_EXTENSION;
    private ConversationIdentifier mConversationIdentifier;
    private Runnable onSent;

    public InputPanel(Context context) {
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.HORIZONTAL);
        mEditText = new EditText(context);
        mRootView.addView(mEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mAddOrSendBtn = new FrameLayout(context);
        mAddBtn = new ImageView(context);
        mAddBtn.setImageResource(android.R.drawable.ic_input_add);
        mSendBtn = new Button(context);
        mSendBtn.setText(android.R.string.ok);
        mSendBtn.setVisibility(View.GONE);
        mAddOrSendBtn.addView(mAddBtn);
        mAddOrSendBtn.addView(mSendBtn);
        mRootView.addView(mAddOrSendBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean empty = s == null || s.length() == 0;
                mSendBtn.setVisibility(empty ? View.GONE : View.VISIBLE);
                mAddBtn.setVisibility(empty ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void bind(ConversationIdentifier identifier) {
        mConversationIdentifier = identifier;
        String draft = DRAFTS.get(key());
        if (!TextUtils.isEmpty(draft)) mEditText.setText(draft);
    }

    public void setOnSent(Runnable onSent) {
        this.onSent = onSent;
    }

    public View getRootView() {
        return mRootView;
    }

    public EditText getEditText() {
        return mEditText;
    }

    private String key() {
        return mConversationIdentifier == null ? "" : mConversationIdentifier.getType().getName() + ":" + mConversationIdentifier.getTargetId();
    }

    private void saveTextMessageDraft(String draft) {
        if (mConversationIdentifier == null) return;
        if (TextUtils.isEmpty(draft)) DRAFTS.remove(key());
        else DRAFTS.put(key(), draft);
    }

    private void send() {
        String text = mEditText.getText().toString();
        if (mConversationIdentifier == null || TextUtils.isEmpty(text.trim())) return;
        Message message = Message.obtain(mConversationIdentifier.getTargetId(), mConversationIdentifier.getType(), TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, null);
        mEditText.setText("");
        saveTextMessageDraft("");
        if (onSent != null) onSent.run();
    }
}
