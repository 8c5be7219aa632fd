/*
 * Tests the Qibla screen, with Paris saved as the city and a fake orientation sensor registered
 * before each test. Sensor events with a chosen heading are sent to the listeners the screen
 * registered, and the test reads the resulting text, compass tint and vibration. The refresh test
 * follows the path from the refresh button through the location choice to a reopened Qibla screen,
 * in both the one-city and the several-cities case. It then checks that the refresh mode does not
 * linger afterwards.
 */
package com.tornevex.hakimiapps.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.tornevex.hakimiapps.AppTestCase;
import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.dialogs.SearchGPSLocationActivity;
import com.tornevex.hakimiapps.dialogs.SearchLocationDialog;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest extends AppTestCase {

    /**
     * Kept in fields so that heading() sends events through the same manager and sensor the screen
     * listens to.
     */
    private SensorManager sensorManager;
    private Sensor orientation;

    @Before
    public void parisAndACompass() {
        // Saved before each test so the screen shows Paris and measures the bearing from it.
        new DbHelperPrayer(app).addLocation(city("FR", "Paris"));
        sensorManager = app.getSystemService(SensorManager.class);
        // The orientation sensor type carries the azimuth in values[0]. It is added to the manager
        // before any screen is built.
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(orientation);
    }

    private static String text(QiblaActivity qibla, int id) {
        return ((TextView) qibla.findViewById(id)).getText().toString();
    }

    private void heading(float degrees) {
        // Only values[0], the heading in degrees, is set; pitch and roll stay 0.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{degrees, 0, 0}).build());
    }

    @Test
    public void showsTheCityAndSignalsTheHeadingToTheKaaba() {
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        assertEquals("Paris", text(qibla, R.id.qibla_city));
        assertEquals("France", text(qibla, R.id.qibla_country));
        assertEquals(app.getString(R.string.title_fragment_qibla), qibla.getSupportActionBar().getTitle().toString());
        // The banner is loaded, and hides itself when no ad comes.
        assertEquals(View.GONE, qibla.findViewById(R.id.adMobView).getVisibility());

        View compass = qibla.findViewById(R.id.imageViewCompass);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // The Kaaba lies at about 119 degrees from Paris.
        heading(128);
        // 128, about 9 degrees past the bearing, counts as right. 131, about 12 past, does not,
        // and 110, about 9 short, counts again. The accepted margin on each side therefore lies
        // between these offsets.
        assertEquals("this is the right SPOT", text(qibla, R.id.rightone));
        // A right heading tints the compass background green with SRC_ATOP and starts the
        // vibrator. A wrong heading puts the dark grey tint back.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#2fdb2c"), PorterDuff.Mode.SRC_ATOP),
                compass.getBackground().getColorFilter());
        assertTrue(shadowOf(vibrator).isVibrating());

        heading(131);
        assertEquals("this is not the right SPOT", text(qibla, R.id.rightone));
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#343434"), PorterDuff.Mode.SRC_ATOP),
                compass.getBackground().getColorFilter());
        heading(110);
        assertEquals("this is the right SPOT", text(qibla, R.id.rightone));
    }

    @Test
    public void refreshByGpsReopensTheScreenWithTheNewCityThenEnds() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // GPS is on, with a last known fix near Jeddah and both permissions granted, so the dialog
        // finds cities without asking for anything.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location jeddah = new Location(LocationManager.GPS_PROVIDER);
        jeddah.setLatitude(21.49);
        jeddah.setLongitude(39.20);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, jeddah);
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);

        // One city near: the dialog saves it itself.
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        qibla.findViewById(R.id.refresh_location).performClick();
        SearchLocationDialog dialog = next(SearchLocationDialog.class);
        // Opened from the refresh, the location dialog hides the manual button, so only GPS is
        // offered.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_manual_location).getVisibility());
        dialog.findViewById(R.id.btn_localisation).performClick();
        // Accepts the notice that precedes locating. idle then lets the results posted to the main
        // thread reach the activities.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the save, a new Qibla screen is started rather than the old one being updated.
        qibla = next(QiblaActivity.class);
        assertEquals("Jeddah", text(qibla, R.id.qibla_city));
        assertEquals("Saudi Arabia", text(qibla, R.id.qibla_country));

        // Several cities near: the list saves the tapped one.
        qibla.findViewById(R.id.refresh_location).performClick();
        next(SearchLocationDialog.class);
        ArrayList<City> cities = new ArrayList<>();
        cities.add(city("MA", "Rabat"));
        cities.add(city("MA", "Sale"));
        // The several-cities list is built directly with two Moroccan cities, and getSelectedCity
        // is called as a tap on the first row would call it.
        Intent found = new Intent(app, SearchGPSLocationActivity.class).putExtra("cities", cities)
                .putExtra("lat", 34.03).putExtra("lon", -6.82);
        Robolectric.buildActivity(SearchGPSLocationActivity.class, found).setup().get().getSelectedCity(cities.get(0));
        qibla = next(QiblaActivity.class);
        assertEquals("Rabat", text(qibla, R.id.qibla_city));
        assertEquals("Morocco", text(qibla, R.id.qibla_country));

        // The refresh is over: a later search offers both buttons and stays where it was started.
        dialog = Robolectric.buildActivity(SearchLocationDialog.class).setup().get();
        // A plain dialog shows the manual button again. Picking Sale saves it without starting any
        // screen, which shows that the refresh mode ended with the earlier pick.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_manual_location).getVisibility());
        Robolectric.buildActivity(SearchGPSLocationActivity.class, found).setup().get().getSelectedCity(cities.get(1));
        assertEquals("Sale", savedCity().getName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upGoesToTheHomeScreen() {
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        // Up starts the home-screen intent instead of finishing, so the activity is left running.
        shadowOf(qibla).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(qibla.isFinishing());
    }
}
