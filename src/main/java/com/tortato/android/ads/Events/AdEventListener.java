package com.tortato.android.ads.Events;

/**
 * Tells a screen how its ad went.
 */
public interface AdEventListener {
    void onAdLoaded();

    void onLoadError(String errorCode);

    void onAdClosed();
}
