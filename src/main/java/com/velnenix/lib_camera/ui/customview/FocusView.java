/*
 * Shows a focus indicator that, on startFocus, becomes fully opaque, scales 1.2 to 1.3 to 1.0 over
 * 500 ms, then switches to the finished image and fades out over 500 ms. When the fade ends, it
 * restores the focusing image and clears the focusing flag. The scale set is built on the first
 * call and reused. A later call cancels any running scale or fade before starting again. stopFocus
 * cancels and drops the scale set with its listeners, so the next startFocus builds it again. The
 * view starts at alpha 0 and returns to 0 whenever a fade completes.
 */
package com.velnenix.lib_camera.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.velnenix.lib_camera.R;

/**
 * 聚焦控件
 */
public class FocusView extends AppCompatImageView {

    /**
     * Set to true at the start of startFocus and set back to false in the fade's end callback.
     */
    private boolean focusing = false;
    /**
     * Created on the first startFocus and reused by later calls. stopFocus sets it to null, so the
     * next start builds it again with new listeners.
     */
    private AnimatorSet scaleAnimator;
    /**
     * Created once, inside the scale set's end callback. stopFocus never clears it, so it and its
     * listener outlive stopFocus.
     */
    private ObjectAnimator fadeAnimator;

    public FocusView(Context context) {
        super(context);
        initView();
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * 初始化聚焦图标
     */
    private void initView() {
        // Image errors are caught and printed so they do not escape the constructor. Alpha 0 keeps
        // the indicator hidden until a focus run makes it opaque.
        try {
            setImageResource(R.mipmap.camera_icon_focusing);
            setAlpha(0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示聚焦完成图标
     */
    private void showFocusFinish() {
        try {
            setImageResource(R.mipmap.camera_icon_focus_finish);
            // postInvalidate asks for a redraw and may be called from a thread other than the UI
            // thread.
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 展示聚焦中图标
     */
    private void showFocusing() {
        try {
            setImageResource(R.mipmap.camera_icon_focusing);
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始聚焦的动画
     */
    public void startFocus() {
        focusing = true;
        if (scaleAnimator == null) {
            // Three keyframes at fractions 0, 0.5 and 1. With the linear interpolator and 500 ms,
            // the view grows from 1.2x to 1.3x in about 250 ms, then settles to 1.0x in the next
            // 250 ms.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.2F, 1.3F, 1.0f});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.2F, 1.3F, 1.0f});
            scaleAnimator = new AnimatorSet();
            // Both axes run in one set, so the image scales evenly.
            scaleAnimator.play(scaleXAnimator).with(scaleYAnimator);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setDuration(500);
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The indicator rests at alpha 0, so it is made visible as soon as the scale
                    // starts.
                    setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The image is switched to the finished icon first, so the fade-out shows the
                    // finished state.
                    showFocusFinish();
                    // The fade is created only once; later runs restart the same animator.
                    if (fadeAnimator == null) {
                        fadeAnimator = ObjectAnimator.ofFloat(FocusView.this, "alpha", 1f, 0f);
                        fadeAnimator.setDuration(500);
                        fadeAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Putting the focusing image back while the view is invisible
                                // means the next run starts with it.
                                showFocusing();
                                focusing = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    fadeAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // On a repeat call, any run in progress is stopped so the scale restarts from its
            // first keyframe. In Android, cancel also delivers onAnimationEnd to the listeners.
            if (scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
        }
        // Starts the set built above on the first call, or restarts the reused set on later calls.
        scaleAnimator.start();
    }


    /**
     * 停止聚焦动画
     */
    public void stopFocus() {
        // Removing the listeners drops the alpha and fade hooks. Setting the field to null makes
        // startFocus build a new set.
        if (scaleAnimator != null) {
            try {
                scaleAnimator.cancel();
                scaleAnimator.removeAllListeners();
                scaleAnimator = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
