/*
 * Answers every token query with fixed, freshly built data instead of contacting a payment
 * network. digitize builds one approved but INACTIVE token whose unique reference ends in a random
 * five-digit number. getDefaultPaymentToken, syncPaymentTokens and getPaymentTokens share the same
 * default ACTIVE token, and the two list methods add a second, non-default INACTIVE one. The calls
 * that would change tokens or transactions have empty bodies and the class holds no token state,
 * so no call changes what later queries return.
 */
package com.sylatix.wallet.sdk.consumer;

import android.content.Context;

import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.sdk.consumer.managers.PaymentCardTokenManager;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.info.AuthorizationStatus;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.info.TransactionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Mock Payment Card Token Manager
 */
public class MockPaymentCardTokenManager implements PaymentCardTokenManager {

    private Context context;
    private MastercardPaymentSdk paymentSdk;

    public MockPaymentCardTokenManager(Context context, MastercardPaymentSdk mastercardPaymentSdk) {
        this.context = context;
        this.paymentSdk = mastercardPaymentSdk;
    }

    /**
     * Digitize card and get paymet token info.
     *
     * @param paymentCardData Information of card that need to be digitized
     * @return Payment token information.
     * @throws DigitalWalletException If tokenisation fails.
     */
    @Override
    public PaymentTokenInfo digitize(PaymentCardData paymentCardData) throws DigitalWalletException {

        // Each call builds a new object, so a caller may change the result without affecting later
        // calls.
        PaymentTokenInfo paymentTokenInfo = new PaymentTokenInfo();
        paymentTokenInfo.setAccountPanSuffix("7487");
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList so that callers
        // can add or remove methods.
        PaymentTokenInfo.AuthenticationMethod[] data = new PaymentTokenInfo.AuthenticationMethod[1];
        data[0] = new PaymentTokenInfo.AuthenticationMethod();
        data[0].setMethodId("methodId");
        data[0].setMethodType(PaymentTokenInfo.AuthenticationMethod.Type.CARDHOLDER_TO_CALL_AUTOMATED_NUMBER);
        data[0].setMethodValue("tempMethodValue");
        paymentTokenInfo.setAuthenticationMethods(new ArrayList<PaymentTokenInfo.AuthenticationMethod>(Arrays.asList(data)));
        // The card reference is the same on every call; only the token unique reference varies
        // between digitizations.
        paymentTokenInfo.setCardReferenceId("fd363466-f9a2-4285-a53c-a9d829da1056");
        paymentTokenInfo.setDecision(PaymentTokenInfo.Decision.APPROVED);
        paymentTokenInfo.setTokenPanSuffix("0252");
        // The decision is APPROVED but the status is INACTIVE, unlike the ACTIVE token that the
        // other query methods return.
        paymentTokenInfo.setTokenStatus(PaymentTokenInfo.TokenStatus.INACTIVE);

        Random rand = new Random();
        // (99999 - 10000) + 1 = 90000, so nextInt returns 0 to 89999, and adding 10000 gives 10000
        // to 99999, which is always five digits.
        int randomNumber = rand.nextInt((99999 - 10000) + 1) + 10000;
        // Because the number always has five digits, no padding is needed; with only 90000
        // possible values, two digitize calls can return the same reference.
        paymentTokenInfo.setTokenUniqueReference("DEWDMC0000000001b5caa1cfe6f840e39fd569393f7" + String.valueOf(randomNumber));
        return paymentTokenInfo;
    }

    /**
     * Get default payment token.
     *
     * @return the default PaymentTokenInfo.
     * @throws DigitalWalletException If it fails to get default payment token.
     */
    @Override
    public PaymentTokenInfo getDefaultPaymentToken() throws DigitalWalletException {

        // Same card reference, unique reference, suffixes and status as the first entry of both
        // list methods, but with no authentication methods.
        PaymentTokenInfo paymentTokenInfo = new PaymentTokenInfo();
        paymentTokenInfo.setCardReferenceId("523432122");
        paymentTokenInfo.setTokenUniqueReference("DBANMC0000000001LtkJVBJWaAtFFqOAgKbpKtAvSXUsLUFh");
        paymentTokenInfo.setTokenPanSuffix("6467");
        paymentTokenInfo.setAccountPanSuffix("1234");
        paymentTokenInfo.setDefault(true);
        paymentTokenInfo.setDecision(PaymentTokenInfo.Decision.APPROVED);
        paymentTokenInfo.setTokenStatus(PaymentTokenInfo.TokenStatus.ACTIVE);

        return paymentTokenInfo;
    }

