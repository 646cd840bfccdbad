/*
 * Draws circles that expand and fade around a settable center. start sets running and runs
 * waveRunnable, which adds a Wave and reposts itself every speed ms until stop clears running and
 * the wave list. Each Wave keeps only its start time; its radius and alpha are computed from
 * elapsed time on every draw. onDraw removes waves older than duration and keeps redrawing every
 * 10 ms while any remain. maxRadius follows the view size unless setMaxRadius has fixed it.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波扩散View
 *
 */

public class WaveView extends View{

    private float initialRadius = 0;//水波圆的初始半径，为了让水波以圆点为中心而设置的变量
    private float maxRadius;//水波圆与水波组件的直径匹配的半径
    private long duration = 8000;//水波圆从内到外的总时间
    /**
     * Both coordinates start at 0, so circles are centered on the top-left corner until setCenterX
     * and setCenterY are called.
     */
    private int centerX;
    private int centerY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Wave> waves = new ArrayList<>();//存放水波圆对象
    private Runnable waveRunnable = new Runnable() {//循环添加水波圆对象的任务
        @Override
        public void run() {
            if (running) {
                addWave();
                postDelayed(waveRunnable, speed);
            }
        }
    };
    private boolean running;//控制水波圆循环扩散是否执行，true为执行
    /**
     * Last time addWave added a wave. Calls that come within speed ms of it add nothing.
     */
    private long lastWaveTime;
    private boolean maxRadiusSet;
    private int speed = 1000;//添加水波圆的间隔时间(毫秒)
    private float maxRadiusRate = 0.85f;
    private Interpolator interpolator = new LinearOutSlowInInterpolator();


    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context) {
        super(context);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            // With the default rate of 0.85 on a 400×600 view, maxRadius is 400 × 0.85 / 2 = 170.
            // A later setMaxRadiusRate only takes effect at the next size change.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    /**
     * 设置波浪颜色
     * @param color
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * 开启波浪
     */
    public void start() {
        if (!running) {
            running = true;
            // The first run happens at once on the caller's thread and adds a wave immediately.
            // Later runs arrive through postDelayed.
            waveRunnable.run();
        }
    }

    /**
     * 关闭波浪
     */
    public void stop() {
        running = false;
        // A post that is still pending runs once more, finds running false and does not repost.
        waves.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Wave> iterator = waves.iterator();
        while (iterator.hasNext()) {
            Wave wave = iterator.next();
            float radius = wave.getRadius();
            // Waves expire by elapsed time rather than by radius, so a wave is removed exactly
            // when duration has passed.
            if (System.currentTimeMillis() - wave.startTime < duration) {
                paint.setAlpha(wave.getAlpha());
                canvas.drawCircle(centerX, centerY, radius, paint);
            } else {
                iterator.remove();
            }
        }
        if (waves.size() > 0) {
            // The redraw loop ends by itself once the last wave has expired.
            postInvalidateDelayed(10);
        }
    }

    /**
     * 设置水波圆的初始X轴位置
     * @param centerX
     */
    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    /**
     * 设置水波圆的初始Y轴位置
     * @param centerY
     */
    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    /**
     * 重设水波圆的初始半径
     * @param initialRadius
     */
    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    /**
     * 重设水波圆扩散消失的时间
     * @param duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置水波圆与水波组件的直径匹配的最大半径
     * @param maxRadius
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        maxRadiusSet = true;
    }

    /**
     * 设置添加水波圆的间隔时间
     * @param speed
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * 添加水波圆
     */
    private void addWave() {
        long currentTime = System.currentTimeMillis();
        // For example, with speed 1000, a call 400 ms after the last wave returns without adding
        // one.
        if (currentTime - lastWaveTime < speed) {
            return;
        }
        Wave wave = new Wave();
        waves.add(wave);
        invalidate();
        lastWaveTime = currentTime;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // Passing null restores the default, so Wave's math always has an interpolator.
        if (this.interpolator == null) {
            this.interpolator = new LinearOutSlowInInterpolator();
        }
    }

    private class Wave {

        /**
         * Start time is the only state a wave has, so changing duration, maxRadius or the
         * interpolator changes waves already on screen.
         */
        private long startTime;

        Wave() {
            startTime = System.currentTimeMillis();
        }

        int getAlpha() {
            // Alpha follows the radius fraction, so the interpolator is applied twice. With a
            // linear interpolator, initialRadius 0, maxRadius 170 and duration 8000: at 4000 ms
            // the radius is 85, the fraction is 0.5 and alpha is 127.
            float percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (255 - interpolator.getInterpolation(percent) * 255);
        }

        float getRadius() {
            // The fraction rises from 0 toward 1 over duration, and onDraw removes the wave before
            // it reaches 1.
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }
    }
}
