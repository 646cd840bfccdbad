/*
 * Draws a small solid white triangle pointing up, with its apex at the top centre and its base
 * along the bottom edge, at a fixed size of 10 by 15 dp.
 */
package com.velnenix.student.ui.customview.checkpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velnenix.utils.DensityUtil;

/**
 * 白色小三角形
 */

public class SharpView extends View {

    private Context context;

    private int width = 0;  //宽度
    private int height = 0; //高度

    public SharpView(Context context) {
        super(context);
        this.context = context;
        initSize();
    }

    public SharpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSize();
    }

    private void initSize() {
        width = DensityUtil.dp2px(context, 10);
        height = DensityUtil.dp2px(context, 15);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whatever size the parent offers, the measured size is replaced by the fixed dp size, so
        // layout parameters cannot stretch the triangle.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        // The path runs bottom-left, then bottom-right, then top-centre, and closes. It uses
        // integer halving, so an odd pixel width puts the apex half a pixel left of centre.
        path.moveTo(0, height);
        path.lineTo(width, height);
        path.lineTo(width / 2, 0);
        path.close();
        canvas.drawPath(path, paint);
    }
}
