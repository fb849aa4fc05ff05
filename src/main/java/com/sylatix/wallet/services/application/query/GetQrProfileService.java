/*
 * Retrieves the user's QR profile with an empty request and returns it as a QrProfileInfo. When
 * the stored USER_TYPE is CONSUMER, the profile is also saved through WalletManager2 before it is
 * returned; other user types only get the returned object. Business errors are rewritten with the
 * QrErrorMappings tables and thrown.
 */
package com.sylatix.wallet.services.application.query;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.wallet.ParticipantType;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.QrProfileInfo;
import com.sylatix.wallet.services.info.mapper.QrProfileMapper;
import com.sylatix.wallet.services.repository.WalletPreferences;

public class GetQrProfileService extends BaseApiService {

    private WalletManager2 walletService = null;

    public GetQrProfileService(WalletManager2 walletService) {
        super("GetQrProfileService");
        this.walletService = walletService;
    }

    /**
     * Builds the info from the reply, then reads USER_TYPE from WalletPreferences on the session
     * store's context. That stored value must name a ParticipantType constant, or valueOf throws.
     * A DeviceException from the save becomes a CodedException with the same code and message, and
     * no profile is returned.
     */
    @Override
    protected Object protectPayload(Object responseObject) throws CodedException {
        QrProfileResponse response = (QrProfileResponse) responseObject;
        QrProfileInfo info = new QrProfileInfo(response.getUserName(), response.getPseudoPan(),
                response.getUserCity(), response.getCountryOfResidence(), response.getMcc());
        info.setTerminalId(response.getTerminalId());
        WalletPreferences settings = new WalletPreferences(AppSessionStore.getInstance().getContext());
        ParticipantType userType = ParticipantType.valueOf(settings.getString("USER_TYPE"));

        try {
            // Only CONSUMER triggers the save; the info is returned either way.
            if (userType == ParticipantType.CONSUMER) {
                walletService.setQrProfile(QrProfileMapper.bind(info));
            }
        } catch (DeviceException e) {
            throw new CodedException(e.getCode(), e.getMessage());
        }

        return info;
    }

    /**
     * Always throws. The QrErrorMappings tables list USER_WALLET_NOT_FOUND against itself with
     * "Generate QR failed.", so only the message changes for that code.
     */
    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {
        ErrorResponse.ErrorDetail updatedErrorDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                QrErrorMappings.getErrorCodes(), QrErrorMappings.getErrorMessages());
        String errorCode = updatedErrorDetail.getResponseCode();
        String errorMessage = updatedErrorDetail.getResponseDescription();
        CodedException exception = new CodedException(errorCode, errorMessage);
        throw exception;
    }

    @Override
    protected Object getRequestBody() {
        return new QrProfileRequest();
    }

    @Override
    protected Class getResponseType() {
        return QrProfileResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/retrieve/qr/profile";
    }

    /**
     * Declares no fields of its own; whatever ApplicationMarker carries is the whole body.
     */
    public static class QrProfileRequest extends ApplicationMarker {
    }

    public static class QrProfileResponse extends ErrorResponse {
        @SerializedName("userName")
        private String userName;

        @SerializedName("pseudoPan")
        private String pseudoPan;

        @SerializedName("userCity")
        private String userCity;

        @SerializedName("mcc")
        private String mcc;

        @SerializedName("countryOfResidence")
        private String countryOfResidence;

        @SerializedName("terminalId")
        private String terminalId;

        public String getUserName() {
            return userName;
        }

        public String getUserCity() {
            return userCity;
        }

        public String getPseudoPan() {
            return pseudoPan;
        }

        public String getMcc() {
            return mcc;
        }

        public String getTerminalId(){
            return terminalId;
        }

        public String getCountryOfResidence() {
            return countryOfResidence;
        }
    }
}
