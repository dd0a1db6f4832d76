/*
 * Callback for camera setting changes, each method passing the integer id of the newly chosen
 * setting.
 */
package com.tortato.android.interfaces;

public interface CameraParamsChangedListener {
    void onQualityChanged(int qualityId);

    void onRatioChanged(int ratioId);

    void onFlashModeChanged(int flashModeId);

    void onHDRChanged(int hdrModeId);

    void onFocusModeChanged(int focusModeId);

    void onCaptureModeChanged(int captureMode);
}
