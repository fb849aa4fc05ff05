/*
 * Returns fixed demo results without calling any service. The payment methods ignore their input
 * and build a PaymentInfo with a constant description, transaction id and timestamp. QR generation
 * decodes a bundled drawable, so only scanning uses the real QrCodeHelper. It implements the same
 * PaymentManager interface as DefaultPaymentManager, so either can be returned to callers.
 */
package com.sylatix.wallet.sdk.consumer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sylatix.wallet.R;
import com.sylatix.wallet.components.qr.QrCodeHelper;
import com.sylatix.wallet.components.qr.QrScanConfig;
import com.sylatix.wallet.sdk.consumer.managers.PaymentManager;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.PaymentData;
import com.sylatix.wallet.services.data.QrPaymentData;
import com.sylatix.wallet.services.data.WalletPaymentData;
import com.sylatix.wallet.services.info.PaymentInfo;

class SamplePaymentManager implements PaymentManager {
    /**
     * Kept only to reach app resources for the bundled QR image.
     */
    private Context context;

    public SamplePaymentManager(Context context) {
        this.context = context;
    }

    @Override
    public PaymentInfo payByMobileNumber(PaymentData paymentData) throws DigitalWalletException {
        //Demo response
        PaymentInfo credit = new PaymentInfo();
        credit.setDescription("Refund Transaction processed successfully");
        credit.setTransactionId("80345799920");
        credit.setTransactionTimeStamp("154898929");
        return credit;
    }

    @Override
    public PaymentInfo payByQr(QrPaymentData paymentData) throws DigitalWalletException {
        //Demo response
        PaymentInfo credit = new PaymentInfo();
        credit.setDescription("Refund Transaction processed successfully");
        credit.setTransactionId("80345799920");
        credit.setTransactionTimeStamp("154898929");
        return credit;
    }

    @Override
    public void scanQrCode(QrScanConfig config, Activity activity) {
        // The scan path is shared with the default manager, so scanning behaves the same here.
        QrCodeHelper.startScan(config, activity);

    }

    @Override
    public Bitmap generateQrCode(Double amount, String currencyCode) throws DigitalWalletException {
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.consumer_sample_qr);
    }

    @Override
    public PaymentInfo payByWalletId(WalletPaymentData data) throws DigitalWalletException {
        //Demo response
        PaymentInfo credit = new PaymentInfo();
        credit.setDescription("Education fees");
        credit.setTransactionId("80345799920");
        credit.setTransactionTimeStamp("154898929");
        return credit;
    }
}
