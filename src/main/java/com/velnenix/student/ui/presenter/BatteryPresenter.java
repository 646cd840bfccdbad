/*
 * Reads the battery level and requests storage permission for a TimerView. Both results reach the
 * view on the main thread one second later and are dropped if the view has detached by then. The
 * RxPermissions helper is created from the first fragment passed in and reused after that.
 */
package com.velnenix.student.ui.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.BatteryManager;

import androidx.fragment.app.Fragment;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.student.ui.view.TimerView;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.MainThreadPoster;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class BatteryPresenter extends BasePresenter<TimerView> {

  private RxPermissions permissionRequester;

  @Override public void attachView(TimerView view) {
    super.attachView(view);
  }

  /**
   * 获取当前电池剩余电量
   */
  public void loadBatteryLevel() {
    BatteryManager bm =
        (BatteryManager) AppUtils.getContext().getSystemService(Context.BATTERY_SERVICE);
    // The capacity is an integer percentage read now. The view later shows this value, not one
    // read after the delay.
    int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    MainThreadPoster.getInstance().postDelayed(new Runnable() {
      @Override public void run() {
        if (view == null) return;
        view.showBatteryLevel(batLevel);
      }
    }, 1000L);
  }

  /**
   * 申请读写手机存储权限
   */
  @SuppressLint("CheckResult")
  public void requestStoragePermission(Fragment fragment) {
    // Later calls reuse this helper even when they pass a different fragment.
    if (permissionRequester == null) {
      permissionRequester = new RxPermissions(fragment);
    }
    // The two permissions are requested together and give one combined result, true only when both
    // are granted.
    permissionRequester.request(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(new Consumer() {
          // Each emitted value is cast to Boolean and reaches the view after one second, unless
          // the view has detached.
          @Override public void accept(Object aBoolean) throws Exception {
            onPermissionResult((Boolean) aBoolean);
          }

          public void onPermissionResult(final Boolean aBoolean) throws Exception {
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
              @Override public void run() {
                if (view == null) return;
                view.onStoragePermissionResult(aBoolean);
              }
            }, 1000L);
          }
        });
  }

  @Override public void detachView() {
    super.detachView();
  }
}
