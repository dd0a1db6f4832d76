/*
 * Camera flash setting with an integer id for storage; getFlashModeById maps an id back and
 * returns OFF for any unknown id.
 */
package com.tortato.android.camera.model;

public enum FlashMode {
    OFF(0), ON(1), AUTO(2);

    private final int id;

    FlashMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static FlashMode getFlashModeById(int id) {
        for (FlashMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return OFF;
    }
}
