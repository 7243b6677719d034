package com.gallavik.ad;

/**
 * Ends a load with success, an error message, or a timeout.
 */
public interface AdLoadListener {
    void onLoaded();

    void onError(String error);

    void onTimeout();
}
