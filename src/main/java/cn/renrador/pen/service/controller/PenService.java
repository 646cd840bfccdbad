/*
 * Owns the single BLE link to a board and the bound activity callback. connect opens a GATT link;
 * on connection a RobotDevice is created and services are discovered, then TX notifications are
 * enabled and RX becomes writable. Each notification is length-checked: point frames are decoded
 * here, other replies go through the handler chain, which calls back into the public methods below
 * to update the device and state and to forward results to the activity. Commands are framed and
 * queued so only one write is pending, and closeGatt resets all per-link state.
 */
package cn.renrador.pen.service.controller;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

import cn.renrador.pen.callback.RenraDorActivity;
import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.reply.BatteryHandler;
import cn.renrador.pen.reply.BrightnessHandler;
import cn.renrador.pen.reply.ByteUtils;
import cn.renrador.pen.reply.ClearHandler;
import cn.renrador.pen.reply.ControlHandler;
import cn.renrador.pen.reply.CoordinateHandler;
import cn.renrador.pen.reply.CountHandler;
import cn.renrador.pen.reply.DataHandler;
import cn.renrador.pen.reply.DataSizeHandler;
import cn.renrador.pen.reply.DeviceCheckHandler;
import cn.renrador.pen.reply.FallbackHandler;
import cn.renrador.pen.reply.LevelHandler;
import cn.renrador.pen.reply.ModeHandler;
import cn.renrador.pen.reply.ModelHandler;
import cn.renrador.pen.reply.OffsetHandler;
import cn.renrador.pen.reply.PairHandler;
import cn.renrador.pen.reply.ParamHandler;
import cn.renrador.pen.reply.PositionHandler;
import cn.renrador.pen.reply.PowerHandler;
import cn.renrador.pen.reply.PressureHandler;
import cn.renrador.pen.reply.ReloadHandler;
import cn.renrador.pen.reply.ReservedHandler;
import cn.renrador.pen.reply.ResetHandler;
import cn.renrador.pen.reply.RestartHandler;
import cn.renrador.pen.reply.ScaleHandler;
import cn.renrador.pen.reply.SettingHandler;
import cn.renrador.pen.reply.ShutdownHandler;
import cn.renrador.pen.reply.SignalHandler;
import cn.renrador.pen.reply.StatusHandler;
import cn.renrador.pen.reply.StopHandler;
import cn.renrador.pen.reply.UpdateHandler;
import cn.renrador.pen.reply.VersionHandler;
import cn.renrador.pen.utils.PairedRecoder;

/**
 * 点阵笔服务：通过 BLE 连接板子，写入命令，把板子的每条通知交给回复处理链，再把结果回调给绑定它的
 * RenraDorActivity。GATT 回调都转到主线程处理。
 */
public class PenService extends Service {

    private static final String TAG = "PenService";
    // 板子的服务：RX 写命令，TX 通知回复
    private static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // 命令和回复的帧：[0] 帧头，[1] 命令，[2] 数据长度，[3..] 数据
    private static final byte FRAME_HEAD = (byte) 0xAA;
    // 点阵数据帧：每个点 7 字节，x、y、压力各 2 字节（小端），最后 1 字节是点的类型
    private static final byte POINT_REPORT = (byte) 0x90;
    private static final int POINT_SIZE = 7;

    private final IBinder binder = new PenBinder();
    /**
     * GATT callbacks arrive on a binder thread; posting them here keeps the connection fields
     * below on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Framed commands waiting to be written; writing is true while one write awaits its
     * onCharacteristicWrite.
     */
    private final LinkedList<byte[]> writeQueue = new LinkedList<>();
    /**
     * Values keyed by the handlers through setPointData and setPointWeight; a repeated key
     * replaces the old value.
     */
    private final SparseIntArray pointData = new SparseIntArray();
    private final SparseIntArray pointWeight = new SparseIntArray();
    private ReplyHandler<byte[]> replyChain;
    private RenraDorActivity callback;
    /**
     * The current link; callbacks carrying any other BluetoothGatt come from a closed link and are
     * dropped.
     */
    private BluetoothGatt gatt;
    /**
     * Set once services are discovered; sendCommand refuses and writeNext stops while it is null.
     */
    private BluetoothGattCharacteristic rxCharacteristic;
    private boolean writing;
    /*连接上之后才有，断开后为 null*/
    private RobotDevice device;
    private byte deviceState;
    private boolean extendedStatus;
    private boolean syncing;
    private int notesTransferred;
    private byte[] pairAddress;
    private byte[] deviceId;
    /**
     * Last page from onPageChanged, attached to every decoded point until the next page reply.
     */
    private int page;
    private int pageOffset;

