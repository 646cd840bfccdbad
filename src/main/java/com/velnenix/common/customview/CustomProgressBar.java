/*
 * Draws up to three left-aligned rounded bars in one pass: the full-width track, the secondary
 * value, then the primary value on top, each scaled by value / max. Every setter stores the value
 * and calls invalidate, so the next onDraw picks it up.
 */
package com.velnenix.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角横向进度条：底色、二级进度（进度色的浅色）和进度，数值可为小数
 */
public class CustomProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100;
    private float progress;
    private float secondaryProgress;
    private int progressColor = Color.parseColor("#7DD443");
    private int trackColor = Color.parseColor("#EEEEEE");

    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as corner radius makes the bar ends fully round.
        float radius = getHeight() / 2f;
        paint.setColor(trackColor);
        drawBar(canvas, max, radius);
        // 二级进度用进度色的 30% 透明度
        paint.setColor((progressColor & 0x00FFFFFF) | 0x4D000000);
        drawBar(canvas, secondaryProgress, radius);
        paint.setColor(progressColor);
        drawBar(canvas, progress, radius);
    }

    private void drawBar(Canvas canvas, float value, float radius) {
        // Zero or negative values draw nothing, and max <= 0 draws no bar at all, which also
        // avoids dividing by zero.
        if (max <= 0 || value <= 0) {
            return;
        }
        // Values above max fill the width: with max 100 and width 300, progress 40.5 gives ratio
        // 0.405 and 121.5 px, and 150 gives the full 300.
        float ratio = Math.min(value, max) / max;
        rect.set(0, 0, getWidth() * ratio, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
