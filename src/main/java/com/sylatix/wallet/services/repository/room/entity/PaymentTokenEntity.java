/*
 * Storage-side record of one payment token: mostly strings and flags copied from
 * CorePaymentTokenInfo by PaymentTokenMapper, with two list fields kept as JSON text and enum
 * fields that PaymentTokenEnumConverter can turn into ints. The mapper builds a fresh instance for
 * new tokens and overwrites selected fields of an existing one on update, so fields it skips keep
 * their stored values.
 */
package com.sylatix.wallet.services.repository.room.entity;

import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.data.PaymentNetworkType;

public class PaymentTokenEntity {
  /**
   * Starts as an empty string rather than null, so a new entity returns "" here until a setter
   * stores something else.
   */
  private String tokenUniqueReference = "";

  private String accountPanSuffix;

  private String cardReferenceId;

  /**
   * Enum status; PaymentTokenEnumConverter maps it to 0 to 3, or to -1 for null.
   */
  private CorePaymentTokenInfo.TokenStatus status;
  private CorePaymentTokenInfo.Decision decision;

  private String tokenPanSuffix;

  private boolean isDefault;
  private String paymentAppInstanceId;
  /**
   * Nullable row id; neither mapper method sets it, so updateEntity keeps whatever the loaded
   * entity already had.
   */
  private Long rowId;
  /**
   * JSON text written by Gson from a SuspendedBy list; a null list becomes the text null.
   */
  private String suspendedBy;

  private PaymentNetworkType paymentNetworkType;

  /**
   * JSON text of the authentication method list, written and parsed with Gson the same way as
   * suspendedBy.
   */
  private String authenticationMethods;

  private boolean reDigitizationRequired;
  private String tokenName;

  public String getTokenUniqueReference() {
    return tokenUniqueReference;
  }

  public void setTokenUniqueReference(String tokenUniqueReference) {
    this.tokenUniqueReference = tokenUniqueReference;
  }

  public String getTokenPanSuffix() {
    return tokenPanSuffix;
  }

  public void setTokenPanSuffix(String tokenPanSuffix) {
    this.tokenPanSuffix = tokenPanSuffix;
  }

  public CorePaymentTokenInfo.TokenStatus getStatus() {
    return status;
  }

  public void setStatus(CorePaymentTokenInfo.TokenStatus status) {
    this.status = status;
  }

  public CorePaymentTokenInfo.Decision getDecision() {
    return decision;
  }

  public void setDecision(CorePaymentTokenInfo.Decision decision) {
    this.decision = decision;
  }

  public Long getRowId() {
    return rowId;
  }

  public void setRowId(Long rowId) {
    this.rowId = rowId;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public void setDefault(boolean aDefault) {
    isDefault = aDefault;
  }

  public String getAccountPanSuffix() {
    return accountPanSuffix;
  }

  public void setAccountPanSuffix(String accountPanSuffix) {
    this.accountPanSuffix = accountPanSuffix;
  }

  public String getTokenName() {
    return tokenName;
  }

  public void setTokenName(String tokenName) {
    this.tokenName = tokenName;
  }

  public String getCardReferenceId() {
    return cardReferenceId;
  }

  public void setCardReferenceId(String cardReferenceId) {
    this.cardReferenceId = cardReferenceId;
  }

  public String getPaymentAppInstanceId() {
    return paymentAppInstanceId;
  }

  public void setPaymentAppInstanceId(String paymentAppInstanceId) {
    this.paymentAppInstanceId = paymentAppInstanceId;
  }

  public String getSuspendedBy() {
    return suspendedBy;
  }

  public void setSuspendedBy(String suspendedBy) {
    this.suspendedBy = suspendedBy;
  }

  public PaymentNetworkType getPaymentNetworkType() {
    return paymentNetworkType;
  }

  public void setPaymentNetworkType(PaymentNetworkType paymentNetworkType) {
    this.paymentNetworkType = paymentNetworkType;
  }

  public String getAuthenticationMethods() {
    return authenticationMethods;
  }

  public void setAuthenticationMethods(String authenticationMethods) {
    this.authenticationMethods = authenticationMethods;
  }

  public boolean isReDigitizationRequired() {
    return reDigitizationRequired;
  }

  public void setReDigitizationRequired(boolean reDigitizationRequired) {
    this.reDigitizationRequired = reDigitizationRequired;
  }
}
