// Stand-in for the image edit engine's ApplyFilterTask: applies a filter to the bitmap in the
// background and hands the result to the callback.
package com.droidninja.imageeditengine.filter;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.droidninja.imageeditengine.model.ImageFilter;
import com.droidninja.imageeditengine.utils.TaskCallback;

public class ApplyFilterTask extends AsyncTask<ImageFilter, Void, Bitmap> {
    private final TaskCallback<Bitmap> callback;
    private final Bitmap bitmap;

    public ApplyFilterTask(TaskCallback<Bitmap> callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    protected Bitmap doInBackground(ImageFilter... filters) {
        return PhotoProcessing.filter(bitmap, filters[0].filterName);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        callback.onTaskDone(result);
    }
}
