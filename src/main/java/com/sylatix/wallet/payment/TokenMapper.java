/*
 * Converts between the two token models, CorePaymentTokenInfo and PaymentTokenInfo. Each enum
 * conversion looks up the target constant with Enum.valueOf by the source constant's name, so both
 * enums must share constant names. A whole token is converted only from the core form to
 * PaymentTokenInfo, field by field, with authentication methods rebuilt one by one through a
 * private helper. All methods are static.
 */
package com.sylatix.wallet.payment;

import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles conversion of PaymentTokenInfo to CorePaymentTokenInfo, vice Versa
 */
public class TokenMapper {

    /**
     * Returns corresponding core payment token status
     *
     * @param status {@link PaymentTokenInfo.TokenStatus}
     *
     * @return {@link CorePaymentTokenInfo.TokenStatus}
     */
    public static CorePaymentTokenInfo.TokenStatus toCorePaymentTokenStatus(PaymentTokenInfo.TokenStatus status) {
        // A source constant named X becomes the target constant named X; a name missing from the
        // target throws IllegalArgumentException, and a null argument throws NullPointerException
        // from name().
        return CorePaymentTokenInfo.TokenStatus.valueOf(CorePaymentTokenInfo.TokenStatus.class, status.name());
    }

    /**
     * Returns corresponding core payment token decision
     *
     * @param decision {@link PaymentTokenInfo.Decision}
     *
     * @return {@link CorePaymentTokenInfo.Decision}
     */
    public static CorePaymentTokenInfo.Decision toCorePaymentTokenDecision(PaymentTokenInfo.Decision decision) {
        // Same name lookup as the status mapping, applied to the decision enums.
        return CorePaymentTokenInfo.Decision.valueOf(CorePaymentTokenInfo.Decision.class, decision.name());
    }

    /**
     * Returns corresponding payment token status
     *
     * @param status {@link CorePaymentTokenInfo.TokenStatus}
     *
     * @return {@link PaymentTokenInfo.TokenStatus}
     */
    public static PaymentTokenInfo.TokenStatus toPaymentTokenStatus(CorePaymentTokenInfo.TokenStatus status) {
        return PaymentTokenInfo.TokenStatus.valueOf(PaymentTokenInfo.TokenStatus.class, status.name());
    }

    /**
     * Returns corresponding payment token type
     *
     * @param type {@link CorePaymentTokenInfo.AuthenticationMethod.Type}
     *
     * @return {@link PaymentTokenInfo.AuthenticationMethod.Type}
     */
    public static PaymentTokenInfo.AuthenticationMethod.Type toPaymentInfoAuthenticationType(CorePaymentTokenInfo.AuthenticationMethod.Type type) {
        // Used by the helper below for each authentication method's type; a null type there throws
        // NullPointerException.
        return PaymentTokenInfo.AuthenticationMethod.Type.valueOf(PaymentTokenInfo.AuthenticationMethod.Type.class, type.name());
    }

    /**
     * Returns corresponding payment token decision
     *
     * @param decision {@link CorePaymentTokenInfo.Decision}
     *
     * @return {@link PaymentTokenInfo.Decision}
     */
    public static PaymentTokenInfo.Decision toPaymentTokenDecision(CorePaymentTokenInfo.Decision decision) {
        return PaymentTokenInfo.Decision.valueOf(PaymentTokenInfo.Decision.class, decision.name());
    }

    /**
     * Returns corresponding PaymentTokenInfo instance
     *
     * @param paymentTokenInfo {@link CorePaymentTokenInfo}
     *
     * @return {@link PaymentTokenInfo}
     */
    public static PaymentTokenInfo fromCorePaymentTokenInfo(CorePaymentTokenInfo paymentTokenInfo) {
        // Returns a new object and only reads the source; a null source throws
        // NullPointerException at the first getter.
        PaymentTokenInfo info = new PaymentTokenInfo();
        info.setAccountPanSuffix(paymentTokenInfo.getAccountPanSuffix());
        info.setCardReferenceId(paymentTokenInfo.getCardReferenceId());
        // A null decision is skipped, and the new object's decision stays unset instead of failing
        // in toPaymentTokenDecision.
        if (paymentTokenInfo.getDecision() != null) {
            info.setDecision(toPaymentTokenDecision(paymentTokenInfo.getDecision()));
        }
        info.setDefault(paymentTokenInfo.isDefault());
        info.setSuspendedBy(paymentTokenInfo.getSuspendedBy());
        info.setTokenPanSuffix(paymentTokenInfo.getTokenPanSuffix());
        // Status has no null guard, so the source must have a status or the name lookup throws.
        info.setTokenStatus(toPaymentTokenStatus(paymentTokenInfo.getStatus()));
        info.setTokenUniqueReference(paymentTokenInfo.getTokenUniqueReference());
        // The network type is copied without enum conversion, and only when present.
        if (paymentTokenInfo.getPaymentNetworkType() != null) {
            info.setPaymentNetworkType(paymentTokenInfo.getPaymentNetworkType());
        }
        // Null methods leave the field unset rather than setting an empty list; an empty source
        // list yields an empty list.
        if (paymentTokenInfo.getAuthenticationMethods() != null) {
            info.setAuthenticationMethods(getPaymentInfoAuthenticationMethods(paymentTokenInfo.getAuthenticationMethods()));
        }
        return info;
    }

    /**
     * Builds new AuthenticationMethod objects in source order, copying id and value directly and
     * converting the type by name.
     */
    private static List<PaymentTokenInfo.AuthenticationMethod> getPaymentInfoAuthenticationMethods(ArrayList<CorePaymentTokenInfo.AuthenticationMethod> authenticationMethods) {
        // The 5 is only the initial capacity; more methods still fit because ArrayList grows.
        final List<PaymentTokenInfo.AuthenticationMethod> methods = new ArrayList<>(5);
        for (CorePaymentTokenInfo.AuthenticationMethod authenticationMethod : authenticationMethods) {
            PaymentTokenInfo.AuthenticationMethod method = new PaymentTokenInfo.AuthenticationMethod();
            method.setMethodId(authenticationMethod.getMethodId());
            method.setMethodValue(authenticationMethod.getMethodValue());
            method.setMethodType(toPaymentInfoAuthenticationType(authenticationMethod.getMethodType()));
            methods.add(method);
        }
        return methods;
    }
}
