/*
 * Binds RestFragment's reminder view by id as a required CommonReminderView, so the layout must
 * contain it; setupViews uses it without a null check.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.velnenix.student.R;
import com.velnenix.student.ui.customview.CommonReminderView;

public class RestFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private RestFragment target;

  public RestFragment_ViewBinding(RestFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mCommonReminderView = Utils.findRequiredViewAsType(source, R.id.common_reminder_view, "field 'mCommonReminderView'", CommonReminderView.class);
  }

}
