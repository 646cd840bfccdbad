// Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan.autosize), a library no registry serves.
// autoConvertDensityOfGlobal scales the given resources' density so that the screen width equals the
// design width the app declares in its manifest meta-data design_width_in_dp; without it, nothing changes.
package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private static int designWidthInDp = -1;

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        // Only the design width is read here. The library can also scale by design_height_in_dp,
        // which this stub never reads.
        int designWidth = designWidthInDp();
        if (designWidth <= 0) {
            return;
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = (float) system.widthPixels / designWidth;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * (system.scaledDensity / system.density);
        resources.getConfiguration().densityDpi = metrics.densityDpi;
    }

    private static synchronized int designWidthInDp() {
        if (designWidthInDp < 0) {
            designWidthInDp = 0;
            try {
                // The library reads the manifest of the running application, which it finds this way.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    designWidthInDp = info.metaData.getInt("design_width_in_dp");
                }
            } catch (Exception ignored) {
                // no application or no meta-data: densities stay as the system set them
            }
        }
        return designWidthInDp;
    }
}
