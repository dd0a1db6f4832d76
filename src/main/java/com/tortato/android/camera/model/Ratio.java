package com.tortato.android.camera.model;

/**
 * Aspect ratio of camera sizes, long side first (w:h). 4:3 is the default: every camera offers it.
 */
public enum Ratio {
    R_4x3(0, 4, 3), R_16x9(1, 16, 9);

    private final int id;
    public final int w;
    public final int h;

    Ratio(int id, int w, int h) {
        this.id = id;
        this.w = w;
        this.h = h;
    }

    public static Ratio getRatioById(int id) {
        for (Ratio ratio : values()) {
            if (ratio.id == id) {
                return ratio;
            }
        }
        return R_4x3;
    }

    /**
     * The ratio whose w/h matches width/height within 1%, or null for sizes of any other shape.
     */
    public static Ratio pickRatio(int width, int height) {
        for (Ratio ratio : values()) {
            if (Math.abs((float) width * ratio.h / (height * ratio.w) - 1f) < 0.01f) {
                return ratio;
            }
        }
        return null;
    }
}
