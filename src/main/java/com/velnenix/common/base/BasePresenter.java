/*
 * Keeps a nullable reference to the attached view and routes toasts through it, showing nothing
 * once detached; API calls are grouped under tag, which defaults to the presenter itself.
 */
package com.velnenix.common.base;

import com.velnenix.common.retrofit.RetrofitClient;
import com.velnenix.common.retrofit.request.RequestTag;
import com.velnenix.common.ui.feedback.LoadingToastView;
import com.velnenix.utils.AppUtils;

/**
 * Presenter base: holds the attached view and the tag its API calls are registered under, so
 * detaching cancels the calls still running for this presenter.
 */
public class BasePresenter<V extends LoadingToastView> implements RequestTag {

    protected V view;
    /**
     * A subclass may point tag at another object; detachView then cancels the calls registered
     * under that object instead.
     */
    protected Object tag = this;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
        RetrofitClient.cancelSubscriptions(tag);
    }

    public String getStringRes(int resId) {
        return AppUtils.getContext().getString(resId);
    }

    protected void showError(String message) {
        if (view != null) {
            view.showErrorToast(message);
        }
    }

    protected void showSuccess(String message) {
        if (view != null) {
            view.showSuccessToast(message);
        }
    }
}
