/*
 * Commands reach the board through the RX characteristic's overridden setValue, which hands each
 * frame to onCommand. Every reply is built by send and posted to the main looper, where it is set
 * on TX and passed to the callback given to attach, so nothing goes out before attach or after
 * drop. Each attach starts the board unpaired; the clock command (0x87) moves it to ready or
 * offline-data mode, and each 0xA2 hands out one queued note.
 */
package com.velnenix.stub.pen;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Stand-in for the BLE writing board that cn.renrador.pen.service.controller.PenService connects to.
 * It offers the board's GATT service (6e400001: RX 6e400002 takes commands, TX 6e400003 notifies
 * replies) and answers the app's commands in the reply format [0xAA, cmd, length, payload...] from its
 * own state: type, battery, firmware version, pairing address and id, the clock it was given and its
 * offline notes. Strokes written on it go out as page reports (0x8A) and point frames (0x90).
 *
 * Under Robolectric the app's BluetoothGatt is a shadow: a test hands the board's service to it
 * (ShadowBluetoothGatt.addDiscoverableService(getService())) and the callback the app registered to
 * the board (attach(gatt, callback)), e.g. from ShadowBluetoothDevice's GATT connection interceptor.
 * The board sees the app's commands and its enabling of notifications when their values are set.
 * Replies are posted to the main looper, as a board answers after the write. What a scan hears of it
 * is advertisement(device), which a test hands to the app's running scan.
 */
public class PenBoardStub {

    private static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte HEAD = (byte) 0xAA;
    // status modes: waiting for pairing, ready to write, offline notes waiting
    private static final int MODE_UNPAIRED = 4;
    private static final int MODE_READY = 2;
    private static final int MODE_OFFLINE_DATA = 10;
    // 0xA5 code for "one note sent"
    private static final byte NOTE_SENT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic tx;
    private final int type;
    private final int version;
    private final int pairAddress;
    private final byte[] deviceId;
    private final LinkedList<Integer> offlineNotes = new LinkedList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback central;
    private final int battery;
    private int mode = MODE_UNPAIRED;
    private byte[] clock;

    /**
     * @param type    the type byte it reports in its device info (the app's RobotDeviceType value)
     * @param address the high byte of its pairing address (the low byte is its type)
     * @param id      its id, four bytes
     */
    public PenBoardStub(int type, int battery, int version, int address, byte[] id) {
        this.type = type;
        this.battery = battery;
        this.version = version;
        this.pairAddress = address;
        this.deviceId = id;
        service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                onCommand(value);
                return super.setValue(value);
            }
        };
        tx = new BluetoothGattCharacteristic(TX_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                if (Arrays.equals(value, ENABLE_NOTIFICATION_VALUE)) {
                    onNotificationsEnabled();
                }
                return super.setValue(value);
            }
        });
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
    }

    public BluetoothGattService getService() {
        return service;
    }

    /**
     * Its name as it advertises it: "Board-" and the last two bytes of its id.
     */
    public String getName() {
        return String.format("Board-%02X%02X", deviceId[2], deviceId[3]);
    }

    /**
     * What a scan hears from the board at that device: its advertisement (flags, its service's UUID,
     * its name).
     */
    public ScanResult advertisement(BluetoothDevice device) {
        byte[] name = getName().getBytes(StandardCharsets.US_ASCII);
        ByteBuffer record = ByteBuffer.allocate(3 + 18 + 2 + name.length).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[] {2, 0x01, 0x06});
        record.put((byte) 17).put((byte) 0x07)
                .putLong(SERVICE_UUID.getLeastSignificantBits()).putLong(SERVICE_UUID.getMostSignificantBits());
        record.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        // The signal strength is always -50 and the timestamp is the moment of the call, whereas a
        // real board's advertisements vary in strength with distance.
        return new ScanResult(device, ScanRecord.parseFromBytes(record.array()), -50, SystemClock.elapsedRealtimeNanos());
    }

    /**
     * The app's GATT connection reaches the board: it answers with the link being up.
     */
    public void attach(BluetoothGatt gatt, BluetoothGattCallback callback) {
        this.gatt = gatt;
        this.central = callback;
        mode = MODE_UNPAIRED;
        handler.post(() -> callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /**
     * The link is lost (out of range, switched off): the app hears a disconnection with a timeout status.
     */
    public void drop() {
        BluetoothGatt lost = gatt;
        BluetoothGattCallback callback = central;
        gatt = null;
        central = null;
        if (callback != null) {
            handler.post(() -> callback.onConnectionStateChange(lost, 8, BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    public void addOfflineNote(int size) {
        offlineNotes.add(size);
    }

    /**
     * The pen moves to another page: a page report in the two-byte form.
     */
    public void turnPage(int page) {
        send(0x8A, page & 0xFF, (page >> 8) & 0xFF);
    }

    /**
     * One pen sample on the current page, as a point frame: x, y and pressure little-endian, then its
     * type (0x11 pen down, 0x10 pen up, 0x30 hovering).
     */
    public void write(int x, int y, int pressure, int key) {
        send(0x90, x & 0xFF, x >> 8, y & 0xFF, y >> 8, pressure & 0xFF, pressure >> 8, key);
    }

    private void onNotificationsEnabled() {
        send(0xA0, version & 0xFF, version >> 8);
        sendStatus();
    }

    private void onCommand(byte[] frame) {
        if (frame == null || frame.length < 3 || frame[0] != HEAD) {
            return;
        }
        switch (frame[1] & 0xFF) {
            case 0x80:
                sendStatus();
                break;
            case 0x84:
                send(0x84, type, pairAddress, deviceId[0], deviceId[1], deviceId[2], deviceId[3]);
                break;
            case 0x87:
                // the clock: year - 2000, month, day, hour, minute; the board is paired from now on
                clock = Arrays.copyOfRange(frame, 3, frame.length);
                mode = offlineNotes.isEmpty() ? MODE_READY : MODE_OFFLINE_DATA;
                sendStatus();
                break;
            case 0x8E:
                // write attribute, width, height (0.1 mm), erase threshold, tip
                send(0x8E, 1, 2100 & 0xFF, 2100 >> 8, 2970 & 0xFF, 2970 >> 8, 30, 0, 5);
                break;
            case 0xC9:
                send(0xC9);
                break;
            case 0xA2:
                if (!offlineNotes.isEmpty()) {
                    int size = offlineNotes.poll();
                    send(0xA2, size & 0xFF, size >> 8);
                    send(0xA5, NOTE_SENT);
                }
                break;
            case 0xA1:
                mode = MODE_READY;
                break;
            default:
                // 0xA5 answers and unknown commands need no reply
                break;
        }
    }

    private void sendStatus() {
        int count = offlineNotes.size();
        send(0x80, mode, battery, count & 0xFF, 0, 0, count >> 8);
    }

    private void send(int cmd, int... payload) {
        byte[] frame = new byte[3 + payload.length];
        frame[0] = HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
        }
        BluetoothGatt to = gatt;
        BluetoothGattCallback callback = central;
        if (callback == null) {
            return;
        }
        handler.post(() -> {
            tx.setValue(frame);
            callback.onCharacteristicChanged(to, tx, frame);
        });
    }
}
