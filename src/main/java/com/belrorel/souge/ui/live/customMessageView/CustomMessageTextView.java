/*
 * A single message row that slides its text in from the left and reports whether it is
 * mid-animation. setMessage fills the text and, in anonymous audience mode, swaps the sender's
 * name for an anonymous form. startAnimation runs a fly-in whose start and end listeners set and
 * clear isShowing. CustomMessageManager reads that flag both to pick idle rows and to find the row
 * already showing a message. setGone fades the row out and sets it GONE.
 */
package com.belrorel.souge.ui.live.customMessageView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.live.adapter.LiveMultiMsgItemAdapter;
import com.belrorel.souge.ui.live.gift.GiftAnimationUtil;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;

public class CustomMessageTextView extends RelativeLayout {


    private LayoutInflater mInflater;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    int repeatCount = 0;
    private boolean isShowing = false;
    private ObjectAnimator fadeAnimator2;
    TextView textView;

    // 保存对应的修改的Model
    private CustomBelrorelMessage message;

    public CustomMessageTextView(Context context) {
        this(context, null);
    }

    public CustomMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflated without attaching to this layout, then added with addView as a child of this
        // RelativeLayout.
        View view = mInflater.inflate(R.layout.custom_meage_text_view, this, false);
        textView = (TextView) view.findViewById(R.id.tips);
        addView(view);
    }

    public void hideView() {
        textView.setVisibility(INVISIBLE);
    }

    public CustomBelrorelMessage getMessage() {
        return message;
    }


    /**
     * Uses CustomBelrorelMessage.equals. It needs setMessage to have run first, since message is
     * null until then.
     */
    public boolean equalsCurrentModel(CustomBelrorelMessage message) {
        return  this.message.equals(message);
    }

    public void setMessage(CustomBelrorelMessage message,boolean anonymous,boolean audience){
        this.message = message;
        // The name is replaced only when all three hold: audience mode, anonymous mode, and a
        // non-empty nickName.
        if(audience && anonymous && !TextUtils.isEmpty(this.message.nickName)){
            // 如果是匿名消息
            String currentNickName ;
            String anonymousName;
            // When the content is exactly the nickname, the whole nickname is the text swapped;
            // otherwise omitNickName is the text searched for in the content and replaced.
            if(this.message.content.equals(this.message.nickName)){
                currentNickName = this.message.nickName;
                anonymousName = LiveMultiMsgItemAdapter.getAnonymousName(currentNickName,anonymous);
                String omitMessage = this.message.content.replace(currentNickName,anonymousName);
                textView.setText(omitMessage);
            } else {
                currentNickName = this.message.omitNickName;
                anonymousName = LiveMultiMsgItemAdapter.getAnonymousName(currentNickName,anonymous);
                String newMessage = this.message.content.replace(currentNickName,anonymousName);
                textView.setText(newMessage);
            }
        } else {
            textView.setText(this.message.content);
        }
        // Set visible again because hideView may have made the text INVISIBLE.
        textView.setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public AnimatorSet startAnimation(){
        // The start offset is the row's width, negated, and the move uses a 2500 ms duration with
        // an overshoot interpolator.
        ObjectAnimator fadeAnimator = GiftAnimationUtil.createFlyFromLtoR(textView, -getWidth(), 0, 2500, new OvershootInterpolator());
        fadeAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility and alpha are restored when the fly-in starts, because setGone may
                // have left the row GONE.
                CustomMessageTextView.this.setVisibility(View.VISIBLE);
                CustomMessageTextView.this.setAlpha(1);
                isShowing = true;

            }
        });
        AnimatorSet animator = new AnimatorSet();
        animator.play(fadeAnimator);
        animator.start();
        // This end listener is added before the caller's listener on the returned set. isShowing
        // is therefore already false when CustomMessageManager starts the next message on this
        // row, and that next message sets it true again.
        animator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                isShowing = false;
            }
        });
        return animator;
    }

    public void setGone() {
        // The fade's end listener starts fadeAnimator2 and sets the row GONE, so the second
        // animator always runs after the first.
        ObjectAnimator fadeAnimator = GiftAnimationUtil.createFadeAnimator(this, 0, -100, 300, 200);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeAnimator2.start();
                CustomMessageTextView.this.setVisibility(GONE);
            }
        });


        fadeAnimator.start();

        // Assigned after fadeAnimator.start(), but it is only read in fadeAnimator's end listener,
        // which runs later on the main thread, so it is set by then.
        fadeAnimator2 = GiftAnimationUtil.createFadeAnimator(this, 100, 0, 20, 0);
        fadeAnimator2.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                CustomMessageTextView.this.setVisibility(GONE);
            }
        });
    }



}
