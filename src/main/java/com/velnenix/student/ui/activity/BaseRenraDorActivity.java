/*
 * Base activity that runs the Bluetooth link to a pen board and passes the board's callbacks to a
 * screen. Subclasses supply the layout, the container for the connection panel and their own
 * setup. The flow starts at requestScanPermission, or at reconnectBoard. It asks for coarse
 * location, checks that location services are on, and then shows a BLEConnectWidget that is fed by
 * scanCallback. startConnect posts a timeout on the main thread, and handleConnectTimeout retries
 * through startConnect. A connected state in onStateChanged calls disconnectBoard, which tears
 * down the scan, the timeout and the widget. Pen points that are not hover reports go to the
 * DetectionController, and page numbers are kept in currentPage.
 */
package com.velnenix.student.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import cn.renrador.pen.callback.RenraDorActivity;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.scan.RobotScanCallback;

import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.ui.feedback.LoadingToastView;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.eventbus.events.BoardStateChangeEvent;
import com.velnenix.student.R;
import com.velnenix.student.entity.BLEDeviceEntity;
import com.velnenix.student.detection.DetectionController;
import com.velnenix.student.ui.widget.BLEConnectWidget;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DeferredRunner;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.LocationUtils;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.SettingsUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 描述: 点阵笔基础类，用于和 板子/点阵笔 连接，获取点阵笔数据
 */

public abstract class BaseRenraDorActivity extends RenraDorActivity implements LoadingToastView {

    // 连接超时定时器，超过10秒未连接成功，则重新连接
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    // 连接超时达到此次数后不再重试
    private static final int MAX_RETRY_COUNT = 2;
    /*板子点阵数据处理*/
    public DetectionController penPositionHandler;
    /*控制位: 当前页面*/
    public int currentPage = 0;
    /*笔是否处于悬浮状态*/
    public boolean penHovering = false;
    /**
     * Created lazily by showConnectWidget and set back to null by disconnectBoard, so it can be
     * null between those calls.
     */
    protected BLEConnectWidget connectWidget;
    /**
     * Set to this in onCreate and used for resources, toasts and dialogs.
     */
    protected Context context;
    /**
     * Read in onCreate and read again in onActivityResult after the user turns Bluetooth on. A
     * null value means the device has no adapter, which checkBluetoothEnabled reports as
     * unsupported.
     */
    private BluetoothAdapter bluetoothAdapter;
    /*当前请求的蓝牙地址*/
    private String address;
    /**
     * Created in onCreate. It receives the permission request together with the saved-state flag,
     * and onResume runs any pending work.
     */
    private DeferredRunner lifecycleHelper;
    /**
     * Counts connect timeouts since the last startScan or disconnectBoard.
     */
    private int retryCount;
    /**
     * The value from the last requestScanPermission call. It travels with every
     * BoardStateChangeEvent.
     */
    private boolean needDetection;
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the copy already posted.
     */
    private Runnable connectTimeoutTask = () -> handleConnectTimeout();

    //service
    private final UUID serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The object from getScanCallback is cast in startScan and stopScan to either ScanCallback or
     * LeScanCallback, depending on the SDK level.
     */
    private RobotScanCallback scanCallback = new RobotScanCallback() {

        @Override
        public void onResult(BluetoothDevice mDevice, int rssi, boolean status) {
            // Nothing is deduplicated here. Each report becomes a new entity and goes to the
            // widget if one exists.
            BLEDeviceEntity entity = new BLEDeviceEntity(mDevice);
            if (connectWidget != null) {
                connectWidget.onSearchDevice(entity);
            }
        }

        @Override
        public void onFailed(int errCode) {

        }
    };

    /**
     * Called at the end of onCreate, after views are bound and penPositionHandler and
     * bluetoothAdapter are set, so subclasses can use them.
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * @return 布局文件
     */
    public abstract int getLayoutId();

    /**
     * Parent view into which showConnectWidget builds the connection widget the first time it
     * runs.
     */
    public abstract ViewGroup getConnectContainer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This flag is required for the following setStatusBarColor call to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        // Clears the light-status-bar flag so the icons stay light on the black bar.
        setLightStatusBar(false);

