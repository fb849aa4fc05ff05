/*
 * Wraps a content key with the CEK handler and encrypts the data with the content handler.
 * createJWEEnvelope gets a CEK, builds and encodes the header, encrypts, then fills a new
 * envelope. extractContent reverses this: parse the header, unwrap the CEK, decrypt, then publish
 * the header. The cached CEK is instance state shared by every caller of the instance, while
 * JWEContext headers are per thread.
 */
package com.sylatix.jose.jwe;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sylatix.jose.jwe.cek.CEKCryptoHandler;
import com.sylatix.jose.jwe.cek.CEKData;
import com.sylatix.jose.jwe.content.ContentCryptoData;
import com.sylatix.jose.jwe.content.ContentCryptoHandler;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.EncryptedData;
import com.sylatix.jose.jwe.envelope.JWEEnvelope;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;
import com.sylatix.jose.jwe.utils.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link JWEProducer} on a CEK handler and a content handler. The protected header holds the
 * custom headers set in {@link JWEContext}, "alg", "enc" and the CEK handler's parameters, all as
 * strings; its encoded form is authenticated with the content. Opening an envelope hands its
 * protected header to the CEK handler and, once the content is decrypted, to {@link JWEContext}.
 */
public class JWEProducerImpl implements JWEProducer {

    private final CEKCryptoHandler cekCryptoHandler;
    private final ContentCryptoHandler contentCryptoHandler;
    private boolean cacheAware;
    /**
     * Set by the first createJWEEnvelope while cacheAware is on; setCacheAware(false) alone leaves
     * it, and the next create clears it.
     */
    private CEKData cachedCekData;

    public JWEProducerImpl(CEKCryptoHandler cekCryptoHandler, ContentCryptoHandler contentCryptoHandler) {
        this.cekCryptoHandler = cekCryptoHandler;
        this.contentCryptoHandler = contentCryptoHandler;
    }

    @Override
    public void setCacheAware(boolean cacheAware) {
        this.cacheAware = cacheAware;
    }

    @Override
    public JWEEnvelope createJWEEnvelope(JWEInput input) {
        // With caching on, a cached CEK is reused whatever alg and enc the new input names, and
        // its params and encrypted key go into every envelope.
        CEKData cekData = cacheAware ? cachedCekData : null;
        if (cekData == null) {
            cekData = cekCryptoHandler.encrypt(contentCryptoHandler.generateCEK(input.getEnc()), input.getAlg());
            cachedCekData = cacheAware ? cekData : null;
        }

        // take clears the thread's custom headers, so they reach one envelope only; alg, enc and
        // the CEK params are put later and replace custom entries of the same name.
        Map<String, String> header = new LinkedHashMap<>(JWEContext.takeCustomProtectedHeader());
        header.put("alg", input.getAlg().getAlgorithm());
        header.put("enc", input.getEnc().getAlgorithm());
        if (cekData.getParams() != null) {
            header.putAll(cekData.getParams().getMap());
        }
        String encodedHeader = Base64EncodeDecoder.encodeBase64URLSafeString(JsonUtils.toJson(header).getBytes(StandardCharsets.UTF_8));

        EncryptedData encrypted = contentCryptoHandler.encrypt(input.getData(),
                new ContentCryptoData(cekData, encodedHeader, input.getAad()), input.getEnc());

        JWEEnvelope envelope = new JWEEnvelope();
        envelope.setEncodedProtectedHeader(encodedHeader);
        // It is left out of encryption, so these entries are not authenticated; with none set the
        // envelope gets an empty map.
        envelope.setUnprotectedHeader(JWEContext.takeCustomUnprotectedHeader());
        envelope.setEncryptedKey(cekData.getEncryptedKey());
        envelope.setIv(encrypted.getIv());
        envelope.setCipherText(encrypted.getCipherText());
        envelope.setTag(encrypted.getTag());
        envelope.setAad(input.getAad());
        return envelope;
    }

    @Override
    public byte[] extractContent(JWEEnvelope envelope) {
        Map<String, String> header = parseHeader(envelope.getEncodedProtectedHeader());
        // The CEK handler reads its own parameters from the parsed header.
        Object cek = cekCryptoHandler.decrypt(envelope.getEncryptedKey(), header);
        // enc comes from the received header rather than from any caller setting.
        byte[] content = contentCryptoHandler.decrypt(
                new EncryptedData(envelope.getCipherText(), envelope.getTag(), envelope.getIv()),
                new ContentCryptoData(new CEKData(cek, envelope.getEncryptedKey(), null), envelope.getEncodedProtectedHeader(), envelope.getAad()),
                ContentEncryptionAlgorithm.getContentEncryptionAlgorithmFor(header.get("enc")));
        // Set only once decryption returns, so a failure leaves the thread's previous received
        // header in place.
        JWEContext.setReceivedProtectedHeader(header);
        return content;
    }

    /**
     * Header values as strings; a value that is a JSON object or array is kept as its JSON text.
     */
    private static Map<String, String> parseHeader(String encodedHeader) {
        Map<String, String> header = new LinkedHashMap<>();
        try {
            String json = new String(Base64EncodeDecoder.decodeBase64(encodedHeader), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (!value.isJsonNull()) {
                    // Null values are dropped, primitives become their text (2048 becomes "2048")
                    // and objects or arrays keep their JSON text.
                    header.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } catch (RuntimeException e) {
            // Malformed JSON, or a top-level value that is not an object, makes Gson throw a
            // RuntimeException, reported here as JWEException.
            throw new JWEException("Invalid protected header.", e);
        }
        return header;
    }
}
