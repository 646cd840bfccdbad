// Stand-in for GuideView's GuideBuilder (com.binioter.guideview), a library no registry serves.
// The shrunk setters are the ones the callers chain; a() creates the guide.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    /** Told when the guide shows and when it goes. Callers use both names for this type. */
    public interface b {
        void onShown();

        void onDismiss();
    }

    public interface OnVisibilityChangedListener extends b {
    }

    View target;
    int alpha = 150;
    boolean targetTouchable;
    int highlightMargin;
    boolean dismissOnTouch;
    View.OnClickListener maskClickListener;
    b visibilityListener;
    final List<com.binioter.guideview.b> components = new ArrayList<>();

    /** The view to highlight. */
    public GuideBuilder a(View target) {
        this.target = target;
        return this;
    }

    /** The mask's opacity, 0 to 255. */
    public GuideBuilder a(int alpha) {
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

    public GuideBuilder a(b listener) {
        this.visibilityListener = listener;
        return this;
    }

    public GuideBuilder a(com.binioter.guideview.b component) {
        components.add(component);
        return this;
    }

    /** Whether a tap on the mask dismisses the guide. */
    public GuideBuilder a(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public d a() {
        return new d(this);
    }
}
