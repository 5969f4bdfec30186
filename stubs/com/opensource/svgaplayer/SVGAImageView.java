/*
 * Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer), a library the Maven
 * registry does not serve. It shows the drawable it is given; startAnimation() plays the
 * SVGADrawable's frames (none for the stand-in's entities, so it ends at once), stepping the
 * callback and then calling onFinished on the main thread.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {

    private SVGACallback callback;
    private boolean animating;
    private int frame;

    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        removeCallbacks(stepTask);
        animating = true;
        frame = 0;
        post(stepTask);
    }

    public void pauseAnimation() {
        removeCallbacks(stepTask);
        animating = false;
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        removeCallbacks(stepTask);
        animating = false;
    }

    /**
     * Runs the frames once and never calls onRepeat, unlike SVGAPlayer's view, which repeats the
     * animation as its loops setting says (a loops of zero or less keeps repeating) and calls
     * onRepeat on each repeat.
     */
    private void step() {
        if (!animating) {
            return;
        }
        Drawable d = getDrawable();
        SVGAVideoEntity entity = d instanceof SVGADrawable ? ((SVGADrawable) d).getVideoItem() : null;
        int frames = entity == null ? 0 : entity.getFrames();
        if (frame < frames) {
            ((SVGADrawable) d).setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
            frame++;
            postDelayed(stepTask, 1000L / Math.max(1, entity.getFPS()));
            return;
        }
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
