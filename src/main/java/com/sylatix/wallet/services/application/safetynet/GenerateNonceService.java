/*
 * Requests a server-generated nonce from the safetynet nonce endpoint, sending an empty marker
 * body, and returns the nonce string as the service result. getRequestBody, getPath and
 * getResponseType tell the base service what to send and which class to deserialize the reply
 * into. protectPayload reduces a successful NonceResponse to its nonce. decodeResponseBody turns a
 * server error into a CodedException after remapping it through NonceErrorMappings.
 */
package com.sylatix.wallet.services.application.safetynet;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;

public class GenerateNonceService extends BaseApiService {

	public GenerateNonceService()
	{
		super("GenerateNonceService");
	}

    @Override
    protected Object protectPayload(Object unprotectedPayload) throws CodedException {

        // The cast expects the class named by getResponseType; any other object type raises
        // ClassCastException here.
        NonceResponse response = (NonceResponse) unprotectedPayload;

        // A missing body and a body without a nonce fail the same way, so this method never
        // returns a null nonce.
        if ((response == null)  || (response.getNonce() == null)) {

            throw new CodedException("NONCE_GENERATION_FAILED",
                    "Nonce generation failed.");
        }

        return response.getNonce();
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {

        // The override tables map, for example, SERVER_ERROR to TECHNICAL_ERROR with "Nonce
        // generation failed."; this method never returns normally.
        errorDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                NonceErrorMappings.getErrorCodeMap(), NonceErrorMappings.getErrorMessageMap());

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
        return new NonceRequestBody();
    }

    @Override
    protected Class getResponseType()
    {
        return NonceResponse.class;
    }

    @Override
    protected String getPath()
    {
        return "/1/0/wallet/safetynet/nonce/generate";
    }

    public static class NonceResponse extends ErrorResponse {

        @SerializedName("nonce")
        private String nonce;

        public String getNonce() {

            return nonce;
        }
    }

    private static class NonceRequestBody extends ApplicationMarker {
    }
}
