/*
 * Shows caller-given text in the left-hand guide layout, centred below the target. RightTextGuide
 * mirrors it, with the same 3dp drop and the x-offset negated.
 */
package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;

/**
 * Left-side text guide with no scale animation and a 23dp and 3dp pair of values for getXOffset()
 * and getYOffset().
 */
public class LeftTextGuide extends BaseGuide {

    private String text;

    public LeftTextGuide(String text) {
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
        // Returning false still runs BaseGuide's scale animation on the description, only with its
        // pivot on the left edge.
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
        // At a density of 2, 23dp right and 3dp down become 46px and 6px.
        return DensityUtil.dp2px(AppUtils.getContext(), 23f);
    }

    @Override
    public int getYOffset() {
        return DensityUtil.dp2px(AppUtils.getContext(), 3f);
    }
}
