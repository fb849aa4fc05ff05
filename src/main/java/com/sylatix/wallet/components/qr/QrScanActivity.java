/*
 * Hosts the camera scanner by inflating a layout with a DecoratedBarcodeView, wiring a
 * QrCaptureManager to it and forwarding lifecycle calls so the manager can run the camera.
 * Decoding and result delivery belong to the manager. The activity itself handles
 * camera-permission denial, hardware keys and a torch button whose state follows the view's
 * callbacks.
 */
package com.sylatix.wallet.components.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sylatix.wallet.R;

public  class QrScanActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener{

    /**
     * Constant string used to identify permission required error
     */
    public static final String ERROR_CAMERA_PERMISSION_REQUIRED = "ERROR_CAMERA_PERMISSION_REQUIRED";

    /**
     * Constant string used to identify an error reason
     */
    public static final String ERROR_REASON = "ERROR_REASON";
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * Updated only by the TorchListener callbacks, not by toggleTorch, so it matches what the view
     * reports.
     */
    private boolean isTorchOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Subclasses that override getLayoutResource must still include this view id, or creation
        // fails here.
        if (barcodeScannerView == null) {
            throw new RuntimeException("You must have to declare an DecoratedBarcodeView with id: zxing_barcode_scanner layout file of your derived activity");
        }

        barcodeScannerView.setTorchListener(this);
        ImageView torchImageView = (ImageView) findViewById(R.id.torch_image);
        // Hides the torch button on devices without a flash; a layout without torch_image is also
        // accepted.
        if (!hasTorch() && torchImageView != null) {
            torchImageView.setVisibility(View.GONE);
        }


        capture = new QrCaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Arms the view to decode; the read result later goes to QrCaptureManager.returnResult.
        capture.decode();
    }

    protected int getLayoutResource() {
        return R.layout.activity_qr_scan;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded so the capture manager can open and release the camera
        // along with the activity.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Stops at the first denied camera entry; granted entries leave the result unchanged.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    Intent resultIntent = new Intent(Intents.Scan.ACTION);
                    resultIntent.putExtra(ERROR_REASON, ERROR_CAMERA_PERMISSION_REQUIRED);
                    // This only stores the cancelled result with ERROR_REASON; the caller receives
                    // it once the activity finishes.
                    setResult(Activity.RESULT_CANCELED,resultIntent);
                    break;
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it does not consume reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTorchOn() {
        isTorchOn = true;
    }

    @Override
    public void onTorchOff() {
        isTorchOn = false;
    }

    private boolean hasTorch() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
    /**
     * The single View parameter is the form Android requires for a layout onClick handler.
     */
    public void toggleTorch(View view) {
        if (isTorchOn) {
            barcodeScannerView.setTorchOff();
        } else {
            barcodeScannerView.setTorchOn();
        }
    }

    /**
     * Finishes without setting a result, so the caller gets whatever was last stored, which is
     * RESULT_CANCELED by default.
     */
    public void goBack(View view){
        finish();
    }
}
