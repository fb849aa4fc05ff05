/*
 * Carries out consumer payments by mobile number, QR data or wallet id, and builds or scans
 * payment QR codes. Each payment method wraps its input in a service object and runs it through
 * executeService on the shared ServiceEngine instance, which turns a CodedException into a
 * DigitalWalletException using ExceptionMapper. Building a QR code first needs a QrProfile. It
 * uses the one held by the WalletManager2 instance, or, if that is null, fetches one with
 * GetQrProfileService and maps it. The constructor sets stores on that shared WalletManager2
 * instance, so building any manager from a Context reconfigures state that other managers also
 * read.
 */
package com.sylatix.wallet.sdk.consumer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sylatix.wallet.components.qr.QrCodeHelper;
import com.sylatix.wallet.components.qr.QrException;
import com.sylatix.wallet.components.qr.QrScanConfig;
import com.sylatix.wallet.components.qr.dto.QrPaymentInfo;
import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.qr.QrProfile;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.sdk.ExceptionMapper;
import com.sylatix.wallet.sdk.consumer.managers.PaymentManager;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.payment.PayByMobileService;
import com.sylatix.wallet.services.application.payment.PayByQrService;
import com.sylatix.wallet.services.application.payment.PayByWalletIdService;
import com.sylatix.wallet.services.application.query.GetQrProfileService;
import com.sylatix.wallet.services.data.PaymentData;
import com.sylatix.wallet.services.data.QrPaymentData;
import com.sylatix.wallet.services.data.WalletPaymentData;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.PaymentInfo;
import com.sylatix.wallet.services.info.QrProfileInfo;
import com.sylatix.wallet.services.info.mapper.QrProfileMapper;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.repository.PaymentTokenRepository;
import com.sylatix.wallet.services.repository.SessionHolder;
import com.sylatix.wallet.services.repository.WalletRepository;

class DefaultPaymentManager implements PaymentManager {
    private static final String TAG = "com.sylatix.wallet.sdk.consumer.\u0131";
    /**
     * Shared domain object from WalletManager2.getInstance(); getQrProfile reads the cached
     * profile from it and passes it to GetQrProfileService.
     */
    private WalletManager2 walletDomain;

    /**
     * The setup steps run on every construction, replacing the stores of the shared instance with
     * ones built from this Context.
     */
    public DefaultPaymentManager(Context context) {
        Logger.info(TAG, "DefaultPaymentManager()", LogMessageState.STARTED);
        {
            walletDomain = WalletManager2.getInstance();
            walletDomain.setWalletStore(new WalletRepository(context));
            // The QR profile store is a new SessionHolder, so getQrProfile may find no profile
            // here and fall back to the remote fetch.
            walletDomain.setQrProfileStore(new SessionHolder());
            walletDomain.setTokenRepository(new PaymentTokenRepository(context));
        }
        Logger.info(TAG, "DefaultPaymentManager()", LogMessageState.ENDED);
    }

    @Override
    public PaymentInfo payByMobileNumber(PaymentData data) throws DigitalWalletException {
        Logger.info(TAG, "payByMobileNumber()", LogMessageState.STARTED);
        PayByMobileService service = new PayByMobileService(data);
        PaymentInfo intent = (PaymentInfo) executeService(service);
        Logger.debug(TAG, "payByMobileNumber()", intent, LogMessageState.ENDED);
        {
            Logger.info(TAG, "payByMobileNumber()", LogMessageState.ENDED);
        }
        return intent;
    }

    @Override
    public PaymentInfo payByQr(QrPaymentData data) throws DigitalWalletException {
        Logger.info(TAG, "payByQr()", LogMessageState.STARTED);
        PayByQrService service = new PayByQrService(data);
        PaymentInfo intent = (PaymentInfo) executeService(service);
        Logger.debug(TAG, "payByQr()", intent, LogMessageState.ENDED);
        {
            Logger.info(TAG, "payByQr()", LogMessageState.ENDED);
        }
        return intent;
    }

    @Override
    public void scanQrCode(QrScanConfig config, Activity activity) {
        Logger.info(TAG, "scanQrCode()", LogMessageState.STARTED);
        // Only starts the scan with the caller's Activity and returns at once; nothing here
        // receives the scan result.
        QrCodeHelper.startScan(config, activity);
        Logger.info(TAG, "scanQrCode()", LogMessageState.ENDED);
    }

