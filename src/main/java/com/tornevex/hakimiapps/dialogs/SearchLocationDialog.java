/*
 * Finds the user's city from a GPS fix after asking for consent and, on Android 6 and later, for
 * location permission. The chain runs getCitiesByGPS, then getLocation, then the LoadCitiesByGPS
 * background task. That task asks LocationHelper for nearby cities and branches on how many come
 * back. With none it opens manual search, with one it saves that city directly, and with several
 * it hands the list to the GPS list screen. myLat, myLon and gps are shared by these steps, so the
 * fix must be read before the task starts.
 */
package com.tornevex.hakimiapps.dialogs;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.activities.QiblaActivity;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.GPSTracker;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;
import com.tornevex.hakimiapps.utils.helper.LocationHelper;

import java.util.ArrayList;

public class SearchLocationDialog extends Activity {

    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's permission
     * request.
     */
    private static final int REQUEST_LOCATION = 0;
    private Button localisationButton;
    private Button manualSearchButton;

    /**
     * Filled by getLocation and then read by the background lookup, by the list screen extras and
     * by getSelectedCity.
     */
    private double myLat;
    private double myLon;
    /**
     * Holds at most one lookup; startLoadingCityGps cancels any earlier one before creating a new
     * one.
     */
    private LoadCitiesByGPS loadCitiesByGPS;
    /**
     * True only when the latest getLocation call read a fix that is not (0, 0).
     */
    private boolean gps = false;
    /**
     * Stays null when construction fails; in that case the activity finishes, so no lookup can use
     * it.
     */
    private LocationHelper locationHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enlever le titre de l'activité
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Charge la langue choisie
        Functions.setLocale(getApplicationContext());
        setContentView(R.layout.activity_search_location_dialog);

