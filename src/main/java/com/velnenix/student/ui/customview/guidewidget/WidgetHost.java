package com.velnenix.student.ui.customview.guidewidget;

import android.os.Bundle;

import com.velnenix.student.ui.widget.BaseWidget;

/**
 * Shows widgets by class and returns the instance that was shown, typed to that class.
 */
public interface WidgetHost {

    /**
     * 显示指定类的Widget
     *
     * @param clazz
     * @param <T>
     */
    <T extends BaseWidget> T showWidget(Class<T> clazz);

    /**
     * 显示指定类的Widget
     *
     * @param clazz
     * @param <T>
     */
    <T extends BaseWidget> T showWidget(Class<T> clazz, Bundle bundle);
}
