/*
 * Drives the scanner activity on the host: it declares a camera, starts the activity with a QR
 * scan mode and product extras, calls the preview's surface callbacks by hand, then feeds two
 * built preview frames through the shadow camera. The camera is read from the activity's private
 * field by reflection, so renaming that field breaks the test. A blank frame must leave the
 * activity scanning; a frame holding a QR code must stop the preview and finish with a result that
 * echoes the extras.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.caltazo.carbon.authentication.CameraPreview;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerTest {

    /**
     * The scanner, started as a store page would (QR only, with the product's extras), previews the
     * camera on its surface; a frame without a code goes on scanning, a frame with a QR code ends
     * the scan with its text, its ZBar type and the product's extras.
     */
    @Test
    public void qrCodeInThePreviewFrameIsReturnedWithTheProduct() throws Exception {
        // The host reports no camera feature unless set, and it is set before the activity is
        // built so the start sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QRCodeScanner.class)
                .putExtra(QRCodeScanner.SCAN_MODES, new int[] {64})
                .putExtra(QRCodeScanner.PRODUCT_PURCHASEID, "PUR1")
                .putExtra(QRCodeScanner.PRODUCT_PRODUCTID, "PRO1")
                .putExtra(QRCodeScanner.PRODUCT_CATEGORY, 3);
        Activity scanner = Robolectric.buildActivity(QRCodeScanner.class, start).setup().get();
        // the host creates the preview's surface
        CameraPreview preview = (CameraPreview) scanner.findViewById(R.id.sfView);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric creates no real surface, so every callback the preview registered is called
        // with created and then changed at 800 by 480.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 800, 480);
        }
        Field cameraField = QRCodeScanner.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(scanner);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // One luminance byte per pixel plus half as much for the subsampled chroma, the 4:2:0
        // preview layout; a 640 by 480 preview gives 460800 bytes, and only the first width*height
        // bytes are written below.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xEB);
        // A frame of one value holds no code, so the scanner must not finish.
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());

        BitMatrix qr = new QRCodeWriter().encode("http://store.example/p/PRO1", BarcodeFormat.QR_CODE, size.height * 3 / 4, size.height * 3 / 4);
        // Centres the code, whose side is three quarters of the preview height: for 640 by 480 and
        // a 360-pixel code, left is 140 and top is 60; rows are width bytes apart in the luminance
        // plane.
        int left = (size.width - qr.getWidth()) / 2;
        int top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                frame[(top + y) * size.width + left + x] = qr.get(x, y) ? (byte) 0x10 : (byte) 0xEB;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("http://store.example/p/PRO1", result.getStringExtra(QRCodeScanner.SCAN_RESULT));
        assertEquals(64, result.getIntExtra(QRCodeScanner.SCAN_RESULT_TYPE, 0));
        assertEquals("PUR1", result.getStringExtra(QRCodeScanner.PRODUCT_PURCHASEID));
        assertEquals("PRO1", result.getStringExtra(QRCodeScanner.PRODUCT_PRODUCTID));
        // The default 1 differs from the expected 3, so a missing extra fails.
        assertEquals(3, result.getIntExtra(QRCodeScanner.PRODUCT_CATEGORY, 1));
    }
}
