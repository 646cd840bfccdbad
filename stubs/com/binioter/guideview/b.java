// Stand-in for GuideView's Component (com.binioter.guideview), a library no registry serves: a view
// placed beside the highlighted target. Shrunk names as the callers implement them: a(inflater) the
// view, a() the anchor (2 above, 4 below), b() the fit (16 start, 32 center, 48 end), c()/d() x/y offset in px.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface b {
    int ANCHOR_TOP = 2;
    int FIT_START = 16;
    int FIT_END = 48;

    View a(LayoutInflater inflater);

    int a();

    int b();

    int c();

    int d();
}
