/*
 * Bridges JavaScript calls under the module name "KlipSdk" to the ConsumerWallet SDK. Incoming
 * ReadableMap requests become SDK data objects, and SDK results go back as WritableMap responses.
 * Quick SDK calls run inline and settle their promise before returning. Slower ones store the
 * caller's promise in a per-operation field, start a helper with a listener lambda, and that
 * lambda later resolves or rejects the stored promise. QR scanning is settled from an activity
 * result instead, which is why the constructor registers the module as an activity event listener.
 */
package com.privatia.custompackage.klip;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.privatia.custompackage.klip.helpers.GenerateQrCodeAsync;
import com.privatia.custompackage.klip.helpers.GetTncAsync;
import com.privatia.custompackage.klip.helpers.GetWalletBalanceAsync;
import com.privatia.custompackage.klip.helpers.GetWalletTransactionsAsync;
import com.privatia.custompackage.klip.helpers.PayByMobileNoAsync;
import com.privatia.custompackage.klip.helpers.PayByQrCodeAsync;
import com.privatia.custompackage.klip.helpers.WalletLockUnlockAsync;
import com.sylatix.wallet.components.qr.QrScanConfig;
import com.sylatix.wallet.components.qr.dto.QrPaymentInfo;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.sdk.configuration.ServerHostConfiguration;
import com.sylatix.wallet.sdk.configuration.WalletConfiguration;
import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.DateOfBirth;
import com.sylatix.wallet.services.data.Gender;
import com.sylatix.wallet.services.data.LegalExpirationDate;
import com.sylatix.wallet.services.data.MobileNumberData;
import com.sylatix.wallet.services.data.Name;
import com.sylatix.wallet.services.data.NationalIdType;
import com.sylatix.wallet.services.data.PaymentData;
import com.sylatix.wallet.services.data.QrPaymentData;
import com.sylatix.wallet.services.data.TransactionHistoryData;
import com.sylatix.wallet.services.data.TransactionHistoryFetchMode;
import com.sylatix.wallet.services.data.TransactionType;
import com.sylatix.wallet.services.data.UserData;
import com.sylatix.wallet.services.data.UserIdentifier;
import com.sylatix.wallet.services.data.WalletRegistrationData;
import com.sylatix.wallet.services.info.PaymentInfo;
import com.sylatix.wallet.services.info.TransactionHistoryInfo;
import com.sylatix.wallet.services.info.TransactionInfo;
import com.sylatix.wallet.services.info.TransactionsListInfo;
import com.sylatix.wallet.services.info.WalletInfo;
import com.sylatix.wallet.services.info.WalletProfileInfo;
import com.sylatix.wallet.services.info.WalletTenantInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Implements ActivityEventListener only to receive the QR scanner's result; onNewIntent stays
 * empty.
 */
