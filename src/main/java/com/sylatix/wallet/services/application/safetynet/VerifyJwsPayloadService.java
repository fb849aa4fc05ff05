/*
 * Sends a caller-supplied SafetyNet JWS string to the payload verification endpoint and returns
 * the server's status string. The constructor stores the payload, and getRequestBody wraps it in
 * a VerifyJwsPayloadRequest. protectPayload reduces the VerifyJwsPayloadResponse to its status
 * field. Error replies are remapped through SafetyNetErrorMappings before being thrown as
 * CodedException.
 */
package com.sylatix.wallet.services.application.safetynet;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;

public class VerifyJwsPayloadService extends BaseApiService {
    /**
     * Fixed at construction and copied into every request body that getRequestBody builds; it is
     * not checked for null or empty here.
     */
    private String safetyNetJwsPayload;

    public VerifyJwsPayloadService(String safetyNetJwsPayload)
    {
        super("VerifyJwsPayloadService");
        this.safetyNetJwsPayload = safetyNetJwsPayload;
    }

    @Override
    protected Object protectPayload(Object unprotectedPayload) throws CodedException {

        VerifyJwsPayloadResponse response = (VerifyJwsPayloadResponse) unprotectedPayload;

        // A null body or null status fails with VERIFY_JWSPAYLOAD_FAILED. Any non-null status,
        // whatever its value, is returned as success, so callers must inspect the string
        // themselves.
        if ((response == null)  || (response.getStatus() == null)) {

            throw new CodedException("VERIFY_JWSPAYLOAD_FAILED",
                    "SafetyNet JWS payload verification failed.");
        }

        return response.getStatus();
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {

        errorDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                SafetyNetErrorMappings.getErrorCodes(), SafetyNetErrorMappings.getErrorMessages());

        // Always throws; after remapping, INVALID_CTS_PROFILE, for example, keeps its code while
        // SERVER_ERROR becomes TECHNICAL_ERROR.
        throw new CodedException(errorDetail.getResponseCode(), errorDetail.getResponseDescription());
    }

    @Override
    public ProtectionMode getSecurityLevel()
    {
        return ProtectionMode.PUBLIC_DEFAULT;
    }

    @Override
    protected Object getRequestBody()
    {
        VerifyJwsPayloadRequest request = new VerifyJwsPayloadRequest();
        request.setSafetyNetJwsPayload(this.safetyNetJwsPayload);
        return request;
    }

    @Override
    protected Class getResponseType()
    {
        return VerifyJwsPayloadResponse.class;
    }

    @Override
    protected String getPath()
    {
        return "/1/0/wallet/safetynet/payload/verify";
    }

    public static class VerifyJwsPayloadResponse extends ErrorResponse {

        @SerializedName("status")
        private String status;

        public String getStatus() {
            return status;
        }
    }

    public static class VerifyJwsPayloadRequest extends ApplicationMarker {

        /**
         * The JSON key uses upper-case JWS, unlike the Java field, so the body is sent as
         * safetyNetJWSPayload.
         */
        @SerializedName("safetyNetJWSPayload")
        private String safetyNetJwsPayload;

        public void setSafetyNetJwsPayload(String safetyNetJwsPayload) {
            this.safetyNetJwsPayload = safetyNetJwsPayload;
        }
    }
}
