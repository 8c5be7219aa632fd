/*
 * Shows a compass that turns with the device and marks the direction from the stored city to the
 * fixed point qiblaLat/qiblaLong. onCreate calls getLocation, which loads the city from the prayer
 * database, fills the city and country labels in the chosen language and then calls setCompass.
 * setCompass draws the arrow onto the compass picture, rotated by the great-circle bearing from
 * getBearing, and stores that bearing in qiblaDegree. Between onResume and onPause the activity
 * receives orientation events, and onSensorChanged turns the picture against each heading and
 * compares the heading with qiblaDegree. The refresh button sets the static RELOAD flag before it
 * opens the location search.
 */
package com.tornevex.hakimiapps.activities;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.dialogs.SearchGPSLocationActivity;
import com.tornevex.hakimiapps.dialogs.SearchLocationDialog;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;

import java.util.Locale;

/**
 * Implements SensorEventListener itself, so onResume and onPause register and unregister this same
 * instance.
 */
public class QiblaActivity extends AppCompatActivity  implements SensorEventListener {


    // define the display assembly compass picture
    private ImageView imageViewQibla;

    // record the compass picture angle turned
    private float currentDegree = 0f;

    /**
     * Combined compass-and-arrow picture, built by the first setCompass call and reused by later
     * calls while it is non-null.
     */
    Bitmap bitmapFinal;
    // device sensor manager
    private SensorManager sensorManager;

    /**
     * Set to 1 when the refresh button opens the location search, so the search offers only GPS
     * and reopens this screen with the new city. Set back to 0 in onResume, once a Qibla screen
     * is in front again. Static, so the search screens can read it.
     */
    public static int RELOAD;
    /**
     * Label that onSensorChanged rewrites on every event to say whether the heading is within 10
     * degrees of qiblaDegree.
     */
    private TextView statut ;
    private TextView txt_city;
    private TextView txt_country;
    /**
     * Bearing to the target in degrees, in [0, 360), set by setCompass; it stays 0 if getLocation
     * fails before setCompass runs.
     */
    private float qiblaDegree;
    private Button refreshButton;


    private PreferencesManager preferencesManager;

