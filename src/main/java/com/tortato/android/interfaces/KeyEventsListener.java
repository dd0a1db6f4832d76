/*
 * Camera actions a key handler can trigger: taking a photo and zooming.
 */
package com.tortato.android.interfaces;

public interface KeyEventsListener {
    void takePhoto();

    void zoomIn();

    void zoomOut();
}
