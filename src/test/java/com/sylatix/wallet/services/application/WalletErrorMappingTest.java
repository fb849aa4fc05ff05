/*
 * Checks how server error codes are rewritten before they reach the app. ErrorMessageMapper first
 * consults a service's own code and message tables, then the common ones, and falls back to
 * TECHNICAL_ERROR. ExceptionMapper then turns a CodedException into the DigitalWalletException the
 * app receives. A second test shows that two codes also wipe the stored wallet and the session
 * token, while an ordinary error leaves both untouched.
 */
package com.sylatix.wallet.services.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.sdk.ExceptionMapper;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.payment.PaymentErrorMessages;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.repository.WalletRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Server error codes as a service maps them (its own tables first, then the common ones) and as
 * the SDK hands them to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletErrorMappingTest {

    /**
     * Builds a server error detail with only a code and a description.
     */
    private static ErrorResponse.ErrorDetail serverError(String code, String description) {
        ErrorResponse.ErrorDetail detail = new ErrorResponse.ErrorDetail();
        detail.setResponseCode(code);
        detail.setResponseDescription(description);
        return detail;
    }

    /**
     * Maps a detail through the payment service's tables, with the common tables behind them.
     */
    private static ErrorResponse.ErrorDetail asPaymentService(ErrorResponse.ErrorDetail detail) {
        return ErrorMessageMapper.maskErrorWithOverrides(detail, PaymentErrorMessages.getErrorCodes(),
                PaymentErrorMessages.getErrorMessages());
    }

    @Test
    public void codesMapToTheServiceOrCommonCodeAndMessage() {
        ErrorResponse.ErrorDetail balance = asPaymentService(serverError("INSUFFICIENT_BALANCE", "balance 3.00"));
        assertEquals("INSUFFICIENT_BALANCE", balance.getResponseCode());
        // The service table replaces the server's own text "balance 3.00" with its fixed message.
        assertEquals("Pay by mobile failed", balance.getResponseDescription());

        ErrorResponse.ErrorDetail blocked = asPaymentService(serverError("WALLET_BLOCKED_BY_CSR", "blocked"));
        // A server code can be renamed: WALLET_BLOCKED_BY_CSR comes out as WALLET_BLOCKED with the
        // message from the tables.
        assertEquals("WALLET_BLOCKED", blocked.getResponseCode());
        assertEquals("Wallet is blocked by CRS", blocked.getResponseDescription());

        ErrorResponse.ErrorDetail unknown = asPaymentService(serverError("SOMETHING_NEW", "detail"));
        // A code found in no table becomes TECHNICAL_ERROR with the generic server message.
        assertEquals("TECHNICAL_ERROR", unknown.getResponseCode());
        assertEquals("Server Technical Error", unknown.getResponseDescription());

        // With only a code map and no message table, the code is renamed but the server's
        // description is kept.
        ErrorResponse.ErrorDetail kept = ErrorMessageMapper.maskError(serverError("NOT_FOUND", "No wallet"),
                new HashMap<String, String>() {{ put("NOT_FOUND", "WALLET_NOT_FOUND"); }});
        assertEquals("WALLET_NOT_FOUND", kept.getResponseCode());
        assertEquals("No wallet", kept.getResponseDescription());

        // Transport failures reach the app as SERVICE_ERROR rather than HTTP_ERROR.
        DigitalWalletException http = ExceptionMapper.getException(new CodedException("HTTP_ERROR", "timeout"));
        assertEquals("SERVICE_ERROR", http.getErrorString());
        // A code that was already mapped passes through unchanged, message included.
        DigitalWalletException passed = ExceptionMapper.getException(new CodedException(blocked.getResponseCode(),
                blocked.getResponseDescription()));
        assertEquals("WALLET_BLOCKED", passed.getErrorString());
        assertEquals("Wallet is blocked by CRS", passed.getMessage());
    }

    @Test
    public void terminatedWalletAndFingerprintMismatchResetTheWalletAndSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppSessionStore.init(context);
        WalletManager2 walletManager = WalletManager2.getInstance();
        walletManager.setWalletStore(new WalletRepository(context));

        // The wallet and token are stored again on each pass, because the previous pass's reset
        // cleared them.
        for (String code : new String[]{"WALLET_TERMINATED", "DEVICE_FINGERPRINT_MISMATCH"}) {
            Wallet wallet = new Wallet("T1_42", "app-instance-1", "payment-instance-1");
            wallet.setWalletState(WalletState.ACTIVE);
            walletManager.saveWallet(wallet);
            AppSessionStore.getInstance().put("authToken", "jwt");

            // An ordinary mapped error must leave the stored wallet id and the session token in
            // place.
            ErrorResponse.ErrorDetail blocked = asPaymentService(serverError("WALLET_BLOCKED", "blocked"));
            assertEquals("WALLET_BLOCKED", blocked.getResponseCode());
            assertEquals("T1_42", walletManager.getWallet().getWalletId());
            assertEquals("jwt", AppSessionStore.getInstance().getString("authToken"));

            // Mapping either reset code clears the wallet id, marks the wallet INACTIVE and
            // removes the auth token, while the code itself is returned unchanged.
            ErrorResponse.ErrorDetail reset = asPaymentService(serverError(code, "server text"));
            assertEquals(code, reset.getResponseCode());
            assertNull(walletManager.getWallet().getWalletId());
            assertEquals(WalletState.INACTIVE, walletManager.getWallet().getWalletState());
            assertNull(AppSessionStore.getInstance().getString("authToken"));
        }
    }
}
