/*
 * Opens the back camera while the screen is resumed and releases it in onPause. The preview needs
 * both the camera and a drawing surface, and these arrive in either order: the camera in onResume,
 * the surface in surfaceCreated. startPreview runs on both paths and only starts once both are
 * present. Each preview frame is decoded by the shared QRCodeReader, and a found code's text is
 * shown over the preview.
 */
package com.tortato.android.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tortato.android.R;

import java.io.IOException;

/**
 * Decodes the back camera's preview frames with ZXing and shows the text of a QR code over the
 * preview.
 */
public class QRScannerActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder holder;
    private TextView resultView;
    /**
     * One reader serves every frame and is reset after each decode.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, as hideActionBar requires.
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        resultView = findViewById(R.id.qr_result);
        ((SurfaceView) findViewById(R.id.qr_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        // Rotates only what is shown for portrait; the frame bytes stay in the sensor's
        // orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release, so no frame is delivered for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        // On the first resume the surface may not exist yet; after a pause the camera is null.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The luminance source reads the first width × height bytes as the Y plane and uses the
        // whole frame; false means no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws ReaderException when the frame holds no readable code.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            resultView.setText(text);
            resultView.setVisibility(View.VISIBLE);
        } catch (ReaderException e) {
            // No QR code in this frame.
        } finally {
            // Clears the reader's state between frames, whether or not the decode succeeded.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // When the camera is already open, the preview starts now.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stops startPreview from using a destroyed surface.
        holder = null;
    }
}
