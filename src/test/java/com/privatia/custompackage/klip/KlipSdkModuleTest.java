/*
 * Runs KlipSdk calls through WalletConsole and checks two things: what each call resolves or
 * rejects, and what the wallet backend recorded. resolved() and rejected() give the settled value
 * of one console line as text. app.register sets up a wallet, and its result is what tests fund,
 * terminate or compare. app.server exposes the backend's request log and lets a test add banks,
 * funds or terms, expire keys, move its clock or end a wallet. Each test gets a new initialised
 * app; afterwards stop() clears the picture camera and stops the app.
 */
package com.privatia.custompackage.klip;

import static com.privatia.custompackage.klip.WalletConsole.history;
import static com.privatia.custompackage.klip.WalletConsole.payment;
import static com.privatia.custompackage.klip.WalletConsole.registration;
import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.journeyapps.barcodescanner.camera.PictureCamera;
import com.sylatix.mtp.mobileclientutilities.DeviceUtility;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Each KlipSdk job as JavaScript calls it, through the app, the wallet SDK and the wallet backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KlipSdkModuleTest {
    /**
     * New for each test; holds the running app, its url and its backend as server.
     */
    private WalletConsole app;

    @Before
    public void startTheApp() throws Exception {
        app = new WalletConsole().initialized();
    }

    @After
    public void stop() throws Exception {
        // Clears any code put up with PictureCamera.show before the app is stopped.
        PictureCamera.hide();
        app.stop();
    }

    @Test
    public void initializeSdkRefusesAnEmptyTenantIdOrHostWithTheValidatorsMessage() throws Exception {
        // freshProcess comes before these initializeSdk calls; an empty tenantId and an empty
        // hostUrl each reject with the validator's own message.
        WalletConsole.freshProcess();
        assertThat(app.rejected("KlipSdk.initializeSdk {\"tenantId\":\"\",\"hostUrl\":\"" + app.url + "\"}"), containsString("TenantId cannot be null"));
        assertThat(app.rejected("KlipSdk.initializeSdk {\"tenantId\":\"BANK1\",\"hostUrl\":\"\"}"), containsString("Host URL cannot be null"));

        assertEquals("true", app.resolved("KlipSdk.initializeSdk {\"tenantId\":\"BANK7\",\"hostUrl\":\"" + app.url + "\"}"));
        app.resolved("KlipSdk.getTermsAndConditions false");
        // The terms call only produces a request whose entry in server.seen() shows that tenantId
        // BANK7 took effect.
        assertThat(app.server.seen(), containsString("tenantId [BANK7]"));
    }

    @Test
    public void deviceChecksAnswerWhatThisMachineGives() throws Exception {
        String fingerprint = app.resolved("KlipSdk.getDeviceFingerprint");

        // The fingerprint is the same on every call; isDeviceRed mirrors
        // DeviceUtility.isOSPossiblyCompromised here, and the app source is not authorised.
        assertEquals(fingerprint, app.resolved("KlipSdk.getDeviceFingerprint"));
        assertEquals(String.valueOf(new DeviceUtility(RuntimeEnvironment.getApplication()).isOSPossiblyCompromised()),
                app.resolved("KlipSdk.isDeviceRed"));
        assertEquals("false", app.resolved("KlipSdk.isAppSourceAuthorized"));
    }

    @Test
    public void anInvalidNumberIsRefusedBeforeRegisteringAndATerminatedAppInstanceLeavesNoWallet() throws Exception {
        // Before registration the state is INACTIVE; setAuthToken supplies the jwttoken the server
        // sees later.
        assertEquals("\"INACTIVE\"", app.resolved("KlipSdk.getWalletState"));
        app.resolved("KlipSdk.setAuthToken \"jwt-bob\"");

        // An eight digit number is refused without any account/register request reaching the
        // server; the nine digit number below registers.
        assertThat(app.rejected("KlipSdk.createWalletAccount " + registration("Bob", "Stone", "50234567")), containsString("INVALID_MOBILE_NUMBER"));
        assertThat(app.server.requests().toString(), not(containsString("account/register")));

        // The first BANK1 wallet gets id BANK1_1 and pseudo PAN ending 0001.
        assertThat(app.resolved("KlipSdk.createWalletAccount " + registration("Bob", "Stone", "502345678")),
                allOf(containsString("\"walletId\":\"BANK1_1\""), containsString("\"pseudoPan\":\"5204730000000001\""), containsString("\"walletInfo\":\"ACTIVE\"")));
        assertEquals("\"ACTIVE\"", app.resolved("KlipSdk.getWalletState"));
        assertThat(app.server.seen(), allOf(containsString("tenantId [BANK1]"), containsString("jwttoken [jwt-bob]"), containsString(" 0 not opened")));

        // terminateAppInstance drops the wallet from this app, so the state reads INACTIVE again.
        assertEquals("true", app.resolved("KlipSdk.terminateAppInstance"));
        assertEquals("\"INACTIVE\"", app.resolved("KlipSdk.getWalletState"));
    }

    @Test
    public void newTermsMustBeAcceptedBeforeTheNextKey() throws Exception {
        app.register("Bob", "Stone", "502345678");
        // Publishing 2.0 adds newer terms; the boolean flag picks between 2.0 and 1.0, as the next
        // two calls show.
        app.server.publishTerms("2.0", "<p>Version 2.0</p>");

        assertThat(app.resolved("KlipSdk.getTermsAndConditions false"), allOf(containsString("\"version\":\"2.0\""), containsString("\"contentType\":\"HTML\"")));
        assertThat(app.resolved("KlipSdk.getTermsAndConditions true"), containsString("\"version\":\"1.0\""));
        // Once keys expire the balance call rejects until the newest terms are accepted. Accepting
        // 1.0 is refused, and accepting 2.0 lets the balance call succeed.
        app.server.expireRsks();
        assertThat(app.rejected("KlipSdk.getWalletBalance"), containsString("TNC_REACCEPTANCE_REQUIRED"));
        assertThat(app.rejected("KlipSdk.updateTermsAndCondition \"1.0\""), containsString("LATEST_TERMS_AND_CONDITION_NOT_ACCEPTED"));
        assertEquals("true", app.resolved("KlipSdk.updateTermsAndCondition \"2.0\""));
        assertThat(app.resolved("KlipSdk.getWalletBalance"), containsString("\"currency\":\"AED\""));
    }

    @Test
    public void theUsersWalletsAtOtherBanksAndTheDefaultOne() throws Exception {
        // The same person gets a wallet at BANK2 straight on the server, and then one at BANK1
        // through the app.
        app.server.addBank("BANK2", "Second Bank");
        String elsewhere = app.server.register("BANK2", "BANK2", "971", "501234567", "Alice", "Hart");
        app.register("Alice", "Hart", "501234567");

        // getWallets lists the user's wallets at other banks with bank names, but not this app's
        // BANK1 wallet.
        assertThat(app.resolved("KlipSdk.getWallets"),
                allOf(containsString("\"walletId\":\"" + elsewhere + "\""), containsString("\"bankName\":\"Second Bank\""), not(containsString("BANK1_"))));
        // The BANK1 wallet starts non-default; asking a second time to make it default is refused
        // with WALLET_ALREADY_DEFAULT.
        assertThat(app.resolved("KlipSdk.getWalletProfile"), allOf(containsString("\"firstName\":\"Alice\""), containsString("\"isDefaultWallet\":false")));
        assertEquals("true", app.resolved("KlipSdk.setAsDefaultWallet"));
        assertThat(app.resolved("KlipSdk.getWalletProfile"), containsString("\"isDefaultWallet\":true"));
        assertThat(app.rejected("KlipSdk.setAsDefaultWallet"), containsString("WALLET_ALREADY_DEFAULT"));
    }

    @Test
    public void aPaymentByNumberMovesTheMoneyAndShowsInBothHistories() throws Exception {
        // Registers the payee, removes it from this app, then registers the payer and funds it
        // with 100.
        String bob = app.register("Bob", "Stone", "502345678");
        app.resolved("KlipSdk.terminateAppInstance");
        app.server.addFunds(app.register("Alice", "Hart", "501234567"), 100);

        // Paying 30 leaves 70; 500 exceeds that, and an unknown number has no destination wallet,
        // so the balance stays 70.
        assertThat(app.resolved("KlipSdk.payByMobileNumber " + payment("30.00", "502345678")), containsString("\"balance\":\"70.0\""));
        assertThat(app.rejected("KlipSdk.payByMobileNumber " + payment("500", "502345678")), containsString("INSUFFICIENT_BALANCE"));
        assertThat(app.rejected("KlipSdk.payByMobileNumber " + payment("5", "509999999")), containsString("DESTINATION_WALLET_NOT_FOUND"));
        // The balance call gives the amount as a number, while a payment reply gives it as a
        // string.
        assertThat(app.resolved("KlipSdk.getWalletBalance"), containsString("\"balance\":70"));
        String all = app.resolved("KlipSdk.getWalletTransactions " + history(null));
        // Entries group under a date formatted as dd-MMM-yyyy HH:mm:ss, each with a data array.
        assertTrue(all, all.matches("\\{\"transactionsListInfo\":\\[\\{\"date\":\"\\d\\d-[A-Z][a-z]{2}-\\d{4} \\d\\d:\\d\\d:\\d\\d\",\"data\":\\[.*"));
        assertThat(all, allOf(containsString("\"type\":\"TRANSFERRED\""), containsString("\"type\":\"ADDED\"")));
        // Filtering by TRANSFERRED drops the ADDED top-up.
        assertThat(app.resolved("KlipSdk.getWalletTransactions " + history("[\"TRANSFERRED\"]")),
                allOf(containsString("\"type\":\"TRANSFERRED\""), not(containsString("ADDED"))));

        app.resolved("KlipSdk.terminateAppInstance");
        // Registering the payee again with the same details returns the same wallet, whose history
        // shows the 30.0 received.
        assertEquals(bob, app.register("Bob", "Stone", "502345678"));
        assertThat(app.resolved("KlipSdk.getWalletTransactions " + history(null)),
                allOf(containsString("\"type\":\"RECEIVED\""), containsString("\"amount\":\"30.0\""), containsString("\"senderName\":\"Alice Hart\"")));
    }

    @Test
    public void aPaymentWithoutAnAmountIsRefused() throws Exception {
        // An empty amount rejects with the raw exception text.
        assertEquals("exception: empty String", app.rejected("KlipSdk.payByMobileNumber " + payment("", "502345678")));
    }

    @Test
    public void aGeneratedCodeIsScannedAndPaid() throws Exception {
        app.register("Bob", "Stone", "502345678");
        // The generated code comes back as a JSON string; tokenising it unquotes the code text.
        String code = (String) new JSONTokener(app.resolved("KlipSdk.generateQrCode {\"transactionAmount\":25,\"currency\":\"784\"}")).nextValue();
        app.resolved("KlipSdk.terminateAppInstance");
        app.server.addFunds(app.register("Alice", "Hart", "501234567"), 100);
        // Serves PictureCamera as camera so that scanQrCode reads the code set by
        // PictureCamera.show.
        app.run("serve camera com.journeyapps.barcodescanner.camera.PictureCamera");
        PictureCamera.show(code);

        JSONObject scanned = new JSONObject(app.resolved("KlipSdk.scanQrCode \"Scan the payee's code\""));
        assertEquals("Bob Stone", scanned.getString("payeeName"));
        assertEquals("5204730000000001", scanned.getString("pseudoPan"));
        assertEquals("25.0", scanned.getString("transactionAmount"));
        // Rebuilds the QR payment from the scanned fields, with the payee's pseudo PAN as
        // merchantId and a remark added.
        JSONObject payment = new JSONObject()
                .put("amount", scanned.getString("transactionAmount")).put("currency", scanned.getString("currency"))
                .put("qrCodeString", scanned.getString("qrCodeString")).put("merchantId", scanned.getString("pseudoPan"))
                .put("merchantCategoryCode", scanned.getString("merchantCategoryCode")).put("countryCode", scanned.getString("countryCode"))
                .put("name", scanned.getString("payeeName")).put("city", scanned.getString("payeeCity"))
                .put("terminalId", scanned.getString("terminalId")).put("remarks", "Lunch");
        // 25 taken from 100 leaves 75.
        assertThat(app.resolved("KlipSdk.payByQr " + payment), containsString("\"balance\":\"75.0\""));
        assertThat(app.resolved("KlipSdk.getWalletTransactions " + history("[\"PAID\"]")),
                allOf(containsString("\"merchantName\":\"Bob Stone\""), containsString("\"terminalId\":\"10000001\"")));

        // Alice's own code carries her account, not the one Bob's app instance left on this phone.
        PictureCamera.show((String) new JSONTokener(app.resolved("KlipSdk.generateQrCode {\"transactionAmount\":25,\"currency\":\"784\"}")).nextValue());
        // The payer's wallet was the second one registered, so its pseudo PAN ends 0002.
        assertEquals("5204730000000002", new JSONObject(app.resolved("KlipSdk.scanQrCode \"Scan\"")).getString("pseudoPan"));
    }

    @Test
    public void aBlockedWalletCannotPayUntilUnblocked() throws Exception {
        // The payee is registered only on the server, so the app holds the payer's wallet alone.
        app.server.register("BANK1", "BANK1", "971", "502345678", "Bob", "Stone");
        app.server.addFunds(app.register("Alice", "Hart", "501234567"), 100);

        assertEquals("true", app.resolved("KlipSdk.blockWallet"));
        assertEquals("\"BLOCKED\"", app.resolved("KlipSdk.getWalletState"));
        // Blocking a blocked wallet, or unblocking an active one, rejects with TECHNICAL_ERROR.
        assertThat(app.rejected("KlipSdk.blockWallet"), containsString("TECHNICAL_ERROR"));
        assertThat(app.rejected("KlipSdk.payByMobileNumber " + payment("10", "502345678")), containsString("WALLET_BLOCKED"));
        assertEquals("true", app.resolved("KlipSdk.unblockWallet"));
        assertEquals("\"ACTIVE\"", app.resolved("KlipSdk.getWalletState"));
        assertThat(app.rejected("KlipSdk.unblockWallet"), containsString("TECHNICAL_ERROR"));
        assertThat(app.resolved("KlipSdk.payByMobileNumber " + payment("10", "502345678")), containsString("\"balance\":\"90.0\""));
    }

    @Test
    public void anExpiredRskIsFetchedAgainAndTheCallRetried() throws Exception {
        app.register("Alice", "Hart", "501234567");
        app.resolved("KlipSdk.getWalletBalance");
        app.server.expireRsks();
        // Request count so far, so that only the next call's requests are inspected.
        int from = app.server.requests().size();

        assertThat(app.resolved("KlipSdk.getWalletBalance"), containsString("\"currency\":\"AED\""));
        List<String> requests = app.server.requests().subList(from, app.server.requests().size());
        // Exactly three requests follow. First the status call is refused with RSK_EXPIRED. Next a
        // new rsk is fetched under ECDH-ES+A256KW. Last the status call is repeated under
        // PBES2-HS512+A256KW.
        assertEquals(3, requests.size());
        assertThat(requests.get(0), allOf(containsString("sva/status"), containsString("401 RSK_EXPIRED")));
        assertThat(requests.get(1), containsString("opened ECDH-ES+A256KW rsk"));
        assertThat(requests.get(2), containsString("opened PBES2-HS512+A256KW wallet/sva/status"));
    }

    @Test
    public void anExpiredMessageResetsTheClockSoTheNextCallAsksTheServerTime() throws Exception {
        app.register("Alice", "Hart", "501234567");
        app.resolved("KlipSdk.getWalletBalance");
        // Moving the server clock ten minutes ahead makes the next call reject with
        // TECHNICAL_ERROR.
        app.server.advanceClock(10 * 60 * 1000);

        assertThat(app.rejected("KlipSdk.getWalletBalance"), containsString("TECHNICAL_ERROR"));
        int from = app.server.requests().size();
        assertThat(app.resolved("KlipSdk.getWalletBalance"), containsString("\"currency\":\"AED\""));
        // The call after that first asks wallet/servertimestamp, so the client takes the server
        // time again before the balance request.
        assertThat(app.server.requests().get(from), containsString("wallet/servertimestamp"));
    }

    @Test
    public void aTerminatedWalletIsClearedFromThePhone() throws Exception {
        String wallet = app.register("Alice", "Hart", "501234567");
        app.server.terminateWallet(wallet);

        // A wallet ended on the server rejects with WALLET_TERMINATED and is dropped from the
        // phone; getWalletState then answers INACTIVE without any new request.
        assertThat(app.rejected("KlipSdk.getWalletBalance"), containsString("WALLET_TERMINATED"));
        int calls = app.server.requests().size();
        assertEquals("\"INACTIVE\"", app.resolved("KlipSdk.getWalletState"));
        assertEquals(calls, app.server.requests().size());
    }
}
