/*
 * Shows the banner for a closed auction. setText builds a congratulation line from a message's
 * buyer nickname, price and lot title. start then plays a scale-up, holds the banner, fades it out
 * and hides the view at the end. A single centred, padded TextView on a red background holds the
 * text. The current AnimatorSet is kept so that a new start can cancel the previous run before it
 * begins again.
 */
package com.belrorel.souge.ui.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorel.souge.ui.live.adapter.LiveMultiMsgItemAdapter;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.utils.MoneyLongToString;

/**
 * 置顶拍卖鸽结拍时的成交提示：“恭喜 某某 以 ¥x 拍得 标题”，放大出现、停留后淡出隐藏。
 */
public class BidSuccessBg extends FrameLayout {

    /**
     * Milliseconds the banner stays fully visible after the 400 ms scale-up before the 500 ms fade
     * starts, so a full run takes about 3.9 seconds.
     */
    private static final int STAY_TIME = 3000;

    private final TextView textView;
    private AnimatorSet animatorSet;

    public BidSuccessBg(Context context) {
        this(context, null);
    }

    public BidSuccessBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BidSuccessBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Color.parseColor("#CCDF3031"));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 成交人昵称（匿名直播间打码）、成交价、拍卖鸽标题
     */
    public void setText(CustomBelrorelMessage message, boolean anonymous) {
        // A null nickname becomes an empty name; otherwise the list adapter's helper decides, from
        // the anonymous flag, how the name appears.
        String nickName = message.nickName == null ? "" : LiveMultiMsgItemAdapter.getAnonymousName(message.nickName, anonymous);
        StringBuilder builder = new StringBuilder("恭喜 ").append(nickName);
        // The price part is left out when the price is zero or negative, which gives "恭喜 name 拍得".
        if (message.auctionPrice > 0) {
            builder.append(" 以").append(MoneyLongToString.convertWithY(message.auctionPrice));
        }
        builder.append(" 拍得");
        // The title goes on a second line; without a title the text ends at "拍得".
        if (message.auctionTitle != null) {
            builder.append("\n").append(message.auctionTitle);
        }
        textView.setText(builder.toString());
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void start() {
        // Cancel has to come before setVisibility: a cancelled AnimatorSet still calls
        // onAnimationEnd, so the old listener hides the view, and the VISIBLE below then shows it
        // again.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        setVisibility(VISIBLE);
        // Alpha is reset because an earlier run may have ended at 0 or been cancelled partway
        // through the fade.
        setAlpha(1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.3f, 1f);
        scaleX.setDuration(400);
        scaleY.setDuration(400);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fade.setStartDelay(STAY_TIME);
        fade.setDuration(500);
        animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        // The fade is chained after scaleX, which runs together with scaleY, so it starts at 400
        // ms plus its own 3000 ms delay.
        animatorSet.play(fade).after(scaleX);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the set is cancelled, which is why start shows the view
                // again after cancelling.
                setVisibility(GONE);
            }
        });
        animatorSet.start();
    }
}
