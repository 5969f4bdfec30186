/*
 * Shows a bottom-anchored dialog where a live-room viewer writes a chat message, either typed or
 * spoken through push-to-talk speech-to-text, and sends it to the chat room with the viewer's
 * cached room privileges attached. onCreateDialog builds the window, binds the views and reads the
 * cached room info. initViews then reads the arguments, prefills the text and any mention, and
 * sets up the audio panel only when the "shouldShowAudio" argument is true. audioState drives the
 * voice flow: touch events and recognition callbacks change it, and updateAudioView draws it. Both
 * send buttons go through sendDatas, which validates, sends and dismisses, and dismiss or cancel
 * releases the recorder.
 */
package com.belrorel.souge.ui.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.interfaces.listener.OnEditTextChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.live.utils.QQAudioUtils;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.KeyboardUtils;
import com.belrorel.souge.utils.SensitiveWordsUtil;
import com.belrorel.souge.utils.ToastUtils;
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

/**
 * Must be created with an arguments Bundle, because initViews and initArguments read it without a
 * null check.
 */
public class LiveAudienceSendSpeechFragment extends DialogFragment {
    /**
     * Gets the full input text on every edit, and an empty string after a successful send, so a
     * host view can mirror the draft.
     */
    private OnEditTextChangeListener mChangeListener;
    MentionEditText mentionEditText;
    TextView btn;

    RelativeLayout layoutAudio;
    TextView tvAudioTop;
    TextView tvAudioClear;
    TextView tvAudioSend;
    ImageView imgSpeaker;
    ImageView imgSpeakerGif;
    ImageView imgChange;

    /**
     * Optional callback, invoked only after validation passes and before the message is built.
     */
    private IOnMessageSendListener messageSendListener;
    /**
     * Written by validate with the trimmed, filtered text and read by sendDatas, so validate must
     * run first.
     */
    private String content;

    /**
     * Request codes compared in onActivityResult to tell a friend mention apart from a tag result.
     */
    private final int AT=0;
    private final int AT_RESULT=1;
    /**
     * Collects mentions from the "name"/"uid" arguments and from activity results; the shown code
     * only appends to it.
     */
    private List<AtUser> atUsers = new ArrayList<>();
    /**
     * Taken from the "data" argument and used as the target room of ChatRoomKit.sendMessage.
     */
    private String chatRoomId;

