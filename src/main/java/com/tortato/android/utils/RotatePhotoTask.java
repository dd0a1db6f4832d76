package com.tortato.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.tortato.android.interfaces.PhotoSavedListener;
import com.tortato.android.manager.ImageManager;

import java.io.File;

/**
 * Turns the image at path by the angle and writes it back in place, then empties the image
 * cache (so the rewritten file is read again) and reports it to the listener on the main thread.
 */
public class RotatePhotoTask extends AsyncTask<Void, Void, Void> {

    private String path;
    private float angle;
    private PhotoSavedListener callback;

    public RotatePhotoTask(String path, float angle, PhotoSavedListener callback) {
        this.path = path;
        this.angle = angle;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileUtils.saveBitmapToLocal(null, rotated, path);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ImageManager.INSTANCE.clear();
        callback.photoSaved(path, new File(path).getName());
    }
}
