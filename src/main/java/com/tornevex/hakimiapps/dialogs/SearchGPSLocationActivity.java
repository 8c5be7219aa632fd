/*
 * Shows a list of candidate cities found near a GPS fix and saves the one the user picks. The
 * cities and the fix come in as intent extras; without a "cities" extra the screen closes at once.
 * When a city is chosen, getSelectedCity stamps it with the fix when one was passed, stores it
 * through DbHelperPrayer and broadcasts the location change. It then clears the first-run and
 * custom-prayer flags and may reopen the Qibla screen.
 */
package com.tornevex.hakimiapps.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.activities.QiblaActivity;
import com.tornevex.hakimiapps.adapters.CityAdapter;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;
import com.tornevex.hakimiapps.widgets.LoadMoreListView;

import java.util.ArrayList;

public class SearchGPSLocationActivity extends Activity {

    private LoadMoreListView listView_city;
    /**
     * Backing list owned by cityAdapter, so rows appear only after it is filled and
     * notifyDataSetChanged is called.
     */
    private ArrayList<City> cityArrayList = new ArrayList<City>();
    private CityAdapter cityAdapter;
    /**
     * Set to -200 when no coordinate extra was given; that value lies outside every valid latitude
     * and longitude, so it marks a missing fix.
     */
    private double myLat;
    private double myLon;
    /**
     * Static flag set to 1 once a city has been chosen; it stays set until other code resets it.
     */
    public static int refresh;
    private PreferencesManager preferenceManager;

    @Override
    protected void onResume() {
        super.onResume();
    }//onResume

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enlever le titre de l'activité
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        preferenceManager = new PreferencesManager(getApplicationContext());

        // Charge la langue choisie
        Functions.setLocale(getApplicationContext());
        setContentView(R.layout.activity_search_gps_location);

        listView_city = findViewById(R.id.listView_city);
        cityAdapter = new CityAdapter(this, cityArrayList);
        listView_city.setAdapter(cityAdapter);
        // Only a caller that supplies the city list gets a usable screen; otherwise there is
        // nothing to choose from.
        if (getIntent().hasExtra("cities")) {
            ArrayList<City> cities = getIntent().getParcelableArrayListExtra("cities");
            myLat = getIntent().getDoubleExtra("lat", -200);
            myLon = getIntent().getDoubleExtra("lon", -200);
            cityArrayList.addAll(cities);
            cityAdapter.notifyDataSetChanged();
        } else
            finish();
    }

    /**
     * Public entry point that receives the chosen city and performs the full save-and-notify
     * sequence before closing.
     */
    public void getSelectedCity(City selectedCity) {
        // Example: lat -200 means no fix, so the city keeps its own stored coordinates; a real fix
        // replaces them so prayer times follow the user's actual position.
        if (myLat != -200 && myLon != -200) {
            selectedCity.setLatitude(myLat);
            selectedCity.setLongitude(myLon);
        }
        DbHelperPrayer dbHelperPrayer = new DbHelperPrayer(getApplicationContext());
        dbHelperPrayer.addLocation(selectedCity);
        Intent intent = new Intent();
        intent.setAction(GlobalVariables.ACTION_BROADCAST_CHANGE_LOCATION);
        // The broadcast is sent after the database write, so receivers reload the newly stored
        // location.
        sendBroadcast(intent);
        Log.d("tag", "get City");

        refresh = 1;
        Log.d("REFRESH LOC", String.valueOf(refresh));
        // In Qibla reload mode the Qibla screen is started again so it shows the new city.
        if (QiblaActivity.RELOAD == 1) {
            Intent intent2 = new Intent(SearchGPSLocationActivity.this, QiblaActivity.class);
            startActivity(intent2);
        }
        sendEventCrashlytics(selectedCity);
        // Choosing a city ends first-run setup and turns custom prayer settings off.
        preferenceManager.setFirstTime(false);
        preferenceManager.setCustomPrayerSettings(false);
        finish();
    }

    private void sendEventCrashlytics(City selectedCity) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