        initLayout();
        // initLayout has already wired the buttons, so construction errors are caught after the
        // layout is shown and end with a toast and finish.
        try {
            locationHelper = new LocationHelper(getApplicationContext());
        } catch (SQLiteException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initLayout() {
        localisationButton = findViewById(R.id.btn_localisation);
        manualSearchButton = findViewById(R.id.btn_manual_location);

        // During a Qibla reload only the GPS path is offered, so the manual search button is
        // hidden.
        if(QiblaActivity.RELOAD == 1){
            manualSearchButton.setVisibility(View.GONE);
        }

        localisationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tag", "click location");
                // The consent dialog comes before any permission request; DENY has no listener, so
                // it only closes the dialog.
                new AlertDialog.Builder(SearchLocationDialog.this,AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle("Location data")
                        .setMessage("This app will use the localization data to determine the direction of the Qibla.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getCitiesByGPS();
                            }
                        })
                        .setNegativeButton("DENY", null).show();

            }
        });
        manualSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManualSearchDialog();
            }
        });
    }

    /**
     * Finishing removes this chooser from the back stack, so Back does not return to it from the
     * next screen.
     */
    private void openManualSearchDialog() {
        Intent i = new Intent(getApplicationContext(), SearchManualLocationActivity.class);
        startActivity(i);
        finish();
    }

    private void openGPSCitiesSearchDialog(ArrayList<City> citiesList) {
        Intent i = new Intent(getApplicationContext(), SearchGPSLocationActivity.class);
        i.putExtra("cities", citiesList);
        // The fix is always sent, so the list screen never falls back to its -200 default on this
        // path.
        i.putExtra("lat", myLat);
        i.putExtra("lon", myLon);
        startActivity(i);
        finish();
    }

    /**
     * Runs only when mayRequestLocation returns true, that is once permission is held. GPS lookup
     * starts only when a non-zero fix was read. If permission is still pending,
     * onRequestPermissionsResult calls this again once it is granted.
     */
    private void getCitiesByGPS() {
        // A false result means a permission request is pending or was declined; a later grant
        // resumes the flow through onRequestPermissionsResult.
        if (!mayRequestLocation()) {
            return;
        }
        getLocation();
        // Example: a tracker that returns (0, 0) leaves gps false, so the user sees the GPS toast
        // and no lookup starts.
        if (gps) {
            Log.d("tag", "start loading City");
            //Asynch
            startLoadingCityGps();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.message_gps_localisation), Toast.LENGTH_LONG).show();
        }
    }

    private void cancelLoadingCityGps() {
        // A task that has FINISHED is skipped because onPostExecute already dismissed its dialog.
        // progress is set in onPreExecute, which runs during execute, so any started task has one.
        if (loadCitiesByGPS != null && loadCitiesByGPS.getStatus() != AsyncTask.Status.FINISHED) {
            loadCitiesByGPS.cancel(true);
            // A cancelled task never reaches onPostExecute, so its progress dialog is closed here.
            loadCitiesByGPS.progress.dismiss();
        }
    }

    private void startLoadingCityGps() {
        // Cancelling first keeps only one lookup running and only one progress dialog open.
        cancelLoadingCityGps();
        loadCitiesByGPS = new LoadCitiesByGPS();
        loadCitiesByGPS.execute();
    }


    /**
     * Used when exactly one city is found. The GPS fix replaces the city coordinates, the city is
     * saved and broadcast, and first-run state is cleared. During a Qibla refresh the Qibla screen
     * is reopened to show the new city.
     */
    public void getSelectedCity(City selectedCity) {
        Log.d("tag", "got here");
        // There is no sentinel check here; the lookup starts only after a fix other than (0, 0)
        // has been read.
        selectedCity.setLatitude(myLat);
        selectedCity.setLongitude(myLon);
        DbHelperPrayer dbHelperPrayer = new DbHelperPrayer(getApplicationContext());
        dbHelperPrayer.addLocation(selectedCity);
        Intent intent = new Intent();
        intent.setAction(GlobalVariables.ACTION_BROADCAST_CHANGE_LOCATION);
        sendBroadcast(intent);
        PreferencesManager preferenceManager=new PreferencesManager(getApplicationContext());
        preferenceManager.setFirstTime(false);
        preferenceManager.setCustomPrayerSettings(false);
        if (QiblaActivity.RELOAD == 1) {
            Intent intent2 = new Intent(SearchLocationDialog.this, QiblaActivity.class);
            startActivity(intent2);
        }
        finish();
    }

    /**
     * get gps location
     */
    private void getLocation() {
        GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
        // When no location is available, myLat and myLon keep their previous values, but gps is
        // reset so those values are not used.
        if (gpsTracker.canGetLocation()) {
            myLat = gpsTracker.getLatitude();
            myLon = gpsTracker.getLongitude();
            // Only an exact (0, 0) is rejected; for example (48.8, 0.0) counts as a valid fix.
            gps = (myLat != 0 || myLon != 0);
        } else {
            gps = false;
        }
    }

    /**
     * Checks the location permissions and asks for them when missing,
     * showing a rationale first if the system suggests one.
     */
    private boolean mayRequestLocation() {
        // Before API 23, permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Either permission skips the request, so a user who grants only approximate location is
        // not asked again.
        if (checkSelfPermission(ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.e("checkSelfPermission", "true");
            return true;
        }
        // The system suggests a rationale after an earlier denial; the explanation is shown first
        // and the request is made only from its OK button.
        if (shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION) || shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
            Log.e("should Show Permission", "if");
            showMessageOKCancel(getString(R.string.permission_rationale),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                                    REQUEST_LOCATION);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel makes no request; getCitiesByGPS has already returned false,
                            // so the flow simply stops.
                            return;
                        }
                    });
        } else {
            Log.e("should Show Permission", "else");
            requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        }
        // The location is read only once the request is answered, in onRequestPermissionsResult.
        return false;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            Log.e("on Permissions Result", "if");
            // Only the first result is checked, which is coarse location in the requested order; a
            // coarse-only grant is enough. A denial shows no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("on Permissions Result", "granted");
                getCitiesByGPS();
            }
        }
    }

    /**
     * show dialog wanting permission to get access to the location service
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // The dialog cannot be cancelled, so the user must choose OK or Cancel rather than
        // dismissing it with Back.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(getString(R.string.title_btn_ok), okListener)
                .setNegativeButton(getString(R.string.title_btn_cancel), cancelListener)
                .create()
                .show();
    }

    /**
     * Cancels a lookup still running, so its result never acts on a closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadingCityGps();
    }

    /******************************************************************************
     * AsyncTasks classes
     ******************************************************************************/

    private class LoadCitiesByGPS extends AsyncTask<String, String, ArrayList<City>> {
        ArrayList<City> cities = new ArrayList<>();
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before doInBackground runs, which cancelLoadingCityGps
            // relies on when it dismisses the dialog.
            progress = new ProgressDialog(SearchLocationDialog.this);
            progress.setMessage(getString(R.string.message_loading_location));
            progress.show();
            // Manual search is disabled while the lookup runs and re-enabled in onPostExecute
            // before the result is used.
            manualSearchButton.setEnabled(false);
        }

        @Override
        protected ArrayList<City> doInBackground(String... params) {
            // Runs off the main thread and uses the fix that was stored before execute was called.
            return locationHelper.findCityGps(myLat, myLon);
        }

        @Override
        protected void onPostExecute(ArrayList<City> cities) {
            manualSearchButton.setEnabled(true);
            progress.dismiss();
            // Example: an empty list gives a not-found toast and then manual search, one city is
            // saved without asking, and two or more open the choice list.
            if (cities.size() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.message_location_not_found), Toast.LENGTH_LONG).show();
                openManualSearchDialog();
            } else if (cities.size() == 1) {
                getSelectedCity(cities.get(0));
            } else {
                openGPSCitiesSearchDialog(cities);
            }
        }
    }//end asynch
}
