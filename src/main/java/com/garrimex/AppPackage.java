/*
 * The app's own React Native package: the native modules and view managers that JavaScript calls.
 */
package com.garrimex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.privatia.custompackage.efr.liveness.MFLBridge;
import com.privatia.custompackage.efr.liveness.view.MFLViewManager;
import com.privatia.custompackage.klip.KlipSdkModule;

import java.util.ArrayList;
import java.util.List;

/**
 * MainApplication's host returns this package alone, so its three modules and one view manager are
 * all the native code it exposes to JavaScript.
 */
public class AppPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call builds a fresh list and fresh module instances, each bound to the context React
    // Native passes in.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new KoreBotSdkModule(reactContext));
    modules.add(new KlipSdkModule(reactContext));
    modules.add(new MFLBridge(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> managers = new ArrayList<>();
    // MFLViewManager is constructed without the context, unlike the modules above.
    managers.add(new MFLViewManager());
    return managers;
  }
}
