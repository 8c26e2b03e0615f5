/*
 * Launches the splash screen under a paused clock and checks when and how it opens the home screen
 * for each stored flag, for premium and for each consent outcome. launch builds the splash screen,
 * gives it focus, advances the clock and returns the started intent or null. assertMain checks the
 * target and the consent extra, where 1 asks for consent and 0 does not.
 */
package com.learn.language;

import android.content.Intent;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.learn.language.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    private Intent launch(long millis) {
        Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        // Every task due within millis runs, so a null result means nothing started in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        return nextStarted();
    }

    private void assertMain(Intent intent, String consent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(consent, intent.getStringExtra("consent"));
    }

    @Test
    public void firstLaunchAsksForConsent() {
        // On first launch the home screen opens within 1.1 s and asks for consent.
        assertMain(launch(1100), "1");
    }

    @Test
    public void laterLaunchShowsInterstitialFirst() {
        config().setFirstLaunch(false);
        config().setShowConsents(false);
        // The consent answer comes at about 1 s; the first poll 3.5 s later, the forced launch at 9 s.
        assertNull(launch(2500));
        // Another 2.5 s makes 5 s in all, past the first poll at about 4.5 s, and the home screen
        // has opened without asking.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertMain(nextStarted(), "0");
    }

    @Test
    public void premiumOpensMainWithoutAds() {
        // Premium skips ads: the home screen opens as quickly as on first launch, and no
        // interstitial loads.
        config().setPremium(true);
        assertMain(launch(1100), "0");
        assertFalse(AdManager.getInstance().isInterstitialLoaded());
    }

    @Test
    public void consentFailureChoosesNonPersonalised() {
        // A failed consent update stores the non-personalised choice, which reads back as consents
        // accepted.
        ConsentInformation.setUpdateFailure("offline");
        config().setFirstLaunch(false);
        config().setConsents(false);
        assertMain(launch(1100), "0");
        assertTrue(config().isConsentsAccepted());
    }

    @Test
    public void consentStatusSetsStoredChoice() {
        ConsentStatus[] statuses = {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED};
        for (ConsentStatus status : statuses) {
            boolean nonPersonalised = status == ConsentStatus.NON_PERSONALIZED;
            ConsentInformation.getInstance(app).setConsentStatus(status);
            // The stored flag starts opposite to the expected one, so the check proves the status
            // overwrote it: NON_PERSONALIZED stores true and PERSONALIZED stores false.
            config().setConsents(!nonPersonalised);
            assertMain(launch(1100), "0");
            assertEquals(nonPersonalised, config().isConsentsAccepted());
        }
    }
}
