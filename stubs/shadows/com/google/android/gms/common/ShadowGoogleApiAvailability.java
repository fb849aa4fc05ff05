/* Stands in for the Google Play services app on the simulated device, which GoogleApiAvailability asks whether it is
   installed: a Robolectric shadow (for tests that name it with instrumentedPackages "com.google.android.gms.common").
   Play services count as available when the package com.google.android.gms is installed and enabled on the device
   (a test installs it with Robolectric's package manager); the signature check against Google's signing certificate
   is what a simulated device cannot pass, so it is the part left out. Missing: SERVICE_MISSING; disabled:
   SERVICE_DISABLED. */
package shadows.com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

  @Implementation
  protected int isGooglePlayServicesAvailable(Context context) {
    return isGooglePlayServicesAvailable(context, 0);
  }

  @Implementation
  protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.gms", 0);
      return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
    } catch (PackageManager.NameNotFoundException e) {
      return ConnectionResult.SERVICE_MISSING;
    }
  }
}
