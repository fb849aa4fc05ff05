/*
 * Abstract base for API calls. prepare stores the service context and may fetch a server
 * timestamp, and getConfig then builds the transport from that context. Headers come from a
 * RequestHeaderProvider built with the service's security level. Responses are cast to
 * ErrorResponse: the first error becomes a CodedException, while error-free responses go to the
 * subclass's protectPayload. Network errors with certain bodies become INVALID_AUTH_CODE or
 * RSK_EXPIRED, and the default policy retries RSK_EXPIRED. Before each retry, BANK wallets drop
 * the shared secret.
 */
package com.sylatix.wallet.services.application;

import android.text.TextUtils;

import com.sylatix.mtp.communication.DefaultGlobalConfiguration;
import com.sylatix.wallet.components.api.AbstractServiceRequest;
import com.sylatix.wallet.components.api.HttpServiceClient;
import com.sylatix.wallet.components.api.RequestTimestamp;
import com.sylatix.wallet.components.api.model.NetworkException;
import com.sylatix.wallet.components.api.model.TransportInfo;
import com.sylatix.wallet.components.api.serialization.Deserializer;
import com.sylatix.wallet.components.api.serialization.GsonDeserializer;
import com.sylatix.wallet.components.api.serialization.GsonSerializer;
import com.sylatix.wallet.components.api.serialization.Serializer;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.components.service.RetryPolicy;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.identity.Identifiable;
import com.sylatix.wallet.core.domain.identity.IdentityException;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.RequestHeaderProvider;
import com.sylatix.wallet.services.appinfo.ApplicationInfoProvider;
import com.sylatix.wallet.services.application.misc.GetServerTimestampService;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for SDK services.
 * Clients can extend this and use to perform API calls.
 *
 */
public abstract class BaseApiService extends AbstractServiceRequest {

    private static final String tag = "\u04c0";

    private RequestParamsSource requestParams;
    /**
     * Null until prepare runs; getConfig reads it, so the transport can only be built after
     * prepare.
     */
    private ServiceContext configProvider;
    /**
     * Used only by notifyRetry to decide whether the shared secret is dropped.
     */
    private Identifiable walletInfo;

    /**
     * The header provider and application info are created per instance; the latter reads the
     * context held by the AppSessionStore singleton when the service is constructed.
     */
    public BaseApiService(String serviceEndpoint) {
        super(serviceEndpoint, new HttpServiceClient());
        requestParams = new RequestHeaderProvider(getSecurityLevel());
        walletInfo = new ApplicationInfoProvider(AppSessionStore.getInstance().getContext());
    }

    /**
     * The context is stored after super.prepare. A stored server timestamp of zero or less is
     * taken to mean that none is known yet.
     */
    @Override
    public void prepare(ServiceContext serviceContext) throws CodedException {
        Logger.info(tag, "preExecute()", LogMessageState.STARTED);
        super.prepare(serviceContext);
        this.configProvider = serviceContext;

        // fetch the server timestamp first if none is known yet
        if (requiresAuthToken() && RequestTimestamp.getInstance().getServerTimestamp() <= 0l) {
            // Skipped entirely when a subclass returns false from requiresAuthToken.
            ServiceEngine.getInstance().execute(new GetServerTimestampService());
        }
    }

    @Override
    protected Map<String, String> getHeaders() {
        return requestParams.getHeaders();
    }

    @Override
    protected Map<String, String> getProtectorHeaders() throws IdentityException, DeviceException {
        // Protector headers come from getParameters, which may throw identity or device
        // exceptions, unlike getHeaders.
        return requestParams.getParameters();
    }

    @Override
    protected Serializer getSerializer() {
        return new GsonSerializer();
    }

    @Override
    protected Deserializer getPayloadConverter() {
        return new GsonDeserializer<>();
    }

    /**
     * Can set SSL pinning configuration overriding this method.
     */
    @Override
    protected TransportInfo getConfig() {
        TransportInfo options = new TransportInfo();
        // The context entry under this key is cast to DefaultGlobalConfiguration; any other type
        // stored there fails with ClassCastException.
        DefaultGlobalConfiguration config = (DefaultGlobalConfiguration) configProvider.get("service:comms_configuration");

        String hostname = config.getHost();
        String baseUrl;
        // Hosts containing the checked marker use the /dwmws path, all others /edwmws.
        if(hostname.contains("devcloud.example")) {
         baseUrl = hostname+"/dwmws";
        }else {
         baseUrl = hostname+"/edwmws";
        }


        // host details.
        if (getSecurityLevel() == ProtectionMode.PRIVATE) {
            // The path depends on the security level: PRIVATE gives /private/api/mobile, PUBLIC
            // gives /public/api/mobile, and PUBLIC_DEFAULT or any other level gives
            // /default/api/mobile. For example, host H at PUBLIC becomes
            // H/edwmws/public/api/mobile.
            options.setHostname(baseUrl + "/private/api/mobile");
        } else if (getSecurityLevel() == ProtectionMode.PUBLIC) {
            options.setHostname(baseUrl + "/public/api/mobile");
        } else if (getSecurityLevel() == ProtectionMode.PUBLIC_DEFAULT) {
            options.setHostname(baseUrl + "/default/api/mobile");
        } else {
            options.setHostname(baseUrl + "/default/api/mobile");
        }
        options.setConnectTimeout(config.getConnectTimeout());
        options.setReadTimeout(config.getReadTimeout());
        // specify pinning certificate
        if (config.getPinnedX509Certificate(config.getHost()) != null) {
            // A pinned certificate for the configured host is attached only if one exists;
            // otherwise no certificate list is set on the options.
            List<Certificate> certificates = new ArrayList<Certificate>();
            certificates.add(config.getPinnedX509Certificate(config.getHost()));
            options.setCertificates(certificates);
        }

        return options;
    }

