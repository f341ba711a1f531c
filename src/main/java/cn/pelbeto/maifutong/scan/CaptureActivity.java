/*
 * Runs a full-screen camera preview and reads QR and bar codes from its frames. The camera opens
 * in onResume or on a permission grant and is released in onPause; the preview starts once both
 * camera and surface exist. The first decoded text ends the screen.
 */
package cn.pelbeto.maifutong.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

import cn.pelbeto.maifutong.event.ScanResultEvent;

/**
 * Camera preview that decodes QR/bar codes from the preview frames; the first result is posted
 * as a ScanResultEvent, set as the activity result (extra "result") and the screen closes.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int CAMERA_REQUEST_CODE = 1;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Read once when the camera opens; decode needs it because preview frames carry no size.
     */
    private Camera.Size previewSize;
    /**
     * True from surfaceCreated to surfaceDestroyed; with camera != null it lets openCamera and
     * surfaceCreated each start the preview only when the other has already happened.
     */
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        // While the permission is missing, onResume does not open the camera; a grant in
        // onRequestPermissionsResult does.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_REQUEST_CODE) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a refusal and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, "请授予相机权限后再扫码", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        // Both onResume and a permission grant can call this, so an open camera is kept.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        previewSize = parameters.getPreviewSize();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Back cameras are mounted landscape; the screen is used in portrait.
        camera.setDisplayOrientation(90);
        // Only the next frame is delivered; onPreviewFrame re-arms the callback after each failed
        // decode, so frames are decoded one at a time.
        camera.setOneShotPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clears any pending frame callback before stopping; nulling camera lets the next
            // onResume open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (camera == null) {
            return;
        }
        String text = decode(data, previewSize.width, previewSize.height);
        if (text == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        // The event and the activity result carry the same text; finish comes last.
        EventBus.getDefault().post(new ScanResultEvent(text));
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    /**
     * Decodes one NV21 preview frame (its Y plane) as the portrait screen shows it, turned by 90° like the
     * display orientation, so that a bar code held level on the screen is read; null when it holds no readable code.
     */
    static String decode(byte[] data, int width, int height) {
        // Only the first width × height bytes are read, the luminance plane of NV21. Each pixel
        // (x, y) moves to row x, column height-1-y, a clockwise quarter turn: with width 4 and
        // height 3, (0,0) lands at index 2 and (3,2) at index 9.
        byte[] shown = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                shown[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        // Data width and height are swapped to match the turned image, the crop covers all of it,
        // and the picture is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(shown, height, width, 0, 0, height, width, false);
        try {
            // Without hints the reader tries every supported format; any ReaderException, such as
            // no code found or a bad checksum, yields null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
