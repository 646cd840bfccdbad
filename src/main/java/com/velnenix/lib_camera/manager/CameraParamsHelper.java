/*
 * Chooses camera preview and picture sizes and checks focus-mode and pixel-format support for the
 * legacy android.hardware.Camera API. Both size paths sort the supported sizes by width,
 * ascending, and then call findBestSize. findBestSize compares each size's height/width ratio with
 * a target ratio, allowing a tolerance of 0.1; findClosestRatioSize supplies the nearest-ratio
 * size when no size passes. The preview path uses the screen as its target and keeps discarding
 * candidates smaller than 1280x720. The picture path uses the chosen preview size as its target.
 * getInstance hands out one shared instance, which holds no other state.
 */
package com.velnenix.lib_camera.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import com.velnenix.utils.DensityUtil;

import java.util.Collections;
import java.util.List;

public class CameraParamsHelper {

    private static CameraParamsHelper instance;


    private CameraParamsHelper() {
    }

    /**
     * Creates the single instance on the first call and returns the same object on later calls.
     */
    public static CameraParamsHelper getInstance() {
        if (instance == null) {
            instance = new CameraParamsHelper();
        }
        return instance;
    }

    /**
     * Scans linearly with String.equals and returns true at the first match. The result is logged
     * under the JCameraView tag either way. The list must be non-null.
     */
    public boolean isFocusModeSupported(List<String> list, String focusMode) {
        boolean ret = false;
        for (int i = 0; i < list.size(); i++) {
            if (focusMode.equals(list.get(i))) {
                ret = true;
                Log.i("JCameraView", "FocusMode supported " + focusMode);
                break;
            }
        }
        if (!ret) {
            Log.i("JCameraView", "FocusMode not supported " + focusMode);
        }
        return ret;
    }

    /**
     * list.get(i) is unboxed for the == test, so formats are compared by numeric value rather than
     * by Integer identity.
     */
    public boolean isPixelFormatSupported(List<Integer> list, int pixelFormat) {
        boolean ret = false;
        for (int i = 0; i < list.size(); i++) {
            if (pixelFormat == list.get(i)) {
                ret = true;
                Log.i("JCameraView", "Formats supported " + pixelFormat);
                break;
            }
        }
        if (!ret) {
            Log.i("JCameraView", "Formats not supported " + pixelFormat);
        }
        return ret;
    }

    /**
     * Returns null when either argument is null or no sizes are listed, and returns the only size
     * when just one exists. Passing Double.MAX_VALUE sends every ratio-matching size to
     * findBestSize's closest-ratio branch, because no float difference reaches that bound.
     * Example: a 1920x1080 preview gives a target of 1080/1920 = 0.5625. A 4000x3000 size (ratio
     * 0.75) is filtered out, and among exact 16:9 sizes the widest wins, since ties use <= and the
     * list runs from narrow to wide.
     */
    public Camera.Size getPictureSize(Camera.Parameters camPara, Camera.Size prevSize) {
        if (prevSize == null || camPara == null) {
            return null;
        }
        List<Camera.Size> list = camPara.getSupportedPictureSizes();
        if (list.size() <= 0)
            return null;
        else if (list.size() == 1)
            return list.get(0);
        Point previewPoint = new Point();
        previewPoint.x = prevSize.width;
        previewPoint.y = prevSize.height;
        Collections.sort(list, (first, second) -> compareForPictureSizes(first, second));

        return findBestSize(list, previewPoint, Double.MAX_VALUE);
    }

