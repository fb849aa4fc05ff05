/*
 * Consumer-side wallet operations: terms, account creation, status, balance, blocking,
 * termination, transaction history, profile, compromise checks and device-token updates. Nearly
 * every method builds one service object and runs it through the executeService inherited from
 * NetworkServiceExecutor. It then casts the returned Object to the type the interface promises.
 * The constructor configures the shared WalletManager2 instance, builds the device-security and
 * attestation helpers, and records the consumer user type in AppSessionStore. getWalletState alone
 * first refreshes device and wallet values in AppSessionStore through setupCache. It then asks the
 * server for the status only when a local wallet exists and is not inactive.
 */
package com.sylatix.wallet.sdk.consumer;

import android.content.Context;
import android.text.TextUtils;

import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.device.VerifierAdapter;
import com.sylatix.wallet.core.domain.wallet.ParticipantType;
import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.sdk.ExceptionMapper;
import com.sylatix.wallet.sdk.NetworkServiceExecutor;
import com.sylatix.wallet.sdk.consumer.managers.WalletManager;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.misc.BlockReason;
import com.sylatix.wallet.services.application.misc.BlockWalletService;
import com.sylatix.wallet.services.application.misc.CreateWalletAccountService;
import com.sylatix.wallet.services.application.misc.GetSvaStatusService;
import com.sylatix.wallet.services.application.misc.GetWalletProfileService;
import com.sylatix.wallet.services.application.misc.GetWalletStatusService;
import com.sylatix.wallet.services.application.misc.GetWalletsService;
import com.sylatix.wallet.services.application.misc.ReacceptTermsService;
import com.sylatix.wallet.services.application.misc.SetDefaultWalletService;
import com.sylatix.wallet.services.application.misc.TerminateAppInstanceService;
import com.sylatix.wallet.services.application.misc.TerminateWalletService;
import com.sylatix.wallet.services.application.misc.TermsAndConditionsService;
import com.sylatix.wallet.services.application.misc.UnblockWalletService;
import com.sylatix.wallet.services.application.misc.UpdateRnsRegistrationIdService;
import com.sylatix.wallet.services.application.query.GetTransactionHistoryService;
import com.sylatix.wallet.services.data.TransactionHistoryData;
import com.sylatix.wallet.services.data.UnblockReasonCode;
import com.sylatix.wallet.services.data.WalletRegistrationData;
import com.sylatix.wallet.services.device.DeviceInfoProvider;
import com.sylatix.wallet.services.device.SafetyNetAttestor;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.BalanceInfo;
import com.sylatix.wallet.services.info.TermsAndConditionsInfo;
import com.sylatix.wallet.services.info.TransactionHistoryInfo;
import com.sylatix.wallet.services.info.UserAccountStateInfo;
import com.sylatix.wallet.services.info.WalletInfo;
import com.sylatix.wallet.services.info.WalletProfileInfo;
import com.sylatix.wallet.services.info.WalletTenantInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.repository.PaymentTokenRepository;
import com.sylatix.wallet.services.repository.SessionHolder;
import com.sylatix.wallet.services.repository.WalletRepository;

import java.util.List;

class DefaultWalletManager extends NetworkServiceExecutor implements WalletManager {
    private static final String TAG = "\u01c3";

    /**
     * Shared wallet domain from WalletManager2.getInstance(); passed into the services that read
     * or change the local wallet (create, block, unblock, list, terminate).
     */
    private WalletManager2 walletDomain;
    /**
     * Device facade used by setupCache for developer mode, OS info, device descriptor and
     * certificate, and handed to account creation.
     */
    private DeviceSecurityFacade deviceDomain;
    /**
     * Attestation-backed checker; isDeviceCompromised delegates to it directly.
     */
    private VerifierAdapter compromiseChecker;

