/*
 * Takes a notification payload as a string map, Base64-decodes its "content" entry and passes the
 * decoded text to the payment token operation helper held by ConsumerWallet.
 */
package com.sylatix.wallet.sdk.consumer;

import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.notification.NotificationConsumer;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;

import java.util.Map;

/**
 * Handles notifications carrying encoded content
 */
public class EncodedContentHandler implements NotificationConsumer {

    @Override
    public void accept(Object object) throws DigitalWalletException {
        // Unchecked cast, so a payload that is not a Map fails here with ClassCastException.
        Map<String, String> data = (Map<String, String>) object;
        handleContent(data);
    }

    public void handleContent(Map<String, String> data) {
        byte[] base64input = CodecUtils.decodeBase64(data.get("content"));
        // new String(byte[]) decodes the bytes with the platform default charset.
        ConsumerWallet.getPaymentTokenOperationHelper().processContent(new String(base64input));
    }
}
