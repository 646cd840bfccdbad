/*
 * Binds SelfPlanFragment's fields and its click handler by id. The bottom button is looked up once
 * and serves both as mTvRead and as the click source. Its clicks go through a
 * DebouncingOnClickListener to the fragment's onClick, which makes its own fast-click check. The
 * web view must also exist in the layout.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenix.student.R;
import com.velnenix.student.ui.customview.LoadingWebView;

public class SelfPlanFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private SelfPlanFragment target;
    private View bottomButton;

    public SelfPlanFragment_ViewBinding(SelfPlanFragment target, View source) {
        super(target, source);

        View view;
        this.target = target;

        view = Utils.findRequiredView(source, R.id.tv_bottom_btn, "field 'mTvRead' and method 'onClick'");
        target.mTvRead = Utils.castView(view, R.id.tv_bottom_btn, "field 'mTvRead'", TextView.class);
        bottomButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", LoadingWebView.class);
    }
}