    /**
     * Runs the same WalletManager2 store setup as DefaultPaymentManager, so whichever manager is
     * built last owns the stores on the shared instance.
     */
    public DefaultWalletManager(Context context) {
        Logger.info(TAG, "DefaultWalletManager()", LogMessageState.STARTED);
        {
            walletDomain = WalletManager2.getInstance();
            walletDomain.setWalletStore(new WalletRepository(context));
            walletDomain.setQrProfileStore(new SessionHolder());
            walletDomain.setTokenRepository(new PaymentTokenRepository(context));
            deviceDomain = new DeviceSecurityFacade(new DeviceInfoProvider(context));
            compromiseChecker = new VerifierAdapter(new SafetyNetAttestor(context));
            // Marks the session as consumer-type before any service runs, so services reading
            // AppSessionStore see this participant type.
            AppSessionStore.getInstance().put("user_type", ParticipantType.CONSUMER.name());
        }
        Logger.info(TAG, "DefaultWalletManager()", LogMessageState.ENDED);
    }

    @Override
    public TermsAndConditionsInfo getTermsAndConditions() throws DigitalWalletException {
        Logger.info(TAG, "getTermsAndConditions()", LogMessageState.STARTED);
        TermsAndConditionsService service = new TermsAndConditionsService(ParticipantType.CONSUMER);
        TermsAndConditionsInfo intent = (TermsAndConditionsInfo) executeService(service);
        Logger.debug(TAG, "getTermsAndConditions()", intent, LogMessageState.ENDED);
        {
            Logger.info(TAG, "getTermsAndConditions()", LogMessageState.ENDED);
        }
        return intent;
    }

    @Override
    public TermsAndConditionsInfo getTermsAndConditions(boolean isAppVerified) throws DigitalWalletException {
        Logger.info(TAG, "getTermsAndConditions()", LogMessageState.STARTED);
        TermsAndConditionsService service = new TermsAndConditionsService(ParticipantType.CONSUMER, isAppVerified);
        TermsAndConditionsInfo intent = (TermsAndConditionsInfo) executeService(service);
        Logger.debug(TAG, "getTermsAndConditions()", intent, LogMessageState.ENDED);
        {
            Logger.info(TAG, "getTermsAndConditions()", LogMessageState.ENDED);
        }
        return intent;
    }

    @Override
    public WalletInfo createWalletAccount(WalletRegistrationData data) throws DigitalWalletException {
        Logger.info(TAG, "createWalletAccount()", LogMessageState.STARTED);
        CreateWalletAccountService service = new CreateWalletAccountService(data, walletDomain, deviceDomain);
        WalletInfo intent = (WalletInfo) executeService(service);
        Logger.debug(TAG, "createWalletAccount()", intent, LogMessageState.ENDED);
        {
            Logger.info(TAG, "createWalletAccount()", LogMessageState.ENDED);
        }
        return intent;
    }

    @Override
    public WalletState getWalletState() throws DigitalWalletException {
        Logger.info(TAG, "getWalletState()", LogMessageState.STARTED);
        try {
            setupCache();
        } catch (CodedException e) {
            Logger.error(TAG, "getWalletState()", "getWalletState setupCache ServiceException =  " + e.getMessage(), e);
            throw ExceptionMapper.getException(e);
        }
        // INACTIVE is the default result when there is no local wallet, the local wallet is
        // inactive, or reading it fails.
        WalletState walletState = WalletState.INACTIVE;
        try {
            Wallet wallet = walletDomain.getWallet();
            Logger.debug(TAG, "getWalletState()", wallet, LogMessageState.IN_PROGRESS);
            // The remote status is only consulted for an existing, non-inactive local wallet. For
            // example, a local ACTIVE wallet leads to GetWalletStatusService, while a null wallet
            // returns INACTIVE with no network call.
            if (wallet != null && wallet.getWalletState() != WalletState.INACTIVE) {
                GetWalletStatusService service = new GetWalletStatusService(ParticipantType.CONSUMER);
                UserAccountStateInfo intent = (UserAccountStateInfo) executeService(service);
                // Returns the server's state directly, so this path skips the closing log lines
                // below.
                return intent.getWalletState();
            }
        } catch (WalletException exception) {
            Logger.error(TAG, "getWalletState()", exception.getMessage(), exception);
        }
        Logger.debug(TAG, "getWalletState()", walletState, LogMessageState.ENDED);
        {
            Logger.info(TAG, "getWalletState()", LogMessageState.ENDED);
        }
        return walletState;
    }

