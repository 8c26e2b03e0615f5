/*
 * Receives banner events from AdManager: the ad being opened, or a failed load.
 */
package com.learn.language.core;

public interface BannerListener {
    void onAdOpened();

    void onAdFailed();
}