    @Override
    public Bitmap generateQrCode(Double transactionAmount, String currency) throws DigitalWalletException {
        Logger.info(TAG, "generateQrCode()", LogMessageState.STARTED);
        Bitmap bitmap = null;
        try {
            QrProfile qrProfile = getQrProfile();
            // A null profile becomes an INVALID_QR_INPUT error, so QrCodeHelper.generate is never
            // called without payee data.
            if (qrProfile == null) {
                CodedException exception = new CodedException("INVALID_QR_INPUT", "Qr profile information not found.");
                Logger.error(TAG, "generateQrCode()", "INVALID_QR_INPUT", exception);
                throw ExceptionMapper.getException(exception);
            }
            QrPaymentInfo qrData = new QrPaymentInfo();

            // Maps each profile field one to one onto the QR payload: residence country becomes
            // country code, name becomes payee name, and so on.
            qrData.setCountryCode(qrProfile.getResidenceCountry());
            qrData.setMerchantCategoryCode(qrProfile.getMerchantCategoryCode());
            qrData.setPseudoPan(qrProfile.getPseudoPan());
            qrData.setPayeeName(qrProfile.getName());
            qrData.setPayeeCity(qrProfile.getCity());
            qrData.setTerminalId(qrProfile.getTerminalId());
            qrData.setCurrency(currency);
            qrData.setTransactionAmount(transactionAmount);

            Logger.info(TAG, "generateQrCode()", LogMessageState.IN_PROGRESS);
            Logger.debug(TAG, "generateQrCode()", qrData, LogMessageState.IN_PROGRESS);
            bitmap = QrCodeHelper.generate(qrData);
        } catch (QrException e) {
            CodedException exception = new CodedException(e.getErrorString(), e.getMessage());
            Logger.error(TAG, "generateQrCode()", e.getErrorString(), exception);
            throw ExceptionMapper.getException(exception);
        }
        Logger.info(TAG, "generateQrCode()", LogMessageState.ENDED);
        return bitmap;
    }

    @Override
    public PaymentInfo payByWalletId(WalletPaymentData data) throws DigitalWalletException {
        Logger.info(TAG, "payByWalletId()", LogMessageState.STARTED);
        PayByWalletIdService service = new PayByWalletIdService(data);
        PaymentInfo intent = (PaymentInfo) executeService(service);
        Logger.debug(TAG, "payByWalletId()", intent, LogMessageState.ENDED);
        {
            Logger.info(TAG, "payByWalletId()", LogMessageState.ENDED);
        }
        return intent;
    }

    /**
     * The cached profile takes priority over the network. For example, if walletDomain already
     * holds a profile, no service call is made. If it holds null, one GetQrProfileService round
     * trip supplies it through QrProfileMapper.bind.
     */
    private QrProfile getQrProfile() throws DigitalWalletException {
        Logger.info(TAG, "getQrProfile()", LogMessageState.STARTED);
        QrProfile qrProfile;
        try {
            qrProfile = walletDomain.getQrProfile();
            Logger.info(TAG, "getQrProfile()", LogMessageState.IN_PROGRESS);
            if (qrProfile == null) {
                GetQrProfileService service = new GetQrProfileService(walletDomain);
                QrProfileInfo intent = (QrProfileInfo) executeService(service);

                qrProfile = QrProfileMapper.bind(intent);
            }
        } catch (DeviceException e) {
            Logger.error(TAG, "getQrProfile()()", e.getMessage(), e);
            throw ExceptionMapper.getException(new CodedException(e.getErrorCode(), e.getMessage()));
        }
        Logger.debug(TAG, "payByWalletId()", qrProfile, LogMessageState.ENDED);
        Logger.info(TAG, "getQrProfile()", LogMessageState.ENDED);
        return qrProfile;
    }

    /**
     * Single choke point for engine calls: the result comes back as a raw Object for the caller to
     * cast, and only CodedException is logged and converted here.
     */
    private Object executeService(BaseApiService service) throws DigitalWalletException {
        try {
            ServiceEngine engine = ServiceEngine.getInstance();
            return engine.execute(service);
        } catch (CodedException e) {
            Logger.error(TAG, "executeService()", e.getCode(), e);
            throw ExceptionMapper.getException(e);
        }
    }
}
