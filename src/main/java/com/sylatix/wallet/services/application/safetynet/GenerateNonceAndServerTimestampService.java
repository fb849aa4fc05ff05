/*
 * Calls the same nonce endpoint as GenerateNonceService but expects both a nonce and a server
 * timestamp, and uses them to update shared client state before returning the nonce.
 * protectPayload checks both fields, then stores the nonce in the ServiceEngine service context
 * under "service:nonce" and gives the parsed timestamp to the RequestTimestamp singleton, where
 * later code in the same process can read them. The request is sent without an auth token, with an
 * empty ApplicationMarker body and a versioned JSON content-type. Error replies are remapped
 * through NonceErrorMessageMappings and thrown.
 */
package com.sylatix.wallet.services.application.safetynet;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.api.RequestTimestamp;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;

import java.util.Map;

public class GenerateNonceAndServerTimestampService extends BaseApiService {

	public GenerateNonceAndServerTimestampService()
	{
		super("GenerateNonceAndServerTimestampService");
	}

    @Override
    protected Object protectPayload(Object unprotectedPayload) throws CodedException {
        ServerTimestampResponse response = (ServerTimestampResponse) unprotectedPayload;

        String timestamp = response.getTimeStamp();
        // Both emptiness checks run before anything shared is written, so an empty timestamp or
        // nonce leaves the context and RequestTimestamp untouched; TextUtils.isEmpty treats null
        // and "" alike.
        if (TextUtils.isEmpty(timestamp)) {
            throw new CodedException("GET_SERVER_TIMESTAMP_SERVICE_ERROR", "Timestamp is empty");
        }

        String nonce = response.getNonce();
        if (TextUtils.isEmpty(nonce)) {
            throw new CodedException("NONCE_GENERATION_FAILED", "Nonce generation failed.");
        }

        ServiceEngine.getInstance().getServiceContext().put("service:nonce", nonce);
        // The timestamp must be a decimal long, e.g. "1500000000000"; a non-numeric value makes
        // Long.parseLong throw NumberFormatException, which is not turned into a CodedException,
        // after the nonce has already been stored.
        RequestTimestamp.getInstance().setServerTimestamp(Long.parseLong(timestamp));

        return nonce;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {

        errorDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                NonceErrorMessageMappings.getErrorCodeMap(), NonceErrorMessageMappings.getErrorMessageMap());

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
        return new ApplicationMarker();
    }

    @Override
    protected Map<String,String> getHeaders()
    {
        // The map from super is changed in place and returned, so any headers the base class sets
        // are kept and only content-type is added or replaced.
        Map<String,String> headers = super.getHeaders();
        headers.put("content-type", "application/vnd.mastercard.edw.v1+json");
        return headers;
    }

    @Override
    public boolean requiresAuthToken()
    {
        return false;
    }

    @Override
    protected Class getResponseType()
    {
        return ServerTimestampResponse.class;
    }

    @Override
    protected String getPath()
    {
        return "/1/0/wallet/safetynet/nonce/generate";
    }

    public static class ServerTimestampResponse extends ErrorResponse {

        @SerializedName("timeStamp")
        private String mTimeStamp;

        @SerializedName("nonce")
        private String mNonce;

        public String getTimeStamp() {
            return mTimeStamp;
        }

        public String getNonce() {
            return mNonce;
        }

        @Override
        public String toString() {
            return "ServerTimestampResponse{" +
                    "mNonce='" + mNonce + '\'' +
                    ", mTimeStamp='" + mTimeStamp + '\'' +
                    '}';
        }
    }
}
