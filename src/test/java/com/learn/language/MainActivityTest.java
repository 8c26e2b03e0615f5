/*
 * Checks the home screen: its search button opens the search screen and ends the first launch, and
 * its consent dialog stores the choice and loads ads. The second test then launches the splash
 * screen to show that the stored answer changes what the next launch passes.
 */
package com.learn.language;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.language.learnvietnamese.R;
import com.learn.language.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void searchButtonOpensSearch() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening search clears the first-launch flag.
        assertFalse(config().isFirstLaunch());
    }

    @Test
    public void consentChoiceIsStoredAndStartsAds() {
        // Reset, so that the dialog's choice is what sets the stored flag.
        config().setConsents(false);
        // Offline, so only the choice itself loads an interstitial.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        // consent 1 makes the home screen show the consent dialog.
        start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("consent", "1"));
        assertFalse(AdManager.getInstance().isInterstitialLoaded());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Item 1 is the choice that stores consent as accepted. idle runs the work the click posts
        // before the checks.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(config().isConsentsAccepted());
        assertFalse(config().isShowConsents());
        // The interstitial loads now while still offline, so loading follows the choice itself.
        assertTrue(AdManager.getInstance().isInterstitialLoaded());

        // The next launch no longer asks.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(true);
        Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        // Five simulated seconds cover the splash screen's wait before the next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // consent 0 tells the home screen not to ask.
        assertEquals("0", nextStarted().getStringExtra("consent"));
    }
}
