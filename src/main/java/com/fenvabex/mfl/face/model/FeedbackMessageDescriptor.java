/*
 * Catalogue that pairs feedback codes with a developer description and a user-facing message.
 * Callers find the text to show for a FeedbackMessage by matching getCode against the table from
 * getFeedbackMessageDescriptor. The entries cover hardware and permission problems, face framing
 * and distance, phone angle and stability, lighting, expression, spoofing, and network or server
 * failures.
 */
package com.fenvabex.mfl.face.model;

public class FeedbackMessageDescriptor {

    /**
     * Lookup key; each code appears in only one entry of the table.
     */
    private FeedbackMessage code;
    /**
     * Developer-facing explanation of the detected condition.
     */
    private String description;
    /**
     * Text meant for the user. It is empty for OK, so a screen showing it displays nothing when
     * all is well.
     */
    private String message;

    public FeedbackMessageDescriptor(FeedbackMessage code, String description, String message) {
        this.code = code;
        this.description = description;
        this.message = message;
    }

    public FeedbackMessage getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Builds a new 24-entry array on every call, so changes or reordering one caller makes are
     * never seen by later callers. The array is not indexed by code or ordinal, so finding a
     * FeedbackMessage means scanning it.
     */
    public static FeedbackMessageDescriptor[] getFeedbackMessageDescriptor () {
        FeedbackMessageDescriptor[] feedbackMessageDescriptor = {
                new FeedbackMessageDescriptor(FeedbackMessage.INVALID_LICENSE, "SDK trial license expired.", "SDK trial license expired."),
                new FeedbackMessageDescriptor(FeedbackMessage.INCOMPATIBLE_HARDWARE, "No front-camera device found", "Use a phone with a front facing camera."),
                new FeedbackMessageDescriptor(FeedbackMessage.KEEP_PHONE_STRAIGHT, "User\u2019s phone is not perpendicular to the ground", "Keep your phone straight"),
                new FeedbackMessageDescriptor(FeedbackMessage.PARTIAL_FACE_DETECTED, "Detected face is too close or cut by one of the margins that results into incomplete face image data.", "Center your face inside the displayed frame."),
                new FeedbackMessageDescriptor(FeedbackMessage.MULTIPLE_FACE_DETECTED, "Multiple faces of similar size detected inside the head frame in the captured image. Move phone closer to face so that only one head is present in the head frame.", "Move phone closer to face and keep your head inside the displayed frame"),
                new FeedbackMessageDescriptor(FeedbackMessage.NO_FACE_DETECTED, "No face can be detected in the captured image", "Look toward the camera"),
                new FeedbackMessageDescriptor(FeedbackMessage.TILT_PHONE_DOWN, "Phone is tilted up beyond the acceptable angle", "Tilt your phone down"),
                new FeedbackMessageDescriptor(FeedbackMessage.TILT_PHONE_UP, "Phone is tilted down beyond the acceptable angle", "Tilt your phone up"),
                new FeedbackMessageDescriptor(FeedbackMessage.UNSTABLE_PHONE, "Phone is shaken", "Keep your phone stable"),
                new FeedbackMessageDescriptor(FeedbackMessage.INSUFFICIENT_LIGHT, "There is Insufficient light to proceed with analyzing the captured images", "Increase the ambient light"),
                new FeedbackMessageDescriptor(FeedbackMessage.CAMERA_ACCESS_DENIED, "Access to the phone\u2019s camera is denied", "Provide access to the phone\u2019s camera"),
                new FeedbackMessageDescriptor(FeedbackMessage.OK, "Everything\u2019s fine", ""),
                new FeedbackMessageDescriptor(FeedbackMessage.KEEP_HEAD_STRAIGHT, "User\u2019s head is not perpendicular on his/her shoulders when his/her shoulders are parallel with the ground", "Keep your head straight"),
                new FeedbackMessageDescriptor(FeedbackMessage.KEEP_EYES_OPEN, "User\u2019s eyes are not both open", "Keep your eyes open"),
                new FeedbackMessageDescriptor(FeedbackMessage.KEEP_MOUTH_CLOSE, "User\u2019s mouth is open", "Keep your mouth closed"),
                new FeedbackMessageDescriptor(FeedbackMessage.KEEP_HEAD_INSIDE_FRAME, "User\u2019s head is not inside of the displayed head frame.", "Keep your head inside the frame on display"),
                new FeedbackMessageDescriptor(FeedbackMessage.MOVE_PHONE_CLOSER_TO_FACE, "User\u2019s head\u2019s is much smaller than the displayed head frame.", "Move your phone closer to your face"),
                new FeedbackMessageDescriptor(FeedbackMessage.MOVE_PHONE_FARTHER_FROM_FACE, "User\u2019s head\u2019s is much larger than the displayed head frame.", "Move your phone farther from your face"),
                new FeedbackMessageDescriptor(FeedbackMessage.STOP_SMILING, "User shall not smile.", "Do not smile."),
                new FeedbackMessageDescriptor(FeedbackMessage.NETWORK_FAILURE, "No internet connection", "No internet connection"),
                new FeedbackMessageDescriptor(FeedbackMessage.SERVER_FAILURE, "Passive liveness server failure", "Passive liveness server failure"),
                new FeedbackMessageDescriptor(FeedbackMessage.SERVER_TIMEOUT, "Passive liveness server Timeout", "Passive liveness server Timeout"),
                new FeedbackMessageDescriptor(FeedbackMessage.SPOOFING_DETECTED, "Detected spoof images", "Detected spoof images"),
                new FeedbackMessageDescriptor(FeedbackMessage.INSUFFICIENT_IMAGES, "Couldn\u2019t capture enough images to complete liveness checks", "Couldn\u2019t capture enough images to complete liveness checks"),
        };

        return feedbackMessageDescriptor;
    }
}
