/*
 * Watches the accelerometer and tells one ShakeListener whether the device is moving or still.
 * startListening and stopListening register and unregister this object at the UI sensor rate. Each
 * reading goes through checkShake, which samples at most every 70 ms and turns the change in
 * acceleration into a speed that is compared with FORCE. getInstance returns one process-wide
 * instance, so the last listener set receives every callback until it is replaced or cleared.
 */
package com.velnenix.lib_camera.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velnenix.utils.AppUtils;
import com.velnenix.utils.LogUtils;

/**
 * 摄像头震动检测类
 *
 */
public class ShakeDetector implements SensorEventListener {

  /**
   * Holds the previous sampled acceleration, starting at zero. The first sample's time gap is
   * measured from zero, which is huge, so its speed comes out near zero and it counts as still.
   */
  private float lastX;
  private float lastY;
  private float lastZ;
  /**
   * Records when the last shake was detected; checkShake measures SHAKE_LOCK from this time.
   */
  private long lastShakeTime = 0;
  private long lastSampleTime;
  private static ShakeDetector instance;
  private SensorManager sensorManager;
  private Sensor accelerometer;
  private ShakeObserver observer;
  private long pendingTimestamp = 0;
  private int sampleCount = 0;
  private ShakeListener shakeListener;
  private int flags = 0;

  public void startListening() {
    // Does nothing when the sensor service or the accelerometer was unavailable at construction.
    if (sensorManager != null && accelerometer != null) {
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }
  }

  public void stopListening() {
    if (sensorManager != null && accelerometer != null) {
      sensorManager.unregisterListener(this, accelerometer);
    }
  }

  // Speed threshold at or above which movement counts as a shake.
  private static final int FORCE = 70;
  // Time in ms after the last shake before stillness is reported.
  private final int SHAKE_LOCK = 30;


  /**
   * Uses the application context from AppUtils. A failure leaves sensorManager or accelerometer
   * null, which makes start and stop do nothing.
   */
  private ShakeDetector() {
    try {
      sensorManager = (SensorManager) AppUtils.getContext()
          .getSystemService(Context.SENSOR_SERVICE);
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    } catch (Exception e) {
      LogUtils.logError("Exception:"+e.getMessage());
    }
  }


  @Override
  public void onSensorChanged(SensorEvent event) {
    // For TYPE_ACCELEROMETER these are the x, y and z accelerations in m/s².
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    checkShake(x, y, z);
  }

  private void checkShake(float x, float y, float z) {
    long now = System.currentTimeMillis();
    // The gap is in milliseconds and is also the divisor in the speed formula below.
    long diff = now - lastSampleTime;

    // Limit the sampling rate
    if (diff < 70) return;
    lastSampleTime = now;

    float deltaX = x - lastX;
    float deltaY = y - lastY;
    float deltaZ = z - lastZ;
    lastX = x;
    lastY = y;
    lastZ = z;

    // The speed is the magnitude of the change per millisecond, times 8000. Example: a change of
    // (0.5, 0.4, 0.2) over 70 ms gives sqrt(0.45) ≈ 0.671, then /70 × 8000 ≈ 76.7, which is a
    // shake. The same change over 100 ms gives ≈ 53.7, which counts as still.
    double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diff * 8000;
    //摇晃
    if (speed >= FORCE) {
      if (shakeListener != null) {
        shakeListener.onShake();
      }
      lastShakeTime = System.currentTimeMillis();
      //静止
    } else {
      long currentTimeMillis = System.currentTimeMillis();
      // Samples are at least 70 ms apart, which is longer than SHAKE_LOCK. So any non-shake sample
      // after a shake reports stillness, and onStill fires on every such sample.
      if (shakeListener != null && currentTimeMillis - lastShakeTime > SHAKE_LOCK) {
        shakeListener.onStill();
      }
    }
  }

  /**
   * Synchronized, so concurrent first calls create only one instance.
   */
  public static synchronized ShakeDetector getInstance() {
    if (instance == null) {
      instance = new ShakeDetector();
    }
    return instance;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }


  public void setObserver(ShakeObserver observer) {
    this.observer = observer;
  }

  public void setShakeListener(ShakeListener shakeListener) {
    this.shakeListener = shakeListener;
  }

  public interface ShakeListener {
    void onStill();

    void onShake();
  }

  public interface ShakeObserver {
  }
}
