/*
 * The screen's measures in pixels: one density-independent pixel (dp1, set once AppControl has made this) and the
 * screen height.
 */
package kore.botssdk.view.viewUtils;

import android.util.DisplayMetrics;

public class DimensionUtil {
  public static float dp1;
  public final float screenHeight;

  public DimensionUtil(DisplayMetrics metrics) {
    dp1 = metrics.density;
    screenHeight = metrics.heightPixels;
  }
}
