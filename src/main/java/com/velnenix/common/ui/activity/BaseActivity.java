/*
 * Base screen that sets a transparent status bar with dark icons, then inflates the subclass
 * layout. It then creates and attaches the presenter, finds the shared title views and finally
 * hands over to initData. The presenter is attached in onCreate and detached in onDestroy, so it
 * holds the view only between those two calls. It also implements the toast and loading-dialog
 * methods of LoadingToastView. Clicks are debounced, and accepted ones are passed on to
 * onViewClicked.
 */
package com.velnenix.common.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnenix.common.R;
import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.dialog.LoadingDialog;
import com.velnenix.common.ui.feedback.LoadingToastView;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements View.OnClickListener,
    LoadingToastView{

    /**
     * Title bar views looked up by fixed ids; they stay null when the subclass layout lacks those
     * ids.
     */
    protected ViewGroup titleLayout;
    protected TextView titleTitle;
    protected ImageView titleBack;
    protected TextView titleRight;

    protected T presenter;
    protected Context context;

    private LoadingDialog loadingDialog;
    /**
     * Time of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initStatusBar must run first because it overwrites the system UI flags, and
        // setLightStatusBar then adds to them; the reverse order would wipe the light flag.
        initStatusBar();
        setLightStatusBar(true);

        this.context = this;
        // The layout has to be set before the title lookups and before initData, since both depend
        // on its views.
        setContentView(getLayoutId());
        this.presenter = createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
        initTitleViews();
        // Runs last, so subclasses can already use presenter, context and the title fields here.
        initData(savedInstanceState);
    }

    private void initTitleViews() {
        titleLayout = findViewById(R.id.rl_title_layout);
        titleTitle = findViewById(R.id.tvTitleTitle);
        titleBack = findViewById(R.id.ivTitleBack);
        titleRight = findViewById(R.id.tvTitleRight);
    }

    /**
     * 重写此函数实现各个页面独立设置状态栏
     */
    protected void initStatusBar() {
        // On Lollipop and later the content is laid out under a transparent status bar; on KitKat
        // only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // needs to be called {@link #setStatusBarColor} to render the status bar
            // background under transparent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //activity全屏显示，但状态栏不会被隐藏覆盖，状态栏依然可见
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 更改状态栏图标、文字颜色的方案是 android6.0以后可以改变图标颜色，android5.0可以改变状态栏背景色
     *
     * @param bDark 是否把状态栏字体及图标颜色设置为深色
     */
    protected void setLightStatusBar(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {        // android6.0后可以对状态栏文字颜色和图标进行修改
            View decorView = getWindow().getDecorView();
            // Reads the current flags so the fullscreen layout flags set by initStatusBar are kept
            // while the light flag is toggled.
            int option = decorView.getSystemUiVisibility();
            if (bDark) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(option);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// android5.0-6.0的可以修改状态栏背景颜色，
            // Before Android 6.0 icon color can't be changed, so a black background keeps the
            // default light icons readable.
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState savedInstanceState
     */
    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, while the activity is still intact.
        if (null != presenter) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * 创建presenter
     *
     * @return presenter
     */
    public abstract T createPresenter();

    /**
     * 获取layoutId
     *
     * @return layoutId
     */
    public abstract int getLayoutId();

    /**
     * 显示错误提示
     *
     * @param message 消息
     */
    @Override
    public void showErrorToast(String message) {
        ToastUtils.showFailureToast(message);
    }

    /**
     * 显示正确提示
     *
     * @param message 消息
     */
    @Override
    public void showSuccessToast(String message) {
        ToastUtils.showSuccessToast(message);
    }

    /**
     * 显示警告提示
     *
     * @param message 消息
     */
    @Override
    public void showWarningToast(String message) {
        ToastUtils.showWarningToast(message);
    }

    /**
     * 显示加载浮层
     */
    @Override
    public void showFloatLoading() {
        try {
            // The dialog is created once and reused by later calls; errors while creating or
            // showing it are logged, not rethrown.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setup();
            }
            loadingDialog.show();
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * 隐藏加载浮层
     */
    @Override
    public void hideFloatLoading() {
        try {
            // Does nothing if the dialog was never shown.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * 防止短时点击
     *
     * @param v View
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks within 800 ms of the last accepted one are dropped. With lastClickTime at 1000, a
        // click at 1500 is ignored, while one at 1900 runs and becomes the new reference. Dropped
        // clicks leave the reference unchanged.
        long newTime = System.currentTimeMillis();
        if(newTime - lastClickTime > 800){
            lastClickTime = newTime;
            try {
                onViewClicked(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tracked for every click, including dropped ones and ones whose handler threw.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 子类重写
     * @param v View
     */
    protected void onViewClicked(View v){

    }


}
