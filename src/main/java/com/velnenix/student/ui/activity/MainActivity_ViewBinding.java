/*
 * Binds MainActivity's view fields from the given root view and sends clicks on the prepare-lesson
 * and contact-teacher views to onViewClicked through debouncing listeners. The toast,
 * env-detection container and prepare-lesson view are required, and a missing one throws. The
 * unread badge, contact button and video container are optional and stay null when absent. unbind
 * clears the fields and listeners and may be called only once.
 */
package com.velnenix.student.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenix.student.R;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    /**
     * Kept here so unbind can detach the listeners after the activity's fields are nulled.
     */
    private View vPrepareLessonView;
    private View rlBtnContactTeacher;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.tvImToast = Utils.findRequiredViewAsType(source, R.id.tv_im_toast, "field 'tvImToast'",
                TextView.class);
        target.flEnvDetection = Utils.findRequiredViewAsType(source, R.id.fl_env_detection, "field 'flEnvDetection'",
                FrameLayout.class);
        vPrepareLessonView = target.vPrepareLessonView= Utils.findRequiredView(source, R.id.v_prepare_lesson,
                "field 'vPrepareLessonView'");
        // Drops a click that follows another too quickly before it reaches onViewClicked.
        vPrepareLessonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvUnReadNumView = Utils.findOptionalViewAsType(source, R.id.main_tv_unread_num, "field 'tvUnReadNumView'",
                TextView.class);
        // Looked up directly so that a missing view yields null instead of throwing. The listener
        // is attached only when the view exists.
        View view = source.findViewById(R.id.main_rl_contact_teacher);
        target.rlBtnContactTeacher = Utils.castView(view, R.id.main_rl_contact_teacher, "field 'rlBtnContactTeacher'",
                RelativeLayout.class);
        if (view != null) {
            rlBtnContactTeacher = view;
            rlBtnContactTeacher.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }
        target.flVideoContainer = Utils.findOptionalViewAsType(source, R.id.main_fl_video_container, "field 'flVideoContainer'",
                FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvImToast = null;
        target.flEnvDetection = null;
        target.vPrepareLessonView = null;
        target.tvUnReadNumView = null;
        target.rlBtnContactTeacher = null;
        target.flVideoContainer = null;

        vPrepareLessonView.setOnClickListener(null);
        vPrepareLessonView = null;
        // Mirrors the constructor, where this listener was attached only if the view was found.
        if (rlBtnContactTeacher != null) {
            rlBtnContactTeacher.setOnClickListener(null);
            rlBtnContactTeacher = null;
        }
    }
}