public class KlipSdkModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Passed to ConsumerWallet.initialize and used to register this module for activity results.
     */
    private ReactApplicationContext reactContext;
    /**
     * Each promise field holds the promise of the most recent call of its operation until the
     * matching listener or activity result settles it. A new call replaces the stored promise, and
     * the listener settles whatever is stored when it runs.
     */
    private Promise tncPromise;
    private Promise walletBalancePromise;
    private Promise walletTransactionsPromise;
    private Promise payByMobileNoPromise;
    private Promise payByQrCodePromise;
    private Promise generateQrCodePromise;
    /**
     * Settled only in onActivityResult, never by scanQrCode itself.
     */
    private Promise scanQRPromise;

    /**
     * Lock and unlock have separate fields because they share one listener, which picks the field
     * by the "LOCK" or "UNLOCK" tag it receives.
     */
    private Promise blockWalletPromise;
    private Promise unblockWalletPromise;


    private static final String TAG = "KlipSdkModule";
    /**
     * onActivityResult ignores any result whose request code differs from this value, so results
     * meant for other activities pass through untouched.
     */
    private static final int KLIP_SCAN_QR_REQUEST_CODE = 49374;

    public KlipSdkModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Without this registration onActivityResult would never run, and scanQRPromise would
        // never be settled.
        reactContext.addActivityEventListener(this);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript reaches this module by this exact name, so renaming it breaks every caller.
        return "KlipSdk";
    }


    /**
     * Reads tenantId and the server settings, builds a WalletConfiguration with mock responses
     * turned off, and initializes ConsumerWallet. Any exception is caught and becomes a rejection
     * carrying the exception message, including a NumberFormatException from a non-numeric timeout
     * in getServerConfig.
     */
    @ReactMethod
    public void initializeSdk(final ReadableMap requestData, final Promise promise) {
        try {
            String tenantId = "";

            // A missing key leaves the empty string, and an explicit null value is mapped to ""
            // when the builder is created.
            if (requestData.hasKey("tenantId")) {
                tenantId = requestData.getString("tenantId");

            }

            Log.i(TAG, "tenantId " + tenantId);

            WalletConfiguration walletConfiguration = new WalletConfiguration.Builder(tenantId != null ? tenantId : "",
                    getServerConfig(requestData)).mockResponseRequired(false)
                            .build();
            ConsumerWallet.initialize(reactContext, walletConfiguration);
            promise.resolve(true);

        } catch (Exception exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getMessage());
        }
    }

    /**
     * Only DigitalWalletException is caught here, and the rejection carries the SDK's error string
     * rather than the exception message.
     */
    @ReactMethod
    public void getDeviceFingerprint(final Promise dfpPromise) {
        try {

            String dfp = ConsumerWallet.getDeviceFingerprint();

            Log.e(TAG, "dfp " + dfp);

            dfpPromise.resolve(dfp);

        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            Log.e(TAG, "Exception " + exception.getErrorString());
            Log.e(TAG, "Exception " + exception.getLocalizedMessage());
            dfpPromise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * Resolves with the boolean the SDK reports. Unlike the fingerprint call, any exception is
     * caught and rejected with its message.
     */
    @ReactMethod
    public void isDeviceRed(final Promise dfpPromise) {
        try {

            boolean deviceStatus = ConsumerWallet.isDeviceRed();

            Log.e(TAG, "device status " + deviceStatus);

            dfpPromise.resolve(deviceStatus);

        } catch (Exception exception) {
            Log.e(TAG, "Exception " + exception);
            dfpPromise.reject("exception", exception.getMessage());
        }
    }

    /**
     * Same shape as isDeviceRed; the log label "device status" is reused for the app-source
     * result.
     */
    @ReactMethod
    public void isAppSourceAuthorized(final Promise dfpPromise) {
        try {

            boolean deviceStatus = ConsumerWallet.isAppSourceAuthorized();

            Log.e(TAG, "device status " + deviceStatus);

            dfpPromise.resolve(deviceStatus);

        } catch (Exception exception) {
            Log.e(TAG, "Exception " + exception);
            dfpPromise.reject("exception", exception.getMessage());
        }
    }

    /**
     * Passes the token straight to ConsumerWallet and resolves true once the SDK accepts it. Only
     * the fact of receipt is logged, not the token.
     */
    @ReactMethod
    public void setAuthToken(final String jwtTokenData, final Promise promise) {
        try {
            Log.i(TAG, "jwtToken received");

            ConsumerWallet.setAuthToken(jwtTokenData);

            promise.resolve(true);

        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * GetTncAsync calls this with a status string, and only "SUCCESS" counts as success; tncInfo
     * is then read for content, version and the contentType enum name. Any other status rejects
     * with errorMessage under the code "exception " with a trailing space, unlike the "exception"
     * code used by the synchronous methods.
     */
    private final GetTncAsync.TncListener tncListener = (status, tncInfo, errorMessage) -> {
        Log.i(TAG, "tncInfo " + tncInfo);
        if (status.equals("SUCCESS")) {
            WritableMap tncData = Arguments.createMap();
            tncData.putString("content",tncInfo.getContent());
            tncData.putString("version",tncInfo.getVersion());
            tncData.putString("contentType",tncInfo.getContentType().name());

            Log.e(TAG, "tncData " + tncData);
            tncPromise.resolve(tncData);
        } else {
            tncPromise.reject("exception ", errorMessage);
        }
    };

    /**
     * The promise must be stored before the helper starts, because the listener reads tncPromise
     * when the result arrives. acceptedTnC is handed to the helper unchanged.
     */
    @ReactMethod
    public void getTermsAndConditions(final boolean acceptedTnC, final Promise promise) {
        this.tncPromise = promise;
        new GetTncAsync(tncListener).execute(acceptedTnC);
    }

    /**
     * Resolves with state.name(), so JavaScript receives the enum constant's name as a plain
     * string, not an ordinal.
     */
    @ReactMethod
    public void getWalletState(final Promise promise) {
        try {
            final WalletState state = ConsumerWallet.walletManager().getWalletState();
            Log.e(TAG, "wallet state " + state.name());
            promise.resolve(state.name());
        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * Each of the SDK's WalletTenantInfo entries becomes a map of its four fields, as
     * createWalletAccount maps its result.
     */
    @ReactMethod
    public void getWallets(final Promise promise) {
        try {
            final List<WalletTenantInfo> walletList = ConsumerWallet.walletManager().getWallets();
            Log.e(TAG, "wallets " + walletList);
            final WritableArray wallets = Arguments.createArray();
            for (WalletTenantInfo wallet : walletList) {
                final WritableMap walletData = Arguments.createMap();
                walletData.putString("walletId", wallet.getWalletID());
                walletData.putString("bankId", wallet.getBankID());
                walletData.putString("bankName", wallet.getBankName());
                walletData.putString("bankLogo", wallet.getBankLogo());
                wallets.pushMap(walletData);
            }
            promise.resolve(wallets);
        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * The profile is flattened by getWalletInfoData before resolving; only DigitalWalletException
     * is turned into a rejection.
     */
    @ReactMethod
    public void getWalletProfile(final Promise promise) {
        try {
            final WalletProfileInfo profileInfo = ConsumerWallet.walletManager().getWalletProfile();
            Log.e(TAG, "wallet state " + profileInfo);
            promise.resolve(getWalletInfoData(profileInfo));
        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * Builds the registration data with getWalletRegistrationData, creates the account, and
     * resolves with walletId, pseudoPan and the wallet state name.
     */
    @ReactMethod
    public void createWalletAccount(final ReadableMap requestData, final Promise promise) {
        try {

            Log.i(TAG, "requestData " + requestData);

            WalletRegistrationData registrationData = getWalletRegistrationData(requestData);

            WalletInfo walletInfo = ConsumerWallet.walletManager().createWalletAccount(registrationData);
            Log.i(TAG, "walletInfo " + walletInfo);
            final WritableMap walletData = Arguments.createMap();
            walletData.putString("walletId", walletInfo.getWalletId());
            walletData.putString("pseudoPan", walletInfo.getPseudoPan());
            // The state name is stored under the key "walletInfo", so callers read the wallet
            // state from that key.
            walletData.putString("walletInfo", walletInfo.getWalletState().name());

            promise.resolve(walletData);
        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * Resolves with the SDK's boolean, so a false result is a resolution, not a rejection; only
     * DigitalWalletException leads to rejection.
     */
    @ReactMethod
    public void updateTermsAndCondition(final String tncVersion, final Promise promise) {
        try {
            final boolean sdkMethodStatus = ConsumerWallet.walletManager().updateTermsAndCondition(tncVersion);
            promise.resolve(sdkMethodStatus);
        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * Same pattern as updateTermsAndCondition: the SDK's boolean is resolved as is, and only
     * DigitalWalletException rejects.
     */
    @ReactMethod
    public void setAsDefaultWallet(final Promise promise) {
        try {
            final boolean sdkMethodStatus = ConsumerWallet.walletManager().setAsDefaultWallet();
            promise.resolve(sdkMethodStatus);
        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * Shared by blockWallet and unblockWallet. The walletLockUnlockSet argument decides which
     * promise is settled: "LOCK" settles the block promise and "UNLOCK" the unblock one. Any other
     * tag settles neither promise, so both stay pending.
     */
    private final WalletLockUnlockAsync.WalletLockUnlockListener walletLockUnlockListener = (status, sdkMethodStatus, walletLockUnlockSet, errorMessage) -> {
        Log.i(TAG, "sdkMethodStatus " + sdkMethodStatus);
        if (status.equals("SUCCESS")) {
            if (walletLockUnlockSet.equals("LOCK")) {
                blockWalletPromise.resolve(sdkMethodStatus);
            } else if (walletLockUnlockSet.equals("UNLOCK")){
                unblockWalletPromise.resolve(sdkMethodStatus);
            }
        } else {
            if (walletLockUnlockSet.equals("LOCK")) {
                blockWalletPromise.reject("exception ", errorMessage);
            } else if (walletLockUnlockSet.equals("UNLOCK")) {
                unblockWalletPromise.reject("exception ", errorMessage);
            }
        }
    };

    /**
     * Stores the promise and then starts the helper with the "LOCK" tag. That string must stay
     * identical to the one tested in walletLockUnlockListener.
     */
    @ReactMethod
    public void blockWallet(final Promise promise) {
        this.blockWalletPromise = promise;
        new WalletLockUnlockAsync( walletLockUnlockListener).execute("LOCK");
    }

    /**
     * Mirror of blockWallet with the "UNLOCK" tag, which the shared listener matches to
     * unblockWalletPromise.
     */
    @ReactMethod
    public void unblockWallet(final Promise promise) {
        this.unblockWalletPromise = promise;
        new WalletLockUnlockAsync( walletLockUnlockListener).execute("UNLOCK");
    }

    /**
     * Resolves with the SDK's boolean; only DigitalWalletException is mapped to a rejection.
     */
    @ReactMethod
    public void terminateAppInstance(final Promise promise) {
        try {
            final boolean sdkMethodStatus = ConsumerWallet.walletManager().terminateAppInstance();
            promise.resolve(sdkMethodStatus);
        } catch (DigitalWalletException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getErrorString());
        }
    }

    /**
     * On success the balance is sent as a double and the currency as a string. For example,
     * balance 150.25 in currency "USD" becomes {currency: "USD", balance: 150.25}.
     */
    private final GetWalletBalanceAsync.WalletBalanceListener walletBalanceListener = (status, walletBalanceInfo, errorMessage) -> {
        Log.i(TAG, "balanceInfo " + walletBalanceInfo);
        if (status.equals("SUCCESS")) {
            Log.i(TAG, "balanceInfo " + walletBalanceInfo.getBalance());
            final WritableMap balanceData = Arguments.createMap();
            balanceData.putString("currency", walletBalanceInfo.getCurrency());
            balanceData.putDouble("balance", walletBalanceInfo.getBalance());
            walletBalancePromise.resolve(balanceData);
        } else {
            walletBalancePromise.reject("exception ", errorMessage);
        }
    };

    /**
     * Takes no request data. The helper runs without arguments, and the listener settles
     * walletBalancePromise.
     */
    @ReactMethod
    public void getWalletBalance(final Promise promise) {
        this.walletBalancePromise = promise;
        new GetWalletBalanceAsync(walletBalanceListener).execute();
    }

    /**
     * On success the whole history is reshaped by getTransactionResponseData before resolving. Any
     * other status rejects with the helper's errorMessage.
     */
    private final GetWalletTransactionsAsync.WalletTransactionsListener walletTransactionsListener = (status, transactionHistoryInfo, errorMessage) -> {
        Log.i(TAG, "transactionHistoryInfo " + transactionHistoryInfo);
        if (status.equals("SUCCESS")) {
            Log.i(TAG, "transactionHistoryInfo " + transactionHistoryInfo.getTransactionList());
            final WritableMap transactionList = getTransactionResponseData(transactionHistoryInfo);
            walletTransactionsPromise.resolve(transactionList);
        } else {
            walletTransactionsPromise.reject("exception ", errorMessage);
        }
    };

    /**
     * The promise is stored first; requestData is then converted synchronously by
     * getTransHistoryData and the result is passed to the helper.
     */
    @ReactMethod
    public void getWalletTransactions(final ReadableMap requestData, final Promise promise) {
        this.walletTransactionsPromise = promise;
        TransactionHistoryData transactionHistoryData = getTransHistoryData(requestData);
        new GetWalletTransactionsAsync(walletTransactionsListener).execute(transactionHistoryData);
    }

    /**
     * Resolves through getPaymentInfoData, so JavaScript receives description, transactionId,
     * transactionTimeStamp and balance as strings.
     */
    private final PayByMobileNoAsync.PayByMobileNoListener payByMobileNoListener = (status, paymentInfo, errorMessage) -> {
        Log.i(TAG, "paymentInfo " + paymentInfo);
        if (status.equals("SUCCESS")) {
            Log.i(TAG, "paymentInfo " + paymentInfo.getTransactionId());
            payByMobileNoPromise.resolve(getPaymentInfoData(paymentInfo));
        } else {
            payByMobileNoPromise.reject("exception ", errorMessage);
        }
    };
    /**
     * The request is converted by getPaymentData on the calling thread before the helper starts,
     * so the amount parsing happens inside this call.
     */
    @ReactMethod
    public void payByMobileNumber(final ReadableMap requestData, final Promise promise){

        this.payByMobileNoPromise = promise;

        try {
            new PayByMobileNoAsync(payByMobileNoListener).execute(getPaymentData(requestData));
        } catch (NumberFormatException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getMessage());
        }
    }

    /**
     * Stores the promise and opens the SDK scanner on the current activity with the given prompt.
     * Nothing is resolved here; onActivityResult settles scanQRPromise when a result with
     * KLIP_SCAN_QR_REQUEST_CODE arrives.
     */
    @ReactMethod
    public void scanQrCode(String promptMessage,final Promise promise) {
        this.scanQRPromise = promise;
        QrScanConfig qrScanConfig = new QrScanConfig();
        qrScanConfig.setPromptMessage(promptMessage);
        ConsumerWallet.paymentManager().scanQrCode(qrScanConfig, getCurrentActivity());
    }

    /**
     * qrData is resolved exactly as the helper delivers it, with no reshaping.
     */
    private final GenerateQrCodeAsync.GenerateQrListener generateQrListener = (status, qrData, errorMessage) -> {
        Log.i(TAG, "qrData " +  qrData);
        if (status.equals("SUCCESS")) {
            generateQrCodePromise.resolve(qrData);
        } else {
            generateQrCodePromise.reject("exception ", errorMessage);
        }
    };

    /**
     * Unlike the payment methods, transactionAmount is read as a number with getDouble rather than
     * parsed from a string. Missing keys fall back to 0.0 and "", so {transactionAmount: 25} gives
     * amount 25.0 and currency "".
     */
    @ReactMethod
    public void generateQrCode(final ReadableMap requestData, final Promise promise){
        this.generateQrCodePromise = promise;
        double amount = 0.0;
        String currency = "";

        if (requestData.hasKey("transactionAmount")) {
            amount = requestData.getDouble("transactionAmount");
        }

        if (requestData.hasKey("currency")) {
            currency = requestData.getString("currency");
        }

        Log.i(TAG, "amount " +  amount);
        Log.i(TAG, "currency " +  currency);

        // The amount and currency go to the helper's constructor, not to execute, which is called
        // without arguments.
        new GenerateQrCodeAsync(generateQrListener,amount,currency).execute();
    }

    /**
     * Although the argument is named qrPaymentInfo, it goes through getPaymentInfoData. The
     * response therefore has the same four keys as a mobile-number payment.
     */
    private final PayByQrCodeAsync.PayByQrCodeListener payByQrCodeListener = (status, qrPaymentInfo, errorMessage) -> {
        Log.i(TAG, "paymentInfo " + qrPaymentInfo);
        if (status.equals("SUCCESS")) {
            Log.i(TAG, "paymentInfo " + qrPaymentInfo.getTransactionId());
            payByQrCodePromise.resolve(getPaymentInfoData(qrPaymentInfo));
        } else {
            payByQrCodePromise.reject("exception ", errorMessage);
        }
    };

    /**
     * requestData is converted by getQrPaymentData, whose keys only partly match those that
     * getQrPaymentInfoData sends after a scan. For example, the scan result uses
     * transactionAmount, payeeName and payeeCity, while this method reads amount, name and city.
     */
    @ReactMethod
    public void payByQr(final ReadableMap requestData, final Promise promise){
        this.payByQrCodePromise = promise;

        try {
            new PayByQrCodeAsync(payByQrCodeListener).execute(getQrPaymentData(requestData));
        } catch (NumberFormatException exception) {
            Log.e(TAG, "Exception " + exception);
            promise.reject("exception", exception.getMessage());
        }
    }

    /**
     * Timeouts arrive as strings and are parsed with Integer.parseInt, with "30000" and "60000" as
     * defaults when the keys are missing. For example, connectionTimeOut "45000" yields 45000,
     * while "45s" throws NumberFormatException, which initializeSdk turns into a rejection. The
     * third constructor argument is always null here.
     */
    private static ServerHostConfiguration getServerConfig(ReadableMap data) {
        ServerHostConfiguration serverHostConfiguration;

        String hostUrl = "";
        String certificateName = "";
        String connectionTimeOut = "30000";
        String readTimeOut = "60000";

        if (data.hasKey("hostUrl")) {
            hostUrl = data.getString("hostUrl");
        }
        if (data.hasKey("certificateName")) {
            certificateName = data.getString("certificateName");
        }
        if (data.hasKey("connectionTimeOut")) {
            connectionTimeOut = data.getString("connectionTimeOut");
        }
        if (data.hasKey("readTimeOut")) {
            readTimeOut = data.getString("readTimeOut");
        }

        Log.e(TAG, "Host url " + hostUrl);
        Log.e(TAG, "connectionTimeOut " + connectionTimeOut);

            serverHostConfiguration = new ServerHostConfiguration(hostUrl,
                    certificateName,
                    null,
                    Integer.parseInt(connectionTimeOut != null ? connectionTimeOut : "30000"),
                    Integer.parseInt(readTimeOut != null ? readTimeOut : "60000"));

        return serverHostConfiguration;
    }

    /**
     * Always returns a WalletRegistrationData with both a UserIdentifier and a UserData set, even
     * when requestData lacks userIdentifierData or userData. In that case those objects stay
     * unpopulated. Inside each nested map, a missing string key becomes "".
     */
    private WalletRegistrationData getWalletRegistrationData(ReadableMap data) {

        WalletRegistrationData walletRegistrationData = new WalletRegistrationData();
        Log.i(TAG, "requestData  " + data.toString());
        Log.i(TAG, "requestData  " + data);

        ReadableMap userIdentifierMap = null;
        ReadableMap userDataMap = null;
        ReadableMap mobileNoMap = null;
        ReadableMap userNameMap = null;
        ReadableMap dob = null;
        ReadableMap legalExpirationDateMap = null;

        if (data.hasKey("userIdentifierData")) {
            userIdentifierMap = data.getMap("userIdentifierData");
        }

        if (data.hasKey("userData")) {
            userDataMap = data.getMap("userData");
        }

        // Created unconditionally so the registration never carries a null identifier. bankId and
        // the mobile number are filled only when userIdentifierData is present.
        UserIdentifier userIdentifier = new UserIdentifier();
        if (userIdentifierMap != null) {
            userIdentifier.setBankId(userIdentifierMap.hasKey("bankId") ? userIdentifierMap.getString("bankId") : "");
            // Attached even when mobileNumberData is absent, in which case its number and country
            // code stay unset.
            MobileNumberData mobileNumberData = new MobileNumberData();
            if (userIdentifierMap.hasKey("mobileNumberData")) {
                mobileNoMap = userIdentifierMap.getMap("mobileNumberData");
            }
            if (mobileNoMap != null) {
                mobileNumberData.setNumber(mobileNoMap.hasKey("mobileNumber") ? mobileNoMap.getString("mobileNumber") : "");
                mobileNumberData.setCountryCode(mobileNoMap.hasKey("countryCode") ? mobileNoMap.getString("countryCode") : "");
            }
            userIdentifier.setMobileNumber(mobileNumberData);
            Log.i(TAG, "Mobile No " + userIdentifier.getMobileNumber().getNumber());
        }
        UserData userData = new UserData();

        if (userDataMap != null) {
            if (userDataMap.hasKey("userName")) {
                userNameMap = userDataMap.getMap("userName");
            }
            // userName is set only when the nested map exists; firstName and lastName each default
            // to "" on their own.
            if (userNameMap != null) {
                Name name = new Name();
                name.setFirstName(userNameMap.hasKey("firstName") ? userNameMap.getString("firstName") : "");
                name.setLastName(userNameMap.hasKey("lastName") ? userNameMap.getString("lastName") : "");
                userData.setUserName(name);
            }
            if (userDataMap.hasKey("dateOfBirth")) {
                dob = userDataMap.getMap("dateOfBirth");
            }
            // Day, month and year are read with getString, so JavaScript must send them as
            // strings, for example {day: "05", month: "11", year: "1990"}. The same applies to
            // legalExpirationDate below.
            if (dob != null) {
                DateOfBirth dateOfBirth = new DateOfBirth();
                dateOfBirth.setDay(dob.hasKey("day") ? dob.getString("day") : "");
                dateOfBirth.setMonth(dob.hasKey("month") ? dob.getString("month") : "");
                dateOfBirth.setYear(dob.hasKey("year") ? dob.getString("year") : "");
                userData.setDateOfBirth(dateOfBirth);
            }
            userData.setEmailAddress(userDataMap.hasKey("emailAddress") ? userDataMap.getString("emailAddress") : "");
            userData.setNationalId(userDataMap.hasKey("nationalId") ? userDataMap.getString("nationalId") : "");
            // A missing key defaults to NATIONALID; a present value goes through
            // getNationalIdType.
            userData.setNationalIdType(userDataMap.hasKey("nationalIdType") ? getNationalIdType(userDataMap.getString("nationalIdType")) : NationalIdType.NATIONALID);
            userData.setAcceptedTnCVersion(userDataMap.hasKey("acceptedTnCVersion") ? userDataMap.getString("acceptedTnCVersion") : "");
            userData.setLocale(userDataMap.hasKey("locale") ? userDataMap.getString("locale") : "");
            userData.setProgramCode(userDataMap.hasKey("programCode") ? userDataMap.getString("programCode") : "");

            if (userDataMap.hasKey("legalExpirationDate")) {
                legalExpirationDateMap = userDataMap.getMap("legalExpirationDate");
            }
            if (legalExpirationDateMap != null) {
                LegalExpirationDate expirationDate = new LegalExpirationDate();
                expirationDate.setDay(legalExpirationDateMap.hasKey("day") ? legalExpirationDateMap.getString("day") : "");
                expirationDate.setMonth(legalExpirationDateMap.hasKey("month") ? legalExpirationDateMap.getString("month") : "");
                expirationDate.setYear(legalExpirationDateMap.hasKey("year") ? legalExpirationDateMap.getString("year") : "");
                userData.setLegalExpirationDate(expirationDate);
            }
            if (userDataMap.hasKey("gender")) {
                // Only the exact text of Gender.Female.name() selects Female. Any other present
                // value, including lowercase "female", selects Male, and a missing key leaves
                // gender unset.
                userData.setGender(Objects.equals(userDataMap.getString("gender"), Gender.Female.name()) ? Gender.Female : Gender.Male);
            }
        }
        walletRegistrationData.setUserIdentifier(userIdentifier);
        walletRegistrationData.setUserData(userData);

        Log.i(TAG, "walletRegistration email " + walletRegistrationData.getUserData().getEmailAddress());
        Log.i(TAG, "walletRegistration first name " + (walletRegistrationData.getUserData().getUserName() != null ? walletRegistrationData.getUserData().getUserName().getFirstName() : ""));
        Log.i(TAG, "walletRegistration  " + walletRegistrationData.toString());
        Log.i(TAG, "walletRegistration  " + walletRegistrationData);

        return walletRegistrationData;
    }

    /**
     * Builds nested name and mobileNumberInfo maps plus isDefaultWallet and pseudoPan. getName()
     * and getMobileNumberInfo() are dereferenced directly, so the profile must carry both.
     */
    private WritableMap getWalletInfoData(WalletProfileInfo walletProfileInfo){
        final WritableMap walletInfoData = Arguments.createMap();
        final WritableMap nameData = Arguments.createMap();

        nameData.putString("firstName", walletProfileInfo.getName().getFirstName());
        nameData.putString("lastName", walletProfileInfo.getName().getLastName());

        final WritableMap mobileNumData = Arguments.createMap();
        mobileNumData.putString("countryCode", walletProfileInfo.getMobileNumberInfo().getCountryCode());
        mobileNumData.putString("mobileNumber", walletProfileInfo.getMobileNumberInfo().getNumber());

        walletInfoData.putMap("name", nameData);
        walletInfoData.putMap("mobileNumberInfo", mobileNumData);
        walletInfoData.putBoolean("isDefaultWallet", walletProfileInfo.isDefaultWallet());
        walletInfoData.putString("pseudoPan", walletProfileInfo.getPseudoPan());

        return walletInfoData;
    }

    /**
     * Exact, case-sensitive match: "PASSPORT" gives PASSPORT, while null, "passport" or any other
     * text gives NATIONALID.
     */
    private NationalIdType getNationalIdType(String nationalIdType) {
        if (nationalIdType == null) {
            return NationalIdType.NATIONALID;
        }
        return nationalIdType.equals(NationalIdType.PASSPORT.name()) ? NationalIdType.PASSPORT : NationalIdType.NATIONALID;
    }

    /**
     * Missing keys become "" for strings, 0 for pageNumber and pageSize, and null for fetchMode
     * and the transaction types. The JavaScript key is the singular transactionType even though it
     * holds an array.
     */
    private TransactionHistoryData getTransHistoryData(ReadableMap data) {
        TransactionHistoryData transactionHistoryData = new TransactionHistoryData();

        Log.i(TAG, "requestData  " + data.toString());
        Log.i(TAG, "requestData  " + data);

        // The null default applies only when the key is absent. A key present with a null value
        // goes to getFetchMode, which returns BASE_FILTER.
        transactionHistoryData.setFetchMode(data.hasKey("fetchMode") ? getFetchMode(data.getString("fetchMode")) : null);
        transactionHistoryData.setStartDate(data.hasKey("startDate") ? data.getString("startDate") : "");
        transactionHistoryData.setEndDate(data.hasKey("endDate") ? data.getString("endDate") : "");
        transactionHistoryData.setPageNumber(data.hasKey("pageNumber") ? data.getInt("pageNumber") : 0);
        transactionHistoryData.setPageSize(data.hasKey("pageSize") ? data.getInt("pageSize") : 0);
        transactionHistoryData.setTransactionId(data.hasKey("transactionId") ? data.getString("transactionId") : "");
        transactionHistoryData.setTransactionTypes(data.hasKey("transactionType") ? toList(data.getArray("transactionType")) : null);
        
        return transactionHistoryData;
    }

    /**
     * BASE_FILTER and SUMMARY need an exact name match. Every other string falls through to
     * TRANSACTION_ID, for example "TRANSACTION_ID" itself or "summary" in lowercase.
     */
    private TransactionHistoryFetchMode getFetchMode(String mode) {
        if (mode == null) {
            return TransactionHistoryFetchMode.BASE_FILTER;
        }
        if (mode.equals(TransactionHistoryFetchMode.BASE_FILTER.name())) {
           return TransactionHistoryFetchMode.BASE_FILTER;
        } else if (mode.equals(TransactionHistoryFetchMode.SUMMARY.name())) {
          return TransactionHistoryFetchMode.SUMMARY;
        } else {
            return TransactionHistoryFetchMode.TRANSACTION_ID;
        }
    }

    /**
     * Returns null rather than an empty list for a missing or empty array. Non-string elements are
     * skipped, and unknown strings add null through getTransactionType, so ["PAID", 3, "FOO"]
     * gives [PAID, null].
     */
    private List<TransactionType> toList(final ReadableArray readableArray) {
        if (readableArray == null || readableArray.size() == 0) {
            return null;
        } else {
            final List<TransactionType> transactionTypes = new ArrayList<TransactionType>();
            for (int i = 0; i < readableArray.size(); i++) {
                if (readableArray.getType(i) == ReadableType.String) {
                    transactionTypes.add(getTransactionType(readableArray.getString(i)));
                }
            }
            return transactionTypes;
        }
    }

    /**
     * Produces {transactionsListInfo: [{date, data: [transaction maps]}]}, with one outer entry
     * per date group from the SDK and one inner map per transaction, both in SDK order.
     */
    private WritableMap getTransactionResponseData(TransactionHistoryInfo transactionHistoryInfo){

        WritableMap transactionData = Arguments.createMap();
        List<TransactionsListInfo> transList = transactionHistoryInfo.getTransactionList();

        WritableArray transInfoList = Arguments.createArray();

        for(int i=0 ; i<transList.size(); i++) {

            Log.i(TAG, "listInfo " + transList.get(i));

            WritableMap transactionInfoData = Arguments.createMap();
            transactionInfoData.putString("date", transList.get(i).getDate());

            List<TransactionInfo> transListInfo = transList.get(i).getTransactions();

            WritableArray transListArray = Arguments.createArray();

            for(int j=0 ; j<transListInfo.size();j++ ) {

                WritableMap innerTransMap = Arguments.createMap();
                innerTransMap.putString("transactionId", transListInfo.get(j).getTransactionId());
                innerTransMap.putString("requestId", transListInfo.get(j).getRequestId());

                Log.i(TAG, "amount " + transListInfo.get(j).getAmount());

                // amount and fees are sent as text via toString, so both must be non-null objects,
                // and JavaScript receives strings, not numbers.
                innerTransMap.putString("amount", transListInfo.get(j).getAmount().toString());
                innerTransMap.putString("currency", transListInfo.get(j).getCurrency());
                innerTransMap.putString("code", transListInfo.get(j).getCode());
                innerTransMap.putString("requestDateTime", transListInfo.get(j).getRequestDateTime());
                innerTransMap.putString("processingDateTime", transListInfo.get(j).getProcessingDateTime());
                innerTransMap.putString("senderName", transListInfo.get(j).getSenderName());
                innerTransMap.putString("senderPhoneNumber", transListInfo.get(j).getSenderPhoneNumber());
                innerTransMap.putString("beneficiaryName", transListInfo.get(j).getBeneficiaryName());
                innerTransMap.putString("beneficiaryPhoneNumber", transListInfo.get(j).getBeneficiaryPhoneNumber());
                innerTransMap.putString("transactionDescription", transListInfo.get(j).getTransactionDescription());
                innerTransMap.putString("type", transListInfo.get(j).getType());
                innerTransMap.putString("authorizationCode", transListInfo.get(j).getAuthorizationCode());
                innerTransMap.putString("terminalId", transListInfo.get(j).getTerminalId());
                innerTransMap.putString("status", transListInfo.get(j).getStatus());
                innerTransMap.putString("senderBankCode", transListInfo.get(j).getSenderBankCode());
                innerTransMap.putString("senderProgramCode", transListInfo.get(j).getSenderProgramCode());
                innerTransMap.putString("merchantName", transListInfo.get(j).getMerchantName());
                innerTransMap.putString("beneficiaryBankCode", transListInfo.get(j).getBeneficiaryBankCode());
                innerTransMap.putString("beneficiaryProgramCode", transListInfo.get(j).getBeneficiaryProgramCode());
                innerTransMap.putString("fees", transListInfo.get(j).getFees().toString());
                innerTransMap.putString("mode", transListInfo.get(j).getMode());

                transListArray.pushMap(innerTransMap);

            }

            transactionInfoData.putArray("data", transListArray);
            transInfoList.pushMap(transactionInfoData);
        }

            transactionData.putArray("transactionsListInfo", transInfoList);

            return transactionData;
    }

    /**
     * Exact, case-sensitive name match against six constants. Null input and any other string both
     * return null.
     */
    private TransactionType getTransactionType(String typeString) {
        if (typeString == null) {
            return null;
        }

        if (typeString.equals(TransactionType.ADDED.name())) {
            return TransactionType.ADDED;
        } else if (typeString.equals(TransactionType.RECEIVED.name())) {
           return TransactionType.RECEIVED;
        } else if (typeString.equals(TransactionType.REFUNDED.name())) {
            return TransactionType.REFUNDED;
        } else if (typeString.equals(TransactionType.TRANSFERRED.name())) {
            return TransactionType.TRANSFERRED;
        } else if (typeString.equals(TransactionType.WITHDRAWN.name())) {
            return TransactionType.WITHDRAWN;
        } else if (typeString.equals(TransactionType.PAID.name())) {
            return TransactionType.PAID;
        } else {
            return null;
        }
    }

    /**
     * Every value is read as a string, and missing keys stay "". The amount is parsed with
     * Double.parseDouble, so "12.50" becomes 12.5. The amount must therefore be present as numeric
     * text, because parseDouble throws on anything else, including the empty default.
     */
    private PaymentData getPaymentData(ReadableMap data) {
        PaymentData paymentData = new PaymentData();
        String amount = "";
        String currency = "";
        String beneficiaryMobileNumber = "";
        String beneficiaryMobileCountryCode = "";
        String beneficiaryUserType = "";
        String remarks = "";

        if (data.hasKey("amount")) {
            amount = data.getString("amount");
        }
        if (data.hasKey("currency")) {
            currency = data.getString("currency");
        }
        if (data.hasKey("beneficiaryMobileNumber")) {
            beneficiaryMobileNumber = data.getString("beneficiaryMobileNumber");
        }
        if (data.hasKey("beneficiaryMobileCountryCode")) {
            beneficiaryMobileCountryCode = data.getString("beneficiaryMobileCountryCode");
        }
        if (data.hasKey("beneficiaryUserType")) {
            beneficiaryUserType = data.getString("beneficiaryUserType");
        }
        if (data.hasKey("remarks")) {
            remarks = data.getString("remarks");
        }

        paymentData.setAmount(amount != null ? Double.parseDouble(amount) : 0);
        paymentData.setCurrency(currency);
        paymentData.setBeneficiaryMobileNumber(beneficiaryMobileNumber);
        // The JavaScript keys beneficiaryMobileCountryCode and beneficiaryUserType feed
        // setBeneficiaryCountryCode and setPayeeUserType respectively.
        paymentData.setBeneficiaryCountryCode(beneficiaryMobileCountryCode);
        paymentData.setPayeeUserType(beneficiaryUserType);
        paymentData.setRemarks(remarks);

        return paymentData;
    }

    /**
     * Same pattern as getPaymentData: string reads with "" defaults and a parsed amount, which
     * must be numeric text. The amount comes from the key "amount", not "transactionAmount".
     */
    private QrPaymentData getQrPaymentData(ReadableMap data) {
        QrPaymentData qrPaymentData = new QrPaymentData();
        String amount = "";
        String currency = "";
        String qrCodeString = "";
        String merchantId = "";
        String merchantCategoryCode = "";
        String transactionId = "";
        String countryCode = "";
        String name = "";
        String city = "";
        String terminalId = "";
        String remarks = "";

        if (data.hasKey("amount")) {
            amount = data.getString("amount");
        }
        if (data.hasKey("currency")) {
            currency = data.getString("currency");
        }
        if (data.hasKey("qrCodeString")) {
            qrCodeString = data.getString("qrCodeString");
        }
        if (data.hasKey("merchantId")) {
            merchantId = data.getString("merchantId");
        }
        if (data.hasKey("merchantCategoryCode")) {
            merchantCategoryCode = data.getString("merchantCategoryCode");
        }
        if (data.hasKey("transactionId")) {
            transactionId = data.getString("transactionId");
        }

        if (data.hasKey("countryCode")) {
            countryCode = data.getString("countryCode");
        }
        if (data.hasKey("name")) {
            name = data.getString("name");
        }
        if (data.hasKey("city")) {
            city = data.getString("city");
        }
        if (data.hasKey("terminalId")) {
            terminalId = data.getString("terminalId");
        }

        if (data.hasKey("remarks")) {
            remarks = data.getString("remarks");
        }

        qrPaymentData.setAmount(amount != null ? Double.parseDouble(amount) : 0);
        qrPaymentData.setCurrency(currency);
        qrPaymentData.setQrCodeString(qrCodeString);
        qrPaymentData.setMerchantId(merchantId);
        qrPaymentData.setMerchantCategoryCode(merchantCategoryCode);
        qrPaymentData.setTransactionId(transactionId);

        qrPaymentData.setCountryCode(countryCode);
        qrPaymentData.setName(name);
        qrPaymentData.setCity(city);
        qrPaymentData.setTerminalId(terminalId);
        qrPaymentData.setRemarks(remarks);

        return qrPaymentData;
    }

    private void printHashKey() {
        try {
            PackageInfo info = reactContext.getPackageManager().getPackageInfo(reactContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i(TAG, "SHA1: " + Arrays.toString(md.digest()));
                Log.i(TAG, "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), 0)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }

    /**
     * String.valueOf turns whatever getBalance returns into text; a double 100.0, for instance,
     * arrives as "100.0".
     */
    private WritableMap getPaymentInfoData(PaymentInfo paymentInfo){
        final WritableMap paymentInfoData = Arguments.createMap();

        paymentInfoData.putString("description", paymentInfo.getDescription());
        paymentInfoData.putString("transactionId", paymentInfo.getTransactionId());
        paymentInfoData.putString("transactionTimeStamp", paymentInfo.getTransactionTimeStamp());
        paymentInfoData.putString("balance", String.valueOf(paymentInfo.getBalance()));

        return paymentInfoData;
    }

    /**
     * Maps a scanned QR payload to strings for JavaScript, with transactionAmount converted
     * through String.valueOf. These key names differ in part from those getQrPaymentData reads
     * when paying.
     */
    private WritableMap getQrPaymentInfoData(QrPaymentInfo qrPaymentInfo){
        final WritableMap qrPaymentInfoData = Arguments.createMap();
        qrPaymentInfoData.putString("currency", qrPaymentInfo.getCurrency());
        qrPaymentInfoData.putString("countryCode", qrPaymentInfo.getCountryCode());
        qrPaymentInfoData.putString("pseudoPan", qrPaymentInfo.getPseudoPan());
        qrPaymentInfoData.putString("merchantCategoryCode", qrPaymentInfo.getMerchantCategoryCode());
        qrPaymentInfoData.putString("payeeCity", qrPaymentInfo.getPayeeCity());
        qrPaymentInfoData.putString("payeeName", qrPaymentInfo.getPayeeName());
        qrPaymentInfoData.putString("transactionId", qrPaymentInfo.getTransactionId());
        qrPaymentInfoData.putString("terminalId", qrPaymentInfo.getTerminalId());
        qrPaymentInfoData.putString("transactionAmount", String.valueOf(qrPaymentInfo.getTransactionAmount()));
        qrPaymentInfoData.putString("qrCodeString", qrPaymentInfo.getQrCodeString());

        return qrPaymentInfoData;
    }

    /**
     * Handles only KLIP_SCAN_QR_REQUEST_CODE. RESULT_OK resolves scanQRPromise with the
     * QrPaymentInfo stored under the "PAYMENT_DATA" extra, and rejects with QR_SCANNING_FAILED
     * when the extras or that entry are missing. RESULT_CANCELED and every other result code
     * reject.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == KLIP_SCAN_QR_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle b = data.getExtras();

                if (b != null) {
                    // Every extra is logged, with "NULL" printed for null values.
                    for (String key : b.keySet()) {
                        Log.e(TAG, key + " : " + (b.get(key) != null ? b.get(key) : "NULL"));
                    }
                }

                if (b != null) {

                    // The cast assumes a QrPaymentInfo under this key; a value of another type
                    // would throw ClassCastException.
                    QrPaymentInfo qrPaymentInfo = (QrPaymentInfo) b.get("PAYMENT_DATA");
                    if (qrPaymentInfo != null) {
                        Log.i(TAG, "amount " + qrPaymentInfo.getTransactionAmount());
                        Log.i(TAG, "payee " + qrPaymentInfo.getPayeeName());
                        scanQRPromise.resolve(getQrPaymentInfoData(qrPaymentInfo));
                    } else {
                        scanQRPromise.reject("exception ", "QR_SCANNING_FAILED");
                    }
                } else {
                    scanQRPromise.reject("exception ", "QR_SCANNING_FAILED");
                }

            } else if (Activity.RESULT_CANCELED == resultCode) {
                // A missing result intent makes getExtras() throw, which is treated as a user cancel
                try {
                    // The returned bundle is discarded; the call only probes whether data is
                    // present. Any returned intent, even one with null extras, is therefore
                    // counted as a failed scan.
                    data.getExtras();
                    Log.i(TAG, "Scan QR result not ok - incorrect qr ");
                    scanQRPromise.reject("exception ", "QR_SCANNING_FAILED");
                } catch (Exception exe) {
                    Log.i(TAG, "Scan QR result cancelled ");
                    scanQRPromise.reject("exception ", "QR_SCANNING_CANCELLED");
                }
            } else {
                // Any result code other than OK or CANCELED is reported as a failed scan.
                Log.i(TAG, "Scan QR result not ok ");
                scanQRPromise.reject("exception ", "QR_SCANNING_FAILED");
            }
        }
    }

    /**
     * Required by ActivityEventListener; this module does nothing with new intents.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
