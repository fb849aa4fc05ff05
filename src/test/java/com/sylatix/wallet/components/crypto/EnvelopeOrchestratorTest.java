/*
 * Checks the JWE request envelopes built by EcdhEnvelopeOrchestrator and Pbes2EnvelopeOrchestrator
 * by opening them the way the server side would. It also checks that an ECDH reply addressed to a
 * request's ephemeral key opens at the client. ECDH envelopes are opened with SERVER_KEY through a
 * hand-written key handler, and PBES2 envelopes with the same secret through
 * Pbes2CekCryptoHandler. Header assertions read JWEContext after an extraction or decompose, so
 * they depend on the state that call left. The reply test must open the request first to obtain
 * its epk header.
 */
package com.sylatix.wallet.components.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylatix.jose.crypto.jca.JCABasedECDHAESWrap;
import com.sylatix.jose.jwe.JWEContext;
import com.sylatix.jose.jwe.JWEInput;
import com.sylatix.jose.jwe.JWEProducer;
import com.sylatix.jose.jwe.JWEProducerImpl;
import com.sylatix.jose.jwe.cek.CEKCryptoHandler;
import com.sylatix.jose.jwe.cek.CEKData;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.JCABasedECDHCEKCryptoHandler;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.impl.JCABasedAESHMacContentCryptoHandler;
import com.sylatix.jose.jwe.exception.ContentCryptoException;
import com.sylatix.jose.jwe.serializer.JWESerializerDeserializer;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;
import com.sylatix.jose.jwe.utils.JsonUtils;
import com.sylatix.jose.jwk.JWKECDHPublicKey;
import com.sylatix.jose.jwk.JWKServerPublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request envelopes as the orchestrators build them, opened as the wallet backend opens them, and
 * an ECDH reply as the backend builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeOrchestratorTest {

    /** The backend's EC P-256 key and its self-signed certificate (test data). */
    private static final String SERVER_KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgqKasqbj0ofofU17Q4DQdZJPbY6md+qHExQDVKpHfsAmhRANCAARGIv8Bu7TEdp1EHONrIeMLfzjYDW1zhAy/O1sOdKNCwxcDWd2DLz7MrgVd8S7hCuetv32fLC6vDJMyfz5TePaK";
    /**
     * serverJwk wraps this as the only x5c entry, and the envelope opens with SERVER_KEY only if
     * the orchestrator's key agreement used the key it carries.
     */
    private static final String SERVER_CERT = "MIIBkTCCATegAwIBAgIUa8nK3gUDf4pmafYRmlou2K/0eP4wCgYIKoZIzj0EAwIwHTEbMBkGA1UEAwwSd2FsbGV0IHRlc3Qgc2VydmVyMCAXDTI2MTIxNjIyNDgwOFoYDzIxMjYxMTIyMjI0ODA4WjAdMRswGQYDVQQDDBJ3YWxsZXQgdGVzdCBzZXJ2ZXIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARGIv8Bu7TEdp1EHONrIeMLfzjYDW1zhAy/O1sOdKNCwxcDWd2DLz7MrgVd8S7hCuetv32fLC6vDJMyfz5TePaKo1MwUTAdBgNVHQ4EFgQUy7/+oUpBsy1ZQ1pJW0u+cJBU1UYwHwYDVR0jBBgwFoAUy7/+oUpBsy1ZQ1pJW0u+cJBU1UYwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiARP2J6bhJtdhi6EfOKAgjqdIZjaUnYcW75PG7uK/WA5QIhAMxLy/RPUMkf1rAlAtuPd0w1qWzJ1Rrm1YcFOT2K/+U3";
    private static final byte[] BODY = "{\"transactionAmount\":\"12.50\",\"currencyCode\":\"USD\"}".getBytes(StandardCharsets.UTF_8);
    /** The PRIVATE mode key: RSK and device fingerprint. */
    private static final byte[] SECRET = "rsk-and-device-fingerprint".getBytes(StandardCharsets.UTF_8);
    /**
     * The plaintext the server-side reply carries back.
     */
    private static final byte[] REPLY = "{\"walletStatus\":\"ACTIVE\"}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void ecdhEnvelopeOpensWithTheServerKey() throws Exception {
        // The JWE_JSON serialization chosen here must match the one openAsServer deserializes.
        EcdhEnvelopeOrchestrator client = new EcdhEnvelopeOrchestrator(serverJwk(), ContentEncryptionAlgorithm.A256CBC_HS512,
                KeyEncryptionAlgorithm.ECDH_ES_A256KW, SerializationType.JWE_JSON);
        // The test certificate is under no CA of the trust store.
        client.setValidationEnabled(false);
        // A custom protected header; reading it back after the server-side open shows it travelled
        // inside the envelope.
        client.addProtectedHeaders(Collections.singletonMap("messageId", "m-1"));

        byte[] envelope = client.compose(BODY);

        // Opening also leaves the received protected headers in JWEContext, which the next two
        // lines read.
        assertArrayEquals(BODY, openAsServer(envelope));
        assertEquals("m-1", JWEContext.getReceivedProtectedHeader("messageId"));
        // The header value written for ECDH_ES_A256KW.
        assertEquals("ECDH-ES+A256KW", JWEContext.getReceivedProtectedHeader("alg"));
    }

    @Test
    public void ecdhReplyToTheRequestsKeyOpens() throws Exception {
        EcdhEnvelopeOrchestrator client = new EcdhEnvelopeOrchestrator(serverJwk(), ContentEncryptionAlgorithm.A256CBC_HS512,
                KeyEncryptionAlgorithm.ECDH_ES_A256KW, SerializationType.JWE_JSON);
        client.setValidationEnabled(false);
        // Opened only for its side effect: JWEContext now holds the request's headers, including
        // epk.
        openAsServer(client.compose(BODY));
        JCABasedECDHCEKCryptoHandler replyKey = new JCABasedECDHCEKCryptoHandler();
        // The reply key is agreed against the request's ephemeral public key, so decompose can
        // open it only with the private half kept from compose.
        replyKey.setHandshakePublicKey(epk(JWEContext.getReceivedProtectedHeader("epk")));
        JWEProducer server = new JWEProducerImpl(replyKey, new JCABasedAESHMacContentCryptoHandler());
        // Set before createJWEEnvelope so it goes into the reply's protected header, and checked
        // after decompose.
        JWEContext.setCustomProtectedHeader(Collections.singletonMap("serverTimestamp", "1700000000000"));
        JWEInput reply = new JWEInput();
        reply.setAlg(KeyEncryptionAlgorithm.ECDH_ES_A256KW);
        reply.setEnc(ContentEncryptionAlgorithm.A256CBC_HS512);
        reply.setData(REPLY);

        // The reply travels as JWE JSON text, turned into bytes as a network body would be.
        byte[] opened = client.decompose(JWESerializerDeserializer.serialize(server.createJWEEnvelope(reply), SerializationType.JWE_JSON)
                .getBytes(StandardCharsets.UTF_8));

        assertArrayEquals(REPLY, opened);
        assertEquals("1700000000000", JWEContext.getReceivedProtectedHeader("serverTimestamp"));
    }

    @Test
    public void pbes2EnvelopeOpensWithTheSharedSecret() {
        // PBES2 derives the key-wrapping key from SECRET itself, so the server side needs only the
        // same bytes.
        Pbes2EnvelopeOrchestrator client = new Pbes2EnvelopeOrchestrator(SECRET, ContentEncryptionAlgorithm.A256CBC_HS512,
                KeyEncryptionAlgorithm.PBES2_HS512_A256KW, SerializationType.JWE_JSON);

        byte[] envelope = client.compose(BODY);

        assertArrayEquals(BODY, openAsServer(SECRET, envelope));
        // The iteration count the orchestrator writes into the p2c header.
        assertEquals("16384", JWEContext.getReceivedProtectedHeader("p2c"));
    }

    @Test
    public void tamperedTagIsRefused() {
        Pbes2EnvelopeOrchestrator client = new Pbes2EnvelopeOrchestrator(SECRET, ContentEncryptionAlgorithm.A256CBC_HS512,
                KeyEncryptionAlgorithm.PBES2_HS512_A256KW, SerializationType.JWE_JSON);
        // Parses the composed envelope in order to flip one bit of its authentication tag.
        JsonObject json = JsonParser.parseString(new String(client.compose(BODY), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] tag = Base64EncodeDecoder.decodeBase64(json.get("tag").getAsString());
        // XOR with 1 flips the lowest bit of the first byte, e.g. 0x3A becomes 0x3B.
        tag[0] ^= 1;
        // Re-encoded as base64url, so only the tag value differs from the original envelope.
        json.addProperty("tag", Base64EncodeDecoder.encodeBase64URLSafeString(tag));

        // The HMAC over the content no longer matches the altered tag, so extraction fails.
        assertThrows(ContentCryptoException.class,
                () -> openAsServer(SECRET, json.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static JWKServerPublicKey serverJwk() {
        // Gson reads the JSON into a JWKServerPublicKey whose x5c holds the one test certificate.
        return new GsonParser<JWKServerPublicKey>().fromBytes(JWKServerPublicKey.class,
                ("{\"x5c\":[\"" + SERVER_CERT + "\"]}").getBytes(StandardCharsets.UTF_8));
    }

    private static ECPublicKey epk(String jwk) {
        // x and y are the base64-encoded coordinates of a P-256 point; each is read as a
        // BigInteger and the point is rebuilt on secp256r1.
        JWKECDHPublicKey epk = (JWKECDHPublicKey) JsonUtils.fromJson(jwk, JWKECDHPublicKey.class);
        return new JCABasedECDHAESWrap().deriveECPublicKey(new BigInteger(Base64EncodeDecoder.decodeBase64(epk.getX())),
                new BigInteger(Base64EncodeDecoder.decodeBase64(epk.getY())), "secp256r1");
    }

    /**
     * PRIVATE mode: the backend derives the KEK from the same secret with the project's PBES2 handler.
     */
    private static byte[] openAsServer(byte[] secret, byte[] envelope) {
        Pbes2CekCryptoHandler server = new Pbes2CekCryptoHandler();
        // The secret is handed over as an HMacSHA512 key spec, the form the handler takes as its
        // pin block.
        server.setPinBlock(new SecretKeySpec(secret, "HMacSHA512"));
        return new JWEProducerImpl(server, new JCABasedAESHMacContentCryptoHandler())
                .extractContent(JWESerializerDeserializer.deserialize(envelope, SerializationType.JWE_JSON));
    }

    /**
     * PUBLIC mode: Z is the ECDH secret of the server key and the "epk"; the CEK is AES/CBC under Z
     * with the "iv" header.
     */
    private static byte[] openAsServer(byte[] envelope) throws Exception {
        // SERVER_KEY is a base64-encoded PKCS#8 EC private key.
        ECPrivateKey serverKey = (ECPrivateKey) KeyFactory.getInstance("EC")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_KEY)));
        JCABasedECDHAESWrap spi = new JCABasedECDHAESWrap();
        // Only decryption is needed, so encrypt refuses any call.
        CEKCryptoHandler server = new CEKCryptoHandler() {
            @Override
            public CEKData encrypt(Object cek, KeyEncryptionAlgorithm keyAlg) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Object decrypt(byte[] encryptedKey, Map<String, String> headers) {
                // Both sides reach the same Z: the client from its ephemeral private key and the
                // server public key, the server from epk and its private key.
                SecretKey z = (SecretKey) spi.generateECDHSharedSecretKey(epk(headers.get("epk")), serverKey);
                // The unwrapped bytes become the AES key handed to the AES-HMAC content handler.
                return new SecretKeySpec(spi.decrypt(encryptedKey, z, Base64EncodeDecoder.decodeBase64(headers.get("iv")),
                        "AES/CBC/PKCS7Padding"), "AES");
            }
        };
        return new JWEProducerImpl(server, new JCABasedAESHMacContentCryptoHandler())
                .extractContent(JWESerializerDeserializer.deserialize(envelope, SerializationType.JWE_JSON));
    }
}
