/*
 * Names the two kinds of face processing: best face isolation and liveness checks.
 */
package com.fenvabex.mfl.face;

public enum Process {

    /**
     * Isolates the best face.
     */
    BEST_FACE_ISOLATION,
    /**
     * Performs the liveness checks.
     */
    LIVENESS_CHECKS
}
