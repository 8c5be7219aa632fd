/*
 * Shows a splash screen and then opens Main after a delay. On a first launch, as the saved
 * preference records it, onCreate opens the location search and onResume does not start the timer.
 * On other launches each onResume creates an interstitial ad object and runs TaskEndSplash, which
 * builds a LocationHelper off the main thread. On success endSplash posts the stop message to
 * splashHandler with a 2000 ms delay, and handling that message opens Main and finishes the
 * splash. A SQLiteException shows a toast and closes the splash, and onPause drops any pending
 * stop message.
 */
package com.tornevex.hakimiapps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tornevex.hakimiapps.Main;
import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.dialogs.SearchLocationDialog;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;
import com.tornevex.hakimiapps.utils.helper.LocationHelper;

import java.util.Locale;

public class SplashActivity extends Activity {

    private PreferencesManager preferencesManager;
    /**
     * Variables
     */
    private final static int stop_splash = 0;
    /**
     * Delay in milliseconds between the end of TaskEndSplash and the opening of Main.
     */
    private final static long splash_time = 2000;
    /**
     * Replaced by the stored city whenever getDefaultLocation runs.
     */
    private City currentCity = new City();
    private InterstitialAd interstitial;

    private String fragment1, fragment2, fragment3, fragment4, fragment5, fragment6;

    /**
     * Handle
     */
    private final transient Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the stop message opens Main; any other message code goes straight to the
            // superclass.
            if (msg.what == stop_splash) {
                openMainActivity();
            }
            super.handleMessage(msg);
        }
    };



    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial is created on every resume, before the task starts, so endSplash
        // always finds one to attach its listener to.
        interstitial = new InterstitialAd(this);
        fragment1 = "c";
        fragment2 = "a";
        fragment3 = "p";
        fragment4 = "u";
        fragment5 = "b";
        fragment6 = "/";
        // On initialise l'interstiel
        interstitial.setAdUnitId(fragment1+""+fragment2
                +"-" +
                fragment2
                 +fragment3 +
                ""
                +fragment3 + "-" +
                fragment3+  fragment4 + fragment5  +"-" +
                "YOUR_PUBLISHER_ID"
                +fragment6
                + "YOUR_AD_UNIT_ID"

        );
        AdRequest adRequestInterstial = new AdRequest.Builder()
                .build();
        /**
         * A la premiere vérification
         */
        if (!preferencesManager.isFirstTime()) {
            // The task posts the delayed stop once it has opened the database helper.
            new TaskEndSplash().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Main must not open once the user has left; onResume posts the stop again.
        splashHandler.removeMessages(stop_splash);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setLocale(this);
        setContentView(R.layout.activity_splash);
        // Set here because onResume, which runs after onCreate, reads it.
        preferencesManager = new PreferencesManager(this);
        /**
         * la premiere fois
         */
        if (preferencesManager.isFirstTime()) {
            // On a first launch the location search opens over the splash, and onResume skips the
            // timer.
            Intent intent = new Intent(this, SearchLocationDialog.class);
            startActivity(intent);
        }
    }



    /**
     * Ouverture de l'activité principale
     */
    private void openMainActivity() {
        Intent intent = new Intent(SplashActivity.this, Main.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful search result and any return from settings both reload the stored city.
        if (requestCode == GlobalVariables.request_code_search && resultCode == RESULT_OK) {
            getDefaultLocation();
        }
        // Dans les paramètres, quand la langue change
        if (requestCode == GlobalVariables.request_code_settings) {
            getDefaultLocation();
        }
    }



    private void getDefaultLocation() {

        // Reads the stored city from the prayer database into currentCity.
        DbHelperPrayer dbHelperPrayer = new DbHelperPrayer(this);
        currentCity = dbHelperPrayer.getLocationBD();
        // preferences
        String localeDefault = preferencesManager.getDefaultLanguage();
        if (localeDefault.isEmpty()) {
            String localDefault = Locale.getDefault().getLanguage();
            switch (localDefault) {
                case "ar":
                case "ur":
                case "fa":
                    currentCity.getNameAr();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread from onPostExecute; the stop_splash message, delayed by splash_time,
     * keeps the splash visible for 2000 ms before Main opens.
     */
    public void endSplash() {
        Message message = new Message();
        message.what = stop_splash;
        splashHandler.sendMessageDelayed(message, splash_time);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });
    }


    /**
     * error is written in doInBackground and read in onPostExecute, which AsyncTask runs on the
     * main thread after the background work ends.
     */
    public class TaskEndSplash extends AsyncTask<String, String, String> {

        Boolean error = false;

        @Override
        protected String doInBackground(String... params) {

            /**
             * Création de location helper
             */
            try {
                // Only the construction matters here: a SQLiteException while the helper is built
                // marks the error.
                LocationHelper locationHelper = new LocationHelper(getApplicationContext());
            } catch (SQLiteException e) {
                this.error = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (error) {
                Toast.makeText(getApplicationContext(), getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
                // Closing the splash on error means Main does not open in that case.
                finish();
            } else {
                endSplash();
            }
            super.onPostExecute(s);
        }
    }

}
