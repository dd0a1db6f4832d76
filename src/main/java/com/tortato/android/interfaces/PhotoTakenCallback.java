/*
 * Receives a captured photo's bytes together with its orientation value.
 */
package com.tortato.android.interfaces;

public interface PhotoTakenCallback {
    void photoTaken(byte[] data, int orientation);
}
