/*
 * Registers a new wallet account in two phases. prepare reads device info through
 * DeviceSecurityFacade, builds device profile and instance data, checks the user identifier, user
 * data and both device records, and only then builds the UserDataModel. getRequestBody assembles
 * the request from those fields. The reply is parsed as CreateWalletAccountResponse, and
 * protectPayload saves a Wallet, records session values and returns a WalletInfo. A business error
 * from the server is instead remapped and thrown by decodeResponseBody.
 */
package com.sylatix.wallet.services.application.misc;

import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.ENDED;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.IN_PROGRESS;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.STARTED;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.device.DeviceInfo;
import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.identity.IdentityException;
import com.sylatix.wallet.core.domain.wallet.ParticipantType;
import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.ErrorResponse.ErrorDetail;
import com.sylatix.wallet.services.data.DeviceInstanceData;
import com.sylatix.wallet.services.data.DeviceMapper;
import com.sylatix.wallet.services.data.DeviceProfileData;
import com.sylatix.wallet.services.data.KycStatus;
import com.sylatix.wallet.services.data.RnsData;
import com.sylatix.wallet.services.data.UserData;
import com.sylatix.wallet.services.data.UserDataModel;
import com.sylatix.wallet.services.data.UserIdentifier;
import com.sylatix.wallet.services.data.WalletRegistrationData;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.WalletInfo;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.repository.WalletPreferences;
import com.sylatix.wallet.services.validation2.DeviceInstanceValidator;
import com.sylatix.wallet.services.validation2.DeviceProfileValidator;
import com.sylatix.wallet.services.validation2.UserDataValidator;
import com.sylatix.wallet.services.validation2.UserIdentifierValidator;
import com.sylatix.wallet.services.validation2.ValidationException;

import java.util.Map;

public class CreateWalletAccountService extends BaseApiService {

	private static final String TAG = "\u0131";

	private UserIdentifier userIdentifier;
	private UserData userData;
	private DeviceProfileData deviceProfileData;
	private DeviceInstanceData deviceInstanceData;
	private RnsData rnsData;
	private UserDataModel userDataModel;
	/**
	 * Starts as the name of CONSUMER and is never reassigned here, so the header, the stored
	 * preference and the session entry always carry that same value.
	 */
	private String userType = ParticipantType.CONSUMER.name();
	private WalletManager2 walletRepository;
	/**
	 * The only source of DeviceInfo, read once in prepare.
	 */
	private DeviceSecurityFacade security;

	/**
	 * Takes only the identifier, user data and RNS data from the registration data. The device
	 * records and userDataModel stay null until prepare fills them.
	 */
	public CreateWalletAccountService(WalletRegistrationData walletRegistrationData,
									  WalletManager2 walletManager,
									  DeviceSecurityFacade security) {
		super("CreateWalletAccountService");
		walletRepository = walletManager;
		this.security = security;
		userIdentifier = walletRegistrationData.getUserIdentifier();
		userData = walletRegistrationData.getUserData();
		rnsData = walletRegistrationData.getRnsData();
	}


	/**
	 * Adds a userType entry to whatever header map the base class builds, so every call from this
	 * service tells the server the participant type.
	 */
	@Override
	public Map<String, String> getProtectorHeaders() throws IdentityException, DeviceException {
		Map<String, String> headers = super.getProtectorHeaders();
		headers.put("userType", userType);
		return headers;
	}

	/**
	 * The order matters: the wallet is saved first so the returned WalletInfo can take its state
	 * and id from that Wallet object, and session values are written before returning. A failed
	 * save makes saveWalletInDb return null, and this then throws without storing session values.
	 */
	@Override
	protected Object protectPayload(Object response) throws CodedException {
		Logger.info(TAG, "buildResponse()", STARTED);
		// The cast holds because getResponseType names this same class for parsing the reply.
		CreateWalletAccountResponse createWalletAccountResponse = (CreateWalletAccountResponse) response;
		Wallet wallet = saveWalletInDb(createWalletAccountResponse);
		if (wallet == null) {
			throw new CodedException("USER_REGISTRATION_FAILED", "User's registration failed");
		}
		storeSessionValues(createWalletAccountResponse);
		Logger.info(TAG, "buildResponse()", ENDED);
		return createWalletInfo(wallet, createWalletAccountResponse);
	}
		
