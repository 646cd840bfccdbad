/*
 * Lists the Bluetooth devices found by a scan that the host activity runs, and lets the user pick
 * one to connect to. startSearch clears the list, asks the activity to scan and starts a 15-tick
 * timeout timer. Each result passed to onSearchDevice is added to the top of the list,
 * auto-connects when it matches the saved address, and cancels the timer. A device status of 1
 * means a connection is in progress; while any entry has it, taps are ignored and other entries
 * are disabled. The adapter's data list is the state that every check reads.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenix.common.utils.ToastUtils;
import com.velnenix.student.R;
import com.velnenix.student.entity.BLEDeviceEntity;
import com.velnenix.student.ui.activity.BaseRenraDorActivity;
import com.velnenix.student.ui.adapter.BluetoothDeviceAdapter;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.PrefsManager;
import com.netease.nim.uikit.common.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BLEConnectWidget extends BaseWidget implements View.OnClickListener {

    /**
     * Handed to the adapter as its initial list; after that the widget reads entries back through
     * mAdapter.getData(), not through this field.
     */
    private List<BLEDeviceEntity> mList = new ArrayList<>();
    private BluetoothDeviceAdapter mAdapter;

    private TextView mSearchView;
    private TextView mSwitchView;
    /**
     * The search timeout timer, replaced on each startSearch and disposed by the first found
     * device or by detachView.
     */
    private Disposable disposable;
    private TextView tvEmptyView;

    public BLEConnectWidget(Context context, ViewGroup mGroup) {
        super(context, mGroup);
        initUI();
    }

    /**
     * Host activity, set in initUI; it runs scanning and connecting for this widget.
     */
    private BaseRenraDorActivity reference;

    private void initUI() {
        // mContext must be a BaseRenraDorActivity, or this cast throws.
        reference = (BaseRenraDorActivity) mContext;
        RecyclerView recyclerView = findView(R.id.recyclerView);
        mSearchView = findView(R.id.tv_search);
        tvEmptyView = findView(R.id.tv_empty_view);
        mSwitchView = findView(R.id.tv_switch_model);
        View view = findView(R.id.cv_container);
        view.setClipToOutline(false);
        mAdapter = new BluetoothDeviceAdapter(mContext, mList);
        // The tap is ignored when the position is past the current list, the entry is disabled, or
        // another connect is underway. Otherwise the entry is marked connecting, the other entries
        // are disabled and the activity connects with false, where the auto-connect path passes
        // true.
        mAdapter.setOnItemClickListener((itemView, position) -> {
            if (position >= mAdapter.getData().size() || !mAdapter.getData().get(position).isEnable() || hasConnectingDevice()) {
                return;
            }
            BLEDeviceEntity entity = mAdapter.getData().get(position);
            // Status 1 is set before startConnect, so a second tap that arrives meanwhile is
            // rejected by hasConnectingDevice.
            entity.setStatus(1);
            mAdapter.notifyItemChanged(position);
            changeOtherDeviceStatus(entity.getAddress());
            reference.startConnect(entity.getAddress(), false);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mSearchView.setOnClickListener(this);
        mSwitchView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // When logged in, the button shows the switch-mode text with no icon; when logged out, it
        // shows no text and a close icon, and tapping it only hides the widget.
        mSwitchView.setText(LogoutHelper.isLoggedIn() ? getString(R.string.switch_class_model) : "");
        Drawable drawable = LogoutHelper.isLoggedIn() ? null : mContext.getResources().getDrawable(R.mipmap.ble_close);
        mSwitchView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Every show starts a fresh scan, unless startSearch returns early because Bluetooth is
        // off.
        startSearch();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Clearing the list and disposing the timer keeps a pending timeout tick from touching
        // views after detach.
        mAdapter.clearData();
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
            disposable=null;
        }
    }

    /**
     * 搜索到一个设备
     */
    public void onSearchDevice(BLEDeviceEntity bluetoothDevice) {
        tvEmptyView.setVisibility(View.INVISIBLE);
        // A device whose address matches the saved one is connected automatically, unless another
        // connection is already in progress.
        if (bluetoothDevice.getAddress().equals(PrefsManager.getInstance().getBluetoothAddress())) {
            if (!hasConnectingDevice()) {
                bluetoothDevice.setStatus(1);
                reference.startConnect(bluetoothDevice.getAddress(), true);
                changeOtherDeviceStatus(bluetoothDevice.getAddress());
                mAdapter.notifyDataSetChanged();
            }
        }
        // Devices found while a connection is in progress are added disabled, matching the entries
        // already disabled by changeOtherDeviceStatus.
        if (hasConnectingDevice()) {//如果有一个正在链接，其他设备不可点击
            bluetoothDevice.setEnable(false);
        }

        // Inserting at index 0 puts the newest result at the top.
        mAdapter.addDevice(0, bluetoothDevice);
        showSearchView();
        // The first device found cancels the 15 second timeout, so the empty hint and stopScan
        // from the timer never run for this search.
        if(disposable!=null){
            disposable.dispose();
        }
    }


    /**
     * 是否有正在连接的设备
     */
    private boolean hasConnectingDevice() {
        List<BLEDeviceEntity> mList=mAdapter.getData();
        for (BLEDeviceEntity entity : mList) {
            if (entity.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    private void showSearchView() {
        mSearchView.setEnabled(true);
        mSearchView.setText(R.string.ble_search);
    }

    private void showSearchingView() {
        // The empty hint is GONE while searching, INVISIBLE once a device arrives, and VISIBLE
        // only when the timer reaches 15 seconds without a result.
        tvEmptyView.setVisibility(View.GONE);
        mSearchView.setEnabled(false);
        mSearchView.setText(R.string.ble_searching);
    }

    /**
     * Clearing the list also drops any status-1 entry, so taps work again; no new scan starts
     * until the user taps search.
     */
    public void onConnectTimeout() {
        ToastUtils.showFailureToast(getString(R.string.board_connect_timeout));
        mAdapter.clearData();
        showSearchView();
    }

    public void startSearch() {
        // When Bluetooth is off, nothing happens here, not even clearing the list.
        if (reference == null || !reference.checkBluetoothEnabled()) {
            return;
        }
        mAdapter.clearData();
        reference.startScan();
        showSearchingView();
        // interval emits 0, 1, 2, … and take(15) stops after fifteen ticks. The last tick comes at
        // about 15 s carrying 14, and 14 + 1 == 15, so the timeout branch runs once, on that tick.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(15)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (aLong + 1 == 15) {//15s超时
                        reference.stopScan();
                        showSearchView();
                        tvEmptyView.setVisibility(View.VISIBLE);
                        Tracker.getInstance().send("INFO", "ble_board_search_timeout");
                    }
                });

    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Clicks reach this method through BaseWidget.onClick, which drops repeats within 800 ms.
        switch (v.getId()) {
            case R.id.tv_search:
                startSearch();
                break;
            case R.id.tv_switch_model:
                boolean isLoggedIn = LogoutHelper.isLoggedIn();
                // Switching mode or closing is refused while a device is connecting; the toast
                // text depends on login state.
                if (hasConnectingDevice()) {
                    ToastHelper.showToast(mContext, isLoggedIn ? R.string.class_model_connecting_tip : R.string.board_connecting_cannot_close);
                    return;
                }
                if (isLoggedIn) {
                    Tracker.getInstance().send("WARNING", "click_switch_class_model");
                    // The chooser gets this::show as its callback, so when that callback runs,
                    // this widget reappears and starts a new scan.
                    new ChooseClassModelWidget(mContext, (ViewGroup) getActivity().getWindow().getDecorView(), this::show).show();
                    hide();
                } else {
                    hide();
                }
                break;
        }
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.dialog_blue_tooth_connect;
    }

    /**
     * 其他设备不能点击
     */
    private void changeOtherDeviceStatus(String address) {
        // A null address leaves every entry's enable flag unchanged.
        if (address == null) {
            return;
        }
        // Every entry with a different address is disabled; nothing here re-enables entries, so
        // only clearing the list resets them.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (!address.equals(mAdapter.getData().get(i).getAddress())) {
                mAdapter.getData().get(i).setEnable(false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
