/*
 * Presenter for the log screen; both overrides only delegate to BasePresenter and add no behavior
 * of their own.
 */
package com.velnenix.debugtool.presenter;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.debugtool.view.WatchLogView;

public class WatchLogPresenter extends BasePresenter<WatchLogView> {
    @Override
    public void attachView(WatchLogView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
