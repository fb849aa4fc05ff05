/*
 * Fetches the RSK from a fixed path, sending an empty RskRequest at PUBLIC protection, and returns
 * it as decoded bytes. protectPayload hands the parsed RskResponse to extractRsk, which first
 * rejects expired terms and then Base64-decodes the rsk string. Server error details are masked
 * with the terms code mappings and rethrown by decodeResponseBody.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.ErrorResponse.ErrorDetail;
import com.sylatix.wallet.services.error.CodedException;

/**
 * Service for RSK acquisition.
 */
public class GetRskService extends BaseApiService {
  /**
   * Set to PUBLIC in the constructor and never changed in this class.
   */
  private ProtectionMode securityLevel;

  public GetRskService() {
    super("GetRskService");
    securityLevel = ProtectionMode.PUBLIC;
  }

  @Override
  protected Class getResponseType() {
    return RskResponse.class;
  }

  @Override
  protected String getPath() {
    return "/1/0/rsk";
  }

  /**
   * The expiry flag is checked before decoding, so an expired-terms reply raises
   * TNC_REACCEPTANCE_REQUIRED even when it also carries an rsk.
   */
  protected byte[] extractRsk(Object o) throws CodedException {
    RskResponse r = (RskResponse) o;
    if (r.isTermsExpired()) {
      throw new CodedException("TNC_REACCEPTANCE_REQUIRED", "New TnC acceptance required.");
    }

    return CodecUtils.decodeBase64(r.getRsk());
  }

  @Override
  protected void decodeResponseBody(ErrorDetail errorDetail) throws CodedException {

    errorDetail = ErrorMessageMapper.maskError(errorDetail, TermsErrorMappings.getCodes());

    throw new CodedException(errorDetail.getResponseCode(), errorDetail.getResponseDescription());
  }

  @Override
  protected Object getRequestBody() {
    return new RskRequest();
  }

  @Override
  public ProtectionMode getSecurityLevel() {
    return this.securityLevel;
  }

  @Override
  protected Object protectPayload(Object o) throws CodedException {
    return extractRsk(o);
  }

  /**
   * Response for RSK request.
   */
  public static class RskResponse extends ErrorResponse {

    @SerializedName("rsk")
    private String rsk;

    /**
     * The JSON name differs from the field name, so deserialization depends on this annotation.
     */
    @SerializedName("isTermsAndConExpired")
    private boolean termsExpired;

    public String getRsk() {
      return rsk;
    }

    public boolean isTermsExpired() {
      return termsExpired;
    }
  }

  /**
   * Request for RSK acquisition.
   */
  private static class RskRequest extends ApplicationMarker {
    // nothing to serialize here
  }
}
