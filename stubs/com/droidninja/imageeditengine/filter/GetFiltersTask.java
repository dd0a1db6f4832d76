// Stand-in for the image edit engine's GetFiltersTask: the filters, each with a thumbnail made
// from the bitmap, built in the background.
package com.droidninja.imageeditengine.filter;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.droidninja.imageeditengine.model.ImageFilter;
import com.droidninja.imageeditengine.utils.FilterHelper;
import com.droidninja.imageeditengine.utils.TaskCallback;

import java.util.ArrayList;

public class GetFiltersTask extends AsyncTask<Void, Void, ArrayList<ImageFilter>> {
    private static final int THUMB = 120;
    private final TaskCallback<ArrayList<ImageFilter>> callback;
    private final Bitmap bitmap;

    public GetFiltersTask(TaskCallback<ArrayList<ImageFilter>> callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    protected ArrayList<ImageFilter> doInBackground(Void... voids) {
        float s = Math.min(1f, (float) THUMB / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                Math.max(1, Math.round(bitmap.getHeight() * s)), true);
        ArrayList<ImageFilter> filters = new FilterHelper().getFilters();
        for (ImageFilter filter : filters) {
            String name = filter.filterName.toLowerCase();
            filter.filterImage = name.contains("left") ? PhotoProcessing.rotate(thumb, 270)
                    : name.contains("right") ? PhotoProcessing.rotate(thumb, 90)
                    : PhotoProcessing.filter(thumb, filter.filterName);
        }
        return filters;
    }

    @Override
    protected void onPostExecute(ArrayList<ImageFilter> filters) {
        callback.onTaskDone(filters);
    }
}
