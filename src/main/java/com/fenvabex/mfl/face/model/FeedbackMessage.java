/*
 * Feedback codes the SDK reports to its caller: capture guidance, hardware and permission problems,
 * and configuration, licence, network and server outcomes. FeedbackMessageDescriptor gives each
 * shown code its description and user text; getValue is the fixed number a caller sees.
 */
package com.fenvabex.mfl.face.model;

public enum FeedbackMessage {
    OK(0),
    INVALID_LICENSE(1),
    INCOMPATIBLE_HARDWARE(2),
    KEEP_PHONE_STRAIGHT(3),
    PARTIAL_FACE_DETECTED(4),
    MULTIPLE_FACE_DETECTED(5),
    NO_FACE_DETECTED(6),
    TILT_PHONE_DOWN(7),
    TILT_PHONE_UP(8),
    UNSTABLE_PHONE(9),
    INSUFFICIENT_LIGHT(10),
    CAMERA_ACCESS_DENIED(11),
    KEEP_HEAD_STRAIGHT(12),
    KEEP_EYES_OPEN(13),
    KEEP_MOUTH_CLOSE(14),
    KEEP_HEAD_INSIDE_FRAME(15),
    MOVE_PHONE_CLOSER_TO_FACE(16),
    MOVE_PHONE_FARTHER_FROM_FACE(17),
    STOP_SMILING(18),
    NETWORK_FAILURE(19),
    SERVER_FAILURE(20),
    SERVER_TIMEOUT(21),
    SPOOFING_DETECTED(22),
    INSUFFICIENT_IMAGES(23),
    INSUFFICIENT_VIDEOS(24),
    ACTION_NOT_DETECTED(25),
    INVALID_CONFIGURATION(26),
    INVALID_TOKEN(27);

    private final int value;

    FeedbackMessage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
