/*
 * Receives the camera once an autofocus attempt has ended, whether it succeeded or not.
 */
package com.tortato.android.interfaces;

import android.hardware.Camera;

public interface FocusCallback {
    void onFocused(Camera camera);
}
