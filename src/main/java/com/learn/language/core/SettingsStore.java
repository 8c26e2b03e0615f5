/*
 * Single shared wrapper over the app's default SharedPreferences, offering typed getters with
 * fixed defaults and setters that save through one shared editor. Some keys carry the package
 * prefix while others are bare names, and all of them live in the same preference file.
 */
package com.learn.language.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class SettingsStore {
    private static SettingsStore instance;
    /**
     * Kept for the life of the instance; each setter puts a value and calls apply(), which updates
     * memory at once and writes to disk in the background.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences preferences;

    private final String keyPrefix = "com.language.learnvietnamese:";

    private final String highScoreKey = keyPrefix + "high_score";
    private final String dbVersionKey = keyPrefix + "db_version";
    private final String firstLaunchKey = keyPrefix + "f_launch";
    private final String languageKey = keyPrefix + "language";
    private final String premiumKey = keyPrefix + "premium";
    private final String consentsKey = keyPrefix + "consents";
    private final String showConsentsKey = keyPrefix + "showconsents";


    private SettingsStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public boolean isConsentsAccepted() {
        // Returns true until false has been stored through setConsents().
        return preferences.getBoolean(consentsKey, true);
    }

    public boolean isFirstLaunch() {
        return preferences.getBoolean(firstLaunchKey, true);
    }

    public int getHighScore(String group) {
        // The key is the prefixed high-score key plus the group name, e.g. group A reads prefix +
        // high_score + A, giving 0 when unset.
        return preferences.getInt(highScoreKey + group, 0);
    }

    public String getLangueList() {
        // Bare keys such as this one carry no package prefix.
        return preferences.getString("langue_list", "english");
    }

    public boolean isLanguageSet() {
        return preferences.getBoolean(languageKey, false);
    }

    public String getNativeColor() {
        return preferences.getString("native_color", "#2092be");
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("notication_from", false);
    }

    public String getNotificationTime() {
        // The time is kept as a string, 60 by default, not as an int.
        return preferences.getString("notication_time", "60");
    }

    public boolean isAutoPlaySound() {
        return preferences.getBoolean("auto_play_sound", true);
    }

    public boolean isPremium() {
        return preferences.getBoolean(premiumKey, false);
    }

    public String getRomaColor() {
        return preferences.getString("roma_color", "#868686");
    }

    public boolean isShowRomanization() {
        return preferences.getBoolean("show_romanization", false);
    }

    public boolean isShowConsents() {
        return preferences.getBoolean(showConsentsKey, true);
    }

    public int getTextSize() {
        return preferences.getInt("text_size", 22);
    }

    public int getDbVersion() {
        // Defaults to 1 when no database version has been stored.
        return preferences.getInt(dbVersionKey, 1);
    }

    public void setConsents(boolean value) {
        editor.putBoolean(consentsKey, value);
        editor.apply();
    }

    public void setFirstLaunch(boolean value) {
        editor.putBoolean(firstLaunchKey, value);
        editor.apply();
    }

    public void setHighScore(String group, int value) {
        editor.putInt(highScoreKey + group, value);
        editor.apply();
    }

    public void setLangueList(String value) {
        editor.putString("langue_list", value);
        editor.apply();
    }

    public void setLanguage(boolean value) {
        editor.putBoolean(languageKey, value);
        editor.apply();
    }

    public void setPremium(boolean isPremium) {
        editor.putBoolean(premiumKey, isPremium);
        editor.apply();
    }

    public void setShowConsents(boolean value) {
        editor.putBoolean(showConsentsKey, value);
        editor.apply();
    }

    public void setDbVersion(int version) {
        editor.putInt(dbVersionKey, version);
        editor.apply();
    }
}
