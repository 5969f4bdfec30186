/*
 * Builds a MentionEditText with a mention pattern and a listener that counts typed @ signs and
 * records removed mentions, then checks backspace at a mention's end, plain backspace, cursor
 * placement and which input asks for a user.
 */
package com.belrorel.souge.widget.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MentionEditTextTest {

    private MentionEditText edit;
    private final List<String> deleted = new ArrayList<>();
    private int atTyped;

    @Before
    public void setUp() {
        edit = new MentionEditText(RuntimeEnvironment.getApplication());
        // A mention is @ followed by CJK ideographs, word characters or hyphens, so "@张三_1"
        // matches whole and the space after it ends it.
        edit.setPattern("@[\\u4e00-\\u9fa5\\w\\-]+");
        edit.setOnMentionInputListener(new MentionEditText.OnMentionInputDeleteListener() {
            @Override
            public void onMentionCharacterInput() {
                atTyped++;
            }

            @Override
            public void onMentionDelete(String text) {
                deleted.add(text);
            }
        });
    }

    @Test
    public void backspaceAtTheEndOfAMentionRemovesTheWholeMention() {
        edit.append("你好 ");
        edit.append("@张三_1" + " ");
        edit.append("再见");
        // cursor just after "@张三_1"
        edit.setSelection("你好 @张三_1".length());
        InputConnection ic = edit.onCreateInputConnection(new EditorInfo());

        // A delete key press sent through the input connection, with the cursor right after the
        // mention, removes all of "@张三_1" and reports it, leaving the spaces on both sides.
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        assertEquals("你好  再见", edit.getText().toString());
        assertEquals(Arrays.asList("@张三_1"), deleted);
    }

    @Test
    public void backspaceOutsideAMentionDeletesOneCharacter() {
        edit.append("@李四 ab");
        edit.setSelection(edit.length());
        InputConnection ic = edit.onCreateInputConnection(new EditorInfo());

        // The cursor follows "ab", not a mention, so deleting one character before it removes only
        // "b".
        ic.deleteSurroundingText(1, 0);

        assertEquals("@李四 a", edit.getText().toString());
        assertTrue(deleted.isEmpty());
    }

    @Test
    public void theCursorCannotRestInsideAMention() {
        edit.append("@王五 好");
        // Offset 2 falls between 王 and 五, inside the mention, so the selection moves to its end,
        // 3.
        edit.setSelection(2);
        assertEquals("@王五".length(), edit.getSelectionStart());
    }

    @Test
    public void typingASingleAtAsksForAUserButAppendingANameDoesNot() {
        edit.append("@");
        // Only the lone @ counts as typed; the appended name does not, and with true the mention
        // list gives the name without its @.
        edit.append("@赵六 ");
        assertEquals(1, atTyped);
        assertEquals(Arrays.asList("赵六"), edit.getMentionList(true));
    }
}
