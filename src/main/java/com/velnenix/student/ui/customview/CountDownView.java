/*
 * A card that plays a timeout animation on request: it hides the number image, shows the timeout
 * image and text, and rocks the image back and forth. Completion is signalled by a separate
 * delayed post to the main thread after 1500 ms, not by an animation listener; the listener passed
 * in is called at that point if it is not null.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenix.student.R;
import com.velnenix.utils.MainThreadPoster;

public class CountDownView extends CardView {
    @BindView(R.id.iv_number)
    ImageView ivNumber;
    @BindView(R.id.iv_timeout)
    ImageView ivTimeout;
    @BindView(R.id.tv_timeout)
    TextView tvTimeout;
    private AccelerateInterpolator interpolator;
    private Context context;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void startShakeAnimation(final AnimationEndListener listener) {
        ivTimeout.setVisibility(VISIBLE);
        tvTimeout.setVisibility(VISIBLE);
        ivNumber.setVisibility(GONE);

        // The pivot sits at the horizontal centre and bottom edge of the image, and the image
        // swings between -15 and 15 degrees.
        RotateAnimation animation = new RotateAnimation(-15f, 15f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(150);
        animation.setInterpolator(interpolator);
        // Ten repeats make 11 runs of 150 ms, 1650 ms in total, so the 1500 ms callback fires
        // shortly before the last swing finishes.
        animation.setRepeatCount(10);
        animation.setRepeatMode(Animation.REVERSE);
        MainThreadPoster.getInstance().postDelayed(() -> notifyAnimationEnd(listener), 1500);
        ivTimeout.startAnimation(animation);
    }

    /**
     * Because this method is static, the delayed task captures only the listener and not the view.
     */
    private static void notifyAnimationEnd(AnimationEndListener listener) {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_count_down_view, this);
        ButterKnife.bind(this);
        interpolator = new AccelerateInterpolator();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
