/*
 * Exposes the SDK's MFLView to React Native under the name MFLView, and keeps the most recently
 * created instance, until it is dropped, in a public static field that other classes can reach.
 */
package com.privatia.custompackage.efr.liveness.view;

import com.fenvabex.mfl.face.MFLView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class MFLViewManager extends ViewGroupManager<MFLView> {
    public static MFLView view;
    public static final String REACT_CLASS = "MFLView";
    @Override
    protected MFLView createViewInstance(ThemedReactContext reactContext) {
        // Each new instance overwrites view, so only the latest one stays reachable.
        view = new MFLView(reactContext.getCurrentActivity());
        return view;
    }

    @Override
    public void onDropViewInstance(MFLView droppedView) {
        super.onDropViewInstance(droppedView);
        if (view == droppedView) {
            view = null;
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
