/*
 * Immutable pairing of a liveness check with a developer description and a user-facing prompt.
 * Liveness builds its catalogue of available checks from these.
 */
package com.fenvabex.mfl.face.liveness;

public class LivenessCheckDescriptor {

    private LivenessCheck code;
    private String description;
    private String message;

    public LivenessCheckDescriptor(LivenessCheck code, String description, String message) {
        this.code = code;
        this.description = description;
        this.message = message;
    }

    public LivenessCheck getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }
}
