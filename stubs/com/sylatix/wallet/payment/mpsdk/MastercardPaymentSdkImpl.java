/*
 * Stand-in for the payment network's mobile payment SDK (not served), which ConsumerWallet loads by
 * reflection. It keeps, in memory, what the SDK keeps on a phone: the MDES registration (the random
 * generating key sent RSA-wrapped under the MDES certificate's key, and the mobile keys MDES returns
 * AES-wrapped under it), and the cards that MDES pushes to the app, each with its status and its
 * single-use transaction credentials. Push content (Base64-decoded by the wallet) is JSON:
 * {"mobileKeysetId", "tokenUniqueReference", "action": PROVISION | DELETE}; it must name this
 * device's key set. A provisioned card is active and gets credentials at once.
 * Contactless: SELECT of the payment directory or the card's AID is answered with its FCI for the
 * wallet's default card; the first transaction command of a tap asks the wallet for consent, and
 * GENERATE AC spends one credential on an application cryptogram (HMAC over the terminal's data).
 */
package com.sylatix.wallet.payment.mpsdk;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylatix.wallet.core.exception.KeyRollOverException;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.PaymentSdkConfigurations;
import com.sylatix.wallet.payment.PaymentSdkTransactionListener;
import com.sylatix.wallet.payment.PaymentTokenOperationListener;
import com.sylatix.wallet.payment.PublicKeyCertMetaData;
import com.sylatix.wallet.payment.WalletDataProvider;
import com.sylatix.wallet.payment.cdcvm.TransactionConsentListener;
import com.sylatix.wallet.payment.cdcvm.WalletCdCvmListener;
import com.sylatix.wallet.payment.managers.ActivationManager;
import com.sylatix.wallet.payment.managers.CardManager;
import com.sylatix.wallet.payment.managers.CertificateManager;
import com.sylatix.wallet.payment.models.MdesActivationData;
import com.sylatix.wallet.payment.models.RegistrationRequestParams;
import com.sylatix.wallet.services.info.TerminalTransactionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MastercardPaymentSdkImpl implements MastercardPaymentSdk, ActivationManager, CardManager, CertificateManager {

    static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    static final byte[] AID = hex("A0000000041010");
    private static final byte[] SW_OK = {(byte) 0x90, 0x00};
    private static final byte[] SW_NOT_FOUND = {0x6A, (byte) 0x82};
    private static final byte[] SW_CONDITIONS = {0x69, (byte) 0x85};
    private static final byte[] SW_INS = {0x6D, 0x00};
    /** CDOL1: amount authorised (6), transaction currency (2), unpredictable number (4). */
    private static final byte[] CDOL1 = hex("9F02065F2A029F3704");

    private final Application application;
    private final PaymentSdkConfigurations configurations;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Card> cards = new LinkedHashMap<>();

    private PaymentSdkTransactionListener transactionListener;
    private PaymentTokenOperationListener tokenOperationListener;
    private TransactionConsentListener consentListener;
    private WalletCdCvmListener cdCvmListener;
    private WalletDataProvider walletDataProvider;
    private boolean initialized;

    private byte[] randomGeneratingKey;
    private String mobileKeysetId;
    private byte[][] mobileKeys;
    private String remoteManagementUrl;

    /** The card selected in the current tap and whether the wallet consented to its transaction. */
    private Card sessionCard;
    private Boolean sessionConsent;

    private static class Card {
        final String tokenUniqueReference;
        boolean active;
        int atc;
        final Deque<byte[]> credentials = new ArrayDeque<>();

        Card(String tokenUniqueReference) {
            this.tokenUniqueReference = tokenUniqueReference;
        }
    }

    public MastercardPaymentSdkImpl(Application application, PaymentSdkConfigurations configurations) {
        this.application = application;
        this.configurations = configurations;
    }

    @Override
    public void initialize() throws PaymentSdkException {
        if (!configurations.isContactlessSupported() || configurations.getCredentialsReplenishmentThreshold() < 1) {
            throw new PaymentSdkException("INVALID_CONFIGURATION", "Contactless payments with transaction credentials are required");
        }
        initialized = true;
    }

    @Override
    public void setPaymentSdkTransactionListener(PaymentSdkTransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    @Override
    public void setPaymentTokenOperationListener(PaymentTokenOperationListener listener) {
        this.tokenOperationListener = listener;
    }

    @Override
    public void setTransactionConsentListener(TransactionConsentListener transactionConsentListener) {
        this.consentListener = transactionConsentListener;
    }

    @Override
    public void setWalletDataProvider(WalletDataProvider walletDataProvider) {
        this.walletDataProvider = walletDataProvider;
    }

    @Override
    public void setWalletCdCvmListener(WalletCdCvmListener walletCdCvmListener) {
        this.cdCvmListener = walletCdCvmListener;
    }

    @Override
    public ActivationManager getActivationManager() {
        return this;
    }

    @Override
    public CardManager getCardManager() {
        return this;
    }

    @Override
    public CertificateManager getCertificateManager() {
        return this;
    }

    @Override
    public synchronized void reset() {
        cards.clear();
        randomGeneratingKey = null;
        mobileKeysetId = null;
        mobileKeys = null;
        remoteManagementUrl = null;
        sessionCard = null;
        sessionConsent = null;
    }

    // ---- MDES registration

    /** A fresh random generating key, wrapped under the MDES public key (X.509 SubjectPublicKeyInfo). */
    @Override
    public synchronized RegistrationRequestParams getRegistrationRequest(byte[] mdesPublicKey) throws GeneralSecurityException {
        byte[] rgk = new byte[16];
        random.nextBytes(rgk);
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(mdesPublicKey)));
        randomGeneratingKey = rgk;
        return new RegistrationRequestParams(toHex(rsa.doFinal(rgk)), null);
    }

    /** The three mobile keys come AES-wrapped (ECB, hex) under the random generating key. */
    @Override
    public synchronized void activateWallet(MdesActivationData data) throws GeneralSecurityException {
        if (randomGeneratingKey == null || data.getMobileKeySetId() == null) {
            throw new GeneralSecurityException("No registration request to activate");
        }
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(randomGeneratingKey, "AES"));
        mobileKeys = new byte[][]{aes.doFinal(hex(data.getEncryptedTransportKey())), aes.doFinal(hex(data.getEncryptedMacKey())),
                aes.doFinal(hex(data.getEncryptedDataEncryptionKey()))};
        mobileKeysetId = data.getMobileKeySetId();
        remoteManagementUrl = data.getRemoteManagementUrl();
    }

    @Override
    public synchronized boolean isMdesRegistered() {
        return mobileKeysetId != null;
    }

    @Override
    public byte[] getCertificate(Application application, String certificateName) {
        try (InputStream in = application.getAssets().open(certificateName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public PublicKeyCertMetaData retrieveMetaDataFromCertificate(byte[] certificate) throws CertificateException {
        if (certificate == null) {
            throw new CertificateException("No certificate");
        }
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate));
        final byte[] publicKey = x509.getPublicKey().getEncoded();
        final String fingerprint;
        try {
            fingerprint = toHex(MessageDigest.getInstance("SHA-256").digest(x509.getEncoded()));
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        return new PublicKeyCertMetaData() {
            @Override
            public byte[] getPublicKeyByte() {
                return publicKey;
            }

            @Override
            public String getCertificateFingerPrint() {
                return fingerprint;
            }
        };
    }

    // ---- remote management pushes

    @Override
    public void processNotificationData(String data) {
        JsonObject content = JsonParser.parseString(data).getAsJsonObject();
        String tur = content.has("tokenUniqueReference") ? content.get("tokenUniqueReference").getAsString() : null;
        String action = content.has("action") ? content.get("action").getAsString() : "";
        String keysetId = content.has("mobileKeysetId") ? content.get("mobileKeysetId").getAsString() : null;
        synchronized (this) {
            if (!initialized || mobileKeysetId == null || !mobileKeysetId.equals(keysetId) || tur == null) {
                if ("PROVISION".equals(action)) {
                    tokenOperationListener.onProvisionFailed(tur, "INVALID_MOBILE_KEYSET");
                }
                return;
            }
        }
        if ("PROVISION".equals(action)) {
            synchronized (this) {
                Card card = new Card(tur);
                card.active = true;
                cards.put(tur, card);
            }
            tokenOperationListener.onProvisionSuccess(tur);
            try {
                replenishCard(tur);
            } catch (PaymentSdkException e) {
                tokenOperationListener.onReplenishFailed(tur, e.getCode(), e.getMessage());
            }
        } else if ("DELETE".equals(action)) {
            synchronized (this) {
                cards.remove(tur);
            }
            tokenOperationListener.onDeleteSuccess(tur);
        }
    }

    // ---- cards

    private Card card(String tur) throws PaymentSdkException {
        Card card = cards.get(tur);
        if (card == null) {
            throw new PaymentSdkException("CARD_NOT_FOUND", "No card for " + tur);
        }
        return card;
    }

    @Override
    public synchronized void deleteCard(String cardReferenceId) throws PaymentSdkException {
        card(cardReferenceId);
        cards.remove(cardReferenceId);
    }

    @Override
    public synchronized void activateCard(String cardReferenceId) throws PaymentSdkException {
        card(cardReferenceId).active = true;
    }

    @Override
    public synchronized void suspendCard(String cardReferenceId) throws PaymentSdkException {
        card(cardReferenceId).active = false;
    }

    @Override
    public void replenishAllCards() throws PaymentSdkException {
        for (String tur : cards.keySet().toArray(new String[0])) {
            replenishCard(tur);
        }
    }

    /** Tops an active card up to the configured threshold of fresh single-use keys. */
    @Override
    public void replenishCard(String cardReferenceId) throws PaymentSdkException {
        synchronized (this) {
            Card card = card(cardReferenceId);
            if (!card.active) {
                throw new PaymentSdkException("CARD_NOT_ACTIVE", "Card is suspended");
            }
            // Credentials are made here at once from local random bytes, and the remote management
            // URL kept at activation is never contacted; a real MDES client receives its
            // single-use keys from MDES over remote management instead.
            while (card.credentials.size() < configurations.getCredentialsReplenishmentThreshold()) {
                byte[] key = new byte[16];
                random.nextBytes(key);
                card.credentials.add(key);
            }
        }
        tokenOperationListener.onReplenishSuccess(cardReferenceId);
    }

    @Override
    public synchronized boolean isSukAvailableForCard(String cardReferenceId) throws KeyRollOverException {
        Card card = cards.get(cardReferenceId);
        if (card == null) {
            throw new KeyRollOverException("No card for " + cardReferenceId);
        }
        return !card.credentials.isEmpty();
    }

    @Override
    public synchronized int getRemainingTransactionCredentialsForCard(String cardReferenceId) {
        Card card = cards.get(cardReferenceId);
        return card == null ? -1 : card.credentials.size();
    }

    @Override
    public synchronized void stopContactlessTransactionForCard(String cardReferenceId) {
        if (sessionCard != null && sessionCard.tokenUniqueReference.equals(cardReferenceId)) {
            sessionCard = null;
            sessionConsent = null;
        }
    }

    @Override
    public synchronized void deleteAllSuk() {
        for (Card card : cards.values()) {
            card.credentials.clear();
        }
    }

    @Override
    public synchronized boolean deleteSukForCard(String cardReferenceId) throws PaymentSdkException {
        Card card = card(cardReferenceId);
        boolean had = !card.credentials.isEmpty();
        card.credentials.clear();
        return had;
    }

    // ---- contactless

    @Override
    public byte[] processApdu(byte[] command) {
        if (command == null || command.length < 4) {
            return new byte[]{0x67, 0x00};
        }
        int ins = command[1] & 0xFF;
        byte[] data = command.length > 5 ? Arrays.copyOfRange(command, 5, 5 + (command[4] & 0xFF)) : new byte[0];
        if (ins == 0xA4) {
            return select(data);
        }
        Card card;
        synchronized (this) {
            card = sessionCard;
        }
        if (card == null) {
            return SW_CONDITIONS;
        }
        if (sessionConsent == null) {
            transactionListener.onTransactionStarted();
            sessionConsent = consentListener.hasConsented();
            if (!sessionConsent) {
                // The wallet ends the tap on an error (stopContactlessTransactionForCard).
                transactionListener.onTransactionError(new PaymentSdkException("TRANSACTION_CONSENT_NOT_GIVEN", "The wallet did not consent to the transaction"));
                return SW_CONDITIONS;
            }
        }
        if (!sessionConsent) {
            return SW_CONDITIONS;
        }
        switch (ins) {
            case 0xA8: // GET PROCESSING OPTIONS: AIP, AFL (SFI 1, record 1)
                return concat(tlv("77", concat(tlv("82", hex("1980")), tlv("94", hex("08010100")))), SW_OK);
            case 0xB2: // READ RECORD: the token's reference and the data the terminal must send
                return concat(tlv("70", concat(tlv("9F6E", card.tokenUniqueReference.getBytes(StandardCharsets.US_ASCII)), tlv("8C", CDOL1))), SW_OK);
            case 0xAE: // GENERATE AC over the CDOL1 data
                return generateAc(card, data);
            default:
                return SW_INS;
        }
    }

    private byte[] select(byte[] name) {
        String tur = walletDataProvider.getDefaultPaymentToken();
        Card card;
        synchronized (this) {
            card = tur == null ? null : cards.get(tur);
            if (card == null || !card.active || card.credentials.isEmpty()) {
                sessionCard = null;
                return SW_NOT_FOUND;
            }
        }
        if (Arrays.equals(name, PPSE)) {
            byte[] entry = tlv("61", concat(tlv("4F", AID), tlv("87", new byte[]{1})));
            return concat(tlv("6F", concat(tlv("84", PPSE), tlv("A5", tlv("BF0C", entry)))), SW_OK);
        }
        if (Arrays.equals(name, AID)) {
            synchronized (this) {
                sessionCard = card;
                sessionConsent = null;
            }
            return concat(tlv("6F", concat(tlv("84", AID), tlv("A5", tlv("50", "MASTERCARD".getBytes(StandardCharsets.US_ASCII))))), SW_OK);
        }
        return SW_NOT_FOUND;
    }

    private byte[] generateAc(Card card, byte[] cdolData) {
        byte[] key;
        int atc;
        synchronized (this) {
            key = card.credentials.poll();
            atc = ++card.atc;
        }
        if (key == null || cdolData.length < 12) {
            transactionListener.onTransactionError(new PaymentSdkException("TRANSACTION_CREDENTIALS_NOT_AVAILABLE", "No transaction credential"));
            return SW_CONDITIONS;
        }
        byte[] atcBytes = {(byte) (atc >> 8), (byte) atc};
        byte[] cryptogram;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            mac.update(cdolData, 0, 12);
            cryptogram = Arrays.copyOf(mac.doFinal(atcBytes), 8);
        } catch (GeneralSecurityException e) {
            transactionListener.onTransactionError(new PaymentSdkException("TECHNICAL_ERROR", e.getMessage()));
            return SW_CONDITIONS;
        }
        TerminalTransactionInfo info = new TerminalTransactionInfo();
        info.setPaymentTokenId(card.tokenUniqueReference);
        info.setTransactionIdentifier(toHex(cryptogram));
        info.setAmount(Long.parseLong(toHex(Arrays.copyOfRange(cdolData, 0, 6))) / 100.0);
        info.setCurrencyCode(toHex(Arrays.copyOfRange(cdolData, 6, 8)).substring(1));
        info.setTransactionType("PURCHASE");
        transactionListener.onTransactionCompleted(info);
        return concat(tlv("77", concat(tlv("9F27", new byte[]{(byte) 0x80}), tlv("9F36", atcBytes), tlv("9F26", cryptogram))), SW_OK);
    }

    @Override
    public synchronized void processOnDeactivated() {
        sessionCard = null;
        sessionConsent = null;
    }

    // ---- bytes

    private static byte[] tlv(String tag, byte[] value) {
        return concat(hex(tag), new byte[]{(byte) value.length}, value);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String toHex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }
}
