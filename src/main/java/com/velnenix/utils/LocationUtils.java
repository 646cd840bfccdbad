/*
 * Two checks for whether location is available: one asks LocationManager whether the GPS or
 * network provider is enabled, the other reads the system location setting.
 */
package com.velnenix.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LocationUtils {

  /**
   * GPS或网络已开启
   */
  public static final boolean isGpsOrNetworkEnabled(Context context) {
    LocationManager locationManager = (LocationManager) context
        .getSystemService(Context.LOCATION_SERVICE);
    boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    return isGpsEnable || isNetWorkEnable;
  }

  /**
   * 检查定位服务是否打开
   */
  public static boolean isLocationEnabled(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Starting at OFF makes a missing LOCATION_MODE setting count as disabled.
      int locationMode = Settings.Secure.LOCATION_MODE_OFF;
      try {
        locationMode = Settings.Secure.getInt(context.getContentResolver(),
            Settings.Secure.LOCATION_MODE);
      } catch (Settings.SettingNotFoundException e) {
        e.printStackTrace();
      }
      return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    } else {
      String locationProviders = Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
      // Before KitKat the setting is a list of allowed providers, so an empty or null string means
      // none are enabled.
      return !TextUtils.isEmpty(locationProviders);
    }
  }
}
