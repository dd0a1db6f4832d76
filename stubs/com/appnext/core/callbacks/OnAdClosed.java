// Stand-in for the Appnext SDK: called when a shown ad is closed.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
