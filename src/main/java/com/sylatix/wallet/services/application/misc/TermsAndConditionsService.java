/*
 * Fetches the terms and conditions document from the server and turns the reply into a
 * TermsAndConditionsInfo holding its content, version and content type. The request is built from
 * the device's default locale, the fixed document type TERMS_CONDITIONS, the participant type and
 * the acceptance flag given to the constructor. Merchants get an extra userType protector header.
 * A missing reply, a missing content type or an unknown content type all end in the same
 * TECHNICAL_ERROR. Business errors are masked with the TermsErrors tables and thrown.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.identity.IdentityException;
import com.sylatix.wallet.core.domain.wallet.ParticipantType;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.ContentType;
import com.sylatix.wallet.services.info.TermsAndConditionsInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.Map;

public class TermsAndConditionsService extends BaseApiService {

    private final ParticipantType userType;
    /**
     * This is sent as lastAcceptedTnC. The one-argument constructor leaves it false.
     */
    private boolean acceptedTnC = false;
    /**
     * This is passed to the base class as the service name and used as the tag in every log call.
     */
    private static final String TAG = "\u027e";

    public TermsAndConditionsService(ParticipantType userType) {
        super(TAG);
        this.userType = userType;
    }

    public TermsAndConditionsService(ParticipantType userType, boolean acceptedTnC) {
        super(TAG);
        this.userType = userType;
        this.acceptedTnC = acceptedTnC;
    }

    @Override
    protected TermsAndConditionsInfo protectPayload(Object response) throws CodedException {
        TermsAndConditionsResponse data = (TermsAndConditionsResponse) response;
        Logger.info(TAG, "buildResponse()", LogMessageState.STARTED);

        // A null reply fails with TECHNICAL_ERROR instead of returning an empty info object.
        if (data == null) {
            Logger.error(TAG, "buildResponse()", "Terms and conditions failed",
                    new CodedException("TECHNICAL_ERROR", "Terms and conditions failed"));
            throw new CodedException("TECHNICAL_ERROR", "Terms and conditions failed");
        }
        TermsAndConditionsInfo tncInfo = new TermsAndConditionsInfo();
        tncInfo.setContent(data.getContent());
        tncInfo.setVersion(data.getVersion());
        // mapContentType can throw, so a reply with content and version but an unrecognised
        // content type still fails the whole call.
        tncInfo.setContentType(mapContentType(data.getContentType()));

        Logger.info(TAG, "buildResponse()", LogMessageState.ENDED);
        return tncInfo;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        Logger.info(TAG, "handleBusinessError()", LogMessageState.STARTED);
        // Every business error ends in a thrown CodedException built from the code and description
        // returned by the mapper.
        ErrorResponse.ErrorDetail mappedError = ErrorMessageMapper.maskErrorWithOverrides(error, TermsErrors.getErrorCodes(), TermsErrors.getErrorMessages());
        CodedException ex = new CodedException(mappedError.getResponseCode(), mappedError.getResponseDescription());
        Logger.error(TAG, "handleBusinessError()", ex.getMessage(), ex);
        Logger.info(TAG, "handleBusinessError()", LogMessageState.ENDED);
        throw ex;
    }

    @Override
    protected TermsAndConditionsRequest getRequestBody() {
        Logger.info(TAG, "getRequestBody()", LogMessageState.STARTED);
        TermsAndConditionsRequest request = new TermsAndConditionsRequest();
        // Country and language are read from the default locale each time a request is built. For
        // example, the locale en_US asks for country US and language en, so changing the device
        // locale changes which document is requested.
        request.setLegalDocCountry(java.util.Locale.getDefault().getCountry());
        request.setLegalDocLanguage(java.util.Locale.getDefault().getLanguage());
        request.setLegalDocType("TERMS_CONDITIONS");
        // userType must be non-null, because name() is called on it here. For example, MERCHANT is
        // sent as the string MERCHANT.
        request.setUserType(userType.name());
        request.setLastAcceptedTnC(acceptedTnC);

        Logger.info(TAG, "getRequestBody()", LogMessageState.ENDED);
        return request;
    }

    @Override
    public ProtectionMode getSecurityLevel() {
        // This service reports PUBLIC as its protection mode, whereas
        // UpdateRnsRegistrationIdService reports PUBLIC_DEFAULT.
        return ProtectionMode.PUBLIC;
    }

    @Override
    protected Class getResponseType() {
        return TermsAndConditionsResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/legaldoc/retrieve";
    }

    @Override
    public Map<String, String> getProtectorHeaders() throws IdentityException, DeviceException {

        // Only merchants get the extra header. This relies on the map returned by
        // super.getProtectorHeaders accepting put.
        if (userType == ParticipantType.MERCHANT) {
            Map<String, String> headers = super.getProtectorHeaders();
            headers.put("userType", userType.name());
            return headers;
        }
        return super.getProtectorHeaders();
    }

    private ContentType mapContentType(String contentType) throws CodedException {
        // A missing content type is treated like a missing reply.
        if (contentType == null) {
            Logger.error(TAG, "mapContentType()", "Terms and conditions failed",
                    new CodedException("TECHNICAL_ERROR", "Terms and conditions failed"));
            throw new CodedException("TECHNICAL_ERROR", "Terms and conditions failed");
        }
        // Matching is exact and case-sensitive. "text/html" maps to HTML and "text/txt" to TEXT,
        // while values such as "text/plain" or "TEXT/HTML" reach the default branch and throw.
        switch (contentType) {
            case "text/html":
                return ContentType.HTML;
            case "text/txt":
                return ContentType.TEXT;
            default:
                Logger.error(TAG, "mapContentType()", "Terms and conditions failed",
                        new CodedException("TECHNICAL_ERROR", "Terms and conditions failed"));
                throw new CodedException("TECHNICAL_ERROR", "Terms and conditions failed");
        }
    }

    /**
     * The version and content-type getters are package-private, so only code in this package, such
     * as buildResponse, reads them.
     */
    public static class TermsAndConditionsResponse extends ErrorResponse {
        @SerializedName("version")
        private String version;
        @SerializedName("content")
        private String content;
        @SerializedName("contentType")
        private String contentType;


        public String getContent() {
            return this.content;
        }

        String getVersion() {
            return this.version;
        }

        String getContentType() {
            return this.contentType;
        }

    }

    /**
     * The setters are mostly package-private. getRequestBody fills in every field before the
     * request is sent.
     */
    public static class TermsAndConditionsRequest extends ApplicationMarker {
        @SerializedName("legalDocType")
        private String legalDocType;
        @SerializedName("legalDocLanguage")
        private String legalDocLanguage;
        @SerializedName("legalDocCountry")
        private String legalDocCountry;
        @SerializedName("userType")
        private String userType;
        @SerializedName("lastAcceptedTnC")
        private boolean lastAcceptedTnC;

        void setLegalDocType(String legalDocType) {
            this.legalDocType = legalDocType;
        }

        void setLegalDocLanguage(String legalDocLanguage) {
            this.legalDocLanguage = legalDocLanguage;
        }

        void setLegalDocCountry(String legalDocCountry) {
            this.legalDocCountry = legalDocCountry;
        }
        public void setUserType(String userType) {
            this.userType = userType;
        }


        void setLastAcceptedTnC(boolean lastAcceptedTnC) {
            this.lastAcceptedTnC = lastAcceptedTnC;
        }
    }
}