    /**
     * Orders by width only, so sizes of equal width compare as equal. Collections.sort is stable
     * and keeps their original relative order.
     */
    private static int compareForPictureSizes(Camera.Size first, Camera.Size second) {
        if (first.width == second.width) {
            return 0;
        } else if (first.width > second.width) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 获取预览尺寸。取合适的尺寸
     * <p>
     * 如果合适的尺寸小于720P则会继续搜索
     */
    public Camera.Size getPreviewSize(Camera.Parameters camPara, Context context) {
        List<Camera.Size> list = camPara.getSupportedPreviewSizes();
        if (list == null || list.size() <= 0) {
            return null;
        }
        if (list.size() == 1) {
            return list.get(0);
        }

        Collections.sort(list, (first, second) -> compareForPreviewSizes(first, second));

        return selectPreviewSize(list, context);
    }

    /**
     * Uses the same width-only ascending order as compareForPictureSizes.
     */
    private static int compareForPreviewSizes(Camera.Size first, Camera.Size second) {
        if (first.width == second.width) {
            return 0;
        } else if (first.width > second.width) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * The context must be an Activity, because it is cast for the screen size.
     */
    private Camera.Size selectPreviewSize(List<Camera.Size> outputSizes, Context context) {

        Camera.Size size = null;
        if (outputSizes.size() == 1) {
            size = outputSizes.get(0);
        } else {
            Point point = getScreenPoint((Activity) context);
            // Double.MIN_VALUE tells findBestSize to run in preview mode, which enables the stop
            // on an exact screen match. Example: for a 1080x1920 screen and the sizes 640x480,
            // 1280x720 and 1920x1080, 640x480 fails the ratio filter. 1280x720 then becomes the
            // best size, and 1920x1080 matches the screen exactly and ends the search.
            size = findBestSize(outputSizes, point, Double.MIN_VALUE);
            int index = outputSizes.indexOf(size);
            if (size.height < 720 || size.width < 1280) {
                // Removes the rejected size from the caller's list and searches again. The
                // recursion ends when a size of at least 1280x720 is found, or when one size is
                // left; that last size is returned even if it is smaller.
                outputSizes.remove(index);
                size = selectPreviewSize(outputSizes, context);
            }
        }
        return size;
    }

    private Point getScreenPoint(Activity context) {
        Point point = new Point();

        point.x = DensityUtil.getScreenWidth(context);
        point.y = DensityUtil.getScreenHeight(context);

        return point;
    }

    private Camera.Size findBestSize(List<Camera.Size> previewSizes, Point screenResolution,
                                     double maxPictureSize) {

        double defaultDistance = Double.MAX_VALUE;
        Camera.Size bestSize = null;
        float last = 0;
        final double ASPECT_TOLERANCE = 0.1;
        // The short side counts as width and the long side as height whatever the orientation.
        // This keeps the target ratio at or below 1, comparable with camera sizes' height/width.
        int screenWidth = Math.min(screenResolution.x, screenResolution.y);
        int screenHeight = Math.max(screenResolution.x, screenResolution.y);
        double targetRatio = (double) screenWidth / screenHeight;

        for (Camera.Size size : previewSizes) {
            // Equality with MIN_VALUE acts as the preview-mode flag. Picture mode passes MAX_VALUE
            // and never takes this branch.
            if (maxPictureSize == Double.MIN_VALUE) {
                // 遇到与屏幕尺寸完全一致的尺寸时停止搜索
                if (size.width == screenHeight && size.height == screenWidth) {
                    bestSize = size;
                    break;
                }
            }
            double ratio = size.height / (double) size.width;

            if (Math.abs(targetRatio - ratio) > ASPECT_TOLERANCE) {
                continue;
            }
            // This is the gap between the size's short side and the screen's short side. In
            // preview mode any positive gap passes the next test, because MIN_VALUE is the
            // smallest positive double; only a gap of zero falls to the else branch. In picture
            // mode no gap reaches MAX_VALUE.
            float diffFormScreenWidth = Math.abs(size.height - screenWidth);

            // Here a size wins when none has won yet, or when its difference from screen width is
            // below that of the previous matching size.
            if (diffFormScreenWidth >= maxPictureSize) {
                if (bestSize == null || diffFormScreenWidth < last) {
                    bestSize = size;
                }
                last = diffFormScreenWidth;
            } else {
                // Ties go to the later, wider size. defaultDistance holds the smallest ratio gap
                // accepted so far.
                if (Math.abs(ratio - targetRatio) <= defaultDistance) {
                    defaultDistance = Math.abs(targetRatio - ratio);
                    bestSize = size;
                }
            }
        }
        return findClosestRatioSize(previewSizes, bestSize, targetRatio);
    }

    private Camera.Size findClosestRatioSize(List<Camera.Size> previewSizes, Camera.Size bestSize,
                                             double targetRatio) {
        // When no size passed the ratio filter, the size with the closest height/width ratio is
        // taken.
        if (bestSize == null) {
            double minDistance = Double.MAX_VALUE;
            for (Camera.Size size : previewSizes) {
                double ratio = ((double) size.height / (double) size.width) - targetRatio;
                if (Math.abs(ratio) < minDistance) {
                    minDistance = Math.abs(ratio);
                    bestSize = size;
                }
            }
        }
        // previewSizes.get(0) is the fallback when no ratio distance was smaller than the starting
        // maximum.
        return bestSize == null ? previewSizes.get(0) : bestSize;
    }

}
