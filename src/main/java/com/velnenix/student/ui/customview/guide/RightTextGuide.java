/*
 * Shows caller-given text in the right-hand layout with the highlight area hidden, centred below
 * the target. It mirrors LeftTextGuide: the x-offset is that class's 23dp negated, and the
 * y-offset is the same 3dp.
 */
package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;

public class RightTextGuide extends BaseGuide {

    private String text;

    public RightTextGuide(String text) {
        super();
        this.text = text;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_guide_right, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_guide_desc);
        // GONE means the highlight takes no space, unlike RightHighlightGuide, where it is shown.
        view.findViewById(R.id.rl_high_light).setVisibility(View.GONE);
        tvDesc.setText(text);
        return view;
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
        // Negated so the shift goes left, giving -46px at a density of 2.
        return -DensityUtil.dp2px(AppUtils.getContext(), 23f);
    }

    @Override
    public int getYOffset() {
        return DensityUtil.dp2px(AppUtils.getContext(), 3f);
    }
}
