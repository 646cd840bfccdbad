package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;

/**
 * Left text guide like LeftTextGuide, but c() uses 13dp and d() keeps the base value 0.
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
        return false;
    }

    @Override
    public int a() {
        return 4;
    }

    @Override
    public int b() {
        return 32;
    }

    @Override
    public int c() {
        return DensityUtil.dp2px(AppUtils.getContext(), 13f);
    }
}