	/**
	 * Wallet state and id come from the built Wallet, which holds the same values the response
	 * carried. The pseudo PAN is read straight from the response because Wallet is not given it.
	 */
	private WalletInfo createWalletInfo(Wallet wallet, CreateWalletAccountResponse response) {
		WalletInfo walletInfo = new WalletInfo();
		walletInfo.setWalletState(wallet.getWalletState());
		walletInfo.setWalletId(wallet.getWalletId());
		walletInfo.setPseudoPan(response.getPseudoPan());
		return walletInfo;
	}

	/**
	 * The user type goes both to WalletPreferences under "USER_TYPE" and to the AppSessionStore
	 * singleton under "user_type". The application id and wallet id go to the session store only.
	 */
	private void storeSessionValues(CreateWalletAccountResponse createWalletAccountResponse) {
		WalletPreferences preferences = new WalletPreferences(AppSessionStore.getInstance().getContext());
		preferences.putString("USER_TYPE", this.userType);
		AppSessionStore.getInstance().put("user_type", this.userType);
		AppSessionStore.getInstance().put("application_id", createWalletAccountResponse.getAppInstanceId());
		AppSessionStore.getInstance().put("wallet_id", createWalletAccountResponse.getWalletAccountId());
	}

	/**
	 * Copies the three ids, salt, auth code channel and receiver, and wallet state from the
	 * response into a new Wallet before it is stored.
	 */
	private Wallet saveWalletInDb(CreateWalletAccountResponse createWalletAccountResponse) {
		Logger.info(TAG, "saveWalletInDb()", STARTED);
		Wallet wallet = new Wallet(createWalletAccountResponse.getWalletAccountId(),
				createWalletAccountResponse.getAppInstanceId(), createWalletAccountResponse.getPaymentAppInstanceId());
		wallet.setSalt(createWalletAccountResponse.getSalt());
		wallet.setAuthCodeChannel(createWalletAccountResponse.getAuthCodeChannel());
		wallet.setAuthCodeReceiver(createWalletAccountResponse.getAuthCodeReceiver());
		wallet.setWalletState(createWalletAccountResponse.getWalletState());
		try {
			walletRepository.saveWallet(wallet);
			Logger.info(TAG, "saveWalletInDb()", IN_PROGRESS);
		} catch (WalletException e) {
			Logger.error(TAG, "saveWalletInDb()", e.getMessage(), e);
			return null;
		}
		Logger.info(TAG, "saveWalletInDb()", ENDED);
		return wallet;
	}


	/**
	 * Never returns normally. The server's error detail is passed through the
	 * UserRegistrationErrors code and message overrides, and the result becomes the code and text
	 * of the thrown CodedException.
	 */
	@Override
	protected void decodeResponseBody(ErrorDetail detail) throws CodedException {
		Logger.info(TAG, "handleBusinessError()", STARTED);
		ErrorDetail errorDetail = ErrorMessageMapper.maskErrorWithOverrides(detail, UserRegistrationErrors.getErrorCodes(),
				UserRegistrationErrors.getErrorMessages());
		CodedException walletException = new CodedException(errorDetail.getResponseCode(), errorDetail.getResponseDescription());
		Logger.error(TAG, "handleBusinessError()", walletException.getMessage(), walletException);
		Logger.info(TAG, "handleBusinessError()", ENDED);
		throw walletException;
	}

