/*
 * Called by AdManager once an interstitial is dismissed, fails to show, or is skipped.
 */
package com.learn.language.core;

public interface DismissListener {
    void onDismissed();
}
