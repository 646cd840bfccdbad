/*
 * Draws a rule-of-thirds grid over its area: two vertical and two horizontal white lines, one
 * pixel wide, that split the view into nine cells. The paint is built once in every constructor.
 */
package com.velnenix.lib_camera.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ReferenceLine extends View {

    private Paint paint;

    public ReferenceLine(Context context) {
        super(context);
        initPaint();
    }

    public ReferenceLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ReferenceLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint(){
        paint=new Paint();
        paint.setAntiAlias(true);
        // Opaque white in ARGB form.
        paint.setColor(Color.parseColor("#ffffffff"));
        paint.setStrokeWidth(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        // Integer division: a width of 1080 gives lines at x=360 and x=720, and a width of 1081
        // gives the same lines.
        int xAspect=width/3;
        int yAspect=height/3;

        //画竖线
        int i=0;
        int x=xAspect;
        // Stops after two lines or at the edge. For a width of 1 or 2, xAspect is 0 and both lines
        // are drawn at x=0. For a width of 0, no line is drawn.
        while (x<width&&i<2){
            canvas.drawLine(x,0,x,height,paint);
            i++;
            x+=xAspect;
        }
        //画横线
        int j=0;
        int y=yAspect;
        while (y<height&&j<2){
            canvas.drawLine(0,y,width,y,paint);
            j++;
            y+=yAspect;
        }
    }
}