	/**
	 * Depends on prepare having run, because userDataModel is set only there and is dereferenced
	 * below without a null check.
	 */
	@Override
	protected Object getRequestBody() {
		Logger.info(TAG, "getRequestBody()", STARTED);
		CreateWalletAccountRequest request = new CreateWalletAccountRequest();
		request.setUserIdentifier(userIdentifier);
		userDataModel.setEmailAddress(TextUtils.isEmpty(userDataModel.getEmailAddress()) ? null : userDataModel.getEmailAddress());
		userDataModel.setNationalIdType(userDataModel.getNationalIdType());

		request.setUserData(userDataModel);
		request.setDeviceProfileData(deviceProfileData);
		request.setDeviceInstanceData(deviceInstanceData);
		request.setRnsData(rnsData);
		Logger.info(TAG, "getRequestBody()", ENDED);
		return request;
	}

	/**
	 * PUBLIC is the protection level this registration call asks the base service to use.
	 */
	@Override
	public ProtectionMode getSecurityLevel() {
		return ProtectionMode.PUBLIC;
	}

	@Override
	protected Class getResponseType() {
		return CreateWalletAccountResponse.class;
	}

	/**
	 * Device data must be built before the device validators run, because those validators check
	 * the objects created here. A DeviceException is turned into a CodedException that keeps the
	 * same error code and message.
	 */
	@Override
	public void prepare(ServiceContext context) throws CodedException {
		super.prepare(context);
		try {
			DeviceInfo deviceInfo = security.getDeviceInfo();
			deviceInstanceData = DeviceMapper.buildDeviceInstanceData(deviceInfo);
			deviceProfileData = DeviceMapper.buildDeviceProfileData(deviceInfo);
		} catch (DeviceException e) {
			Logger.error(TAG, "preExecute()", e.getMessage(), e);
			throw new CodedException(e.getErrorCode(), e.getMessage());
		}
		// Checks run in this order and stop at the first failure, so the caller sees only one
		// error code. For example, a bad bank id is reported even when the user data is also
		// invalid.
		validateUserIdentifier(userIdentifier);
		validateUserData(userData);
		validateDeviceProfileData(deviceProfileData);
		validateDeviceInstanceData(deviceInstanceData);
		// The model is built only after every check passes, so a rejected registration leaves
		// userDataModel null.
		userDataModel = buildUserDataModel(userData);
		// Every registration request is marked with KYC status Y, whatever the input data held.
		userDataModel.setKycStatus(KycStatus.Y.name());
		Logger.info(TAG, "getRequestBody()", ENDED);
	}

	/**
	 * Each check gets a pair that carries the error code and message to use if it fails. A
	 * ValidationException is rethrown as a CodedException with that exception's code and message.
	 * The bank id is checked in its own try block; the country code and mobile number share one,
	 * with the country code checked first.
	 */
	private void validateUserIdentifier(UserIdentifier userIdentifier) throws CodedException {
		Logger.info(TAG, "validateUserIdentifier()", STARTED);
		Logger.debug(TAG, "validateUserIdentifier()", userIdentifier, IN_PROGRESS);
		UserIdentifierValidator userIdentifierValidator = new UserIdentifierValidator(userIdentifier);
		try {
			userIdentifierValidator.validateBankId(new StringPair("INVALID_BANK_ID", "User's registration " +
					"failed"));
		} catch (ValidationException e) {
			Logger.error(TAG, "validateUserIdentifier()", e.getErrorCode(), e);
			throw new CodedException(e.getErrorCode(), e.getMessage());
		}
		try {
			userIdentifierValidator.validateMobileCountryCode(new StringPair("INVALID_COUNTRY_CODE", "User's registration " +
					"failed"));
			userIdentifierValidator.validateMobileNumber(new StringPair("INVALID_MOBILE_NUMBER", "User's registration failed"));
		} catch (ValidationException e) {
			Logger.error(TAG, "validateUserIdentifier()", e.getErrorCode(), e);
			throw new CodedException(e.getErrorCode(), e.getMessage());
		}

		Logger.info(TAG, "validateUserIdentifier()", ENDED);
	}

