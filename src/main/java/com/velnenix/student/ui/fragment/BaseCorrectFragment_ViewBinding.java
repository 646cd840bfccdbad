/*
 * Binds BaseCorrectFragment's views by id into its fields and routes their clicks. The think and
 * basic buttons are optional: each is looked up with findViewById and gets a listener only if
 * found, and both call onGuideClick. The topic view and the bottom button are required lookups,
 * and the bottom button's clicks go to onClick.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenix.student.R;

public class BaseCorrectFragment_ViewBinding extends BaseTitleFragment_ViewBinding {

    private BaseCorrectFragment target;
    private View tvGoBottomInfo;
    private View guideWrongBtn1;
    private View guideWrongBtn2;

    public BaseCorrectFragment_ViewBinding(BaseCorrectFragment target, View source) {
        // The parent binding runs first; each listener here is a debouncing listener, so quick
        // repeat clicks are dropped before they reach the fragment.
        super(target, source);
        this.target = target;
        target.tvGoThink = source.findViewById(R.id.tv_go_think);
        if (target.tvGoThink != null) {
            tvGoBottomInfo = target.tvGoThink;
            tvGoBottomInfo.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onGuideClick(v);
                }
            });
        }
        target.mTvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic,
                    "field 'mTvTopic'", TextView.class);
        target.tvGoBasic = source.findViewById(R.id.tv_go_basic);
        if (target.tvGoBasic != null) {
            guideWrongBtn1 = target.tvGoBasic;
            guideWrongBtn1.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onGuideClick(v);
                }
            });
        }
        target.anchorView = source.findViewById(R.id.v_anchor);
        View view2 = Utils.findRequiredView(source, R.id.tv_bottom_btn, "method 'onClick'");
        // The same view serves as the mTvCommit field and as the click source kept in
        // guideWrongBtn2.
        target.mTvCommit = Utils.castView(view2, R.id.tv_bottom_btn, "field 'mTvCommit'", TextView.class);
        guideWrongBtn2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

}
