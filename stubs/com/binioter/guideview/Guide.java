// Stand-in for GuideView's Guide (com.binioter.guideview), a library no registry serves: a mask over
// the activity (or a given group) with a hole around the target and the components laid out beside it.
// show(activity)/show(activity, group) show it, dismiss() dismisses it, clear() clears it.
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private GuideBuilder builder;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        show(activity, (ViewGroup) activity.getWindow().getDecorView());
    }

    public void show(Activity activity, ViewGroup group) {
        // A show while the mask is up, or any show after clear(), does nothing.
        if (builder == null || mask != null) {
            return;
        }
        mask = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            view.setTag(component);
            mask.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        group.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.visibilityListener != null) {
            builder.visibilityListener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        if (mask.getParent() instanceof ViewGroup) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        mask = null;
        if (builder != null && builder.visibilityListener != null) {
            builder.visibilityListener.onDismiss();
        }
    }

    public void clear() {
        builder = null;
    }

    private class MaskView extends FrameLayout {
        private final Rect hole = new Rect();
        private final Paint paint = new Paint();
        /**
         * Captured at construction, so a later clear() does not take the builder away from a mask
         * already shown.
         */
        private final GuideBuilder guide = builder;

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(Color.argb(guide.alpha, 0, 0, 0));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int[] self = new int[2];
            int[] target = new int[2];
            getLocationInWindow(self);
            guide.target.getLocationInWindow(target);
            int x = target[0] - self[0];
            int y = target[1] - self[1];
            // The margin widens the hole left and right only; top and bottom follow the target's
            // edges.
            hole.set(x - guide.highlightMargin, y, x + guide.target.getWidth() + guide.highlightMargin, y + guide.target.getHeight());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int cx = component.getFitPosition() == Component.FIT_START ? hole.left : component.getFitPosition() == Component.FIT_END ? hole.right - w : hole.centerX() - w / 2;
                int cy = component.getAnchor() == Component.ANCHOR_TOP ? hole.top - h : hole.bottom;
                cx += component.getXOffset();
                cy += component.getYOffset();
                child.layout(cx, cy, cx + w, cy + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // Four rectangles surround the hole, which stays unpainted so the target shows
            // through.
            canvas.drawRect(0, 0, w, hole.top, paint);
            canvas.drawRect(0, hole.bottom, w, h, paint);
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
            canvas.drawRect(hole.right, hole.top, w, hole.bottom, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches in the hole pass through only with targetTouchable; all others are consumed,
            // and only ACTION_UP fires the listener and dismissal.
            if (guide.targetTouchable && hole.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (guide.maskClickListener != null) {
                    guide.maskClickListener.onClick(this);
                }
                if (guide.dismissOnTouch) {
                    Guide.this.dismiss();
                }
            }
            return true;
        }
    }
}
