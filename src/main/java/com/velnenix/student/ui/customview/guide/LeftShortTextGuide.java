/*
 * Shows caller-given text in the left-hand guide layout, placed below the target and centred on
 * it, with the description scaling out from its left edge.
 */
package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;

/**
 * Left text guide like LeftTextGuide, but getXOffset() uses 13dp and getYOffset() keeps the base
 * value 0.
 */
public class LeftShortTextGuide extends BaseGuide {

    private String text;

    public LeftShortTextGuide(String text) {
        super();
        this.text = text;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_guide_left, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_guide_desc);
        tvDesc.setText(text);
        return view;
    }

    @Override
    protected boolean isAnimated() {
        // False keeps the scale animation but pivots it on the left edge of the description.
        return false;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        // Converted through DensityUtil at call time, so 13dp is 26px at a density of 2.
        return DensityUtil.dp2px(AppUtils.getContext(), 13f);
    }
}
