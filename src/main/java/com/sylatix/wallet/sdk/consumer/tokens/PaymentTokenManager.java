/*
 * Bridges wallet token operations to a payment SDK, to backend services run through a shared
 * service engine, and to the local wallet store. Every backend call goes through executeService,
 * which maps coded failures to DigitalWalletException. Card-manager and wallet updates raise
 * PaymentSdkException, which each public method rewraps with its own message. Provisioning may
 * check eligibility, registers the device with MDES when needed, and then digitizes. Status
 * changes first ask the backend and then mirror the answer through the card manager and the
 * wallet, while initiateTransaction runs device and credential checks and records in wallet preferences
 * which token to restore as default.
 */
package com.sylatix.wallet.sdk.consumer.tokens;

import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.exception.KeyRollOverException;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.PublicKeyCertMetaData;
import com.sylatix.wallet.payment.TokenMapper;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.payment.models.MdesActivationData;
import com.sylatix.wallet.payment.models.RegistrationRequestParams;
import com.sylatix.wallet.sdk.ExceptionMapper;
import com.sylatix.wallet.sdk.consumer.WalletSdkHostApduService;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.validation.PaymentTokenValidator;
import com.sylatix.wallet.services.validation2.ValidationException;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.appinfo.ApplicationInfoProvider;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.digitization.CheckEligibilityService;
import com.sylatix.wallet.services.application.digitization.DeleteTokenService;
import com.sylatix.wallet.services.application.digitization.DigitizeCardService;
import com.sylatix.wallet.services.application.digitization.GetContactlessTransactionHistoryService;
import com.sylatix.wallet.services.application.digitization.GetPublicCertificateService;
import com.sylatix.wallet.services.application.digitization.MobileKeyRegistrationService;
import com.sylatix.wallet.services.application.digitization.ResumeTokenService;
import com.sylatix.wallet.services.application.digitization.SuspendPaymentTokenService;
import com.sylatix.wallet.services.data.CheckEligibilityData;
import com.sylatix.wallet.services.data.DigitizeCardData;
import com.sylatix.wallet.services.data.MdesRegistrationData;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.info.CheckEligibilityInfo;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.MdesRegistrationInfo;
import com.sylatix.wallet.services.info.MobileKeys;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.info.SuspendedBy;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.repository.WalletPreferences;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PaymentTokenManager implements TokenService {
    /**
     * Log tag passed as the first argument of every Logger call in this class.
     */
    private static final String TAG = "\u01c3";
    private final WalletManager2 wallet;
    /**
     * Assigned only in the constructor; supplies the activation, certificate and card managers
     * used below.
     */
    private MastercardPaymentSdk sdk;
    /**
     * Label of the most recently entered method, written at the start of nearly every method and
     * reused in its log lines. Nested calls overwrite it: after checkEligibility returns,
     * digitize's next log line carries "executeService()" rather than "digitize()".
     */
    private String lastOperation = "";
    /**
     * Source of the four device checks that initiateTransaction runs before it touches the token.
     */
    private final DeviceSecurityFacade deviceCapabilities;

    /**
     * Only stores the collaborators and makes no SDK or wallet call, so arguments are not checked
     * here and a null one fails on first use.
     */
    public PaymentTokenManager(MastercardPaymentSdk mastercardPaymentSdk, WalletManager2 mastercardCloudWallet, DeviceSecurityFacade rootAccessChecker) {
        lastOperation = "Constructor";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        sdk = mastercardPaymentSdk;
        wallet = mastercardCloudWallet;
        deviceCapabilities = rootAccessChecker;
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
    }

    /**
     * Digitizes the given payment card. Eligibility is only checked for the "BANK" application,
     * MDES registration is performed first when the wallet is not yet registered.
     *
     * @param paymentCardData card data used for eligibility check and digitization
     * @return the digitized token, or {@code null} when no eligibility check was performed
     * @throws DigitalWalletException in case a service call, certificate parsing or MDES registration fails
     */
    @Override
    public PaymentTokenInfo digitize(PaymentCardData paymentCardData) throws DigitalWalletException {
        lastOperation = "digitize()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        CheckEligibilityInfo checkEligibilityInfo = null;

        // The application identifier is read from the session context on every call. Only an
        // identifier equal to BANK, ignoring case, enables the eligibility check and therefore
        // digitization.
        ApplicationInfoProvider applicationInfoProvider = new ApplicationInfoProvider(AppSessionStore.getInstance().getContext());
        String applicationId = applicationInfoProvider.getIdentifier();

        if (applicationId.equalsIgnoreCase("BANK")) {
            checkEligibilityInfo = checkEligibility(paymentCardData);
            Logger.debug(TAG, lastOperation, "Check Eligibility Completed", LogMessageState.IN_PROGRESS);
        }

        // Registration runs whatever the application identifier is, so a non-BANK application
        // still goes through MDES registration when it is not yet registered and then gets null.
        if (!sdk.getActivationManager().isMdesRegistered()) {
            Logger.debug(TAG, lastOperation, "Required MDES Registration", LogMessageState.IN_PROGRESS);
            // The certificate must be fetched first because registerMdes needs its public key
            // bytes and its fingerprint.
            PublicKeyCertMetaData certData = fetchPublicKeyCertificateData();
            Logger.debug(TAG, lastOperation, "Fetch Certificate Completed", LogMessageState.IN_PROGRESS);
            registerMdes(certData);
            Logger.debug(TAG, lastOperation, "MDES Registration Completed", LogMessageState.IN_PROGRESS);
        }

        // Digitization needs the eligibility receipt, so it runs only when checkEligibility ran
        // and returned a result.
        if (checkEligibilityInfo != null) {
            PaymentTokenInfo paymentTokenInfo = executeDigitization(checkEligibilityInfo, paymentCardData);
            Logger.debug(TAG, lastOperation, "Digitization Completed", LogMessageState.IN_PROGRESS);
            return paymentTokenInfo;
        }
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
        // Reached when no eligibility check ran, or when the eligibility service returned null.
        return null;
    }

    /**
     * Checks the NFC and tap and pay preconditions and the remaining transaction credentials of the
     * given token, then makes it the default token, remembering which token to restore afterwards.
     *
     * @param paymentTokenInfo token selected to start the transaction with
     * @throws DigitalWalletException in case a precondition is not met or the token is not valid
     */
    @Override
    public void initiateTransaction(CorePaymentTokenInfo paymentTokenInfo) throws DigitalWalletException {
        lastOperation = "initiateTransaction()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        // The four device checks run in this fixed order and the first one that fails decides the
        // error code. None of them reads the token.
        ensureNfcSupported();
        ensureNfcEnabled();
        ensureDefaultTapAndPayApp();
        ensureForegroundPreference();
        try {
            // A token that fails validateActive is rejected with the validator's own error code,
            // before any credential lookup.
            PaymentTokenValidator.validateActive(paymentTokenInfo);
        } catch (ValidationException e) {
            Logger.error(TAG, lastOperation, e.getErrorCode(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Initiate Payment Transaction Failed");
        }

        // Goes through getRemainingTransactionCredentials, which validates the token a second time and requires at
        // least one remaining credential.
        ensureTransactionCredentials(paymentTokenInfo);
        String initiatedTransactionTUR = paymentTokenInfo.getTokenUniqueReference();
        CorePaymentTokenInfo defaultToken;
        // Read before storeTokenDetails, because the setDefaultPaymentToken call inside it changes which
        // token is preferred.
        defaultToken = wallet.getPreferredToken();

        WalletPreferences preferencesRepository = new WalletPreferences(AppSessionStore.getInstance().getContext());

        // Without a default token the initiated one is remembered and flagged for removal of its default status
        if (defaultToken == null) {
            Logger.debug(TAG, lastOperation, "No default card found", LogMessageState.IN_PROGRESS);
            // With no default and an initiated token T1, the reference stored for restoring is T1
            // itself and the flag is set to true.
            storeTokenDetails(paymentTokenInfo, preferencesRepository, initiatedTransactionTUR);
            preferencesRepository.putBoolean("IS_REMOVE_TOKEN_DEFAULT_STATUS", true);
        } else if (!defaultToken.getTokenUniqueReference().equals(initiatedTransactionTUR)) {
            Logger.debug(TAG, lastOperation, "InitiatedTransaction Token is not a default Token", LogMessageState.IN_PROGRESS);
            storeTokenDetails(paymentTokenInfo, preferencesRepository, defaultToken.getTokenUniqueReference());
        }
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
    }

    /**
     * The reference is written before setDefaultPaymentToken runs, so it stays stored even when setDefaultPaymentToken
     * throws.
     */
    private void storeTokenDetails(CorePaymentTokenInfo paymentTokenInfo, WalletPreferences preferencesRepository, String defaultTokenUniqueReference) throws DigitalWalletException {
        lastOperation = "storeTokenDetails";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        preferencesRepository.putString("DEFAULT_PAYMENT_TOKEN_ID_TO_RESTORE", defaultTokenUniqueReference);
        Logger.debug(TAG, lastOperation, "preferencesRepository.putString TUR: " + defaultTokenUniqueReference, LogMessageState.IN_PROGRESS);
        setDefaultPaymentToken(paymentTokenInfo);
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
    }

    /**
     * Requests removal of the token and, once it is reported as deactivated,
     * deletes it from the card manager and the local wallet.
     *
     * @param virtualCard token to remove
     * @throws DigitalWalletException in case the service call or the local removal fails
     */
    @Override
    public void removePaymentToken(CorePaymentTokenInfo virtualCard) throws DigitalWalletException {
        lastOperation = "removePaymentToken()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        // The backend call goes first. A coded failure there propagates before the try block, so
        // local data is untouched.
        PaymentTokenInfo.TokenStatus status = (PaymentTokenInfo.TokenStatus) executeService(new DeleteTokenService(virtualCard));

        try {
            Logger.debug(TAG, lastOperation, "TUR Status= " + status, LogMessageState.IN_PROGRESS);
            // Only a DEACTIVATED answer removes the token locally; any other status returns
            // normally with the token still stored.
            if (status == PaymentTokenInfo.TokenStatus.DEACTIVATED) {
                // removeToken deletes from the card manager before the wallet, so a card-manager
                // failure leaves the wallet entry in place.
                removeToken(virtualCard);
            }
        } catch (PaymentSdkException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Remove Payment Token Failed");
        }
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
    }


    /**
     * Copies six card fields into the request. The returned receipt and flags are what
     * executeDigitization reuses.
     */
    private CheckEligibilityInfo checkEligibility(PaymentCardData paymentCardData) throws DigitalWalletException {
        lastOperation = "executeCheckEligibilityService()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        CheckEligibilityData checkEligibilityData = new CheckEligibilityData();
        checkEligibilityData.setCardHolderName(paymentCardData.getCardHolderName());
        checkEligibilityData.setCardNumber(paymentCardData.getAccountNumber());
        checkEligibilityData.setExpiryMonth(paymentCardData.getExpiryMonth());
        checkEligibilityData.setExpiryYear(paymentCardData.getExpiryYear());
        checkEligibilityData.setSecurityCode(paymentCardData.getSecurityCode());
        checkEligibilityData.setPaymentNetworkType(paymentCardData.getPaymentNetworkType());
        CheckEligibilityInfo info = (CheckEligibilityInfo) executeService(new CheckEligibilityService(checkEligibilityData));
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
        return info;
    }

    /**
     * Downloads raw certificate bytes through the service engine and lets the SDK parse them. A
     * parse failure becomes TECHNICAL_ERROR with the digitization message, since this runs only
     * during provisioning.
     */
    private PublicKeyCertMetaData fetchPublicKeyCertificateData() throws DigitalWalletException {
        lastOperation = "fetchPublicKeyCertificateData()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);

        byte[] cert = (byte[]) executeService(new GetPublicCertificateService());
        try {
            PublicKeyCertMetaData certMetaData = sdk.getCertificateManager().retrieveMetaDataFromCertificate(cert);
            Logger.info(TAG, lastOperation, LogMessageState.ENDED);
            return certMetaData;
        } catch (CertificateException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException("TECHNICAL_ERROR", "Digitize payment card failed");
        }
    }

    /**
     * Runs three steps in order. The SDK builds a request from the certificate's public key, the
     * backend registration service returns mobile keys, and the SDK activates the wallet with
     * them. A GeneralSecurityException from these calls becomes TECHNICAL_ERROR.
     */
    private void registerMdes(PublicKeyCertMetaData data) throws DigitalWalletException {
        lastOperation = "executeMdesRegistrationService()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        try {
            RegistrationRequestParams registrationRequestParams = sdk.getActivationManager().getRegistrationRequest(data.getPublicKeyByte());
            MdesRegistrationData mdesRegistrationData = new MdesRegistrationData();
            mdesRegistrationData.setPublicKeyFingerprint(data.getCertificateFingerPrint());
            // The backend request carries the certificate fingerprint together with the random
            // generating key taken from the SDK's registration request.
            mdesRegistrationData.setRgk(registrationRequestParams.getRandomGeneratingKey());
            MdesRegistrationInfo mdesRegistrationInfo = (MdesRegistrationInfo) executeService(new MobileKeyRegistrationService(mdesRegistrationData));

            MobileKeys mobileKeys = mdesRegistrationInfo.getMobileKeys();

            // Keyset id, the three keys and the remote management URL are passed by position, so
            // their order must match the MdesActivationData constructor.
            MdesActivationData mdesActivationData = new MdesActivationData(mdesRegistrationInfo.getMobileKeysetId(),
                    mobileKeys.getTransportKey(), mobileKeys.getMacKey(), mobileKeys.getDataEncryptionKey(), mdesRegistrationInfo.getRemoteManagementUrl());
            sdk.getActivationManager().activateWallet(mdesActivationData);
            Logger.info(TAG, lastOperation, LogMessageState.ENDED);
        } catch (GeneralSecurityException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException("TECHNICAL_ERROR", "Digitize payment card failed");
        }
    }

    /**
     * Combines the four eligibility fields with the same six card fields sent for the eligibility
     * check, so both requests describe one card.
     */
    private PaymentTokenInfo executeDigitization(CheckEligibilityInfo checkEligibilityInfo, PaymentCardData paymentCardData) throws DigitalWalletException {
        lastOperation = "executeDigitizationService()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);

        DigitizeCardData digitizeCardData = new DigitizeCardData();
        digitizeCardData.setEligibilityReceiptValidForMinutes(checkEligibilityInfo.getEligibilityReceiptValidForMinutes());
        digitizeCardData.setEligibilityReceiptValue(checkEligibilityInfo.getEligibilityReceiptValue());
        digitizeCardData.setTermsAndConditionsAssetId(checkEligibilityInfo.getTermsAndConditionsAssetId());
        digitizeCardData.setIsSecurityCodeApplicable(checkEligibilityInfo.getIsSecurityCodeApplicable());
        digitizeCardData.setCardHolderName(paymentCardData.getCardHolderName());
        digitizeCardData.setCardNumber(paymentCardData.getAccountNumber());
        digitizeCardData.setExpiryMonth(paymentCardData.getExpiryMonth());
        digitizeCardData.setExpiryYear(paymentCardData.getExpiryYear());
        digitizeCardData.setSecurityCode(paymentCardData.getSecurityCode());
        digitizeCardData.setPaymentNetworkType(paymentCardData.getPaymentNetworkType());

        // The wallet is handed to the service together with the request data.
        PaymentTokenInfo paymentTokenInfo = (PaymentTokenInfo) executeService(new DigitizeCardService(digitizeCardData, wallet));
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
        return paymentTokenInfo;
    }

    /**
     * Single gateway for backend calls. It returns the raw response, which each caller casts to
     * the type it expects, so a response of another type fails with ClassCastException at the
     * caller.
     */
    private Object executeService(BaseApiService request) throws DigitalWalletException {
        lastOperation = "executeService()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        try {
            Object response = ServiceEngine.getInstance().execute(request);
            Logger.info(TAG, lastOperation, LogMessageState.ENDED);
            return response;
        } catch (CodedException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            Logger.info(TAG, lastOperation, LogMessageState.ENDED);
            // Both log lines are written before throwing, so a failed call still logs ENDED. The
            // thrown exception is whatever ExceptionMapper builds from the coded one.
            throw ExceptionMapper.getException(e);
        }
    }

    /**
     * Never throws. An invalid reference or a key roll-over failure is only logged, and the stop
     * call is skipped when validation fails.
     */
    @Override
    public void cancelTransaction(String tokenUniqueReference) {
        // Stop Contactless Transaction for PaymentToken
        lastOperation = "stopContactlessTransaction()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        try {
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            sdk.getCardManager().stopContactlessTransactionForCard(tokenUniqueReference);
        } catch (ValidationException | KeyRollOverException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
        }
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
    }

    /**
     * Replenishes credentials for selected token
     *
     * @param paymentToken {@link CorePaymentTokenInfo} provides the virtual card from application
     * @throws DigitalWalletException in case the token is not valid or the replenishment fails
     */
    @Override
    public void replenishPaymentToken(CorePaymentTokenInfo paymentToken) throws DigitalWalletException {
        lastOperation = "replenishPaymentToken()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        try {
            // Validation runs first, so an inactive token never reaches the card manager. The SDK
            // and validation failures each keep their own code.
            PaymentTokenValidator.validateActive(paymentToken);
            sdk.getCardManager().replenishCard(paymentToken.getTokenUniqueReference());
        } catch (PaymentSdkException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Replenish Payment Token Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Replenish Payment Token Failed");
        }
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
    }

    /**
     * Makes the given token the default. The current preferred token is cleared and saved first,
     * then the given one is flagged and saved. If the given token already is the preferred one, it
     * is cleared and then set again.
     */
    @Override
    public void setDefaultPaymentToken(CorePaymentTokenInfo virtualCardInfo) throws DigitalWalletException {
        lastOperation = "setDefaultPaymentToken()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);

        try {
            // Validation precedes any wallet change, so an inactive token leaves the current
            // default untouched.
            PaymentTokenValidator.validateActive(virtualCardInfo);

            try {
                CorePaymentTokenInfo currentDefaultToken = wallet.getPreferredToken();
                if (currentDefaultToken != null) {
                    currentDefaultToken.setDefault(false);
                    wallet.updateToken(currentDefaultToken);
                }
            } catch (PaymentSdkException e) {
                // A failure while clearing the old default is only logged, so the given token is
                // still made default.
                Logger.error(TAG, lastOperation, e.getCode(), e);
            }

            virtualCardInfo.setDefault(true);

            wallet.updateToken(virtualCardInfo);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Set Default Payment Token Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Set Default Payment Token Failed");
        }

        Logger.info(TAG, lastOperation, LogMessageState.ENDED);

    }

    /**
     * Suspends at the backend, then locally with CARDHOLDER as the only suspender. The returned
     * status is only logged, so the local suspension follows any service call that returns.
     */
    @Override
    public void suspendPaymentToken(CorePaymentTokenInfo paymentToken) throws DigitalWalletException {
        lastOperation = "suspendPaymentToken()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        PaymentTokenInfo.TokenStatus status = (PaymentTokenInfo.TokenStatus) executeService(new SuspendPaymentTokenService(paymentToken));
        try {
            Logger.debug(TAG, lastOperation, "TUR Status= " + status, LogMessageState.IN_PROGRESS);
            // A fresh ArrayList is built because suspendToken takes that concrete type.
            ArrayList<SuspendedBy> suspendedByList = new ArrayList<>();
            suspendedByList.add(SuspendedBy.CARDHOLDER);
            suspendToken(paymentToken, suspendedByList);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Suspend Payment Token Failed");
        }
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
    }

    /**
     * Requests resumption of the token and, once it is reported as active,
     * activates and replenishes it locally.
     *
     * @param inactivePaymentToken token selected by user to perform resume operation
     * @throws DigitalWalletException in case the service call or the local activation fails
     */
    @Override
    public void resumePaymentToken(CorePaymentTokenInfo inactivePaymentToken) throws DigitalWalletException {
        lastOperation = "resumePaymentToken()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        // A service failure propagates before any local change.
        PaymentTokenInfo.TokenStatus status = (PaymentTokenInfo.TokenStatus) executeService(new ResumeTokenService(inactivePaymentToken));
        Logger.debug(TAG, lastOperation, "TUR Status= " + status, LogMessageState.IN_PROGRESS);
        try {
            // Only an ACTIVE answer triggers local activation and replenishment; other statuses
            // return normally.
            if (status == PaymentTokenInfo.TokenStatus.ACTIVE)
                resumeCard(inactivePaymentToken);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Resume Payment Token Failed");
        }
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
    }

    /**
     * Reconciles one locally stored token (wrapper) with the backend's record of it and edits the
     * caller's list through iterator. remove and set act on the element last returned by next or
     * previous, so the caller must be positioned on this token's entry.
     */
    @Override
    public PaymentTokenInfo syncPaymentToken(CorePaymentTokenInfo wrapper, PaymentTokenInfo backendTokenData, ListIterator<PaymentTokenInfo> iterator) throws DigitalWalletException {
        lastOperation = "updatePaymentTokenInfo()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);
        Logger.debug(TAG, lastOperation, "TUR Status= " + backendTokenData.getTokenStatus(), LogMessageState.IN_PROGRESS);
        try {
            // Work happens only when backend and local status differ. For example, backend
            // SUSPENDED with local ACTIVE suspends the token locally, while matching statuses, or
            // statuses outside these three, return backendTokenData unchanged.
            switch (backendTokenData.getTokenStatus()) {
                case DEACTIVATED: {
                    if (wrapper.getStatus() != CorePaymentTokenInfo.TokenStatus.DEACTIVATED) {
                        // The local token is deleted and dropped from the list, yet
                        // backendTokenData is still returned to the caller.
                        removeToken(wrapper);
                        iterator.remove();
                    }
                }
                break;
                case SUSPENDED: {
                    if (wrapper.getStatus() != CorePaymentTokenInfo.TokenStatus.SUSPENDED) {
                        // Local suspension keeps the suspenders already stored on the wrapper. The
                        // backend record is then rewritten to match: suspended, not default, with
                        // the same suspenders.
                        suspendToken(wrapper, wrapper.getSuspendedBy());
                        // TokenMapper converts the core status into the backend model's status
                        // type before it is stored.
                        backendTokenData.setTokenStatus(TokenMapper.toPaymentTokenStatus(CorePaymentTokenInfo.TokenStatus.SUSPENDED));
                        backendTokenData.setDefault(false);
                        backendTokenData.setSuspendedBy(wrapper.getSuspendedBy());
                        iterator.set(backendTokenData);
                    }
                }
                break;
                case ACTIVE: {
                    if (wrapper.getStatus() != CorePaymentTokenInfo.TokenStatus.ACTIVE) {
                        // After the local card is activated and replenished, the backend record
                        // replaces the list entry as it is.
                        resumeCard(wrapper);
                        iterator.set(backendTokenData);
                    }
                }
                break;
                default:
                    break;
            }
        } catch (PaymentSdkException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Get Payment Tokens Failed");
        }
        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
        return backendTokenData;
    }

    /**
     * Runs in order: card-manager activation, wallet status ACTIVE, then replenishment. An
     * exception at any step skips the later ones; for example, a failed replenish leaves the card
     * marked active in both stores.
     */
    private void resumeCard(CorePaymentTokenInfo backendTokenData) throws PaymentSdkException {
        sdk.getCardManager().activateCard(backendTokenData.getTokenUniqueReference());
        wallet.updateTokenStatus(backendTokenData.getTokenUniqueReference(), CorePaymentTokenInfo.TokenStatus.ACTIVE);
        sdk.getCardManager().replenishCard(backendTokenData.getTokenUniqueReference());
    }

    /**
     * Deletes from the card manager first and the wallet second, so a failure in the first step
     * keeps the wallet entry.
     */
    private void removeToken(CorePaymentTokenInfo wrapper) throws PaymentSdkException {
        sdk.getCardManager().deleteCard(wrapper.getTokenUniqueReference());
        wallet.deleteToken(wrapper.getTokenUniqueReference());
    }

    /**
     * Suspends in the card manager before changing the wrapper, so a card-manager failure leaves
     * the wrapper and the wallet unchanged. On success the token also loses its default flag
     * before it is saved.
     */
    private void suspendToken(CorePaymentTokenInfo wrapper, ArrayList<SuspendedBy> suspendedByList) throws PaymentSdkException {
        sdk.getCardManager().suspendCard(wrapper.getTokenUniqueReference());
        wrapper.setStatus(CorePaymentTokenInfo.TokenStatus.SUSPENDED);
        wrapper.setDefault(false);
        wrapper.setSuspendedBy(suspendedByList);
        wallet.updateToken(wrapper);
    }

    @Override
    public List<ContactlessTransactionInfo> getContactlessCardTransactionHistory(CorePaymentTokenInfo virtualCardInfo) throws DigitalWalletException {
        lastOperation = "getContactlessCardTransactionHistory()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);

        // The service result is cast unchecked to a list; the element type is not verified here.
        List<ContactlessTransactionInfo> contactlessTransactionInfoList = (List<ContactlessTransactionInfo>) executeService(new GetContactlessTransactionHistoryService(virtualCardInfo));

        Logger.info(TAG, lastOperation, LogMessageState.ENDED);
        return contactlessTransactionInfoList;
    }

    /**
     * Returns the number of remaining transaction credentials for an active token. For example, a
     * count of 5 is returned as it is, while -1 becomes TECHNICAL_ERROR.
     */
    @Override
    public int getRemainingTransactionCredentials(CorePaymentTokenInfo paymentToken) throws DigitalWalletException {
        lastOperation = "getRemainingTransactionCredentials()";
        Logger.info(TAG, lastOperation, LogMessageState.STARTED);

        try {
            PaymentTokenValidator.validateActive(paymentToken);
            int remainingTransactionCredentialsForCard = sdk.getCardManager().getRemainingTransactionCredentialsForCard(paymentToken.getTokenUniqueReference());
            Logger.debug(TAG, lastOperation, "remainingTransactionCredentialsForCard= " + String.valueOf(remainingTransactionCredentialsForCard), LogMessageState.IN_PROGRESS);
            // A negative count is the only value rejected; zero is returned, and
            // ensureTransactionCredentials is what refuses it.
            if (remainingTransactionCredentialsForCard < 0) {
                Logger.info(TAG, lastOperation, LogMessageState.ENDED);
                // Thrown inside the try but not one of the caught types, so it leaves the method
                // as it is.
                throw new DigitalWalletException("TECHNICAL_ERROR", "Get Remaining Transaction Credentials Failed");
            }
            Logger.info(TAG, lastOperation, LogMessageState.ENDED);
            return remainingTransactionCredentialsForCard;
        } catch (KeyRollOverException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            Logger.info(TAG, lastOperation, LogMessageState.ENDED);
            throw new DigitalWalletException("TECHNICAL_ERROR", "Get Remaining Transaction Credentials Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, lastOperation, e.getMessage(), e);
            Logger.info(TAG, lastOperation, LogMessageState.ENDED);
            throw new DigitalWalletException(e.getErrorCode(), "Get Remaining Transaction Credentials Failed");
        }
    }

    /**
     * Requires at least one credential: a count of 0 throws TRANSACTION_CREDENTIALS_NOT_AVAILABLE,
     * while 1 or more passes. Exceptions from getRemainingTransactionCredentials pass through unchanged.
     */
    private void ensureTransactionCredentials(CorePaymentTokenInfo paymentTokenInfo) throws DigitalWalletException {
        if (getRemainingTransactionCredentials(paymentTokenInfo) < 1) {
            throw new DigitalWalletException("TRANSACTION_CREDENTIALS_NOT_AVAILABLE", "Initiate Payment Transaction Failed");
        }
    }

    /**
     * Each device check below throws a DigitalWalletException with its own code and the shared
     * transaction message when the facade method it calls returns false.
     */
    private void ensureDefaultTapAndPayApp() throws DigitalWalletException {
        // Passes the WalletSdkHostApduService class to isDefaultPaymentService; a false answer stops
        // initiateTransaction with APP_NOT_DEFAULT_FOR_TAP_AND_PAY.
        if ((!deviceCapabilities.isDefaultPaymentService(WalletSdkHostApduService.class))) {
            throw new DigitalWalletException("APP_NOT_DEFAULT_FOR_TAP_AND_PAY", "Initiate Payment Transaction Failed");
        }
    }

    private void ensureForegroundPreference() throws DigitalWalletException {
        if (!deviceCapabilities.allowsForegroundPreference()) {
            throw new DigitalWalletException("FOREGROUND_PREFERENCE_FOR_PAYMENT_DISABLED", "Initiate Payment Transaction Failed");
        }
    }

    private void ensureNfcEnabled() throws DigitalWalletException {
        if (!deviceCapabilities.isNfcEnabled()) {
            throw new DigitalWalletException("DEVICE_NFC_IS_DISABLED", "Initiate Payment Transaction Failed");
        }
    }

    private void ensureNfcSupported() throws DigitalWalletException {
        // initiateTransaction runs this check first, so its code wins over the other three when several
        // checks fail.
        if (!deviceCapabilities.hasNfc()) {
            throw new DigitalWalletException("NFC_HARDWARE_NOT_SUPPORTED", "Initiate Payment Transaction Failed");
        }
    }
}
