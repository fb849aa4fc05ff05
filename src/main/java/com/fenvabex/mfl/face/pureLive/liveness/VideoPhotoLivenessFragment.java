/*
 * Runs one active liveness check through the PureLive SDK screen and turns its output into SDK
 * results. onCreate registers a start listener and reports PENDING. When that listener fires, it
 * stamps the start time, reports INPROGRESS and opens the PureLive screen for the first processing
 * check, with frame styling taken from SDK settings. onActivityResult reports PROCESSING, then
 * fails, stops, or stores the returned media, records a PASSED state for each tagged best shot and
 * starts a face crop for it. sortImageList hands the first best shot and its video to the face
 * liveness controller.
 */
package com.fenvabex.mfl.face.pureLive.liveness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.LivenessResultHandler;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.ScreenControlFragment;
import com.fenvabex.mfl.face.bestface.FaceCropCallback;
import com.fenvabex.mfl.face.bestface.FaceCropExecutor;
import com.fenvabex.mfl.face.bestface.FaceData;
import com.fenvabex.mfl.face.liveness.Liveness;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.LivenessCheckState;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.passive.LivenessStateListener;
import com.calnevia.live.api.logging.JournalObserver;
import com.calnevia.live.api.logging.PureLiveLogging;
import com.calnevia.live.core.PureLiveLivenessSDK;
import com.calnevia.live.core.model.PureLiveAbstractMedia;
import com.calnevia.live.core.model.PureLiveMediaTag;
import com.calnevia.live.customizations.PureLiveCustomization;
import com.calnevia.live.customizations.PureLiveFaceFrameCustomization;
import com.calnevia.live.customizations.PureLiveFaceFrameCustomization.GeometryType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoPhotoLivenessFragment extends ScreenControlFragment {

    private static final int REQUEST_CODE_SDK = 5;
    /**
     * The request code passed with the PureLive start intent; onActivityResult treats any other
     * code as a failure.
     */
    private static final int REQUEST_CODE_SDK_PHOTO = 6;

    /**
     * Wall-clock millis set when the start listener fires; every elapsed-seconds value is measured
     * from it.
     */
    private long startTime;

    public ArrayList<FaceData> croppedFaceData = new ArrayList<>();

    /**
     * Media returned by the PureLive screen; sortImageList and onActivityResult cast each entry to
     * PureLiveVideo, so a non-video entry throws ClassCastException.
     */
    public  List<PureLiveAbstractMedia> sdkMediaResult = new ArrayList<>();
    /**
     * Must hold an SDK.SdkLivenessListener, because every use casts it to that type.
     */
    public LivenessStateListener livenessStateListener = null;
    /**
     * Set as a side effect of getLivenessCheckState; saveLivenessStatus reads its timeout, so that
     * call must come first.
     */
    private  LivenessCheckProcess currentLiveness ;
    /**
     * Elapsed seconds when the first "action finished" log line arrived; it stays 0 until then and
     * is written only once.
     */
    private float currentLivenessTime = 0f;

    /**
     * Reset to 0 in onActivityResult before the crops for a new result start.
     */
    public int faceCropCompletionCount = 0;


    private final FaceCropCallback cropFaceAsyncTask = new FaceCropListener(this);

    /**
     * The crop callback: FaceCropExecutor reaches this fragment through it.
     */
    public static class FaceCropListener implements FaceCropCallback {
        public final VideoPhotoLivenessFragment fragment;

        public FaceCropListener(VideoPhotoLivenessFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Example: if startTime was 2500 ms ago, this returns 2.5.
     */
    public final float getElapsedTimeSec() {
        return (System.currentTimeMillis() - this.startTime) / 1000.0F;
    }

    /**
     * Fired by SDK liveness once registered in onCreate; the start time must be stamped before the
     * INPROGRESS feedback so that its elapsed value starts near 0.
     */
    private final Liveness.TaskGOListener taskGOListener = () -> {
        this.startTime = System.currentTimeMillis();

        Feedback.FeedbackBuilder builder = Feedback.newFeedback();
        builder.livenessCheckState = getLivenessCheckState(ProcessStatus.INPROGRESS, 0.0F);
        sendFeedback(builder.build());

        takePhotoWithSdk();

    };

    /**
     * Reads the first check the SDK is processing and remembers it in currentLiveness. With no
     * processing checks it reports PRE_POST_LIVENESS_CHECK and leaves currentLiveness unchanged.
     */
    public final LivenessCheckState getLivenessCheckState(ProcessStatus status, float score) {
        // get current liveness check from SDK
        LivenessCheck code;
        byte timeoutSec = 0;

        LivenessCheckProcess[] livenessChecks = SDK.getInstance().liveness.getProcessingLivenessChecks();
        if (livenessChecks != null && livenessChecks.length > 0) {
            code = livenessChecks[0].getCode();
            timeoutSec = livenessChecks[0].getTimeoutSec();
            currentLiveness = livenessChecks[0];
        } else {
            code = LivenessCheck.PRE_POST_LIVENESS_CHECK;
        }

        return new LivenessCheckState(code, timeoutSec, score, status);
    }


    public static VideoPhotoLivenessFragment newInstance() {
        // An empty argument bundle; the fragment reads its configuration from the SDK singleton
        // instead.
        Bundle args = new Bundle();
        VideoPhotoLivenessFragment fragment = new VideoPhotoLivenessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps a PureLive media tag back to its liveness check and appends a PASSED state to the SDK
     * result list. Tags with no case, such as a plain selfie, add nothing. Every matched case
     * dereferences currentLiveness, so it must already be set.
     */
    private void saveLivenessStatus(PureLiveMediaTag tag){

        LivenessCheckState livenessCheckState = null;
        switch (tag){
            case VideoSelfieLeft:
                livenessCheckState = new LivenessCheckState(LivenessCheck.TURN_HEAD_TO_LEFT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            case VideoSelfieRight:
                livenessCheckState = new LivenessCheckState(LivenessCheck.TURN_HEAD_TO_RIGHT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            case VideoSelfieDown:
                livenessCheckState = new LivenessCheckState(LivenessCheck.LOWER_HEAD_DOWN, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            case VideoSelfieHigh:
                livenessCheckState = new LivenessCheckState(LivenessCheck.RAISE_HEAD_UP, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            case VideoSelfieSmile:
                livenessCheckState = new LivenessCheckState(LivenessCheck.SMILE, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            case VideoSelfieEyes:
                livenessCheckState = new LivenessCheckState(LivenessCheck.CLOSE_EYES_AND_OPEN, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            case VideoSelfieScan:
                livenessCheckState = new LivenessCheckState(LivenessCheck.FOLLOW_TEXT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            case VideoSelfieZoomIn:
                livenessCheckState = new LivenessCheckState(LivenessCheck.ZOOM_IN, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            case VideoSelfieZoomOut:
                livenessCheckState = new LivenessCheckState(LivenessCheck.ZOOM_OUT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckState);
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the main looper so the handler always runs on the UI thread, whatever thread the
     * caller is on. The handler is fetched again when the post runs.
     */
    public final void sendFeedback(Feedback feedback) {

        if (SDK.getInstance().getFeedbackHandler() != null)
            new Handler(Looper.getMainLooper()).post(() -> SDK.getInstance().getFeedbackHandler().onFeedback(feedback));

    }

    /**
     * Does nothing unless a completion handler is set. It stamps elapsed time and blink count, and
     * marks the best-face result FAILED when no cropped faces exist, unless it is already STOPPED.
     * It then passes at most one best-shot path and its video path to the controller, with the
     * cropped faces, through a LivenessResultHandler.
     */
    public final void sortImageList()
    {
        if(SDK.getInstance().completionHandler != null)
        {
            SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();
            SDK.getInstance().result.bestFaceResult.eyeBlinkCount = 0;

                if (this.croppedFaceData.size() == 0) {
                    if (SDK.getInstance().result.bestFaceResult.status != ProcessStatus.STOPPED) {
                        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
                    }

                    SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.KEEP_HEAD_INSIDE_FRAME};
                }

            SDK.SdkLivenessListener listener = (SDK.SdkLivenessListener) livenessStateListener;

            // the first media with a best shot gives the reference face and the paths to evaluate
            ArrayList<String> bestShotPaths = new ArrayList<>();
            ArrayList<String> videoPaths = new ArrayList<>();
            for (PureLiveAbstractMedia media : sdkMediaResult) {
                PureLiveAbstractMedia.PureLiveVideo video = (PureLiveAbstractMedia.PureLiveVideo) media;
                if (video.getBestShotPath() != null) {
                    // Decodes the chosen best shot into the shared reference bitmap before
                    // evaluation begins.
                    SDK.getInstance().referenceFaceBitmap = BitmapFactory.decodeFile(video.getBestShotPath());
                    bestShotPaths.add(video.getBestShotPath());
                    videoPaths.add(video.getVideoPath());
                    break;
                }
            }
            SDK.getInstance().faceLivenessController.getImageLivenessResult(SDK.getInstance().context, bestShotPaths, videoPaths,
                    new LivenessResultHandler(listener, croppedFaceData));

        }


    }


    /**
     * Only the first processing check is turned into an action, so the list holds at most one
     * entry; a code with no case leaves it empty.
     */
    private void takePhotoWithSdk() {
        List<PureLiveLivenessSDK.PureLiveAction> actionList = new ArrayList<>();

        LivenessCheckProcess[] livenessChecks = SDK.getInstance().liveness.getProcessingLivenessChecks();
        if (livenessChecks != null && livenessChecks.length > 0)
            switch (livenessChecks[0].getCode()) {
                case FOLLOW_TEXT:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.Scan);
                    break;
                case CLOSE_EYES_AND_OPEN:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.EyeBlink);
                    break;
                case SMILE:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.Smile);
                    break;
                case RAISE_HEAD_UP:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.HeadUp);
                    break;
                case ZOOM_IN:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.ZoomIn);
                    break;
                case ZOOM_OUT:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.ZoomOut);
                    break;
                case TURN_HEAD_TO_LEFT:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.HeadLeft);
                    break;
                case TURN_HEAD_TO_RIGHT:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.HeadRight);
                    break;
                case LOWER_HEAD_DOWN:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.HeadDown);
                    break;
                case Blank:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.Blank);
                    break;
                case OneShot:
                    actionList.add(PureLiveLivenessSDK.PureLiveAction.OneShot);
                    break;
            }

        try {

            // Starts from the SDK's current customization so that only the face frame is replaced.
            PureLiveCustomization customization = PureLiveLivenessSDK.INSTANCE.getConfig().getCustomization();


            int frameColorNeutralFeedbackMessage = SDK.getInstance().frameColorNeutralFeedbackMessage;
            int frameColorWarningFeedbackMessage = SDK.getInstance().frameColorWarningFeedbackMessage;

            // unset or default colors fall back to the SDK's own frame colors
            if(frameColorNeutralFeedbackMessage == 0 || frameColorNeutralFeedbackMessage == Color.parseColor("#4CAF50"))
                frameColorNeutralFeedbackMessage = customization.getFrameCustomization().getStrokeColorFaceInFrame();
            else
                frameColorNeutralFeedbackMessage = SDK.getInstance().frameColorNeutralFeedbackMessage;


            if(frameColorWarningFeedbackMessage == 0 || frameColorWarningFeedbackMessage == Color.parseColor("#F44336"))
                frameColorWarningFeedbackMessage = customization.getFrameCustomization().getStrokeColorFaceOutOfFrame();
            else
                frameColorWarningFeedbackMessage = SDK.getInstance().frameColorWarningFeedbackMessage;

            // A width or radius of 0 in the SDK settings means "not set" and keeps the PureLive
            // value.
            float frameStrokeWidth = (SDK.getInstance().frameStrokeWidth == 0f) ? customization.getFrameCustomization().getStrokeWidth() : SDK.getInstance().frameStrokeWidth;
            float frameCornerRadius =  (SDK.getInstance().frameCornerRadius == 0f) ? customization.getFrameCustomization().getCornerRadius() : SDK.getInstance().frameCornerRadius;
            // The frame is oval unless the settings ask for RECTANGLE; a null shape also keeps the
            // oval.
            GeometryType geometryType = GeometryType.OVAL;

            if(SDK.getInstance().frameShape != null){
                 geometryType  = (SDK.getInstance().frameShape == FrameStyle.RECTANGLE) ? GeometryType.RECTANGLE :geometryType;
            }


            PureLiveFaceFrameCustomization frameCustomization = new PureLiveFaceFrameCustomization(geometryType,
                    frameCornerRadius,
                    frameStrokeWidth,
                    frameColorWarningFeedbackMessage,
                    frameColorNeutralFeedbackMessage
            );

            // copy keeps the cancel button, hint, dialog, oval and version-text customizations and
            // swaps in the new frame.
            PureLiveCustomization newCustomization = customization.copy(customization.getCancelButtonCustomization(),
                    customization.getCenterHintCustomization(),
                    customization.getDialogCustomization(),
                    frameCustomization,
                    customization.getOvalCustomization(),
                    customization.getVersionTextCustomization());


            PureLiveLivenessSDK.INSTANCE.getConfig().setCustomization(newCustomization);



            // The result comes back in onActivityResult under REQUEST_CODE_SDK_PHOTO.
            startActivityForResult(PureLiveLivenessSDK.INSTANCE.createStartIntent(actionList), REQUEST_CODE_SDK_PHOTO);
        } catch (Exception e) {
            // Any failure in customization or launch is only printed. No feedback is sent, and the
            // logging below is still installed.
            e.printStackTrace();
        }

        // remember when the first action finished
        JournalObserver journalObserver = s -> {
            // Matching is case-insensitive because the line is lowercased first.
            if (s.toLowerCase().contains("action finished")) {
                if(currentLivenessTime == 0f)
                    currentLivenessTime = getElapsedTimeSec();
            }
        };

        // Installing this logging on the shared config feeds every PureLive journal line to the
        // observer above.
        PureLiveLogging logging = new PureLiveLogging(true, true, journalObserver);
        PureLiveLivenessSDK.INSTANCE.getConfig().setLogging(logging);
    }

    /**
     * Empties the crop list, drops the media list and reports the process as stopped.
     */
    public void closeProcess() {

        if(croppedFaceData != null){
            croppedFaceData.clear();
        }

        if (sdkMediaResult != null) {
            sdkMediaResult = null;
        }

        if(livenessStateListener != null){
            ((SDK.SdkLivenessListener) livenessStateListener).onLivenessProcessStopped();
        }
    }

    /**
     * Both PROCESSING feedback and the elapsed time are recorded before the outcome is known.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SDK.FeedbackHandler handler = SDK.getInstance().getFeedbackHandler();
        Feedback.FeedbackBuilder feedback = Feedback.newFeedback();

        // The PROCESSING feedback also refreshes currentLiveness, which saveLivenessStatus needs
        // later in this method.
        feedback.livenessCheckState = getLivenessCheckState(ProcessStatus.PROCESSING, 0f);
        // Unlike sendFeedback, this calls the handler directly on the current thread.
        if (handler != null)
            handler.onFeedback(feedback.build());

        SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();

        // An error in the intent fails the process before the request code is examined.
        if(PureLiveLivenessSDK.INSTANCE.getErrorFromIntent(data) != null){
            feedback = Feedback.newFeedback();
            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.ACTION_NOT_DETECTED};
            SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
            feedback.livenessCheckState = getLivenessCheckState(ProcessStatus.FAILED, (short) this.getElapsedTimeSec());
            sendFeedback(feedback.build());
            ((SDK.SdkLivenessListener) livenessStateListener).onLivenessProcessFailed();
            return;
        }

        if(requestCode == REQUEST_CODE_SDK_PHOTO){

            // A non-OK result, such as a cancelled screen, reports the process as stopped rather
            // than failed.
            if (resultCode == Activity.RESULT_OK) {
                sdkMediaResult = PureLiveLivenessSDK.INSTANCE.getResultFromIntent(data);

                feedback = Feedback.newFeedback();

                feedback.livenessCheckState = getLivenessCheckState(ProcessStatus.PASSED, (short) this.getElapsedTimeSec());
                sendFeedback(feedback.build());
                faceCropCompletionCount = 0;

                // A fresh list replaces any faces cropped from an earlier result.
                croppedFaceData = new ArrayList<>();
                for (PureLiveAbstractMedia pic : sdkMediaResult) {
                    PureLiveAbstractMedia.PureLiveVideo mediaImage = (PureLiveAbstractMedia.PureLiveVideo) pic;
                    // Media without a best shot is skipped, so it records no check state and
                    // starts no crop.
                    if(mediaImage.getBestShotPath() == null)
                        continue;
                    PureLiveMediaTag tag = pic.getTag();
                    if(tag != null){
                        saveLivenessStatus(tag);
                    }
                    Bitmap mBitmap = BitmapFactory.decodeFile(mediaImage.getBestShotPath());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The best shot is re-encoded as JPEG at quality 100, because FaceData carries
                    // image bytes, not a file path.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    FaceData fd = new FaceData();
                    fd.face = null;
                    fd.imageData = bytes.toByteArray();
                    // Each FaceData has no detected face and a fixed distance of 20.
                    fd.distanceFromPhone = 20;
                    FaceCropExecutor cropTask = new FaceCropExecutor();
                    // Each crop reports to the shared cropFaceAsyncTask callback.
                    cropTask.startCrop(fd, cropFaceAsyncTask);
                }
            }else{
                ((SDK.SdkLivenessListener) livenessStateListener).onLivenessProcessStopped();
            }
        }
        else{
            // Any request code other than REQUEST_CODE_SDK_PHOTO is reported as a failed check.
            Feedback.FeedbackBuilder builder = Feedback.newFeedback();
            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.ACTION_NOT_DETECTED};
            SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
            builder.livenessCheckState = getLivenessCheckState(ProcessStatus.FAILED, (short) this.getElapsedTimeSec());
            sendFeedback(builder.build());
            ((SDK.SdkLivenessListener) livenessStateListener).onLivenessProcessFailed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start listener must be registered here so that the PureLive screen opens when the
        // SDK starts the task.
        SDK.getInstance().liveness.setTaskGOListener(this.taskGOListener);

        Feedback.FeedbackBuilder builder = Feedback.newFeedback();
        builder.livenessCheckState = getLivenessCheckState(ProcessStatus.PENDING, 0.0F);
        sendFeedback(builder.build());
    }

    /**
     * The argument must be an SDK.SdkLivenessListener, because the fragment casts it before
     * reporting stop or failure.
     */
    public void setLivenessStateListener(LivenessStateListener _livenessStateListener){
        livenessStateListener = _livenessStateListener;
    }
}
