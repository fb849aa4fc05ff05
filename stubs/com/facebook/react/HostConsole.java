/* The host console: plays React Native's JavaScript side, which is not in this repo and cannot run here.
   Inside Robolectric it starts the app (its Application and launcher activity), takes the native modules and view
   managers from the app's ReactNativeHost, then reads lines from a file (or standard input for "-"):
     Module.method arg ...    calls that @ReactMethod; each argument is JSON (a Promise or Callback is made here)
     ViewName.create tag      makes a view with that React tag through its view manager, in the main activity
     wait ms                  lets the app run for that long (main looper, background work, started activities)
     serve name Class         starts a stand-in server (a class with a public String start() that gives its URL);
                              "$name" in later lines is that URL, and "name.method arg ..." calls a public method on it
     type id "text"           types the text into the view with that id (its resource name) on the screen in front:
                              the newest shown dialog, else the newest started activity, else the main activity
     click id [position]      clicks that view (in a list: the item at that position)
     read id                  prints that view's layout direction and its texts (in a list: each item's, a line each)
   and prints each promise result, callback call and device event, and the activities that the app starts. */
package com.facebook.react;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostConsole {
  private static final long QUIET_MS = 300;
  private static final long SETTLE_MS = 15000;

  private final PrintStream out;
  private final Map<String, Object> served = new LinkedHashMap<>();
  private final Map<String, String> urls = new LinkedHashMap<>();
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
  private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
  private final Map<Activity, Integer> requestCodes = new LinkedHashMap<>();
  private Application application;
  private Activity mainActivity;
  private ReactApplicationContext reactContext;
  private long lastOutput;
  private int pending;

  public HostConsole() {
    this(System.out);
  }

  /** For tests: a console that prints to the given stream. */
  public HostConsole(PrintStream out) {
    this.out = out;
  }

  public static void main(String[] args) {
    System.setProperty("console.input", args.length > 0 ? args[0] : "-");
    Result result = new JUnitCore().run(Request.method(Run.class, "run"));
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** The console's run inside Robolectric, on the file or standard input that main was given. */
  @RunWith(RobolectricTestRunner.class)
  public static class Run {
    @Test
    public void run() throws Exception {
      String input = System.getProperty("console.input", "-");
      HostConsole console = new HostConsole();
      console.start();
      try (BufferedReader reader = new BufferedReader(
          "-".equals(input) ? new InputStreamReader(System.in) : new FileReader(input))) {
        for (String line; (line = reader.readLine()) != null; ) {
          console.execute(line.trim());
        }
      }
    }
  }

  public Activity getMainActivity() {
    return mainActivity;
  }

  /** The activities that the app started and that have not finished yet. */
  public List<Activity> getStartedActivities() {
    List<Activity> activities = new ArrayList<>();
    started.forEach(controller -> activities.add(controller.get()));
    return activities;
  }

  /** Brings the app up as Android and React Native do: Application, launcher activity, React context and modules. */
  public void start() throws Exception {
    application = RuntimeEnvironment.getApplication();
    // Android's installer grants the manifest's permissions (the console's user accepts the run-time prompts too);
    // Robolectric leaves that out.
    String[] requested = application.getPackageManager()
        .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    shadowOf(application).grantPermissions(requested == null ? new String[0] : requested);
    // Android creates the manifest's content providers (androidx.startup's among them) as the app starts.
    ProviderInfo[] providers = application.getPackageManager()
        .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
    for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
      Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
    }
    ReactNativeHost host = ((ReactApplication) application).getReactNativeHost();
    reactContext = host.getReactContext();
    reactContext.setJavaScriptSide((module, method, args) -> print("event " + module + "." + method + " " + describe(args)));
    Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    mainActivity = Robolectric.buildActivity(launcher, launch).setup().get();
    shadowOf(application).clearNextStartedActivities();
    for (NativeModule module : host.getNativeModules()) {
      modules.put(module.getName(), module);
    }
    for (ViewManager manager : host.getViewManagers()) {
      viewManagers.put(manager.getName(), manager);
    }
    print("started " + application.getClass().getName() + " and " + launcher.getName());
    print("modules " + modules.keySet() + ", views " + viewManagers.keySet());
  }

  public void execute(String line) throws Exception {
    if (line.isEmpty() || line.startsWith("#")) {
      return;
    }
    print("> " + line);
    for (Map.Entry<String, String> url : urls.entrySet()) {
      line = line.replace("$" + url.getKey(), url.getValue());
    }
    int space = line.indexOf(' ');
    String target = space < 0 ? line : line.substring(0, space);
    String rest = space < 0 ? "" : line.substring(space + 1);
    if (target.equals("wait")) {
      pump(Long.parseLong(rest.trim()), false);
      return;
    }
    if (target.equals("type") || target.equals("click") || target.equals("read")) {
      useScreen(target, rest.trim());
      return;
    }
    if (target.equals("serve")) {
      String[] words = rest.trim().split("\\s+");
      Object server = Class.forName(words[1]).getConstructor().newInstance();
      served.put(words[0], server);
      urls.put(words[0], (String) server.getClass().getMethod("start").invoke(server));
      print(words[0] + " serves at " + urls.get(words[0]));
      return;
    }
    int dot = target.indexOf('.');
    if (dot < 0) {
      print("unknown command " + target);
      return;
    }
    String name = target.substring(0, dot);
    String methodName = target.substring(dot + 1);
    List<Object> args = new ArrayList<>();
    JSONTokener tokener = new JSONTokener(rest);
    while (tokener.more()) {
      args.add(tokener.nextValue());
    }
    if (viewManagers.containsKey(name) && methodName.equals("create")) {
      int tag = ((Number) args.get(0)).intValue();
      android.view.View view = viewManagers.get(name).createView(tag, new ThemedReactContext(reactContext, mainActivity));
      ((ViewGroup) mainActivity.findViewById(android.R.id.content)).addView(view);
      print(name + " view created with tag " + tag);
      pump(QUIET_MS, false);
      return;
    }
    Object module = served.containsKey(name) ? served.get(name) : modules.get(name);
    if (module == null) {
      print("unknown module " + name);
      return;
    }
    Method method = null;
    for (Method candidate : module.getClass().getMethods()) {
      if (candidate.getName().equals(methodName)
          && (candidate.isAnnotationPresent(ReactMethod.class) || served.containsKey(name))) {
        method = candidate;
      }
    }
    if (method == null) {
      print("unknown method " + target);
      return;
    }
    Class<?>[] types = method.getParameterTypes();
    Object[] values = new Object[types.length];
    int next = 0;
    pending = 0;
    boolean hasPromise = false;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Promise.class) {
        hasPromise = true;
        pending++;
        values[i] = new PromiseImpl(
            a -> settled(target + " resolved " + describe(a)),
            a -> settled(target + " rejected " + a[0] + ": " + a[1]));
      } else if (types[i] == Callback.class) {
        final int index = i;
        values[i] = (Callback) a -> print(target + " callback " + index + " " + describe(a));
      } else if (next < args.size()) {
        values[i] = convert(args.get(next++), types[i]);
      } else {
        print(target + " takes more arguments than given");
        return;
      }
    }
    if (next < args.size()) {
      print(target + " takes fewer arguments than given");
      return;
    }
    try {
      Object returned = method.invoke(module, values);
      if (served.containsKey(name)) {
        print(target + " returned " + describe(new Object[] {returned}));
      }
    } catch (InvocationTargetException e) {
      print(target + " threw " + e.getCause());
      return;
    }
    pump(SETTLE_MS, hasPromise);
  }

  private void settled(String text) {
    pending--;
    print(text);
  }

  private void print(String text) {
    out.println(text);
    out.flush();
    lastOutput = System.currentTimeMillis();
  }

  /** Runs the app until its promise settles (or, with none, until it has been quiet) or the time is up. */
  public void pump(long maxMs, boolean untilSettled) throws InterruptedException {
    long end = System.currentTimeMillis() + maxMs;
    lastOutput = System.currentTimeMillis();
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      bringUpStartedActivities();
      if (untilSettled ? pending <= 0 : System.currentTimeMillis() - lastOutput > QUIET_MS) {
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
      Thread.sleep(10);
    }
    if (untilSettled) {
      print("(no answer within " + maxMs + " ms)");
    }
  }

  /** Starts each activity that the app asked for, and hands a finished one's result back to the main activity. */
  private void bringUpStartedActivities() {
    for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
      ShadowActivity.IntentForResult forResult = shadowOf(mainActivity).peekNextStartedActivityForResult();
      Integer requestCode = null;
      if (forResult != null && forResult.intent == intent) {
        requestCode = shadowOf(mainActivity).getNextStartedActivityForResult().requestCode;
      }
      try {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        if (requestCode != null) {
          requestCodes.put(controller.get(), requestCode);
        }
        print("activity started " + type.getName());
      } catch (Exception | Error e) {
        print("activity " + intent.getComponent() + " failed to start: " + e);
      }
    }
    for (Iterator<ActivityController<? extends Activity>> it = started.iterator(); it.hasNext(); ) {
      ActivityController<? extends Activity> controller = it.next();
      Activity activity = controller.get();
      if (activity.isFinishing()) {
        it.remove();
        ShadowActivity shadow = shadowOf(activity);
        print("activity finished " + activity.getClass().getName() + " result " + shadow.getResultCode());
        controller.pause().stop().destroy();
        Integer requestCode = requestCodes.remove(activity);
        if (requestCode != null) {
          shadowOf(mainActivity).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
      }
    }
  }

  /** type, click or read, as a user would, on a view of the screen in front. */
  private void useScreen(String command, String rest) throws Exception {
    String[] words = rest.split("\\s+", 2);
    int id = application.getResources().getIdentifier(words[0], "id", application.getPackageName());
    View view = null;
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
      view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
    }
    for (int i = started.size() - 1; i >= 0 && view == null; i--) {
      view = started.get(i).get().findViewById(id);
    }
    view = view != null ? view : mainActivity.findViewById(id);
    if (id == 0 || view == null) {
      print("no view " + words[0] + " on the screen");
      return;
    }
    AdapterView<?> list = view instanceof AdapterView ? (AdapterView<?>) view : null;
    if (command.equals("type")) {
      ((TextView) view).setText(String.valueOf(new JSONTokener(words[1]).nextValue()));
    } else if (command.equals("click") && list != null) {
      int position = Integer.parseInt(words[1]);
      list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    } else if (command.equals("click")) {
      view.performClick();
    } else {
      print(words[0] + (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? " rtl" : " ltr"));
      for (int i = 0; i < (list != null ? list.getCount() : 1); i++) {
        print("  " + texts(list != null ? list.getAdapter().getView(i, null, list) : view));
      }
    }
    pump(QUIET_MS, false);
  }

  /** The texts of the shown text views in a view's tree, in order. */
  private static String texts(View view) {
    if (view.getVisibility() != View.VISIBLE) return "";
    if (view instanceof TextView) return ((TextView) view).getText().toString();
    StringBuilder text = new StringBuilder();
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      String child = texts(((ViewGroup) view).getChildAt(i));
      text.append(text.length() > 0 && !child.isEmpty() ? " " : "").append(child);
    }
    return text.toString();
  }

  static Object convert(Object json, Class<?> type) {
    if (json == JSONObject.NULL) return null;
    if (type == int.class || type == Integer.class) return ((Number) json).intValue();
    if (type == double.class || type == Double.class) return ((Number) json).doubleValue();
    if (type == float.class || type == Float.class) return ((Number) json).floatValue();
    if (type == long.class || type == Long.class) return ((Number) json).longValue();
    if (type == ReadableMap.class) return toMap((JSONObject) json);
    if (type == ReadableArray.class) return toArray((JSONArray) json);
    return json;
  }

  static WritableNativeMap toMap(JSONObject object) {
    WritableNativeMap map = new WritableNativeMap();
    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = object.opt(key);
      if (value == JSONObject.NULL) map.putNull(key);
      else if (value instanceof JSONObject) map.putMap(key, toMap((JSONObject) value));
      else if (value instanceof JSONArray) map.putArray(key, toArray((JSONArray) value));
      else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
      else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
      else map.putString(key, value.toString());
    }
    return map;
  }

  static WritableNativeArray toArray(JSONArray json) {
    WritableNativeArray array = new WritableNativeArray();
    for (int i = 0; i < json.length(); i++) {
      Object value = json.opt(i);
      if (value == JSONObject.NULL) array.pushNull();
      else if (value instanceof JSONObject) array.pushMap(toMap((JSONObject) value));
      else if (value instanceof JSONArray) array.pushArray(toArray((JSONArray) value));
      else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
      else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
      else array.pushString(value.toString());
    }
    return array;
  }

  static String describe(Object[] values) {
    StringBuilder text = new StringBuilder();
    for (Object value : values) {
      if (text.length() > 0) text.append(' ');
      text.append(value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value));
    }
    return text.toString();
  }
}
