package com.tortato.android;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * The application Robolectric uses in tests (it finds it by its name): the app's own start, after
 * native graphics has made its JNI constants on the main thread. Made by two background threads at
 * once (Picasso's and an AsyncTask's, say), they abort the test JVM.
 */
public class TestScannerApplication extends ScannerApplication {

    @Override
    public void onCreate() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        super.onCreate();
    }
}
