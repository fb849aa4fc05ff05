/*
 * Converts between the CorePaymentTokenInfo domain object and PaymentTokenEntity in three ways:
 * building a new entity, rebuilding a domain object from a stored entity, and overwriting an
 * existing entity in place. Scalar fields are copied one to one, while the SuspendedBy and
 * authentication method lists are turned into JSON strings with Gson on the way in and parsed back
 * on the way out. All methods are static and hold no state.
 */
package com.sylatix.wallet.services.repository.room.mapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.info.SuspendedBy;
import com.sylatix.wallet.services.repository.room.entity.PaymentTokenEntity;

import java.util.ArrayList;

public class PaymentTokenMapper {

  /**
   * The returned entity's rowId stays null because nothing here sets it.
   */
  public static PaymentTokenEntity toEntity(CorePaymentTokenInfo paymentTokenInfo) {
    PaymentTokenEntity entity = new PaymentTokenEntity();
    entity.setCardReferenceId(paymentTokenInfo.getCardReferenceId());
    entity.setTokenUniqueReference(paymentTokenInfo.getTokenUniqueReference());
    entity.setAccountPanSuffix(paymentTokenInfo.getAccountPanSuffix());
    entity.setStatus(paymentTokenInfo.getStatus());
    entity.setDecision(paymentTokenInfo.getDecision());
    entity.setTokenPanSuffix(paymentTokenInfo.getTokenPanSuffix());
    entity.setDefault(paymentTokenInfo.isDefault());
    entity.setPaymentAppInstanceId(paymentTokenInfo.getPaymentAppInstanceId());
    String suspendedBy = suspendedByToJson(paymentTokenInfo.getSuspendedBy());
    entity.setSuspendedBy(suspendedBy);
    entity.setAuthenticationMethods(authenticationMethodsToJson(paymentTokenInfo.getAuthenticationMethods()));
    entity.setPaymentNetworkType(paymentTokenInfo.getPaymentNetworkType());
    entity.setReDigitizationRequired(paymentTokenInfo.reDigitizationRequired());

    return entity;
  }

  /**
   * Lists come back by parsing the stored JSON; a null column or the text null yields a null list.
   */
  public static CorePaymentTokenInfo toDomain(PaymentTokenEntity paymentTokenEntity) {
    CorePaymentTokenInfo paymentTokenInfo = new CorePaymentTokenInfo();
    paymentTokenInfo.setCardReferenceId(paymentTokenEntity.getCardReferenceId());
    paymentTokenInfo.setTokenUniqueReference(paymentTokenEntity.getTokenUniqueReference());
    paymentTokenInfo.setAccountPanSuffix(paymentTokenEntity.getAccountPanSuffix());
    paymentTokenInfo.setStatus(paymentTokenEntity.getStatus());
    paymentTokenInfo.setDecision(paymentTokenEntity.getDecision());
    paymentTokenInfo.setTokenPanSuffix(paymentTokenEntity.getTokenPanSuffix());
    paymentTokenInfo.setDefault(paymentTokenEntity.isDefault());
    paymentTokenInfo.setPaymentAppInstanceId(paymentTokenEntity.getPaymentAppInstanceId());
    paymentTokenInfo.setSuspendedBy(parseSuspendedBy(paymentTokenEntity.getSuspendedBy()));
    paymentTokenInfo.setAuthenticationMethods(parseAuthenticationMethods(paymentTokenEntity.getAuthenticationMethods()));
    paymentTokenInfo.setPaymentNetworkType(paymentTokenEntity.getPaymentNetworkType());
    paymentTokenInfo.setReDigitizationRequired(paymentTokenEntity.isReDigitizationRequired());

    return paymentTokenInfo;
  }

  /**
   * Mutates and returns the same entity; tokenUniqueReference, rowId and payment network type are
   * not touched, so the row's stored identity survives an update even when the domain object
   * differs in those fields.
   */
  public static PaymentTokenEntity updateEntity(PaymentTokenEntity entity, CorePaymentTokenInfo paymentTokenInfo) {
    entity.setCardReferenceId(paymentTokenInfo.getCardReferenceId());
    entity.setAccountPanSuffix(paymentTokenInfo.getAccountPanSuffix());
    entity.setStatus(paymentTokenInfo.getStatus());
    entity.setDecision(paymentTokenInfo.getDecision());
    entity.setTokenPanSuffix(paymentTokenInfo.getTokenPanSuffix());
    entity.setDefault(paymentTokenInfo.isDefault());
    entity.setPaymentAppInstanceId(paymentTokenInfo.getPaymentAppInstanceId());
    entity.setSuspendedBy(suspendedByToJson(paymentTokenInfo.getSuspendedBy()));
    entity.setAuthenticationMethods(authenticationMethodsToJson(paymentTokenInfo.getAuthenticationMethods()));
    entity.setReDigitizationRequired(paymentTokenInfo.reDigitizationRequired());
    return entity;
  }

  private static ArrayList<SuspendedBy> parseSuspendedBy(String json) {
    return (new Gson()).fromJson(json, new TypeToken<ArrayList<SuspendedBy>>() {}.getType());
  }

  private static String suspendedByToJson(ArrayList<SuspendedBy> suspendedByList) {
    // Serializes the whole list; an empty list becomes [] and a null list becomes the text null.
    return (new Gson()).toJson(suspendedByList);
  }

  private static String authenticationMethodsToJson(ArrayList<CorePaymentTokenInfo.AuthenticationMethod> authenticationMethods) {
    return (new Gson()).toJson(authenticationMethods);
  }

  private static ArrayList<CorePaymentTokenInfo.AuthenticationMethod> parseAuthenticationMethods(String json) {
    // Counterpart of authenticationMethodsToJson; text that is not valid JSON makes Gson throw a
    // JsonSyntaxException.
    return (new Gson()).fromJson(json, new TypeToken<ArrayList<CorePaymentTokenInfo.AuthenticationMethod>>() {}.getType());
  }
}
