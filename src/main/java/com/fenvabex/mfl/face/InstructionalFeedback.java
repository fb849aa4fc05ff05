/*
 * Holds instructional feedback settings as public mutable fields: a handler that gets
 * FeedbackMessage arrays, plus validation and invalidation intervals in milliseconds. The
 * intervals are stored as short, so each is at most 32767.
 */
package com.fenvabex.mfl.face;

import com.fenvabex.mfl.face.model.FeedbackMessage;

/**
 * Instructional feedback settings
 */
public class InstructionalFeedback {

    /**
     * Null until assigned, and getHandler returns it unchanged.
     */
    public InstructionalFeedbackHandler handler;
    /**
     * Validation interval in MS.
     */
    public short validationIntervalMs;

    /**
     * Invalidation interval in MS.
     */
    public short invalidationIntervalMs;

    /**
     * Handler to receive instructional feedback messages.
     */
    public interface InstructionalFeedbackHandler {

        void onInstructionalFeedback(FeedbackMessage[] result);
    }

    public InstructionalFeedbackHandler getHandler() {
        return handler;
    }

}
