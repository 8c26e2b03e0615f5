/*
 * Sets up the home screen's toolbar, ad container and Search button. On every create it brings the
 * daily reminder alarm in line with the stored settings: it schedules the alarm when notifications
 * are on and cancels it otherwise. When the launching intent carries "consent" = "1", it shows the
 * ad-choice dialog.
 */
package com.learn.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.language.learnvietnamese.R;
import com.learn.language.core.AdManager;
import com.learn.language.core.AppUtils;

/**
 * Home screen, opened by SplashActivity. It keeps the daily reminder in line with the settings,
 * asks once how ads are chosen when SplashActivity passes "consent" = "1", and opens Search.
 */
public class MainActivity extends BaseActivityAll implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        setupToolbar(getString(R.string.app_name));
        initAdContainer();
        findViewById(R.id.btnSearch).setOnClickListener(this);
        // SplashActivity waits for an interstitial only once this is false.
        config.setFirstLaunch(false);
        if (config.isNotificationEnabled()) {
            // The stored time is a string parsed as an integer here; a non-numeric value throws
            // NumberFormatException out of onCreate.
            AppUtils.scheduleDailyReminder(this, Integer.parseInt(config.getNotificationTime()));
        } else {
            AppUtils.cancelAlarm(this);
        }
        if ("1".equals(getIntent().getStringExtra("consent"))) {
            askConsent();
        }
    }

    /**
     * Item 0 is personalised ads, item 1 non-personalised. SplashActivity skipped initAds on this
     * path, so the choice starts the ads.
     */
    private void askConsent() {
        AppUtils.buildSingleChoiceDialog(this, getString(R.string.label_consent),
                getResources().getStringArray(R.array.consent_choices), -1, (dialog, which) -> {
                    // Storing true marks the non-personalised choice. The choice is stored before
                    // initAds, so the request that AdManager builds already reflects it.
                    config.setConsents(which == 1);
                    config.setShowConsents(false);
                    AdManager.getInstance().initAds(getApplicationContext(), null);
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void onClick(View v) {
        // btnSearch is the only view wired to this listener, so any click opens Search.
        startActivity(new Intent(this, SearchActivity.class));
    }
}
