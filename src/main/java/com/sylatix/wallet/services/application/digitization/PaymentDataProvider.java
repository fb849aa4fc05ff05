/*
 * Answers the WalletDataProvider questions from local stores. The payment app instance id comes
 * from the stored wallet, a device fingerprint comes from the device certificate, and the default
 * token is the preferred token's unique reference. Every method returns null instead of throwing
 * when data is missing or a read fails, and logs the failure, so callers must be ready for null.
 */
package com.sylatix.wallet.services.application.digitization;

import android.content.Context;

import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletStore;
import com.sylatix.wallet.core.repositories.TokenRepository;
import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.core.util.crypto.CryptoException;
import com.sylatix.wallet.payment.WalletDataProvider;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.digest.MessageDigestHelper;
import com.sylatix.wallet.services.device.DeviceInfoProvider;
import com.sylatix.wallet.services.repository.PaymentTokenRepository;
import com.sylatix.wallet.services.repository.WalletRepository;

public class PaymentDataProvider implements WalletDataProvider {

    /**
     * Tag passed to every log call in this class.
     */
    private static final String logTag = "\u025f";

    /**
     * All three collaborators are built from the Context in the constructor and kept for the whole
     * life of the object.
     */
    private final WalletStore walletRepository;
    private final DeviceSecurityFacade deviceInfo;
    private final TokenRepository tokenRepository;

    public PaymentDataProvider(Context context) {
        super();
        walletRepository = new WalletRepository(context);
        deviceInfo = new DeviceSecurityFacade(new DeviceInfoProvider(context));
        tokenRepository = new PaymentTokenRepository(context);
    }

    @Override
    public String getPaymentAppInstanceId() {
        try {
            Wallet wallet = walletRepository.getWallet();
            // When no wallet is stored yet, the result is null, the same as after a read failure,
            // so a caller can't tell the two apart.
            if (wallet != null) {
                return wallet.getPaymentAppInstanceId();
            }
        } catch (WalletException e) {
            Logger.error(logTag, "getPaymentAppInstanceId()", e.getMessage(), e);
        }
        return null;
    }

    // Fingerprint is the encoded SHA-256 digest of the device certificate.
    @Override
    public String getDeviceFingerprint() {
        try {
            // A certificate read failure (DeviceException) and a digest failure (CryptoException)
            // both end in null after being logged.
            byte[] registrationData = deviceInfo.getCertificate();
            byte[] hash = new MessageDigestHelper().digest(registrationData, "SHA-256");
            // A digest of the same certificate is always the same, so repeated calls return the
            // same string for as long as the certificate doesn't change.
            return new String(CodecUtils.toHex(hash));
        } catch (DeviceException e) {
            Logger.error(logTag, "getDeviceFingerprint()", e.getMessage(), e);
        } catch (CryptoException e) {
            Logger.error(logTag, "getDeviceFingerprint()", e.getMessage(), e);
        }
        return null;
    }

    @Override
    public String getDefaultPaymentToken() {
        // When there is no preferred token, the result is null rather than an exception.
        CorePaymentTokenInfo token = tokenRepository.getPreferredPaymentToken();
        return token == null ? null : token.getTokenUniqueReference();
    }

}
