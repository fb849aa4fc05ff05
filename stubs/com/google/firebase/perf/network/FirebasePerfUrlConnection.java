/* Stand-in for Firebase Performance's URL connection wrapper: hands the connection back unwrapped. */
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {
  public static Object instrument(Object connection) throws IOException {
    return connection;
  }
}