    /**
     * Syncs tokens and returns list of payment tokens available
     *
     * @return List of Payment tokens
     * @throws DigitalWalletException failed to sync payment tokens
     */
    @Override
    public List<PaymentTokenInfo> syncPaymentTokens() throws DigitalWalletException {

        // Exactly one of the two tokens has isDefault set to true, and it is the one
        // getDefaultPaymentToken returns.
        List<PaymentTokenInfo> paymentTokenInfoList = new ArrayList<>();

        PaymentTokenInfo paymentTokenInfo = new PaymentTokenInfo();
        paymentTokenInfo.setCardReferenceId("523432122");
        paymentTokenInfo.setTokenUniqueReference("DBANMC0000000001LtkJVBJWaAtFFqOAgKbpKtAvSXUsLUFh");
        paymentTokenInfo.setTokenPanSuffix("6467");
        paymentTokenInfo.setAccountPanSuffix("1234");
        paymentTokenInfo.setDefault(true);
        paymentTokenInfo.setDecision(PaymentTokenInfo.Decision.APPROVED);
        paymentTokenInfo.setTokenStatus(PaymentTokenInfo.TokenStatus.ACTIVE);
        paymentTokenInfoList.add(paymentTokenInfo);

        // Second token: not default and INACTIVE, with its own card reference and suffixes.
        PaymentTokenInfo paymentTokenInfo2 = new PaymentTokenInfo();
        paymentTokenInfo2.setCardReferenceId("123432122");
        paymentTokenInfo2.setTokenUniqueReference("FGGGS78912739kJVBJWaAtFFqOAgKbpKtAvSXUsLUFh");
        paymentTokenInfo2.setTokenPanSuffix("5689");
        paymentTokenInfo2.setAccountPanSuffix("5678");
        paymentTokenInfo2.setDefault(false);
        paymentTokenInfo2.setDecision(PaymentTokenInfo.Decision.APPROVED);
        paymentTokenInfo2.setTokenStatus(PaymentTokenInfo.TokenStatus.INACTIVE);
        paymentTokenInfoList.add(paymentTokenInfo2);
        return paymentTokenInfoList;
    }

    /**
     * Get payment token list information.
     *
     * @return List of PaymentTokenInfo.
     * @throws DigitalWalletException If it fails to get Payment token list information.
     */
    @Override
    public List<PaymentTokenInfo> getPaymentTokens() throws DigitalWalletException {
        // Same two tokens as syncPaymentTokens, except that each token here also carries one
        // authentication method.
        List<PaymentTokenInfo> paymentTokenInfoList = new ArrayList<>();

        PaymentTokenInfo paymentTokenInfo = new PaymentTokenInfo();
        paymentTokenInfo.setCardReferenceId("523432122");
        paymentTokenInfo.setTokenUniqueReference("DBANMC0000000001LtkJVBJWaAtFFqOAgKbpKtAvSXUsLUFh");
        paymentTokenInfo.setTokenPanSuffix("6467");
        paymentTokenInfo.setAccountPanSuffix("1234");
        paymentTokenInfo.setDefault(true);
        paymentTokenInfo.setDecision(PaymentTokenInfo.Decision.APPROVED);
        paymentTokenInfo.setTokenStatus(PaymentTokenInfo.TokenStatus.ACTIVE);
        // Only the method type is set; id and value stay unset, unlike the method that digitize
        // builds.
        List<PaymentTokenInfo.AuthenticationMethod> authenticationMethodList = new ArrayList<>();
        PaymentTokenInfo.AuthenticationMethod authenticationMethod = new PaymentTokenInfo.AuthenticationMethod();
        authenticationMethod.setMethodType(PaymentTokenInfo.AuthenticationMethod.Type.CARDHOLDER_TO_CALL_AUTOMATED_NUMBER);
        authenticationMethodList.add(authenticationMethod);
        paymentTokenInfo.setAuthenticationMethods(authenticationMethodList);

        paymentTokenInfoList.add(paymentTokenInfo);

        PaymentTokenInfo paymentTokenInfo2 = new PaymentTokenInfo();
        paymentTokenInfo2.setCardReferenceId("123432122");
        paymentTokenInfo2.setTokenUniqueReference("FGGGS78912739kJVBJWaAtFFqOAgKbpKtAvSXUsLUFh");
        paymentTokenInfo2.setTokenPanSuffix("5689");
        paymentTokenInfo2.setAccountPanSuffix("5678");
        paymentTokenInfo2.setDefault(false);
        paymentTokenInfo2.setDecision(PaymentTokenInfo.Decision.APPROVED);
        paymentTokenInfo2.setTokenStatus(PaymentTokenInfo.TokenStatus.INACTIVE);
        List<PaymentTokenInfo.AuthenticationMethod> authenticationMethodList2 = new ArrayList<>();
        PaymentTokenInfo.AuthenticationMethod authenticationMethod2 = new PaymentTokenInfo.AuthenticationMethod();
        // The second token uses a different method type from the first, so callers see both types.
        authenticationMethod2.setMethodType(PaymentTokenInfo.AuthenticationMethod.Type.TEXT_TO_CARDHOLDER_NUMBER);
        authenticationMethodList2.add(authenticationMethod2);
        paymentTokenInfo2.setAuthenticationMethods(authenticationMethodList2);

        paymentTokenInfoList.add(paymentTokenInfo2);
        return paymentTokenInfoList;
    }

