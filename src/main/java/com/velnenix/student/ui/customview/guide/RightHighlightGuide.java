/*
 * Guide on the right-hand layout that shows the highlight area with the guide-button text and
 * passes taps on it to the listener given at construction. It sits above the target, aligned to
 * its end, with zero offsets, and its description scales out from the right edge.
 */
package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnenix.student.R;

public class RightHighlightGuide extends BaseGuide {

    private View.OnClickListener clickListener;

    public RightHighlightGuide(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_guide_right, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_guide_desc);
        view.findViewById(R.id.rl_high_light).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rl_high_light).setOnClickListener(this.clickListener);
        tvDesc.setText(R.string.guide_btn_guide_desc);
        return view;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return FIT_END;
    }

}
