/*
 * Binds LoginSuccessFragment's five views after the base class binds its own through super.
 * tv_start_study is both stored as tvStart and given a debounced listener that forwards taps to
 * onClick, which means the start button reacts to clicks from the moment the binding is built.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenix.student.R;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class LoginSuccessFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private LoginSuccessFragment target;
    /**
     * The start view is kept beside its field so its click listener can be reached later.
     */
    private View viewStartStudy;

    public LoginSuccessFragment_ViewBinding(final LoginSuccessFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.tvCourseTitle = Utils.findRequiredViewAsType(source, R.id.tvLessonName, "field 'tvCourseTitle'", TextView.class);
        // A missing tv_start_study makes findRequiredView throw, naming both the field and the
        // method.
        view = Utils.findRequiredView(source, R.id.tv_start_study, "field 'tvStart' and method 'onClick'");
        target.tvStart = Utils.castView(view, R.id.tv_start_study, "field 'tvStart'", TextView.class);
        viewStartStudy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View src) {
                target.onClick(src);
            }
        });
        target.tvLessonIndex = Utils.findRequiredViewAsType(source, R.id.tvLessonIndex, "field 'tvLessonIndex'", TextView.class);
        target.ivCenterAvatar = Utils.findRequiredViewAsType(source, R.id.ivCenterAvatar, "field 'ivCenterAvatar'", CircleImageView.class);
    }
}
