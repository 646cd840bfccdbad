/*
 * Implements WidgetHost on top of a WidgetStore bound to one container. A show request gets a
 * cached or new widget from the store, sets this manager as its action callback, and shows it.
 * Lifecycle, duration and back-key calls are forwarded to the store, and hiding or back first
 * dismisses the GuideHelper guide.
 */
package com.velnenix.student.ui.customview.guidewidget;

import android.os.Bundle;
import android.view.ViewGroup;

import com.velnenix.student.ui.widget.BaseWidget;
import com.velnenix.student.util.GuideHelper;

import java.util.Map;

public class WidgetManager implements WidgetHost {

    private WidgetStore store;

    public WidgetManager(ViewGroup container) {
        store = new WidgetStore(container);
    }

    /**
     * 重置所有Widget
     */
    public void resetWidgets() {
        // Walks the store's live root-keyed map, so only widgets still cached there are reset.
        for (BaseWidget widget : store.getWidgets().values()) {
            if (widget != null) {
                widget.resetTimes();
            }
        }
    }

    /**
     * 关闭引导，并隐藏允许被动隐藏的Widget
     */
    public void hideAllWidgets() {
        GuideHelper.getInstance().dismissGuide();
        store.releasePassive();
    }

    /**
     * 释放所有Widget
     */
    public void clearAll() {
        store.releaseAll();
    }

    /**
     * 恢复所有Widget
     */
    public void resume() {
        store.resumeAll();
    }

    /**
     * 暂停所有Widget
     */
    public void pause() {
        store.pauseAll();
    }

    /**
     * 更新时长
     */
    public void updateRemaining(int duration, int totalTime) {
        store.setDuration(duration, totalTime);
    }

    /**
     * 是否消费掉返回键
     */
    public boolean onBackPressed() {
        GuideHelper.getInstance().dismissGuide();
        return store.handleBack();
    }

    /**
     * 根据类，查找已创建的Widget
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T extends BaseWidget> T findWidget(Class<T> clazz) {
        return store.findWidget(clazz);
    }

    /**
     * 指定的页面是否显示
     */
    public <T extends BaseWidget> boolean isWidgetShowing(Class<T> requestClass) {
        // Looks up the class-keyed map twice; a class never shown, or one removed on release,
        // counts as not showing.
        if (store.findWidget(requestClass) == null) {
            return false;
        }
        return store.findWidget(requestClass).isShow();
    }

    /**
     * 是否没有正在显示的Widget
     */
    public boolean isAllHidden() {
        // An empty store means nothing is showing; otherwise a single showing widget makes the
        // result false.
        if (store.getWidgets() == null || store.getWidgets().isEmpty()) {
            return true;
        }
        for (Map.Entry<Integer, BaseWidget> pair : store.getWidgets()
                .entrySet()) {
            if (pair.getValue().isShow()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public <T extends BaseWidget> T showWidget(Class<T> clazz, Bundle bundle) {
        // The store returns a reused cyclic instance or a new one. The callback and arguments are
        // set before show() so they are in place when it runs. The unchecked cast back to T relies
        // on the store keying widgets by class.
        BaseWidget widget = store.obtainWidget(clazz);
        widget.setWidgetActionCallback(this);
        widget.setArguments(bundle);
        widget.show();
        return (T) widget;
    }

    @Override
    public <T extends BaseWidget> T showWidget(Class<T> clazz) {
        BaseWidget widget = store.obtainWidget(clazz);
        widget.setWidgetActionCallback(this);
        widget.show();
        return (T) widget;
    }
}
