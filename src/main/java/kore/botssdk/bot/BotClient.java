/*
 * Sends chat messages to a bot over a shared socket connection and builds a signed client token.
 * Each instance keeps one mutable custom-data map and one bot-info object. The connect methods
 * rebuild the bot info from that map and hand it to the per-context SocketWrapper singleton. The
 * send methods put the socket's access token and, when stored, the signed-in user's details into
 * the map, then wrap the text in a payload with time zone and language, serialize it with Gson and
 * write it to the same socket. A connect call is expected before sending, though text-only
 * sendMessage can build bot info from SDKConfiguration.
 */
package kore.botssdk.bot;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import kore.botssdk.models.BotInfoModel;
import kore.botssdk.net.RestResponse;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.StringUtils;
import kore.botssdk.utils.Utils;
import kore.botssdk.websocket.SocketConnectionListener;
import kore.botssdk.websocket.SocketWrapper;

public class BotClient {

    /**
     * Keys under which session values are read from the preferences file; sendMessage and
     * sendFormData copy them into the custom data only when the AUTHORIZATION entry is non-empty.
     */
    public static final String XAUTH = "XAUTH";
    public static final String AUTHORIZATION = "AUTHORIZATION";
    public static final String USER_ID = "USER_ID";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String LOGIN_ID = "LOGIN_ID";
    public static final String CUSTOMER_CIF = "CUSTOMER_CIF";
    public static final String CUSTOMER_NAME = "CUSTOMER_NAME";
    private Context mContext;
    private SharedPreferences sharedPreferences;
    /**
     * One map reused by every send; a value put by an earlier call, such as the kmToken from
     * updateAuthToken, stays in it until overwritten.
     */
    private RestResponse.BotCustomData customData;
    /**
     * Set by the connect methods, by setBotInfoModel, or lazily by the text-only sendMessage; the
     * other send methods use whatever value it currently holds.
     */
    private BotInfoModel botInfoModel;

    public RestResponse.BotCustomData getCustomData() {
        return customData;
    }

    public void setCustomData(RestResponse.BotCustomData customData) {
        this.customData = customData;
    }

    public BotInfoModel getBotInfoModel() {
        return botInfoModel;
    }

    public void setBotInfoModel(BotInfoModel botInfoModel) {
        this.botInfoModel = botInfoModel;
    }

    /**
     * Hidden so that a client cannot exist without a context and preferences.
     */
    private BotClient() {
    }

    /**
     * Starts with an empty custom-data map and keeps the application context rather than the one
     * passed in, so the client does not hold on to an activity.
     */
    public BotClient(Context mContext) {
        customData = new RestResponse.BotCustomData();
        this.mContext = mContext.getApplicationContext();
        sharedPreferences = getSharedPreferences(mContext);
    }

    /**
     * Uses the caller's custom-data map, so later puts by this client change the caller's object
     * as well; the context is stored as given.
     */
    public BotClient(Context mContext, RestResponse.BotCustomData customData) {
        this.mContext = mContext;
        this.customData = customData;
        sharedPreferences = getSharedPreferences(mContext);
    }

    /**
     * Every connect variant replaces botInfoModel with one built from the current customData
     * before delegating to SocketWrapper, so custom data set after connecting is not in that model
     * unless it is the same map instance.
     */
    public void connectAsAnonymousUserForKora(String userAccessToken, String jwtToken, String botName, String botId, SocketConnectionListener socketConnectionListener, String url, String botUserId, String auth) {
        botInfoModel = new BotInfoModel(botName, botId, customData);
        SocketWrapper.getInstance(mContext).ConnectAnonymousForKora(userAccessToken, jwtToken, botInfoModel, socketConnectionListener, url, botUserId, auth);
    }

    public void connectAsAnonymousUser(String jwtToken, String botName, String botId, SocketConnectionListener socketConnectionListener, boolean isReconnect) {
        botInfoModel = new BotInfoModel(botName, botId, customData);
        SocketWrapper.getInstance(mContext).connectAnonymous(jwtToken, botInfoModel, socketConnectionListener, null, isReconnect);
    }

    public void connectAsAnonymousUser(String jwtToken, String xauthToken, String botName, String botId, SocketConnectionListener socketConnectionListener, boolean isReconnect, String loginId) {
        botInfoModel = new BotInfoModel(botName, botId, customData);
        SocketWrapper.getInstance(mContext).connectAnonymous(jwtToken, xauthToken, botId, botInfoModel, socketConnectionListener, null, isReconnect, loginId);
    }

