/*
 * Shows incoming gift messages on a fixed set of rows. addGift first looks for a row already
 * showing the same sender and gift, and adds to its count. Otherwise it takes a row with no
 * message, or queues the message if there is none. Each row hides itself three seconds after its
 * last show or count change, fades out, and when the fade ends frees itself and takes the next
 * queued message. init must run before addGift, because rows exist only after it.
 */
package com.belrorel.souge.ui.live.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.live.adapter.LiveMultiMsgItemAdapter;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.ui.live.utils.GiftImgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间左侧的礼物条：viewCount 条，每条显示送礼人头像、昵称、礼物图片和数量。
 * 同一人连送同一礼物时在正在显示的那条上累加数量；条都在显示时消息进 GiftQueue 排队，
 * 某条消失后取队头继续。setViewCount 须在 init 之前调用。
 */
public class GiftView extends LinearLayout {

    /**
     * 一条礼物显示的时长（毫秒），连击会重新计时
     */
    private static final int SHOW_TIME = 3000;

    private int viewCount = 1;
    private final List<GiftItem> items = new ArrayList<>();
    /**
     * Holds messages that arrived while every row was busy; it is drained one message per row as
     * rows finish fading.
     */
    private final GiftQueue queue = new GiftQueue();
    /**
     * 直播间是否匿名（昵称打码），排队的消息显示时沿用
     */
    private boolean anonymous;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values below 1 throw; the new count takes effect only on the next init.
     */
    public void setViewCount(int viewCount) {
        if (viewCount < 1) {
            throw new IllegalArgumentException("viewCount 不能小于1");
        }
        this.viewCount = viewCount;
    }

    public void init() {
        setOrientation(VERTICAL);
        removeAllViews();
        items.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < viewCount; i++) {
            View view = inflater.inflate(R.layout.view_live_gift_item, this, false);
            // INVISIBLE keeps each row's space, so rows hold their positions while idle.
            view.setVisibility(INVISIBLE);
            addView(view);
            items.add(new GiftItem(view));
        }
    }

    public void addGift(CustomBelrorelMessage message) {
        addGift(message, false);
    }

    public void addGift(CustomBelrorelMessage message, boolean anonymous) {
        if (message == null) {
            return;
        }
        // Each call overwrites this flag, so queued messages appear with the flag of the latest
        // call, not their own.
        this.anonymous = anonymous;
        GiftItem showing = getShowingItem(message);
        if (showing != null) {
            //同一人正在显示的同一礼物：累加数量
            showing.addCount(message.giftNum);
            return;
        }
        GiftItem idle = getIdleItem();
        if (idle != null) {
            idle.show(message, anonymous);
        } else {
            queue.add(message);
        }
    }

    private GiftItem getShowingItem(CustomBelrorelMessage message) {
        for (GiftItem item : items) {
            // A fading row is skipped, so a repeat gift that arrives during the fade starts a
            // fresh row or is queued instead of adding to a disappearing count.
            if (item.message != null && !item.hiding && TextUtils.equals(item.message.nickName, message.nickName)
                    && TextUtils.equals(item.message.giftName, message.giftName)) {
                return item;
            }
        }
        return null;
    }

    private GiftItem getIdleItem() {
        for (GiftItem item : items) {
            // message becomes null only at the end of a fade, so a fading row is neither idle nor
            // open to merging.
            if (item.message == null) {
                return item;
            }
        }
        return null;
    }

    /**
     * 一条显示结束：取队头的下一条
     */
    private void onItemHidden(GiftItem item) {
        CustomBelrorelMessage next = queue.removeTop();
        if (next != null) {
            // The same row is reused at once, so the queue drains in order as rows free up.
            item.show(next, anonymous);
        }
    }

    public void clearData() {
        queue.clearData();
        for (GiftItem item : items) {
            // Pending hides are cancelled and the queue is emptied; rows already on screen keep
            // their message and stay visible.
            item.view.removeCallbacks(item.hideRunnable);
        }
    }

    private class GiftItem {
        final View view;
        final ImageView head;
        final TextView nickName;
        final TextView giftName;
        final ImageView giftImg;
        final TextView count;
        CustomBelrorelMessage message;
        int giftCount;
        /**
         * True from the start of the fade until the row is shown again.
         */
        boolean hiding;
        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        GiftItem(View view) {
            this.view = view;
            head = view.findViewById(R.id.gift_head);
            nickName = view.findViewById(R.id.gift_nick_name);
            giftName = view.findViewById(R.id.gift_name);
            giftImg = view.findViewById(R.id.gift_img);
            count = view.findViewById(R.id.gift_count);
        }

        void show(CustomBelrorelMessage msg, boolean anonymous) {
            message = msg;
            hiding = false;
            // The count restarts from this message's own number; for example, a message with
            // giftNum 3 shows x3.
            giftCount = msg.giftNum;
            String name = msg.nickName == null ? "" : msg.nickName;
            nickName.setText(TextUtils.isEmpty(name) ? "" : LiveMultiMsgItemAdapter.getAnonymousName(name, anonymous));
            giftName.setText("送出" + (msg.giftName == null ? "" : msg.giftName));
            count.setText("x" + giftCount);
            Glide.with(getContext()).load(msg.headImg).apply(RequestOptions.circleCropTransform()).into(head);
            // -1 means there is no bundled image for this gift name, so the picture is loaded from
            // imageUrl instead.
            int res = GiftImgUtils.getImgByName(msg.giftName);
            if (res != -1) {
                giftImg.setImageResource(res);
            } else {
                Glide.with(getContext()).load(msg.imageUrl).into(giftImg);
            }
            // The previous fade left alpha at 0 and translationY at -100, so both are reset before
            // the row is shown.
            view.setAlpha(1);
            view.setTranslationY(0);
            view.setVisibility(VISIBLE);
            // Starting at minus this view's width places the row off the left edge before it flies
            // in.
            GiftAnimationUtil.createFlyFromLtoR(view, -getWidth(), 0, 400, new OvershootInterpolator()).start();
            // Rescheduling restarts the three-second timer; addCount does the same, so each repeat
            // gift extends the display.
            view.removeCallbacks(hideRunnable);
            view.postDelayed(hideRunnable, SHOW_TIME);
        }

        void addCount(int num) {
            giftCount += num;
            count.setText("x" + giftCount);
            GiftAnimationUtil.scaleGiftNum(count).start();
            view.removeCallbacks(hideRunnable);
            view.postDelayed(hideRunnable, SHOW_TIME);
        }

        void hide() {
            hiding = true;
            ObjectAnimator fade = GiftAnimationUtil.createFadeAnimator(view, 0, -100, 300, 0);
            fade.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(INVISIBLE);
                    message = null;
                    // message is cleared before onItemHidden, so the row counts as idle and can
                    // take the next queued message.
                    onItemHidden(GiftItem.this);
                }
            });
            fade.start();
        }
    }
}
