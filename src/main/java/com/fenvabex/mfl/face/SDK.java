/*
 * The face liveness SDK's singleton. initialize builds the API settings from the caller's
 * configuration and, while the trial licence lasts, runs the configuration and licence steps
 * through FaceLivenessController and hands the licence to the camera liveness SDK. startProcess
 * puts the liveness screen into the MFLView with one SdkLivenessListener, whose failed, stopped
 * and passed paths fill the result and settle the completion handler; stopProcess closes it.
 * The frame, liveness and best face settings are public fields that the screen reads.
 */
package com.fenvabex.mfl.face;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calnevia.live.core.PureLiveLivenessSDK;
import com.calnevia.live.core.StatusListener;
import com.calnevia.live.core.exceptions.PureLiveException;
import com.calnevia.live.security.model.LicensePayload;
import com.calnevia.live.security.model.LicenseSource;
import com.fenvabex.mfl.face.bestface.BestFace;
import com.fenvabex.mfl.face.bestface.FaceData;
import com.fenvabex.mfl.face.bestface.Portrait;
import com.fenvabex.mfl.face.liveness.Liveness;
import com.fenvabex.mfl.face.model.APIConfig;
import com.fenvabex.mfl.face.model.APISettings;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.FeedbackMessageDescriptor;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.model.SecretKey;
import com.fenvabex.mfl.face.passive.LivenessStateListener;
import com.fenvabex.mfl.face.pureLive.liveness.models.analysis.LivenessAnalysisResult;
import com.fenvabex.mfl.face.pureLive.remote.FaceLivenessController;
import com.fenvabex.mfl.face.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SDK {
    private static SDK instance;

    /** Built by initialize from the caller's API configuration; null before that. */
    APISettings apiSettings;
    private String token;
    private FeedbackHandler feedbackHandler;
    private MFLView mflView;
    private SecretKey hmacSecretKey;

    /** The running process's result; startProcess begins a new one. */
    public Result result = new Result();
    /** Settled once per process, then cleared. */
    public CompletionHandler completionHandler;
    public Liveness liveness = new Liveness();
    public BestFace bestFace = new BestFace();
    public InstructionalFeedback instructionalFeedback = new InstructionalFeedback();
    /** Frame look for the capture screen; null, 0 and the default colours keep the screen's own. */
    public FrameStyle frameShape;
    public float frameStrokeWidth;
    public float frameCornerRadius;
    public int frameColorNeutralFeedbackMessage;
    public int frameColorWarningFeedbackMessage;
    public boolean enableDebug;
    public Bitmap referenceFaceBitmap;
    public Context context;
    public FaceLivenessController faceLivenessController;
    /** The last liveness verdict's reason, and its spoofing confidence. */
    public String referenceLivenessStatus;
    public float referenceSpoofingConfidence;

    public static synchronized SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public APISettings getApiSettings() {
        return apiSettings;
    }

    public Version getVersion() {
        return new Version(1, 0, 0, new Date(1704067200000L)); // 2024-01-01 UTC
    }

    public String getToken() {
        return token;
    }

    public FeedbackHandler getFeedbackHandler() {
        return feedbackHandler;
    }

    public FeedbackMessageDescriptor[] getAvailableFeedbackMessages() {
        return FeedbackMessageDescriptor.getFeedbackMessageDescriptor();
    }

    public void setMflView(MFLView mflView) {
        this.mflView = mflView;
    }

    public void setHmacSecretKey(SecretKey hmacSecretKey) {
        this.hmacSecretKey = hmacSecretKey;
    }

    /**
     * Reports OK once the server's configuration names this app, its licence is on the device or
     * downloaded, and the camera liveness SDK accepts it; INVALID_LICENSE after the trial's expiry
     * date or when the camera liveness SDK refuses the licence; otherwise the step's error.
     */
    public void initialize(Activity activity, APIConfig apiConfig, InitializationHandler handler) {
        apiSettings = new APISettings().edit().setPrimaryConfig(apiConfig).setLivenessConfig(apiConfig)
                .setBundleId(activity.getPackageName()).build();
        context = activity.getApplicationContext();
        faceLivenessController = new FaceLivenessController();
        if (!new Date().before(getVersion().getExpiryDate())) {
            handler.onInitialized(FeedbackMessage.INVALID_LICENSE);
            return;
        }
        faceLivenessController.getConfiguration(context, new APIConfigHandler() {
            @Override
            public void onAPIConfigurationSuccess(String licenseFilePath) {
                PureLiveLivenessSDK.INSTANCE.init(
                        Collections.singletonList(new LicenseSource.LicenseFilePath(licenseFilePath)),
                        new StatusListener<LicensePayload>() {
                            @Override
                            public void onSuccess(LicensePayload payload) {
                                handler.onInitialized(FeedbackMessage.OK);
                            }

                            @Override
                            public void onError(PureLiveException error) {
                                handler.onInitialized(FeedbackMessage.INVALID_LICENSE);
                            }
                        });
            }

            @Override
            public void onAPIConfigurationError(FeedbackMessage feedbackMessage) {
                handler.onInitialized(feedbackMessage);
            }

            @Override
            public void onLicenseDownloadError(FeedbackMessage feedbackMessage) {
                handler.onInitialized(feedbackMessage);
            }
        });
    }

    /** Starts a process in the MFLView that setMflView gave: a new result, reported to these handlers. */
    public void startProcess(CompletionHandler completionHandler, FeedbackHandler feedbackHandler) {
        this.completionHandler = completionHandler;
        this.feedbackHandler = feedbackHandler;
        result = new Result();
        mflView.startOzLiveness(new SdkLivenessListener());
    }

    /** Closes the running process, which then ends STOPPED, and drops the server calls under way. */
    public void stopProcess() {
        if (mflView != null) {
            mflView.closeProcess();
        }
        if (faceLivenessController != null) {
            faceLivenessController.destroy();
        }
    }

    /**
     * Fills the result's portraits from the cropped faces, at most bestFace's portrait count: each
     * face as a JPEG carrying an XMP packet that names the media the liveness check passed, with
     * the JPEG's hash (its HMAC under the secret key that setHmacSecretKey set, if any) and the
     * face's feedback.
     */
    public void writeXMPTOImage(ArrayList<FaceData> faces, List<String> portraitsXMP) {
        result.bestFaceResult.portraits.clear();
        for (FaceData face : faces) {
            if (result.bestFaceResult.portraits.size() >= bestFace.getPortraitCount()) {
                break;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            face.faceImage.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
            Portrait portrait = new Portrait();
            portrait.image = withXmp(jpeg.toByteArray(), portraitsXMP);
            portrait.imageHash = hmacSecretKey == null ? HashUtil.hash(portrait.image)
                    : HashUtil.hmac(hmacSecretKey.key, portrait.image);
            portrait.feedbackMessage = face.feedbackMessages;
            result.bestFaceResult.portraits.add(portrait);
        }
    }

    /** The JPEG with an XMP segment (APP1) right after its start marker. */
    private static byte[] withXmp(byte[] jpeg, List<String> media) {
        String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:source>"
                + TextUtils.htmlEncode(TextUtils.join(" ", media)) + "</dc:source></rdf:Description></rdf:RDF></x:xmpmeta>";
        byte[] segment = ("http://ns.adobe.com/xap/1.0/\0" + xmp).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(jpeg, 0, 2);
        out.write(0xFF);
        out.write(0xE1);
        out.write((segment.length + 2) >> 8);
        out.write((segment.length + 2) & 0xFF);
        out.write(segment, 0, segment.length);
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    /**
     * The screen's listener for one process. A failed or stopped process ends here; a passed one
     * ends in LivenessResultHandler, which writes the portraits through owner.
     */
    public class SdkLivenessListener implements LivenessStateListener {
        public final SDK owner = SDK.this;

        public void onLivenessProcessFailed() {
            complete(ProcessStatus.FAILED);
        }

        public void onLivenessProcessStopped() {
            complete(ProcessStatus.STOPPED);
        }

        private void complete(ProcessStatus status) {
            result.bestFaceResult.status = status;
            if (completionHandler != null) {
                completionHandler.onCompleted(result);
                completionHandler = null;
            }
        }
    }

    public interface InitializationHandler {
        void onInitialized(FeedbackMessage feedbackMessage);
    }

    public interface CompletionHandler {
        void onCompleted(Result result);
    }

    public interface FeedbackHandler {
        void onFeedback(Feedback feedback);
    }

    public interface APIConfigHandler {
        void onAPIConfigurationSuccess(String licenseFilePath);

        void onAPIConfigurationError(FeedbackMessage feedbackMessage);

        void onLicenseDownloadError(FeedbackMessage feedbackMessage);
    }

    public interface SDKLicenseHandler {
        void onLicenseValidationSuccess(String filePath);

        void downloadLicenseFile();

        void onLicenseValidationError();
    }

    public interface LivenessCompletionHandler {
        void onLivenessCompletedFailed(FeedbackMessage feedbackMessage);

        /** portraitsXMP may be null when the check never reached the server. */
        void onLivenessCompletedSuccess(LivenessAnalysisResult livenessAnalysisResult,
                                        FeedbackMessage feedbackMessage, List<String> portraitsXMP);
    }
}
