/*
 * Receives a captured photo's bytes with no orientation value attached.
 */
package com.tortato.android.interfaces;

public interface RawPhotoTakenCallback {
    void rawPhotoTaken(byte[] data);
}
