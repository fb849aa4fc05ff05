/* Stand-in for React Native's UI manager: makes the native views of one JavaScript component. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Creates a view as React Native does: the instance, tagged with its React tag as its id. */
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  /** Called when React Native takes the view off the screen for good; does nothing by default. */
  public void onDropViewInstance(T view) {
  }
}
