/*
 * The face liveness SDK's singleton. This holds what its remote layer reads: the API settings
 * that initialize builds, the SDK's version, the token, and the handler types through which the
 * configuration, licence and liveness steps report back.
 */
package com.fenvabex.mfl.face;

import com.fenvabex.mfl.face.model.APISettings;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.pureLive.liveness.models.analysis.LivenessAnalysisResult;

import java.util.Date;
import java.util.List;

public class SDK {
    private static SDK instance;

    /** Built by initialize from the caller's API configuration; null before that. */
    APISettings apiSettings;
    private String token;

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
