/*
 * Shows the city stored in the prayer database as one preference, titled with its localised name
 * and summarised with its coordinates and time zone. A click opens SearchLocationDialog, and
 * onResume reads the database again, so the row matches the city saved there.
 */
package com.tornevex.hakimiapps.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.dialogs.SearchLocationDialog;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;

/**
 * Location settings: shows the saved city, and a click on it opens the location search.
 */
public class PreferencesLocalisation extends PreferenceActivity {

    private Preference cityPref;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // addPreferencesFromResource.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Functions.setLocale(getApplicationContext());
        addPreferencesFromResource(R.xml.preferences_localisation);

        // The key comes from a string resource and must match the key in preferences_localisation,
        // or findPreference returns null and the next line fails.
        cityPref = getPreferenceScreen().findPreference(getString(R.string.pref_localisation_city));
        cityPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getApplicationContext(), SearchLocationDialog.class));
                return true;
            }
        });
    }

    /**
     * Shown anew each time, so a city chosen in the search appears on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        City city = new DbHelperPrayer(getApplicationContext()).getLocationBD();
        cityPref.setTitle(Functions.getCityName(city));
        // The summary string takes three format arguments in this order: latitude, longitude and
        // time zone hours.
        cityPref.setSummary(getString(R.string.title_location_summary, city.getLatitude(), city.getLongitude(), city.getTimeZone()));
    }
}
