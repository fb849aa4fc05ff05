/*
 * Stage of a liveness check or of the best face step. Parcels store the ordinal, so the order of
 * the constants is fixed; getValue is the number a caller sees.
 */
package com.fenvabex.mfl.face.model;

public enum ProcessStatus {
    PENDING(0),
    INPROGRESS(1),
    PROCESSING(2),
    PASSED(3),
    FAILED(4),
    STOPPED(5);

    private final int value;

    ProcessStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
