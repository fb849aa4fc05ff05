/*
 * Replaces the scanner library's default result step: the decoded text is parsed, mapped into a
 * QrPaymentInfo and handed back to the calling activity through its result intent. Success sends
 * RESULT_OK with PAYMENT_DATA; any failure sends RESULT_CANCELED with a QrException under
 * PARSE_ERROR. Either way the hosting activity is finished.
 */
package com.sylatix.wallet.components.qr;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sylatix.mpqr.pushpayment.exception.FormatException;
import com.sylatix.mpqr.pushpayment.model.AdditionalDataTemplate;
import com.sylatix.mpqr.pushpayment.model.PushPaymentDocument;
import com.sylatix.mpqr.pushpayment.tlv.PushPaymentParser;
import com.sylatix.wallet.components.qr.dto.QrPaymentInfo;

/**
 * Capture manager that parses the scanned QR code into payment data.
 */
public class QrCaptureManager extends CaptureManager {
    private Activity activity;

    QrCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.activity = activity;
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {

        // Parse the PushPayment
        String qrCodeString = rawResult.getText();
        Intent resultIntent;
        try {
            // Any exception from parseVerified, the validate() call or buildPaymentInfo, checked or
            // not, falls to the catch below.
            PushPaymentDocument pushPaymentDocument = PushPaymentParser.parseVerified(qrCodeString);
            pushPaymentDocument.validate();
            // Starts from the library's standard scan-result intent with no saved barcode image
            // path, then adds the mapped payment data.
            resultIntent = resultIntent(rawResult, null);
            resultIntent.putExtra(QrIntentConstants.PAYMENT_DATA, buildPaymentInfo(pushPaymentDocument, qrCodeString));
            activity.setResult(Activity.RESULT_OK, resultIntent);
        } catch (Exception exception) {
            // The failure intent is built bare, so it carries only the error and none of the raw
            // scan text.
            resultIntent = new Intent(Intents.Scan.ACTION);
            resultIntent.putExtra(QrIntentConstants.PARSE_ERROR, new QrException("QR_SCANNING_FAILED", exception.getMessage()));
            activity.setResult(Activity.RESULT_CANCELED, resultIntent);
        }
        // Runs after both branches, closing the scanner so the stored result reaches the caller.
        activity.finish();


    }

    /**
     * Maps the parsed push payment data into QrPaymentInfo
     */
    private QrPaymentInfo buildPaymentInfo(PushPaymentDocument pushPaymentDocument, String qrCodeString) throws QrException {
        if (null != pushPaymentDocument) {
            try {
                pushPaymentDocument.validate();
                QrPaymentInfo qrPaymentInfo = new QrPaymentInfo();
                qrPaymentInfo.setCountryCode(pushPaymentDocument.getCountryCode());
                String transactionAmount = pushPaymentDocument.getTransactionAmount();
                // A missing amount becomes 0.0, and "12.50" becomes 12.5. A non-numeric string
                // throws NumberFormatException, which the FormatException catch here does not
                // take, so it ends in returnResult's catch as RESULT_CANCELED.
                qrPaymentInfo.setTransactionAmount((transactionAmount == null) ? 0.0 : Double.valueOf(transactionAmount));
                qrPaymentInfo.setCurrency(pushPaymentDocument.getTransactionCurrencyCode());
                qrPaymentInfo.setPseudoPan(pushPaymentDocument.getMastercardMerchantIdentifier());
                qrPaymentInfo.setMerchantCategoryCode(pushPaymentDocument.getMerchantCategoryCode());
                qrPaymentInfo.setPayeeCity(pushPaymentDocument.getMerchantCity());
                qrPaymentInfo.setPayeeName(pushPaymentDocument.getMerchantName());

                // Terminal and transaction IDs are copied only when this template is present;
                // otherwise they stay unset.
                AdditionalDataTemplate additionalDataTemplate = pushPaymentDocument.getAdditionalData();
                if (!(null == additionalDataTemplate)) {
                    qrPaymentInfo.setTerminalId(additionalDataTemplate.getTerminalLabel());
                    qrPaymentInfo.setTransactionId(additionalDataTemplate.getReferenceLabel());
                }

                qrPaymentInfo.setQrCodeString(qrCodeString);
                return qrPaymentInfo;
            } catch (FormatException e) {
                // Keeps the parser's message but does not attach the original exception as the
                // cause.
                throw new QrException("QR_SCANNING_FAILED", e.getMessage());
            }
        }
        return null;
    }
}
