/*
 * Guide with a character image and caller-given text, mirrored by isRight. The right variant uses
 * the right-hand layout, the bottom-right image, a right-edge pivot for the description animation
 * and a leftward x-offset. The left variant uses the left layout and the opposite values. Both are
 * anchored to the top of the target and moved 2dp down.
 */
package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.binioter.guideview.DimenUtil;
import com.velnenix.student.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;

public class ImageGuide extends BaseGuide {

    private String text;
    private boolean isRight;

    public ImageGuide(String text, boolean isRight) {
        super();
        this.text = text;
        this.isRight = isRight;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view;
        if (isRight) {
            view = inflater.inflate(R.layout.layout_guide_right, null);
        } else {
            view = inflater.inflate(R.layout.layout_guide_left, null);
        }
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_guide_desc);
        ImageView ivGuideIp= (ImageView) view.findViewById(R.id.iv_guide_ip);
        // The image is forced to 82 by 81 dp, whatever size the layout gives it.
        ViewGroup.LayoutParams params = ivGuideIp.getLayoutParams();
        params.width = DensityUtil.dp2px(AppUtils.getContext(), 82);
        params.height = DensityUtil.dp2px(AppUtils.getContext(), 81);
        ivGuideIp.setLayoutParams(params);
        int resId = isRight ? R.mipmap.guide_ip_bottom_right : R.mipmap.guide_ip_bottom;
        ivGuideIp.setImageResource(resId);
        tvDesc.setText(text);
        return view;
    }

    @Override
    protected boolean isAnimated() {
        // The description animates in both cases; true pivots it on the right edge and false on
        // the left edge.
        return isRight;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        // FIT_END for right and FIT_START for left, the same values as RightHighlightGuide and
        // LeftClassModeGuide.
        return isRight ? FIT_END : FIT_START;
    }

    @Override
    public int getXOffset() {
        // At a density of 2 this gives -40px for the right variant and 40px for the left one.
        return DimenUtil.dp2px(AppUtils.getContext(), isRight ? -20f : 20f);
    }

    @Override
    public int getYOffset() {
        return DimenUtil.dp2px(AppUtils.getContext(), 2f);
    }
}
