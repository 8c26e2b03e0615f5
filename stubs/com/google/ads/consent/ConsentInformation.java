// Stand-in for the Google consent SDK, which Maven Central does not serve.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;
    private static String updateFailure;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** For tests: later updates fail with this description; null = no failure. */
    public static void setUpdateFailure(String errorDescription) {
        updateFailure = errorDescription;
    }

    /**
     * Ignores publisherIds and makes no network call, unlike the SDK; it posts the stored status
     * or the set failure.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        String failure = updateFailure;
        ConsentStatus status = consentStatus;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                listener.onFailedToUpdateConsentInfo(failure);
            } else {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Always true here, whatever the request location.
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
