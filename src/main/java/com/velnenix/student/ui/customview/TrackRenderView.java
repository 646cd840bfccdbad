/*
 * Draws a pen trace from a list of PathPoint values, scaling each point's raw coordinates to the
 * view's current width and height. onDraw walks the list into one reused Path: type 1 starts a
 * stroke, type 2 extends it, and type 3 draws and resets it. setList replaces the list and asks
 * for a redraw.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velnenix.student.detection.PathPoint;

import java.util.ArrayList;
import java.util.List;

public class TrackRenderView extends View {
    /**
     * The list starts empty, so nothing is drawn before setList. setList stores the caller's list,
     * and a null list makes onDraw throw.
     */
    private List<PathPoint> list = new ArrayList<>();
    private Paint paint = new Paint();
    private Path path;

    public TrackRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
    }

    public TrackRenderView(Context context) {
        this(context, null);
    }

    public TrackRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setList(List<PathPoint> list) {
        this.list = list;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // moveIndex remembers the last type-3 point, so the point after it starts a new stroke
        // instead of joining the previous one. A type-3 point itself is never added to the path.
        int moveIndex = -1;
        for(int i=0; i < list.size();i++){
            PathPoint pathPoint = list.get(i);
            int x = scaleX(pathPoint.getX());
            int y = scaleY(pathPoint.getY());
            if(i == 0 || i == moveIndex+1 || pathPoint.getType() == 1){
                path.moveTo(x,y);
            } else if(pathPoint.getType() == 2){
                path.lineTo(x,y);
                // A trace ending on a type-2 point is drawn here, because no type-3 point follows
                // to flush it.
                if(i == list.size() - 1){
                    canvas.drawPath(path, paint);
                    path.reset();
                }
            } else if (pathPoint.getType() == 3){
                canvas.drawPath(path, paint);
                path.reset();
                moveIndex = i;
            }
        }
    }

    private int scaleX(int x){
        // Raw x from 0 to 14335 maps onto 0 to width. For example, x 7167 on a 1080px-wide view
        // gives 539.
        return (int) (x * getWidth() * 1.0f / 14335);
    }

    private int scaleY(int y){
        // Raw y from 0 to 8191 maps onto 0 to height. For example, y 4095 on a 720px-tall view
        // gives 359.
        return (int) (y * getHeight() * 1.0f / 8191);
    }

}
