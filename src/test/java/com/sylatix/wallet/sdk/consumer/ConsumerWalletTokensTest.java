/*
 * Exercises the consumer wallet SDK end to end under Robolectric, beyond the KlipSdk commands.
 * Before each test, every SDK and WorkManager singleton is cleared, the wallet server and the host
 * console are started, and ConsumerWallet is initialized with MDES settings on a worker thread. A
 * wallet account is then created through console commands, and the test goes on to work with card
 * tokens, pushes, contactless APDUs, attestation, wallet payments or termination. Pushes reach the
 * SDK only when a test calls deliverPushes, which drains the server's queue for one device token
 * into ConsumerWallet.handleNotification. Every Listener instance appends to the shared events
 * list, and the assertions search that list.
 */
package com.sylatix.wallet.sdk.consumer;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.nfc.cardemulation.HostApduService;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.facebook.react.HostConsole;
import com.sylatix.mtp.mobileclientutilities.DeviceUtility;
import com.sylatix.wallet.components.api.RequestTimestamp;
import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.notification.KeyRolloverListener;
import com.sylatix.wallet.core.notification.TransactionNotificationListener;
import com.sylatix.wallet.core.notification.WalletNotificationListener;
import com.sylatix.wallet.sdk.configuration.MdesConfiguration;
import com.sylatix.wallet.sdk.configuration.ServerHostConfiguration;
import com.sylatix.wallet.sdk.configuration.WalletConfiguration;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.RequestHeaderProvider;
import com.sylatix.wallet.services.application.digitization.ReDigitizationWorker;
import com.sylatix.wallet.services.data.PaymentAdviceData;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.data.PaymentNetworkType;
import com.sylatix.wallet.services.data.WalletPaymentData;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.PaymentInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.info.TerminalTransactionInfo;
import com.sylatix.wallet.services.info.TransactionContext;
import com.sylatix.wallet.services.repository.room.WalletDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import shadows.com.google.android.gms.common.ShadowGoogleApiAvailability;
import standin.wallet.WalletServer;

