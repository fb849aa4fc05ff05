/*
 * Runs a SafetyNet attestation with a caller's API key and has the returned JWS checked by
 * VerifyJwsPayloadService. verify gets a nonce from GenerateNonceService, requires Google Play
 * Services and waits for the attestation task. It then passes the JWS string on, with both
 * services run through ServiceEngine. Only a "SUCCESS" verification ends normally, returning
 * false; each failure the code checks for throws a CodedException with its own message.
 */
package com.sylatix.wallet.services.device;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.device.Verifier;
import com.sylatix.wallet.services.application.safetynet.GenerateNonceService;
import com.sylatix.wallet.services.application.safetynet.VerifyJwsPayloadService;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.concurrent.ExecutionException;

/**
 * Checks the device with a SafetyNet attestation whose JWS payload is then verified.
 */

public class SafetyNetAttestor implements Verifier {

    private static final String LOG_TAG = "\u0269";

    private Context context;

    public SafetyNetAttestor(Context context) {
        this.context = context;
    }

    @Override
    public boolean verify(String apiKey) throws CodedException {

        // The key is checked before the nonce is requested.
        if (apiKey == null || apiKey.isEmpty()) {
            throw new CodedException("INVALID_API_KEY", "API key is mandatory, it can't be null or empty.");
        }

        byte[] nonce = generateNonce();
        Logger.debug(LOG_TAG, "isDeviceCompromised()", "Nonce : " + Base64.encodeToString(nonce, Base64.DEFAULT), LogMessageState.IN_PROGRESS);

        boolean bSuccess;
        // Any status other than SUCCESS, including one that only needs an update, leads to the
        // TECHNICAL_ERROR exception.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            bSuccess = performAttestation(apiKey, nonce);
        } else {
            Logger.debug(LOG_TAG, "isDeviceCompromised()", "Google Api availability is false.", LogMessageState.IN_PROGRESS);
            throw new CodedException("TECHNICAL_ERROR", "Google Play Services not available or the update is required.");
        }
        return bSuccess;
    }

    /**
     * Returns the outcome of verifyJwsPayload or throws. Each wait failure is logged and mapped to
     * the same TECHNICAL_ERROR code.
     */
    private boolean performAttestation(String apiKey, byte[] nonce) throws CodedException {
        Logger.info(LOG_TAG, "handleSafetyNetAttestation()", LogMessageState.STARTED);

        Task<SafetyNetApi.AttestationResponse> task = SafetyNet.getClient(context)
                .attest(nonce, apiKey);

        // A null task is handled like a failed attestation.
        if (task == null) {
            Logger.error(LOG_TAG, "handleSafetyNetAttestation()", "Device attestation failed: Task is null", null);
            throw new CodedException("TECHNICAL_ERROR", "SafetyNet attestation failed.");
        }

        try {
            // Blocks the calling thread until the task completes, so this must not run on the main
            // thread.
            Tasks.await(task);
        } catch (InterruptedException e) {
            Logger.error(LOG_TAG, "handleSafetyNetAttestation()", "Device attestation failed: "+e.getMessage(), e);
            // Restores the interrupt flag before turning the interruption into a CodedException,
            // so callers further up can still see it.
            Thread.currentThread().interrupt();
            throw new CodedException("TECHNICAL_ERROR", "SafetyNet attestation failed.");
        } catch (ExecutionException e){
            Logger.error(LOG_TAG, "handleSafetyNetAttestation()", "Device attestation failed: "+e.getMessage(), e);
            throw new CodedException("TECHNICAL_ERROR", "SafetyNet attestation failed.");
        }

        // A successful task goes on to payload verification. Otherwise handleAttestationException
        // throws, so its boolean is never returned.
        if (task.isSuccessful()) {
            String jwsResult = extractJwsResult(task);
            return verifyJwsPayload(jwsResult);
        } else {
            return handleAttestationException(task);
        }
    }

    private String extractJwsResult(Task<SafetyNetApi.AttestationResponse> task) {

        // Reached only after isSuccessful, so getResult does not throw here for a failed task.
        SafetyNetApi.AttestationResponse result = task.getResult();
        String jwsResult = result.getJwsResult();
        Logger.info(LOG_TAG, "handleSuccessfulTask() | SafetyNet attestation request is successful", LogMessageState.STARTED);

        if (jwsResult != null) {
            // A JWS has three dot-separated parts. Only the middle payload part is URL-safe Base64
            // decoded, and only for logging; the string is returned unchanged.
            String[] jwtParts = jwsResult.split("\\.");
            if (jwtParts.length == 3) {
                String payloadJson = new String(android.util.Base64.decode(jwtParts[1], Base64.URL_SAFE));
                Logger.debug(LOG_TAG, "handleSuccessfulTask() ", payloadJson, LogMessageState.IN_PROGRESS);
            }
        }
        return jwsResult;
    }

    private boolean handleAttestationException(Task<SafetyNetApi.AttestationResponse> task) throws CodedException {

        Exception e = task.getException();
        Logger.error(LOG_TAG, "handleTaskException()", "Device attestation failed: ", e);
        // Both branches end in the same TECHNICAL_ERROR exception. An ApiException only adds its
        // status code name and message to the log.
        if (e instanceof ApiException) {
            // An error occurred while communicating with the service.
            ApiException apiException = (ApiException) e;
            int errorCode = apiException.getStatusCode();
            String errorMessage = CommonStatusCodes.getStatusCodeString(errorCode) + ": " + apiException.getMessage();
            Logger.error(LOG_TAG, "handleTaskException()", "Error: " + errorMessage, apiException);
            throw new CodedException("TECHNICAL_ERROR", "SafetyNet attestation failed.");
        } else {
            if (e != null) {
                Logger.debug(LOG_TAG, "handleTaskException()", e, LogMessageState.IN_PROGRESS);
            }
        }
        throw new CodedException("TECHNICAL_ERROR", "SafetyNet attestation failed.");
    }

    /**
     * Generate the nonce for the attestation request.
     */
    private byte[] generateNonce() throws CodedException {
        GenerateNonceService nonceService = new GenerateNonceService();
        // ServiceEngine returns Object, which is cast to String here. A null result means no nonce
        // and fails the call.
        String nonce = (String) ServiceEngine.getInstance().execute(nonceService);
        if (nonce == null) {
            throw new CodedException("TECHNICAL_ERROR", "Nonce generation failed.");
        } else {
            // Converted with the platform default charset.
            return nonce.getBytes();
        }
    }

    private boolean verifyJwsPayload(String jwsPayload) throws CodedException {

        if (jwsPayload == null) {
            Logger.error(LOG_TAG, "verifyJwsPayload()", "JWS payload is null", null);
            throw new CodedException("TECHNICAL_ERROR", "SafetyNet attestation failed.");
        }

        VerifyJwsPayloadService verifyJwsPayload = new VerifyJwsPayloadService(jwsPayload);
        String result = (String) ServiceEngine.getInstance().execute(verifyJwsPayload);
        if (result != null) {
            // A "SUCCESS" reply returns false, which verify passes on. Null or any other reply
            // throws.
            if (result.equals("SUCCESS")) {
                return false;
            }
        }
        throw new CodedException("TECHNICAL_ERROR", "SafetyNet JWS payload verification failed.");
    }

}
