/*
 * Wraps one SDK liveness check descriptor with the choices made for it: whether it is selected,
 * how many cycles to run, and the timeout. Util turns these values into a LivenessCheckProcess.
 */
package com.privatia.custompackage.efr.liveness.sdk;

import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;

public class LivenessCheckConfig {
    private LivenessCheckDescriptor livenessCheckDescriptor;
    private boolean isSelected;
    /**
     * Defaults to one cycle and a timeout of 10; because both fields are bytes, neither value can
     * go above 127.
     */
    private byte cycle = 1;
    private byte timeout = 10;

    public LivenessCheckConfig(LivenessCheckDescriptor livenessCheckDescriptor) {
        this.livenessCheckDescriptor = livenessCheckDescriptor;
    }

    public LivenessCheckDescriptor getLivenessCheckDescriptor() {
        return livenessCheckDescriptor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public byte getCycle() {
        return cycle;
    }

    public void setCycle(byte cycle) {
            this.cycle = cycle;
    }

    public byte getTimeout() {
        return timeout;
    }

    public void setTimeout(byte timeout) {
            this.timeout = timeout;
    }

}
