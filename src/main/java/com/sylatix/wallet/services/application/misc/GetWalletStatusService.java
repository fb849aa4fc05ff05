/*
 * Asks the server for the wallet's status and turns the reply into a UserAccountStateInfo. The
 * body is an empty ApplicationMarker, and a userType header is added only for consumers. The
 * status string in WalletStatusResponse is mapped onto WalletState. Server business errors are
 * remapped through WalletStateErrors and thrown as CodedException.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.identity.IdentityException;
import com.sylatix.wallet.core.domain.wallet.ParticipantType;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.ErrorResponse.ErrorDetail;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.UserAccountStateInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.Map;

public class GetWalletStatusService extends BaseApiService {

	private final ParticipantType userType;

	public GetWalletStatusService(ParticipantType userType) {
		super("GetWalletStatusService");
		this.userType = userType;
	}

	@Override
	public Map<String, String> getProtectorHeaders() throws IdentityException, DeviceException {
		Logger.info("GetWalletStatusService", "getProtectedHeaders()", LogMessageState.STARTED);
		Map<String, String> headers = super.getProtectorHeaders();
		// For any other participant type, or a null one, the headers are left exactly as the base
		// class built them.
		if (userType == ParticipantType.CONSUMER) {
			headers.put("userType", ParticipantType.CONSUMER.name());
		}
		Logger.debug("GetWalletStatusService", "getProtectedHeaders()", headers, LogMessageState.IN_PROGRESS);
		Logger.info("GetWalletStatusService", "getProtectedHeaders()", LogMessageState.ENDED);
		return headers;
	}

	@Override
	protected Object protectPayload(Object response) throws CodedException {
		return buildStatusInfo(response);
	}

	/**
	 * Protected rather than private, so a subclass can reuse this conversion.
	 */
	protected UserAccountStateInfo buildStatusInfo(Object response) throws CodedException {
		Logger.info("GetWalletStatusService", "buildResponse()", LogMessageState.STARTED);
		WalletStatusResponse walletStatusResponse = (WalletStatusResponse) response;
		UserAccountStateInfo userAccountStateInfo = new UserAccountStateInfo();
		// A null response gives an info object with no wallet state set, not an exception.
		if (walletStatusResponse != null) {
			userAccountStateInfo.setWalletState(mapWalletState(walletStatusResponse.getWalletStatus()));
			Logger.info("GetWalletStatusService", "buildResponse()", LogMessageState.ENDED);
			return userAccountStateInfo;
		}
		Logger.info("GetWalletStatusService", "buildResponse()", LogMessageState.ENDED);
		return userAccountStateInfo;
	}

	/**
	 * Only "ACTIVE" and "SUSPENDED" are recognised, and the match is case sensitive. Any other
	 * value, such as "PENDING" or "active", maps to INACTIVE. A null state throws
	 * NullPointerException, because a switch on a String dereferences it.
	 */
	private WalletState mapWalletState(String state) {
		switch (state) {
			case "ACTIVE":
				return WalletState.ACTIVE;
			case "SUSPENDED":
				return WalletState.BLOCKED;
		}
		return WalletState.INACTIVE;
	}

	@Override
	protected void decodeResponseBody(ErrorDetail detail) throws CodedException {
		Logger.info("GetWalletStatusService", "handleBusinessError()", LogMessageState.STARTED);
		ErrorDetail errorDetail = ErrorMessageMapper.maskErrorWithOverrides(detail, WalletStateErrors.getErrorCodes(), WalletStateErrors.getErrorMessages());
		CodedException walletException = new CodedException(errorDetail.getResponseCode(), errorDetail.getResponseDescription());
		Logger.error("GetWalletStatusService", "handleBusinessError()", walletException.getMessage(), walletException);
		Logger.info("GetWalletStatusService", "handleBusinessError()", LogMessageState.ENDED);
		throw walletException;
	}

	/**
	 * The request carries no fields beyond what ApplicationMarker itself holds.
	 */
	@Override
	protected Object getRequestBody() {
		return new ApplicationMarker();
	}

	@Override
	public ProtectionMode getSecurityLevel() {
		return ProtectionMode.PUBLIC_DEFAULT;
	}

	@Override
	protected Class getResponseType() {
		return WalletStatusResponse.class;
	}

	/**
	 * The two literals join into "/1/0/wallet/status".
	 */
	@Override
	protected String getPath() {
		return "/1/0/" + "wallet/status";
	}

	public static class WalletStatusResponse extends ErrorResponse {

		@SerializedName("walletStatus")
		private String walletStatus;

		public String getWalletStatus() {
			return walletStatus;
		}

	}

}
