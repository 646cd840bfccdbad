/*
 * Shows the diamond island view and passes the caller's click listener to its go button; the
 * widget itself handles no clicks.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velnenix.student.R;

public class DiamondIslandWidget extends BaseWidget {

    public DiamondIslandWidget(Context context, ViewGroup container, View.OnClickListener onClickListener) {
        super(context, container);
        findView(R.id.tv_go_diamond).setOnClickListener(onClickListener);
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_diamond_island;
    }
}
