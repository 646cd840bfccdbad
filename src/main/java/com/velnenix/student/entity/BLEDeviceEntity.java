/*
 * A scanned board's name and address, copied from the BluetoothDevice when the object is built,
 * plus a mutable connection status and clickable flag. A new entity starts with status 0 and
 * enable true.
 */
package com.velnenix.student.entity;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的答题板
 */
public class BLEDeviceEntity {
    private String name;
    private String address;
    /**
     * 0 未连接，1 连接中，2 连接失败
     */
    private int status;
    /**
     * 是否可点击
     */
    private boolean enable = true;

    public BLEDeviceEntity(BluetoothDevice device) {
        this.name = device.getName();
        this.address = device.getAddress();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
