/*
 * Checks MainApplication's wiring under Robolectric. Setting up MainActivity must make it the
 * React context's current activity, and a module from the app's packages must answer a call routed
 * through HostConsole.
 */
package com.garrimex;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.HostConsole;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  @Test
  public void startGivesTheModulesTheLauncherActivity() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    // setup() runs the activity through its start lifecycle, after which the host's React context
    // must report it as current.
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    assertSame(main, host.getReactContext().getCurrentActivity());
  }

  @Test
  public void aModuleOfTheAppsPackagesAnswersThroughTheHost() throws Exception {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    HostConsole console = new HostConsole(new PrintStream(buffer, true));
    console.start();
    // Arguments 3 and 4 are resolved to 12, printed as a resolved line.
    console.execute("KoreBotSdk.multiply 3 4");
    assertTrue(buffer.toString(), buffer.toString().contains("KoreBotSdk.multiply resolved 12"));
  }
}
