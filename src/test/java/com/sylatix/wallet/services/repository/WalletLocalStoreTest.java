/*
 * Exercises the wallet's persisted state end to end through the WalletManager2 singleton and the
 * device id generator under Robolectric. setUp installs fresh WalletRepository and
 * PaymentTokenRepository instances into the shared singleton, then resets the wallet and clears
 * the tokens, so each test starts from an empty store whatever an earlier test left. Token calls
 * are wrapped in onWorker. Wallet and device identifier calls run directly on the test thread.
 */
package com.sylatix.wallet.services.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.Gson;
import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.data.PaymentNetworkType;
import com.sylatix.wallet.services.device.DeviceIdGenerator;
import com.sylatix.wallet.services.device.DeviceIdentity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The wallet's Room store through its repositories, as WalletManager2 and the device id
 * generator use them.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletLocalStoreTest {
    /**
     * The Robolectric application context, from which every repository here is built.
     */
    private Context context;
    /**
     * Holds the process-wide singleton, so its state outlives a single test unless setUp clears
     * it.
     */
    private WalletManager2 walletManager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // getInstance hands back the same object in every test, so the setters below replace
        // whatever store a previous test installed. They must run before resetWallet and
        // clearTokens so that those act on this test's repositories.
        walletManager = WalletManager2.getInstance();
        walletManager.setWalletStore(new WalletRepository(context));
        walletManager.setTokenRepository(new PaymentTokenRepository(context));
        walletManager.resetWallet();
        // Clearing tokens goes through the worker because it reaches the token repository, unlike
        // resetWallet on the line above.
        onWorker(() -> {
            walletManager.clearTokens();
            return null;
        });
    }

    /**
     * Room refuses queries on the main thread, where a Robolectric test runs; the token manager
     * calls the token repository from its worker threads.
     */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        // A new single-thread executor per call; shutting it down in finally lets its thread end
        // even when the call throws.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the call finishes and wraps anything it throws in an
            // ExecutionException, so an assertion failing inside still fails the test.
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void walletIsSavedReadBackUpdatedAndDeleted() throws Exception {
        // With no stored wallet, getWallet returns a placeholder with id -1 and INACTIVE state
        // rather than null.
        Wallet empty = walletManager.getWallet();
        assertEquals(-1, empty.getId());
        assertEquals(WalletState.INACTIVE, empty.getWalletState());

        Wallet wallet = new Wallet("T1_42", "app-instance-1", "payment-instance-1");
        wallet.setWalletState(WalletState.INACTIVE);
        wallet.setSalt("salt");
        walletManager.saveWallet(wallet);
        Wallet stored = walletManager.getWallet();
        assertEquals("T1_42", stored.getWalletId());
        assertEquals("app-instance-1", stored.getDeviceReferenceId());
        assertEquals("payment-instance-1", stored.getPaymentAppInstanceId());
        assertEquals("salt", stored.getSalt());
        // No setter supplies T1, so the stored wallet derives it from the data given above; the id
        // T1_42 is the only value that contains it.
        assertEquals("T1", stored.getTenantDiscriminator());

        // Each state change rewrites the stored wallet, which is read back to confirm it.
        walletManager.activateWallet();
        assertEquals(WalletState.ACTIVE, walletManager.getWallet().getWalletState());
        walletManager.blockWallet();
        Wallet blocked = walletManager.getWallet();
        assertEquals(WalletState.BLOCKED, blocked.getWalletState());
        // The same id before and after blocking shows the update rewrote the existing row instead
        // of inserting a new one.
        assertEquals(stored.getId(), blocked.getId());

        // After a reset the placeholder with id -1 comes back, so the row is gone.
        walletManager.resetWallet();
        assertEquals(-1, walletManager.getWallet().getId());
    }

    @Test
    public void deviceIdentifierIsCreatedOnceAndThenFound() throws Exception {
        // Clearing first forces the next getOrCreateIdentity to create an identity instead of
        // finding one.
        new DeviceIdentifierRepository(context).clearDeviceIdentifier();
        // Each step uses a new generator and repository, so the second call can only find the
        // identity through the store, not through an object kept from the first.
        DeviceIdentity created = new DeviceIdGenerator(new DeviceIdentifierRepository(context)).getOrCreateIdentity();
        DeviceIdentity found = new DeviceIdGenerator(new DeviceIdentifierRepository(context)).getOrCreateIdentity();
        assertEquals(created.getPrimaryId(), found.getPrimaryId());
        assertEquals(created.getSecondaryId(), found.getSecondaryId());
        DeviceIdentity stored = new DeviceIdentifierRepository(context).getDeviceInfo();
        assertEquals(created.getPrimaryId(), stored.getPrimaryId());
    }

    /**
     * Builds a fully populated INACTIVE token for the given reference; the card reference follows
     * from it, e.g. TUR1 gives card-TUR1.
     */
    private static CorePaymentTokenInfo token(String tur) {
        CorePaymentTokenInfo token = new CorePaymentTokenInfo();
        token.setTokenUniqueReference(tur);
        token.setTokenPanSuffix("0252");
        token.setAccountPanSuffix("7487");
        token.setCardReferenceId("card-" + tur);
        token.setStatus(CorePaymentTokenInfo.TokenStatus.INACTIVE);
        token.setDecision(CorePaymentTokenInfo.Decision.APPROVED);
        token.setPaymentNetworkType(PaymentNetworkType.MASTERCARD);
        // The authentication method is parsed from JSON with Gson, and the list is wrapped in an
        // ArrayList so it can be modified later.
        token.setAuthenticationMethods(new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{\"methodId\":\"1\",\"methodType\":\"EMAIL_TO_CARDHOLDER_ADDRESS\",\"methodValue\":\"a@b.c\"}",
                CorePaymentTokenInfo.AuthenticationMethod.class))));
        // An empty suspendedBy list, not null, is given to the stored token.
        token.setSuspendedBy(new ArrayList<>());
        return token;
    }

    @Test
    public void tokensAreAddedUpdatedMarkedPreferredAndDeleted() throws Exception {
        // The whole scenario runs in one worker call, because every step here reaches the token
        // repository.
        onWorker(() -> {
            walletManager.addToken(token("TUR1"));
            walletManager.addToken(token("TUR2"));
            // Two distinct references give two rows.
            assertEquals(2, walletManager.getAllTokens().size());
            CorePaymentTokenInfo read = walletManager.getTokenByTur("TUR1");
            assertEquals("0252", read.getTokenPanSuffix());
            // The method type read back is the enum constant, so the authentication list survives
            // the store with its typed fields.
            assertEquals(CorePaymentTokenInfo.AuthenticationMethod.Type.EMAIL_TO_CARDHOLDER_ADDRESS,
                    read.getAuthenticationMethods().get(0).getMethodType());

            // Only TUR1 changes status; the next two checks confirm that TUR2 keeps INACTIVE.
            walletManager.updateTokenStatus("TUR1", CorePaymentTokenInfo.TokenStatus.ACTIVE);
            assertEquals(CorePaymentTokenInfo.TokenStatus.ACTIVE, walletManager.getTokenByTur("TUR1").getStatus());
            assertEquals(CorePaymentTokenInfo.TokenStatus.INACTIVE, walletManager.getTokenByTur("TUR2").getStatus());

            // No token is flagged default yet, so there is no preferred token.
            assertNull(walletManager.getPreferredToken());
            // The preference is set by read, modify and updateToken, not by a dedicated call.
            CorePaymentTokenInfo preferred = walletManager.getTokenByTur("TUR2");
            preferred.setDefault(true);
            walletManager.updateToken(preferred);
            assertEquals("TUR2", walletManager.getPreferredToken().getTokenUniqueReference());
            // Marking TUR2 as default leaves TUR1 unflagged.
            assertFalse(walletManager.getTokenByTur("TUR1").isDefault());

            walletManager.deleteToken("TUR2");
            // Deleting the preferred token leaves no preferred token, and one row remains.
            assertNull(walletManager.getPreferredToken());
            assertEquals(1, walletManager.getAllTokens().size());
            // A missing reference is reported by a PaymentSdkException with the code
            // PAYMENT_TOKEN_NOT_FOUND rather than by a null result.
            try {
                walletManager.getTokenByTur("TUR2");
                fail("expected PAYMENT_TOKEN_NOT_FOUND");
            } catch (PaymentSdkException e) {
                assertEquals("PAYMENT_TOKEN_NOT_FOUND", e.getCode());
            }
            return null;
        });
    }
}
