/*
 * Holds the wallet SDK's process-wide state in static fields and exposes it through static
 * accessors once initialize has run. initialize creates the single instance under a lock and calls
 * initializeComponents. That method validates the configuration, opens the session store and turns
 * the logger off. It then configures the service engine with the host, timeouts, optional
 * certificate pin and tenant id. Only when an MDES configuration is present does it load the
 * payment SDK by reflection and wire its listeners, after which the managers are built. Public
 * accessors throw IllegalStateException until the instance exists, and any setup failure clears
 * the instance so initialize can run again.
 */
package com.sylatix.wallet.sdk.consumer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sylatix.mtp.communication.DefaultGlobalConfiguration;
import com.sylatix.wallet.components.service.ConcurrentServiceContext;
import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.core.infrastructure.log.LogLevel;
import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.notification.NotificationConsumer;
import com.sylatix.wallet.notification.ProvisionCallbackAdapter;
import com.sylatix.wallet.notification.PushNotificationHandler;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.PaymentSdkConfigurations;
import com.sylatix.wallet.payment.VisaPaymentSdk;
import com.sylatix.wallet.sdk.ExceptionMapper;
import com.sylatix.wallet.sdk.configuration.PaymentSdkConfigurationsImpl;
import com.sylatix.wallet.sdk.configuration.ServerHostConfiguration;
import com.sylatix.wallet.sdk.configuration.WalletConfiguration;
import com.sylatix.wallet.sdk.consumer.managers.PaymentCardTokenManager;
import com.sylatix.wallet.sdk.consumer.managers.PaymentManager;
import com.sylatix.wallet.sdk.consumer.managers.WalletManager;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.digitization.PaymentDataProvider;
import com.sylatix.wallet.services.application.digitization.PaymentTokenOperationHandler;
import com.sylatix.wallet.services.data.PaymentNetworkType;
import com.sylatix.wallet.services.device.DeviceInfoProvider;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.validation2.ConfigurationValidator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * This is entry point of MasterCard Wallet SDK. This class provides singleton access
 * to the SDK managers.
 * <p>
 * Before using features of the sdk, application should initialize the sdk.
 * </p>
 */
public class ConsumerWallet {
  public static final String ERROR_CODE_DIGITAL_WALLET = "DIGITAL_WALLET_NOT_INITIALIZED_ERROR";
  private static final String logTag = ConsumerWallet.class.getSimpleName();

  /**
   * Set by initialize and cleared again by resetAndGetErrorMessage when setup fails; volatile so
   * the unlocked first null check in initialize sees a value written by another thread.
   */
  private static volatile ConsumerWallet instance;
  /**
   * Dedicated monitor for the double-checked creation in initialize.
   */
  private static final Object instanceLock = new Object();

  /**
   * Application context, stored by initializeComponents before setupServiceEngine reads it to
   * open the pinned certificate from the assets.
   */
  private static Context appContext;

  private static WalletManager walletManagerInstance;
  private static PaymentManager paymentManagerInstance;
  /**
   * Created only on the MDES path of setupPaymentSdk and otherwise left null, which
   * ensureTapAndPayAvailable turns into an exception.
   */
  private static PaymentCardTokenManager paymentCardTokenManagerInstance;

  private static DeviceSecurityFacade deviceSecurityChecker;
  private static NotificationConsumer<Map<String, String>> notificationHandler;
  /**
   * Wraps the payment SDK and is handed to the PaymentTokenOperationHandler; created only on the
   * MDES path, otherwise null.
   */
  private static ProvisionCallbackAdapter paymentTokenOperationHelper;

  /**
   * Loaded by reflection in setupPaymentSdk; stays null when the configuration has no MDES
   * section.
   */
  private static MastercardPaymentSdk mastercardSdk;
  /**
   * A single handler acts as the payment SDK's transaction, consent, CDCVM and token-operation
   * listener, and also as the push notification handler's listener.
   */
  private static WalletCallbackHandler sdkEventListenerImpl;

  /**
   * Assigned only after validateWalletConfiguration passes; read later by the service engine and
   * payment SDK setup steps.
   */
  private WalletConfiguration walletConfiguration;
  private VisaPaymentSdk visaSdk;

  // private constructor
  private ConsumerWallet() { }

