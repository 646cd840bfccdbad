/*
 * Base for the app's fragments, parameterised by presenter type. onCreateView inflates the layout,
 * and onViewCreated sets context, creates and attaches the presenter, registers with EventBus,
 * binds ButterKnife views and only then calls setupViews, so subclasses can use all of these
 * there. onDestroyView undoes this. A float overlay and a WidgetManager are created lazily on top
 * of the fragment's view and follow pause and resume. Clicks are debounced by an 800 ms window
 * shared between onClick and isFastClick. Board, track, report and navigation calls are forwarded
 * only when the host is MainActivity.
 */
package com.velnenix.student.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.LoadingDialog;
import com.velnenix.common.ui.feedback.LoadingToastView;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.eventbus.events.BoardStateChangeEvent;
import com.velnenix.eventbus.events.EventCloseClassModeWidget;
import com.velnenix.student.entity.ReportQuestionEntity;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.customview.guidewidget.WidgetManager;
import com.velnenix.student.ui.widget.DetectionBoardWidget;
import com.velnenix.student.util.GuideHelper;
import com.velnenix.utils.AppUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener, LoadingToastView {

    protected Context context;

    protected T presenter;

    protected View rootView;
    protected WidgetManager widgetManager;
    private ViewGroup floatContainer;
    private RxPermissions rxPermissions;
    private LoadingDialog loadingDialog;

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is set before createPresenter and setupViews, which subclasses such as
        // TargetFragment use for adapters and dialogs.
        this.context = getActivity();
        this.presenter = createPresenter();
        if (this.presenter != null) {
            this.presenter.attachView(this);
        }
        EventBus.getDefault().register(this);
        // Binding comes before setupViews, because setupViews reads the bound fields.
        ButterKnife.bind(this, view);
        setupViews();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout id goes through AppUtils.resolveEntityLayout before inflation. attachToRoot
        // is false, as a fragment's view must be returned rather than attached here.
        this.rootView = inflater.inflate(AppUtils.resolveEntityLayout(getLayoutId()), viewGroup, false);
        return this.rootView;
    }

    public RxPermissions getPermissionHelper() {
        // Created on first use and reused after that.
        if (this.rxPermissions == null) {
            this.rxPermissions = new RxPermissions(this);
        }
        return this.rxPermissions;
    }

    protected <T extends View> T findView(int viewId) {
        return this.rootView.findViewById(viewId);
    }

    /**
     * Teardown order: presenter, widgets and their overlay, loading dialog, guide, shared dialog,
     * then events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        if (this.widgetManager != null) {
            this.widgetManager.clearAll();
        }
        // The overlay was added to the parent of this view, so it is removed from that parent
        // here.
        if (this.floatContainer != null && this.floatContainer.getParent() != null) {
            ((ViewGroup) this.floatContainer.getParent()).removeView(this.floatContainer);
        }
        hideFloatLoading();
        GuideHelper.getInstance().dismissGuide();
        DialogManager.getInstance().dismiss();
        EventBus.getDefault().post(new EventCloseClassModeWidget());
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.widgetManager != null) {
            this.widgetManager.pause();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (this.widgetManager != null) {
            this.widgetManager.resume();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void showErrorToast(String message) {
        ToastUtils.showFailureToast(message);
    }

    @Override
    public void showSuccessToast(String message) {
        ToastUtils.showSuccessToast(message);
    }

    @Override
    public void showWarningToast(String message) {
        ToastUtils.showWarningToast(message);
    }

    @Override
    public void showFloatLoading() {
        // The dialog is built and set up once, then shown again on later calls. Any exception
        // while creating or showing it is dropped.
        try {
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(this.context);
                this.loadingDialog.setup();
            }
            this.loadingDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void hideFloatLoading() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared by onClick and isFastClick, so a call to either one starts the 800 ms window for
     * both.
     */
    private long lastClickTime = 0;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // If the clock moved back so that the last click seems to be in the future, the time
        // resets to 0 and the next click passes.
        if (time - lastClickTime < 0) {
            lastClickTime = 0;
        }
        // A gap must be strictly more than 800 ms. With the last click at 10,000, a click at
        // 10,500 is dropped and one at 10,900 is handled. A dropped click does not move
        // lastClickTime.
        if (time - lastClickTime > 800) {
            lastClickTime = time;
            onDebouncedClick(v);
        }
        // Tracking runs for every click, debounced or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns false and records the time when the window has passed, so passing this check counts
     * as a click.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 0) {
            lastClickTime = 0;
        }
        if (time - lastClickTime > 800) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    protected void onDebouncedClick(View v) {

    }

    public int getIntArgument(String key, int defaultValue) {
        Bundle bundle = getArguments();
        // Without arguments, the given default is returned. getBooleanArgument returns false in
        // the same case.
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getInt(key, defaultValue);
    }

    public boolean getBooleanArgument(String key) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(key, false);
    }

    public abstract void setupViews();

    public abstract int getLayoutId();

    public abstract T createPresenter();

    public boolean isTrackEmpty() {
        // Returns true when the host is not MainActivity.
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).isTrackEmpty();
        }
        return true;
    }

    public void startRecordTrack(int mode) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setRenraDorState(mode);
        }
    }

    public boolean isBoardConnected() {
        // This uses context, which is null before onViewCreated, so the check returns false until
        // then.
        if (this.context instanceof MainActivity) {
            return ((MainActivity) this.context).isBoardConnected();
        }
        return false;
    }

    protected void connectBoard(boolean needDetection) {
        if (this.context instanceof MainActivity) {
            ((MainActivity) this.context).requestScanPermission(needDetection);
        }
    }

    protected void reconnectBoard() {
        if (this.context instanceof MainActivity) {
            ((MainActivity) this.context).reconnectBoard();
        }
    }

    /**
     * State 2 with detection requested shows the detection widget. State 0 reconnects the board
     * only while that widget is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoardStateChanged(BoardStateChangeEvent event) {
        int state = event.getState();
        if (state == 2 && event.isNeedDetection()) {
            getWidgetManager().showWidget(DetectionBoardWidget.class);
        }
        // getWidgetManager, which may create the overlay, is reached only for state 2 with
        // detection or for state 0.
        if (state == 0 && getWidgetManager().isWidgetShowing(DetectionBoardWidget.class)) {
            reconnectBoard();
        }
    }

    public void stopRecordTrack() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).stopRecordTrack();
        }
    }

    public int getTrackPointCount() {
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).getTrackPointCount();
        }
        return 0;
    }

    public void showReportQuestion(ReportQuestionEntity entity) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).reportQuestion(entity);
        }
    }

    public void switchTo(BaseFragment nextFrag) {
        // The host is read once, before removeSelf, and that reference opens nextFrag. If the host
        // is not MainActivity, neither step happens.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            removeSelf();
            activity.showFragment(nextFrag);
        }
    }

    public void removeSelf() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeFragment(this);
        }
    }

    public boolean onBackPressed() {
        // Returns false when no WidgetManager was ever created.
        if (this.widgetManager != null) {
            return this.widgetManager.onBackPressed();
        }
        return false;
    }

    protected synchronized WidgetManager getWidgetManager() {
        // The first call also creates and attaches the float overlay through getFloatContainer.
        if (this.widgetManager == null) {
            this.widgetManager = new WidgetManager(getFloatContainer());
        }
        return this.widgetManager;
    }

    /**
     * A full-size overlay added to the parent of this fragment's view. It
     * needs the view to exist and to sit in a ViewGroup.
     */
    protected synchronized ViewGroup getFloatContainer() {
        if (this.floatContainer == null) {
            // The overlay is built and added only on the first call.
            this.floatContainer = new FrameLayout(this.context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) getView().getParent()).addView(this.floatContainer, layoutParams);
        }
        return this.floatContainer;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
