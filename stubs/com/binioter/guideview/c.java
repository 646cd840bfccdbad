// Stand-in for GuideView's DimenUtil (com.binioter.guideview), a library no registry serves:
// a(context, dp) converts dp to px.
package com.binioter.guideview;

import android.content.Context;

public class c {

    public static int a(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
