/*
 * Describes an unauthenticated GET to a fixed device certificate path, sent with no body at plain
 * protection, and turns the reply into the JWK certificate string. The reply is parsed into the
 * class named by getResponseType and reaches protectPayload, which returns the result of
 * extractCertificate. A missing jwkCert field raises the same coded error that decodeResponseBody
 * raises for any server error detail.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.ErrorResponse.ErrorDetail;
import com.sylatix.wallet.services.error.CodedException;

/**
 * Service for fetching the JWK certificate.
 */
public class GetJwkCertificateService extends BaseApiService {

  @Override
  public String getHttpMethod() {
    return "GET";
  }

  @Override
  protected Class getResponseType() {
    return GetJwkCertificateResponse.class;
  }

  public GetJwkCertificateService() {
    super("GetJwkCertificateService");
  }
  @Override
  public boolean requiresAuthToken() {
    return false;
  }
  @Override
  protected String getPath() {
    return "/1/0/device/certificate/jwk";
  }

  /**
   * The cast assumes the object was parsed as GetJwkCertificateResponse; any other type fails with
   * ClassCastException. Only null is rejected, so an empty certificate string is returned as is.
   */
  protected String extractCertificate(Object o) throws CodedException {
    GetJwkCertificateResponse response = (GetJwkCertificateResponse) o;

    if (response.getJwkCert() == null) {
      throw new CodedException("GET_JWK_CERTIFICATE_SERVICE_ERROR", "Failed to get JWK cert");
    }
    return response.getJwkCert();
  }

  public static class GetJwkCertificateResponse extends ErrorResponse {

    @SerializedName("jwkCert")
    private String jwkCert;

    public String getJwkCert() {
      return jwkCert;
    }
  }

  /**
   * Every server error becomes GET_JWK_CERTIFICATE_SERVICE_ERROR; the server's own code is dropped
   * and only its description is kept.
   */
  @Override
  protected void decodeResponseBody(ErrorDetail errorDetail) throws CodedException {
    throw new CodedException("GET_JWK_CERTIFICATE_SERVICE_ERROR", errorDetail.getResponseDescription());
  }

  @Override
  protected Object protectPayload(Object o) throws CodedException {
    return extractCertificate(o);
  }

  @Override
  protected Object getRequestBody() {
    return null;
  }

  @Override
  public ProtectionMode getSecurityLevel() {
    return ProtectionMode.PLAIN;
  }
}
