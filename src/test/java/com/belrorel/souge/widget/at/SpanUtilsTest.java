/*
 * Runs SpanUtils.getAtUserAndEmotionSpan over a display string holding two mentions and checks
 * that it makes one clickable span per user, each reporting its own user's id when clicked.
 */
package com.belrorel.souge.widget.at;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ClickableSpan;

import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;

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
public class SpanUtilsTest {

    @Test
    public void eachMentionBecomesAClickableSpanForItsUser() {
        // "hi@Tom@42@ and @Tommy@7@" as the adapters rebuild it for display
        String shown = "hi@Tom and @Tommy";
        List<AtUser> users = Arrays.asList(new AtUser("42", "Tom"), new AtUser("7", "Tommy"));
        final List<String> clicked = new ArrayList<>();

        SpannableString s = SpanUtils.getAtUserAndEmotionSpan(Color.RED, shown, true,
                new SpanUtils.SpanClickListener<AtUser>() {
                    @Override
                    public void onSpanClick(AtUser bean) {
                        clicked.add(bean.id);
                    }
                }, users, RuntimeEnvironment.getApplication(), 30);

        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        // Exactly two spans: a third would mean "@Tom" was also matched inside "@Tommy".
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            String text = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
            // The listener reads only the AtUser it is given, not the view.
            span.onClick(null);
            if (text.equals("@Tom")) {
                assertEquals("42", clicked.get(clicked.size() - 1));
            } else {
                assertEquals("@Tommy", text);
                assertEquals("7", clicked.get(clicked.size() - 1));
            }
        }
    }
}
