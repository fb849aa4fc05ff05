/* Stand-in for React Native's host: makes the React context once, with the native modules and view managers of the
   app's packages, as React Native's instance manager does when the app comes up. No JavaScript runs here. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactApplicationContext reactContext;
  private final List<NativeModule> nativeModules = new ArrayList<>();
  private final List<ViewManager> viewManagers = new ArrayList<>();

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  public synchronized ReactApplicationContext getReactContext() {
    if (reactContext == null) {
      reactContext = new ReactApplicationContext(application);
      for (ReactPackage reactPackage : getPackages()) {
        nativeModules.addAll(reactPackage.createNativeModules(reactContext));
        viewManagers.addAll(reactPackage.createViewManagers(reactContext));
      }
    }
    return reactContext;
  }

  public List<NativeModule> getNativeModules() {
    getReactContext();
    return nativeModules;
  }

  public List<ViewManager> getViewManagers() {
    getReactContext();
    return viewManagers;
  }
}
