// Stand-in for the image edit engine's TaskCallback: receives a background task's result.
package com.droidninja.imageeditengine.utils;

public interface TaskCallback<T> {
    void onTaskDone(T data);
}
