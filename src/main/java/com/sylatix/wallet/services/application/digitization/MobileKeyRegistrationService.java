/*
 * Registers with the server by sending a public key fingerprint and an rgk value, then converts
 * the reply into MdesRegistrationInfo. getRequestBody copies both values from the
 * MdesRegistrationData given at construction. protectPayload passes the deserialized
 * MdesRegistrationResponse to toRegistrationInfo, which copies the keyset id, the remote
 * management URL and the three mobile keys into the info object. Server errors are remapped
 * through DigitizationErrorMappings and thrown as CodedException.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.data.MdesRegistrationData;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.MdesRegistrationInfo;
import com.sylatix.wallet.services.info.MobileKeys;

public class MobileKeyRegistrationService extends BaseApiService {

	/**
	 * Assigned once in the static block and used only as the name passed to the base constructor.
	 */
	private static final String serviceName;

	private final MdesRegistrationData registrationData;

	static {
		serviceName = "\u0142";
	}

    @Override
    protected Object protectPayload(Object unprotectedPayload) throws CodedException {

        // toRegistrationInfo is protected, so a subclass can change the conversion without
        // overriding this method.
        return toRegistrationInfo(unprotectedPayload);
    }

	public MobileKeyRegistrationService(MdesRegistrationData registrationData)
	{
		super(serviceName);
		this.registrationData = registrationData;
	}

    protected MdesRegistrationInfo toRegistrationInfo(Object unprotectedPayload) throws CodedException {

        // Expects the class named by getResponseType, with a mobileKeys object present, because
        // toMobileKeys reads that object's fields directly.
        MdesRegistrationResponse mdesRegistrationResponse = (MdesRegistrationResponse) unprotectedPayload;

        MdesRegistrationInfo info = new MdesRegistrationInfo();
        info.setMobileKeys(toMobileKeys(mdesRegistrationResponse.getMobileKeys()));
        info.setMobileKeysetId(mdesRegistrationResponse.getMobileKeysetId());
        info.setRemoteManagementUrl(mdesRegistrationResponse.getRemoteManagementUrl());

        return info;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {

        // Only INVALID_INPUT has an override here, keeping its code with the text "Digitize
        // payment card failed"; other codes reach ErrorMessageMapper with no entry. Always throws.
        errorDetail =  ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                DigitizationErrorMappings.getErrorCodes(), DigitizationErrorMappings.getErrorMessages());

        throw new CodedException(errorDetail.getResponseCode(), errorDetail.getResponseDescription());
    }

    /**
     * Copies the transport, MAC and data encryption keys field by field, so MdesRegistrationInfo
     * holds a MobileKeys info object rather than the Gson model.
     */
    private MobileKeys toMobileKeys(MobileKeysPayload mobileKeys) {

        MobileKeys result = new MobileKeys();
        result.setDataEncryptionKey(mobileKeys.getDataEncryptionKey());
        result.setMacKey(mobileKeys.getMacKey());
        result.setTransportKey(mobileKeys.getTransportKey());
        return result;
    }

    @Override
    protected Object getRequestBody()
    {
        MdesRegistrationRequest request = new MdesRegistrationRequest();
        request.setPublicKeyFingerprint(registrationData.getPublicKeyFingerprint());
        request.setRgk(registrationData.getRgk());
        return request;
    }

    @Override
    protected Class getResponseType()
    {
        return MdesRegistrationResponse.class;
    }

	@Override
	protected String getPath()
	{
		return "/1/0/wallet/account/mpamanagement/register";
	}

	public static class MdesRegistrationRequest extends ApplicationMarker {

        /**
         * The JSON key is spelled publicKeyFingerPrint, with a capital P, unlike the Java field.
         */
        @SerializedName("publicKeyFingerPrint")
        private String publicKeyFingerprint;

        @SerializedName("rgk")
        private String rgk;

        public void setPublicKeyFingerprint(String publicKeyFingerprint) {
            this.publicKeyFingerprint = publicKeyFingerprint;
        }

        public void setRgk(String rgk) {
            this.rgk = rgk;
        }
	}

    public static class MdesRegistrationResponse extends ErrorResponse {
        @SerializedName("mobileKeysetId")
        private String mobileKeysetId;

        @SerializedName("mobileKeys")
        private MobileKeysPayload mobileKeys;

        @SerializedName("remoteManagementUrl")
        private String remoteManagementUrl;

        public String getMobileKeysetId() {
            return mobileKeysetId;
        }

        public MobileKeysPayload getMobileKeys() {
            return mobileKeys;
        }

        public String getRemoteManagementUrl() {
            return remoteManagementUrl;
        }
    }

    /**
     * Gson model for the nested mobileKeys object in the registration reply; only toMobileKeys
     * reads it, through these getters.
     */
    public static class MobileKeysPayload {
        @SerializedName("transportKey")
        private String transportKey;

        @SerializedName("macKey")
        private String macKey;

        @SerializedName("dataEncryptionKey")
        private String dataEncryptionKey;

        public String getTransportKey() {
            return transportKey;
        }

        public String getMacKey() {
            return macKey;
        }

        public String getDataEncryptionKey() {
            return dataEncryptionKey;
        }
    }
}
