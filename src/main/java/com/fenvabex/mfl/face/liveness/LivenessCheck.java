/*
 * Lists the liveness check kinds, each paired with a fixed integer code that getValue returns.
 */
package com.fenvabex.mfl.face.liveness;

/**
 * Liveness check types.
 */
public enum LivenessCheck {
    OneShot(9005),
    Blank(9004),
    FOLLOW_TEXT(9003),
    ZOOM_OUT(9002),
    ZOOM_IN(9001),
    SMILE(401),
    BEST_FACE_LIVENESS_CHECK(900),
    RAISE_HEAD_UP(302),
    LOWER_HEAD_DOWN(303),
    CLOSE_EYES_AND_OPEN(100),
    CLOSE_THEN_OPEN_LEFT_EYE(101),
    CLOSE_THEN_OPEN_RIGHT_EYE(102),
    TURN_HEAD_TO_LEFT(300),
    TURN_HEAD_TO_RIGHT(301),
    LEAN_HEAD_TO_LEFT_SHOULDER(304),
    LEAN_HEAD_TO_RIGHT_SHOULDER(305),
    LEAN_HEAD_TOWARD_SHOULDERS(306),
    ZOOM_OUT_THEN_IN(500),
    ZOOM_IN_THEN_OUT(501),
    TAP_UNIQUE_OBJECT(600),
    FOLLOW_MARK(700),
    PRE_POST_LIVENESS_CHECK(0);

    /**
     * The code is separate from ordinal(). LivenessCheckState parcels by ordinal, so reordering
     * constants changes how parcels decode, while these codes stay fixed.
     */
    private final int value;

    LivenessCheck(final int newValue) {
        value = newValue;
    }

    public int getValue() { return value; }
}