    public class PenBinder extends Binder {
        public PenService getService() {
            return PenService.this;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            mainHandler.post(() -> onConnectionState(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mainHandler.post(() -> onServices(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            mainHandler.post(() -> {
                // A write confirmed on an older link must not release the current queue.
                if (g == gatt) {
                    // Cleared whatever the status, so a failed write still lets the next frame go.
                    writing = false;
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The characteristic keeps only the latest value, so each notification is copied.
            byte[] value = characteristic.getValue().clone();
            mainHandler.post(() -> {
                if (g == gatt) {
                    onNotification(value);
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first so PairedRecoder.save works for the service's lifetime; without it
        // every save is skipped.
        PairedRecoder.init(this);
        replyChain = buildChain();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        closeGatt();
        super.onDestroy();
    }

    /**
     * ModeHandler passes nothing on, so it is last; Position, Coordinate and Param always pass on.
     */
    private ReplyHandler<byte[]> buildChain() {
        ReplyHandler<byte[]> head = new StatusHandler(this);
        // setNext returns its argument, so each call links onto the handler just added; a reply
        // reaches a handler only if every handler before it passes it on, so moving one changes
        // what the later ones see.
        head.setNext(new BatteryHandler(this)).setNext(new PositionHandler(this))
                .setNext(new CoordinateHandler(this)).setNext(new ParamHandler(this))
                .setNext(new PairHandler(this)).setNext(new ControlHandler(this))
                .setNext(new DataSizeHandler(this)).setNext(new VersionHandler(this))
                .setNext(new CountHandler(this)).setNext(new LevelHandler(this))
                .setNext(new PowerHandler(this)).setNext(new UpdateHandler(this))
                .setNext(new ReservedHandler(this)).setNext(new FallbackHandler(this))
                .setNext(new SignalHandler(this)).setNext(new BrightnessHandler(this))
                .setNext(new ShutdownHandler(this)).setNext(new PressureHandler(this))
                .setNext(new StopHandler(this)).setNext(new ScaleHandler(this))
                .setNext(new RestartHandler(this)).setNext(new OffsetHandler(this))
                .setNext(new SettingHandler(this)).setNext(new ResetHandler(this))
                .setNext(new ClearHandler(this)).setNext(new ReloadHandler(this))
                .setNext(new DeviceCheckHandler(this)).setNext(new ModelHandler(this))
                .setNext(new DataHandler(this)).setNext(new ModeHandler(this));
        return head;
    }

    public void setCallback(RenraDorActivity callback) {
        this.callback = callback;
    }

    public RobotDevice getDevice() {
        return device;
    }

    /**
     * 连接板子
     */
    public void connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            reportError("设备不支持蓝牙");
            return;
        }
        // Any earlier link is closed first, dropping its queued commands and its RobotDevice.
        closeGatt();
        // autoConnect false makes a direct connection attempt instead of waiting in the background
        // for the board to appear.
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
    }

    /**
     * 断开板子
     */
    public void disconnect() {
        if (gatt != null) {
            // Kept in a local because onDisconnected compares it with gatt, which closeGatt then
            // clears.
            BluetoothGatt g = gatt;
            g.disconnect();
            // The link is closed at once, so no later callback reports it again.
            onDisconnected(g);
        }
    }

    private void onConnectionState(BluetoothGatt g, int status, int newState) {
        if (g != gatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The device exists from here on, so the handlers can fill it as replies come in.
            device = new RobotDevice(g.getDevice().getAddress(), g.getDevice().getName());
            // State 1 means connecting: the link is up but the board is not paired yet; state 2
            // comes only from notifyEvent(6).
            reportState(1);
            g.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // No device means the link never reached STATE_CONNECTED, so this is a failed attempt
            // and its status is reported.
            if (device == null) {
                reportError("连接失败: " + status);
            }
            onDisconnected(g);
        }
    }

    /**
     * State 0 is reported while the device is still held, then the link is closed unless the
     * callback has already opened a new one.
     */
    private void onDisconnected(BluetoothGatt g) {
        if (device != null && callback != null) {
            callback.onStateChanged(0, device.getAddress());
        }
        if (g == gatt) {
            closeGatt();
        }
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // All per-link state is reset, so a queued frame never goes out on a later link; syncing
        // is cleared directly, so no sync-finished callback fires on disconnect.
        device = null;
        rxCharacteristic = null;
        writeQueue.clear();
        writing = false;
        syncing = false;
    }

    private void onServices(BluetoothGatt g, int status) {
        if (g != gatt) {
            return;
        }
        // A failed discovery is treated like a missing service.
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE_UUID) : null;
        if (service == null) {
            reportError("未找到板子服务");
            disconnect();
            return;
        }
        // Commands are accepted from here on, even before the descriptor write below completes.
        rxCharacteristic = service.getCharacteristic(RX_UUID);
        BluetoothGattCharacteristic tx = service.getCharacteristic(TX_UUID);
        // Notifications need both the local registration and the CCCD write to the board; without
        // the write the board sends nothing.
        g.setCharacteristicNotification(tx, true);
        BluetoothGattDescriptor cccd = tx.getDescriptor(CCCD_UUID);
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        g.writeDescriptor(cccd);
    }

    /**
     * A frame shorter than its length byte says is dropped. Point frames are read here; every other
     * reply goes to the head of the reply chain.
     */
    private void onNotification(byte[] value) {
        // A length byte of 14 needs at least 17 bytes; shorter frames are reported and dropped.
        if (value.length < 3 || value.length < 3 + ByteUtils.toUnsigned(value[2])) {
            reportError("板子回复不完整: " + Arrays.toString(value));
            return;
        }
        // Both sides are signed bytes, so 0x90 compares correctly as -112.
        if (value[1] != POINT_REPORT) {
            replyChain.handle(value);
            return;
        }
        int end = 3 + ByteUtils.toUnsigned(value[2]);
        // Points are read from byte 3 on: a length of 14 yields two points, leftover bytes short
        // of a full point are ignored, and decoding stops if the callback goes away.
        for (int i = 3; i + POINT_SIZE <= end && callback != null; i += POINT_SIZE) {
            // Low byte first: bytes 10 27 give x = 0x2710 = 10000.
            int x = ByteUtils.toUInt16(value[i + 1], value[i]);
            int y = ByteUtils.toUInt16(value[i + 3], value[i + 2]);
            int f = ByteUtils.toUInt16(value[i + 5], value[i + 4]);
            callback.onPenPositionChanged(page, x, y, f, value[i + 6]);
        }
    }

    /**
     * Commands are written one at a time, each after the last write is confirmed.
     *
     * @return false when no board is connected
     */
    public boolean sendCommand(byte cmd, byte[] data) {
        if (rxCharacteristic == null) {
            return false;
        }
        // data {0x01} becomes AA, cmd, 01, 01.
        byte[] frame = new byte[3 + data.length];
        frame[0] = FRAME_HEAD;
        frame[1] = cmd;
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        writeQueue.add(frame);
        // Writes at once when nothing is pending; otherwise the frame waits for the confirmation
        // callback.
        writeNext();
        return true;
    }

    private void writeNext() {
        while (!writing && !writeQueue.isEmpty() && rxCharacteristic != null) {
            // The frame is removed before the write, so a rejected frame is reported and skipped
            // and the loop tries the next one.
            byte[] frame = writeQueue.poll();
            rxCharacteristic.setValue(frame);
            // True keeps further frames queued until onCharacteristicWrite clears it.
            writing = gatt.writeCharacteristic(rxCharacteristic);
            if (!writing) {
                reportError("命令写入失败: " + Arrays.toString(frame));
            }
        }
    }

    private void reportError(String msg) {
        Log.e(TAG, msg);
        if (callback != null) {
            callback.onPenServiceError(msg);
        }
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    /*↓ 回复处理链的回调 */

    public void reportState(int state) {
        // Nothing is reported before a connection or after closeGatt, when device is null.
        if (callback != null && device != null) {
            callback.onStateChanged(state, device.getAddress());
        }
    }

    /**
     * @param event 2 板子等待配对，4 开始同步离线笔记（value 为笔记数），6 配对完成（value 为板子地址）
     */
    public void notifyEvent(int event, String value) {
        log("event " + event + ": " + value);
        // Only event 6 changes state; other events are only logged.
        if (event == 6) {
            device.setState(1);
            if (callback != null) {
                // The address comes from the reply value, not from device.
                callback.onStateChanged(2, value);
            }
        }
    }

    public void setOfflineCount(int count) {
        device.setOfflineCount(count);
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean value) {
        // Finish is reported only on a change from true to false, with the count since the last
        // start: start, three onNoteTransferred calls, then stop gives "3".
        if (syncing && !value && callback != null) {
            callback.onLargeOffLineNoteSyncFinished(device.getAddress(), String.valueOf(notesTransferred));
        }
        if (value) {
            notesTransferred = 0;
        }
        syncing = value;
    }

    public void setBattery(byte battery) {
        // Masked so 0xC8 is stored as 200 rather than -56.
        device.setBattery(battery & 0xFF);
    }

    public void setDeviceState(byte state) {
        deviceState = state;
    }

    public void setExtendedStatus(boolean extended) {
        extendedStatus = extended;
    }

    /**
     * 配对类型就是板子类型
     */
    public void setPairType(int type) {
        device.setDeviceType(type);
    }

    public void setAddress(byte[] address) {
        pairAddress = address;
    }

    public void setDeviceId(byte[] id) {
        deviceId = id;
    }

    public void setPointWeight(int key, int weight) {
        pointWeight.put(key, weight);
    }

    public void setPointData(int key, int data) {
        pointData.put(key, data);
    }

    /**
     * The callback gets the offset last set by onPageOffset, so an offset reply must come first to
     * be included.
     */
    public void onPageChanged(int page) {
        this.page = page;
        if (callback != null) {
            callback.onPageInfo(page, pageOffset);
        }
    }

    public void onPageOffset(int offset) {
        pageOffset = offset;
    }

    /**
     * Takes height first but passes width first to onWidthAndHeight.
     */
    public void updateParams(int height, int width) {
        if (callback != null) {
            callback.onWidthAndHeight(width, height);
        }
    }

    public void onNoteTransferred() {
        notesTransferred++;
    }

    public void onSyncInfo(byte[] response) {
        if (callback != null) {
            // A length byte of 2 followed by 00 10 gives 0x1000, which is 4096.
            callback.requetMemorySizeCallBack(ByteUtils.readValue(response));
        }
    }

    public void onVersion(int version) {
        // Stored as decimal text, so version 12 becomes "12".
        device.setFirmware(String.valueOf(version));
    }

    public void onDataReply(byte[] response) {
        log("data " + Arrays.toString(response));
    }

    public void onDeviceVerified(byte[] response) {
        log("device verified " + Arrays.toString(response));
    }

    public void onDeviceReady() {
        log("device ready");
    }

    public void onBrightness(byte level) {
        log("brightness " + level);
    }

    public void onPressureLevel(byte level) {
        log("pressure level " + level);
    }

    public void onSettingResult(byte result) {
        log("setting result " + result);
    }

    public void onClearResult() {
        log("cleared");
    }

    public void onResetResult() {
        log("reset");
    }

    public void onShutdown() {
        log("shutdown");
    }

    public void onPaused() {
        log("paused");
    }

    public void onScale(int scale) {
        log("scale " + scale);
    }

    public void onOffset(int offset) {
        log("offset " + offset);
    }

    public void onSignal(int signal) {
        log("signal " + signal);
    }

    public void onWriteCount(int count) {
        log("write count " + count);
    }

    public void onLevelResult(int level) {
        log("level " + level);
    }

    public void onUpdateMessage(String message) {
        log(message);
    }
}
