/*
 * Adds the explore button to the BaseCorrectFragment bindings, which the super constructor sets up
 * first. The button is required, so a layout without tv_view_explore fails at bind time, and its
 * clicks reach onViewExploreClick through a debouncing listener.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.velnenix.student.R;

public class DetermineLevelFragment_ViewBinding extends BaseCorrectFragment_ViewBinding {
  private DetermineLevelFragment target3;

  private View exploreView;

  public DetermineLevelFragment_ViewBinding(final DetermineLevelFragment target3, View source) {
    super(target3, source);

    this.target3 = target3;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_view_explore, "field 'mTvViewExplore' and method 'onViewExploreClick'");
    target3.mTvViewExplore = butterknife.internal.Utils.castView(view, R.id.tv_view_explore, "field 'mTvViewExplore'", TextView.class);
    exploreView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target3.onViewExploreClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DetermineLevelFragment target3 = this.target3;
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target3.mTvViewExplore = null;

    // exploreView is never null here, because the required lookup either set it or threw; the
    // superclass unbind then clears the inherited bindings.
    exploreView.setOnClickListener(null);
    exploreView = null;

    super.unbind();
  }
}
