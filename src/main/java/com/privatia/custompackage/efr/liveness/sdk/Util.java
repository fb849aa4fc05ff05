/*
 * Static helpers for the liveness flow: logging under one tag, showing toasts, writing JPEG bytes
 * to the Download folder, and looking up SDK liveness-check and feedback-message descriptors by
 * their numeric code. generateLivenessCheckProcessFromDescriptor turns a LivenessCheckConfig into
 * the SDK process object that runs one check with its cycle and timeout.
 */
package com.privatia.custompackage.efr.liveness.sdk;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.FeedbackMessageDescriptor;

import java.io.File;
import java.io.FileOutputStream;

public class Util {
    static void printLog(String s) {
        Log.e(TAG, s);
    }

    static void saveImage(byte[] byteImage) {
        // The millisecond timestamp names each file; two saves in the same millisecond target the
        // same path, and the second write replaces the first.
        String filePath = Environment.getExternalStorageDirectory() + "/Download/face_android_" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(byteImage);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares each code's numeric value with the given int and returns the first match, or null
     * when no available check has that value; the list is fetched from the SDK on every call.
     */
    public static LivenessCheckDescriptor getLivenessCheckByCode(int code) {
        LivenessCheckDescriptor[] descriptors
                = SDK.getInstance().liveness.getAvailableLivenessChecks();
        for (LivenessCheckDescriptor livenessCheckDescriptor : descriptors) {
            if (livenessCheckDescriptor.getCode().getValue() == code) return livenessCheckDescriptor;
        }

        return null;
    }

    static void makeToast(String text, Context mContext) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same lookup as getLivenessCheckByCode, but over the SDK's feedback messages; returns null
     * when none matches.
     */
    static FeedbackMessageDescriptor getFeedbackMessageById(int code) {
        FeedbackMessageDescriptor[] descriptors = SDK.getInstance().getAvailableFeedbackMessages();
        for (FeedbackMessageDescriptor descriptor : descriptors) {
            if (descriptor.getCode().getValue() == code) return descriptor;
        }

        return null;
    }

    /**
     * Maps the descriptor's code to the matching LivenessCheck constant and passes timeout before
     * cycle to the constructor. A code outside the eight handled cases leaves the result null, so
     * callers must check it. For example, a SMILE config with default values yields a SMILE
     * process with timeout 10 and cycle 1.
     */
    public static LivenessCheckProcess generateLivenessCheckProcessFromDescriptor(LivenessCheckConfig livenessCheckConfig) {
        final byte cycle = livenessCheckConfig.getCycle();
        final byte timeout = livenessCheckConfig.getTimeout();
        LivenessCheckProcess livenessCheckProcess = null;
        switch (livenessCheckConfig.getLivenessCheckDescriptor().getCode()) {
            case ZOOM_IN: {
                livenessCheckProcess = new LivenessCheckProcess(LivenessCheck.ZOOM_IN, timeout, cycle);
                break;
            }
            case ZOOM_OUT: {
                livenessCheckProcess = new LivenessCheckProcess(LivenessCheck.ZOOM_OUT, timeout, cycle);
                break;
            }
            case SMILE: {
                livenessCheckProcess = new LivenessCheckProcess(LivenessCheck.SMILE, timeout, cycle);
                break;
            }
            case RAISE_HEAD_UP: {
                livenessCheckProcess = new LivenessCheckProcess(LivenessCheck.RAISE_HEAD_UP, timeout, cycle);
                break;
            }
            case LOWER_HEAD_DOWN: {
                livenessCheckProcess = new LivenessCheckProcess(LivenessCheck.LOWER_HEAD_DOWN, timeout, cycle);
                break;
            }
            case TURN_HEAD_TO_RIGHT: {
                livenessCheckProcess = new LivenessCheckProcess(LivenessCheck.TURN_HEAD_TO_RIGHT, timeout, cycle);
                break;
            }
            case TURN_HEAD_TO_LEFT: {
                livenessCheckProcess = new LivenessCheckProcess(LivenessCheck.TURN_HEAD_TO_LEFT, timeout, cycle);
                break;
            }
            case CLOSE_EYES_AND_OPEN: {
                livenessCheckProcess = new LivenessCheckProcess(LivenessCheck.CLOSE_EYES_AND_OPEN, timeout, cycle);
                break;
            }
        }

        return livenessCheckProcess;
    }

    private static final String TAG = "MFL SAMPLE APP V3";
}
