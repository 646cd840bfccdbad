/*
 * Binds TargetFragment's list, topic text and commit button by id after the superclass binds its
 * own views. A click on the commit button goes through a DebouncingOnClickListener to onCommit.
 * That method then applies its own isFastClick check.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenix.student.R;

public class TargetFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private TargetFragment target5;
    private View commitView;

    public TargetFragment_ViewBinding(TargetFragment target, View source) {
        // The superclass binds the title fragment's views first.
        super(target, source);
        this.target5 = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View btnView = Utils.findRequiredView(source, R.id.tv_bottom_btn, "field 'mTvCommit' and method 'onCommit'");
        target.mTvCommit = Utils.castView(btnView, R.id.tv_bottom_btn, "field 'mTvCommit'", TextView.class);
        this.commitView = btnView;
        // The click listener calls target.onCommit with the clicked view.
        btnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommit(p0);
            }
        });
        target.mTvTopic = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvTopic'", TextView.class);
    }
}
