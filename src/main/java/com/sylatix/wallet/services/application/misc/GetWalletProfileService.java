/*
 * Fetches the user's wallet profile and copies the reply into a WalletProfileInfo. The name is
 * grouped into a Name, the mobile number and country code into a MobileNumberInfo, and the email,
 * default-wallet flag and pseudo PAN are copied directly. The request is an empty
 * ApplicationMarker. Business errors are masked with the shared ErrorCodeMappings tables and
 * rethrown as a CodedException.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.data.Name;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.MobileNumberInfo;
import com.sylatix.wallet.services.info.WalletProfileInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class GetWalletProfileService extends BaseApiService {
   /**
    * This tag is used for logging only. The constructor passes the literal service name to the
    * base class instead.
    */
   private static final String TAG = "\u029f";

    public GetWalletProfileService() {
        super("GetWalletProfileService");
    }

    @Override
    protected WalletProfileInfo protectPayload(Object response) throws CodedException {
        GetWalletProfileResponse data = (GetWalletProfileResponse) response;
        Logger.info(TAG, "buildResponse()", LogMessageState.STARTED);

        WalletProfileInfo info = new WalletProfileInfo();

        // First and last name are copied as they are, so a name missing from the reply stays null
        // in the Name.
        Name name = new Name();
        name.setFirstName(data.getFirstName());
        name.setLastName(data.getLastName());
        info.setName(name);

        info.setEmail(data.getEmail());
        // This flag is a primitive boolean, so a reply without isDefaultWallet gives false.
        info.setDefaultWallet(data.isDefaultWallet());

        // The country code and number stay separate fields. For example, a reply with countryCode
        // 44 and mobileNumber 7700 fills them one-to-one, without joining them.
        MobileNumberInfo mobileNumberInfo = new MobileNumberInfo();
        mobileNumberInfo.setCountryCode(data.getCountryCode());
        mobileNumberInfo.setNumber(data.getMobileNumber());
        info.setMobileNumberInfo(mobileNumberInfo);

        // The pseudo PAN is read from the JSON name pseudoPAN and passed on unchanged.
        info.setPseudoPan(data.getPseudoPan());

        Logger.info(TAG, "buildResponse()", LogMessageState.ENDED);
        return info;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        Logger.info(TAG, "handleBusinessError()", LogMessageState.STARTED);
        // These are the general ErrorCodeMappings tables, not ones specific to the profile call.
        ErrorResponse.ErrorDetail mappedError = ErrorMessageMapper.maskErrorWithOverrides(error, ErrorCodeMappings.getCodeMap(), ErrorCodeMappings.getMessageMap());
        CodedException ex = new CodedException(mappedError.getResponseCode(), mappedError.getResponseDescription());
        Logger.error(TAG, "handleBusinessError()", ex.getMessage(), ex);
        Logger.info(TAG, "handleBusinessError()", LogMessageState.ENDED);
        // This method always throws and never returns normally.
        throw ex;
    }

    @Override
    protected ApplicationMarker getRequestBody() {
        return new ApplicationMarker();
    }

    @Override
    protected Class getResponseType() {
        return GetWalletProfileResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/profile/retrieve";
    }

    /**
     * The class is package-private, so only code in this package uses it. The annotations map JSON
     * names to fields; for example, isDefaultWallet fills defaultWallet and pseudoPAN fills
     * pseudoPan.
     */
    static class GetWalletProfileResponse extends ErrorResponse {
        @SerializedName("firstName")
        private String firstName;
        @SerializedName("lastName")
        private String lastName;
        @SerializedName("email")
        private String email;
        /**
         * walletStatus is parsed and shown by toString, but buildResponse does not copy it into
         * WalletProfileInfo.
         */
        @SerializedName("walletStatus")
        private String walletStatus;
        @SerializedName("isDefaultWallet")
        private boolean defaultWallet;
        @SerializedName("mobileNumber")
        private String mobileNumber;
        @SerializedName("countryCode")
        private String countryCode;
        @SerializedName("pseudoPAN")
        private String pseudoPan;

        public String getPseudoPan() {
            return pseudoPan;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public boolean isDefaultWallet() {
            return defaultWallet;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        @Override
        public String toString() {
            // The labels carry an m prefix rather than the JSON names; for example, pseudoPAN is
            // printed as mPseudoPan. Every field is included, with null shown as the text null.
            return "GetWalletProfileResponse{" +
                    "mFirstName='" + firstName + '\'' +
                    ", mLastName='" + lastName + '\'' +
                    ", mEmail='" + email + '\'' +
                    ", mWalletStatus='" + walletStatus + '\'' +
                    ", mIsDefaultWallet=" + defaultWallet +
                    ", mMobileNumber='" + mobileNumber + '\'' +
                    ", mCountryCode='" + countryCode + '\'' +
                    ", mPseudoPan='" + pseudoPan + '\'' +
                    '}';
        }
    }
}