    /**
     * Target point of every bearing this screen draws, in decimal degrees.
     */
    public static final double qiblaLat = 21.42251;
    public static final double qiblaLong = 39.82621;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before any resources are read through
        // it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setLocale(getApplicationContext());
        setContentView(R.layout.activity_qibla);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_fragment_qibla));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // preferencesManager and the views must exist before getLocation runs at the end of
        // onCreate, because it reads the language and writes the labels and compass image.
        preferencesManager = new PreferencesManager(getApplicationContext());
        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        imageViewQibla = findViewById(R.id.imageViewCompass);
        txt_city = findViewById(R.id.qibla_city);
        txt_country = findViewById(R.id.qibla_country);
        statut = findViewById(R.id.rightone);

        refreshButton = findViewById(R.id.refresh_location);

        // RELOAD is set before the search starts, so the search screen sees the flag when it
        // opens; onResume clears it again on return.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                RELOAD = 1;
                Intent intent = new Intent(QiblaActivity.this, SearchLocationDialog.class);
                startActivity(intent);

            }
        });

        Log.d("REFRESH",String.valueOf(SearchGPSLocationActivity.refresh));

        // The labels and compass are drawn once per creation here, not on each resume; the ad
        // loads after them.
        getLocation();
        setUpAdmobBanner();
    }

    /**
     * Returns the initial great-circle bearing from point 1 to point 2 in degrees, between -180
     * and 180, with 0 as north and angles growing clockwise. Degrees become radians, y is the east
     * part and x the north part, and atan2(y, x) gives the angle. Example: from (0, 0) to (0, 90),
     * longDiff is pi/2, y = 1 and x = 0, so the result is 90, due east; a due-west result of -90
     * becomes 270 once setCompass normalizes it.
     */
    private static double getBearing(double lat1, double lon1, double lat2, double lon2){
        double latitude1 = lat1 * Math.PI / 180;
        double latitude2 = lat2 * Math.PI / 180;
        double longDiff= (lon2 - lon1) * Math.PI / 180;
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

        return (Math.atan2(y, x) * 180 / Math.PI);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared because a Qibla screen is in front again.
        RELOAD = 0;

        // for the system's orientation sensor registered listeners
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Display admob banner
     */
    private void setUpAdmobBanner() {
        // The banner hides itself when loading fails, so no empty ad space stays on screen.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(GlobalVariables.debug_phone)
                .build();
        final AdView adView = findViewById(R.id.adMobView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(adRequest);
    }

    private void getLocation() {
        try {
            // A SQLiteException from opening the helper or reading the city skips the labels and
            // the compass and shows a toast instead.
            DbHelperPrayer dbHelperPrayer = new DbHelperPrayer(getApplicationContext());
            City city = dbHelperPrayer.getLocationBD();
            double lat = city.getLatitude();
            double lng = city.getLongitude();

            // A non-empty saved language wins over the device locale. Both branches map ar, ur and
            // fa to the Arabic names, fr to the French country name and any other language to the
            // default names.
            String localeDefault = preferencesManager.getDefaultLanguage();

            if (!localeDefault.isEmpty()) {
                switch (localeDefault) {
                    case "ar":
                    case "ur":
                    case "fa":
                        // The Arabic city name can be null, so the default name stands in for it.
                        if (city.getNameAr()==null) {
                            txt_city.setText(city.getName());
                        }else {
                            txt_city.setText(city.getNameAr());
                        }
                        txt_country.setText(city.getCountryNameAr());
                        break;
                    case "fr" :
                        txt_city.setText(city.getName());
                        txt_country.setText(city.getCountryNameFr());
                        break;
                    default:
                        txt_city.setText(city.getName());
                        txt_country.setText(city.getCountryName());
                        break;
                }
            }else {
                // Used only when no language is saved; getLanguage gives the bare language code,
                // so a regional locale such as fr-CA still matches "fr".
                String localDefault = Locale.getDefault().getLanguage();
                switch (localDefault) {
                    case "ar":
                    case "ur":
                    case "fa":
                        if (city.getNameAr()==null) {
                            txt_city.setText(city.getName());
                        }else {
                            txt_city.setText(city.getNameAr());
                        }
                        txt_country.setText(city.getCountryNameAr());
                        break;
                    case "fr" :
                        txt_city.setText(city.getName());
                        txt_country.setText(city.getCountryNameFr());
                        break;
                    default:
                        txt_city.setText(city.getName());
                        txt_country.setText(city.getCountryName());
                        break;
                }
            }

            // Decoding and combining the bitmaps can exhaust memory; catching the error leaves the
            // labels on screen and shows a toast instead of crashing the activity.
            try {
                setCompass(lat, lng);
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(), "Memoire insufusante", Toast.LENGTH_LONG).show();
            }
        } catch (SQLiteException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            e.getStackTrace();
        }
    }

    private void setCompass(double lat, double lng) {
        Bitmap arrowsBmp = BitmapFactory.decodeResource(getResources(), R.drawable.fleche);
        Bitmap bmpCompas = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
        Matrix matrix = new Matrix();
        // Rotates the arrow clockwise by the bearing, so that with the compass's north at the top
        // it points toward the target.
        matrix.postRotate((float) getBearing(lat, lng, qiblaLat, qiblaLong));
        // createBitmap with a rotation matrix returns a picture sized to hold the turned arrow, so
        // it can be larger than the source; filtering smooths the rotated edges.
        Bitmap arrowsBmp2 = Bitmap.createBitmap(arrowsBmp, 0, 0, arrowsBmp.getWidth(), arrowsBmp.getHeight(), matrix, true);
        if (bitmapFinal==null) {
            bitmapFinal = combineImages(arrowsBmp2,bmpCompas);
        }

        imageViewQibla.setImageBitmap(bitmapFinal);

        // bearing kept in [0, 360) like the sensor heading
        qiblaDegree = (float) ((getBearing(lat, lng, qiblaLat, qiblaLong) + 360) % 360);
    }
    /**
     * Draws picture c centered on picture s in a new ARGB_8888 bitmap the size of s, and any part
     * of c beyond s is cut off. Offsets use integer division: with s 400x400 and c 100x300, c is
     * drawn at (150, 50).
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs;

        int width, height = 0;

        width = s.getWidth();
        height = s.getHeight();



        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(s, 0f, 0f, null);
        comboImage.drawBitmap(c, s.getWidth()/2 - c.getWidth()/2, s.getHeight()/2 - c.getHeight()/2, null);

        return cs;
    }
    /**
     * Uses the azimuth in values[0], rounded to whole degrees. The picture is animated from the
     * previous angle to minus the heading, so the compass's north keeps facing north as the device
     * turns. currentDegree keeps the end angle as the start of the next event's animation.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // rotation animation - reverse turn degree degrees
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation lasts
        ra.setDuration(100);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // start the animation
        imageViewQibla.startAnimation(ra);

        currentDegree = -degree;

        // The window is 10 degrees either side of the rounded bearing, compared in negated form:
        // with qiblaDegree 118.4, the rounded value 118 accepts headings 108 to 128. A match tints
        // the background green and vibrates for 500 ms, and this repeats on each event while the
        // heading stays in the window.
        if (currentDegree >= -Math.round(qiblaDegree) - 10 && currentDegree <= -Math.round(qiblaDegree) + 10) {
            Log.d("TAG", "THIS IS THE RIGHT DEGREE");
            statut.setText("this is the right SPOT");
            imageViewQibla.getBackground().setColorFilter( Color.parseColor("#2fdb2c"), PorterDuff.Mode.SRC_ATOP);
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists from API 26 (O); older devices use the plain millisecond
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // deprecated in API 26
                v.vibrate(500);
            }

        } else {
            statut.setText("this is not the right SPOT");
            // Outside the window the background tint goes back to dark grey.
            imageViewQibla.getBackground().setColorFilter( Color.parseColor("#343434"), PorterDuff.Mode.SRC_ATOP);

        }



    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        // The up arrow opens the device home screen in a new task instead of a parent screen; the
        // item is still passed to the superclass.
        if(idItem == android.R.id.home) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no orientation events arrive while the
        // screen is not in front.
        sensorManager.unregisterListener(this);

    }

}
