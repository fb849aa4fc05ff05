/*
 * Turns the outcome of a liveness check into the shared SDK result and ends the session. Both
 * callbacks write the status, warning message and portraits into the singleton
 * SDK.getInstance().result. They then hand that result to the stored completion handler and clear
 * it, so only the first callback to arrive finishes the process; later ones only update the
 * result. On success the captured portraits are tagged with XMP through the listener's owner
 * before the status becomes PASSED.
 */
package com.fenvabex.mfl.face;

import com.fenvabex.mfl.face.SDK.SdkLivenessListener;
import com.fenvabex.mfl.face.bestface.FaceData;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.pureLive.liveness.models.analysis.LivenessAnalysisResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the listener and portraits at construction. Only the success path uses them, to write
 * XMP and record status through listener.owner.
 */
public class LivenessResultHandler implements SDK.LivenessCompletionHandler {
    public final SdkLivenessListener listener;
    public final ArrayList<FaceData> portraits;

    public LivenessResultHandler(SdkLivenessListener sdkLivenessListener, ArrayList<FaceData> bestFacePortraits) {
        this.listener = sdkLivenessListener;
        this.portraits = bestFacePortraits;
    }

    /**
     * This callback handles a failure from the check itself. Portraits are cleared so a failed
     * result never carries images, and the single feedback message becomes the only warning.
     */
    @Override
    public void onLivenessCompletedFailed(FeedbackMessage feedbackMessages) {
        SDK.getInstance().result.bestFaceResult.portraits.clear();
        SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{feedbackMessages};
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;

        if (SDK.getInstance().completionHandler != null) {
            // End the process
            SDK.getInstance().completionHandler.onCompleted(SDK.getInstance().result);
            // Remove completion handler from container to prevent duplicate calls
            SDK.getInstance().completionHandler = null;
        }
    }

    @Override
    public void onLivenessCompletedSuccess(LivenessAnalysisResult livenessAnalysisResult, FeedbackMessage feedbackMessages, List<String> portraitsXMP) {
        // Ordinal 2 is the successful result; ordinals 1, 3 and 4 are failures
        switch (livenessAnalysisResult.ordinal()) {
            // These failure cases also record the reason text on the owner, which the plain
            // failure callback does not.
            case 1:
            case 3:
            case 4:
                listener.owner.referenceLivenessStatus = livenessAnalysisResult.reason;
                SDK.getInstance().result.bestFaceResult.portraits.clear();
                SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{feedbackMessages};
                SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
                break;
            case 2:
                SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.OK};
                listener.owner.writeXMPTOImage(portraits, portraitsXMP);
                listener.owner.referenceSpoofingConfidence = 0;
                listener.owner.referenceLivenessStatus = "SUCCESS";
                SDK.getInstance().result.bestFaceResult.status = ProcessStatus.PASSED;
                break;
        }

        // This runs for every ordinal, including ones no case matches (such as 0). For those, the
        // handler receives a result whose status was not changed here.
        if (SDK.getInstance().completionHandler != null) {
            // End the process
            SDK.getInstance().completionHandler.onCompleted(SDK.getInstance().result);
            // Remove completion handler from container to prevent duplicate calls
            SDK.getInstance().completionHandler = null;
        }
    }
}
