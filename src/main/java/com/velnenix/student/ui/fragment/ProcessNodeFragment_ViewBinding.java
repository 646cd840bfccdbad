/*
 * Binds ProcessNodeFragment's annotated fields to views in the inflated layout by id. The
 * container, wave view and grow view must exist. The title, tip and ask views are looked up as
 * optional and may stay null, which is why the fragment checks isViewsMissing before using them.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velnenix.student.R;
import com.velnenix.student.ui.customview.WaveView;

public class ProcessNodeFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private ProcessNodeFragment target;

    public ProcessNodeFragment_ViewBinding(ProcessNodeFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rlCpContainer = Utils.findRequiredViewAsType(source, R.id.rl_cp_container, "field 'rlCpContainer'", RelativeLayout.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        // Optional lookups leave the field null when the layout lacks the id.
        target.tvMapTitle = Utils.findOptionalViewAsType(source, R.id.map_tv_title, "field 'tvMapTitle'", TextView.class);
        target.tvTip = Utils.findOptionalViewAsType(source, R.id.map_tv_tip, "field 'tvTip'", TextView.class);
        target.ivAsk = Utils.findOptionalViewAsType(source, R.id.map_iv_ask, "field 'ivAsk'", ImageView.class);
        target.mGrowView = Utils.findRequiredView(source, R.id.cl_process_grow, "field 'mGrowView'");
    }
}
