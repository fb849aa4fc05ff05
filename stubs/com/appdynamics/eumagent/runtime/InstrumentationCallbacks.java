/* Stand-in for the AppDynamics agent's hooks, which its build plug-in weaves into the code: each one passes the
   call through and records nothing. */
package com.appdynamics.eumagent.runtime;

import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class InstrumentationCallbacks {
  public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
    view.setOnClickListener(listener);
  }

  public static void requestAboutToBeSent(URLConnection connection) {
  }

  public static void requestSent(URLConnection connection) {
  }

  public static void requestHarvestable(URLConnection connection) {
  }

  public static void networkError(URLConnection connection, IOException error) {
  }

  public static InputStream getInputStream(URLConnection connection) throws IOException {
    return connection.getInputStream();
  }

  public static InputStream getErrorStream(HttpURLConnection connection) {
    return connection.getErrorStream();
  }
}
