// Stand-in for the image edit engine's ViewTouchListener: told when a view starts and stops changing.
package com.droidninja.imageeditengine.views;

import android.view.View;

public interface ViewTouchListener {
    void onStartViewChangeListener(View view);

    void onStopViewChangeListener(View view);
}
