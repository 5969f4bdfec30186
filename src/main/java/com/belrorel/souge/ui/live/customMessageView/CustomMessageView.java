/*
 * A vertical container that hosts the message-row pool and forwards messages to its manager.
 * setViewCount must be called before init, which creates the manager and adds that many hidden
 * rows. The add, setGone and clearData calls need init to have run first, because manager stays
 * null until then.
 */
package com.belrorel.souge.ui.live.customMessageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;

public class CustomMessageView extends LinearLayout {

    CustomMessageManager manager;
    /**
     * Number of rows init creates; with the default of 1, only one message is animated at a time.
     */
    private int viewCount = 1;

    public CustomMessageView(Context context) {
        this(context, null);
    }

    public CustomMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMessageView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewCount(int viewCount){
        // Counts below one are rejected, so the pool always has at least one row that can take
        // queued messages.
        if(viewCount < 1){
            throw new IllegalArgumentException("viewCount 不能小于1");
        }
        this.viewCount = viewCount;
    }

    private void addCustomMessageView(){
        for(int i=0;i<viewCount ;i++){
            CustomMessageTextView textView = new CustomMessageTextView(getContext());
            // INVISIBLE rather than GONE keeps each row's space reserved in the vertical layout.
            textView.setVisibility(INVISIBLE);
            manager.addView(textView);
            addView(textView);
        }

    }

    public void init(){
        manager = new CustomMessageManager();
        setOrientation(VERTICAL);
        addCustomMessageView();
    }

    public void addCustomMessage(CustomBelrorelMessage message) {
        // The shorter overloads pass false for anonymous and audience, so the message text is
        // shown unchanged.
        addCustomMessage(message,false);
    }

    public void addCustomMessage(CustomBelrorelMessage message,boolean anonymous) {
        addCustomMessage(message,anonymous,false);
    }

    public void addCustomMessage(CustomBelrorelMessage message,boolean anonymous,boolean audience) {
        manager.addCustomMessage(message,anonymous,audience);
    }

    public void setGone() {
        manager.setGone();
    }

    public void clearData(){
        manager.clearData();
    }
}