        lifecycleHelper = new DeferredRunner();
        context = this;
        setContentView(getLayoutId());
        // Runs after setContentView, because the binding looks up views in the inflated layout.
        ButterKnife.bind(this);

        /*初始化板子数据处理类*/
        penPositionHandler = new DetectionController();

        // Null on hardware without Bluetooth; checkBluetoothEnabled handles that case.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initData(savedInstanceState);
    }


    /**
     * 是否连接上板子
     */
    public boolean isBoardConnected() {
        // Any exception during the lookup is treated as not connected. True is returned only when
        // a device exists and its getState() is 1.
        try {
            RobotDevice mDevice = getPenService().getDevice();
            return mDevice != null && mDevice.getState() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
    }

    @Override
    public void onBindingDied(ComponentName name) {

    }

    /**
     * 开始连接板子
     */
    public void startConnect(String address, boolean autoConnect) {
        // Any study mode other than 1 makes this call do nothing: no address is stored and no
        // timeout is posted.
        if (AppConfig.getStudyMode() != 1) {
            return;
        }
        // Stored so that handleConnectTimeout can retry with the same address.
        this.address = address;
        try {
            if (getPenService() != null) {
                // A connect call and a timeout are issued only when getPenService().getDevice()
                // returns null. Otherwise the call is only tracked as a warning.
                if (getPenService().getDevice() == null) {
                    // Removing before posting keeps a single timeout pending, so repeated calls
                    // restart the 10-second window instead of stacking.
                    MainThreadPoster.getInstance().removeCallbacks(connectTimeoutTask);
                    MainThreadPoster.getInstance().postDelayed(connectTimeoutTask, CONNECT_TIMEOUT);
                    getPenService().connect(address);
                    LogUtils.logError("开始连接设备： " + address);
                    Tracker.getInstance().addParam("isAutoConnect", String.valueOf(autoConnect))
                            .addParam("address", address).send("INFO", "ble_board_start_connect");
                    EventTracker.getInstance().track("pad_connect");
                } else {
                    Tracker.getInstance().addParam("address", address).send("WARNING", "ble_board_connecting");
                }
            }
        } catch (Exception e) {
            // If connect throws, the timeout posted just before it stays queued, so
            // handleConnectTimeout still runs later.
            ToastUtils.showFailureToast(getString(R.string.board_connect_error));
            e.printStackTrace();
            Tracker.getInstance().addParam("address", address).addParam("message", e.getMessage()).send("ERROR", "ble_board_connect_error_from_sdk");
        }
    }

    public void startScan() {

        try {
            // Reset so that each new search starts with the full retry allowance.
            retryCount = 0;
            LogUtils.logError("startScan");
            Tracker.getInstance().send("INFO", "ble_board_start_search");
            Object callback = scanCallback.getScanCallback();
            // Without a platform callback object, no scan is started.
            if (callback == null)
                return;
            // On API 18 up to Lollipop the legacy startLeScan is used. Below API 18 nothing is
            // scanned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {                //5.0版本
                List<ScanFilter> filters = new ArrayList<>();
                ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build();
                filters.add(filter);
                // Any exception from this call is caught below, and the scan simply does not
                // start.
                bluetoothAdapter.getBluetoothLeScanner()
                        .startScan((ScanCallback) callback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {   //5.0以前的版本
                bluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopScan() {
        try {
            LogUtils.logError("stopScan");
            Tracker.getInstance().send("INFO", "ble_board_end_search");
            // This mirrors startScan, and errors are swallowed, so disconnectBoard can call it at
            // any time.
            Object callback = scanCallback.getScanCallback();
            if (callback == null)
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.getBluetoothLeScanner()
                        .stopScan((ScanCallback) callback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each timeout adds one to retryCount. With MAX_RETRY_COUNT at 2, the first timeout (10 s)
     * reconnects once and the second (20 s after the first attempt) gives up. retryCount is reset
     * only by startScan and disconnectBoard.
     */
    private void handleConnectTimeout() {
        retryCount++;
        if (retryCount >= MAX_RETRY_COUNT) {
            // Reached on the second timeout: the widget is told, the timeout is tracked, and the
            // adapter is switched off.
            connectWidget.onConnectTimeout();
            EventTracker.getInstance().track("timeout_connect");
            Tracker.getInstance().addParam("retryCount", String.valueOf(retryCount)).send("ERROR", "ble_board_error_connect_timeout");
            bluetoothAdapter.disable();
        } else {
            // The retry passes false, so the tracker logs it as not automatic. startConnect then
            // posts a fresh timeout.
            startConnect(address, false);
        }
    }

    /*連接服務异常回调 */
    @Override
    public void onPenServiceError(String msg) {
        // The raw service message appears in both the log and the toast.
        LogUtils.logError("onPenServiceError:" + msg);
        ToastUtils.showFailureToast("onPenServiceError:" + msg);
    }

    /**
     * 蓝牙状态发生变化回调
     *
     * @param state   状态 0代表断开连接，2代表连接成功
     * @param address 蓝牙地址
     */
    @Override
    public void onStateChanged(int state, String address) {
        LogUtils.logError("onStateChanged:" + state + "  " + address);
        // Every state change is posted with the needDetection flag from the last
        // requestScanPermission call, before the state is handled.
        EventBus.getDefault().post(new BoardStateChangeEvent(state, needDetection));
        // States 1 and -1 reach a break and do nothing beyond the event posted above.
        switch (state) {
            case 0:
                // When logged in, reconnectBoard runs the permission and scan flow again with
                // needDetection set to false.
                boolean isLogin = LogoutHelper.isLoggedIn();
                if (isLogin) {
                    // 当用户的状态是登录的时候，需要重新连接
                    reconnectBoard();
                }
                // Tracking and the toast apply only to the board whose address was saved by the
                // last state-2 callback. Other addresses only trigger the reconnect above.
                if (address.equals(PrefsManager.getInstance().getBluetoothAddress())) {
                    EventTracker.getInstance().track("pad_disconnect");
                    Map<String, String> param = new HashMap<>();
                    param.put("board_disconnected", context.getResources().getString(R.string.board_disconnected));
                    param.put("isLogin", String.valueOf(isLogin));
                    Tracker.getInstance().logWithExtra(param, "ERROR", "board_disconnected");
                    // Once the disconnect is tracked, the method returns without a toast if
                    // isBoardConnected reports no connected device.
                    if (!isBoardConnected()) {
                        return;
                    }
                    ToastUtils.showFailureToast(context.getResources().getString(R.string.board_disconnected));
                }
                break;

            case 1:
                break;

            case 2:
                try {
                    // This call ends the search: it stops the scan, resets retries, cancels the
                    // timeout and removes the widget. It makes no disconnect call to the pen
                    // service.
                    disconnectBoard();
                    RobotDevice mDevice = getPenService().getDevice();
                    // If the service has no device, the exception is caught, and the toast and
                    // tracking below are skipped.
                    int charge = mDevice.getBattery();
                    // The saved address lets case 0 recognise a later disconnect of this same
                    // board.
                    PrefsManager.getInstance().setBluetoothAddress(mDevice.getAddress());
                    Map<String, String> param = new HashMap<>();

                    ToastUtils.showSuccessToast(context.getResources().getString(R.string.board_connected));
                    param.put("board_connected", context.getResources().getString(R.string.board_connected));
                    param.put("BleFirmwareVerStr", mDevice.getFirmware());
                    param.put("device_name", mDevice.getName());
                    param.put("board_battery", String.valueOf(charge));
                    LogUtils.logError("board battery=>:" + charge);
                    // For example, a reported charge of 3 shows the dialog and a charge of 4 does
                    // not.
                    showLowBatteryWarning(charge);
                    Tracker.getInstance().logWithExtra(param, "INFO", "board_connected");
                    EventTracker.getInstance().track("success_connect");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case -1:
                break;
        }
    }

    /**
     * 在此读取点阵笔的数据回调
     */
    @Override
    public void onPenPositionChanged(int page, int x, int y, int f, byte key) {
        // The parent handles the point first. This class then decides whether to forward it.
        super.onPenPositionChanged(page, x, y, f, key);
        switch (key) {
            // 48、49 为悬浮状态，不处理坐标
            case 48:
            case 49:
                penHovering = true;
                break;
            default:
                penHovering = false;
                // The page argument is not forwarded; currentPage, set by onPageInfo, holds the
                // page instead.
                penPositionHandler.onPoint(x, y, f, key);
                break;
        }
    }

    /**
     * 页码信息回调
     */
    @Override
    public void onPageInfo(int page, int offset) {
        // The page is stored, and the offset is not used.
        currentPage = page;
    }

    /**
     * 当前板子电量过低时弹窗提示
     *
     * @param charge 电量
     */
    private void showLowBatteryWarning(int charge) {
        // Charges at or below 3 raise the warning. The scale of the battery value is not defined
        // here.
        if (charge > 3) {
            return;
        }
        // A dialog with one OK button and no listener, so closing it has no further effect.
        DialogManager.getInstance().showDialog(context, getString(R.string.board_battery_low), getString(R.string.ok), "", null);
    }

    @Override
    public void onRobotKeyEvent(int button) {
        super.onRobotKeyEvent(button);
    }

    /*↓ 功能方法 */

    /**
     * 重连板子
     */
    public void reconnectBoard() {
        // Reconnecting always sends needDetection as false.
        requestScanPermission(false);
    }

    /**
     * 检测权限
     */
    public void requestScanPermission(boolean needDetection) {

        // In study mode 2 the whole flow is skipped, and needDetection keeps its previous value.
        if (AppConfig.getStudyMode() == 2) {
            return;
        }
        this.needDetection = needDetection;
        // RxPermissions works through a fragment, which cannot be committed after state is saved.
        // The saved-state flag lets lifecycleHelper defer the request until onResume.
        lifecycleHelper.runOrDefer(getSupportFragmentManager().isStateSaved(), () -> requestLocationPermission());

    }

    /*先检测定位权限*/

    private void requestLocationPermission() {
        // With a single permission, the combined request emits one Permission result.
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(this::onLocationPermissionResult);
    }

    /**
     * 处理位置权限申请返回结果
     */
    private void onLocationPermissionResult(Permission permission) throws Exception {
        // Granted leads to the location-services check. Denied with rationale is only tracked.
        // Denied for good shows a toast and opens the app settings.
        if (permission.granted) {
            // 获取了位置信息前去搜索设备
            if (showLocationDisabledDialog()) {
                // 如果弹出提示则直接返回，等待onActivityResult回来时再判断
                return;
            }
            // Reached only when location services are on, or on Android versions before 10.
            showConnectWidget();
        } else if (permission.shouldShowRequestPermissionRationale) {
            //用户拒绝了该权限，没有选中『不再询问』
            Tracker.getInstance().send("ERROR", "ble_board_location_permission_refuse");
            // 仅仅申请权限，什么都不做
        } else {
            //用户拒绝了该权限，并且选中『不再询问』
            ToastUtils.showFailureToast(getString(R.string.open_gps_title));
            Tracker.getInstance().send("ERROR", "ble_board_location_permission_never_refuse");
            SettingsUtil.openAppSettings(context, true);
        }
    }

    /**
     * 显示连接部件
     */
    private void showConnectWidget() {
        // Built once and reused until disconnectBoard drops it.
        if (connectWidget == null) {
            connectWidget = new BLEConnectWidget(this, getConnectContainer());
        }
        connectWidget.show();
    }

    /**
     * 搜索板子面板是否显示
     */
    private boolean isConnectWidgetVisible() {
        return connectWidget != null && connectWidget.isShow();
    }

    /**
     * Public access to the visibility check for subclasses and other callers.
     */
    public boolean isConnectWidgetShown() {
        return isConnectWidgetVisible();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            // Runs a permission request that was deferred while fragment state was saved.
            lifecycleHelper.runPending();
        }
    }

    /**
     * 断开板子连接
     */
    public void disconnectBoard() {
        // Scanning stops first so no further results reach the widget before it is detached.
        stopScan();
        retryCount = 0;
        MainThreadPoster.getInstance().removeCallbacks(connectTimeoutTask);
        if (connectWidget != null) {
            connectWidget.detachView();
            connectWidget = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 comes from checkBluetoothEnabled. Once the user turns Bluetooth on, the
        // adapter is read again and the widget searches if it still exists.
        if (resultCode == RESULT_OK && requestCode == 11) {
            if (connectWidget != null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Tracker.getInstance().send("INFO", "blue_tooth_on_open");
                if (connectWidget != null) {
                    connectWidget.startSearch();
                }
            }
        }

        // Request code 12 comes from the location-settings dialog. The result code is not checked;
        // location state is read again instead, and the dialog reappears if it is still off.
        if (requestCode == 12) {
            if (LocationUtils.isLocationEnabled(AppUtils.getContext())) {
                Tracker.getInstance().send("INFO", "on_location_open");
                showConnectWidget();
            } else {
                showLocationDisabledDialog();
            }
        }
    }

    /**
     * 断开蓝牙笔
     */
    public void disconnectPen() {
        try {
            // Errors from the service, such as it not being available, are caught and only
            // printed.
            getPenService().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测蓝牙是否打开
     */
    public boolean checkBluetoothEnabled() {
        // With no adapter the device cannot use the board, so the user is told and false is
        // returned.
        if (bluetoothAdapter == null) {
            ToastUtils.showFailureToast(getString(R.string.board_un_support));
            Tracker.getInstance().send("ERROR", "ble_board_error_device_unsupport");
            return false;
        } else {
            // 没有开启蓝牙
            if (!bluetoothAdapter.isEnabled()) {
                // Returns false while the system asks to enable Bluetooth. The answer comes back
                // to onActivityResult with request code 11.
                Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableAdapter, 11);
                Tracker.getInstance().send("WARNING", "blue_tooth_close");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Android 10 以上定位服务未开启时，弹窗提示前往开启
     *
     * @return 是否弹出了提示
     */
    private boolean showLocationDisabledDialog() {
        // The dialog appears only on Android 10 or later, and only when neither GPS nor network
        // location is enabled. Otherwise false lets the caller continue.
        boolean showing = !LocationUtils.isGpsOrNetworkEnabled(AppUtils.getContext())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (showing) {
            DialogManager.getInstance().showDialog(context, getString(R.string.open_gps_title),
                    getString(R.string.go_open), "", new AbstractDialogListener() {
                        // The listener's onCancel callback opens the system location settings with
                        // request code 12, which onActivityResult handles.
                        @Override
                        public void onCancel() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 12);
                            Tracker.getInstance().send("INFO", "on_location_close");
                        }
                    });
        }
        return showing;
    }


    /**
     * 设置状态栏字体图标颜色，6.0以上生效，5.0以上6.0以下设置状态栏为黑色
     *
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     */
    protected void setLightStatusBar(boolean dark) {
        // On Marshmallow and later, only the light-status-bar bit is toggled, and the other UI
        // flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();

            if (dark) {
                // For example, true sets the bit so the icons are dark, and false clears it so
                // they are light.
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and Marshmallow-minus-one levels the icon colour cannot change, so the
            // bar is kept black.
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * These SDK callbacks, down to onPenPointPositionChanged, do nothing; this class reads pen
     * points through onPenPositionChanged.
     */
    @Override
    public void onWidthAndHeight(int i, int i1) {

    }

    @Override
    public void onSupportPenPressureCheck(boolean b) {

    }

    @Override
    public void onCheckPressureing() {

    }

    @Override
    public void onCheckPressureFinish(int i) {

    }

    @Override
    public void onCheckModuleUpdateFinish(byte[] bytes) {

    }

    @Override
    public void requetMemorySizeCallBack(int i) {

    }

    @Override
    public void onD7ReadPoint(int i, int i1, byte b) {

    }

    @Override
    public void onPageNumberAndCategory(int i, int i1) {

    }

    @Override
    public void onLargeOffLineNoteSyncFinished(String s, String s1) {

    }

    @Override
    public void onPenPointPositionChanged(int i, float v, float v1, int i1, byte b, int i2) {

    }

    //↓ Toast 方法 */

    @Override
    public void showSuccessToast(String nameText) {

    }

    /**
     * The LoadingToastView methods here and just above do nothing; this class shows feedback
     * through ToastUtils directly.
     */
    @Override
    public void showErrorToast(String nameText) {

    }

    @Override
    public void showWarningToast(String text) {

    }

    @Override
    public void showFloatLoading() {

    }

    @Override
    public void hideFloatLoading() {

    }

}
