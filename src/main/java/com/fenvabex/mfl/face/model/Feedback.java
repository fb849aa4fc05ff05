/*
 * Snapshot of one feedback step: the current liveness check state, the best-face isolation state,
 * the face and phone poses, and the feedback messages.
 */
package com.fenvabex.mfl.face.model;

public class Feedback {

    public LivenessCheckState livenessCheckState;
    public BestFaceIsolationState bestFaceIsolationState;
    public Pose facePose;
    public Pose phonePose;
    public FeedbackMessage feedbackMessage[];

    public static FeedbackBuilder newFeedback() {
        return new FeedbackBuilder();
    }

    public static final class FeedbackBuilder {
        /**
         * Only this field is public; the others are package-private. Code outside this package can
         * only ever build a Feedback where those other fields are null.
         */
        public LivenessCheckState livenessCheckState;
        BestFaceIsolationState bestFaceIsolationState;
        Pose facePose;
        Pose phonePose;
        FeedbackMessage feedbackMessage[];

        public FeedbackBuilder() {}

        public Feedback build() {
            return new Feedback(this);
        }
    }

    private Feedback (FeedbackBuilder feedbackBuilder){
        this.livenessCheckState = feedbackBuilder.livenessCheckState;
        this.bestFaceIsolationState = feedbackBuilder.bestFaceIsolationState;
        this.facePose = feedbackBuilder.facePose;
        this.phonePose = feedbackBuilder.phonePose;
        this.feedbackMessage = feedbackBuilder.feedbackMessage;
    }
}
