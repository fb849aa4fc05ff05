/*
 * Builds the two maps of values sent with each service request. getHeaders gives plain HTTP
 * headers: tenant, content type, locale, a JWT and a fresh correlation ID. getParameters gives the
 * values marked as protected: wallet and app-instance identifiers, device data, a Base64 device
 * fingerprint, application data as JSON, a message ID and a timestamp. The application-info and
 * device-check helpers are static, so they are built by the first instance and shared by every
 * later one. AppSessionStore.init must run before the first constructor call and before either
 * getter, because the code uses AppSessionStore.getInstance() directly.
 */
package com.sylatix.wallet.services;

import com.google.gson.Gson;
import com.sylatix.wallet.components.api.RequestTimestamp;
import com.sylatix.wallet.components.crypto.AuthMode;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.identity.IdentityException;
import com.sylatix.wallet.core.domain.wallet.ParticipantType;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.services.application.ApplicationInfo;
import com.sylatix.wallet.services.application.RequestParamsSource;
import com.sylatix.wallet.services.appinfo.ApplicationInfoProvider;
import com.sylatix.wallet.services.device.DeviceInfoProvider;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class RequestHeaderProvider implements RequestParamsSource {

    private static final String logTag = "if";

    /**
     * Created lazily by the first constructor, then reused by all instances, whatever their
     * ProtectionMode.
     */
    private static ApplicationInfoProvider appInfo;
    private static DeviceSecurityFacade deviceChecks;

    private final ProtectionMode accountType;

    /**
     * The protection mode decides only whether getParameters adds authMode.
     */
    public RequestHeaderProvider(ProtectionMode accountType) {
        this.accountType = accountType;

        if (appInfo == null) {
            appInfo = new ApplicationInfoProvider(AppSessionStore.getInstance().getContext());
        }

        if(deviceChecks == null) {
            deviceChecks = new DeviceSecurityFacade(new DeviceInfoProvider(AppSessionStore.getInstance().getContext()));
        }
    }

    /**
     * Collects the common headers of a request.
     *
     * @return All the HTTP headers to add to the request
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        String host = ServiceEngine.getInstance().getServiceContext().get("service:tenant_id").toString();
        headers.put("tenantId", host);
        headers.put("content-type", "application/json");
        headers.put("locale", Locale.getDefault().toString());
        headers.put("Jose-Version", "1.0.0");
        // Each call makes a new UUID, so two requests never share a correlationId.
        headers.put("correlationId", String.valueOf(UUID.randomUUID()));
        // If no authToken has been stored in the session, the value is null, which HashMap
        // accepts.
        headers.put("jwttoken", AppSessionStore.getInstance().getString("authToken"));

        return headers;
    }

    /**
     * Collects the protected headers of a request.
     *
     * @return All the HTTP headers to add to the request
     */
    @Override
    public Map<String, String> getParameters() throws IdentityException, DeviceException {
        Map<String, String> params = new HashMap<>();
        // appInstanceId is not included in the request for sub-merchant users
        String userType = AppSessionStore.getInstance().getString("user_type");
        // A missing user_type gives a null userType here, and equalsIgnoreCase(null) is false, so
        // appInstanceId is still added. Only a value equal to SUBMERCHANT in any letter case, such
        // as "submerchant", leaves it out.
        if(!ParticipantType.SUBMERCHANT.name().equalsIgnoreCase(userType)) {
            try {
                params.put("appInstanceId", WalletManager2.getInstance().getWallet().getDeviceReferenceId());
            } catch (WalletException e) {
                Logger.error(logTag, "getProtectedHeaders()", e.getMessage(), e);
            }
        }
        try {
            params.put("walletId", WalletManager2.getInstance().getWallet().getWalletId());
        } catch (WalletException e) {
            Logger.error(logTag, "getProtectedHeaders()", e.getMessage(), e);
        }
        // Stored as the text "true" or "false".
        params.put("rootedDeviceInfo", Boolean.toString(deviceChecks.isRooted()));
        params.put("deviceFingerprint", CodecUtils.encodeBase64(getDeviceFingerprint()));
        params.put("applicationData", buildApplicationData());
        params.put("osData", deviceChecks.getOsInfo().toJson());
        params.put("deviceProfile", deviceChecks.getDeviceInfo().toJson());
        params.put("messageId", String.valueOf(UUID.randomUUID()));
        // Taken from the shared RequestTimestamp singleton and sent as decimal milliseconds text.
        params.put("serverTimestamp", Long.toString(RequestTimestamp.getInstance().getRequestedTimestamp()));
        params.put("userType", AppSessionStore.getInstance().getString("user_type"));

        // Other modes send no authMode key at all.
        if(accountType == ProtectionMode.PRIVATE) {
            params.put("authMode", AuthMode.RSK.getAuthMode());
        }
        return params;
    }

    /**
     * Puts the certificate into the session under device_fingerprint only when no value is there
     * yet. The bytes returned always come from a new getCertificate call, not from the stored
     * value.
     */
    private byte[] getDeviceFingerprint() throws DeviceException {
        if(AppSessionStore.getInstance().getValue("device_fingerprint") == null) {
            AppSessionStore.getInstance().put("device_fingerprint", deviceChecks.getCertificate());
        }
        return deviceChecks.getCertificate();
    }

    /**
     * Gathers the SDK name, app version, checksum and identifier into ApplicationInfo and
     * serializes it with Gson. An IdentityException from the provider stops getParameters.
     */
    private String buildApplicationData() throws IdentityException {
        final ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.setName(appInfo.getSdkName());
        applicationInfo.setVersion(appInfo.getAppVersion());
        applicationInfo.setChecksum(appInfo.getApplicationChecksum());
        applicationInfo.setApplicationType(appInfo.getIdentifier());
        return new Gson().toJson(applicationInfo);
    }
}
