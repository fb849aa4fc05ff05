/*
 * Verdict of a liveness analysis, with its reason text. LivenessResultHandler switches on the
 * ordinal: 2 is the success, 1, 3 and 4 are failures, 0 is not final yet.
 */
package com.fenvabex.mfl.face.pureLive.liveness.models.analysis;

public enum LivenessAnalysisResult {
    PROCESSING("PROCESSING"),
    FAILED("FAILED"),
    SUCCESS("SUCCESS"),
    DECLINED("DECLINED"),
    ERROR("ERROR");

    public final String reason;

    LivenessAnalysisResult(String reason) {
        this.reason = reason;
    }
}
