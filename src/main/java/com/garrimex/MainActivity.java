/*
 * The launcher activity: hosts the React Native root component.
 */
package com.garrimex;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
  @Override
  protected String getMainComponentName() {
    return "garrimex";
  }
}
