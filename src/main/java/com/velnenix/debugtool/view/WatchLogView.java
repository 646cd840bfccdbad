/*
 * View contract for the log screen, adding nothing to LoadingToastView.
 */
package com.velnenix.debugtool.view;

import com.velnenix.common.ui.feedback.LoadingToastView;

public interface WatchLogView extends LoadingToastView {
}
