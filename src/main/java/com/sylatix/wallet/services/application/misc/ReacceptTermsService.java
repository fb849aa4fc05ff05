/*
 * Sends the accepted terms version to the reaccept path and reports whether the server recorded
 * the acceptance. The version given to the constructor is length-checked in prepare and copied
 * into a ReacceptTermsRequest by getRequestBody. protectPayload then reduces the parsed
 * ReacceptTermsResponse to its boolean flag through buildResponse. Server errors go through
 * decodeResponseBody, which rewrites them with the TermsErrorMessages tables before throwing.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.ErrorResponse.ErrorDetail;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.validation2.ValidationUtils;

/**
 * Service for reacceptance of terms and conditions.
 */
public class ReacceptTermsService extends BaseApiService {

   /**
    * Single-character string used both as the service name given to the superclass and as the tag
    * on every log line.
    */
   private static final String TAG = "\u0442";

  private String version;

  public ReacceptTermsService(String version) {
    super(TAG);
    this.version = version;
  }

  /**
   * Runs the superclass preparation first, then requires the version to be 1 to 6 characters long:
   * "2.1" (3) passes, while "" (0) or "10.2.33" (7) fails. Any exception from the check is
   * replaced by INVALID_ACCEPTED_VERSION with "Update T&C failed", the same pair
   * TermsErrorMessages holds for that code. The ENDED log line is written on both paths.
   * Exceptions from super.prepare sit outside the try and propagate unchanged.
   */
  @Override
  public void prepare(ServiceContext context) throws CodedException {
    super.prepare(context);
    try {
      ValidationUtils.checkLengthWithMessage(version, 1, 6, "Invalid version");
      Logger.info(TAG, "preExecute()", LogMessageState.ENDED);
    } catch (Exception ex) {
      CodedException e = new CodedException("INVALID_ACCEPTED_VERSION", "Update T&C failed");
      Logger.error(TAG, "preExecute()", e.getMessage(), e);
      Logger.info(TAG, "preExecute()", LogMessageState.ENDED);
      throw e;
    }


  }

  @Override
  protected Class getResponseType() {
    return ReacceptTermsResponse.class;
  }

  @Override
  protected void decodeResponseBody(ErrorDetail errorDetail) throws CodedException {
    Logger.info(TAG, "handleBusinessError()", LogMessageState.STARTED);
    // Known terms codes are masked using both terms tables, and the resulting code and description
    // become the thrown exception, so this method never returns normally.
    ErrorDetail e = ErrorMessageMapper.maskErrorWithOverrides(errorDetail, TermsErrorMessages.getErrorCodes(), TermsErrorMessages.getErrorMessages());
    CodedException codedException = new CodedException(e.getResponseCode(), e.getResponseDescription());
    Logger.error(TAG, "handleBusinessError()", codedException.getMessage(), codedException);
    Logger.info(TAG, "handleBusinessError()", LogMessageState.ENDED);
    throw codedException;
  }

  @Override
  protected Object getRequestBody() {
    Logger.info(TAG, "getRequestBody()", LogMessageState.STARTED);
    ReacceptTermsRequest request = new ReacceptTermsRequest();
    request.setVersion(this.version);
    Logger.info(TAG, "getRequestBody()", LogMessageState.ENDED);
    return request;
  }

  @Override
  protected String getPath() {
    return "/1/0/wallet/legaldoc/reaccept";
  }

  /**
   * A missing legalDocumentAccepted field leaves the primitive at its default false, so the result
   * is false rather than null.
   */
  protected Boolean buildResponse(Object o) throws CodedException {
    Logger.info(TAG, "buildResponse()", LogMessageState.STARTED);
    ReacceptTermsResponse response = (ReacceptTermsResponse) o;
    Logger.info(TAG, "buildResponse()", LogMessageState.ENDED);
    return response.isLegalDocumentAccepted();
  }

  @Override
  protected Object protectPayload(Object o) throws CodedException {
    return  this.buildResponse(o);
  }

  @Override
  public ProtectionMode getSecurityLevel() {
    return ProtectionMode.PUBLIC;
  }

  public static class ReacceptTermsRequest {
    @SerializedName("version")
    private String version;

    public void setVersion(String version) {
      this.version = version;
    }
  }

  public static class ReacceptTermsResponse extends ErrorResponse {

    @SerializedName("legalDocumentAccepted")
    private boolean legalDocumentAccepted;

    public boolean isLegalDocumentAccepted() {
      return legalDocumentAccepted;
    }
  }

}