    @Override
    public BalanceInfo getWalletBalance() throws DigitalWalletException {
        Logger.info(TAG, "getBalance()", LogMessageState.STARTED);
        GetSvaStatusService getBalanceService = new GetSvaStatusService();
        BalanceInfo data = (BalanceInfo) executeService(getBalanceService);
        Logger.debug(TAG, "getBalance()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "getBalance()", LogMessageState.ENDED);
        }
        return data;
    }

    @Override
    public boolean blockWallet() throws DigitalWalletException {
        Logger.info(TAG, "blockWallet()", LogMessageState.STARTED);
        BlockWalletService blockWalletService = new BlockWalletService(walletDomain, BlockReason.BLOCKED);
        boolean data = (boolean) executeService(blockWalletService);
        Logger.debug(TAG, "blockWallet()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "blockWallet()", LogMessageState.ENDED);
        }
        return data;
    }

    @Override
    public boolean unblockWallet() throws DigitalWalletException {
        Logger.info(TAG, "unblockWallet()", LogMessageState.STARTED);
        UnblockReasonCode unblockReason = UnblockReasonCode.FOUND;
        String textMessage = "reason";
        UnblockWalletService unblockWalletService = new UnblockWalletService(walletDomain, unblockReason, textMessage);
        boolean data = (boolean) executeService(unblockWalletService);
        Logger.debug(TAG, "unblockWallet()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "unblockWallet()", LogMessageState.ENDED);
        }
        return data;
    }

    @Override
    public List<WalletTenantInfo> getWallets() throws DigitalWalletException {
        Logger.info(TAG, "getWallets()", LogMessageState.STARTED);
        GetWalletsService getWalletsService = new GetWalletsService(walletDomain);
        List<WalletTenantInfo> data = (List<WalletTenantInfo>) executeService(getWalletsService);
        Logger.debug(TAG, "getWallets()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "getWallets()", LogMessageState.ENDED);
        }
        return data;
    }

    @Override
    public TransactionHistoryInfo getTransactionHistory(TransactionHistoryData data) throws DigitalWalletException {
        Logger.info(TAG, "getTransactionHistory()", LogMessageState.STARTED);
        GetTransactionHistoryService service = new GetTransactionHistoryService(data);
        TransactionHistoryInfo intent = (TransactionHistoryInfo) executeService(service);
        Logger.debug(TAG, "getTransactionHistory()", intent, LogMessageState.ENDED);
        {
            Logger.info(TAG, "getTransactionHistory()", LogMessageState.ENDED);
        }
        return intent;
    }

    @Override
    public boolean terminateWallet(String reason) throws DigitalWalletException {
        Logger.info(TAG, "terminateWallet()", LogMessageState.STARTED);
        TerminateWalletService service = new TerminateWalletService(walletDomain, reason);
        boolean data = (boolean) executeService(service);
        Logger.debug(TAG, "terminateWallet()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "terminateWallet()", LogMessageState.ENDED);
        }
        return data;
    }

    @Override
    public boolean setAsDefaultWallet() throws DigitalWalletException {
        Logger.info(TAG, "setAsDefaultWallet()", LogMessageState.STARTED);
        SetDefaultWalletService service = new SetDefaultWalletService();
        boolean data = (boolean) executeService(service);
        Logger.debug(TAG, "setAsDefaultWallet()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "setAsDefaultWallet()", LogMessageState.ENDED);
        }
        return data;
    }

