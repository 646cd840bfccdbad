// Stand-in for GuideView's GuideBuilder (com.binioter.guideview), a library no registry serves.
// The setters are the ones the callers chain, four of them under their shrunk names (a/b); createGuide()
// creates the guide.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    /** Told when the guide shows and when it goes. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View target;
    int alpha = 150;
    boolean targetTouchable;
    int highlightMargin;
    boolean dismissOnTouch;
    View.OnClickListener maskClickListener;
    OnVisibilityChangedListener visibilityListener;
    final List<Component> components = new ArrayList<>();

    /** The view to highlight. */
    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    /** The mask's opacity, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Whether touches on the highlighted target pass through to it. */
    public GuideBuilder b(boolean targetTouchable) {
        this.targetTouchable = targetTouchable;
        return this;
    }

    /** Horizontal margin in px added on both sides of the highlighted hole. */
    public GuideBuilder b(int highlightMargin) {
        this.highlightMargin = highlightMargin;
        return this;
    }

    /** Called on a tap on the mask. */
    public GuideBuilder a(View.OnClickListener listener) {
        this.maskClickListener = listener;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    /** Whether a tap on the mask dismisses the guide. */
    public GuideBuilder a(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
