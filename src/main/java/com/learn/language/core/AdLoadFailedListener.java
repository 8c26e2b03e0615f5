/*
 * Callback that AdManager invokes when an interstitial ad fails to load.
 */
package com.learn.language.core;

public interface AdLoadFailedListener {
    void onFailed();
}
