package com.sylatix.wallet.payment.managers;

import com.sylatix.wallet.payment.models.MdesActivationData;
import com.sylatix.wallet.payment.models.RegistrationRequestParams;

import java.security.GeneralSecurityException;

/**
 * Public interface wallet activation manager. Exposes necessary public method to activate a mobile
 * wallet.
 */
public interface ActivationManager {

    /**
     * Generate registration request parameters.
     *
     * @param deviceKeysSeed random seed used for the device keys
     * @return RegistrationRequestParams object containing rgk and new mpin
     * @throws GeneralSecurityException when the generation of the registration request fails
     */
    RegistrationRequestParams getRegistrationRequest(byte[] deviceKeysSeed) throws GeneralSecurityException;

    /**
     * Activates the mobile wallet
     *
     * @param mdesActivationData encrypted transport, mac and data encryption keys together with the mobile key set id
     * @throws GeneralSecurityException Thrown when the wallet can not be activated
     */
    void activateWallet(MdesActivationData mdesActivationData) throws GeneralSecurityException;

    /**
     * Checks if mobile wallet is already registered
     */
    boolean isMdesRegistered();
}
