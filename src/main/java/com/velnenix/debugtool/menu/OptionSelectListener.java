/*
 * Action run when its entry in the debug menu is chosen.
 */
package com.velnenix.debugtool.menu;

public interface OptionSelectListener {
    void onOptionSelected();
}
