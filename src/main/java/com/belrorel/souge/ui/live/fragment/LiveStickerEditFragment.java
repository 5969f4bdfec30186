/*
 * Shows a dialog at the bottom of the screen with a mention-aware text field for editing a
 * sticker's text. Every change posts the full text to the default EventBus as a
 * "change_sticker_text" MessageEvent, so subscribers can update the sticker as the user types. The
 * "type" argument sets the length limit, and the button only closes the dialog.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.utils.KeyboardUtils;
import com.belrorel.souge.widget.at.MentionEditText;
import com.belrorel.souge.widget.at.bean.AtUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 贴纸编辑
 */
public class LiveStickerEditFragment extends DialogFragment {

    MentionEditText mentionEditText;

    TextView btn;

    private String content;

    private List<AtUser> atUsers = new ArrayList<>();
    private final int AT = 0;
    private final int AT_RESULT = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_sticker_edit);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // Views must be bound before initEditView and the filter setup use mentionEditText.
        initView(dialog);
        Bundle bundle = getArguments();
        content = bundle.getString("data");
        // Defaults to 30. Only a type of 1 lowers the limit to 14; type 2, any other value, or no
        // type keeps 30.
        int maxTextLength = 30;
        if (bundle.containsKey("type")) {
            if (bundle.getInt("type") == 1) {
                maxTextLength = 14;
            } else if (bundle.getInt("type") == 2){
                maxTextLength = 30;
            }
        }
        // The starting text is set here, before the watcher is added below, so it posts no change
        // event.
        initEditView();
        KeyboardUtils.toggleSoftInput();
        mentionEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
        mentionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posts the whole current text on each edit, including deletions that leave it
                // empty.
                EventBus.getDefault().post(new MessageEvent("change_sticker_text", s.toString()));
            }
        });
        return dialog;
    }

    private void initView(Dialog dialog) {
        mentionEditText = dialog.findViewById(R.id.content);
        btn = dialog.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initEditView() {
        mentionEditText.getMentionList(true);
        mentionEditText.setMentionTextColor(Color.RED);
        // A mention is "@" followed by one or more CJK ideographs, word characters or hyphens.
        mentionEditText.setPattern("@[\\u4e00-\\u9fa5\\w\\-]+");
        mentionEditText.setHint("说些什么吧……");
        mentionEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mentionEditText.setGravity(Gravity.TOP);
        mentionEditText.setSingleLine(false);
        mentionEditText.setHorizontallyScrolling(false);
        mentionEditText.setFocusable(true);
        mentionEditText.setFocusableInTouchMode(true);
        mentionEditText.requestFocus();
        // The "data" argument may be absent, in which case setText gets null.
        mentionEditText.setText(content);
    }
}
