/*
 * Adapts both platform BLE scan APIs to one pair of abstract methods: getScanCallback lazily
 * builds the object the caller passes to start and stop a scan, and each platform result is
 * forwarded to onResult, each failure to onFailed.
 */
package cn.renrador.pen.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

/**
 * 扫描回调：把系统的 BLE 扫描回调转成 onResult / onFailed
 */
public abstract class RobotScanCallback {

    /**
     * Typed Object because it holds either a ScanCallback or a LeScanCallback, which share no
     * common type.
     */
    private Object scanCallback;

    /**
     * @param status 设备是否可连接
     */
    public abstract void onResult(BluetoothDevice device, int rssi, boolean status);

    public abstract void onFailed(int errCode);

    /**
     * The platform callback to start and stop a scan with: a ScanCallback from Android 5.0 on,
     * else a LeScanCallback. The same object is returned every time, so a scan can be stopped.
     */
    public Object getScanCallback() {
        if (scanCallback == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        // ScanResult.isConnectable exists only from Android 8.0, so earlier
                        // results count as connectable.
                        boolean connectable = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || result.isConnectable();
                        onResult(result.getDevice(), result.getRssi(), connectable);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        onFailed(errorCode);
                    }
                };
            } else {
                scanCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        // The legacy callback carries no connectable flag, and the scan record is
                        // not read.
                        onResult(device, rssi, true);
                    }
                };
            }
        }
        return scanCallback;
    }
}
