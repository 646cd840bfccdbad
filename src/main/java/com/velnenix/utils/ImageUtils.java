/*
 * Shrinks, rotates and saves JPEG images in the app's image directory, and adds camera helpers for
 * focus areas and darkness checks. compressImage is the main path: it reads the EXIF orientation,
 * probes the image bounds, and decodes a subsampled bitmap. scaleBitmap then brings both sides
 * within maxSize, and rotateAndSave or saveBitmap writes the result under a random name. maxSize
 * and quality are mutable statics shared by every call, so changing them affects all later
 * compressions.
 */
package com.velnenix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

  /**
   * 图片最大的宽高
   */
  public static float maxSize = 1280;
  /**
   * 图片质量，0-1
   */
  public static float quality = 0.90f;

  /**
   * 设置图片最大尺寸，单位px
   *
   * @param size 新的尺寸值
   */
  public static void setMaxSize(int size) {
    // Non-positive sizes are ignored, which keeps the divisions by getMaxSize positive.
    if (size <= 0) return;
    maxSize = size;
  }

  /**
   * 设置图片质量
   *
   * @param q 取值1-0
   */
  public static void setQuality(float q) {
    // Only non-positive values are rejected; no upper bound is checked here.
    if (q <= 0) return;
    quality = q;
  }

  public static float getMaxSize() {
    return maxSize;
  }

  public static int getQualityPercent() {
    return (int) (quality * 100);
  }

  /**
   * 压缩图片，图片尺寸大于最大尺寸的压缩并缩放
   *
   * @param imgPath 图片路径
   * @return 压缩后的图片路径
   */
  public static String compressImage(String imgPath) {
    if (!FileUtils.fileExists(imgPath)) {
      return null;
    }
    try {
      //判断是否需要旋转
      int deg = getExifRotation(imgPath);
      BitmapFactory.Options option = new BitmapFactory.Options();
      option.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imgPath, option);
      int bitmapHeight = option.outHeight;
      int bitmapWidth = option.outWidth;
      //缩放
      int h_sc = (int) Math.floor(bitmapHeight * 1F / getMaxSize());
      int w_sc = (int) Math.floor(bitmapWidth * 1F / getMaxSize());
      option.inSampleSize = Math.max(h_sc, w_sc);
      option.inJustDecodeBounds = false;
      Bitmap bitmap = scaleBitmap(BitmapFactory.decodeFile(imgPath, option));
      //旋转
      if (deg > 0) {
        return rotateAndSave(bitmap, deg);
      }
      return saveBitmap(bitmap, FileUtils.randomImageName()).getPath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 按照原图片的宽高比缩放图片
   */
  public static Bitmap scaleBitmap(Bitmap srcBitmap) {
    float w_sc = srcBitmap.getWidth() / getMaxSize();
    float h_sc = srcBitmap.getHeight() / getMaxSize();
    // The larger ratio decides, so the longer side lands on maxSize and the aspect ratio is kept;
    // if both sides already fit, the source bitmap itself is returned.
    float sc = Math.max(w_sc, h_sc);
    if (sc < 1) {
      return srcBitmap;
    }
    Matrix matrix = new Matrix();
    matrix.setScale(1 / sc, 1 / sc);
    return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix,
        true);
  }

  /**
   * 保存bitmap到图片
   */
  public static File saveBitmap(Bitmap bitmap, String file) {
    String saveDir = FileUtils.getImgDir();
    File f = new File(saveDir, file);
    try {
      // The File is returned even if writing threw, and failures are only written to the debug
      // log.
      boolean result = f.createNewFile();
      LogUtils.logError("create result:" + result);
      FileOutputStream fOut = new FileOutputStream(f);
      bitmap.compress(Bitmap.CompressFormat.JPEG, getQualityPercent(), fOut);
      fOut.flush();
      fOut.close();
    } catch (Exception e) {
      LogUtils.logError("save bitmap fail:" + e.getMessage());
    }
    return f;
  }

  /**
   * 判断图片需要旋转的方向
   *
   * @param path 文件路径
   * @return 0/90/180/270
   */
  public static int getExifRotation(String path) {
    // Normal, flipped or missing orientation (defaults to normal) and read errors all give 0.
    int exifRotation = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      int layoutMethod = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (layoutMethod) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          exifRotation = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          exifRotation = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          exifRotation = 270;
        default:
          break;
      }
    } catch (IOException e) {
      Log.e("Exception", e.getMessage());
    }
    return exifRotation;
  }

  /**
   * 旋转图片
   */
  public static String rotateAndSave(Bitmap bitmap, int degrees) {
    Matrix matrix = new Matrix();
    matrix.setRotate(degrees);
    Bitmap newBitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    String saveName = saveBitmap(newBitmap, FileUtils.randomImageName()).getPath();
    bitmap.recycle();
    return saveName;
  }

  /**
   * Unlike rotateAndSave, this returns the rotated bitmap unsaved and recycles the input only when
   * createBitmap produced a new object.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
    Matrix matrix = new Matrix();
    matrix.setRotate(degrees);
    Bitmap newBitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    if (bitmap != newBitmap) {
      bitmap.recycle();
    }
    return newBitmap;
  }

  /**
   * 根据触摸的点获取聚焦的rect
   */
  public static Rect getFocusRect(int focusAreaSize, int focusAreaHeight, float touchRatio,
      float touchX, float touchY, int targetMinX, int targetMaxX, int targetMinY, int targetMaxY) {
    // Maps a touch point into a -1000..1000 space centred on the target area. Example: a target
    // from 0 to 1000 gives centre 500 and lengthRatio 0.5. With focusAreaSize 100 and touchRatio
    // 1, a touch at x=500 gives left = (500-50-500)/0.5 = -100 and right = -100 + 100/0.5 = 100.
    // Each edge is clamped.
    int previewAreaSize = (int) (focusAreaSize * touchRatio);
    int previewAreaSizeY = (int) (focusAreaHeight * touchRatio);
    int previewCenterX = (targetMinX + targetMaxX) / 2;
    int previewCenterY = (targetMinY + targetMaxY) / 2;
    double lengthRatio = ((double) targetMaxX - targetMinX) / 2000D;
    double widthRatio = ((double) targetMaxY - targetMinY) / 2000D;
    int left =
        clamp((int) ((touchX - previewAreaSize / 2 - previewCenterX) / lengthRatio), -1000, 1000);
    int top =
        clamp((int) ((touchY - previewAreaSizeY / 2 - previewCenterY) / widthRatio), -1000, 1000);
    int right = clamp((int) (left + previewAreaSize / lengthRatio), -1000, 1000);
    int bottom = clamp((int) (top + previewAreaSizeY / widthRatio), -1000, 1000);
    return new Rect(left, top, right, bottom);
  }

  /**
   * 根据图片的像素信息判断是否是暗光
   */
  public static boolean isDarkImage(byte[] data, int width, int height) {
    int length = width * height;
    if (data.length < length) {
      length = data.length;
    }
    // Samples about every height/100 bytes (at least every byte) of the first width*height bytes
    // and compares the scaled mean to 70 on a 0-255 scale; & 0xFF reads each signed byte as
    // unsigned.
    float step = Math.max(1f, height / 100f);
    int sum = 0;
    for (int i = 0; i < length; i = (int) (i + step)) {
      sum = sum + (data[i] & 0xFF);
    }
    return (int) (sum * step / length) < 70;
  }

  /**
   * 容错处理
   */
  public static int clamp(int x, int min, int max) {
    if (x > max) {
      return max;
    }
    if (x < min) {
      return min;
    }
    return x;
  }
}
