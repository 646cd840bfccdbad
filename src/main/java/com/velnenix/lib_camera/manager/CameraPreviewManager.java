/*
 * Shows a back-camera preview on this SurfaceView and turns a preview frame into a photo.
 * surfaceCreated opens the camera on a worker thread. Message 5 on the main-thread CameraHandler
 * then runs configureCamera, which sets sizes and focus mode, binds the surface and starts the
 * preview after a delay. requestTakePhoto only raises a flag. The next onPreviewFrame stops the
 * preview, converts that NV21 frame to a rotated Bitmap off the main thread and hands it to the
 * CameraCallback on the main thread. Focus is driven by taps through the FocusView or, without
 * continuous focus, by ShakeDetector stillness, coordinated through focusState and handler
 * timeouts.
 */
package com.velnenix.lib_camera.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.velnenix.lib_camera.ui.customview.FocusView;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.ImageUtils;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.async.AsyncTaskRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 预览视频管理类
 */
public class CameraPreviewManager extends SurfaceView implements
    Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback {

  /**
   * Set by the open thread under the instance lock and cleared by releaseCamera. It is null
   * whenever no camera is held, and most methods check for that first.
   */
  private Camera camera;
  private CameraHandler handler;
  private CameraCallback cameraCallback;
  private FocusView focusView;
  private SurfaceHolder surfaceHolder;
  /**
   * Counts scheduled open retries. Only scheduleCameraRetry reads or changes it, and nothing
   * resets it, so the cap applies over this view's lifetime.
   */
  private AtomicInteger retryCount = new AtomicInteger(0);

  // 状态标记
  private boolean takePhotoRequested = false;
  /**
   * These are the dimensions of the chosen preview size. They are needed to read the raw NV21
   * frame bytes, both for brightness checks and for photo conversion.
   */
  private int previewWidth = 0;
  private int previewHeight = 0;
  /**
   * Takes the values 0 idle, 1 focusing, 2 focused and 3 failed, going by where each is set. Only
   * state 0 lets autoFocusWhenStill start a focus, so a successful focus holds until motion or a
   * photo resets it to 0.
   */
  private int focusState = 0;
  /**
   * Added to the touch Y so the FocusView lands in the right place, as worked through in
   * touchListener.
   */
  private int statusBarHeight = 0;
  /**
   * Reset when the camera opens, so the first darkness report comes about one second after frames
   * begin.
   */
  private long lastBrightnessCheckTime = System.currentTimeMillis();
  /**
   * Holds the pending delayed initCamera retry, so that a newer retry or an arriving preview frame
   * can cancel it.
   */
  private Runnable retryCameraTask;
  /**
   * True from surfaceCreated to surfaceDestroyed; a camera that opens outside that time is released.
   */
  private boolean surfaceAlive;
  /**
   * 用于处理相机操作的 Handler
   *
   */
  class CameraHandler extends Handler {

    /**
     * Bound to the main looper, so configuration and focus timeouts run on the UI thread even when
     * the open thread sends the message.
     */
    public CameraHandler() {
      super(Looper.getMainLooper());  //绑定主线程 Looper
    }

    @Override
    public void handleMessage(Message msg) {
      // Message 1 is the 6-second focus timeout and counts as a failed focus if focusing is still
      // under way. Message 2 returns a failed focus (3) to idle after one second so stillness can
      // try again. Message 4 starts shake listening, and message 5 configures the camera after an
      // open attempt.
      switch (msg.what) {
        case 1:  //对焦超时
          if (focusState == 1) {
            onAutoFocus(false, camera);
          }
          break;
        case 2:
          if (focusState == 3) {
            focusState = 0;
          }
          break;
        case 4:
          ShakeDetector.getInstance().startListening();
          break;
        case 5:
          // Runs even when opening failed; configureCamera then returns at once because camera is
          // null.
          configureCamera();
          onPreviewStarted();
          break;
      }
    }
  }

  /**
   * Switches torch mode, a continuous light, on or off. A mode the device does not list is left
   * unchanged, and a null flash-mode list means the device has no flash, so the method returns.
   * Parameter errors are caught and printed.
   */
  public void setFlashEnabled(boolean isOpen) {
    if (camera == null) {
      return;
    }
    try {
      Camera.Parameters parameters = camera.getParameters();
      if (parameters == null) {
        return;
      }
      List<String> flashModes = parameters.getSupportedFlashModes();
      if (flashModes == null) {
        return;
      }
      String flashMode = parameters.getFlashMode();
      if (isOpen) {
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
          if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
          }
        }
      } else {
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
          if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
          }
        }
      }
      camera.setParameters(parameters);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true for every event so the view keeps receiving the gesture through ACTION_UP.
   * ACTION_DOWN reads focusView without a null check, so setFocusView must be called before the
   * first touch.
   */
  OnTouchListener touchListener = new OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        int width = focusView.getWidth();
        int height = focusView.getHeight();
        // 将触摸的位置在屏幕的x，y坐标赋值给FocusView
        float x = event.getX() - width / 2.0F;
        // Example: a touch at (500, 800) with a 200x200 FocusView and a 60 px status bar gives x =
        // 400 and y = 660. This centres the view horizontally on the touch and puts its bottom
        // edge 60 px below it.
        float y = event.getY() - height + statusBarHeight;
        focusView.setX(x);
        focusView.setY(y);
        focusView.startFocus();
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        try {
          focusAtPoint(event);
        } catch (Exception e) {
          LogUtils.logError("Exception:" + e.getMessage());
        }
      }
      return true;
    }
  };

  public CameraPreviewManager(Context context, AttributeSet attrs) {
    super(context, attrs);
    handler = new CameraHandler();
    statusBarHeight = DensityUtil.getStatusBarHeight(this.getContext());
    // Install a SurfaceHolder.Callback so we get notified when the
    // underlying surface is created and destroyed.
    surfaceHolder = this.getHolder();
    // These surface callbacks drive the camera lifecycle: the camera opens on creation, is
    // reconfigured on change and is released on destruction.
    surfaceHolder.addCallback(this);
    try {
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    } catch (Exception e) {
      LogUtils.logError("Exception:" + e.getMessage());
    }
    this.setOnTouchListener(touchListener);
  }

  public CameraPreviewManager(Context context) {
    this(context, null);
  }

  /**
   * 配置摄像头
   */
  public void configureCamera() {
    // Called on the main thread from message 5 and from surfaceChanged. Without a camera it
    // returns before installing the shake listener.
    if (surfaceHolder == null) {
      return;
    }
    if (camera == null) {
      return;
    }
    // An exception anywhere in this block, including a null size from the helper, skips the rest
    // of the setup. The shake listener below is still installed.
    try {
      Camera.Parameters cameraParam = camera.getParameters();
      Camera.Size size = CameraParamsHelper.getInstance()
          .getPreviewSize(cameraParam, this.getContext());
      LogUtils.logError("preview_size width:" + size.width + " height:" + size.height);
      previewWidth = size.width;
      previewHeight = size.height;
      // The picture size is matched to the preview size's ratio, so it depends on the preview size
      // chosen first.
      Camera.Size pictureSize = CameraParamsHelper.getInstance().getPictureSize(cameraParam, size);
      cameraParam.setPreviewSize(size.width, size.height);
      cameraParam.setPictureSize(pictureSize.width, pictureSize.height);
      setFocusMode(cameraParam);
      int pictureFormat = ImageFormat.JPEG;
      if (CameraParamsHelper.getInstance()
          .isPixelFormatSupported(cameraParam.getSupportedPictureFormats(), pictureFormat)) {
        cameraParam.setPictureFormat(pictureFormat);
        cameraParam.setJpegQuality(100);
      }
      camera.setParameters(cameraParam);
      camera.setPreviewDisplay(surfaceHolder);
      // A 90-degree display rotation suits a portrait layout. It does not rotate the frame bytes,
      // so yuvToBitmap rotates photos by the same angle.
      camera.setDisplayOrientation(90); // 设置角度 翻转摄像机
      // The delay is 0 ms when AppUtils.isEntityMode() returns true and 800 ms otherwise.
      MainThreadPoster.getInstance().postDelayed(CameraPreviewManager.this::startPreview,
          AppUtils.isEntityMode() ? 0 : 800);
      camera.setPreviewCallback(this);
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.logError("Exception:" + e.getMessage());
    }

    // Shake-driven autofocus is used unless isContinuousFocusSupported reports true. onStill can
    // fire on many samples in a row, but autoFocusWhenStill acts only in focusState 0.
    if (!CameraPreviewManager.this.isContinuousFocusSupported()) {
      ShakeDetector.getInstance().setShakeListener(new ShakeDetector.ShakeListener() {
        @Override
        public void onStill() {
          autoFocusWhenStill();
        }

        @Override
        public void onShake() {
          resetFocusOnMotion();
        }
      });
    }
  }
  /**
   * Runs from the delayed post, so the camera may have been replaced or released since
   * configureCamera. Errors are printed rather than thrown.
   */
  private void startPreview() {
    if (camera != null) {
      try {
        camera.startPreview();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * This empty hook runs after each configuration, from message 5 and from surfaceChanged.
   */
  public void onPreviewStarted() {
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {

    // An arriving frame shows the camera works, so any pending open retry is cancelled.
    handler.removeCallbacks(retryCameraTask);
    // Without a callback, neither the brightness check nor the photo runs, and a pending photo
    // request stays set until a callback is registered.
    if (cameraCallback == null) {
      return;
    }

    // 亮度检测（每秒一次）
    if (System.currentTimeMillis() - lastBrightnessCheckTime > 1000L) {
      lastBrightnessCheckTime = System.currentTimeMillis();
      boolean dark = ImageUtils.isDarkImage(data, previewWidth, previewHeight);
      cameraCallback.onBrightnessCallback(dark);
    }

    // 拍照处理
    if (takePhotoRequested) {
      // Clearing the flag first means only this frame is captured. Stopping the preview halts
      // further frames until resumePreview starts it again.
      takePhotoRequested = false;
      camera.stopPreview(); // 停止预览
      decodeFrameAsync(data);

      // 拍照后重置状态
      stopSensorAndReset();
    }
  }

  /**
   * 异步将预览帧转换为 Bitmap 并分发结果
   */
  @SuppressLint("CheckResult")
  private void decodeFrameAsync(byte[] data) {
    // Conversion runs on RxJava's io scheduler, and the Bitmap is delivered on the Android main
    // thread.
    io.reactivex.Observable.just(data)
        .map(d -> yuvToBitmap(data, d))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::deliverPhoto);
  }

  /**
   * 将 YUV 数据转换为 Bitmap 并进行旋转
   */
  private Bitmap yuvToBitmap(byte[] data, byte[] rawData) throws Exception {
    long start = System.currentTimeMillis();
    // The bytes are read as NV21, the default preview format, at previewWidth x previewHeight;
    // these must match the preview size configureCamera set.
    YuvImage image = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, os);
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The JPEG is compressed at quality 100 and decoded as RGB_565, which takes two bytes per
    // pixel. Example: a 1920x1080 frame needs about 4.1 MB instead of the 8.3 MB that ARGB_8888
    // would take.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    byte[] jpgData = os.toByteArray();
    Bitmap bitmap = BitmapFactory.decodeByteArray(jpgData, 0, jpgData.length, options);
    // The 90 degrees matches setDisplayOrientation(90) in configureCamera, so the photo has the
    // same orientation as the preview on screen.
    bitmap = ImageUtils.rotateBitmap(bitmap, 90); // 旋转

    try {
      os.close();
    } catch (IOException e) {
    }
    LogUtils.logError("take duration:" + (System.currentTimeMillis() - start));

    return bitmap;
  }

  /**
   * 回调分发
   */
  private void deliverPhoto(Bitmap bitmap) throws Exception {
    // The callback is checked again because it can be cleared while conversion runs.
    if (cameraCallback != null) {
      cameraCallback.onTakePhotoFinish(bitmap);
    }
  }

  /**
   * 设置对焦机制
   */
  private void setFocusMode(Camera.Parameters parameters) {
    // Uses continuous-picture focus when isContinuousFocusSupported is true and AUTO if it is
    // listed. Otherwise the current focus mode is kept.
    if (isContinuousFocusSupported()) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    } else {
      if (isAutoFocusSupported()) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
      }
    }
  }

  /**
   * 是否支持AUTO对焦 判断标准FOCUS_MODE_AUTO
   */
  private boolean isAutoFocusSupported() {
    // Returns true when there is no camera, so callers treat an absent camera as AUTO-capable.
    boolean isSupported = true;
    if (camera != null) {
      Camera.Parameters cameraParam = camera.getParameters();
      List<String> focusModes = cameraParam.getSupportedFocusModes();
      isSupported = CameraParamsHelper.getInstance()
          .isFocusModeSupported(focusModes, Camera.Parameters.FOCUS_MODE_AUTO);
    }
    return isSupported;
  }

  /**
   * 是否支持连续对焦 FOCUS_MODE_CONTINUOUS_PICTURE
   * 并且不支持手动对焦AUTO
   */
  private boolean isContinuousFocusSupported() {
    // Returns true only when continuous-picture focus is listed and AUTO is not, or when there is
    // no camera, or when reading the parameters throws. A device that lists both modes therefore
    // gets AUTO with shake-driven focus.
    boolean ret = true;
    if (camera != null) {
      try {
        Camera.Parameters cameraParam = camera.getParameters();
        List<String> focusModes = cameraParam.getSupportedFocusModes();
        boolean has_continuous = CameraParamsHelper.getInstance()
            .isFocusModeSupported(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        if (isAutoFocusSupported() || !has_continuous) {
          ret = false;
        }
      } catch (Exception e) {
        LogUtils.logError("Exception:" + e.getMessage());
      }
    }
    return ret;
  }

  /* Init the camera */
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    LogUtils.logError("==surfaceCreated==");
    // Set before opening so that the open thread keeps the camera it gets.
    surfaceAlive = true;
    this.initCamera();
  }

  private void initCamera() {
    LogUtils.logError("initCamera");
    lastBrightnessCheckTime = System.currentTimeMillis();
    // Opening runs off the UI thread; message 5 brings configuration back to it, even when opening
    // failed. The camera is kept only while the surface lives and no other open has set one.
    Thread t = new Thread() {
      @Override
      public void run() {
        // opened is null when every open attempt failed; message 5 is still sent.
        Camera opened = getCameraInstance();
        synchronized (CameraPreviewManager.this) {
          if (surfaceAlive && camera == null) {
            CameraPreviewManager.this.camera = opened;
          } else if (opened != null) {
            opened.release();
          }
        }
        CameraPreviewManager.this.handler.sendEmptyMessage(5);
      }
    };
    t.start();
  }

  /**
   * 在surface尺寸发生改变时激发，重新配置相机
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    // 如果相机不存在则直接返回
    if (camera == null) {
      return;
    }
    // 如果预览上下文不存在，则直接返回
    if (holder == null || holder.getSurface() == null) {
      return;
    }
    LogUtils.logError("surfaceChanged---------------");
    // 停止预览效果
    try {
      camera.stopPreview();
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.configureCamera();
    this.onPreviewStarted();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder arg0) {
    // Cleared before the release, so an open still under way releases its own camera instead of
    // storing it.
    surfaceAlive = false;
    this.releaseCamera();
  }

  /**
   * Shares the instance lock with the open thread in initCamera, so the camera field is not set
   * during a release. The preview callback is detached first, so onPreviewFrame gets no frames
   * from the released camera.
   */
  public synchronized void releaseCamera() {
    if (camera != null) {
      try {
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs on the open thread. Returns the first back-facing camera that opens, otherwise camera 0,
   * otherwise null. A failure outside openBackCamera's own catch, such as camera 0 failing to
   * open, is reported and schedules a retry.
   */
  private Camera getCameraInstance() {
    Camera c = null;
    try {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      int numberOfCameras = Camera.getNumberOfCameras();
      // Back-facing cameras are tried in turn until one opens.
      for (int i = 0; i < numberOfCameras && c == null; i++) {
        c = openBackCamera(c, cameraInfo, i);
      }
      //未打开后置摄像头时打开 0 号摄像头
      if (c == null) {
        c = Camera.open(0);
      }
    } catch (Exception e) {
      reportOpenError(e);
      scheduleCameraRetry();
    }
    return c; // returns null if camera is unavailable
  }

  /**
   * Called on the open thread, but it posts to the main-thread handler. A retry is scheduled only
   * while the count is 10 or less, so at most 11 run, each 50 ms after its failure. An earlier
   * pending retry is replaced rather than stacked.
   */
  private void scheduleCameraRetry() {
    if(CameraPreviewManager.this.retryCount.get()>10){
      return;
    }
    if (CameraPreviewManager.this.retryCameraTask != null) {
      CameraPreviewManager.this.handler.removeCallbacks(CameraPreviewManager.this.retryCameraTask);
    }

    CameraPreviewManager.this.retryCameraTask = CameraPreviewManager.this::initCamera;
    CameraPreviewManager.this.handler.postDelayed(CameraPreviewManager.this.retryCameraTask, 50);
    CameraPreviewManager.this.retryCount.addAndGet(1);
  }

  /**
   * Opens camera i only if it faces back. On a failed open, the error is reported and c is
   * returned unchanged; the calling loop only reaches here while c is null.
   */
  private Camera openBackCamera(Camera c, Camera.CameraInfo cameraInfo, int i) {
    Camera.getCameraInfo(i, cameraInfo);
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
      try {
        c = Camera.open(i);
      } catch (RuntimeException e) {
        reportOpenError(e);
      }
    }
    return c;
  }

  /**
   * Records the failure as an ERROR tracker event that carries the exception message as its
   * reason.
   */
  private void reportOpenError(Exception e) {
    Map map = new HashMap<>();
    map.put("action", "open_camera_error");
    map.put("reason", "摄像头打开失败:" + e.getMessage());
    Tracker.getInstance().logWithExtra(map, "ERROR", "open_camera_error");
  }

  /**
   * Restarts the preview after a photo, because onPreviewFrame stopped it. The existing
   * configuration is kept.
   */
  public void resumePreview() {
    if (camera != null) {
      camera.startPreview();
    }
  }

  /**
   * Ignored when there is no camera. The capture happens on the next preview frame that reaches
   * onPreviewFrame.
   */
  public void requestTakePhoto() {
    if (camera != null) {
      takePhotoRequested = true;
    }
  }

  public void setCameraListener(CameraCallback cameraCallback) {
    this.cameraCallback = cameraCallback;
  }

  /**
   * Called by the camera after autoFocus, and by message 1 with success false when the 6-second
   * timeout fires. In continuous mode a tap has switched the camera to AUTO, so focus is cancelled
   * and the continuous mode is restored.
   */
  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    try {
      if (isContinuousFocusSupported()) {
        if (camera != null) {
          camera.cancelAutoFocus();
          Camera.Parameters parameters = camera.getParameters();
          setFocusMode(parameters);
          camera.setParameters(parameters);
        }

        LogUtils.logInfo("CameraPreview", "onAutoFocus: ========" + success);
      } else {
        // Removing the timeout stops it from reporting a second, false result for the same
        // attempt.
        handler.removeMessages(1);
        if (success) {
          //聚焦成功
          focusState = 2;
        } else {
          focusState = 3;
          // A failed focus returns to idle after one second, which lets stillness trigger another
          // attempt.
          handler.sendEmptyMessageDelayed(2, 1000);
        }
        LogUtils.logDebug("对焦++++++++++" + success);
      }
    } catch (Exception e) {
      LogUtils.logError("Exception:" + e.getMessage());
    }
  }

  /**
   * Measures to exactly the sizes in the specs whatever their mode, so the surface fills the space
   * offered; an UNSPECIFIED spec can give a size of 0.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    measuredWidth = w;
    measuredHeight = h;
    super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
  }

  private int measuredWidth = 0;
  private int measuredHeight = 0;

  /**
   * 手动对焦
   */
  public void focusAtPoint(MotionEvent event) {
    if (camera == null) {
      return;
    }
    try {
      camera.cancelAutoFocus();
    } catch (Exception e) {
      LogUtils.logError("Exception:" + e.getMessage());
    }
    int[] location = new int[2];
    // The parent must be a ViewGroup, because its on-screen bounds limit the focus rectangles.
    ViewGroup parent = (ViewGroup) getParent();
    parent.getLocationOnScreen(location);
    // ImageUtils.getFocusRect builds both rectangles from the FocusView size, the raw screen touch
    // point and the parent's on-screen bounds. It uses a scale of 1 for focus and 1.5 for
    // metering.
    Rect correctFocusRect = ImageUtils
        .getFocusRect(focusView.getWidth(), focusView.getHeight(), 1, event.getRawX(),
            event.getRawY(), location[0],
            location[0] + parent.getWidth(), location[1], location[1] + parent.getHeight());
    Rect correctMeteringRect = ImageUtils
        .getFocusRect(focusView.getWidth(), focusView.getHeight(), 1.5f, event.getRawX(),
            event.getRawY(), location[0],
            location[0] + parent.getWidth(), location[1], location[1] + parent.getHeight());

    Camera.Parameters parameters = camera.getParameters();
    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    if (parameters.getMaxNumFocusAreas() > 0) {
      List<Camera.Area> focusAreas = new ArrayList<>();
      // 1000 is the highest Camera.Area weight; with a single area, the weight only needs to be
      // valid.
      focusAreas.add(new Camera.Area(correctFocusRect, 1000));
      parameters.setFocusAreas(focusAreas);
    }
    if (parameters.getMaxNumMeteringAreas() > 0) {
      List<Camera.Area> meteringAreas = new ArrayList<>();
      meteringAreas.add(new Camera.Area(correctMeteringRect, 1000));
      parameters.setMeteringAreas(meteringAreas);
    }
    // Drops a pending reset from an earlier failure, so it cannot cut short the one-second wait
    // after this attempt fails.
    handler.removeMessages(2);
    try {
      camera.setParameters(parameters);
      camera.autoFocus(this);
      focusState = 1;
      // If the camera never reports back, message 1 ends the attempt as a failure after 6 seconds.
      handler.sendEmptyMessageDelayed(1, 6000);
    } catch (Exception e) {
      LogUtils.logError("Exception:" + e.getMessage());
    }
  }

  /**
   * 设置对焦动画ui
   */
  public void setFocusView(FocusView focusView) {
    this.focusView = focusView;
  }

  /**
   * 将对焦框移到屏幕中央并播放对焦动画
   */
  private void centerFocusView() {
    // Centres the FocusView on the screen, not on this view, and plays the focus animation.
    if (focusView != null) {
      try {
        float sx = (DensityUtil.getScreenWidth(getContext()) - focusView.getWidth()) / 2.0F;
        float sy = DensityUtil.getScreenHeight(getContext()) / 2.0F - focusView.getHeight() / 2.0F;
        focusView.setX(sx);
        focusView.setY(sy);
        focusView.startFocus();
      } catch (Exception e) {
        LogUtils.logError("Exception:" + e.getMessage());
      }
    }
  }

  /**
   * Called from ShakeDetector onStill. It acts only from idle, so repeated stillness reports
   * during a focus or after a success are ignored. Clearing the areas lets the camera choose where
   * to focus instead of reusing the last tap region.
   */
  public void autoFocusWhenStill() {
    try {
      if (focusState == 0) {
        focusState = 1;
        setFocusAreasAndMeteringAreasNull();
        if (camera != null) {
          camera.cancelAutoFocus();
          camera.autoFocus(this);
        }
        centerFocusView();
        handler.sendEmptyMessageDelayed(1, 6000);
      }
    } catch (Exception e) {
      LogUtils.logError("Exception:" + e.getMessage());
    }
  }

  /**
   * Cancels focus when the device moves and returns to idle, so the next still sample starts a
   * fresh autofocus even after a success.
   */
  private void resetFocusOnMotion() {
    try {
      if (camera != null) {
        camera.cancelAutoFocus();
      }
    } catch (Exception e) {
      LogUtils.logError("Exception:" + e.getMessage());
    }
    focusState = 0;
  }

  /**
   * Shake listening starts 500 ms later unless stopSensorAndReset removes the message first.
   */
  public void scheduleSensorStart() {
    handler.sendEmptyMessageDelayed(4, 500);
  }

  /**
   * 拍照后重置状态
   */
  public void stopSensorAndReset() {
    ShakeDetector.getInstance().stopListening();
    focusState = 0;
    handler.removeMessages(4);
  }

  /**
   * Clears handler messages and detaches this view from the shared ShakeDetector through
   * AsyncTaskRunner, and stops the focus animation directly. The camera itself is released by
   * surfaceDestroyed or releaseCamera.
   */
  public void releaseResources() {
    AsyncTaskRunner.getInstance().execute(CameraPreviewManager.this::clearCallbacks);
    if(focusView != null){
      focusView.stopFocus();
    }
  }

  private void clearCallbacks() {
    handler.removeMessages(1);
    handler.removeMessages(2);
    handler.removeMessages(4);
    handler.removeMessages(5);
    ShakeDetector.getInstance().stopListening();
    // The singleton outlives this view, so a listener left in place would keep calling into it.
    ShakeDetector.getInstance().setShakeListener(null);
    ShakeDetector.getInstance().setObserver(null);
  }

  /**
   * Passing null lets the camera choose focus and metering areas again. When camera is null, the
   * exception this raises is caught below.
   */
  public void setFocusAreasAndMeteringAreasNull() {
    try {
      Camera.Parameters parameters = camera.getParameters();
      if (parameters.getMaxNumFocusAreas() > 0) {
        parameters.setFocusAreas(null);
      }
      if (parameters.getMaxNumMeteringAreas() > 0) {
        parameters.setMeteringAreas(null);
      }
      camera.setParameters(parameters);
    } catch (Exception e) {
      LogUtils.logError("Exception:" + e.getMessage());
    }
  }
}
