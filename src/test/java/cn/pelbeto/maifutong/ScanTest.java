/*
 * Starts CaptureActivity from the web page's scan call, feeds the Robolectric camera synthetic
 * NV21 preview frames, and checks that decoded text goes back both as the page callback's data and
 * as the activity result. frame draws a ZXing-encoded code, rotated 90° into the landscape frame,
 * as luma values over neutral chroma. The private camera field is read by reflection; it stays
 * null until the camera permission is granted. The permission test checks that a denial ends the
 * activity with a toast and that a grant opens the camera.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import cn.pelbeto.maifutong.scan.CaptureActivity;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** CaptureActivity decodes the camera's frames and hands the text back to the page that asked. */
public class ScanTest extends AppHost {

    /** An NV21 preview frame of the code as the portrait screen shows it: turned by 90° in the raw landscape frame. */
    static byte[] frame(String text, BarcodeFormat format, int width, int height) throws Exception {
        // Width and height are swapped here, so the matrix is height wide and width tall and fits
        // the frame once turned.
        BitMatrix code = new MultiFormatWriter().encode(text, format, height, width);
        // NV21 is a full luma plane followed by interleaved chroma at half size: 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame is grey-scale, and every luma byte is overwritten
        // below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Frame pixel (x, y) takes the code module at column height-1-y and row x; the
                // frame's top row therefore holds the code's last column.
                nv21[y * width + x] = (byte) (code.get(height - 1 - y, x) ? 16 : 235);
            }
        }
        return nv21;
    }

    static Camera camera(CaptureActivity capture) {
        // Reads the activity's private camera field; null means no camera was opened.
        return ReflectionHelpers.getField(capture, "camera");
    }

    @Test
    public void aCodeInTheCameraFrameReachesThePageThatAsked() throws Exception {
        BrowseTest.open();
        // The page's scan call names callback "s"; BrowseTest.answer reads the reply under that
        // name.
        BrowseTest.call("scan", "{\"callbackName\":\"s\"}");
        Intent intent = nextStarted();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = start(CaptureActivity.class, intent);
        Camera.Size size = camera(capture).getParameters().getPreviewSize();
        // An all-zero frame holds no code, so the activity must keep scanning.
        shadowOf(camera(capture)).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());
        shadowOf(camera(capture)).invokePreviewCallback(frame("MFT-ORDER-20240501-42", BarcodeFormat.QR_CODE, size.width, size.height));
        JsonObject answer = BrowseTest.answer("s");
        assertEquals(200, answer.get("code").getAsInt());
        assertEquals("MFT-ORDER-20240501-42", answer.get("data").getAsString());
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("MFT-ORDER-20240501-42", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aBarCodeHeldLevelOnThePortraitScreenReachesThePage() throws Exception {
        BrowseTest.open();
        BrowseTest.call("scan", "{\"callbackName\":\"b\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = start(CaptureActivity.class, nextStarted());
        Camera.Size size = camera(capture).getParameters().getPreviewSize();
        // The one-dimensional code is turned the same way as the QR code, so it is level on the
        // portrait screen.
        shadowOf(camera(capture)).invokePreviewCallback(frame("6901234567892", BarcodeFormat.CODE_128, size.width, size.height));
        assertEquals("6901234567892", BrowseTest.answer("b").get("data").getAsString());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void theScannerAsksForTheCameraAndClosesWhenRefused() {
        // Without the camera permission the activity requests it and opens no camera.
        CaptureActivity capture = start(CaptureActivity.class, new Intent());
        String[] asked = shadowOf(capture).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertNull(camera(capture));
        // A denial with request code 1 toasts and finishes the activity.
        capture.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授予相机权限后再扫码", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
        capture = start(CaptureActivity.class, new Intent());
        // The grant comes before the callback, so the camera can be opened from it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        capture.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(camera(capture));
        assertFalse(capture.isFinishing());
    }
}
