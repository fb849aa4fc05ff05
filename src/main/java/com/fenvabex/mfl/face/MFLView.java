/*
 * Hosts the liveness screen. startOzLiveness puts a VideoPhotoLivenessFragment into this layout
 * through the activity's fragment manager and keeps it, so that closeProcess can forward to it
 * later. Every requestLayout also posts an exact re-measure and layout at the current bounds.
 */
package com.fenvabex.mfl.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvabex.mfl.face.passive.LivenessStateListener;
import com.fenvabex.mfl.face.pureLive.liveness.VideoPhotoLivenessFragment;

public class MFLView extends FrameLayout {
    /**
     * Uses EXACTLY specs from the current width and height and then lays out at the same edges, so
     * the view's size stays the same and only its children are placed again.
     */
    private final Runnable measureAndLayout = () -> {
        measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    private Fragment currentFragment;

    public MFLView(Context context) {
        super(context);
    }

    public void closeProcess(){
        // Does nothing before startOzLiveness has run, because instanceof is false for null.
        if (currentFragment != null && currentFragment instanceof VideoPhotoLivenessFragment){
            ((VideoPhotoLivenessFragment) currentFragment).closeProcess();
        }
    }

    public MFLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFLView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Runs on a later turn of the UI thread's message queue, not inside this call.
        post(measureAndLayout);
    }

    public void startOzLiveness(LivenessStateListener listener) {
        try {
            // The view's context must be an AppCompatActivity, or this cast throws.
            FragmentManager supportFragmentManager = ((AppCompatActivity) getContext())
                    .getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            currentFragment = VideoPhotoLivenessFragment.newInstance();
            ((VideoPhotoLivenessFragment) currentFragment).setLivenessStateListener(listener);
            // Replaces whatever fragment is in the container that has this view's id, so the view
            // needs a non-zero id. The tag lets the fragment be found by name.
            fragmentTransaction.replace(getId(), currentFragment, "fragment_pl_liveness");
            // The commit runs later and is allowed even after the activity state has been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException, such as a zero container id, is only printed, and no
            // fragment is shown.
            e.printStackTrace();
        }
    }
}
