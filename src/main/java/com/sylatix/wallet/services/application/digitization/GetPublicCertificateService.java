/*
 * Fetches the server's public certificate by sending an empty ApplicationMarker body, then turns
 * the parsed reply into raw bytes by Base64-decoding its encodedCertificate field. Server error
 * details and any failure to cast or decode all become the same TECHNICAL_ERROR CodedException, so
 * callers see a single failure kind.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;

public class GetPublicCertificateService extends BaseApiService {

    @Override
    protected String getPath() {
        return "/1/0/wallet/account/mpamanagement/certificate";
    }

    public GetPublicCertificateService() {
        super("GetPublicCertificateService");
    }

    @Override
    protected Object protectPayload(Object responsePayload) throws CodedException {
        return decodeCertificate(responsePayload);
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        // The server's own code and description are dropped and not passed on in the exception.
        throw new CodedException("TECHNICAL_ERROR", "Server Technical Error");
    }

    protected byte[] decodeCertificate(Object payload) throws CodedException {
        try {
            // A null payload makes the next line throw, and the catch below turns that into
            // TECHNICAL_ERROR; a payload of the wrong type, or any exception from decodeBase64,
            // ends the same way.
            CertificateResponse response = (CertificateResponse) payload;
            return CodecUtils.decodeBase64(response.getEncodedCertificate());
        } catch (Exception e) {
            throw new CodedException("TECHNICAL_ERROR", "Server Technical Error");
        }
    }

    @Override
    protected Object getRequestBody() {
        return new ApplicationMarker();
    }

    @Override
    protected Class getResponseType() {
        return CertificateResponse.class;
    }

    public static class CertificateResponse extends ErrorResponse {

        @SerializedName("encodedCertificate")
        private String encodedCertificate;

        public String getEncodedCertificate() {
            return encodedCertificate;
        }
    }
}
