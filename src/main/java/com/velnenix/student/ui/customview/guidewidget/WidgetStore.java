/*
 * Caches the widgets that share one container, creates them by reflection, and indexes each one
 * twice. The root-view hash code index matches the container's top visible child on back and is
 * walked for lifecycle calls. The class hash code index keeps one cached instance per class.
 * obtainWidget reuses a cached instance only when it reports itself cyclic; otherwise it releases
 * and replaces it. The last duration and total time are kept and pushed to every BaseTitleWidget,
 * including ones created or reused later.
 */
package com.velnenix.student.ui.customview.guidewidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velnenix.student.ui.widget.BaseTitleWidget;
import com.velnenix.student.ui.widget.BaseWidget;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WidgetStore {

    /**
     * 所有的View使用同一个ViewGroup
     */
    private ViewGroup container;

    /**
     * Insertion order is kept, so resume, pause and release visit widgets in the order they were
     * created.
     */
    private LinkedHashMap<Integer, BaseWidget> widgetsByRoot;
    /**
     * Holds one entry per class hash; registering a second instance of a class replaces the first
     * here.
     */
    private LinkedHashMap<Integer, BaseWidget> widgetsByClass;

    /**
     * Kept so widgets obtained after setDuration still get the latest values.
     */
    private int duration;
    private int totalTime;

    public WidgetStore(ViewGroup viewGroup) {
        this.container = viewGroup;
        this.widgetsByRoot = new LinkedHashMap<>();
        this.widgetsByClass = new LinkedHashMap<>();
    }


    /**
     * 添加到缓存中
     */
    private void register(BaseWidget widget) {
        // 按根View缓存
        widgetsByRoot.put(widget.getRootViewHashCode(), widget);

        // 按类缓存
        widgetsByClass.put(widget.getClass().hashCode(), widget);
    }

    private int topVisibleChildHash() {
        // Walks from the last child, which is drawn on top, down to the first; isShown also
        // requires every ancestor to be visible. 0 is the "none" result.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child.isShown()) {
                return child.hashCode();
            }
        }
        return 0;
    }

    /**
     * 处理返回键
     * @return 是否消费掉返回事件
     */
    public boolean handleBack() {
        if (container.getChildCount() == 0) {
            return false;
        }
        int hashCode = topVisibleChildHash();
        if (hashCode == 0) {
            return false;
        }
        // The hash is looked up as a root-view key, so a visible child that is not a cached
        // widget's root leaves the back press unconsumed.
        BaseWidget widget = widgetsByRoot.get(hashCode);
        if (widget == null) {
            return false;
        }
        // A widget that disables back still consumes the press but is not hidden.
        if (widget.disableBack()) {
            return true;
        }
        widget.hide();
        return true;
    }

    /**
     * 获取所有
     *
     * @return
     */
    public LinkedHashMap<Integer, BaseWidget> getWidgets() {
        // Returns the live map, not a copy, so callers that change it change the store.
        return widgetsByRoot;
    }

    /**
     * 删除所有Widget
     */
    public void clearAll() {
        if (widgetsByRoot == null) {
            return;
        }
        widgetsByRoot.clear();
        widgetsByClass.clear();
    }

    /**
     * 获取指定的对象
     */
    public <T extends BaseWidget> T findWidget(Class<T> clazz) {
        BaseWidget baseWidget = widgetsByClass.get(clazz.hashCode());
        return baseWidget == null ? null : (T) baseWidget;
    }

    /**
     * 获取一个对象
     */
    public <T extends BaseWidget> T obtainWidget(Class<T> clazz) {
        try {
            BaseWidget item = findWidget(clazz);
            if (item == null) {
                // 创建
                return createWidget(clazz);
            }
            if (item.isCyclicInstance()) {
                // 可循环使用的实例，直接复用
                if (item instanceof BaseTitleWidget) {
                    ((BaseTitleWidget) item).updateDuration(duration, totalTime);
                }
                return (T) item;
            } else {
                // 非循环实例，移除旧的，返回新创建的
                if (!item.isWidgetDetached()) {
                    item.release();
                    item.detachView();
                }
                remove(item);
                return createWidget(clazz);
            }
        } catch (Exception e) {
            // Any reflection or constructor failure is printed and becomes a null result, which
            // callers must handle.
            e.printStackTrace();
            return null;
        }
    }

    private <T extends BaseWidget> T createWidget(Class<T> clazz) throws NoSuchMethodException,
            IllegalAccessException, InstantiationException, InvocationTargetException {
        // getConstructor only finds a public constructor taking exactly (Context, ViewGroup); a
        // widget class without one fails with NoSuchMethodException.
        Constructor<T> constructor = clazz.getConstructor(new Class[]{Context.class, ViewGroup.class});
        T item = constructor.newInstance(container.getContext(), container);
        // Registered before the duration update, so the widget can already be found by class and
        // by root.
        register(item);
        if (item instanceof BaseTitleWidget) {
            ((BaseTitleWidget) item).updateDuration(duration, totalTime);
        }
        return (T) item;
    }

    /**
     * 移除
     */
    public void remove(BaseWidget item) {
        if (item == null) {
            return;
        }
        if (widgetsByClass == null || widgetsByRoot == null) {
            return;
        }
        widgetsByClass.remove(item.getClass().hashCode());
        widgetsByRoot.remove(item.getRootViewHashCode());
    }

    /**
     * 恢复所有Widget
     */
    public void resumeAll() {
        LinkedHashMap<Integer, BaseWidget> stores = getWidgets();
        for (BaseWidget value : stores.values()) {
            if (value == null) {
                continue;
            }
            value.onResume();
        }
    }

    /**
     * 暂停所有Widget
     */
    public void pauseAll() {
        LinkedHashMap<Integer, BaseWidget> stores = getWidgets();
        for (BaseWidget value : stores.values()) {
            if (value == null) {
                continue;
            }
            value.onPause();
        }
    }

    /**
     * 处理允许被动隐藏且正在显示的Widget：可循环的隐藏，其余的释放并移除
     */
    public void releasePassive() {
        LinkedHashMap<Integer, BaseWidget> stores = getWidgets();
        // An explicit iterator lets non-cyclic entries be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Integer, BaseWidget>> it = stores.entrySet().iterator();
        while (it.hasNext()) {
            BaseWidget item = it.next().getValue();
            if (item == null || !item.allowPassivityHide()) {
                continue;
            }
            // Widgets that are not showing are left untouched, even when passive hiding is
            // allowed.
            if (!item.isShow()) {
                continue;
            }
            if (item.isCyclicInstance()) {
                item.hide();
            } else {
                if (!item.isWidgetDetached()) {
                    item.release();
                    item.detachView();
                }
                it.remove();
            }
        }
    }

    /**
     * 设置时长
     */
    public void setDuration(int duration, int totalTime) {
        this.duration = duration;
        this.totalTime = totalTime;
        for (BaseWidget value : getWidgets().values()) {
            if (value instanceof BaseTitleWidget) {
                ((BaseTitleWidget) value).updateDuration(duration, totalTime);
            }
        }
    }

    /**
     * 释放所有Widget
     */
    public void releaseAll() {
        LinkedHashMap<Integer, BaseWidget> stores = getWidgets();
        Iterator<Map.Entry<Integer, BaseWidget>> it = stores.entrySet().iterator();
        while (it.hasNext()) {
            BaseWidget item = it.next().getValue();
            if (item == null) {
                continue;
            }
            if (!item.isWidgetDetached()) {
                item.release();
                item.detachView();
            }
            // Removes each entry through the iterator; clearAll then empties the class-keyed map
            // as well.
            it.remove();
        }
        clearAll();
    }
}
