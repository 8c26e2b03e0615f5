/*
 * Process-wide holder for one interstitial ad and one banner view, built on the Google Mobile Ads
 * SDK. initAds configures the SDK and starts the first interstitial load, whose callback stores
 * the ad in a field that isInterstitialLoaded checks and showInterstitial consumes. The field is
 * cleared on dismissal or a failed show, and a new load starts after a dismissal. loadBanner
 * creates and loads a banner only when none is held, and the caller takes it with detachBanner to
 * place it in a layout. Both ad kinds share buildAdRequest, which reads the consent flag from
 * SettingsStore.
 */
package com.learn.language.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.language.learnvietnamese.R;

import java.util.Arrays;
import java.util.List;

public class AdManager {
    private static AdManager instance;
    /**
     * Null until a load succeeds, and set back to null after a failed load, a dismissal or a
     * failed show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created by loadBanner and held until removeBanner; detachBanner hands it out without
     * clearing this field.
     */
    private AdView bannerView;

    /**
     * Adds an npa=1 extras bundle for the AdMob adapter when isConsentsAccepted() is true, which
     * is also its result when nothing is stored.
     */
    private AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (SettingsStore.getInstance(context).isConsentsAccepted()) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        return builder.build();
    }

    /**
     * Converts the screen width to density-independent units, e.g. 1080 px at density 3.0 gives
     * 360; the cast truncates any fraction.
     */
    private AdSize buildAdSize(Context context) {
        DisplayMetrics displayMetrics = AppUtils.getScreenMetrics(context);
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Created on the first call and shared afterwards, so the ad and banner fields persist across
     * callers.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Success only stores the ad and the listener hears only about failures, so callers learn of
     * success by polling isInterstitialLoaded().
     */
    private void loadInterstitial(Context context, AdLoadFailedListener listener) {
        if (interstitialAd == null) {
            System.out.println("loadAds loadInterstitialAd");
        }
        InterstitialAd.load(context, context.getString(R.string.interstitial_unit_id), buildAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                System.out.println("loadAds onAdFailedToLoad");
                interstitialAd = null;
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                System.out.println("loadAds onAdLoaded");
                interstitialAd = ad;
            }
        });
    }

    public boolean isInterstitialLoaded() {
        System.out.println("canShowInterstitialAd " + interstitialAd);
        return interstitialAd != null;
    }

    /**
     * The view is only removed and destroy() called while it has a parent, but the field is cleared
     * either way so the next loadBanner() builds a fresh view.
     */
    public void removeBanner() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = null;
    }

    /**
     * Requires a prior loadBanner() call, since bannerView is dereferenced without a null check;
     * the field keeps the view, so a later loadBanner() will not rebuild it.
     */
    public AdView detachBanner() {
        ViewParent parent = bannerView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(bannerView);
        }
        return bannerView;
    }

    /**
     * Does nothing while a banner is already held, so a later call's listener is never registered;
     * the new view is not attached to any parent here.
     */
    public void loadBanner(Context context, BannerListener listener) {
        LinearLayout.LayoutParams params;
        if (bannerView == null) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17.0F);
            bannerView = new AdView(context);
            bannerView.setLayoutParams(params);

            bannerView.setAdSize(buildAdSize(context));
            bannerView.setAdUnitId(context.getString(R.string.banner_unit_id));

            AdRequest adRequest = buildAdRequest(context);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    if (listener != null) {
                        listener.onAdOpened();
                    }
                }
            });
            bannerView.loadAd(adRequest);
        }
    }


    /**
     * Test device IDs are set before initialize(), and the first interstitial load starts at once
     * without waiting for the empty initialization callback.
     */
    public void initAds(Context context, AdLoadFailedListener listener) {
        List<String> testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", "EEDCE89260142E938E189D3EF3030937",
                "B7B2D795B541FD0D0C77332146D0B4A2");

        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(context, initializationStatus -> {
        });
        loadInterstitial(context, listener);
    }


    /**
     * Requires a loaded interstitial, which showInterstitialOrLoad() checks. A dismissal clears
     * the ad, notifies the listener and starts a new load with no failure listener; a failed show
     * clears and notifies but does not reload.
     */
    public void showInterstitial(Activity activity, DismissListener listener) {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialAd = null;
                if (listener != null) {
                    listener.onDismissed();
                }
                loadInterstitial(activity, null);
            }

            @Override
            public void onAdShowedFullScreenContent() {

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        interstitialAd.show(activity);
    }

    /**
     * With nothing loaded it starts a load and calls the listener at once so the caller can carry
     * on; the listener must be non-null on that path because it is called unguarded.
     */
    public void showInterstitialOrLoad(Activity activity, DismissListener listener) {
        if (isInterstitialLoaded()) {
            showInterstitial(activity, listener);
        } else {
            loadInterstitial(activity, null);
            listener.onDismissed();
        }
    }
}
