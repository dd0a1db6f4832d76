/*
 * Typed getters and setters, one CachedValue per camera setting, each built with a preference key,
 * a default and its value class. The fields are created when the enum is first touched, so the
 * preference setup named above must come first. Boolean settings cover preview opening and the
 * front camera. Integer settings hold option ids chosen elsewhere.
 */
package com.tortato.android.manager;

import com.tortato.android.camera.model.CachedValue;

/**
 * The camera settings, kept in the preferences given to CachedValue.initialize (done by
 * ScannerApplication before this enum is first touched).
 */
public enum SharedPrefManager {
    INSTANCE;

    /**
     * Each key is the stored preference name; renaming one means values already stored under the
     * old key are no longer read.
     */
    private final CachedValue<Boolean> openPhotoPreview = new CachedValue<>("open_photo_preview", false, Boolean.class);
    private final CachedValue<Boolean> useFrontCamera = new CachedValue<>("use_front_camera", false, Boolean.class);
    private final CachedValue<Integer> cameraRatio = new CachedValue<>("camera_ratio", 0, Integer.class);
    /**
     * Quality starts at 1, while every other integer setting here starts at 0.
     */
    private final CachedValue<Integer> cameraQuality = new CachedValue<>("camera_quality", 1, Integer.class);
    private final CachedValue<Integer> cameraFocusMode = new CachedValue<>("camera_focus_mode", 0, Integer.class);
    private final CachedValue<Integer> cameraFlashMode = new CachedValue<>("camera_flash_mode", 0, Integer.class);
    private final CachedValue<Integer> hdrMode = new CachedValue<>("camera_hdr_mode", 0, Integer.class);

    public boolean isOpenPhotoPreview() {
        // Unboxes the cached Boolean into the primitive the callers use.
        return openPhotoPreview.getValue();
    }

    public void setOpenPhotoPreview(boolean open) {
        openPhotoPreview.setValue(open);
    }

    public boolean useFrontCamera() {
        return useFrontCamera.getValue();
    }

    public void setUseFrontCamera(boolean front) {
        useFrontCamera.setValue(front);
    }

    public int getCameraRatio() {
        // Integer getters unbox the same way, giving callers plain int ids.
        return cameraRatio.getValue();
    }

    public void setCameraRatio(int ratioId) {
        cameraRatio.setValue(ratioId);
    }

    public int getCameraQuality() {
        return cameraQuality.getValue();
    }

    public void setCameraQuality(int qualityId) {
        cameraQuality.setValue(qualityId);
    }

    public int getCameraFocusMode() {
        return cameraFocusMode.getValue();
    }

    public void setCameraFocusMode(int focusModeId) {
        cameraFocusMode.setValue(focusModeId);
    }

    public int getCameraFlashMode() {
        return cameraFlashMode.getValue();
    }

    public void setCameraFlashMode(int flashModeId) {
        cameraFlashMode.setValue(flashModeId);
    }

    public int getHDRMode() {
        return hdrMode.getValue();
    }

    public void setHDRMode(int hdrModeId) {
        hdrMode.setValue(hdrModeId);
    }
}
