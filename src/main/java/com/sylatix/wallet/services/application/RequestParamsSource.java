/*
 * Supplies the two header maps BaseApiService sends: plain headers, and protector headers whose
 * lookup can fail with identity or device errors.
 */
package com.sylatix.wallet.services.application;

import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.identity.IdentityException;

import java.util.Map;

public interface RequestParamsSource {

    Map<String, String> getHeaders();

    Map<String, String> getParameters()
            throws IdentityException, DeviceException;

}
