package com.tortato.android.camera.model;

/**
 * Picture quality. values() runs from the largest picture size to the smaller one: CamActivity
 * hands the sizes of a ratio out in this order, largest first.
 */
public enum Quality {
    HIGH(0), LOW(1);

    private final int id;

    Quality(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Quality getQualityById(int id) {
        for (Quality quality : values()) {
            if (quality.id == id) {
                return quality;
            }
        }
        return LOW;
    }
}
