/*
 * Shows the app's global settings screen from an XML preference resource and wires each entry to
 * an action: changing language, opening other screens, sending email, opening the store page or
 * the privacy link. onCreate applies the locale, creates the PreferencesManager that the language
 * listener reads, inflates the screen and then calls initPref, which looks up each preference by
 * its string-resource key and attaches a listener. refreshPref repeats the locale, inflate and
 * initPref steps after emptying the screen. The language choice is stored through
 * PreferencesManager rather than by the framework, and a real change restarts the app from
 * SplashActivity.
 */
package com.tornevex.hakimiapps.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.activities.SplashActivity;
import com.tornevex.hakimiapps.dialogs.SearchLocationDialog;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;

public class PreferencesGlobal extends PreferenceActivity {

    /**
     * Read and written by the language listener, so it must be set before initPref runs.
     */
    private PreferencesManager preferenceManager;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with LocaleHelper before the activity is attached, so
        // resources loaded later go through that wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and the preference inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferencesManager(getApplicationContext());
        Functions.setLocale(getApplicationContext());


        // Every key looked up in initPref must exist in this resource; findPreference returns null
        // for a missing key and the chained listener call would then throw.
        addPreferencesFromResource(R.xml.preferences_global);

        initPref();
    }


    public void initPref(){
    	getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_language)).setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The old value is read before the new one is saved, so the two can be compared
                // afterwards.
                String lang = preferenceManager.getDefaultLanguage();
                preferenceManager.setDefaultLanguage(newValue.toString());
                // Restarts only on a real change: switching from one language code to another
                // saves the new code and launches SplashActivity with NEW_TASK and CLEAR_TASK,
                // which clears the existing task so its activities are rebuilt. Picking the
                // current language again only re-saves it.
                if(!lang.equals(newValue.toString())){
                    Intent mStartActivity = new Intent(getApplicationContext(), SplashActivity.class);
                    mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mStartActivity);
                }
                // Returning false stops the framework from saving the value itself; the choice is
                // kept only through PreferencesManager.
                return false;
            }
        });



		getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer_location)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
                Intent repeating_intent = new Intent(getApplicationContext(), SearchLocationDialog.class);
                startActivity(repeating_intent);

                // Returning true marks the click as handled.
                return true;
            }
        });

        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
                Intent repeating_intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(repeating_intent);

                return true;
            }
        });

        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_alarm)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent repeating_intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(repeating_intent);

                return true;
            }
        });

        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_localisation)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
                Intent repeating_intent = new Intent(getApplicationContext(), PreferencesLocalisation.class);
                startActivity(repeating_intent);

                return true;
            }
        });

        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_quran)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent repeating_intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(repeating_intent);

                return true;
            }
        });

        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_notification)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent repeating_intent = new Intent(getApplicationContext(), PreferencesNotification.class);
                startActivity(repeating_intent);

                return true;
            }
        });

        Preference customPref = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_version_app));
        try {
            // Shows the installed versionName as the summary; if the package lookup fails, the
            // summary falls back to an empty string.
            customPref.setSummary(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            customPref.setSummary("");
        }

        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_contact_us)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_SEND with the message/rfc822 type offers the apps that declare they
                // handle that type, and createChooser makes the user pick one each time.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[] {GlobalVariables.contact_email});
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, "Choose an Email client"));

                return true;
            }
        });

        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_rate_app)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the store app's market URI first; if no activity handles it,
                    // startActivity throws ActivityNotFoundException and the same package id is
                    // opened as a web URL instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                // Unlike the other entries, this handler and the privacy one return false after
                // starting their activity.
                return false;
            }
        });


        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_policy)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(GlobalVariables.linkPrivacy)));
                return false;
            }
        });



    }

    public void refreshPref(){
        Functions.setLocale(getApplicationContext());
        // The screen is emptied first; without removeAll the second inflation would add every
        // entry again.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.preferences_global);
        // The freshly inflated Preference objects have no listeners, so initPref must run again
        // after each reload.
        initPref();
    }
}
