/*
 * The bot SDK's shared state: the screen's measures (DimensionUtil), made once.
 */
package kore.botssdk.application;

import android.content.Context;
import android.content.res.Resources;

import kore.botssdk.view.viewUtils.DimensionUtil;

public class AppControl {
  private static AppControl instance;
  private DimensionUtil dimensionUtil;

  public static synchronized AppControl getInstance() {
    if (instance == null) {
      instance = new AppControl();
    }
    return instance;
  }

  /** The same instance: the screen's measures need no context. */
  public static AppControl getInstance(Context context) {
    return getInstance();
  }

  public synchronized DimensionUtil getDimensionUtil() {
    if (dimensionUtil == null) {
      dimensionUtil = new DimensionUtil(Resources.getSystem().getDisplayMetrics());
    }
    return dimensionUtil;
  }
}
