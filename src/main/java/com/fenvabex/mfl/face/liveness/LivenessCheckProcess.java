/*
 * One check to run, with a timeout in seconds (default 10) and a cycle count. Liveness stores an
 * array of these as the list it processes.
 */
package com.fenvabex.mfl.face.liveness;

public class LivenessCheckProcess {

    private LivenessCheck code;
    private byte timeoutSec = 10;
    private byte checkCycles = 1;

    public LivenessCheckProcess(LivenessCheck code, byte checkCycles) {
        this.code = code;
        this.checkCycles = checkCycles;
    }

    /**
     * Counts of zero or below are reported as 1; for example, (byte) 0 or (byte) -3 both give 1.
     */
    public byte getCheckCycles() { return checkCycles <= 0 ?(byte) 1 : checkCycles; }

    public LivenessCheck getCode() {
        return code;
    }

    public byte getTimeoutSec() {
        return timeoutSec;
    }

    public LivenessCheckProcess(LivenessCheck code, byte timeoutSec, byte checkCycles) {
        this.code = code;
        this.timeoutSec = timeoutSec;
        this.checkCycles = checkCycles;
    }
}
