// Stand-in for GuideView's DimenUtil (com.binioter.guideview), a library no registry serves:
// dp2px(context, dp) converts dp to px.
package com.binioter.guideview;

import android.content.Context;

public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
