/*
 * Carries one image through face cropping. The raw bytes come in as imageData; FaceCropExecutor
 * fills faceImage, face, the eye-distance ratio and the eye points. onFaceCropped then sets
 * feedbackMessages to OK for crops that produced an image.
 */
package com.fenvabex.mfl.face.bestface;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.fenvabex.mfl.face.model.FeedbackMessage;

import java.util.Arrays;

public class FaceData {

    // bitmap representing near face
    public Bitmap faceImage;

    //raw image data
    public byte[] imageData;

    //pbte data (pupil band top edges respectively)
    // and if no eye found, it is (-1,-1) and (-1,-1) value
    public PointF leftEye;
    public PointF rightEye;

    public FaceDetector.Face face;

    //pbte to image(PTI) ratio (eyesDistance/width)
    public float pbteToImageWidthRatio;

    //distance from phone
    public float distanceFromPhone;

    public FeedbackMessage[] feedbackMessages;

    /**
     * Requires face to be set, since the pose is read from it; a FaceData whose crop found no face
     * throws here. Sharpness and grade are printed as fixed values, not read from any field.
     */
    @Override
    public String toString() {
        String facePose = "{yaw=" + face.pose(FaceDetector.Face.EULER_Y) + ", roll=" + face.pose(FaceDetector.Face.EULER_Z) + ", pitch=" + face.pose(FaceDetector.Face.EULER_X) + "}";
        return "FaceData{" +
                "sharpness=" + -1f +
                ", PBTEToImageWidthRatio=" + pbteToImageWidthRatio +
                ", facePose=" + facePose +
                ", grade=" + null +
                ", phonePose=" + "" +
                ", leftEye=" + leftEye +
                ", rightEye=" + rightEye +
                ", distanceFromPhone=" + distanceFromPhone +
                ", feedbackMessages=" + Arrays.toString(feedbackMessages) +
                '}';
    }
}
