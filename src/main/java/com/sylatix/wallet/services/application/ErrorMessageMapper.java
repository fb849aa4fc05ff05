/*
 * Rewrites a server ErrorDetail in place into the code and description shown to clients, logging
 * it before and after. A caller-supplied map is consulted first. Codes it lacks fall back to the
 * built-in codeMappings and descriptions tables, and anything in neither becomes TECHNICAL_ERROR.
 * Three mapped codes also change wallet and session state as a side effect, so mapping an error is
 * more than a lookup. The static tables are filled once in the static initializer and only read
 * afterwards.
 */
package com.sylatix.wallet.services.application;

import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps server error codes to client codes and descriptions.
 * For some codes it also changes the wallet state.
 *
 */
public final class ErrorMessageMapper {

    private static final String tag = "\u0406";
    /**
     * Keyed by the original server code, not the mapped one, so lookups must happen before the
     * code is overwritten.
     */
    private static Map<String, String> descriptions = new HashMap<String, String>();
    /**
     * A code counts as known only if it is a key here; codes absent here become TECHNICAL_ERROR
     * even when they have a description.
     */
    private static Map<String, String> codeMappings = new HashMap<String, String>();

    static {
        codeMappings.put("TERMS_AND_CONDITION_REACCEPTANCE_REQUIRED", "TNC_REACCEPTANCE_REQUIRED");
        codeMappings.put("SUBMERCHANT_TERMINATED", "SUBMERCHANT_TERMINATED");
        codeMappings.put("FORCE_UPGRADE_REQUIRED", "FORCE_UPGRADE_REQUIRED");
        codeMappings.put("WALLET_ACCOUNT_LOCKED", "WALLET_ACCOUNT_LOCKED");
        codeMappings.put("WALLET_BLOCKED", "WALLET_BLOCKED");
        // Several server codes collapse into one client code: WALLET_BLOCKED_BY_CSR still gets its
        // own description but reaches the client as WALLET_BLOCKED.
        codeMappings.put("WALLET_BLOCKED_BY_CSR", "WALLET_BLOCKED");
        codeMappings.put("WALLET_BLOCKED_BY_APP", "WALLET_BLOCKED");
        codeMappings.put("WALLET_TERMINATED", "WALLET_TERMINATED");
        codeMappings.put("DEVICE_BLACKLISTED", "DEVICE_BLACKLISTED");
        codeMappings.put("SUBMERCHANT_BLOCKED", "SUBMERCHANT_BLOCKED");
        codeMappings.put("DEVICE_FINGERPRINT_MISMATCH", "DEVICE_FINGERPRINT_MISMATCH");
        codeMappings.put("WALLET_APP_INSTANCE_LOCKED", "WALLET_APP_INSTANCE_LOCKED");


        descriptions.put("SERVICE_ERROR", "Http Error or local Database IO Error.");
        descriptions.put("WALLET_ACCOUNT_LOCKED", "Service failed as Wallet in Locked state.");
        descriptions.put("WALLET_BLOCKED", "Service failed as Wallet in Blocked state.");
        descriptions.put("WALLET_BLOCKED_BY_CSR", "Wallet is blocked by CRS");
        descriptions.put("WALLET_BLOCKED_BY_APP", "Wallet is blocked by App");
        descriptions.put("WALLET_TERMINATED", "Service failed as Wallet in Terminated state.");
        descriptions.put("DEVICE_BLACKLISTED", "Device no longer supported.");
        descriptions.put("SUBMERCHANT_TERMINATED", "Agent is terminated");
        descriptions.put("TERMS_AND_CONDITION_REACCEPTANCE_REQUIRED", "New TnC acceptance required.");
        descriptions.put("FORCE_UPGRADE_REQUIRED", "Current application version is not supported, update it to latest version.");
        descriptions.put("SUBMERCHANT_BLOCKED", "SubMerchant is Blocked.");
        descriptions.put("DEVICE_FINGERPRINT_MISMATCH", "Device fingerprint mismatched.");
        descriptions.put("WALLET_APP_INSTANCE_LOCKED", "Wallet application instance locked.");

    }

    private ErrorMessageMapper() {
    }

