/*
 * Runs as an AsyncTask. doInBackground resolves the target through AppUtility.getOutputMediaFile,
 * which makes the folder, then writes the photo and returns the File. onPostExecute, on the main
 * thread, passes that file's absolute path and the given name to PhotoSavedListener.photoSaved.
 * The constructor only stores its arguments.
 */
package com.tortato.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.tortato.android.interfaces.PhotoSavedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the camera's JPEG bytes as name under path, turned by the orientation, and then reports
 * the file to the listener on the main thread.
 */
public class SavingPhotoTask extends AsyncTask<Void, Void, File> {

    private byte[] data;
    private String name;
    private String path;
    private int orientation;
    private PhotoSavedListener callback;

    public SavingPhotoTask(byte[] data, String name, String path, int orientation, PhotoSavedListener callback) {
        this.data = data;
        this.name = name;
        this.path = path;
        this.orientation = orientation;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(Void... params) {
        File photo = AppUtility.getOutputMediaFile(path, name);
        try {
            FileOutputStream out = new FileOutputStream(photo);
            // Orientation 0 writes the camera bytes untouched. Any other value decodes the bytes,
            // rotates them by that many degrees and re-encodes at JPEG quality 100, so 90 turns a
            // 4000x3000 shot into 3000x4000.
            if (orientation == 0) {
                out.write(data);
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                        .compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.close();
        } catch (IOException e) {
            // A write error is only logged. The file is still returned and reported, and may be
            // empty or partial.
            e.printStackTrace();
        }
        return photo;
    }

    @Override
    protected void onPostExecute(File photo) {
        // Reports the full path of the written file, not the folder passed in.
        callback.photoSaved(photo.getAbsolutePath(), name);
    }
}
