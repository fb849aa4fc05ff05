/* Stand-in for React Native's bridge: the app's context as React Native sees it. It knows the current activity,
   hands activity results to the registered listeners, and gives JavaScript modules (the event emitter) as proxies
   whose calls go to the JavaScript side that the host set (the host console prints them). */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  /** The JavaScript side: receives each call that native code makes on a JavaScript module. */
  public interface JavaScriptSide {
    void call(String module, String method, Object[] args);
  }

  private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private Activity currentActivity;
  private JavaScriptSide javaScriptSide;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public boolean hasCurrentActivity() {
    return currentActivity != null;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onHostDestroy(Activity activity) {
    if (currentActivity == activity) {
      currentActivity = null;
    }
  }

  public void setJavaScriptSide(JavaScriptSide side) {
    javaScriptSide = side;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.remove(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onNewIntent(intent);
    }
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
    return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
        new Class<?>[] {moduleInterface}, (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
          }
          if (javaScriptSide != null) {
            javaScriptSide.call(moduleInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
          }
          return null;
        }));
  }
}
