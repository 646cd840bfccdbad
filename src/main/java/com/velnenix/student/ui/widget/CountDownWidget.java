package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.velnenix.student.R;
import com.velnenix.student.ui.customview.CountDownView;

/**
 * Shows a shake animation and hides itself when the animation ends, so the caller can show it again.
 */
public class CountDownWidget extends BaseWidget {

    private CountDownView mCountDownView;

    public CountDownWidget(Context context, ViewGroup root) {
        super(context, root);
        mCountDownView = findView(R.id.count_down_view);
    }


    public void showTimeout() {
        show();
        mCountDownView.startShakeAnimation(this::hide);
    }

    public void showTimeout(CountDownView.AnimationEndListener listener) {
        show();
        // A null listener is allowed. The listener runs before the widget hides.
        mCountDownView.startShakeAnimation(() -> {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            hide();
        });
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_count_down;
    }
}
