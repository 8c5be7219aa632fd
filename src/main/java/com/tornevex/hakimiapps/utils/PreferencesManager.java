package com.tornevex.hakimiapps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, kept in the app's default shared preferences, where the settings screens
 * keep theirs too.
 */
public class PreferencesManager {

    private static final String KEY_FIRST_TIME = "first_time";
    /**
     * The key of the language list in preferences_global, so the list shows the stored choice.
     */
    private static final String KEY_LANGUAGE = "pref_settings_language";
    private static final String KEY_CUSTOM_PRAYER_SETTINGS = "custom_prayer_settings";
    /**
     * Offsets in minutes and alarm flags, by prayer index from Fajr (0) to Isha (4). The alarm keys
     * are also the keys of the check boxes in preferences_notification.
     */
    private static final String[] KEYS_OFFSET = {"offset_fajr", "offset_dohr", "offset_asr", "offset_maghrib", "offset_ichae"};
    /**
     * Same order as KEYS_OFFSET. Renaming any key loses the value stored under it.
     */
    private static final String[] KEYS_ALARM = {"alarm_fajr", "alarm_dohr", "alarm_asr", "alarm_maghrib", "alarm_ichae"};

    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        // This is the same file the settings screens write, so their keys and these share one
        // namespace.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True until a location has been chosen.
     */
    public boolean isFirstTime() {
        return preferences.getBoolean(KEY_FIRST_TIME, true);
    }

    public void setFirstTime(boolean firstTime) {
        // apply writes to disk later, but reads through this object see the new value at once.
        preferences.edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }

    /**
     * The language code chosen in the settings, or "" when the device language is used.
     */
    public String getDefaultLanguage() {
        return preferences.getString(KEY_LANGUAGE, "");
    }

    public void setDefaultLanguage(String language) {
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public void setCustomPrayerSettings(boolean customPrayerSettings) {
        preferences.edit().putBoolean(KEY_CUSTOM_PRAYER_SETTINGS, customPrayerSettings).apply();
    }

    public int getOffset(int prayerIndex) {
        // prayerIndex has to be 0 to 4, or the lookup throws ArrayIndexOutOfBoundsException. An
        // offset never set counts as 0 minutes.
        return preferences.getInt(KEYS_OFFSET[prayerIndex], 0);
    }

    /**
     * These setters write the same keys that getOffset reads by index; Dhuhr is 1 and Isha is 4.
     */
    public void setOffsetFajr(int offset) {
        preferences.edit().putInt(KEYS_OFFSET[0], offset).apply();
    }

    public void setOffsetDohr(int offset) {
        preferences.edit().putInt(KEYS_OFFSET[1], offset).apply();
    }

    public void setOffsetAsr(int offset) {
        preferences.edit().putInt(KEYS_OFFSET[2], offset).apply();
    }

    public void setOffsetMaghrib(int offset) {
        preferences.edit().putInt(KEYS_OFFSET[3], offset).apply();
    }

    public void setOffsetIchae(int offset) {
        preferences.edit().putInt(KEYS_OFFSET[4], offset).apply();
    }

    /**
     * Alarms are on until the user turns them off, like a new PrayerTime.
     */
    public boolean isPrayerAlarm(int prayerIndex) {
        // prayerIndex has to be 0 to 4, as for getOffset.
        return preferences.getBoolean(KEYS_ALARM[prayerIndex], true);
    }

    public void setPrayerAlarm(int prayerIndex, boolean alarm) {
        preferences.edit().putBoolean(KEYS_ALARM[prayerIndex], alarm).apply();
    }
}