    /**
     * Below API 33 only the microphone is required; from API 33 the three media-read permissions
     * are also required, and checkMyPermission needs every entry granted before recording.
     */
    String[] permiss = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.RECORD_AUDIO} : new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the microphone request.
     */
    private int REQUEST_CODE = 1002;

    // 直播间等级权限信息，发消息时使用
    private LiveRoom liveRoom;
    /**
     * Created only when shouldShowAudio is true and stays null otherwise, which is why onCancel
     * and dismiss check it.
     */
    private QQAudioUtils audioUtils;
    /**
     * Voice panel state: 0 idle, 1 recording, 2 converting speech, 3 recognized text ready.
     */
    private int audioState;
    /**
     * Comes from the "voiceTime" argument (default 30) and is passed to the QQAudioUtils
     * constructor.
     */
    private int voiceTime;
    /**
     * Taken from the arguments; when false, the audio setup, the permission checks and the panel
     * toggle all do nothing.
     */
    private boolean shouldShowAudio;

    public void setChangeListener(OnEditTextChangeListener changeListener) {
        this.mChangeListener = changeListener;
    }

    public LiveAudienceSendSpeechFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Styled by BottomDialogTheme and pinned below to the bottom edge at full width.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_audience_send_speech);
        // A tap outside cancels the dialog, which goes through onCancel and releases the recorder.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Binds the view fields; initViews below depends on them, so this order must stay.
        initView(dialog);

        /*
         * 读取缓存的直播间等级信息供发消息使用
         * */
        String str = SharedPreferencedUtils.getString(getActivity().getApplicationContext(), "SP_LIVEROOM");
        // A missing cache entry gives a null string, so Gson returns null and liveRoom stays null;
        // sendDatas then sends without privilege data.
        Gson gson = new Gson();
        liveRoom = gson.fromJson(str, LiveRoom.class);

        initViews();
        return dialog;
    }

    private void initView(Dialog dialog) {
        mentionEditText = (MentionEditText) dialog.findViewById(R.id.content);
        btn = (TextView) dialog.findViewById(R.id.btn);

        layoutAudio = dialog.findViewById(R.id.layout_audio);
        tvAudioTop = dialog.findViewById(R.id.tv_audio_top);
        tvAudioClear = dialog.findViewById(R.id.tv_audio_clear);
        tvAudioSend = dialog.findViewById(R.id.tv_audio_send);
        imgSpeaker = dialog.findViewById(R.id.img_speaker);
        imgChange = dialog.findViewById(R.id.img_change);
        imgSpeakerGif = dialog.findViewById(R.id.img_speaker_gif);

        // Send button for typed text; the voice panel's send button uses the same path.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDatas();
            }
        });
    }

    private void initViews() {
        initEditView();
        // initArguments runs first, so a prefilled draft comes before the mention: editContent
        // "hi" and name "Tom" give "hi@Tom ".
        Bundle bundle = getArguments();
        initArguments(bundle);

        if (bundle.containsKey("name") && bundle.containsKey("uid")) {
            AtUser user = new AtUser();
            user.id = bundle.getString("uid");
            user.name = bundle.getString("name");
            atUsers.add(user);
            mentionEditText.append("@" + user.name + " ");
        }
        // Must run before initDialogUI, because the speaker touch handler set up there uses
        // audioUtils.
        initAudioConfig();
        initDialogUI();
    }

    private void initAudioConfig() {
        if (!shouldShowAudio) {
            return;
        }

        // Both callbacks delete the cached recording. A result is appended to whatever is already
        // typed and moves the state to 3; an error shows a toast and returns the state to 0.
        audioUtils = new QQAudioUtils(getActivity(), new QQAudioUtils.OnAudioResultListener() {
            @Override
            public void onSuccess(String text) {
                audioUtils.clearCacheFile();
                String inputStr = mentionEditText.getText().toString();
                mentionEditText.setText(inputStr + text);
                audioState = 3;
                updateAudioView();
            }

            @Override
            public void onError(String msg) {
                audioUtils.clearCacheFile();
                ToastUtils.showShortToast("无法翻译：" + msg);
                audioState = 0;
                updateAudioView();
            }
        }, voiceTime);
    }

    /**
     * Returns false, after starting a permission request, when any permission is missing. The
     * current touch is then swallowed, and the user has to press again once access is granted.
     */
    private boolean checkPermissions() {
        if (!shouldShowAudio) {
            return false;
        }
        if (!checkMyPermission(permiss)) {
            // 开启录音
            requestPermissions(permiss, REQUEST_CODE);// 先申请
            return false;
        }
        return true;
    }

    /**
     * 检测一组权限是否开启
     */
    private boolean checkMyPermission(String[] permiss) {
        // A null or empty list counts as fully granted.
        if (permiss == null || permiss.length == 0) {
            return true;
        }
        boolean flag = true;
        for (String p : permiss) {
            if (ContextCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If every result is granted, nothing happens and the next press records. Any denial shows
        // a toast. An empty grantResults array leaves flag true, so no toast appears.
        if (requestCode == REQUEST_CODE) {
            boolean flag = true;
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                // 有权限
                return;
            }
            ToastUtils.showShortToast("未获取相应权限，无法开启予语音功能！");
        }
    }

    private void initArguments(Bundle bundle) {
        // Argument keys: "data" is the room id, "shouldShowAudio" enables voice input, "voiceTime"
        // goes to the recorder and "editContent" is the earlier draft.
        chatRoomId = bundle.getString("data");
        shouldShowAudio = bundle.getBoolean("shouldShowAudio", false);
        voiceTime = bundle.getInt("voiceTime", 30);

        String editContent = bundle.getString("editContent");
        if (!TextUtils.isEmpty(editContent)) {
            String before = mentionEditText.getText().toString();
            // A draft equal to this placeholder text is dropped. Any other draft is appended to
            // the current text, and the cursor is moved to the end.
            if ("跟主播聊点什么…".equals(editContent)) {
                mentionEditText.setText(before);
            } else {
                mentionEditText.setText(before + editContent);
            }
            mentionEditText.setSelection(mentionEditText.getText().toString().length());
        }
    }

    /**
     * Without audio, this opens the keyboard and hides the toggle icon and the panel. With audio,
     * it starts in keyboard mode with the panel idle.
     */
    private void initDialogUI() {
        if (!shouldShowAudio) {
            KeyboardUtils.toggleSoftInput();
            imgChange.setVisibility(View.GONE);
            layoutAudio.setVisibility(View.GONE);
            return;
        }
        showAudio(false);
        audioState = 0;
        updateAudioView();

        // Switches between the voice panel and the keyboard; showAudio also swaps the toggle icon
        // and toggles the soft keyboard.
        imgChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldShowAudio) {
                    if (layoutAudio.getVisibility() == View.VISIBLE) {
                        layoutAudio.setVisibility(View.GONE);
                        showAudio(false);
                    } else {
                        layoutAudio.setVisibility(View.VISIBLE);
                        showAudio(true);
                    }
                }
            }
        });

        // Push-to-talk: a press starts recording unless one is already running, and a release
        // stops it and waits in state 2 for the recognition callback. Returning true consumes
        // every event.
        imgSpeaker.setOnTouchListener((v, event) -> {
            if (!checkPermissions()) {
                return true;
            }
            //按下
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!audioUtils.isRecording()) {
                    audioState = 1;
                    updateAudioView();
                    //开始录音
                    audioUtils.startRecord();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (audioUtils.isRecording()) {
                    //停止录音，转换为文字
                    audioState = 2;
                    updateAudioView();
                    audioUtils.stopRecord();
                }
            }
            return true;
        });

        // Empties the whole input, including typed text and mentions, not only the recognized
        // part, and resets the panel to idle.
        tvAudioClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mentionEditText.setText("");
                audioState = 0;
                updateAudioView();
            }
        });
        tvAudioSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDatas();
            }
        });
    }

    /**
     * Redraws the panel for audioState. State 2 disables the speaker, so no new recording can
     * start until a callback moves the state to 0 or 3. The animation shows only in state 1.
     */
    private void updateAudioView() {
        if (audioState == 0) {
            tvAudioTop.setText("按住说话");
            tvAudioTop.setVisibility(View.VISIBLE);
            tvAudioClear.setVisibility(View.GONE);
            tvAudioSend.setVisibility(View.GONE);

            imgSpeaker.setEnabled(true);
        } else if (audioState == 1) {
            tvAudioTop.setText("请说话");
            tvAudioTop.setVisibility(View.VISIBLE);
            tvAudioClear.setVisibility(View.GONE);
            tvAudioSend.setVisibility(View.GONE);

            imgSpeaker.setEnabled(true);
            imgSpeakerGif.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImgNormal(getContext(), R.drawable.ic_live_audio_gif, imgSpeakerGif);
        } else if (audioState == 2) {
            tvAudioTop.setText("语音转换中");
            tvAudioClear.setVisibility(View.GONE);
            tvAudioSend.setVisibility(View.GONE);

            imgSpeaker.setEnabled(false);
            imgSpeakerGif.setVisibility(View.GONE);
        } else if (audioState == 3) {
            tvAudioTop.setVisibility(View.GONE);
            tvAudioClear.setVisibility(View.VISIBLE);
            tvAudioSend.setVisibility(View.VISIBLE);

            imgSpeaker.setEnabled(true);
        }
    }

    /**
     * Every call toggles the soft keyboard. When the panel is shown the icon becomes a keyboard,
     * so the next tap switches back.
     */
    private void showAudio(boolean show) {
        KeyboardUtils.toggleSoftInput();
        if (show) {
            ImageLoadUtils.loadImgNormal(getContext(), R.drawable.ic_live_keyboard, imgChange);
            layoutAudio.setVisibility(View.VISIBLE);
        } else {
            ImageLoadUtils.loadImgNormal(getContext(), R.drawable.ic_live_audio, imgChange);
            layoutAudio.setVisibility(View.GONE);
        }
    }

    /**
     * The analytics event is logged before validation, so rejected attempts are counted as well.
     * After that the order is: notify the listener, toggle the keyboard, build and send the
     * message, clear the host's draft, dismiss.
     */
    private void sendDatas() {
        MobclickAgent.onEvent(getContext(), "home_live_entry_chat");
        if (validate()) {
            if (null != messageSendListener) {
                messageSendListener.messageSend();
            }
            KeyboardUtils.toggleSoftInput();

            TextMessage textMessage = TextMessage.obtain(content);
            // The sender is the current IM user id, with the nickname and avatar of the user held
            // by TaskManager.
            UserInfo user = new UserInfo(RongIMClient.getInstance().getCurrentUserId(),
                    TaskManager.getInstance().getUser().nickName,
                    Uri.parse(TaskManager.getInstance().getUser().headImg));
            // Privilege fields are serialized to JSON in the user's extra only when both the room
            // and its livePrivilege exist; otherwise the user info goes without extra.
            if (liveRoom != null && liveRoom.livePrivilege != null) {
                CustomBelrorelMessage csm = new CustomBelrorelMessage();
                csm.level = liveRoom.livePrivilege.getLevel();
                csm.levelSkin = liveRoom.livePrivilege.isLevelSkin();
                csm.enterEffect = liveRoom.livePrivilege.isEnterEffect();
                csm.liveInvisibility = liveRoom.isLiveInvisibility();
                csm.livePrivilegeTypeEnum = liveRoom.livePrivilege.getLivePrivilegeTypeEnum();
                user.setExtra(new Gson().toJson(csm));
            }
            ChatRoomKit.sendMessage(chatRoomId, textMessage, user);

            if (mChangeListener != null) {
                mChangeListener.onChange("");
            }
            dismiss();
        }
    }

    /**
     * Configures the mention input: mentions are colored red, and the text is multi-line,
     * top-aligned and focused at once.
     */
    private void initEditView() {
        mentionEditText.getMentionList(true);
        mentionEditText.setMentionTextColor(Color.RED);

        // A mention is "@" followed by CJK characters, word characters or hyphens, so in "@Tom_1
        // hi" only "@Tom_1" matches and the space ends it.
        mentionEditText.setPattern("@[\\u4e00-\\u9fa5\\w\\-]+");
        mentionEditText.setHint("说些什么吧……");
        mentionEditText.setGravity(Gravity.TOP);
        mentionEditText.setSingleLine(false);
        mentionEditText.setHorizontallyScrolling(false);
        mentionEditText.setFocusable(true);
        mentionEditText.setFocusableInTouchMode(true);
        mentionEditText.requestFocus();

        // Tapping the input while the voice panel is visible switches back to keyboard mode.
        mentionEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldShowAudio) {
                    if (layoutAudio.getVisibility() == View.VISIBLE) {
                        showAudio(false);
                    }
                }
            }
        });

        mentionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwards the full text on every change, including programmatic setText calls
                // from recognition, clearing or prefill.
                if (mChangeListener != null) {
                    mChangeListener.onChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Trims the input and rejects it, with a toast, when it is empty or over 50 characters: 50
     * passes and 51 fails. Otherwise it replaces sensitive words. If that throws IOException, the
     * unfiltered trimmed text is kept and the method still returns true.
     */
    private boolean validate() {
        content = mentionEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入留言内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The limit counts UTF-16 chars of the trimmed text, so characters outside the BMP count
        // as two.
        if (content.length() > 50) {
            Toast.makeText(getActivity(), "您的消息太长无法发送哦！（最长不超过50个字）", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            content = SensitiveWordsUtil.sensitiveWordsReplaceOneAsterisk(content, TaskManager.getInstance().getCurrentContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    //选取标签与好友
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled. A friend result appends "@name " and a tag result
        // appends the bare name; both store the "data" extra as the id.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AT) {
                // @好友返回
                String filePath = data.getStringExtra("data");
                String name = data.getStringExtra("name");
                AtUser atUser = new AtUser();
                atUser.id = filePath;
                atUser.name = name;
                atUsers.add(atUser);
                mentionEditText.append("@" + name + " ");
            }

            if (requestCode == AT_RESULT) {
                //标签返回
                String filePath = data.getStringExtra("data");
                String name = data.getStringExtra("name");

                AtUser atUser = new AtUser();
                atUser.id = filePath;
                atUser.name = name;
                atUsers.add(atUser);
                mentionEditText.append(name + " ");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setMessageSendListener(IOnMessageSendListener messageSendListener) {
        this.messageSendListener = messageSendListener;
    }

    /**
     * Lets the host react just before a validated message is sent.
     */
    public interface IOnMessageSendListener {
        void messageSend();
    }

    /**
     * Releases the recorder when the user backs out or taps outside.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (audioUtils != null) {
            audioUtils.clear();
        }
    }

    /**
     * Also runs at the end of sendDatas, so the recorder is released after every successful send
     * too.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (audioUtils != null) {
            audioUtils.clear();
        }
    }
}
