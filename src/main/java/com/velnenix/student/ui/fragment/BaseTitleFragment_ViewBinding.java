/*
 * Binds the title-bar views of a BaseTitleFragment from an inflated layout and clears them again.
 * The constructor looks up each view by id and tolerates any that are absent. Clicks on the avatar
 * and user-center views go to the fragment's onViewClicked through ButterKnife's debouncing
 * listener. unbind nulls the fragment's view fields and detaches the two listeners it kept; a
 * second call throws IllegalStateException. Subclass bindings reach this class through their super
 * constructor and super.unbind.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.velnenix.common.customview.CustomProgressBar;
import com.velnenix.student.R;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class BaseTitleFragment_ViewBinding implements Unbinder {
  private BaseTitleFragment target;

  /**
   * Holds the avatar view only when the layout contains it, so unbind knows whether there is a
   * listener to detach; it stays null otherwise.
   */
  private View avatarView;

  private View userCenterView;

  public BaseTitleFragment_ViewBinding(final BaseTitleFragment target, View source) {
    this.target = target;

    View view;
    target.mTvDuration = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.mTvGrowthValue = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.tv_growth_value, "field 'mTvGrowthValue'", TextView.class);
    target.tvTitle = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Avatar and user center are optional in some layouts.
    view = source.findViewById(R.id.iv_avatar);
    target.ivAvatar = butterknife.internal.Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    // The listener is attached only when the view exists, so a layout without an avatar leaves
    // ivAvatar null instead of failing.
    if (view != null) {
      avatarView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_user_center);
    target.tvUserCenter = butterknife.internal.Utils.castView(view, R.id.tv_user_center, "field 'tvUserCenter'", TextView.class);
    if (view != null) {
      userCenterView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    target.progressBar = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", CustomProgressBar.class);
    target.groupUserCenter = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.group_user_center, "field 'groupUserCenter'", Group.class);
    target.tvClassModel = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.tv_class_mode, "field 'tvClassModel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTitleFragment target = this.target;
    // target is cleared before any field is touched, so a repeated unbind throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDuration = null;
    target.mTvGrowthValue = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvUserCenter = null;
    target.progressBar = null;
    target.groupUserCenter = null;
    target.tvClassModel = null;

    // These null checks mirror the optional lookups in the constructor; either view may never have
    // been found.
    if (avatarView != null) {
      avatarView.setOnClickListener(null);
      avatarView = null;
    }
    if (userCenterView != null) {
      userCenterView.setOnClickListener(null);
      userCenterView = null;
    }
  }
}
