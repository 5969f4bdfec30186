/*
 * Stand-in for EmotionKeyboard's EmotionMainFragment (com.wanyong.emotionkeyboard.fragment), a
 * library the Maven registry does not serve. Written from the project's callers: a panel of
 * emotions that the bound emotion button shows in place of the soft keyboard (and hides again,
 * bringing the keyboard back); a tap on an emotion puts its "[name]" code, drawn as an image, at
 * the cursor of the edit text (the bound content view when it is an EditText, or the panel's own
 * bar when the "bind_to_edittext" argument is true); the last key deletes. Back closes an open
 * panel first (isInterceptBackPress).
 */
package com.wanyong.emotionkeyboard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wanyong.emotionkeyboard.utils.EmotionUtils;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionMainFragment extends Fragment {

    public static final String BIND_TO_EDITTEXT = "bind_to_edittext";
    public static final String HIDE_BAR_EDITTEXT_AND_BTN = "hide bar's editText and btn";

    private static final String DELETE = "\u232B";

    private View contentView;
    private EditText barEditText;
    private GridView panel;
    private boolean bindToBarEditText;
    private boolean hideBar;

    /** Makes the fragment of the given class with the given arguments. */
    public static Fragment newInstance(Class<? extends Fragment> clazz, Bundle args) {
        try {
            Fragment fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
    }

    /** The area above the panel; when it is an EditText, emotions go into it. */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    /** The button that switches between the emotion panel and the soft keyboard. */
    public void bindToEmotionButton(View button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPanelShown()) {
                    hidePanel(true);
                } else {
                    showPanel();
                }
            }
        });
    }

    /** True when back only closed the open panel (the caller then does nothing more). */
    public boolean isInterceptBackPress() {
        if (isPanelShown()) {
            hidePanel(false);
            return true;
        }
        return false;
    }

    public boolean isPanelShown() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            bindToBarEditText = args.getBoolean(BIND_TO_EDITTEXT, true);
            hideBar = args.getBoolean(HIDE_BAR_EDITTEXT_AND_BTN, false);
        }
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        barEditText = new EditText(context);
        barEditText.setVisibility(hideBar ? View.GONE : View.VISIBLE);
        root.addView(barEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        panel = new GridView(context);
        panel.setNumColumns(7);
        panel.setGravity(Gravity.CENTER);
        panel.setVisibility(View.GONE);
        // Unlike the library's panel, which pages its emotions and has a bar of emotion sets, this
        // stub puts every emotion and then the delete key in one grid of seven columns.
        final List<String> keys = new ArrayList<>(EmotionUtils.getEmojiMap(EmotionUtils.EMOTION_CLASSIC_TYPE).keySet());
        keys.add(DELETE);
        panel.setAdapter(new EmotionAdapter(keys));
        panel.setOnItemClickListener((parent, view, position, id) -> {
            String key = keys.get(position);
            if (DELETE.equals(key)) {
                deleteBeforeCursor();
            } else {
                insert(key);
            }
        });
        int height = (int) (220 * context.getResources().getDisplayMetrics().density);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return root;
    }

    private EditText target() {
        if (bindToBarEditText && barEditText != null && barEditText.getVisibility() == View.VISIBLE) {
            return barEditText;
        }
        return contentView instanceof EditText ? (EditText) contentView : barEditText;
    }

    private void insert(String code) {
        EditText edit = target();
        if (edit == null) {
            return;
        }
        int start = Math.max(0, edit.getSelectionStart());
        int end = Math.max(start, edit.getSelectionEnd());
        Editable text = edit.getText();
        text.replace(start, end, SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE,
                edit.getContext(), (int) edit.getTextSize(), code));
    }

    /** Deletes the emotion code or the one character before the cursor. */
    private void deleteBeforeCursor() {
        EditText edit = target();
        if (edit == null) {
            return;
        }
        int cursor = edit.getSelectionStart();
        int end = edit.getSelectionEnd();
        Editable text = edit.getText();
        if (cursor != end) {
            text.delete(Math.min(cursor, end), Math.max(cursor, end));
            return;
        }
        if (cursor <= 0) {
            return;
        }
        int from = cursor - Character.charCount(Character.codePointBefore(text, cursor));
        if (text.charAt(cursor - 1) == ']') {
            int open = text.toString().lastIndexOf('[', cursor - 1);
            if (open >= 0 && EmotionUtils.getGlyph(EmotionUtils.EMOTION_CLASSIC_TYPE,
                    text.subSequence(open, cursor).toString()) != null) {
                from = open;
            }
        }
        text.delete(from, cursor);
    }

    private void showPanel() {
        EditText edit = target();
        if (edit != null) {
            hideSoftInput(edit);
        }
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    private void hidePanel(boolean showKeyboard) {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        EditText edit = target();
        if (showKeyboard && edit != null) {
            edit.requestFocus();
            InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(edit, 0);
            }
        }
    }

    private static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static class EmotionAdapter extends BaseAdapter {
        private final List<String> keys;

        EmotionAdapter(List<String> keys) {
            this.keys = keys;
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            float density = parent.getContext().getResources().getDisplayMetrics().density;
            view.setGravity(Gravity.CENTER);
            view.setMinHeight((int) (40 * density));
            view.setTextSize(24);
            String key = keys.get(position);
            if (DELETE.equals(key)) {
                view.setText(DELETE);
            } else {
                view.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE,
                        parent.getContext(), (int) (28 * density), key));
            }
            return view;
        }
    }
}
