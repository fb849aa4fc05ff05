/*
 * Sends the device's push registration token to the server so the app instance can be reached. The
 * token given to the constructor is checked in prepare, and a null or empty token stops the call
 * with INVALID_DEVICE_TOKEN before any request is built. getRequestBody then wraps the token as
 * rnsRegistrationId. A successful reply carries nothing that is used, so buildResponse returns
 * null. Business errors are masked with the DeviceTokenErrors tables and thrown.
 */
package com.sylatix.wallet.services.application.misc;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class UpdateRnsRegistrationIdService extends BaseApiService {

    private static final String TAG = "UpdateRnsRegistrationIdService";

    /**
     * This is set only by the constructor, read by prepare and sent by getRequestBody.
     */
    private String deviceToken = null;

    public UpdateRnsRegistrationIdService(String deviceToken) {
        super(TAG);
        this.deviceToken = deviceToken;
    }

    @Override
    public void prepare(ServiceContext serviceContext) throws CodedException {
        // Here the debug log runs before the base preparation. TerminateWalletService does these
        // two steps in the opposite order.
        Logger.debug(TAG, "preExecute()", deviceToken, LogMessageState.IN_PROGRESS);
        super.prepare(serviceContext);
        // TextUtils.isEmpty treats null and a zero-length token the same, so both fail here after
        // the base preparation has already run.
        if (TextUtils.isEmpty(deviceToken)) {
            Logger.error(TAG, "preExecute()", "Update device token failed.",
                    new CodedException("INVALID_DEVICE_TOKEN", "Update device token failed."));
            Logger.info(TAG, "preExecute()", LogMessageState.ENDED);

            throw new CodedException("INVALID_DEVICE_TOKEN", "Update device token failed.");
        }
        Logger.info(TAG, "preExecute()", LogMessageState.ENDED);
    }

    @Override
    protected Void protectPayload(Object response) throws CodedException {
        UpdateRnsRegistrationIdResponse data = (UpdateRnsRegistrationIdResponse) response;
        // The reply has no fields of its own, so success is signalled only by returning without an
        // exception.
        return null;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        Logger.info(TAG, "handleBusinessError()", LogMessageState.STARTED);
        ErrorResponse.ErrorDetail mappedError = ErrorMessageMapper.maskErrorWithOverrides(error, DeviceTokenErrors.getErrorCodes(), DeviceTokenErrors.getErrorMessages());

        CodedException ex = new CodedException(mappedError.getResponseCode(), mappedError.getResponseDescription());
        // The masked description is logged here, while the other services log the exception's
        // message.
        Logger.error(TAG, "handleBusinessError()", mappedError.getResponseDescription(), ex);
        Logger.info(TAG, "handleBusinessError()", LogMessageState.ENDED);
        throw ex;
    }

    @Override
    protected UpdateRnsRegistrationIdRequest getRequestBody() {
        Logger.info(TAG, "getRequestBody()", LogMessageState.STARTED);

        UpdateRnsRegistrationIdRequest data = new UpdateRnsRegistrationIdRequest();
        data.setRnsRegistrationId(deviceToken);

        Logger.info(TAG, "getRequestBody()", LogMessageState.ENDED);
        return data;
    }

    @Override
    public ProtectionMode getSecurityLevel() {
        // This service reports PUBLIC_DEFAULT, whereas TermsAndConditionsService reports PUBLIC.
        return ProtectionMode.PUBLIC_DEFAULT;
    }

    @Override
    protected Class getResponseType() {
        return UpdateRnsRegistrationIdResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/appinstance/fcm/update";
    }

    public static class UpdateRnsRegistrationIdRequest extends ApplicationMarker {
        /**
         * The device token passed to the constructor is sent under this JSON name.
         */
        @SerializedName("rnsRegistrationId")
        private String rnsRegistrationId;

        public void setRnsRegistrationId(String rnsRegistrationId) {
            this.rnsRegistrationId = rnsRegistrationId;
        }
    }

    /**
     * This class adds no fields, so only what ErrorResponse declares is parsed from the reply.
     */
    public static class UpdateRnsRegistrationIdResponse extends ErrorResponse {}

}