    /**
     * Changes reconnection on the shared per-context SocketWrapper, so it affects every client
     * using that context, not only this one.
     */
    public void shouldAttemptToReconnect(boolean shouldAttemptToReconnect) {
        SocketWrapper.getInstance(mContext).shouldAttemptToReconnect(shouldAttemptToReconnect);
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Builds an HS256-signed token with clientId as issuer, data as subject and the isAnonymous
     * flag, signed with the bytes of key in the platform default charset. Issued-at and expiry are
     * JWT NumericDates (seconds since the epoch), from currentTimeMillis.
     */
    public String generateJWT(String data, String key, String clientId, boolean isAnonymous) {
        long startTime = System.currentTimeMillis() / 1000;
        // 60 * 60 * 24 seconds: expiry is one day after issue; a start of 1,000 gives 87,400.
        long endTime = startTime + (60 * 60 * 24);
        return Jwts.builder()
                .claim("iss", clientId)
                .claim("iat", startTime)
                .claim("exp", endTime)
                .claim("aud", "https://idproxy.example/authorize")
                .claim("sub", data)
                .claim("isAnonymous", isAnonymous)
                .signWith(SignatureAlgorithm.HS256, key.getBytes())
                .compact();
    }

    /**
     * Token and user id come from the socket wrapper, so they reflect whatever the last connection
     * on that singleton obtained.
     */
    public String getAccessToken() {
        return SocketWrapper.getInstance(mContext).getAccessToken();
    }

    public String getUserId() {
        return SocketWrapper.getInstance(mContext).getBotUserId();
    }

    public void disconnect() {
        SocketWrapper.getInstance(mContext).disConnect();
    }

    public boolean isConnected() {
        return SocketWrapper.getInstance(mContext).isConnected();
    }


    public void sendMessage(String payLoad) {
        // Null or empty text sends nothing and leaves customData untouched.
        if (payLoad == null || payLoad.isEmpty()) {
            return;
        }
        RestResponse.BotPayLoad botPayLoad = new RestResponse.BotPayLoad();
        RestResponse.BotMessage message = new RestResponse.BotMessage(payLoad);
        // The socket's current access token is written on every send, so a changed token is picked
        // up by the next message.
        customData.put("botToken", getAccessToken());
        customData.put("rtmType", "mobile");
        // User details are copied only when an AUTHORIZATION value is stored; otherwise values
        // from earlier sends remain in the map.
        if (sharedPreferences != null && !StringUtils.isNullOrEmpty(sharedPreferences.getString(AUTHORIZATION, ""))) {
            customData.put("accessToken", sharedPreferences.getString(AUTHORIZATION, ""));
            customData.put("xAuthToken", sharedPreferences.getString(XAUTH, ""));
            customData.put("userId", sharedPreferences.getString(USER_ID, ""));
            customData.put("userType", sharedPreferences.getString(USER_TYPE, ""));
            customData.put("customerCif", sharedPreferences.getString(CUSTOMER_CIF, ""));
            customData.put("customerName", sharedPreferences.getString(CUSTOMER_NAME, ""));
            customData.put("loginId", sharedPreferences.getString(LOGIN_ID, ""));
        }

        botPayLoad.setMessage(message);
        // Without bot info from a connect call, the bot name and id from SDKConfiguration are
        // used, and the result is kept for later sends.
        if (botInfoModel != null) {
            botPayLoad.setBotInfo(botInfoModel);
        } else {
            botInfoModel = new BotInfoModel(SDKConfiguration.Client.bot_name, SDKConfiguration.Client.bot_id, customData);
            botPayLoad.setBotInfo(botInfoModel);
        }

        // Meta carries the device time zone id, for example Europe/London, and the three-letter
        // ISO 639 language code, for example eng.
        botPayLoad.setMeta(new RestResponse.Meta(TimeZone.getDefault().getID(), Locale.getDefault().getISO3Language()));
        Gson gson = new Gson();
        // The socket receives this JSON string, not the raw text held in payLoad.
        String payload = gson.toJson(botPayLoad);

        SocketWrapper.getInstance(mContext).sendMessage(payload);
    }

    public void sendMessage(String payLoad, ArrayList<HashMap<String, String>> messageAttachmentArrayList) {
        // With no text, a message is sent only when attachments exist, using an empty string as
        // its text; with neither, nothing is sent.
        if (payLoad == null || payLoad.isEmpty()) {
            if (messageAttachmentArrayList != null && messageAttachmentArrayList.size() > 0) {
                RestResponse.BotPayLoad botPayLoad = new RestResponse.BotPayLoad();
                RestResponse.BotMessage message = new RestResponse.BotMessage("", messageAttachmentArrayList);
                customData.put("botToken", getAccessToken());
                // In this overload customData is set on the message itself, and the stored user
                // details are not copied into it.
                message.setCustomData(customData);
                botPayLoad.setMessage(message);
                // Unlike the text-only overload, botInfoModel is used as is, with no
                // SDKConfiguration fallback.
                botPayLoad.setBotInfo(botInfoModel);
                botPayLoad.setMeta(new RestResponse.Meta(TimeZone.getDefault().getID(), Locale.getDefault().getISO3Language()));
                Gson gson = new Gson();
                String payload = gson.toJson(botPayLoad);
                SocketWrapper.getInstance(mContext).sendMessage(payload);
            }
            return;
        }

        RestResponse.BotPayLoad botPayLoad = new RestResponse.BotPayLoad();
        RestResponse.BotMessage message = new RestResponse.BotMessage(payLoad);
        // The attachment constructor replaces the text-only message only when the list is
        // non-empty.
        if (messageAttachmentArrayList != null && messageAttachmentArrayList.size() > 0) {
            message = new RestResponse.BotMessage(payLoad, messageAttachmentArrayList);
        }
        customData.put("botToken", getAccessToken());
        message.setCustomData(customData);
        botPayLoad.setMessage(message);
        botPayLoad.setBotInfo(botInfoModel);
        botPayLoad.setMeta(new RestResponse.Meta(TimeZone.getDefault().getID(), Locale.getDefault().getISO3Language()));
        Gson gson = new Gson();
        String payload = gson.toJson(botPayLoad);
        SocketWrapper.getInstance(mContext).sendMessage(payload);
    }

    /**
     * Puts the token under kmToken in the shared map for later sends; nothing happens when
     * customData is null, which is possible only through the second constructor.
     */
    public void updateAuthToken(String authToken) {
        if (customData != null) {
            customData.put("kmToken", authToken);
        }
    }

    public void sendFormData(String formData, String fieldId) {
        if (formData == null || formData.isEmpty()) {
            return;
        }
        RestResponse.BotPayLoad botPayLoad = new RestResponse.BotPayLoad();
        RestResponse.BotMessage message;
        // A fieldId containing four asterisks selects the BotMessage constructor that also takes
        // fieldId; otherwise only formData is passed.
        if (!fieldId.contains("****")) {
            message = new RestResponse.BotMessage(formData);
        } else {
            message = new RestResponse.BotMessage(formData, fieldId);
        }
        customData.put("botToken", getAccessToken());
        if (sharedPreferences != null && !StringUtils.isNullOrEmpty(sharedPreferences.getString(AUTHORIZATION, ""))) {
            customData.put("accessToken", sharedPreferences.getString(AUTHORIZATION, ""));
            customData.put("xAuthToken", sharedPreferences.getString(XAUTH, ""));
            customData.put("userId", sharedPreferences.getString(USER_ID, ""));
            customData.put("userType", sharedPreferences.getString(USER_TYPE, ""));
            customData.put("customerCif", sharedPreferences.getString(CUSTOMER_CIF, ""));
            customData.put("customerName", sharedPreferences.getString(CUSTOMER_NAME, ""));
            customData.put("loginId", sharedPreferences.getString(LOGIN_ID, ""));
        }
        // formData is also parsed by Utils.jsonToMap and attached as the message params.
        message.setParams(Utils.jsonToMap(formData));
        botPayLoad.setMessage(message);
        botPayLoad.setBotInfo(botInfoModel);
        botPayLoad.setMeta(new RestResponse.Meta(TimeZone.getDefault().getID(), Locale.getDefault().getISO3Language()));
        Gson gson = new Gson();
        String payload = gson.toJson(botPayLoad);
        SocketWrapper.getInstance(mContext).sendMessage(payload);
    }


}