	/**
	 * Validates the device instance record built in prepare, using the general
	 * USER_REGISTRATION_FAILED code rather than one code per field.
	 */
	private void validateDeviceInstanceData(DeviceInstanceData deviceInstanceData) throws CodedException {
		Logger.info(TAG, "validateDeviceInstanceData()", STARTED);
		Logger.debug(TAG, "validateDeviceInstanceData()", deviceInstanceData, IN_PROGRESS);
		DeviceInstanceValidator deviceInstanceValidator = new DeviceInstanceValidator(deviceInstanceData);

		try {
			deviceInstanceValidator.validate(new StringPair("USER_REGISTRATION_FAILED", "User's registration failed"));
		} catch (ValidationException e) {
			Logger.error(TAG, "validateDeviceInstanceData()", e.getErrorCode(), e);
			throw new CodedException(e.getErrorCode(), e.getMessage());
		}

		Logger.info(TAG, "validateDeviceInstanceData()", ENDED);
	}

	/**
	 * Same pattern as the instance check, applied to the device profile record built in prepare.
	 */
	private void validateDeviceProfileData(DeviceProfileData deviceProfileData) throws CodedException {
		Logger.info(TAG, "validateDeviceProfileData()", STARTED);
		Logger.debug(TAG, "validateDeviceProfileData()", deviceProfileData, IN_PROGRESS);
		DeviceProfileValidator deviceProfileValidator = new DeviceProfileValidator(deviceProfileData);
		try {
			deviceProfileValidator.validate(new StringPair("USER_REGISTRATION_FAILED", "User's registration failed"));
		} catch (ValidationException e) {
			Logger.error(TAG, "validateDeviceProfileData()", e.getErrorCode(), e);
			throw new CodedException(e.getErrorCode(), e.getMessage());
		}

		Logger.info(TAG, "validateDeviceProfileData()", ENDED);
	}

	/**
	 * Fields are checked in a fixed order and each has its own error code. The first failure ends
	 * the run and is rethrown as a CodedException, so later fields are never checked.
	 */
	private void validateUserData(UserData userData) throws CodedException {
		Logger.info(TAG, "validateUserData()", STARTED);
		Logger.debug(TAG, "validateUserData()", userData, IN_PROGRESS);
		UserDataValidator userDataValidator = new UserDataValidator(userData);
		try {
			userDataValidator.validateFirstName(new StringPair("INVALID_FIRST_NAME", "User's registration failed"));
			userDataValidator.validateLastName(new StringPair("INVALID_LAST_NAME", "User's registration failed"));
			userDataValidator.validateGender(new StringPair("INVALID_GENDER", "User's registration failed"));
			userDataValidator.validateEmail(new StringPair("INVALID_EMAIL", "User's registration failed"));
			userDataValidator.validateDateOfBirth(new StringPair("INVALID_DOB", "User's registration failed"));
			userDataValidator.validateNationalId(new StringPair("INVALID_NATIONAL_ID", "User's registration failed"));
			userDataValidator.validateNationalIdType(new StringPair("INVALID_NATIONAL_ID_TYPE", "User's " +
					"registration failed"));
			userDataValidator.validateLegalDocAcceptance(new StringPair("INVALID_TERMS_AND_CONDITIONS", "User's " +
					"registration failed"));
			userDataValidator.validateLocale(new StringPair("INVALID_USER_LOCALE", "User's registration failed"));
			userDataValidator.validateProgramCode(new StringPair("INVALID_PROGRAM_CODE", "User's registration failed"));
			userDataValidator.validateLegalExpirationDate(new StringPair("INVALID_LEGAL_EXPIRATION_DATE", "User's " +
					"registration failed"));
			userDataValidator.validateCountryCode(new StringPair("INVALID_COUNTRY_CODE", "User's registration failed"));
			userDataValidator.validateCity(new StringPair("INVALID_CITY_NAME", "User's registration failed"));
		} catch (ValidationException e) {
			Logger.error(TAG, "validateUserData()", e.getErrorCode(), e);
			throw new CodedException(e.getErrorCode(), e.getMessage());
		}
		Logger.info(TAG, "validateUserData()", ENDED);
	}



