/*
 * Fixed-text guide for class mode, shown below the target and aligned to its start, with the
 * description growing from its left edge and the view shifted 14dp right and 5dp up.
 */
package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;

public class LeftClassModeGuide extends BaseGuide {

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_guide_left, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_guide_desc);
        tvDesc.setText(R.string.class_mode_guide_desc);
        return view;
    }

    @Override
    protected boolean isAnimated() {
        // False only moves the scale pivot to the left edge; the description still animates.
        return false;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
    }

    @Override
    public int getXOffset() {
        return DensityUtil.dp2px(AppUtils.getContext(), 14f);
    }

    @Override
    public int getYOffset() {
        // The value is negated so the view moves up, giving -10px at a density of 2.
        return -DensityUtil.dp2px(AppUtils.getContext(), 5f);
    }
}