/**
 * ConsumerWallet's jobs beyond KlipSdk, with an MdesConfiguration: card tokens, pushes, contactless payment through the
 * HCE service and the payment SDK stand-in, device attestation, payment by wallet id and termination, against the
 * wallet backend stand-in. The wallet itself is registered as the app does it, through KlipSdk in the host console.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, instrumentedPackages = "com.google.android.gms.common")
public class ConsumerWalletTokensTest {
    /**
     * Device token that is given to updateDeviceToken and also used as the key when draining the
     * server's queued pushes, so both uses must name the same value or deliverPushes finds
     * nothing.
     */
    private static final String DEVICE_TOKEN = "fcm-device-1";

    /**
     * Holds everything the console has printed so far; run reads its size before a command so that
     * it returns only that command's output.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Autoflush is on, so each console write is in the buffer before run slices it.
     */
    private final HostConsole console = new HostConsole(new PrintStream(buffer, true));
    private final WalletServer server = new WalletServer();
    /**
     * Callback log written by every Listener instance and searched by assertions; synchronized so
     * appends and reads made from different threads see one consistent list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    /**
     * Wallet id parsed from the createWalletAccount output; the payment test funds this wallet and
     * pays from it.
     */
    private String walletId;

    @Before
    public void registerAWalletWithTapAndPay() throws Throwable {
        // Clears statics left by an earlier test so that initialize below builds new singletons
        // instead of reusing old ones.
        freshProcess();
        // The server starts first because its URL goes into the ServerHostConfiguration built
        // below.
        String url = server.start();
        console.start();
        app = RuntimeEnvironment.getApplication();
        MdesConfiguration mdes = new MdesConfiguration();
        mdes.setPaymentAppProviderId("BANK1-MPA");
        mdes.setServerHostNames(Collections.singletonList("127.0.0.1"));
        mdes.setCertificateFileName("mdes.cer");
        mdes.setTimeoutSeconds(30);
        mdes.setPaymentAdviceData(new PaymentAdviceData());
        // Three separate Listener instances fill the three listener roles, but all of them append
        // to the same events list.
        mdes.setKeyRolloverListener(new Listener());
        mdes.setWalletNotificationListener(new Listener());
        mdes.setTransactionNotificationListener(new Listener());
        WalletConfiguration configuration = new WalletConfiguration.Builder("BANK1", new ServerHostConfiguration(url, "", null, 30000, 60000))
                .mdesConfiguration(mdes).build();
        // React Native calls the SDK off the main thread.
        offMainThread(() -> {
            ConsumerWallet.initialize(app, configuration);
            return null;
        });
        run("KlipSdk.setAuthToken \"jwt-bob\"");
        String created = run("KlipSdk.createWalletAccount {\"userIdentifierData\":{\"bankId\":\"BANK1\",\"mobileNumberData\":{\"countryCode\":\"971\","
                + "\"mobileNumber\":\"502345678\"}},\"userData\":{\"userName\":{\"firstName\":\"Bob\",\"lastName\":\"Stone\"},"
                + "\"dateOfBirth\":{\"day\":\"12\",\"month\":\"03\",\"year\":\"1988\"},\"nationalId\":\"784-1988-1234567-1\","
                + "\"acceptedTnCVersion\":\"1.0\",\"locale\":\"en_AE\",\"programCode\":\"STD01\","
                + "\"legalExpirationDate\":{\"day\":\"01\",\"month\":\"01\",\"year\":\"2031\"},\"gender\":\"Male\"}}");
        // With (?s) the dot also matches newlines, so the pattern spans the whole output and keeps
        // only the captured value; for example, text containing "walletId":"BANK1_7" reduces to
        // BANK1_7. If the key is absent, the output is returned unchanged.
        walletId = created.replaceAll("(?s).*\"walletId\":\"([^\"]+)\".*", "$1");
        assertThat(created, containsString("resolved"));
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Clears the statics again so the next test's WorkManager and AppInitializer do not find
        // this test's instances.
        freshProcess();
    }

    @Test
    public void aCardIsCheckedDigitizedListedSuspendedResumedAndDeleted() throws Throwable {
        // Both refusals come before any digitization, so the later listing holds only the one
        // approved token.
        assertEquals("INVALID_CARD_NUMBER", refusal("5555555555554445", "12", "30"));
        assertEquals("INVALID_EXPIRY_DATE", refusal("5555555555554444", "01", "20"));

        // The first approved card in an empty wallet is asserted to become the default token.
        PaymentTokenInfo token = ConsumerWallet.paymentCardTokenManager().digitize(card("5555555555554444", "12", "30"));
        String tur = token.getTokenUniqueReference();
        assertEquals(PaymentTokenInfo.Decision.APPROVED, token.getDecision());
        assertEquals("4444", token.getAccountPanSuffix());
        assertTrue(token.isDefault());
        assertEquals(PaymentTokenInfo.Decision.APPROVED, ConsumerWallet.paymentCardTokenManager().getDefaultPaymentToken().getDecision());
        // MDES pushes the card to the app's payment SDK, which gets it ready with transaction credentials.
        ConsumerWallet.walletManager().updateDeviceToken(DEVICE_TOKEN);
        // Only pushes queued after the device token was registered can be delivered; after them
        // the token holds five transaction credentials.
        deliverPushes();
        assertEquals(5, ConsumerWallet.paymentCardTokenManager().getRemainingTransactionCredentials(tur));
        assertTrue(events.contains("replenished " + tur));

        // listed joins each token's reference and status, so one active token gives "tur ACTIVE"
        // and an empty wallet gives "".
        assertEquals(tur + " ACTIVE", listed());
        ConsumerWallet.paymentCardTokenManager().suspendPaymentToken(tur);
        assertEquals(tur + " SUSPENDED", listed());
        ConsumerWallet.paymentCardTokenManager().resumePaymentToken(tur);
        assertEquals(tur + " ACTIVE", listed());
        ConsumerWallet.paymentCardTokenManager().removePaymentToken(tur);
        assertEquals("", listed());
        // Syncing with the server returns no tokens, which shows that the removal reached the
        // backend and not only the local store.
        assertEquals(0, ConsumerWallet.paymentCardTokenManager().syncPaymentTokens().size());
    }

    @Test
    public void aPushForThisAppInstanceIsDispatchedAndOneForAnotherIsRefused() throws Throwable {
        String tur = digitizedAndProvisioned();
        // The server records the payment and queues a push for the device token, which
        // deliverPushes then hands to the SDK.
        String transactionId = server.cardPayment(tur, 25.5, "Corner Cafe");

        deliverPushes();
        // The event text shows the amount 25.5 rendered as 25.50 with currency AED;
        // events.toString is the failure message, so a mismatch prints the whole log.
        assertTrue(events.toString(), events.contains("processed " + transactionId + " 25.50 AED Corner Cafe"));

        // An application instance id that differs from this wallet's, so handleNotification must
        // refuse the push.
        Map<String, String> other = Collections.singletonMap("applicationInstanceId", "app-99");
        try {
            ConsumerWallet.handleNotification(other);
            fail();
        } catch (DigitalWalletException e) {
            assertEquals("NOTIFICATION_NOT_INTENDED_FOR_APP", e.getErrorString());
        }
    }

    @Test
    public void aPushWithoutSenderOrTransactionContentIsRefusedWithACode() throws Throwable {
        Map<String, String> push = new HashMap<>();
        // The push carries this wallet's own device reference, so it passes the instance check and
        // the refusal comes from the missing sender and content.
        push.put("applicationInstanceId", WalletManager2.getInstance().getWallet().getDeviceReferenceId());
        assertEquals("INVALID_PAYLOAD_DATA", pushRefusal(push));

        push.put("action_by", "DIGITAL_CENTRAL_PLATFORM");
        push.put("action", "TDS_DETAILS_AVAILABLE");
        // With the sender and action present but the content empty, the refusal changes from
        // INVALID_PAYLOAD_DATA to TECHNICAL_ERROR.
        push.put("content", "");
        assertEquals("TECHNICAL_ERROR", pushRefusal(push));
    }

    @Test
    public void aTokenToReDigitizeIsDoneByWorkManagersWorker() throws Throwable {
        String tur = digitizedAndProvisioned();
        // Marks the token on the server; the next delivered push is what leads the SDK to enqueue
        // the worker.
        server.requireReDigitization(tur);
        // Android names the app's process after its package (WorkManager schedules only in that process).
        app.getApplicationInfo().processName = app.getPackageName();
        ShadowApplication.setProcessName(app.getPackageName());
        // The worker waits for a connected network; the phone is on Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network, so queries made through the network
        // info and through NetworkCapabilities both see a validated Wi-Fi connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);

        deliverPushes();
        // Work is looked up by the worker's class name as its tag, and exactly one request must
        // have been enqueued.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(ReDigitizationWorker.class.getName()).get();
        assertEquals(1, work.size());
        // Polls for up to 10 seconds. Each pass idles the main looper so posted work can run, then
        // queries again because WorkInfo is a snapshot that does not update itself.
        for (long end = System.currentTimeMillis() + 10000; !work.get(0).getState().isFinished() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            work = WorkManager.getInstance(app).getWorkInfosByTag(ReDigitizationWorker.class.getName()).get();
        }
        // If the loop timed out, the state is still unfinished and this assertion fails.
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
        // Sync pulls the server's token state into the local store before the re-digitization flag
        // is read.
        ConsumerWallet.paymentCardTokenManager().syncPaymentTokens();
        assertFalse(WalletManager2.getInstance().getTokenByTur(tur).reDigitizationRequired());
    }

    @Test
    public void theApduServicePassesCommandsToThePaymentSdkOnlyForAnActiveDefaultToken() throws Throwable {
        String tur = digitizedAndProvisioned();
        // With both features declared, getDefaultAdapter returns an adapter; it is still disabled,
        // which is why the first initiateTransaction is refused.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(app);
        try {
            ConsumerWallet.paymentCardTokenManager().initiateTransaction(tur);
            fail();
        } catch (DigitalWalletException e) {
            assertEquals("DEVICE_NFC_IS_DISABLED", e.getErrorString());
        }
        shadowOf(nfc).setEnabled(true);
        CardEmulation cardEmulation = CardEmulation.getInstance(nfc);
        // The wallet's own service becomes the default payment service, and foreground preference
        // is allowed, so initiateTransaction can now go ahead.
        shadowOf(cardEmulation).setDefaultServiceForCategory(new ComponentName(app, WalletSdkHostApduService.class), CardEmulation.CATEGORY_PAYMENT);
        shadowOf(cardEmulation).setCategoryPaymentAllowsForegroundPreference(true);
        ConsumerWallet.paymentCardTokenManager().initiateTransaction(tur);

        // setupService creates the service and runs onCreate, as the system would before the first
        // tap.
        WalletSdkHostApduService service = Robolectric.setupService(WalletSdkHostApduService.class);
        byte[] ppse = service.processCommandApdu(select("325041592E5359532E4444463031"), null);
        // The answer must list, under tag 4F with length 07, the same application identifier that
        // the next SELECT names.
        assertThat(hex(ppse), containsString("4F07A0000000041010"));
        assertThat(hex(service.processCommandApdu(select("A0000000041010"), null)), containsString("9000"));
        // Command with class 80 and instruction A8, carrying two data bytes 83 00 and a trailing
        // Le of 00.
        byte[] gpo = service.processCommandApdu(new byte[] {(byte) 0x80, (byte) 0xA8, 0, 0, 2, (byte) 0x83, 0, 0}, null);
        // The wallet gives its consent only on a device that is not rooted; this machine's root check decides.
        if (new DeviceUtility(app).isOSPossiblyCompromised()) {
            assertEquals("6985", hex(gpo));
            assertTrue(events.toString(), events.contains("error TRANSACTION_CONSENT_NOT_GIVEN"));
        } else {
            assertTrue(hex(gpo).startsWith("77") && hex(gpo).endsWith("9000"));
        }
        // Link loss ends this tap before the token is suspended, so the next SELECT starts a new
        // exchange.
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);

        ConsumerWallet.paymentCardTokenManager().suspendPaymentToken(tur);
        // Once suspended, the token is no longer an active default, so the service answers null
        // and reports the error to the listener.
        assertNull(service.processCommandApdu(select("325041592E5359532E4444463031"), null));
        assertTrue(events.toString(), events.contains("error NO_DEFAULT_CARD_FOR_PAYMENT"));
    }

    @Test
    public void aTapBeforeTheWalletIsInitializedIsAnsweredWithNothing() throws Throwable {
        // Clears what setup initialized, so the service meets a tap with no ConsumerWallet
        // instance.
        freshProcess();
        WalletSdkHostApduService service = Robolectric.setupService(WalletSdkHostApduService.class);
        assertNull(service.processCommandApdu(select("325041592E5359532E4444463031"), null));
    }

    @Test
    public void isDeviceCompromisedAnswersTheServersVerdictOnTheAttestation() throws Throwable {
        // Robolectric's package manager starts without the Play services package, so the
        // availability check fails before any attestation is requested.
        assertEquals("TECHNICAL_ERROR Google Play Services not available or the update is required.", attestation());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        // Installed and enabled, the package lets the check pass, and the server's verdict decides
        // the answer; here it is "false".
        playServices.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        assertEquals("false", attestation());

        // Makes the server fail integrity, so the SDK's check of the attestation payload fails
        // with a TECHNICAL_ERROR.
        server.deviceIntegrity(false);
        assertEquals("TECHNICAL_ERROR SafetyNet JWS payload verification failed.", attestation());
    }

    @Test
    public void payByWalletIdMovesTheAmountToThatWallet() throws Throwable {
        server.addFunds(walletId, 100);
        // register returns the new wallet's id, used as the payment's beneficiary.
        String alice = server.register("BANK1", "BANK2", "971", "501112222", "Alice", "Grey");

        PaymentInfo paid = ConsumerWallet.paymentManager().payByWalletId(walletPayment(alice, 40.0));
        // Balance after the payment: 100 funded minus 40 paid leaves 60.
        assertEquals(60.0, paid.getBalance(), 0.001);
        try {
            // An id the server does not know; the refused payment must leave the balance at 60,
            // which the console check confirms.
            ConsumerWallet.paymentManager().payByWalletId(walletPayment("BANK1_99", 10.0));
            fail();
        } catch (DigitalWalletException e) {
            assertEquals("DESTINATION_WALLET_NOT_FOUND", e.getErrorString());
        }
        assertThat(run("KlipSdk.getWalletBalance"), containsString("\"balance\":60"));
    }

    @Test
    public void terminateWalletClosesItAtTheBackendAndClearsTheDevice() throws Throwable {
        String tur = digitizedAndProvisioned();

        assertTrue(ConsumerWallet.walletManager().terminateWallet("Closing the account"));
        assertTrue(ConsumerWallet.paymentCardTokenManager().getPaymentTokens().isEmpty());
        // -1 is what the payment SDK returns for this reference after termination, since the card
        // is gone from it as well.
        assertEquals(-1, ConsumerWallet.getMastercardSdk().getCardManager().getRemainingTransactionCredentialsForCard(tur));
        assertThat(run("KlipSdk.getWalletState"), containsString("\"INACTIVE\""));
    }

    // ---- the app around the jobs

    /** Digitizes a card and delivers MDES's push, so the payment SDK holds it. */
    private String digitizedAndProvisioned() throws Throwable {
        // Same card as the main flow; the returned reference is what the tests use to suspend, pay
        // and check credentials.
        String tur = ConsumerWallet.paymentCardTokenManager().digitize(card("5555555555554444", "12", "30")).getTokenUniqueReference();
        ConsumerWallet.walletManager().updateDeviceToken(DEVICE_TOKEN);
        deliverPushes();
        return tur;
    }

    /** The push service: hands the app each message waiting for its device token. */
    private void deliverPushes() throws Throwable {
        // Messages are handled in order; an exception from one message stops the loop, and the
        // rest stay undelivered.
        for (Map<String, String> message : server.messages(DEVICE_TOKEN)) {
            ConsumerWallet.handleNotification(message);
        }
    }

    /**
     * Returns "digitized" on success, so an unexpected acceptance shows up as a mismatch against
     * the expected error code.
     */
    private static String refusal(String number, String month, String year) {
        try {
            ConsumerWallet.paymentCardTokenManager().digitize(card(number, month, year));
            return "digitized";
        } catch (DigitalWalletException e) {
            return e.getErrorString();
        }
    }

    /**
     * Returns "handled" when no exception is thrown, so an unexpected acceptance is visible in the
     * assertion.
     */
    private static String pushRefusal(Map<String, String> push) {
        try {
            ConsumerWallet.handleNotification(push);
            return "handled";
        } catch (DigitalWalletException e) {
            return e.getErrorString();
        }
    }

    /**
     * Only the number and expiry vary; the holder name and the MASTERCARD network are fixed.
     */
    private static PaymentCardData card(String number, String month, String year) {
        PaymentCardData card = new PaymentCardData();
        card.setAccountNumber(number);
        card.setCardHolderName("Bob Stone");
        card.setExpiryMonth(month);
        card.setExpiryYear(year);
        card.setPaymentNetworkType(PaymentNetworkType.MASTERCARD);
        return card;
    }

    /**
     * Currency is fixed to AED and remarks to "Rent"; only the beneficiary and the amount vary.
     */
    private static WalletPaymentData walletPayment(String walletId, double amount) {
        WalletPaymentData payment = new WalletPaymentData();
        payment.setAmount(amount);
        payment.setCurrency("AED");
        payment.setBeneficiaryWalletId(walletId);
        payment.setRemarks("Rent");
        return payment;
    }

    /**
     * Entries are joined with no separator, which reads clearly only while the wallet holds at
     * most one token, as in these tests.
     */
    private static String listed() throws DigitalWalletException {
        StringBuilder text = new StringBuilder();
        for (PaymentTokenInfo token : ConsumerWallet.paymentCardTokenManager().getPaymentTokens()) {
            text.append(token.getTokenUniqueReference()).append(' ').append(token.getTokenStatus());
        }
        return text.toString();
    }

    /** isDeviceCompromised waits for the attestation, which Play services refuse on the main thread. */
    private static String attestation() throws Throwable {
        try {
            // String.valueOf turns the boolean verdict into "true" or "false", to compare against
            // the expected text.
            return String.valueOf(offMainThread(() -> ConsumerWallet.walletManager().isDeviceCompromised("api-key-1")));
        } catch (DigitalWalletException e) {
            // Error code and message joined by one space, the form the attestation expectations
            // use.
            return e.getErrorString() + " " + e.getMessage();
        }
    }

    /**
     * Like Callable, but the body may throw any Throwable, including errors that are not
     * Exceptions.
     */
    private interface WalletCall<T> {
        T call() throws Throwable;
    }

    /**
     * Runs the call on a new single worker thread and blocks until it finishes, rethrowing
     * whatever the call threw.
     */
    private static <T> T offMainThread(WalletCall<T> call) throws Throwable {
        Callable<T> task = () -> {
            try {
                return call.call();
            } catch (Throwable e) {
                // A checked wrapper lets any Throwable leave the Callable; Future.get then wraps
                // it once more.
                throw new ExecutionException(e);
            }
        };
        try {
            return Executors.newSingleThreadExecutor().submit(task).get();
        } catch (ExecutionException e) {
            // Unwraps both layers, so callers see the call's own exception type, such as
            // DigitalWalletException.
            throw e.getCause() instanceof ExecutionException ? e.getCause().getCause() : e.getCause();
        }
    }

    private String run(String line) throws Exception {
        // Offset taken before execution; the substring after it is exactly what this command
        // printed.
        int from = buffer.size();
        console.execute(line);
        return buffer.toString().substring(from);
    }

    /**
     * Builds a SELECT-by-name command: class 00, instruction A4, P1 04, P2 00, Lc, the name bytes,
     * then Le 00.
     */
    private static byte[] select(String name) {
        byte[] aid = new java.math.BigInteger(name, 16).toByteArray();
        // BigInteger adds a leading sign byte when the top bit is set; for A0000000041010 it
        // yields 8 bytes, and the leading 0 is dropped to leave 7. A name that itself starts with
        // a 00 byte loses it here.
        aid = aid[0] == 0 ? java.util.Arrays.copyOfRange(aid, 1, aid.length) : aid;
        // Four header bytes plus Lc and Le make 6, so a 7-byte name gives a 13-byte command; the
        // zero bytes left in place serve as CLA, P2 and Le.
        byte[] command = new byte[6 + aid.length];
        command[1] = (byte) 0xA4;
        command[2] = 4;
        command[4] = (byte) aid.length;
        System.arraycopy(aid, 0, command, 5, aid.length);
        return command;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF treats each byte as unsigned; for example, (byte) 0x90 is -112,
            // becomes 144, and prints as "90".
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    /** The wallet SDK (and WorkManager) keep their state in statics, which a new process starts without. */
    private static void freshProcess() throws Exception {
        // Pairs of class and static field name; every field listed is set to null.
        Object[][] singletons = {{ConsumerWallet.class, "instance"}, {ServiceEngine.class, "instance"},
                {RequestTimestamp.class, "instance"}, {AppSessionStore.class, "instance"}, {WalletDatabase.class, "instance"},
                {WalletManager2.class, "instance"}, {RequestHeaderProvider.class, "appInfo"}, {RequestHeaderProvider.class, "deviceChecks"},
                {WorkManagerImpl.class, "sDefaultInstance"}, {WorkManagerImpl.class, "sDelegatedInstance"},
                {AppInitializer.class, "sInstance"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            // The fields are private, so access has to be granted before writing; passing null as
            // the target sets the static field.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The app's listeners: what the wallet SDK tells them. */
    private final class Listener implements TransactionNotificationListener, WalletNotificationListener, KeyRolloverListener {
        @Override
        public void onTransactionStarted() {
            events.add("started");
        }

        @Override
        public void onTransactionProcessed(ContactlessTransactionInfo info) {
            events.add("processed " + info.getTransactionIdentifier() + " " + info.getAmount() + " " + info.getCurrencyCode() + " " + info.getMerchantName());
        }

        @Override
        public void onTransactionCompleted(TerminalTransactionInfo info) {
            events.add("completed " + info.getAmount());
        }

        @Override
        public void onPerformCVM(TransactionContext context) {
            events.add("cvm");
        }

        @Override
        public void onTransactionError(String errorCode, String errorMessage) {
            events.add("error " + errorCode);
        }

        @Override
        public Date getUserLastAuthTime() {
            // Reports the current time, so the user's last authentication always counts as recent.
            return new Date();
        }

        @Override
        public boolean isConsentGiven() {
            // Consent and authentication are always granted, so a refusal in the APDU test comes
            // only from the device's own checks.
            return true;
        }

        @Override
        public boolean isUserAuthenticated() {
            return true;
        }

        @Override
        public void onPaymentTokenUpdated(List<PaymentTokenInfo> tokenList) {
            events.add("tokens " + tokenList.size());
        }

        @Override
        public void onCardReplenishFailed(String tur, String errorCode, String errorMessage) {
            events.add("replenish failed " + tur + " " + errorCode);
        }

        @Override
        public void onCardReplenishSucceeded(String tur) {
            events.add("replenished " + tur);
        }

        @Override
        public void onProvisionFailed(PaymentTokenInfo tokenDetails) {
            events.add("provision failed");
        }

        /**
         * Suspend and resume notices are accepted but not recorded; no test asserts on them.
         */
        @Override
        public void onTransactionSuspend() {
        }

        @Override
        public void onTransactionsResumed() {
        }
    }
}
