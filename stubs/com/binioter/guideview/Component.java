// Stand-in for GuideView's Component (com.binioter.guideview), a library no registry serves: a view
// placed beside the highlighted target. getView(inflater) the view, getAnchor() the side of the
// target (above or below), getFitPosition() the alignment along it, getXOffset()/getYOffset() the
// offset in px.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int ANCHOR_TOP = 2;
    int ANCHOR_BOTTOM = 4;
    int FIT_START = 16;
    int FIT_CENTER = 32;
    int FIT_END = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
