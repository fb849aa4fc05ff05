/*
 * Holds the liveness-check setup for a session: a lazily built catalogue of eight check
 * descriptors with user prompts, the list of checks to run, and a ready flag. Callers set the
 * checks with setLivenessChecks, register a TaskGOListener, then call go, which raises the ready
 * flag and notifies the listener. pauseLivenessCheckProcess lowers the flag again.
 * getProcessingLivenessChecks puts in a single close-eyes check whenever none are set, so readers
 * always get at least one entry.
 */
package com.fenvabex.mfl.face.liveness;

import com.fenvabex.mfl.face.exception.InvalidArgumentException;

public class Liveness {

    /**
     * Callback fired by go after the ready flag has been set.
     */
    public interface TaskGOListener {
        void onGoRequested();
    }

    private LivenessCheckDescriptor[] availableLivenessCheckDescriptors;
    private LivenessCheckProcess[] processingLivenessChecks;
    private boolean isReadyForLiveness;
    private TaskGOListener taskGOListener;

    public boolean randomizeLivenessChecks;

    public LivenessCheckDescriptor[] getAvailableLivenessChecks() {
        // Built on the first call and cached, so every later call returns the same array and any
        // changes a caller makes to it persist.
        if (availableLivenessCheckDescriptors == null) {
            availableLivenessCheckDescriptors = new LivenessCheckDescriptor[8];
            availableLivenessCheckDescriptors[0] = new LivenessCheckDescriptor(LivenessCheck.CLOSE_EYES_AND_OPEN, "Instructs the user to close their eyes and then open them", "Close your eyes and open them");
            availableLivenessCheckDescriptors[1] = new LivenessCheckDescriptor(LivenessCheck.SMILE, "Instructs the user to smile", "Smile");
            availableLivenessCheckDescriptors[2] = new LivenessCheckDescriptor(LivenessCheck.ZOOM_OUT, "Move your phone farther from your face", "Move your phone farther from your face");
            availableLivenessCheckDescriptors[3] = new LivenessCheckDescriptor(LivenessCheck.ZOOM_IN, "Move your phone closer to your face", "Move your phone closer to your face");
            availableLivenessCheckDescriptors[4] = new LivenessCheckDescriptor(LivenessCheck.TURN_HEAD_TO_LEFT, "Instructs the user to turn their head to the left", "TURNING YOUR HEAD, look to your left");
            availableLivenessCheckDescriptors[5] = new LivenessCheckDescriptor(LivenessCheck.TURN_HEAD_TO_RIGHT, "Instructs the user to turn their head to the right", "TURNING YOUR HEAD, look to your right");
            availableLivenessCheckDescriptors[6] = new LivenessCheckDescriptor(LivenessCheck.RAISE_HEAD_UP, "Instructs the user to raise their head up", "RAISE YOUR HEAD, Instructs the user to raise their head up");
            availableLivenessCheckDescriptors[7] = new LivenessCheckDescriptor(LivenessCheck.LOWER_HEAD_DOWN, "Instructs the user to lower their head down", "LOWER YOUR HEAD, Instructs the user to lower their head down");
        }
        return availableLivenessCheckDescriptors;
    }

    public int getProcessingLivenessCheckSize() {
        // Counts only what was stored, so it returns 0 when nothing is set.
        // getProcessingLivenessChecks would still hand out one default entry in that case.
        return processingLivenessChecks == null ? 0 : processingLivenessChecks.length;
    }

    public LivenessCheckProcess[] getProcessingLivenessChecks() {
        // Null or empty is replaced with a stored one-entry default (CLOSE_EYES_AND_OPEN, one
        // cycle), so getProcessingLivenessCheckSize returns 1 after this call.
        if (processingLivenessChecks == null || processingLivenessChecks.length == 0)
            processingLivenessChecks = new LivenessCheckProcess[]{new LivenessCheckProcess(LivenessCheck.CLOSE_EYES_AND_OPEN, (byte) 1)};
        return processingLivenessChecks;
    }

    public void go() {
        isReadyForLiveness = true;
        // setTaskGOListener must have been called first; otherwise this throws a
        // NullPointerException after the flag is already true.
        taskGOListener.onGoRequested();
    }

    public boolean isReadyForLiveness() {
        return isReadyForLiveness;
    }

    public void pauseLivenessCheckProcess() {
        isReadyForLiveness = false;
    }

    public void setLivenessChecks(LivenessCheckProcess[] processingLivenessChecks) throws InvalidArgumentException {
        if (processingLivenessChecks == null || processingLivenessChecks.length == 0) {
            // Earlier checks are cleared before throwing, so a rejected call leaves the single
            // default check in effect.
            this.processingLivenessChecks = null;
            throw new InvalidArgumentException("Illegal null or empty argument.");
        } else {
            // The caller's array is stored by reference, so later changes the caller makes to it
            // are seen here.
            this.processingLivenessChecks = processingLivenessChecks;
        }
    }

    public void setTaskGOListener(TaskGOListener taskGOListener) {
        this.taskGOListener = taskGOListener;
    }
}
