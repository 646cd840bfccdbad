/*
 * Draws a zig-zag map of level nodes joined by a thick line, lets the user tap an unlocked node to
 * choose it, and spreads fading white rings from the chosen node. init computes every node centre
 * from the bottom up using the screen width, then each label baseline; onDraw only replays those
 * cached points. A tap on an unlocked node sets selectedIndex, reports that node's level to the
 * listener and starts a self-reposting ripple loop that runs until stopRipples.
 */
package com.velnenix.student.ui.customview.checkpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.velnenix.student.R;
import com.velnenix.student.util.AppConfig;
import com.velnenix.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseLevelView extends RelativeLayout {

    private int unselectedColor; //可选但未选中的字体颜色
    private int lockedColor;    //不可选的字体颜色
    private int selectedColor;  //选中的字体颜色

    private OnSelectedLevelListener listener; //结果监听器

    private int selectedIndex = -1;   //当前选中索引
    /**
     * With the default 1, node 0 is locked and nodes 1 onward can be chosen; with 3, nodes 0 to 2
     * are locked.
     */
    private int unlockedCount = 1;    //已确定的等级，序号不大于它的节点不可选

    private int bottomMargin;        //最低末端的距离底边的距离
    private int sideMargin;          //第一个和最后一个节点距离左右边的距离
    private int rowHeight;           //圆弧的高度
    private int stepHeight;          //相邻行在Y轴上的间隔
    private int arcWidth;            //圆弧宽度
    private int columnOffset;        //第二列的偏移量
    private int viewHeight;
    private int viewWidth;
    private int iconRadius;          //节点图片的半径
    private int levelTextSize;       //等级数字字体大小
    private int suffixTextSize;      //后缀字体大小
    private int suffixSpacing;       //+和级的垂直方向的间距

    private Paint linePaint;        //连接线的画笔
    private Paint ripplePaint;       //被选中的节点背后的波纹的画笔
    private Paint textPaint;

    private float minRadius = 0;    //波纹最小半径
    private float maxRadius;        //波纹最大的半径
    private long rippleDuration = 8000;  //每个波纹持续的时间
    private int rippleInterval = 1500;   //波纹散开的间隔时间
    private long lastRippleTime;      //统计上次波纹散开的时间

    private Interpolator interpolator; //平滑插值器

    /**
     * Hit square of the node pressed on ACTION_DOWN; together with pressedIndex it carries that
     * press over to ACTION_UP.
     */
    private Rect touchRect = new Rect();  //触控区域的Rect，以节点为中心，半径为节点宽高的一半
    private int pressedIndex = -1;

    private int lineLength;           //横向连接线延伸的长度
    private Path linePath;           //绘制连接线的 Path 对象

    private boolean rippling;        //是否正在波纹散开动画中

    private Bitmap selectedBitmap;   //已选中的节点图片
    private Bitmap lockedBitmap;     //不可选中的节点图片
    private Bitmap normalBitmap;     //可以选中，但是还没选中的节点图片

    private List<Point> nodePoints = new ArrayList<Point>();//保存每个节点的坐标
    private List<Point> numberPoints = new ArrayList<Point>();//保存每个等级数字的坐标
    private List<Point> suffixPoints = new ArrayList<Point>();//保存每个后缀的坐标

    private List<String> levelLabels = new ArrayList<>();   //等级数字文本

    private List<Integer> levels = new ArrayList<>();

    private List<Ripple> ripples = new ArrayList<>();

    public ChooseLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChooseLevelView(Context context) {
        this(context, null);
    }

    public ChooseLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: computeNodePoints needs the sizes and the level list from initDimens, and
     * computeLabelPoints needs those node centres plus the text paint and typeface from
     * initPaints.
     */
    private void init() {
        interpolator = new LinearOutSlowInInterpolator();

        initPaints();
        initDimens();
        computeNodePoints();//计算每个节点的坐标
        computeLabelPoints();

        invalidate();
    }

    /**
     * Scales the image to the node diameter, so iconRadius must be set first; a failure is only
     * logged and returns null, which makes drawNodes skip every node.
     */
    private Bitmap initBitmap(int id){
        Bitmap bitmap = null;
        try {
            Bitmap temp = BitmapFactory.decodeResource(getResources(), id);
            bitmap = Bitmap.createScaledBitmap(temp, iconRadius * 2, iconRadius * 2, false);
        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }


    private void initDimens() {

        levels = AppConfig.getLevelList();

        iconRadius = DensityUtil.dp2px(getContext(), 27);
        bottomMargin = iconRadius + DensityUtil.dp2px(getContext(), 10);
        sideMargin = iconRadius + DensityUtil.dp2px(getContext(), 25);

        selectedBitmap = initBitmap(R.mipmap.target_selected_icon);

        lockedBitmap = initBitmap(R.mipmap.target_gray_icon);

        normalBitmap = initBitmap(R.mipmap.target_normal_icon);

        rowHeight = DensityUtil.dp2px(getContext(), 110);
        stepHeight = rowHeight >> 1;

        viewWidth = DensityUtil.getScreenWidth(getContext());

        //计算总高度
        //如果最后的节点刚好是满一组，则行数需要多减一
        int rowCount = levels.size() / 3 * 2 - (levels.size() % 3 == 0 ? 1 : 0);
        // rowCount matches the step of the last node in computeNodePoints, so the top node sits
        // bottomMargin below the top edge: 6 levels give 6/3*2-1 = 3 steps.
        viewHeight = bottomMargin * 2 + rowCount * stepHeight;

        columnOffset = viewWidth * 3 / 10;

        // Gap between an edge node and the inner column beside it: (width - columnOffset)/2 -
        // sideMargin on the left, and the same on the right.
        arcWidth = (viewWidth - sideMargin * 2 - columnOffset) >> 1;

        lineLength = computeLineLength();

        maxRadius = iconRadius * 2;

        // Starting 1 dp inside the icon keeps a new ring hidden under the node bitmap until it
        // grows.
        minRadius = iconRadius - DensityUtil.dp2px(getContext(), 1);

        levelTextSize = DensityUtil.dp2px(getContext(), 16);
        suffixTextSize = DensityUtil.dp2px(getContext(), 12);

        suffixSpacing = DensityUtil.dp2px(getContext(), 1);

        selectedColor = getResources().getColor(R.color.color_B3681E);//选中状态的字体颜色，原色
        unselectedColor = getResources().getColor(R.color.color_B3681E_30);//可选但未选中状态的字体颜色
        lockedColor = getResources().getColor(R.color.color_464646);//不可选状态的字体颜色
    }

    /**
     * 计算数字标签的坐标
     */
    private void computeLabelPoints() {
        // Stores text baselines, not centres, in numberPoints and suffixPoints at the same index
        // as each node.
        for (int i = 0; i < levels.size(); i++) {
            Point point = nodePoints.get(i);
            int level = levels.get(i);

            String label = AppConfig.getLevelName(level);
            levelLabels.add(label);

            Rect rectL = new Rect();
            Rect rectS = new Rect();

            textPaint.setTextSize(levelTextSize);
            textPaint.getTextBounds(label, 0, label.length(), rectL);

            textPaint.setTextSize(suffixTextSize);
            textPaint.getTextBounds(" 级", 0, 2, rectS);

            int labelWidth = rectL.right - rectL.left;
            int labelHeight = rectL.bottom - rectL.top;

            int suffixWidth = rectS.right - rectS.left;
            int suffixHeight = rectS.bottom - rectS.top;

            int x1, y1, x2, y2;

            if (!label.contains("+")) {

                // Number and suffix sit side by side, centred on the node: a number width of 20
                // and a suffix width of 16 give number x = cx - 18 and suffix x = cx + 2, exactly
                // where the number ends.
                x1 = point.x - (labelWidth + suffixWidth) / 2;
                y1 = point.y + labelHeight / 2;

                x2 = point.x + (labelWidth - suffixWidth) / 2;
                y2 = y1;
            } else {
                // A label with a plus sign gets its suffix stacked one suffix height plus
                // suffixSpacing below the number, with both shifted so the block stays near the
                // node centre.
                x1 = point.x - labelWidth / 2;
                y1 = point.y + (labelHeight - suffixHeight) / 2;

                x2 = point.x - suffixWidth / 2;
                y2 = y1 + suffixHeight + suffixSpacing;
            }

            Point _numberPoint = new Point(x1, y1);
            Point _suffixPoint = new Point(x2, y2);

            numberPoints.add(_numberPoint);
            suffixPoints.add(_suffixPoint);
        }

    }

    private int computeLineLength() {
        // When arcWidth exceeds stepHeight, half of arcWidth is how far each arc end lies from its
        // inner-column node, so the straight segments meet the arcs.
        return (arcWidth > stepHeight) ? (arcWidth >> 1) : (stepHeight >> 1);
    }

    private void computeNodePoints() {

        for (int i = 0; i < levels.size(); i++) {
            // 每6个一组计算X坐标
            int k = i % 6;
            // X repeats every six nodes: 0 and 4 sit right of centre at (width + columnOffset)/2,
            // 1 and 3 sit left of centre at (width - columnOffset)/2, 2 sits on the left edge and
            // 5 on the right edge.
            int px;
            //传入的下标从 0 开始
            if (k == 2) { // 为2时在最左侧
                px = sideMargin;
            } else {
                if (i % 2 == 0)// 偶数个在中间偏右
                {
                    int mx = viewWidth + columnOffset;
                    px = mx >> 1;
                } else {
                    if (k == 5) {// 为5时在最右侧
                        px = viewWidth - sideMargin;
                    } else {
                        int mx = viewWidth - columnOffset;
                        px = mx >> 1;
                    }
                }
            }
            //每3个节点占两行，满一组时少算一行
            int ky = ((i + 1) / 3 * 2 - ((i + 1) % 3 == 0 ? 1 : 0));
            //距离底部的距离
            int py = (int) (viewHeight - bottomMargin - ky * stepHeight);
            // Every three nodes climb two steps, with the third halfway up its arc: indices 0 to 5
            // get steps 0, 0, 1, 2, 2, 3.
            Point point = new Point(px, py);

            nodePoints.add(point);
        }
    }


    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#d0f0f9"));
        linePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 15));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);

        linePath = new Path();

        ripplePaint = new Paint();
        ripplePaint.setColor(Color.WHITE);
        ripplePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        try {
            // If the font asset fails to load, the default typeface stays, and this changes the
            // text bounds used for label layout.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZPSHJW.TTF");
            textPaint.setTypeface(typeface);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPath(canvas);

        //先画波纹在画节点，不然波纹会盖在节点上面
        drawRipples(canvas);

        drawNodes(canvas);

        drawLabels(canvas);
    }

    private void drawLabels(Canvas canvas) {
        //绘制文字
        for (int i = 0; i < suffixPoints.size(); i++) {
            Point point = suffixPoints.get(i);
            Point point2 = numberPoints.get(i);

            textPaint.setTextSize(levelTextSize);
            textPaint.setColor(getLabelColor(i));
            //绘制数字
            canvas.drawText(levelLabels.get(i), point2.x, point2.y, textPaint);

            textPaint.setTextSize(suffixTextSize);
            canvas.drawText(" 级", point.x, point.y, textPaint);
        }
    }

    //序号大于已确定等级的节点才可选
    private boolean isUnlocked(int i) {
        return (i + 1) > unlockedCount;
    }

    private boolean isSelected(int i) {
        return selectedIndex == i;
    }

    private int getLabelColor(int i) {
        if (!isUnlocked(i)) {
            return lockedColor;
        } else if (isSelected(i)) {
            return selectedColor;
        } else {
            return unselectedColor;
        }
    }

    /**
     * Adds a ripple and reposts itself every rippleInterval while rippling is set; after
     * stopRipples the next pending run does nothing, which ends the loop.
     */
    private Runnable rippleRunnable = new Runnable() {

        @Override
        public void run() {
            if (rippling) {
                addRipple();
                postDelayed(rippleRunnable, rippleInterval);
            }
        }
    };

    /**
     * 开始波纹动画
     */
    private void startRipple() {
        if (!rippling) {
            rippling = true;
            // Runs the first tick at once. A new selection made while already rippling starts no
            // second loop, and the existing rings move to the new node because they are drawn at
            // selectedIndex.
            rippleRunnable.run();
        }
    }

    /**
     * 停止波纹动画
     */
    public void stopRipples() {
        rippling = false;
        ripples.clear();
    }

    private void addRipple() {

        long now = System.currentTimeMillis();

        // Keeps rings at least rippleInterval apart, so with an 8000 ms lifetime and 1500 ms
        // spacing at most six exist at once.
        if (now - lastRippleTime < rippleInterval) {
            return;
        }

        Ripple ripple = new Ripple();
        ripples.add(ripple);

        invalidate();

        lastRippleTime = now;
    }

    private void drawRipples(Canvas canvas) {

        if (selectedIndex < 0) {
            return;
        }

        Iterator<Ripple> iterator = ripples.iterator();

        while (iterator.hasNext()) {

            Ripple ripple = iterator.next();

            float radius = ripple.getRadius();

            // Expired rings are dropped here during drawing; the delayed invalidate below keeps
            // frames coming about every 10 ms until no rings remain.
            if ((System.currentTimeMillis() - ripple.startTime) < rippleDuration) {
                ripplePaint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(nodePoints.get(selectedIndex).x, nodePoints.get(selectedIndex).y, radius, ripplePaint);
            } else {
                iterator.remove();
            }
        }

        if (ripples.size() > 0) {
            postInvalidateDelayed(10);
        }

    }

    /**
     * Each square bitmap is centred on its node by offsetting it by iconRadius; locked nodes use
     * lockedBitmap whatever selectedIndex holds.
     */
    private void drawNodes(Canvas canvas) {
        //如果图片资源为空就不绘制
        if (selectedBitmap == null || normalBitmap == null || lockedBitmap == null) {
            return;
        }

        //绘制节点图片
        for (int i = 0; i < nodePoints.size(); i++) {
            Point point = nodePoints.get(i);

            if (!isUnlocked(i)) {
                canvas.drawBitmap(lockedBitmap, point.x - iconRadius, point.y - iconRadius, linePaint);
            } else {
                if (selectedIndex == i) {
                    canvas.drawBitmap(selectedBitmap, point.x - iconRadius, point.y - iconRadius, linePaint);
                } else {
                    canvas.drawBitmap(normalBitmap, point.x - iconRadius, point.y - iconRadius, linePaint);
                }
            }
        }
    }

    /**
     * 绘制连接线
     *
     * @param canvas
     */
    private void drawPath(Canvas canvas) {
        // The last index is handled first and ends the loop, so drawStraightLine never reads past
        // the end; nodes at i % 3 == 2 sit on an arc and draw nothing themselves.
        for (int i = 0; i < nodePoints.size(); i++) {

            Point point = nodePoints.get(i);

            if (i == nodePoints.size() - 1) {//最后一个节点单独处理，只在第二列时画一段横线

                drawConnector(canvas, i, point);
                break;
            } else {
                if (i % 3 == 1) {//绘制圆弧
                    drawArc(canvas, i, point);
                }
                if (i % 3 == 0) {//绘制第二列的连接线，横向
                    drawStraightLine(canvas, i, point);
                }
            }
        }
    }

    /**
     * 最后一个节点在第二列的，不需要绘制圆弧，直接绘制个线
     *
     * @param canvas
     * @param i
     * @param point
     */
    private void drawConnector(Canvas canvas, int i, Point point) {
        // Only a last node at i % 3 == 0 stands alone in its row, so it gets a stub of lineLength
        // pointing back toward the edge node, where the previous arc ends.
        if (i > 0 && i % 3 == 0) {

            Point point0 = nodePoints.get(i - 1);

            linePath.moveTo(point.x, point.y);
            linePath.lineTo(point0.x < point.x ? point.x - lineLength : point.x + lineLength, point.y);

            canvas.drawPath(linePath, linePaint);
        }
    }

    /**
     * 绘制圆弧
     *
     * @param canvas
     * @param i      i
     * @param point  该节点的坐标
     */
    private void drawArc(Canvas canvas, int i, Point point) {
        //转换到右边就是true
        boolean toRight = i % 2 == 0;

        // The oval spans arcWidth toward the edge and one rowHeight upward, so its outer point
        // lands on the edge node one step above; drawing the half on that side joins this row to
        // the next.
        int left = point.x - (toRight ? 0 : arcWidth);
        int top = point.y - rowHeight;
        int right = point.x + (toRight ? arcWidth : 0);
        int bottom = point.y;

        if (i == nodePoints.size() - 2) {//倒数第二个节点只画四分之一圆弧
            // If the next node is the final one on the edge, only the quarter from the bottom up
            // to that edge point is drawn.
            canvas.drawArc(left, top, right, bottom, 90, toRight ? -90 : 90, false, linePaint);
        } else {
            //向右时从-90度开始，向左时从90度开始，画半圆
            canvas.drawArc(left, top, right, bottom, toRight ? -90 : 90, 180, false, linePaint);
        }
    }

    /**
     * 绘制第二列节点的横向连接线的
     *
     * @param canvas
     * @param i
     */
    private void drawStraightLine(Canvas canvas, int i, Point point) {

        linePath.reset();

        Point point1 = nodePoints.get(i + 1);

        // Ends extend lineLength past each node to reach the arc ends, except at node 0, where the
        // path starts, and at a final node, which has no arc after it.
        if (point.x > point1.x) {
            linePath.moveTo(point.x + (i == 0 ? 0 : lineLength), point.y);
            linePath.lineTo(point1.x - (i == nodePoints.size() - 2 ? 0 : lineLength), point1.y);
        } else {
            linePath.moveTo(point.x - lineLength, point.y);
            linePath.lineTo(point1.x + (i == nodePoints.size() - 2 ? 0 : lineLength), point1.y);
        }
        canvas.drawPath(linePath, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to viewHeight. Node x positions use the screen width, so the drawing
        // assumes the view spans the whole screen.
        setMeasuredDimension(getMeasuredWidth(), viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        // A press on a locked node or on empty space leaves the previous touchRect and
        // pressedIndex unchanged.
        if (action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            for (int i = 0; i < nodePoints.size(); i++) {
                Rect rect = getTouchRect(nodePoints.get(i));

                if (rect.contains(x, y) && isUnlocked(i)) {

                    touchRect = rect;
                    pressedIndex = i;
                    break;
                }
            }
        }

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // A selection happens only if the finger lifts inside the pressed node's square.
            if (touchRect.contains(x, y)) {

                if (selectedIndex == pressedIndex) {
                    return true;
                } else {
                    selectedIndex = pressedIndex;

                    if (listener != null) {
                        // The listener gets the level value, not the node index.
                        listener.onSelectedLevel(levels.get(selectedIndex));
                    }

                    startRipple();

                    invalidate();

                    touchRect.setEmpty();
                    pressedIndex = -1;
                }
            }
        }
        return true;
    }

    //以节点为中心，半径为节点宽高的一半
    private Rect getTouchRect(Point point) {
        return new Rect(point.x - iconRadius, point.y - iconRadius,
                point. x + iconRadius, point.y + iconRadius);
    }

    private class Ripple {
        private long startTime = System.currentTimeMillis();

        int getAlpha() {
            // Alpha falls from 255 toward 0 as the radius fraction, passed through the
            // interpolator a second time, goes from 0 to 1.
            float rate = (getRadius() - minRadius) / (maxRadius - minRadius);
            return (int) (255 - interpolator.getInterpolation(rate) * 255);
        }

        float getRadius() {
            // Elapsed time over rippleDuration is shaped by the slow-out interpolator, so rings
            // spread fast at first and slow down near maxRadius.
            float rate = (System.currentTimeMillis() - startTime) * 1.0f / rippleDuration;
            return minRadius + interpolator.getInterpolation(rate) * (maxRadius - minRadius);
        }
    }

    public interface OnSelectedLevelListener {
        void onSelectedLevel(int level);
    }

    public void release() {
        lockedBitmap.recycle();
        normalBitmap.recycle();
        selectedBitmap.recycle();

        stopRipples();
    }

    public void setDetermineLevel(int level) {
        this.unlockedCount = level;
    }

    public void setOnSelectedLevelListener(OnSelectedLevelListener listener) {
        this.listener = listener;
    }
}
