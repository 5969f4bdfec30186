/*
 * Makes a display span in two passes. First the emotion library converts the text, then each
 * listed user's "@name" in that result is colored and optionally made clickable. Matching is by
 * name alone, so the length sort and the taken mask decide which user owns a stretch of text.
 */
package com.belrorel.souge.widget.at.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.belrorel.souge.widget.at.bean.AtUser;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 把已拼好的文字（"@昵称" 已在文中）做成带表情图和 @ 高亮的 SpannableString：
 * 表情码换成表情图，每个 users 里的 "@昵称" 出现处着色，clickable 时点击回调该用户。
 */
public class SpanUtils {

    public interface SpanClickListener<T> {
        void onSpanClick(T bean);
    }

    private SpanUtils() {
    }

    public static SpannableString getAtUserAndEmotionSpan(int color, String text, boolean clickable,
                                                          SpanClickListener<AtUser> listener, List<AtUser> users,
                                                          Context context, int textSize) {
        // Null becomes empty, so a span is always returned.
        if (text == null) {
            text = "";
        }
        // Mentions are searched in the string getEmotionContent returns, not in the raw text, so
        // span indices refer to that result.
        SpannableString spannable = new SpannableString(SpanStringUtils.getEmotionContent(1, context, textSize, text));
        applyAtUserSpans(spannable, color, clickable, listener, users);
        return spannable;
    }

    /**
     * 给 spannable 里每个 "@昵称" 着色（和可点）。同一昵称多处出现都处理；较长的昵称先处理，
     * 已着色的位置不再被较短的昵称覆盖。
     */
    public static void applyAtUserSpans(SpannableString spannable, final int color, boolean clickable,
                                        final SpanClickListener<AtUser> listener, List<AtUser> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        String text = spannable.toString();
        // Marks characters already claimed by a mention, so no character ends up in two spans.
        boolean[] taken = new boolean[text.length()];
        List<AtUser> sorted = new ArrayList<>(users);
        // Longest name first, with a null name counting as 0; the sort is stable, so names of
        // equal length keep their input order. Example, "@Alice hi @Al" with users Al and Alice:
        // "@Alice" claims 0–5, "@Al" at 0 overlaps and is skipped, and "@Al" at 10 is colored.
        Collections.sort(sorted, new Comparator<AtUser>() {
            @Override
            public int compare(AtUser a, AtUser b) {
                int la = a.name == null ? 0 : a.name.length();
                int lb = b.name == null ? 0 : b.name.length();
                return lb - la;
            }
        });
        for (final AtUser user : sorted) {
            if (TextUtils.isEmpty(user.name)) {
                continue;
            }
            String target = "@" + user.name;
            int from = 0;
            int index;
            // Resuming at each match's end finds every non-overlapping occurrence; from advances
            // even for skipped matches, so the loop always ends.
            while ((index = text.indexOf(target, from)) >= 0) {
                int end = index + target.length();
                from = end;
                boolean free = true;
                for (int i = index; i < end; i++) {
                    if (taken[i]) {
                        free = false;
                        break;
                    }
                }
                if (!free) {
                    continue;
                }
                for (int i = index; i < end; i++) {
                    taken[i] = true;
                }
                // The color span below is set either way, so non-clickable mentions are still
                // colored.
                if (clickable) {
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Each span keeps the user it matched; with a null listener a tap does
                            // nothing.
                            if (listener != null) {
                                listener.onSpanClick(user);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(color);
                            // Replaces ClickableSpan's default underlined link look with the plain
                            // given color.
                            ds.setUnderlineText(false);
                        }
                    }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannable.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
