package com.velnenix.debugtool.menu;

import android.content.Context;

import com.velnenix.debugtool.floatview.FloatView;

/**
 * Owns the debug menu and the floating button that opens it.
 */
public class FloatViewController {

    private FloatView floatView;
    private DebugMenu menu;

    public FloatViewController(Context context) {
        menu = new DebugMenu(context);
    }

    public void showFloatView(Context context) {
        // Each call builds a new FloatView, which adds itself to the window. An earlier one is
        // removed first, so only the latest one stays.
        hideFloatView();
        floatView = new FloatView(context, this::showMenu);
    }

    public void showMenu() {
        if (menu != null) {
            menu.show();
        }
    }

    public void addMenuItem(String item, OptionSelectListener listener) {
        if (menu != null) {
            menu.addExtraItem(item, listener);
        }
    }

    /**
     * Does nothing before showFloatView has been called.
     */
    public void hideFloatView() {
        if (floatView != null) {
            floatView.removeView();
            floatView = null;
        }
    }
}
