/*
 * Builds a small draggable overlay window that shows the manifest channel and the stored build
 * type, and reports taps to a ClickListener. The constructor calls setupView, which sets centered
 * window parameters and adds the view to the WindowManager, so constructing one puts it on screen.
 * onTouch moves the window with the finger, snaps it to the nearer side on release, and passes
 * every event to a GestureDetector, whose TapGestureListener turns a single tap into notifyClick.
 * The stored screen size, swapped on orientation change, drives both the drag and the snap math.
 */
package com.velnenix.debugtool.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenix.debugtool.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.PrefsManager;

public class FloatView extends RelativeLayout implements View.OnTouchListener {

    private WindowManager.LayoutParams layoutParams; // 该View的布局参数
    private WindowManager windowManager;

    private int screenWidth;    // 屏幕宽度
    private int screenHeight;    // 屏幕高度

    private int viewWidth = 87;
    private int viewHeight = 87;

    private int statusBarHeight = 0;  // 状态栏高度

    /**
     * Touch position inside the view at ACTION_DOWN, kept so the window does not jump under the
     * finger while dragging.
     */
    private float touchDownX;
    private float touchDownY;
    private float touchRawX;
    private float touchRawY;

    private GestureDetector gestureDetector;
    private Context context;
    private ClickListener clickListener;

    public FloatView(Context context, ClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        setupView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        touchRawX = event.getRawX();
        touchRawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                updatePosition();
                snapToEdge();
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }


    public void setupView() {
        View view = LayoutInflater.from(context).inflate(R.layout.debugtool_floating_view, null);
        removeAllViews();
        TextView tvBuildType = view.findViewById(R.id.tvBuildType);
        String channel = "";
        try {
            // A channel without an underscore, or a null one, throws here; the catch leaves the
            // channel empty, so the label still shows the build type.
            channel = AppUtils.getManifestChannel().split("_")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvBuildType.setText(channel.concat("\n").concat(PrefsManager.getInstance().getBuildType()));
        addView(view);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = DensityUtil.getScreenWidth(getContext());
        screenHeight = DensityUtil.getScreenHeight(getContext());

        // 设置LayoutParame参数
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        viewWidth = DensityUtil.dp2px(context, 50.0F);
        viewHeight = DensityUtil.dp2px(context, 50.0F);

        statusBarHeight = DensityUtil.getStatusBarHeight(getContext());

        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // With centered gravity, x and y are offsets of the view's center from the screen center,
        // which the drag and snap formulas rely on.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = DensityUtil.getScreenSize(getContext())[0];
        layoutParams.y = 0;

        TapGestureListener tapGestureListener = new TapGestureListener();
        tapGestureListener.setTapListener(() -> {
            notifyClick();
        });
        gestureDetector = new GestureDetector(getContext(), tapGestureListener);
        setOnTouchListener(this);

        // When setupView runs again on a view that is already attached, it only rebuilds the
        // content and does not add a second window.
        if (getParent() == null) {// 尚未添加到窗口时才添加
            windowManager.addView(this, layoutParams);
        }
    }

    private void notifyClick() {
        if (clickListener != null) clickListener.onClick();
    }

    public void removeView() {
        windowManager.removeViewImmediate(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the width as the longer side in landscape and the shorter side in portrait,
        // swapping only when the stored pair is the wrong way round.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenHeight > screenWidth) {
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
        } else {
            if (screenWidth > screenHeight) {
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private void updatePosition() {
        // Example: with screen width 1080, the finger at raw x 600, a press 20 px from the view's
        // left and a view width of 150, x = 600 - 540 - 20 + 75 = 115. That is the distance of the
        // view's center to the right of screen center.
        layoutParams.x = ((int) touchRawX) - screenWidth / 2 - (int) touchDownX + viewWidth / 2;
        layoutParams.y = ((int) touchRawY) - screenHeight / 2 - (int) touchDownY + viewHeight / 2;
        windowManager.updateViewLayout(this, layoutParams);
    }

    // 松手后逐步贴向左右边缘
    private void snapToEdge() {
        // Left half: steps x by -5 until it is at most 5 px inside half the screen width, so -100
        // becomes -535 on a 1080 px screen. An x of exactly 0 also moves left.
        do {
            if (0 < layoutParams.x || layoutParams.x <= -screenWidth / 2 + 5) break;
            layoutParams.x = layoutParams.x - 5;
            windowManager.updateViewLayout(this, layoutParams);
        } while (true);


        // Right half: steps x by +5 up to 535 on a 1080 px screen. A view already moved left fails
        // the 0 >= x test, so only one loop ever moves the view.
        do {
            if (0 >= layoutParams.x || layoutParams.x >= screenWidth / 2 - 5) break;
            layoutParams.x = layoutParams.x + 5;
            windowManager.updateViewLayout(this, layoutParams);
        } while (true);
    }

    public interface ClickListener {
        void onClick();
    }
}
