/*
 * Checks AdManager through a started MainActivity. The banner must land in includeAds, and a
 * loaded interstitial must report dismissal only after the looper runs and then be loaded again.
 * Premium users get no ads, and the request must carry npa "1" only for the non-personalised
 * choice. Each test relies on AppTestBase clearing the singletons, so no ad state carries between
 * tests.
 */
package com.learn.language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.language.learnvietnamese.R;
import com.learn.language.core.AdManager;

import org.junit.Test;

import java.lang.reflect.Method;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdManagerTest extends AppTestBase {

    private ViewGroup adContainer(MainActivity main) {
        return main.findViewById(R.id.includeAds);
    }

    @Test
    public void bannerLandsInAdContainer() {
        // Starting the activity runs its onCreate, whose initAdContainer is where the banner must
        // appear.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(adContainer(main).getChildAt(0) instanceof AdView);
    }

    @Test
    public void interstitialIsShownThenReloaded() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        AdManager ads = AdManager.getInstance();
        assertTrue(ads.isInterstitialLoaded());
        boolean[] dismissed = {false};
        ads.showInterstitialOrLoad(main, () -> dismissed[0] = true);
        // Told on dismissal, not at once as when nothing was loaded.
        assertFalse(dismissed[0]);
        // Running the looper delivers the posted dismissal, which calls the callback.
        shadowOf(getMainLooper()).idle();
        assertTrue(dismissed[0]);
        // After dismissal a fresh interstitial is already loaded.
        assertTrue(ads.isInterstitialLoaded());
    }

    @Test
    public void premiumGetsNoAds() {
        // The flag is set before start, so onCreate's ad setup already sees it.
        config().setPremium(true);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(0, adContainer(main).getChildCount());
        assertFalse(AdManager.getInstance().isInterstitialLoaded());
    }

    @Test
    public void requestIsNonPersonalisedOnlyWhenChosen() throws Exception {
        // Nothing outside AdManager sees the request, so it is built as loads build it.
        Method build = AdManager.class.getDeclaredMethod("buildAdRequest", Context.class);
        build.setAccessible(true);
        config().setConsents(true);
        Bundle extras = ((AdRequest) build.invoke(AdManager.getInstance(), app)).getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        config().setConsents(false);
        // With the personalised choice, the request has no AdMob extras bundle at all.
        assertNull(((AdRequest) build.invoke(AdManager.getInstance(), app)).getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