   /**
   * Initializes wallet.
   * Used to initialise all managers, devices security features and the paymentTokenOperationHelper instance
   *
   * @param configuration the Wallet Configuration.
   */
  public static void initialize(Context context, final WalletConfiguration configuration) {
      Logger.info(logTag, "initialize()", LogMessageState.STARTED);
    // Double-checked locking. The outer check skips the lock once the instance exists, and the
    // inner check stops two racing callers from both building components. A second call after
    // success does nothing and ignores its configuration.
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) {
          // The instance is published only after its components are built; when setup throws,
          // resetAndGetErrorMessage leaves it cleared.
          ConsumerWallet wallet = new ConsumerWallet();
          Logger.debug(logTag, "initialize()", configuration, LogMessageState.IN_PROGRESS);
          wallet.initializeComponents(context, configuration);
          instance = wallet;
        }
      }
    }
      Logger.debug(logTag, "initialize()", configuration, LogMessageState.ENDED);

  }

  /**
   * This method is used to check the instance of Consume Wallet
   */
  private static void ensureInitialized() {
    if (instance == null) {
      throw new IllegalStateException("ConsumerWallet not initialized yet!!!");
    }
  }

  /**
   * This method is used to ensure to initialize the PaymentCardTokenManger
   */
  private static void ensureTapAndPayAvailable() {
    // Set only when an MDES configuration was present at initialization, so a wallet initialized
    // without one fails here.
    if (paymentCardTokenManagerInstance == null) {
      throw new IllegalStateException("Tap and Pay APIs not Supported");
    }
  }

  /**
   * This method is used to ensure to initialize the Mastercard PaymentSdk
   */
  private static void ensureMastercardSdkInitialized() {
    if (mastercardSdk == null) {
      throw new IllegalStateException("MastercardPaymentSdk not initialized yet");
    }
  }

  /**
   * Clears any earlier logger configuration, then disables SDK logging and sets the level to NONE;
   * the prefix is set even though logging is off.
   */
  private void setupLogger() {
      Logger.info(logTag, "setupLogger()", LogMessageState.STARTED);
    // SDK logs
    Logger.clearConfigs(); // clear internal logger configs if any
    Logger.setLogEnabled(false);
    String logPrefix = "WALLET_SDK | " + "consumerBank".toUpperCase() // [Wallet SDK] | [Bank] | [Version]
            + " | " + "2.3.0".toUpperCase();
    Logger.setPrefixTag(logPrefix);
    Logger.setLevel(LogLevel.NONE);
      Logger.info(logTag, "setupLogger()", LogMessageState.ENDED);

  }

  /**
   * Builds the communication configuration from the host settings. It hands that configuration and
   * the tenant id to the ServiceEngine singleton through a ConcurrentServiceContext. Needs
   * walletConfiguration and appContext to be set first.
   */
  private void setupServiceEngine() {
      Logger.info(logTag, "setupServiceEngine()", LogMessageState.STARTED);
    // stores references to the service package
    ConcurrentServiceContext concurrentContext = new ConcurrentServiceContext();

    DefaultGlobalConfiguration globalConfiguration = new DefaultGlobalConfiguration();
    ServerHostConfiguration serverHostConfiguration = walletConfiguration.getHostConfiguration();
      Logger.debug(logTag, "setupServiceEngine()", serverHostConfiguration, LogMessageState.IN_PROGRESS);

    String hostUrl = serverHostConfiguration.getHostUrl();

    globalConfiguration.setHost(hostUrl);
    globalConfiguration.setConnectTimeout(serverHostConfiguration.getConnectionTimeout());
    globalConfiguration.setReadTimeout(serverHostConfiguration.getReadTimeout());

    // When pinning is on, the certificate file named in the configuration is opened from the app
    // assets and pinned to the host URL. A missing file or an unreadable certificate aborts
    // initialization with an INVALID_CONFIGURATION message.
    if (serverHostConfiguration.certificatePinningEnabled()) {
      try {
        globalConfiguration.pinX509Certificate(hostUrl, appContext.getAssets().open(serverHostConfiguration.getCertificateFileName()));
      } catch (IOException | CertificateException e) {
          Logger.error(logTag, "setupServiceEngine()", e.getMessage(), e);
          throw new IllegalStateException("INVALID_CONFIGURATION : " + e.getMessage());
      }
    }
      Logger.debug(logTag, "setupServiceEngine()", globalConfiguration, LogMessageState.IN_PROGRESS);

    // Keys under which the service engine finds the communication settings and the tenant id.
    concurrentContext.put("service:comms_configuration", globalConfiguration);
    concurrentContext.put("service:tenant_id", walletConfiguration.getTenantId());
    try {
        Logger.debug(logTag, "setupServiceEngine()", concurrentContext, LogMessageState.ENDED);
      ServiceEngine.getInstance().initialize(concurrentContext);
    } catch (CodedException e) {
       // A CodedException from the engine becomes a generic IllegalStateException; the original
       // detail goes only to the log.
       Logger.error(logTag, "setupServiceEngine()", e.getMessage(), e);
      throw new IllegalStateException("Digital Wallet initialization failed.");
    }
      Logger.info(logTag, "setupServiceEngine()", LogMessageState.ENDED);
  }

  /**
   * Returns early, with no payment SDK, when no network resolves. On the MDES path it validates
   * the configuration and creates the shared event handler with the app's listeners. It then
   * builds and initializes the SDK implementation, creates the token manager and cancels the
   * current transaction.
   */
  private void setupPaymentSdk(Context context, WalletManagerFactory walletManagerFactory) {
      Logger.info(logTag, "setupPaymentSdk()", LogMessageState.STARTED);
    PaymentNetworkType paymentNetworkType = resolvePaymentNetworkType();
      Logger.debug(logTag, "setupPaymentSdk()", "Payment network: " + paymentNetworkType, LogMessageState.IN_PROGRESS);
    if (paymentNetworkType == null) {
        Logger.info(logTag, "setupPaymentSdk()", "There is no Payment SDK configured from MPA", LogMessageState.IN_PROGRESS);
      return;
    }

    switch (paymentNetworkType) {
      case MASTERCARD:
        ConfigurationValidator.validateMdesConfiguration(walletConfiguration.getMdesConfiguration());

        PaymentSdkConfigurationsImpl configurations = new PaymentSdkConfigurationsImpl(walletConfiguration, context);
          Logger.debug(logTag, "setupPaymentSdk()", "Payment SDK configuration: " + configurations, LogMessageState.IN_PROGRESS);
        // The event handler must exist before listeners are registered on it and before it is
        // passed to the SDK below.
        createEventListener(context);
        registerTransactionListener(configurations);
        registerWalletListener(configurations);
        registerKeyRolloverListener(configurations);
        try {
          // The implementation class is looked up by name at run time. It must offer a public
          // constructor that takes an Application and the configurations, and the context's
          // application context is cast to Application.
          mastercardSdk = (MastercardPaymentSdk) Class.forName("com.sylatix.wallet.payment.mpsdk.MastercardPaymentSdkImpl")
                  .getConstructor(Application.class, PaymentSdkConfigurations.class).newInstance((Application) context.getApplicationContext(), configurations);
          // All listeners and the data provider are attached before initialize() is called.
          mastercardSdk.setPaymentSdkTransactionListener(sdkEventListenerImpl);
          paymentTokenOperationHelper = new ProvisionCallbackAdapter(mastercardSdk);
          mastercardSdk.setPaymentTokenOperationListener(new PaymentTokenOperationHandler(context, sdkEventListenerImpl, paymentTokenOperationHelper));
          mastercardSdk.setTransactionConsentListener(sdkEventListenerImpl);
          mastercardSdk.setWalletCdCvmListener(sdkEventListenerImpl);
          mastercardSdk.setWalletDataProvider(new PaymentDataProvider(context));
          mastercardSdk.initialize();
          // Order matters: the token manager is built from the initialized SDK, and
          // restoreDefaultPaymentToken dereferences that token manager.
          createPaymentCardTokenManager(context, walletManagerFactory);
          restoreDefaultPaymentToken();
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | IllegalAccessException | NoSuchMethodException | PaymentSdkException e) {
            Logger.error(logTag, "setupPaymentSdk()", e.getMessage(), e);

          // A reflection or SDK failure clears the singleton and surfaces as INVALID_CONFIGURATION
          // plus the cause's message. initializeComponents then wraps it once more, so a cause
          // message X ends as INVALID_CONFIGURATION : INVALID_CONFIGURATION : X.
          throw new IllegalStateException("INVALID_CONFIGURATION : " + resetAndGetErrorMessage(e));
        }
        break;
      case VISA:
        visaSdk = null;
        break;
      default:
        throw new IllegalStateException("INVALID_CONFIGURATION : " + paymentNetworkType.name());
    }
      Logger.info(logTag, "setupPaymentSdk()", LogMessageState.ENDED);

  }

  private void createEventListener(Context context) {
    sdkEventListenerImpl = new WalletCallbackHandler(context);
  }

  private void registerTransactionListener(PaymentSdkConfigurations configurations) {
    sdkEventListenerImpl.setTransactionListener(configurations.getTransactionNotificationListener());
  }

  private void registerWalletListener(PaymentSdkConfigurations configurations) {
    sdkEventListenerImpl.setWalletListener(configurations.getWalletNotificationListener());
  }

  private void registerKeyRolloverListener(PaymentSdkConfigurations configurations) {
    sdkEventListenerImpl.setKeyRolloverListener(configurations.getKeyRolloverListener());
  }

  private String resetAndGetErrorMessage(Exception e) {
    // Falls back to a fixed text when the exception carries no message, e.g. a bare
    // InstantiationException yields Initialization Failed.
    String errorMessage = e.getMessage() != null ? e.getMessage() : "Initialization Failed";
    // Clearing the singleton makes ensureInitialized fail and lets a later initialize run again;
    // static managers already assigned keep their values.
    instance = null; //reset
    return errorMessage;
  }

  private void createPaymentCardTokenManager(Context context, WalletManagerFactory factory) {
      // visaSdk is passed as it stands, which after the MDES branch is null.
      paymentCardTokenManagerInstance = factory.createPaymentCardTokenManager(context, mastercardSdk, visaSdk);
  }

  private void initWalletManagers(Context context, WalletManagerFactory walletManagerFactory) {
      Logger.info(logTag, "initWalletManagers()", LogMessageState.STARTED);
    // The wallet and payment managers are created whatever the network; device checks read device
    // data through DeviceInfoProvider.
    walletManagerInstance = walletManagerFactory.createWalletManager(context);
    paymentManagerInstance = walletManagerFactory.createPaymentManager(context);
    deviceSecurityChecker = new DeviceSecurityFacade(new DeviceInfoProvider(context));
    // Must run after setupPaymentSdk, since the handler captures the payment SDK, event handler
    // and token manager as they are now; without an MDES configuration all three are null.
    notificationHandler = createNotificationHandler();
      Logger.info(logTag, "initWalletManagers()", LogMessageState.ENDED);

  }

  private PushNotificationHandler createNotificationHandler() {
    PushNotificationHandler handler = new PushNotificationHandler(mastercardSdk);
    handler.setListener(sdkEventListenerImpl);
    handler.setTokenManager(paymentCardTokenManagerInstance);
    return handler;
  }

  /**
   * Checks only whether an MDES configuration is present; anything else yields null, which makes
   * setupPaymentSdk return without a payment SDK.
   */
  private PaymentNetworkType resolvePaymentNetworkType() {
    if (walletConfiguration.getMdesConfiguration() != null) {
      return PaymentNetworkType.MASTERCARD;
    } else {
      return null;
    }
  }

  /**
   * Gets wallet manager instance. This instance helps performing wallet related tasks.
   * @return {@link WalletManager} instance
   */
  public static WalletManager walletManager() {
    ensureInitialized();
    return walletManagerInstance;
  }

  /**
   * Steps run in a fixed order. The application context and the validated configuration are stored
   * before the service engine reads them, and the payment SDK is set up before the managers. Every
   * exception, including IllegalStateException from the sub-steps, is rethrown as
   * IllegalArgumentException after the singleton is cleared.
   */
  private void initializeComponents(Context context, final WalletConfiguration configuration) {
      Logger.info(logTag, "init()", LogMessageState.STARTED);
    try {
      // Assigns the static field through the instance and keeps the application context rather
      // than the caller's context.
      this.appContext = context.getApplicationContext();
      ConfigurationValidator.validateWalletConfiguration(context, configuration);
      this.walletConfiguration = configuration;
      AppSessionStore.init(context); // initialize session store
      setupLogger();
      setupServiceEngine();
      // The configuration's mock-response flag is passed to the selector together with a fixed
      // false first argument.
      WalletManagerFactory managerFactory = ManagerFactorySelector.selectFactory(false, walletConfiguration.isMockResponseRequested());
      if (walletConfiguration.getMdesConfiguration() != null) {
          Logger.debug(logTag, "init()", configuration, LogMessageState.IN_PROGRESS);
          setupPaymentSdk(context, managerFactory);
      }
      initWalletManagers(context, managerFactory);
    }  catch (Exception e) {
      throw new IllegalArgumentException("INVALID_CONFIGURATION : " + resetAndGetErrorMessage(e));
    }
      Logger.debug(logTag, "init()", configuration, LogMessageState.ENDED);

  }
  /**
   * This method is used to getInstance of {@link PaymentManager} to perform Payment
   *
   * @return {@link PaymentManager} instance
   */
  public static PaymentManager paymentManager() {
    ensureInitialized();
    return paymentManagerInstance;
  }

  /**
   * This method is used to getInstance of {@link PaymentCardTokenManager} to perform Tap and Pay operation on Payment Token
   *
   * @return {@link PaymentCardTokenManager} instance
   */
  public static PaymentCardTokenManager paymentCardTokenManager() {
    ensureInitialized();
    // Throws when initialization ran without an MDES configuration, because no token manager
    // exists then.
    ensureTapAndPayAvailable();
    return paymentCardTokenManagerInstance;
  }

  /**
   * Sets auth token in the session store
   *
   * @param authToken authentication token
   */
  public static void setAuthToken(String authToken) throws DigitalWalletException {
    ensureInitialized();

    // TextUtils.isEmpty rejects both null and the empty string before anything is stored.
    if (TextUtils.isEmpty(authToken)) {
      throw new DigitalWalletException("INVALID_AUTH_TOKEN", "Invalid Auth Token");
    }
    AppSessionStore.getInstance().put("authToken", authToken);
  }

  /**
   * Package-private access to the adapter from the MDES path; it returns null otherwise and does
   * not check initialization.
   */
  static ProvisionCallbackAdapter getPaymentTokenOperationHelper() {
    return paymentTokenOperationHelper;
  }

  /**
   * Checks whether the device is flagged red by the device security checks
   *
   * @return result of the device security check
   */
  public static boolean isDeviceRed() {
    ensureInitialized();
    // The result comes from DeviceSecurityFacade.isRooted.
    return deviceSecurityChecker.isRooted();
  }

  /**
   * Checks whether the app source is authorized
   *
   * @return result of the app source check
   */
  public static boolean isAppSourceAuthorized() {
    ensureInitialized();
    // The result comes from DeviceSecurityFacade.isInstalledFromGooglePlay.
    return deviceSecurityChecker.isInstalledFromGooglePlay();
  }

  /**
   * Generates device fingerprint
   *
   * @return Generates and returns device fingerprint
   */
  public static String getDeviceFingerprint() throws DigitalWalletException {
    ensureInitialized();
    try {
      // The fingerprint is the device certificate bytes encoded as Base64.
      return CodecUtils.encodeBase64(deviceSecurityChecker.getCertificate());
    } catch (DeviceException e) {
        Logger.error(logTag, "getDeviceFingerprint()", e.getMessage(), e);
      // A missing phone-state permission keeps its own code and message; every other
      // DeviceException is reported as TECHNICAL_ERROR.
      if (e.getCode().equals("READ_PHONE_STATE_PERMISSION_REQUIRED")) {
        // throw exception as it is
        throw ExceptionMapper.getException(new CodedException(e.getCode(), e.getMessage()));
      } else {
        throw ExceptionMapper.getException(new CodedException("TECHNICAL_ERROR", "Device fingerprint generation failed"));
      }
    }
  }

  /**
   * Handles push notification message received
   *
   * @param notificationMessageData notification message data map
   * @throws DigitalWalletException if the notification can't be handled
   */
  public static void handleNotification(Map<String, String> notificationMessageData) throws DigitalWalletException {
    ensureInitialized();
    // Passes the message map to the push notification handler built during initialization.
    notificationHandler.accept(notificationMessageData);
  }

  /**
   * Used by the HCE service; throws IllegalStateException when the wallet or the payment SDK was
   * never set up.
   */
  static MastercardPaymentSdk getMastercardSdk() {
    ensureInitialized();
    ensureMastercardSdkInitialized();
    return mastercardSdk;
  }

  static WalletCallbackHandler getSdkEventListener() {
    ensureInitialized();
    // This is the shared event handler, which is null when no MDES configuration was given.
    return sdkEventListenerImpl;
  }

  /**
   * Restores the default payment token by cancelling the current transaction.
   */
  static void restoreDefaultPaymentToken() {
      Logger.info(logTag, "restoreDefaultPaymentToken()", LogMessageState.STARTED);
    try {
      // Called during setup right after the token manager is created; a DigitalWalletException
      // here is logged and swallowed, so initialization continues.
      paymentCardTokenManagerInstance.cancelTransaction();
    } catch (DigitalWalletException e) {
        Logger.error(logTag, "restoreDefaultPaymentToken()", e.getMessage(), e);
    }

      Logger.info(logTag, "restoreDefaultPaymentToken()", LogMessageState.ENDED);
  }
}
