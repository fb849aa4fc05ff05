/*
 * Test fixture that runs the app's host console against its own WalletServer, as a freshly started
 * process would. The constructor first clears the SDK's static singletons, then starts the server
 * and keeps its URL, then starts the console. stop shuts the server and clears the statics again,
 * so the next fixture begins clean. Every command goes through run, which captures only the output
 * printed for that line. resolved and rejected cut the reported value out of that output, and the
 * static builders supply the JSON arguments.
 */
package com.privatia.custompackage.klip;

import static org.junit.Assert.fail;

import com.facebook.react.HostConsole;
import com.sylatix.wallet.components.api.RequestTimestamp;
import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.RequestHeaderProvider;
import com.sylatix.wallet.services.repository.room.WalletDatabase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import standin.wallet.WalletServer;

/** The app as a new process starts it, its host console, and a wallet backend stand-in of its own. */
final class WalletConsole {
    /**
     * Collects everything the console ever prints; it is never cleared, so run slices it by offset
     * instead.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Autoflush makes each println land in the buffer at once, so the size and text read in run
     * already include it.
     */
    final HostConsole console = new HostConsole(new PrintStream(buffer, true));
    final WalletServer server = new WalletServer();
    final String url;

    WalletConsole() throws Exception {
        // Statics must be cleared before the console starts, or it would see singletons left by an
        // earlier test.
        freshProcess();
        url = server.start();
        console.start();
    }

    /** The wallet SDK keeps its state in statics, which a new process starts without. */
    static void freshProcess() throws Exception {
        // Pairs of class and static field name; each listed field is reflected and set to null,
        // and a renamed field makes getDeclaredField throw NoSuchFieldException.
        Object[][] singletons = {{ConsumerWallet.class, "instance"}, {ServiceEngine.class, "instance"},
                {RequestTimestamp.class, "instance"}, {AppSessionStore.class, "instance"}, {WalletDatabase.class, "instance"},
                {WalletManager2.class, "instance"}, {RequestHeaderProvider.class, "appInfo"}, {RequestHeaderProvider.class, "deviceChecks"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** What the console printed for this line. */
    String run(String line) throws Exception {
        // Offset taken before the command: if the buffer held 120 characters and the line prints
        // 40 more, only those 40 are returned.
        int from = buffer.size();
        console.execute(line);
        return buffer.toString().substring(from);
    }

    /** The value the line's promise resolved with (JSON text). */
    String resolved(String line) throws Exception {
        String printed = run(line);
        // The command word plus " resolved ", e.g. "KlipSdk.setAuthToken resolved "; the value is
        // the rest of that printed line up to its newline.
        String target = line.split(" ")[0] + " resolved ";
        int at = printed.indexOf(target);
        if (at < 0) {
            // fail throws an AssertionError carrying the whole output, so the substring below runs
            // only when the marker was found.
            fail(printed);
        }
        return printed.substring(at + target.length()).split("\n")[0];
    }

    /** The code and message the line's promise was rejected with. */
    String rejected(String line) throws Exception {
        String printed = run(line);
        // Unlike resolved, any rejection in the output matches, whatever command printed it.
        String target = " rejected ";
        int at = printed.indexOf(target);
        if (at < 0) {
            fail(printed);
        }
        return printed.substring(at + target.length()).split("\n")[0];
    }

    WalletConsole initialized() throws Exception {
        // Tenant BANK1 is pointed at this fixture's server; returning this lets a test write new
        // WalletConsole().initialized().
        resolved("KlipSdk.initializeSdk {\"tenantId\":\"BANK1\",\"hostUrl\":\"" + url + "\"}");
        return this;
    }

    /** Registers a wallet at BANK1 for the user on this phone; gives its id. */
    String register(String firstName, String lastName, String mobileNumber) throws Exception {
        // The token is derived from the first name, e.g. "Mona" gives "jwt-mona", and is set
        // before the wallet is created.
        resolved("KlipSdk.setAuthToken \"jwt-" + firstName.toLowerCase() + "\"");
        String wallet = resolved("KlipSdk.createWalletAccount " + registration(firstName, lastName, mobileNumber));
        // Keeps only the walletId value; if the JSON has no walletId the pattern does not match
        // and the whole text is returned.
        return wallet.replaceAll(".*\"walletId\":\"([^\"]+)\".*", "$1");
    }

    static String registration(String firstName, String lastName, String mobileNumber) {
        // Only the names and the number vary; they go in unescaped, so they must not hold quotes
        // or backslashes.
        return "{\"userIdentifierData\":{\"bankId\":\"BANK1\",\"mobileNumberData\":{\"countryCode\":\"971\",\"mobileNumber\":\"" + mobileNumber + "\"}},"
                + "\"userData\":{\"userName\":{\"firstName\":\"" + firstName + "\",\"lastName\":\"" + lastName + "\"},"
                + "\"dateOfBirth\":{\"day\":\"12\",\"month\":\"03\",\"year\":\"1988\"},\"nationalId\":\"784-1988-1234567-1\","
                + "\"acceptedTnCVersion\":\"1.0\",\"locale\":\"en_AE\",\"programCode\":\"STD01\","
                + "\"legalExpirationDate\":{\"day\":\"01\",\"month\":\"01\",\"year\":\"2031\"},\"gender\":\"Male\"}}";
    }

    static String payment(String amount, String mobileNumber) {
        return "{\"amount\":\"" + amount + "\",\"currency\":\"AED\",\"beneficiaryMobileNumber\":\"" + mobileNumber
                + "\",\"beneficiaryMobileCountryCode\":\"971\",\"beneficiaryUserType\":\"CONSUMER\",\"remarks\":\"Dinner\"}";
    }

    static String history(String types) {
        // A null types leaves transactionType out; otherwise types is pasted in as raw JSON, so
        // ["A"] yields ,"transactionType":["A"].
        return "{\"fetchMode\":\"BASE_FILTER\",\"startDate\":\"01-Jan-2020 00:00:00\",\"endDate\":\"31-Dec-2099 23:59:59\","
                + "\"pageNumber\":1,\"pageSize\":20" + (types == null ? "" : ",\"transactionType\":" + types) + "}";
    }

    void stop() throws Exception {
        // Clearing the statics after the server stops leaves no singleton behind for the next
        // fixture, whose constructor clears them too.
        server.stop();
        freshProcess();
    }
}