    /**
     * Mutates and returns the same detail object. A null code is not a key in the HashMap, so it
     * is treated as unknown.
     */
    private static ErrorResponse.ErrorDetail mapKnownCode(ErrorResponse.ErrorDetail errorDetail) {
        if (codeMappings.containsKey(errorDetail.getResponseCode())) {
            // override description.
            if (descriptions.containsKey(errorDetail.getResponseCode())) {
                // The description is set first because both lookups use the original code, which
                // the next line replaces.
                errorDetail.setResponseDescription(descriptions.get(errorDetail.getResponseCode()));
            }
            errorDetail.setResponseCode(codeMappings.get(errorDetail.getResponseCode()));
            // action if required
            try {
                // Actions switch on the already mapped code. If one fails, the mapped code and
                // description are discarded in favour of the technical error.
                applyWalletActions(errorDetail);
            } catch (WalletException e) {
                setTechnicalError(errorDetail);
            }
        } else {
            // default code
            setTechnicalError(errorDetail);
        }
        return errorDetail;
    }

    private static void setTechnicalError(ErrorResponse.ErrorDetail errorDetail) {
        errorDetail.setResponseCode("TECHNICAL_ERROR");
        errorDetail.setResponseDescription("Server Technical Error");
    }

    /**
     * Only three mapped codes trigger actions; every other code, including WALLET_BLOCKED, leaves
     * the wallet untouched.
     */
    private static void applyWalletActions(ErrorResponse.ErrorDetail errorDetail) throws WalletException {
        // wallet state changes for some mapped codes
        switch (errorDetail.getResponseCode()) {
            case "WALLET_ACCOUNT_LOCKED":
                WalletManager2.getInstance().release();
                break;
            case "WALLET_TERMINATED":
            case "DEVICE_FINGERPRINT_MISMATCH":
                // Terminated wallets and fingerprint mismatches reset the wallet and then clear
                // the whole session store.
                WalletManager2.getInstance().resetWallet();
                AppSessionStore.getInstance().clear();
                break;
        }
    }

    /**
     * When the caller's map has the code, only the code is replaced and the server description is
     * kept, and the built-in tables and wallet actions are skipped. With an empty map,
     * WALLET_TERMINATED keeps its code, gets the description "Service failed as Wallet in
     * Terminated state." and resets the wallet.
     */
    public static ErrorResponse.ErrorDetail maskError(ErrorResponse.ErrorDetail error, Map<String, String> mapServerErrorCodeToSDKCode) {
        Logger.error(tag, "getMaskedError()", "ORIGINAL ERROR FROM SERVER - " + error.toString(), null);
        if (mapServerErrorCodeToSDKCode.containsKey(error.getResponseCode())) {
            error.setResponseCode(mapServerErrorCodeToSDKCode.get(error.getResponseCode()));
        } else {
            error = mapKnownCode(error);
        }

        Logger.error(tag, "getMaskedError()", "MAPPED ERROR INTO CLIENT - " + error.toString(), null);
        return error;
    }

    public static ErrorResponse.ErrorDetail maskErrorWithOverrides(ErrorResponse.ErrorDetail error, Map<String, String> mapServerErrorCodeToSDKCode, Map<String, String> mapServerErrorCodeToSDKDescription) {
        Logger.error(tag, "getMaskedError()", "ORIGINAL ERROR FROM SERVER - " + error.toString(), null);
        if (mapServerErrorCodeToSDKCode.containsKey(error.getResponseCode())) {
            // A description override applies only when the same code is also in the code map, so
            // description-only entries are ignored. It is read before the code is replaced because
            // both maps are keyed by the server code.
            if (mapServerErrorCodeToSDKDescription.containsKey(error.getResponseCode())) {
                error.setResponseDescription(mapServerErrorCodeToSDKDescription.get(error.getResponseCode()));
            }
            error.setResponseCode(mapServerErrorCodeToSDKCode.get(error.getResponseCode()));
        } else {
            error = mapKnownCode(error);
        }

        Logger.error(tag, "getMaskedError()", "MAPPED ERROR INTO CLIENT - " + error.toString(), null);
        return error;
    }

}
