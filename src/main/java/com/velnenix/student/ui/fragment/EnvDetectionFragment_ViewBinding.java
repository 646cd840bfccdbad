/*
 * Binds the detection fragment's list, title and back button from the inflated layout. All three
 * are required, so a missing id throws during construction. Back-button clicks reach
 * EnvDetectionFragment.onClick through a debouncing listener. unbind clears the two view fields
 * and that listener, and throws if called a second time.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.velnenix.student.R;

public class EnvDetectionFragment_ViewBinding implements Unbinder {
  private EnvDetectionFragment target;

  /**
   * Kept only so unbind can detach the back-button listener; the fragment has no field for this
   * view.
   */
  private View backView;

  public EnvDetectionFragment_ViewBinding(final EnvDetectionFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitleTitle, "field 'tvTitle'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnvDetectionFragment target = this.target;
    // target is cleared before any field is touched, so a repeated unbind throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
