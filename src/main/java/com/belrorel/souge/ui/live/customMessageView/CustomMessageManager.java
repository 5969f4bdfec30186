/*
 * Routes incoming custom messages to a fixed pool of text rows that animate them one at a time. If
 * a message equals one currently on screen, only that row's repeat count is changed. Any other
 * message joins the queue, and an idle row in the pool, if there is one, takes the queue's head.
 * Each row starts the next queued message itself when its animation ends, so a row keeps draining
 * the queue until it is empty.
 */
package com.belrorel.souge.ui.live.customMessageView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;

import java.util.ArrayList;
import java.util.List;

public class CustomMessageManager {

    /**
     * Filled by CustomMessageView through addView before messages arrive; the lookups below only
     * scan it in insertion order.
     */
    List<CustomMessageTextView> viewList = new ArrayList<CustomMessageTextView>();
    CustomMessageQueue queue = new CustomMessageQueue();


    public void addView(CustomMessageTextView view) {
        viewList.add(view);
    }

    public void addCustomMessage(CustomBelrorelMessage message,boolean anonymous,boolean audience) {
        CustomMessageTextView currV = getShowCurrView( message);

        if (currV != null) {
            //如果该消息正在显示，则只修改对应的重复次数
            currV.setRepeatCount(1);
        } else {

            queue.add(message);
            // 需要动画，
            beingAnimotion(anonymous,audience);
        }

    }

    /**
     * Starts at most one row per call; when every row is showing, the message waits in the queue
     * until a running row finishes.
     */
    public void beingAnimotion(boolean anonymous,boolean audience) {

        CustomMessageTextView hideV = getHideView();
        if (hideV != null) {
            beginAnimotion(hideV,anonymous,audience);
        }
    }

    //获取正在显示的view
    private CustomMessageTextView getShowCurrView(CustomBelrorelMessage message) {

        for (CustomMessageTextView v : viewList) {
            if (v.isShowing()) {

                // Rows that are not animating are skipped, so a message equal to one already shown
                // and finished is queued and shown again.
                if (v.equalsCurrentModel(message)) return v;
            }

        }

        return null;

    }



    private CustomMessageTextView getHideView() {
        for (CustomMessageTextView v : viewList) {
            if (!v.isShowing()) {
                return v;
            }
        }
        return null;
    }

    public void beginAnimotion(final CustomMessageTextView view,boolean anonymous,boolean audience) {
        // An empty queue yields null, and the row stays idle.
        CustomBelrorelMessage message = queue.removeTop();
        if(message == null){
            return;
        }
        view.setMessage(message,anonymous,audience);

        view.startAnimation().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The lock is the queue's own monitor, the same one its synchronized add and
                // removeTop use; Java monitors are reentrant, so the removeTop inside the
                // recursive call takes it again without blocking.
                synchronized (queue) {
                    if (!queue.isEmpty()) {
                        beginAnimotion(view,anonymous,audience);
                    }
                }
            }
        });
    }

    /**
     * Fades out every row; queued messages stay until clearData is called.
     */
    public void setGone() {
        for (CustomMessageTextView v : viewList) {
            v.setGone();
        }
    }

    public void clearData(){
        queue.clearData();
    }


}
