/*
 * Base for the guide-overlay components handed to the guideview library through its Component
 * interface. When the library asks for a view, the subclass inflates and fills it in createView,
 * and then the description block with id ll_desc is scaled in from nothing. isAnimated only picks
 * the pivot side of that animation, not whether it runs. Offsets default to zero, and subclasses
 * supply the anchor and fit position.
 */
package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.binioter.guideview.Component;
import com.velnenix.student.R;

public abstract class BaseGuide implements Component {

    protected abstract View createView(LayoutInflater inflater);

    @Override
    public View getView(LayoutInflater inflater) {
        View view = createView(inflater);
        // findViewById returns null for a layout without ll_desc, and animateView then skips the
        // animation.
        animateView(view.findViewById(R.id.ll_desc), isAnimated());
        return view;
    }

    protected boolean isAnimated() {
        return true;
    }

    /**
     * 缩放展开描述区域，anim 为 true 时以右侧为锚点，否则以左侧为锚点
     */
    protected void animateView(View view, boolean anim) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation;
        if (anim) {
            // Pivot X at 1f of its own width is the right edge and pivot Y at 0.5f is the vertical
            // centre, so the block grows out of its right side; the else branch uses 0f, the left
            // edge.
            animation = new ScaleAnimation(0.0f,
                    1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new ScaleAnimation(0.0f,
                    1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // Runs for 400 ms and accelerates, and fillAfter keeps the full-size end state instead of
        // snapping back to scale 0.
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        animation.setRepeatCount(0);
        view.startAnimation(animation);
    }


    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

}
