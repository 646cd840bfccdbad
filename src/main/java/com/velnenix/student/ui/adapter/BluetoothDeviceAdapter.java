/*
 * Lists discovered BLE devices with name, address, a status label and an enabled or disabled
 * background. New devices arrive through addDevice. It drops any device whose address is already
 * listed, and reports a search event only for new ones before inserting at the requested position.
 */
package com.velnenix.student.ui.adapter;

import android.content.Context;

import com.velnenix.common.ui.adapter.BaseRecyclerAdapter;
import com.velnenix.common.ui.adapter.BaseViewHolder;
import com.velnenix.student.R;
import com.velnenix.student.entity.BLEDeviceEntity;
import com.velnenix.track.core.Tracker;

import java.util.List;

/**
 * 蓝牙设备
 */

public class BluetoothDeviceAdapter extends BaseRecyclerAdapter<BLEDeviceEntity> {
    public BluetoothDeviceAdapter(Context context, List<BLEDeviceEntity> data) {
        super(context, R.layout.view_item_blue_tooth_device, data);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, BLEDeviceEntity item) {
        holder.setText(R.id.tv_device_name, item.getName());
        holder.setText(R.id.tv_device_mac, item.getAddress());
        // Status 0, 1 and 2 pick the connect, connecting and connect-failed strings; any other
        // value sets no text on the status view.
        switch (item.getStatus()) {
            case 0:
                holder.setText(R.id.tv_status, context.getString(R.string.ble_connect));
                break;
            case 1:
                holder.setText(R.id.tv_status, context.getString(R.string.ble_connecting));
                break;
            case 2:
                holder.setText(R.id.tv_status, context.getString(R.string.ble_connect_fail));
                break;
            default:

                break;
        }
        holder.setBackgroundResource(R.id.tv_status, item.isEnable() ? R.drawable.corner_bg_21b1f4 : R.drawable.corner_bg_c7c7c7);
    }


    public void addDevice(int position, BLEDeviceEntity device) {
        // A linear scan on address, so adding a device whose address is already listed returns
        // without tracking or inserting.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getAddress().equals(device.getAddress())) {
                return;
            }
        }
        //发现新设备
        Tracker.getInstance()
                .addParam("device_address", device.getAddress())
                .send("INFO", "ble_board_on_search_device");


        // position must lie between 0 and the current size, or the insert throws; 0 puts the
        // device at the top.
        data.add(position, device);
        notifyItemInserted(position);
    }


}
