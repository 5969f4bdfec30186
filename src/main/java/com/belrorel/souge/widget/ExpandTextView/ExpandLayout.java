/*
 * Vertical layout that builds an ExpandTextView and a toggle TextView in code and ties them
 * together. The text view reports through its Callback whether the text is expanded, collapsed or
 * too short to need a toggle. This layout mirrors that report in the toggle's label and
 * visibility, then passes it on to the caller's callback. A click on the toggle flips expanded and
 * pushes the new state to the text view through setChanged.
 */
package com.belrorel.souge.widget.ExpandTextView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字块：上面是 ExpandTextView，下面是"全文/收起"按钮。文字超过 maxLineCount 行时显示按钮，
 * 点击在收起与展开之间切换；不超过时按钮隐藏。
 */
public class ExpandLayout extends LinearLayout {

    private final ExpandTextView contentView;
    private final TextView toggleView;
    /**
     * The requested state: setText sets it and a toggle click flips it, while the callbacks never
     * change it.
     */
    private boolean expanded;
    /**
     * Held in a field so that the wrapper callback always forwards to the callback from the latest
     * setText.
     */
    private ExpandTextView.Callback externalCallback;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new ExpandTextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setTextColor(Color.parseColor("#333333"));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        toggleView.setTextColor(Color.parseColor("#4A6FA5"));
        toggleView.setText("全文");
        // Stays hidden until a callback reports that the text is long enough to need it.
        toggleView.setVisibility(GONE);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                contentView.setChanged(expanded);
            }
        });
    }

    public void setMaxLineCount(int maxLineCount) {
        contentView.setMaxLineCount(maxLineCount);
    }

    /**
     * @param text      文字
     * @param showMore  true 为展开显示
     * @param spanText  最前面着色的文字
     * @param spanColor 着色文字的颜色
     * @param callback  展开/收起/不足行数 的回调，可为 null
     */
    public void setText(String text, boolean showMore, String spanText, int spanColor, ExpandTextView.Callback callback) {
        expanded = showMore;
        externalCallback = callback;
        // Null text becomes an empty string before it reaches the text view.
        contentView.setText(text == null ? "" : text, showMore, spanText, spanColor, new ExpandTextView.Callback() {
            @Override
            public void onExpand() {
                showToggle("收起");
                if (externalCallback != null) {
                    externalCallback.onExpand();
                }
            }

            @Override
            public void onCollapse() {
                showToggle("全文");
                if (externalCallback != null) {
                    externalCallback.onCollapse();
                }
            }

            @Override
            public void onLoss() {
                // Hides the toggle only if it is showing, and does so in a post for the same
                // reason as showToggle, so repeated reports queue nothing.
                if (toggleView.getVisibility() != GONE) {
                    toggleView.post(new Runnable() {
                        @Override
                        public void run() {
                            toggleView.setVisibility(GONE);
                        }
                    });
                }
                if (externalCallback != null) {
                    externalCallback.onLoss();
                }
            }
        });
    }

    private void showToggle(final String label) {
        // Posts only when the visibility or the label would actually change, so repeated callbacks
        // in the same state queue no runnables.
        if (toggleView.getVisibility() != VISIBLE || !label.contentEquals(toggleView.getText())) {
            // 回调发生在 onMeasure 中，改动放到下一帧，避免在测量中改变布局
            toggleView.post(new Runnable() {
                @Override
                public void run() {
                    toggleView.setText(label);
                    toggleView.setVisibility(VISIBLE);
                }
            });
        }
    }

    public boolean isExpanded() {
        // Reports the last setText or click, not what the text view's callbacks last said.
        return expanded;
    }
}
