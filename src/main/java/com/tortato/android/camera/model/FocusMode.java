/*
 * Focus setting keyed by an integer id; getFocusModeById returns the matching mode, or AUTO when
 * no mode has that id.
 */
package com.tortato.android.camera.model;

public enum FocusMode {
    AUTO(0), CONTINUOUS(1);

    private final int id;

    FocusMode(int id) {
        this.id = id;
    }

    public static FocusMode getFocusModeById(int id) {
        for (FocusMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return AUTO;
    }
}
