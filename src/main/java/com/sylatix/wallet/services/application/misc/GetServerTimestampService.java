/*
 * Fetches the server time and stores it in the RequestTimestamp singleton; the call itself returns
 * null. It uses PUBLIC_DEFAULT protection and reports that no auth token is needed. Any business
 * error becomes one fixed error code that carries the server's description.
 */
package com.sylatix.wallet.services.application.misc;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.api.RequestTimestamp;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.ErrorResponse.ErrorDetail;
import com.sylatix.wallet.services.error.CodedException;

public class GetServerTimestampService extends BaseApiService {

    public GetServerTimestampService() {

        super("GetServerTimestamp");
    }

    @Override
    public ProtectionMode getSecurityLevel() {

        return ProtectionMode.PUBLIC_DEFAULT;
    }

    @Override
    public boolean requiresAuthToken() {

        return false;
    }

    @Override
    protected Class getResponseType() {

        return GetServerTimestampResponse.class;
    }

    @Override
    protected Object getRequestBody() {

        return new ApplicationMarker();
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/servertimestamp";
    }

    @Override
    protected Object protectPayload(Object o) throws CodedException {

        GetServerTimestampResponse response = (GetServerTimestampResponse) o;
        String timestamp = response.getTimeStamp();
        // TextUtils.isEmpty treats null and the empty string alike, so a missing timeStamp field
        // fails here with a coded error.
        if (TextUtils.isEmpty(timestamp)) {
            throw new CodedException("GET_SERVER_TIMESTAMP_SERVICE_ERROR", "Timestamp is empty");
        }

        // The text must be a whole number within long range; anything else throws
        // NumberFormatException, which is not converted to a CodedException.
        RequestTimestamp.getInstance().setServerTimestamp(Long.parseLong(timestamp));
        // The only output is the stored timestamp; callers get null.
        return null;
    }

    @Override
    protected void decodeResponseBody(ErrorDetail error) throws CodedException {

        // Every server error code is replaced by GET_SERVER_TIMESTAMP_SERVICE_ERROR, and only the
        // server's description is kept.
        throw new CodedException("GET_SERVER_TIMESTAMP_SERVICE_ERROR", error.getResponseDescription());
    }


    public static class GetServerTimestampResponse extends ErrorResponse {

        @SerializedName("timeStamp")
        private String timeStamp;

        public String getTimeStamp() {
            return timeStamp;
        }
    }
}
