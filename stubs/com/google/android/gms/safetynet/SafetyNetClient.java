/*
 * Stand-in for SafetyNet's client. attest returns a compact JWS (HS256, keyed with the API key) whose payload holds
 * what the attestation vouches for: the nonce (Base64), the time and the calling app's package name. It carries no
 * integrity verdict: no code here can judge the device, so the verdict is the server's, which checks the payload
 * (the wallet backend stand-in at safetynet/payload/verify).
 */
package com.google.android.gms.safetynet;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SafetyNetClient {

    private static final int URL_SAFE = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final Context context;

    SafetyNetClient(Context context) {
        this.context = context;
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        JsonObject payload = new JsonObject();
        payload.addProperty("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP));
        payload.addProperty("timestampMs", System.currentTimeMillis());
        payload.addProperty("apkPackageName", context.getPackageName());
        String signingInput = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + encode(payload.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(apiKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal(signingInput.getBytes(StandardCharsets.US_ASCII));
            return Tasks.forResult(new SafetyNetApi.AttestationResponse(signingInput + "." + Base64.encodeToString(signature, URL_SAFE)));
        } catch (GeneralSecurityException e) {
            return Tasks.forException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), URL_SAFE);
    }
}
