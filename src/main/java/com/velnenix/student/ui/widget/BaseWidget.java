/*
 * Base for overlay widgets that live inside a parent ViewGroup. Each instance inflates its layout
 * and adds it full-size to the parent at construction; after that, show and hide only toggle the
 * root's visibility, and detachView removes the root once. Subclasses supply the layout id and
 * handle clicks in onNoDoubleClick, behind an 800 ms debounce in onClick. Arguments arrive as a
 * Bundle through setArguments, which immediately calls onArgumentsReady. Some helpers cast the
 * context to MainActivity to reach activity features; others first check instanceof and do nothing
 * for other hosts.
 */
package com.velnenix.student.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velnenix.common.dialog.LoadingDialog;
import com.velnenix.common.ui.feedback.LoadingToastView;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.eventbus.events.status.EventUpdateStudentStatus;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.customview.guidewidget.WidgetHost;
import com.velnenix.utils.AppUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseWidget implements View.OnClickListener, LoadingToastView {
    /**
     * Host used to open other widgets; null until setWidgetActionCallback is called.
     */
    private WidgetHost mWidgetActionCallback;
    protected ViewGroup mGroup;

    private Bundle mArguments;

    protected Context mContext;

    protected View mRootView;
    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;

    private boolean isWidgetDetached;

    /**
     * 执行detach则释放widget内部资源，
     */
    public void detachView() {
        // The flag makes repeat calls return at once; a visible widget is hidden before its root
        // is removed, and any exception is printed instead of passed to the caller.
        try {
            if (isWidgetDetached) {
                return;
            }
            isWidgetDetached = true;
            if (isShow()) {
                hide();
            }
            removeRootView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeRootView() {
        if (mRootView != null && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    public static final int MIN_CLICK_DELAY_TIME = 800;


    public BaseWidget(Context context, ViewGroup parent) {
        init(context, parent);
    }

    private LoadingDialog loadingDialog;


    /**
     * 重置widget数据或状态
     */
    public void resetTimes() {

    }


    private void init(Context context, ViewGroup parent) {
        mContext = context;
        mGroup = parent;
        // getRootViewLayoutId is called from this constructor, before subclass constructors and
        // field initializers run, so overrides must return a value that needs no subclass state.
        // The id passes through AppUtils.resolveEntityLayout, and the view is inflated without a
        // parent and then added with MATCH_PARENT FrameLayout params.
        mRootView = LayoutInflater.from(mContext).inflate(AppUtils.resolveEntityLayout(getRootViewLayoutId()), null);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parent.addView(mRootView, flp);
        // A click listener makes the root clickable, so taps on its blank areas stop here instead
        // of reaching views behind it.
        mRootView.setOnClickListener(view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
    }

    /**
     * widget回调接口
     */
    public void setWidgetActionCallback(WidgetHost mCallback) {
        mWidgetActionCallback = mCallback;
    }


    public WidgetHost getWidgetActionCallback() {
        return mWidgetActionCallback;
    }

    /**
     * 获得字符串参数
     */
    public String getStringExtra(String key) {
        // With no arguments set, the getters return their defaults: "" for strings, false, the
        // given int, or null.
        if (mArguments == null) {
            return "";
        }
        return mArguments.getString(key, "");
    }

    public Boolean getBool(String key) {
        if (mArguments == null) {
            return false;
        }
        return mArguments.getBoolean(key);
    }


    public int getInt(String key, int defaultInt) {
        if (mArguments == null) {
            return defaultInt;
        }
        return mArguments.getInt(key, defaultInt);
    }

    /**
     * 获得数据对象参数
     */
    public <T extends Parcelable> T getParcelable(String key) {
        if (mArguments == null) {
            return null;
        }
        return mArguments.getParcelable(key);
    }

    /**
     * 获得数据列表对象参数
     */
    public <T extends Parcelable> List<T> getParcelableList(String key) {
        if (mArguments == null) {
            return null;
        }
        return mArguments.getParcelableArrayList(key);
    }

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
        // onArgumentsReady runs synchronously after mArguments is stored; each call to
        // setArguments runs it again, which is how BasicWidget counts views.
        onArgumentsReady();
    }

    /**
     * 当参数已经设置完成
     */
    public void onArgumentsReady() {
    }


    public final Bundle getArguments() {
        return mArguments;
    }

    public <T extends View> T findView(int layoutId) {
        // Returns null when there is no root or the id is not in the inflated layout.
        return mRootView != null ? mRootView.findViewById(layoutId) : null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // Clicks at 1000 ms and 1500 ms differ by 500, which is not over 800, so the second is
        // dropped and lastClickTime stays 1000; a click at 1900 ms differs by 900 and is accepted.
        // Analytics records dropped clicks too, and handler exceptions are printed and swallowed.
        if (nowTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            try {
                onNoDoubleClick(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    protected void onNoDoubleClick(View v) {
    }

    /**
     * 获取布局id
     */
    public abstract int getRootViewLayoutId();


    /**
     * 设置是否可以被动隐藏
     */
    public boolean allowPassivityHide() {
        return true;
    }

    /**
     * 禁用返回键
     */
    public boolean disableBack() {
        return false;
    }

    /**
     * 是否可以被反复实例化
     */
    public boolean isCyclicInstance() {
        return true;
    }


    public boolean isShow() {
        // This checks only the root's own VISIBLE flag, whereas show() tests isShown, which is
        // also false when an ancestor is hidden.
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }


    public boolean isWidgetDetached() {
        return isWidgetDetached;
    }


    /**
     * 释放订阅资源
     */
    public void release() {

    }

    public void onResume() {
    }

    public void onPause() {
    }


    protected String getString(int resId) {
        // Returns "" when the resource lookup throws.
        String ret = "";
        try {
            ret = mContext.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void hide() {
        if (mRootView != null) {
            // GONE keeps the root attached, so show can bring it back without inflating again.
            mRootView.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Bringing the root to the front of its group makes the widget shown last draw above the
        // others.
        if (mRootView != null && !mRootView.isShown()) {
            mGroup.bringChildToFront(mRootView);
            mRootView.setVisibility(View.VISIBLE);
        }
    }


    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorToast(String msg) {
        ToastUtils.showFailureToast(msg);
    }

    public void stopRecordTrack() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).stopRecordTrack();
        }
    }

    /**
     * 关闭连接白板的弹框
     */
    public void closeBLEDialog() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).dismissBleDialog();
        }
    }

    public void startRecordTrack(int mode) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setRenraDorState(mode);
        }
    }

    @Override
    public void showSuccessToast(String msg) {
        ToastUtils.showSuccessToast(msg);
    }

    @Override
    public void showWarningToast(String msg) {
        ToastUtils.showWarningToast(msg);
    }


    @Override
    public void showFloatLoading() {
        try {
            // The dialog is created once on first use and reused; any exception from creating or
            // showing it is ignored.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.setup();
            }
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void hideFloatLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public int getRootViewHashCode() {
        return mRootView == null ? 0 : mRootView.hashCode();
    }

    public Activity getActivity() {
        // Requires the context to be an Activity, or the cast throws.
        return (Activity) mContext;
    }

    /**
     * 设置mainVideo显隐
     */
    public void toggleMainVideoVisible(boolean isShow) {
        // This and the helpers below require a MainActivity context; the null check covers only a
        // null context, unlike the instanceof checks above.
        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity == null) {
            return;
        }
        mainActivity.setVideoContainerVisible(isShow);
    }

    /**
     * 白板是否已经连接
     */
    public boolean isWhiteBoardConnected() {
        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity == null) {
            return false;
        }
        return mainActivity.isBoardConnected();
    }

    /**
     * 显示连接蓝牙白板的弹窗
     */
    public void showBLEDialog() {
        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity == null) {
            return;
        }
        mainActivity.showBleConnectDialog();
    }

    /**
     * 断开白板连接
     */
    public void disconnectBoard() {
        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity == null) {
            return;
        }
        mainActivity.disconnectWhiteBoard();
    }

    public void goIMPage() {
        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity == null) {
            return;
        }
        mainActivity.requestRecordPermission();
    }

    /**
     * 设置联系老师按钮显隐
     */
    public void toggleContactTeacherEnterVisible(boolean isShow) {
        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity == null) {
            return;
        }
        mainActivity.setContactTeacherVisible(isShow);
    }

    /**
     * 更新用户状态
     */
    public void updateStudentStatus(int type, int status) {
        // Posts the status update on the default EventBus for any subscriber.
        EventBus.getDefault().post(new EventUpdateStudentStatus(type, status));
    }
}
