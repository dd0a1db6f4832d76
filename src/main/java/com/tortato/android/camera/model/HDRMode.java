/*
 * HDR setting keyed by an integer id; unknown ids map to NONE, which is distinct from OFF.
 */
package com.tortato.android.camera.model;

public enum HDRMode {
    NONE(0), ON(1), OFF(2);

    private final int id;

    HDRMode(int id) {
        this.id = id;
    }

    public static HDRMode getHDRModeById(int id) {
        for (HDRMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return NONE;
    }
}
