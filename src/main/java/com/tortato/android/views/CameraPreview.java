/*
 * Built around an already opened Camera. The constructor draws the given focus view as a hidden
 * white ring and registers for surface callbacks. surfaceCreated attaches the preview, turns it 90
 * degrees and starts it. takePicture runs autofocus and then calls back. The taking flag blocks
 * repeated takePicture calls until the owner calls onPictureTaken, so that call must follow each
 * shot or every later press is ignored.
 */
package com.tortato.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortato.android.camera.model.FocusMode;
import com.tortato.android.interfaces.FocusCallback;
import com.tortato.android.interfaces.KeyEventsListener;

import java.io.IOException;

/**
 * Runs the camera's preview in portrait. takePicture focuses first (the focus ring shows meanwhile)
 * and then hands the camera to FocusCallback.onFocused; one picture at a time.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private ImageView focusView;
    private FocusCallback focusCallback;
    /**
     * Set by takePicture and cleared only by onPictureTaken.
     */
    private boolean taking;

    public CameraPreview(Context context, Camera camera, ImageView focusView, FocusCallback focusCallback, KeyEventsListener keyEventsListener) {
        super(context);
        this.camera = camera;
        this.focusView = focusView;
        this.focusCallback = focusCallback;

        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(4, Color.WHITE);
        // The ring is 64 dp converted to pixels, for example 128 px at density 2.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        ring.setSize(size, size);
        focusView.setImageDrawable(ring);
        // These layout params assume the focus view sits in a FrameLayout, where the ring is
        // centered.
        focusView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        focusView.setVisibility(View.INVISIBLE);

        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            // Turns the preview upright for a portrait screen; the captured picture data is not
            // rotated by this call.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            // A failure is only logged, and the preview stays off.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setFocusMode(FocusMode focusMode) {
        // Any focus mode other than CONTINUOUS is mapped to auto focus.
        String mode = focusMode == FocusMode.CONTINUOUS
                ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
        Camera.Parameters parameters = camera.getParameters();
        // An unsupported mode leaves the parameters unchanged instead of passing the camera a mode
        // it does not list.
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(mode)) {
            parameters.setFocusMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void takePicture() {
        if (taking) {
            return;
        }
        taking = true;
        focusView.setVisibility(View.VISIBLE);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // Runs whether focus succeeded or not, so the callback always gets the camera
                // after an attempt.
                focusView.setVisibility(View.INVISIBLE);
                focusCallback.onFocused(camera);
            }
        });
    }

    public void onPictureTaken() {
        taking = false;
    }

    /** The camera is about to be released: the surface no longer drives it. */
    public void stopPreview() {
        // Only detaches this surface's callbacks, so a later surface creation will not restart the
        // preview through this view.
        getHolder().removeCallback(this);
    }
}
