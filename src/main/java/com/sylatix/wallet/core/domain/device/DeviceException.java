/*
 * A device-layer error that passes its code and message unchanged to ErrorCodeException.
 */
package com.sylatix.wallet.core.domain.device;

import com.sylatix.wallet.core.ErrorCodeException;

public class DeviceException extends ErrorCodeException {

    public DeviceException(String code, String message){
        super(code, message);
    }
}