    /**
     * Fills AppSessionStore in a fixed order: developer-mode flag, OS info, device descriptor,
     * certificate, then application and wallet ids. A DeviceException in any of the three device
     * steps becomes a CodedException and stops the rest. Wallet read failures are only logged.
     */
    private void setupCache() throws CodedException {
        Logger.info(TAG, "setupCache()", LogMessageState.STARTED);
        {
            // Stored as the string "true" or "false", taken from isRooted, under the key
            // is_rooted.
            AppSessionStore.getInstance().put("is_rooted", deviceDomain.isRooted() ? "true" : "false");

            try {
                AppSessionStore.getInstance().put("os_info", deviceDomain.getOsInfo().toJson());
            } catch (DeviceException exception) {
                Logger.error(TAG, "setupCache()", exception.getMessage(), exception);
                throw new CodedException(exception.getErrorCode(), exception.getMessage());
            }

            try {
                AppSessionStore.getInstance().put("device_profile_info", deviceDomain.getDeviceInfo().toJson());
            } catch (DeviceException exception) {
                Logger.error(TAG, "setupCache()", "setupCache getDeviceInfo DeviceDomainException = " + exception.getMessage(), exception);
                throw new CodedException(exception.getErrorCode(), exception.getMessage());
            }

            try {
                AppSessionStore.getInstance().put("device_fingerprint", deviceDomain.getCertificate());
            } catch (DeviceException exception) {
                Logger.error(TAG, "setupCache()", "setupCache getDeviceFingerprint DeviceDomainException = " + exception.getMessage(), exception);
                throw new CodedException(exception.getErrorCode(), exception.getMessage());
            }

            // Starts as null so a WalletException leaves it empty and the put below is skipped.
            String deviceReferenceId = null;
            try {
                Wallet wallet = walletDomain.getWallet();
                deviceReferenceId = wallet != null ? wallet.getDeviceReferenceId() : null;
            } catch (WalletException exception) {
                Logger.error(TAG, "setupCache()", "setupCache getApplicationId WalletDomainException = " + exception.getMessage(), exception);
            }
            // Only non-empty ids are written, so a missing wallet leaves any earlier
            // application_id entry in the store untouched.
            if (!TextUtils.isEmpty(deviceReferenceId)) {
                AppSessionStore.getInstance().put("application_id", deviceReferenceId);
            }

            String walletId = null;
            try {
                // Reads the wallet again rather than reusing the earlier read, so each id has its
                // own failure handling.
                Wallet wallet = walletDomain.getWallet();
                walletId = wallet != null ? wallet.getWalletId() : null;
            } catch (WalletException exception) {
                Logger.error(TAG, "setupCache()", "setupCache getWalletId WalletDomainException = " + exception.getMessage(), exception);
            }
            if (!TextUtils.isEmpty(walletId)) {
                AppSessionStore.getInstance().put("wallet_id", walletId);
            }
        }
        Logger.info(TAG, "setupCache()", LogMessageState.ENDED);
    }

    @Override
    public WalletProfileInfo getWalletProfile() throws DigitalWalletException {
        Logger.info(TAG, "getWalletProfile()", LogMessageState.STARTED);
        GetWalletProfileService service = new GetWalletProfileService();
        WalletProfileInfo data = (WalletProfileInfo) executeService(service);
        Logger.debug(TAG, "getWalletProfile()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "getWalletProfile()", LogMessageState.ENDED);
        }
        return data;
    }

    @Override
    public boolean updateTermsAndCondition(String publishDate) throws DigitalWalletException {
        Logger.info(TAG, "updateTermsAndCondition()", LogMessageState.STARTED);
        ReacceptTermsService service = new ReacceptTermsService(publishDate);
        boolean data = (boolean) executeService(service);
        Logger.debug(TAG, "updateTermsAndCondition()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "updateTermsAndCondition()", LogMessageState.ENDED);
        }
        return data;
    }

    @Override
    public boolean isDeviceCompromised(String nonce) throws DigitalWalletException {
        return compromiseChecker.verify(nonce);
    }

    @Override
    public boolean terminateAppInstance() throws DigitalWalletException {
        Logger.info(TAG, "terminateAppInstance()", LogMessageState.STARTED);
        TerminateAppInstanceService service = new TerminateAppInstanceService();
        boolean data = (boolean) executeService(service);
        Logger.debug(TAG, "terminateAppInstance()", data, LogMessageState.ENDED);
        {
            Logger.info(TAG, "terminateAppInstance()", LogMessageState.ENDED);
        }
        return data;
    }

    @Override
    public void updateDeviceToken(String deviceToken) throws DigitalWalletException {
        Logger.info(TAG, "updateRnsRegistrationId()", LogMessageState.STARTED);
        UpdateRnsRegistrationIdService service = new UpdateRnsRegistrationIdService(deviceToken);
        executeService(service);
        Logger.info(TAG, "updateRnsRegistrationId()", LogMessageState.ENDED);
    }

}
