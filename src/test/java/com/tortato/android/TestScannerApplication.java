package com.tortato.android;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.tortato.android.manager.ImageManager;

import java.lang.reflect.Field;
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
        freshPicasso();
        super.onCreate();
    }

    /**
     * Each test starts the app anew in one JVM, where Picasso's singleton and ImageManager would
     * outlive it. Robolectric empties background queues between tests, and Picasso's statistics
     * thread, sent a transform whose decode was dropped, divides by zero and dies, so the next
     * test's load fails. A new Picasso per start, as a new process has, keeps the tests apart.
     */
    private static void freshPicasso() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field cache = ImageManager.class.getDeclaredField("cache");
            cache.setAccessible(true);
            cache.set(ImageManager.INSTANCE, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
