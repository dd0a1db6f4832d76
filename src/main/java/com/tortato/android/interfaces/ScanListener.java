package com.tortato.android.interfaces;

import android.graphics.Bitmap;

/**
 * Receives the actions of a scan screen: rotations, back, and the finished bitmap on OK.
 */
public interface ScanListener {
    void onRotateLeftClicked();

    void onRotateRightClicked();

    void onBackClicked();

    void onOkButtonClicked(Bitmap bitmap);

    void onRotateClicked(int rotateImageCount);
}
