/*
 * Extends the title-bar binding with the plan fragment's bottom button and level view. Both are
 * required, so a layout lacking either makes the constructor throw. Clicks on the bottom button
 * reach ChooseLevelFragment.onClick through a debouncing listener.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.student.ui.customview.checkpoint.ChooseLevelView;

public class ChooseLevelFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Kept apart from the superclass target so that each class nulls its own reference and can
   * detect a double unbind on its own.
   */
  private ChooseLevelFragment target2;

  private View bottomBtnView;

  public ChooseLevelFragment_ViewBinding(final ChooseLevelFragment target2, View source) {
    super(target2, source);

    this.target2 = target2;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_bottom_btn, "field 'mTvPlanFinish' and method 'onClick'");
    target2.mTvPlanFinish = butterknife.internal.Utils.castView(view, R.id.tv_bottom_btn, "field 'mTvPlanFinish'", TextView.class);
    bottomBtnView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target2.onClick(v);
      }
    });
    target2.chooseLevelView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.choose_level_view, "field 'chooseLevelView'", ChooseLevelView.class);
  }

  @Override
  public void unbind() {
    ChooseLevelFragment target2 = this.target2;
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target2.mTvPlanFinish = null;
    target2.chooseLevelView = null;

    // bottomBtnView is never null here, because the required lookup in the constructor either set
    // it or threw.
    bottomBtnView.setOnClickListener(null);
    bottomBtnView = null;

    // The superclass unbind runs last, after this class has cleared its own fields and listener.
    super.unbind();
  }
}
