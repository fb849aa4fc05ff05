/*
 * Finds a face in a captured image and cuts a portrait region around it, off the main thread.
 * startCrop stores the FaceData as currentFace and queues cropFace on a single-thread executor, so
 * crops run one after another in submission order. cropFace decodes, rotates and downsizes the
 * image, detects one face on a small copy, maps the face box back to full resolution and writes
 * the crop into currentFace. The result is posted to the main thread. There, onFaceCropped counts
 * finished crops on the fragment behind the callback; once every media item is done, it either
 * fails liveness or sorts the cropped images.
 */
package com.fenvabex.mfl.face.bestface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.SDK.SdkLivenessListener;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.pureLive.liveness.VideoPhotoLivenessFragment;
import com.fenvabex.mfl.face.util.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceCropExecutor {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // -1 until the orientation has been read from the first image
    public int exifOrientation = -1;
    public FaceData currentFace;

    /**
     * Reads and writes a local currentFace that refers to faceData, which is then forwarded to
     * onFaceCropped. A decode or rotate exception leaves bitmap null, which skips detection but
     * still posts the callback, so the completion count always advances.
     */
    private void cropFace(FaceCropCallback callback, FaceData faceData) {
        FaceData currentFace = faceData;
        final byte[] data = currentFace.imageData;
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // change ARGB_8888 -> RGB_565.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // Undecodable bytes return null here. The getWidth call below then throws, the
            // exception is caught, and bitmap stays null.
            Bitmap tmpBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

            // Orientation is read once and reused for every later image on this executor. A failed
            // read leaves -1, so the next image tries again.
            if (exifOrientation == -1) {
                try {
                    exifOrientation = new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogHelper.log("Exif rotation - Exception");
                }
            }

            int angle;
            // Only the three pure rotations are handled; mirrored, unknown or unread orientations
            // rotate by 0.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    angle = 0;
            }

            try {
                Matrix mat = new Matrix();
                mat.postRotate(angle);
                bitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), mat, true);
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            // check with min bitmap ratio (4:3)
            if (bitmap.getWidth() > (1080 * 4 / 3) || bitmap.getHeight() > 1080) {
                // In integer math, 1080 * 4 / 3 is 1440, so a 1920x1080 frame is fitted into
                // 1440x1080 and becomes 1440x810.
                bitmap = scaleBitmap(bitmap, 1080 * 4 / 3, 1080);
            }
            // bitmap resizing
            Bitmap resizedBitmap = scaleBitmap(bitmap, 320, 240);

            // Detection runs on a copy fitted into 320x240 (1440x810 becomes 320x180) and looks
            // for at most one face. With no face, mFaces[0] stays null and currentFace gets no
            // faceImage.
            FaceDetector faceDetector = new FaceDetector(resizedBitmap.getWidth(), resizedBitmap.getHeight(), 1);
            FaceDetector.Face[] mFaces = new FaceDetector.Face[1];
            faceDetector.findFaces(resizedBitmap, mFaces);

            if (mFaces[0] != null) {

                // The box is built from the eye distance e: width is 4e, the top sits about 0.6 of
                // the width above the midpoint, and height is width / 0.75. With e = 25, width is
                // 100 and height is 133.3, which the multiple-of-8 step cuts to 96 and 128.
                float eyesDistance = mFaces[0].eyesDistance();

                //multiply widths by constant factors
                float width = (float) (eyesDistance / 0.25);

                PointF pointF = new PointF();
                mFaces[0].getMidPoint(pointF);

                //position x of face
                int positionX = Math.max((int) (pointF.x - width / 2), 0);

                //position y of face
                int positionY = Math.max((int) (pointF.y - ((int) (width * 0.6) + 1)), 0);
                float height = (float) (width / 0.75);

                //fit in screen
                if ((positionX + width) > resizedBitmap.getWidth())
                    width = resizedBitmap.getWidth();

                // When the box overruns an edge, its size becomes the whole resized dimension
                // while the start stays; the clamp at full resolution below trims the excess.
                if ((positionY + height) > resizedBitmap.getHeight())
                    height = resizedBitmap.getHeight();

                //width and height are made divisible by 8
                float widthRemainder = width % 8;
                float heightRemainder = height % 8;

                if (widthRemainder != 0) {
                    width = width - widthRemainder;
                }
                if (heightRemainder != 0) {
                    height = height - heightRemainder;
                }

                //start positions
                int resizedStartX = positionX;
                int resizedStartY = positionY;

                int resizedWidth = resizedBitmap.getWidth();
                int resizedHeight = resizedBitmap.getHeight();

                int originWidth = bitmap.getWidth();
                int originHeight = bitmap.getHeight();

                //start positions for original resolution bitmap
                int croppedStartX = resizedStartX * originWidth / resizedWidth;
                int croppedStartY = resizedStartY * originHeight / resizedHeight;

                //width and height for original resolution bitmap
                int croppedWidth = (int) (width * originWidth / resizedWidth);
                int croppedHeight = (int) (height * originHeight / resizedHeight);

                // Trims the crop so it ends at the bitmap edge, keeping createBitmap in range. For
                // example, a start of 180 with a height of 700 on an 810-high image becomes 630
                // high.
                if (croppedStartY + croppedHeight > bitmap.getHeight()) {
                    croppedHeight -= (croppedStartY + croppedHeight - bitmap.getHeight());
                }
                if (croppedStartX + croppedWidth > bitmap.getWidth()) {
                    croppedWidth -= (croppedStartX + croppedWidth - bitmap.getWidth());
                }

                // If the crop throws, currentFace becomes null and the eye points are skipped.
                // faceData still reaches the callback, which counts it as failed when it has no
                // faceImage.
                try {
                    bitmap = Bitmap.createBitmap(bitmap, croppedStartX, croppedStartY, croppedWidth, croppedHeight);
                    currentFace.faceImage = bitmap;
                    //ratio of eye distance to image width
                    currentFace.pbteToImageWidthRatio = eyesDistance / resizedWidth;
                    currentFace.face = mFaces[0];
                } catch (IllegalArgumentException e) {
                    currentFace = null;
                    e.printStackTrace();
                }

                if (currentFace != null) {
                    // Eye points are always written as (-1, -1), which FaceData documents as
                    // meaning no eye was found.
                    PointF leftEye = new PointF(-1f, -1f);
                    PointF rightEye = new PointF(-1f, -1f);
                    currentFace.leftEye = leftEye;
                    currentFace.rightEye = rightEye;
                }
            }
        } else {
            // Reached only when decoding or rotating failed; a decoded image with no detected face
            // logs nothing.
            if (!TextUtils.isEmpty("FaceCropExecutor.cropFace(), no face detected from given image.")) {
                LogHelper.writer.write(" --> " + "FaceCropExecutor.cropFace(), no face detected from given image.");
            }
        }

        // send results on the main thread
        mainHandler.post(() -> onFaceCropped(callback, faceData));
    }

    /**
     * Must be called once for each media item the fragment expects, since onFaceCropped finishes
     * only when its count reaches sdkMediaResult's size.
     */
    public void startCrop(FaceData faceData, FaceCropCallback callback) {
        currentFace = faceData;
        executor.execute(() -> cropFace(callback, faceData));
    }

    /**
     * Runs on the main thread and assumes callback is a
     * VideoPhotoLivenessFragment.FaceCropListener; any other type fails the cast. Each call counts
     * one completion, whether the crop succeeded or not.
     */
    public static void onFaceCropped(FaceCropCallback callback, FaceData faceData) {
        VideoPhotoLivenessFragment.FaceCropListener listener = (VideoPhotoLivenessFragment.FaceCropListener) callback;
        listener.fragment.faceCropCompletionCount++;

        // Crop process was failed if output FaceData object has no image
        if (faceData != null && faceData.faceImage != null) {
            faceData.feedbackMessages = new FeedbackMessage[]{FeedbackMessage.OK};
            listener.fragment.croppedFaceData.add(faceData);
        }
        // Acts only on the call that brings the count up to the media count. With 3 media items
        // and 2 successful crops, the third completion sees 3 against 2, reports
        // PARTIAL_FACE_DETECTED and fails liveness; 3 of 3 goes on to sortImageList.
        if (listener.fragment.sdkMediaResult != null && listener.fragment.sdkMediaResult.size() == listener.fragment.faceCropCompletionCount) {
            if (listener.fragment.sdkMediaResult.size() != listener.fragment.croppedFaceData.size()) {
                SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.PARTIAL_FACE_DETECTED};
                SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
                Feedback.FeedbackBuilder feedbackBuilder = Feedback.newFeedback();
                feedbackBuilder.livenessCheckState = listener.fragment.getLivenessCheckState(
                        SDK.getInstance().result.bestFaceResult.status,
                        (short) listener.fragment.getElapsedTimeSec());
                listener.fragment.sendFeedback(feedbackBuilder.build());
                ((SdkLivenessListener) listener.fragment.livenessStateListener).onLivenessProcessFailed();
            } else {
                listener.fragment.sortImageList();
            }
        }
    }

    public final Bitmap scaleBitmap(Bitmap sourceBitmap, int maxWidth, int maxHeight) {
        Bitmap inBitmap = sourceBitmap;
        // Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, and also
        // enlarges smaller images. Non-positive limits, or a failure in createScaledBitmap, return
        // the input unchanged.
        if (maxHeight > 0 && maxWidth > 0) {

            try {
                int width = inBitmap.getWidth();
                int height = inBitmap.getHeight();

                float ratioBitmap = (float) width / (float) height;

                float ratioMax = (float) maxWidth / (float) maxHeight;

                int finalWidth = maxWidth;
                int finalHeight = maxHeight;

                // For 1920x1080 into 320x240, the box ratio 1.33 is below the image ratio 1.78, so
                // width stays 320 and height becomes 180.
                if (ratioMax > ratioBitmap) {
                    finalWidth = (int) ((float) maxHeight * ratioBitmap);
                } else {
                    finalHeight = (int) ((float) maxWidth / ratioBitmap);
                }

                inBitmap = Bitmap.createScaledBitmap(inBitmap, finalWidth, finalHeight, true);

            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }

        return inBitmap;
    }
}
