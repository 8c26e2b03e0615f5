/*
 * Runs the launch sequence: the first window focus starts the logo animation, and one second later
 * proceedAfterAnimation decides how to reach MainActivity. Premium users and users without network
 * go straight there; otherwise the consent status is fetched, stored through applyConsentAndLoad,
 * ads are initialised and, except on first launch, pollAdsReady waits for an interstitial before
 * launching. Several of these paths can call launchMain, and the launched flag lets only the first
 * one start MainActivity. Delayed work goes through handler on the main looper, which onDestroy
 * clears.
 */
package com.learn.language;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.view.ViewCompat;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.language.learnvietnamese.R;
import com.learn.language.core.AdManager;
import com.learn.language.core.AppUtils;
import com.learn.language.core.SettingsStore;

/**
 * Launch screen: animates the logo, then checks ad consent and opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Times in milliseconds: shortDuration staggers start delays, and longDuration is both the
     * animation length and the delay before proceedAfterAnimation.
     */
    public final int shortDuration = 300;
    public final int longDuration = 1000;
    public final int fadeDuration = 300;

    private SettingsStore settings;
    /**
     * Main-looper handler for the delayed steps; set to null when the consent lookup fails, which
     * stops pollAdsReady from posting.
     */
    private Handler handler;
    /** Guards against launching MainActivity more than once. */
    private boolean launched;
    /** True after the logo animation has started (idempotency guard for onWindowFocusChanged). */
    private boolean animationStarted = false;
    /** Counts the ad readiness polls; MainActivity is launched once it reaches 10. */
    private int retryCount = 0;

    // ── Logo animation ────────────────────────────────────────────────────────

    private void startLogoAnimation() {
        animationStarted = true;
        ImageView logo = findViewById(R.id.imgLogo);
        ViewGroup layout = findViewById(R.id.sp_container);

        // Moves the logo up by 70 pixels, starting after 300 ms and lasting 1000 ms.
        ViewCompat.animate(logo)
                .translationY(-70)
                .setStartDelay(shortDuration)
                .setDuration(longDuration)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // Child p fades in after p * 300 + 500 ms: child 0 at 500 ms, child 1 at 800 ms, child 2
        // at 1100 ms, each over 1000 ms, so fades are still running when proceedAfterAnimation
        // fires at 1000 ms.
        for (int p = 0; p < layout.getChildCount(); ++p) {
            ViewCompat.animate(layout.getChildAt(p))
                    .alpha(1)
                    .setStartDelay((p * shortDuration) + 500)
                    .setDuration(longDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }

        // After the animation finishes, proceed to consent / MainActivity.
        handler.postDelayed(this::proceedAfterAnimation, longDuration);
    }

    private void proceedAfterAnimation() {
        // Premium skips consent and ads entirely. Without network, ads are initialised with no
        // callback and MainActivity opens at once.
        if (!settings.isPremium()) {
            if (AppUtils.isNetworkAvailable(this)) {
                requestConsent(); // calls applyConsentAndLoad inside
                return;
            } else {
                AdManager.getInstance().initAds(getApplicationContext(), null);
            }
        }
        launchMainDefault();
    }

    private void launchMainDefault() {
        launchMain("0");
    }

    private void pollAdsReady() {
        AdManager adManager = AdManager.getInstance();
        if (handler == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first poll runs at 3500 ms and then every 500 ms, so the tenth poll, about
                // 8000 ms in, forces the launch. The count rises even when an ad is ready, and once
                // launched no interstitial is shown.
                if (++retryCount >= 10) {
                    // Give up waiting and launch MainActivity.
                    launchMain("0");
                }
                // With an ad ready, the interstitial is shown and MainActivity opens from its
                // callback; otherwise the same Runnable reposts itself every 500 ms while nothing
                // has launched.
                if (!launched && adManager.isInterstitialLoaded()) {
                    adManager.showInterstitialOrLoad(SplashActivity.this, () -> launchMain("0"));
                } else if (!launched && handler != null) {
                    handler.postDelayed(this, 500);
                }
            }
        }, 3500);
    }

    /**
     * consents becomes the "consent" extra: "1" only when the consent status is undecided and
     * isShowConsents is set, "0" on every other path. finish removes the splash from the back
     * stack.
     */
    private void launchMain(String consents) {
        if (launched) return;
        launched = true;
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("consent", consents));
        finish();
    }

    // ── Consent ───────────────────────────────────────────────────────────────

    private void applyConsentAndLoad(boolean nonPersonalised) {
        // Stores the choice, then initialises ads with launchMainDefault as the callback.
        settings.setConsents(nonPersonalised);
        AdManager.getInstance().initAds(
                getApplicationContext(),
                this::launchMainDefault);
        // On first launch MainActivity opens at once; later launches wait in pollAdsReady, and the
        // initAds callback may launch first.
        if (!settings.isFirstLaunch()) {
            pollAdsReady();
        } else {
            launchMain("0");
        }
    }

    private void requestConsent() {
        String pubId = "pub-0000000000000000";
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(
                new String[]{pubId},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // Outside the EEA, or with PERSONALIZED consent, ads are personalised
                        // (false), and NON_PERSONALIZED gives true. Any other status opens
                        // MainActivity with "1" when isShowConsents is set, or else reuses the
                        // stored isConsentsAccepted answer.
                        if (!ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()
                                || consentStatus == ConsentStatus.PERSONALIZED) {
                            applyConsentAndLoad(false);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            applyConsentAndLoad(true);
                        } else {
                            if (settings.isShowConsents()) {
                                launchMain("1");
                            } else {
                                applyConsentAndLoad(settings.isConsentsAccepted());
                            }
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // Consent service failed -- load non-personalised ads rather than nothing.
                        handler = null;
                        // With handler null, pollAdsReady returns at once, so the next line
                        // launches MainActivity unless the first-launch path in
                        // applyConsentAndLoad already did.
                        applyConsentAndLoad(true);
                        launchMain("0");
                    }
                });
    }
    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spash_activity);
        settings = SettingsStore.getInstance(this);
        // Posting to the main looper keeps the delayed steps on the UI thread, where they start
        // activities and touch views.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can be gained more than once; animationStarted lets only the first gain start the
        // animation.
        if (hasFocus && !animationStarted) {
            startLogoAnimation();
            super.onWindowFocusChanged(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash drops the pending animation step and polls, so nothing launches later.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

}