    /**
     * Empty body: getDefaultPaymentToken keeps returning the same token whatever reference is
     * passed here.
     */
    @Override
    public void setDefaultPaymentToken(String tokenUniqueReference) throws DigitalWalletException {

    }

    /**
     * Empty body, so getRemainingTransactionCredentials stays at zero after a replenish.
     */
    @Override
    public void replenishPaymentToken(String tokenUniqueReference) throws DigitalWalletException {

    }

    /**
     * Empty body: the token status in later query results stays unchanged.
     */
    @Override
    public void suspendPaymentToken(String tokenUniqueReference) throws DigitalWalletException {

    }

    @Override
    public void resumePaymentToken(String tokenUniqueReference) throws DigitalWalletException {

    }

    /**
     * Empty body: both list methods still return both tokens after a removal.
     */
    @Override
    public void removePaymentToken(String tokenUniqueReference) throws DigitalWalletException {

    }

    @Override
    public List<ContactlessTransactionInfo> getContactlessCardTransactionHistory(String tokenUniqueReference) throws DigitalWalletException {

        // Returns one AUTHORIZED purchase for any argument; its token unique reference is fixed
        // and does not depend on the reference passed in.
        List<ContactlessTransactionInfo> contactlessTransactionInfos = new ArrayList<>();
        ContactlessTransactionInfo contactlessTransactionInfo = new ContactlessTransactionInfo();
        contactlessTransactionInfo.setAmount("10.00");
        contactlessTransactionInfo.setAuthorizationStatus(AuthorizationStatus.AUTHORIZED);
        contactlessTransactionInfo.setCurrencyCode("AED");
        contactlessTransactionInfo.setMerchantName("Merchant 1");
        contactlessTransactionInfo.setMerchantType("5814");
        contactlessTransactionInfo.setMerchantPostalCode("000989");
        contactlessTransactionInfo.setTokenUniqueReference("12345");
        contactlessTransactionInfo.setTransactionIdentifier("FGGGS78912739kJVBJWaAtFFqOAgKbpKtAvSXUsLUFl");
        // Amount and timestamp are stored as strings, not as numbers.
        contactlessTransactionInfo.setTransactionTimestamp("123456617212");
        contactlessTransactionInfo.setTransactionType(TransactionType.PURCHASE);
        contactlessTransactionInfos.add(contactlessTransactionInfo);
        return contactlessTransactionInfos;
    }

    @Override
    public int getRemainingTransactionCredentials(String tokenUniqueReference) throws DigitalWalletException {
        // Zero for every token reference.
        return 0;
    }

    /**
     * Empty body, so no transaction starts and no listener callbacks follow.
     */
    @Override
    public void initiateTransaction(String transactionData) throws DigitalWalletException {
    }

    @Override
    public void cancelTransaction() throws DigitalWalletException {
    }
}
