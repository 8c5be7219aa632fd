/*
 * Shows the per-prayer alarm check boxes of preferences_notification, which write to the default
 * shared preferences under the alarm keys that PreferencesManager reads, and Main reads those keys
 * on each resume.
 */
package com.tornevex.hakimiapps.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.LocaleHelper;

/**
 * Notification settings: a check box per prayer, on the alarm flags that PreferencesManager keeps.
 */
public class PreferencesNotification extends PreferenceActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before addPreferencesFromResource adds content, because Android requires
        // window features to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Functions.setLocale(getApplicationContext());
        addPreferencesFromResource(R.xml.preferences_notification);
    }
}
