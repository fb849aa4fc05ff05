/*
 * Drives a full QR round trip under Robolectric. QrCodeHelper renders a payee into a bitmap, which
 * is saved as a PNG and shown to PictureCamera. QrScanActivity, started with the intent that
 * QrCodeHelper.startScan produced, reads the picture and finishes with a result. The scan helper
 * polls the main looper until the screen finishes or 20 seconds pass. One test reads the fields
 * back, one feeds a re-encoded code whose payee changed after its CRC, and one checks that
 * generation refuses a payee without a pseudo PAN.
 */
package com.sylatix.wallet.components.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.camera.PictureCamera;
import com.sylatix.mpqr.pushpayment.tlv.PushPaymentParser;
import com.sylatix.wallet.components.qr.dto.QrPaymentInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A payment QR made by QrCodeHelper, shown to the camera, read by the scan screen into the payment fields. */
@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {
    /**
     * Each test's PNG goes into a folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void pointCameraAway() throws Exception {
        // Clears the picture after each test, so the next scan cannot read a previous one.
        PictureCamera.hide();
    }

    private static QrPaymentInfo payee() {
        // The same payee is built again in the test to compare it field by field with what the
        // scan returns.
        QrPaymentInfo info = new QrPaymentInfo();
        info.setPseudoPan("5204731600012345");
        info.setCurrency("AED");
        info.setCountryCode("AE");
        info.setPayeeCity("Dubai");
        info.setPayeeName("Mona Saleh");
        info.setMerchantCategoryCode("4829");
        info.setTransactionAmount(12.5);
        info.setTerminalId("T0042");
        info.setTransactionId("TX-7781");
        return info;
    }

    /**
     * Row-major ARGB ints, one per pixel, as both png and RGBLuminanceSource expect.
     */
    private static int[] pixels(Bitmap code) {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return pixels;
    }

    /**
     * Assumes a square picture: pixels must hold side × side values, row by row.
     */
    private File png(int side, int[] pixels) throws Exception {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, side, side, pixels, 0, side);
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Starts the scan as the app does, shows the picture to the camera and waits for the screen's result. */
    private ShadowActivity scan(File picture) throws Exception {
        // Granted before the screen starts, so it can open the camera without asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeHelper.startScan(new QrScanConfig(), host);
        // Robolectric records the intent startScan launched; the screen is built from it, so it
        // gets the same extras the app would send.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // The picture must be in place before the screen's camera starts.
        PictureCamera.show(picture.getPath());
        Activity screen = Robolectric.buildActivity(QrScanActivity.class, intent).setup().get();
        // Idling the main looper runs posted callbacks, and the 20 ms sleep lets background
        // decoding progress; the loop gives up after 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails here on timeout instead of reading a result the screen never set.
        assertTrue("the scan screen finished", screen.isFinishing());
        return shadowOf(screen);
    }

    @Test
    public void scanReadsThePaymentFieldsOfAGeneratedCode() throws Exception {
        Bitmap code = QrCodeHelper.generate(payee());

        ShadowActivity result = scan(png(code.getWidth(), pixels(code)));

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The scanned fields come back as a serialized QrPaymentInfo in the PAYMENT_DATA extra.
        QrPaymentInfo read = (QrPaymentInfo) result.getResultIntent().getSerializableExtra(QrIntentConstants.PAYMENT_DATA);
        QrPaymentInfo sent = payee();
        assertEquals(sent.getPseudoPan(), read.getPseudoPan());
        assertEquals(sent.getCurrency(), read.getCurrency());
        assertEquals(sent.getCountryCode(), read.getCountryCode());
        assertEquals(sent.getPayeeCity(), read.getPayeeCity());
        assertEquals(sent.getPayeeName(), read.getPayeeName());
        assertEquals(sent.getMerchantCategoryCode(), read.getMerchantCategoryCode());
        assertEquals(sent.getTransactionAmount(), read.getTransactionAmount());
        assertEquals(sent.getTerminalId(), read.getTerminalId());
        assertEquals(sent.getTransactionId(), read.getTransactionId());
        // The raw string kept in the result must also pass the CRC check and parse.
        assertEquals("Mona Saleh", PushPaymentParser.parseVerified(read.getQrCodeString()).getMerchantName());
    }

    @Test
    public void scanRefusesACodeWhoseCrcDoesNotMatch() throws Exception {
        Bitmap code = QrCodeHelper.generate(payee());
        // Reads the generator's text back out of its own bitmap with ZXing.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels(code))))).getText();
        // The generator's text with the payee changed after its CRC was computed.
        BitMatrix forged = new QRCodeWriter().encode(text.replace("Mona Saleh", "Mina Saleh"), BarcodeFormat.QR_CODE, 500, 500);
        // 500 × 500 pixels, one for each cell of the 500-pixel matrix.
        int[] forgedPixels = new int[500 * 500];
        for (int i = 0; i < forgedPixels.length; i++) {
            // Index i maps to x = i % 500 and y = i / 500, e.g. i = 501 is (1, 1); set cells
            // become opaque black and the others opaque white.
            forgedPixels[i] = forged.get(i % 500, i / 500) ? 0xFF000000 : 0xFFFFFFFF;
        }

        ShadowActivity result = scan(png(500, forgedPixels));

        // The scan finishes cancelled, with the failure in the PARSE_ERROR extra.
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        QrException error = (QrException) result.getResultIntent().getSerializableExtra(QrIntentConstants.PARSE_ERROR);
        assertEquals("QR_SCANNING_FAILED", error.getErrorString());
    }

    @Test
    public void generateRefusesAPayeeWithoutAnAccount() {
        QrPaymentInfo info = payee();
        // Without a pseudo PAN, generate throws instead of returning a code.
        info.setPseudoPan(null);

        QrException error = assertThrows(QrException.class, () -> QrCodeHelper.generate(info));
        assertEquals("INVALID_QR_INPUT", error.getErrorString());
    }
}
