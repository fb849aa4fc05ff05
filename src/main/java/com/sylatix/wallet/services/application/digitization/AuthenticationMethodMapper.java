/*
 * Converts the authentication methods in a DigitizeCardService.PaymentTokenDetails into
 * PaymentTokenInfo.AuthenticationMethod objects, one per server entry, translating each activation
 * method type to the constant with the same name.
 */
package com.sylatix.wallet.services.application.digitization;

import com.sylatix.wallet.services.info.PaymentTokenInfo;

import java.util.ArrayList;
import java.util.List;

class AuthenticationMethodMapper {

    /**
     * Returns null, not an empty list, when the details hold a null or empty array, so callers
     * must null-check. Otherwise the list keeps the server's order and length; for example, two
     * server methods give a two-element list.
     */
    static List<PaymentTokenInfo.AuthenticationMethod> toAuthenticationMethods(
            DigitizeCardService.PaymentTokenDetails d) {
        List<PaymentTokenInfo.AuthenticationMethod> methods = null;
        if (d.getAuthenticationMethods() != null && d.getAuthenticationMethods().length > 0) {
            methods = new ArrayList<>();
            for (DigitizeCardService.AuthenticationMethod token : d.getAuthenticationMethods()) {
                PaymentTokenInfo.AuthenticationMethod m = new PaymentTokenInfo.AuthenticationMethod();
                // Adding before the setters are called is harmless because the list holds the same
                // object that is filled in below.
                methods.add(m);

                m.setMethodId(token.getActivationMethodId());
                m.setMethodType(toAuthenticationMethodType(token.getType()));
                m.setMethodValue(token.getValue());
            }
        }
        return methods;
    }

    /**
     * Maps each listed constant to the PaymentTokenInfo constant of the same name. A null type, or
     * any ActivationMethodType not listed in the switch, yields null.
     */
    static PaymentTokenInfo.AuthenticationMethod.Type toAuthenticationMethodType(DigitizeCardService.AuthenticationMethod.ActivationMethodType type) {
        PaymentTokenInfo.AuthenticationMethod.Type m = null;
        if (type != null) {
            switch (type) {
                case TEXT_TO_CARDHOLDER_NUMBER:
                    m = PaymentTokenInfo.AuthenticationMethod.Type.TEXT_TO_CARDHOLDER_NUMBER;
                    break;
                case EMAIL_TO_CARDHOLDER_ADDRESS:
                    m = PaymentTokenInfo.AuthenticationMethod.Type.EMAIL_TO_CARDHOLDER_ADDRESS;
                    break;
                case CARDHOLDER_TO_CALL_AUTOMATED_NUMBER:
                    m = PaymentTokenInfo.AuthenticationMethod.Type.CARDHOLDER_TO_CALL_AUTOMATED_NUMBER;
                    break;
                case CARDHOLDER_TO_CALL_MANNED_NUMBER:
                    m = PaymentTokenInfo.AuthenticationMethod.Type.CARDHOLDER_TO_CALL_MANNED_NUMBER;
                    break;
                case CARDHOLDER_TO_VISIT_WEBSITE:
                    m = PaymentTokenInfo.AuthenticationMethod.Type.CARDHOLDER_TO_VISIT_WEBSITE;
                    break;
                case CARDHOLDER_TO_USE_MOBILE_APP:
                    m = PaymentTokenInfo.AuthenticationMethod.Type.CARDHOLDER_TO_USE_MOBILE_APP;
                    break;
                case ISSUER_TO_CALL_CARDHOLDER_NUMBER:
                    m = PaymentTokenInfo.AuthenticationMethod.Type.ISSUER_TO_CALL_CARDHOLDER_NUMBER;
                    break;
            }
        }

        return m;
    }
}
