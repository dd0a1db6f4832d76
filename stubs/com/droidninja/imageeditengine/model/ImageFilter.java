// Stand-in for the image edit engine's ImageFilter: a filter's name and its thumbnail.
package com.droidninja.imageeditengine.model;

import android.graphics.Bitmap;

public class ImageFilter {
    public String filterName;
    public Bitmap filterImage;

    public ImageFilter(String filterName) {
        this.filterName = filterName;
    }
}
