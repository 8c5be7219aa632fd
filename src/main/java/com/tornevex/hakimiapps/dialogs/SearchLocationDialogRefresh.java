/*
 * Lets the user set a location from the device's position. The locate button shows a consent
 * dialog, and ACCEPT leads to getCitiesByGPS. That method checks the runtime permissions, reads
 * coordinates through GPSTracker into myLat and myLon, then runs LoadCitiesByGPS to ask
 * LocationHelper for cities near that point off the main thread. No match hands over to the manual
 * search screen, one match is saved at once through DbHelperPrayer, and several matches open
 * SearchGPSLocationActivity with the list and the coordinates. Each new lookup cancels the
 * previous one, and onDestroy cancels any lookup still running, so at most one is active at a
 * time.
 */
package com.tornevex.hakimiapps.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.GPSTracker;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;
import com.tornevex.hakimiapps.utils.helper.LocationHelper;

import java.util.ArrayList;

public class SearchLocationDialogRefresh extends Activity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the answer to the location request.
     */
    private static final int REQUEST_LOCATION = 0;
    private Button localisationButton, manualSearchButton;
    private LocationHelper locationHelper;
    private LoadCitiesByGPS loadCitiesByGPS;
    /**
     * Coordinates from the last getLocation call. The background lookup reads them,
     * getSelectedCity copies them into the chosen city, and openGPSCitiesSearchDialog passes them
     * on as extras.
     */
    private double myLat, myLon;
    /**
     * True only when the last getLocation obtained a location with at least one coordinate not
     * equal to zero.
     */
    private boolean gps = false;

    // Set to 1 once a GPS location has been saved from this screen
    public static int refresh = 0;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before anything else uses it, so resources
        // resolve in the language the app has chosen.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Functions.setLocale(this.getApplicationContext());
        setContentView(R.layout.activity_search_location_dialog);

        initLayout();
        try {
            // Opening the location database can throw SQLiteException. The screen then shows a
            // generic error and finishes, although the buttons were already wired by initLayout.
            locationHelper = new LocationHelper(this.getApplicationContext());
        } catch (SQLiteException sqlE) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    private void initLayout() {
        localisationButton = findViewById(R.id.btn_localisation);
        manualSearchButton = findViewById(R.id.btn_manual_location);

        localisationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent dialog in front of the GPS flow. Only ACCEPT continues, and DENY just
                // closes the dialog and leaves this screen open.
                new AlertDialog.Builder(SearchLocationDialogRefresh.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle("Location data")
                        .setMessage("This app will use the localization data to determine the direction of the Qibla.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getCitiesByGPS();
                            }
                        })
                        .setNegativeButton("DENY", null)
                        .show();
            }
        });

        manualSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManualSearchDialog();
            }
        });

    }

    private void openManualSearchDialog() {
        Intent intent = new Intent(getApplicationContext(), SearchManualLocationActivity.class);
        startActivity(intent);
        // Closes this screen so it does not stay behind the manual search, which saves the
        // location itself.
        finish();
    }

    private void openGPSCitiesSearchDialog(ArrayList<City> cities) {
        Intent intent = new Intent(getApplicationContext(), SearchGPSLocationActivity.class);
        // The list travels as a Serializable extra, so its City elements must be serializable at
        // runtime.
        intent.putExtra("cities", cities);
        intent.putExtra("lat", myLat);
        intent.putExtra("lon", myLon);
        startActivity(intent);
        finish();
    }

    /**
     * Reached both from the ACCEPT button and from the permission callback. When permission still
     * has to be asked, mayRequestLocation returns false, and the location is read only from the
     * callback once both permissions are granted.
     */
    private void getCitiesByGPS() {
        if (!mayRequestLocation()) {
            return;
        }

        // getLocation sets myLat, myLon and gps synchronously, so the task started next sees the
        // coordinates already filled in.
        getLocation();
        if (gps) {
            startLoadingCityGps();
        } else {
            // Without a usable fix nothing is loaded, and the user can press the button again.
            Toast.makeText(getApplicationContext(), getString(R.string.message_gps_localisation), Toast.LENGTH_LONG).show();
        }

    }

    private void cancelLoadingCityGps() {
        if (loadCitiesByGPS != null) {
            if (loadCitiesByGPS.getStatus() != AsyncTask.Status.FINISHED) {
                loadCitiesByGPS.cancel(true);
                // A cancelled task never reaches onPostExecute, so its progress dialog is closed here.
                loadCitiesByGPS.progress.dismiss();
            }
        }
    }

    private void startLoadingCityGps() {
        // Cancels first so two lookups never overlap and the old task's progress dialog is closed.
        cancelLoadingCityGps();
        loadCitiesByGPS = new LoadCitiesByGPS();
        loadCitiesByGPS.execute();
    }

    /**
     * Replaces the city's stored coordinates with the device's and saves it. It then broadcasts
     * ACTION_BROADCAST_CHANGE_LOCATION so listeners reload, clears the first-time and
     * custom-prayer-settings preferences, and closes the screen.
     */
    public void getSelectedCity(City selectedCity) {

        selectedCity.setLatitude(myLat);
        selectedCity.setLongitude(myLon);

        new DbHelperPrayer(this.getApplicationContext()).addLocation(selectedCity);

        Intent intent = new Intent();
        intent.setAction(GlobalVariables.ACTION_BROADCAST_CHANGE_LOCATION);
        this.sendBroadcast(intent);

        PreferencesManager prefs = new PreferencesManager(this.getApplicationContext());
        prefs.setFirstTime(false);
        prefs.setCustomPrayerSettings(false);

        this.finish();

        // finish() only asks for the activity to close, so this assignment still runs afterwards.
        refresh = 1;

    }

    /**
     * Cancels a lookup still running, so its result never acts on a closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadingCityGps();
    }

    /**
     * Lookup task. onPreExecute and onPostExecute run on the UI thread and handle the dialog and
     * the routing, while doInBackground does the database search.
     */
    private class LoadCitiesByGPS extends AsyncTask<String, String, ArrayList<City>> {
        ArrayList<City> cities = new ArrayList<>();
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(SearchLocationDialogRefresh.this);
            progress.setMessage(getString(R.string.message_loading_location));
            progress.show();
            // Disabled while the lookup runs so the manual flow cannot start in parallel, and
            // re-enabled in onPostExecute.
            manualSearchButton.setEnabled(false);
        }

        @Override
        protected ArrayList<City> doInBackground(String... params) {
            // Reads the outer activity's myLat and myLon, which getLocation set before execute.
            return locationHelper.findCityGps(myLat, myLon);
        }

        @Override
        protected void onPostExecute(ArrayList<City> cities) {
            manualSearchButton.setEnabled(true);
            progress.dismiss();

            // Routes by match count. Zero goes to manual search with a toast, exactly one is saved
            // directly, and more than one opens the choice list. For example, three nearby cities
            // open SearchGPSLocationActivity.
            if (cities.size() == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.message_location_not_found), Toast.LENGTH_LONG).show();
                openManualSearchDialog();

            } else if (cities.size() == 1) {
                getSelectedCity(cities.get(0));

            } else {
                openGPSCitiesSearchDialog(cities);
            }

        }
    }

    private void getLocation() {

        GPSTracker gpsTracker = new GPSTracker(getApplicationContext());

        // check if GPS enabled
        if (gpsTracker.canGetLocation()) {

            myLat = gpsTracker.getLatitude();
            myLon = gpsTracker.getLongitude();

            // Only a reading of exactly (0, 0) counts as no fix. For example, latitude 0 with
            // longitude 12.5 is still accepted.
            if (myLat != 0 || myLon != 0) {
                gps = true;
            } else {
                gps = false;
            }


        } else {
            // can't get location
            // GPS or Network is not enabled
            gps = false;
        }

    }

    /**
     * Returns true when the location can be read right away: below API 23, where permissions come
     * at install, or when both coarse and fine are granted. Otherwise it asks for both, first
     * showing the rationale dialog if the system says so, and returns false. The answer then
     * arrives in onRequestPermissionsResult.
     */
    private boolean mayRequestLocation() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.e("checkSelfPermission", "true");
            return true;
        }
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                || shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.e("should Show Permission", "if");
            // OK in the rationale dialog sends the request, while Cancel does nothing, so the GPS
            // flow stops there.
            showMessageOKCancel(getString(R.string.permission_rationale),
                    new DialogInterface.OnClickListener() {
                        // requestPermissions exists from API 23 only, and this path is reached
                        // only after the SDK check above returned early for older versions.
                        @TargetApi(android.os.Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_LOCATION);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

        } else {
            Log.e("should Show Permission", "else");
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            Log.e("on Permissions Result", "if");
            // Both coarse and fine location are requested together
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.e("on Permissions Result", "granted");
                // Running the whole flow again repeats the permission check, which now passes and
                // goes on to read the location.
                getCitiesByGPS();
            }
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Not cancelable, so the dialog closes only through its OK or Cancel button.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(getString(R.string.title_btn_ok), okListener)
                .setNegativeButton(getString(R.string.title_btn_cancel), cancelListener)
                .create()
                .show();
    }

}
