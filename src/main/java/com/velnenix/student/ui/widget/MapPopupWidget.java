/*
 * Shows a tip text with a pointer placed at given coordinates; a tap anywhere on the widget hides
 * it.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.student.ui.customview.checkpoint.SharpView;
import com.velnenix.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MapPopupWidget extends BaseWidget {

    private TextView mTvTip;

    private SharpView mSharpView;

    public MapPopupWidget(Context context, ViewGroup container) {
        super(context, container);
        mTvTip = findView(R.id.map_tv_answer);
        mSharpView = findView(R.id.map_shape_view);
        mRootView.setOnClickListener(v -> {
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Places the pointer at top and at position minus 5dp, in pixels within the parent
     * RelativeLayout. Example: position 200 at a density of 2 gives a left margin of 190.
     */
    public void init(int position, int top, String message) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSharpView.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = position - DensityUtil.dp2px(mContext, 5.0F);
        mSharpView.setLayoutParams(layoutParams);
        mTvTip.setText(message);
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_map_popup;
    }

}
