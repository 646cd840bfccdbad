/*
 * Binds to PenService as soon as the activity is created and, once the binder arrives, registers
 * itself as the service's only callback, so board state, errors, page info and point data reach
 * the subclass through the abstract and empty methods below. onDestroy detaches the callback
 * before unbinding, and getPenService stays null until the connection completes.
 */
package cn.renrador.pen.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import cn.renrador.pen.service.controller.PenService;

/**
 * 点阵笔基础 Activity：绑定 PenService，并接收它报告的板子状态、点阵数据等回调
 */
public abstract class RenraDorActivity extends AppCompatActivity implements ServiceConnection {

    private PenService penService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, PenService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (penService != null) {
            // Clearing the callback first keeps a service that outlives this activity from calling
            // into it after destruction.
            penService.setCallback(null);
            penService = null;
        }
        unbindService(this);
        super.onDestroy();
    }

    /**
     * @return 笔服务，未绑定时为 null
     */
    public PenService getPenService() {
        // onServiceConnected arrives asynchronously after onCreate, so callers must handle null
        // here, including inside onCreate itself.
        return penService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder is ignored, which leaves penService null.
        if (service instanceof PenService.PenBinder) {
            penService = ((PenService.PenBinder) service).getService();
            penService.setCallback(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the reference is dropped; with BIND_AUTO_CREATE the system rebinds if the service
        // comes back, which runs onServiceConnected again.
        penService = null;
    }

    /*服务异常*/
    public abstract void onPenServiceError(String msg);

    /**
     * @param state 0 断开，1 连接中，2 已连接；其他值为板子上报的状态码
     */
    public abstract void onStateChanged(int state, String address);

    /**
     * 点阵数据：页码、坐标、压力和点的类型（0x11/0x21 落笔，48/49 悬浮，其他为抬笔）
     */
    public void onPenPositionChanged(int page, int x, int y, int f, byte key) {
    }

    public abstract void onPageInfo(int page, int offset);

    /**
     * Empty by default, like onPenPositionChanged, so subclasses override it only when they need
     * key events.
     */
    public void onRobotKeyEvent(int button) {
    }

    public abstract void onWidthAndHeight(int width, int height);

    public abstract void onSupportPenPressureCheck(boolean b);

    public abstract void onCheckPressureing();

    public abstract void onCheckPressureFinish(int i);

    public abstract void onCheckModuleUpdateFinish(byte[] bytes);

    /*离线笔记的数据大小*/
    public abstract void requetMemorySizeCallBack(int size);

    public abstract void onD7ReadPoint(int i, int i1, byte b);

    public abstract void onPageNumberAndCategory(int i, int i1);

    /*离线笔记同步结束：板子地址、传完的笔记数*/
    public abstract void onLargeOffLineNoteSyncFinished(String address, String count);

    public abstract void onPenPointPositionChanged(int i, float v, float v1, int i1, byte b, int i2);
}
