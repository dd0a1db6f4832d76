// Stand-in for the image edit engine's FilterHelper: the list of filters offered, without thumbnails.
package com.droidninja.imageeditengine.utils;

import com.droidninja.imageeditengine.model.ImageFilter;

import java.util.ArrayList;

public class FilterHelper {
    private static final String[] NAMES = {"Original", "Rotate Left", "Rotate Right", "Mono", "Sepia", "Vivid", "Invert"};

    public ArrayList<ImageFilter> getFilters() {
        ArrayList<ImageFilter> filters = new ArrayList<>();
        for (String name : NAMES) filters.add(new ImageFilter(name));
        return filters;
    }
}
