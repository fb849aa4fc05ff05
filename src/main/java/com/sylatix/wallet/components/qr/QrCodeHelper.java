/*
 * Builds push-payment QR codes and starts QR scans. generate copies QrPaymentInfo fields into a
 * PushPaymentDocument and turns its MPQR string into a 500 by 500 black-and-white bitmap
 * through encodeBitmap, reporting failures as QrException with code INVALID_QR_INPUT. startScan
 * launches the scanner through QrIntegrator, and the calling activity reads the result under the
 * QrIntentConstants keys.
 */
package com.sylatix.wallet.components.qr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.sylatix.mpqr.pushpayment.constants.PushPaymentTags;
import com.sylatix.mpqr.pushpayment.exception.FormatException;
import com.sylatix.mpqr.pushpayment.model.AdditionalDataTemplate;
import com.sylatix.mpqr.pushpayment.model.PushPaymentDocument;
import com.sylatix.wallet.components.qr.dto.QrPaymentInfo;
import com.sylatix.wallet.core.common.util.CodecUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The class helps to generate QR code and read QR code.
 */
public class QrCodeHelper {
    /**
     * The method generates qr code based on parameters in {@link QrPaymentInfo}.
     *
     * @param qrPaymentInfo the {@link QrPaymentInfo}, which contains params to build qr code.
     * @return the qr code of type {@link Bitmap}.
     * @throws QrException if input {@link QrPaymentInfo} is invalid.
     */
    public static Bitmap generate(QrPaymentInfo qrPaymentInfo) throws QrException {

        // A null info returns null instead of throwing, so callers must check for both outcomes.
        if (null != qrPaymentInfo) {
            PushPaymentDocument pushPaymentDoc = new PushPaymentDocument();
            pushPaymentDoc.setPayloadFormatIndicator("01");
            pushPaymentDoc.setMastercardMerchantIdentifier(qrPaymentInfo.getPseudoPan());
            pushPaymentDoc.setTransactionCurrencyCode(qrPaymentInfo.getCurrency());
            pushPaymentDoc.setCountryCode(qrPaymentInfo.getCountryCode());
            pushPaymentDoc.setMerchantCity(qrPaymentInfo.getPayeeCity());
            pushPaymentDoc.setMerchantName(qrPaymentInfo.getPayeeName());
            pushPaymentDoc.setMerchantCategoryCode(qrPaymentInfo.getMerchantCategoryCode());

            //if transaction amount is not specified the point
            //of initiation method is set to 11.
            if ((null == qrPaymentInfo.getTransactionAmount()) || (qrPaymentInfo.getTransactionAmount() <= 0)) {
                pushPaymentDoc.setValue(PushPaymentTags.TAG_01_POINT_INITIATION_METHOD, 11);
            } else {
                // A positive amount such as 12.5 is formatted by CodecUtils.formatAmount and
                // stored in place of the tag; null, 0 or -5.0 all take the branch above.
                String transactionAmount = CodecUtils.formatAmount(qrPaymentInfo.getTransactionAmount());
                pushPaymentDoc.setTransactionAmount(transactionAmount);
            }

            // One template collects both IDs and is attached only when at least one of them is
            // non-empty; if both are empty, no template is added.
            AdditionalDataTemplate additionalDataTemplate = new AdditionalDataTemplate();
            if (!TextUtils.isEmpty(qrPaymentInfo.getTerminalId())) {
                additionalDataTemplate.setTerminalLabel(qrPaymentInfo.getTerminalId());
                pushPaymentDoc.setAdditionalData(additionalDataTemplate);
            }

            if (!TextUtils.isEmpty(qrPaymentInfo.getTransactionId())) {
                additionalDataTemplate.setReferenceLabel(qrPaymentInfo.getTransactionId());
                pushPaymentDoc.setAdditionalData(additionalDataTemplate);
            }
            try {
                // NullPointerException and FormatException from validate() or
                // generatePushPaymentString() become INVALID_QR_INPUT with a fixed message, while a
                // QrException from encodeBitmap passes through with its own message.
                pushPaymentDoc.validate();
                String content = pushPaymentDoc.generatePushPaymentString();
                Bitmap bitmap = encodeBitmap(content);
                return bitmap;
            } catch (NullPointerException | FormatException e) {
                throw new QrException("INVALID_QR_INPUT", "QR code generation failed.");
            }
        }

        return null;
    }

    /**
     * The method starts qr code scan.
     *
     * @param  qrScanConfig is of type {@link QrScanConfig},
     *                      which comprises user settings for the scan.
     * @param activity instance of the activity from which the method is executed
     */
    public static void startScan(QrScanConfig qrScanConfig, Activity activity) {
        // QrIntegrator sets QR_CODE in its constructor and ignores later format lists, so
        // the ONE_D_CODE_TYPES line below has no effect.
        IntentIntegrator integrator = new QrIntegrator(activity);
        integrator.setPrompt(qrScanConfig.getPromptMessage());
        integrator.setCaptureActivity(qrScanConfig.getCustomScanActivity());
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setCameraId(0);  // Use a specific camera of the device
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        // Launches the capture activity for a result; the outcome arrives in the given activity's
        // onActivityResult.
        integrator.initiateScan();
    }

    private static Bitmap encodeBitmap(String contents) throws QrException {

        try {
            Map<EncodeHintType, Object> hintsMap = new HashMap<EncodeHintType, Object>();
            // The CHARACTER_SET hint makes the writer encode the text as UTF-8.
            hintsMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            byte[] bytes = contents.getBytes("UTF-8");
            String qrData = new String(bytes);
            // Requests a 500 by 500 matrix; any writer error, such as text too long for a QR code,
            // is wrapped below.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(qrData, BarcodeFormat.QR_CODE, 500, 500, hintsMap);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row: with width 500, module (x=3, y=2) lands at index
                // 2*500+3 = 1003.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and all others opaque white.
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 500, 0, 0, width, height);
            return bitmap;

        } catch (Exception e) {
            // Any failure here, from the charset, the encoder or the bitmap, becomes
            // INVALID_QR_INPUT carrying the original message.
            throw new QrException("INVALID_QR_INPUT", e.getMessage());
        }
    }
}