	/**
	 * A null UserData gives an empty model rather than null. The legal document acceptance data
	 * becomes the accepted terms-and-conditions version in the model.
	 */
	private UserDataModel buildUserDataModel(UserData userData) {
		UserDataModel userDataModel = new UserDataModel();
		if (userData != null) {
			userDataModel.setAcceptedTnCVersion(userData.getLegalDocAcceptanceData());
			userDataModel.setCity(userData.getCity());
			userDataModel.setCountryCode(userData.getCountryCode());
			userDataModel.setDateOfBirth(userData.getDateOfBirth());
			userDataModel.setEmailAddress(userData.getEmailAddress());
			userDataModel.setGender(userData.getGender());
			userDataModel.setLegalExpirationDate(userData.getLegalExpirationDate());
			userDataModel.setLocale(userData.getLocale());
			userDataModel.setNationalId(userData.getNationalId());
			userDataModel.setProgramCode(userData.getProgramCode());
			userDataModel.setNationalIdType(userData.getNationalIdType());
			userDataModel.setUserName(userData.getUserName());
		}
		return userDataModel;
	}

	/**
	 * The parsed reply body. Gson fills these fields by the JSON keys in the annotations, and
	 * error details come from ErrorResponse.
	 */
	public static class CreateWalletAccountResponse extends ErrorResponse {

		@SerializedName("walletAccountId")
		private String walletAccountId;

		@SerializedName("appInstanceId")
		private String appInstanceId;

		@SerializedName("authCodeChannel")
		private String authCodeChannel;

		@SerializedName("authCodeReceiver")
		private String authCodeReceiver;

		@SerializedName("salt")
		private String salt;

		/**
		 * The JSON key is walletStatus, while the getter below exposes it as getWalletState.
		 */
		@SerializedName("walletStatus")
		private WalletState walletStatus;

		@SerializedName("paymentAppInstanceId")
		private String paymentAppInstanceId;

		/**
		 * The JSON key is "pseudoPAN", spelled with capital letters, unlike the field name.
		 */
		@SerializedName("pseudoPAN")
		private String pseudoPan;

		public String getPaymentAppInstanceId() {
			return paymentAppInstanceId;
		}

		public String getPseudoPan() {
			return pseudoPan;
		}

		public WalletState getWalletState() {
			return walletStatus;
		}

		public String getWalletAccountId() {
			return walletAccountId;
		}

		public String getAppInstanceId() {
			return appInstanceId;
		}

		public String getSalt() {
			return salt;
		}

		public String getAuthCodeChannel() {
			return authCodeChannel;
		}

		public String getAuthCodeReceiver() {
			return authCodeReceiver;
		}

	}

	/**
	 * The JSON body sent to the register path. Field names on the wire come from the
	 * SerializedName annotations.
	 */
	public static class CreateWalletAccountRequest extends ApplicationMarker {

		@SerializedName("userIdentifier")
		private UserIdentifier userIdentifier;

		@SerializedName("userData")
		private UserDataModel userData;
		
		@SerializedName("deviceProfileData")
		private DeviceProfileData deviceProfileData;

		@SerializedName("deviceInstanceData")
		private DeviceInstanceData deviceInstanceData;

		@SerializedName("rnsData")
		private RnsData rnsData;

		/**
		 * The three data setters return this so they can be chained. setUserIdentifier and
		 * setRnsData return nothing.
		 */
		public CreateWalletAccountRequest setUserData(UserDataModel userData) {
			this.userData = userData;
			return this;
		}

		public CreateWalletAccountRequest setDeviceInstanceData(DeviceInstanceData deviceInstanceData) {
			this.deviceInstanceData = deviceInstanceData;
			return this;
		}

		public CreateWalletAccountRequest setDeviceProfileData(DeviceProfileData deviceProfileData) {
			this.deviceProfileData = deviceProfileData;
			return this;
		}

		public void setUserIdentifier(UserIdentifier userIdentifier) {
			this.userIdentifier = userIdentifier;
		}

		public void setRnsData(RnsData rnsData) {
			this.rnsData = rnsData;
		}
	}


	/**
	 * The two literals join into "/1/0/wallet/account/register".
	 */
	@Override
	protected String getPath() {
		return "/1/0/" + "wallet/account/register";
	}
}
