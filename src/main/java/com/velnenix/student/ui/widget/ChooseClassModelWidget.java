/*
 * Shows a two-card chooser for the study mode and stores the choice. The constructor wires both
 * cards to onClick, which first detaches the widget. The board card stores mode 1 and calls the
 * listener, unless a board is already connected. The camera card stores mode 2, calls
 * disconnectBoard when a board is connected, and posts events to close detection and, once, to
 * show the class-mode guide. show registers with the default EventBus and detachView unregisters,
 * so BoardStateChangeEvent and EventCloseClassModeWidget close the widget only while it is shown.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velnenix.eventbus.events.BoardStateChangeEvent;
import com.velnenix.eventbus.events.EventCloseClassModeWidget;
import com.velnenix.eventbus.events.EventCloseDetectionWidget;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.student.R;
import com.velnenix.student.util.AppConfig;
import com.netease.nim.uikit.common.ToastHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseClassModelWidget extends BaseWidget {


    /**
     * May be null; the single call site checks it, and it runs only after mode 1 has been saved.
     */
    private OnClickBoardModelListener onClickBoardModelListener;

    public ChooseClassModelWidget(Context context, ViewGroup root, OnClickBoardModelListener listener) {
        super(context, root);
        onClickBoardModelListener = listener;
        findView(R.id.cv_board_model).setOnClickListener(this);
        findView(R.id.cv_camera_model).setOnClickListener(this);
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_choose_class_model;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        // Detaching comes before the switch, so the widget closes on every card tap, including the
        // early return when a board is already connected.
        detachView();
        switch (view.getId()) {
            case R.id.cv_board_model:
                if (isWhiteBoardConnected()) {
                    ToastHelper.showToast(mContext, R.string.board_is_connected);
                    // Tracked here because the return skips the tracking call at the end of the
                    // method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                saveStatus(1);
                if (onClickBoardModelListener != null) {
                    onClickBoardModelListener.onClick();
                }
                break;
            case R.id.cv_camera_model:
                saveStatus(2);
                if (isWhiteBoardConnected()) {
                    disconnectBoard();
                }

                EventBus.getDefault().post(new EventCloseDetectionWidget());

                // The flag is cleared right after posting, so the guide event goes out once per
                // time the flag is set.
                if (AppConfig.isClassModeGuidePending()) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.SHOW_CLASS_MODE_GUIDE));
                    AppConfig.setClassModeGuidePending(false);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void show() {
        super.show();
        // Paired with the unregister in detachView; greenrobot EventBus throws if the same
        // subscriber registers twice, so each show needs a detach before the next show.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoardStateChange(BoardStateChangeEvent boardStateChangeEvent) {
        detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWidget(EventCloseClassModeWidget closeClassModeWidget) {
        detachView();
    }


    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * set study mode
     */
    private void saveStatus(int mode) {
        // Stores the mode before posting EVENT_CHOOSE_MODEL, so subscribers that read AppConfig on
        // that event see the new value.
        AppConfig.setStudyMode(mode);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_CHOOSE_MODEL));
    }

    @Override
    public boolean disableBack() {
        return true;
    }

    public interface OnClickBoardModelListener {
        void onClick();
    }


}
