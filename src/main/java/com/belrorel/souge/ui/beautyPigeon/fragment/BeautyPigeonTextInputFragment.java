/*
 * Shows a bottom input sheet that edits the text of the sticker currently being edited in
 * BeautyPigeonEditActivity. At creation it takes that sticker and stores its text as the original.
 * Every change in the input is copied into the sticker and into the preview TextView. When the
 * fragment is destroyed, it makes the sticker visible and asks the activity to save only if the
 * text differs from the original.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditActivity;
import com.belrorel.souge.utils.KeyboardUtils;
import com.belrorel.souge.widget.imageEdit.TextStickerView;

public class BeautyPigeonTextInputFragment extends DialogFragment implements TextWatcher {
    private EditText inputView;
    private TextView textView;
    private String originalText;
    private TextStickerView currentEditTextStickerView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_beauty_pigeon_text_input);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 紧贴底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度持平
        window.setAttributes(lp);

        inputView = (EditText) dialog.findViewById(R.id.input);
        textView = (TextView) dialog.findViewById(R.id.text);
        dialog.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputView.setText("");
            }
        });
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        currentEditTextStickerView = ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).currentEditTextStickerView;
        // This snapshot is what onDestroy compares against to decide whether a save is needed.
        originalText = currentEditTextStickerView.getmText();

        init();

        return dialog;
    }


    @Override
    public void onDestroy() {
        currentEditTextStickerView.setVisibility(View.VISIBLE);
        // Example: the original is the placeholder text, and the user types and then clears it.
        // The sticker falls back to the hint, which equals the original, so nothing is saved.
        if (!originalText.equals(currentEditTextStickerView.mText)) {
            ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).saveInputTextEdit();
        }

        super.onDestroy();
    }

    private void init() {
        textView.setText(currentEditTextStickerView.getmText());
        // Posting delays showing the keyboard until a later pass of the view's message queue,
        // after the dialog has been attached.
        inputView.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(inputView);
            }
        });
        inputView.requestFocus();
        // The listener is added before setText below, so the initial setText also runs
        // afterTextChanged once with the same text.
        inputView.addTextChangedListener(this);
        currentEditTextStickerView.setEditText(inputView);
        String text = currentEditTextStickerView.getmText();
        // Empty text or the placeholder is shown as a hint rather than as content, so the user
        // starts with an empty field.
        if (TextUtils.isEmpty(text) || "双击此处编辑文字".equals(text)) {
            inputView.setHint("双击此处编辑文字");
        } else {
            inputView.setText(currentEditTextStickerView.getmText());
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so whitespace-only input counts as empty. Example: "  " falls back to the
        // hint's text, and " Hi " becomes "Hi".
        String text = s.toString().trim();
        if (TextUtils.isEmpty(text)) {
            currentEditTextStickerView.setText(inputView.getHint().toString().trim());
        } else {
            currentEditTextStickerView.setText(text);
        }
        textView.setText(currentEditTextStickerView.getmText());
    }
}
