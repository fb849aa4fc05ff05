/*
 * Scan launcher locked to QR codes that uses QrScanActivity as its default capture screen.
 */
package com.sylatix.wallet.components.qr;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Collection;

public class QrIntegrator extends IntentIntegrator {

    QrIntegrator(Activity activity) {
        super(activity);
        super.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
    }

    @Override
    protected Class<?> getDefaultCaptureActivity() {
        return QrScanActivity.class;
    }

    @Override
    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> desiredBarcodeFormats) {
        // Ignores any Collection passed here and returns this for chaining; the constructor calls
        // super's version directly, so its QR-only list is the one kept.
        return this;
    }

}
