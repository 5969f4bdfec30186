/*
 * Builds a bottom-anchored dialog for typing a message into a live room's chat room and sending
 * it. The dialog takes the chat room id from the "data" argument. When "name" and "uid" are both
 * given, it starts the text with an @mention of that user. On the send button, validate trims the
 * text, checks its length and masks sensitive words into the content field. onClick then notifies
 * the listener, wraps content in a TextMessage with the sender's user info and any privilege data
 * from the cached LiveRoom, sends it through ChatRoomKit and dismisses. Names picked in other
 * screens arrive through onActivityResult and are appended to the text.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.KeyboardUtils;
import com.belrorel.souge.utils.SensitiveWordsUtil;
import com.belrorel.souge.widget.at.MentionEditText;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LiveHostSendSpeechFragment extends DialogFragment implements View.OnClickListener {
    MentionEditText mentionEditText;
    TextView btn;

    private IOnMessageSendListener messageSendListener;
    private String chatRoomId;
    private LiveRoom mLiveRoom;

    /**
     * Request codes checked in onActivityResult; AT appends the picked name with an "@" prefix,
     * and AT_RESULT appends it without one.
     */
    private final int AT = 0;
    private final int AT_RESULT = 1;
    /**
     * Every mention added from arguments or activity results, in the order added.
     */
    private List<AtUser> atUsers = new ArrayList<>();
    /**
     * Set by validate and read by onClick, so it holds the checked, masked text only after
     * validate returns true.
     */
    private String content;

    /**
     * 以底部弹窗模式 显示软键盘
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);//这里的style可以自定义，在style中加的效果就是底部弹出dialog的效果
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//这个必须在setContentView之前
        dialog.setContentView(R.layout.fragment_live_host_send_speech);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window is pinned to the bottom edge and stretched to full width.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        // Views must be found before initEditView and the mention prefill below use
        // mentionEditText.
        initView(dialog);

        String string = SharedPreferencedUtils.getString(getContext(), "SP_LIVEROOM");
        // The room is read as JSON from shared preferences under "SP_LIVEROOM"; it may end up
        // null, which onClick checks before reading privileges.
        mLiveRoom = new Gson().fromJson(string, LiveRoom.class);

        initEditView();
        Bundle arguments = getArguments();
        // Arguments are required here; "data" is the chat room id the message is sent to.
        chatRoomId = arguments.getString("data");

        if (arguments.containsKey("name") && arguments.containsKey("uid")) {
            AtUser atUser = new AtUser();
            atUser.id = arguments.getString("uid");
            atUser.name = arguments.getString("name");
            atUsers.add(atUser);
            //拼接要@对象
            mentionEditText.append("@" + atUser.name + " ");
        }

        // Toggles the soft keyboard so it opens with the dialog; onClick toggles it again before
        // dismissing.
        KeyboardUtils.toggleSoftInput();
        return dialog;
    }

    private void initView(Dialog dialog) {
        mentionEditText = dialog.findViewById(R.id.content);
        btn = dialog.findViewById(R.id.btn);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            MobclickAgent.onEvent(getContext(), "home_live_entry_chat");
            if (validate()) {
                if (messageSendListener != null) {
                    // The listener is told before the message is built and sent.
                    messageSendListener.messageSend();
                }
                KeyboardUtils.toggleSoftInput();
                // 文字信息。
                TextMessage txtMsg = TextMessage.obtain(content);
                // The sender is the current chat client user, with nickname and head image taken
                // from TaskManager's user.
                UserInfo userInfo = new UserInfo(RongIMClient.getInstance().getCurrentUserId(), TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg));
                // Privilege fields are serialized as JSON into the user info's extra only when
                // both the cached room and its privilege exist; otherwise the message is sent
                // without extra.
                if (mLiveRoom != null && mLiveRoom.livePrivilege != null) {
                    CustomBelrorelMessage message = new CustomBelrorelMessage();
                    message.level = mLiveRoom.livePrivilege.getLevel();
                    message.levelSkin = mLiveRoom.livePrivilege.isLevelSkin();
                    message.enterEffect = mLiveRoom.livePrivilege.isEnterEffect();
                    message.liveInvisibility = mLiveRoom.isLiveInvisibility();
                    message.livePrivilegeTypeEnum = mLiveRoom.livePrivilege.getLivePrivilegeTypeEnum();
                    userInfo.setExtra(new Gson().toJson(message));
                }
                ChatRoomKit.sendMessage(chatRoomId, txtMsg, userInfo);
                dismiss();
            }
        }
    }

    private void initEditView() {
        // Mention text, an "@" followed by CJK ideographs, word characters or hyphens, is shown in
        // red; the field also takes multi-line input aligned to the top.
        mentionEditText.getMentionList(true);
        //设置高亮颜色
        mentionEditText.setMentionTextColor(Color.RED);
        //设置匹配正则规则
        mentionEditText.setPattern("@[\\u4e00-\\u9fa5\\w\\-]+");
        mentionEditText.setHint("说些什么吧……");
        // input type 多行
        mentionEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        //顶部对齐
        mentionEditText.setGravity(Gravity.TOP);
        //支持多行输入
        mentionEditText.setSingleLine(false);
        mentionEditText.setHorizontallyScrolling(false);
    }

    private boolean validate() {
        content = mentionEditText.getText().toString().trim();
        // Blank or whitespace-only input is refused with a toast.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入留言内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The limit counts chars of the trimmed text, so 50 chars pass and 51 are refused.
        if (content.length() > 50) {
            Toast.makeText(getActivity(), "您的消息太长无法发送哦！（最长不超过50个字）", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 替换敏感词
        try {
            // Sensitive words are masked by SensitiveWordsUtil; if it throws IOException, the
            // stack trace is printed and the unmasked text is still accepted.
            content = SensitiveWordsUtil.sensitiveWordsReplaceOneAsterisk(content, TaskManager.getInstance().getCurrentContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; data must carry the user id under "data" and the name under
        // "name".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AT) {
                String uid = data.getStringExtra("data");
                String name = data.getStringExtra("name");
                AtUser atUser = new AtUser();
                atUser.id = uid;
                atUser.name = name;
                atUsers.add(atUser);
                //拼接要@对象
                mentionEditText.append("@" + name + " ");
            }
            if (requestCode == AT_RESULT) {
                String userId = data.getStringExtra("data");
                String nickName = data.getStringExtra("name");
                AtUser atUser = new AtUser();
                atUser.id = userId;
                atUser.name = nickName;
                atUsers.add(atUser);
                mentionEditText.append(nickName + " ");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setMessageSendListener(IOnMessageSendListener listener) {
        messageSendListener = listener;
    }

    public interface IOnMessageSendListener {
        /**
         * 内容校验通过、即将发送消息时调用.
         */
        void messageSend();
    }
}
