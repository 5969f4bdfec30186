/*
 * Keeps a list of mention ranges in step with the text: after every change, colorMentions removes
 * its own colour spans, runs the pattern again and records the start and end of each match.
 * onSelectionChanged uses these ranges to move a caret out of a mention to its end. The
 * intercepted delete paths use them to remove a whole mention at once. Deletes arrive through
 * onKeyDown for hardware keys and through the wrapped InputConnection for soft keyboards, and all
 * of them go through deleteMentionAtCursor.
 */
package com.belrorel.souge.widget.at;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持 @ 的输入框。文中匹配 pattern 的片段（默认 "@昵称"）着色，并作为一个整体：
 * 光标不能停在其中（移到其末尾），在其末尾按删除会整段删掉并回调 onMentionDelete(该段文字)。
 * 单独输入一个 "@" 时回调 onMentionCharacterInput()。
 */
public class MentionEditText extends AppCompatEditText {

    /**
     * An "@" followed by one or more CJK ideographs, word characters or hyphens.
     */
    public static final String DEFAULT_MENTION_PATTERN = "@[\\u4e00-\\u9fa5\\w\\-]+";

    public interface OnMentionInputDeleteListener {
        void onMentionCharacterInput();

        void onMentionDelete(String text);
    }

    private static class Range {
        final int from;
        final int to;

        Range(int from, int to) {
            this.from = from;
            this.to = to;
        }

        /**
         * Strictly between the ends: for a mention from 3 to 7, positions 4 to 6 are inside, while
         * 3 and 7 are its edges.
         */
        boolean isInside(int pos) {
            return pos > from && pos < to;
        }
    }

    /** 标记本控件加上的颜色 span，便于重算时只移除自己的。 */
    private static class MentionColorSpan extends ForegroundColorSpan {
        MentionColorSpan(int color) {
            super(color);
        }
    }

    private Pattern pattern = Pattern.compile(DEFAULT_MENTION_PATTERN);
    private int mentionTextColor = Color.RED;
    private final List<Range> ranges = new ArrayList<>();
    private OnMentionInputDeleteListener listener;
    /**
     * Field initializers run after the superclass constructor, so colouring is skipped until init
     * has added the watcher; init then colours the current text once.
     */
    private boolean watcherReady;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means one character was inserted at start, so only a single typed "@"
                // fires; pasting "@abc" does not.
                if (count == 1 && start < s.length() && s.charAt(start) == '@' && listener != null) {
                    listener.onMentionCharacterInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                colorMentions(s);
            }
        });
        watcherReady = true;
        colorMentions(getText());
    }

    public void setPattern(String regex) {
        pattern = Pattern.compile(regex);
        colorMentions(getText());
    }

    public void setMentionTextColor(int color) {
        mentionTextColor = color;
        colorMentions(getText());
    }

    public void setOnMentionInputListener(OnMentionInputDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 文中所有 @ 片段。
     *
     * @param excludeMentionCharacter true 时去掉开头的 "@"
     */
    public List<String> getMentionList(boolean excludeMentionCharacter) {
        List<String> list = new ArrayList<>();
        Editable text = getText();
        if (text == null) {
            return list;
        }
        Matcher m = pattern.matcher(text.toString());
        while (m.find()) {
            String s = m.group();
            if (excludeMentionCharacter && s.startsWith("@")) {
                s = s.substring(1);
            }
            list.add(s);
        }
        return list;
    }

    private void colorMentions(Editable s) {
        if (!watcherReady || s == null) {
            return;
        }
        // Only spans of this private class are removed, so other colour spans in the text are left
        // alone.
        for (MentionColorSpan span : s.getSpans(0, s.length(), MentionColorSpan.class)) {
            s.removeSpan(span);
        }
        ranges.clear();
        Matcher m = pattern.matcher(s.toString());
        while (m.find()) {
            ranges.add(new Range(m.start(), m.end()));
            s.setSpan(new MentionColorSpan(mentionTextColor), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private Range rangeEndingAtOrContaining(int pos) {
        for (Range r : ranges) {
            // Unlike isInside, the end position counts, so a caret right after a mention selects
            // that mention for deletion.
            if (pos > r.from && pos <= r.to) {
                return r;
            }
        }
        return null;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // ranges is still null if a selection change arrives while the superclass constructor
        // runs; a non-empty selection is left as it is.
        if (ranges == null || selStart != selEnd) {
            return;
        }
        for (Range r : ranges) {
            if (r.isInside(selStart)) {
                // The ranges come from the last recolouring and may lag the text during an edit,
                // so the target is kept within the current length. setSelection calls this method
                // again, but the end of a range is not inside it, so the recursion stops.
                int target = Math.min(r.to, length());
                if (target != selStart) {
                    setSelection(target);
                }
                return;
            }
        }
    }

    /**
     * 光标在某个 @ 片段末尾（或其中）时，把整段删掉。删掉了返回 true。
     */
    private boolean deleteMentionAtCursor() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // Only a caret with text before it can delete backwards.
        if (start != end || start <= 0) {
            return false;
        }
        Range r = rangeEndingAtOrContaining(start);
        if (r == null) {
            return false;
        }
        Editable text = getText();
        // Captured before the delete, because delete triggers afterTextChanged, which rebuilds
        // ranges.
        String removed = text.subSequence(r.from, r.to).toString();
        // For example, "hi @Tom x" with the caret at 7 removes positions 3 to 7, leaving "hi  x"
        // and reporting "@Tom".
        text.delete(r.from, r.to);
        if (listener != null) {
            listener.onMentionDelete(removed);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteMentionAtCursor()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        // Soft keyboards may delete by sending a DEL key event or by calling
        // deleteSurroundingText(1, 0); both are intercepted so a mention is removed as a whole.
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && deleteMentionAtCursor()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0 && deleteMentionAtCursor()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
