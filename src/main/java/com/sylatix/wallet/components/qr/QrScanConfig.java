/*
 * Settings for one scan: the prompt text and the activity class that shows the camera.
 */
package com.sylatix.wallet.components.qr;

public class QrScanConfig {
    private String promptMessage = "SCAN QR CODE";
    /**
     * Defaults to QrScanActivity; a subclass of it must keep the zxing_barcode_scanner view in its
     * layout.
     */
    private Class customScanActivity = QrScanActivity.class;

    public String getPromptMessage() {
        return promptMessage;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public Class getCustomScanActivity() {
        return customScanActivity;
    }

    public void setCustomScanActivity(Class customScanActivity) {
        this.customScanActivity = customScanActivity;
    }
}
