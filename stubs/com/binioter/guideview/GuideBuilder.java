/*
 * Stand-in for GuideView's GuideBuilder (com.binioter.guideview), a library the Maven registry does
 * not serve. Written from the project's callers: collects the target view, mask alpha, highlight
 * corner and padding, components and the visibility listener, and makes a Guide.
 */
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 255;
    int corner;
    int padding;
    boolean outsideTouchable = true;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener onVisibilityChangedListener;
    private boolean built;

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Alpha (0-255) of the dark mask. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Corner radius, in pixels, of the hole around the target. */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /** Space, in pixels, between the target and the edge of the hole. */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.onVisibilityChangedListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        if (built) {
            throw new IllegalStateException("Already created, rebuild a new one.");
        }
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        built = true;
        return new Guide(this);
    }
}
