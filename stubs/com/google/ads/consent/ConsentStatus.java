// Stand-in for the Google consent SDK, which Maven Central does not serve.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