    /**
     * Lets a subclass process the server response before it is returned.
     *
     * @param serverResponse server response object
     * @return processed response
     */
    protected abstract Object protectPayload(Object serverResponse) throws CodedException;

    /**
     * Throws for a null response or for the first error the response carries,
     * otherwise returns the result of protectPayload.
     *
     * @param serviceResponse server response
     * @return processed response
     * @throws CodedException
     */
    @Override
    protected Object convertResponse(Object serviceResponse) throws CodedException {

        // A null response becomes TECHNICAL_ERROR for both the code and the message.
        if (serviceResponse == null) {
            CodedException e = new CodedException("TECHNICAL_ERROR", "TECHNICAL_ERROR");
            Logger.error(tag, "handleServiceResponse()", "Null response of service", e);
            throw e;
        }

        // Every non-null response must be an ErrorResponse or a subclass, or the cast throws
        // ClassCastException.
        ErrorResponse errorResponse = (ErrorResponse) serviceResponse;
        // if error exists.
        if (errorResponse.hasErrors()) {
            // validate errors
            validateInput(errorResponse);
        }
        // Reached only for error-free responses, because validateInput ends in decodeResponseBody,
        // which always throws.
        return protectPayload(serviceResponse);
    }

    /**
     * Throws a CodedException for the first error of an ErrorResponse.
     *
     * @param errorResponse
     * @throws CodedException
     */
    @Override
    protected void validateInput(Object errorResponse) throws CodedException {

        if (errorResponse instanceof ErrorResponse) {
            // Only the first error is reported and the rest are dropped. When called from
            // convertResponse the list is non-empty, since hasErrors is checked first.
            ErrorResponse.ErrorDetail error = ((ErrorResponse) errorResponse).getErrorList().get(0);
            // reset in case if timestamp Expired
            if (error.getResponseCode().equalsIgnoreCase("MESSAGE_EXPIRED")
                    || error.getResponseCode().equalsIgnoreCase("MESSAGE_REPLAY_DETECTED")
                    || error.getResponseCode().equalsIgnoreCase("NONCE_NOT_FOUND")) {
                // Expired, replayed and nonce-missing messages reset the shared RequestTimestamp
                // before the error is thrown.
                RequestTimestamp.getInstance().reset();
            }
            this.decodeResponseBody(error);
        }
    }

    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        // Never returns normally. INVALID_INPUT appends the field name, so description "Bad value"
        // with field "cvc" gives "Bad value-cvc"; every other code keeps its description.
        switch (error.getResponseCode()) {
            case "INVALID_INPUT":
                throw new CodedException(error.getResponseCode(), error.getResponseDescription() + "-" + error.getInputField());
            default:
                // for all other errors.
                throw new CodedException(error.getResponseCode(), error.getResponseDescription());
        }
    }

    /**
     * Returns RskExpiredRetryPolicy.
     *
     * @return overriding if other retry policy required.
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        // Returns a new policy object on each call; it retries only RSK_EXPIRED, which
        // handleNetworkException produces.
        return new RskExpiredRetryPolicy();
    }

    @Override
    public void notifyRetry() {
        // shared_secret is removed only for BANK.
        if (walletInfo.getIdentifier().equals("BANK")) {
            // The secret is removed before delegating to super.notifyRetry, and only when the
            // application identifier is exactly BANK.
            AppSessionStore.getInstance().remove("shared_secret");
        }

        super.notifyRetry();
    }

    /**
     * Responsible for interpreting error code.
     *
     * @param networkException
     * @throws CodedException
     */
    @Override
    protected void handleNetworkException(NetworkException networkException) throws CodedException {
        // The body is decoded with the platform default charset. Any body containing "Token
        // expired" is collapsed to exactly that text so the switch can match it.
        String errorMessage = new String(networkException.getBody());
        if (errorMessage.contains("Token expired")) {
            errorMessage = "Token expired";
        }

        // Empty bodies skip the switch; both empty and unmatched bodies fall through to the
        // superclass handling.
        if (!TextUtils.isEmpty(errorMessage)) {
            switch (errorMessage) {
                case "Token expired":
                    // Token expiry maps to INVALID_AUTH_CODE, which neither retry policy here
                    // retries.
                    CodedException codedException = new CodedException("INVALID_AUTH_CODE", "Invalid Auth token. New JWT token must be generated and provisioned by setAuthToken API.");
                    throw codedException;
                case "RSK_EXPIRED":
                    // Only a body that is exactly RSK_EXPIRED reaches this case, and the resulting
                    // code is the one RskExpiredRetryPolicy retries.
                    codedException = new CodedException("RSK_EXPIRED", networkException.getMessage());
                    throw codedException;
                default:
                    super.handleNetworkException(networkException);
                    break;
            }
        } else {
            super.handleNetworkException(networkException);
        }
    }

    public boolean requiresAuthToken() {
        // Defaults to true; a subclass that returns false makes prepare skip the timestamp fetch.
        return true;
    }

}
