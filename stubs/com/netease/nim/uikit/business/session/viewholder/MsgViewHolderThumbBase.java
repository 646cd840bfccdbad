package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;

/**
 * Stand-in for the UI kit's thumbnail view holder (com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase).
 */
public class MsgViewHolderThumbBase {

    /** About half the screen width, the largest edge of a chat thumbnail. */
    public static int getImageMaxEdge() {
        return (int) (0.515 * Resources.getSystem().getDisplayMetrics().widthPixels);
    }
}
