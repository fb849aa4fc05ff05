/*
 * Lists the wallets returned by the accounts-retrieve endpoint that belong to a tenant other than
 * the current one, as WalletTenantInfo entries. getPath and getRequestBody describe the call, and
 * getResponseType names the class the reply is read into. buildResponse casts its argument to that
 * same class, so the two must stay in step. Wallet records whose id prefix matches the local
 * wallet's tenant discriminator are dropped, and the rest are copied field by field. Business
 * errors are rewritten through GetWalletsErrors and always rethrown as CodedException.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.WalletTenantInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class GetWalletsService extends BaseApiService {

    /**
     * Source of the local wallet; its tenant discriminator is the value each returned wallet is
     * compared against.
     */
    private WalletManager2 walletRepository;

    public GetWalletsService(WalletManager2 walletRepository) {

        super("GetWalletsService");
        this.walletRepository = walletRepository;
    }

    @Override
    protected Class getResponseType() {
        return GetWalletsResponse.class;
    }

    @Override
    protected List<WalletTenantInfo> protectPayload(Object response) throws CodedException {

        Logger.info("GetWalletsService", "buildResponse()", LogMessageState.STARTED);

        List<WalletTenantInfo> result = new ArrayList<>();
        // A null reply or a null wallet list yields an empty result list, not an error.
        GetWalletsResponse walletsResponse = (GetWalletsResponse) response;
        if (walletsResponse != null && walletsResponse.getWalletList() != null) {
            for (WalletData wallet : walletsResponse.getWalletList()) {

                try {

                    // Check the tenant of the wallet
                    String currentTenantDiscriminator = this.walletRepository.getWallet().getTenantDiscriminator();
                    // The tenant is the text before the first underscore, so an id "T1_42" gives
                    // "T1". An id with no underscore is kept whole as its own prefix. A null id
                    // throws NullPointerException, which the catch below does not handle.
                    String[] walletTokens = wallet.getWalletId().split("_");
                    String walletTenantDiscriminator = walletTokens[0];
                    // Only wallets of a different tenant are kept: with a current discriminator
                    // "T1", the ids "T1_42" and "T2_7" give one entry, for "T2_7".
                    if (!currentTenantDiscriminator.equals(walletTenantDiscriminator)) {
                        WalletTenantInfo tenantInfo = new WalletTenantInfo();
                        tenantInfo.setBankID(wallet.getBankId());
                        tenantInfo.setBankName(wallet.getBankName());
                        tenantInfo.setWalletID(wallet.getWalletId());
                        tenantInfo.setBankLogo(wallet.getBankLogoImage());
                        result.add(tenantInfo);
                    }
                } catch (WalletException e) {
                    Logger.error("GetWalletsService", "buildResponse()", e.getMessage(), e);
                    throw new CodedException(e.getErrorCode(), e.getMessage());
                }
            }
        }

        Logger.info("GetWalletsService", "buildResponse()", LogMessageState.ENDED);

        return result;
    }

    @Override
    protected void decodeResponseBody(
            ErrorResponse.ErrorDetail errorDetail) throws CodedException {

        Logger.info("GetWalletsService", "handleBusinessError()", LogMessageState.STARTED);
        // Server codes listed in GetWalletsErrors are replaced by its override code and message,
        // so WALLET_NOT_FOUND surfaces as TECHNICAL_ERROR. How other codes come out depends on
        // ErrorMessageMapper.
        ErrorResponse.ErrorDetail masked = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                                                                                     GetWalletsErrors.getErrorCodes(),
                                                                                     GetWalletsErrors.getErrorMessages());
        CodedException exception = new CodedException(masked.getResponseCode(), masked.getResponseDescription());

        Logger.error("GetWalletsService", "handleBusinessError()", exception.getMessage(), exception);

        Logger.info("GetWalletsService", "handleBusinessError()", LogMessageState.ENDED);


        // The method never returns normally; every business error ends as this exception.
        throw exception;
    }

    @Override
    protected Object getRequestBody() {
        // An ApplicationMarker with nothing added is the whole request body.
        return new ApplicationMarker();
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/accounts/retrieve";
    }


    /**
     * Reply shape: the wallet list under walletList, plus whatever ErrorResponse carries.
     */
    public static final class GetWalletsResponse extends ErrorResponse {

        @SerializedName("walletList")
        private List<WalletData> walletList;


        public List<WalletData> getWalletList() {

            return walletList;
        }


        @Override
        public String toString() {

            return "GetWalletsResponse{" +
                    "mWalletList=" + walletList +
                    '}';
        }
    }

    /**
     * One wallet record as read from JSON. Only the id, bank id, bank name and logo have getters;
     * the other fields appear only in toString.
     */
    public static final class WalletData {

        @SerializedName("userType")
        private String userType;
        @SerializedName("mobileNumber")
        private String mobileNumber;
        @SerializedName("walletId")
        private String walletId;
        @SerializedName("bankId")
        private String bankId;
        @SerializedName("bankName")
        private String bankName;
        @SerializedName("bankLogoImage")
        private String bankLogoImage;
        @SerializedName("tenantDiscriminator")
        private String tenantDiscriminator;
        @SerializedName("programCode")
        private String programCode;
        @SerializedName("isDefault")
        private boolean isDefault;


        /**
         * Get wallet id
         */
        public String getWalletId() {

            return walletId;
        }


        /**
         * Get bank id
         */
        public String getBankId() {

            return bankId;
        }


        /**
         * Get bank name
         */
        public String getBankName() {

            return bankName;
        }


        /**
         * Get bank logo image
         */
        public String getBankLogoImage() {

            return bankLogoImage;
        }


        @Override
        public String toString() {

            return "WalletData{" +
                    "mUserType='" + userType + '\'' +
                    ", mMobileNumber='" + mobileNumber + '\'' +
                    ", mWalletId='" + walletId + '\'' +
                    ", mBankId='" + bankId + '\'' +
                    ", mBankName='" + bankName + '\'' +
                    ", mBankLogo='" + bankLogoImage + '\'' +
                    ", mTenantDiscriminator='" + tenantDiscriminator + '\'' +
                    ", mProgramCode='" + programCode + '\'' +
                    ", mIsDefault=" + isDefault +
                    '}';
        }
    }
}
